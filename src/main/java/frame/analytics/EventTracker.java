/*
 * Keeps a batch of event names cached on disk and asks a background service to upload it once the
 * batch or its age grows large. onEvent reloads the cached LocalMicrospot, adds the name to the
 * foreground or background list and saves it back. It then compares the event count and the
 * minutes since a stored start time against 30. recordSession and finishSession move pending
 * foreground events into saved form.
 */
package frame.analytics;

import android.content.Intent;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.service.MyBackService;
import frame.util.CacheManager;
import frame.util.Logger;
import frame.util.Prefs;

public class EventTracker {
	private static final String logTag = StringLookup.get("");

	/**
	 * Cache key under which the single shared batch is stored and reloaded.
	 */
	private static final String microspotKey = StringLookup.get("");
	/**
	 * Set outside this class; it decides which list onEvent adds to.
	 */
	public static boolean inForeground = false;

	/**
	 * Synchronized so that concurrent load-modify-save cycles on the shared cached batch do not
	 * overwrite each other's events.
	 */
	public static synchronized void onEvent(String eventID) {
		Logger.log(EventTracker.logTag, StringLookup.get("") + eventID  + StringLookup.get(""));
		LocalMicrospot microspot = EventTracker.getMicrospot();
		if (microspot == null)
			microspot = new LocalMicrospot();
		if (!TextUtils.isEmpty(eventID)) {
			if (!inForeground) {
				microspot.addEvent(eventID);
			} else {
				microspot.addForegroundEvent(eventID);
			}

			EventTracker.saveMicrospot(microspot);
		}

		// Runs even for an empty name, so such a call can still start an upload.
		EventTracker.checkUploadThreshold(microspot);
	}

	private static void checkUploadThreshold(LocalMicrospot microspot) {

		int microspotSize = microspot.getEventCount();
		Logger.log(EventTracker.logTag, StringLookup.get("") + microspotSize);
		long startTime = EventTracker.getStartTime();
		// Whole minutes by integer division: 29 min 59 s gives 29, which does not trigger an
		// upload, while 30 min 0 s gives 30, which does.
		int timeGap = (int) ((System.currentTimeMillis() - startTime) / (60 * 1000));
		Logger.log(EventTracker.logTag, StringLookup.get("") + timeGap);
		// 事件数或间隔分钟数达到 30 时上传
		if (microspotSize >= 30
				|| timeGap >= 30) {
			// Passes the current user and analytics flag as Intent extras, so the service reads
			// them from the Intent.
			EventTracker.startBackService(MyApplication.currentUser,
					MyApplication.analyticsEnabled);
		}
	}

	public static void startBackService(User u, boolean analyticsEnabled) {
		Logger.log(EventTracker.logTag, StringLookup.get(""));
		Intent intent = new Intent(MyApplication.getApp(), MyBackService.class);
		intent.setAction(StringLookup.get(""));
		intent.putExtra(StringLookup.get(""), u);
		intent.putExtra(StringLookup.get(""), analyticsEnabled);
		MyApplication.getApp().startService(intent);
	}

	public static LocalMicrospot getMicrospot() {
		CacheManager<LocalMicrospot> cm = new CacheManager<LocalMicrospot>();
		LocalMicrospot localMicrospot = cm.load(EventTracker.microspotKey);
		return localMicrospot;
	}

	private static void saveMicrospot(LocalMicrospot microspot) {
		CacheManager.save(EventTracker.microspotKey, microspot);
	}

	public static void recordSession() {
		LocalMicrospot microspot = EventTracker.getMicrospot();
		if (microspot == null)
			microspot = new LocalMicrospot();
		microspot.recordSession();
		if (microspot.hasForegroundEvents())
			// 还有前台事件，存数
			microspot.saveForegroundEvents();
		// 存缓存
		EventTracker.saveMicrospot(microspot);
	}

	public static void finishSession() {
		LocalMicrospot microspot = EventTracker.getMicrospot();
		if (microspot != null && microspot.hasForegroundEvents()) {
			microspot.saveForegroundEvents();
			// 存缓存
			EventTracker.saveMicrospot(microspot);
		}
	}

	private static long getStartTime() {
		long s = Prefs
				.readLong(StringLookup.get(""));
		// A stored 0 counts as unset. The current time is saved and returned, so the first check
		// measures a gap of 0 minutes.
		if (s == 0) {
			// 首次进程开始时间
			s = System.currentTimeMillis();
			Prefs.saveLong(
					StringLookup.get(""), s);
		}
		return s;
	}

	public static void saveStartTime() {
		Prefs.saveLong(StringLookup.get(""), System.currentTimeMillis());
	}
}
