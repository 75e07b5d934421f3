/*
 * Tests GainCouponActivity against a LocalServer that AppHost points the app at, with HTTP calls
 * going through ShadowHttpHelper. claim stores a coupon with saveCache, opens the screen, checks
 * the amount shown, queues the server's answer and taps the claim button, then waits until exactly
 * one request has arrived. The tests then check what the screen did with that answer: finish, open
 * VipActivity and clear the cache; or show a toast and keep the cache. With no cached coupon the
 * screen finishes at once.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.host.AppHost;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A coupon the server handed out (kept by saveCache): the screen shows it and claiming it leads to the VIP screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class GainCouponActivityTest {

    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        server = new LocalServer();
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * The answer is queued before the click because the request leaves as soon as the button is
     * pressed; the 30 saved in the cache is what yh_pay_coupon_money shows.
     */
    private GainCouponActivity claim(String answer) throws Exception {
        GainCouponActivity.saveCache("{\"\":30}");
        GainCouponActivity screen = Robolectric.buildActivity(GainCouponActivity.class).setup().get();
        assertEquals("30", ((TextView) screen.findViewById(R.id.yh_pay_coupon_money)).getText().toString());
        server.answer(answer);
        screen.findViewById(R.id.yh_pay_coupon_gain).performClick();
        // Exactly one request, the claim: opening the screen from the cache sent none.
        assertTrue(LocalServer.await(() -> server.requests.size() == 1));
        return screen;
    }

    @Test
    public void aClaimedCouponIsClearedAndTheVipScreenOpens() throws Exception {
        // An answer with code 0 is accepted: the screen finishes, the next started activity is
        // VipActivity, and hasCache turns false.
        GainCouponActivity screen = claim("{\"\":0}");

        assertTrue(LocalServer.await(() -> screen.isFinishing()));
        assertEquals(VipActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(GainCouponActivity.hasCache());
    }

    @Test
    public void aRefusedClaimShowsTheServersMessageAndKeepsTheCoupon() throws Exception {
        // Code 3 is refused: the toast shows 3, the screen stays open and the coupon stays cached
        // for another try.
        GainCouponActivity screen = claim("{\"\":3}");

        assertTrue(LocalServer.await(() -> "3".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        assertTrue(GainCouponActivity.hasCache());
    }

    @Test
    public void withNoCouponKeptTheScreenCloses() {
        // With the cache cleared, setup alone finishes the screen and no request is made.
        GainCouponActivity.clearCache();
        assertTrue(Robolectric.buildActivity(GainCouponActivity.class).setup().get().isFinishing());
    }
}
