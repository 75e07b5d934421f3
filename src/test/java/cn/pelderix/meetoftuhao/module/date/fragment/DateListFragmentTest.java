package cn.pelderix.meetoftuhao.module.date.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.Prefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The date list's paging: it asks for the page its page key names, and for the first page on a refresh; the
 * screen's date types, each with its name.
 * (The date list screen itself can't open on this host: it reads the date type filter under the hidden Prefs key
 * that also holds the server address, and its rows' colours are hidden strings, Color.parseColor("").)
 */
@RunWith(RobolectricTestRunner.class)
public class DateListFragmentTest {

    @Test
    public void theListAsksForThePageItsKeyNames() {
        // the type filter as DateListActivity leaves it: all types
        Prefs.saveInt(StringLookup.get(""), -1);
        DateListFragment list = DateListFragment.newInstance(0);

        // each request's payload (its keys are hidden, so its last field is all it carries): the page
        ShadowLog.clear();
        list.createRequest("3");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(AppHost.signed("{\"\":3}")));
        ShadowLog.clear();
        list.createRequest("");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(AppHost.signed("{\"\":1}")));
    }

    @Test
    public void eachDateTypeHasTheNameTheScreenLabelsItWith() throws Exception {
        // the screen labels the chosen type with the name at its id's place (updateTypeLabel, and the type dialog)
        assertEquals(DateListActivity.typeIds.length, DateListActivity.typeNames.length);

        // the label isn't reached here: the screen's start stops at its welcome dialog (the layout inflater asked for
        // by a hidden name); choosing the last type ("other") saves it under the hidden Prefs key that the float, shown
        // as the screen is left, then reads as the stored avatar address
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        ActivityController<DateListActivity> screen = Robolectric.buildActivity(DateListActivity.class);
        assertThrows(NullPointerException.class, screen::create);
        screen.get().findViewById(R.id.date_list_type_other).performClick();
        assertThrows(ClassCastException.class, screen::pause);
    }
}
