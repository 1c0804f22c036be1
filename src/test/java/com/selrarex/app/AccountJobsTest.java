/*
 * Drives the app's account screens end to end under Robolectric. launch builds SignInActivity from
 * the package's launch intent. follow waits for the next activity that was started and builds it.
 * type, tap and drawer act as a user would, and each tap and drawer step ends with idle. Tests
 * then check the shown fragment, the screen text, the App's stored user and preferences, and what
 * the backend field recorded. Tests that sign in twice clear the stored user and the app statics
 * in between, and the password test restores the old password in finally.
 */
package com.selrarex.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selrarex.app.activities.DashboardActivity;
import com.selrarex.app.activities.SignInActivity;
import com.selrarex.app.activities.my_listing.MyProjectList;
import com.selrarex.app.activities.sign_up.RegisterPlanActivity;
import com.selrarex.app.activities.sign_up.RegisterProfileActivity;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.GeneralGcmMessage;
import com.selrarex.app.dtos.NotificationEvent;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.fragments.ChangePassword;
import com.selrarex.app.fragments.GiveFeedback;
import com.selrarex.app.fragments.HomeFragment;
import com.selrarex.app.fragments.MyProperties;
import com.selrarex.app.fragments.NotificationFragment;
import com.selrarex.app.fragments.PostProperty;
import com.selrarex.app.fragments.ProjectAssist;
import com.selrarex.app.fragments.UpdateProfile;
import com.selrarex.app.fragments.UpgradePlanFragment;
import com.selrarex.app.fragments.demo.GiveFeedbackDemo;
import com.selrarex.app.fragments.demo.ListPropertyDemo;
import com.selrarex.app.fragments.property_search.AdvanceSearchFlow1;
import com.selrarex.app.fragments.property_search.AdvanceSearchFlow2;
import com.selrarex.app.fragments.property_search.AdvanceSearchFlow3;
import com.selrarex.app.fragments.property_search.AdvancedSearch;
import com.selrarex.app.fragments.property_search.QuickSearch;
import com.selrarex.app.models.DrawerMenu;
import com.selrarex.app.utils.DataCache;
import com.selrarex.app.utils.ImagePicker;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPaint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from the launcher, against the stand-in: sign-in, guest, forgot password,
 * sign-up, profile and language, password, upgrade, logout, drawer and home, feedback.
 */
public class AccountJobsTest extends AppTestCase {

    /**
     * The accounts, each with its password and spinner type: RAVI uses "Realtor@123" with 0,
     * KAVITA uses "Developer@123" with 1, and AMIT uses "SubRealtor@123" with 0.
     */
    static final String RAVI = "ravi.mehta@example.com";
    static final String KAVITA = "kavita.shah@example.com";
    static final String AMIT = "amit.desai@example.com";

    private final App app = app();

    /**
     * Casts the Robolectric application to App; the tests depend on the manifest naming App as the
     * application class.
     */
    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    static void idle() throws Exception {
        // Calls waitFor with a condition that always holds. taps, drawer clicks, shown and screen
        // all end or begin with this step before anything is asserted.
        waitFor(() -> true);
    }

    static SignInActivity launch() {
        // The launcher intent must name SignInActivity, so this fails if the manifest gives the
        // launcher to another activity. setup() takes the activity through create, start and
        // resume before it is returned.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SignInActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SignInActivity.class, launch).setup().get();
    }

    /** Waits for the activity that `from` starts, checks its class and brings it up. */
    static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        // peekNextStartedActivity leaves the intent queued, while getNextStartedActivity removes
        // it. The next follow on the same activity therefore sees the start after this one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The activity is built from the captured intent, so the extras and flags set by the
        // previous screen reach it.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    /**
     * loginType is the login spinner position. The realtor and sub-realtor accounts use 0 and the
     * developer uses 1, which the stored user type then shows as "realtor" or "developer".
     */
    static SignInActivity fillSignIn(SignInActivity signIn, String email, String password, int loginType) throws Exception {
        ((Spinner) signIn.findViewById(R.id.login_spinner)).setSelection(loginType);
        type(signIn, R.id.user_email_edittext, email);
        type(signIn, R.id.user_password_edittext, password);
        tap(signIn.findViewById(R.id.sign_in_button));
        return signIn;
    }

