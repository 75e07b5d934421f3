package cn.pelderix.meetoftuhao.module.base.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Home;
import cn.pelderix.meetoftuhao.bean.Notice;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.view.internal.HomeListView;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.CacheManager;
import frame.util.Prefs;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The home feed: the home screen asks the server for its page and shows the answer; a pull down refreshes it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class HomeFragmentTest {

    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        ShadowEnvironment.setExternalStorageState(StringLookup.lookup(""));
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        MyApplication.userConfig = new UserDataConfig();
        server = new LocalServer();
        AppHost.pointAt(server);
        // the saved server address and the screen's refresh flag share one hidden Prefs key: the flag is read as a boolean
        Prefs.saveBoolean(StringLookup.get(""), false);
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void homeScreenLoadsItsFeedFromTheServer() throws Exception {
        // the screen's update check (version 0: nothing newer), then the feed's first page
        server.answer("{\"\":0}").answer("{}");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the feed asks 300 ms after the screen opens
        assertTrue(LocalServer.await(() -> server.requests.size() >= 2));
        View feed = activity.findViewById(R.id.yh_newhome_null_tx);
        assertTrue(LocalServer.await(() -> feed.getVisibility() == View.GONE));
        HomeListView list = (HomeListView) activity.findViewById(R.id.list);
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
    }

    @Test
    public void pullingTheFeedDownRefreshesWithoutOpeningAnItem() {
        // the feed's own rows are read under hidden keys, so the feed list is shown here with one plain row
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        HomeListView list = new HomeListView(screen, null);
        list.setAdapter(new ArrayAdapter<>(screen, android.R.layout.simple_list_item_1, new String[] {"first post"}));
        screen.setContentView(list);
        ShadowLooper.idleMainLooper();
        list.setCanRefresh(true);
        AtomicBoolean refreshed = new AtomicBoolean();
        AtomicBoolean opened = new AtomicBoolean();
        list.setOnRefreshListener(() -> refreshed.set(true));
        list.setOnItemClickListener((parent, view, position, id) -> opened.set(true));
        float y = list.getChildAt(1).getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, y + 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, y + 400, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(refreshed.get());
        assertFalse(opened.get());
    }

    @Test
    public void theNoticeOfTheCachedPageIsShown() {
        // the page the last feed answer left in the cache (under a hidden key), with a notice
        Home page = new Home();
        Notice notice = new Notice();
        notice.setContent("Party tonight");
        page.setNotice(notice);
        CacheManager.put(StringLookup.get(""), page);
        server.answer("{\"\":0}"); // the screen's update check: nothing newer
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CacheManager.remove(StringLookup.get(""));

        assertEquals("Party tonight", ((TextView) activity.findViewById(R.id.yh_home_header_notice_tx)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yh_home_header_notice_ll).getVisibility());
    }
}
