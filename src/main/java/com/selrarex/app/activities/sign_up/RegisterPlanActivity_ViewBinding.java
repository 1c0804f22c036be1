/*
 * Wires RegisterPlanActivity's annotated fields and its two click handlers to views under a given
 * root, and undoes that in unbind. Every lookup is required, so a missing id makes binding fail at
 * once. The two clickable views are kept so their listeners can be removed later.
 */
package com.selrarex.app.activities.sign_up;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;
import com.selrarex.app.views.CustomListView;

public class RegisterPlanActivity_ViewBinding implements Unbinder {
  private RegisterPlanActivity target;

  private View view2131296962;

  private View view2131296862;

  @UiThread
  public RegisterPlanActivity_ViewBinding(RegisterPlanActivity target) {
    // With no explicit root, views are looked up in the activity window's decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterPlanActivity_ViewBinding(final RegisterPlanActivity target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.lvPlans = Utils.findRequiredViewAsType(source, R.id.plans_listview, "field 'lvPlans'", CustomListView.class);
    target.rbSubscribe = Utils.findRequiredViewAsType(source, R.id.subscribe_radiobutton, "field 'rbSubscribe'", CheckBox.class);
    // The description string appears only in the error thrown when the id is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.subcribe_layout, "method 'onSubscribeClick'");
    view2131296962 = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first,
    // so a fast double tap on either view is not delivered twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscribeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_button, "method 'onRegisterButtonClick'");
    view2131296862 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterPlanActivity target = this.target;
    // A second unbind is treated as an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.toolbar = null;
    target.scrollView = null;
    target.lvPlans = null;
    target.rbSubscribe = null;

    // Removing the listeners drops their references to the activity, so these views no longer keep
    // it reachable.
    view2131296962.setOnClickListener(null);
    view2131296962 = null;
    view2131296862.setOnClickListener(null);
    view2131296862 = null;
  }
}
