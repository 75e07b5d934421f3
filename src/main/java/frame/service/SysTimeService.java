/*
 * Starts two repeating RTC_WAKEUP alarms when the service is created, both aimed at TimerReceiver
 * and both firing first at once: one every second and one every ten minutes. Binding is not
 * supported, since onBind returns null.
 */
package frame.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.receiver.TimerReceiver;

public class SysTimeService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		startAlarms();
		super.onCreate();
	}

	public void startAlarms(){
		//心跳信号
		PendingIntent tickPendingIntent = createTickIntent();
		// Resolves the system service name through StringLookup and casts the result to
		// AlarmManager.
		AlarmManager mgr = (AlarmManager)getSystemService(StringLookup.get(""));
		mgr.setRepeating(
				AlarmManager.RTC_WAKEUP, 
				System.currentTimeMillis(), 
				1000, 
				tickPendingIntent
				);

		//同步服务器信号
		PendingIntent syncPendingIntent = createSyncIntent();
		AlarmManager syncMgr = (AlarmManager)getSystemService(StringLookup.get(""));
		// Sets an interval of 1000 * 60 * 10 = 600,000 ms, that is, ten minutes.
		syncMgr.setRepeating(
				AlarmManager.RTC_WAKEUP, 
				System.currentTimeMillis(), 
				1000 * 60 * 10, 
				syncPendingIntent
				);
	}
	/**
	 * Both PendingIntents share request code 0 and the same target class, so only their action
	 * strings keep them distinct PendingIntents.
	 */
	private PendingIntent createTickIntent(){
		Intent intent = new Intent(this, TimerReceiver.class);
		intent.setAction(StringLookup.get(""));
		return PendingIntent.getBroadcast(this, 0, intent, 0);
	}

	private PendingIntent createSyncIntent(){
		Intent intent = new Intent(this, TimerReceiver.class);
		intent.setAction(StringLookup.get(""));
		return PendingIntent.getBroadcast(this, 0, intent, 0);
	}

	/**
	 * Nothing is cancelled here, so alarms set in startAlarms keep firing after the service stops.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
