/*
 * Covers three date-theme screens, all talking to one LocalServer that AppHost points at before
 * any screen is built. In the list test, ThemeListFragment's RefreshListView fills from a queued
 * answer, and a tapped row starts DateThemeDetailActivity with that row's id. In the detail test,
 * DateThemeDetailActivity is opened directly with an id and shows its sections.
 * SameThemeDatesActivity is recreated to check that rebuilding it keeps a single fragment.
 * startServer and stopServer bracket each test, so no requests or cached page carry over between
 * tests.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.date.fragment.ThemeListFragment;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.CacheManager;
import frame.view.RefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Date themes: the theme list loads its page from the server, a tapped theme opens with its id and shows its text,
 * and a theme's dates keep one list when their screen is rebuilt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class DateThemeListActivityTest {

    /**
     * A new server for each test, created in startServer and closed in stopServer, so
     * requests.size() counts only this test's requests.
     */
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer();
        // This must run before any screen is built, so the requests made during setup reach this
        // server.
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
    public void themesAreListedAndATappedThemeOpensWithItsId() throws Exception {
        // The answer is queued before the screen exists, and its two-item array becomes two rows.
        server.answer("{\"\":[{\"\":3},{\"\":4}]}");
        DateThemeListActivity screen = Robolectric.buildActivity(DateThemeListActivity.class).setup().get();
        // The list comes from the first fragment the activity holds, which is taken to be the
        // ThemeListFragment.
        RefreshListView list = ((ThemeListFragment) screen.getSupportFragmentManager().getFragments().get(0)).listView;
        // Header and footer views are subtracted so that only data rows count. await polls until
        // the answer has been parsed, and exactly one request means the first page came from the
        // server.
        assertTrue(LocalServer.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2));
        assertEquals(1, server.requests.size());

        ListAdapter rows = list.getAdapter();
        // Position header count + 1 is the second data row, the item holding 4, so the id handed
        // on must be "4", not "3".
        rows.getView(list.getHeaderViewsCount() + 1, null, list).performClick();
        // The click's start of the next screen is run before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent theme = shadowOf(screen).getNextStartedActivity();
        assertEquals(DateThemeDetailActivity.class.getName(), theme.getComponent().getClassName());
        // The id travels as a string extra, the same form the detail test passes in by hand.
        assertEquals("4", theme.getStringExtra(StringLookup.get("")));
    }

    @Test
    public void aThemesPageShowsTheTextOfItsSections() throws Exception {
        // The detail screen is built with a current user already set, parsed from a minimal user
        // object.
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        server.answer("{\"\":[{\"\":\"Walk by the river\"}]}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DateThemeDetailActivity.class).putExtra(StringLookup.get(""), "4");
        DateThemeDetailActivity screen = Robolectric.buildActivity(DateThemeDetailActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.yh_theme_detail_listview);
        assertTrue(LocalServer.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1));

        // The first data row sits just after the headers, and its first child holds the section's
        // text.
        ViewGroup section = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Walk by the river", ((TextView) section.getChildAt(0)).getText().toString());
    }

    @Test
    public void aThemesDatesRebuiltAfterARotationShowOneList() {
        ActivityController<SameThemeDatesActivity> screen = Robolectric.buildActivity(SameThemeDatesActivity.class).setup();
        // recreate() destroys the screen and rebuilds it, as a rotation does. A count of exactly
        // one fragment means the rebuilt screen reuses the restored fragment rather than adding
        // another beside it.
        screen.recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
        assertNotNull(screen.get().findViewById(R.id.date_lv));
    }
}