    static DashboardActivity signIn(String email, String password, int loginType) throws Exception {
        // Fails unless the sign-in ends by starting DashboardActivity. Wrong credentials show up
        // here as a timeout or an assertion in follow.
        return follow(fillSignIn(launch(), email, password, loginType), DashboardActivity.class);
    }

    static DashboardActivity guest() throws Exception {
        SignInActivity signIn = launch();
        // Needs no credentials. The guest test checks that this adds no backend session.
        tap(signIn.findViewById(R.id.continue_as_guest_button));
        return follow(signIn, DashboardActivity.class);
    }

    /**
     * Replaces the whole field with setText. A view id that is not an EditText fails with a
     * ClassCastException.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(View view) throws Exception {
        // Asserting first makes a wrong or absent view id fail as an assertion, not as a
        // NullPointerException in performClick.
        assertNotNull(view);
        view.performClick();
        idle();
    }

    static Fragment shown(DashboardActivity dashboard) throws Exception {
        idle();
        // Returns the fragment now in content_frame, or null if none has been added.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static String screen(Activity activity) throws Exception {
        idle();
        // Reads all the text under the decor view, so snackbar messages shown in the activity
        // count as screen text.
        return screenText(activity.getWindow().getDecorView());
    }

    /** Waits until the screen shows this text (a server's answer). */
    static void waitForText(Activity activity, String text) throws Exception {
        // Unlike screen, this keeps checking until the text appears, because server replies arrive
        // after the tap has returned.
        waitFor(() -> screenText(activity.getWindow().getDecorView()).contains(text));
    }

    /** The drawer fragment's view is its ListView; the fragment tag gives it the id drawer_fragment. */
    static ListView drawerList(DashboardActivity dashboard) {
        return (ListView) dashboard.getSupportFragmentManager().findFragmentById(R.id.drawer_fragment).getView();
    }

