/*
 * Tests the new-password screen against a LocalServer, with no signed-in user set up. submit types
 * both entries and presses the button; when a request is expected, an answer is queued first. A
 * matching pair of valid length must send one request and, on code 0, finish and start
 * LoginActivity with FLAG_ACTIVITY_CLEAR_TOP. An error code shows its toast and the screen stays;
 * a short or mismatched pair sends nothing.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Setting a new password after the code was verified: sent once both entries agree, then back to logging in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class ResetPassActivityTest {

    private LocalServer server;
    private ResetPassActivity screen;

    @Before
    public void openScreen() throws Exception {
        server = new LocalServer();
        AppHost.pointAt(server);
        screen = Robolectric.buildActivity(ResetPassActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.close();
    }

    private void submit(String password, String confirm) {
        ((EditText) screen.findViewById(R.id.reset_pass_password_et)).setText(password);
        ((EditText) screen.findViewById(R.id.reset_pass_confirm_et)).setText(confirm);
        screen.findViewById(R.id.reset_pass_submit_btn).performClick();
    }

    @Test
    public void theNewPasswordIsSentAndTheUserGoesBackToLoggingIn() throws Exception {
        server.answer("{\"\":0}");
        submit("secret1", "secret1");

        // The screen finishing shows the code-0 answer was handled; polling covers the delay.
        assertTrue(LocalServer.await(() -> screen.isFinishing()));
        // One request: the new password.
        assertEquals(1, server.requests.size());
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // With CLEAR_TOP, Android brings an existing login screen in the task forward and closes
        // the screens above it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void anErrorCodeShowsTheServersMessageAndStays() throws Exception {
        server.answer("{\"\":8}");
        submit("secret1", "secret1");

        assertTrue(LocalServer.await(() -> "8".equals(ShadowToast.getTextOfLatestToast())));
        // After an error the screen stays so the user can try again.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aShortOrUnmatchedPasswordSendsNothing() throws Exception {
        // Three characters is rejected as too short, even though both entries agree.
        submit("abc", "abc");
        // A valid length, but the two entries differ.
        submit("secret1", "secret2");

        // settle runs pending work, so any request either submit sent would be counted.
        AppHost.settle();
        assertTrue(server.requests.isEmpty());
    }
}
