/*
 * Connects ActivityDefultPlanMultiSelect to its layout: each annotated field gets the view with
 * the matching id, cast to the field's type. The search edit text gets a focus listener that
 * forwards to onFousChange. unbind reverses this by clearing every field and the listener, and it
 * may run only once.
 */
package com.selrarex.app.activities.property_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrarex.app.R;

/**
 * Holds the target activity between construction and unbind; a null target marks the bindings as
 * cleared.
 */
public class ActivityDefultPlanMultiSelect_ViewBinding implements Unbinder {
  private ActivityDefultPlanMultiSelect target;

  /**
   * Keeps the search field so unbind can detach its focus listener.
   */
  private View view2131296904;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  @UiThread
  public ActivityDefultPlanMultiSelect_ViewBinding(ActivityDefultPlanMultiSelect target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityDefultPlanMultiSelect_ViewBinding(final ActivityDefultPlanMultiSelect target,
      View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted field text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title_textview, "field 'tvToolbarTitle'", TextView.class);
    target.lvLocality = Utils.findRequiredViewAsType(source, R.id.locality_list_view, "field 'lvLocality'", ListView.class);
    target.vgSelectedLocalityContainer = Utils.findRequiredViewAsType(source, R.id.selected_locality_container, "field 'vgSelectedLocalityContainer'", ViewGroup.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.localities_scroll_view, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.tvLocalityNameOne = Utils.findRequiredViewAsType(source, R.id.locality_name_one, "field 'tvLocalityNameOne'", TextView.class);
    target.tvLocalityNameTwo = Utils.findRequiredViewAsType(source, R.id.locality_name_two, "field 'tvLocalityNameTwo'", TextView.class);
    target.tvLocalityNameThree = Utils.findRequiredViewAsType(source, R.id.locality_name_three, "field 'tvLocalityNameThree'", TextView.class);
    target.ivGroupOne = Utils.findRequiredViewAsType(source, R.id.locality_check_image_view_one, "field 'ivGroupOne'", ImageView.class);
    target.ivGroupTwo = Utils.findRequiredViewAsType(source, R.id.locality_check_image_view_two, "field 'ivGroupTwo'", ImageView.class);
    target.ivGroupThree = Utils.findRequiredViewAsType(source, R.id.locality_check_image_view_three, "field 'ivGroupThree'", ImageView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.localityDivider = Utils.findRequiredView(source, R.id.locality_divider, "field 'localityDivider'");
    // Only the listener is needed for this view, so no field is assigned and the view is stored
    // separately.
    view = Utils.findRequiredView(source, R.id.search_edit_text, "method 'onFousChange'");
    view2131296904 = view;
    // Forwards only the focus flag; the view argument is dropped.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFousChange(p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityDefultPlanMultiSelect target = this.target;
    // A second unbind fails here instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to its views.
    target.toolbar = null;
    target.tvToolbarTitle = null;
    target.lvLocality = null;
    target.vgSelectedLocalityContainer = null;
    target.horizontalScrollView = null;
    target.tvLocalityNameOne = null;
    target.tvLocalityNameTwo = null;
    target.tvLocalityNameThree = null;
    target.ivGroupOne = null;
    target.ivGroupTwo = null;
    target.ivGroupThree = null;
    target.divider = null;
    target.localityDivider = null;

    // Detaching the listener removes the view's reference back to the activity through the
    // anonymous class.
    view2131296904.setOnFocusChangeListener(null);
    view2131296904 = null;
  }
}
