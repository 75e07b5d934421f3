package cn.pelderix.meetoftuhao.module.find.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.find.dialog.SignDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * Coin tasks: a free user's first visit of the day signs in for the day and loads the coin list. (A second visit reads
 * the saved sign-in day and a boolean flag under the same hidden key (""), so it stops on this host.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class GainFcionActivityTest {

    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        server = new LocalServer();
        AppHost.pointAt(server);
        Prefs.remove2(StringLookup.lookup("")); // the sign-in day (text) and flags (booleans) the screen reads share the server address's hidden key
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void aFreeUsersVisitSignsInForTheDayAndLoadsTheCoinList() throws Exception {
        // the check-in (a reward of 5) and the list go out together: both get the check-in's answer
        server.answer("{\"\":{\"\":5}}").answer("{\"\":{\"\":5}}");
        Robolectric.buildActivity(GainFcionActivity.class).setup();

        assertTrue(LocalServer.await(() -> server.requests.size() == 2));
        assertTrue(LocalServer.await(() -> ShadowDialog.getLatestDialog() instanceof SignDialog));
        assertEquals("5", ((SignDialog) ShadowDialog.getLatestDialog()).rewardText.getText().toString());
        assertEquals(5.0, MyApplication.currentUser.getSilverCoins(), 0.001);
    }

    @Test
    public void aMembersVisitOnlyLoadsTheCoinList() throws Exception {
        MyApplication.currentUser.setMemberStatus(1);
        Robolectric.buildActivity(GainFcionActivity.class).setup();

        assertTrue(LocalServer.await(() -> server.requests.size() == 1));
        AppHost.settle();
        assertEquals(1, server.requests.size());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SignDialog);
    }

    @Test
    public void theRechargeSilverButtonOpensTheRechargeScreen() {
        MyApplication.currentUser.setMemberStatus(1);
        GainFcionActivity screen = Robolectric.buildActivity(GainFcionActivity.class).setup().get();
        screen.findViewById(R.id.task_recharge_silver_btn).performClick();

        assertEquals(RechargeVoiceActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
