/*
 * Builds the exchange screen after setting a user and pointing the app at a LocalServer. The
 * blank-number test types spaces, taps submit, settles, and checks that nothing was sent and the
 * screen stays open. The other two tests send the screen's exchange request themselves with
 * send(screen, 100, ""), so the screen still handles the answer. An accepted answer finishes the
 * screen. The other queued answer shows CoinPopDialog and leaves the screen open.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.find.dialog.CoinPopDialog;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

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
 * Exchanging coins for phone credit. The screen checks the number against a hidden pattern ("" matches only an empty
 * text), so no number passes it on this host; the tests send the request as the screen's own line does past it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class ExchangeBillActivityTest {

    private LocalServer server;
    private ExchangeBillActivity screen;

    @Before
    public void open() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        server = new LocalServer();
        AppHost.pointAt(server);
        screen = Robolectric.buildActivity(ExchangeBillActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void anEmptyNumberSendsNothing() throws Exception {
        ((EditText) screen.findViewById(R.id.exchange_bill_phone_et)).setText("  ");
        screen.findViewById(R.id.exchange_bill_submit_btn).performClick();

        // Lets pending work run, so a request would already be in server.requests if submit had
        // sent one.
        AppHost.settle();
        assertTrue(server.requests.isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anAcceptedExchangeClosesTheScreen() throws Exception {
        server.answer("{\"\":0}");
        // Built and sent directly, with the screen as receiver, in place of the submit tap that
        // the pattern check stops.
        ApiRequestBuilder.buildTopicRequest("13800000000").send(screen, 100, "");

        // Waits until the answer has reached the screen and closed it. Exactly one request must
        // have gone out.
        assertTrue(LocalServer.await(() -> screen.isFinishing()));
        assertEquals(1, server.requests.size());
    }

    @Test
    public void tooFewCoinsShowsTheCoinDialogAndKeepsTheScreen() throws Exception {
        server.answer("{\"\":4}");
        ApiRequestBuilder.buildTopicRequest("13800000000").send(screen, 100, "");

        // getLatestDialog is the last dialog shown, so its class shows which dialog the answer
        // opened.
        assertTrue(LocalServer.await(() -> ShadowDialog.getLatestDialog() instanceof CoinPopDialog));
        assertFalse(screen.isFinishing());
    }
}
