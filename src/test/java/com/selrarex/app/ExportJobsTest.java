/*
 * Drives the export flow end to end under Robolectric. Each test signs in, seeds a shortlist or
 * search, and opens ActivityExport. It ticks options on the first page, fills addresses on the
 * details page, then checks what the backend recorded (mails, website shares) or the ACTION_SEND
 * intent handed to another app. The static helpers are also used by ExportRulesTest and must be
 * called in order: signInPaid, seed and start the export screen, details, export. They rely on the
 * backend and statics that AppTestCase resets before each test, and many steps idle the main
 * looper through waitFor so server replies are handled before assertions.
 */
package com.selrarex.app;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrarex.app.activities.ActivityExport;
import com.selrarex.app.activities.ActivitySelectEmailFromContact;
import com.selrarex.app.activities.SignInActivity;
import com.selrarex.app.activities.project_search.ActivityProjectList;
import com.selrarex.app.activities.project_search.ActivityShortlistedProject;
import com.selrarex.app.activities.property_search.ActivityPropertyList;
import com.selrarex.app.activities.property_search.ActivityShortlistedProperty;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.AdvanceSearchParam;
import com.selrarex.app.dtos.Project;
import com.selrarex.app.dtos.ProjectSearchParam;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.fragments.FragmentExportDetails;
import com.selrarex.app.fragments.property_search.AdvanceSearchFlow1;
import com.selrarex.app.utils.DataCache;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExportJobsTest extends AppTestCase {

    /**
     * The signed-in account: the backend's user record is looked up by it, and it is expected
     * among the recipients whenever the send-copy box is ticked.
     */
    static final String EMAIL = "ravi.mehta@example.com";

    @Before
    public void setUp() throws Exception {
        signInPaid();
    }

    /** Ravi signs in on the sign-in screen and is put on a paid plan by test code. */
    static void signInPaid() throws Exception {
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked.
        final SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.user_email_edittext)).setText(EMAIL);
        ((EditText) signIn.findViewById(R.id.user_password_edittext)).setText("Realtor@123");
        signIn.findViewById(R.id.sign_in_button).performClick();
        // Sign-in completes only after the backend answers; a started activity shows the answer
        // was handled and the next screen was launched.
        waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        // Consumes that launch intent; the next screen itself is never built here.
        shadowOf(signIn).getNextStartedActivity();
        AppPreferences prefs = ((App) RuntimeEnvironment.application).getPreferences();
        UserDTO user = prefs.getUser();
        // The plan id is changed both in the app's stored user and in the backend's user record,
        // so app-side checks and server replies see the same plan.
        user.setPlanId("3");
        prefs.setUser(user);
        backend.user(EMAIL).addProperty("planId", "3");
    }

    /**
     * Database helper over the test application, used to seed shortlists and to count what remains
     * after an export.
     */
    static DBHelper db() {
        return DBHelper.init(RuntimeEnvironment.application);
    }

    /** The shortlist screen over these stand-in properties, then its Next: the export screen. */
    static ActivityExport exportShortlistedProperties(String... ids) throws Exception {
        // Each id is fetched as JSON from the backend and parsed into a Property, so shortlist
        // rows match what the server serves; repeated ids are added as they come, which
        // ExportRulesTest relies on.
        for (String id : ids) db().addShortlistedProperty(new Gson().fromJson(backend.property(id), Property.class));
        final ActivityShortlistedProperty shortlist = Robolectric.buildActivity(ActivityShortlistedProperty.class).setup().get();
        // The list gets an adapter once the shortlist has loaded; clicking Next before that would
        // act on an unloaded screen.
        waitFor(() -> ((ListView) shortlist.findViewById(R.id.property_listview)).getAdapter() != null);
        click(shortlist, R.id.shortlist_next_button);
        return start(shortlist);
    }

    static ActivityExport exportShortlistedProjects(String... ids) throws Exception {
        for (String id : ids) db().addShortlistedProject(new Gson().fromJson(backend.project(id), Project.class), "");
        final ActivityShortlistedProject shortlist = Robolectric.buildActivity(ActivityShortlistedProject.class).setup().get();
        // The project shortlist shows its Next button only after loading, so visibility is waited
        // on instead of an adapter.
        waitFor(() -> shortlist.findViewById(R.id.shortlist_next_button).getVisibility() == View.VISIBLE);
        click(shortlist, R.id.shortlist_next_button);
        return start(shortlist);
    }

    static ActivityExport start(Activity from) {
        // Pops the launch intent and checks it targets ActivityExport, then builds the export
        // screen from that same intent so its extras reach it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityExport.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityExport.class, next).setup().get();
    }

    static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // An always-true condition idles the main looper once, running posted work such as
        // fragment transactions, then returns at once.
        waitFor(() -> true);
    }

    static String shown(Activity activity) {
        // Reads the whole window's view tree, toolbar and current fragment included, through
        // AppTestCase.screenText.
        return screenText(activity.getWindow().getDecorView());
    }

    static JsonObject lastMail() {
        // Most recent mail the backend recorded; this throws if none was sent, so callers export
        // first.
        return backend.mails.get(backend.mails.size() - 1);
    }

    /**
     * A null key reads an array of plain strings (such as "to"); otherwise each element is an
     * object and the key's value is read, e.g. rows [{"id":"101"},{"id":"103"}] with "id" give
     * ["101","103"].
     */
    static List<String> strings(JsonElement array, String key) {
        List<String> out = new ArrayList<String>();
        for (JsonElement e : array.getAsJsonArray()) {
            out.add(key == null ? e.getAsString() : e.getAsJsonObject().get(key).getAsString());
        }
        return out;
    }

    /** On FragmentExportVia: ticks the options and continues to the details page. */
    static void details(ActivityExport export, int... options) throws Exception {
        // Each id is a checkbox on the first export page, and a click toggles it, so the same id
        // given twice would untick it.
        for (int option : options) click(export, option);
        click(export, R.id.button_continue);
        // A refused form keeps the first page in the content frame, so this assertion fails rather
        // than letting the test continue.
        Fragment shown = export.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof FragmentExportDetails);
    }

    /** On FragmentExportDetails: fills the addresses, exports and waits for the stand-in's mail and the success message. */
    static void export(final ActivityExport export, String client, String team, boolean copy) throws Exception {
        // A null leaves the field as it is, for example holding addresses already filled by the
        // contact picker.
        if (client != null) ((EditText) export.findViewById(R.id.et_email_id)).setText(client);
        if (team != null) ((EditText) export.findViewById(R.id.et_team_email_id)).setText(team);
        // One click ticks the send-copy box from its default state.
        if (copy) click(export, R.id.chk_send_copy);
        // Counting before the click lets the wait recognise a new mail rather than one from an
        // earlier export.
        final int before = backend.mails.size();
        click(export, R.id.button_export);
        // Both the recorded mail and the success message are needed before returning, since the
        // request and the screen update complete separately.
        waitFor(() -> backend.mails.size() > before && shown(export).contains(export.getString(R.string.msg_success_export_excel)));
    }

    static void installWhatsApp() {
        // A package with this name in Robolectric's package manager is enough for the app's
        // installed-app lookup to find it.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.application.getPackageManager()).installPackage(info);
    }

    static void installSmsApp() {
        // Sets both the default SMS package and an activity that resolves ACTION_SEND text/plain,
        // so either kind of lookup finds the messaging app.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.mms");
        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.packageName = "com.android.mms";
        sms.activityInfo.name = "com.android.mms.ComposeMessageActivity";
        shadowOf(RuntimeEnvironment.application.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sms);
    }

    /** The share the export screen handed to another app (its package and text). */
    static Intent shared(Activity export) throws Exception {
        // A share may start only after a server reply, as in an SMS sent after an Excel export, so
        // it is waited for rather than read at once.
        waitFor(() -> shadowOf(export).peekNextStartedActivity() != null);
        Intent share = shadowOf(export).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return share;
    }

    @Test
    public void shortlistedPropertiesGoByExcelToClientTeamAndMe() throws Exception {
        ActivityExport export = exportShortlistedProperties("101", "103");
        details(export, R.id.chk_export_as_excel, R.id.chk_team_export_as_excel);
        export(export, "client@example.com", "team@example.com", true);

        JsonObject mail = lastMail();
        assertEquals("properties_excel", mail.get("kind").getAsString());
        // Recipient order is not checked here; EMAIL is present because send-copy was ticked.
        assertTrue(strings(mail.get("to"), null).containsAll(Arrays.asList("client@example.com", "team@example.com", EMAIL)));
        assertEquals(Arrays.asList("101", "103"), strings(mail.get("rows"), "id"));
        // A successful export empties the property shortlist.
        assertEquals(0, db().getShortlistedPropertyCount());
    }

    @Test
    public void allResultsOfAKeywordSearchGoByExcel() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, ActivityPropertyList.class);
        intent.putExtra("SEARCH_TYPE_KEYWORD", true);
        intent.putExtra("SEARCH_KEYWORD", "Pali");
        final ActivityPropertyList list = Robolectric.buildActivity(ActivityPropertyList.class, intent).setup().get();
        // A listing title from the search results must be on screen before export-all, so there
        // are results to export.
        waitFor(() -> shown(list).contains("Pali Heights"));
        shadowOf(list).clickMenuItem(R.id.action_export_all);
        ActivityExport export = start(list);
        details(export, R.id.chk_export_as_excel);
        export(export, "client@example.com", null, false);

        JsonObject mail = lastMail();
        assertEquals(Arrays.asList("client@example.com"), strings(mail.get("to"), null));
        // The mail records the request the app sent, which for a keyword search carries the
        // keyword.
        assertEquals("Pali", mail.getAsJsonObject("request").get("keyword").getAsString());
        assertEquals(Arrays.asList("105", "106"), strings(mail.get("rows"), "id"));
    }

    /** The export screen as an advanced-search result tab opens it; no posted-by was chosen. */
    @Test
    public void allResultsOfAnAdvancedSearchGoByExcelWithTheirFilters() throws Exception {
        // Fills the cached advanced-search parameters that the export screen reads. The request
        // should show them as propertyType "1" → "residential", dealType "sale" → "sale", cityId
        // "150" → zoneId "150".
        AdvanceSearchParam param = DataCache.getAdvanceSearchParam();
        param.setPropertyType("1");
        param.setDealType("sale");
        param.setCityId("150");
        param.setProperty_id("101,115");
        // clearAppStatics does not reset this static, so the test sets it itself.
        AdvanceSearchFlow1.paramPropertyUse = "";
        // The rows to export come from the data cache, since no search runs in this test.
        DataCache.setPropertiesToExport(new ArrayList<Property>(Arrays.asList(
                new Gson().fromJson(backend.property("101"), Property.class), new Gson().fromJson(backend.property("115"), Property.class))));
        // These extras match those the advanced-search result tab sends; nothing sets posted-by,
        // so the request carries an empty posted_by.
        Intent intent = new Intent(RuntimeEnvironment.application, ActivityExport.class);
        intent.putExtra("IS_EXPORT_ALL", true);
        intent.putExtra("IS_QUICK_SEARCH", false);
        intent.putExtra("SEARCH_TYPE_KEYWORD", false);
        intent.putExtra("IS_ADVANCE_SEARCH", true);
        ActivityExport export = Robolectric.buildActivity(ActivityExport.class, intent).setup().get();
        details(export, R.id.chk_team_export_as_excel);
        export(export, null, "team@example.com", false);

        JsonObject request = lastMail().getAsJsonObject("request");
        assertEquals("residential", request.get("propertyType").getAsString());
        assertEquals("sale", request.get("dealType").getAsString());
        assertEquals("150", request.get("zoneId").getAsString());
        assertEquals("", request.get("posted_by").getAsString());
        assertEquals(Arrays.asList("101", "115"), strings(lastMail().get("rows"), "id"));
    }

    @Test
    public void shortlistedProjectsGoByExcelByTheirIds() throws Exception {
        ActivityExport export = exportShortlistedProjects("201", "205");
        details(export, R.id.chk_export_as_excel);
        export(export, "client@example.com", null, true);

        JsonObject mail = lastMail();
        assertEquals("projects_excel", mail.get("kind").getAsString());
        // Order is checked exactly here: the client address comes first, then the sender's own
        // copy.
        assertEquals(Arrays.asList("client@example.com", EMAIL), strings(mail.get("to"), null));
        assertEquals(Arrays.asList("201", "205"), strings(mail.get("rows"), "id"));
        assertEquals(0, db().getShortlistedProjectCount());
    }

    @Test
    public void allProjectsOfAKeywordSearchGoByExcel() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, ActivityProjectList.class);
        intent.putExtra("SEARCH_TYPE_PROJECT_KEYWORD", true);
        intent.putExtra("SEARCH_KEYWORD", "Skyline");
        final ActivityProjectList list = Robolectric.buildActivity(ActivityProjectList.class, intent).setup().get();
        // The result count text confirms the keyword search has loaded before its menu is used.
        waitFor(() -> shown(list).contains("4 results found"));
        shadowOf(list).clickMenuItem(R.id.action_export_all);
        ActivityExport export = start(list);
        details(export, R.id.chk_team_export_as_excel);
        export(export, null, "team@example.com", false);

        JsonObject mail = lastMail();
        assertEquals(Arrays.asList("team@example.com"), strings(mail.get("to"), null));
        assertEquals("Skyline", mail.getAsJsonObject("request").get("keyword").getAsString());
        // Rows are sorted before comparing, since only the set of ids is checked.
        assertEquals(Arrays.asList("201", "202", "203", "204"), sorted(strings(mail.get("rows"), "id")));
    }

    /** The export screen as the project list of a filter search opens it (ActivityProjectList:847). */
    @Test
    public void allProjectsOfAFilterSearchGoByExcel() throws Exception {
        // Every filter but the property type is blank; only the type's text, "Commercial", is
        // checked in the request.
        ProjectSearchParam param = new ProjectSearchParam();
        param.setPropertyType("2");
        param.setPropertyType_text("Commercial");
        param.setPropertyUse("");
        param.setCityId("");
        param.setLocalityId("");
        param.setExpectedPriceFrom("");
        param.setExpectedPriceTo("");
        param.setBuiltAreaFrom("");
        param.setBuiltAreaTo("");
        param.setAreaType(1);
        param.setPossessionYear("");
        DataCache.setProjectSearchParam(param);
        // Only project 214 is cached, yet the expected rows are 204, 214 and 215, so the exported
        // rows come from the server's filter search, not this cache.
        DataCache.setProjectsToExport(new ArrayList<Project>(Arrays.asList(new Gson().fromJson(backend.project("214"), Project.class))));
        Intent intent = new Intent(RuntimeEnvironment.application, ActivityExport.class);
        intent.putExtra("IS_EXPORT_ALL", true);
        intent.putExtra("IS_PROJECT_EXPORT", true);
        intent.putExtra("SEARCH_TYPE_KEYWORD", false);
        ActivityExport export = Robolectric.buildActivity(ActivityExport.class, intent).setup().get();
        details(export, R.id.chk_export_as_excel);
        export(export, "client@example.com", null, false);

        JsonObject mail = lastMail();
        assertEquals("Commercial", mail.getAsJsonObject("request").get("propertyType").getAsString());
        assertEquals(Arrays.asList("204", "214", "215"), sorted(strings(mail.get("rows"), "id")));
    }

    @Test
    public void shortlistedProjectsAreSharedOnTheWebsite() throws Exception {
        final ActivityExport export = exportShortlistedProjects("201", "205");
        // Website sharing skips the details page; after Continue the export screen sends the share
        // and finishes itself.
        click(export, R.id.chk_share_on_website);
        click(export, R.id.button_continue);
        waitFor(() -> export.isFinishing());

        JsonObject share = backend.websiteShares.get(backend.websiteShares.size() - 1);
        assertEquals(Arrays.asList("201", "205"), strings(share.get("building_ids"), null));
        assertEquals(EMAIL, share.get("user_email").getAsString());
        // Reads the latest toast, shown after the share request is sent.
        assertEquals("Share request sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortlistedPropertiesGoToAClientByWhatsApp() throws Exception {
        installWhatsApp();
        ActivityExport export = exportShortlistedProperties("101", "103");
        click(export, R.id.chk_export_via_whatsapp);
        click(export, R.id.button_continue);

        Intent share = shared(export);
        assertEquals("com.whatsapp", share.getPackage());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // Each property appears in the shared text as a "# id" line followed by a "# title" line.
        assertTrue(text, text.contains("# 101\n# Sea Breeze") && text.contains("# 103\n# Maker Chambers"));
        assertEquals(0, db().getShortlistedPropertyCount());
    }

    @Test
    public void shortlistedProjectsGoToTheTeamBySms() throws Exception {
        installSmsApp();
        ActivityExport export = exportShortlistedProjects("201", "205");
        click(export, R.id.chk_team_export_via_sms);
        click(export, R.id.button_continue);

        Intent share = shared(export);
        assertEquals("com.android.mms", share.getPackage());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // Besides each project's name, the SMS text carries the first project's sales-rep mobile
        // as the backend serves it.
        assertTrue(text, text.contains("# Skyline Residences") && text.contains("# Marine Heights")
                && text.contains(backend.project("201").get("sales_rep_mobile").getAsString()));
        assertEquals(0, db().getShortlistedProjectCount());
    }

    /**
     * Registered under the contacts authority in teamAddressesArePickedFromContacts. Any query
     * returns the same three name and email rows, whatever its URI or selection, under the
     * caller's projection. A projection without exactly two columns makes addRow throw.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Asha Rao", "asha@example.com"});
            cursor.addRow(new Object[]{"Dev Shah", "dev@example.com"});
            cursor.addRow(new Object[]{"Mina Patel", "mina@example.com"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void teamAddressesArePickedFromContacts() throws Exception {
        // With READ_CONTACTS already granted, the picker is expected to open straight away with no
        // permission request.
        shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ActivityExport export = exportShortlistedProperties("102");
        details(export, R.id.chk_team_export_as_excel);
        ((EditText) export.findViewById(R.id.et_team_email_id)).setText("dev@example.com");
        click(export, R.id.et_team_search_from_contact);

        // Robolectric does not pass results between activities itself, so the picker is built from
        // the same intent and its result is fed back to the export screen by hand.
        ShadowActivity.IntentForResult pick = shadowOf(export).getNextStartedActivityForResult();
        assertEquals(ActivitySelectEmailFromContact.class.getName(), pick.intent.getComponent().getClassName());
        ActivitySelectEmailFromContact picker = Robolectric.buildActivity(ActivitySelectEmailFromContact.class, pick.intent).setup().get();
        final ListView emails = (ListView) picker.findViewById(R.id.email_listview);
        waitFor(() -> emails.getAdapter() != null && emails.getAdapter().getCount() == 3);
        emails.performItemClick(null, 0, 0);
        emails.performItemClick(null, 1, 1);
        click(picker, R.id.done_button);
        shadowOf(export).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> true);
        assertEquals("dev@example.com,asha@example.com", ((EditText) export.findViewById(R.id.et_team_email_id)).getText().toString());

        // Every argument is null or false: the merged team field is kept and no copy is sent, so
        // the mail goes to exactly the two team addresses.
        export(export, null, null, false);
        assertEquals(Arrays.asList("asha@example.com", "dev@example.com"), sorted(strings(lastMail().get("to"), null)));
    }

    static List<String> sorted(List<String> list) {
        // Sorts in place and returns the same list.
        java.util.Collections.sort(list);
        return list;
    }
}
