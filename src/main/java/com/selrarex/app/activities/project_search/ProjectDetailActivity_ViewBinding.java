/*
 * Connects ProjectDetailActivity's view fields and click handlers to the views of a layout, and
 * later undoes that connection. The constructor looks up each view by id under a source root and
 * casts it into the matching activity field. For clickable views it also installs a debouncing
 * listener that calls the matching activity method, and it keeps those views in the fields here.
 * unbind must run once: it nulls the activity's view fields and removes the listeners, and a
 * second call throws.
 */
package com.selrarex.app.activities.project_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

import me.relex.circleindicator.CircleIndicator;

public class ProjectDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings were already
   * released.
   */
  private ProjectDetailActivity target;

  /**
   * Kept only so unbind can detach the short-list listener; the seven view fields below play the
   * same role for the other clickable views.
   */
  private View view2131296928;

  private View view2131296777;

  private View view2131296708;

  private View view2131296356;

  private View view2131296481;

  private View view2131296935;

  private View view2131296867;

  private View view2131296887;

  @UiThread
  public ProjectDetailActivity_ViewBinding(ProjectDetailActivity target) {
    // The window's decor view is the search root, so any id inside the activity's content layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectDetailActivity_ViewBinding(final ProjectDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing under source or the view is not of the
    // given type; the quoted text names the field in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title_textview, "field 'tvToolbarTitle'", TextView.class);
    target.tvToolbarSubTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_sub_title_textview, "field 'tvToolbarSubTitle'", TextView.class);
    target.tvIndicatorLayout = Utils.findRequiredViewAsType(source, R.id.indicator_layout, "field 'tvIndicatorLayout'", FrameLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.mCircleIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'mCircleIndicator'", CircleIndicator.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.actProject_tabLayout, "field 'tabLayout'", TabLayout.class);
    target.reraViewPager = Utils.findRequiredViewAsType(source, R.id.actProject_viewPager, "field 'reraViewPager'", ViewPager.class);
    // A clickable view is first found as a plain View and then cast, so one lookup serves both the
    // activity field and the listener.
    view = Utils.findRequiredView(source, R.id.shortlist_imageview, "field 'ivShortList' and method 'onClickShortList'");
    target.ivShortList = Utils.castView(view, R.id.shortlist_imageview, "field 'ivShortList'", ImageView.class);
    view2131296928 = view;
    // The debouncing listener ignores a repeat click that arrives before the first one has been
    // handled, so a quick double tap calls onClickShortList once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShortList();
      }
    });
    view = Utils.findRequiredView(source, R.id.previous_button, "field 'ivPrevious' and method 'onPreviousPropertyClick'");
    target.ivPrevious = Utils.castView(view, R.id.previous_button, "field 'ivPrevious'", ImageView.class);
    view2131296777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviousPropertyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "field 'ivNext' and method 'onNextPropertyClick'");
    target.ivNext = Utils.castView(view, R.id.next_button, "field 'ivNext'", ImageView.class);
    view2131296708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextPropertyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_imageview, "field 'ivDial' and method 'onClickCall'");
    target.ivDial = Utils.castView(view, R.id.call_imageview, "field 'ivDial'", ImageView.class);
    view2131296356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCall();
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.detail_container, "field 'container'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.ellipsis_imageview, "field 'ivEllipsis' and method 'onClickEllipses'");
    target.ivEllipsis = Utils.castView(view, R.id.ellipsis_imageview, "field 'ivEllipsis'", ImageView.class);
    view2131296481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEllipses();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_up_layout, "field 'signUpLayout' and method 'signUp'");
    target.signUpLayout = Utils.castView(view, R.id.sign_up_layout, "field 'signUpLayout'", LinearLayout.class);
    view2131296935 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUp();
      }
    });
    // The report and save views get only a listener and no activity field, so unbind has no field
    // to clear for them.
    view = Utils.findRequiredView(source, R.id.report, "method 'report'");
    view2131296867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.report();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_imageview, "method 'onClickContactSave'");
    view2131296887 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContactSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectDetailActivity target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on view fields
    // that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the activity fields are reset, so the bindings count as released even while
    // the rest of unbind runs.
    this.target = null;

    target.toolbar = null;
    target.tvToolbarTitle = null;
    target.tvToolbarSubTitle = null;
    target.tvIndicatorLayout = null;
    target.viewPager = null;
    target.mCircleIndicator = null;
    target.tabLayout = null;
    target.reraViewPager = null;
    target.ivShortList = null;
    target.ivPrevious = null;
    target.ivNext = null;
    target.ivDial = null;
    target.container = null;
    target.ivEllipsis = null;
    target.signUpLayout = null;

    // Removing each listener drops the anonymous listener's reference to the activity, which the
    // view would otherwise keep holding.
    view2131296928.setOnClickListener(null);
    view2131296928 = null;
    view2131296777.setOnClickListener(null);
    view2131296777 = null;
    view2131296708.setOnClickListener(null);
    view2131296708 = null;
    view2131296356.setOnClickListener(null);
    view2131296356 = null;
    view2131296481.setOnClickListener(null);
    view2131296481 = null;
    view2131296935.setOnClickListener(null);
    view2131296935 = null;
    view2131296867.setOnClickListener(null);
    view2131296867 = null;
    view2131296887.setOnClickListener(null);
    view2131296887 = null;
  }
}
