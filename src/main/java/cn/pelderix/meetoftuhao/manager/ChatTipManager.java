/*
 * Holds the one registered ChatListener in a lazily created singleton and forwards message-key
 * changes and title tips to it. Every call reads the listener once and does nothing when none is
 * set.
 */
package cn.pelderix.meetoftuhao.manager;

import cn.pelderix.meetoftuhao.listener.ChatListener;

/**
 * Passes chat tips from the message handlers to the chat screen that is open.
 * The chat screen registers itself in onResume and leaves in onPause; with no
 * screen registered the tips are dropped (the handlers keep their own state).
 */
public class ChatTipManager {

    private static ChatTipManager instance;

    /**
     * volatile, so a listener set or cleared on the UI thread is seen right away by handler
     * threads that call updateTip or showTip.
     */
    private volatile ChatListener listener;

    /**
     * protected, so subclasses are allowed, but getInstance always creates a plain ChatTipManager.
     */
    protected ChatTipManager() {
    }

    public static synchronized ChatTipManager getInstance() {
        if (instance == null) {
            instance = new ChatTipManager();
        }
        return instance;
    }

    public void setListener(ChatListener listener) {
        this.listener = listener;
    }

    public ChatListener getListener() {
        return listener;
    }

    /**
     * The message key of the chat changed: the screen reloads its state from it.
     */
    public void updateTip(String key) {
        // Copied to a local first, so a setListener(null) between the null check and the call
        // cannot cause a NullPointerException.
        ChatListener l = listener;
        if (l != null) {
            l.onMessageIdReceived(key);
        }
    }

    /**
     * The free messages to this user are used up; the key's cached extra has
     * been dropped, so reloading from it shows the limit state.
     */
    public void onLimitReached(String key) {
        // Has the same effect as updateTip: the screen reloads from the key, and the dropped extra
        // produces the limit state.
        updateTip(key);
    }

    /**
     * Shows a tip in the chat title; null brings the title back.
     */
    public void showTip(String tip) {
        ChatListener l = listener;
        if (l != null) {
            l.onTitleChanged(tip);
        }
    }
}
