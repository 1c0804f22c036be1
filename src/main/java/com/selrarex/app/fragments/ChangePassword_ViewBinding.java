/*
 * Connects ChangePassword's annotated fields and click handlers to views in the inflated layout.
 * The constructor looks each view up by id, assigns the five fields, and attaches debouncing click
 * listeners that call the fragment's three handler methods. unbind reverses all of it.
 */
package com.selrarex.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class ChangePassword_ViewBinding implements Unbinder {
  private ChangePassword target;

  /**
   * The clickable views are kept so unbind can detach each listener it set.
   */
  private View view2131296364;

  private View view2131296509;

  private View view2131296510;

  @UiThread
  public ChangePassword_ViewBinding(final ChangePassword target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw an exception naming the field when an id is missing or the
    // view has the wrong type, so layout mismatches surface at bind time.
    target.etOldPassword = Utils.findRequiredViewAsType(source, R.id.current_password_edittext, "field 'etOldPassword'", EditText.class);
    target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.new_password_edittext, "field 'etNewPassword'", EditText.class);
    target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password_edittext, "field 'etConfirmPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.eye_icon, "field 'ivPasswordEye' and method 'eyeIconClick'");
    target.ivPasswordEye = Utils.castView(view, R.id.eye_icon, "field 'ivPasswordEye'", ImageView.class);
    view2131296509 = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a rapid double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.eyeIconClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.eye_icon2, "field 'ivConfirmPasswordEye' and method 'confirmPasswordEyeIconClick'");
    target.ivConfirmPasswordEye = Utils.castView(view, R.id.eye_icon2, "field 'ivConfirmPasswordEye'", ImageView.class);
    view2131296510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmPasswordEyeIconClick();
      }
    });
    // Bound only as a click target; the button has no field in the fragment.
    view = Utils.findRequiredView(source, R.id.change_password_button, "method 'onChangePasswordClick'");
    view2131296364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePasswordClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePassword target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fragment's fields so they no longer hold the views, then removes the listeners.
    target.etOldPassword = null;
    target.etNewPassword = null;
    target.etConfirmPassword = null;
    target.ivPasswordEye = null;
    target.ivConfirmPasswordEye = null;

    view2131296509.setOnClickListener(null);
    view2131296509 = null;
    view2131296510.setOnClickListener(null);
    view2131296510 = null;
    view2131296364.setOnClickListener(null);
    view2131296364 = null;
  }
}
