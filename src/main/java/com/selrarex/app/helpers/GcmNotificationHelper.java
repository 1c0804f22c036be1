/*
 * Builds and posts status-bar notifications for pushed messages. A general notification opens the
 * notifications screen of DashboardActivity. A renewal notification also carries renew and
 * delete/edit action buttons handled by services. A login notification opens SignInActivity. A
 * single instance, created by getInstance, holds the first Context and the NotificationManager
 * that every show method posts through. The general and renewal show methods post only for a
 * stored user who is not a free user, while the login notification is always posted. Each builder
 * gets its icons from getNotificationIcon before build.
 */
package com.selrarex.app.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.selrarex.app.App;
import com.selrarex.app.AppPreferences;
import com.selrarex.app.DeletePropertyService;
import com.selrarex.app.R;
import com.selrarex.app.RenewPropertyService;
import com.selrarex.app.activities.DashboardActivity;
import com.selrarex.app.activities.SignInActivity;
import com.selrarex.app.dtos.GeneralGcmMessage;
import com.selrarex.app.dtos.RenewalGcmMessage;
import com.selrarex.app.fragments.NotificationFragment;
import com.selrarex.app.models.DrawerMenu;

/**
 * GCM and notification releated helper methods
 */
public class GcmNotificationHelper {
    /**
     * The constants that are used serve both as PendingIntent request codes and as notification
     * ids. General notifications always reuse 501, so a new one replaces the one still shown, and
     * login notifications reuse 504 the same way.
     */
    public static final int GENERAL_NOTIFICATION_PENDING_INTENT_ID = 501;
    public static final int PROPERTY_RENEWAL_NOTIFICATION_PENDING_INTENT_ID = 502;
    public static final int PLAN_RENEWAL_NOTIFICATION_PENDING_INTENT_ID = 503;
    public static final int LOGIN_NOTIFICATION_PENDING_INTENT_ID = 504;
    public static final int PROPERTY_DELETE_NOTIFICATION_PENDING_INTENT_ID = 505;
    /**
     * Both fields are static, so once created the helper and its Context stay referenced for the
     * life of the process.
     */
    private static GcmNotificationHelper mInstance;
    private static Context mContext;
    private NotificationManager notificationManager;

