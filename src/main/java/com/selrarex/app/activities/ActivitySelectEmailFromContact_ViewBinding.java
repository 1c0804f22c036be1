/*
 * Finds the four views in the source view, stores them on the activity, and attaches a debouncing
 * listener to the done button that calls onDoneClick. The done button has no field on the
 * activity, so its view is kept here; this is the only way unbind can reach it to remove the
 * listener.
 */
package com.selrarex.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

/**
 * Binds ActivitySelectEmailFromContact's views to its fields and the done button to
 * onDoneClick. unbind() undoes both.
 */
public class ActivitySelectEmailFromContact_ViewBinding implements Unbinder {
  private ActivitySelectEmailFromContact target;

  private View viewDoneButton;

  @UiThread
  public ActivitySelectEmailFromContact_ViewBinding(ActivitySelectEmailFromContact target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySelectEmailFromContact_ViewBinding(final ActivitySelectEmailFromContact target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title_textview, "field 'tvToolbarTitle'", TextView.class);
    target.lvEmails = Utils.findRequiredViewAsType(source, R.id.email_listview, "field 'lvEmails'", ListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.empty_textview, "field 'tvEmpty'", TextView.class);
    // Bound only for its click; the description names the method, so a missing done_button id says
    // which binding needed it.
    view = Utils.findRequiredView(source, R.id.done_button, "method 'onDoneClick'");
    viewDoneButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySelectEmailFromContact target = this.target;
    // The first unbind nulled target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvToolbarTitle = null;
    target.lvEmails = null;
    target.tvEmpty = null;

    // Removing the listener stops calls into an activity whose fields are now null.
    viewDoneButton.setOnClickListener(null);
    viewDoneButton = null;
  }
}
