/*
 * Tests how PersonalDetailsEditorActivity is left, against a LocalServer. open() signs in a user
 * and points the app at the server. It then waits for the one request the screen sends by itself,
 * so every test starts from exactly one recorded request. A test edits the signature field,
 * presses back, queues an answer and confirms the PromptDialog that appears, then waits for the
 * screen to finish. A second recorded request shows the profile was sent. Leaving untouched must
 * finish with the count still at one.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.date.view.PromptDialog;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * Profile editor: leaving with a changed field asks first and, once confirmed, sends the profile and keeps the
 * server's answer on the user; leaving with nothing changed closes at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class PersonalDetailsEditorActivityTest {

    private LocalServer server;
    private PersonalDetailsEditorActivity screen;

    @Before
    public void open() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        server = new LocalServer();
        AppHost.pointAt(server);
        // Without this service the confirm dialog can't be inflated, so the back press in the edit
        // tests would fail before any dialog shows.
        Device.serve(Context.LAYOUT_INFLATER_SERVICE); // the confirm dialog asks for the inflater by its hidden name
        screen = Robolectric.buildActivity(PersonalDetailsEditorActivity.class).setup().get();
        // This fixes the baseline the tests compare against: a count of 2 after a confirmed save,
        // and 1 when nothing changed.
        assertTrue(LocalServer.await(() -> server.requests.size() == 1)); // the server's time, for the birthday picker
    }

    @After
    public void stopServer() {
        server.close();
    }

    private void back() {
        screen.findViewById(R.id.personaldetails_back_ly).performClick();
    }

    @Test
    public void aChangedFieldIsSentOnConfirmAndTheAnswerKeptOnTheUser() throws Exception {
        EditText signature = (EditText) screen.findViewById(R.id.personaldetail_editor_signature_edt);
        // The field takes focus before its text is set, as when the user types into it.
        signature.requestFocus();
        signature.setText("Hiking on weekends");
        back();

        PromptDialog discard = (PromptDialog) ShadowDialog.getLatestDialog();
        // The answer is queued before the confirm, because the confirm is what sends the second
        // request the test waits on.
        server.answer("{\"\":\"http://img.test/a.png\"}");
        discard.confirmButton.performClick();

        assertTrue(LocalServer.await(() -> screen.isFinishing()));
        assertEquals(2, server.requests.size());
        // getVersion() returning the answer's string shows the answer was written onto the current
        // user, not only received.
        assertEquals("http://img.test/a.png", MyApplication.currentUser.getVersion());
    }

    @Test
    public void leavingWithNothingChangedClosesAndSendsNothing() throws Exception {
        back();

        // Settling first lets any request the back press started reach the server, so a count of 1
        // means none was sent.
        AppHost.settle();
        assertTrue(screen.isFinishing());
        assertEquals(1, server.requests.size());
    }

    @Test
    public void aUserWithNoNicknameYetKeepsTheAnswerOfAChangedField() throws Exception {
        // Only this setChannel(null) differs from the first test. The same edit and confirm must
        // still leave the answer's string in getVersion().
        MyApplication.currentUser.setChannel(null); // a user with no nickname yet, as after signing up
        EditText signature = (EditText) screen.findViewById(R.id.personaldetail_editor_signature_edt);
        signature.requestFocus();
        signature.setText("Reading");
        back();

        server.answer("{\"\":\"http://img.test/b.png\"}");
        ((PromptDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();

        assertTrue(LocalServer.await(() -> screen.isFinishing()));
        assertEquals("http://img.test/b.png", MyApplication.currentUser.getVersion());
    }
}
