/*
 * Opens SearchActivity against a LocalServer, types a keyword and taps confirm, then waits for the
 * request and checks the nearby list and its empty text. Each test signs a user in, builds the
 * screen through a controller that is kept for recreation, and registers the connectivity service
 * under the app's own service name.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.Device;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

/** People search and nearby list (module/find/nearby NearbyUserList on frame.list.PagedListFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class SearchActivityTest {

    private LocalServer server;
    /**
     * Kept so a test can recreate the activity the way a screen turn would.
     */
    private ActivityController<SearchActivity> controller;
    private SearchActivity screen;

    @Before
    public void openSearch() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.userConfig = new UserDataConfig();
        server = new LocalServer();
        AppHost.pointAt(server);
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        screen = controller.get();
        // the app asks for the network service by its own (hidden) name: the device answers that name with it
        ((ShadowContextImpl) Shadow.extract(screen.getBaseContext())).setSystemService(StringLookup.lookup(""),
                screen.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @After
    public void stop() {
        server.close();
    }

    /**
     * The keyword is set before the click because the search request goes out from the confirm
     * click.
     */
    private void search(String keyword) {
        ((EditText) screen.findViewById(R.id.find_search_searchpage_et)).setText(keyword);
        screen.findViewById(R.id.find_search_searchpage_confirm_ly).performClick();
    }

    @Test
    public void searchAsksForTheFirstPageAndListsEachPersonOnce() throws Exception {
        // the same user twice: the list keeps one row a user
        server.answer("{\"\":[{\"\":0},{\"\":0}]}");
        search("anna");
        // The request count alone rises as soon as the request is sent, so the wait also needs the
        // empty text gone, which happens only once people are listed.
        assertTrue(LocalServer.await(() -> server.requests.size() == 1
                && screen.findViewById(R.id.nearby_lv_nullTx).getVisibility() == View.GONE));
        ListView list = (ListView) screen.findViewById(R.id.nearby_lv);
        // getCount includes the list's header and footer views, so both are subtracted to count
        // people only.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void anAnswerWithoutPeopleShowsTheEmptyText() throws Exception {
        // An answer with no people array: the empty text turns VISIBLE instead of rows being
        // listed.
        server.answer("{}");
        search("nobody");
        assertTrue(LocalServer.await(() -> screen.findViewById(R.id.nearby_lv_nullTx) != null
                && screen.findViewById(R.id.nearby_lv_nullTx).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aListTheSystemBuildsAgainAsksForTheSameSearchAndListsItsPeople() throws Exception {
        server.answer("{\"\":[{\"\":0}]}");
        search("anna");
        assertTrue(LocalServer.await(() -> server.requests.size() == 1));
        // the screen turns: the system builds the screen and its list again (the new screen asks for the network too)
        Device.serve(Context.CONNECTIVITY_SERVICE);
        // A second answer is queued before recreating, because the rebuilt list asks the server
        // again.
        server.answer("{\"\":[{\"\":0}]}");
        // recreate replaces the activity, so screen is reassigned; the old one's views no longer
        // show the list.
        screen = controller.recreate().get();
        // Two requests in total: the rebuilt list repeats the search rather than reusing the first
        // answer.
        assertTrue(LocalServer.await(() -> server.requests.size() == 2
                && screen.findViewById(R.id.nearby_lv_nullTx).getVisibility() == View.GONE));
        ListView list = (ListView) screen.findViewById(R.id.nearby_lv);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
