/*
 * Checks that wiring DateManageBar to the date management layout's top bar does not keep a screen
 * alive after it closes. The screen is opened and destroyed in one helper, and then the test waits
 * for the garbage collector to free it.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import cn.pelderix.meetoftuhao.R;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The date management screens' top bar. */
@RunWith(RobolectricTestRunner.class)
public class DateManageBarTest {

    /**
     * Only a weak reference leaves this helper, so once it returns nothing the test holds, such as
     * the controller, still points strongly at the activity.
     */
    private static WeakReference<Activity> openAndClose() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.get().setContentView(R.layout.yh_date_createdatelist);
        new DateManageBar(screen.get(), screen.get().findViewById(R.id.datemanage_top));
        screen.pause().stop().destroy();
        return new WeakReference<>(screen.get());
    }

    @Test
    public void aScreenClosedWithoutTheBackImageIsLetGo() throws Exception {
        WeakReference<Activity> closed = openAndClose();
        // The garbage collector is asked up to 20 times, 50 ms apart, so the test waits at most
        // about a second.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(closed.get());
    }
}
