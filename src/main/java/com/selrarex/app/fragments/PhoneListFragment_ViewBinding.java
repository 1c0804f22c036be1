/*
 * Connects a PhoneListFragment to its inflated dialog view by looking up the three number
 * TextViews and the close control by id, storing the TextViews in the fragment's fields. A
 * debounced click listener on each control forwards taps to callAction, landline, cp_head or
 * cancel. Each clicked view is kept so unbind can later detach its listener and release both the
 * fields and the views.
 */
package com.selrarex.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class PhoneListFragment_ViewBinding implements Unbinder {
  private PhoneListFragment target;

  private View view2131296555;

  private View view2131296554;

  private View view2131296553;

  private View view2131296552;

  @UiThread
  public PhoneListFragment_ViewBinding(final PhoneListFragment target, View source) {
    this.target = target;

    View view;
    // Fails with an error that includes the description string when the layout has no view with
    // this id.
    view = Utils.findRequiredView(source, R.id.fragPhone_txt, "field 'phone' and method 'callAction'");
    target.phone = Utils.castView(view, R.id.fragPhone_txt, "field 'phone'", TextView.class);
    view2131296555 = view;
    // The debouncing listener filters out rapid repeat taps, so one tap does not send the SMS and
    // email calls in callAction twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragPhone_landline, "field 'landLine' and method 'landline'");
    target.landLine = Utils.castView(view, R.id.fragPhone_landline, "field 'landLine'", TextView.class);
    view2131296554 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.landline();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragPhone_cp_head, "field 'cpHead' and method 'cp_head'");
    target.cpHead = Utils.castView(view, R.id.fragPhone_cp_head, "field 'cpHead'", TextView.class);
    view2131296553 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cp_head();
      }
    });
    // The close control is bound only to a method, so no fragment field is assigned.
    view = Utils.findRequiredView(source, R.id.fragPhone_close, "method 'cancel'");
    view2131296552 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneListFragment target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.landLine = null;
    target.cpHead = null;

    // Removing the listeners stops the views from holding a reference back to the released
    // fragment.
    view2131296555.setOnClickListener(null);
    view2131296555 = null;
    view2131296554.setOnClickListener(null);
    view2131296554 = null;
    view2131296553.setOnClickListener(null);
    view2131296553 = null;
    view2131296552.setOnClickListener(null);
    view2131296552 = null;
  }
}
