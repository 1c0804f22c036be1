/*
 * Binds the project list activity's views under a root view and wires one click handler, then
 * undoes both in unbind. The constructor fills the activity fields and stores the sort layout so
 * that its listener can be removed later. unbind must be called at most once.
 */
package com.selrarex.app.activities.project_search;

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

public class ActivityProjectList_ViewBinding implements Unbinder {
  private ActivityProjectList target;

  /**
   * The sort layout is kept only here, because the activity has no field for it. unbind depends on
   * this reference to detach the click listener.
   */
  private View view2131296944;

  @UiThread
  public ActivityProjectList_ViewBinding(ActivityProjectList target) {
    // Looks views up under the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityProjectList_ViewBinding(final ActivityProjectList target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title_textview, "field 'tvToolbarTitle'", TextView.class);
    target.lvPropertyList = Utils.findRequiredViewAsType(source, R.id.property_listview, "field 'lvPropertyList'", ListView.class);
    target.tvResultCount = Utils.findRequiredViewAsType(source, R.id.result_textview, "field 'tvResultCount'", TextView.class);
    target.progressBarPagination = Utils.findRequiredViewAsType(source, R.id.pagination_progress, "field 'progressBarPagination'", ProgressBarCircularIndeterminate.class);
    target.ivSort = Utils.findRequiredViewAsType(source, R.id.sort_image_view, "field 'ivSort'", ImageView.class);
    // This view is found only for its click handler, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.sort_linear_layout, "method 'onSortClicked'");
    view2131296944 = view;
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
    ActivityProjectList target = this.target;
    // A repeated unbind throws, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.toolbar = null;
    target.tvToolbarTitle = null;
    target.lvPropertyList = null;
    target.tvResultCount = null;
    target.progressBarPagination = null;
    target.ivSort = null;

    // Removing the listener drops its captured reference to the activity.
    view2131296944.setOnClickListener(null);
    view2131296944 = null;
  }
}
