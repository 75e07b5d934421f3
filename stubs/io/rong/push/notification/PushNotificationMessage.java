/*
 * Conversation type and push data have setters but no getters, unlike the library.
 */
package io.rong.push.notification;

import io.rong.push.RongPushClient;

/**
 * Stand-in for RongCloud IM's PushNotificationMessage (not the real library): what a push
 * notification shows and carries.
 */
public class PushNotificationMessage {

    private RongPushClient.ConversationType conversationType;
    private String pushContent;
    private String pushData;
    private String senderName;

    public void setConversationType(RongPushClient.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }
}
