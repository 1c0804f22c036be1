/*
 * Wires DrawerFragment's drawer list to its layout. The constructor finds the required list view
 * in source, stores it in target.lvDrawer and routes item clicks to onDrawerListItemClick. unbind
 * must then run exactly once to clear both the field and the listener.
 */
package com.selrarex.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class DrawerFragment_ViewBinding implements Unbinder {
  private DrawerFragment target;

  /**
   * Kept so that unbind can detach the item-click listener after target's field is cleared.
   */
  private View view2131296478;

  @UiThread
  public DrawerFragment_ViewBinding(final DrawerFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.drawer_list, "field 'lvDrawer' and method 'onDrawerListItemClick'");
    target.lvDrawer = Utils.castView(view, R.id.drawer_list, "field 'lvDrawer'", ListView.class);
    view2131296478 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the clicked row view and its position reach the fragment; the parent and the row id
        // are dropped.
        target.onDrawerListItemClick(p1, p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawerFragment target = this.target;
    // A second unbind fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvDrawer = null;

    ((AdapterView<?>) view2131296478).setOnItemClickListener(null);
    view2131296478 = null;
  }
}
