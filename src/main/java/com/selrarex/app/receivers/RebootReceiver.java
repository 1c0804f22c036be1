/*
 * After boot completes, re-arms the login alarm at the time last stored by LoginAlarmReceiver or
 * TimeSetReceiver, since alarms registered with AlarmManager do not survive a reboot.
 */
package com.selrarex.app.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selrarex.app.AppPreferences;

public class RebootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the boot-completed action is handled; other broadcasts are ignored.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            Intent alarmIntent = new Intent(context, LoginAlarmReceiver.class);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT < 19) {
                // If the stored time has already passed, AlarmManager delivers the alarm right
                // away, and that alarm then schedules the next day's alarm.
                manager.set(AlarmManager.RTC_WAKEUP, AppPreferences.init(context).getLoginAlarmTime(), PendingIntent.getBroadcast(context, 50001, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                manager.setExact(AlarmManager.RTC_WAKEUP, AppPreferences.init(context).getLoginAlarmTime(), PendingIntent.getBroadcast(context, 50001, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
    }
}
