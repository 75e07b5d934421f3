package cn.pelderix.meetoftuhao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import cn.pelderix.meetoftuhao.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daily reminder: set for a day after the given time, and cancelled again. */
@RunWith(RobolectricTestRunner.class)
public class AlarmUtilsTest {

    @Test
    public void theReminderIsSetADayAheadAndCancelled() {
        Device.serve(Context.ALARM_SERVICE);
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        AlarmUtils.scheduleDailyAlarm(app, 1000L);
        assertEquals(1000L + 24 * 3600 * 1000L, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

        AlarmUtils.cancelDailyAlarm(app);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
