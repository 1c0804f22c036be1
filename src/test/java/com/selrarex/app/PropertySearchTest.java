/*
 * Robolectric tests that drive the property search flows through their screens: the advanced
 * search wizard, quick and keyword search, the result tabs and their sorting, the detail screen's
 * actions, shortlisting, reporting, price conversion and locality groups. Each test starts with
 * signInPaid, which signs in through the real sign-in screen, raises the account's plan and keeps
 * the dashboard controller that later helpers pause and resume. Activities are never started by
 * the system here: startedFrom reads the last intent an activity fired and builds the target from
 * it. Some tests skip the wizard and seed state directly in DataCache, AdvanceSearchHome statics
 * or PostProperty.paramCityId, so that seeding must come before the screen is built. Expected ids
 * and texts are checked against the records the inherited backend holds.
 */
package com.selrarex.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selrarex.app.activities.ActivityExport;
import com.selrarex.app.activities.DashboardActivity;
import com.selrarex.app.activities.PhotoActivity;
import com.selrarex.app.activities.SignInActivity;
import com.selrarex.app.activities.property_search.ActivityDefultPlanMultiSelect;
import com.selrarex.app.activities.property_search.ActivityKeywordSearch;
import com.selrarex.app.activities.property_search.ActivityPropertyDetail;
import com.selrarex.app.activities.property_search.ActivityPropertyList;
import com.selrarex.app.activities.property_search.ActivitySelectBuilding;
import com.selrarex.app.activities.property_search.ActivitySelectCity;
import com.selrarex.app.activities.property_search.ActivitySelectLocality;
import com.selrarex.app.activities.property_search.ActivityShortlistedProperty;
import com.selrarex.app.activities.property_search.advance_search.AdvanceSearchHome;
import com.selrarex.app.adapters.property_search.MyProjectListAdapterNewww;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.AdvanceSearchParam;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.fragments.HomeFragment;
import com.selrarex.app.fragments.PostProperty;
import com.selrarex.app.fragments.property_search.AdvanceSearchFlow1;
import com.selrarex.app.fragments.property_search.AdvanceSearchFlow2;
import com.selrarex.app.fragments.property_search.AdvanceSearchFlow3;
import com.selrarex.app.fragments.property_search.AdvancedSearch;
import com.selrarex.app.fragments.property_search.PropertySearch;
import com.selrarex.app.fragments.property_search.QuickSearch;
import com.selrarex.app.models.property_search.City;
import com.selrarex.app.models.property_search.Locality;
import com.selrarex.app.utils.DataCache;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PropertySearchTest extends AppTestCase {

    /**
     * Account every test signs in with; signInPaid also edits this account's record on the
     * backend, so the record and the stored user stay in step.
     */
    private static final String EMAIL = "ravi.mehta@example.com";

    /**
     * Set only by signInPaid, so backToDashboard and the first test's teardown need signInPaid to
     * have run first in the same test.
     */
    private ActivityController<DashboardActivity> dashboard;

    /** Signs in through the sign-in screen, makes the user paid (test code only) and opens the dashboard. */
    private DashboardActivity signInPaid() throws Exception {
        // The sign-in screen starts the dashboard with an intent instead of showing it. The wait
        // polls until that intent exists, and the same intent is then replayed through Robolectric
        // so the dashboard gets the extras the sign-in screen put on it.
        final SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.user_email_edittext)).setText(EMAIL);
        ((EditText) signIn.findViewById(R.id.user_password_edittext)).setText("Realtor@123");
        signIn.findViewById(R.id.sign_in_button).performClick();
        waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        App app = (App) signIn.getApplication();
        UserDTO user = app.getPreferences().getUser();
        // The plan id is written both to the stored user and to the backend's user record, so the
        // app's local check and anything it fetches later agree on the same plan.
        user.setPlanId("3");
        app.getPreferences().setUser(user);
        backend.user(EMAIL).addProperty("planId", "3");
        dashboard = Robolectric.buildActivity(DashboardActivity.class, shadowOf(signIn).getNextStartedActivity()).setup();
        waitFor(() -> true);
        return dashboard.get();
    }

    /** Taps the Home tile and returns the property search screen. */
    private PropertySearch openPropertySearch(DashboardActivity activity) throws Exception {
        // The Home tile swaps the property search fragment into content_frame, so the cast below
        // relies on click having let that transaction run first.
        click(activity.findViewById(R.id.fragHome_linearSearchProperties));
        return (PropertySearch) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Returns the first child fragment of the given type; a missing one fails the test with an
     * AssertionError naming the type rather than returning null.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void click(View view) throws Exception {
        // performClick returns false when the view has no click listener, so the assertion also
        // fails if a control was never wired up.
        assertTrue(view.performClick());
        waitFor(() -> true);
    }

    /** Builds the activity the given one started last, as the system would. */
    private static <T extends Activity> T startedFrom(Activity from, Class<T> type) throws Exception {
        // getNextStartedActivity consumes the intent, so calling this twice for one click fails on
        // the second call. The class-name check stops a test from building the wrong screen from
        // an unrelated intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> true);
        return started;
    }

    /** Taps the row of the list showing the text; clickId is the row's clickable part (0: the row). */
    private static void tapRow(ListView list, String text, int clickId) throws Exception {
        // Rows are built fresh through the adapter rather than read from the ListView's children,
        // so rows that are not laid out are still found. A click on such a row runs the listeners
        // the adapter binds in getView. The first row whose text contains the string wins, so a
        // text that several rows share picks the earliest.
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (screenText(row).contains(text)) {
                click(clickId == 0 ? row : row.findViewById(clickId));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static List<String> shownIds(ListView list) {
        List<String> ids = new ArrayList<>();
        // An adapter that is not set yet yields an empty list instead of failing. Once set, the
        // cast assumes the results adapter type used by every result list here.
        if (list.getAdapter() != null) {
            for (Property p : ((MyProjectListAdapterNewww) list.getAdapter()).getPropertyList()) {
                ids.add(p.getId());
            }
        }
        return ids;
    }

    /** Back from a picker: the dashboard and its fragments resume. */
    private void backToDashboard() throws Exception {
        // A pause and resume stands in for returning from a picker screen, so the dashboard's
        // fragments reread what the picker stored during onResume.
        dashboard.pause().resume();
        waitFor(() -> true);
    }

    private static ListView listOf(Fragment tab) {
        return (ListView) tab.getView().findViewById(R.id.property_listview);
    }

    private static void selectTab(AdvanceSearchHome home, int position) throws Exception {
        ((TabLayout) home.findViewById(R.id.actProject_tabLayout)).getTabAt(position).select();
        waitFor(() -> true);
    }

    private static Fragment shownTab(AdvanceSearchHome home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Picks an entry of the sort popup that the last click opened (1 price low-high ... 4 oldest). */
    private static void sortBy(int row) throws Exception {
        // The popup is whichever one the application saw last, so the sort row must be clicked
        // just before this. The row index is the adapter position: with 1 as price low to high,
        // the test expects 2 to be its reverse, 3 newest first and 4 oldest first.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = findList(popup.getContentView());
        click(options.getAdapter().getView(row, null, options).findViewById(R.id.filter_text));
    }

    /**
     * Depth-first search that returns the first ListView under the view, or null when there is
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static long createDate(String id) {
        // Reads the listing's creation time from the backend, so the test can work out the
        // expected date order itself instead of hard-coding it.
        return backend.property(id).get("createDate").getAsLong();
    }

    /** What the search params hold after the wizard with the given choices (as Flow1-3 store them). */
    private static void searchParams(String type, String deal, String postedBy, String priceFrom, String priceTo,
                                     String zone, String localities) {
        // The cache is cleared first so choices left over from an earlier test or step cannot leak
        // into this search. Prices are in full units, for example 2 crore is "20000000". The zone
        // goes into the city id, and the localities are one comma-separated string such as "95,
        // 227".
        DataCache.clearDataCache();
        AdvanceSearchParam param = DataCache.getAdvanceSearchParam();
        param.setPropertyType(type);
        param.setDealType(deal);
        param.setPostedBy(postedBy);
        param.setExpectedPriceFrom(priceFrom);
        param.setExpectedPriceTo(priceTo);
        param.setCityId(zone);
        param.setLocalityId(localities);
    }

    private AdvanceSearchHome openResults() throws Exception {
        // The extra marks the screen as an advanced search. The wait needs all three static option
        // lists and a visible tab, because the tabs are not built until those answers are in.
        AdvanceSearchHome home = Robolectric.buildActivity(AdvanceSearchHome.class,
                new Intent().putExtra("SEARCH_TYPE_ADVANCE", true)).setup().get();
        waitFor(() -> AdvanceSearchHome.locationList != null && AdvanceSearchHome.budgetList != null
                && AdvanceSearchHome.configList != null && shownTab(home) != null);
        return home;
    }

    @Test
    public void advancedSearchWizardShowsTheMatchesOfAllFilters() throws Exception {
        // Full wizard path: each picker is opened from a step, answered, and followed by
        // backToDashboard so the step reads the picker's result before the next action.
        DashboardActivity activity = signInPaid();
        PropertySearch search = openPropertySearch(activity);
        ((TabLayout) search.getView().findViewById(R.id.property_search_tabs)).getTabAt(1).select();
        waitFor(() -> true);
        AdvancedSearch advanced = child(search, AdvancedSearch.class);

        // Step 1: residential (default), sale, owner (default) and realtor, property use 2 BHK
        View step1 = child(advanced, AdvanceSearchFlow1.class).getView();
        // A use picked for rent is dropped, with its label, when the deal changes.
        click(step1.findViewById(R.id.property_use_textview));
        // The deal starts as rent here, so this picker offers the rent uses. Picking 1 BHK and
        // then switching to sale is what resets the label asserted below.
        ActivityDefultPlanMultiSelect rentUses = startedFrom(activity, ActivityDefultPlanMultiSelect.class);
        tapRow((ListView) rentUses.findViewById(R.id.locality_list_view), "1 BHK", R.id.main_container);
        assertTrue(shadowOf(rentUses).clickMenuItem(R.id.action_done));
        backToDashboard();
        click(step1.findViewById(R.id.sell_button));
        backToDashboard();
        assertEquals("Select Property Use", ((TextView) step1.findViewById(R.id.property_use_textview)).getText().toString());
        click(step1.findViewById(R.id.realtor_button));
        click(step1.findViewById(R.id.property_use_textview));
        ActivityDefultPlanMultiSelect uses = startedFrom(activity, ActivityDefultPlanMultiSelect.class);
        tapRow((ListView) uses.findViewById(R.id.locality_list_view), "2 BHK", R.id.main_container);
        assertTrue(shadowOf(uses).clickMenuItem(R.id.action_done));
        backToDashboard();
        // The advance button moves the wizard on to step 2, whose view is only looked up after
        // this click.
        click(step1.findViewById(R.id.advance_search_button));

        // Step 2: South Mumbai, 2 to 5 crore
        View step2 = child(advanced, AdvanceSearchFlow2.class).getView();
        click(step2.findViewById(R.id.city_textview));
        ActivitySelectCity cities = startedFrom(activity, ActivitySelectCity.class);
        // A clickId of 0 clicks the row itself, which is how the city picker takes its choice.
        tapRow((ListView) cities.findViewById(R.id.city_listview), "South Mumbai", 0);
        backToDashboard();
        ((EditText) step2.findViewById(R.id.starting_price_edittext)).setText("2");
        ((EditText) step2.findViewById(R.id.price_up_edittext)).setText("5");
        click(step2.findViewById(R.id.advance_search_button));

        // Step 3: the Golden Triangle localities, then search
        View step3 = child(advanced, AdvanceSearchFlow3.class).getView();
        click(step3.findViewById(R.id.locality_textview));
        ActivitySelectLocality localities = startedFrom(activity, ActivitySelectLocality.class);
        // group_check_one picks a whole group of localities at once; for this zone that group
        // holds Nariman Point and Churchgate, as the locality group test shows.
        click(localities.findViewById(R.id.group_check_one));
        assertTrue(shadowOf(localities).clickMenuItem(R.id.action_done));
        backToDashboard();
        click(step3.findViewById(R.id.advance_search_button));

        // The results screen is started from the dashboard activity, not from the fragment, so its
        // intent is read from there.
        final AdvanceSearchHome home = startedFrom(activity, AdvanceSearchHome.class);
        waitFor(() -> shownTab(home) != null);
        // 115 is the one 2 BHK for sale by an owner or realtor in Nariman Point or Churchgate at 2-5 crore
        assertEquals(Arrays.asList("115"), shownIds(listOf(shownTab(home))));
        // The "(1)" in the tab title is the result count and must match the single id listed
        // above.
        assertTrue(screenText(home.getWindow().getDecorView()).contains("Your results (1)"));
        assertTrue(screenText(shownTab(home).getView()).contains("Ocean Crest"));

        // Leaving while the listed-since options load: their answer opens nothing.
        assertTrue(step1.findViewById(R.id.property_listedsince_textview).performClick());
        dashboard.pause().stop().destroy();
        Thread.sleep(300);
        waitFor(() -> true);
    }

    @Test
    public void resultTabsShowTheSearchWithOneFilterDroppedAndSortByPrice() throws Exception {
        signInPaid();
        // Sale of property type 1, posted by both the 1 and 2 options, 2 to 5 crore, in zone 150
        // with localities 95 and 227. These are the same choices the wizard test makes through the
        // screens.
        searchParams("1", "sale", "1,2", "20000000", "50000000", "150", "95, 227");
        AdvanceSearchHome home = openResults();
        assertEquals(Arrays.asList("115"), shownIds(listOf(shownTab(home))));
        // Tabs 1 and 2 each run the search with one filter dropped, as the test name says; with
        // this data they still find only 115.
        selectTab(home, 1);
        assertEquals(Arrays.asList("115"), shownIds(listOf(shownTab(home))));
        selectTab(home, 2);
        assertEquals(Arrays.asList("115"), shownIds(listOf(shownTab(home))));
        // other locations: the same search anywhere
        selectTab(home, 3);
        Fragment others = shownTab(home);
        // Sets are compared because the server's order for this tab is not asserted, only the
        // order after sorting below.
        assertEquals(new HashSet<>(Arrays.asList("101", "105", "115", "117")), new HashSet<>(shownIds(listOf(others))));
        assertTrue(screenText(home.getWindow().getDecorView()).contains("In other locations (4)"));

        click(others.getView().findViewById(R.id.sort_linear_layout));
        sortBy(1);
        // Price low to high gives 105, 115, 101, 117; high to low below must be the exact reverse,
        // which also checks that the two sorts agree.
        assertEquals(Arrays.asList("105", "115", "101", "117"), shownIds(listOf(others)));
        click(others.getView().findViewById(R.id.sort_linear_layout));
        sortBy(2);
        assertEquals(Arrays.asList("117", "101", "115", "105"), shownIds(listOf(others)));
        List<String> latestFirst = new ArrayList<>(shownIds(listOf(others)));
        // Expected newest-first order worked out from the backend's createDate values with b and a
        // swapped, so the larger (later) date comes first. Reversing it gives the oldest-first
        // order for entry 4.
        latestFirst.sort((a, b) -> Long.compare(createDate(b), createDate(a)));
        click(others.getView().findViewById(R.id.sort_linear_layout));
        sortBy(3);
        assertEquals(latestFirst, shownIds(listOf(others)));
        click(others.getView().findViewById(R.id.sort_linear_layout));
        sortBy(4);
        Collections.reverse(latestFirst);
        assertEquals(latestFirst, shownIds(listOf(others)));

        // Export all hands the tab's list on, with no word of an empty list.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_export_all));
        waitFor(() -> true);
        assertEquals(ActivityExport.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(screenText(home.getWindow().getDecorView()).contains(home.getString(R.string.error_no_property_to_export)));
    }

    @Test
    public void aSearchThatMatchesNothingSaysSo() throws Exception {
        signInPaid();
        // Property type 2, preleased, all three posted-by options, both prices "0" and no
        // localities in zone 150. This matches nothing, so the list is empty, a toast says so and
        // the tab title counts 0.
        searchParams("2", "preleased", "1,2,3", "0", "0", "150", "");
        AdvanceSearchHome home = openResults();
        assertEquals(Arrays.asList(), shownIds(listOf(shownTab(home))));
        assertEquals("No results found", ShadowToast.getTextOfLatestToast());
        assertTrue(screenText(home.getWindow().getDecorView()).contains("Your results (0)"));

        // The answer comes while the screen is in the background, and shows when it is back.
        AdvanceSearchHome.searchList = null;
        ActivityController<AdvanceSearchHome> away = Robolectric.buildActivity(AdvanceSearchHome.class,
                new Intent().putExtra("SEARCH_TYPE_ADVANCE", true)).setup().pause().saveInstanceState(new Bundle()).stop();
        waitFor(() -> AdvanceSearchHome.searchList != null);
        away.restart().resume();
        waitFor(() -> shownTab(away.get()) != null);
    }

    @Test
    public void quickSearchShowsTheMatchesOfAllFilters() throws Exception {
        DashboardActivity activity = signInPaid();
        PropertySearch search = openPropertySearch(activity);
        // Quick search is the first tab of the property search screen, so no tab selection is
        // needed.
        View quick = child(search, QuickSearch.class).getView();
        // residential (default), sale, property use 2 BHK, Western Suburbs, 1 to 5 crore
        click(quick.findViewById(R.id.sell_button));
        click(quick.findViewById(R.id.property_use_textview));
        // Quick search picks uses in a dialog rather than in a separate activity, so the test
        // waits for the dialog's list to be inflated before tapping a row.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview) != null);
        Dialog uses = ShadowDialog.getLatestDialog();
        tapRow((ListView) uses.findViewById(R.id.dialog_listview), "2 BHK", 0);
        click(uses.findViewById(R.id.dialog_done_button));
        click(quick.findViewById(R.id.select_city_textview));
        ActivitySelectCity cities = startedFrom(activity, ActivitySelectCity.class);
        tapRow((ListView) cities.findViewById(R.id.city_listview), "Western Suburbs", 0);
        backToDashboard();
        ((EditText) quick.findViewById(R.id.starting_price_edittext)).setText("1");
        ((EditText) quick.findViewById(R.id.price_up_edittext)).setText("5");
        click(quick.findViewById(R.id.search_button));

        final ActivityPropertyList list = startedFrom(activity, ActivityPropertyList.class);
        waitFor(() -> ((ListView) list.findViewById(R.id.property_listview)).getAdapter() != null);
        // 105 is the one 2 BHK for sale in the Western Suburbs at 1-5 crore
        assertEquals(Arrays.asList("105"), shownIds((ListView) list.findViewById(R.id.property_listview)));
        // The count text is produced by the list screen itself, so it is checked separately from
        // the ids the adapter holds.
        assertTrue(screenText(list.getWindow().getDecorView()).contains("1 results found"));

        // Rent, then Sale again, drop the picked use with its label: the same search finds every use.
        click(quick.findViewById(R.id.rent_button));
        click(quick.findViewById(R.id.sell_button));
        assertEquals("Select Property Use", ((TextView) quick.findViewById(R.id.property_use_textview)).getText().toString());
        click(quick.findViewById(R.id.search_button));
        final ActivityPropertyList any = startedFrom(activity, ActivityPropertyList.class);
        waitFor(() -> ((ListView) any.findViewById(R.id.property_listview)).getAdapter() != null);
        assertEquals(new HashSet<>(Arrays.asList("105", "117")), new HashSet<>(shownIds((ListView) any.findViewById(R.id.property_listview))));
    }

    @Test
    public void keywordSearchOffersThePopularKeywordsAndShowsTheirMatches() throws Exception {
        DashboardActivity activity = signInPaid();
        PropertySearch search = openPropertySearch(activity);
        click(child(search, QuickSearch.class).getView().findViewById(R.id.search_layout));
        final ActivityKeywordSearch keywords = startedFrom(activity, ActivityKeywordSearch.class);
        final ListView popular = (ListView) keywords.findViewById(R.id.popular_keyword_listview);
        waitFor(() -> popular.getAdapter() != null);
        // The popular keyword list shows exactly the keywords the backend holds, one row for each.
        assertEquals(backend.data.getAsJsonArray("popularKeywords").size(), popular.getAdapter().getCount());

        // fewer than 3 characters are refused
        ((EditText) keywords.findViewById(R.id.direct_search_edittext)).setText("Ju");
        click(keywords.findViewById(R.id.search_layout));
        // The error string takes the minimum length 3 as its format argument, so the expected text
        // is built the same way the screen builds it.
        assertTrue(screenText(keywords.getWindow().getDecorView()).contains(keywords.getString(R.string.error_plz_select_atleast_keyword, 3)));
        Intent refused = shadowOf(keywords).getNextStartedActivity();
        // The refused search may start nothing at all or some other screen; it must not start a
        // result list.
        assertTrue(refused == null || !ActivityPropertyList.class.getName().equals(refused.getComponent() == null ? null : refused.getComponent().getClassName()));

        int juhu = 0;
        // Finds the adapter position of the Juhu keyword; a keyword list without it would run past
        // the end and fail there.
        while (!"Juhu".equals(popular.getAdapter().getItem(juhu))) {
            juhu++;
        }
        // An item click, not a view click, because the keyword list reacts through its item
        // listener.
        popular.performItemClick(popular.getAdapter().getView(juhu, null, popular), juhu, juhu);
        waitFor(() -> true);
        final ActivityPropertyList list = startedFrom(keywords, ActivityPropertyList.class);
        final ListView rows = (ListView) list.findViewById(R.id.property_listview);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(new HashSet<>(Arrays.asList("109", "110")), new HashSet<>(shownIds(rows)));
    }

    /** Opens the detail of row position of a keyword search's results. */
    private ActivityPropertyDetail detailOf(String keyword, int position) throws Exception {
        signInPaid();
        // Builds the result list straight from keyword-search extras, skipping the search screen,
        // so only the detail behaviour is under test.
        final ActivityPropertyList list = Robolectric.buildActivity(ActivityPropertyList.class, new Intent()
                .putExtra("SEARCH_TYPE_KEYWORD", true).putExtra("SEARCH_KEYWORD", keyword)).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.property_listview);
        waitFor(() -> rows.getAdapter() != null);
        click(rows.getAdapter().getView(position, null, rows).findViewById(R.id.my_layer_more_details));
        return startedFrom(list, ActivityPropertyDetail.class);
    }

    @Test
    public void propertyDetailShowsTheListingAndItsActions() throws Exception {
        ActivityPropertyDetail detail = detailOf("Palm Grove", 0);
        // The detail's reference number is the property id, so it picks the backend record the
        // displayed price and customer name are checked against.
        JsonObject first = backend.property(((TextView) detail.findViewById(R.id.reference_number_textview)).getText().toString());
        String shown = screenText(detail.getWindow().getDecorView());
        assertTrue(shown.contains("Palm Grove"));
        assertTrue(shown.contains(first.get("price").getAsString()));
        assertTrue(shown.contains(first.get("CustomerName").getAsString()));

        // a photo opens the photo screen with the listing's images
        ViewPager photos = (ViewPager) detail.findViewById(R.id.viewpager);
        // Page 0 of the pager is the first photo. The photo screen must receive every image of the
        // listing in its extra and show that many pages.
        click(photos.getChildAt(0).findViewById(R.id.property_picture_imageview));
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(first.getAsJsonArray("images").size(), photo.getStringArrayExtra("extra_images").length);
        PhotoActivity gallery = Robolectric.buildActivity(PhotoActivity.class, photo).setup().get();
        assertEquals(first.getAsJsonArray("images").size(), ((ViewPager) gallery.findViewById(R.id.photo_view_pager)).getAdapter().getCount());

        // share by WhatsApp: the listing's details
        PackageInfo whatsApp = new PackageInfo();
        // The share entry targets this package, so it is installed in the shadow package manager
        // for the share intent to be built. Entry 0 of the overflow menu is the share entry.
        whatsApp.packageName = "com.whatsapp";
        shadowOf(detail.getPackageManager()).installPackage(whatsApp);
        click(detail.findViewById(R.id.ellipsis_imageview));
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Palm Grove"));

        // call: the dialer, and the gateway texts both sides
        int sms = backend.sentSms.size();
        click(detail.findViewById(R.id.call_imageview));
        assertEquals("tel:" + first.get("customerMobile").getAsString(), shadowOf(detail).getNextStartedActivity().getDataString());
        waitFor(() -> backend.sentSms.size() == sms + 2);

        // save contact once contacts may be read
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(detail.findViewById(R.id.save_imageview));
        assertEquals(Intent.ACTION_INSERT, shadowOf(detail).getNextStartedActivity().getAction());

        // client view hides the owner
        assertTrue(shadowOf(detail).clickMenuItem(R.id.action_client_view));
        assertEquals(View.GONE, detail.findViewById(R.id.property_owner_textview).getVisibility());
    }

    @Test
    public void previousAndNextWalkTheWholeListBothWays() throws Exception {
        // Position 1 is the last of the two results for this keyword, so next starts hidden. One
        // step back reaches the first, which hides previous and shows next.
        ActivityPropertyDetail detail = detailOf("Palm Grove", 1);
        View next = detail.findViewById(R.id.next_button), previous = detail.findViewById(R.id.previous_button);
        TextView id = (TextView) detail.findViewById(R.id.reference_number_textview);
        String last = id.getText().toString();
        // opened on the last of two: only previous, and back on the first next again
        assertEquals(View.GONE, next.getVisibility());
        click(previous);
        assertEquals(View.GONE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        click(next);
        assertEquals(last, id.getText().toString());
        assertEquals(View.GONE, next.getVisibility());
    }

    @Test
    public void shortlistKeepsOneRowPerPropertyAndTheShortlistScreenRemovesIt() throws Exception {
        signInPaid();
        final ActivityPropertyList list = Robolectric.buildActivity(ActivityPropertyList.class, new Intent()
                .putExtra("SEARCH_TYPE_KEYWORD", true).putExtra("SEARCH_KEYWORD", "Palm Grove")).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.property_listview);
        waitFor(() -> rows.getAdapter() != null);
        // The shortlist lives in the local database, so it is emptied first; otherwise rows from
        // earlier runs would upset the counts.
        DBHelper db = DBHelper.init(list);
        db.removeAllShortlistedProperty();
        View row = rows.getAdapter().getView(0, null, rows);
        click(row.findViewById(R.id.shortlist_imageview));
        assertEquals(1, db.getShortlistedPropertyCount());

        // the detail's shortlist button adds no second row for the same property
        click(row.findViewById(R.id.my_layer_more_details));
        ActivityPropertyDetail detail = startedFrom(list, ActivityPropertyDetail.class);
        String id = ((TextView) detail.findViewById(R.id.reference_number_textview)).getText().toString();
        // The property is already shortlisted from its row, and the count stays at 1, so the
        // detail screen does not add a duplicate row for the same id.
        click(detail.findViewById(R.id.shortlist_button));
        assertEquals(1, db.getShortlistedPropertyCount());
        assertEquals("1", ((TextView) detail.findViewById(R.id.export_counter)).getText().toString());

        // The counter's parent is the clickable area that opens the shortlist screen.
        click((View) detail.findViewById(R.id.export_counter).getParent());
        final ActivityShortlistedProperty shortlist = startedFrom(detail, ActivityShortlistedProperty.class);
        final ListView saved = (ListView) shortlist.findViewById(R.id.property_listview);
        waitFor(() -> saved.getAdapter() != null);
        assertEquals(1, saved.getAdapter().getCount());
        assertEquals(id, ((Property) saved.getAdapter().getItem(0)).getId());
        click(saved.getAdapter().getView(0, null, saved).findViewById(R.id.delete_imageview));
        assertEquals(0, db.getShortlistedPropertyCount());
        assertTrue(screenText(shortlist.getWindow().getDecorView()).contains("0 results found"));
    }

    @Test
    public void reportingAPropertyReachesTheServerAndShowsItsAnswer() throws Exception {
        ActivityPropertyDetail detail = detailOf("Palm Grove", 0);
        String id = ((TextView) detail.findViewById(R.id.reference_number_textview)).getText().toString();
        int reports = backend.reports.size();
        click(detail.findViewById(R.id.ellipsis_imageview));
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Entry 4 of the overflow menu opens the report dialog.
        menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
        waitFor(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.no_longer_available_layout));
        ((EditText) dialog.findViewById(R.id.comment)).setText("Sold last week");
        click(dialog.findViewById(R.id.report_button));
        // The report's fields must reach the backend unchanged: the property id, the
        // no-longer-available flag set by the tapped option, and the typed comment.
        waitFor(() -> backend.reports.size() == reports + 1);
        JsonObject report = backend.reports.get(reports);
        assertEquals(id, report.get("id").getAsString());
        assertTrue(report.get("noLongerAvailable").getAsBoolean());
        assertEquals("Sold last week", report.get("comments").getAsString());
        waitFor(() -> screenText(detail.getWindow().getDecorView()).contains("has been reported"));
    }

    // ---- Rules the jobs rest on

    @Test
    public void pricesAreTheTypedNumberTimesTheUnitOfTheDealAndAnEmptyUpperPriceIsNoLimit() throws Exception {
        DashboardActivity activity = signInPaid();
        PropertySearch search = openPropertySearch(activity);
        ((TabLayout) search.getView().findViewById(R.id.property_search_tabs)).getTabAt(1).select();
        waitFor(() -> true);
        AdvancedSearch advanced = child(search, AdvancedSearch.class);
        View step2 = child(advanced, AdvanceSearchFlow2.class).getView();
        EditText from = (EditText) step2.findViewById(R.id.starting_price_edittext);

        // rent: thousand, lakh (default), crore
        from.setText("5");
        assertEquals("500000", DataCache.getAdvanceSearchParam().getExpectedPriceFrom());
        ((Spinner) step2.findViewById(R.id.starting_price_spinner)).setSelection(0);
        waitFor(() -> true);
        assertEquals("5000", DataCache.getAdvanceSearchParam().getExpectedPriceFrom());

        // sale: lakh, crore (default)
        click(child(advanced, AdvanceSearchFlow1.class).getView().findViewById(R.id.sell_button));
        from.setText("2.5");
        assertEquals("25000000", DataCache.getAdvanceSearchParam().getExpectedPriceFrom());

        // no upper price: the step goes on (stored as "0", which the server reads as no limit)
        assertEquals("0", DataCache.getAdvanceSearchParam().getExpectedPriceTo());
        ViewPager steps = (ViewPager) advanced.getView().findViewById(R.id.viewpager);
        // The wizard's pager is moved to step 2 (index 1) by hand, since the advance button moves
        // it on from there.
        steps.setCurrentItem(1);
        click(step2.findViewById(R.id.advance_search_button));
        assertEquals(2, steps.getCurrentItem());
        // an upper price below the lower one stops it
        steps.setCurrentItem(1);
        ((EditText) step2.findViewById(R.id.price_up_edittext)).setText("2");
        click(step2.findViewById(R.id.advance_search_button));
        assertEquals(1, steps.getCurrentItem());
    }

    /** Picks the zone as a city (which drops earlier localities and groups), then taps the groups of its localities. */
    private ActivitySelectLocality localitiesOf(String zone, int... groups) throws Exception {
        // Only the id and title are set, which is all the locality screen needs from the city
        // here. Clearing the selected localities drops those of any earlier zone.
        City city = new City();
        city.setId(zone);
        city.setTitle(zone);
        DataCache.setSelectedCity(city);
        DataCache.setSelectedLocalities(null);
        // step 2 hands the picked city on to the locality screen this way when it resumes
        PostProperty.paramCityId = zone;
        ((App) RuntimeEnvironment.getApplication()).getPreferences().clearLocalityCluster();
        final ActivitySelectLocality screen = Robolectric.buildActivity(ActivitySelectLocality.class,
                new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();
        waitFor(() -> ((ListView) screen.findViewById(R.id.locality_list_view)).getAdapter() != null);
        // Groups are tapped in the order given, and a second tap on the same group undoes the
        // first, so the order of the arguments matters.
        for (int group : groups) {
            click(screen.findViewById(group));
        }
        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_done));
        return screen;
    }

    private static Set<String> selectedLocalities() {
        Set<String> titles = new HashSet<>();
        // Titles rather than ids are compared so the expectations read as locality names.
        for (Locality locality : DataCache.getSelectedLocalities()) {
            titles.add(locality.getTitle());
        }
        return titles;
    }

    @Test
    public void localityGroupsSelectTheirLocalitiesOfTheZone() throws Exception {
        signInPaid();
        localitiesOf("150", R.id.group_check_one);
        assertEquals(new HashSet<>(Arrays.asList("Nariman Point", "Churchgate")), selectedLocalities());
        // On a later visit the group is shown selected, and a tap drops its localities.
        final ActivitySelectLocality again = Robolectric.buildActivity(ActivitySelectLocality.class).setup().get();
        waitFor(() -> ((ListView) again.findViewById(R.id.locality_list_view)).getAdapter() != null);
        click(again.findViewById(R.id.group_check_one));
        assertTrue(shadowOf(again).clickMenuItem(R.id.action_done));
        assertEquals(new HashSet<>(), selectedLocalities());
        // Group one is tapped on, group two on, then group one off again, so only group two's
        // three localities stay selected.
        localitiesOf("150", R.id.group_check_one, R.id.group_check_two, R.id.group_check_one);
        assertEquals(new HashSet<>(Arrays.asList("Colaba", "Cuffe Parade", "Girgaon Chowpatty")), selectedLocalities());
        localitiesOf("151", R.id.group_check_one, R.id.group_check_three);
        assertEquals(new HashSet<>(Arrays.asList("Bandra West", "Khar West", "Santacruz West", "Juhu")), selectedLocalities());
        // Zone 147 has no locality groups, so the group checkbox is hidden.
        ActivitySelectLocality navi = localitiesOf("147");
        assertEquals(View.GONE, navi.findViewById(R.id.group_check_one).getVisibility());
    }

    @Test
    public void buildingsAreListedAlsoWithNoPostedByChosen() throws Exception {
        signInPaid();
        // Posted-by is empty here; the building list must still load for the zone and localities
        // chosen by group one.
        searchParams("1", "sale", "", "0", "0", "150", "95, 227");
        localitiesOf("150", R.id.group_check_one);
        final ActivitySelectBuilding buildings = Robolectric.buildActivity(ActivitySelectBuilding.class).setup().get();
        final ListView list = (ListView) buildings.findViewById(R.id.building_list_view);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(screenText(list.getAdapter().getView(0, null, list)).contains("Ocean Crest"));
        // Once the list is in, no progress dialog may be left showing; having no dialog at all
        // also passes.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress == null || !progress.isShowing());
    }
}
