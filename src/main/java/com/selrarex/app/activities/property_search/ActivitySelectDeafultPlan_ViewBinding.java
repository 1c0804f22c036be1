/*
 * Binds the four views of ActivitySelectDeafultPlan's layout (toolbar, title, list and search box)
 * into the activity's fields and clears them on unbind. A binding serves one target, and a second
 * unbind throws.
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

public class ActivitySelectDeafultPlan_ViewBinding implements Unbinder {
  private ActivitySelectDeafultPlan target;

  @UiThread
  public ActivitySelectDeafultPlan_ViewBinding(ActivitySelectDeafultPlan target) {
    // Uses the window's decor view as the lookup root, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySelectDeafultPlan_ViewBinding(ActivitySelectDeafultPlan target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type raises an exception that names the field given in
    // the quoted text.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title_textview, "field 'tvToolbarTitle'", TextView.class);
    target.lvCity = Utils.findRequiredViewAsType(source, R.id.city_listview, "field 'lvCity'", ListView.class);
    target.etSearchText = Utils.findRequiredViewAsType(source, R.id.direct_search_edittext, "field 'etSearchText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySelectDeafultPlan target = this.target;
    // Nulling target first marks the binding as used, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvToolbarTitle = null;
    target.lvCity = null;
    target.etSearchText = null;
  }
}
