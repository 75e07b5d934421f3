package cn.pelderix.meetoftuhao.module.date.fragment;

import static org.junit.Assert.assertTrue;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.util.Prefs;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The date list's paging: it asks for the page its page key names, and for the first page on a refresh.
 * (The date list screen itself can't open on this host: it reads the date type filter under the hidden Prefs key
 * that also holds the server address, and its rows' colours are hidden strings, Color.parseColor("").)
 */
@RunWith(RobolectricTestRunner.class)
public class DateListFragmentTest {

    private static Predicate<ShadowLog.LogItem> payload(String json) {
        return log -> json.equals(log.msg);
    }

    @Test
    public void theListAsksForThePageItsKeyNames() {
        // the type filter as DateListActivity leaves it: all types
        Prefs.saveInt(StringLookup.get(""), -1);
        DateListFragment list = DateListFragment.newInstance(0);

        // each request's payload (its keys are hidden, so its last field is all it carries): the page
        ShadowLog.clear();
        list.createRequest("3");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(payload("{\"\":3}")));
        ShadowLog.clear();
        list.createRequest("");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(payload("{\"\":1}")));
    }
}