    static int drawerPosition(DashboardActivity dashboard, DrawerMenu.Tag tag) {
        ListView list = drawerList(dashboard);
        // Returns the first adapter row whose tag matches, or -1 when the tag is absent. Tests use
        // -1 to prove that an item is hidden for this user.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((DrawerMenu) list.getAdapter().getItem(i)).getTag() == tag) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the drawer row with this tag, as a user does with the drawer open. */
    static void drawer(DashboardActivity dashboard, DrawerMenu.Tag tag) throws Exception {
        ListView list = drawerList(dashboard);
        int position = drawerPosition(dashboard, tag);
        assertTrue(tag + " is in the drawer", position >= 0);
        // getView builds a fresh row instead of using an on-screen child, so this works even when
        // the row is scrolled out of sight. performItemClick then runs the list's item listener
        // with the row's position and id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
    }

    /**
     * Robolectric's legacy graphics has no fonts, so Paint finds no glyph and the language list (which
     * keeps only names the device can draw) would be empty; a device draws these Latin names.
     */
    @Implements(Paint.class)
    public static class FontPaint extends ShadowPaint {
        @Implementation
        protected boolean hasGlyph(String text) {
            return true;
        }
    }

    static void tapSnackbarAction(Activity activity) throws Exception {
        // The action id comes from the design library's Snackbar layout. Because tap asserts that
        // the view exists, this fails when no snackbar with an action is showing.
        tap(activity.findViewById(android.support.design.R.id.snackbar_action));
    }

    static View home(DashboardActivity dashboard, int id) {
        // Looks tiles up on the whole activity, so they are found only while HomeFragment's view
        // is attached. Tests open HOME before each tile.
        return dashboard.findViewById(id);
    }

    // ---- 1. Sign in

    @Test
    public void realtorAndDeveloperSignInFromTheLauncher() throws Exception {
        DashboardActivity dashboard = signIn(RAVI, "Realtor@123", 0);
        assertTrue(shown(dashboard) instanceof HomeFragment);
        // Spinner position 0 stores "realtor". The backend's sessions map must link the stored
        // token to this email, which shows the token came from this login.
        assertEquals("realtor", app.getPreferences().getUserType());
        assertEquals(RAVI, backend.sessions.get(app.getPreferences().getUser().getToken()));

        // Resets the signed-in state so a second account can sign in through the launcher within
        // the same test.
        app.getPreferences().setUser(null);
        clearAppStatics();
        dashboard = signIn(KAVITA, "Developer@123", 1);
        assertTrue(shown(dashboard) instanceof HomeFragment);
        assertEquals("developer", app.getPreferences().getUserType());
        assertEquals(KAVITA, backend.sessions.get(app.getPreferences().getUser().getToken()));
    }

    // ---- 2. Guest

    @Test
    public void guestReachesTheDashboardWithItsLocks() throws Exception {
        // Counted first so that the equal count afterwards proves guest entry opened no server
        // session.
        int sessions = backend.sessions.size();
        DashboardActivity dashboard = guest();
        assertTrue(app.getPreferences().getUser().isFreeUser());
        assertTrue(shown(dashboard) instanceof HomeFragment);
        assertEquals(sessions, backend.sessions.size());
        // Guests get neither the My Projects home tile nor the My Projects drawer row.
        assertEquals(View.GONE, home(dashboard, R.id.fragHome_linearMyProjects).getVisibility());
        assertEquals(-1, drawerPosition(dashboard, DrawerMenu.Tag.MY_PROJECTS));

        // A locked tile shows the registration message and leaves HomeFragment in place. The
        // snackbar's action then starts RegisterProfileActivity.
        tap(home(dashboard, R.id.fragHome_linearMyListing));
        assertTrue(screen(dashboard).contains("Only for registered users"));
        assertTrue(shown(dashboard) instanceof HomeFragment);
        tapSnackbarAction(dashboard);
        assertEquals(RegisterProfileActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        for (DrawerMenu.Tag locked : new DrawerMenu.Tag[]{DrawerMenu.Tag.MY_PROPERTIES, DrawerMenu.Tag.NOTIFICATIONS,
                DrawerMenu.Tag.UPDATE_PROFILE, DrawerMenu.Tag.UPGRADE_PLAN, DrawerMenu.Tag.CHANGE_PASSWORD}) {
            // Going HOME before each locked item lets every check start from the same screen.
            // HomeFragment staying shown then proves the lock, not a leftover from the previous
            // loop.
            drawer(dashboard, DrawerMenu.Tag.HOME);
            drawer(dashboard, locked);
            assertTrue(locked + " locked", screen(dashboard).contains("Only for registered users"));
            assertTrue(shown(dashboard) instanceof HomeFragment);
        }

        // Guests get demo screens instead of the real forms: ListPropertyDemo for posting and
        // GiveFeedbackDemo for feedback.
        tap(home(dashboard, R.id.fragHome_linearPostProperty));
        assertTrue(shown(dashboard) instanceof ListPropertyDemo);
        drawer(dashboard, DrawerMenu.Tag.GIVE_FEEDBACK);
        assertTrue(shown(dashboard) instanceof GiveFeedbackDemo);
    }

    // ---- 3. Forgot password

    @Test
    public void forgotPasswordSendsTheResetMail() throws Exception {
        SignInActivity signIn = launch();
        type(signIn, R.id.user_email_edittext, RAVI);
        // The help icon asks for a reset of the typed email. The last recorded mail must be of
        // kind password_reset and addressed to that email.
        tap(signIn.findViewById(R.id.password_help_imageview));
        waitForText(signIn, "Password reset instructions have been sent to " + RAVI);
        // Reads the newest mail, so mails recorded by earlier tests do not matter.
        JsonObject mail = backend.mails.get(backend.mails.size() - 1);
        assertEquals("password_reset", mail.get("kind").getAsString());
        assertEquals(RAVI, mail.getAsJsonArray("to").get(0).getAsString());
    }

    // ---- 4. Sign up

    @Test
    public void signUpRegistersOnTheFreePlanAndTheAccountCanSignIn() throws Exception {
        String email = "new.realtor@example.com";
        SignInActivity signIn = launch();
        tap(signIn.findViewById(R.id.sign_up_button));
        RegisterProfileActivity profile = follow(signIn, RegisterProfileActivity.class);
        type(profile, R.id.name_edittext, "Nisha Rao");
        type(profile, R.id.phone_number_edittext, "9812345678");
        type(profile, R.id.email_edittext, email);
        type(profile, R.id.rerano_edittext, "A51800099999");
        type(profile, R.id.password_edittext, "Nisha@123");
        type(profile, R.id.confirm_password_edittext, "Nisha@123");
        tap(profile.findViewById(R.id.next_button));
        RegisterPlanActivity plans = follow(profile, RegisterPlanActivity.class);
        ListView list = (ListView) plans.findViewById(R.id.plans_listview);
        // Tapping must wait until all three plan rows are laid out as children. Child 2 is the
        // third plan, which the stored requestedPlanId later shows as "3".
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertTrue(screen(plans).contains("Gold"));
        tap(list.getChildAt(2));
        tap(plans.findViewById(R.id.register_button));

        DashboardActivity dashboard = follow(plans, DashboardActivity.class);
        assertTrue(screen(dashboard).contains("Thank you for registering"));
        // Registration leaves the account on plan "1", which the stored user reports as free. The
        // chosen plan "3" is kept only as requestedPlanId.
        assertTrue(app.getPreferences().getUser().isFreeUser());
        JsonObject stored = backend.user(email);
        assertEquals("1", stored.get("planId").getAsString());
        assertEquals("3", stored.get("requestedPlanId").getAsString());
        assertEquals("Nisha Rao", stored.get("name").getAsString());

        // Logging out and signing in again with the new password proves that the registered
        // account works.
        drawer(dashboard, DrawerMenu.Tag.LOGOUT);
        SignInActivity again = follow(dashboard, SignInActivity.class);
        assertTrue(shown(follow(fillSignIn(again, email, "Nisha@123", 0), DashboardActivity.class)) instanceof HomeFragment);
        assertEquals(email, app.getPreferences().getUser().getEmail());
    }

    // ---- 5. Profile and language

    @Test
    public void updateProfileSendsFieldsAndPhotoAndStoresTheReply() throws Exception {
        DashboardActivity dashboard = signIn(RAVI, "Realtor@123", 0);
        tap(home(dashboard, R.id.fragHome_linearUpdateProfile));
        assertTrue(shown(dashboard) instanceof UpdateProfile);
        assertEquals("Ravi Mehta", ((EditText) dashboard.findViewById(R.id.user_name_edit_text)).getText().toString());

        // The picked image is a 40x30 JPEG at quality 90, registered as the content stream for
        // this Uri so the app can read it.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        // Granted beforehand, because the test expects the photo tap to start the chooser straight
        // away.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(dashboard.findViewById(R.id.user_profile_imageview));
        Intent chooser = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Delivers RESULT_OK with the picked Uri as the chooser's result, as if the user had
        // chosen that image.
        shadowOf(dashboard).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        idle();

        type(dashboard, R.id.user_name_edit_text, "Ravi K. Mehta");
        type(dashboard, R.id.location_edittext, "Khar West");
        tap(dashboard.findViewById(R.id.save_changes_button));
        waitForText(dashboard, "Profile updated");

        JsonObject stored = backend.user(RAVI);
        assertEquals("Ravi K. Mehta", stored.get("name").getAsString());
        assertEquals("Khar West", stored.get("companyLocation").getAsString());
        // The save must upload an image and store its reference. The saved user must carry the
        // same profilePic as the backend, keep the email, and leave ImagePicker with no file name.
        assertTrue(backend.images.size() > 0 && stored.has("profilePic"));
        UserDTO user = app.getPreferences().getUser();
        assertEquals("Ravi K. Mehta", user.getName());
        assertEquals(stored.get("profilePic").getAsString(), user.getProfilePic());
        assertEquals(RAVI, user.getEmail());
        assertNull(ImagePicker.getFileName());
    }

    @Test
    @Config(shadows = FontPaint.class)
    public void languageChangeRestartsAtSignInWithTheUserKept() throws Exception {
        DashboardActivity dashboard = signIn(RAVI, "Realtor@123", 0);
        drawer(dashboard, DrawerMenu.Tag.UPDATE_PROFILE);
        assertTrue(shown(dashboard) instanceof UpdateProfile);
        tap(dashboard.findViewById(R.id.language));
        // The language picker is the latest dialog. Row 1 is the one that the label then shows as
        // "Hindi".
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView languages = (ListView) dialog.findViewById(R.id.dialog_listview);
        idle();
        // Clicks the row view itself rather than going through performItemClick, so the row's own
        // click handling makes the choice.
        tap(languages.getAdapter().getView(1, null, languages));
        tap(dialog.findViewById(R.id.dialog_done_button));
        assertEquals("Hindi", ((TextView) dashboard.findViewById(R.id.language)).getText().toString());
        tap(dashboard.findViewById(R.id.save_changes_button));
        waitForText(dashboard, "Profile updated");
        // Moves the main looper 2 seconds ahead so the delayed step after "Profile updated" runs
        // and starts SignInActivity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // The restarted SignInActivity moves on to DashboardActivity with no credentials typed,
        // keeping the user. The new dashboard's resources use locale "hi".
        SignInActivity restarted = follow(dashboard, SignInActivity.class);
        assertEquals("hi", app.getPreferences().getLanguageCode());
        assertEquals("Hindi", app.getPreferences().getUser().getLanguage());
        DashboardActivity again = follow(restarted, DashboardActivity.class);
        assertEquals(RAVI, app.getPreferences().getUser().getEmail());
        assertEquals("hi", again.getResources().getConfiguration().locale.getLanguage());
    }

    // ---- 6. Change password

    @Test
    public void subRealtorChangesPasswordFromTheDrawer() throws Exception {
        DashboardActivity dashboard = signIn(AMIT, "SubRealtor@123", 0);
        drawer(dashboard, DrawerMenu.Tag.CHANGE_PASSWORD);
        assertTrue(shown(dashboard) instanceof ChangePassword);
        type(dashboard, R.id.current_password_edittext, "SubRealtor@123");
        type(dashboard, R.id.new_password_edittext, "Amit@2027");
        type(dashboard, R.id.confirm_password_edittext, "Amit@2027");
        // finally puts AMIT's stored password back even when an assertion fails, so other tests
        // can still sign in with "SubRealtor@123".
        try {
            tap(dashboard.findViewById(R.id.change_password_button));
            waitForText(dashboard, "Your password has been changed");
            assertEquals("Amit@2027", backend.user(AMIT).get("password").getAsString());

            drawer(dashboard, DrawerMenu.Tag.LOGOUT);
            SignInActivity signIn = follow(dashboard, SignInActivity.class);
            assertTrue(shown(follow(fillSignIn(signIn, AMIT, "Amit@2027", 0), DashboardActivity.class)) instanceof HomeFragment);
        } finally {
            backend.user(AMIT).addProperty("password", "SubRealtor@123");
        }
    }

    // ---- 7. Upgrade plan

    @Test
    public void upgradeAsksForTheSelectedPlanAndStaysUnpaid() throws Exception {
        DashboardActivity dashboard = signIn(RAVI, "Realtor@123", 0);
        // Plan "1" locks property search behind "Only for Paid users". The snackbar action opens
        // UpgradePlanFragment.
        tap(home(dashboard, R.id.fragHome_linearSearchProperties));
        assertTrue(screen(dashboard).contains("Only for Paid users"));
        tapSnackbarAction(dashboard);
        assertTrue(shown(dashboard) instanceof UpgradePlanFragment);
        ListView list = (ListView) dashboard.findViewById(R.id.upgrade_plans_listview);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(screen(dashboard).contains("Your current plan is Free."));
        // setSelection scrolls row 2 into the list. getChildAt counts only attached rows, so the
        // index is shifted by the first visible position: with 1 visible first, row 2 is child 1.
        list.setSelection(2);
        idle();
        tap(list.getChildAt(2 - list.getFirstVisiblePosition()));
        // The old count is both the expected size before the tap and the index of the new request
        // afterwards.
        int requests = backend.upgradeRequests.size();
        tap(dashboard.findViewById(R.id.upgrade_plan_button));
        waitFor(() -> backend.upgradeRequests.size() == requests + 1);
        JsonObject request = backend.upgradeRequests.get(requests);
        assertEquals("3", request.get("requestedPlanId").getAsString());
        waitForText(dashboard, "Gold plan has been recorded");
        // The request is recorded, but the plan stays "1" on the server and in the stored user.
        assertEquals("1", backend.user(RAVI).get("planId").getAsString());
        assertEquals("1", app.getPreferences().getUser().getPlanId());
    }

    // ---- 8. Log out

    @Test
    public void logoutClearsTheUserNotificationsAndPushRegistration() throws Exception {
        DashboardActivity dashboard = signIn(KAVITA, "Developer@123", 1);
        // The flag read next is true only after the device token has reached the server. The last
        // device token recorded must then belong to KAVITA.
        SharedPreferences prefs = app.getSharedPreferences("selrarex_preferences", 0);
        SharedPreferences instanceId = app.getSharedPreferences("com.google.android.gms.iid.stand_in", 0);
        waitFor(() -> prefs.getBoolean("gcm_key_shared_with_server", false));
        assertEquals(KAVITA, backend.deviceTokens.get(backend.deviceTokens.size() - 1).get("userId").getAsString());
        GeneralGcmMessage message = new GeneralGcmMessage();
        message.setTitle("Welcome");
        // A stored notification is added so the test can show that logout deletes it.
        DBHelper.init(app).addNotification(message);

        drawer(dashboard, DrawerMenu.Tag.LOGOUT);
        // peek leaves the intent for follow. FLAG_ACTIVITY_CLEAR_TASK means no earlier screen
        // stays behind the new sign-in.
        Intent next = shadowOf(dashboard).peekNextStartedActivity();
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        SignInActivity signIn = follow(dashboard, SignInActivity.class);
        assertNotNull(signIn.findViewById(R.id.sign_in_button));
        assertNull(app.getPreferences().getUser());
        // The developer's sign-in type goes too: a guest after them runs as the default realtor.
        assertEquals("realtor", app.getPreferences().getUserType());
        assertEquals(0, DBHelper.init(app).getAllNotifications().size());
        // Both reads default to true, so they pass only if the keys are written as false. A key
        // that was only removed reads as true and fails.
        assertFalse(prefs.getBoolean("gcm_registered", true));
        assertFalse(prefs.getBoolean("gcm_key_shared_with_server", true));
        // Polled, because the instance id store may be cleared after the sign-in screen is up.
        waitFor(() -> instanceId.getAll().isEmpty());
    }

    // ---- 9. Drawer and home

    @Test
    public void everyDrawerItemOpensItsScreenOrLock() throws Exception {
        DashboardActivity dashboard = signIn(RAVI, "Realtor@123", 0);
        // Pairs each drawer tag with the fragment it must show. HOME comes last, and the tag is
        // the assertion message, so a failure names its item.
        Object[][] items = {
                {DrawerMenu.Tag.PROJECT_ASSIST, ProjectAssist.class},
                {DrawerMenu.Tag.LIST_PROPERTY, PostProperty.class},
                {DrawerMenu.Tag.MY_PROPERTIES, MyProperties.class},
                {DrawerMenu.Tag.NOTIFICATIONS, NotificationFragment.class},
                {DrawerMenu.Tag.UPDATE_PROFILE, UpdateProfile.class},
                {DrawerMenu.Tag.UPGRADE_PLAN, UpgradePlanFragment.class},
                {DrawerMenu.Tag.GIVE_FEEDBACK, GiveFeedback.class},
                {DrawerMenu.Tag.HOME, HomeFragment.class},
        };
        for (Object[] item : items) {
            drawer(dashboard, (DrawerMenu.Tag) item[0]);
            assertEquals(item[0].toString(), item[1], shown(dashboard).getClass());
        }
        // For RAVI, property assist is locked and leaves HomeFragment shown. There is no change
        // password row, which AMIT's test does find.
        drawer(dashboard, DrawerMenu.Tag.PROPERTY_ASSIST);
        assertTrue(screen(dashboard).contains("Only for Paid users"));
        assertTrue(shown(dashboard) instanceof HomeFragment);
        assertEquals(-1, drawerPosition(dashboard, DrawerMenu.Tag.CHANGE_PASSWORD));

        // CALL opens the dialer with the help number from resources through ACTION_DIAL; nothing
        // places the call.
        drawer(dashboard, DrawerMenu.Tag.CALL);
        Intent dial = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + app.getString(R.string.help_contact_number), dial.getDataString());
    }

    @Test
    public void everyHomeTileOpensItsScreen() throws Exception {
        DashboardActivity dashboard = signIn(RAVI, "Realtor@123", 0);
        Object[][] tiles = {
                {R.id.fragHome_linearSearchProjects, ProjectAssist.class},
                {R.id.fragHome_linearPostProperty, PostProperty.class},
                {R.id.fragHome_linearMyListing, MyProperties.class},
                {R.id.fragHome_linearUpdateProfile, UpdateProfile.class},
                {R.id.fragHome_linearFeedback, GiveFeedback.class},
        };
        for (Object[] tile : tiles) {
            // HOME comes before each tile, because home() finds tiles only while HomeFragment's
            // view is attached.
            drawer(dashboard, DrawerMenu.Tag.HOME);
            tap(home(dashboard, (Integer) tile[0]));
            assertEquals(tile[1], shown(dashboard).getClass());
        }

        drawer(dashboard, DrawerMenu.Tag.HOME);
        tap(home(dashboard, R.id.fragHome_linearCallSupport));
        Intent dial = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + app.getString(R.string.help_contact_number), dial.getDataString());

        // Makes the SMS app the one activity that resolves plain-text ACTION_SEND. The invite must
        // then be aimed at that package and carry the invite text.
        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.packageName = "com.android.mms";
        sms.activityInfo.name = "com.android.mms.ComposeMessageActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sms);
        tap(home(dashboard, R.id.fragHome_linearSms));
        Intent invite = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertEquals("com.android.mms", invite.getComponent().getPackageName());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hi, I couldn't find your project details"));
    }

