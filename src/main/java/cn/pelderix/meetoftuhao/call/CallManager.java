/*
 * Keeps one lazily created CallManager and forwards a voice-call request to the chat listener that
 * ChatTipManager holds at that moment.
 */
package cn.pelderix.meetoftuhao.call;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.listener.ChatListener;
import cn.pelderix.meetoftuhao.manager.ChatTipManager;

/**
 * Starts voice calls asked for from inside a chat (the "call back" button of a
 * call message). The open chat screen runs the call: balance check, payment
 * prompt, then the call screen.
 */
public class CallManager {

    private static CallManager instance;

    private CallManager() {
    }

    /**
     * synchronized, so two threads calling this for the first time together still get one shared
     * instance.
     */
    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    public void startVoiceCall(User user) {
        // The listener is read when the call is made, so the request reaches whichever chat screen
        // is registered now; with no screen or a null user, the request is dropped silently.
        ChatListener chat = ChatTipManager.getInstance().getListener();
        if (chat != null && user != null) {
            chat.onUserLoaded(user);
        }
    }
}
