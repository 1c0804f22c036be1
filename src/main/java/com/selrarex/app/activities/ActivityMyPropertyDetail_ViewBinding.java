/*
 * Fills ActivityMyPropertyDetail's view fields from a source view and wires the next and previous
 * buttons to its click methods through debouncing listeners. The one-argument constructor searches
 * the window's decor view, so the activity's content must be set before binding. The two button
 * views are also kept here, because unbind nulls the activity's fields first and still needs these
 * views to remove the listeners.
 */
package com.selrarex.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * Binds ActivityMyPropertyDetail's views by id and its previous/next handlers, and undoes this in
 * unbind.
 */
public class ActivityMyPropertyDetail_ViewBinding implements Unbinder {
  private ActivityMyPropertyDetail target;

  /**
   * Kept so unbind can detach the listener after target.ivNext has been nulled.
   */
  private View nextButtonView;

  private View previousButtonView;

  @UiThread
  public ActivityMyPropertyDetail_ViewBinding(ActivityMyPropertyDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityMyPropertyDetail_ViewBinding(final ActivityMyPropertyDetail target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.detail_container, "field 'container'", LinearLayout.class);
    // One lookup serves both the field and the click binding; the description names both, so a
    // missing id reports each binding that needed it.
    view = Utils.findRequiredView(source, R.id.next_button, "field 'ivNext' and method 'onNextPropertyClick'");
    // castView checks that the found view is an ImageView before it is stored.
    target.ivNext = Utils.castView(view, R.id.next_button, "field 'ivNext'", ImageView.class);
    nextButtonView = view;
    // The debouncing listener ignores further clicks until the next frame, so a quick double tap
    // calls onNextPropertyClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the final constructor parameter, not the target field, which unbind sets to null.
        target.onNextPropertyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.previous_button, "field 'ivPrevious' and method 'onPreviousPropertyClick'");
    target.ivPrevious = Utils.castView(view, R.id.previous_button, "field 'ivPrevious'", ImageView.class);
    previousButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviousPropertyClick();
      }
    });
    // The remaining lookups only fill fields; a missing id or a wrong view type among them throws
    // here, and the screen cannot bind.
    target.mCircleIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'mCircleIndicator'", CircleIndicator.class);
    target.rlIndicatorLayout = Utils.findRequiredViewAsType(source, R.id.indicator_layout, "field 'rlIndicatorLayout'", RelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title_textview, "field 'tvToolbarTitle'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.property_name_textview, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.property_price_textview, "field 'tvPrice'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.property_status_textview, "field 'tvStatus'", TextView.class);
    target.tvExpiryDate = Utils.findRequiredViewAsType(source, R.id.property_expiry_textview, "field 'tvExpiryDate'", TextView.class);
    target.tvParking = Utils.findRequiredViewAsType(source, R.id.property_parking_textview, "field 'tvParking'", TextView.class);
    target.tvInterior = Utils.findRequiredViewAsType(source, R.id.property_interior_textview, "field 'tvInterior'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.property_description_textview, "field 'tvDesc'", TextView.class);
    target.tvDeposit = Utils.findRequiredViewAsType(source, R.id.property_deposit_textview, "field 'tvDeposit'", TextView.class);
    target.tvBuiltUpArea = Utils.findRequiredViewAsType(source, R.id.built_up_area_textview, "field 'tvBuiltUpArea'", TextView.class);
    target.tvCarpetArea = Utils.findRequiredViewAsType(source, R.id.carpet_area_textview, "field 'tvCarpetArea'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.property_location_textview, "field 'tvLocation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityMyPropertyDetail target = this.target;
    // Nulling this.target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared, so the activity no longer refers to these
    // views.
    target.container = null;
    target.ivNext = null;
    target.ivPrevious = null;
    target.mCircleIndicator = null;
    target.rlIndicatorLayout = null;
    target.viewPager = null;
    target.toolbar = null;
    target.tvToolbarTitle = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvStatus = null;
    target.tvExpiryDate = null;
    target.tvParking = null;
    target.tvInterior = null;
    target.tvDesc = null;
    target.tvDeposit = null;
    target.tvBuiltUpArea = null;
    target.tvCarpetArea = null;
    target.tvLocation = null;

    // Uses the saved views, since target.ivNext and target.ivPrevious were just nulled; each
    // listener is removed before its reference is dropped.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    previousButtonView.setOnClickListener(null);
    previousButtonView = null;
  }
}
