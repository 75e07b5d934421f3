package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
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

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The user's own goods list (GiftActivity): a goods is put on and taken off through the server. */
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
        assertTrue(LocalServer.await(() -> {
            list = screen.findViewById(R.id.package_lv);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
        }));
        goods = (Goods) list.getAdapter().getItem(list.getHeaderViewsCount());
    }

    @After
    public void stopServer() {
        server.close();
    }

    // taps the goods' action (use, or take off when in use) on its row
    private void tapAction() {
        ItemRow row = (ItemRow) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).getTag();
        row.actionText.performClick();
    }

    @Test
    public void usingAGoodsPutsItOnUnderItsTypeAndTakingItOffRemovesIt() throws Exception {
        server.answer("{\"\":0}").answer("{\"\":0}");
        tapAction();
        assertTrue(LocalServer.await(() -> goods.getState() == 1));
        assertSame(goods, MyApplication.currentUser.goods.get(goods.getTypeId()));

        tapAction();
        assertTrue(LocalServer.await(() -> goods.getState() == 0));
        assertTrue(MyApplication.currentUser.goods.isEmpty());
        assertEquals(3, server.requests.size());
    }

    @Test
    public void aRefusedUseShowsTheServersMessageAndLeavesTheGoodsAsItWas() throws Exception {
        server.answer("{\"\":3}");
        tapAction();
        assertTrue(LocalServer.await(() -> "3".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, goods.getState());
        assertTrue(MyApplication.currentUser.goods.isEmpty());
    }
}
