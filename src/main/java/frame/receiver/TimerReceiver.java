/*
 * Keeps a running clock value in preferences. One broadcast action advances the stored time by the
 * real time elapsed since the previous tick. Another action starts a background request whose
 * server timestamp, corrected by half the round trip, replaces the stored value. The static
 * lastTick links the two paths: both set it, and the tick path measures from it.
 */
package frame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.base.BaseThread;
import frame.d.upload.ApiResponse;
import frame.http.HttpHelper;
import frame.util.Logger;
import frame.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class TimerReceiver extends BroadcastReceiver {
	private Context context;
	/**
	 * Holds the elapsedRealtime of the latest tick or successful sync, with 0 meaning none yet in
	 * this process. It is static because a manifest receiver gets a new instance per broadcast.
	 */
	private static long lastTick;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if (StringLookup.get("").equals(intent.getAction()) && !Prefs.readBoolean(StringLookup.get(""))) {
			// Holds -1 when no clock value has been stored yet.
			long current = Prefs.readLongOr(context, StringLookup.get(""), -1);
			long now = SystemClock.elapsedRealtime();
			// Uses elapsedRealtime so wall-clock changes on the device do not shift the estimate;
			// the first tick after process start adds a flat 1000 ms. Example: stored 1,000,000,
			// lastTick 50,000, now 51,020 gives 1,001,020.
			long next = current == -1 ? System.currentTimeMillis() : current + (lastTick == 0 ? 1000 : now - lastTick);
			lastTick = now;
			// Skips the write while a stored flag is true.
			if (!Prefs.readBoolean(context, StringLookup.get("")))
				Prefs.saveLong(context, StringLookup.get(""), next);
		} else if (StringLookup.get("").equals(intent.getAction())) {
			syncServerTime();
		}
	}
	private void syncServerTime(){
		new BaseThread() {
			@Override
			public void run() {
				long requestTime = System.currentTimeMillis();
				HttpHelper http = new HttpHelper();
				org.json.JSONObject argJson = new JSONObject();
				try {
					argJson.put(StringLookup.get(""), StringLookup.get(""));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				ApiResponse response = http.postJson(StringLookup.get(""), argJson);
				long responseTime = System.currentTimeMillis();
				// Rejects a missing JSON body, a false or absent status field, or a round trip of
				// 5000 ms or more; shouldRetry only decides whether the failure is logged, and
				// both paths return without saving.
				if (response.getJson() == null || !response.getJson().optBoolean(StringLookup.get("")) || responseTime - requestTime >= 5000) {
					if(shouldRetry(3)){
						return;
					}else{
						Logger.log(StringLookup.get(""), StringLookup.get("") + String.valueOf(response.getJson()));
						return;
					}
				}
				// Sets a stored flag true before the time write and false after it.
				Prefs.saveBoolean(context, StringLookup.get(""), true);
				// Converts the server value from seconds to milliseconds; optLong yields 0 if the
				// field is absent.
				long lastPulseTime = response.getJson().optLong(StringLookup.get("")) * 1000;
				Logger.log(StringLookup.get(""), StringLookup.get("") + lastPulseTime);
				// Adds half the round trip as the estimated one-way delay: a request at 10,000 and
				// a response at 10,400 add 200 ms.
				lastPulseTime += (responseTime - requestTime) / 2;
				Prefs.saveLong(context, StringLookup.get(""), lastPulseTime);
				// Resets lastTick so the next tick adds only the time since this sync.
				lastTick = SystemClock.elapsedRealtime();
				Prefs.saveBoolean(context, StringLookup.get(""), false);
			}
		}.start();
	}
}
