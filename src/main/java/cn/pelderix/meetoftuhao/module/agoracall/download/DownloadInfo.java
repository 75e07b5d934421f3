/*
 * Mutable record of one download, handed to DownloadTaskManager when the task is queued and then
 * to each DownloadListener callback as the task's state changes.
 */
package cn.pelderix.meetoftuhao.module.agoracall.download;

/**
 * 一个下载任务的信息：地址、本地路径、进度与状态
 */
public class DownloadInfo {
    public long id;
    public String url;
    public String localPath;
    public long downloadedBytes;
    public long totalBytes;
    public int status;
    public String reason;
    // 已在下载时是否仍重新下载
    public boolean forceDownload;
    // 系统通知栏的显示方式，取值同 DownloadManager.Request
    public int notificationVisibility;
}
