/*
 * Checks that a pull-down gesture, as Device.pullDown performs it, on a DetailListView showing two
 * items calls the refresh listener exactly once.
 */
package cn.pelderix.meetoftuhao.view;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;

import cn.pelderix.meetoftuhao.host.Device;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailListViewTest {

    @Test
    public void pullingDownFromTheTopRefreshes() {
        DetailListView list = new DetailListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b")));
        // A one-element array lets the lambda count calls, since captured locals must be
        // effectively final.
        int[] refreshed = {0};
        list.setOnRefreshListener(() -> refreshed[0]++);

        Device.pullDown(list);

        assertEquals(1, refreshed[0]);
    }
}
