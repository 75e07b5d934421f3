/*
 * Interprets command fields in an incoming message's extra JSON and turns them into timed local
 * actions on the RongIM message store: a delayed recall, a delete followed by a delayed re-insert,
 * or a delete, re-insert and then recall. handleCommandMessage is the entry point and dispatches
 * to handleRecall and deleteAndNotify. Both first check whether the sender's chat is on screen,
 * meaning ChatFragmentActivity is the top activity and the sender equals
 * MyApplication.pendingValue. If it is, they act at once; if not, they park the message with
 * ChatMessageHelper.setPendingMessage, and processPending replays it later. Timed steps run on
 * one-shot java.util.Timer threads with delays in seconds.
 */
package cn.pelderix.meetoftuhao.module.message.handler;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.api.AppConstants;
import cn.pelderix.meetoftuhao.manager.ChatTipManager;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.notification.MessageNotificationManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 撤回、删除后重新插入等指令消息的执行逻辑。
 */
public class MessageRecallHelper {

    // 撤回指令值
    public static final String recallActionKey = StringLookup.decode("");
    // 删除后重新插入的指令值
    public static final String deleteActionKey = StringLookup.decode("");
    // 删除后重新插入、再撤回的指令值
    public static final String recallWithDelayKey = StringLookup.decode("");

