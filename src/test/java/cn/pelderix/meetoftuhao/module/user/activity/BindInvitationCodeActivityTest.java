/*
 * Tests binding an invitation code on BindInvitationCodeActivity against a local server. Each test
 * signs in and saves a user and queues one answer. bind then opens the screen with a launch flag
 * extra, types the code and taps the bind button. Depending on the answer, either the code ends up
 * on the current user and the screen finishes, or a toast with the answer's number appears and the
 * screen stays open.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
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

/** Invitation code: a bound code is kept on the user; a refused one keeps the screen open with the server's message. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class BindInvitationCodeActivityTest {

    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        server = new LocalServer();
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.close();
    }

    private BindInvitationCodeActivity bind(boolean fromLaunch, String code) {
        // Both tests pass false, so only the path for a screen not opened from launch is covered.
        // The flag travels under the key that StringLookup returns.
        Intent intent = new Intent().putExtra(StringLookup.lookup(""), fromLaunch);
        BindInvitationCodeActivity screen = Robolectric.buildActivity(BindInvitationCodeActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.bind_invitation_code_edt)).setText(code);
        screen.findViewById(R.id.bind_invitation_code_btn).performClick();
        return screen;
    }

    @Test
    public void aBoundCodeIsKeptOnTheUserAndTheScreenCloses() throws Exception {
        // The answer is queued before bind, so it is in place when the click sends the request.
        server.answer("{\"\":0}");
        BindInvitationCodeActivity screen = bind(false, "FRIEND42");

        assertTrue(LocalServer.await(() -> screen.isFinishing()));
        assertEquals(1, server.requests.size());
        // The bound code is read back through getSignature, which is where the screen keeps it on
        // the user.
        assertEquals("FRIEND42", MyApplication.currentUser.getSignature());
    }

    @Test
    public void aRefusedCodeShowsTheMessageAndKeepsTheUsersCode() throws Exception {
        server.answer("{\"\":6}");
        BindInvitationCodeActivity screen = bind(false, "WRONG");

        assertTrue(LocalServer.await(() -> "6".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        // assertFalse is used rather than a comparison with the old value, because the test only
        // needs the refused code not to have been stored.
        assertFalse("WRONG".equals(MyApplication.currentUser.getSignature()));
    }
}
