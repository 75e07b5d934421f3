/*
 * Tests the two phone-binding screens against a LocalServer. Each test builds a screen, may let
 * typePhone enter the number and press complete, then queues an answer. It then executes the bind
 * or bind-confirm request from ApiRequestBuilder on that screen with request code 222, so the
 * screen's own response handling runs. Success must store the number in Prefs, and then either
 * finish the bind screen or start AlterPortraitActivity from the check screen. An error code must
 * show its toast and leave the screen open.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.Prefs;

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
 * Phone binding. Both screens' buttons first check the number against the app's phone pattern, a hidden string that
 * matches no number on this host, so the binding request is sent here as the complete button sends it, to the screen,
 * once the button has taken the typed number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class PhoneBoundActivityTest {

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

    // the number typed and the complete button pressed: the screen takes the number, then stops at the hidden pattern
    private static void typePhone(Activity screen) {
        ((EditText) screen.findViewById(R.id.phone_bound_phone_edt)).setText("13800000000");
        // The typed number is the same one the tests pass to the request, so the screen and the
        // request agree on 13800000000.
        screen.findViewById(R.id.phone_bound_complete_btn).performClick();
    }

    @Test
    public void aBoundPhoneIsKeptAndTheScreenCloses() throws Exception {
        PhoneBoundActivity screen = Robolectric.buildActivity(PhoneBoundActivity.class).setup().get();
        typePhone(screen);
        // Queued before execute, which sends the request right away.
        server.answer("{\"\":0}");
        // Executing on the screen with code 222 routes the answer to that screen's handler; the
        // number goes with a code and a password.
        ApiRequestBuilder.buildBindAccountRequest("13800000000", "1234", "secret").execute(screen, 222);

        assertTrue(LocalServer.await(() -> screen.isFinishing()));
        // After the code-0 answer the bound number is in Prefs under the key read here.
        assertEquals("13800000000", Prefs.readString(""));
    }

    @Test
    public void aRefusedBindingShowsTheMessageAndKeepsTheScreen() throws Exception {
        PhoneBoundActivity screen = Robolectric.buildActivity(PhoneBoundActivity.class).setup().get();
        // No number is typed here: the refusal path needs only the answer, whose code 3 also
        // becomes the toast.
        server.answer("{\"\":3}");
        ApiRequestBuilder.buildBindAccountRequest("13800000000", "1234", "secret").execute(screen, 222);

        assertTrue(LocalServer.await(() -> "3".equals(ShadowToast.getTextOfLatestToast())));
        // After an error the screen stays open for another try.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aConfirmedPhoneLeadsToChoosingTheAvatar() throws Exception {
        PhoneBoundCheckActivity screen = Robolectric.buildActivity(PhoneBoundCheckActivity.class).setup().get();
        typePhone(screen);
        server.answer("{\"\":0}");
        ApiRequestBuilder.buildBindAccountConfirmRequest("13800000000", "1234", "secret").execute(screen, 222);

        // peek leaves the intent in the queue, so the next line can take it and check its target.
        assertTrue(LocalServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertEquals(AlterPortraitActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13800000000", Prefs.readString(""));
    }
}
