/*
 * Feeds hand-built JSON to ResponseParser's appointment and theme methods and checks the beans the
 * date screens read. It also checks what each method returns for an empty object. Each test stands
 * alone and needs no server; Robolectric supplies the Android JSON classes the parser uses.
 */
package cn.pelderix.meetoftuhao.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.HotPlace;
import cn.pelderix.meetoftuhao.bean.SingleTheme;

import frame.base.bean.PageList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's date pages as the date screens read them (every JSON key is the same hidden key ""). */
@RunWith(RobolectricTestRunner.class)
public class DateResponseParserTest {

    @Test
    public void dateListPageReadsEachDateWithItsOwner() throws Exception {
        PageList<AppointmentMessage> page = ResponseParser.parseAppointmentPage(new JSONObject("{\"\":[{\"\":{\"\":9}},{\"\":{\"\":10}}]}"));
        // Both entries parse into dates, each with a nested object that gives the owner.
        assertEquals(2, page.size());
        // the list's rows and its tap read the owner as the receiver
        assertEquals(10L, page.get(1).getReceiver().getUserId().longValue());
        // The same 10 that becomes the receiver's id also comes back, as text, as its nickname.
        assertEquals("10", page.get(1).getReceiver().getNickname());
        // The answer carries no more-pages flag, so hasMore stays false.
        assertFalse(page.hasMore());

        // An object without the list gives an empty page rather than null or an exception.
        PageList<AppointmentMessage> missing = ResponseParser.parseAppointmentPage(new JSONObject("{}"));
        assertEquals(0, missing.size());
        assertFalse(missing.hasMore());
    }

    @Test
    public void aDateWithoutItsFieldsHasNoOwner() throws Exception {
        AppointmentMessage date = ResponseParser.parseAppointment(new JSONObject("{}"));
        // An empty object still yields an AppointmentMessage, with no receiver and isSuccess
        // false.
        assertNull(date.getReceiver());
        assertFalse(date.isSuccess());
        // A null value under the key also leaves the receiver null instead of failing.
        assertNull(ResponseParser.parseAppointment(new JSONObject("{\"\":null}")).getReceiver());
    }

    @Test
    public void singleThemeReadsItsPlacesAndWhoWentThere() throws Exception {
        SingleTheme theme = ResponseParser.parseSingleTheme(new JSONObject("{\"\":[{\"\":[{\"\":5}]}]}"));
        // the theme's screen lists getHotPlaces() and each row shows getWantGoUsers()
        PageList<HotPlace> places = theme.getHotPlaces();
        assertEquals(1, places.size());
        // The inner 5 is read as the id of the first user who wants to go to the first place.
        assertEquals(5L, places.get(0).getWantGoUsers().get(0).getUserId().longValue());
        assertEquals("[{\"\":[{\"\":5}]}]", theme.getTitle());
        assertFalse(places.hasMore());
        // With no more pages the next page index is still 1, the same as for the empty theme
        // below.
        assertEquals(1, places.getNextPageIndex());

        SingleTheme empty = ResponseParser.parseSingleTheme(new JSONObject("{}"));
        assertEquals(0, empty.getHotPlaces().size());
        assertEquals("", empty.getTitle());
        assertEquals(1, empty.getHotPlaces().getNextPageIndex());
    }
}