    private GcmNotificationHelper(Context context) {
        mContext = context;
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Get Singleton
     *
     * @param context
     */
    public static GcmNotificationHelper getInstance(Context context) {
        // Creates the single instance lazily and without locking. Only the Context from the first
        // call is kept, and contexts passed later are ignored.
        if (mInstance == null) {
            mInstance = new GcmNotificationHelper(context);
            mContext = context;
        }
        return mInstance;
    }

    /**
     * Create renewal notification with delete/edit and renew actions
     */
    public Notification getRenewalNotification(RenewalGcmMessage renewalGcmMessage) {
        // Tapping the body opens DashboardActivity on the notifications fragment. CLEAR_TOP with
        // SINGLE_TOP removes activities above an existing DashboardActivity and hands it the
        // intent instead of starting another one.
        Intent intent = new Intent(mContext, DashboardActivity.class);

        // used by DashboardActivity to understand what to open and passing fragment related data!
        intent.putExtra("FRAGMENT_NAME", NotificationFragment.class.getName());
        intent.putExtra("FRAGMENT_TITLE", App.getAppContext().getString(
                R.string.drawer_menu_notifications));
        intent.putExtra("FRAGMENT_TAG", DrawerMenu.Tag.NOTIFICATIONS);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent actionBtnIntent = new Intent(mContext, RenewPropertyService.class);
        // When getNotificationType is true the message is a property: the property id is sent and
        // the first action shows the delete icon and label. When it is false the project id is
        // sent and the action shows edit. The push id must parse as an int, or parseInt throws
        // NumberFormatException before anything is posted.
        actionBtnIntent.putExtra("PROPERTY_ID",
                renewalGcmMessage.getNotificationType() ? renewalGcmMessage.getPropertyId() : renewalGcmMessage.getProjectId());
        actionBtnIntent.putExtra("NOTIFICATION_ID",
                Integer.parseInt(renewalGcmMessage.getPushId()));
        actionBtnIntent.putExtra("IS_PROPERTY_NOTIFICATION",
                renewalGcmMessage.getNotificationType());

        // The first action button always targets DeletePropertyService, whichever label it shows.
        // IS_PROPERTY_NOTIFICATION in its extras tells the two cases apart.
        Intent actionBtnDeleteIntent = new Intent(mContext, DeletePropertyService.class);

        actionBtnDeleteIntent.putExtra("PROPERTY_ID",
                renewalGcmMessage.getNotificationType() ? renewalGcmMessage.getPropertyId() : renewalGcmMessage.getProjectId());
        actionBtnDeleteIntent.putExtra("NOTIFICATION_ID",
                Integer.parseInt(renewalGcmMessage.getPushId()));
        actionBtnDeleteIntent.putExtra("IS_PROPERTY_NOTIFICATION",
                renewalGcmMessage.getNotificationType());

        // All three PendingIntents use the push id as request code. They stay distinct because one
        // is an activity intent and the two service intents name different components.
        // FLAG_CANCEL_CURRENT drops an earlier matching PendingIntent, so the new extras are
        // delivered rather than stale ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                Integer.parseInt(renewalGcmMessage.getPushId()),
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        PendingIntent actionBtnPendingIntent = PendingIntent.getService(mContext,
                Integer.parseInt(renewalGcmMessage.getPushId()),
                actionBtnIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        PendingIntent actionBtnDeletePendingIntent = PendingIntent.getService(mContext,
                Integer.parseInt(renewalGcmMessage.getPushId()),
                actionBtnDeleteIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        // Only renewal notifications are raised to maximum priority.
        builder.setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(renewalGcmMessage.getDescription()))
                .setColor(ContextCompat.getColor(mContext, R.color.app_theme_color))
                .setPriority(Notification.PRIORITY_MAX);

        // The order of the addAction calls fixes the button order: delete or edit first, renew now
        // second. Auto-cancel removes the notification once its body is tapped.
        builder.addAction(renewalGcmMessage.getNotificationType() ? R.mipmap.ic_delete : R.mipmap.ic_edit,
                renewalGcmMessage.getNotificationType() ? mContext.getString(R.string.lbl_action_delete) : mContext.getString(R.string.lbl_action_edit),
                actionBtnDeletePendingIntent)
                .addAction(R.mipmap.ic_selection_tick,
                        mContext.getString(R.string.lbl_action_renew_now),
                        actionBtnPendingIntent)
                .setTicker(renewalGcmMessage.getDescription())
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setContentTitle(renewalGcmMessage.getTitle())
                .setContentText(renewalGcmMessage.getDescription());
        builder = getNotificationIcon(builder);
        return builder.build();
    }

    /**
     * Notification which will open the notifications screen
     *
     * @param generalGcmMessage
     */
    public Notification getGeneralNotification(GeneralGcmMessage generalGcmMessage) {
        Intent intent = new Intent(mContext, DashboardActivity.class);
        // Only SINGLE_TOP is set here, so activities above an existing DashboardActivity are not
        // cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("FRAGMENT_NAME", NotificationFragment.class.getName());
        intent.putExtra("FRAGMENT_TITLE", mContext.getString(R.string.drawer_menu_notifications));
        intent.putExtra("FRAGMENT_TAG", DrawerMenu.Tag.NOTIFICATIONS);

        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, GENERAL_NOTIFICATION_PENDING_INTENT_ID,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(generalGcmMessage.getDescription()))
                .setColor(ContextCompat.getColor(mContext, R.color.app_theme_color))
                .setTicker(generalGcmMessage.getDescription())
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setContentTitle(generalGcmMessage.getTitle())
                .setContentText(generalGcmMessage.getDescription());
        builder = getNotificationIcon(builder);
        return builder.build();
    }

    /**
     * Notification which will launch login activity
     *
     * @param title
     * @param description
     */
    public Notification getLoginNotification(String title, String description) {
        // Opens SignInActivity with no extras, so the title and description appear only in the
        // notification itself.
        Intent intent = new Intent(mContext, SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, LOGIN_NOTIFICATION_PENDING_INTENT_ID,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                .setColor(ContextCompat.getColor(mContext, R.color.app_theme_color))
                .setTicker(description)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(description);
        builder = getNotificationIcon(builder);
        return builder.build();
    }

    /**
     * Show notification on statusbar
     */
    public void showGeneralNotification(GeneralGcmMessage generalGcmMessage) {
        boolean isPaidUser;
        // A missing stored user counts as not paid, so nothing is shown.
        if (AppPreferences.init(mContext).getUser() != null)
            isPaidUser = !AppPreferences.init(mContext).getUser().isFreeUser();
        else
            isPaidUser = false;
        if (isPaidUser) {
            notificationManager.notify(GENERAL_NOTIFICATION_PENDING_INTENT_ID, getGeneralNotification(generalGcmMessage));
        }
    }

    /**
     * Show notification on statusbar
     */
    public void showRenewalNotification(RenewalGcmMessage renewalGcmMessage) {
        boolean isPaidUser;
        if (AppPreferences.init(mContext).getUser() != null)
            isPaidUser = !AppPreferences.init(mContext).getUser().isFreeUser();
        else
            isPaidUser = false;
        if (isPaidUser) {
            // Posting under the push id means a renewal with the same push id replaces the one
            // already shown, while different ids stack.
            notificationManager.notify(Integer.parseInt(renewalGcmMessage.getPushId()),
                    getRenewalNotification(renewalGcmMessage));
        }
    }

    /**
     * Showing notification which will launch login activity
     *
     * @param title
     * @param description
     */
    public void showLoginNotification(String title, String description) {
        // Posted without any user check, under the fixed id 504, so it replaces an earlier login
        // notification.
        notificationManager.notify(LOGIN_NOTIFICATION_PENDING_INTENT_ID,
                getLoginNotification(title, description));
    }

    /**
     * Set the notification icons depending on the platform version
     *
     * @param notificationCompatBuilder
     */
    private NotificationCompat.Builder getNotificationIcon(NotificationCompat.Builder notificationCompatBuilder) {
        // From Lollipop on, a white small icon plus a large bitmap are set, while earlier versions
        // get only the regular small icon. The builder setters return the same builder, so the
        // returned object is the one passed in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationCompatBuilder = notificationCompatBuilder.setSmallIcon(R.mipmap.ic_notification_icon_white)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_notification_icon));
        } else {
            notificationCompatBuilder = notificationCompatBuilder.setSmallIcon(R.mipmap.ic_notification_regular);
        }
        return notificationCompatBuilder;
    }

    private int getNotificationId() {
        // Casting the millisecond clock to int keeps only its low 32 bits, so the result wraps and
        // can be negative.
        return (int) System.currentTimeMillis();
    }
}
