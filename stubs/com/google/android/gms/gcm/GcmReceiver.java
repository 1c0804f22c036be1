/*
 * Stand-in for Google Play services' GcmReceiver (not served by the package registries).
 * It hands a received message broadcast to the app's own listener service, found by its action.
 */
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent message = new Intent(intent);
        message.setComponent(null);
        // The category names the receiving app; the listener service's filter holds the action alone.
        message.removeCategory(context.getPackageName());
        message.setPackage(context.getPackageName());
        context.startService(message);
    }
}
