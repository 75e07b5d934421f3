/*
 * Keeps every conversation and message in memory only, so message ids (counted from 1 by
 * lastMessageId), UIds and stored messages last only as long as the process, whereas the real
 * client talks to the RongCloud server and keeps messages in a local database across restarts.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for RongCloud IM's RongIMClient (not the real library). There is no IM server here: the
 * client keeps every conversation and its messages in memory, as the real one keeps its local
 * database, so what one call stores the next reads. Contents are stored through their encode() and
 * byte[] constructor, and every read hands out fresh copies. Connecting takes the token as the id of
 * the user who connects. Callbacks are delivered on the main thread, as the real client does.
 */
public class RongIMClient {

    /**
     * This is the only code here, and nothing in this stub reports it: every call ends in
     * onSuccess, or in onTokenIncorrect for an empty token, whereas the real client's calls can
     * fail with many error codes.
     */
    public enum ErrorCode {
        RC_NET_UNAVAILABLE
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Told the id of a sent message; callers override onSuccess in its Integer or its Object form. */
    public abstract static class SendMessageCallback {
        public void onSuccess(Integer messageId) {
            onSuccess((Object) messageId);
        }

        public void onSuccess(Object messageId) {
        }

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** @param left how many received messages are still to come */
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient instance = new RongIMClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Record> records = new LinkedHashMap<String, Record>();
    private int lastMessageId;
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private OnReceiveMessageListener receiveMessageListener;

    /** One conversation as stored: its messages in the order they were stored. */
    private static class Record {
        Conversation.ConversationType type;
        String targetId;
        final List<Message> messages = new ArrayList<Message>();
        int unreadCount;
        boolean top;
        boolean listed;
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    // ===== connection =====

