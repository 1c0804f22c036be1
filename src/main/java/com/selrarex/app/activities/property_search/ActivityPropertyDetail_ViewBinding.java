/*
 * Wires the views of the property detail screen into ActivityPropertyDetail's fields and sends
 * taps on seven views to its handler methods, using ButterKnife's Utils lookups. The one-argument
 * constructor searches the activity window's decor view, so the layout must already be set when it
 * runs. A missing id or a view of the wrong type makes the lookup throw at bind time instead of
 * leaving a null field. Each clickable view is also kept in a private field so unbind can detach
 * its listener. unbind clears the activity's fields and those listeners, and a second call throws.
 */
package com.selrarex.app.activities.property_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

import me.relex.circleindicator.CircleIndicator;

public class ActivityPropertyDetail_ViewBinding implements Unbinder {
  /**
   * The target is held until unbind. A null value marks the bindings as already cleared.
   */
  private ActivityPropertyDetail target;

  /**
   * These seven views carry click handlers and are kept so unbind can remove each listener after
   * the target fields are nulled. saveView has no matching field on the activity.
   */
  private View ellipsisView;
  private View previousView;
  private View nextView;
  private View shortlistView;
  private View shortlistImageView;
  private View callView;
  private View saveView;

  /**
   * Convenience constructor that uses the decor view as the search root, so every id is looked up
   * in the whole window hierarchy.
   */
  @UiThread
  public ActivityPropertyDetail_ViewBinding(ActivityPropertyDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityPropertyDetail_ViewBinding(final ActivityPropertyDetail target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title_textview, "field 'tvToolbarTitle'", TextView.class);
    target.tvIndicatorLayout = Utils.findRequiredViewAsType(source, R.id.indicator_layout, "field 'tvIndicatorLayout'", RelativeLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.detail_container, "field 'container'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.mCircleIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'mCircleIndicator'", CircleIndicator.class);
    // For a clickable view, the view is found once, cast into the field, stored for unbind, then
    // given a listener. Its description names both the field and the method, so a failed lookup
    // identifies both.
    view = Utils.findRequiredView(source, R.id.ellipsis_imageview, "field 'ivEllipsis' and method 'onClickEllipses'");
    target.ivEllipsis = Utils.castView(view, R.id.ellipsis_imageview, "field 'ivEllipsis'", ImageView.class);
    ellipsisView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a fast double tap reaches
    // onClickEllipses once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEllipses();
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.property_name_textview, "field 'tvName'", TextView.class);
    target.tvDemoPropertyName = Utils.findRequiredViewAsType(source, R.id.demo_property_name, "field 'tvDemoPropertyName'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.property_location_textview, "field 'tvLocation'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.property_status_textview, "field 'tvStatus'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.property_price_textview, "field 'tvPrice'", TextView.class);
    target.tvDeposit = Utils.findRequiredViewAsType(source, R.id.property_deposit_textview, "field 'tvDeposit'", TextView.class);
    target.tvBuiltUpArea = Utils.findRequiredViewAsType(source, R.id.built_up_area_textview, "field 'tvBuiltUpArea'", TextView.class);
    target.tvCarpetArea = Utils.findRequiredViewAsType(source, R.id.carpet_area_textview, "field 'tvCarpetArea'", TextView.class);
    target.tvParking = Utils.findRequiredViewAsType(source, R.id.property_parking_textview, "field 'tvParking'", TextView.class);
    target.tvInterior = Utils.findRequiredViewAsType(source, R.id.property_interior_textview, "field 'tvInterior'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.property_description_textview, "field 'tvDesc'", TextView.class);
    target.tvReferenceNumber = Utils.findRequiredViewAsType(source, R.id.reference_number_textview, "field 'tvReferenceNumber'", TextView.class);
    target.tvOwner = Utils.findRequiredViewAsType(source, R.id.property_owner_textview, "field 'tvOwner'", TextView.class);
    // The previous and next arrows are bound the same way. Each is a typed field and also calls
    // its own navigation handler.
    view = Utils.findRequiredView(source, R.id.previous_button, "field 'ivPrevious' and method 'onPreviousPropertyClick'");
    target.ivPrevious = Utils.castView(view, R.id.previous_button, "field 'ivPrevious'", ImageView.class);
    previousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviousPropertyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "field 'ivNext' and method 'onNextPropertyClick'");
    target.ivNext = Utils.castView(view, R.id.next_button, "field 'ivNext'", ImageView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextPropertyClick();
      }
    });
    // The shortlist button and the shortlist image further down are separate views with separate
    // handlers, onShortlistClicked and onClickShortList.
    view = Utils.findRequiredView(source, R.id.shortlist_button, "field 'btnShortlist' and method 'onShortlistClicked'");
    target.btnShortlist = Utils.castView(view, R.id.shortlist_button, "field 'btnShortlist'", Button.class);
    shortlistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShortlistClicked();
      }
    });
    target.rlLayerButton = Utils.findRequiredViewAsType(source, R.id.layer_buttons, "field 'rlLayerButton'", RelativeLayout.class);
    target.tvSignUpLock = Utils.findRequiredViewAsType(source, R.id.demo_sign_up_lock, "field 'tvSignUpLock'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shortlist_imageview, "field 'ivShortList' and method 'onClickShortList'");
    target.ivShortList = Utils.castView(view, R.id.shortlist_imageview, "field 'ivShortList'", ImageView.class);
    shortlistImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShortList();
      }
    });
    target.lblOwner = Utils.findRequiredViewAsType(source, R.id.property_owner_label, "field 'lblOwner'", TextView.class);
    view = Utils.findRequiredView(source, R.id.call_imageview, "field 'ivDial' and method 'onClickCall'");
    target.ivDial = Utils.castView(view, R.id.call_imageview, "field 'ivDial'", ImageView.class);
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCall();
      }
    });
    target.tvLastUpdated = Utils.findRequiredViewAsType(source, R.id.property_last_updated_textview, "field 'tvLastUpdated'", TextView.class);
    // The save view gets only a click handler and no field on the activity, so saveView is the one
    // reference to it that unbind can use.
    view = Utils.findRequiredView(source, R.id.save_imageview, "method 'onClickContactSave'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContactSave();
      }
    });
  }

  /**
   * Reads target and then nulls it before anything else, so a repeated unbind throws
   * IllegalStateException rather than touching views that were already released. It then clears
   * the 29 view fields and detaches the seven listeners.
   */
  @CallSuper
  @Override
  public void unbind() {
    ActivityPropertyDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvToolbarTitle = null;
    target.tvIndicatorLayout = null;
    target.container = null;
    target.viewPager = null;
    target.mCircleIndicator = null;
    target.ivEllipsis = null;
    target.tvName = null;
    target.tvDemoPropertyName = null;
    target.tvLocation = null;
    target.tvStatus = null;
    target.tvPrice = null;
    target.tvDeposit = null;
    target.tvBuiltUpArea = null;
    target.tvCarpetArea = null;
    target.tvParking = null;
    target.tvInterior = null;
    target.tvDesc = null;
    target.tvReferenceNumber = null;
    target.tvOwner = null;
    target.ivPrevious = null;
    target.ivNext = null;
    target.btnShortlist = null;
    target.rlLayerButton = null;
    target.tvSignUpLock = null;
    target.ivShortList = null;
    target.lblOwner = null;
    target.ivDial = null;
    target.tvLastUpdated = null;

    // Removing the listeners stops these views from holding the anonymous handlers, and each of
    // those handlers references the activity.
    ellipsisView.setOnClickListener(null);
    ellipsisView = null;
    previousView.setOnClickListener(null);
    previousView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    shortlistView.setOnClickListener(null);
    shortlistView = null;
    shortlistImageView.setOnClickListener(null);
    shortlistImageView = null;
    callView.setOnClickListener(null);
    callView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
