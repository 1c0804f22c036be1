/*
 * Attaches MyProjectList's container and list fields to views under the given root, which is the
 * fragment's inflated layout, and nulls them on unbind. Each lookup throws if its id is missing or
 * its view is of the wrong type.
 */
package com.selrarex.app.activities.my_listing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class MyProjectList_ViewBinding implements Unbinder {
  private MyProjectList target;

  @UiThread
  public MyProjectList_ViewBinding(MyProjectList target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.property_listview, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProjectList target = this.target;
    // Because target is cleared before the fields, a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.listView = null;
  }
}
