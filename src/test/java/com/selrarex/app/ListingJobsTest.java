/*
 * Runs the listing features end to end through Robolectric, from sign-in to what the backend
 * object records. Each job signs in through SignInActivity and builds DashboardActivity from the
 * intent that sign-in starts. It then drives the real views: clicks, typed text, list rows,
 * dialogs, and photo results returned to the form. Picker screens are started by hand from the
 * dashboard's next started intent, with the dashboard paused while a picker is open and resumed
 * afterwards. Assertions read both the bound views and the JSON that the backend stored in
 * `properties`, `listingRequests` and `images`.
 */
package com.selrarex.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.selrarex.app.activities.ActivityMyPropertyDetail;
import com.selrarex.app.activities.DashboardActivity;
import com.selrarex.app.activities.SignInActivity;
import com.selrarex.app.activities.property_search.ActivityPropertyList;
import com.selrarex.app.fragments.HomeFragment;
import com.selrarex.app.fragments.MyProperties;
import com.selrarex.app.fragments.PostProperty;
import com.selrarex.app.fragments.demo.ListPropertyDemo;
import com.selrarex.app.models.DrawerMenu;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The listing jobs run from the dashboard against the stand-in: list a property (new and edit),
 * guest listing, my properties (detail, renew, delist, bulk renew and delete).
 */
public class ListingJobsTest extends AppTestCase {

    /**
     * Email of the account that every signed-in job here uses; the tests compare it with the
     * stored `ownerEmail`.
     */
    private static final String RAVI = "ravi.mehta@example.com";

    /**
     * Set only by `dashboard()`. `shown()`, `picker()`, `back()` and the teardown use it, so it
     * must be set before any of those run.
     */
    private ActivityController<DashboardActivity> dashboard;

    /** Home is a single fragment instance: the dashboard lets go of it, as on leaving the app. */
    @After
    public void closeDashboard() {
        // The null check covers any run in which `dashboard()` was never reached, for example when
        // sign-in failed before the field was set.
        if (dashboard != null) {
            dashboard.pause().stop().destroy();
        }
    }

    // ---- Jobs

