package cn.pelderix.meetoftuhao.recevier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import cn.pelderix.meetoftuhao.host.Device;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The daily reminder's check whether the app is in front. (The receiver itself stops before it on this host: it reads
 * its count under a hidden Prefs key that holds other values, and asks for the alarm and the activity services by one
 * hidden name.)
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void anAppWithNoOpenTaskIsNotRunning() {
        Application app = RuntimeEnvironment.getApplication();
        Device.serve(Context.ACTIVITY_SERVICE);
        // the device lists only the caller's own tasks, and the app has none open
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());

        assertEquals(0, AlarmReceiver.getTaskPackageState(app, app.getPackageName()));
    }
}
