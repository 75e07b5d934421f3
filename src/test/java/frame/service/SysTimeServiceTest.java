/*
 * Follows the clock service from the app's start to a timer tick. The start intent is taken from
 * Robolectric's record, the service is created by hand, and the alarm it set is fired into
 * TimerReceiver. The alarm service must be registered through Device before the service is
 * created. The looper must idle after firing so the receiver has run before Prefs is read.
 */
package frame.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.host.Device;

import frame.receiver.TimerReceiver;
import frame.util.Prefs;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The clock service, started by the app's start, sets repeating alarms for the timer receiver. Its tick and sync
 * alarms differ only by their hidden actions (both ""), so the sync alarm takes the tick's place on this host, and
 * what reaches the receiver is taken as a tick.
 */
@RunWith(RobolectricTestRunner.class)
public class SysTimeServiceTest {

    @Test
    public void theAppsStartStartsTheServiceWhoseAlarmTicksTheTimer() {
        Device.serve(Context.ALARM_SERVICE);
        Application app = RuntimeEnvironment.getApplication();
        // Nothing is cleared first, so the next started service is the one the app's start
        // recorded.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SysTimeService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SysTimeService.class, started).create();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertTrue(!scheduled.isEmpty());
        // The last scheduled alarm is taken.
        ShadowAlarmManager.ScheduledAlarm sync = scheduled.get(scheduled.size() - 1);
        // 10 × 60 × 1000 = 600,000 ms, ten minutes between repeats.
        assertEquals(10 * 60 * 1000L, sync.interval);
        // The alarm's pending intent names TimerReceiver, so firing it reaches that receiver.
        assertEquals(TimerReceiver.class.getName(), shadowOf(sync.operation).getSavedIntent().getComponent().getClassName());

        // Taken before firing, so the saved tick must fall between this and the time read after
        // idling.
        long before = System.currentTimeMillis();
        shadowOf(alarms).fireAlarm(sync);
        shadowOf(Looper.getMainLooper()).idle();
        // the tick keeps the clock's time under its (hidden) key
        long tick = Prefs.readLongOr(app, StringLookup.get(""), -1);
        assertTrue(tick >= before && tick <= System.currentTimeMillis());
    }
}
