/*
 * Tests ExchangeCodeActivity against a local server. Setup signs in and saves a user and opens the
 * screen; redeem types a code and taps the exchange button. An accepted code stores a value from
 * the answer on the current user and finishes the screen, a refused one toasts the answer's
 * number, and an empty code sends nothing.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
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

/** Exchange code: a code is redeemed and the user's new values kept; a refused code keeps the screen; no code sends nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class ExchangeCodeActivityTest {

    private LocalServer server;
    private ExchangeCodeActivity screen;

    @Before
    public void open() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        server = new LocalServer();
        AppHost.pointAt(server);
        screen = Robolectric.buildActivity(ExchangeCodeActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.close();
    }

    private void redeem(String code) {
        ((EditText) screen.findViewById(R.id.yh_user_exchange_code_et)).setText(code);
        screen.findViewById(R.id.yh_user_exchange_code_btn).performClick();
    }

    @Test
    public void aRedeemedCodeKeepsTheAnswersValuesAndCloses() throws Exception {
        server.answer("{\"\":0}");
        redeem("GIFT-2024");

        assertTrue(LocalServer.await(() -> screen.isFinishing()));
        assertEquals(1, server.requests.size());
        // The answer's 0 comes back through getProvince, the field the screen updates from the
        // exchange answer.
        assertEquals("0", MyApplication.currentUser.getProvince());
    }

    @Test
    public void aRefusedCodeShowsTheServersMessageAndAnEmptyOneSendsNothing() throws Exception {
        // The empty code runs first, before any answer is queued, so settle followed by an empty
        // request list shows that the button sent nothing.
        redeem("");
        AppHost.settle();
        assertTrue(server.requests.isEmpty());

        // The second redeem reuses the same screen: the refused code's 4 must reach the toast, and
        // the screen must stay open.
        server.answer("{\"\":4}");
        redeem("USED");
        assertTrue(LocalServer.await(() -> "4".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
    }
}
