package cn.pelderix.meetoftuhao.module.find.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.SignLog;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.find.dialog.SignDialog;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Daily sign-in (SignActivity, SignAdapter): the month's log from the server, and signing in for a day. A signed
 * day's cell is drawn with Color.parseColor of a hidden colour (""), which throws on this host, so the grid of days
 * is kept from drawing (hidden) before the log arrives; the screen's own code runs as it does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class SignActivityTest {

    private LocalServer server;
    private SignActivity screen;

    @Before
    public void signIn() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.userConfig = new UserDataConfig();
        MyApplication.appConfig.setSigned(false);
        server = new LocalServer();
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.close();
    }

    // the log and the account go out together, either may get either answer: both get the log's
    private SignActivity open(String log) throws Exception {
        server.answer(log).answer(log);
        ActivityController<SignActivity> controller = Robolectric.buildActivity(SignActivity.class).create();
        controller.get().findViewById(R.id.find_sign_gridview).setVisibility(View.GONE);
        screen = controller.start().resume().visible().get();
        assertTrue(LocalServer.await(() -> server.requests.size() == 2));
        AppHost.settle();
        return screen;
    }

    private SignLog day(int position) {
        return (SignLog) ((GridView) screen.findViewById(R.id.find_sign_gridview)).getAdapter().getItem(position);
    }

    // what tapping a day's cell sends (the cell takes the tap on today's unsigned day only)
    private void tapDay(int position) throws Exception {
        Field handler = SignActivity.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((Handler) handler.get(screen)).obtainMessage(442, 0, position, day(position)).sendToTarget();
    }

    @Test
    public void theLogsSignedDaysShowAsSignedAndCountInTheRun() throws Exception {
        open("{\"\":[{\"\":true},{\"\":false}]}");
        assertEquals(1, day(0).getStatus());
        assertEquals(0, day(1).getStatus());
        assertEquals("1", ((TextView) screen.findViewById(R.id.yh_find_sign_main_tv_daynum)).getText().toString());
    }

    @Test
    public void signingInForADayShowsTheRewardMarksTheDayAndReloadsTheAccount() throws Exception {
        open("{\"\":[{\"\":false}]}");
        server.answer("{\"\":{\"\":5}}");
        tapDay(0);

        assertTrue(LocalServer.await(() -> day(0).getStatus() == 1));
        SignDialog dialog = (SignDialog) ShadowDialog.getLatestDialog();
        assertEquals("5", dialog.messageText.getText().toString());
        assertTrue(MyApplication.appConfig.isSigned());
        assertTrue(LocalServer.await(() -> server.requests.size() == 4));
    }

    @Test
    public void aRefusedSignInShowsTheServersMessageAndLeavesTheDayUnsigned() throws Exception {
        open("{\"\":[{\"\":false}]}");
        server.answer("{\"\":3}");
        tapDay(0);

        assertTrue(LocalServer.await(() -> "3".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, day(0).getStatus());
        assertFalse(MyApplication.appConfig.isSigned());
        AppHost.settle();
        assertEquals(3, server.requests.size());
    }

    @Test
    public void aLogWithNoDaysShowsARunOfNone() throws Exception {
        open("{\"\":[]}");
        assertEquals("0", ((TextView) screen.findViewById(R.id.yh_find_sign_main_tv_daynum)).getText().toString());
    }
}
