/*
 * Exercises AlarmUtils' daily reminder against Robolectric's alarm manager: scheduling it, firing
 * it into the receiver the app registered at start, and cancelling it. The steps share one alarm
 * manager and must run in this order. Firing needs the scheduled alarm, and the cancel check needs
 * the reminder the receiver set again.
 */
package cn.pelderix.meetoftuhao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import cn.pelderix.meetoftuhao.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The daily reminder: set for a day after the given time, taken by the alarm receiver the app's start registers,
 * and cancelled again. The receiver asks for the alarm and the activity services by one hidden name, so on this host
 * it stops once it has set the next reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmUtilsTest {

    @Test
    public void theReminderIsSetADayAheadReachesTheReceiverAndIsCancelled() {
        Device.serve(Context.ALARM_SERVICE);
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        AlarmUtils.scheduleDailyAlarm(app, 1000L);
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms).peekNextScheduledAlarm();
        // The trigger is the given time plus one day: 1000 + 86,400,000 = 86,401,000 ms.
        assertEquals(1000L + 24 * 3600 * 1000L, reminder.triggerAtTime);

        // Taken before firing, so any time the receiver computes from its own clock is at least
        // this value.
        long now = System.currentTimeMillis();
        shadowOf(alarms).fireAlarm(reminder);
        // Idling the main looper delivers the broadcast; the expected ClassCastException's message
        // names ActivityManager, the point where the receiver stops.
        ClassCastException stop = assertThrows(ClassCastException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertTrue(stop.getMessage().contains(ActivityManager.class.getName()));
        // The receiver set the reminder a day ahead of its own clock, hence the lower bound of now
        // plus one day.
        assertTrue(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime >= now + 24 * 3600 * 1000L);

        AlarmUtils.cancelDailyAlarm(app);
        // Cancelling removes the only alarm, so none is left.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
