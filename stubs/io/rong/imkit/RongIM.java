package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;

import java.util.List;

/**
 * Stand-in for RongCloud IM kit's RongIM (not the real library): the kit's entry point. It hands the
 * calls to the stand-in RongIMClient, which keeps the messages in memory, runs the app's send listener,
 * tells the kit's own views of every change, and opens the app's chat activity for a conversation
 * (the activity that handles rong://{package}/conversation/{type}?targetId=..&title=..).
 */
public class RongIM {

    /**
     * UNKNOWN is the only error kept here, while the real kit has more codes, such as being
     * rejected by a blacklist or not being in the group.
     */
    public enum SentMessageErrorCode {
        UNKNOWN
    }

    public interface OnSendMessageListener {
        /** May change the message; a null return cancels the sending. */
        Message onSend(Message message);

        /** @param errorCode null when the message went out */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    private static final RongIM instance = new RongIM();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnSendMessageListener sendMessageListener;

    public static RongIM getInstance() {
        return instance;
    }

    public static void init(Context context) {
        RongContext.init(context);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public static void setOnReceiveMessageListener(final RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public static void registerConversationTemplate(IContainerItemProvider.ConversationProvider<UIConversation> provider) {
        RongContext.getInstance().registerConversationTemplate(provider);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            RongContext.getInstance().putUserInfo(userInfo);
            changed(Conversation.ConversationType.PRIVATE, userInfo.getUserId());
        }
    }

    // ===== sending =====

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, RongIMClient.SendMessageCallback callback,
                            RongIMClient.ResultCallback<Message> resultCallback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback, resultCallback);
    }

    /**
     * The push text and push data are ignored here. The real kit uses them for the notification
     * that a receiver gets while offline.
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            final RongIMClient.SendMessageCallback callback,
                            final RongIMClient.ResultCallback<Message> resultCallback) {
        send(message, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                if (callback != null) {
                    callback.onSuccess(message.getMessageId());
                }
                if (resultCallback != null) {
                    resultCallback.onSuccess(message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(message.getMessageId(), errorCode);
                }
                if (resultCallback != null) {
                    resultCallback.onError(errorCode);
                }
            }
        });
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        send(message, callback);
    }

    /**
     * The send listener may change or cancel the message; it is stored as SENDING, then goes out while
     * connected (SENT) or fails (FAILED).
     */
    private void send(Message message, final IRongCallback.ISendMessageCallback callback) {
        final OnSendMessageListener listener = sendMessageListener;
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) {
                return;
            }
        }
        final Message attached = RongIMClient.getInstance().attachOutgoing(message);
        changed(attached.getConversationType(), attached.getTargetId());
        final Message sent = RongIMClient.getInstance().finishSending(attached.getMessageId());
        changed(sent.getConversationType(), sent.getTargetId());
        // Sending has already ended before this task runs, so onAttached, onSuccess or onError and
        // onSent all come together. The real kit calls onAttached as soon as the message is
        // stored, and calls the outcome later.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean ok = sent.getSentStatus() == Message.SentStatus.SENT;
                if (callback != null) {
                    callback.onAttached(attached);
                    if (ok) {
                        callback.onSuccess(sent);
                    } else {
                        // Every failure is reported as RC_NET_UNAVAILABLE and
                        // SentMessageErrorCode.UNKNOWN here, where the real kit passes on the
                        // error that actually occurred.
                        callback.onError(sent, RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
                    }
                }
                if (listener != null) {
                    listener.onSent(sent, ok ? null : SentMessageErrorCode.UNKNOWN);
                }
            }
        });
    }

    // ===== storing =====

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content) {
        insertMessage(type, targetId, senderUserId, content, System.currentTimeMillis(), null);
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content, RongIMClient.ResultCallback<Message> callback) {
        insertMessage(type, targetId, senderUserId, content, System.currentTimeMillis(), callback);
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content, long sentTime, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertMessage(type, targetId, senderUserId, content, sentTime, callback);
        changed(type, targetId);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderUserId, receivedStatus, content, sentTime, callback);
        changed(type, targetId);
    }

    /** Takes a message back: its place in the conversation keeps a notice with the given text. */
    public void recallMessage(Message message, String pushContent) {
        // The recall happens only in local storage, and the notice's text is the push content. The
        // real kit asks the server to recall the message and stores a recall notification in its
        // place.
        Message recalled = RongIMClient.getInstance().replaceContent(message.getMessageId(),
                InformationNotificationMessage.obtain(pushContent));
        if (recalled != null) {
            changed(recalled.getConversationType(), recalled.getTargetId());
        }
    }

    public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds, callback);
        changed(null, null);
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus sentStatus, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setMessageSentStatus(messageId, sentStatus, callback);
        changed(null, null);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getLatestMessages(type, targetId, count, callback);
    }

    // ===== conversations =====

    public void getConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Conversation> callback) {
        RongIMClient.getInstance().getConversation(type, targetId, callback);
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        RongIMClient.getInstance().getConversationList(callback);
    }

    public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getTotalUnreadCount(callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
        changed(type, targetId);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, callback);
        changed(type, targetId);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, callback);
        changed(type, targetId);
    }

    // ===== opening =====

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Tells the kit's views, on the main thread, that a conversation (null: any) changed. */
    private void changed(final Conversation.ConversationType type, final String targetId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RongContext context = RongContext.getInstance();
                if (context != null) {
                    context.notifyConversationChanged(type, targetId);
                }
            }
        });
    }
}
