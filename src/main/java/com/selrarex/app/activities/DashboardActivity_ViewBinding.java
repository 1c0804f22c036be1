/*
 * Looks up the dashboard's container, toolbar and drawer layout under a source view and stores
 * them in the activity's fields. The first constructor passes the window's decor view to the
 * second. unbind() nulls those fields and drops its own reference to the activity, so the binding
 * can be cleared only once.
 */
package com.selrarex.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrarex.app.R;

/**
 * Binds DashboardActivity's views to its fields. unbind() clears them.
 */
public class DashboardActivity_ViewBinding implements Unbinder {
  private DashboardActivity target;

  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target) {
    // The decor view is the root of the whole window, so each of the three ids must be somewhere
    // in the activity's layout, or the lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later call to unbind() hit the check above and throw.
    this.target = null;

    target.container = null;
    target.toolbar = null;
    target.drawerLayout = null;
  }
}
