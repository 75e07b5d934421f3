package cn.pelderix.meetoftuhao.module.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.service.MyBackService;
import frame.util.Prefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Quick coin top-up (QuickPayFcoinActivity, and QuickPayFcoinPrivacyActivity from chats and calls): the chosen coin
 * package is ordered; Alipay (its stand-in) answers unpaid.
 * Each package's cell is drawn with Color.parseColor of a hidden colour (""), which throws on this host, so the grid
 * of packages is kept from drawing (hidden) before they arrive; choosing one goes through the grid as a tap does.
 * Alipay's answer goes out under the hidden action "", the daily alarm's too: the alarm receiver the app's start
 * registers takes it first, and stops at its count under the hidden Prefs key, which holds the timer's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class QuickPayFcoinActivityTest {

    // two coin packages: ids and prices 5 and 7
    private static final String PACKAGES = "{\"\":[{\"\":5},{\"\":7}]}";

    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        MyApplication.logout2();
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":0}}"));
        Device.set(MyApplication.currentUser, "credit", 10.0);
        MyApplication.userConfig = new UserDataConfig();
        server = new LocalServer();
        AppHost.pointAt(server);
        // the saved server address and the event timer's start share one hidden Prefs key: the timer reads a long
        Prefs.saveLong(StringLookup.get(""), System.currentTimeMillis());
    }

    @After
    public void stopServer() {
        server.close();
    }

    private QuickPayFcoinActivity open(String packages) throws Exception {
        return open(QuickPayFcoinActivity.class, packages);
    }

    // the packages and the pay ways go out together, either may get either answer: both get the packages
    private <T extends Activity> T open(Class<T> type, String packages) throws Exception {
        server.answer(packages).answer(packages);
        ActivityController<T> controller = Robolectric.buildActivity(type).create();
        controller.get().findViewById(R.id.quick_pay_fcoin_type_gv).setVisibility(View.GONE);
        T screen = controller.start().resume().visible().get();
        assertTrue(LocalServer.await(() -> server.requests.size() == 2));
        AppHost.settle();
        return screen;
    }

    @Test
    public void theChosenPackageIsOrderedAndAnUnpaidAlipayAnswerGrantsNothing() throws Exception {
        QuickPayFcoinActivity screen = open(PACKAGES);
        GridView packages = screen.findViewById(R.id.quick_pay_fcoin_type_gv);
        packages.performItemClick(null, 1, 1);

        // the order's answer: Alipay's order string under the hidden key
        server.answer("{\"\":{\"\":\"order\"}}");
        screen.findViewById(R.id.quick_pay_type_alipay_fl).performClick();
        // Alipay (stand-in) answers on its own thread
        assertThrows(ClassCastException.class, () -> {
            LocalServer.await(() -> server.requests.size() == 3);
            AppHost.settle();
        });
        // the pay event goes to the app's background service with the chosen package's price
        Intent order = null;
        for (Intent started; (started = shadowOf(screen).getNextStartedService()) != null; ) {
            if (MyBackService.class.getName().equals(started.getComponent().getClassName())) {
                order = started;
            }
        }
        assertEquals("7", order.getStringExtra(StringLookup.get("")));

        assertEquals("no follow-up request after an unpaid answer", 3, server.requests.size());
        assertEquals(10.0, MyApplication.currentUser.getCredit(), 0.001);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anAlipayAnswerWithoutItsOrderLeavesTheScreenToPayAgain() throws Exception {
        payWithoutAnOrder(open(PACKAGES));
    }

    @Test
    public void anAlipayAnswerWithoutItsOrderLeavesTheChatsTopUpToPayAgain() throws Exception {
        payWithoutAnOrder(open(QuickPayFcoinPrivacyActivity.class, PACKAGES));
    }

    // an Alipay answer of success without the order object under the hidden key
    private void payWithoutAnOrder(Activity screen) throws Exception {
        View alipay = screen.findViewById(R.id.quick_pay_type_alipay_fl);
        server.answer("{\"\":0}");
        alipay.performClick();
        // the pay buttons are off from the order until its answer is read
        assertTrue(LocalServer.await(() -> server.requests.size() == 3 && alipay.isClickable()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void withNoPackagesNothingCanBeOrdered() throws Exception {
        QuickPayFcoinActivity screen = open("{\"\":[]}");
        assertFalse(screen.findViewById(R.id.quick_pay_type_alipay_fl).isClickable());
        assertFalse(screen.findViewById(R.id.quick_pay_type_wechatpay_fl).isClickable());
    }

    @Test
    public void withNoPackagesTheChatsTopUpCantBeConfirmed() throws Exception {
        QuickPayFcoinPrivacyActivity screen = open(QuickPayFcoinPrivacyActivity.class, "{\"\":[]}");
        assertFalse(screen.findViewById(R.id.quick_pay_fcoin_confirm_tx).isClickable());
    }
}
