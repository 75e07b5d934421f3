/*
 * Drives both topic screens against a local server whose queued answers stand in for the topic
 * API. TopicsActivity shows its list through a TopicListFragment, while DynamicTopicListActivity
 * holds the list itself. Each test queues its answers before building a screen, because the screen
 * asks for its first page as soon as it is set up. Some tests then call the list's load-more or
 * refresh callback directly and check that the loading dialog opens and later closes. Each test
 * starts from an empty page cache and its own server.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.dynamic.detail.TopicListFragment;

import frame.util.CacheManager;
import frame.view.RefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Topics: the topic lists (paged, and whole) load from the server and a tapped topic opens its dynamics. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class TopicsActivityTest {

    /**
     * A new server is made for each test, and the app is pointed at it, so request counts never
     * carry over between tests.
     */
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer();
        AppHost.pointAt(server);
        // the list asks whether the device is online by the app's hidden service name
        Device.serve(Context.CONNECTIVITY_SERVICE);
        // no page cached yet (pages are cached under the hidden key "", which other things share)
        CacheManager.remove(StringLookup.get(""));
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void topicsAreListedAndATappedTopicOpensItsDynamics() throws Exception {
        // Three topics are sent in the answer, so three rows are expected after the headers and
        // footers are left out.
        server.answer("{\"\":[{\"\":5},{\"\":6},{\"\":7}]}");
        TopicsActivity screen = Robolectric.buildActivity(TopicsActivity.class).setup().get();
        RefreshListView list = ((TopicListFragment) screen.getSupportFragmentManager().getFragments().get(0)).listView;
        // The adapter count includes the list's header and footer views, so those are subtracted.
        // For example, a count of 5 with one header and one footer leaves the 3 topics.
        assertTrue(LocalServer.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3));
        assertEquals(1, server.requests.size());

        // The first topic row sits just after the header views, so its position is the header
        // count.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DynamicTopicActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWholeTopicListIsListedAndATappedTopicOpensItsDynamics() throws Exception {
        server.answer("{\"\":[{\"\":5},{\"\":6},{\"\":7}]}");
        DynamicTopicListActivity screen = Robolectric.buildActivity(DynamicTopicListActivity.class).setup().get();
        RefreshListView list = screen.findViewById(R.id.yh_dynamic_topics_list_lv);
        assertTrue(LocalServer.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3));

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DynamicTopicActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadingMoreTopicsClosesTheLoadingDialog() throws Exception {
        // Two answers are queued: one for the first page when the screen opens, and one for the
        // page the load-more asks for.
        server.answer("{\"\":[{\"\":5}]}").answer("{\"\":[{\"\":6}]}");
        DynamicTopicListActivity screen = Robolectric.buildActivity(DynamicTopicListActivity.class).setup().get();
        assertTrue(LocalServer.await(() -> server.requests.size() == 1));
        // This lets the first load finish before the next call, so the dialog and the request
        // count checked below belong to the second request alone.
        AppHost.settle();
        // what the list calls when it is scrolled to its end (the answer's has-more flag is under a hidden key)
        screen.onLoadMoreListener.onLoad();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The dialog must close once the second answer has been handled, and not stay open after
        // the page is added.
        assertTrue(LocalServer.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(2, server.requests.size());
    }

    @Test
    public void aRefusedRefreshClosesTheLoadingDialog() throws Exception {
        // The second answer carries no list, only a code, and it plays the refused refresh.
        server.answer("{\"\":[{\"\":5}]}").answer("{\"\":1}");
        DynamicTopicListActivity screen = Robolectric.buildActivity(DynamicTopicListActivity.class).setup().get();
        assertTrue(LocalServer.await(() -> server.requests.size() == 1));
        AppHost.settle();
        // what the list calls when it is pulled down
        screen.onRefreshListener.onRefresh();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        assertTrue(LocalServer.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // The refresh sent exactly one more request, so the refused answer closed the dialog
        // without a retry.
        assertEquals(2, server.requests.size());
    }
}