    @Test
    public void listsAPropertyFromTheHomeTileThenSeesItInMyPropertiesAndASearch() throws Exception {
        // The home tile, building picker, plan pickers, photo and submit steps must run in this
        // order, because each picker fills fields that the next one reads.
        final DashboardActivity activity = signIn(RAVI, "Realtor@123");
        click(activity, R.id.fragHome_linearPostProperty);
        assertTrue(shown() instanceof PostProperty);

        click(activity, R.id.postproperty_buldingname_edittext);
        // A search for "Sea B" narrows the list. Picking the row fills three fields at once: the
        // building with its area, the city, and the locality.
        final Activity buildings = picker(activity);
        ((EditText) buildings.findViewById(R.id.direct_search_edittext)).setText("Sea B");
        clickRow(buildings, R.id.city_listview, "Sea Breeze");
        back();
        assertEquals("Sea Breeze, Cuffe Parade Seaface", text(activity, R.id.postproperty_buldingname_edittext));
        assertEquals("South Mumbai", text(activity, R.id.city_textview));
        assertEquals("Cuffe Parade", text(activity, R.id.locality_textview));

        click(activity, R.id.postproperty_plan_textview);
        Activity plans = picker(activity);
        // Waits until the building's own plans have loaded. One of them shows 1150, so the list is
        // known to be filled before the add button opens the second, general plan picker.
        waitFor(() -> screenText(plans.getWindow().getDecorView()).contains("1150"));
        plans.findViewById(R.id.add_new_plan_btn).performClick();
        // The generic plan list is a picker opened from the plans screen, not from the dashboard.
        // One `back()` is enough because only the dashboard was paused.
        clickRow(picker(plans), R.id.city_listview, "3 BHK");
        back();
        assertEquals("3 BHK", text(activity, R.id.postproperty_plan_textview));
        // Then the building's own 4 BHK plan instead.
        click(activity, R.id.postproperty_plan_textview);
        clickRow(picker(activity), R.id.city_listview, "4 BHK, 1600 sq. ft.");
        back();
        assertEquals("4 BHK, 1600 sq. ft.", text(activity, R.id.postproperty_plan_textview));

        setText(activity, R.id.postproperty_area_edittext, "1200");
        ((Spinner) activity.findViewById(R.id.starting_price_spinner)).setSelection(2);
        setText(activity, R.id.postproperty_price_edittext, "4.75");
        setText(activity, R.id.postproperty_street_edittext, "Captain Prakash Pethe Marg");
        setText(activity, R.id.postproperty_desc_edittext, "Corner flat with a wraparound balcony");
        addPhoto(activity, R.id.property_add_image_button, image(800, 600));
        waitFor(() -> ((AdapterView<?>) activity.findViewById(R.id.grid_property_list)).getCount() == 1);

        click(activity, R.id.property_submit_button);
        // Submission is confirmed by a dialog that has an OK button. The new listing is taken as
        // the last entry in `backend.properties`.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.button_ok) != null);
        JsonObject listed = backend.properties.get(backend.properties.size() - 1);
        assertEquals(RAVI, listed.get("ownerEmail").getAsString());
        assertEquals("Sale", listed.get("dealType").getAsString());
        // The chosen 4 BHK plan yields `totalRoom` "4". The locality and use ids are the values
        // the backend expects for this building.
        assertEquals(1, listed.get("propertyType").getAsInt());
        assertEquals(47500000L, listed.get("priceLong").getAsLong());
        assertEquals("Sea Breeze", listed.get("buildingName").getAsString());
        assertEquals("52", listed.get("localityId").getAsString());
        assertEquals("5", listed.get("useId").getAsString());
        assertEquals("4", listed.get("totalRoom").getAsString());
        assertEquals(1, listed.getAsJsonArray("images").size());
        // Closing the dialog without OK keeps the form, and a second submission is a new listing.
        final int count = backend.properties.size();
        // `cancel()` closes the dialog without pressing OK. The form keeps its fields, so the
        // second submit sends the same data and creates a second record at index `count`.
        ShadowDialog.getLatestDialog().cancel();
        click(activity, R.id.property_submit_button);
        waitFor(() -> backend.properties.size() == count + 1 && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.button_ok) != null);
        assertEquals("Sea Breeze", backend.properties.get(count).get("buildingName").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        waitFor(() -> true);
        // Pressing OK is what clears the form, so the building field reads empty afterwards.
        assertEquals("", text(activity, R.id.postproperty_buldingname_edittext));

        activity.showDefaultFragment();
        waitFor(() -> true);
        click(activity, R.id.fragHome_linearMyListing);
        // The My Listing list is searched by the listing's id, which the row shows in its id slot
        // (see `rowView`).
        waitFor(() -> listText(activity).contains(listed.get("id").getAsString()));
        // Row text is joined line by line, so "Cuffe Parade\n4\n" means the locality line is
        // followed directly by the room count.
        assertTrue(screenText(rowView(activity, listed.get("id").getAsString())).contains("Cuffe Parade\n4\n"));

        Intent keyword = new Intent(activity, ActivityPropertyList.class);
        keyword.putExtra("SEARCH_TYPE_KEYWORD", true);
        keyword.putExtra("SEARCH_KEYWORD", "wraparound");
        // A keyword search for a word that appears only in the description must find the new
        // listing, which shows that the description was indexed as well.
        final Activity results = Robolectric.buildActivity(ActivityPropertyList.class, keyword).setup().get();
        waitFor(() -> screenText(results.getWindow().getDecorView()).contains("Sea Breeze"));
    }

