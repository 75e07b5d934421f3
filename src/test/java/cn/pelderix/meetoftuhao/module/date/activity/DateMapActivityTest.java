/*
 * Checks that the date map screen turns a bare point into a shown address. addressShownFor opens
 * DateMapActivity with one double extra, runs the work queued on the main looper, and reads the
 * address text. Each test first stores a device fix through MapActivityTest.placeDevice. A point
 * of 30.0 beside a stored place at 30.0001 shows that place's name, while 31.0 shows nothing.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A date's place on the map: without an address given, the screen fills it from the point by reverse geocoding.
 * Its callers give latitude and longitude under hidden extra keys (""), so both read the one value given.
 */
@RunWith(RobolectricTestRunner.class)
public class DateMapActivityTest {

    /**
     * The same double is the only extra the intent carries.
     */
    private static String addressShownFor(double point) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateMapActivity.class)
                .putExtra(StringLookup.a(""), point);
        // setup() takes the screen through create, start and resume before the looper is idled.
        DateMapActivity screen = Robolectric.buildActivity(DateMapActivity.class, intent).setup().get();
        // Idling runs what the screen posted during setup, so the text view is read only after
        // that work has finished.
        ShadowLooper.idleMainLooper();
        return ((TextView) screen.findViewById(R.id.yh_date_datemap_addr_tx)).getText().toString();
    }

    @Test
    public void theAddressOfAKnownPlaceAtThePointIsShown() {
        MapActivityTest.placeDevice("30.0001", "30.0001", "", "Lake Gate");
        assertEquals("Lake Gate", addressShownFor(30.0));
    }

    @Test
    public void noKnownPlaceNearThePointLeavesTheAddressEmpty() {
        MapActivityTest.placeDevice("30.0001", "30.0001", "", "Lake Gate");
        assertEquals("", addressShownFor(31.0));
    }
}
