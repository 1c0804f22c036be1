package com.selrarex.app;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.db.DBHelper;

/**
 * "Delete" (property) or "Edit" (project) action of a renewal notification: does what the
 * matching button of NotificationFragment does, then removes the notification.
 */
public class DeletePropertyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final App mApp = (App) getApplication();
        final String id = intent.getStringExtra("PROPERTY_ID");
        final int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
        boolean isPropertyNotification = intent.getBooleanExtra("IS_PROPERTY_NOTIFICATION", false);
        // The id goes to the server wrapped in double quotes; the stored notification uses it bare.
        String quotedId = "\"" + id + "\"";

        APIHelper.OnRequestComplete<String> callback = new APIHelper.OnRequestComplete<String>() {
            @Override
            public void onSuccess(String message) {
                DBHelper.init(getApplicationContext()).setNotificationAction(id, 1);
                DBHelper.init(getApplicationContext()).setNotificationRead(id);
                mApp.showToast(message);
                finish(notificationId, startId);
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                mApp.showToast(error.getMessage());
                finish(notificationId, startId);
            }
        };

        if (isPropertyNotification) {
            mApp.getAPIHelper().deleteMyListedProperty(quotedId, true, callback);
        } else {
            mApp.getAPIHelper().editMyListedProject(quotedId, callback);
        }
        return START_NOT_STICKY;
    }

    /**
     * An action button does not dismiss its notification by itself.
     */
    private void finish(int notificationId, int startId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
        stopSelf(startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
