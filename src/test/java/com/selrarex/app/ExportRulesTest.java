/*
 * Checks the export screen's rules, reusing ExportJobsTest's static helpers after the same
 * sign-in. It covers an SMS sent after an Excel export, the caps on entries shared after Excel,
 * refusals on the form, a refused contacts permission, and the disabled export menu for a guest.
 * Refusals are shown as on-screen messages, and the tests check that no mail reached the backend.
 */
package com.selrarex.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;

import com.selrarex.app.activities.ActivityExport;
import com.selrarex.app.activities.SignInActivity;
import com.selrarex.app.activities.property_search.ActivityPropertyList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.selrarex.app.ExportJobsTest.click;
import static com.selrarex.app.ExportJobsTest.details;
import static com.selrarex.app.ExportJobsTest.export;
import static com.selrarex.app.ExportJobsTest.exportShortlistedProperties;
import static com.selrarex.app.ExportJobsTest.installSmsApp;
import static com.selrarex.app.ExportJobsTest.installWhatsApp;
import static com.selrarex.app.ExportJobsTest.shared;
import static com.selrarex.app.ExportJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExportRulesTest extends AppTestCase {

    @Before
    public void setUp() throws Exception {
        ExportJobsTest.signInPaid();
    }

    /**
     * Counts overlapping matches because the search resumes one character after each hit, e.g.
     * count("aaa", "aa") is 2. The separators searched for here cannot overlap.
     */
    static int count(String text, String part) {
        int n = 0;
        for (int at = text.indexOf(part); at >= 0; at = text.indexOf(part, at + 1)) n++;
        return n;
    }

    /** Excel plus team SMS sends the SMS after the export. */
    @Test
    public void excelWithTeamSmsSendsTheSmsAfterTheExport() throws Exception {
        installSmsApp();
        // A single shortlisted property is enough; the test checks only that the SMS starts after
        // the Excel mail and carries its customer mobile.
        ActivityExport export = exportShortlistedProperties("102");
        details(export, R.id.chk_team_export_as_excel, R.id.chk_team_export_via_sms);
        export(export, null, "team@example.com", false);

        // shared waits for the share, since it starts only after the export's reply.
        Intent share = shared(export);
        assertEquals("com.android.mms", share.getPackage());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(backend.property("102").get("customerMobile").getAsString()));
    }

    /** After an Excel export a WhatsApp share carries at most 25 entries and an SMS at most 4. */
    @Test
    public void sharesAfterExcelAreCappedAt25ForWhatsAppAnd4ForSms() throws Exception {
        installWhatsApp();
        // Twenty-six copies of one id put the shortlist one above the WhatsApp cap; the shared
        // text must still hold 25 "# Sea Breeze" entries.
        String[] ids = new String[26];
        java.util.Arrays.fill(ids, "101");
        ActivityExport export = exportShortlistedProperties(ids);
        details(export, R.id.chk_export_as_excel, R.id.chk_export_via_whatsapp);
        export(export, "client@example.com", null, false);
        Intent share = shared(export);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(25, count(share.getStringExtra(Intent.EXTRA_TEXT), "# Sea Breeze\n"));

        installSmsApp();
        // Five entries, one above the SMS cap of 4. This runs within the same test, so the
        // messaging app is set up here only for this part.
        export = exportShortlistedProperties("101", "101", "101", "101", "101");
        details(export, R.id.chk_export_as_excel, R.id.chk_export_via_sms);
        export(export, "client@example.com", null, false);
        share = shared(export);
        assertEquals(4, count(share.getStringExtra(Intent.EXTRA_TEXT), "# Sea Breeze\n"));
    }

    @Test
    public void formRefusesNoOptionNoAddressAndAMalformedAddress() throws Exception {
        // Counted first, so the last assertion shows that none of the three refused attempts sent
        // a mail.
        int before = backend.mails.size();
        ActivityExport export = exportShortlistedProperties("101");
        // Continue with no option ticked stays on the first page and shows the selection error.
        click(export, R.id.button_continue);
        assertTrue(shown(export).contains(export.getString(R.string.error_select_export_option)));

        details(export, R.id.chk_export_as_excel);
        // Export with Excel ticked but the client field empty asks for a client address.
        click(export, R.id.button_export);
        assertTrue(shown(export).contains(export.getString(R.string.msg_enter_email_client)));

        ((EditText) export.findViewById(R.id.et_email_id)).setText("asha@example.com, dev@");
        click(export, R.id.button_export);
        assertTrue(shown(export).contains(export.getString(R.string.error_invalid_email, " dev@")));
        assertEquals(before, backend.mails.size());
    }

    @Test
    public void contactsRefusedShowsTheMessageAndNoPicker() throws Exception {
        ActivityExport export = exportShortlistedProperties("101");
        details(export, R.id.chk_export_as_excel);
        // resetAppState grants only camera and storage, so this click asks for READ_CONTACTS, and
        // the test answers with a denial itself.
        click(export, R.id.et_search_from_contact);
        ShadowActivity.PermissionsRequest asked = shadowOf(export).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        export.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> true);

        assertTrue(shown(export).contains(export.getString(R.string.error_cannot_access_contacts)));
        // Robolectric records the permission request as a started activity with this action;
        // nothing follows it, so no picker was opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(export).getNextStartedActivity().getAction());
        assertNull(shadowOf(export).getNextStartedActivity());
    }

    @Test
    public void aGuestsResultListOffersNoExport() throws Exception {
        ((App) RuntimeEnvironment.application).getPreferences().setUser(null);
        final SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        click(signIn, R.id.continue_as_guest_button);
        assertTrue(((App) signIn.getApplication()).getPreferences().getUser().isFreeUser());
        Intent intent = new Intent(RuntimeEnvironment.application, ActivityPropertyList.class);
        intent.putExtra("SEARCH_TYPE_KEYWORD", true);
        intent.putExtra("SEARCH_KEYWORD", "Pali");
        ActivityPropertyList list = Robolectric.buildActivity(ActivityPropertyList.class, intent).setup().get();
        waitFor(() -> true);

        Menu menu = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu();
        // For a guest the export action view is not clickable and the overflow item is disabled.
        assertFalse(MenuItemCompat.getActionView(menu.findItem(R.id.action_export)).isClickable());
        assertFalse(menu.findItem(R.id.action_ellipses).isEnabled());
    }
}