    /**
     * Listing 101 starts out with two photos and a price of 4.25. Removing a photo reaches the
     * backend straight away, before the form is submitted.
     */
    @Test
    public void editsAListingFromMyPropertiesRemovingAPhoto() throws Exception {
        final DashboardActivity activity = signIn(RAVI, "Realtor@123");
        click(activity, R.id.fragHome_linearMyListing);
        waitFor(() -> listText(activity).contains("Sea Breeze"));
        rowView(activity, "101").findViewById(R.id.btnEdit).performClick();
        waitFor(() -> "Sea Breeze".equals(text(activity, R.id.postproperty_buldingname_edittext)));
        assertTrue(shown() instanceof PostProperty);
        assertEquals("4.25", text(activity, R.id.postproperty_price_edittext));
        final AdapterView<?> grid = activity.findViewById(R.id.grid_property_list);
        assertEquals(2, grid.getCount());

        // The row view for photo 0 is bound fresh from the grid's adapter. Its remove button asks
        // for confirmation, and the confirmation dialog's OK performs the removal.
        grid.getAdapter().getView(0, null, (ViewGroup) grid).findViewById(R.id.ivRemove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        waitFor(() -> grid.getCount() == 1);
        assertEquals(1, property("101").getAsJsonArray("images").size());
        // Only the second photo, whose name ends in p101_2.png, is left, so the first one is the
        // one removed.
        assertTrue(property("101").getAsJsonArray("images").get(0).getAsString().endsWith("p101_2.png"));

        setText(activity, R.id.postproperty_price_edittext, "3.9");
        click(activity, R.id.property_submit_button);
        waitFor(() -> shown() instanceof MyProperties);
        // 3.9 times 10,000,000 gives 39000000, the same unit that was used when the listing was
        // created. After a save from edit, the app returns to My Properties.
        assertEquals(39000000L, property("101").get("priceLong").getAsLong());
        final String price = property("101").get("price").getAsString();
        // The list must show the backend's own formatted `price` string, so the text rendered in
        // the row matches the stored value.
        waitFor(() -> listText(activity).contains(price));
    }

    /**
     * A guest has no account, so the drawer's list entry opens the demo form. The form sends a
     * request into `listingRequests` instead of creating a property.
     */
    @Test
    public void guestListsAPropertyWithAPhotoResizedWithinTheLimit() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.continue_as_guest_button).performClick();
        final DashboardActivity activity = dashboard(signIn);
        drawer(activity, DrawerMenu.Tag.LIST_PROPERTY);
        assertTrue(shown() instanceof ListPropertyDemo);

        setText(activity, R.id.demo_name_edittext, "Sunita Rane");
        setText(activity, R.id.demo_email_edittext, "sunita.rane@example.com");
        setText(activity, R.id.demo_contact_edittext, "9833098330");
        ((Spinner) activity.findViewById(R.id.demo_user_type)).setSelection(1);
        setText(activity, R.id.demo_property_details_edittext, "2 BHK in Dadar, first floor");
        addPhoto(activity, R.id.demo_property_add_image_button, image(900, 1000));
        waitFor(() -> ((AdapterView<?>) activity.findViewById(R.id.demo_grid_property_list)).getCount() == 1);
        // The camera writes the prepared file and answers with an Intent that holds no URI.
        takePhoto(activity, R.id.demo_property_add_image_button, 900, 1000);
        // Both photos, one from the gallery and one from the camera, end up in the grid: 2 items.
        waitFor(() -> ((AdapterView<?>) activity.findViewById(R.id.demo_grid_property_list)).getCount() == 2);

