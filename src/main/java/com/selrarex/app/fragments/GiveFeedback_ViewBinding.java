/*
 * Connects a GiveFeedback to its layout: the constructor stores the container and feedback field
 * on the target and attaches debounced click listeners for the submit and rate buttons, keeping
 * those two views so unbind can detach them. unbind works only once and then throws.
 */
package com.selrarex.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class GiveFeedback_ViewBinding implements Unbinder {
  private GiveFeedback target;

  private View view2131296514;

  /**
   * Neither button has a field on the target, so these two references are the only way unbind can
   * reach them.
   */
  private View view2131296857;

  @UiThread
  public GiveFeedback_ViewBinding(final GiveFeedback target, View source) {
    this.target = target;

    View view;
    // Butterknife throws, quoting the description string, if an id is missing or the view has the
    // wrong type.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.etFeedback = Utils.findRequiredViewAsType(source, R.id.feedback_edittext, "field 'etFeedback'", EditText.class);
    view = Utils.findRequiredView(source, R.id.feedback_submit_button, "method 'onClickFeedback'");
    view2131296514 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.rate_us_button, "method 'onRateAppClicked'");
    view2131296857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateAppClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GiveFeedback target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.etFeedback = null;

    // Clearing the listeners drops the captured fragment reference held by each button.
    view2131296514.setOnClickListener(null);
    view2131296514 = null;
    view2131296857.setOnClickListener(null);
    view2131296857 = null;
  }
}
