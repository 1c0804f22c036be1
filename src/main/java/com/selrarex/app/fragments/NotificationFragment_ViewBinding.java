/*
 * Binds NotificationFragment's two view fields from a root view and clears them on unbind, which
 * ButterKnife.bind returns as the Unbinder.
 */
package com.selrarex.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class NotificationFragment_ViewBinding implements Unbinder {
  private NotificationFragment target;

  @UiThread
  public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
    this.target = target;

    // Required lookups throw if the id is absent from the layout, naming the field in the message.
    target.lvNotification = Utils.findRequiredViewAsType(source, R.id.notification_list_view, "field 'lvNotification'", RecyclerView.class);
    target.emptyNotificationView = Utils.findRequiredView(source, R.id.ll_empty_notification, "field 'emptyNotificationView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationFragment target = this.target;
    // A second unbind throws, because the target is cleared after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvNotification = null;
    target.emptyNotificationView = null;
  }
}
