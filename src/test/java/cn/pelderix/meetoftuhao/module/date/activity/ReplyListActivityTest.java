/*
 * Tests the reply list screen against a LocalServer the app is pointed at. Setup signs in a user
 * and saves the date id 12 in Prefs, and each test queues one server answer, creates the screen
 * and waits for the load. One test checks the signed payload, a row's text and that a tapped row
 * finishes the screen with that reply as its result. The other checks that an error code shows a
 * toast and leaves the list empty.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.ReplyMessage;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The replies a date got: loaded for the date the screen is opened on; one tapped is chosen and handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class ReplyListActivityTest {

    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        MyApplication.userConfig = new UserDataConfig();
        server = new LocalServer();
        AppHost.pointAt(server);
        // the date whose replies are listed, saved by the screen that opens this one
        Prefs.saveLong(StringLookup.decode(""), 12L);
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * The list is found by position, not by id: it is the third child of the root view under
     * android.R.id.content, so reordering that layout breaks both tests.
     */
    private ListView list(ReplyListActivity screen) {
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return (ListView) root.getChildAt(2);
    }

    @Test
    public void repliesAreListedAndATappedOneIsHandedBack() throws Exception {
        // Two replies whose users each carry one number, 8 and 9. The second row's text and the
        // returned reply's register time both read back the 9.
        server.answer("{\"\":[{\"\":{\"\":8}},{\"\":{\"\":9}}]}");
        ShadowLog.clear();
        ReplyListActivity screen = Robolectric.buildActivity(ReplyListActivity.class).create().get();
        // Sets the detail page as the caller, as when that page opens this list for a result.
        shadowOf(screen).setCallingActivity(new ComponentName(screen, DetailTestActivitiy.class));
        ListView list = list(screen);
        assertTrue(LocalServer.await(() -> list.getAdapter().getCount() == 2));
        // the request's payload (its keys are hidden, so its last field is all it carries): the date's id
        assertTrue(ShadowLog.getLogs().stream().anyMatch(AppHost.signed("{\"\":12}")));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("9", ((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0)).getText().toString());

        // Clicking position 1 with id 1 picks the second reply. The screen then finishes with
        // result code 3 and the reply serialized under the lookup key.
        list.performItemClick(row, 1, 1);
        assertTrue(screen.isFinishing());
        assertEquals(3, shadowOf(screen).getResultCode());
        ReplyMessage chosen = (ReplyMessage) shadowOf(screen).getResultIntent().getSerializableExtra(StringLookup.decode(""));
        assertEquals(9L, chosen.getUser().getRegisterTime().longValue());
    }

    @Test
    public void anErrorCodeShowsTheServersMessage() throws Exception {
        server.answer("{\"\":4}");
        ReplyListActivity screen = Robolectric.buildActivity(ReplyListActivity.class).create().get();
        assertTrue(LocalServer.await(() -> "4".equals(ShadowToast.getTextOfLatestToast())));
        // On failure the adapter still exists, only with no rows, because getCount is called on it
        // directly.
        assertEquals(0, list(screen).getAdapter().getCount());
    }
}
