/*
 * Binds ActivityKeywordSearch's views by id and routes two events to it: a tap on a list row goes
 * to OnPopularKeywordItemClick with the row position, and a click on the search area goes to
 * onClickSearchIcon. unbind clears the fields and both listeners and throws if the bindings were
 * already cleared.
 */
package com.selrarex.app.activities.property_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

/**
 * Each listener-bearing view is kept in its own field so unbind can detach exactly what was
 * attached.
 */
public class ActivityKeywordSearch_ViewBinding implements Unbinder {
  private ActivityKeywordSearch target;

  private View view2131296765;

  private View view2131296907;

  @UiThread
  public ActivityKeywordSearch_ViewBinding(ActivityKeywordSearch target) {
    // Searches from the decor view, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityKeywordSearch_ViewBinding(final ActivityKeywordSearch target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvActionbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title_textview, "field 'tvActionbarTitle'", TextView.class);
    target.etSearchKeyword = Utils.findRequiredViewAsType(source, R.id.direct_search_edittext, "field 'etSearchKeyword'", EditText.class);
    // The list is both a bound field and a click source, so it is found once and then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.popular_keyword_listview, "field 'lvKeywordList' and method 'OnPopularKeywordItemClick'");
    target.lvKeywordList = Utils.castView(view, R.id.popular_keyword_listview, "field 'lvKeywordList'", ListView.class);
    view2131296765 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is passed on; the parent, row view and row id are dropped.
        target.OnPopularKeywordItemClick(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_layout, "method 'onClickSearchIcon'");
    view2131296907 = view;
    // ButterKnife's debouncing listener ignores a second click that arrives too soon after one
    // already handled, so a quick double tap starts one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearchIcon();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityKeywordSearch target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.toolbar = null;
    target.tvActionbarTitle = null;
    target.etSearchKeyword = null;
    target.lvKeywordList = null;

    ((AdapterView<?>) view2131296765).setOnItemClickListener(null);
    view2131296765 = null;
    // The search area keeps only its click listener, so clearing it is all that unbind needs to do
    // for that view.
    view2131296907.setOnClickListener(null);
    view2131296907 = null;
  }
}
