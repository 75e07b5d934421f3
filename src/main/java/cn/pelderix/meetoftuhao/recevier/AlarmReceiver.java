/*
 * Handles the daily alarm broadcast. While a stored try count is below 7 it re-arms the alarm one
 * day ahead; otherwise it cancels the alarm. When the app's package is not the top task, it raises
 * a stored notification counter and posts a notification titled with the app label.
 * getTaskPackageState checks up to 20 running tasks and classifies the package as foreground (1),
 * behind another task (2) or absent (0).
 */
package cn.pelderix.meetoftuhao.recevier;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.utils.AlarmUtils;
import cn.pelderix.meetoftuhao.utils.NotificationHelper;

import frame.util.Prefs;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only this one action is handled, and any other intent is ignored.
		if (TextUtils.equals(action, StringLookup.decode(""))) {
			int alarmTryCount = Prefs.readIntOr(StringLookup.decode(""), 0);
			// This method only reads the count and never changes it, so the alarm keeps re-arming
			// one day from now until the stored value reaches 7.
			if (alarmTryCount < 7) {
				AlarmUtils.scheduleDailyAlarm(context, System.currentTimeMillis());
			} else {
				AlarmUtils.cancelDailyAlarm(context);
			}
			// A state of 2 (running but not on top) also counts as not foreground, so the
			// notification is still posted.
			if (this.getTaskPackageState(context, context.getPackageName()) != 1) {
				// A missing preference reads as 0, so the first notification stores 1.
				int notifyCount = Prefs.readIntOr(StringLookup.decode(""), 0)+1;
				Prefs.saveInt(StringLookup.decode(""), notifyCount);
				CharSequence appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
				NotificationHelper.showNotification(context, (String)appName, StringLookup.decode(""), NotificationHelper.notificationIdSecondary, 2);
			}
		}
	}

	// Returns 1 if the package is in the foreground, 2 if it only has a running task, otherwise 0.
	public static int getTaskPackageState(Context context,String pkgName)
			{
		ActivityManager am = (ActivityManager) context
				.getSystemService(StringLookup.decode(""));
		List<ActivityManager.RunningTaskInfo> taskInfolist = am.getRunningTasks(20);
		if (taskInfolist.isEmpty()) {
			return 0;
		}

		// Index 0 is taken as the top task, and a match there means foreground.
		ComponentName topActivity = taskInfolist.get(0).topActivity;
		if (topActivity.getPackageName().equals(pkgName)) {
			return 1;
		} else {
			for (ActivityManager.RunningTaskInfo taskInfo : taskInfolist) {
				if (taskInfo.topActivity.getPackageName().equals(pkgName)) {
					return 2;
				}
			}
			return 0;
		}
	}
}
