/*
 * Creates MallDetailActivity for category 1 and takes its private GoodsAdapter by reflection. The
 * test then appends one parsed page to the adapter itself and taps the right-hand goods of the
 * single row. The user's balance is 100.0, so goods priced at 30 get a confirm button, while 500
 * hides it and shows a recharge button. Confirming sends one order. An accepted answer charges the
 * price and records the goods in MyApplication.sentGifts; a refused one shows the answer's value
 * as a toast and changes neither.
 */
package cn.pelderix.meetoftuhao.module.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.mall.adapter.GoodsAdapter;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.GoodsBuyDialog;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying a category's goods as a gift (MallDetailActivity, GoodsAdapter, GoodsBuyDialog) for the user whose home
 * page the mall was opened from (MyApplication.giftTargetUser). The goods list itself can't load on this host:
 * GoodsPageFragment parses GoodsAdapter's page key, a hidden string, as a page number (see ScreensTest). So the screen
 * is only created, and its adapter gets the page the fragment would hand it (parsed by the fragment's parser).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class MallDetailActivityTest {

    private LocalServer server;
    private MallDetailActivity screen;
    private GoodsAdapter goods;

    @Before
    public void openACategory() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        // A balance of 100.0 sets the line between goods the user can buy (30) and goods that
        // offer a top-up instead (500).
        MyApplication.currentUser.setBalance(100.0);
        MyApplication.userConfig = new UserDataConfig();
        // The gift's recipient is parsed like the current user, from a different fixed answer.
        MyApplication.giftTargetUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":9}}"));
        // Null at the start, so the buying test can wait for it to become non-null once an order
        // has been accepted.
        MyApplication.sentGifts = null;
        MyApplication.setJumpMall(new JumpMall(1, "hats", 1L));
        server = new LocalServer();
        AppHost.pointAt(server);

        // Only create runs; the fragment's page load is never started, and the adapter is filled
        // below instead.
        screen = Robolectric.buildActivity(MallDetailActivity.class).create().get();
        // goodsAdapter is private, so it is read by reflection.
        Field adapter = MallDetailActivity.class.getDeclaredField("goodsAdapter");
        adapter.setAccessible(true);
        goods = (GoodsAdapter) adapter.get(screen);
    }

    @After
    public void stopServer() {
        server.close();
        // These statics outlive the test, so they are cleared here to keep later tests from seeing
        // this test's recipient or sent gifts.
        MyApplication.giftTargetUser = null;
        MyApplication.sentGifts = null;
    }

    // the category's goods, ids 5 and the given one, priced as their ids in coins (hidden keys: one value each), side
    // by side in one row; taps the right-hand one: the buying dialog opens for it
    private GoodsBuyDialog tapSecondGoods(int second) throws Exception {
        goods.appendPage(ResponseParser.parseGoodsPage(new JSONObject("{\"\":[{\"\":5},{\"\":" + second + "}]}")));
        // Two goods fill one row, so a page of two gives a count of 1.
        assertEquals(1, goods.getCount());
        View row = goods.getView(0, null, new ListView(screen));
        // The right-hand price is formatPrice of the second goods' value: 30 shows as
        // formatPrice(30).
        assertEquals(goods.formatPrice(second), ((TextView) row.findViewById(R.id.detail_item_right_coin_tx)).getText().toString());
        row.findViewById(R.id.detail_item_right_img).performClick();
        // Running the main looper lets the click's work show the dialog before getLatestDialog
        // reads it.
        shadowOf(screen.getMainLooper()).idle();
        return (GoodsBuyDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void buyingTheChosenGoodsOrdersItChargesItsPriceAndCountsItAsSent() throws Exception {
        GoodsBuyDialog dialog = tapSecondGoods(30);
        assertEquals(dialog.formatPrice(30), ((TextView) dialog.findViewById(R.id.dialog_buy_price_tx)).getText().toString());
        // Visible because 30 does not exceed the balance of 100.0.
        assertEquals(View.VISIBLE, dialog.confirmBtn.getVisibility());

        server.answer("{\"\":0}");
        dialog.confirmBtn.performClick();
        // sentGifts is set only when the order is accepted, so this waits for the answer to be
        // handled.
        assertTrue(LocalServer.await(() -> MyApplication.sentGifts != null));
        assertEquals(1, server.requests.size());
        assertEquals(30, MyApplication.sentGifts.get(0).getId());
        // The price is charged from the balance: 100.0 - 30 = 70.0.
        assertEquals(70.0, MyApplication.currentUser.getBalance(), 0.001);
    }

    @Test
    public void aRefusedOrderShowsTheServersMessageAndChargesNothing() throws Exception {
        server.answer("{\"\":3}");
        tapSecondGoods(30).confirmBtn.performClick();

        assertTrue(LocalServer.await(() -> "3".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(MyApplication.sentGifts);
        // After a refusal no gift is recorded and the balance stays at 100.0.
        assertEquals(100.0, MyApplication.currentUser.getBalance(), 0.001);
    }

    @Test
    public void goodsDearerThanTheUsersBalanceOfferATopUpInsteadOfTheOrder() throws Exception {
        GoodsBuyDialog dialog = tapSecondGoods(500);
        // 500 exceeds the balance of 100.0, so the dialog offers a top-up in place of the order.
        assertEquals(View.GONE, dialog.confirmBtn.getVisibility());
        assertEquals(View.VISIBLE, dialog.rechargeBtn.getVisibility());

        dialog.rechargeBtn.performClick();
        // The recharge click's work must run before the started activity can be read.
        shadowOf(screen.getMainLooper()).idle();
        assertEquals(RechargeVoiceActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // After settling, no request may have been recorded, so the top-up path sends no order.
        AppHost.settle();
        assertTrue(server.requests.isEmpty());
    }
}
