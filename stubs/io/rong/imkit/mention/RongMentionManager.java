package io.rong.imkit.mention;

import io.rong.imlib.model.MentionedInfo;

/**
 * Stand-in for RongCloud IM kit's RongMentionManager (not the real library). Mentions are picked from
 * a group's members in the real kit; this kit has no member picker, so a message being sent never
 * carries mentions.
 */
public class RongMentionManager {

    private static final RongMentionManager instance = new RongMentionManager();

    public static RongMentionManager getInstance() {
        return instance;
    }

    /** The mentions made in the input box for the message being sent: none here. */
    public MentionedInfo onSendButtonClick() {
        return null;
    }
}
