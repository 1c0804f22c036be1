/*
 * Binds the shortlisted-property screen's views to fields of an ActivityShortlistedProperty and
 * routes list item clicks and next-button clicks to its onItemClick and onNextClicked handlers.
 * The constructor looks up each view by id under a root view and throws if one is missing or has
 * the wrong type. It keeps the list and button views so that unbind can detach their listeners,
 * and unbind may run only once.
 */
package com.selrarex.app.activities.property_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;
import com.twotoasters.jazzylistview.JazzyListView;

public class ActivityShortlistedProperty_ViewBinding implements Unbinder {
  private ActivityShortlistedProperty target;

  /**
   * Held only so unbind can remove the item click listener.
   */
  private View propertyListView;

  private View nextButtonView;

  @UiThread
  public ActivityShortlistedProperty_ViewBinding(ActivityShortlistedProperty target) {
    // Searches the window's decor view, so the activity's layout must already be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityShortlistedProperty_ViewBinding(final ActivityShortlistedProperty target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title_textview, "field 'tvToolbarTitle'", TextView.class);
    // The local view is reused: first for the list, then for the next button.
    view = Utils.findRequiredView(source, R.id.property_listview, "field 'lvPropertyList' and method 'onItemClick'");
    target.lvPropertyList = Utils.castView(view, R.id.property_listview, "field 'lvPropertyList'", JazzyListView.class);
    propertyListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(parent, itemView, position, id);
      }
    });
    target.tvResultCount = Utils.findRequiredViewAsType(source, R.id.result_textview, "field 'tvResultCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shortlist_next_button, "field 'btnNext' and method 'onNextClicked'");
    target.btnNext = Utils.castView(view, R.id.shortlist_next_button, "field 'btnNext'", Button.class);
    nextButtonView = view;
    // The debouncing listener suppresses rapid repeated clicks, so onNextClicked is not fired
    // twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityShortlistedProperty target = this.target;
    // A second unbind call fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvToolbarTitle = null;
    target.lvPropertyList = null;
    target.tvResultCount = null;
    target.btnNext = null;

    ((AdapterView<?>) propertyListView).setOnItemClickListener(null);
    propertyListView = null;
    // Dropping both listeners releases the anonymous classes that still reference the activity.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
