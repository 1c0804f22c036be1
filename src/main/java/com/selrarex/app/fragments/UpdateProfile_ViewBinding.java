/*
 * Connects UpdateProfile's annotated fields and click handlers to the views of its inflated
 * layout, as ButterKnife.bind in onCreateView requests. The constructor looks up each required
 * view, stores the matches in the fragment's fields, and attaches debounced listeners that call
 * onLanguageClick, onProfileImageClick and onClickUpdateButton. unbind undoes this by nulling the
 * fields and removing the listeners, and it may run only once.
 */
package com.selrarex.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class UpdateProfile_ViewBinding implements Unbinder {
  private UpdateProfile target;

  /**
   * Each view field keeps a clicked view so unbind can detach its listener.
   */
  private View view2131296622;

  private View view2131296885;

  private View view2131297027;

  @UiThread
  public UpdateProfile_ViewBinding(final UpdateProfile target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when an ID is absent from the layout or has the wrong type, so
    // layout and fields must stay in step.
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.user_name_edit_text, "field 'etUserName'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.user_address_edit_text, "field 'etAddress'", EditText.class);
    target.etCompanyName = Utils.findRequiredViewAsType(source, R.id.company_name_edittext, "field 'etCompanyName'", EditText.class);
    target.etCompanyLocation = Utils.findRequiredViewAsType(source, R.id.location_edittext, "field 'etCompanyLocation'", EditText.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.mobile_edittext, "field 'etMobile'", EditText.class);
    view = Utils.findRequiredView(source, R.id.language, "field 'tvLanguage' and method 'onLanguageClick'");
    target.tvLanguage = Utils.castView(view, R.id.language, "field 'tvLanguage'", TextView.class);
    view2131296622 = view;
    // ButterKnife's DebouncingOnClickListener ignores a tap that comes right after another, so a
    // double tap does not open two dialogs or start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLanguageClick();
      }
    });
    target.tvUserEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'tvUserEmail'", TextView.class);
    target.etWebsiteUrl = Utils.findRequiredViewAsType(source, R.id.website_url, "field 'etWebsiteUrl'", EditText.class);
    view = Utils.findRequiredView(source, R.id.user_profile_imageview, "field 'imageView' and method 'onProfileImageClick'");
    target.imageView = Utils.castView(view, R.id.user_profile_imageview, "field 'imageView'", ImageView.class);
    view2131297027 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_changes_button, "method 'onClickUpdateButton'");
    view2131296885 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpdateButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateProfile target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUserName = null;
    target.etAddress = null;
    target.etCompanyName = null;
    target.etCompanyLocation = null;
    target.etMobile = null;
    target.tvLanguage = null;
    target.tvUserEmail = null;
    target.etWebsiteUrl = null;
    target.imageView = null;

    view2131296622.setOnClickListener(null);
    view2131296622 = null;
    view2131297027.setOnClickListener(null);
    view2131297027 = null;
    view2131296885.setOnClickListener(null);
    view2131296885 = null;
  }
}
