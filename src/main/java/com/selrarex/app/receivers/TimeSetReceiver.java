/*
 * When the system clock is changed, checks whether the stored login alarm now lies more than ten
 * days ahead. If it does, the receiver replaces it with an alarm for 14:00 the next day.
 */
package com.selrarex.app.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selrarex.app.AppPreferences;

import java.util.Calendar;

public class TimeSetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.TIME_SET")) {
            // Example: the alarm was stored for day D+1 at 14:00, and then the clock is set back
            // to day D-30. The limit is D-20 at 14:00, so the alarm moves to D-29 at 14:00.
            if (AppPreferences.init(context).getLoginAlarmTime() > getNextSyncTime(context)) {
                setLoginNewAlarm(context);
            }
        }
    }

    /**
     * Returns 14:00:00 on the day ten days from now, which is the threshold above which a stored
     * alarm counts as too far ahead.
     */
    private long getNextSyncTime(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 10);
        calendar.set(Calendar.HOUR_OF_DAY, 14);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    private void setLoginNewAlarm(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 14);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        AppPreferences.init(context).setLoginAlarmTime(calendar.getTimeInMillis());
        Intent alarmIntent = new Intent(context, LoginAlarmReceiver.class);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT < 19) {
            manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), PendingIntent.getBroadcast(context, 50001, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            manager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), PendingIntent.getBroadcast(context, 50001, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }
}
