/*
 * Connects GiveFeedbackDemo to its inflated layout: it looks up the four input fields by ID and
 * stores them on the fragment, then sends taps on the rate and submit buttons to onRateAppClicked
 * and onClickFeedback. unbind clears the fields and listeners and may be called only once.
 */
package com.selrarex.app.fragments.demo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class GiveFeedbackDemo_ViewBinding implements Unbinder {
  private GiveFeedbackDemo target;

  /**
   * Both buttons are kept so unbind can detach their listeners; the fragment itself holds no
   * reference to them.
   */
  private View rateUsButton;
  private View feedbackSubmitButton;

  @UiThread
  public GiveFeedbackDemo_ViewBinding(final GiveFeedbackDemo target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with the quoted field name if the ID is missing from the layout or the
    // view is not an EditText.
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etContactNumber = Utils.findRequiredViewAsType(source, R.id.etContactNumber, "field 'etContactNumber'", EditText.class);
    target.etFeedback = Utils.findRequiredViewAsType(source, R.id.feedback_edittext, "field 'etFeedback'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rate_us_button, "method 'onRateAppClicked'");
    rateUsButton = view;
    // Debouncing drops rapid repeat taps, so a burst of taps does not open the store more than
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateAppClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_submit_button, "method 'onClickFeedback'");
    feedbackSubmitButton = view;
    // Same debouncing on submit keeps repeat taps from posting the feedback more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFeedback();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GiveFeedbackDemo target = this.target;
    // target is cleared before the fields, so a second unbind fails here instead of touching null
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.etEmail = null;
    target.etContactNumber = null;
    target.etFeedback = null;

    rateUsButton.setOnClickListener(null);
    rateUsButton = null;
    feedbackSubmitButton.setOnClickListener(null);
    feedbackSubmitButton = null;
  }
}
