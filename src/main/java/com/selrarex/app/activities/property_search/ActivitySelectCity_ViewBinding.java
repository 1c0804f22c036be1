/*
 * Binds the four views of ActivitySelectCity's layout into the activity's fields and clears them
 * again on unbind. Each lookup goes through the given root view; unbind can run only once per
 * binding.
 */
package com.selrarex.app.activities.property_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class ActivitySelectCity_ViewBinding implements Unbinder {
  private ActivitySelectCity target;

  @UiThread
  public ActivitySelectCity_ViewBinding(ActivitySelectCity target) {
    // With no root view given, the lookup runs against the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySelectCity_ViewBinding(ActivitySelectCity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view has another
    // type, and the quoted field name appears in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title_textview, "field 'tvToolbarTitle'", TextView.class);
    target.lvCity = Utils.findRequiredViewAsType(source, R.id.city_listview, "field 'lvCity'", ListView.class);
    target.etSearchText = Utils.findRequiredViewAsType(source, R.id.direct_search_edittext, "field 'etSearchText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySelectCity target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvToolbarTitle = null;
    target.lvCity = null;
    target.etSearchText = null;
  }
}
