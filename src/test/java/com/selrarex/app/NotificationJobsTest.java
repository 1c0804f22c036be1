/*
 * Follows notification features from sign-in and push delivery through to what the app stores and
 * shows. Pushes arrive as C2DM broadcasts; the test checks that they resolve to
 * GcmMessageListener, then runs that service by hand. Results are read from three places:
 * DBHelper's stored messages, the shadow NotificationManager, and the NotificationFragment's
 * RecyclerView. Several steps force a layout at 1080x1920 so that row views exist. Server effects
 * are checked through the backend's recorded device tokens, read reports and project requests. The
 * daily sign-in reminder is inspected through ShadowAlarmManager.
 */
package com.selrarex.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;
import com.selrarex.app.activities.DashboardActivity;
import com.selrarex.app.activities.SignInActivity;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.GeneralGcmMessage;
import com.selrarex.app.dtos.RenewalGcmMessage;
import com.selrarex.app.fragments.HomeFragment;
import com.selrarex.app.fragments.NotificationFragment;
import com.selrarex.app.gcm.GcmInstanceIDListenerService;
import com.selrarex.app.gcm.GcmMessageListener;
import com.selrarex.app.helpers.GcmNotificationHelper;
import com.selrarex.app.models.DrawerMenu;
import com.selrarex.app.receivers.LoginAlarmReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification jobs as the platform and the user run them: push registration at sign-in, pushes
 * delivered through the GCM receiver to the listener service, the notification list and its buttons,
 * the system notification's buttons and the daily sign-in reminder.
 */
public class NotificationJobsTest extends AppTestCase {

    /**
     * Email of the account used for property notifications.
     */
    static final String RAVI = "ravi.mehta@example.com";
    /**
     * Email of the account that signs in through the developer spinner entry and receives project
     * notifications.
     */
    static final String KAVITA = "kavita.shah@example.com";

    /**
     * Every helper reads preferences, services, the database and broadcasts through this
     * Application.
     */
    Application app;

    /** The app keeps these in static fields; each test gets a new Application. */
    @Before
    public void resetStatics() throws Exception {
        // Read fresh before each test, so helpers never hold an Application from an earlier test.
        app = RuntimeEnvironment.getApplication();
    }

    // ---- Steps

