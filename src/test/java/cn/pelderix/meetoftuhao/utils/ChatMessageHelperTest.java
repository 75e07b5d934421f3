/*
 * Drives ChatMessageHelper's send and state methods against the RongIM client under Robolectric
 * and checks both what the client stored and what reached the screen's Handler. Before each test,
 * signIn installs a user and config on MyApplication and registers the IM listeners. When a send
 * succeeds, a message carrying the caller's code reaches the main-looper Handler, which records
 * that code in told. Tests wait on told through LocalServer.await, or idle the main looper when
 * nothing should arrive. latest then reads back the newest private message for a target id.
 */
package cn.pelderix.meetoftuhao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.LocalServer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Sending chat messages through the app's helper into the IM client, as the chat and share screens do. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageHelperTest {

    /**
     * Holds the what code of each message the screen Handler receives, in arrival order; an empty
     * list means the helper never told the screen.
     */
    private final List<Integer> told = new ArrayList<>();
    /**
     * Bound to the main looper, so its messages are handled on that looper's thread.
     */
    private final Handler screen = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            told.add(msg.what);
        }
    };

    /**
     * Runs before each test; the user id 20001 set here is the sender id checked on sent messages.
     */
    @Before
    public void signIn() {
        User me = new User();
        me.setUserId(20001L);
        me.setRegisterTime(20001L);
        me.setDeviceId("20001");
        MyApplication.currentUser = me;
        MyApplication.userConfig = new UserDataConfig();
        // Listeners are registered only after currentUser and userConfig are set, and the looper
        // is idled so any work queued on it finishes before a test sends.
        MyApplication.initImListeners();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void textMessageGoesOutAndTellsTheScreen() throws Exception {
        // The trailing 5 is the code the helper must hand to the screen Handler on success.
        ChatMessageHelper.sendTextMessage("hello", "30001", null, screen, 5);
        // The send completes asynchronously, so the test waits until the Handler has recorded at
        // least one message.
        assertTrue(LocalServer.await(() -> !told.isEmpty()));

        assertEquals(5, (int) told.get(0));
        // Reads back what the client stored for target 30001, to check its text, sender and
        // status.
        Message sent = latest("30001");
        assertEquals("hello", ((TextMessage) sent.getContent()).getContent());
        assertEquals("20001", sent.getSenderUserId());
        assertEquals(Message.SentStatus.SENT, sent.getSentStatus());
    }

    @Test
    public void textMessageWhileDisconnectedFailsAndTheScreenIsNotTold() throws Exception {
        // Disconnecting first makes the send fail: the message is stored as FAILED and the Handler
        // stays silent.
        RongIM.getInstance().disconnect();
        ChatMessageHelper.sendTextMessage("hello", "30002", null, screen, 5);
        // A failure gives the test nothing to wait on, so the looper is drained instead.
        ShadowLooper.idleMainLooper();

        assertTrue(told.isEmpty());
        assertEquals(Message.SentStatus.FAILED, latest("30002").getSentStatus());
    }

    @Test
    public void richMessageFromTheSystemOpensTheChatAndCarriesItsExtra() throws Exception {
        User peer = new User();
        peer.setRegisterTime(30003L);
        peer.setChannel("Peer");
        // The target id comes from the peer's register time, 30003. With the true flag, a chat
        // activity must also be started.
        ChatMessageHelper.sendRichContentMessage(RuntimeEnvironment.getApplication(), "title", "text",
                "http://127.0.0.1/a.png", peer, "{\"k\":1}", true, screen, 9);
        assertTrue(LocalServer.await(() -> !told.isEmpty()));

        RichContentMessage rich = (RichContentMessage) latest("30003").getContent();
        assertEquals("title", rich.getTitle());
        assertEquals("{\"k\":1}", rich.getExtra());
        // The started activity's data URI names the peer by the same register-time id.
        Intent chat = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("30003", chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void richMessageWithoutAnExtraGoesOut() throws Exception {
        User peer = new User();
        peer.setRegisterTime(30005L);
        // A null extra must not stop the send; only the title is checked.
        ChatMessageHelper.sendRichContentMessage(RuntimeEnvironment.getApplication(), "title", "text",
                "http://127.0.0.1/a.png", peer, null, false, screen, 9);
        assertTrue(LocalServer.await(() -> !told.isEmpty()));

        assertEquals("title", ((RichContentMessage) latest("30005").getContent()).getTitle());
    }

    @Test
    public void richMessageIsNotSentWhileDisconnected() throws Exception {
        RongIM.getInstance().disconnect();
        User peer = new User();
        peer.setRegisterTime(30004L);
        ChatMessageHelper.sendRichContentMessage(RuntimeEnvironment.getApplication(), "title", "text",
                "http://127.0.0.1/a.png", peer, "{}", false, screen, 9);
        ShadowLooper.idleMainLooper();

        assertTrue(told.isEmpty());
        // While disconnected, no rich message is stored at all, whereas the text case stores one
        // marked FAILED.
        assertEquals(null, latest("30004"));
    }

    @Test
    public void stateSavedOnTheImThreadMidwayStaysApartFromAnotherConversations() throws Exception {
        // This thread saves state for 30006 while saveFullState for 30007 sits between its read
        // and its write.
        Thread im = new Thread(() -> ChatMessageHelper.setStateFlag("30006", true));
        // Every call returns the same id, but the second call from any thread other than im starts
        // im and joins it, so the two saves interleave at a fixed point.
        MyApplication.currentUser = new User() {
            private int asked;

            @Override
            public Long getUserId() {
                // the IM thread saves its conversation between the screen's read and write of another one
                if (Thread.currentThread() != im && ++asked == 2) {
                    im.start();
                    try {
                        im.join();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
                return 20001L;
            }
        };
        ChatMessageHelper.saveFullState("30007", "text", null, null, null, null, null, null, null);

        // Each conversation must keep its own state object even after the interleaved saves.
        assertNotSame(ChatMessageHelper.getState("30006"), ChatMessageHelper.getState("30007"));
    }

    /**
     * Asks the client for the single newest private message for the target. The looper is idled so
     * that a callback queued there runs before found is read. An error or an empty history leaves
     * found empty and yields null.
     */
    static Message latest(String targetId) {
        List<Message> found = new ArrayList<>();
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, 1,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        found.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        ShadowLooper.idleMainLooper();
        return found.isEmpty() ? null : found.get(0);
    }
}
