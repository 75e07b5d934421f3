/*
 * Wraps the system DownloadManager so callers can queue a file download and receive status
 * callbacks for it. init fetches the DownloadManager and registers ChangeObserver on CONTENT_URI.
 * enqueue then submits a request and records the task in three maps keyed by the returned id or by
 * url. When the provider reports a change, the observer parses the id from the URI, and
 * notifyListeners calls queryInfo to read the current row into the cached DownloadInfo before
 * dispatching by status. A successful or failed status, seen there or in isRunning, drops the id
 * from all three maps, so init must run first and release should follow when tracking ends.
 */
package cn.pelderix.meetoftuhao.module.agoracall.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.util.Logger;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("InlinedApi")
public class DownloadTaskManager {
    private static final String TAG = StringLookup.decode("");

    private DownloadManager downloadManager;

    /**
     * 查询下载信息时的游标位置成员变量索引
     */

    private int uriIndex;
    /**
     * Sentinel -1 means the column indexes below are not yet resolved; readColumnIndexes fills all
     * six on the first query and reuses them for every later cursor.
     */
    private int downloadedBytesIndex = -1;
    private int totalBytesIndex;
    private int statusIndex;
    private int localUriIndex;
    private int reasonIndex;

    /**
     * Created and registered by init, unregistered by release.
     */
    private ChangeObserver observer;
    private static final Uri CONTENT_URI = Uri.parse(StringLookup.decode(""));

    /**
     * 下载任务id映射下载监听器的map
     */
    private Map<Long, List<DownloadListener>> listenersByDownloadId = new ConcurrentHashMap<Long, List<DownloadListener>>();

    /**
     * 文件下载url映射对应下载id的map
     */
    private Map<String, Long> idByUrl = new ConcurrentHashMap<String, Long>();

    /**
     * 缓存下载任务id映射下载信息类的map
     */
    private Map<Long, DownloadInfo> infoById = new ConcurrentHashMap<Long, DownloadInfo>();

    /**
     * 按下载id将列表中的所有监听器进行通知
     */
    private void notifyListeners(long downloadId) {
        // queryInfo returns null only when init has not run; otherwise it refreshes the cached
        // DownloadInfo for this id, or a new one.
        DownloadInfo info = queryInfo(downloadId);
        if (info == null) {
            return;
        }
        // Skips reports until the total size is known, so a running row with totalBytes 0 notifies
        // nobody; a failure is still reported even when no size is known.
        if (info.totalBytes <= 0 && info.status != DownloadManager.STATUS_FAILED) {
            return;
        }
        if (!listenersByDownloadId.containsKey(info.id)) {
            return;
        }
        List<DownloadListener> listeners = listenersByDownloadId
                .get(info.id);
        if (listeners == null) {
            return;
        }
        // Set inside the loop but acted on only after every listener has been called, so all of
        // them see the final status before cleanup.
        boolean finished = false;
        for (DownloadListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            switch (info.status) {
                case DownloadManager.STATUS_PAUSED:
                    listener.onPaused(info);
                    break;
                case DownloadManager.STATUS_PENDING:
                    listener.onPending(info);
                    break;
                case DownloadManager.STATUS_RUNNING:
                    listener.onRunning(info);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    finished = true;
                    listener.onSuccess(info);
                    break;
                case DownloadManager.STATUS_FAILED:
                    finished = true;
                    listener.onFailed(info);
                    break;
                default:
                    break;
            }
        }
        // A finished task is forgotten: its listeners, its url entry (keyed by the url queryInfo
        // just read) and its cached info are removed, so later changes for this id reach no one.
        if (finished) {
            removeListeners(Long.valueOf(info.id));
            removeIdByUrl(info.url);
            removeInfo(downloadId);
        }
    }

    /***
     * 当内容状态发生变化时调用
     */
    class ChangeObserver extends ContentObserver {