    @Test
    public void myProjectsAppearsWhenTheServerAcceptsTheUser() throws Exception {
        DashboardActivity ravi = signIn(RAVI, "Realtor@123", 0);
        assertEquals(-1, drawerPosition(ravi, DrawerMenu.Tag.MY_PROJECTS));
        assertEquals(View.GONE, home(ravi, R.id.fragHome_linearMyProjects).getVisibility());

        app.getPreferences().setUser(null);
        clearAppStatics();
        DashboardActivity kavita = signIn(KAVITA, "Developer@123", 1);
        // The My Projects row appears only once the server has accepted the developer, which can
        // happen after the dashboard opens, so the test polls until the row is at position 3.
        waitFor(() -> drawerPosition(kavita, DrawerMenu.Tag.MY_PROJECTS) == 3);
        assertEquals(View.VISIBLE, home(kavita, R.id.fragHome_linearMyProjects).getVisibility());
        tap(home(kavita, R.id.fragHome_linearMyProjects));
        assertTrue(shown(kavita) instanceof MyProjectList);
        drawer(kavita, DrawerMenu.Tag.HOME);
        drawer(kavita, DrawerMenu.Tag.MY_PROJECTS);
        assertTrue(shown(kavita) instanceof MyProjectList);
    }

    @Test
    public void drawerShowsTheUnreadCount() throws Exception {
        DashboardActivity dashboard = signIn(RAVI, "Realtor@123", 0);
        // The expected count of 2 rests on the notification store holding nothing before these two
        // are added.
        for (int i = 0; i < 2; i++) {
            GeneralGcmMessage message = new GeneralGcmMessage();
            message.setTitle("Message " + i);
            DBHelper.init(app).addNotification(message);
        }
        // Posting NotificationEvent(true) prompts the drawer to read the unread count again. A
        // freshly built row then shows it.
        EventBus.getDefault().post(new NotificationEvent(true));
        idle();
        ListView list = drawerList(dashboard);
        int position = drawerPosition(dashboard, DrawerMenu.Tag.NOTIFICATIONS);
        View row = list.getAdapter().getView(position, null, list);
        TextView count = (TextView) row.findViewById(R.id.notificationCount);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", count.getText().toString());
    }

