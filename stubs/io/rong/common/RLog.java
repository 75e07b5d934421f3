package io.rong.common;

import android.util.Log;

/**
 * Stand-in for RongCloud IM's RLog (not the real library): writes to android.util.Log.
 */
public class RLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