        public ChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Only URIs longer than CONTENT_URI carry an id; the text after the last separator is
            // parsed, so a URI ending in /42 notifies id 42, while a non-numeric tail is logged
            // and ignored.
            String notifyUri = uri.toString();
            if (notifyUri != null
                    && notifyUri.length() > CONTENT_URI.toString().length()) {
                String downloadId = notifyUri.substring(notifyUri
                        .lastIndexOf(File.separator) + 1);
                if (!TextUtils.isEmpty(downloadId)) {
                    try {
                        long longId = Long.parseLong(downloadId);
                        notifyListeners(longId);
                    } catch (NumberFormatException e) {
                        Logger.debug(StringLookup.decode(""), e.getMessage());
                    }
                }
            }
        }

    }

    /**
     * 获取列索引
     */
    private void readColumnIndexes(Cursor cursor) {
        // Resolved once by name from the first cursor; the same indexes are then used for all
        // later queries.
        if (downloadedBytesIndex == -1) {
            downloadedBytesIndex = cursor
                    .getColumnIndex(StringLookup.decode(""));
            totalBytesIndex = cursor
                    .getColumnIndex(StringLookup.decode(""));
            statusIndex = cursor.getColumnIndex(StringLookup.decode(""));
            localUriIndex = cursor
                    .getColumnIndex(StringLookup.decode(""));
            uriIndex = cursor.getColumnIndex(StringLookup.decode(""));
            reasonIndex = cursor.getColumnIndex(StringLookup.decode(""));
        }
    }

    /**
     * 添加下载listener
     */
    public void addListener(Long downloadId, DownloadListener listener) {
        // Creates the list on first use; listeners are kept in call order, and a listener added
        // twice is notified twice.
        if (!listenersByDownloadId.containsKey(downloadId)) {
            listenersByDownloadId.put(downloadId,
                    new LinkedList<DownloadListener>());
        }
        listenersByDownloadId.get(downloadId).add(listener);
    }

    /**
     * 移除下载listener
     */
    public void removeListeners(Long downloadId) {
        if (listenersByDownloadId.containsKey(downloadId)) {
            listenersByDownloadId.remove(downloadId);
        }
    }

    /**
     * 向url映射表中添加一条
     */
    public void putIdByUrl(String url, Long id) {
        idByUrl.put(url, id);
    }

    /**
     * 移除url映射表中的对应url
     */
    public void removeIdByUrl(String url) {
        if (idByUrl.containsKey(url)) {
            idByUrl.remove(url);
        }
    }

    /**
     * 向任务映射表中添加一条
     */
    public void putInfo(Long id, DownloadInfo info) {
        infoById.put(id, info);
    }

    /**
     * 移除任务映射表中的一条
     */
    public void removeInfo(long id) {
        if (infoById.containsKey(id)) {
            infoById.remove(id);
        }
    }

    /**
     * 是否正在下载该url
     */
    public boolean isRunning(String url) {
        // Besides answering, this prunes finished tasks: a successful or failed status removes the
        // url's entries just as notifyListeners does.
        if (!idByUrl.containsKey(url)) {
            return false;
        }
        Long downloadId = idByUrl.get(url);
        if (downloadId == null) {
            return false;
        }
        DownloadInfo info = queryInfo(downloadId);
        if (info == null) {
            return false;
        }
        if (info.status == DownloadManager.STATUS_FAILED
                || info.status == DownloadManager.STATUS_SUCCESSFUL) {
            removeListeners(downloadId);
            removeIdByUrl(url);
            removeInfo(downloadId);
            return false;
        }
        // Any other status value counts as not running.
        return info.status == DownloadManager.STATUS_RUNNING
                || info.status == DownloadManager.STATUS_PENDING
                || info.status == DownloadManager.STATUS_PAUSED;
    }

    /**
     * 入队，即添加一个下载任务信息
     * @param downloadInfo 下载信息类
     * @param listener 下载监听器
     */
    public long enqueue(DownloadInfo downloadInfo, DownloadListener listener) {
        // Returns -1 when init has not run, when the url or localPath is missing, or when building
        // or enqueuing the request throws; otherwise it returns the new download id.
        if (downloadManager == null) {
            Logger.debug(TAG, StringLookup.decode(""));
            return -1;
        }
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.url)
                || TextUtils.isEmpty(downloadInfo.localPath)) {
            Logger.debug(TAG, StringLookup.decode(""));
            return -1;
        }
        // An unfinished download of the same url is reused and its existing id returned unless
        // forceDownload is set; the listener passed in is not registered in that case.
        if (isRunning(downloadInfo.url)
                && downloadInfo.forceDownload == false) {
            Logger.debug(TAG, StringLookup.decode(""));
            return idByUrl.get(downloadInfo.url);
        }
        // 确保下载目录存在。
        FileUtils.ensureParentDir(downloadInfo.localPath);
        // 如果目录下存在同名的目标文件则删除。
        if (FileUtils.exists(downloadInfo.localPath)) {
            FileUtils.deleteFile(downloadInfo.localPath);
        }
        try {
            long downloadId;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadInfo.url));
            request.setDestinationUri(Uri.fromFile(new File(
                    downloadInfo.localPath)));
            // Before API level 11 only the running notification can be toggled, and it is turned
            // off; from 11 on, the caller's notificationVisibility value is applied.
            if (Build.VERSION.SDK_INT >= 11) {
                request.setNotificationVisibility(downloadInfo.notificationVisibility);
            } else {
                request.setShowRunningNotification(false);
            }
            downloadId = downloadManager.enqueue(request); // 进入下载队列。
            // The maps are filled only after enqueue succeeds, so a thrown exception leaves no
            // entries; with forceDownload the url is remapped to the new id.
            putIdByUrl(downloadInfo.url, downloadId);
            putInfo(downloadId, downloadInfo);
            addListener(downloadId, listener);
            return downloadId;
        } catch (IllegalArgumentException e) {
            Logger.debug(TAG, e.getMessage());
        } catch (SecurityException e) {
            Logger.debug(TAG, e.getMessage());
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage());
        }
        return -1;
    }

    /**
     * 初始化下载监察器，注册内容观察者
     */
    @SuppressLint("NewApi")
    public void init(Context context) {
        // Must run before enqueue or queryInfo, which otherwise return -1 and null.
        downloadManager = (DownloadManager) context
                .getSystemService(StringLookup.decode(""));
        // No Handler is passed, so onChange is not posted to any particular Looper.
        observer = new ChangeObserver(null);
        // notifyForDescendants is true, so changes to per-download URIs below CONTENT_URI also
        // arrive.
        context.getContentResolver().registerContentObserver(CONTENT_URI, true,
                observer);
    }


    @SuppressLint("NewApi")
    public void release(Context context) {
        // Only unregisters the observer; the maps and downloadManager are kept, so queued tasks
        // stay tracked but get no more callbacks.
        context.getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * 查询下载信息的方法，返回一个DownloadInfo对象
     *
     * @param id
     *            指定的下载任务ID。
     */
    public DownloadInfo queryInfo(long id) {
        DownloadInfo info;
        if (downloadManager == null) {
            Logger.warn(TAG, StringLookup.decode(""));
            return null;
        } else {
            // Reusing the cached object keeps fields set at enqueue time, such as forceDownload,
            // and updates it in place, so listeners receive that same instance.
            if (infoById.containsKey(Long.valueOf(id))) {
                info = infoById.get(Long.valueOf(id));
            } else {
                info = new DownloadInfo();
            }
            info.id = id;
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
            Cursor cursor = null;
            try {
                cursor = downloadManager.query(query);
                readColumnIndexes(cursor);
                // If the id has no row, the info is returned with only id set and all other fields
                // left as they were.
                if (cursor != null && cursor.moveToFirst()) {
                    info.downloadedBytes = cursor.getInt(downloadedBytesIndex);
                    info.totalBytes = cursor.getInt(totalBytesIndex);
                    info.status = cursor.getInt(statusIndex);
                    info.localPath = cursor.getString(localUriIndex);
                    info.url = cursor.getString(uriIndex);
                    // A reason is read only for failed or paused rows; every other status gets an
                    // empty reason.
                    if (info.status == DownloadManager.STATUS_FAILED
                            || info.status == DownloadManager.STATUS_PAUSED) {
                        info.reason = cursor.getString(reasonIndex);
                    } else {
                        info.reason = "";
                    }

                }
            } finally {
                // The cursor is closed on every path, including when reading a column throws.
                if (cursor != null) {
                    cursor.close();
                }
            }

            return info;
        }
    }

}
