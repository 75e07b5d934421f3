/*
 * Plain holder of one message's fields; obtain sets only target, type and content, and the copy
 * constructor gives the copy its own received status object.
 */
package io.rong.imlib.model;

/**
 * Stand-in for RongCloud IM's Message (not the real library): one stored message of a conversation,
 * with its content, direction and status.
 */
public class Message {

    public enum MessageDirection {
        SEND, RECEIVE
    }

    public enum SentStatus {
        SENDING, FAILED, SENT, RECEIVED, READ, DESTROYED, CANCELED
    }

    /** Flags of a received message: bit 1 read, bit 2 listened, bit 4 downloaded. */
    public static class ReceivedStatus {
        private int flag;

        public ReceivedStatus(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }

        /**
         * Only the read bit has accessors here, unlike the library, which also reads and sets the
         * listened and downloaded bits.
         */
        public boolean isRead() {
            return (flag & 1) == 1;
        }

        public void setRead() {
            flag |= 1;
        }
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private String uId;
    private MessageDirection messageDirection;
    private String senderUserId;
    private ReceivedStatus receivedStatus = new ReceivedStatus(0);
    private SentStatus sentStatus;
    private long sentTime;
    private MessageContent content;

    public Message() {
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    /** A field by field copy (the content object is shared). */
    public Message(Message other) {
        conversationType = other.conversationType;
        targetId = other.targetId;
        messageId = other.messageId;
        uId = other.uId;
        messageDirection = other.messageDirection;
        senderUserId = other.senderUserId;
        receivedStatus = new ReceivedStatus(other.receivedStatus.getFlag());
        sentStatus = other.sentStatus;
        sentTime = other.sentTime;
        content = other.content;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(ReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }
}
