/*
 * The start method records the tag, registers the task with the listener, and runs it once on a
 * fresh thread unless it was cancelled first. Cancellation is only a flag. It is checked before
 * the first run and by retry, so run itself must poll cancelled to stop early. The finished flag
 * is set after run returns or throws, which lets RequestHelper prune the task.
 */
package frame.base;

import frame.http.ProgressListener;

/**
 * 在后台线程执行的任务. 开始时登记在发起方名下, 发起方可按标签或全部取消它.
 */
public abstract class AsyncTask implements Runnable {
    /**
     * Both flags are volatile because they are written and read from different threads.
     */
    protected volatile boolean cancelled;
    private volatile boolean finished;
    private String tag;
    private int retries;

    /**
     * 登记到 listener 名下(可为null), 然后在新线程中执行 run()
     */
    public void start(ProgressListener listener, String tag) {
        this.tag = tag;
        if (listener != null) {
            listener.addTask(this, tag);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cancelling after this check does not interrupt the run already in progress.
                    if (!cancelled) {
                        AsyncTask.this.run();
                    }
                } finally {
                    // This is set in finally so that a run that throws still counts as finished.
                    finished = true;
                }
            }
        }).start();
    }

    /**
     * 重新执行一次 run(), 最多 max 次; 已重试够或已取消时返回false
     */
    protected boolean retry(int max) {
        // retry calls run again on the current thread. The counter never resets, so max bounds the
        // retries over the task's whole life.
        if (cancelled || retries >= max) {
            return false;
        }
        retries++;
        run();
        return true;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getTag() {
        return tag;
    }
}
