/*
 * Binds the ProjectAssist search form's views to the fragment's fields and routes their clicks to
 * its handler methods, then releases both on unbind. The constructor looks up each view by id in
 * the given view hierarchy, casts it to the expected widget type and stores it in the target's
 * field. Clickable views also get a debounced listener that calls the matching target method, and
 * are kept in private fields so unbind can detach those listeners later. Create one instance per
 * inflated layout on the UI thread, and call unbind exactly once.
 */
package com.selrarex.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

/**
 * Implements ButterKnife's Unbinder, so the caller keeps this instance and calls unbind when the
 * fragment's view is torn down.
 */
public class ProjectAssist_ViewBinding implements Unbinder {
  /**
   * Also serves as the marker for a cleared binding: unbind sets it to null and rejects later
   * calls.
   */
  private ProjectAssist target;

  /**
   * Each View field below holds a view that was given a click listener, so unbind can remove it;
   * views bound only to a field are not kept here.
   */
  private View view2131296874;

  private View view2131296403;

  private View view2131296855;

  private View view2131296913;

  private View view2131296677;

  private View view2131296766;

  private View view2131296470;

  private View view2131296898;

  @UiThread
  public ProjectAssist_ViewBinding(final ProjectAssist target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws instead of returning null when the id is absent or the view
    // has another type, and the quoted text names the field in that error.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    // When one view feeds both a field and a click method, it is found once with findRequiredView
    // and then cast, so the field and the listener refer to the same instance.
    view = Utils.findRequiredView(source, R.id.residential_button, "field 'btnResidential' and method 'onResidentialButtonClick'");
    target.btnResidential = Utils.castView(view, R.id.residential_button, "field 'btnResidential'", Button.class);
    view2131296874 = view;
    // The anonymous listener captures the final target parameter, so the view keeps a reference to
    // the fragment until unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // DebouncingOnClickListener calls doClick only for the first of rapid successive clicks,
        // so a double tap runs the handler once.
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
    view = Utils.findRequiredView(source, R.id.property_use_textview, "field 'tvPropertyUse' and method 'onPropertyUseClick'");
    target.tvPropertyUse = Utils.castView(view, R.id.property_use_textview, "field 'tvPropertyUse'", TextView.class);
    view2131296855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPropertyUseClick();
      }
    });
    // The price and area inputs are fields only; the fragment reads them itself, and no listener
    // is attached here.
    target.etStartPrice = Utils.findRequiredViewAsType(source, R.id.starting_price_edittext, "field 'etStartPrice'", EditText.class);
    target.spStartingPrice = Utils.findRequiredViewAsType(source, R.id.starting_price_spinner, "field 'spStartingPrice'", Spinner.class);
    target.etPriceTo = Utils.findRequiredViewAsType(source, R.id.price_up_edittext, "field 'etPriceTo'", EditText.class);
    target.spUptoPrice = Utils.findRequiredViewAsType(source, R.id.price_upto_spinner, "field 'spUptoPrice'", Spinner.class);
    target.etAreaFrom = Utils.findRequiredViewAsType(source, R.id.start_area_edittext, "field 'etAreaFrom'", EditText.class);
    target.spStartArea = Utils.findRequiredViewAsType(source, R.id.start_area_spinner, "field 'spStartArea'", Spinner.class);
    target.etAreaTo = Utils.findRequiredViewAsType(source, R.id.to_area_edittext, "field 'etAreaTo'", EditText.class);
    target.spEndArea = Utils.findRequiredViewAsType(source, R.id.to_area_spinner, "field 'spEndArea'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.select_city_textview, "field 'tvCity' and method 'onSelectAreaClick'");
    target.tvCity = Utils.castView(view, R.id.select_city_textview, "field 'tvCity'", TextView.class);
    view2131296913 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAreaClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.locality_textview, "field 'tvLocality' and method 'onLocalityClick'");
    target.tvLocality = Utils.castView(view, R.id.locality_textview, "field 'tvLocality'", TextView.class);
    view2131296677 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocalityClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.possession_edittext, "field 'tvPossession' and method 'onPossessionYearClick'");
    target.tvPossession = Utils.castView(view, R.id.possession_edittext, "field 'tvPossession'", TextView.class);
    view2131296766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPossessionYearClick();
      }
    });
    // The search text field and the image beside it are bound separately: the text field only as a
    // field, the image only as a click target.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.direct_search_edittext, "field 'etSearch'", EditText.class);
    // No castView is needed because this view fills no field; it is kept only so its listener can
    // be cleared.
    view = Utils.findRequiredView(source, R.id.direct_search_imageview, "method 'onSearchClicked'");
    view2131296470 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_button, "method 'onSearchButtonClick'");
    view2131296898 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first so the fields can still be cleared after this.target is nulled.
    ProjectAssist target = this.target;
    // A second unbind reaches here with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the old views be collected while the fragment instance
    // itself lives on.
    target.container = null;
    target.btnResidential = null;
    target.btnCommercial = null;
    target.tvPropertyUse = null;
    target.etStartPrice = null;
    target.spStartingPrice = null;
    target.etPriceTo = null;
    target.spUptoPrice = null;
    target.etAreaFrom = null;
    target.spStartArea = null;
    target.etAreaTo = null;
    target.spEndArea = null;
    target.tvCity = null;
    target.tvLocality = null;
    target.tvPossession = null;
    target.etSearch = null;

    // Each listener is cleared before its reference is dropped, breaking the link from the view
    // back to the fragment.
    view2131296874.setOnClickListener(null);
    view2131296874 = null;
    view2131296403.setOnClickListener(null);
    view2131296403 = null;
    view2131296855.setOnClickListener(null);
    view2131296855 = null;
    view2131296913.setOnClickListener(null);
    view2131296913 = null;
    view2131296677.setOnClickListener(null);
    view2131296677 = null;
    view2131296766.setOnClickListener(null);
    view2131296766 = null;
    view2131296470.setOnClickListener(null);
    view2131296470 = null;
    view2131296898.setOnClickListener(null);
    view2131296898 = null;
  }
}
