/*
 * Connects an AdvanceSearchFlow1 instance to the views under a given root view. The constructor
 * finds each required view by id, assigns ten of them to the target's fields, and routes clicks on
 * twelve views to the target's handler methods. Each clicked view is also kept in a private field
 * so that unbind can detach its listener. Calls must come in order: the constructor first, then at
 * most one successful unbind.
 */
package com.selrarex.app.fragments.property_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class AdvanceSearchFlow1_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as "already cleared" and throws.
   */
  private AdvanceSearchFlow1 target;

  /**
   * Each view-prefixed field keeps a reference to one clicked view only so unbind can remove its
   * listener, including the two views that have no field on the target.
   */
  private View view2131296826;

  private View view2131296874;

  private View view2131296403;

  private View view2131296923;

  private View view2131296866;

  private View view2131296776;

  private View view2131296735;

  private View view2131296858;

  private View view2131296342;

  private View view2131296855;

  private View view2131296907;

  private View view2131296313;

  /**
   * Must run on the UI thread because it sets listeners on views; the local variable view is
   * reused for each lookup in turn.
   */
  @UiThread
  public AdvanceSearchFlow1_ViewBinding(final AdvanceSearchFlow1 target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, putting the description string
    // in the message. castView then throws if the view found is not a TextView, so a layout
    // mismatch fails here rather than at first use.
    view = Utils.findRequiredView(source, R.id.property_listedsince_textview, "field 'tvListedSince' and method 'onPropertyListedSinceClick'");
    target.tvListedSince = Utils.castView(view, R.id.property_listedsince_textview, "field 'tvListedSince'", TextView.class);
    view2131296826 = view;
    // The debouncing listener ignores a click that arrives before Butter Knife re-enables clicks
    // on the main thread, so a fast double tap calls onPropertyListedSinceClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPropertyListedSinceClick();
      }
    });
    // The same three steps follow for each button: look up and cast, remember the view for unbind,
    // then attach a listener that calls one target method.
    view = Utils.findRequiredView(source, R.id.residential_button, "field 'btnResidential' and method 'onResidentialButtonClick'");
    target.btnResidential = Utils.castView(view, R.id.residential_button, "field 'btnResidential'", Button.class);
    view2131296874 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResidentialButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.commercial_button, "field 'btnCommercial' and method 'onCommercialButtonClick'");
    target.btnCommercial = Utils.castView(view, R.id.commercial_button, "field 'btnCommercial'", Button.class);
    view2131296403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommercialButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sell_button, "field 'btnBuy' and method 'onSellButtonClick'");
    target.btnBuy = Utils.castView(view, R.id.sell_button, "field 'btnBuy'", Button.class);
    view2131296923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSellButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rent_button, "field 'btnRent' and method 'onRentButtonClick'");
    target.btnRent = Utils.castView(view, R.id.rent_button, "field 'btnRent'", Button.class);
    view2131296866 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRentButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pre_leased_button, "field 'btnPreLeased' and method 'onPreLeasedClick'");
    target.btnPreLeased = Utils.castView(view, R.id.pre_leased_button, "field 'btnPreLeased'", Button.class);
    view2131296776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreLeasedClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.owner_button, "field 'btnOwner' and method 'onOwnerButtonClick'");
    target.btnOwner = Utils.castView(view, R.id.owner_button, "field 'btnOwner'", Button.class);
    view2131296735 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOwnerButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.realtor_button, "field 'btnRealtor' and method 'onRealtorButtonClick'");
    target.btnRealtor = Utils.castView(view, R.id.realtor_button, "field 'btnRealtor'", Button.class);
    view2131296858 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRealtorButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.builder_button, "field 'btnBuilder' and method 'onBuilderButtonClick'");
    target.btnBuilder = Utils.castView(view, R.id.builder_button, "field 'btnBuilder'", Button.class);
    view2131296342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuilderButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.property_use_textview, "field 'tvPropertyUse' and method 'onPropertyUseClick'");
    target.tvPropertyUse = Utils.castView(view, R.id.property_use_textview, "field 'tvPropertyUse'", TextView.class);
    view2131296855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPropertyUseClick();
      }
    });
    // search_layout is bound only for its click, so no target field is set; only view2131296907
    // keeps the reference.
    view = Utils.findRequiredView(source, R.id.search_layout, "method 'onClickSearchIcon'");
    view2131296907 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearchIcon();
      }
    });
    // Like search_layout, this button only forwards clicks to onSearchButtonClick and is not
    // stored on the target.
    view = Utils.findRequiredView(source, R.id.advance_search_button, "method 'onSearchButtonClick'");
    view2131296313 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchButtonClick();
      }
    });
  }

  /**
   * Subclasses that override unbind must call this version, as CallSuper requires, or the
   * listeners stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    AdvanceSearchFlow1 target = this.target;
    // A second call finds this.target already null and throws instead of dereferencing the null
    // view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the work below so the binding no longer points at the target,
    // while the local copy is still used to null its fields.
    this.target = null;

    // Nulling the target's view fields keeps it from holding views whose layout may be discarded
    // while the target lives on.
    target.tvListedSince = null;
    target.btnResidential = null;
    target.btnCommercial = null;
    target.btnBuy = null;
    target.btnRent = null;
    target.btnPreLeased = null;
    target.btnOwner = null;
    target.btnRealtor = null;
    target.btnBuilder = null;
    target.tvPropertyUse = null;

    // Each listener captures target, so it is removed before the reference is dropped; otherwise a
    // view that outlives this binding would keep the target reachable.
    view2131296826.setOnClickListener(null);
    view2131296826 = null;
    view2131296874.setOnClickListener(null);
    view2131296874 = null;
    view2131296403.setOnClickListener(null);
    view2131296403 = null;
    view2131296923.setOnClickListener(null);
    view2131296923 = null;
    view2131296866.setOnClickListener(null);
    view2131296866 = null;
    view2131296776.setOnClickListener(null);
    view2131296776 = null;
    view2131296735.setOnClickListener(null);
    view2131296735 = null;
    view2131296858.setOnClickListener(null);
    view2131296858 = null;
    view2131296342.setOnClickListener(null);
    view2131296342 = null;
    view2131296855.setOnClickListener(null);
    view2131296855 = null;
    view2131296907.setOnClickListener(null);
    view2131296907 = null;
    view2131296313.setOnClickListener(null);
    view2131296313 = null;
  }
}
