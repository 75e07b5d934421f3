package cn.pelderix.meetoftuhao.module.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.mall.adapter.GoodsAdapter;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;

import java.util.Arrays;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The mall's home (MallActivity): brands and specials come from the server; a category, brand or special opens its goods. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class MallActivityTest {

    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.userConfig = new UserDataConfig();
        server = new LocalServer();
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void theMallListsTheAnswersBrandsAndSpecialsAndACategoryABrandOrASpecialOpensItsGoods() throws Exception {
        // brands and specials (both arrays under the hidden key, each entry's name, picture and id too): two of each
        server.answer("{\"\":[{\"\":\"5\"},{\"\":\"6\"}]}");
        MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
        GridView brands = mall.findViewById(R.id.mall_brand_gridview);
        GridView specials = mall.findViewById(R.id.mall_special_gridview);
        assertTrue(LocalServer.await(() -> brands.getAdapter() != null));
        assertEquals(2, brands.getAdapter().getCount());
        assertEquals(2, specials.getAdapter().getCount());

        // the third category cell (type 3) opens the goods of that category
        GridView categories = mall.findViewById(R.id.mall_commodity_gridview);
        assertOpensGoods(mall, categories, 2, 1, 3L);
        // the second brand (id 6) its goods (kind 2), the first special (id 5) its goods (kind 3)
        assertOpensGoods(mall, brands, 1, 2, 6L);
        assertEquals("6", MyApplication.jumpMall.title);
        assertOpensGoods(mall, specials, 0, 3, 5L);
    }

    // taps a cell of the grid: the goods list opens for the kind and id the cell sets (the list itself can't load
    // on this host: see MallDetailActivityTest)
    private static void assertOpensGoods(MallActivity mall, GridView grid, int cell, int kind, long id) {
        grid.getAdapter().getView(cell, null, grid).performClick();
        Intent next = shadowOf(mall).getNextStartedActivity();
        assertEquals(MallDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(kind, MyApplication.jumpMall.type);
        assertEquals(Long.valueOf(id), MyApplication.jumpMall.param);
    }

    @Test
    public void aRefusedMallAnswerShowsTheServersMessageAndListsNothing() throws Exception {
        server.answer("{\"\":4}");
        MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
        assertTrue(LocalServer.await(() -> "4".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(((GridView) mall.findViewById(R.id.mall_brand_gridview)).getAdapter());
    }

    @Test
    public void aGoodsRowUsedAgainForGoodsOfNoSexShowsNoSexIcon() {
        // the goods list (MallDetailActivity) can't open on this host: its adapter alone, two rows of two goods
        Goods forMen = new Goods();
        Device.set(forMen, "manFlag", 1);
        PageList<Goods> goods = new PageList<Goods>();
        goods.setItems(new Vector<Goods>(Arrays.asList(forMen, new Goods(), new Goods(), new Goods())));
        GoodsAdapter adapter = new GoodsAdapter(RuntimeEnvironment.getApplication(), goods, new Handler());
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.detail_item_left_horn_img).getVisibility());
        // the second row's left goods has neither flag
        row = adapter.getView(1, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.detail_item_left_horn_img).getVisibility());
    }
}
