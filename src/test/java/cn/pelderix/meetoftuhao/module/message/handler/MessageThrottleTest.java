/*
 * Exercises MessageThrottle's quota for unpaid users: with chatLimitFlag 1, freeChatUserCount 1
 * and freeMessageCount 2, the user may write to one peer and send that peer two messages. Before
 * each test a new user id is taken from nextUser, the limits are written with Device.set, the IM
 * listeners are registered and HomeActivity is put on top. send goes through RongIM.sendMessage
 * and drains the main looper, and messages reads the stored conversation back, so the assertions
 * count the messages that were stored, not the sends that were attempted.
 */
package cn.pelderix.meetoftuhao.module.message.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The free-message rule: an unpaid user with a chat limit may write to so many users, so many messages each. */
@RunWith(RobolectricTestRunner.class)
public class MessageThrottleTest {

    /**
     * Static, so each test signs in one id higher than the last (40001, 40002, ...) and every test
     * has a user of its own.
     */
    private static long nextUser = 40000;

    @Before
    public void signInWithAChatLimit() {
        User me = new User();
        me.setUserId(++nextUser);
        me.setRegisterTime(nextUser);
        me.setDeviceId("" + nextUser);
        // Device.set writes the named field directly; a chatLimitFlag of 1 puts this user under
        // the limit.
        Device.set(me, "chatLimitFlag", 1);
        UserDataConfig config = new UserDataConfig();
        // One free peer and two free messages to that peer.
        Device.set(config, "freeChatUserCount", 1);
        Device.set(config, "freeMessageCount", 2);
        MyApplication.currentUser = me;
        MyApplication.userConfig = config;
        MyApplication.initImListeners();
        ShadowLooper.idleMainLooper();
        // HomeActivity is on top, so no chat screen is open while messages are sent.
        Device.showOnTop(HomeActivity.class.getName());
    }

    @Test
    public void freeMessagesGoOutMarkedUntilTheQuotaIsUsedThenNoneGoes() {
        // Before anything has been sent, peer 50001 is within quota.
        assertTrue(MessageThrottle.withinQuota("50001"));
        send("50001", "one");
        send("50001", "two");
        send("50001", "three");
        // Trace: "one" and "two" use the two free messages to 50001; "three" is a third and is not
        // stored; 50002 would be a second peer while only one is free, so nothing to it is stored
        // either.
        send("50002", "to a second user");

        List<Message> sent = messages("50001");
        assertEquals(2, sent.size());
        // Every stored free message carries a non-empty extra, the mark that it went out under the
        // free quota.
        for (Message message : sent) {
            assertFalse(TextUtils.isEmpty(((TextMessage) message.getContent()).getExtra()));
        }
        // After two messages 50001 is out of quota, and 50002 is refused as well because the
        // single free peer is taken.
        assertFalse(MessageThrottle.withinQuota("50001"));
        assertTrue(messages("50002").isEmpty());
        assertFalse(MessageThrottle.withinQuota("50002"));
    }

    @Test
    public void paidUsersAndServiceAccountsAreNotLimited() {
        // Three messages to 10000, one more than the quota, are all stored, and its messages carry
        // no extra.
        send("10000", "to the service");
        send("10000", "to the service");
        send("10000", "to the service");
        assertEquals(3, messages("10000").size());
        assertNull(((TextMessage) messages("10000").get(0).getContent()).getExtra());

        // Member status 1 makes this user paid for the rest of the test; 50003 then takes all
        // three messages and needsLimit reports false.
        MyApplication.currentUser.setMemberStatus(1);
        for (int i = 0; i < 3; i++) {
            send("50003", "paid " + i);
        }
        assertEquals(3, messages("50003").size());
        assertFalse(MessageThrottle.needsLimit("50003"));
    }

    /**
     * Empty push content and push data; the looper is drained so work the send posts to the main
     * thread has run before the test checks it.
     */
    private static void send(String targetId, String text) {
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, TextMessage.obtain(text),
                "", "", null, null);
        ShadowLooper.idleMainLooper();
    }

    private static List<Message> messages(String targetId) {
        List<Message> found = new ArrayList<>();
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        found.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        // Drains the looper so the callback posted to the main thread has filled found before it
        // is returned.
        ShadowLooper.idleMainLooper();
        return found;
    }
}
