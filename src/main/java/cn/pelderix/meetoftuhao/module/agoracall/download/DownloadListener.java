/*
 * One callback for each download state; each gets the DownloadInfo of the task concerned.
 */
package cn.pelderix.meetoftuhao.module.agoracall.download;

/**
 * 下载状态变化的监听器
 */
public interface DownloadListener {
    void onPending(DownloadInfo info);

    void onRunning(DownloadInfo info);

    void onPaused(DownloadInfo info);

    void onSuccess(DownloadInfo info);

    void onFailed(DownloadInfo info);
}
