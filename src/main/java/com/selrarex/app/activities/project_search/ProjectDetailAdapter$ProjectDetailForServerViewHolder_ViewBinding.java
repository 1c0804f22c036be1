/*
 * Wires the six views of a server-section row into a ProjectDetailForServerViewHolder and clears
 * them on unbind. At bind time the adapter fills linearLayout with views it builds, and it uses
 * relativeToggleLayout and imageToggle to collapse that body, so those ids must exist in the
 * inflated layout. A missing or mistyped view makes the holder constructor throw with the quoted
 * field text.
 */
package com.selrarex.app.activities.project_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class ProjectDetailAdapter$ProjectDetailForServerViewHolder_ViewBinding implements Unbinder {
  private ProjectDetailAdapter.ProjectDetailForServerViewHolder target;

  @UiThread
  public ProjectDetailAdapter$ProjectDetailForServerViewHolder_ViewBinding(
      ProjectDetailAdapter.ProjectDetailForServerViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.itemProjectDetail_title, "field 'title'", TextView.class);
    target.sub_title = Utils.findRequiredViewAsType(source, R.id.itemProjectDetail_sub_title, "field 'sub_title'", TextView.class);
    target.relativeToggleLayout = Utils.findRequiredViewAsType(source, R.id.itemProjectDetail_relativeLayoutToggle, "field 'relativeToggleLayout'", RelativeLayout.class);
    target.imageToggle = Utils.findRequiredViewAsType(source, R.id.itemProjectDetail_Toggleimage, "field 'imageToggle'", ImageView.class);
    // linearLayout is the container the adapter empties and refills on every bind.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.itemProjectDetail_linearLayout, "field 'linearLayout'", LinearLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.itemProjectDetail_image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectDetailAdapter.ProjectDetailForServerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw rather than repeat the clearing.
    this.target = null;

    target.title = null;
    target.sub_title = null;
    target.relativeToggleLayout = null;
    target.imageToggle = null;
    target.linearLayout = null;
    target.image = null;
  }
}
