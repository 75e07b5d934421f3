/*
 * Tests the package screen's sell-all and give actions against a LocalServer. Each test forces the
 * signed-in user's balance to 5.0, and the gift statics are cleared both before and after it. open
 * queues the package listing, waits for that single request, settles, and returns the ListView.
 * Items are read at getHeaderViewsCount because the adapter's positions include header rows. The
 * sale test switches which system service Device serves mid-test, because the prompt needs the
 * inflater and the list needs the connectivity service.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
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
import cn.pelderix.meetoftuhao.module.date.view.PromptDialog2;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The user's package (PackageActivity): selling everything in it and giving a goods away go through the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class PackageActivityTest {

    /**
     * A listing with exactly one goods, shared by the sale test and the give test.
     */
    private static final String ONE_GOODS = "{\"\":[{\"\":{\"\":1}}]}";

    private LocalServer server;
    private PackageActivity screen;

    @Before
    public void signIn() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        // A known non-zero balance, so the sale test can see it change to 0.0.
        Device.set(MyApplication.currentUser, "balance", 5.0);
        MyApplication.userConfig = new UserDataConfig();
        // These statics are cleared here and again in stopServer, so a value set by one test never
        // leaks into the next.
        MyApplication.giftTargetUser = null;
        MyApplication.sentGifts = null;
        Device.serve(Context.CONNECTIVITY_SERVICE);
        server = new LocalServer();
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.close();
        MyApplication.giftTargetUser = null;
        MyApplication.sentGifts = null;
    }

    // opens the package with the goods of the answer and hands back the list
    private ListView open(String goods) throws Exception {
        // Queued before the build because the listing request goes out as the activity starts.
        server.answer(goods);
        screen = Robolectric.buildActivity(PackageActivity.class).setup().get();
        // Exactly one request so far: the listing.
        assertTrue(LocalServer.await(() -> server.requests.size() == 1));
        // settle lets the answer reach the list before the caller reads items.
        AppHost.settle();
        return screen.findViewById(R.id.package_lv);
    }

    @Test
    public void sellingThePackageOffersItsWorthLessTheRateAndTakesTheNewBalance() throws Exception {
        ListView list = open(ONE_GOODS);
        // Gives the first goods after the headers a price of 100. With the 0.2 rate answered next,
        // the prompt shows 100 × (1 − 0.2) = 80.
        Device.set(list.getAdapter().getItem(list.getHeaderViewsCount()), "price", 100.0);

        // the sale's prompt asks for the layout inflater, the list for the network, by the same hidden service name
        Device.serve(Context.LAYOUT_INFLATER_SERVICE);
        // The rate the sell button asks for before it shows its prompt.
        server.answer("{\"\":0.2}");
        screen.findViewById(R.id.package_sell_btn).performClick();
        // The prompt appears only after the rate answer has been handled, so the test polls for
        // it.
        assertTrue(LocalServer.await(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog2));
        PromptDialog2 prompt = (PromptDialog2) ShadowDialog.getLatestDialog();
        assertEquals("80", prompt.promptText.getText().toString());

        // Switched back, so the sale request and the reload that follows can check connectivity.
        Device.serve(Context.CONNECTIVITY_SERVICE);
        server.answer("{\"\":0}");
        prompt.confirmBtn.performClick();
        // The balance taken from the sale's answer replaces the earlier 5.0.
        assertTrue(LocalServer.await(() -> MyApplication.currentUser.getBalance() == 0.0));
        // Four requests in all: the listing, the rate, the sale, and the listing again.
        assertTrue("the package reloads", LocalServer.await(() -> server.requests.size() == 4));
    }

    @Test
    public void anEmptyPackageSellsNothing() throws Exception {
        // A listing whose array is empty.
        open("{\"\":[]}");
        screen.findViewById(R.id.package_sell_btn).performClick();
        AppHost.settle();
        // Still just the listing: with nothing to sell, the button sends neither the rate request
        // nor the sale.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void givingAGoodsFromItsRowToTheUserOfTheHomePageSendsItAndCountsItAsSent() throws Exception {
        // The target user (id 9) is set before the screen opens, so it is already in place when
        // the rows are made.
        MyApplication.giftTargetUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":9}}"));
        ListView list = open(ONE_GOODS);
        Goods goods = (Goods) list.getAdapter().getItem(list.getHeaderViewsCount());

        // the goods' row offers giving it to that user
        server.answer("{\"\":0}");
        // The give control is found by its text, the gift_dialog_give string, inside a freshly
        // made view of the goods row.
        ArrayList<View> give = new ArrayList<>();
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewsWithText(give, screen.getString(R.string.gift_dialog_give), View.FIND_VIEWS_WITH_TEXT);
        give.get(0).performClick();
        // sentGifts starts null, so seeing it non-null shows the answer was handled; its first
        // entry must equal the goods that was given.
        assertTrue(LocalServer.await(() -> MyApplication.sentGifts != null));
        assertEquals(goods, MyApplication.sentGifts.get(0));
    }
}
