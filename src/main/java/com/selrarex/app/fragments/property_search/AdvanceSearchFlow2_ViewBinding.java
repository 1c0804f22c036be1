/*
 * Attaches the views of an advance-search layout to an AdvanceSearchFlow2 object and sends their
 * events to its handler methods. The constructor finds each required view by id and stores most of
 * them in the target's fields. Three edit texts get TextWatchers that forward only onTextChanged,
 * and three views get debouncing click listeners. Every view that has a listener is also kept here
 * with that listener, so unbind can detach exactly what was attached and then clear the target's
 * fields. Construct once, then unbind once. A second unbind throws.
 */
package com.selrarex.app.fragments.property_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class AdvanceSearchFlow2_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so a null value means the bindings were already
   * cleared.
   */
  private AdvanceSearchFlow2 target;

  /**
   * Each view is kept with its watcher because removeTextChangedListener needs the same
   * TextWatcher instance that was added.
   */
  private View priceFromView;
  private TextWatcher priceFromWatcher;
  private View priceUpView;
  private TextWatcher priceUpWatcher;
  private View interiorView;
  private View cityView;
  /**
   * The search button is not stored on the target, so this reference is the only way unbind can
   * reach it to drop its click listener.
   */
  private View searchButtonView;
  /**
   * The two area edit texts are also not stored on the target; only their text changes are
   * forwarded.
   */
  private View startAreaView;
  private TextWatcher startAreaWatcher;
  private View toAreaView;
  private TextWatcher toAreaWatcher;

  @UiThread
  public AdvanceSearchFlow2_ViewBinding(final AdvanceSearchFlow2 target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view has another type;
    // the quoted description names the field in that error.
    target.svView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'svView'", ScrollView.class);
    // The description names both the field and the handler because this one view supplies both.
    view = Utils.findRequiredView(source, R.id.starting_price_edittext, "field 'etPriceFrom' and method 'onPriceFromTextChangeListener'");
    target.etPriceFrom = Utils.castView(view, R.id.starting_price_edittext, "field 'etPriceFrom'", EditText.class);
    priceFromView = view;
    // Only onTextChanged forwards, passing the text, start, before-length and count unchanged; the
    // other two callbacks do nothing.
    priceFromWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPriceFromTextChangeListener(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(priceFromWatcher);
    target.spStartingPrice = Utils.findRequiredViewAsType(source, R.id.starting_price_spinner, "field 'spStartingPrice'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.price_up_edittext, "field 'etPriceTo' and method 'onPriceUpTextChangeListener'");
    target.etPriceTo = Utils.castView(view, R.id.price_up_edittext, "field 'etPriceTo'", EditText.class);
    priceUpView = view;
    priceUpWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPriceUpTextChangeListener(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(priceUpWatcher);
    target.spUpToPrice = Utils.findRequiredViewAsType(source, R.id.price_upto_spinner, "field 'spUpToPrice'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.property_interior_textview, "field 'tvPropertyInterior' and method 'onClickPropertyInterior'");
    target.tvPropertyInterior = Utils.castView(view, R.id.property_interior_textview, "field 'tvPropertyInterior'", TextView.class);
    interiorView = view;
    // DebouncingOnClickListener calls doClick for a tap but ignores further taps that arrive
    // before the current click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPropertyInterior();
      }
    });
    target.spStartArea = Utils.findRequiredViewAsType(source, R.id.start_area_spinner, "field 'spStartArea'", Spinner.class);
    target.spEndArea = Utils.findRequiredViewAsType(source, R.id.to_area_spinner, "field 'spEndArea'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.city_textview, "field 'tvCityName' and method 'onSelectCityClick'");
    target.tvCityName = Utils.castView(view, R.id.city_textview, "field 'tvCityName'", TextView.class);
    cityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectCityClick();
      }
    });
    // The search button is bound only for its click handler, so no cast and no target field are
    // needed.
    view = Utils.findRequiredView(source, R.id.advance_search_button, "method 'onSearchButtonClick'");
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchButtonClick();
      }
    });
    // The start area text is read only through onBuildAreaFromTextChangeListener, since no field
    // on the target holds this view.
    view = Utils.findRequiredView(source, R.id.start_area_edittext, "method 'onBuildAreaFromTextChangeListener'");
    startAreaView = view;
    startAreaWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onBuildAreaFromTextChangeListener(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(startAreaWatcher);
    view = Utils.findRequiredView(source, R.id.to_area_edittext, "method 'onBuildAreaToTextChangeListener'");
    toAreaView = view;
    toAreaWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onBuildAreaToTextChangeListener(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(toAreaWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the target reachable for clearing its fields after this.target is nulled.
    AdvanceSearchFlow2 target = this.target;
    // Guards against a second unbind: the fields below would already be null and the casts would
    // fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the target's fields stops it from holding views after they are released.
    target.svView = null;
    target.etPriceFrom = null;
    target.spStartingPrice = null;
    target.etPriceTo = null;
    target.spUpToPrice = null;
    target.tvPropertyInterior = null;
    target.spStartArea = null;
    target.spEndArea = null;
    target.tvCityName = null;

    ((TextView) priceFromView).removeTextChangedListener(priceFromWatcher);
    priceFromWatcher = null;
    priceFromView = null;
    ((TextView) priceUpView).removeTextChangedListener(priceUpWatcher);
    priceUpWatcher = null;
    priceUpView = null;
    // Passing null to setOnClickListener removes the debouncing listener installed in the
    // constructor.
    interiorView.setOnClickListener(null);
    interiorView = null;
    cityView.setOnClickListener(null);
    cityView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    ((TextView) startAreaView).removeTextChangedListener(startAreaWatcher);
    startAreaWatcher = null;
    startAreaView = null;
    ((TextView) toAreaView).removeTextChangedListener(toAreaWatcher);
    toAreaWatcher = null;
    toAreaView = null;
  }
}
