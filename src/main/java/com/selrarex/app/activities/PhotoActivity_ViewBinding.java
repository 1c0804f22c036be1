/*
 * Finds the photo pager by its id under a source view and stores it in PhotoActivity's field. The
 * first constructor uses the window's decor view as that source. unbind() nulls the field and the
 * held activity, after which a repeated call throws.
 */
package com.selrarex.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrarex.app.R;

/**
 * Binds PhotoActivity's pager to its field. unbind() clears it.
 */
public class PhotoActivity_ViewBinding implements Unbinder {
  private PhotoActivity target;

  @UiThread
  public PhotoActivity_ViewBinding(PhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoActivity_ViewBinding(PhotoActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.photo_view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once this is null, a second unbind() fails at the check above instead of clearing fields
    // twice.
    this.target = null;

    target.viewPager = null;
  }
}
