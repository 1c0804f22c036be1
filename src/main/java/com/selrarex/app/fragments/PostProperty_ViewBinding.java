/*
 * Connects a PostProperty screen to its layout by looking up its input fields, grids, spinner and
 * buttons by id and storing them in the target's fields. Twelve controls also get a debounced
 * click listener that forwards the tap to a named handler on the target, and each of those views
 * is kept in its own field so unbind can detach it. unbind nulls every assigned target field and
 * every stored view, and it refuses to run a second time.
 */
package com.selrarex.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;
import com.selrarex.app.utils.MyGridView;

public class PostProperty_ViewBinding implements Unbinder {
  /**
   * Held until unbind so the click listeners can reach the handlers; cleared first in unbind so a
   * repeated call is detected.
   */
  private PostProperty target;

  /**
   * One stored view for each control that has a click listener, kept only so unbind can remove
   * that listener.
   */
  private View view2131296847;

  private View view2131296874;

  private View view2131296403;

  private View view2131296923;

  private View view2131296866;

  private View view2131296776;

  private View view2131296771;

  private View view2131296773;

  private View view2131296380;

  private View view2131296677;

  private View view2131296802;

  private View view2131296801;

  @UiThread
  public PostProperty_ViewBinding(final PostProperty target, View source) {
    this.target = target;

    View view;
    // These four are bound as fields only, with no click handling; each lookup fails with the
    // quoted field name if the id is missing or the view has the wrong type.
    target.etPropertyDescription = Utils.findRequiredViewAsType(source, R.id.property_details_edittext, "field 'etPropertyDescription'", TextView.class);
    target.chkMailCopy = Utils.findRequiredViewAsType(source, R.id.mail_copy_checkbox, "field 'chkMailCopy'", CheckBox.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_property_list, "field 'mGridView'", MyGridView.class);
    target.mInteriorGridView = Utils.findRequiredViewAsType(source, R.id.grid_interior_property_list, "field 'mInteriorGridView'", MyGridView.class);
    // The submit button is both a field and a click source, so it is looked up once and then cast,
    // and the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.property_submit_button, "field 'postBtn' and method 'onPropertySubmitClick'");
    target.postBtn = Utils.castView(view, R.id.property_submit_button, "field 'postBtn'", Button.class);
    view2131296847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPropertySubmitClick();
      }
    });
    // The residential and commercial buttons each call their own handler; any choice between them
    // is left to the target's methods.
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
    // The field btnBuy is bound to R.id.sell_button, and its tap calls onSellButtonClick, so code
    // that changes this button must use the btnBuy field.
    view = Utils.findRequiredView(source, R.id.sell_button, "field 'btnBuy' and method 'onSellButtonClick'");
    target.btnBuy = Utils.castView(view, R.id.sell_button, "field 'btnBuy'", Button.class);
    view2131296923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSellButtonClick();
      }
    });
    // Rent and pre-leased follow the same pattern as sell: each is stored as a field and forwards
    // its tap to its own handler.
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
    // The price spinner is a plain field; its selection is read by the target, not by a listener
    // here.
    target.spStartingPrice = Utils.findRequiredViewAsType(source, R.id.starting_price_spinner, "field 'spStartingPrice'", Spinner.class);
    // The building name view is cast as a TextView and is clickable, so a tap calls onBuldingname
    // instead of starting inline editing.
    view = Utils.findRequiredView(source, R.id.postproperty_buldingname_edittext, "field 'buldingNameEdt' and method 'onBuldingname'");
    target.buldingNameEdt = Utils.castView(view, R.id.postproperty_buldingname_edittext, "field 'buldingNameEdt'", TextView.class);
    view2131296771 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuldingname();
      }
    });
    // The area, price, description and street fields must be EditText views in the layout, or the
    // typed lookup fails.
    target.areaEdt = Utils.findRequiredViewAsType(source, R.id.postproperty_area_edittext, "field 'areaEdt'", EditText.class);
    target.priceEdt = Utils.findRequiredViewAsType(source, R.id.postproperty_price_edittext, "field 'priceEdt'", EditText.class);
    target.descEdt = Utils.findRequiredViewAsType(source, R.id.postproperty_desc_edittext, "field 'descEdt'", EditText.class);
    target.streetEdt = Utils.findRequiredViewAsType(source, R.id.postproperty_street_edittext, "field 'streetEdt'", EditText.class);
    // The plan, city and locality views are TextViews that act as buttons, each forwarding its tap
    // to its own handler.
    view = Utils.findRequiredView(source, R.id.postproperty_plan_textview, "field 'planTv' and method 'onPlanClick'");
    target.planTv = Utils.castView(view, R.id.postproperty_plan_textview, "field 'planTv'", TextView.class);
    view2131296773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlanClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.city_textview, "field 'cityTv' and method 'onSelectCityClick'");
    target.cityTv = Utils.castView(view, R.id.city_textview, "field 'cityTv'", TextView.class);
    view2131296380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectCityClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.locality_textview, "field 'localityTv' and method 'onLocalityClick'");
    target.localityTv = Utils.castView(view, R.id.locality_textview, "field 'localityTv'", TextView.class);
    view2131296677 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocalityClick();
      }
    });
    // The two add-image buttons are bound only to methods, so the target has no field for them and
    // unbind clears only their listeners.
    view = Utils.findRequiredView(source, R.id.property_add_interior_image_button, "method 'onAddInteriorImageButton'");
    view2131296802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddInteriorImageButton();
      }
    });
    // The debounced listener filters out rapid repeat taps, so a quick double tap does not run
    // onAddImageButton twice.
    view = Utils.findRequiredView(source, R.id.property_add_image_button, "method 'onAddImageButton'");
    view2131296801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddImageButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PostProperty target = this.target;
    // The guard makes a second unbind throw instead of failing later on the already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 19 fields assigned in the constructor are cleared, so the target holds no references to
    // views after unbind.
    target.etPropertyDescription = null;
    target.chkMailCopy = null;
    target.mGridView = null;
    target.mInteriorGridView = null;
    target.postBtn = null;
    target.btnResidential = null;
    target.btnCommercial = null;
    target.btnBuy = null;
    target.btnRent = null;
    target.btnPreLeased = null;
    target.spStartingPrice = null;
    target.buldingNameEdt = null;
    target.areaEdt = null;
    target.priceEdt = null;
    target.descEdt = null;
    target.streetEdt = null;
    target.planTv = null;
    target.cityTv = null;
    target.localityTv = null;

    // Each listener is removed before its stored view is dropped, so the views no longer call back
    // into the released target.
    view2131296847.setOnClickListener(null);
    view2131296847 = null;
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
    view2131296771.setOnClickListener(null);
    view2131296771 = null;
    view2131296773.setOnClickListener(null);
    view2131296773 = null;
    view2131296380.setOnClickListener(null);
    view2131296380 = null;
    view2131296677.setOnClickListener(null);
    view2131296677 = null;
    view2131296802.setOnClickListener(null);
    view2131296802 = null;
    view2131296801.setOnClickListener(null);
    view2131296801 = null;
  }
}
