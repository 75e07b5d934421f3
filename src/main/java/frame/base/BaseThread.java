/*
 * A Thread whose shouldRetry re-runs run() on the current thread, up to max times over the
 * thread's life.
 */
package frame.base;

/**
 * 可自行重试的后台线程
 */
public abstract class BaseThread extends Thread {
    private int retries;

    /**
     * 重新执行一次 run(), 最多 max 次; 已重试够时返回false
     */
    protected boolean shouldRetry(int max) {
        if (retries >= max) {
            return false;
        }
        retries++;
        run();
        return true;
    }
}
