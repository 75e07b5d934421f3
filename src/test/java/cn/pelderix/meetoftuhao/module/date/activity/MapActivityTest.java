/*
 * Checks the place picker against a device fix stored in the location library's preferences file.
 * placeDevice writes that fix, and newProcess resets the library's static instance before each
 * test, so each screen reads the fix stored for it. With a fix, the around list starts with the
 * fix's address, and a search for "Drum" finds one place at latitude 39.94. Without a fix, both
 * lists stay empty and the search shows a toast instead.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.host.Device;

import com.tencent.lbssearch.object.result.SearchResultObject.SearchResultData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Picking a date's place: the map follows the device's position, lists the places around it and searches its city. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /** The location manager is one per process and keeps its context: each test's app is a new process to it. */
    @Before
    public void newProcess() throws Exception {
        // getDeclaredField reaches non-public fields by name. If the field is gone it throws
        // NoSuchFieldException, which fails every test at setup.
        java.lang.reflect.Field instance = com.tencent.a.a.e.class.getDeclaredField("instance");
        // Without this, set() would throw IllegalAccessException on a non-public field.
        instance.setAccessible(true);
        // The receiver is null because the field is static, and the value null is what the next
        // screen starts from.
        instance.set(null, null);
    }

    /**
     * Package-visible so that DateMapActivityTest stores its fix the same way. All four values are
     * strings, and commit() writes them at once so the screen built next reads them.
     */
    static void placeDevice(String lat, String lng, String city, String address) {
        RuntimeEnvironment.getApplication().getSharedPreferences("tencent_location", Context.MODE_PRIVATE).edit()
                .putString("lat", lat).putString("lng", lng).putString("city", city).putString("address", address)
                .commit();
    }

    /**
     * The keyboard service is registered on each search, before the confirm click that needs it.
     */
    private static void search(MapActivity map, String keyword) {
        // the app asks for the keyboard service by its own (hidden) name: the device answers that name with it
        Device.serve(Context.INPUT_METHOD_SERVICE);
        ((EditText) map.findViewById(R.id.date_map_searchpage_et)).setText(keyword);
        map.findViewById(R.id.date_map_searchpage_confirm_btn).performClick();
        // Idling lets the results posted by the click reach the search list before it is read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aFixListsThePlacesAroundAndTheCitySearchFindsThem() {
        placeDevice("39.9400", "116.3900", "Beijing", "Drum Tower");
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // The work that lists the places around the fix is run before the around list is read.
        ShadowLooper.idleMainLooper();

        ListView around = (ListView) map.findViewById(R.id.date_map_around_listview);
        assertTrue(around.getAdapter().getCount() > 0);
        // The first place listed carries the stored address as its title, so the device's own spot
        // comes first.
        assertEquals("Drum Tower", ((SearchResultData) around.getAdapter().getItem(0)).title);

        search(map, "Drum");
        ListView found = (ListView) map.findViewById(R.id.date_map_search_listview);
        assertEquals(1, found.getAdapter().getCount());
        // lat is a float, and the stored "39.9400" can't be held exactly as one, so it is compared
        // within 1e-4.
        assertEquals(39.94f, ((SearchResultData) found.getAdapter().getItem(0)).location.lat, 1e-4);
    }

    @Test
    public void withoutAPositionNothingIsListedAndTheSearchIsRefused() {
        // clear() drops every stored value, so the screen finds no lat or lng at all.
        RuntimeEnvironment.getApplication().getSharedPreferences("tencent_location", Context.MODE_PRIVATE).edit()
                .clear().commit();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(0, ((ListView) map.findViewById(R.id.date_map_around_listview)).getAdapter().getCount());
        search(map, "Drum");
        // With no position the search is refused with a toast, and no results are listed.
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(0, ((ListView) map.findViewById(R.id.date_map_search_listview)).getAdapter().getCount());
    }
}
