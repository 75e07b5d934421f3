/*
 * Opens screens from a given Context, and most of its methods first check the shared
 * MyApplication.currentUser to see whether a user is logged in. When that field is set, the target
 * screen opens directly. Otherwise LoginEnterActivity is opened instead, with the target class as
 * an extra (and, in some variants, fixed flags or a caller pair), so the login screen can move on
 * to the target afterwards. Every path except the new-task one also shows a short toast before
 * opening the login screen; each call ends in exactly one startActivity.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;

import java.io.Serializable;

/**
 * 启动Activity辅助类
 */
public class ActivityLauncher {
	
	public static void startActivity(Context from, Class to) {
		from.startActivity(new Intent(from, to));
	}
	
	/**
	 * When no user is set, `to` goes only into the login intent; a Class is Serializable, so it
	 * travels as an extra unchanged.
	 */
	public static void startActivityIfLoggedIn(Context from, Class to) {
		if (MyApplication.currentUser != null) {
			Intent intent = new Intent(from, to);
			from.startActivity(intent);
		} else {
			Toast.makeText(from, StringLookup.get(""), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(from, LoginEnterActivity.class);
			intent.putExtra(StringLookup.get(""), to);
			from.startActivity(intent);
		}
	}
	
	/**
	 * The caller's key/value pair is put only on the login intent, never on the direct intent to
	 * the target.
	 */
	public static void startActivityOrLogin(Context from, Class to, String key, boolean value) {
		if (MyApplication.currentUser != null) {
			from.startActivity(new Intent(from, to));
		} else {
			Toast.makeText(from, StringLookup.get(""), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(from, LoginEnterActivity.class);
			intent.putExtra(key, value);
			intent.putExtra(StringLookup.get(""), to);
			from.startActivity(intent);
		}
	}
	
	
	public static void startActivityOrLoginForced(Context from, Class to) {
		if (MyApplication.currentUser != null) {
			from.startActivity(new Intent(from, to));
		} else {
			Toast.makeText(from, StringLookup.get(""), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(from, LoginEnterActivity.class);
			// Adds a fixed true extra before the target class, which startActivityIfLoggedIn does
			// not send.
			intent.putExtra(StringLookup.get(""), true);
			intent.putExtra(StringLookup.get(""), to);
			from.startActivity(intent);
		}
	}
	
	public static void startActivityLoginNewTask(
			Context from, Class to) {
		if (MyApplication.currentUser != null) {
			from.startActivity(new Intent(from, to));
		} else {
			Intent intent = new Intent(from, LoginEnterActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets the login screen start from a Context that is not an
			// Activity; it is set only on this path, and no toast is shown here.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(StringLookup.get(""), true);
			intent.putExtra(StringLookup.get(""), true);
			intent.putExtra(StringLookup.get(""), to);
			from.startActivity(intent);
		}
	}
	
	public static void startActivityWithExtra(Context from, Class to, String key, Serializable value) {
		Intent intent = new Intent(from, to);
		// REORDER_TO_FRONT brings an existing instance of the target to the front of its task
		// instead of stacking a new one, and the extra is still delivered to it.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(key, value);
		from.startActivity(intent);
	}
}
