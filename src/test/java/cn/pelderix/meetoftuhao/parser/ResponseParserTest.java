/*
 * Hands hand-built JSONObjects to ResponseParser's static methods and checks the beans they
 * return. The cases are a page of rows, a page holding only the more-flag, and an empty object.
 * The last test covers applyUserData building the app-wide user config when none exists yet.
 */
package cn.pelderix.meetoftuhao.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Home;
import cn.pelderix.meetoftuhao.bean.HomeDynamicList;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's pages as the feed screens read them (every JSON key is the same hidden key ""). */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    @Test
    public void dynamicPageReadsItsEntriesAndWhetherMoreFollow() throws Exception {
        PageList<Dynamic> page = ResponseParser.parseDynamicPage(new JSONObject("{\"\":[{\"\":9},{\"\":10}]}"));
        assertEquals(2, page.size());
        assertEquals(10L, page.get(1).getId().longValue());
        // Two rows without the flag mean no more pages follow: a missing flag reads as false.
        assertFalse(page.hasMore());

        PageList<Dynamic> more = ResponseParser.parseDynamicPage(new JSONObject("{\"\":true}"));
        assertTrue(more.hasMore());
        // The flag alone gives a page that reports more and points the next request at index 1.
        assertEquals(1, more.getNextPageIndex());

        // An empty object must not throw. It yields an empty page with no more to load.
        PageList<Dynamic> missing = ResponseParser.parseDynamicPage(new JSONObject("{}"));
        assertEquals(0, missing.size());
        assertFalse(missing.hasMore());
    }

    @Test
    public void emptyHomeGivesTheFeedItsListsAndTheNextPage() throws Exception {
        Home home = ResponseParser.parseHome(new JSONObject("{}"));
        // Every list of an empty home is empty rather than null, so the feed screens can read them
        // without checks.
        assertTrue(home.getTopics().isEmpty());
        assertTrue(home.getAds().isEmpty());
        HomeDynamicList feed = home.getDynamicList();
        assertTrue(feed.getDynamics().isEmpty());
        assertFalse(feed.hasMore());
        // the feed's load-more asks for getNextPage() and keeps getPage() of the next answer: one number
        assertEquals(1, feed.getNextPage());
        assertEquals(1, feed.getPage());
    }

    @Test
    public void firstUserDataWithoutEarlierSectionsMakesTheConfigAndCountsTheLaunch() throws Exception {
        // Nulling the static config forces applyUserData to create one. Passing true counts this
        // launch, so the new config reads a launch count of 1.
        MyApplication.userConfig = null;
        ResponseParser.applyUserData(new JSONObject("{}"), true);
        assertEquals(1, MyApplication.userConfig.getLaunchCount());
    }
}
