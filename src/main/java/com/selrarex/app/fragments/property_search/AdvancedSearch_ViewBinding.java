/*
 * Connects AdvancedSearch's view fields to the views of its layout and sends taps on the three
 * step indicators to thirdScreenOne, thirdScreenTwo and thirdScreenThree. The constructor resolves
 * each id under the source view, throwing if one is missing. The indicator views are also stored
 * here and given debounced listeners. unbind nulls the fragment's fields, then removes those three
 * listeners, and throws if called again.
 */
package com.selrarex.app.fragments.property_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class AdvancedSearch_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check at the top of unbind relies on that.
   */
  private AdvancedSearch target;

  /**
   * These three fields keep the indicator views so their listeners can be detached after the
   * fragment's fields are cleared.
   */
  private View view2131296585;

  private View view2131296586;

  private View view2131296587;

  @UiThread
  public AdvancedSearch_ViewBinding(final AdvancedSearch target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    // The indicator is fetched as a View, then cast to TextView for the field, and the same object
    // receives the listener.
    view = Utils.findRequiredView(source, R.id.indicator1_number1, "field 'tvIndicator_1' and method 'thirdScreenOne'");
    target.tvIndicator_1 = Utils.castView(view, R.id.indicator1_number1, "field 'tvIndicator_1'", TextView.class);
    view2131296585 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.thirdScreenOne();
      }
    });
    view = Utils.findRequiredView(source, R.id.indicator1_number2, "field 'tvIndicator_2' and method 'thirdScreenTwo'");
    target.tvIndicator_2 = Utils.castView(view, R.id.indicator1_number2, "field 'tvIndicator_2'", TextView.class);
    view2131296586 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.thirdScreenTwo();
      }
    });
    view = Utils.findRequiredView(source, R.id.indicator1_number3, "field 'tvIndicator_3' and method 'thirdScreenThree'");
    target.tvIndicator_3 = Utils.castView(view, R.id.indicator1_number3, "field 'tvIndicator_3'", TextView.class);
    view2131296587 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.thirdScreenThree();
      }
    });
    // The connectors are bound as plain views, so no type cast is checked for them.
    target.connector_line_1 = Utils.findRequiredView(source, R.id.connector_1, "field 'connector_line_1'");
    target.connector_line_2 = Utils.findRequiredView(source, R.id.connector_2, "field 'connector_line_2'");
    // The search button is only assigned to its field; no click listener is attached to it here.
    target.btnAdvancedSearch = Utils.findRequiredViewAsType(source, R.id.advance_search_button, "field 'btnAdvancedSearch'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvancedSearch target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling first makes any later unbind call fail at the check above rather than on the already
    // cleared views.
    this.target = null;

    target.viewPager = null;
    target.tvIndicator_1 = null;
    target.tvIndicator_2 = null;
    target.tvIndicator_3 = null;
    target.connector_line_1 = null;
    target.connector_line_2 = null;
    target.btnAdvancedSearch = null;

    // Only these three views carry listeners, so only they are detached.
    view2131296585.setOnClickListener(null);
    view2131296585 = null;
    view2131296586.setOnClickListener(null);
    view2131296586 = null;
    view2131296587.setOnClickListener(null);
    view2131296587 = null;
  }
}
