package cn.pelderix.meetoftuhao.module.date.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.Prefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Replying to a date past the free replies: the screen works out what the reply costs after vouchers, pays it from
 * the balance and then opens the reply form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class ChargeReplyDateActivityTest {

    private LocalServer server;
    private ChargeReplyDateActivity screen;

    @Before
    public void openCharge() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        MyApplication.userConfig = new UserDataConfig();
        // the server's settings: a reply costs 5, one free reply a day; the user has 10 coins and 20 in vouchers
        Device.set(MyApplication.userConfig, "replyPrice", 5.0);
        Device.set(MyApplication.userConfig, "freeReplyLevel", 1);
        Device.set(MyApplication.currentUser, "coins", 10.0);
        Device.set(MyApplication.currentUser, "coinBalance", 20.0);
        Device.set(MyApplication.currentUser, "vipLevel", 0); // not a member
        server = new LocalServer();
        AppHost.pointAt(server);
        // the date's owner, saved by the date's page that opens this one
        Prefs.saveLong(StringLookup.decode(""), 12L);
        screen = Robolectric.buildActivity(ChargeReplyDateActivity.class).setup().get();
        assertEquals("5", ((TextView) screen.findViewById(R.id.yh_date_charge_replydate_actualpay_num_tx)).getText().toString());
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void aMemberGoesStraightToTheReplyForm() {
        Device.set(MyApplication.currentUser, "vipLevel", 1);
        ChargeReplyDateActivity member = Robolectric.buildActivity(ChargeReplyDateActivity.class).setup().get();
        assertTrue(member.isFinishing());
        assertEquals(FreeReplyDateActivity.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payingOpensTheReplyForm() throws Exception {
        server.answer("{\"\":0}");
        ShadowLog.clear();
        screen.findViewById(R.id.yh_date_charge_replydate_payorcharge_btn).performClick();

        assertTrue(LocalServer.await(() -> screen.isFinishing()));
        assertEquals(1, server.requests.size());
        // the payment's payload (its keys are hidden, so its last field is all it carries): the vouchers used
        assertTrue(ShadowLog.getLogs().stream().anyMatch(AppHost.signed("{\"\":20}")));
        assertEquals(FreeReplyDateActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedPaymentShowsTheServersMessageAndStays() throws Exception {
        server.answer("{\"\":6}");
        screen.findViewById(R.id.yh_date_charge_replydate_payorcharge_btn).performClick();

        assertTrue(LocalServer.await(() -> "6".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
