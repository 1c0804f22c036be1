/*
 * Posts the daily login notification, then re-arms itself for 14:00 the next day. It stores that
 * time in AppPreferences, where the reboot and time-change receivers read it to restore or correct
 * the same alarm.
 */
package com.selrarex.app.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selrarex.app.AppPreferences;
import com.selrarex.app.R;
import com.selrarex.app.helpers.GcmNotificationHelper;

import java.util.Calendar;

public class LoginAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String description;
        // A stored last login time of -1 picks the first-time description.
        if (AppPreferences.init(context).getLastLoginTime() == -1) {
            description = context.getString(R.string.login_notification_description_first_time);
        } else {
            description = context.getString(R.string.login_notification_description);
        }
        GcmNotificationHelper.getInstance(context).showLoginNotification(context.getString(R.string.login_notification_title), description);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 14);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // The day is added after setting 14:00:00, so an alarm that fires at 14:00 on day D
        // re-arms for 14:00 on day D+1.
        calendar.add(Calendar.DATE, 1);
        AppPreferences.init(context).setLoginAlarmTime(calendar.getTimeInMillis());
        Intent alarmIntent = new Intent(context, LoginAlarmReceiver.class);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 50001 with the same target matches the other receivers' PendingIntent, so
        // the new alarm replaces any pending one.
        if (Build.VERSION.SDK_INT < 19) {
            manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), PendingIntent.getBroadcast(context, 50001, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            manager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), PendingIntent.getBroadcast(context, 50001, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }
}
