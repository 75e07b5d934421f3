/*
 * Tests the current user's own goods list in GiftActivity. Setup signs in a user, gives it a fresh
 * UserDataConfig, serves the connectivity service and queues a list answer with one unused goods.
 * It then stores the user id in Prefs, opens the screen, waits until the list has a row past its
 * headers, and keeps that row's Goods. The tests tap that row's actions: using puts the goods on
 * the user under its type id and taking it off removes it, a refused use leaves it unchanged, and
 * giving records it in sentGifts. giftTargetUser is static and is cleared after each test.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.user.adapter.ItemRow;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.Prefs;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The user's own goods list (GiftActivity): a goods is put on, taken off and given through the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class GiftActivityTest {

    private LocalServer server;
    private ListView list;
    private Goods goods;

    @Before
    public void openOwnGoods() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.userConfig = new UserDataConfig();
        Device.serve(Context.CONNECTIVITY_SERVICE);
        server = new LocalServer();
        AppHost.pointAt(server);

        // one goods, not in use (its owner object under the same hidden key as every other field)
        server.answer("{\"\":[{\"\":{\"\":1}}]}");
        Prefs.saveLong("", 7L); // whose goods: the callers hand the user id over under the hidden Prefs key
        GiftActivity screen = Robolectric.buildActivity(GiftActivity.class).setup().get();
        // The list view and its adapter may both be missing at first, so the lambda looks the view
        // up on every poll and waits for a data row beyond the headers.
        assertTrue(LocalServer.await(() -> {
            list = screen.findViewById(R.id.package_lv);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
        }));
        // Adapter positions count header views, so the first goods sits at getHeaderViewsCount().
        goods = (Goods) list.getAdapter().getItem(list.getHeaderViewsCount());
    }

    @After
    public void stopServer() {
        server.close();
        MyApplication.giftTargetUser = null;
    }

    // taps the goods' action (use, or take off when in use) on its row, which reads as the given words
    private void tapAction(int words) {
        // The row is built fresh each time, so its action text reflects the goods' current state.
        // Because the same view both uses and takes off, the assert checks the label before
        // tapping.
        ItemRow row = (ItemRow) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).getTag();
        assertEquals(list.getContext().getString(words), row.actionText.getText().toString());
        row.actionText.performClick();
    }

    @Test
    public void usingAGoodsPutsItOnUnderItsTypeAndTakingItOffRemovesIt() throws Exception {
        // Two answers are queued, one for using and one for taking off; with the list load, that
        // makes the three requests checked at the end.
        server.answer("{\"\":0}").answer("{\"\":0}");
        tapAction(R.string.package_goods_use);
        assertTrue(LocalServer.await(() -> goods.getState() == 1));
        // assertSame shows that the user's goods map holds the list's own Goods object under its
        // type id.
        assertSame(goods, MyApplication.currentUser.goods.get(goods.getTypeId()));

        tapAction(R.string.package_goods_stop);
        assertTrue(LocalServer.await(() -> goods.getState() == 0));
        assertTrue(MyApplication.currentUser.goods.isEmpty());
        assertEquals(3, server.requests.size());
    }

    @Test
    public void aRefusedUseShowsTheServersMessageAndLeavesTheGoodsAsItWas() throws Exception {
        server.answer("{\"\":3}");
        tapAction(R.string.package_goods_use);
        assertTrue(LocalServer.await(() -> "3".equals(ShadowToast.getTextOfLatestToast())));
        // The state stays at 0, the unused state from the setup answer, and nothing is put on the
        // user.
        assertEquals(0, goods.getState());
        assertTrue(MyApplication.currentUser.goods.isEmpty());
    }

    @Test
    public void aGoodsIsGivenFromItsRowToTheUserOfTheHomePage() throws Exception {
        // The gift target is set before the row is built, and sentGifts is nulled so the await
        // sees only this give.
        MyApplication.giftTargetUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":9}}"));
        MyApplication.sentGifts = null;
        server.answer("{\"\":0}");
        ArrayList<View> give = new ArrayList<>();
        // The give button is found by its text on a freshly built row rather than through ItemRow.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewsWithText(give, list.getContext().getString(R.string.gift_dialog_give), View.FIND_VIEWS_WITH_TEXT);
        give.get(0).performClick();
        assertTrue(LocalServer.await(() -> MyApplication.sentGifts != null));
        assertSame(goods, MyApplication.sentGifts.get(0));
    }
}
