package io.rong.imkit.model;

import android.text.SpannableStringBuilder;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * Stand-in for RongCloud IM kit's UIMessage (not the real library): a message as one row of the chat
 * list shows it, with the styled text a text message item draws.
 */
public class UIMessage {

    private final Message message;
    private SpannableStringBuilder textMessageContent;

    private UIMessage(Message message) {
        this.message = message;
    }

    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }

    public Message getMessage() {
        return message;
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public Conversation.ConversationType getConversationType() {
        return message.getConversationType();
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    public Message.SentStatus getSentStatus() {
        return message.getSentStatus();
    }

    public void setSentStatus(Message.SentStatus sentStatus) {
        message.setSentStatus(sentStatus);
    }

    public long getSentTime() {
        return message.getSentTime();
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    /** The text of a text message, made once and kept, so that changes made to it are drawn. */
    public SpannableStringBuilder getTextMessageContent() {
        if (textMessageContent == null) {
            String text = message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent() : null;
            textMessageContent = new SpannableStringBuilder(text != null ? AndroidEmoji.ensure(text) : "");
        }
        return textMessageContent;
    }
}
