/*
 * Drives PayActivity1 for one VIP package against a LocalServer. openForAPackage resets the
 * signed-in state with logout2, signs in a parsed user, stores a long under the shared Prefs key
 * and opens the screen with a PayTag in its intent, waiting until the screen's first request
 * reaches the server. payWithAlipay posts message 111 to the screen's private handler, the message
 * a tap on the Alipay row sends. The tests then count requests and check that neither paid nor VIP
 * status was granted.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.Prefs;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Paying for a VIP package (PayActivity1): the order goes to the server, Alipay (its stand-in) answers unpaid. That
 * answer goes out under the hidden action "", the daily alarm's too: the alarm receiver the app's start registers
 * takes it first, and stops at its count under the hidden Prefs key, which holds another value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class PayActivity1Test {

    // what the server's user-data answer looks like to the parser (every key hidden, objects nested)
    private static final String USER_DATA = "{\"\":{\"\":{\"\":0}}}";

    private LocalServer server;
    private PayActivity1 screen;

    @Before
    public void openForAPackage() throws Exception {
        // logout2 clears whatever user an earlier test left, so isPaidUser and isVipUser start
        // from this test's user.
        MyApplication.logout2();
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":0}}"));
        MyApplication.userConfig = new UserDataConfig();
        server = new LocalServer();
        AppHost.pointAt(server);
        // the saved server address and the event timer's start share one hidden Prefs key: the timer reads a long
        Prefs.saveLong(StringLookup.get(""), System.currentTimeMillis());

        // the package as VipActivity hands it on
        PayTag tag = new PayTag();
        tag.setName("1 month");
        tag.setIcon("30");
        tag.setTagId(5L);
        tag.setLabel(StringLookup.get(""));
        screen = Robolectric.buildActivity(PayActivity1.class, new Intent().putExtra(StringLookup.get(""), tag))
                .setup().get();
        // The screen sends one request as it opens; waiting for it here keeps that request from
        // being mistaken for the order.
        assertTrue(LocalServer.await(() -> server.requests.size() == 1));
    }

    @After
    public void stop() {
        server.close();
    }

    // the Alipay row's platform name is hidden (""), so its click finds no platform: send what the click sends
    private void payWithAlipay() throws Exception {
        // Reads the private handler field by reflection; renaming the field or changing the
        // message code 111 breaks this helper.
        Field handler = PayActivity1.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((Handler) handler.get(screen)).obtainMessage(111).sendToTarget();
    }

    @Test
    public void anUnpaidAlipayAnswerGrantsNeitherPaidNorVip() throws Exception {
        // by the time Alipay answers, the shared hidden Prefs key holds the server address again, as the app saves it
        Prefs.saveString(StringLookup.get(""), server.url());
        // Three user-data answers are queued, so every request the payment sends gets one, though
        // only two requests are expected.
        server.answer(USER_DATA).answer(USER_DATA).answer(USER_DATA);
        payWithAlipay();

        // The wait and settle are expected to end in ClassCastException; the checks after it test
        // the state that was left behind.
        assertThrows(ClassCastException.class, () -> {
            LocalServer.await(() -> server.requests.size() == 2);
            AppHost.settle();
        });
        assertFalse(MyApplication.isPaidUser());
        assertFalse(MyApplication.isVipUser());
        // Two requests in all: the one from opening and the order; an unpaid answer must not lead
        // to a third.
        assertEquals("no follow-up request after an unpaid answer", 2, server.requests.size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aRefusedOrderShowsTheServersMessageAndTheNextTapOrdersAgain() throws Exception {
        // The order is refused with code 5, so the toast shows 5 and the screen stays open.
        server.answer("{\"\":5}");
        payWithAlipay();
        assertTrue(LocalServer.await(() -> "5".equals(ShadowToast.getTextOfLatestToast())));

        Thread.sleep(1600); // the screen takes one tap in 1.5 s
        // The second tap comes after the 1.5 s window, so it is taken and a third request goes
        // out: opening, the refused order, the new order.
        payWithAlipay();
        assertThrows(ClassCastException.class, () -> {
            LocalServer.await(() -> server.requests.size() == 3);
            AppHost.settle();
        });
        assertEquals(3, server.requests.size());
        assertFalse(MyApplication.isPaidUser());
    }
}