        click(activity, R.id.demo_property_submit_button);
        waitFor(() -> !backend.listingRequests.isEmpty() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.button_ok) != null);
        JsonObject request = backend.listingRequests.get(0);
        assertEquals("guest", request.get("kind").getAsString());
        assertEquals("Sunita Rane", request.get("userName").getAsString());
        assertEquals("9833098330", request.get("contactNo").getAsString());
        assertEquals("2 BHK in Dadar, first floor", request.get("description").getAsString());
        // The two images are the gallery photo and the camera photo. Each one is checked for size
        // in the loop below.
        assertEquals(2, request.getAsJsonArray("images").size());
        // 900x1000 (w/h 0.9) fits in 612 wide: 612x680, not 734x816.
        for (byte[] image : backend.images.values()) {
            BufferedImage sent = ImageIO.read(new ByteArrayInputStream(image));
            // Each stored image is decoded and bounded by 612 wide and 816 high. A photo that was
            // only scaled to 816 high would come out 734 wide and fail the first check.
            assertTrue("width " + sent.getWidth(), sent.getWidth() <= 612);
            assertTrue("height " + sent.getHeight(), sent.getHeight() <= 816);
        }

        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        // OK on the success dialog clears the guest form, starting with the name.
        assertEquals("", text(activity, R.id.demo_name_edittext));
    }

    /**
     * The account has 7 listings in three groups. The list holds 10 rows, 7 listings plus 3
     * headers, and the headers appear in the order residential sale, commercial rent, commercial
     * pre-leased.
     */
    @Test
    public void myPropertiesGroupsTheListingsOpensTheDetailAndRenewsAndDelistsARow() throws Exception {
        final DashboardActivity activity = signIn(RAVI, "Realtor@123");
        drawer(activity, DrawerMenu.Tag.MY_PROPERTIES);
        waitFor(() -> listText(activity).contains("Maker Chambers"));
        assertTrue(text(activity, R.id.result_textview).contains("7"));
        String list = listText(activity);
        assertTrue(list, list.indexOf("Residential Sale") < list.indexOf("Commercial Rent")
                && list.indexOf("Commercial Rent") < list.indexOf("Commercial Pre-Leased"));
        assertEquals(10, list(activity).getAdapter().getCount());

        ListView lv = list(activity);
        // Listing 101 sits at position 1 because position 0 is the header "Residential Sale". The
        // detail screen opens from the intent that the item click starts.
        lv.performItemClick(rowView(activity, "101"), 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        ActivityMyPropertyDetail detail = Robolectric.buildActivity(ActivityMyPropertyDetail.class, open).setup().get();
        assertEquals("Sea Breeze", text(detail, R.id.property_name_textview));
        // Previous meets only the header before it: the next step still moves on from here.
        detail.findViewById(R.id.previous_button).performClick();
        waitFor(() -> true);
        for (int i = 0; i < 5; i++) {
            detail.findViewById(R.id.next_button).performClick();
            waitFor(() -> true);
        }
        // Five residential sales, then the commercial rent after its header.
        assertEquals("Maker Chambers", text(detail, R.id.property_name_textview));
        assertEquals("2 covered", text(detail, R.id.property_parking_textview));
        assertEquals("Built-up area: 2200", text(detail, R.id.built_up_area_textview));
        assertEquals("Carpet area: 1800", text(detail, R.id.carpet_area_textview));
        detail.findViewById(R.id.previous_button).performClick();
        waitFor(() -> true);
        // One step back from Maker Chambers lands on the last residential sale, Santacruz
        // Residency, skipping the header between the two groups.
        assertEquals("Santacruz Residency", text(detail, R.id.property_name_textview));

        // Renewing resets `createDate` to a later time. The list orders rows by that date, so 117
        // moves ahead of 101.
        long before = property("117").get("createDate").getAsLong();
        rowView(activity, "117").findViewById(R.id.btnRenew).performClick();
        waitFor(() -> listText(activity).indexOf("117") >= 0 && listText(activity).indexOf("117") < listText(activity).indexOf("101"));
        assertTrue(property("117").get("createDate").getAsLong() > before);

        rowView(activity, "105").findViewById(R.id.imgDelete).performClick();
        // A single delete marks the listing instead of removing it: `delete_status` becomes 0, the
        // row reads "Deleted", and its delete icon is hidden.
        waitFor(() -> property("105").get("delete_status").getAsInt() == 0 && screenText(rowView(activity, "105")).contains("Deleted"));
        assertEquals(View.GONE, rowView(activity, "105").findViewById(R.id.imgDelete).getVisibility());
    }

    /**
     * The menu items switch the list into selection mode, which shows the checkboxes and a renew
     * or delete button. A bulk action ends selection mode, and the button goes back to GONE.
     */
    @Test
    public void bulkRenewAndDeleteFromTheMenuChangeTheList() throws Exception {
        final DashboardActivity activity = signIn(RAVI, "Realtor@123");
        click(activity, R.id.fragHome_linearMyListing);
        waitFor(() -> listText(activity).contains("Maker Chambers"));

        shadowOf(activity).clickMenuItem(R.id.action_renew);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.renew_button).getVisibility());
        check(activity, "117");
        click(activity, R.id.renew_button);
        waitFor(() -> activity.findViewById(R.id.renew_button).getVisibility() == View.GONE
                && listText(activity).indexOf("117") < listText(activity).indexOf("101"));
        // After a bulk renew, 117's `createDate` is later than 101's, which matches the new row
        // order checked above.
        assertTrue(property("117").get("createDate").getAsLong() > property("101").get("createDate").getAsLong());

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        check(activity, "103");
        check(activity, "108");
        click(activity, R.id.delete_button);
        waitFor(() -> !listText(activity).contains("Maker Chambers") && listText(activity).contains("Sea Breeze"));
        // Unlike the single-row delete, a bulk delete removes the records from the backend, so
        // `property()` returns null.
        assertNull(property("103"));
        assertNull(property("108"));
        assertFalse(listText(activity).contains("Commercial"));
        // Deleting 103 and 108 leaves 7 - 2 = 5 listings. No row or header mentions Commercial any
        // more, so both belonged to the commercial groups.
        assertTrue(text(activity, R.id.result_textview).contains("5"));
    }

    // ---- Rules the jobs rest on

    @Test
    public void theFormNamesTheFirstMissingFieldAndSendsNothing() throws Exception {
        // Each submit reports only the first field still missing, in the order building,
        // city/zone, then plan. Nothing is sent, so the property count does not change.
        final DashboardActivity activity = signIn(RAVI, "Realtor@123");
        drawer(activity, DrawerMenu.Tag.LIST_PROPERTY);
        int listings = backend.properties.size();
        click(activity, R.id.property_submit_button);
        waitFor(() -> screenText(activity.getWindow().getDecorView()).contains("Please select the building"));

        click(activity, R.id.postproperty_buldingname_edittext);
        Activity buildings = picker(activity);
        ((EditText) buildings.findViewById(R.id.direct_search_edittext)).setText("Marine Heights");
        buildings.findViewById(R.id.add_new_plan_btn).performClick();
        back();
        assertEquals("Marine Heights", text(activity, R.id.postproperty_buldingname_edittext));
        click(activity, R.id.locality_textview);
        // With no city chosen, the locality field opens no screen, so there is no next started
        // intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(activity, R.id.property_submit_button);
        waitFor(() -> screenText(activity.getWindow().getDecorView()).contains("Please select the city / zone"));

        click(activity, R.id.city_textview);
        clickRow(picker(activity), R.id.city_listview, "South Mumbai");
        back();
        click(activity, R.id.locality_textview);
        Intent localityIntent = shadowOf(activity).peekNextStartedActivity();
        // The locality picker is told who called it through `parent_call`. The post-property form
        // passes 1.
        assertEquals(1, localityIntent.getIntExtra("parent_call", 0));
        clickRow(picker(activity), R.id.locality_list_view, "Colaba");
        back();
        assertEquals("South Mumbai", text(activity, R.id.city_textview));
        assertEquals("Colaba", text(activity, R.id.locality_textview));
        click(activity, R.id.property_submit_button);
        waitFor(() -> screenText(activity.getWindow().getDecorView()).contains("Please select the plan"));
        // The count taken before the first submit still matches, so none of the three rejected
        // submits created a listing.
        assertEquals(listings, backend.properties.size());
    }

    /**
     * The guest form rejects a contact number that is too short, shown here with 5 digits, before
     * it checks the user type. Each rule is checked in turn on a fresh submit.
     */
    @Test
    public void theGuestFormChecksContactAndUserTypeAndSendsNothing() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.continue_as_guest_button).performClick();
        final DashboardActivity activity = dashboard(signIn);
        click(activity, R.id.fragHome_linearPostProperty);
        setText(activity, R.id.demo_name_edittext, "Sunita Rane");
        setText(activity, R.id.demo_email_edittext, "sunita.rane@example.com");
        setText(activity, R.id.demo_contact_edittext, "98330");
        setText(activity, R.id.demo_property_details_edittext, "2 BHK in Dadar");
        click(activity, R.id.demo_property_submit_button);
        waitFor(() -> screenText(activity.getWindow().getDecorView()).contains("Please enter a valid contact number"));
        setText(activity, R.id.demo_contact_edittext, "9833098330");
        click(activity, R.id.demo_property_submit_button);
        waitFor(() -> screenText(activity.getWindow().getDecorView()).contains("Please select a user type"));
        // Neither rejected submit reached the backend.
        assertTrue(backend.listingRequests.isEmpty());
    }

    /**
     * Pressing delete with no box ticked shows a prompt and stays in selection mode. The total of
     * 20 properties, across all owners, does not change.
     */
    @Test
    public void bulkActionsWithNothingTickedSendNothing() throws Exception {
        final DashboardActivity activity = signIn(RAVI, "Realtor@123");
        click(activity, R.id.fragHome_linearMyListing);
        waitFor(() -> listText(activity).contains("Maker Chambers"));
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        click(activity, R.id.delete_button);
        waitFor(() -> screenText(activity.getWindow().getDecorView()).contains("Please select a property to delete"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_button).getVisibility());
        assertEquals(20, backend.properties.size());
    }

    // ---- Helpers

    private DashboardActivity signIn(String email, String password) throws Exception {
        // Types the credentials and presses sign in. `dashboard()` then follows the activity that
        // sign-in starts.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.user_email_edittext)).setText(email);
        ((EditText) signIn.findViewById(R.id.user_password_edittext)).setText(password);
        signIn.findViewById(R.id.sign_in_button).performClick();
        return dashboard(signIn);
    }

    /**
     * Waits until sign-in has started its next activity, then builds the dashboard from that exact
     * intent so that its extras carry over. The controller is kept in the field for the other
     * helpers and for teardown.
     */
    private DashboardActivity dashboard(final SignInActivity signIn) throws Exception {
        waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        dashboard = Robolectric.buildActivity(DashboardActivity.class, shadowOf(signIn).getNextStartedActivity()).setup();
        waitFor(() -> true);
        // Home asks for its permissions on the way in.
        shadowOf(dashboard.get()).clearNextStartedActivities();
        return dashboard.get();
    }

    /**
     * The fragment currently shown in the dashboard's content frame, looked up fresh on each call.
     */
    private Fragment shown() {
        return dashboard.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Finds the drawer entry by its tag rather than its position, so the menu order can differ
     * between guest and signed-in users. Fails with an AssertionError if the tag is absent.
     */
    private void drawer(DashboardActivity activity, DrawerMenu.Tag tag) throws Exception {
        // The <fragment> tag gives the drawer's list the id drawer_fragment.
        ListView drawer = activity.findViewById(R.id.drawer_fragment);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((DrawerMenu) drawer.getAdapter().getItem(i)).getTag() == tag) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no drawer item " + tag);
    }

    /**
     * Clicks the view and waits, so the next step sees the result of the click.
     */
    private static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /**
     * Sets the text directly. This does not perform a click or move focus.
     */
    private static void setText(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Works for any TextView subclass, EditText included.
     */
    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the screen that `from` has just opened, as the platform would. */
    private Activity picker(Activity from) throws Exception {
        // Takes the next started intent, so each call opens the screen queued after the previous
        // one. The target class is loaded by name from the intent's component.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        // The dashboard is paused before the picker is created, as the platform pauses the screen
        // beneath. `back()` resumes it.
        dashboard.pause();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity opened = Robolectric.buildActivity(type, next).setup().get();
        waitFor(() -> true);
        return opened;
    }

    /** The dashboard comes back to the front once the pickers have closed. */
    private void back() throws Exception {
        // Only the dashboard is resumed. Pickers are not destroyed here; they finish themselves
        // when a row is picked.
        waitFor(() -> true);
        dashboard.resume();
        waitFor(() -> true);
    }

    /** Taps the row of a picker list that shows the text, once the list has loaded it. */
    private static void clickRow(final Activity screen, final int listId, final String shows) throws Exception {
        // The list may still be loading, so the row is looked up again on each wait. The bound row
        // view is then clicked through its first clickable view.
        final ListView lv = screen.findViewById(listId);
        waitFor(() -> row(lv, shows) >= 0);
        View row = lv.getAdapter().getView(row(lv, shows), null, lv);
        clickable(row).performClick();
        waitFor(() -> true);
        // Picking a row must close the picker, so `back()` can return to the form.
        assertTrue(screen.isFinishing());
    }

    /**
     * Returns -1 while the adapter is unset or no row shows the text, which keeps the caller's
     * wait polling. Otherwise returns the first matching index.
     */
    private static int row(ListView lv, String shows) {
        Adapter adapter = lv.getAdapter();
        if (adapter == null) {
            return -1;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (screenText(adapter.getView(i, null, lv)).contains(shows)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches depth first and returns the row itself if it has a click listener, otherwise the
     * first descendant that does. Returns null if none of them has one.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The My Properties list, used by the helpers below.
     */
    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.property_listview);
    }

    /** Every row of My Properties as the adapter binds it, headers included. */
    private static String listText(Activity activity) {
        // Every row's text is followed by "--\n", so the joined string marks row boundaries.
        // `indexOf` comparisons on it reflect the order of the rows.
        ListView lv = list(activity);
        StringBuilder shown = new StringBuilder();
        if (lv.getAdapter() != null) {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                shown.append(screenText(lv.getAdapter().getView(i, null, lv))).append("--\n");
            }
        }
        return shown.toString();
    }

    /** The bound My Properties row of the listing with this id (shown in the id slot). */
    private static View rowView(Activity activity, String id) {
        // Header rows hide `vgMainContainer`, so only listing rows are matched. The id is read
        // from `parking_textview`, the view that shows the listing id. Throws if no row matches.
        ListView lv = list(activity);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            android.widget.TextView idView = row.findViewById(R.id.parking_textview);
            if (row.findViewById(R.id.vgMainContainer).getVisibility() == View.VISIBLE && id.equals(idView.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + id);
    }

    /**
     * The checkbox must already be visible, which means selection mode is on, before it is ticked.
     */
    private static void check(Activity activity, String id) throws Exception {
        CheckBox box = rowView(activity, id).findViewById(R.id.select_property_checkbox);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        waitFor(() -> true);
    }

    /**
     * Linear search of the backend's properties by id. Returns null once the record has been
     * removed, which the bulk delete test relies on.
     */
    private static JsonObject property(String id) {
        for (JsonObject p : backend.properties) {
            if (p.get("id").getAsString().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** Picks a photo from the gallery through the form's own source dialog. */
    private static void addPhoto(Activity activity, int buttonId, File photo) throws Exception {
        // The two storage permissions are granted before the click, so the flow runs as it does
        // for a user who has allowed them.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        click(activity, buttonId);
        Dialog source = ShadowDialog.getLatestDialog();
        ((RadioButton) source.findViewById(R.id.select_from_gallery_radio_button)).setChecked(true);
        source.findViewById(R.id.continue_button).performClick();
        // The chooser is answered with a file URI as the picked image, the way a gallery returns
        // its choice.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> true);
    }

    /** Takes a photo through the form's source dialog with a camera that writes to EXTRA_OUTPUT. */
    private static void takePhoto(Activity activity, int buttonId, int width, int height) throws Exception {
        // Registers an activity for ACTION_IMAGE_CAPTURE in the default category, so the form
        // finds an app that can take the photo.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // Registers MediaScanner under the media authority, so that calls the app makes to the
        // media provider while handling the photo are answered.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        click(activity, buttonId);
        Dialog source = ShadowDialog.getLatestDialog();
        ((RadioButton) source.findViewById(R.id.take_photo_radio_button)).setChecked(true);
        source.findViewById(R.id.continue_button).performClick();
        Intent shot = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The photo is written to the file the form passed in EXTRA_OUTPUT, at the requested size.
        // The result Intent carries no data, so the form has to read that file.
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, new Intent());
        waitFor(() -> true);
    }

    /** The platform's media provider as a camera intent with a file URI asks it: the scanned file keeps its URI. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Only `call` returns data. Queries, inserts, updates and deletes do nothing and return
         * null or 0.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Answers any method with EXTRA_STREAM set to a file URI for the path argument, so the
         * file keeps the URI it was written under.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * A black RGB JPEG of the given size in a temporary file, which is removed when the JVM exits.
     */
    private static File image(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }
}
