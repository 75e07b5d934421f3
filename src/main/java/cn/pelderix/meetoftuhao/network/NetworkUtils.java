/*
 * Reports whether the current default network is available, going through the system connectivity
 * service.
 */
package cn.pelderix.meetoftuhao.network;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.pelderix.meetoftuhao.StringLookup;

public class NetworkUtils {
	private static ConnectivityManager connectivityManager;

	public static boolean isNetworkAvailable(Context context) {
		connectivityManager = (ConnectivityManager)context.getSystemService(StringLookup.get(""));
		// getActiveNetworkInfo returns null when there is no default network, which is read as
		// unavailable.
		return connectivityManager.getActiveNetworkInfo() != null ? connectivityManager.getActiveNetworkInfo().isAvailable() : false;
	}
}