    DashboardActivity signIn(String email, String password, boolean developer) throws Exception {
        // The same steps as a user signing in. When `developer` is true, the login spinner is set
        // to its second entry before the sign-in button is pressed.
        final SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_email_edittext)).setText(email);
        ((EditText) activity.findViewById(R.id.user_password_edittext)).setText(password);
        if (developer) {
            ((Spinner) activity.findViewById(R.id.login_spinner)).setSelection(1);
        }
        activity.findViewById(R.id.sign_in_button).performClick();
        // The dashboard is built from the exact intent that sign-in started, so any extras it
        // carries reach the screen.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> true);
        return dashboard;
    }

    DashboardActivity signInRavi() throws Exception {
        return signIn(RAVI, "Realtor@123", false);
    }

    /** A GCM message as the platform sends it: a broadcast that GcmReceiver hands to the listener service. */
    void push(int messageType, String body) throws Exception {
        // The category must be the app's package name for GcmReceiver to accept the broadcast. The
        // type and body travel as string extras.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.addCategory(app.getPackageName());
        message.putExtra("from", "1234567890");
        message.putExtra("messageType", String.valueOf(messageType));
        message.putExtra("body", body);
        app.sendBroadcast(message);
        // Idling the main looper delivers the broadcast, so the receiver has started the service
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the receiver starts the listener service", started);
        // Resolving the started intent proves that the receiver's service intent reaches
        // GcmMessageListener, not just some service.
        ResolveInfo target = app.getPackageManager().resolveService(started, 0);
        assertEquals(GcmMessageListener.class.getName(), target.serviceInfo.name);
        // The service runs with start id 1, then the looper is idled so its notifications and
        // database writes have finished.
        Robolectric.buildService(GcmMessageListener.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * For example, `renewal("7001", "propertyId", "101")` gives title "Listing 101 expires soon",
     * pushId 7001 and propertyId 101. The renewal's system notification uses the pushId as its id.
     */
    static String renewal(String pushId, String key, String id) {
        return "{\"title\":\"Listing " + id + " expires soon\",\"description\":\"Renew it to keep it listed\","
                + "\"pushId\":\"" + pushId + "\",\"" + key + "\":\"" + id + "\"}";
    }

    /**
     * The shadow of the system NotificationManager, from which notifications are read back by id.
     */
    ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Fails with a NullPointerException if the notification has no title extra.
     */
    static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Clicks the drawer's notifications entry through its bound view, then waits for the list the
     * same way a tapped notification does.
     */
    NotificationFragment openNotifications(DashboardActivity dashboard) throws Exception {
        ListView drawer = drawer(dashboard);
        int position = drawerPosition(drawer, DrawerMenu.Tag.NOTIFICATIONS);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        return shownList(dashboard);
    }

    NotificationFragment shownList(final DashboardActivity dashboard) throws Exception {
        // Waits for the fragment, then for either an adapter or the visible empty view. That
        // covers both a list with rows and an empty list.
        waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NotificationFragment);
        final NotificationFragment fragment = (NotificationFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.notification_list_view);
        waitFor(() -> list.getAdapter() != null || fragment.getView().findViewById(R.id.ll_empty_notification).getVisibility() == View.VISIBLE);
        // Forces a layout so that view holders exist before any row is read.
        layout(list);
        return fragment;
    }

    /**
     * Runs 100 ms of looper time, then measures and lays out at 1080x1920. Without this,
     * `findViewHolderForAdapterPosition` and `getChildAt` find no rows.
     */
    static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Here the drawer is the fragment's root view, looked up by fragment id.
     */
    static ListView drawer(DashboardActivity dashboard) {
        return (ListView) dashboard.getSupportFragmentManager().findFragmentById(R.id.drawer_fragment).getView();
    }

    /**
     * Returns the index of the entry with the given tag, or throws an AssertionError if there is
     * none.
     */
    static int drawerPosition(ListView drawer, DrawerMenu.Tag tag) {
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((DrawerMenu) drawer.getAdapter().getItem(i)).getTag() == tag) {
                return i;
            }
        }
        throw new AssertionError("no drawer item " + tag);
    }

    /** The drawer row of the notifications menu as drawn. */
    static String drawerNotificationsRow(DashboardActivity dashboard) {
        // The row text joins title and count line by line. With two unread messages it reads
        // "Notifications\n2\n".
        ListView drawer = drawer(dashboard);
        int position = drawerPosition(drawer, DrawerMenu.Tag.NOTIFICATIONS);
        return screenText(drawer.getAdapter().getView(position, null, drawer));
    }

    /**
     * The RecyclerView inside the notification fragment.
     */
    static RecyclerView listView(NotificationFragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.notification_list_view);
    }

    /**
     * Lays the list out first. It still fails if the position is outside the laid-out area,
     * because the view holder is then null.
     */
    static View row(NotificationFragment fragment, int position) {
        RecyclerView list = listView(fragment);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Idles the looper after the click, so work the click posted has run.
     */
    void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every stored message as DBHelper returns it.
     */
    List<GeneralGcmMessage> stored() {
        return DBHelper.init(app).getAllNotifications();
    }

    /** The row of the list whose title is the given text. */
    static View row(NotificationFragment fragment, String title) {
        // Only attached children are searched. The title must be the whole first line, so "Listing
        // 10" would not match a row starting "Listing 101 expires soon\n".
        RecyclerView list = listView(fragment);
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (screenText(list.getChildAt(i)).startsWith(title + "\n")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The visible text view showing exactly this text. */
    static TextView withText(View view, String text) {
        // Only visible views with an exact match count. "Renew" therefore does not match
        // "Renewed", and a hidden button is treated as gone.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // Depth first, returning the first match found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only renewal messages are checked, and the id may match either the property id or the
     * project id. Returns null when nothing matches.
     */
    GeneralGcmMessage storedFor(String id) {
        for (GeneralGcmMessage message : stored()) {
            if (message instanceof RenewalGcmMessage && (id.equals(((RenewalGcmMessage) message).getPropertyId())
                    || id.equals(((RenewalGcmMessage) message).getProjectId()))) {
                return message;
            }
        }
        return null;
    }

    /**
     * True once the backend has recorded a read report with this push id and type, "property" or
     * "project".
     */
    boolean readReported(String pushId, String type) {
        for (JsonObject read : backend.readNotifications) {
            if (pushId.equals(read.get("id").getAsString()) && type.equals(read.get("type").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True once the backend has received a project request of this kind, "edit" or "renew", for
     * the project.
     */
    boolean projectRequest(String kind, String projectId) {
        for (JsonObject request : backend.projectRequests) {
            if (kind.equals(request.get("kind").getAsString()) && projectId.equals(request.get("projectId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Runs the service a notification button's PendingIntent starts, as the platform would. */
    void press(Notification.Action button, Class<? extends Service> service) throws Exception {
        // Sending the PendingIntent only queues the service start. The service is then checked
        // against the expected class and run by hand.
        button.actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        Robolectric.buildService(service, started).create().startCommand(0, 1);
    }

    /**
     * The shadow of the system AlarmManager.
     */
    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The one armed reminder: it fires LoginAlarmReceiver at 14:00:00. */
    ShadowAlarmManager.ScheduledAlarm reminder() {
        // Exactly one alarm may be armed. It must be RTC_WAKEUP, target LoginAlarmReceiver, fire
        // at 14:00:00 local time, and match the time saved in preferences.
        List<ShadowAlarmManager.ScheduledAlarm> armed = alarms().getScheduledAlarms();
        assertEquals(1, armed.size());
        ShadowAlarmManager.ScheduledAlarm alarm = armed.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(LoginAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(14, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
        assertEquals(alarm.getTriggerAtMs(), ((App) app).getPreferences().getLoginAlarmTime());
        return alarm;
    }

    /**
     * Compares local midnights and rounds, so a 23- or 25-hour day still counts as one. Example:
     * tomorrow at 14:00 gives 1.
     */
    static int daysFromToday(long time) {
        Calendar today = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return (int) Math.round((atMidnight(then) - atMidnight(today)) / 86400000.0);
    }

    /**
     * Works on a clone, so the caller's Calendar is left unchanged.
     */
    static long atMidnight(Calendar day) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * The preference file where the app records push registration and whether the token has been
     * shared.
     */
    SharedPreferences preferences() {
        return app.getSharedPreferences("selrarex_preferences", Context.MODE_PRIVATE);
    }

    // ---- Jobs

    @Test
    public void signInFetchesThePushTokenAndSharesItWithTheServer() throws Exception {
        // Sign-in fetches a token for the sender id, stores it, and sends it to the server with
        // the user's email and type "android". The shared flag becomes true once that is done.
        signInRavi();
        waitFor(() -> preferences().getBoolean("gcm_key_shared_with_server", false));
        // Fetching again for the same sender id returns the token the app stored.
        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gmc_sender_id), "GCM", null);
        assertTrue(sharedBy(token, RAVI));
        assertEquals(token, ((App) app).getPreferences().getGcmKey());
        assertTrue(preferences().getBoolean("gcm_registered", false));

        // The platform asks for a new token: it is fetched and shared again.
        InstanceID.getInstance(app).deleteInstanceID();
        // The refresh intent must resolve to GcmInstanceIDListenerService, which shows that the
        // service is registered for token refresh.
        Intent refresh = new Intent("com.google.android.gms.iid.InstanceID").setPackage(app.getPackageName());
        assertEquals(GcmInstanceIDListenerService.class.getName(), app.getPackageManager().resolveService(refresh, 0).serviceInfo.name);
        Robolectric.buildService(GcmInstanceIDListenerService.class, refresh).create().startCommand(0, 1);
        // The wait ends only when both conditions hold: the stored token differs from the old one
        // and the shared flag is set again.
        waitFor(() -> !token.equals(((App) app).getPreferences().getGcmKey()) && preferences().getBoolean("gcm_key_shared_with_server", false));
        String renewed = ((App) app).getPreferences().getGcmKey();
        assertEquals(InstanceID.getInstance(app).getToken(app.getString(R.string.gmc_sender_id), "GCM", null), renewed);
        assertTrue(sharedBy(renewed, RAVI));
    }

    /**
     * True if a device token record matches the token, the user and the android type.
     */
    boolean sharedBy(String token, String userId) {
        for (JsonObject device : backend.deviceTokens) {
            if (token.equals(device.get("deviceToken").getAsString()) && userId.equals(device.get("userId").getAsString())
                    && "android".equals(device.get("deviceType").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A type 100 push is a general message. A type 101 push is a renewal: it has its own
     * notification id and two buttons.
     */
    @Test
    public void pushesAreStoredCountedAndShownAsSystemNotifications() throws Exception {
        DashboardActivity dashboard = signInRavi();
        push(100, "{\"title\":\"New feature\",\"description\":\"Export to Excel is here\"}");
        push(101, renewal("7001", "propertyId", "101"));

        List<GeneralGcmMessage> rows = stored();
        assertEquals(2, rows.size());
        assertEquals(2, DBHelper.init(app).getUnreadNotificationCount());
        // The drawer badge updates to the unread count of 2 without the screen being reopened.
        waitFor(() -> drawerNotificationsRow(dashboard).equals("Notifications\n2\n"));

        // Every general message shares the same fixed notification id, while each renewal uses its
        // pushId, 7001 here.
        Notification general = notifications().getNotification(GcmNotificationHelper.GENERAL_NOTIFICATION_PENDING_INTENT_ID);
        assertEquals("New feature", title(general));
        assertEquals("Export to Excel is here", text(general));
        Notification renewal = notifications().getNotification(7001);
        assertEquals("Listing 101 expires soon", title(renewal));
        // The button order matters: index 0 is Delete and index 1 is Renew Now. The
        // system-notification button test presses them by these indexes.
        assertEquals(2, renewal.actions.length);
        assertEquals("Delete", renewal.actions[0].title.toString());
        assertEquals("Renew Now", renewal.actions[1].title.toString());

        // Tapping the notification opens the list, newest first, with the renewal's buttons.
        Intent tapped = shadowOf(renewal.contentIntent).getSavedIntent();
        // A new dashboard built from the tapped notification's saved intent opens directly on the
        // notification list.
        DashboardActivity opened = Robolectric.buildActivity(DashboardActivity.class, tapped).setup().get();
        NotificationFragment fragment = shownList(opened);
        assertEquals(2, listView(fragment).getAdapter().getItemCount());
        String top = screenText(row(fragment, 0));
        assertTrue(top, top.contains("Listing 101 expires soon") && top.contains("Delete") && top.contains("Renew"));
        assertTrue(screenText(row(fragment, 1)).contains("New feature"));
        // Shown, the general message is read; the renewal once the server has its read status.
        waitFor(() -> DBHelper.init(app).getUnreadNotificationCount() == 0);
    }

    /**
     * Opening the list reports each renewal as read, with type "property", and brings the unread
     * count to 0. The buttons then act on the backend.
     */
    @Test
    public void thePropertyListReportsReadAndItsButtonsRenewAndDelete() throws Exception {
        DashboardActivity dashboard = signInRavi();
        push(101, renewal("7001", "propertyId", "101"));
        push(101, renewal("7003", "propertyId", "103"));
        NotificationFragment fragment = openNotifications(dashboard);

        // The unread count reaches 0 only after both read reports have been recorded.
        waitFor(() -> readReported("7001", "property") && readReported("7003", "property")
                && DBHelper.init(app).getUnreadNotificationCount() == 0);

        // Renewing moves `createDate` to a time no earlier than this moment.
        long before = System.currentTimeMillis();
        click(withText(row(fragment, "Listing 101 expires soon"), "Renew"));
        waitFor(() -> "Property 101 has been renewed".equals(ShadowToast.getTextOfLatestToast()));
        // After a renew, the row shows "Renewed" and its Delete button is hidden.
        assertTrue(backend.property("101").get("createDate").getAsLong() >= before);
        assertNotNull(withText(row(fragment, "Listing 101 expires soon"), "Renewed"));
        assertNull(withText(row(fragment, "Listing 101 expires soon"), "Delete"));

        click(withText(row(fragment, "Listing 103 expires soon"), "Delete"));
        waitFor(() -> "Property 103 has been deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.property("103"));
        assertNotNull(withText(row(fragment, "Listing 103 expires soon"), "Deleted"));
        assertNull(withText(row(fragment, "Listing 103 expires soon"), "Delete"));

        // The actions read back from the database.
        assertEquals(2, storedFor("101").getAction());
        // Stored action codes: a renewed row reads back 2 and a deleted row reads back 1.
        assertEquals(1, storedFor("103").getAction());
    }

    /**
     * A developer account receives project renewals. These report read with type "project", and
     * their buttons are Edit and Renew.
     */
    @Test
    public void theProjectListReportsReadAndItsButtonsEditAndRenew() throws Exception {
        DashboardActivity dashboard = signIn(KAVITA, "Developer@123", true);
        push(101, renewal("7201", "projectId", "201"));
        push(101, renewal("7202", "projectId", "202"));
        NotificationFragment fragment = openNotifications(dashboard);

        waitFor(() -> readReported("7201", "project") && readReported("7202", "project"));
        waitFor(() -> DBHelper.init(app).getUnreadNotificationCount() == 0);

        // Edit sends an "edit" project request and turns the button into an "Edited" label.
        click(withText(row(fragment, "Listing 201 expires soon"), "Edit"));
        waitFor(() -> projectRequest("edit", "201"));
        waitFor(() -> withText(row(fragment, "Listing 201 expires soon"), "Edited") != null);
        assertNull(withText(row(fragment, "Listing 201 expires soon"), "Edit"));

        click(withText(row(fragment, "Listing 202 expires soon"), "Renew"));
        waitFor(() -> projectRequest("renew", "202"));
        waitFor(() -> withText(row(fragment, "Listing 202 expires soon"), "Renewed") != null);
        // The toast names the project by its name, not its id.
        assertEquals("Skyline Bayview has been renewed", ShadowToast.getTextOfLatestToast());

        // For projects, edit is stored as action 1 and renew as action 2.
        assertEquals(1, storedFor("201").getAction());
        assertEquals(2, storedFor("202").getAction());
    }

    /**
     * A general push that arrives while the list is open adds a row at the top and raises no
     * system notification. Swiped rows are deleted unless Undo is pressed.
     */
    @Test
    public void aPushWhileTheListIsOpenGoesOnTopAndSwipingRemovesItUnlessUndone() throws Exception {
        DashboardActivity dashboard = signInRavi();
        push(101, renewal("7001", "propertyId", "101"));
        NotificationFragment fragment = openNotifications(dashboard);

        push(100, "{\"title\":\"Office closed\",\"description\":\"Closed on Monday\"}");
        // No system notification appears while the list is on screen.
        assertNull(notifications().getNotification(GcmNotificationHelper.GENERAL_NOTIFICATION_PENDING_INTENT_ID));
        assertTrue(screenText(row(fragment, 0)).startsWith("Office closed"));
        assertEquals(2, stored().size());

        // Swiped away and not undone: the row leaves the database when the snackbar goes.
        swipe(fragment, 0);
        // Five seconds of looper time lets the snackbar time out. Only then is the swiped row
        // deleted from the database.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, stored().size());
        assertEquals("Listing 101 expires soon", stored().get(0).getTitle());

        // Swiped away and undone: the row comes back and stays stored.
        swipe(fragment, 0);
        // The swiped row leaves the adapter at once, before Undo. That leaves 0 rows.
        assertEquals(0, listView(fragment).getAdapter().getItemCount());
        // Undo is the snackbar's button, found anywhere in the dashboard window by its text.
        click(withText(dashboard.getWindow().getDecorView(), "Undo"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, listView(fragment).getAdapter().getItemCount());
        assertTrue(screenText(row(fragment, 0)).startsWith("Listing 101 expires soon"));
        assertEquals(1, stored().size());
    }

    /**
     * Gets the fragment's swipe callback by reflection and calls `onSwiped` on it directly, as a
     * left swipe of that row would.
     */
    void swipe(NotificationFragment fragment, int position) throws Exception {
        Field field = NotificationFragment.class.getDeclaredField("simpleItemTouchCallback");
        field.setAccessible(true);
        ItemTouchHelper.SimpleCallback callback = (ItemTouchHelper.SimpleCallback) field.get(fragment);
        RecyclerView list = listView(fragment);
        layout(list);
        // The list must be laid out first, or the view holder for the position is null.
        callback.onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
        // 500 ms lets the removal and the snackbar show before the caller checks the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Pressing a system notification's button starts a service that acts on the backend, cancels
     * the notification, and stores both the action and the read state.
     */
    @Test
    public void theSystemNotificationsButtonsRenewAndDeleteAndCancelIt() throws Exception {
        signInRavi();
        push(101, renewal("7005", "propertyId", "105"));
        push(101, renewal("7008", "propertyId", "108"));

        // Renew moves `createDate` to a time no earlier than this moment.
        long before = System.currentTimeMillis();
        // Index 1 is the Renew Now button and starts RenewPropertyService.
        press(notifications().getNotification(7005).actions[1], RenewPropertyService.class);
        waitFor(() -> notifications().getNotification(7005) == null);
        assertTrue(backend.property("105").get("createDate").getAsLong() >= before);
        assertEquals("Property 105 has been renewed", ShadowToast.getTextOfLatestToast());
        // Action 2, meaning renewed, is stored, and the message is marked read without the list
        // being opened.
        assertEquals(2, storedFor("105").getAction());
        assertTrue(storedFor("105").isRead());

        // Index 0 is the Delete button and starts DeletePropertyService. The backend removes the
        // listing, and the stored action becomes 1.
        press(notifications().getNotification(7008).actions[0], DeletePropertyService.class);
        waitFor(() -> notifications().getNotification(7008) == null);
        assertNull(backend.property("108"));
        assertEquals(1, storedFor("108").getAction());
        assertTrue(storedFor("108").isRead());
    }

    /**
     * Sign-in arms the reminder for 14:00 in the future. Firing it, rebooting and changing the
     * clock each leave exactly one alarm armed.
     */
    @Test
    public void theDailyReminderIsArmedAtSignInAndReArmedByItsReceivers() throws Exception {
        signInRavi();
        // `reminder()` also checks that the saved preference matches the armed time.
        ShadowAlarmManager.ScheduledAlarm alarm = reminder();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

        // It fires: the reminder opens sign-in, and the next one is armed for tomorrow.
        alarm.operation.send();
        // The fired receiver shows the sign-in notification and arms the next day's alarm.
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = notifications().getNotification(GcmNotificationHelper.LOGIN_NOTIFICATION_PENDING_INTENT_ID);
        assertEquals("SelraRex", title(shown));
        assertEquals(app.getString(R.string.login_notification_description), text(shown));
        assertEquals(SignInActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        alarm = reminder();
        // After firing, the next alarm is one day from today.
        assertEquals(1, daysFromToday(alarm.getTriggerAtMs()));

        // A restart clears alarms; the boot broadcast arms the saved time again.
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        // The alarm is cancelled first, so the boot broadcast is what arms it again, at the time
        // saved in preferences.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(alarm.getTriggerAtMs(), reminder().getTriggerAtMs());

        // After the clock is set back, a reminder more than ten days ahead moves to tomorrow.
        ((App) app).getPreferences().setLoginAlarmTime(System.currentTimeMillis() + 20 * 86400000L);
        // Saving a time 20 days ahead before the time-changed broadcast checks the correction from
        // a time far in the future.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver replaces the saved far-future time with tomorrow's 14:00.
        assertEquals(1, daysFromToday(reminder().getTriggerAtMs()));
    }

    // ---- Rules

    @Test
    public void guestsGetStoredPushesButNoSystemNotification() throws Exception {
        // Continuing as a guest is enough to receive pushes. No dashboard is built.
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        click(activity.findViewById(R.id.continue_as_guest_button));
        push(100, "{\"title\":\"New feature\",\"description\":\"Export to Excel is here\"}");
        push(101, renewal("7001", "propertyId", "101"));
        assertEquals(2, stored().size());
        // Both pushes are stored in the database, but guests get no system notification at all.
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void aReminderBeforeTheFirstSignInUsesTheFirstTimeText() throws Exception {
        // Opening sign-in alone, with no sign-in, arms the reminder. `reminder()` requires exactly
        // one alarm.
        Robolectric.buildActivity(SignInActivity.class).setup();
        reminder().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = notifications().getNotification(GcmNotificationHelper.LOGIN_NOTIFICATION_PENDING_INTENT_ID);
        // Before any sign-in, the reminder uses the first-time text.
        assertEquals(app.getString(R.string.login_notification_description_first_time), text(shown));
    }

    @Test
    public void anActionCarriedByThePushReadsBackAndItsButtonsNoLongerAct() throws Exception {
        // A push that already carries action 2 arrives as renewed. Its button cannot renew the
        // listing again.
        DashboardActivity dashboard = signInRavi();
        push(101, "{\"title\":\"Listing 101 renewed\",\"description\":\"Renewed by your team\","
                + "\"pushId\":\"7001\",\"propertyId\":\"101\",\"action\":2}");
        assertEquals(2, storedFor("101").getAction());
        NotificationFragment fragment = openNotifications(dashboard);
        // The creation time is read before the click, to show afterwards that it did not change.
        long created = backend.property("101").get("createDate").getAsLong();
        // The "Renewed" label is clicked like a button, and the looper runs for a second so that
        // any request it sent would complete.
        click(withText(row(fragment, "Listing 101 renewed"), "Renewed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(created, backend.property("101").get("createDate").getAsLong());
    }
}
