package cn.pelderix.meetoftuhao.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.pelderix.meetoftuhao.host.Device;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DetailButtomScrollViewTest {

    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aSecondDragGoesOnFromWhereTheViewSnappedBackTo() {
        Context app = RuntimeEnvironment.getApplication();
        // the app asks for the window service by its own hidden name
        Device.serve(Context.WINDOW_SERVICE);
        DetailButtomScrollView view = new DetailButtomScrollView(app);
        view.addView(new FrameLayout(app));
        view.addView(new FrameLayout(app));
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 100);

        // drag a little to the left and let go: the view snaps back shut
        touch(view, MotionEvent.ACTION_DOWN, 400);
        touch(view, MotionEvent.ACTION_MOVE, 340);
        touch(view, MotionEvent.ACTION_MOVE, 330);
        int dragged = view.getScrollX();
        touch(view, MotionEvent.ACTION_UP, 330);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        view.computeScroll(); // the frame drawn once the snap's time is up
        assertEquals(0, view.getScrollX());

        // the same drag again opens the view as far as the first one did
        touch(view, MotionEvent.ACTION_DOWN, 400);
        touch(view, MotionEvent.ACTION_MOVE, 340);
        touch(view, MotionEvent.ACTION_MOVE, 330);
        assertEquals(dragged, view.getScrollX());
    }
}
