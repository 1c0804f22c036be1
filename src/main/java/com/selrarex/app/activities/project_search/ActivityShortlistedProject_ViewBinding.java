/*
 * Binds the shortlist activity's toolbar, list, count text and Next button under a root view, and
 * forwards list item clicks and Next clicks to the activity. The list and the button are also kept
 * in this class's own fields so that unbind can detach their listeners. unbind nulls the activity
 * fields and throws if called a second time.
 */
package com.selrarex.app.activities.project_search;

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

public class ActivityShortlistedProject_ViewBinding implements Unbinder {
  private ActivityShortlistedProject target;

  /**
   * Typed as View, so the item-click listener can only be set or cleared after a cast to
   * AdapterView.
   */
  private View view2131296827;
  private View view2131296929;

  @UiThread
  public ActivityShortlistedProject_ViewBinding(ActivityShortlistedProject target) {
    // Uses the window's decor view as the root, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityShortlistedProject_ViewBinding(final ActivityShortlistedProject target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title_textview, "field 'tvToolbarTitle'", TextView.class);
    // The list is bound both as a field and for item clicks. The anonymous listener passes the
    // adapter view, row view, position and id unchanged to onItemClick.
    view = Utils.findRequiredView(source, R.id.property_listview, "field 'lvPropertyList' and method 'onItemClick'");
    target.lvPropertyList = Utils.castView(view, R.id.property_listview, "field 'lvPropertyList'", JazzyListView.class);
    view2131296827 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    target.tvResultCount = Utils.findRequiredViewAsType(source, R.id.result_textview, "field 'tvResultCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shortlist_next_button, "field 'btnNext' and method 'onNextClicked'");
    // The Next button's click goes through a DebouncingOnClickListener, which drops rapid repeat
    // taps.
    target.btnNext = Utils.castView(view, R.id.shortlist_next_button, "field 'btnNext'", Button.class);
    view2131296929 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityShortlistedProject target = this.target;
    // Rejects a second unbind, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvToolbarTitle = null;
    target.lvPropertyList = null;
    target.tvResultCount = null;
    target.btnNext = null;

    ((AdapterView<?>) view2131296827).setOnItemClickListener(null);
    // The item-click listener was removed through the same cast used to attach it. Nulling the
    // field then releases the list view from this binding.
    view2131296827 = null;
    view2131296929.setOnClickListener(null);
    view2131296929 = null;
  }
}
