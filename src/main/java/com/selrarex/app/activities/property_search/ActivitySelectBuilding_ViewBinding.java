/*
 * Looks up the six views of the building selection screen and assigns them to the matching
 * ActivitySelectBuilding fields, with no click handlers. ActivitySelectBuilding.onCreate calls
 * ButterKnife.bind(this) after setContentView, which ends up here, so every id must exist in that
 * layout or the lookup throws.
 */
package com.selrarex.app.activities.property_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class ActivitySelectBuilding_ViewBinding implements Unbinder {
  /**
   * The target is nulled by unbind. A null value means the bindings are cleared.
   */
  private ActivitySelectBuilding target;

  @UiThread
  public ActivitySelectBuilding_ViewBinding(ActivitySelectBuilding target) {
    // Searches from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySelectBuilding_ViewBinding(ActivitySelectBuilding target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title_textview, "field 'tvToolbarTitle'", TextView.class);
    target.lvBuilding = Utils.findRequiredViewAsType(source, R.id.building_list_view, "field 'lvBuilding'", ListView.class);
    target.vgSelectedBuildingContainer = Utils.findRequiredViewAsType(source, R.id.selected_buildings_container, "field 'vgSelectedBuildingContainer'", ViewGroup.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.buildings_scroll_view, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'etSearch'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // unbind may run only once. A second call finds target null and throws IllegalStateException
    // before any field is touched.
    ActivitySelectBuilding target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to these views.
    target.toolbar = null;
    target.tvToolbarTitle = null;
    target.lvBuilding = null;
    target.vgSelectedBuildingContainer = null;
    target.horizontalScrollView = null;
    target.etSearch = null;
  }
}
