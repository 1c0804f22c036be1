/*
 * Connects ActivitySelectBuldingPlan's view fields and its add-new-plan click when constructed,
 * and undoes both in unbind. Each view is looked up by id under the source view, the window's
 * decor view unless another is given, and a missing view or wrong type raises an error naming the
 * field. The button click reaches onPlanClick through a debouncing listener. unbind nulls every
 * bound field and detaches the listener, and calling it twice throws.
 */
package com.selrarex.app.activities.property_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class ActivitySelectBuldingPlan_ViewBinding implements Unbinder {
  private ActivitySelectBuldingPlan target;

  private View addNewPlanView;

  @UiThread
  public ActivitySelectBuldingPlan_ViewBinding(ActivitySelectBuldingPlan target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySelectBuldingPlan_ViewBinding(final ActivitySelectBuldingPlan target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title_textview, "field 'tvToolbarTitle'", TextView.class);
    target.lvCity = Utils.findRequiredViewAsType(source, R.id.city_listview, "field 'lvCity'", ListView.class);
    target.etSearchText = Utils.findRequiredViewAsType(source, R.id.direct_search_edittext, "field 'etSearchText'", EditText.class);
    // Fetched as a plain View first since it backs both the button field and the click listener.
    view = Utils.findRequiredView(source, R.id.add_new_plan_btn, "field 'addNewPlan' and method 'onPlanClick'");
    target.addNewPlan = Utils.castView(view, R.id.add_new_plan_btn, "field 'addNewPlan'", Button.class);
    addNewPlanView = view;
    // Repeated taps in quick succession collapse into one onPlanClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlanClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySelectBuldingPlan target = this.target;
    // Clearing target first makes a second unbind fail with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvToolbarTitle = null;
    target.lvCity = null;
    target.etSearchText = null;
    target.addNewPlan = null;

    // Removing the listener drops the button's reference to the activity.
    addNewPlanView.setOnClickListener(null);
    addNewPlanView = null;
  }
}
