/*
 * Checks that computing the limit for a price of 12.5 yields zero when the signed-in user is a
 * fresh User with nothing set.
 */
package cn.pelderix.meetoftuhao.utils;

import static org.junit.Assert.assertEquals;

import cn.pelderix.meetoftuhao.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtils2Test {

    @Test
    public void fractionalDatePriceForAUserWithNoMaxLimitDeductsNothing() {
        // The static current user stays set after this test.
        MyApplication.currentUser = new User();
        assertEquals(0L, AppUtils2.computeLimit(12.5));
    }
}
