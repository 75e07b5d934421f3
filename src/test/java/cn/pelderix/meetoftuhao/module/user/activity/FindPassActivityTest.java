/*
 * Tests the next step of FindPassActivity. With the host pointed at a local server, setup opens
 * the screen and waits for its first request, so later request counts start at one. next fills in
 * the phone and code and taps the next button. A verified code starts ResetPassActivity after a
 * second request, a rejected one toasts the answer's number and starts nothing, and an empty code
 * sends no request.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

/** Finding a password: phone and code go to the server; a verified code leads on to setting a new password. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class FindPassActivityTest {

    private LocalServer server;
    private FindPassActivity screen;

    @Before
    public void openScreen() throws Exception {
        server = new LocalServer();
        AppHost.pointAt(server);
        screen = Robolectric.buildActivity(FindPassActivity.class).setup().get();
        // the screen's own first request (its tips) is answered before the user acts
        assertTrue(LocalServer.await(() -> server.requests.size() == 1));
    }

    @After
    public void stopServer() {
        server.close();
    }

    private void next(String phone, String code) {
        ((EditText) screen.findViewById(R.id.yh_find_pass_phone_number_edt)).setText(phone);
        ((EditText) screen.findViewById(R.id.yh_find_pass_verification_code_edt)).setText(code);
        screen.findViewById(R.id.yh_find_pass_next_btn).performClick();
    }

    @Test
    public void aVerifiedCodeLeadsOnToSettingANewPassword() throws Exception {
        server.answer("{\"\":0}");
        next("13800000000", "1234");

        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        assertTrue(LocalServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
        // The two requests are the screen's own from setup and the code check.
        assertEquals(2, server.requests.size());
        Intent reset = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResetPassActivity.class.getName(), reset.getComponent().getClassName());
    }

    @Test
    public void aRejectedCodeShowsTheServersMessageAndGoesNowhere() throws Exception {
        server.answer("{\"\":4}");
        next("13800000000", "0000");

        assertTrue(LocalServer.await(() -> "4".equals(ShadowToast.getTextOfLatestToast())));
        // getNextStartedActivity returns null when nothing was started, which is how the test
        // shows that the screen went nowhere.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aMissingCodeSendsNothing() throws Exception {
        next("13800000000", "");

        // After settle the count is still one, so the empty code stopped the button before it sent
        // any request.
        AppHost.settle();
        assertEquals(1, server.requests.size());
    }
}
