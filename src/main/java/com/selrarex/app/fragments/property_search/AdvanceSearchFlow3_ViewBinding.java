/*
 * Binds the views of the AdvanceSearchFlow3 layout onto fields of an AdvanceSearchFlow3 instance
 * and routes clicks on six of them to that instance's handler methods. The constructor looks up
 * each view under the given source view and assigns it to the target's field. For each clickable
 * view it also keeps its own reference and installs a debounced listener. unbind reverses this: it
 * nulls every target field, then detaches each listener through the kept references, and it may
 * run only once per binding.
 */
package com.selrarex.app.fragments.property_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class AdvanceSearchFlow3_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private AdvanceSearchFlow3 target;

  /**
   * Each of these view fields holds one clickable view, so unbind can still remove its listener
   * after the target's own field has been cleared.
   */
  private View view2131296677;

  private View view2131296506;

  private View view2131296313;

  private View view2131296719;

  private View view2131296730;

  private View view2131296347;

  @UiThread
  public AdvanceSearchFlow3_ViewBinding(final AdvanceSearchFlow3 target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    // Looked up as a plain View first because the same object is cast into the field, stored for
    // unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.locality_textview, "field 'tvLocality' and method 'onLocalityClick'");
    target.tvLocality = Utils.castView(view, R.id.locality_textview, "field 'tvLocality'", TextView.class);
    view2131296677 = view;
    // The debouncing listener drops rapid repeat taps so the handler runs once per burst, then
    // calls back into the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocalityClick();
      }
    });
    // These check icons are only read into fields and get no listener.
    target.ivExportCheck = Utils.findRequiredViewAsType(source, R.id.export_icon_check, "field 'ivExportCheck'", ImageView.class);
    target.ivNotificationCheck = Utils.findRequiredViewAsType(source, R.id.notification_icon_check, "field 'ivNotificationCheck'", ImageView.class);
    target.ivOnlineProperties = Utils.findRequiredViewAsType(source, R.id.online_properties_icon_check, "field 'ivOnlineProperties'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.building_textview, "field 'tvBuildings' and method 'onBuildingClick'");
    target.tvBuildings = Utils.castView(view, R.id.building_textview, "field 'tvBuildings'", TextView.class);
    view2131296347 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuildingClick();
      }
    });
    // The whole export row, not its icon, is the click target.
    view = Utils.findRequiredView(source, R.id.export_layout, "field 'rlExportCheck' and method 'onExportLayoutClick'");
    target.rlExportCheck = Utils.castView(view, R.id.export_layout, "field 'rlExportCheck'", RelativeLayout.class);
    view2131296506 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExportLayoutClick();
      }
    });
    target.tvExportCheck = Utils.findRequiredViewAsType(source, R.id.export_textview, "field 'tvExportCheck'", TextView.class);
    // The three demo sign up lock labels are field-only bindings, like the check icons.
    target.tvExportCheckDemoSignUpLock = Utils.findRequiredViewAsType(source, R.id.demo_sign_up_lock1, "field 'tvExportCheckDemoSignUpLock'", TextView.class);
    view = Utils.findRequiredView(source, R.id.notification_layout, "field 'rlNotificationCheck' and method 'onNotificationLayoutClick'");
    target.rlNotificationCheck = Utils.castView(view, R.id.notification_layout, "field 'rlNotificationCheck'", RelativeLayout.class);
    view2131296719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationLayoutClick();
      }
    });
    target.tvNotificationCheck = Utils.findRequiredViewAsType(source, R.id.notification_textview, "field 'tvNotificationCheck'", TextView.class);
    target.tvNotificationCheckDemoSignUpLock = Utils.findRequiredViewAsType(source, R.id.demo_sign_up_lock2, "field 'tvNotificationCheckDemoSignUpLock'", TextView.class);
    view = Utils.findRequiredView(source, R.id.online_properties_layout, "field 'rlOnlinePropertiesCheck' and method 'onClickOnlineProperties'");
    target.rlOnlinePropertiesCheck = Utils.castView(view, R.id.online_properties_layout, "field 'rlOnlinePropertiesCheck'", RelativeLayout.class);
    view2131296730 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnlineProperties();
      }
    });
    target.tvOnlinePropertiesCheck = Utils.findRequiredViewAsType(source, R.id.online_properties_textview, "field 'tvOnlinePropertiesCheck'", TextView.class);
    target.tvOnlinePropertiesCheckDemoSignUpLock = Utils.findRequiredViewAsType(source, R.id.demo_sign_up_lock3, "field 'tvOnlinePropertiesCheckDemoSignUpLock'", TextView.class);
    // Same id as the button field in AdvancedSearch; here a tap calls this fragment's
    // onSearchButtonClick.
    view = Utils.findRequiredView(source, R.id.advance_search_button, "field 'tvNext' and method 'onSearchButtonClick'");
    target.tvNext = Utils.castView(view, R.id.advance_search_button, "field 'tvNext'", TextView.class);
    view2131296313 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchButtonClick();
      }
    });
  }

  /**
   * Clears the bindings so the target no longer holds these views; throws IllegalStateException if
   * called a second time.
   */
  @Override
  @CallSuper
  public void unbind() {
    AdvanceSearchFlow3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call stops at the check above instead of
    // dereferencing the already nulled listener views below.
    this.target = null;

    target.container = null;
    target.tvLocality = null;
    target.ivExportCheck = null;
    target.ivNotificationCheck = null;
    target.ivOnlineProperties = null;
    target.tvBuildings = null;
    target.rlExportCheck = null;
    target.tvExportCheck = null;
    target.tvExportCheckDemoSignUpLock = null;
    target.rlNotificationCheck = null;
    target.tvNotificationCheck = null;
    target.tvNotificationCheckDemoSignUpLock = null;
    target.rlOnlinePropertiesCheck = null;
    target.tvOnlinePropertiesCheck = null;
    target.tvOnlinePropertiesCheckDemoSignUpLock = null;
    target.tvNext = null;

    // Removing the listeners drops the click handlers' references to the target along with the
    // stored views.
    view2131296677.setOnClickListener(null);
    view2131296677 = null;
    view2131296347.setOnClickListener(null);
    view2131296347 = null;
    view2131296506.setOnClickListener(null);
    view2131296506 = null;
    view2131296719.setOnClickListener(null);
    view2131296719 = null;
    view2131296730.setOnClickListener(null);
    view2131296730 = null;
    view2131296313.setOnClickListener(null);
    view2131296313 = null;
  }
}
