/*
 * Provides static get and put helpers over one SharedPreferences file named by prefsName. One
 * family takes a Context; the other uses the FrameApplication singleton, so it needs that instance
 * to exist. Every write calls commit and finishes writing before returning. Absent keys yield
 * false, 0, 0L or null unless a default is passed. contains2 separates "absent" from a stored
 * default.
 */
package frame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.base.FrameApplication;

public class Prefs {
	/**
	 * Resolved once, when the class loads, and shared by every helper.
	 */
	private static String prefsName = StringLookup.get("");

	public Prefs() {
	}

	/**
	 * Context-taking overloads work where a Context is at hand, such as a receiver, without
	 * depending on FrameApplication.getInstance().
	 */
	public static void saveBoolean(Context ctx, String key, boolean value) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor e = sharedPreferences.edit();
		e.putBoolean(key, value);
		// commit writes to disk synchronously, so calls from the main thread block it until done.
		e.commit();
	}
	
	public static void saveLong(Context ctx, String key, long value) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor e = sharedPreferences.edit();
		e.putLong(key, value);
		e.commit();
	}
	
	public static boolean readBoolean(Context ctx, String key) {
		return readBooleanOr(ctx, key, false);
	}
	
	public static boolean readBooleanOr(Context ctx, String key, boolean def) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, def);
	}
	
	public static long readLongOr(Context ctx, String key, long def) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(key, def);
	}
	
	/**
	 * This overload and those after it resolve preferences through FrameApplication.getInstance().
	 */
	public static void saveString(String key, String value) {
		SharedPreferences sharedPreferences = FrameApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor e = sharedPreferences.edit();
		e.putString(key, value);
		e.commit();
	}
	
	public static void saveBoolean(String key, boolean value) {
		SharedPreferences sharedPreferences = FrameApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor e = sharedPreferences.edit();
		e.putBoolean(key, value);
		e.commit();
	}
	
	public static void saveInt(String key, int value) {
		SharedPreferences sharedPreferences = FrameApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor e = sharedPreferences.edit();
		e.putInt(key, value);
		e.commit();
	}
	
	public static void saveLong(String key, long value) {
		SharedPreferences sharedPreferences = FrameApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor e = sharedPreferences.edit();
		e.putLong(key, value);
		e.commit();
	}
	
	public static int readInt(String key) {
		return readIntOr(key, 0);
	}
	
	public static int readIntOr(String key, int defVal) {
		SharedPreferences sharedPreferences = FrameApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(key, defVal);
	}
	
	public static String readString(String key) {
		// Returns null for a missing key.
		return readStringOr(key, null);
	}
	
	public static String readStringOr(String key, String def) {
		SharedPreferences sharedPreferences = FrameApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, def);
	}
	
	public static boolean readBoolean(String key) {
		return readBooleanOr(key, false);
	}
	
	public static boolean readBooleanOr(String key, boolean def) {
		SharedPreferences sharedPreferences = FrameApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, def);
	}
	
	public static long readLong(String key) {
		// With the 0L default, a stored 0 and a missing key look the same; use readLongOr or
		// contains2 to tell them apart.
		return readLongOr(key, 0L);
	}
	
	public static long readLongOr(String key, long def) {
		SharedPreferences sharedPreferences = FrameApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(key, def);
	}
	
	public static boolean contains2(String key) {
		SharedPreferences sharedPreferences = FrameApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sharedPreferences.contains(key);
	}
	
	public static void remove2(String key) {
		SharedPreferences sharedPreferences = FrameApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Removal is committed immediately, like the writes.
		sharedPreferences.edit().remove(key).commit();
	}

	/**
	 * getString, getBoolean and putBoolean are plain aliases of readString, readBooleanOr and
	 * saveBoolean.
	 */
	public static String getString(String key) {
		return readString(key);
	}

	public static boolean getBoolean(String key, boolean def) {
		return readBooleanOr(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		saveBoolean(key, value);
	}
}
