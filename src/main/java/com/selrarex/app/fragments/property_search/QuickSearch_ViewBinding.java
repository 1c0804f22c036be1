/*
 * Connects the QuickSearch screen's layout to its fields and click handlers using ButterKnife. The
 * constructor looks up each required view under the given root and stores the typed references in
 * the target's fields. It routes clicks on ten views to the matching QuickSearch methods through
 * debouncing listeners. Those clickable views are also kept here so that unbind can detach their
 * listeners. unbind is meant to run once: afterwards the target's twenty view fields are null and
 * any further call throws.
 */
package com.selrarex.app.fragments.property_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class QuickSearch_ViewBinding implements Unbinder {
  /**
   * The bound fragment, set by the constructor and cleared by unbind, which treats null here as a
   * sign that the bindings were already released.
   */
  private QuickSearch target;

  /**
   * Each clickable view is held here apart from the target's typed fields, so unbind can remove
   * its listener even for the two search views that have no field on the target.
   */
  private View residentialButtonView;
  private View commercialButtonView;
  private View buyButtonView;
  private View rentButtonView;
  private View propertyUseView;
  private View selectCityView;
  private View notificationLayoutView;
  private View onlinePropertiesLayoutView;
  private View searchLayoutView;
  private View searchButtonView;

  /**
   * Must run on the UI thread with source already inflated. If a view is absent or of the wrong
   * type, the constructor throws at that point, and the bindings made before it stay assigned on
   * the target.
   */
  @UiThread
  public QuickSearch_ViewBinding(final QuickSearch target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is not under source; the quoted
    // text names the field and method so the error says which binding failed.
    view = Utils.findRequiredView(source, R.id.residential_button, "field 'btnResidential' and method 'onResidentialButtonClick'");
    // castView checks that the found view is a Button and throws if the layout declares another
    // type under this id.
    target.btnResidential = Utils.castView(view, R.id.residential_button, "field 'btnResidential'", Button.class);
    // Kept for unbind, because the local view variable is reused for each later lookup.
    residentialButtonView = view;
    // DebouncingOnClickListener drops further clicks on any bound view until its re-enable post
    // runs on the main thread, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResidentialButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.commercial_button, "field 'btnCommercial' and method 'onCommercialButtonClick'");
    target.btnCommercial = Utils.castView(view, R.id.commercial_button, "field 'btnCommercial'", Button.class);
    commercialButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommercialButtonClick();
      }
    });
    // The layout id sell_button feeds the btnBuy field and onBuyButtonClick handler, so the id and
    // the field name differ.
    view = Utils.findRequiredView(source, R.id.sell_button, "field 'btnBuy' and method 'onBuyButtonClick'");
    target.btnBuy = Utils.castView(view, R.id.sell_button, "field 'btnBuy'", Button.class);
    buyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rent_button, "field 'btnRent' and method 'onRentButtonClick'");
    target.btnRent = Utils.castView(view, R.id.rent_button, "field 'btnRent'", Button.class);
    rentButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRentButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.property_use_textview, "field 'tvPropertyUse' and method 'onPropertyUseClick'");
    target.tvPropertyUse = Utils.castView(view, R.id.property_use_textview, "field 'tvPropertyUse'", TextView.class);
    propertyUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPropertyUseClick();
      }
    });
    // Clicks on the city text view call onSelectAreaClick, whose name does not follow the field or
    // id name.
    view = Utils.findRequiredView(source, R.id.select_city_textview, "field 'tvCity' and method 'onSelectAreaClick'");
    target.tvCity = Utils.castView(view, R.id.select_city_textview, "field 'tvCity'", TextView.class);
    selectCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAreaClick();
      }
    });
    // Views with no click handler use findRequiredViewAsType, which does the lookup and type check
    // in one call and keeps no reference here, so unbind only nulls their fields.
    target.etStartPrice = Utils.findRequiredViewAsType(source, R.id.starting_price_edittext, "field 'etStartPrice'", EditText.class);
    target.etPriceUp = Utils.findRequiredViewAsType(source, R.id.price_up_edittext, "field 'etPriceUp'", EditText.class);
    target.etAreaFrom = Utils.findRequiredViewAsType(source, R.id.start_area_edittext, "field 'etAreaFrom'", EditText.class);
    target.etAreaTo = Utils.findRequiredViewAsType(source, R.id.end_area_edittext, "field 'etAreaTo'", EditText.class);
    target.spStartingPrice = Utils.findRequiredViewAsType(source, R.id.starting_price_spinner, "field 'spStartingPrice'", Spinner.class);
    target.spUptoPrice = Utils.findRequiredViewAsType(source, R.id.price_upto_spinner, "field 'spUptoPrice'", Spinner.class);
    target.ivNotificationCheck = Utils.findRequiredViewAsType(source, R.id.notification_icon_check, "field 'ivNotificationCheck'", ImageView.class);
    target.ivOnlineProperties = Utils.findRequiredViewAsType(source, R.id.online_properties_icon_check, "field 'ivOnlineProperties'", ImageView.class);
    target.tvNotificationDemoSignUpLock = Utils.findRequiredViewAsType(source, R.id.demo_sign_up_lock1, "field 'tvNotificationDemoSignUpLock'", TextView.class);
    target.tvOnlineAlertDemoSignUpLock = Utils.findRequiredViewAsType(source, R.id.demo_sign_up_lock2, "field 'tvOnlineAlertDemoSignUpLock'", TextView.class);
    target.tvNotification = Utils.findRequiredViewAsType(source, R.id.notification_textview, "field 'tvNotification'", TextView.class);
    // The notification row is bound both as a RelativeLayout field and as a click target, so one
    // lookup serves both roles.
    view = Utils.findRequiredView(source, R.id.notification_layout, "field 'rlNotification' and method 'onNotificationCheckClick'");
    target.rlNotification = Utils.castView(view, R.id.notification_layout, "field 'rlNotification'", RelativeLayout.class);
    notificationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationCheckClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.online_properties_layout, "field 'rlOnlineProperties' and method 'onOnlinePropertiesClick'");
    target.rlOnlineProperties = Utils.castView(view, R.id.online_properties_layout, "field 'rlOnlineProperties'", RelativeLayout.class);
    onlinePropertiesLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOnlinePropertiesClick();
      }
    });
    target.tvOnlineProperties = Utils.findRequiredViewAsType(source, R.id.online_properties_textview, "field 'tvOnlineProperties'", TextView.class);
    // The search layout and search button are bound only for clicks; QuickSearch gets no field for
    // them, which is why the description names just the method.
    view = Utils.findRequiredView(source, R.id.search_layout, "method 'onClickSearchIcon'");
    searchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearchIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_button, "method 'onSearchButtonClick'");
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchButtonClick();
      }
    });
  }

  /**
   * Annotated CallSuper, so any overriding unbind has to call this one as well.
   */
  @Override
  @CallSuper
  public void unbind() {
    QuickSearch target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so this binding drops its own link to the fragment, while
    // the local copy is still used below.
    this.target = null;

    // Nulling the fragment's view fields lets the old view hierarchy be collected while the
    // fragment object outlives it.
    target.btnResidential = null;
    target.btnCommercial = null;
    target.btnBuy = null;
    target.btnRent = null;
    target.tvPropertyUse = null;
    target.tvCity = null;
    target.etStartPrice = null;
    target.etPriceUp = null;
    target.etAreaFrom = null;
    target.etAreaTo = null;
    target.spStartingPrice = null;
    target.spUptoPrice = null;
    target.ivNotificationCheck = null;
    target.ivOnlineProperties = null;
    target.tvNotificationDemoSignUpLock = null;
    target.tvOnlineAlertDemoSignUpLock = null;
    target.tvNotification = null;
    target.rlNotification = null;
    target.rlOnlineProperties = null;
    target.tvOnlineProperties = null;

    // Listeners are removed before the references are dropped; each anonymous listener holds the
    // target, so leaving it attached would keep the fragment reachable from the view.
    residentialButtonView.setOnClickListener(null);
    residentialButtonView = null;
    commercialButtonView.setOnClickListener(null);
    commercialButtonView = null;
    buyButtonView.setOnClickListener(null);
    buyButtonView = null;
    rentButtonView.setOnClickListener(null);
    rentButtonView = null;
    propertyUseView.setOnClickListener(null);
    propertyUseView = null;
    selectCityView.setOnClickListener(null);
    selectCityView = null;
    notificationLayoutView.setOnClickListener(null);
    notificationLayoutView = null;
    onlinePropertiesLayoutView.setOnClickListener(null);
    onlinePropertiesLayoutView = null;
    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
  }
}
