/*
 * Handles incoming GCM push messages according to their messageType entry. Each recognised message
 * is parsed from the JSON body entry with Gson, stamped with the receive time, stored through
 * DBHelper, and announced with a NotificationEvent on the default EventBus. If the notification
 * screen is not showing, a system notification is shown. Otherwise the message object itself is
 * posted on the bus for the open screen. Bundles without a type or with an unknown type are
 * ignored.
 */
package com.selrarex.app.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.GeneralGcmMessage;
import com.selrarex.app.dtos.NotificationEvent;
import com.selrarex.app.dtos.RenewalGcmMessage;
import com.selrarex.app.fragments.NotificationFragment;
import com.selrarex.app.helpers.GcmNotificationHelper;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class GcmMessageListener extends GcmListenerService {

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(String s, Bundle bundle) {

        Gson gson = new Gson();
        GcmNotificationHelper gcmNotificationHelper = GcmNotificationHelper.getInstance(getApplicationContext());
        DBHelper dbHelper = DBHelper.init(getApplicationContext());

        if (bundle.getString(GcmHelper.KEY_MESSAGE_TYPE) != null) {

            // The type arrives as a string and is parsed to match the MESSAGE_TYPE constants;
            // values matching neither case fall through the switch with no effect.
            int messageType = Integer.parseInt(bundle.getString(GcmHelper.KEY_MESSAGE_TYPE));
            switch (messageType) {

                case GcmHelper.MESSAGE_TYPE_PROPERTY_RENEWAL:

                    RenewalGcmMessage renewalGcmMessage = gson.fromJson(bundle.getString(GcmHelper.KEY_BODY), RenewalGcmMessage.class);
                    renewalGcmMessage.setTimestamp(new Date().getTime());
                    // The notification type is true only when the payload carries a non-empty
                    // property id, and false when it is missing or empty.
                    if (renewalGcmMessage.getPropertyId() != null && !renewalGcmMessage.getPropertyId().isEmpty()) {

                        renewalGcmMessage.setNotificationType(true);
                    } else {

                        renewalGcmMessage.setNotificationType(false);
                    }
                    dbHelper.addNotification(renewalGcmMessage);

                    // Posted after the database insert, for both message types.
                    EventBus.getDefault().post(new NotificationEvent(true));

                    if (!NotificationFragment.isFragmentVisible()) {

                        gcmNotificationHelper.showRenewalNotification(renewalGcmMessage);
                    } else {

                        EventBus.getDefault().post(renewalGcmMessage);
                    }

                    break;

                case GcmHelper.MESSAGE_TYPE_GENERAL:

                    // Only the title and description are copied from the parsed body into a fresh
                    // message, so any other fields in the JSON are not kept.
                    GeneralGcmMessage gcmMessage = new GeneralGcmMessage();
                    gcmMessage.setTitle(gson.fromJson(bundle.getString(GcmHelper.KEY_BODY), GeneralGcmMessage.class).getTitle());
                    gcmMessage.setDescription(gson.fromJson(bundle.getString(GcmHelper.KEY_BODY), GeneralGcmMessage.class).getDescription());
                    gcmMessage.setTimestamp(new Date().getTime());
                    dbHelper.addNotification(gcmMessage);

                    EventBus.getDefault().post(new NotificationEvent(true));

                    // Fragment visibility decides between a system notification and a bus post of
                    // the message, never both.
                    if (!NotificationFragment.isFragmentVisible()) {

                        gcmNotificationHelper.showGeneralNotification(gcmMessage);
                    } else {

                        EventBus.getDefault().post(gcmMessage);
                    }

                    break;
            }
        }
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, String s1) {
        super.onSendError(s, s1);
    }

}
