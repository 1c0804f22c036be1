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
 * An action button of a renewal notification: does what the matching button of
 * NotificationFragment does, then removes the notification.
 */
public abstract class NotificationActionService extends Service {

    /**
     * The action stored for the notification once the server agrees: 1 deleted or edited, 2 renewed.
     */
    protected abstract int getAction();

    protected abstract void request(APIHelper apiHelper, String quotedId, boolean isPropertyNotification,
                                    APIHelper.OnRequestComplete<String> callback);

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
                DBHelper.init(getApplicationContext()).setNotificationAction(id, getAction());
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

        request(mApp.getAPIHelper(), quotedId, isPropertyNotification, callback);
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
