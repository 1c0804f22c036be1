/*
 * Connects a FragmentExportVia to its inflated layout using Butterknife helpers. The constructor
 * finds nine views in the source view and stores eight of them in the target's fields. It gives
 * six of them debounced click listeners, each calling one handler method on the target. Every view
 * with a listener is also kept in a private field so that unbind can detach it later. unbind may
 * run only once after construction; it nulls the target's fields, removes the listeners and then
 * rejects any further call.
 */
package com.selrarex.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrarex.app.R;

public class FragmentExportVia_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind runs, which is how a second unbind call is detected.
   */
  private FragmentExportVia target;

  /**
   * Each view field below is held only so unbind can later remove the click listener set on that
   * view.
   */
  private View view2131296372;

  /**
   * The continue button has no field on the target, so this is the binding's only reference to it.
   */
  private View view2131296351;

  private View view2131296375;

  private View view2131296374;

  private View view2131296369;

  private View view2131296370;

  @UiThread
  public FragmentExportVia_ViewBinding(final FragmentExportVia target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception Butterknife throws when the id is
    // missing from the layout or the view has the wrong type.
    target.chkClientExcel = Utils.findRequiredViewAsType(source, R.id.chk_export_as_excel, "field 'chkClientExcel'", CheckBox.class);
    // This view serves both a field and a click method, so it is looked up once and then cast,
    // rather than fetched twice.
    view = Utils.findRequiredView(source, R.id.chk_export_via_whatsapp, "field 'chkClientWhatsApp' and method 'onExportViaWhataAppClient'");
    target.chkClientWhatsApp = Utils.castView(view, R.id.chk_export_via_whatsapp, "field 'chkClientWhatsApp'", CheckBox.class);
    view2131296370 = view;
    // The debouncing listener keeps a rapid double tap from calling the handler twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures target, so the view holds a reference to the fragment
        // until unbind clears the listener.
        target.onExportViaWhataAppClient();
      }
    });
    view = Utils.findRequiredView(source, R.id.chk_export_via_sms, "field 'chkClientSms' and method 'onExportViaSMSClient'");
    target.chkClientSms = Utils.castView(view, R.id.chk_export_via_sms, "field 'chkClientSms'", CheckBox.class);
    view2131296369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExportViaSMSClient();
      }
    });
    // Neither Excel checkbox gets a listener; the fragment can only read its checked state through
    // the field.
    target.chkTeamExcel = Utils.findRequiredViewAsType(source, R.id.chk_team_export_as_excel, "field 'chkTeamExcel'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.chk_team_export_via_whatsapp, "field 'chkTeamWhatsApp' and method 'onExportViaWhataAppTeam'");
    target.chkTeamWhatsApp = Utils.castView(view, R.id.chk_team_export_via_whatsapp, "field 'chkTeamWhatsApp'", CheckBox.class);
    view2131296375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExportViaWhataAppTeam();
      }
    });
    view = Utils.findRequiredView(source, R.id.chk_team_export_via_sms, "field 'chkTeamSms' and method 'onExportViaSMSTeam'");
    target.chkTeamSms = Utils.castView(view, R.id.chk_team_export_via_sms, "field 'chkTeamSms'", CheckBox.class);
    view2131296374 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExportViaSMSTeam();
      }
    });
    view = Utils.findRequiredView(source, R.id.chk_share_on_website, "field 'chkShareOnWebsite' and method 'onShareOnWebsite'");
    target.chkShareOnWebsite = Utils.castView(view, R.id.chk_share_on_website, "field 'chkShareOnWebsite'", CheckBox.class);
    view2131296372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareOnWebsite();
      }
    });
    // The layout is bound only as a field and has no click handler.
    target.llShareOnWebsite = Utils.findRequiredViewAsType(source, R.id.ll_share_on_website, "field 'llShareOnWebsite'", LinearLayout.class);
    // The continue button is bound only for its click method, so no cast or target field is
    // needed.
    view = Utils.findRequiredView(source, R.id.button_continue, "method 'onContinueClicked'");
    view2131296351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentExportVia target = this.target;
    // A second unbind, or one after the bindings were cleared, fails here before anything is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chkClientExcel = null;
    target.chkClientWhatsApp = null;
    target.chkClientSms = null;
    target.chkTeamExcel = null;
    target.chkTeamWhatsApp = null;
    target.chkTeamSms = null;
    target.chkShareOnWebsite = null;
    target.llShareOnWebsite = null;

    // Removing each listener drops the captured target, so a view that outlives the fragment no
    // longer keeps it reachable.
    view2131296370.setOnClickListener(null);
    view2131296370 = null;
    view2131296369.setOnClickListener(null);
    view2131296369 = null;
    view2131296375.setOnClickListener(null);
    view2131296375 = null;
    view2131296374.setOnClickListener(null);
    view2131296374 = null;
    view2131296372.setOnClickListener(null);
    view2131296372 = null;
    view2131296351.setOnClickListener(null);
    view2131296351 = null;
  }
}
