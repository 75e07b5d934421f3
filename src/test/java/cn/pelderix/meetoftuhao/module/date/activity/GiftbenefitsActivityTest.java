/*
 * Tests the gift benefits page's key handling. The page opens with an intent carrying a page
 * address under the app's lookup key, and key presses go straight to onKeyDown. A volume key must
 * return false and leave the page open, while back must finish it.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import cn.pelderix.meetoftuhao.StringLookup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gift benefits page, opened from the reply form: a web page that the back key leaves. */
@RunWith(RobolectricTestRunner.class)
public class GiftbenefitsActivityTest {

    /**
     * Calls onKeyDown directly rather than dispatching the event, so the value returned is the
     * activity's own answer to whether it consumed the key.
     */
    private static boolean press(GiftbenefitsActivity page, int keyCode) {
        return page.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void aVolumeKeyKeepsThePageAndBackLeavesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftbenefitsActivity.class)
                .putExtra(StringLookup.lookup(""), "http://localhost/gifts");
        GiftbenefitsActivity page = Robolectric.buildActivity(GiftbenefitsActivity.class, intent).setup().get();

        assertFalse(press(page, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        press(page, KeyEvent.KEYCODE_BACK);
        assertTrue(page.isFinishing());
    }
}
