package frame.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {

    @Test
    public void pullingDownWhileARefreshStartedInCodeRunsStartsNoSecondOne() {
        RefreshListView list = new RefreshListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b")));
        int[] refreshed = {0};
        list.setOnRefreshListener(() -> refreshed[0]++);
        list.startRefresh();

        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 40);
        touch(list, MotionEvent.ACTION_MOVE, 1000);
        touch(list, MotionEvent.ACTION_UP, 1000);

        assertEquals(1, refreshed[0]);
    }

    private static void touch(RefreshListView list, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 50, y, 0);
        list.onTouchEvent(event);
        event.recycle();
    }
}
