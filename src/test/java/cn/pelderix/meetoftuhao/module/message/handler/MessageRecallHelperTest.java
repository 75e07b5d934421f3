/*
 * Checks the recall command carried in an incoming text message's extra field, handled by the
 * receive listeners that MyApplication.initImListeners registers. signIn puts a user and a fresh
 * config into the MyApplication statics and then registers those listeners, so every test starts
 * from the same state. receive inserts an incoming message and drains the main looper so the
 * listener runs, and contents reads the conversation back through getLatestMessages. The two tests
 * differ only in which activity is on top and in MyApplication.pendingValue: with the chat screen
 * on top and pendingValue equal to the sender, the text is replaced by a notice, and otherwise it
 * stays.
 */
package cn.pelderix.meetoftuhao.module.message.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A received message that carries the recall command is taken back by the app's receive listener. */
@RunWith(RobolectricTestRunner.class)
public class MessageRecallHelperTest {

    // the command as the server writes it; its (hidden) keys read as ""
    private static final String RECALL = "{\"\":\"\"}";

    @Before
    public void signIn() {
        User me = new User();
        me.setUserId(20101L);
        me.setRegisterTime(20101L);
        me.setDeviceId("20101");
        MyApplication.currentUser = me;
        MyApplication.userConfig = new UserDataConfig();
        // The statics are assigned before initImListeners, so the listeners it registers run
        // against this test's user and config.
        MyApplication.initImListeners();
        // Runs any work that registering the listeners posted to the main looper before the test
        // body starts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recallFromThePeerWhoseChatIsOpenLeavesANoticeInItsPlace() throws Exception {
        Device.showOnTop(ChatFragmentActivity.class.getName());
        // pendingValue is set to 60001, the same peer the message comes from; this test needs that
        // match together with the chat screen on top.
        MyApplication.pendingValue = "60001";
        receive("60001", "meant to vanish", RECALL);

        // await polls the condition and passes once the conversation holds exactly one message and
        // that message is an InformationNotificationMessage, so the text is gone and a notice
        // stands in its place.
        assertTrue(LocalServer.await(() -> {
            List<MessageContent> contents = contents("60001");
            return contents.size() == 1 && contents.get(0) instanceof InformationNotificationMessage;
        }));
    }

    @Test
    public void recallWaitsWhileThatChatIsNotOpen() throws Exception {
        Device.showOnTop(HomeActivity.class.getName());
        MyApplication.pendingValue = null;
        receive("60002", "kept for now", RECALL);
        // Waits 3.5 s and then drains the looper, so delayed work posted in that window has run;
        // the text must still be the only message afterwards.
        Thread.sleep(3500);
        ShadowLooper.idleMainLooper();

        List<MessageContent> contents = contents("60002");
        assertEquals(1, contents.size());
        assertEquals("kept for now", ((TextMessage) contents.get(0)).getContent());
    }

    /**
     * Inserts the message as though it came from peer in a private chat, with peer as both target
     * and sender and extra carrying the command, then drains the looper so the receive listener
     * has run before this returns.
     */
    private static void receive(String peer, String text, String extra) {
        TextMessage content = TextMessage.obtain(text);
        content.setExtra(extra);
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, peer, peer, null,
                content, System.currentTimeMillis(), null);
        ShadowLooper.idleMainLooper();
    }

    /** The conversation's contents, newest first. */
    private static List<MessageContent> contents(String peer) {
        List<MessageContent> found = new ArrayList<>();
        // Reads at most the 10 latest messages; the callback fills found, and each message's
        // content is kept in the order the library returns them.
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, peer, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message message : messages) {
                            found.add(message.getContent());
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        // Drains the looper so a callback posted to the main thread has run; without this the list
        // could come back empty.
        ShadowLooper.idleMainLooper();
        return found;
    }
}
