package io.rong.imkit.model;

import android.text.Spannable;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Stand-in for RongCloud IM kit's UIConversation (not the real library): a conversation as one row of
 * the conversation list shows it.
 */
public class UIConversation {

    public enum UnreadRemindType {
        NO_REMIND, REMIND_ONLY, REMIND_WITH_COUNTING
    }

    private final Conversation conversation;
    private final String title;
    private final Spannable content;
    private Message.SentStatus sentStatus;

    public UIConversation(Conversation conversation, String title, Spannable content) {
        this.conversation = conversation;
        this.title = title;
        this.content = content;
        this.sentStatus = conversation.getSentStatus();
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public String getUIConversationTitle() {
        return title;
    }

    public Spannable getConversationContent() {
        return content;
    }

    public long getUIConversationTime() {
        return conversation.getSentTime();
    }

    public String getConversationSenderId() {
        return conversation.getSenderUserId();
    }

    public Message.SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(Message.SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }

    public UnreadRemindType getUnReadType() {
        // Always REMIND_WITH_COUNTING in this stub, whereas RongCloud's kit sets the remind type
        // from the conversation's notification status, so a muted conversation shows no count
        // there.
        return UnreadRemindType.REMIND_WITH_COUNTING;
    }

    public boolean isTop() {
        return conversation.isTop();
    }
}
