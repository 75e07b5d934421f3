// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent; not the real library.
// Nothing is sent anywhere: each event and each page start/stop is written to the Android log (tag "MobclickAgent").
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.i(TAG, "event " + eventId + " " + attributes);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
        Log.i(TAG, "event " + eventId + " " + attributes + " value=" + value);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getName());
    }
}
