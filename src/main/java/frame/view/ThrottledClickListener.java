/*
 * Exposes frame.listener.ThrottledClickListener under this package, passing the wrapped listener
 * and interval straight to its constructor.
 */
package frame.view;

import android.view.View;

/**
 * 即 frame.listener.ThrottledClickListener
 */
public class ThrottledClickListener extends frame.listener.ThrottledClickListener {

    public ThrottledClickListener(View.OnClickListener listener, long interval) {
        super(listener, interval);
    }
}
