/*
 * Looks up the toolbar in the source view, which is the window's decor view when only the activity
 * is passed, and stores it on the activity; a missing id or a view of another type makes the
 * lookup throw. unbind nulls the field and throws on a second call, because the first call clears
 * target.
 */
package com.selrarex.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrarex.app.R;

/**
 * Binds ActivityExport's toolbar to its field. unbind() clears it.
 */
public class ActivityExport_ViewBinding implements Unbinder {
  private ActivityExport target;

  @UiThread
  public ActivityExport_ViewBinding(ActivityExport target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityExport_ViewBinding(ActivityExport target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityExport target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
