/*
 * Binds the list container, the property list and the pagination progress view of
 * AdvanceSearchTabOne by id, with no click listeners. unbind nulls those three fields and can run
 * only once per instance.
 */
package com.selrarex.app.activities.property_search.advance_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrarex.app.R;
import com.selrarex.app.views.progress_view.ProgressBarCircularIndeterminate;

public class AdvanceSearchTabOne_ViewBinding implements Unbinder {
  private AdvanceSearchTabOne target;

  @UiThread
  public AdvanceSearchTabOne_ViewBinding(AdvanceSearchTabOne target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if its id is missing from source or the view
    // has the wrong class.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.lvPropertyList = Utils.findRequiredViewAsType(source, R.id.property_listview, "field 'lvPropertyList'", ListView.class);
    target.progressBarPagination = Utils.findRequiredViewAsType(source, R.id.pagination_progress, "field 'progressBarPagination'", ProgressBarCircularIndeterminate.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvanceSearchTabOne target = this.target;
    // A second unbind call throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.lvPropertyList = null;
    target.progressBarPagination = null;
  }
}
