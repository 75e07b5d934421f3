package cn.pelderix.meetoftuhao.module.date.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.RatingBar;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rating a date (CreditDialog, from the list of the user's dates): two bars, one for a good and one for a bad date. */
@RunWith(RobolectricTestRunner.class)
public class CreditDialogTest {

    // the user moves a bar with the arrow keys, half a star a press
    private static void press(RatingBar bar, int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            bar.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
    }

    @Test
    public void ratingOneBarAfterTheOtherKeepsTheUsersRating() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Device.serve(Context.LAYOUT_INFLATER_SERVICE);
        CreditDialog dialog = new CreditDialog(list, R.style.Dialog);
        dialog.show();

        press(dialog.credit2Bar, KeyEvent.KEYCODE_DPAD_RIGHT, 2);
        assertEquals(1, dialog.creditScore.intValue());

        press(dialog.credit1Bar, KeyEvent.KEYCODE_DPAD_LEFT, 2);
        assertEquals(4f, dialog.credit1Bar.getRating(), 0);
        assertEquals(0f, dialog.credit2Bar.getRating(), 0);
        assertEquals(-1, dialog.creditScore.intValue());
    }
}
