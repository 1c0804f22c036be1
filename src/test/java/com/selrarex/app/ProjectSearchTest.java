/*
 * Robolectric tests that drive the project-search screens end to end. Each test signs in through
 * SignInActivity, reaches DashboardActivity, and then follows each started intent by building the
 * target activity from it. The checks cover visible text, list order and the records the backend
 * object collects: SMS, mails, registrations, reports and disclaimer agreements. CONTROLLERS maps
 * each activity built by next to its controller, so back can later pause and resume it; the map is
 * cleared before every test. Backend list sizes are read before an action and compared afterwards,
 * so a check holds whatever earlier tests added.
 */
package com.selrarex.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selrarex.app.activities.DashboardActivity;
import com.selrarex.app.activities.PhotoActivity;
import com.selrarex.app.activities.SignInActivity;
import com.selrarex.app.activities.my_listing.MyProjectDetailActivity;
import com.selrarex.app.activities.my_listing.MyProjectList;
import com.selrarex.app.activities.project_search.ActivityProjectList;
import com.selrarex.app.activities.project_search.ActivityShortlistedProject;
import com.selrarex.app.activities.project_search.ProjectDetailActivity;
import com.selrarex.app.activities.project_search.ProjectDetailFragment;
import com.selrarex.app.activities.property_search.ActivitySelectCity;
import com.selrarex.app.activities.property_search.ActivitySelectLocality;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.Project;
import com.selrarex.app.fragments.HomeFragment;
import com.selrarex.app.utils.DataCache;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Project search jobs from the dashboard against the stand-in backend: project assist, keyword
 * search, the list with paging and sorting, the detail screen, contacting the developer,
 * registering to market, reporting, the shortlist and my projects.
 */
@Config(qualifiers = "w400dp-h1600dp")
public class ProjectSearchTest extends AppTestCase {

    /**
     * The realtor account used by most tests; the enquiry mail's user_email field is later
     * compared with it.
     */
    private static final String REALTOR = "ravi.mehta@example.com";
    /**
     * Keys are only the activities built through next, so back works only on those; any other
     * activity looks up null here.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    /** Robolectric's own spinner shadow reports every setSelection, so ProjectAssist's mirrored unit spinners would call each other forever. */
    @Before
    public void resetStatics() throws Exception {
        // Activities from the previous test would otherwise stay as keys; the same reset is also
        // called mid-test, after signing one user out and before signing another in.
        CONTROLLERS.clear();
    }

    // ---- Helpers

