/*
 * Checks that WantGoActivity loads the current user's places from a LocalServer, and that a second
 * screen shows them at once from the cache with no new request. It also checks that after a
 * refused first page, a load-more still shows the next page. signIn() removes the cache entry for
 * the user's id, so no test starts with cached places. Since the load runs shortly after opening,
 * each test advances the main looper by 500 ms before waiting.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.concurrent.TimeUnit;

import frame.util.CacheManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Want-go list: the user's places load shortly after the screen opens, and show at once the next time it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class WantGoActivityTest {

    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        CacheManager.remove("7"); // none cached yet: the app's lists are cached by the user's id behind hidden prefixes ("")
        server = new LocalServer();
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.close();
    }

    private static int places(WantGoActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.wantgo_listview);
        // The adapter's count includes header and footer views, so both are subtracted to leave
        // only place rows. For example, 2 places with one footer and no header give 3 - 0 - 1 = 2.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theOwnPlacesLoadAndAreShownAgainBeforeTheNextAnswer() throws Exception {
        server.answer("{\"\":[{\"\":3},{\"\":4}]}");
        WantGoActivity screen = Robolectric.buildActivity(WantGoActivity.class).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertTrue(LocalServer.await(() -> places(screen) == 2));
        // Exactly one request: the two places shown came from the single queued answer.
        assertEquals(1, server.requests.size());

        WantGoActivity again = Robolectric.buildActivity(WantGoActivity.class).setup().get();
        // There is no await and no new answer here. The second screen must show both places right
        // after setup, from the cache the first load filled.
        assertEquals(2, places(again));
    }

    @Test
    public void theNextPageAfterARefusedFirstPageIsShown() throws Exception {
        // The answers are used in order. The error code 3 goes to the first page and shows as a
        // toast, and the single place goes to the load-more below.
        server.answer("{\"\":3}").answer("{\"\":[{\"\":4}]}");
        WantGoActivity screen = Robolectric.buildActivity(WantGoActivity.class).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(LocalServer.await(() -> "3".equals(ShadowToast.getTextOfLatestToast())));

        screen.loadListener.onLoad(); // the list's load-more, as at its end
        assertTrue(LocalServer.await(() -> places(screen) == 1));
    }
}
