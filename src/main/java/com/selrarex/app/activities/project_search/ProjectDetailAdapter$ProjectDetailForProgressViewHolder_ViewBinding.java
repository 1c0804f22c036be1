/*
 * Fills the title, sub-title and progress bar fields of a ProjectDetailForProgressViewHolder from
 * the availability row and clears them on unbind. ButterKnife.bind in the holder's constructor
 * creates it, and any missing or mistyped view makes construction throw, naming the quoted field.
 */
package com.selrarex.app.activities.project_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class ProjectDetailAdapter$ProjectDetailForProgressViewHolder_ViewBinding implements Unbinder {
  private ProjectDetailAdapter.ProjectDetailForProgressViewHolder target;

  @UiThread
  public ProjectDetailAdapter$ProjectDetailForProgressViewHolder_ViewBinding(
      ProjectDetailAdapter.ProjectDetailForProgressViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.itemProjectDetail_title, "field 'title'", TextView.class);
    target.sub_title = Utils.findRequiredViewAsType(source, R.id.itemProjectDetail_sub_title, "field 'sub_title'", TextView.class);
    // The bar is found by the plain progress id, so the availability layout must define it.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectDetailAdapter.ProjectDetailForProgressViewHolder target = this.target;
    // target is nulled before the fields, so a repeated unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.sub_title = null;
    target.progressBar = null;
  }
}
