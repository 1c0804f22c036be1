/*
 * Connects ProjectDetailFragment to its layout. The constructor finds the view with id
 * actProject_recyclerview inside source and stores it, typed as RecyclerView, in the fragment's
 * recyclerView field; ButterKnife's Utils throws if that view is missing. unbind clears the field
 * and the stored target, so it may run only once.
 */
package com.selrarex.app.activities.project_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class ProjectDetailFragment_ViewBinding implements Unbinder {
  private ProjectDetailFragment target;

  @UiThread
  public ProjectDetailFragment_ViewBinding(ProjectDetailFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.actProject_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
