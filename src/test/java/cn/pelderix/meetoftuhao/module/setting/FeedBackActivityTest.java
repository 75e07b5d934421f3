/*
 * Tests FeedBackActivity against a LocalServer. startServer logs out first, so a test that doesn't
 * call openSignedIn runs with no user. openSignedIn signs in a parsed user, saves it, queues the
 * tips answer and waits for that first request; send types the text and taps submit. Request
 * counts are the main check: one after opening, for the tips, and two once a feedback has gone
 * out.
 */
package cn.pelderix.meetoftuhao.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;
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

/** Feedback: a signed-in user's text goes to the server; a user who isn't signed in is sent to sign in first. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class FeedBackActivityTest {

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        MyApplication.logout2();
        server = new LocalServer();
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.close();
    }

    // signed in as the login screen does it, from the server's answer; the screen's tips request answered
    private FeedBackActivity openSignedIn() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        // The tips answer is queued before setup because the screen asks for the tips as it opens.
        server.answer("{\"\":{\"\":\"Tell us what to improve\"}}");
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        assertTrue(LocalServer.await(() -> server.requests.size() == 1));
        return screen;
    }

    private static void send(FeedBackActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.setting_feedback_suggestion_et)).setText(text);
        screen.findViewById(R.id.setting_feedback_submit_ly).performClick();
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        FeedBackActivity screen = openSignedIn();
        TextView tips = screen.findViewById(R.id.setting_feedback_tips_tv);
        // Waiting for the tips text shows the first answer was handled before the feedback answer
        // is queued, so each answer goes to its own request.
        assertTrue(LocalServer.await(() -> "Tell us what to improve".equals(tips.getText().toString())));
        server.answer("{\"\":0}");
        send(screen, "The map is slow");

        // Code 0 is success: the screen finishes, and the server has seen the tips request and the
        // feedback.
        assertTrue(LocalServer.await(() -> screen.isFinishing()));
        assertEquals(2, server.requests.size());
    }

    @Test
    public void anErrorCodeShowsTheServersMessageAndKeepsTheText() throws Exception {
        FeedBackActivity screen = openSignedIn();
        // Code 9 is an error: the toast shows 9, the screen stays and the typed text is kept.
        server.answer("{\"\":9}");
        send(screen, "The map is slow");

        assertTrue(LocalServer.await(() -> "9".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        assertEquals("The map is slow", ((EditText) screen.findViewById(R.id.setting_feedback_suggestion_et)).getText().toString());
    }

    @Test
    public void submitWaitsForTextAndEmptyFeedbackSendsNothing() throws Exception {
        FeedBackActivity screen = openSignedIn();
        // Submit starts disabled while the text is empty; tapping it with empty text still sends
        // nothing, so the count stays at 1, the tips request.
        assertFalse(screen.findViewById(R.id.setting_feedback_submit_ly).isEnabled());
        send(screen, "");

        AppHost.settle();
        assertEquals(1, server.requests.size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aUserWhoIsNotSignedInIsSentToSignInFirst() {
        // With no user after logout2, setup finishes the screen at once.
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();

        assertTrue(screen.isFinishing());
        Intent gate = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginEnterActivity.class.getName(), gate.getComponent().getClassName());
        // The sign-in intent carries FeedBackActivity's class as an extra, and the screen sent no
        // request before leaving.
        assertEquals(FeedBackActivity.class, gate.getSerializableExtra(StringLookup.get("")));
        assertTrue(server.requests.isEmpty());
    }
}
