/*
 * Fills the view fields of an AdvanceSearchHome activity by looking up seven views by id, and
 * clears them again later. The one-argument constructor picks the search root, the two-argument
 * one does every lookup, and unbind nulls the same fields; unbind may run only once per binding.
 */
package com.selrarex.app.activities.property_search.advance_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrarex.app.R;
import com.selrarex.app.views.progress_view.ProgressBarCircularIndeterminate;

public class AdvanceSearchHome_ViewBinding implements Unbinder {
  private AdvanceSearchHome target;

  @UiThread
  public AdvanceSearchHome_ViewBinding(AdvanceSearchHome target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvanceSearchHome_ViewBinding(AdvanceSearchHome target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class; the quoted
    // text names the field in that error.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title_textview, "field 'tvToolbarTitle'", TextView.class);
    target.tvResultCount = Utils.findRequiredViewAsType(source, R.id.result_textview, "field 'tvResultCount'", TextView.class);
    target.progressBarPagination = Utils.findRequiredViewAsType(source, R.id.pagination_progress, "field 'progressBarPagination'", ProgressBarCircularIndeterminate.class);
    target.ivSort = Utils.findRequiredViewAsType(source, R.id.sort_image_view, "field 'ivSort'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.actProject_tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvanceSearchHome target = this.target;
    // Clearing target first makes a second unbind call fail here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.toolbar = null;
    target.tvToolbarTitle = null;
    target.tvResultCount = null;
    target.progressBarPagination = null;
    target.ivSort = null;
    target.tabLayout = null;
  }
}
