package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.CacheManager;
import frame.util.Prefs;

import io.rong.imkit.RongIM;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Home pages: the user's own home loads the user's page and keeps the user of the answer; one man can't open another
 * man's home, a woman can, and gives him a gift through the mall. (Another user's page, once loaded, is saved to
 * the app's database, whose name is a hidden string: that path stops there on this host.)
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
        MeHomeActivity screen = Robolectric.buildActivity(MeHomeActivity.class).setup().get();

        assertTrue(LocalServer.await(() -> MyApplication.getCurrentUserId() == 9L));
        User user = MyApplication.currentUser;
        assertSame(user, new CacheManager<User>().get(User.class.getName()));
        // the page's latest date (the answer gives a date count of 9) shows its place
        assertEquals("9", ((TextView) screen.findViewById(R.id.user_me_home_address_tx)).getText().toString());
    }

    @Test
    public void anErrorCodeOnTheOwnHomeShowsItsMessageAndKeepsTheUser() throws Exception {
        server.answer("{\"\":3}");
        Robolectric.buildActivity(MeHomeActivity.class).setup();

        assertTrue(LocalServer.await(() -> "3".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Long.valueOf(7), MyApplication.getCurrentUserId());
    }

    // the user whose home opens, as the callers hand it over (under the hidden Prefs key), and the page's answer
    private ActivityController<OthersHomeActivity> othersHome(long userId, String answer) {
        server.answer(answer);
        Prefs.saveLong("", userId);
        return Robolectric.buildActivity(OthersHomeActivity.class);
    }

    @Test
    public void aManCantOpenAnotherMansHome() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":1}}")); // signed in as a man
        OthersHomeActivity screen = othersHome(5, "{\"\":{\"\":1}}").setup().get();

        assertTrue(LocalServer.await(() -> screen.isFinishing()));
    }

    @Test
    public void aWomanOpensAMansHomeAndSendsHimAGiftFromTheMall() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":2}}")); // signed in as a woman
        ActivityController<OthersHomeActivity> page = othersHome(5, "{\"\":{\"\":1}}");
        // past the check, the page is saved to the app's database, whose name is a hidden string: the run stops there
        assertThrows(StringIndexOutOfBoundsException.class, () -> {
            page.setup();
            LocalServer.await(page.get()::isFinishing);
        });

        page.get().findViewById(R.id.user_others_home_chat_gift_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MallActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Integer.valueOf(1), MyApplication.giftTargetUser.getSex()); // the man of the page's answer
    }

    @Test
    public void sendingAMessageBeforeTheHomeHasLoadedShowsANoticeInsteadOfOpeningAChat() throws Exception {
        OthersHomeActivity screen = othersHome(5, "{\"\":3}").setup().get(); // the page's answer: an error code
        assertTrue(LocalServer.await(() -> "3".equals(ShadowToast.getTextOfLatestToast())));

        screen.findViewById(R.id.user_others_home_chat_send_message_ly).performClick();
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theDateCouponNoticeToAUserNotYetChattedWithSavesTheConversationState() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":2}}"));
        ActivityController<OthersHomeActivity> page = othersHome(5, "{\"\":{\"\":1}}");
        assertThrows(StringIndexOutOfBoundsException.class, page::setup); // the page's database stop, as above

        RongIM.connect("2", null); // the signed-in user's chat connection
        page.get().sendNoticeMessage(); // as the date coupon's answer does
        ShadowLooper.idleMainLooper();
        assertNotNull(ChatMessageHelper.getState("1")); // the user of the page's answer
    }
}
