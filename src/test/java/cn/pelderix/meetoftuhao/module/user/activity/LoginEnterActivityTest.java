/*
 * Robolectric test that opens the sign-in gate with a target screen class in its intent, presses
 * the log-in and sign-up buttons in turn, and checks that each started intent names the right
 * activity and carries the same class under the same StringLookup key.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.setting.FeedBackActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sign-in gate: log in and sign up both carry on the screen the user was headed for. */
@RunWith(RobolectricTestRunner.class)
public class LoginEnterActivityTest {

    @Test
    public void loginAndSignUpCarryTheScreenTheUserWasHeadedFor() {
        // Signs out first, so the gate starts from a signed-out state whatever an earlier test
        // left in the static user.
        MyApplication.logout2();
        // The class object travels as a Serializable extra, which is why both checks below read it
        // back with getSerializableExtra under the same key.
        Intent gate = new Intent().putExtra(StringLookup.lookup(""), FeedBackActivity.class);
        LoginEnterActivity screen = Robolectric.buildActivity(LoginEnterActivity.class, gate).setup().get();

        screen.findViewById(R.id.yh_user_login_enter_login).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the sign-up check
        // below sees only the intent from the second click.
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(FeedBackActivity.class, login.getSerializableExtra(StringLookup.lookup("")));

        screen.findViewById(R.id.yh_user_login_enter_btn).performClick();
        Intent signUp = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals(FeedBackActivity.class, signUp.getSerializableExtra(StringLookup.lookup("")));
    }
}
