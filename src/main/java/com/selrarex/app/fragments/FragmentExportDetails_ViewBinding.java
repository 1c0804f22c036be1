/*
 * Connects FragmentExportDetails to its layout. The constructor copies two email fields, a
 * send-copy checkbox and two layout sections from source into the fragment's fields. It then sends
 * taps on two contact-search views and the export button to the matching fragment methods. Each
 * tap goes through a DebouncingOnClickListener, which suppresses rapid repeat clicks. unbind
 * undoes all of this once, nulling the fields and removing the listeners.
 */
package com.selrarex.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class FragmentExportDetails_ViewBinding implements Unbinder {
  private FragmentExportDetails target;

  private View view2131296495;

  private View view2131296497;

  private View view2131296352;

  @UiThread
  public FragmentExportDetails_ViewBinding(final FragmentExportDetails target, View source) {
    this.target = target;

    View view;
    // The lookup throws at bind time if the id is absent or the view is not an EditText, so layout
    // mismatches show up here.
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.et_email_id, "field 'tvEmail'", EditText.class);
    target.tvTeamEmail = Utils.findRequiredViewAsType(source, R.id.et_team_email_id, "field 'tvTeamEmail'", EditText.class);
    target.chkSendCopy = Utils.findRequiredViewAsType(source, R.id.chk_send_copy, "field 'chkSendCopy'", CheckBox.class);
    // These sections are bound as plain View with no type cast.
    target.llExportToTeam = Utils.findRequiredView(source, R.id.ll_export_to_team, "field 'llExportToTeam'");
    target.llExportToClient = Utils.findRequiredView(source, R.id.ll_export_to_clients, "field 'llExportToClient'");
    // These click-only views are not stored on the fragment; only this class keeps them, so that
    // unbind can reach them.
    view = Utils.findRequiredView(source, R.id.et_search_from_contact, "method 'onSearchFromContact'");
    view2131296495 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchFromContact();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_team_search_from_contact, "method 'onSearchFromContactTeam'");
    view2131296497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchFromContactTeam();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_export, "method 'onExportClicked'");
    view2131296352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExportClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentExportDetails target = this.target;
    // Repeat calls fail here, since target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmail = null;
    target.tvTeamEmail = null;
    target.chkSendCopy = null;
    target.llExportToTeam = null;
    target.llExportToClient = null;

    // Detaching the listeners stops these views from calling into a fragment that has been
    // unbound.
    view2131296495.setOnClickListener(null);
    view2131296495 = null;
    view2131296497.setOnClickListener(null);
    view2131296497 = null;
    view2131296352.setOnClickListener(null);
    view2131296352 = null;
  }
}
