/*
 * Binds ActivityPropertyList's container, toolbar, title, list, result count, pagination progress
 * and sort icon into its fields, and sends clicks on the sort row to onSortClicked. The lookups
 * run against the decor view and throw when a required id is absent or has the wrong type. unbind
 * nulls the fields and removes the sort listener, and it may run only once.
 */
package com.selrarex.app.activities.property_search;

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

public class ActivityPropertyList_ViewBinding implements Unbinder {
  /**
   * A null target marks the bindings as cleared.
   */
  private ActivityPropertyList target;

  /**
   * The sort row is the only clickable view here. It is kept so unbind can clear its listener.
   */
  private View sortView;

  @UiThread
  public ActivityPropertyList_ViewBinding(ActivityPropertyList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityPropertyList_ViewBinding(final ActivityPropertyList target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title_textview, "field 'tvToolbarTitle'", TextView.class);
    target.lvPropertyList = Utils.findRequiredViewAsType(source, R.id.property_listview, "field 'lvPropertyList'", ListView.class);
    target.tvResultCount = Utils.findRequiredViewAsType(source, R.id.result_textview, "field 'tvResultCount'", TextView.class);
    target.progressBarPagination = Utils.findRequiredViewAsType(source, R.id.pagination_progress, "field 'progressBarPagination'", ProgressBarCircularIndeterminate.class);
    target.ivSort = Utils.findRequiredViewAsType(source, R.id.sort_image_view, "field 'ivSort'", ImageView.class);
    // Only the handler is bound for the sort row, and the activity gets no field for it. The
    // debouncing listener drops rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.sort_linear_layout, "method 'onSortClicked'");
    sortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSortClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // A null target means unbind already ran, so this call throws instead of clearing twice.
    ActivityPropertyList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.toolbar = null;
    target.tvToolbarTitle = null;
    target.lvPropertyList = null;
    target.tvResultCount = null;
    target.progressBarPagination = null;
    target.ivSort = null;

    sortView.setOnClickListener(null);
    sortView = null;
  }
}
