/*
 * Binds the views of a ListPropertyDemo to its fields and connects its submit and add-image
 * buttons to its handler methods. The constructor must be given the inflated view tree holding
 * every listed id. unbind reverses all of it: it clears the fields and removes both click
 * listeners. It can run only once, because a second call finds the target already cleared and
 * throws.
 */
package com.selrarex.app.fragments.demo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;
import com.selrarex.app.views.ExpandableHeightGridView;
import com.selrarex.app.views.TypefacedEditText;

public class ListPropertyDemo_ViewBinding implements Unbinder {
  private ListPropertyDemo target;

  /**
   * Holds the submit button so unbind can remove its click listener later.
   */
  private View view2131296447;

  /**
   * Holds the add-image button for the same reason.
   */
  private View view2131296441;

  @UiThread
  public ListPropertyDemo_ViewBinding(final ListPropertyDemo target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at once if the id is absent or the view is of another type; the
    // quoted text names the field in that error.
    target.etName = Utils.findRequiredViewAsType(source, R.id.demo_name_edittext, "field 'etName'", TypefacedEditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.demo_email_edittext, "field 'etEmail'", TypefacedEditText.class);
    target.etContactNumber = Utils.findRequiredViewAsType(source, R.id.demo_contact_edittext, "field 'etContactNumber'", TypefacedEditText.class);
    target.etPropertyDescription = Utils.findRequiredViewAsType(source, R.id.demo_property_details_edittext, "field 'etPropertyDescription'", TypefacedEditText.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.demo_grid_property_list, "field 'mGridView'", ExpandableHeightGridView.class);
    target.spDemoUserType = Utils.findRequiredViewAsType(source, R.id.demo_user_type, "field 'spDemoUserType'", Spinner.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.demo_property_submit_button, "method 'onPropertySubmitClick'");
    view2131296447 = view;
    // The debouncing listener ignores repeat taps that arrive together, so a double tap submits
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPropertySubmitClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.demo_property_add_image_button, "method 'onAddImageButton'");
    view2131296441 = view;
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
    // The target is copied to a local and the field set to null before any clearing, so a repeated
    // unbind hits the null check and throws instead of clearing twice.
    ListPropertyDemo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.etEmail = null;
    target.etContactNumber = null;
    target.etPropertyDescription = null;
    target.mGridView = null;
    target.spDemoUserType = null;
    target.scrollView = null;

    // Removing the listeners drops the anonymous classes that hold the target, so the views no
    // longer keep the fragment reachable.
    view2131296447.setOnClickListener(null);
    view2131296447 = null;
    view2131296441.setOnClickListener(null);
    view2131296441 = null;
  }
}
