/*
 * Checks that ShowAppInfoActivity both shows and writes the stored test location. A number saved
 * in Prefs before the screen opens decides which radio button is checked, and checking another
 * button writes that button's number back under the same key.
 */
package cn.pelderix.meetoftuhao.module.setting;

import static org.junit.Assert.assertEquals;

import android.widget.RadioGroup;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

import frame.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app-info screen: the saved test location is checked on open, and a newly checked city is saved by its number. */
@RunWith(RobolectricTestRunner.class)
public class ShowAppInfoActivityTest {

    @Test
    public void theSavedLocationIsShownAndANewOneIsSaved() {
        Prefs.saveInt(StringLookup.lookup(""), 3);
        ShowAppInfoActivity screen = Robolectric.buildActivity(ShowAppInfoActivity.class).setup().get();
        RadioGroup locations = (RadioGroup) screen.findViewById(R.id.setting_show_appinfo_location_rg);
        // The stored 3 maps to the guangz button. Checking dat then stores 12, and checking
        // default stores 0; the -1 fallback in the last read shows that a value was actually
        // written.
        assertEquals(R.id.setting_show_appinfo_location_guangz_rb, locations.getCheckedRadioButtonId());

        locations.check(R.id.setting_show_appinfo_location_dat_rb);
        assertEquals(12, Prefs.readIntOr(StringLookup.lookup(""), 0));
        locations.check(R.id.setting_show_appinfo_location_default_rb);
        assertEquals(0, Prefs.readIntOr(StringLookup.lookup(""), -1));
    }
}
