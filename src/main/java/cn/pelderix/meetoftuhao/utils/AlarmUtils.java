/*
 * Arms and cancels a one-shot wakeup broadcast set for one day after a given time. Both methods
 * build the same action, flags and request code 0. The PendingIntents therefore match, which lets
 * cancelDailyAlarm clear what scheduleDailyAlarm set.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.pelderix.meetoftuhao.StringLookup;

public class AlarmUtils {
    public static final String alarmAction = StringLookup.decode("");

    public static void scheduleDailyAlarm(Context context, long from) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(StringLookup.decode(""));
        Intent intent = new Intent(alarmAction);
        // Lets the broadcast reach the app even while it is in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // FLAG_CANCEL_CURRENT replaces any matching PendingIntent, so only the newest schedule
        // stays live.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19, set() may be deferred, so setWindow with a window length of 0 targets
            // the exact time: from + 86,400,000 ms, which is 24 hours.
            alarmMgr.setWindow(AlarmManager.RTC_WAKEUP, from + 24 * 3600 * 1000L, 0, pi);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, from + 24 * 3600 * 1000L, pi);
        }
    }

    public static void cancelDailyAlarm(Context context) {
        Intent intent = new Intent(alarmAction);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Cancelling matches by intent equality, so the action, flags and request code must stay
        // identical to those in scheduleDailyAlarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(StringLookup.decode(""));
        alarmMgr.cancel(pi);
    }
}
