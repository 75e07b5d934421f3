/*
 * Drives BlackListActivity against a local server. Setup signs in a user, queues a list answer
 * with one blocked user and opens the screen. It waits until the list adapter holds that one row,
 * then keeps the adapter for the tests. remove queues the removal answer, taps the row's action,
 * runs the main looper so the dialog shows, and picks the dialog's first item, which sends the
 * removal.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.user.adapter.ItemRow;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Blacklist: the blocked users are listed; one is removed once the server agrees, and stays when it refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class BlackListActivityTest {

    private LocalServer server;
    private ListAdapter list;

    @Before
    public void openWithOneBlockedUser() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        server = new LocalServer();
        AppHost.pointAt(server);
        server.answer("{\"\":[{\"\":8}]}");
        BlackListActivity screen = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        ListView listView = (ListView) screen.findViewById(R.id.user_blacklist_listview);
        // The wait is on the adapter because the list comes from the server after setup returns;
        // reading it earlier could see an empty list.
        assertTrue(LocalServer.await(() -> listView.getAdapter().getCount() == 1));
        list = listView.getAdapter();
    }

    @After
    public void stopServer() {
        server.close();
    }

    // the row's remove action, then the dialog's only item
    private void remove(String answer) {
        server.answer(answer);
        ((ItemRow) list.getView(0, null, null).getTag()).actionText.performClick();
        // Idling the main looper lets pending main-thread work run before the latest dialog is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
    }

    @Test
    public void aRemovedUserLeavesTheList() throws Exception {
        remove("{\"\":0}");

        assertTrue(LocalServer.await(() -> list.getCount() == 0));
        // The two requests are the list load in setup and the removal.
        assertEquals(2, server.requests.size());
    }

    @Test
    public void aRefusedRemovalShowsTheMessageAndKeepsTheUser() throws Exception {
        remove("{\"\":5}");

        assertTrue(LocalServer.await(() -> "5".equals(ShadowToast.getTextOfLatestToast())));
        // The count stays at 1 because only an accepted removal drops the row.
        assertEquals(1, list.getCount());
    }
}
