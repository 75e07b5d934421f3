/*
 * A pull-to-refresh container that leaves sideways drags to its children. On each gesture it
 * records where the finger went down. Once a move goes past the system touch slop and is more
 * horizontal than vertical, it stops intercepting for the rest of that gesture. Vertical pulls
 * still go to the base refresh handling.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.pelderix.meetoftuhao.StringLookup;

public class ISwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Distance in pixels a finger may move before it counts as a drag; the move test in
     * onInterceptTouchEvent compares against it.
     */
    private final int touchSlop;

    private float downX;
    private float downY;

    public ISwipeRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ISwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Only the XML-inflated constructor sets a spinner colour; the one-argument constructor
        // keeps the base default scheme.
        setColorSchemeColors(Color.parseColor(StringLookup.get("d905c71a1df6512984e83139ed994df1cd3ede5b41d10d6d1da466b34f264a2e")));

    }

    public void stopRefreshing() {
        setRefreshing(false);
    }

    // Set once a mostly horizontal move passes the touch slop; the gesture is then left to the children
    private boolean isBeingDragged;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                isBeingDragged = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged)
                    return false;
                float curY = ev.getY();
                float curX = ev.getX();
                float dX = Math.abs(curX - downX);
                float dY = Math.abs(curY - downY);
                // Example with a slop of 16: moving 20 right and 5 down gives dX 20 > 16 and 20 >
                // 5, so the gesture is released. Moving 10 right and 30 down fails both tests and
                // stays with the base class, which may start a refresh.
                if (dX > touchSlop && dX > dY) {
                    isBeingDragged = true;
                    return false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isBeingDragged = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
