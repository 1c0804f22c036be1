/*
 * Fills the five view fields of a ProjectDetailForLocalViewHolder from its inflated row and
 * empties them again on unbind. The holder's constructor reaches this class through
 * ButterKnife.bind, so every id here must exist in the local-row layout. Each lookup throws, with
 * the quoted field text in its message, if a view is absent or of the wrong type.
 */
package com.selrarex.app.activities.project_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class ProjectDetailAdapter$ProjectDetailForLocalViewHolder_ViewBinding implements Unbinder {
  private ProjectDetailAdapter.ProjectDetailForLocalViewHolder target;

  @UiThread
  public ProjectDetailAdapter$ProjectDetailForLocalViewHolder_ViewBinding(
      ProjectDetailAdapter.ProjectDetailForLocalViewHolder target, View source) {
    this.target = target;

    // The target's title comes from the shared title id, and its sub_title below is read from the
    // content id, not a sub-title id, unlike the server and progress rows.
    target.title = Utils.findRequiredViewAsType(source, R.id.itemProjectDetail_title, "field 'title'", TextView.class);
    target.sub_title = Utils.findRequiredViewAsType(source, R.id.itemProjectDetail_content, "field 'sub_title'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.itemProjectDetail_image, "field 'imageView'", ImageView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.project_linear_layout, "field 'linearLayout'", LinearLayout.class);
    target.innerLinearLayout = Utils.findRequiredViewAsType(source, R.id.project_inner_linear, "field 'innerLinearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectDetailAdapter.ProjectDetailForLocalViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.sub_title = null;
    target.imageView = null;
    target.linearLayout = null;
    target.innerLinearLayout = null;
  }
}
