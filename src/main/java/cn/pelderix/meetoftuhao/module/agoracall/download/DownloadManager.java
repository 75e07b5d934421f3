/*
 * Downloads the call plugin through a lazily created DownloadTaskManager and tracks progress in
 * the state field. The static listener installs the file with RePlugin when a download succeeds
 * and sets state to 2, or to 0 on failure, so download can be called again. download sets state to
 * 1 once the task is queued.
 */
package cn.pelderix.meetoftuhao.module.agoracall.download;

import android.net.Uri;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.qihoo360.replugin.RePlugin;

import frame.util.FileNameUtil;
import frame.util.Logger;

/**
 * 通话插件的下载：交给 DownloadTaskManager 下载，完成后安装插件
 */
public class DownloadManager {
    private static final String TAG = StringLookup.decode("");

    // 0 未下载，1 下载中，2 已安装
    public int state;

    private static DownloadManager instance;
    private DownloadTaskManager taskManager;

    // 插件下载完成后安装，失败时恢复可再次下载
    public static DownloadListener listener = new DownloadListener() {
        @Override
        public void onPending(DownloadInfo info) {
        }

        @Override
        public void onRunning(DownloadInfo info) {
        }

        @Override
        public void onPaused(DownloadInfo info) {
        }

        @Override
        public void onSuccess(DownloadInfo info) {
            // Uri.parse(...).getPath() yields a file path whether localPath holds a plain path or
            // a file URI; RePlugin.install returns null when installation fails.
            boolean installed = RePlugin.install(Uri.parse(info.localPath).getPath()) != null;
            Logger.log(TAG, StringLookup.decode("") + installed);
            // A failed install resets state to 0, just as a failed download does, so the plugin
            // can be downloaded again.
            getInstance().state = installed ? 2 : 0;
        }

        @Override
        public void onFailed(DownloadInfo info) {
            Logger.log(TAG, StringLookup.decode("") + info.reason);
            getInstance().state = 0;
        }
    };

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * synchronized, so two concurrent calls cannot both create a DownloadTaskManager.
     */
    public synchronized void download(String url, DownloadListener listener) {
        // With no url or no application object yet, the method returns without changing state.
        if (TextUtils.isEmpty(url) || MyApplication.getApp() == null) {
            return;
        }
        // The task manager is built and initialised on the first download and reused after that.
        if (taskManager == null) {
            taskManager = new DownloadTaskManager();
            taskManager.init(MyApplication.getApp());
        }
        DownloadInfo info = new DownloadInfo();
        info.url = url;
        info.localPath = MyApplication.externalTempPath + FileNameUtil.fromUrl(url);
        // enqueue returns -1 when the task is not queued, which leaves state at 0; any other
        // return value marks it as downloading (1).
        state = taskManager.enqueue(info, listener) == -1 ? 0 : 1;
    }
}
