/*
 * Binds views from an inflated layout into the fields of AdvanceSearchTabFour and sends clicks on
 * the sort layout to its onSortClicked method. The constructor looks up each view by id with a
 * type check. It keeps the clickable view in a field so that unbind can later detach its listener.
 * unbind then nulls every bound field and the stored view, and it can run only once per instance.
 */
package com.selrarex.app.activities.property_search.advance_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;
import com.selrarex.app.views.progress_view.ProgressBarCircularIndeterminate;

public class AdvanceSearchTabFour_ViewBinding implements Unbinder {
  private AdvanceSearchTabFour target;

  /**
   * The sort layout view is kept here only so unbind can remove the click listener that the
   * constructor attached.
   */
  private View view2131296944;

  @UiThread
  public AdvanceSearchTabFour_ViewBinding(final AdvanceSearchTabFour target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view is not of the given
    // class; the quoted text names the field in that error.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lvPropertyList = Utils.findRequiredViewAsType(source, R.id.property_listview, "field 'lvPropertyList'", ListView.class);
    target.tvResultCount = Utils.findRequiredViewAsType(source, R.id.result_textview, "field 'tvResultCount'", TextView.class);
    target.progressBarPagination = Utils.findRequiredViewAsType(source, R.id.pagination_progress, "field 'progressBarPagination'", ProgressBarCircularIndeterminate.class);
    target.ivSort = Utils.findRequiredViewAsType(source, R.id.sort_image_view, "field 'ivSort'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.sort_linear_layout, "method 'onSortClicked'");
    view2131296944 = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled, so onSortClicked does not fire twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSortClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvanceSearchTabFour target = this.target;
    // Nulling target marks the binding as cleared, so a second unbind call throws here instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.toolbar = null;
    target.lvPropertyList = null;
    target.tvResultCount = null;
    target.progressBarPagination = null;
    target.ivSort = null;

    view2131296944.setOnClickListener(null);
    view2131296944 = null;
  }
}
