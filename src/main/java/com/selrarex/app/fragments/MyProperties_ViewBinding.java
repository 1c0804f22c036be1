/*
 * Connects MyProperties to its layout for Butter Knife. The constructor looks up each required
 * view by id, casts it into the fragment's field, and attaches listeners: list item clicks go to
 * onItemClick, and button clicks go to onRenewClicked and onDeleteClicked. unbind reverses this by
 * nulling the fields and removing the listeners, and it can run only once.
 */
package com.selrarex.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;
import com.selrarex.app.views.progress_view.ProgressBarCircularIndeterminate;

import de.halfbit.pinnedsection.PinnedSectionListView;

public class MyProperties_ViewBinding implements Unbinder {
  private MyProperties target;

  /**
   * These views are kept so that unbind can remove the listeners attached here.
   */
  private View propertyListView;

  private View renewButtonView;

  private View deleteButtonView;

  @UiThread
  public MyProperties_ViewBinding(final MyProperties target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description text if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.property_listview, "field 'lvPropertyList' and method 'onItemClick'");
    target.lvPropertyList = Utils.castView(view, R.id.property_listview, "field 'lvPropertyList'", PinnedSectionListView.class);
    propertyListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    target.tvResultCount = Utils.findRequiredViewAsType(source, R.id.result_textview, "field 'tvResultCount'", TextView.class);
    target.progressBarPagination = Utils.findRequiredViewAsType(source, R.id.pagination_progress, "field 'progressBarPagination'", ProgressBarCircularIndeterminate.class);
    view = Utils.findRequiredView(source, R.id.renew_button, "field 'btnRenew' and method 'onRenewClicked'");
    target.btnRenew = Utils.castView(view, R.id.renew_button, "field 'btnRenew'", Button.class);
    renewButtonView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a double tap does not call
    // onRenewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRenewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'btnDelete' and method 'onDeleteClicked'");
    target.btnDelete = Utils.castView(view, R.id.delete_button, "field 'btnDelete'", Button.class);
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProperties target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvPropertyList = null;
    target.tvResultCount = null;
    target.progressBarPagination = null;
    target.btnRenew = null;
    target.btnDelete = null;

    ((AdapterView<?>) propertyListView).setOnItemClickListener(null);
    propertyListView = null;
    renewButtonView.setOnClickListener(null);
    renewButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
  }
}