    // ---- 10. Feedback

    @Test
    public void signedInFeedbackIsSentWithTheSession() throws Exception {
        DashboardActivity dashboard = signIn(RAVI, "Realtor@123", 0);
        tap(home(dashboard, R.id.fragHome_linearFeedback));
        type(dashboard, R.id.feedback_edittext, "Great app");
        // The old size is the index of the entry this submit adds. The entry carries the signed-in
        // email as userId.
        int before = backend.feedback.size();
        tap(dashboard.findViewById(R.id.feedback_submit_button));
        waitForText(dashboard, "Thank you for your feedback");
        JsonObject entry = backend.feedback.get(before);
        assertEquals(RAVI, entry.get("userId").getAsString());
        assertEquals("Great app", entry.get("message").getAsString());
        // After the thank-you, 2 seconds of main looper time let the screen return to
        // HomeFragment.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(shown(dashboard) instanceof HomeFragment);
    }

    @Test
    public void guestFeedbackChecksItsFormAndIsSent() throws Exception {
        DashboardActivity dashboard = guest();
        tap(home(dashboard, R.id.fragHome_linearFeedback));
        assertTrue(shown(dashboard) instanceof GiveFeedbackDemo);
        int before = backend.feedback.size();
        type(dashboard, R.id.etName, "Visitor");
        type(dashboard, R.id.etEmail, "visitor@example");
        type(dashboard, R.id.etContactNumber, "98765");
        type(dashboard, R.id.feedback_edittext, "Nice");
        tap(dashboard.findViewById(R.id.feedback_submit_button));
        // Checks run in order: "visitor@example" fails the email check first. Once the email is
        // valid, the 5-digit number fails the contact check.
        assertTrue(screen(dashboard).contains(app.getString(R.string.error_feedback_enter_valid_email)));
        type(dashboard, R.id.etEmail, "visitor@example.com");
        tap(dashboard.findViewById(R.id.feedback_submit_button));
        assertTrue(screen(dashboard).contains(app.getString(R.string.error_feedback_enter_valid_contact)));
        // Neither failed submit may reach the server.
        assertEquals(before, backend.feedback.size());

        type(dashboard, R.id.etContactNumber, "9876543210");
        tap(dashboard.findViewById(R.id.feedback_submit_button));
        waitFor(() -> backend.feedback.size() == before + 1);
        JsonObject entry = backend.feedback.get(before);
        assertEquals("visitor@example.com", entry.get("email").getAsString());
        assertEquals("9876543210", entry.get("contactNumber").getAsString());
        // Guest feedback carries a JSON null userId, while the email and contact number are the
        // ones typed.
        assertTrue(entry.get("userId").isJsonNull());
        waitForText(dashboard, "Thank you for your feedback");
    }
}