    private DashboardActivity dashboard(String email, String password) throws Exception {
        // setup() runs create, start and resume, so the fields exist before they are filled.
        final SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.user_email_edittext)).setText(email);
        ((EditText) signIn.findViewById(R.id.user_password_edittext)).setText(password);
        // The dashboard is never built directly: it is reached as the intent the sign-in screen
        // starts, which next waits for.
        signIn.findViewById(R.id.sign_in_button).performClick();
        return next(signIn, DashboardActivity.class);
    }

    private DashboardActivity realtor() throws Exception {
        return dashboard(REALTOR, "Realtor@123");
    }

    /**
     * Waits until the source activity has a pending started intent, asserts the intent targets the
     * expected class, and builds that class from the same intent so its extras arrive. The
     * controller is stored for back. A different target class fails with the two class names.
     */
    private static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so a later read on the same activity sees
        // only intents started after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        // A condition that is already true makes waitFor serve only as a pause for pending work,
        // before the new screen is returned.
        waitFor(() -> true);
        return controller.get();
    }

    /** Brings this activity back to the front, as when the screen started from it finishes. */
    private static void back(Activity activity) throws Exception {
        // Pausing and resuming replays onPause and onResume, so the screen can pick up what the
        // finished screen left behind, such as a picked city. The activity must come from next, or
        // the lookup returns null.
        CONTROLLERS.get(activity).pause().resume();
        waitFor(() -> true);
    }

    /**
     * Every tap is followed by the same settle step, so assertions see the results of the click.
     */
    private static void click(View view) throws Exception {
        view.performClick();
        waitFor(() -> true);
    }

    private static void click(Activity activity, int id) throws Exception {
        click(activity.findViewById(id));
    }

    /**
     * The whole window is flattened by screenText; tests match substrings such as "label :
     * \nvalue", so separate views show up joined by newlines.
     */
    private static String text(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    /**
     * Keeps polling until the text appears, which covers content that arrives after a backend
     * reply.
     */
    private static void waitForText(final Activity activity, final String shown) throws Exception {
        waitFor(() -> text(activity).contains(shown));
    }

    /** Taps the rows with these texts in the list dialog on top, then its Done button. */
    private static void pick(String... rows) throws Exception {
        // The latest dialog may still be an older one, such as the disclaimer, so the wait also
        // requires the list view before picking.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.dialog_listview);
        for (String row : rows) {
            boolean found = false;
            // Rows are built fresh from the adapter rather than taken from the shown children, so
            // a row that is off screen can still be found. Matching uses contains and stops at the
            // first hit, so only the first row holding the text is tapped.
            for (int i = 0; i < list.getAdapter().getCount() && !found; i++) {
                View item = list.getAdapter().getView(i, null, list);
                if (screenText(item).contains(row)) {
                    click(item);
                    found = true;
                }
            }
            // Fails with the missing row's text.
            assertTrue("no row " + row, found);
        }
        // The picks take effect only after Done closes the dialog.
        click(dialog.findViewById(R.id.dialog_done_button));
    }

    /** Taps Search on ProjectAssist, agreeing to the disclaimer when it is shown. */
    private static ActivityProjectList search(DashboardActivity dashboard) throws Exception {
        // The disclaimer shows only until the agreement is recorded (see the first test), so the
        // dialog is handled only when present.
        click(dashboard, R.id.search_button);
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        // Checking for the read button tells the disclaimer apart from any other dialog that
        // happens to be the latest.
        if (disclaimer != null && disclaimer.isShowing() && disclaimer.findViewById(R.id.dialog_read_button) != null) {
            click(disclaimer.findViewById(R.id.dialog_read_button));
        }
        final ActivityProjectList list = next(dashboard, ActivityProjectList.class);
        // The "N results found" line is the sign that the list has loaded.
        waitFor(() -> text(list).contains("results found"));
        return list;
    }

    /** Home → Search Projects → Residential with no filter: the 12 residential projects, 10 a page. */
    private ActivityProjectList residentialList() throws Exception {
        DashboardActivity dashboard = realtor();
        click(dashboard, R.id.fragHome_linearSearchProjects);
        return search(dashboard);
    }

    /**
     * Goes through the direct search box, so no disclaimer step is involved.
     */
    private ActivityProjectList keywordList(String keyword) throws Exception {
        DashboardActivity dashboard = realtor();
        click(dashboard, R.id.fragHome_linearSearchProjects);
        ((EditText) dashboard.findViewById(R.id.direct_search_edittext)).setText(keyword);
        click(dashboard, R.id.direct_search_imageview);
        final ActivityProjectList list = next(dashboard, ActivityProjectList.class);
        waitFor(() -> text(list).contains("results found"));
        return list;
    }

    /**
     * The search list, the shortlist and the dashboard's My Projects list all use this id.
     */
    private static ListView listView(Activity activity) {
        return (ListView) activity.findViewById(R.id.property_listview);
    }

    /** The shown row of the project with this name, scrolling the list to it. */
    private static View row(Activity activity, String name) throws Exception {
        // Finds the adapter position by project name, scrolls there with setSelection, and then
        // maps the position to a child index through the first visible position. For example,
        // position 11 with the first visible position at 9 is child 2. Only a shown child is
        // returned, so taps reach a live view. A name that is absent fails with an AssertionError.
        ListView list = listView(activity);
        for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
            if (((Project) list.getAdapter().getItem(pos)).getProjectName().equals(name)) {
                list.setSelection(pos);
                waitFor(() -> true);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (list.getFirstVisiblePosition() + i == pos) {
                        return list.getChildAt(i);
                    }
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Walks the adapter rather than the shown children, so rows not yet drawn count too. Each name
     * is followed by '|', which is why every expected string ends with a bar: two rows give
     * "A|B|".
     */
    private static String rowNames(Activity activity) {
        StringBuilder names = new StringBuilder();
        ListView list = listView(activity);
        for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
            names.append(((Project) list.getAdapter().getItem(pos)).getProjectName()).append('|');
        }
        return names.toString();
    }

    /**
     * "Updated :" appears once the detail screen has its content, so it is used as the loaded
     * signal.
     */
    private static ProjectDetailActivity detailOf(ActivityProjectList list, String name) throws Exception {
        click(row(list, name).findViewById(R.id.my_layer_more_details));
        final ProjectDetailActivity detail = next(list, ProjectDetailActivity.class);
        waitForText(detail, "Updated :");
        return detail;
    }

    /**
     * Counts the recorded SMS sent to one number; tests compare counts taken before and after an
     * action.
     */
    private static int sms(String to) {
        int n = 0;
        for (JsonObject sent : backend.sentSms) {
            if (sent.get("to").getAsString().equals(to)) n++;
        }
        return n;
    }

    /**
     * Assumes at least one record, because an empty list makes get(-1) throw.
     */
    private static JsonObject last(java.util.List<JsonObject> records) {
        return records.get(records.size() - 1);
    }

    /**
     * Returns null when nothing was started, and consumes what it returns.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    // ---- One test a job

    @Test
    public void projectAssistFiltersGiveTheMatchingProjectsAfterTheDisclaimer() throws Exception {
        // Taken before signing in, so the later checks count only this test's agreement.
        int agreed = backend.disclaimerAgreements.size();
        DashboardActivity dashboard = realtor();
        click(dashboard, R.id.fragHome_linearSearchProjects);
        click(dashboard, R.id.residential_button);
        click(dashboard, R.id.property_use_textview);
        pick("3 BHK");
        click(dashboard, R.id.possession_edittext);
        // Both pickers open the same list dialog, which pick drives.
        pick("2028");
        ((EditText) dashboard.findViewById(R.id.price_up_edittext)).setText("8");
        click(dashboard, R.id.search_button);
        // Tapped directly rather than through search: the disclaimer must show on this first
        // search, or this line fails.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_read_button));
        ActivityProjectList list = next(dashboard, ActivityProjectList.class);
        waitForText(list, "3 results found");
        // The expected order is the order in which the list shows the results.
        assertEquals("Skyline Residences|Juhu Sands|Vashi Lakeview|", rowNames(list));
        assertEquals(agreed + 1, backend.disclaimerAgreements.size());
        // This stored "yes" is what lets the commercial search below skip the dialog.
        assertEquals("yes", ((App) list.getApplication()).getPreferences().getProjectDisclaimerAgreement());

        // Agreed once: the next search goes straight to the list.
        click(dashboard, R.id.commercial_button);
        // No dialog is expected now, so next follows the search tap directly.
        click(dashboard, R.id.search_button);
        ActivityProjectList commercial = next(dashboard, ActivityProjectList.class);
        waitForText(commercial, "3 results found");
        assertEquals("Nariman Business Bay|Skyline Trade Centre|Linking Road Arcade|", rowNames(commercial));
        // The count is unchanged, which shows that no second agreement was sent.
        assertEquals(agreed + 1, backend.disclaimerAgreements.size());
    }

    @Test
    public void cityAndLocalitiesPickedOnTheirScreensNarrowTheSearch() throws Exception {
        DashboardActivity dashboard = realtor();
        click(dashboard, R.id.fragHome_linearSearchProjects);
        click(dashboard, R.id.select_city_textview);
        ActivitySelectCity cities = next(dashboard, ActivitySelectCity.class);
        // A city row finishes the picker by itself; the locality picker below needs Done.
        tapRow((ListView) cities.findViewById(R.id.city_listview), "Navi Mumbai");
        assertTrue(cities.isFinishing());
        // The dashboard shows the picked city only after it is resumed.
        back(dashboard);
        assertEquals("Navi Mumbai", ((TextView) dashboard.findViewById(R.id.select_city_textview)).getText().toString());

        click(dashboard, R.id.locality_textview);
        ActivitySelectLocality localities = next(dashboard, ActivitySelectLocality.class);
        tapRow((ListView) localities.findViewById(R.id.locality_list_view), "Vashi");
        // Done in the toolbar menu ends the locality pick.
        shadowOf(localities).clickMenuItem(R.id.action_done);
        assertTrue(localities.isFinishing());
        back(dashboard);
        assertEquals("Vashi", ((TextView) dashboard.findViewById(R.id.locality_textview)).getText().toString());

        ActivityProjectList list = search(dashboard);
        // The city and locality alone narrow the residential results to one project.
        waitForText(list, "1 results found");
        assertEquals("Vashi Lakeview|", rowNames(list));
    }

    /** Taps the row of this list that shows the text, once the list has its rows. */
    private static void tapRow(final ListView list, String shown) throws Exception {
        // The adapter is set once the rows have loaded, so the search waits for it.
        waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The trailing newline makes the row's first text equal the name, rather than just
            // begin with it, so a longer name with the same start is skipped.
            if (screenText(row).startsWith(shown + "\n")) {
                View tappable = row.findViewById(R.id.main_container);
                // Rows with a main_container get the tap on that container; other rows are tapped
                // whole.
                click(tappable != null ? tappable : row);
                return;
            }
        }
        throw new AssertionError("no row " + shown);
    }

    @Test
    public void keywordSearchListsTheProjectsThatMatch() throws Exception {
        // A lowercase keyword still matches the capitalised names.
        ActivityProjectList list = keywordList("skyline");
        waitForText(list, "4 results found");
        assertEquals("Skyline Residences|Skyline Bayview|Skyline Greens|Skyline Trade Centre|", rowNames(list));
        // DataCache holds the projects the list loaded; its size tracks how much has been fetched.
        assertEquals(4, DataCache.getProjects().size());
    }

    @Test
    public void listLoadsTheSecondPageOnScrollAndSortsByPriceAndDate() throws Exception {
        DashboardActivity dashboard = realtor();
        click(dashboard, R.id.fragHome_linearSearchProjects);
        // A project of the first page shortlisted in an earlier search.
        ActivityProjectList earlier = search(dashboard);
        // Index 5 is the sixth name, well inside the first page of 10.
        String shortlisted = rowNames(earlier).split("\\|")[5];
        click(row(earlier, shortlisted).findViewById(R.id.shortlist_imageview));
        // A second search rebuilds the list, so the star shown below must come from the stored
        // shortlist.
        ActivityProjectList list = search(dashboard);
        waitForText(list, "12 results found");
        ListView view = listView(list);
        // Only the first page of 10 is in the adapter until the list is scrolled.
        assertEquals(10, view.getAdapter().getCount());
        // Selecting position 9, the last row of page one, makes the list fetch the remaining 2.
        view.setSelection(9);
        waitFor(() -> listView(list).getAdapter().getCount() == 12);
        // It keeps its star once the second page has loaded.
        assertEquals(R.drawable.ic_star_filled, starOf(row(list, shortlisted)));
        assertTrue(rowNames(list).endsWith("Vashi Lakeview|Kharghar Hills|"));
        // The project page counter in the preferences reads 1 once the second page is in.
        assertEquals(1, ((App) list.getApplication()).getPreferences().getProjectPageNumber());

        // The row numbers follow the sort helper's own key, so 1 sorts by price going up.
        sort(list, 1);
        assertTrue(rowNames(list).startsWith("Kharghar Hills|Skyline Greens|Nerul Palms|"));
        sort(list, 2);
        assertTrue(rowNames(list).startsWith("Cuffe Towers|Marine Heights|Skyline Bayview|"));
        sort(list, 4);
        assertTrue(rowNames(list).startsWith("Kharghar Hills|Vashi Lakeview|Nerul Palms|"));
        sort(list, 3);
        assertTrue(rowNames(list).startsWith("Skyline Residences|Marine Heights|Skyline Bayview|"));
    }

    /** Taps the sort bar and the popup's row (1 price up, 2 price down, 3 latest, 4 oldest). */
    private static void sort(ActivityProjectList list, int row) throws Exception {
        // Opens the sort popup and reads its private listPopupWindow field by reflection, so
        // renaming that field breaks this helper. The option view is built fresh from the popup's
        // adapter, and its filter_text child takes the tap.
        click(list, R.id.sort_linear_layout);
        Field popup = ActivityProjectList.class.getDeclaredField("listPopupWindow");
        popup.setAccessible(true);
        ListView options = ((android.support.v7.widget.ListPopupWindow) popup.get(list)).getListView();
        click(options.getAdapter().getView(row, null, options).findViewById(R.id.filter_text));
    }

    @Test
    public void detailShowsTheProjectWithRERATabsPhotosAndWalksTheList() throws Exception {
        // Skyline Residences is the first row, which is why previous is hidden when the walk
        // returns to it.
        ActivityProjectList list = residentialList();
        ProjectDetailActivity detail = detailOf(list, "Skyline Residences");
        String shown = text(detail);
        // Label and value are separate views, so they show up joined by a newline.
        assertTrue(shown, shown.contains("Skyline Residences\nPali Hill, Bandra West\n"));
        assertTrue(shown, shown.contains("Registered to Market : \nRegistered\n"));
        assertTrue(shown, shown.contains("ID 1 : \nP51800021001 | 31 Dec 2027\nTower A\n"));
        assertTrue(shown, shown.contains("42% Availability"));
        assertTrue(shown, shown.contains("Developer : \nSkyline Builders\n"));
        ViewPager photos = (ViewPager) detail.findViewById(R.id.viewpager);
        assertEquals(2, photos.getAdapter().getCount());
        // Finds the "Construction Updates" title inside the tab pager, then climbs parents until
        // an ancestor holds itemProjectDetail_linearLayout. That ancestor is the whole item, whose
        // toggle and image are looked up next.
        View updates = (View) shown(detail.findViewById(R.id.actProject_viewPager), "Construction Updates").getParent();
        while (updates.findViewById(R.id.itemProjectDetail_linearLayout) == null) updates = (View) updates.getParent();
        // The image is tapped after the toggle, which opens the item.
        click(updates.findViewById(R.id.itemProjectDetail_relativeLayoutToggle));
        click(updates.findViewById(R.id.construction_image));
        Intent gallery = nextStarted(detail);
        assertEquals(PhotoActivity.class.getName(), gallery.getComponent().getClassName());
        // Both construction photos go to PhotoActivity in one string array.
        assertEquals(2, gallery.getStringArrayExtra("extra_images").length);

        TabLayout tabs = (TabLayout) detail.findViewById(R.id.actProject_tabLayout);
        // Two tabs carry RERA ids here; tab 2 holds the second id.
        assertEquals(3, tabs.getTabCount());
        assertEquals("P51800021002", tabs.getTabAt(2).getText().toString());
        // Selecting a RERA tab starts a view intent for that id's registry page.
        tabs.getTabAt(2).select();
        assertEquals("https://rera.example/project/P51800021002", nextStarted(detail).getDataString());
        // Back on tab 0, so the project switch below is made from the first tab.
        tabs.getTabAt(0).select();

        // Next moves to the following project in list order; the text and the RERA tabs are
        // replaced for it.
        click(detail, R.id.next_button);
        waitForText(detail, "Marine Heights");
        waitForText(detail, "ID 1 : \nP51900031001");
        // After the switch, tab 1 holds the new project's first id.
        tabs.getTabAt(1).select();
        assertEquals("https://rera.example/project/P51900031001", nextStarted(detail).getDataString());
        // Only the one tab selection started an intent.
        assertNull(nextStarted(detail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.previous_button).getVisibility());

        // Stepping back to the first project hides previous again and keeps next visible.
        click(detail, R.id.previous_button);
        waitForText(detail, "Pali Hill, Bandra West");
        assertEquals(View.GONE, detail.findViewById(R.id.previous_button).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.next_button).getVisibility());
    }

    @Test
    public void callingTheDeveloperTextsBothSidesMailsTheEnquiryAndDials() throws Exception {
        ActivityProjectList list = residentialList();
        int mails = backend.mails.size(), sent = backend.sentSms.size();
        click(row(list, "Marine Heights").findViewById(R.id.call_imageview));
        // The phone numbers show in a dialog fragment added under the tag "PopUp".
        DialogFragment phones = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("PopUp");
        assertEquals("9820800001", ((TextView) phones.getDialog().findViewById(R.id.fragPhone_txt)).getText().toString());
        click(phones.getDialog().findViewById(R.id.fragPhone_txt));
        // Tapping the number starts a dial intent for it.
        assertEquals("tel:9820800001", nextStarted(list).getDataString());
        // The two SMS and the mail arrive after the dial, so both counts are awaited together.
        waitFor(() -> backend.sentSms.size() == sent + 2 && backend.mails.size() == mails + 1);
        JsonObject mail = last(backend.mails);
        assertEquals("205", mail.get("building_id").getAsString());
        assertEquals(REALTOR, mail.get("user_email").getAsString());
        String toDeveloper = null, toRealtor = null;
        for (JsonObject sms : backend.sentSms.subList(sent, sent + 2)) {
            // The SMS numbers are the shown ten-digit numbers with 91 in front; the loop sorts the
            // two messages by recipient.
            if (sms.get("to").getAsString().equals("919820800001")) toDeveloper = sms.get("msg").getAsString();
            if (sms.get("to").getAsString().equals("919820012345")) toRealtor = sms.get("msg").getAsString();
        }
        // Each side's message names the other party and the project.
        assertTrue(toDeveloper, toDeveloper.contains("Ravi Mehta") && toDeveloper.contains("Marine Heights"));
        assertTrue(toRealtor, toRealtor.contains("Sameer Kulkarni") && toRealtor.contains("Marine Heights"));
        // The mail carries both texts word for word, so the SMS and the mail must come from the
        // same strings.
        assertEquals(toDeveloper, mail.get("developer_message").getAsString());
        assertEquals(toRealtor, mail.get("user_message").getAsString());
    }

    @Test
    public void askingTheDeveloperForAMissingDetailTextsAndMailsAndMarksItAsked() throws Exception {
        ActivityProjectList list = keywordList("Nariman Business");
        ProjectDetailActivity detail = detailOf(list, "Nariman Business Bay");
        int mails = backend.mails.size();
        // The Ask control is the view right after the empty "Configuration : " label.
        TextView ask = askOf(detail.findViewById(R.id.actProject_viewPager), "Configuration : ");
        // Counted before the tap, so only the Ask's own messages are measured.
        int toDeveloper = sms("919820800001"), toRealtor = sms("919820012345");
        click(ask);
        // The label turns to "Asked" once the request is through; the mail is awaited in the same
        // poll.
        waitFor(() -> "Asked".contentEquals(ask.getText()) && backend.mails.size() == mails + 1);
        assertEquals(toDeveloper + 1, sms("919820800001"));
        assertEquals(toRealtor + 1, sms("919820012345"));
        // The mail names the building behind the detail screen.
        assertEquals("214", last(backend.mails).get("building_id").getAsString());
    }

    /** The text view in this view tree that shows this text. */
    private static TextView shown(View root, String text) {
        // Depth-first search for the first TextView whose text equals the given text exactly;
        // returns null when none does. contentEquals compares the CharSequence without converting
        // it.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The "Ask" text view that follows the row title in this view tree. */
    private static TextView askOf(View root, String title) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Returns the next sibling of the title. When the title is the last child, the
                // search moves on into descendants instead.
                if (child instanceof TextView && title.contentEquals(((TextView) child).getText()) && i + 1 < group.getChildCount()) {
                    return (TextView) group.getChildAt(i + 1);
                }
                TextView found = askOf(child, title);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void savingTheContactAndSharingTheDetailsHandTheSalesRepOn() throws Exception {
        ActivityProjectList list = residentialList();
        Application app = RuntimeEnvironment.getApplication();
        // The contacts permission is granted on the application's shadow before the save tap.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        View juhu = row(list, "Juhu Sands");
        click(juhu.findViewById(R.id.save_imageview));
        Intent contact = nextStarted(list);
        // The insert intent is filled from the project's sales representative.
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        assertEquals("Ananya Bose", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("9820900001", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("sales@coastalhomes.example", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installing a package with this name lets the share option address its intent to it.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        click(juhu.findViewById(R.id.ellipsis_imageview));
        // Reads the adapter's private popupWindow field; menu item 0 shares the project through
        // the installed package.
        Field popup = com.selrarex.app.adapters.ProjectListAdapter.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        android.widget.ListPopupWindow share = (android.widget.ListPopupWindow) popup.get(listView(list).getAdapter());
        share.performItemClick(0);
        Intent sent = nextStarted(list);
        assertEquals("com.whatsapp", sent.getPackage());
        String details = sent.getStringExtra(Intent.EXTRA_TEXT);
        // Each line of the shared text starts with "# ": it opens with the project and the
        // builder, and ends with the user's signature lines and RERA agent id.
        assertTrue(details, details.startsWith("# Juhu Sands\n# By Coastal Homes\n"));
        assertTrue(details, details.contains("# Id : P51800041001\n"));
        assertTrue(details, details.endsWith("# Mehta Realty\n# Ravi Mehta \n# 9820012345\n# ravi.mehta@example.com\n# A51800012345"));

        // Makes an SMS handler available, so menu item 2 can start its intent.
        ExportJobsTest.installSmsApp();
        click(juhu.findViewById(R.id.ellipsis_imageview));
        ((android.widget.ListPopupWindow) popup.get(listView(list).getAdapter())).performItemClick(2);
        Intent sms = nextStarted(list);
        assertEquals("smsto:", sms.getDataString());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // The SMS goes to the sales representative's number.
        assertEquals("9820900001", sms.getStringExtra("address"));
    }

    @Test
    public void registeringToMarketSendsTheRequestAndShowsRequestSent() throws Exception {
        ActivityProjectList list = residentialList();
        int requests = backend.projectRegistrations.size();
        // An unregistered project shows "Register Now" in this view.
        TextView register = (TextView) row(list, "Skyline Bayview").findViewById(R.id.registered_textview);
        assertEquals("Register Now", register.getText().toString());
        click(register);
        waitFor(() -> backend.projectRegistrations.size() == requests + 1);
        JsonObject request = last(backend.projectRegistrations);
        assertEquals("202", request.get("building_id").getAsString());
        // reraId is the user's own agent id, the same one that ends the shared text in the
        // previous test.
        assertEquals("A51800012345", request.get("reraId").getAsString());
        assertEquals("request_sent", request.get("status").getAsString());
        // The row is looked up again on each poll, so a redrawn row is read rather than an old
        // view.
        waitFor(() -> "Request sent to developer".contentEquals(((TextView) row(list, "Skyline Bayview").findViewById(R.id.registered_textview)).getText()));

        ProjectDetailActivity detail = detailOf(list, "Juhu Sands");
        // The detail screen's Register Now sits in its tab pager, and the same request is sent
        // from there.
        TextView detailRegister = shown(detail.findViewById(R.id.actProject_viewPager), "Register Now");
        click(detailRegister);
        waitFor(() -> "Request sent to developer".contentEquals(detailRegister.getText()));
        assertEquals("206", last(backend.projectRegistrations).get("building_id").getAsString());
    }

    @Test
    public void reportingAProjectFlagsItWithTheComment() throws Exception {
        ActivityProjectList list = residentialList();
        int reports = backend.reports.size();
        click(row(list, "Khar Vista").findViewById(R.id.report));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment)).setText("Sold out already");
        click(dialog.findViewById(R.id.report_button));
        waitFor(() -> backend.reports.size() == reports + 1);
        JsonObject report = last(backend.reports);
        assertEquals("207", report.get("id").getAsString());
        // The same report record holds projects and non-projects, and isProject marks which one
        // this is.
        assertTrue(report.get("isProject").getAsBoolean());
        // The comment is followed by a blank line and the project's "# " text; toString escapes
        // the newlines, hence the \\n.
        assertTrue(report.toString(), report.toString().contains("Sold out already\\n\\n# Khar Vista"));
        waitForText(list, "has been reported");
    }

    @Test
    public void shortlistedProjectsShowOnTheShortlistScreenAndOpenStarred() throws Exception {
        // A database kept from version 2 gains the project columns added since.
        android.database.sqlite.SQLiteDatabase old = DBHelper.init(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (String column : new String[]{"rera", "sales_rep_mobile", "cp_head_mobile", "landline", "sales_rep_email"}) {
            old.execSQL("ALTER TABLE shortlisted_project_table DROP COLUMN " + column);
        }
        old.setVersion(2);
        // Closed so the version stamp is on disk before the app opens the database.
        old.close();
        ActivityProjectList list = residentialList();
        click(row(list, "Andheri One").findViewById(R.id.shortlist_imageview));
        click(row(list, "Cuffe Towers").findViewById(R.id.shortlist_imageview));
        // The counter shows how many projects are shortlisted.
        waitFor(() -> "2".contentEquals(((TextView) list.findViewById(R.id.export_counter)).getText()));

        // The counter's parent takes the tap that opens the shortlist.
        click((View) list.findViewById(R.id.export_counter).getParent());
        final ActivityShortlistedProject shortlist = next(list, ActivityShortlistedProject.class);
        waitForText(shortlist, "2 results found");
        assertTrue(text(shortlist).contains("Andheri One"));
        assertTrue(text(shortlist).contains("Cuffe Towers"));

        ListView rows = listView(shortlist);
        // Position 1 is the second row, Cuffe Towers.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        ProjectDetailActivity detail = next(shortlist, ProjectDetailActivity.class);
        waitForText(detail, "Cuffe Towers");
        Toolbar toolbar = (Toolbar) detail.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_export).isVisible());
        // Opened from the shortlist, the detail hides next, and the export item is off as checked
        // above.
        assertEquals(View.GONE, detail.findViewById(R.id.next_button).getVisibility());
        assertEquals(R.drawable.ic_star_filled, shadowOf(((android.widget.ImageView) detail.findViewById(R.id.shortlist_imageview)).getDrawable()).getCreatedFromResId());
        // Its shared text names the stored RERA id once, labelled as stored.
        Field sharing = ProjectDetailActivity.class.getDeclaredField("sharingText");
        sharing.setAccessible(true);
        String shared = (String) sharing.get(detail);
        // The id line is followed directly by the dashed separator.
        assertTrue(shared, shared.contains("\n# Id : P51900041002\n----------"));

        // Removed on the shortlist screen: the star in the list goes out.
        View remove = listView(shortlist).getChildAt(0).findViewById(R.id.delete_imageview);
        click(remove);
        waitForText(shortlist, "1 results found");
        // Deleting on the shortlist screen also removes the database entry.
        assertEquals(1, DBHelper.init(list).getShortlistedProjectCount());
        // The earlier list is still alive, and its redrawn row reads the database again, so the
        // star is outlined.
        assertEquals(R.drawable.ic_project_star, shadowOf(((android.widget.ImageView) row(list, "Andheri One").findViewById(R.id.shortlist_imageview)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void myProjectsListsTheDevelopersProjectsAndTheirDetail() throws Exception {
        DashboardActivity dashboard = dashboard("kavita.shah@example.com", "Developer@123");
        // The My Projects entry turns visible only after the developer's sign-in completes.
        waitFor(() -> dashboard.findViewById(R.id.fragHome_linearMyProjects).getVisibility() == View.VISIBLE);
        click(dashboard, R.id.fragHome_linearMyProjects);
        waitFor(() -> listView(dashboard) != null && listView(dashboard).getAdapter() != null);
        assertEquals(4, listView(dashboard).getAdapter().getCount());
        assertTrue(text(dashboard).contains("Skyline Residences"));

        // The row is built fresh from the adapter and clicked without the usual helper, followed
        // by a manual settle step.
        listView(dashboard).getAdapter().getView(1, null, listView(dashboard)).findViewById(R.id.my_layer_more_details).performClick();
        waitFor(() -> true);
        MyProjectDetailActivity detail = next(dashboard, MyProjectDetailActivity.class);
        waitForText(detail, "Updated :");
        assertTrue(text(detail).contains("Skyline Bayview"));
        // The detail shows the picked project's own RERA id.
        assertTrue(text(detail).contains("ID 1 : \nP51800021003"));

        // The system brings the screen back in a new process, where nothing static is left.
        Bundle state = new Bundle();
        // The state saved here is all that survives; the statics below are emptied as in a new
        // process.
        CONTROLLERS.get(detail).saveInstanceState(state);
        ProjectDetailFragment.reraForms = null;
        ProjectDetailFragment.lcoalProjectDetailDTO = null;
        // Rebuilt from the same intent and the saved bundle, the screen must still reach "Updated
        // :" without those statics.
        MyProjectDetailActivity restored = Robolectric.buildActivity(MyProjectDetailActivity.class, detail.getIntent()).setup(state).get();
        assertTrue(text(restored).contains("Updated :"));
    }

    // ---- Rules the jobs rest on

    @Test
    public void filtersThatSelectNothingAndShortKeywordsFindNothing() throws Exception {
        DashboardActivity dashboard = realtor();
        click(dashboard, R.id.fragHome_linearSearchProjects);
        ((EditText) dashboard.findViewById(R.id.direct_search_edittext)).setText("sk");
        click(dashboard, R.id.direct_search_imageview);
        waitForText(dashboard, "3");
        assertNull(nextStarted(dashboard));

        click(dashboard, R.id.commercial_button);
        click(dashboard, R.id.property_use_textview);
        // Warehouse, among commercial projects, matches none.
        pick("Warehouse");
        ActivityProjectList list = search(dashboard);
        waitForText(list, "0 results found");
        waitForText(list, list.getString(R.string.zero_result_founds));
        // With no results the list never gets an adapter.
        assertNull(listView(list).getAdapter());
    }

    @Test
    public void nextPastTheLoadedPageFetchesTheFollowingProjectPageToTheEnd() throws Exception {
        ActivityProjectList list = residentialList();
        // A property search elsewhere keeps its own page counter.
        ((App) list.getApplication()).getPreferences().setPropertyPageNumber(3);
        ProjectDetailActivity detail = detailOf(list, "Skyline Residences");
        // Nine taps from the first of 12 reach the tenth project, the last one of the loaded page.
        for (int i = 1; i <= 9; i++) {
            click(detail, R.id.next_button);
        }
        waitForText(detail, "Sector 19, Nerul");
        // Next stays visible at the end of a page while more projects remain.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.next_button).getVisibility());
        // This tap goes past the loaded page, so the second page is fetched and the cache reaches
        // 12.
        click(detail, R.id.next_button);
        waitForText(detail, "Sector 9, Vashi");
        assertEquals(12, DataCache.getProjects().size());
        assertEquals(1, ((App) list.getApplication()).getPreferences().getProjectPageNumber());
        click(detail, R.id.next_button);
        waitForText(detail, "Sector 20, Kharghar");
        // On the twelfth and last project, next is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.next_button).getVisibility());
    }

    @Test
    public void goingBackFromTheLastOfTwoProjectsShowsNextAgain() throws Exception {
        // "Vashi" matches 2 projects; Skyline Trade Centre is the second, so next is hidden on it.
        ActivityProjectList list = keywordList("Vashi");
        waitForText(list, "2 results found");
        ProjectDetailActivity detail = detailOf(list, "Skyline Trade Centre");
        assertEquals(View.GONE, detail.findViewById(R.id.next_button).getVisibility());
        click(detail, R.id.previous_button);
        waitForText(detail, "Sector 9, Vashi");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.next_button).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.previous_button).getVisibility());
    }

    @Test
    public void askInTheListTextsTheDeveloperOfTheTappedRow() throws Exception {
        // Project 208's first RERA entry gets a possession date of all zeros, so its row shows Ask
        // instead of a date. The finally block puts the date back for later tests.
        JsonObject rera = backend.project("208").getAsJsonArray("rera_numbers").get(0).getAsJsonObject();
        rera.addProperty("possession_date", "0000-00-00");
        try {
            ActivityProjectList list = keywordList("Evergreen");
            waitForText(list, "3 results found");
            assertTrue(text(list), text(list).contains("Linking Road Arcade"));
            int toDeveloper = sms("919821000001"), toRealtor = sms("919820012345");
            // project_date is the view that shows Ask when the date is missing.
            TextView ask = (TextView) row(list, "Santacruz Gardens").findViewById(R.id.project_date);
            assertEquals("Ask", ask.getText().toString());
            click(ask);
            waitFor(() -> "Asked".contentEquals(ask.getText()));
            assertEquals(toDeveloper + 1, sms("919821000001"));
            assertEquals(toRealtor + 1, sms("919820012345"));
            // The latest SMS names the tapped project, not another project in the list.
            assertTrue(last(backend.sentSms).get("msg").getAsString().contains("Santacruz Gardens"));
        } finally {
            rera.addProperty("possession_date", "2027-12-31");
        }
    }

    @Test
    public void theStarStaysInStepBetweenTheListTheDetailAndTheShortlist() throws Exception {
        DashboardActivity dashboard = realtor();
        click(dashboard, R.id.fragHome_linearSearchProjects);
        ActivityProjectList first = search(dashboard);
        click(row(first, "Khar Vista").findViewById(R.id.shortlist_imageview));
        // One tap adds the project to the database shortlist.
        assertEquals(1, DBHelper.init(first).getShortlistedProjectCount());

        // Shortlisted before the search, un-starred in the list: the redrawn row stays un-starred.
        ActivityProjectList second = search(dashboard);
        // The new search shows the stored shortlist as a filled star.
        assertEquals(R.drawable.ic_star_filled, starOf(row(second, "Khar Vista")));
        click(row(second, "Khar Vista").findViewById(R.id.shortlist_imageview));
        ((android.widget.BaseAdapter) listView(second).getAdapter()).notifyDataSetChanged();
        waitFor(() -> true);
        assertEquals(R.drawable.ic_project_star, starOf(row(second, "Khar Vista")));
        // Un-starring in the list removes the database entry.
        assertEquals(0, DBHelper.init(first).getShortlistedProjectCount());

        // Shortlisted before the search, un-starred in the detail: back in the list it is un-starred.
        click(row(second, "Khar Vista").findViewById(R.id.shortlist_imageview));
        ActivityProjectList third = search(dashboard);
        ProjectDetailActivity detail = detailOf(third, "Khar Vista");
        assertEquals(R.drawable.ic_star_filled, starOf(detail.getWindow().getDecorView()));
        click(detail, R.id.shortlist_imageview);
        assertEquals(0, DBHelper.init(first).getShortlistedProjectCount());
        // Back in the list its rows are redrawn (onResume).
        detail.finish();
        ((android.widget.BaseAdapter) listView(third).getAdapter()).notifyDataSetChanged();
        waitFor(() -> true);
        assertEquals(R.drawable.ic_project_star, starOf(row(third, "Khar Vista")));

        // Opened from the shortlist, the star shows it is shortlisted and a tap removes it.
        click(row(third, "Khar Vista").findViewById(R.id.shortlist_imageview));
        click((View) third.findViewById(R.id.export_counter).getParent());
        ActivityShortlistedProject shortlist = next(third, ActivityShortlistedProject.class);
        waitForText(shortlist, "1 results found");
        // The single row sits at position 0.
        listView(shortlist).performItemClick(listView(shortlist).getChildAt(0), 0, 0);
        ProjectDetailActivity shortlisted = next(shortlist, ProjectDetailActivity.class);
        waitForText(shortlisted, "Updated :");
        assertEquals(R.drawable.ic_star_filled, starOf(shortlisted.getWindow().getDecorView()));
        click(shortlisted, R.id.shortlist_imageview);
        // A tap on the filled star in a detail opened from the shortlist empties the shortlist.
        assertEquals(0, DBHelper.init(first).getShortlistedProjectCount());
    }

    /**
     * Gives the resource id the shortlist star's drawable was created from; the tests compare it
     * with ic_star_filled and ic_project_star. Works on a row or on a whole window's decor view.
     */
    private static int starOf(View view) {
        return shadowOf(((android.widget.ImageView) view.findViewById(R.id.shortlist_imageview)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void myProjectsAreOnlyForAcceptedUsersAndTheirDetailRegistersNothing() throws Exception {
        DashboardActivity realtor = realtor();
        waitFor(() -> true);
        // A view staying hidden cannot be waited for, so real time is allowed to pass before the
        // hidden state is checked.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(View.GONE, realtor.findViewById(R.id.fragHome_linearMyProjects).getVisibility());
        assertFalse(text(realtor).contains(realtor.getString(R.string.drawer_menu_my_projects)));

        ((App) realtor.getApplication()).getPreferences().setUser(null);
        clearAppStatics();
        resetStatics();
        DashboardActivity developer = dashboard("kavita.shah@example.com", "Developer@123");
        waitFor(() -> developer.findViewById(R.id.fragHome_linearMyProjects).getVisibility() == View.VISIBLE);
        click(developer, R.id.fragHome_linearMyProjects);
        waitFor(() -> listView(developer) != null && listView(developer).getAdapter() != null);
        click(listView(developer).getAdapter().getView(1, null, listView(developer)).findViewById(R.id.my_layer_more_details));
        MyProjectDetailActivity detail = next(developer, MyProjectDetailActivity.class);
        waitForText(detail, "Updated :");
        int requests = backend.projectRegistrations.size();
        // For the developer's own project, Register Now only shows a toast.
        click(shown(detail.findViewById(R.id.actProject_viewPager), "Register Now"));
        assertEquals("Not Applicable for your project", ShadowToast.getTextOfLatestToast());
        // The pause lets any late request arrive before the count is compared.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(requests, backend.projectRegistrations.size());
    }

    @Test
    public void aReportNeedsAComment() throws Exception {
        ActivityProjectList list = residentialList();
        int reports = backend.reports.size();
        click(row(list, "Andheri One").findViewById(R.id.report));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment)).setText("   ");
        click(dialog.findViewById(R.id.report_button));
        assertEquals("Please enter something", ((EditText) dialog.findViewById(R.id.comment)).getError().toString());
        assertTrue(dialog.isShowing());
        // The pause lets any late report arrive before the count is compared.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(reports, backend.reports.size());
    }
}
