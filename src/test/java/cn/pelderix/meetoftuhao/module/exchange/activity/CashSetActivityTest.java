/*
 * Saves a phone number under a hidden Prefs key, then builds the screen and checks that the number
 * appears in a visible row. A click on the password row must start ChangePasswordActivity, read
 * from the shadow's next started intent. A click on the return row must leave the screen
 * finishing.
 */
package cn.pelderix.meetoftuhao.module.exchange.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.setting.ChangePasswordActivity;

import frame.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cash-out account settings: the bound phone is shown, the password row opens the password screen, return closes. */
@RunWith(RobolectricTestRunner.class)
public class CashSetActivityTest {

    @Test
    public void theBoundPhoneIsShownAndThePasswordRowOpensItsScreen() {
        // Saved before the activity is built, because setup() runs onCreate, and onCreate is where
        // the shown number must already be readable.
        Prefs.saveString(StringLookup.get(""), "13800000000");
        CashSetActivity screen = Robolectric.buildActivity(CashSetActivity.class).setup().get();

        assertEquals("13800000000", ((TextView) screen.findViewById(R.id.pay_account_bind_phone_tx)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pay_account_bind_phone_rl).getVisibility());

        screen.findViewById(R.id.pay_account_set_password_rl).performClick();
        // getNextStartedActivity takes the latest started intent off the shadow. If nothing was
        // started it returns null, and this line then fails.
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.pay_account_set_return_ll).performClick();
        assertTrue(screen.isFinishing());
    }
}
