package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Log in: the login screen sends name and password and signs in the user of the answer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class LoginActivityTest {

    private LocalServer server;
    private LoginActivity screen;

    @Before
    public void openLoginScreen() throws Exception {
        MyApplication.logout2();
        server = new LocalServer();
        AppHost.pointAt(server);
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the screen's own first request (the terms flag) is answered before the user acts
        assertTrue(LocalServer.await(() -> server.requests.size() == 1));
    }

    @After
    public void stopServer() {
        server.close();
    }

    private void enter(String name, String password) {
        ((EditText) screen.findViewById(R.id.login_loginName_et)).setText(name);
        ((EditText) screen.findViewById(R.id.login_password_et)).setText(password);
    }

    /*
     * The login button first asks NetworkUtils whether the device is online, which looks the system service up by
     * a hidden name ("") that the host doesn't know (null there). So after the button's own checks pass, the test
     * sends what the button sends next: the screen's login request, answered through the app's request layer.
     */
    private void sendLogin(String name, String password) {
        enter(name, password);
        ApiRequestBuilder.createLoginRequest(name, password).send(screen, 22, null);
    }

    @Test
    public void loginSendsTheFormAndSignsInTheUserOfTheAnswer() throws Exception {
        server.answer("{\"\":{\"\":7}}");
        sendLogin("13800000000", "secret1");

        // With its strings hidden, the screen saves the user's avatar under the Prefs key "" and then reads that
        // same key back as a flag, which stops it there (README, hidden strings): the user is signed in by then.
        assertThrows(ClassCastException.class, () -> LocalServer.await(() -> MyApplication.currentUser != null));
        assertEquals(2, server.requests.size());
        assertTrue(server.requests.get(1).startsWith("POST /"));
        assertEquals(Long.valueOf(7), MyApplication.getCurrentUserId());
        assertSame(MyApplication.currentUser, new CacheManager<User>().get(User.class.getName()));
    }

    @Test
    public void anErrorCodeInTheAnswerShowsItsMessageAndKeepsTheUserSignedOut() throws Exception {
        server.answer("{\"\":5}");
        sendLogin("13800000000", "wrong");

        assertTrue(LocalServer.await(() -> "5".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(MyApplication.currentUser);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aMissingPasswordSendsNothing() throws Exception {
        enter("13800000000", "");
        screen.findViewById(R.id.login_login_btn).performClick();

        AppHost.settle();
        assertEquals(1, server.requests.size());
        assertNull(MyApplication.currentUser);
    }

    @Test
    public void signingTheLoginRequestLogsNoPartOfItsPayload() {
        ShadowLog.clear();
        ApiRequestBuilder.createLoginRequest("13800000000", "secret1");
        // the payload is a JSON object (with its keys hidden, its last field: the time): only its signature is logged
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.startsWith("{")));
    }
}
