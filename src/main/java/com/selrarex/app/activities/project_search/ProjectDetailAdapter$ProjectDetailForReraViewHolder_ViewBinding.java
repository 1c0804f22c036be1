/*
 * Binds only the title and sub-title of a ProjectDetailForReraViewHolder and nulls them on unbind.
 * ButterKnife.bind in the holder's constructor creates it, and a missing view makes that
 * constructor throw.
 */
package com.selrarex.app.activities.project_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class ProjectDetailAdapter$ProjectDetailForReraViewHolder_ViewBinding implements Unbinder {
  private ProjectDetailAdapter.ProjectDetailForReraViewHolder target;

  @UiThread
  public ProjectDetailAdapter$ProjectDetailForReraViewHolder_ViewBinding(
      ProjectDetailAdapter.ProjectDetailForReraViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.itemProjectDetail_title, "field 'title'", TextView.class);
    // Like the local row, the sub-title comes from the content id.
    target.sub_title = Utils.findRequiredViewAsType(source, R.id.itemProjectDetail_content, "field 'sub_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectDetailAdapter.ProjectDetailForReraViewHolder target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.sub_title = null;
  }
}
