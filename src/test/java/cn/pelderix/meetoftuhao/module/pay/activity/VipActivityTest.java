/*
 * Tests the VIP package screens. Row drawing is checked by building VipTagAdapter or
 * VipPrivilegesAdapter directly around an activity that buildActivity only constructs and never
 * sets up, so no request is sent, and the beans are filled by hand. The last test sets up
 * VipActivity and VipRenewActivity against a LocalServer and checks that a refused answer shows a
 * toast and leaves the package list without an adapter. Before each test, signIn resets state and
 * points the app at a fresh server.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Privileges;
import cn.pelderix.meetoftuhao.bean.UserCashCoupon;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipPrivilegesAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipTagAdapter;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.ArrayList;
import java.util.Collections;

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
 * VIP packages (VipActivity, VipRenewActivity) come from the server's answer. A list of packages can't be read on
 * this host: the packages (an array) and the cash coupon (an object) sit under the same hidden key. So a package is
 * filled as parseVip fills it, and its row drawn by the screens' adapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class VipActivityTest {

    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        MyApplication.logout2();
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":0}}"));
        MyApplication.userConfig = new UserDataConfig();
        server = new LocalServer();
        AppHost.pointAt(server);
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void aPackagesRowShowsItsTitleAndDescription() throws Exception {
        VipTag tag = new VipTag();
        tag.setTitle("3 months");
        tag.setDescription("Chat with anyone");
        // get() without setup returns the activity before any lifecycle call, so it serves only as
        // the adapter's context and nothing is requested.
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).get();
        // With no recycled view, getView inflates a fresh row; the title goes to
        // vip_tag_item_vip_type_desc and the description to vip_tag_item_vip_desc.
        View row = new VipTagAdapter(vip, Collections.singletonList(tag), null).getView(0, null, new ListView(vip));
        assertEquals("3 months", ((TextView) row.findViewById(R.id.vip_tag_item_vip_type_desc)).getText().toString());
        assertEquals("Chat with anyone", ((TextView) row.findViewById(R.id.vip_tag_item_vip_desc)).getText().toString());
    }

    @Test
    public void theCashCouponIsTakenOffAPackagesPrice() throws Exception {
        VipTag tag = new VipTag();
        // Trace: a price of 128 less the coupon's 30 gives 98, the text on the buy button.
        tag.setPrice(128);
        UserCashCoupon coupon = new UserCashCoupon();
        coupon.setAmount(30); // as parseVip fills the coupon
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).get();
        VipTagAdapter adapter = new VipTagAdapter(vip, Collections.singletonList(tag), null);
        adapter.setCoupon(coupon);
        View row = adapter.getView(0, null, new ListView(vip));
        assertEquals("98", ((Button) row.findViewById(R.id.vip_tag_item_buy_btn)).getText().toString());
    }

    @Test
    public void aPrivilegesRowReachesTheHighlightOfItsDescriptions() {
        Privileges privileges = new Privileges();
        privileges.setTitle("Messages");
        privileges.setItems(new ArrayList<>(Collections.singletonList("Unlimited messages")));
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).get();
        // the highlight's two markers are hidden strings (""), so the span would end before it starts: the row stops there
        IndexOutOfBoundsException stop = assertThrows(IndexOutOfBoundsException.class,
                () -> new VipPrivilegesAdapter(vip, Collections.singletonList(privileges), null).getView(0, null, new ListView(vip)));
        // Checking the message's start ties the exception to the setSpan call rather than to some
        // other index access in getView.
        assertTrue(stop.getMessage().startsWith("setSpan"));
    }

    @Test
    public void aRefusedPackageRequestShowsTheServersMessageAndListsNothing() throws Exception {
        // Code 3 refuses the package request: the toast shows 3 and vip_main_package_lv gets no
        // adapter.
        server.answer("{\"\":3}");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertTrue(LocalServer.await(() -> "3".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, ((ListView) vip.findViewById(R.id.vip_main_package_lv)).getAdapter());

        // VipRenewActivity gets its own answer, code 4, so its toast can't be confused with the
        // first screen's 3.
        server.answer("{\"\":4}");
        VipRenewActivity screen = Robolectric.buildActivity(VipRenewActivity.class).setup().get();
        assertTrue(LocalServer.await(() -> "4".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, ((ListView) screen.findViewById(R.id.vip_renew_package_lv)).getAdapter());
    }
}
