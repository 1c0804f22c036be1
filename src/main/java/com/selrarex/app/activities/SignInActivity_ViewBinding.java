/*
 * Connects a SignInActivity to its layout. The constructor finds each required view by id, stores
 * it in the activity's fields, and attaches click listeners that call back into the activity;
 * unbind reverses all of it. The five view fields hold only the clickable views, so unbind can
 * detach their listeners later. The binding must be built after the activity's content view is
 * set, and unbind may run only once.
 */
package com.selrarex.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  private View view2131296583;

  private View view2131296750;

  private View view2131296933;

  private View view2131296934;

  private View view2131296420;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    // Uses the window's decor view as the search root, so the whole content hierarchy can be
    // reached. If this runs before setContentView, the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if the id is missing or the view has a different type.
    // The quoted text names the field in that error.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.etUserId = Utils.findRequiredViewAsType(source, R.id.user_email_edittext, "field 'etUserId'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.user_password_edittext, "field 'etPassword'", EditText.class);
    // This view is both a field and a click target. It is fetched once untyped, then cast for the
    // field and also kept so its listener can be removed.
    view = Utils.findRequiredView(source, R.id.incorrect_password_textview, "field 'tvIncorrectPassword' and method 'onIncorrectPasswordClick'");
    target.tvIncorrectPassword = Utils.castView(view, R.id.incorrect_password_textview, "field 'tvIncorrectPassword'", TextView.class);
    view2131296583 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap calls the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIncorrectPasswordClick();
      }
    });
    target.ivIncorrectPassword = Utils.findRequiredViewAsType(source, R.id.incorrect_password_imageview, "field 'ivIncorrectPassword'", ImageView.class);
    target.ivPassword = Utils.findRequiredViewAsType(source, R.id.password_imageview, "field 'ivPassword'", ImageView.class);
    target.rlPasswordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'rlPasswordLayout'", RelativeLayout.class);
    target.loginSpinner = Utils.findRequiredViewAsType(source, R.id.login_spinner, "field 'loginSpinner'", Spinner.class);
    // This view is only a click target and not a field, so it needs no typed cast.
    view = Utils.findRequiredView(source, R.id.password_help_imageview, "method 'onPasswordHelpIconClick'");
    view2131296750 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordHelpIconClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_button, "method 'onSignInClick'");
    view2131296933 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_up_button, "method 'onSignUpClick'");
    view2131296934 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_as_guest_button, "method 'onDemoLoginCLick'");
    view2131296420 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDemoLoginCLick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    // A second unbind fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from holding on to the view tree after unbinding.
    target.container = null;
    target.etUserId = null;
    target.etPassword = null;
    target.tvIncorrectPassword = null;
    target.ivIncorrectPassword = null;
    target.ivPassword = null;
    target.rlPasswordLayout = null;
    target.loginSpinner = null;

    // The anonymous listeners capture the activity, so removing them lets the activity be released
    // even if the views outlive it.
    view2131296583.setOnClickListener(null);
    view2131296583 = null;
    view2131296750.setOnClickListener(null);
    view2131296750 = null;
    view2131296933.setOnClickListener(null);
    view2131296933 = null;
    view2131296934.setOnClickListener(null);
    view2131296934 = null;
    view2131296420.setOnClickListener(null);
    view2131296420 = null;
  }
}
