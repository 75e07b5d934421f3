package cn.pelderix.meetoftuhao.listener;

import cn.pelderix.meetoftuhao.bean.User;

/**
 * What the open chat screen is told by ChatTipManager and CallManager.
 * Calls may come from any thread.
 */
public interface ChatListener {

    /**
     * A message key (the key its extra is cached under) changed for the chat: the screen reloads its state.
     */
    void onMessageIdReceived(String messageId);

    /**
     * A tip to show in the title; null or empty brings the chat title back.
     */
    void onTitleChanged(String title);

    /**
     * A voice call to this user was asked for from inside the chat.
     */
    void onUserLoaded(User user);
}
