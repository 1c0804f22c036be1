/*
 * Connects eight of MyProjectDetailActivity's view fields to views found by id under a root view,
 * and nulls them again on unbind. There are no click bindings, so unbind only clears fields, and
 * it may run only once.
 */
package com.selrarex.app.activities.my_listing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrarex.app.R;

import me.relex.circleindicator.CircleIndicator;

public class MyProjectDetailActivity_ViewBinding implements Unbinder {
  private MyProjectDetailActivity target;

  @UiThread
  public MyProjectDetailActivity_ViewBinding(MyProjectDetailActivity target) {
    // Searches from the window's decor view, so the content view must be set first, as onCreate
    // does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyProjectDetailActivity_ViewBinding(MyProjectDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the stated class; the message
    // names the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title_textview, "field 'tvToolbarTitle'", TextView.class);
    target.tvToolbarSubTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_sub_title_textview, "field 'tvToolbarSubTitle'", TextView.class);
    target.tvIndicatorLayout = Utils.findRequiredViewAsType(source, R.id.indicator_layout, "field 'tvIndicatorLayout'", FrameLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.mCircleIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'mCircleIndicator'", CircleIndicator.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.actProject_tabLayout, "field 'tabLayout'", TabLayout.class);
    target.reraViewPager = Utils.findRequiredViewAsType(source, R.id.actProject_viewPager, "field 'reraViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProjectDetailActivity target = this.target;
    // Because target is cleared first, a repeated unbind fails here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from holding the view tree after unbinding.
    target.toolbar = null;
    target.tvToolbarTitle = null;
    target.tvToolbarSubTitle = null;
    target.tvIndicatorLayout = null;
    target.viewPager = null;
    target.mCircleIndicator = null;
    target.tabLayout = null;
    target.reraViewPager = null;
  }
}
