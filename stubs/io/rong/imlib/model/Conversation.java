/*
 * Plain holder of a conversation's fields; obtain sets only type and target, and the rest come
 * through setters.
 */
package io.rong.imlib.model;

/**
 * Stand-in for RongCloud IM's Conversation (not the real library): a snapshot of one conversation,
 * with its latest message and unread count, as the stand-in client hands it out.
 */
public class Conversation {

    /**
     * Has no CHATROOM constant and no numeric value per type, unlike the library's enum, which has
     * both.
     */
    public enum ConversationType {
        NONE("none"),
        PRIVATE("private"),
        DISCUSSION("discussion"),
        GROUP("group"),
        CUSTOMER_SERVICE("customer_service"),
        SYSTEM("system"),
        APP_PUBLIC_SERVICE("app_public_service"),
        PUBLIC_SERVICE("public_service");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private ConversationType conversationType;
    private String targetId;
    private int unreadMessageCount;
    private boolean isTop;
    private MessageContent latestMessage;
    private String senderUserId;
    private Message.SentStatus sentStatus;
    private long sentTime;

    public static Conversation obtain(ConversationType type, String targetId) {
        Conversation conversation = new Conversation();
        conversation.conversationType = type;
        conversation.targetId = targetId;
        return conversation;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(MessageContent latestMessage) {
        this.latestMessage = latestMessage;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public Message.SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(Message.SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }
}
