/*
 * Subclass of manager.ChatTipManager under another package; the private constructor stops this
 * class being created from outside.
 */
package cn.pelderix.meetoftuhao.tip;

/**
 * The name ChatMessageHelper uses for manager.ChatTipManager; getInstance()
 * hands out the same single instance.
 */
public class ChatTipManager extends cn.pelderix.meetoftuhao.manager.ChatTipManager {

    private ChatTipManager() {
    }
}
