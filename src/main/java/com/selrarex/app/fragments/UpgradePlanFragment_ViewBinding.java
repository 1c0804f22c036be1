/*
 * Connects UpgradePlanFragment to its inflated layout: it looks up the plan list and title views
 * by ID, stores them in the fragment's fields, and sends upgrade-button taps to onClickUpgrade.
 * unbind undoes all of this and may be called only once.
 */
package com.selrarex.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class UpgradePlanFragment_ViewBinding implements Unbinder {
  private UpgradePlanFragment target;

  /**
   * Kept so unbind can remove the click listener it set here.
   */
  private View upgradePlanButton;

  @UiThread
  public UpgradePlanFragment_ViewBinding(final UpgradePlanFragment target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted field name if the ID is absent from the layout or is not the expected
    // view type.
    target.lvPlans = Utils.findRequiredViewAsType(source, R.id.upgrade_plans_listview, "field 'lvPlans'", ListView.class);
    target.tvPlanExpiryNotify = Utils.findRequiredViewAsType(source, R.id.upgrade_title_textview, "field 'tvPlanExpiryNotify'", TextView.class);
    view = Utils.findRequiredView(source, R.id.upgrade_plan_button, "method 'onClickUpgrade'");
    upgradePlanButton = view;
    // Debouncing listener drops rapid repeat taps, so one burst of taps starts at most one upgrade
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpgrade();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpgradePlanFragment target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvPlans = null;
    target.tvPlanExpiryNotify = null;

    upgradePlanButton.setOnClickListener(null);
    upgradePlanButton = null;
  }
}
