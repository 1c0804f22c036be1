/*
 * Connects ActivitySelectLocality to its layout by finding each required view by id and storing it
 * in the activity's fields. The search box gets a focus listener and the three group containers
 * get click listeners, each forwarding to a method on the activity. The four views with listeners
 * are also kept in this object's own fields, so unbind can detach those listeners after nulling
 * the activity's fields. All listeners capture the final target, which is why the detach step
 * matters.
 */
package com.selrarex.app.activities.property_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class ActivitySelectLocality_ViewBinding implements Unbinder {
  private ActivitySelectLocality target;

  /**
   * Holds the search edit text so unbind can remove its focus listener; the next three fields do
   * the same for the three group containers, in binding order.
   */
  private View view2131296904;

  private View view2131296563;

  private View view2131296565;

  private View view2131296564;

  @UiThread
  public ActivitySelectLocality_ViewBinding(ActivitySelectLocality target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySelectLocality_ViewBinding(final ActivitySelectLocality target, View source) {
    this.target = target;

    // A scratch variable reused for each view that needs both a field and a listener.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title_textview, "field 'tvToolbarTitle'", TextView.class);
    target.lvLocality = Utils.findRequiredViewAsType(source, R.id.locality_list_view, "field 'lvLocality'", ListView.class);
    target.vgSelectedLocalityContainer = Utils.findRequiredViewAsType(source, R.id.selected_locality_container, "field 'vgSelectedLocalityContainer'", ViewGroup.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.localities_scroll_view, "field 'horizontalScrollView'", HorizontalScrollView.class);
    // The untyped view is fetched first and then cast, keeping a plain View reference for the
    // listener and for the field kept for unbind.
    view = Utils.findRequiredView(source, R.id.search_edit_text, "field 'etSearch' and method 'onFousChange'");
    target.etSearch = Utils.castView(view, R.id.search_edit_text, "field 'etSearch'", EditText.class);
    view2131296904 = view;
    // Only the has-focus flag is passed on; the view argument is dropped.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFousChange(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_check_one, "field 'vgGroupOne' and method 'OnClickSelectGroupOne'");
    target.vgGroupOne = Utils.castView(view, R.id.group_check_one, "field 'vgGroupOne'", ViewGroup.class);
    view2131296563 = view;
    // ButterKnife's debouncing listener ignores clicks that come while a shared flag is cleared;
    // the flag is reset on the next main-thread pass. A quick tap on any of the three groups can
    // therefore swallow a tap on another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickSelectGroupOne();
      }
    });
    view = Utils.findRequiredView(source, R.id.group_check_two, "field 'vgGroupTwo' and method 'OnClickSelectGroupTwo'");
    target.vgGroupTwo = Utils.castView(view, R.id.group_check_two, "field 'vgGroupTwo'", ViewGroup.class);
    view2131296565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickSelectGroupTwo();
      }
    });
    view = Utils.findRequiredView(source, R.id.group_check_three, "field 'vgGroupThree' and method 'OnClickSelectGroupThree'");
    target.vgGroupThree = Utils.castView(view, R.id.group_check_three, "field 'vgGroupThree'", ViewGroup.class);
    view2131296564 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickSelectGroupThree();
      }
    });
    // The remaining lookups only fill fields; none of these views gets a listener.
    target.tvLocalityNameOne = Utils.findRequiredViewAsType(source, R.id.locality_name_one, "field 'tvLocalityNameOne'", TextView.class);
    target.tvLocalityNameTwo = Utils.findRequiredViewAsType(source, R.id.locality_name_two, "field 'tvLocalityNameTwo'", TextView.class);
    target.tvLocalityNameThree = Utils.findRequiredViewAsType(source, R.id.locality_name_three, "field 'tvLocalityNameThree'", TextView.class);
    target.ivGroupOne = Utils.findRequiredViewAsType(source, R.id.locality_check_image_view_one, "field 'ivGroupOne'", ImageView.class);
    target.ivGroupTwo = Utils.findRequiredViewAsType(source, R.id.locality_check_image_view_two, "field 'ivGroupTwo'", ImageView.class);
    target.ivGroupThree = Utils.findRequiredViewAsType(source, R.id.locality_check_image_view_three, "field 'ivGroupThree'", ImageView.class);
    // The dividers are looked up as plain Views, since no cast is requested.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.localityDivider = Utils.findRequiredView(source, R.id.locality_divider, "field 'localityDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySelectLocality target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvToolbarTitle = null;
    target.lvLocality = null;
    target.vgSelectedLocalityContainer = null;
    target.horizontalScrollView = null;
    target.etSearch = null;
    target.vgGroupOne = null;
    target.vgGroupTwo = null;
    target.vgGroupThree = null;
    target.tvLocalityNameOne = null;
    target.tvLocalityNameTwo = null;
    target.tvLocalityNameThree = null;
    target.ivGroupOne = null;
    target.ivGroupTwo = null;
    target.ivGroupThree = null;
    target.divider = null;
    target.localityDivider = null;

    // Detaching the listeners stops a late focus change or click from calling into the activity
    // after unbind; each reference is then dropped.
    view2131296904.setOnFocusChangeListener(null);
    view2131296904 = null;
    view2131296563.setOnClickListener(null);
    view2131296563 = null;
    view2131296565.setOnClickListener(null);
    view2131296565 = null;
    view2131296564.setOnClickListener(null);
    view2131296564 = null;
  }
}
