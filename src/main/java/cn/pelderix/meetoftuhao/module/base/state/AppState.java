/*
 * Holds an audit flag, read lazily from the current user's config, that hides the home feed and
 * stops notifications. load sets the flag and marks it read. notifyUserInfoChanged clears that
 * mark, so the next call to shouldHideHome or shouldNotify reloads the flag through ensureLoaded.
 */
package cn.pelderix.meetoftuhao.module.base.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.MyApplication;

/**
 * 各页面共用的应用状态: 服务器配置把应用置于审核中时, 首页的动态不显示, 命令推送不发通知.
 * 状态读自当前用户的配置; 登录, 换头像, 改资料之后重新读.
 */
public class AppState {
	private static boolean loaded;
	private static boolean underAudit;

	/**
	 * 首页打开时读当前用户的配置
	 */
	public static void load(Context context) {
		// A missing config counts as not under audit.
		underAudit = MyApplication.userConfig != null && MyApplication.userConfig.isAuditEnabled();
		loaded = true;
	}

	public static boolean shouldHideHome() {
		ensureLoaded();
		return underAudit;
	}

	/**
	 * 在首页动态的位置放一个空页面, 并提交
	 */
	public static void applyTo(FragmentTransaction transaction) {
		// Allowing state loss lets this commit run even after the activity has saved its state.
		transaction.replace(R.id.yh_base_home_fragment, new Fragment()).commitAllowingStateLoss();
	}

	/**
	 * 用户登录, 换了头像或改了资料: 下次用时重新读配置
	 */
	public static void notifyUserInfoChanged() {
		loaded = false;
	}

	public static boolean shouldNotify() {
		ensureLoaded();
		// With no logged-in user there is no notification, whatever the audit state.
		return MyApplication.currentUser != null && !underAudit;
	}

	/**
	 * 下载提示: 不在 Wi-Fi 下时提醒会用手机流量, 否则为空
	 */
	public static String getValue(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// Both no active network and Wi-Fi yield the empty string.
		if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
			return context.getString(R.string.download_mobile_data_tip);
		}
		return "";
	}

	private static void ensureLoaded() {
		if (!loaded) {
			load(MyApplication.getApp());
		}
	}
}
