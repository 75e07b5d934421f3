/*
 * Passes a click through only if at least the interval has passed since the last click that was
 * passed through. Time comes from elapsedRealtime, so changes to the wall clock have no effect.
 */
package frame.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 包装一个点击监听: 距上次放行的点击不足 interval 毫秒的点击被忽略
 */
public class ThrottledClickListener implements View.OnClickListener {
    private final View.OnClickListener listener;
    private final long interval;
    /**
     * Ignored clicks do not update this. With a 1000 ms interval, clicks at 5000, 5600 and 6000 ms
     * pass, are ignored and pass, respectively.
     */
    private long lastClickTime;

    public ThrottledClickListener(View.OnClickListener listener) {
        this(listener, 1000);
    }

    public ThrottledClickListener(View.OnClickListener listener, long interval) {
        this.listener = listener;
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click has passed yet, so the first click always goes through.
        if (lastClickTime == 0 || now - lastClickTime >= interval) {
            lastClickTime = now;
            listener.onClick(v);
        }
    }
}
