/*
 * Sends messages to the Android log at debug, info, warn or error level. Several names share a
 * level: log, debug and the tagless log all write at debug, and info and i both write at info.
 */
package frame.util;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into the text "null" rather than passing null to
        // Log.
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String message) {
        // Uses an empty tag.
        Log.d("", String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
