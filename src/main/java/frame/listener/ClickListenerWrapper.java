/*
 * The same as ThrottledClickListener with its default one-second interval, with no behavior of its
 * own.
 */
package frame.listener;

import android.view.View;

/**
 * 即 ThrottledClickListener
 */
public class ClickListenerWrapper extends ThrottledClickListener {

    public ClickListenerWrapper(View.OnClickListener listener) {
        super(listener);
    }
}