    /**
     * Returns true only when a recognized action was carried out. It returns false for an empty
     * extra, a missing action field, an unknown action, malformed JSON (caught and printed), or a
     * plain-delete action whose conditions fail. index is passed through as the notification
     * index.
     */
    public static boolean handleCommandMessage(Message message, int index) {
        boolean isHandled = false;
        String extra = ChatMessageHelper.extractExtra(message);
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject extraObject = new JSONObject(extra);
                // isNull is true both when the key is absent and when it holds JSON null, so
                // either case skips every action.
                if (!extraObject.isNull(StringLookup.decode(""))) {
                    String action = extraObject.optString(StringLookup.decode(""));
                    if (TextUtils.equals(action, recallActionKey)) {
                        // 延时撤回
                        int period = extraObject.optInt(StringLookup.decode(""), 3);
                        // A limitShowCount of -1 makes handleRecall alert the user first. period
                        // (default 3) becomes the recall delay in seconds.
                        handleRecall(message, index, -1, period);
                        isHandled = true;
                    } else if (TextUtils.equals(action, deleteActionKey)) {
                        // 删除并在延时后重新插入
                        int reverse = extraObject.optInt(StringLookup.decode(""), 5);
                        // reverse (default 5) is the number of seconds before the re-insert. A
                        // dbShowCount of -1 keeps scheduleReinsert from following up with a
                        // recall.
                        deleteAndNotify(message, index, reverse, -1);
                        isHandled = true;
                    } else if (TextUtils.equals(action, recallWithDelayKey)) {
                        // 删除并在延时后重新插入，之后再撤回
                        int delay = extraObject.optInt(StringLookup.decode(""), 5);
                        int period = extraObject.optInt(StringLookup.decode(""), 3);
                        // Example: delay 5 and period 3. The message is deleted now and
                        // re-inserted about 5 s later. About 3 s after that it is recalled if the
                        // sender's chat is open; otherwise the recall is parked.
                        delayedRecall(message, index, delay, period);
                        isHandled = true;
                    } else if (TextUtils.equals(action, StringLookup.decode(""))) {
                        String[] keyList = AppConstants.keyList;
                        // Deletion needs all three: a user config exists, it enables the delete
                        // command, and AppConstants.channelId appears in AppConstants.keyList.
                        // Otherwise this action leaves isHandled false.
                        if (MyApplication.userConfig != null && MyApplication.userConfig.isDeleteCommandEnabled() && Arrays.asList(keyList).contains(AppConstants.channelId)) {
                            RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                            isHandled = true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isHandled;
    }

    // 删除消息，延时后重新插入，之后再撤回
    private static void delayedRecall(final Message message, final int index, final int delay, final int period) {
        // period is passed as dbShowCount. Because it is positive, the re-insert callback calls
        // handleRecall with it as the recall delay.
        deleteAndNotify(message, index, delay, period);
    }

    /**
     * 撤回消息；limitShowCount 不大于 0 时先发出通知
     */
    private static void handleRecall(final Message message, final int index, final int limitShowCount, final int dbShowCount) {
        // From handleCommandMessage limitShowCount is -1, so the user is alerted here. From the
        // re-insert callback it is the re-insert delay, so a positive delay skips this block
        // because the re-insert has already alerted.
        if (limitShowCount <= 0) {
            ChatMessageHelper.markConversationRead(message.getSenderUserId());
            // Only text content can open the recall popup, and only when popups are enabled in the
            // config. All other cases go through RongIM's notification manager with the given
            // index.
            if (MyApplication.userConfig != null && MyApplication.userConfig.isPopupEnabled() && message.getContent() instanceof TextMessage) {
                CommandMessageHandler.openRecallActivity(message.getTargetId(), ((TextMessage) message.getContent()).getContent());
            } else {
                MessageNotificationManager.getInstance().notifyIfNeed(RongContext.getInstance(), message, index);
            }
        }
        //如果正在与发送者聊天则延时撤回，否则先暂存
        if (TextUtils.equals(AppUtils2.getTopActivityName(MyApplication.getApp()), ChatFragmentActivity.class.getCanonicalName()) &&
                TextUtils.equals(message.getSenderUserId(), MyApplication.pendingValue)) {
            // Both conditions must hold. The sender's chat has to be the visible screen, or the
            // recall is deferred.
            scheduleRecall(message, dbShowCount);
        } else {
            // Parks the message under the recall action together with its delay. processPending
            // reads both back when this sender's chat is opened.
            ChatMessageHelper.setPendingMessage(message.getSenderUserId(), message, recallActionKey, dbShowCount);
        }
    }

    /**
     * 延迟撤回
     */
    private static void scheduleRecall(final Message message, final int count) {
        // Each call creates its own Timer thread, which fires once after count seconds, e.g. count
        // 3 gives 3000 ms.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               // A message with a server UId is recalled through RongIM. One
                               // without a UId is deleted locally and replaced by a local
                               // information notice.
                               if (!TextUtils.isEmpty(message.getUId())) {
                                   RongIM.getInstance().recallMessage(message, StringLookup.decode(""));
                               } else {
                                   RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                                   //插入一条本地提示消息
                                   InformationNotificationMessage localMessage = InformationNotificationMessage.obtain(StringLookup.decode(""));
                                   // The notice is inserted as sent by the current user with the
                                   // original sent time, so it takes the removed message's place
                                   // in the history.
                                   RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, message.getTargetId(), MyApplication.getCurrentUserId() + "", localMessage, message.getSentTime(), new RongIMClient.ResultCallback() {
                                       @Override
                                       public void onSuccess(Object o) {
                                           //取最近五条消息，把比提示消息新的消息删除后按时间顺序重新插入
                                           Message message2 = (Message) o;
                                           // message2 is the inserted notice. The five latest
                                           // messages of that conversation are fetched to find any
                                           // that now sort after it.
                                           RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, message2.getTargetId(), 5, new RongIMClient.ResultCallback() {
                                               @Override
                                               public void onSuccess(Object o) {
                                                   List<Message> list = (List<Message>) o;
                                                   // Sorts ascending by sent time so the later loop
                                                   // re-inserts older messages first. Collections.sort
                                                   // is stable, so equal times keep their fetched
                                                   // order.
                                                   Collections.sort(list, new Comparator() {
                                                       @Override
                                                       public int compare(Object o, Object o1) {
                                                           final Message a = (Message) o;
                                                           final Message b = (Message) o1;
                                                           if (a.getSentTime() < b.getSentTime()) {
                                                               return -1;
                                                           } else if (a.getSentTime() > b.getSentTime()) {
                                                               return 1;
                                                           }
                                                           return 0;
                                                       }
                                                   });
                                                   if (list != null && !list.isEmpty()) {
                                                       for (Message temMsg : list) {
                                                           // Skips the notice itself and anything not newer
                                                           // than it. Each newer message is deleted and
                                                           // inserted again with its own sent time. Example:
                                                           // notice at 100 and messages at 90, 100, 120 and
                                                           // 130; only 120 and 130 are moved, in that order.
                                                           if (temMsg.getMessageId() != message2.getMessageId() && temMsg.getSentTime() > message2.getSentTime()) {//只处理比提示消息新的消息
                                                               if (temMsg.getSentTime() > message2.getSentTime()) {
                                                                   RongIM.getInstance().deleteMessages(new int[]{temMsg.getMessageId()}, null);
                                                                   // Received messages are re-inserted with the peer as
                                                                   // sender and sent ones with the current user, so
                                                                   // each keeps its side in the chat view.
                                                                   if (temMsg.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                                                                       RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, temMsg.getTargetId(), temMsg.getTargetId(), temMsg.getContent(), temMsg.getSentTime(), null);
                                                                   } else {
                                                                       RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, temMsg.getTargetId(), MyApplication.getCurrentUserId() + "", temMsg.getContent(), temMsg.getSentTime(), null);
                                                                   }
                                                               }
                                                           }
                                                       }
                                                   }
                                               }

                                               @Override
                                               public void onError(RongIMClient.ErrorCode errorCode) {
                                               }
                                           });
                                       }

                                       @Override
                                       public void onError(RongIMClient.ErrorCode errorCode) {
                                       }
                                   });

                               }
                               // Cancels both the task and the timer so the timer's thread ends
                               // after this single run.
                               cancel();
                               timer.cancel();
                           }
                       }

                , count * 1000);
    }

    /**
     * 删除消息，延时后重新插入
     */
    private static void deleteAndNotify(final Message message, final int statusIndex, final int showCount, final int dbShowCount) {
        //先删除该消息
        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
        //正在与发送者聊天时直接提示，否则先暂存
        if (TextUtils.equals(AppUtils2.getTopActivityName(MyApplication.getApp()), ChatFragmentActivity.class.getCanonicalName()) &&
                TextUtils.equals(message.getSenderUserId(), MyApplication.pendingValue)) {
            //按是否为语音消息选择提示
            String tip = message.getContent() instanceof VoiceMessage ?
                    StringLookup.decode("")
                    : StringLookup.decode("");
            // With the sender's chat open, the deleted message is replaced at once by a tip. The
            // tip text depends on whether the content was voice.
            ChatTipManager.getInstance().showTip(tip);
        } else {
            // Parks the message under the delete action. The re-insert below is scheduled in
            // either branch, so parking only defers the tip.
            ChatMessageHelper.setPendingMessage(message.getSenderUserId(), message, deleteActionKey, dbShowCount);
        }
        //删除后落回
        scheduleReinsert(message.getSenderUserId(), message.getContent(), statusIndex, showCount, dbShowCount);
    }

    /**
     * 重新落回
     */
    private static void scheduleReinsert(final String senderUserId, final MessageContent content, final int statusIndex, final int count, final int dbShowCount) {
        // Fires once after count seconds, e.g. the default of 5 gives 5000 ms, then stops its own
        // thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               // The content object is the one taken from the deleted message.
                               // Clearing its extra removes the command fields from the copy that
                               // is re-inserted. Other content types keep their extra.
                               if (content instanceof TextMessage) {
                                   TextMessage textMessage = (TextMessage) content;
                                   textMessage.setExtra(null);
                               } else if (content instanceof VoiceMessage) {
                                   VoiceMessage voiceMessage = (VoiceMessage) content;
                                   voiceMessage.setExtra(null);
                               } else if (content instanceof ImageMessage) {
                                   ImageMessage imageMessage = (ImageMessage) content;
                                   imageMessage.setExtra(null);
                               } else if (content instanceof RichContentMessage) {
                                   RichContentMessage richContentMessage = (RichContentMessage) content;
                                   richContentMessage.setExtra(null);
                               }
                               // Re-inserts the content as received from the sender. Unlike the
                               // inserts in scheduleRecall, this overload is given no sent time.
                               RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, senderUserId, senderUserId, content, new RongIMClient.ResultCallback() {
                                   @Override
                                   public void onSuccess(Object o) {
                                       Message message = (Message) o;
                                       ChatMessageHelper.markConversationRead(senderUserId);
                                       if (MyApplication.userConfig != null && MyApplication.userConfig.isPopupEnabled() && content instanceof TextMessage) {
                                           CommandMessageHandler.openRecallActivity(senderUserId, ((TextMessage) content).getContent());
                                       } else {
                                           MessageNotificationManager.getInstance().notifyIfNeed(RongContext.getInstance(), message, statusIndex);
                                       }
                                       // dbShowCount is positive only on the delete, re-insert and
                                       // recall path. count is passed as limitShowCount, which
                                       // keeps handleRecall from alerting a second time when the
                                       // delay is positive.
                                       if (dbShowCount > 0) {
                                           handleRecall(message, statusIndex, count, dbShowCount);
                                       }
                                   }

                                   @Override
                                   public void onError(RongIMClient.ErrorCode errorCode) {
                                   }
                               });
                               // Runs right after the insert starts, without waiting for its
                               // callback, and clears the tip if the sender's chat is open.
                               if (TextUtils.equals(AppUtils2.getTopActivityName(MyApplication.getApp()), ChatFragmentActivity.class.getCanonicalName()) && TextUtils.equals(senderUserId, MyApplication.pendingValue)) {
                                   ChatTipManager.getInstance().showTip(null);
                               }
                               // Clears this sender's parked entry so processPending has nothing
                               // left to replay for it.
                               ChatMessageHelper.setPendingMessage(senderUserId, null, StringLookup.decode(""), -1);
                               cancel();
                               timer.cancel();
                           }
                       }

                , count * 1000);
    }

    /**
     * 执行该发送者暂存的撤回与删除提示
     */
    public static void processPending(final String senderUserId) {
        // A missing state is replaced by an empty map, so both lookups below simply return null.
        ConcurrentHashMap<String, Object> pendingObject = ChatMessageHelper.getState(senderUserId);
        if (pendingObject == null) {
            pendingObject = new ConcurrentHashMap<>();
        }
        Message toRecallMsg = (Message) pendingObject.get(StringLookup.decode(""));
        if (toRecallMsg != null) {
            //要撤回的消息
            Integer count = (Integer) pendingObject.get(StringLookup.decode(""));
            // A missing or negative stored delay falls back to 3 seconds. Zero is kept and fires
            // without delay.
            if (count == null || count < 0) {
                count = 3;
            }
            scheduleRecall(toRecallMsg, count);
            //防止再次重复执行
            ChatMessageHelper.setPendingMessage(senderUserId, null, recallActionKey, -1);
        }
        Message toDeleteMsg = (Message) pendingObject.get(StringLookup.decode(""));
        if (toDeleteMsg != null) {
            // For a parked delete only the tip is replayed here. The re-insert was scheduled when
            // the message was parked.
            String tip = toDeleteMsg.getContent() instanceof VoiceMessage ?
                    StringLookup.decode("")
                    : StringLookup.decode("");
            ChatTipManager.getInstance().showTip(tip);
            ChatMessageHelper.setPendingMessage(senderUserId, null, deleteActionKey, -1);
        }
    }
}