    public void connect(final String token, final ConnectCallback callback) {
        synchronized (this) {
            if (TextUtils.isEmpty(token)) {
                status = ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT;
            } else {
                status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
                currentUserId = token;
            }
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(token)) {
                        callback.onTokenIncorrect();
                    } else {
                        callback.onSuccess(token);
                    }
                }
            });
        }
    }

    /**
     * Only changes the status field, since there is no server connection to close.
     */
    public synchronized void disconnect() {
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        instance.receiveMessageListener = listener;
    }

    // ===== messages =====

    /**
     * Stores an outgoing message as SENDING and hands back a copy; {@link #finishSending} settles it.
     */
    public synchronized Message attachOutgoing(Message message) {
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(currentUserId);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        return store(message, false);
    }

    /** Sends a stored message: SENT while connected (it gets a UId), FAILED otherwise. */
    public synchronized Message finishSending(int messageId) {
        Message stored = find(messageId);
        if (stored == null) {
            return null;
        }
        // Nothing goes over the network: while connected the message becomes SENT with a random
        // UUID as its UId, whereas the real client gets the UId from the server once delivery
        // succeeds.
        if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            stored.setSentStatus(Message.SentStatus.SENT);
            stored.setUId(UUID.randomUUID().toString());
        } else {
            stored.setSentStatus(Message.SentStatus.FAILED);
        }
        return copy(stored);
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content, long sentTime, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setSentTime(sentTime);
        Message result;
        synchronized (this) {
            boolean outgoing = senderUserId == null || TextUtils.equals(senderUserId, currentUserId);
            message.setMessageDirection(outgoing ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
            message.setSentStatus(Message.SentStatus.SENT);
            message.setReceivedStatus(new Message.ReceivedStatus(1));
            result = store(message, false);
        }
        deliver(callback, result);
    }

    /**
     * Stores a message as received from senderUserId, counts it unread unless its status says read,
     * and hands it to the receive listener: with no server, this is how messages come in.
     */
    public Message insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                         Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                         ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setSentTime(sentTime);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.SENT);
        message.setReceivedStatus(receivedStatus != null ? receivedStatus : new Message.ReceivedStatus(0));
        final Message result;
        synchronized (this) {
            result = store(message, !message.getReceivedStatus().isRead());
        }
        deliver(callback, result);
        // The real client hears of incoming messages from the server through this listener; here
        // only this method feeds it, one message at a time, so left is always 0.
        final OnReceiveMessageListener listener = receiveMessageListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onReceived(result, 0);
                }
            });
        }
        return result;
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, -1, count, callback);
    }

    /** Messages stored before oldestMessageId (-1: the newest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<Message>();
        synchronized (this) {
            Record record = records.get(key(type, targetId));
            if (record != null) {
                for (int i = record.messages.size() - 1; i >= 0 && result.size() < count; i--) {
                    Message message = record.messages.get(i);
                    if (oldestMessageId < 0 || message.getMessageId() < oldestMessageId) {
                        result.add(copy(message));
                    }
                }
            }
        }
        deliver(callback, result);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        boolean deleted = false;
        synchronized (this) {
            for (Record record : records.values()) {
                for (Iterator<Message> it = record.messages.iterator(); it.hasNext(); ) {
                    Message message = it.next();
                    for (int id : messageIds) {
                        if (message.getMessageId() == id) {
                            it.remove();
                            deleted = true;
                            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE
                                    && !message.getReceivedStatus().isRead() && record.unreadCount > 0) {
                                record.unreadCount--;
                            }
                        }
                    }
                }
            }
        }
        deliver(callback, deleted);
    }

    /** Replaces the content of a stored message, as a recall leaves a notice in its place. */
    public synchronized Message replaceContent(int messageId, MessageContent content) {
        Message stored = find(messageId);
        if (stored == null) {
            return null;
        }
        stored.setContent(copyContent(content));
        return copy(stored);
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus sentStatus, ResultCallback<Boolean> callback) {
        boolean found;
        synchronized (this) {
            Message stored = find(messageId);
            found = stored != null;
            if (found) {
                stored.setSentStatus(sentStatus);
            }
        }
        deliver(callback, found);
    }

    // ===== conversations =====

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        Conversation conversation;
        synchronized (this) {
            Record record = records.get(key(type, targetId));
            conversation = record != null ? snapshot(record) : null;
        }
        deliver(callback, conversation);
    }

    /** The listed conversations: those set to top first, then the latest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        deliver(callback, getConversationList());
    }

    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<Conversation>();
        for (Record record : records.values()) {
            if (record.listed) {
                list.add(snapshot(record));
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    /** Takes a conversation off the list; its messages stay, and the next message lists it again. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean found;
        synchronized (this) {
            Record record = records.get(key(type, targetId));
            found = record != null;
            if (found) {
                record.listed = false;
                record.top = false;
            }
        }
        deliver(callback, found);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int total = 0;
        synchronized (this) {
            for (Record record : records.values()) {
                if (record.listed) {
                    total += record.unreadCount;
                }
            }
        }
        deliver(callback, total);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean found;
        synchronized (this) {
            Record record = records.get(key(type, targetId));
            found = record != null;
            if (found) {
                record.unreadCount = 0;
                for (Message message : record.messages) {
                    message.getReceivedStatus().setRead();
                }
            }
        }
        deliver(callback, found);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     ResultCallback<Boolean> callback) {
        synchronized (this) {
            Record record = record(type, targetId);
            record.top = isTop;
            record.listed = true;
        }
        deliver(callback, true);
    }

    // ===== store =====

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    private Record record(Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        Record record = records.get(key);
        if (record == null) {
            record = new Record();
            record.type = type;
            record.targetId = targetId;
            records.put(key, record);
        }
        return record;
    }

    private Message store(Message message, boolean countUnread) {
        MessageTag tag = message.getContent() != null ? message.getContent().getClass().getAnnotation(MessageTag.class) : null;
        message.setMessageId(++lastMessageId);
        message.setContent(copyContent(message.getContent()));
        if (tag != null && (tag.flag() & MessageTag.ISPERSISTED) == 0) {
            return copy(message);
        }
        Record record = record(message.getConversationType(), message.getTargetId());
        record.messages.add(message);
        record.listed = true;
        if (countUnread && tag != null && (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED) {
            record.unreadCount++;
        }
        return copy(message);
    }

    private Message find(int messageId) {
        for (Record record : records.values()) {
            for (Message message : record.messages) {
                if (message.getMessageId() == messageId) {
                    return message;
                }
            }
        }
        return null;
    }

    private Conversation snapshot(Record record) {
        Conversation conversation = Conversation.obtain(record.type, record.targetId);
        conversation.setUnreadMessageCount(record.unreadCount);
        conversation.setTop(record.top);
        if (!record.messages.isEmpty()) {
            Message latest = record.messages.get(record.messages.size() - 1);
            conversation.setLatestMessage(copyContent(latest.getContent()));
            conversation.setSenderUserId(latest.getSenderUserId());
            conversation.setSentStatus(latest.getSentStatus());
            conversation.setSentTime(latest.getSentTime());
        }
        return conversation;
    }

    private static Message copy(Message message) {
        Message copy = new Message(message);
        copy.setContent(copyContent(message.getContent()));
        return copy;
    }

    /** Rebuilds a content from its encoding, as read back from storage; a content that can't be encoded stays as it is. */
    private static MessageContent copyContent(MessageContent content) {
        if (content == null) {
            return null;
        }
        try {
            byte[] data = content.encode();
            if (data != null) {
                MessageContent copy = content.getClass().getConstructor(byte[].class).newInstance((Object) data);
                copy.setMentionedInfo(content.getMentionedInfo());
                return copy;
            }
        } catch (Exception e) {
            // no byte[] constructor or a failed decode: keep the object itself
        }
        return content;
    }

    private <T> void deliver(final ResultCallback<T> callback, final T result) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
