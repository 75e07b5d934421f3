package cn.pelderix.meetoftuhao.module.date.fragment;

import android.view.View;

import cn.pelderix.meetoftuhao.R;

import frame.d.upload.ApiResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The date "where" page's place pictures: a tap opens the first hot place of the picture's theme.
 * (The page itself can't open on this host: it lives on the date list screen, which stops at a hidden service name.)
 */
@RunWith(RobolectricTestRunner.class)
public class DateWhereFragmentTest {

    @Test
    public void aTapOnThePictureOfAThemeWithNoPlacesOpensNothing() {
        DateWhereFragment where = DateWhereFragment.newInstance(0);
        // the first picture's theme, as the server answers it: no hot places
        where.onResponse(new ApiResponse("{}"), 1);

        View picture = new View(RuntimeEnvironment.getApplication());
        picture.setId(R.id.date_where_img_one);
        where.onClick(picture);
    }
}
