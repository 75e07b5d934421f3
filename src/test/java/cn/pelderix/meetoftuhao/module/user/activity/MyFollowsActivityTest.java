package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.user.adapter.ItemRow;
import cn.pelderix.meetoftuhao.module.user.fragment.NearbyUserList;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.PageAdapter;
import frame.util.CacheManager;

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
 * Follows and fans: the lists load; unfollowing a followed fan ends the relation and lowers the user's follow count
 * once the server agrees, and changes nothing when it refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class MyFollowsActivityTest {

    private LocalServer server;
    private PageAdapter<User> fans;
    private NearbyUserList fansList;

    @Before
    public void openWithOneFollowedFan() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        Device.set(MyApplication.currentUser, "followCount", 3);
        MyApplication.saveUserData();
        server = new LocalServer();
        AppHost.pointAt(server);
        Device.serve(Context.CONNECTIVITY_SERVICE); // the lists ask whether the device is online
        // no page cached yet: both lists cache theirs under the hidden key "" and the user's id, so a cached page would
        // be replaced by the answer's after the test has picked its user
        CacheManager.remove(StringLookup.get("") + 7);
        // each list's first page: one user, whose relation (read as the number under the hidden key) is "followed"
        server.answer("{\"\":[{\"\":5}]}").answer("{\"\":[{\"\":5}]}");
        MyFollowsActivity screen = Robolectric.buildActivity(MyFollowsActivity.class).setup().get();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NearbyUserList) {
                fansList = (NearbyUserList) fragment;
                fans = fansList.getAdapter();
            }
        }
        assertTrue(LocalServer.await(() -> fans.getCount() == 1 && server.requests.size() == 2));
        AppHost.settle(); // the other list's answer
    }

    @After
    public void stopServer() {
        server.close();
    }

    private void unfollow(String answer) {
        server.answer(answer);
        ((ItemRow) fans.getView(0, null, null).getTag()).actionText.performClick();
    }

    @Test
    public void unfollowingEndsTheRelationAndLowersTheFollowCount() throws Exception {
        unfollow("{\"\":0}");

        assertTrue(LocalServer.await(() -> MyApplication.currentUser.getFollowCount() == 2));
        assertEquals(Integer.valueOf(0), fans.getPageItem(0).getAge());
    }

    @Test
    public void theNextPageOfFansGoesBelowTheFirst() throws Exception {
        // a pull-down's answer says that more fans follow (the hidden key holds "more" and no rows)
        server.answer("{\"\":true}");
        Device.pullDown(fansList.listView);
        assertTrue(LocalServer.await(() -> server.requests.size() == 3));
        AppHost.settle();
        // a tap on the list's foot asks for the next page: one other fan
        server.answer("{\"\":[{\"\":6}]}");
        ListAdapter rows = fansList.listView.getAdapter();
        rows.getView(rows.getCount() - 1, null, fansList.listView).performClick();

        assertTrue(LocalServer.await(() -> fans.getCount() == 2));
        assertEquals(Integer.valueOf(5), fans.getPageItem(0).getAge());
        assertEquals(Integer.valueOf(6), fans.getPageItem(1).getAge());
    }

    @Test
    public void aRefusedUnfollowKeepsTheRelationAndTheCount() throws Exception {
        unfollow("{\"\":8}");

        assertTrue(LocalServer.await(() -> "8".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Integer.valueOf(3), MyApplication.currentUser.getFollowCount());
        assertEquals(Integer.valueOf(5), fans.getPageItem(0).getAge());
    }
}
