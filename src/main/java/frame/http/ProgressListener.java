package frame.http;

import frame.base.AsyncTask;

/**
 * 登记所发起任务的一方: 任务开始时登记在它名下, 以便按标签或全部取消
 */
public interface ProgressListener {

    /**
     * 登记一个任务; task 为 null 时取消标签为 tag 的任务
     */
    void addTask(AsyncTask task, String tag);
}
