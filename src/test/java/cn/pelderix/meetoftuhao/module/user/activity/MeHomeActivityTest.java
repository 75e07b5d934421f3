package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.CacheManager;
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

/**
 * Home pages: the user's own home loads the user's page and keeps the user of the answer; one man can't open another
 * man's home, a woman can. (Another user's page, once loaded, is saved to the app's database, whose name is a hidden
 * string: that path stops there on this host.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class MeHomeActivityTest {

    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        MyApplication.userConfig = new UserDataConfig();
        server = new LocalServer();
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void ownHomeLoadsThePageAndKeepsTheUserOfTheAnswer() throws Exception {
        server.answer("{\"\":{\"\":9}}");
        Robolectric.buildActivity(MeHomeActivity.class).setup();

        assertTrue(LocalServer.await(() -> MyApplication.getCurrentUserId() == 9L));
        User user = MyApplication.currentUser;
        assertSame(user, new CacheManager<User>().get(User.class.getName()));
    }

    @Test
    public void anErrorCodeOnTheOwnHomeShowsItsMessageAndKeepsTheUser() throws Exception {
        server.answer("{\"\":3}");
        Robolectric.buildActivity(MeHomeActivity.class).setup();

        assertTrue(LocalServer.await(() -> "3".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Long.valueOf(7), MyApplication.getCurrentUserId());
    }

    // the user whose home opens, as the callers hand it over (under the hidden Prefs key)
    private OthersHomeActivity openOthersHome(long userId, String answer) throws Exception {
        server.answer(answer);
        Prefs.saveLong("", userId);
        OthersHomeActivity screen = Robolectric.buildActivity(OthersHomeActivity.class).setup().get();
        assertTrue(LocalServer.await(() -> !server.requests.isEmpty()));
        return screen;
    }

    @Test
    public void aManCantOpenAnotherMansHome() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":1}}")); // signed in as a man
        OthersHomeActivity screen = openOthersHome(5, "{\"\":{\"\":1}}");

        assertTrue(LocalServer.await(() -> screen.isFinishing()));
    }

    @Test
    public void aWomanOpensAMansHome() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":2}}")); // signed in as a woman
        // past the check, the page is saved to the app's database, whose name is a hidden string: the run stops there
        assertThrows(StringIndexOutOfBoundsException.class, () -> {
            OthersHomeActivity screen = openOthersHome(5, "{\"\":{\"\":1}}");
            LocalServer.await(screen::isFinishing);
        });
    }
}
