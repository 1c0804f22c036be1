/*
 * Links AdvanceSearchTabThree's annotated fields and its sort click handler to views in an
 * inflated layout, and undoes those links. The constructor looks up each required view and casts
 * it to the field's type. It also keeps the sort layout view so unbind can remove its listener.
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

public class AdvanceSearchTabThree_ViewBinding implements Unbinder {
  private AdvanceSearchTabThree target;

  /**
   * Sort layout view kept so its click listener can be cleared on unbind.
   */
  private View view2131296944;

  @UiThread
  public AdvanceSearchTabThree_ViewBinding(final AdvanceSearchTabThree target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field if the id is missing or the view has the
    // wrong type.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lvPropertyList = Utils.findRequiredViewAsType(source, R.id.property_listview, "field 'lvPropertyList'", ListView.class);
    target.tvResultCount = Utils.findRequiredViewAsType(source, R.id.result_textview, "field 'tvResultCount'", TextView.class);
    target.progressBarPagination = Utils.findRequiredViewAsType(source, R.id.pagination_progress, "field 'progressBarPagination'", ProgressBarCircularIndeterminate.class);
    target.ivSort = Utils.findRequiredViewAsType(source, R.id.sort_image_view, "field 'ivSort'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.sort_linear_layout, "method 'onSortClicked'");
    view2131296944 = view;
    // The debouncing listener drops rapid repeat clicks before calling onSortClicked.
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
    AdvanceSearchTabThree target = this.target;
    // A second unbind throws because target is already null.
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
