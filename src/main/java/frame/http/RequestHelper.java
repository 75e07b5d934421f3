/*
 * Tracks unfinished background tasks for each owner, so the owner can cancel them by tag or all at
 * once. A single lock around the shared map covers every update, and each call also drops tasks
 * that have already finished.
 */
package frame.http;

import android.text.TextUtils;

import frame.base.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 按发起方登记后台任务, 供按标签或全部取消
 */
public class RequestHelper {
    /**
     * Weak keys let an owner that is no longer referenced drop out of the map. The task lists
     * themselves are held strongly while the owner is alive.
     */
    private static final Map<ProgressListener, List<AsyncTask>> tasks = new WeakHashMap<>();

    /**
     * 取消 owner 名下标签为 tag 的任务; task 不为 null 时再把它登记在 owner 名下
     */
    public static void addTask(ProgressListener owner, AsyncTask task, String tag) {
        // The lock is needed because WeakHashMap is not thread-safe and tasks register from
        // several threads.
        synchronized (tasks) {
            List<AsyncTask> list = tasks.get(owner);
            if (list == null) {
                list = new ArrayList<>();
                tasks.put(owner, list);
            }
            Iterator<AsyncTask> it = list.iterator();
            while (it.hasNext()) {
                AsyncTask old = it.next();
                // Every call prunes finished tasks, whatever the tag.
                if (old.isFinished()) {
                    it.remove();
                } else if (task == null && TextUtils.equals(old.getTag(), tag)) {
                    old.cancel();
                    it.remove();
                }
            }
            if (task != null) {
                list.add(task);
            }
        }
    }

    /**
     * 取消 owner 名下的全部任务
     */
    public static void cancelAll(ProgressListener owner) {
        synchronized (tasks) {
            // The owner's entry is removed, so a later addTask starts a fresh list.
            List<AsyncTask> list = tasks.remove(owner);
            if (list != null) {
                for (AsyncTask task : list) {
                    task.cancel();
                }
            }
        }
    }
}
