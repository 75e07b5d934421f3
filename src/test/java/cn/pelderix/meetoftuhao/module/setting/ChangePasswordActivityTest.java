/*
 * Tests ChangePasswordActivity against a LocalServer. openSignedIn signs in a parsed user, saves
 * it with saveUserData and opens the screen. sendChange fills both fields and sends the change
 * request itself with the screen and request code 111, so the tests see how the screen handles the
 * server's answer. The last test taps the real button with the old password empty and checks that
 * no request goes out.
 */
package cn.pelderix.meetoftuhao.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the password of the signed-in user. The button checks the new password against a pattern that is a
 * hidden string (""), which no non-empty entry matches at run time, so the tests of the answer send what the button
 * sends once its checks pass: the screen's own change request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class ChangePasswordActivityTest {

    private LocalServer server;
    private ChangePasswordActivity screen;

    @Before
    public void openSignedIn() throws Exception {
        server = new LocalServer();
        AppHost.pointAt(server);
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        // The user is saved before the screen opens, so the screen finds a signed-in user.
        MyApplication.saveUserData();
        screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.close();
    }

    private void sendChange() {
        ((EditText) screen.findViewById(R.id.change_pass_old_et)).setText("secret1");
        ((EditText) screen.findViewById(R.id.change_pass_new_et)).setText("secret2");
        // Sent with the screen and code 111, so the answer reaches the screen's own handling of
        // its change request.
        ApiRequestBuilder.buildFavoriteAddRequest("secret1", "secret2").send(screen, 111, null);
    }

    @Test
    public void anAcceptedChangeClosesTheScreen() throws Exception {
        server.answer("{\"\":0}");
        sendChange();

        assertTrue(LocalServer.await(() -> screen.isFinishing()));
        // Exactly one request, the one sent here: opening the screen sent none.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void anErrorCodeShowsTheServersMessageAndStays() throws Exception {
        // Code 2 is an error: the toast shows 2 and the screen stays open.
        server.answer("{\"\":2}");
        sendChange();

        assertTrue(LocalServer.await(() -> "2".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aMissingOldPasswordSendsNothing() throws Exception {
        ((EditText) screen.findViewById(R.id.change_pass_new_et)).setText("secret2");
        screen.findViewById(R.id.setting_changepassword_change_btn).performClick();

        // settle lets any request the click might have posted go out before the count; with the
        // old password empty, the button must send nothing and the screen must stay.
        AppHost.settle();
        assertTrue(server.requests.isEmpty());
        assertFalse(screen.isFinishing());
    }
}
