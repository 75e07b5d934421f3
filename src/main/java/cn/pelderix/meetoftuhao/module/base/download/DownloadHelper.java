/*
 * Fetches one app file with progress reports and passes the downloaded file to
 * AppUtils.installApk. startDownload sets a static flag so that overlapping calls are ignored, and
 * it sets a Prefs flag that is cleared only once a non-empty path arrives. resumeDownload runs the
 * same steps with no callback.
 */
package cn.pelderix.meetoftuhao.module.base.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.api.AppConstants;
import cn.pelderix.meetoftuhao.utils.AppUtils;
import cn.pelderix.meetoftuhao.utils.ProgressFileDownloader;

import frame.util.Prefs;

import java.io.File;

/**
 * 应用内下载: 首页广告推荐的应用从服务器下到本应用里, 显示进度, 下完交给系统安装.
 * 未下完时记在 Prefs 里, 回到首页时接着下.
 */
public class DownloadHelper {
	/**
	 * True from the start of a fetch until its result arrives; while it is set, further
	 * startDownload calls return at once.
	 */
	private static boolean downloading;

	/**
	 * 广告状态为 1 的在应用内下载, 其他的交给系统下载
	 */
	public static boolean isInAppDownload(int status) {
		return status == 1;
	}

	public static void startDownload(Context context, final DownloadCallback callback) {
		if (downloading) {
			return;
		}
		downloading = true;
		// Set before fetching and cleared only on success, so it stays true after a failed or
		// interrupted download.
		Prefs.saveBoolean(StringLookup.get(""), true);
		final Context appContext = context.getApplicationContext();
		Handler progressHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only messages with what 124 are forwarded; obj is parsed as a decimal string, so
				// a non-numeric value throws NumberFormatException.
				if (msg.what == 124 && callback != null) {
					callback.onDownloadProgress(Integer.parseInt((String) msg.obj));
				}
			}
		};
		new ProgressFileDownloader(progressHandler).fetchFile(AppConstants.prefix + StringLookup.get(""),
				new ProgressFileDownloader.ProgressLoadCallback() {
					@Override
					public void onProgressFileReady(String localPath) {
						downloading = false;
						if (!TextUtils.isEmpty(localPath)) {
							Prefs.saveBoolean(StringLookup.get(""), false);
							AppUtils.installApk(appContext, Uri.fromFile(new File(localPath)));
						}
						if (callback != null) {
							callback.onDownloadFinished(localPath);
						}
					}
				});
	}

	/**
	 * 接着下上次没下完的, 不显示进度
	 */
	public static void resumeDownload(Context context) {
		startDownload(context, null);
	}
}
