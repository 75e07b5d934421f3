package frame.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import cn.pelderix.meetoftuhao.host.Device;

import frame.receiver.TimerReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The clock service sets repeating alarms for the timer receiver. Its tick and sync alarms differ only by their
 * hidden actions (both ""), so the sync alarm takes the tick's place on this host.
 */
@RunWith(RobolectricTestRunner.class)
public class SysTimeServiceTest {

    @Test
    public void startingTheServiceSetsTheTimersRepeatingAlarm() {
        Device.serve(Context.ALARM_SERVICE);
        Robolectric.buildService(SysTimeService.class).create();

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertTrue(!scheduled.isEmpty());
        ShadowAlarmManager.ScheduledAlarm sync = scheduled.get(scheduled.size() - 1);
        assertEquals(10 * 60 * 1000L, sync.interval);
        assertEquals(TimerReceiver.class.getName(), shadowOf(sync.operation).getSavedIntent().getComponent().getClassName());
    }
}
