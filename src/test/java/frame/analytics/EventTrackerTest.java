/*
 * Checks that EventTracker counts events into its LocalMicrospot and starts the upload at the
 * thirtieth event. The microspot is shared static state kept in the cache, so dropTheCountedEvents
 * removes it after each test. The first test also clears services started earlier, so the only one
 * found afterwards is the upload.
 */
package frame.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.analytics.service.MyBackService;
import frame.util.CacheManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Analytics: each event is counted for upload, and the thirtieth starts the upload service. */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    @After
    public void dropTheCountedEvents() {
        CacheManager.remove(StringLookup.get("")); // the cache key is hidden (""), shared with the screens' caches
    }

    @Test
    public void eventsAreCountedAndTheThirtiethStartsTheUpload() {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the clock service, started by the app's start
        // A fresh session and start time come first, so counting starts from zero and the loop
        // leaves exactly 29.
        EventTracker.recordSession();
        EventTracker.saveStartTime();
        for (int i = 0; i < 29; i++) {
            EventTracker.onEvent("open");
        }
        assertEquals(29, EventTracker.getMicrospot().getEventCount());
        // Twenty-nine events start no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        EventTracker.onEvent("chat");
        // The thirtieth event, chat, starts MyBackService.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyBackService.class.getName(), upload.getComponent().getClassName());
        // After the upload starts, the counted content still holds chat with a count of one.
        assertEquals(1, EventTracker.getMicrospot().getContent().optInt("chat"));
    }

    @Test
    public void eventsDuringAnUploadWaitAndJoinTheNextOne() {
        EventTracker.onEvent("open");
        // The chat event is recorded while inForeground is true.
        EventTracker.inForeground = true;
        EventTracker.onEvent("chat");
        EventTracker.inForeground = false;
        // After recordSession the microspot holds one event and it is chat, so that event is kept
        // for the next batch.
        EventTracker.recordSession();

        LocalMicrospot left = EventTracker.getMicrospot();
        assertEquals(1, left.getEventCount());
        assertTrue(left.getContent().has("chat"));
    }
}
