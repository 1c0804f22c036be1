/*
 * Binds RegisterProfileActivity's fields to views under a root view, attaches its four click
 * handlers, and clears all of this in unbind. Each lookup is required, so a layout lacking any id
 * fails at bind time with a message naming the field or method. Each eye icon is both a field and
 * a click target, so a single lookup serves both uses. The four clickable views are kept so their
 * listeners can be removed.
 */
package com.selrarex.app.activities.sign_up;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class RegisterProfileActivity_ViewBinding implements Unbinder {
  private RegisterProfileActivity target;

  private View view2131296753;

  private View view2131296407;

  private View view2131296709;

  private View view2131296708;

  @UiThread
  public RegisterProfileActivity_ViewBinding(RegisterProfileActivity target) {
    // Without an explicit root the window's decor view is searched, so the content view must be
    // set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterProfileActivity_ViewBinding(final RegisterProfileActivity target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // One lookup serves both the field and its click handler; the message names both, so a failure
    // points at either use.
    view = Utils.findRequiredView(source, R.id.password_visible_imageview, "field 'ivPasswordEye' and method 'onEyeIconClick'");
    // castView checks the type separately from the lookup and throws with the field name if the
    // view is not an ImageView.
    target.ivPasswordEye = Utils.castView(view, R.id.password_visible_imageview, "field 'ivPasswordEye'", ImageView.class);
    view2131296753 = view;
    // The debouncing listener keeps a burst of taps from being delivered more than once, so one
    // fast double tap does not toggle the icon twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEyeIconClick();
      }
    });
    target.spinnerSalutation = Utils.findRequiredViewAsType(source, R.id.salutation_spinner, "field 'spinnerSalutation'", Spinner.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.name_edittext, "field 'etName'", EditText.class);
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number_edittext, "field 'etPhoneNumber'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.email_edittext, "field 'etEmail'", EditText.class);
    target.etReraNo = Utils.findRequiredViewAsType(source, R.id.rerano_edittext, "field 'etReraNo'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.password_edittext, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_password_visible_imageview, "field 'ivConfirmPasswordEye' and method 'onConfirmPasswordEyeIconClick'");
    target.ivConfirmPasswordEye = Utils.castView(view, R.id.confirm_password_visible_imageview, "field 'ivConfirmPasswordEye'", ImageView.class);
    view2131296407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmPasswordEyeIconClick();
      }
    });
    target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password_edittext, "field 'etConfirmPassword'", EditText.class);
    // The Next layout and the Next button get separate listeners, and both end in
    // onNextButtonClick.
    view = Utils.findRequiredView(source, R.id.next_button_layout, "method 'onNextButtonLayoutClick'");
    view2131296709 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "method 'onNextButtonClick'");
    view2131296708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterProfileActivity target = this.target;
    // Calling unbind twice throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released even while the activity instance lives on.
    target.container = null;
    target.toolbar = null;
    target.ivPasswordEye = null;
    target.spinnerSalutation = null;
    target.etName = null;
    target.etPhoneNumber = null;
    target.etEmail = null;
    target.etReraNo = null;
    target.etPassword = null;
    target.ivConfirmPasswordEye = null;
    target.etConfirmPassword = null;

    // Each kept view has its listener removed, so the anonymous listeners, which reference the
    // activity, are no longer held by the views.
    view2131296753.setOnClickListener(null);
    view2131296753 = null;
    view2131296407.setOnClickListener(null);
    view2131296407 = null;
    view2131296709.setOnClickListener(null);
    view2131296709 = null;
    view2131296708.setOnClickListener(null);
    view2131296708 = null;
  }
}
