/*
 * Dispatches IM command messages by their name to UI actions: a call command either records a call
 * message in the conversation and opens the single-call screen, or opens the video-call screen;
 * other commands show a notification, open a private chat, insert a text message and maybe a
 * recall screen, or cache and open a coupon screen. Call and coupon actions first read the top
 * activity's name and, if a blocking screen or floating window is showing, log that name instead
 * of opening anything. Screens start from BaseActivity.currentActivity when it is set, otherwise
 * from the application context in a new task.
 */
package cn.pelderix.meetoftuhao.module.message.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.control.CallHelper;
import cn.pelderix.meetoftuhao.module.base.activity.LaunchMiniProActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.base.state.AppState;
import cn.pelderix.meetoftuhao.module.base.view.FloatWindowState;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.message.activity.RecallActivity;
import cn.pelderix.meetoftuhao.module.message.activity.VideoCallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.EventDetailsActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.GainCouponActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinPrivacyActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipRenewActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.recevier.RongIMNotificationReceiver;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.alipay.sdk.app.H5PayActivity;

import frame.analytics.EventReporter;
import frame.util.Logger;
import frame.util.Prefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields; the synchronized methods all share the class lock.
 */
public class CommandMessageHandler {
    /**
     * Compares the command name against each looked-up name in turn, and the first match wins; an
     * unmatched name does nothing. Payloads are parsed as JSON, and a JSONException prints a stack
     * trace and drops the command.
     */
    public static void handleCommand(Message message, CommandMessage m) {
        String cmd = m.getName();

        if (TextUtils.equals(cmd, StringLookup.get(""))) {
            EventReporter.reportCallCommand();

            // With the call plugin ready and the user config closed, the payload is rewritten into
            // single-call form and handled like the single-call command, with the sender as the
            // conversation target; otherwise it goes to the video-call path unchanged.
            if (CallHelper.isPluginReady() && MyApplication.userConfig.isConfigClosed()) {
                try {
                    JSONObject data = new JSONObject(m.getData());
                    // Each put overwrites any existing value for that key. The copies below read
                    // through optLong and optString, so an absent source key yields 0 or an empty
                    // string rather than an exception.
                    data.put(StringLookup.get(""), 1);
                    data.put(StringLookup.get(""), data.optLong(StringLookup.get("")));
                    data.put(StringLookup.get(""), data.optString(StringLookup.get("")));
                    data.put(StringLookup.get(""), 0);
                    data.put(StringLookup.get(""), 22);
                    data.put(StringLookup.get(""), data.optString(StringLookup.get("")));
                    data.put(StringLookup.get(""), MyApplication.getStoredNickname());

                    // The rewritten object is passed on directly, so handleSingleCall sees every
                    // field set above.
                    handleSingleCall(data, message.getSenderUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    handleVideoCall(new JSONObject(m.getData()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(cmd, StringLookup.get(""))) {
            // The raw string is passed on unparsed; showPushNotification parses it itself and
            // still works when it is not JSON.
            showPushNotification(m.getData());
        } else if (TextUtils.equals(cmd, StringLookup.get(""))) {
            try {
                openPrivateChat(new JSONObject(m.getData()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(cmd, StringLookup.get(""))) {
            // Unlike the call command above, there is no fallback here: when the plugin is not
            // ready the command is dropped silently.
            if (CallHelper.isPluginReady()) {
                try {
                    handleSingleCall(new JSONObject(m.getData()), message.getSenderUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(cmd, StringLookup.get(""))) {
            // Empty data is only logged, and non-empty data that fails the JSON check is ignored
            // without any log.
            if (TextUtils.isEmpty(m.getData())) {
                Logger.log(StringLookup.get(""), StringLookup.get(""));
            } else if (AppUtils2.isValidJson(m.getData())) {
                try {
                    insertTextMessage(message, new JSONObject(m.getData()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(cmd, StringLookup.get(""))) {
            try {
                openGainCoupon(new JSONObject(m.getData()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized on the class, so it cannot interleave with openPrivateChat or handleSingleCall.
     * The download thread below runs openVideoCall outside this lock. topActivity is final so the
     * anonymous Runnable can capture it.
     */
    private synchronized static void handleVideoCall(JSONObject data) {
        final String topActivity = AppUtils2.getTopActivityName(MyApplication.getApp());

        // Only interrupt when no payment, call or startup screen is in front
        if (Prefs.readBoolean(StringLookup.get("")) &&
                !TextUtils.equals(topActivity, H5PayActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, MyApplication.getApp().getPackageName() + StringLookup.get("")) &&
                !TextUtils.equals(topActivity, QuickPayFcoinActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, QuickPayFcoinPrivacyActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, VipActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, VipRenewActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, PayActivity1.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, EventDetailsActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, TermsServiceActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, ChatSingleCallActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, LoadingActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, LaunchMiniProActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, GainCouponActivity.class.getCanonicalName()) &&
                !(TextUtils.equals(topActivity, PhoneBoundActivity.class.getCanonicalName()) && MyApplication.isPaidUser()) &&
                !FloatWindowState.isShowing) {

            // A type value other than 2, including a missing key (optInt gives 0), opens the call
            // screen with no audio path. Only type 2 reports the event and tries to attach a local
            // audio file.
            if (data.optInt(StringLookup.get("")) != 2)
                openVideoCall(topActivity, data, null);
            else {
                EventReporter.reportVoiceCall();

                final String wavUrl = data.optString(StringLookup.get(""));
                // An empty or missing URL still opens the screen, with a null path, rather than
                // dropping the call.
                if (TextUtils.isEmpty(wavUrl)) {
                    openVideoCall(topActivity, data, null);
                } else {
                    final ResourceCache resource = new ResourceCache();
                    // A cached file is used at once and the screen opens on the calling thread
                    // without any network access.
                    if (resource.isCached(wavUrl)) {
                        openVideoCall(topActivity, data, resource.getCachePath(wavUrl));
                    } else {
                        // The download runs on a new thread so the caller is not blocked. The
                        // screen then opens from that background thread with whatever path
                        // downloadFile returns.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String wavLocalUrl = resource.downloadFile(wavUrl);
                                openVideoCall(topActivity, data, wavLocalUrl);
                            }
                        }).start();
                    }
                }
            }
        } else {
            // The log line ends with the blocking activity's name, which shows why the call was
            // suppressed.
            Logger.log(StringLookup.get(""), StringLookup.get("") + topActivity);
        }
    }

    /**
     * wavPath may be null when no audio applies. The conversation is opened before the call
     * screen, so the call screen is started last and sits above the chat.
     */
    private static void openVideoCall(String topActivity, JSONObject data, String wavPath) {
        // Missing string keys become empty strings and missing int keys become 0 through the opt
        // getters, so the extras are always present.
        Intent voice = new Intent()
                .putExtra(StringLookup.get(""), data.optString(StringLookup.get("")))
                .putExtra(StringLookup.get(""), data.optString(StringLookup.get("")))
                .putExtra(StringLookup.get(""), data.optString(StringLookup.get("")))
                .putExtra(StringLookup.get(""), data.optInt(StringLookup.get("")))
                .putExtra(StringLookup.get(""), data.optInt(StringLookup.get("")))
                .putExtra(StringLookup.get(""), data.optString(StringLookup.get("")))
                .putExtra(StringLookup.get(""), wavPath);

        if (BaseActivity.currentActivity != null) {
            // false means wake only, with no vibration.
            wakeUpScreen(BaseActivity.currentActivity, false);

            RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity, data.optString(StringLookup.get("")), data.optString(StringLookup.get("")));
            voice.setClass(BaseActivity.currentActivity, VideoCallActivity.class);
            BaseActivity.currentActivity.startActivity(voice);
        } else if (MyApplication.getApp() != null) {
            // With no current activity the chat cannot go through startPrivateChat with an
            // activity, so a conversation URI is built and started as an intent from the
            // application context.
            wakeUpScreen(MyApplication.getApp(), false);

            // The URI is the looked-up scheme prefix plus the package name, then a fixed path
            // segment, then the lower-cased name of the PRIVATE conversation type, with the target
            // id and title from data as query parameters.
            MyApplication.getApp().startActivity(new Intent()
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(Uri.parse(StringLookup.get("") + MyApplication.getApp().getPackageName()).buildUpon()
                            .appendPath(StringLookup.get("")).appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                            .appendQueryParameter(StringLookup.get(""), data.optString(StringLookup.get("")))
                            .appendQueryParameter(StringLookup.get(""), data.optString(StringLookup.get("")))
                            .build()));
            // FLAG_ACTIVITY_NEW_TASK is required by Android when starting an activity from a
            // non-activity context.
            voice.setClass(MyApplication.getApp(), VideoCallActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getApp().startActivity(voice);
        }
    }

    /**
     * Does nothing unless AppState.shouldNotify() allows it. Conversation type NONE means the
     * notification is not tied to any chat.
     */
    private static void showPushNotification(String data) {
        if (AppState.shouldNotify()) {
            PushNotificationMessage message = new PushNotificationMessage();
            message.setConversationType(RongPushClient.ConversationType.NONE);

            // Default content, used only when data fails to parse. If it parses but the key is
            // missing, optString gives an empty content rather than this default.
            String signal = StringLookup.get("");
            try {
                JSONObject object = new JSONObject(data);
                signal = object.optString(StringLookup.get(""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            message.setPushContent(signal);
            // The full raw payload travels with the notification as push data, whatever the
            // content shows.
            message.setPushData(data);
            message.setSenderName(StringLookup.get(""));

            // The same notification is built for either context; only the context handed to the
            // receiver changes.
            if (BaseActivity.currentActivity != null) {
                RongIMNotificationReceiver.CustomRongNotificationInterface.showNotification(BaseActivity.currentActivity, message);
            } else if (MyApplication.getApp() != null) {
                RongIMNotificationReceiver.CustomRongNotificationInterface.showNotification(MyApplication.getApp(), message);
            }
        }
    }

    /**
     * Synchronized like the call handlers. It wakes and vibrates even when the chat screen is
     * already on top, and only the chat launch is skipped.
     */
    private synchronized static void openPrivateChat(JSONObject data) {
        String topActivity = AppUtils2.getTopActivityName(MyApplication.getApp());

        if (BaseActivity.currentActivity != null) {
            // true also vibrates for 200 ms on devices that have a vibrator.
            wakeUpScreen(BaseActivity.currentActivity, true);

            if (!TextUtils.equals(topActivity, ChatFragmentActivity.class.getCanonicalName())) {
                RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity, data.optString(StringLookup.get("")), data.optString(StringLookup.get("")));
            }
        } else if (MyApplication.getApp() != null) {
            wakeUpScreen(MyApplication.getApp(), true);

            if (!TextUtils.equals(topActivity, ChatFragmentActivity.class.getCanonicalName())) {
                // Same conversation URI as in openVideoCall, needed because there is no activity
                // to start the chat from.
                MyApplication.getApp().startActivity(new Intent()
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setData(Uri.parse(StringLookup.get("") + MyApplication.getApp().getPackageName()).buildUpon()
                                .appendPath(StringLookup.get("")).appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                                .appendQueryParameter(StringLookup.get(""), data.optString(StringLookup.get("")))
                                .appendQueryParameter(StringLookup.get(""), data.optString(StringLookup.get("")))
                                .build()));
            }
        }
    }

    // Briefly turns the screen on; optionally vibrates
    private static void wakeUpScreen(Context context, boolean quickly) {
        PowerManager pm = (PowerManager) context.getSystemService(StringLookup.get(""));
        // ACQUIRE_CAUSES_WAKEUP makes acquire switch the screen on. Releasing right away leaves it
        // under the normal screen timeout.
        PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK,
                StringLookup.get(""));
        // The lock is taken only when the screen is off, so an active screen is left untouched.
        if (!pm.isScreenOn()) {
            mWakeLock.acquire();
            mWakeLock.release();
        }
        if (quickly) {
            Vibrator v = (Vibrator) context.getSystemService(StringLookup.get(""));
            // hasVibrator exists only from API 11, so older versions vibrate without checking.
            if (Build.VERSION.SDK_INT >= 11) {
                if (v.hasVibrator()) {
                    v.vibrate(200);
                }
            } else {
                v.vibrate(200);
            }
        }
    }

    /**
     * Inserts a rich-content record of the call into the private conversation before any blocking
     * check, so the record is kept even when the screen is suppressed. targetId is used as both
     * target and sender.
     */
    private synchronized static void handleSingleCall(JSONObject data, String targetId) {
        try {
            // data is changed in place before toString, so both the stored extra and the later
            // reads include this key.
            data.put(StringLookup.get(""), StringLookup.get(""));
            RichContentMessage content = RichContentMessage.obtain(StringLookup.get(""), StringLookup.get(""), null);
            content.setExtra(data.toString());
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, content, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String topActivity = AppUtils2.getTopActivityName(MyApplication.getApp());

        // Same block list as handleVideoCall plus the video-call screen, and no preference flag is
        // needed. Example: with VideoCallActivity on top, only the inserted message remains and
        // the name is logged.
        if (!TextUtils.equals(topActivity, H5PayActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, MyApplication.getApp().getPackageName() + StringLookup.get("")) &&
                !TextUtils.equals(topActivity, QuickPayFcoinActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, QuickPayFcoinPrivacyActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, VipActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, VipRenewActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, PayActivity1.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, EventDetailsActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, TermsServiceActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, VideoCallActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, ChatSingleCallActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, LoadingActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, LaunchMiniProActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, GainCouponActivity.class.getCanonicalName()) &&
                !(TextUtils.equals(topActivity, PhoneBoundActivity.class.getCanonicalName()) && MyApplication.isPaidUser()) &&
                !FloatWindowState.isShowing) {

            if (BaseActivity.currentActivity != null) {
                // The chat starts before the call screen so the call screen ends up on top. Its
                // extras are the user parsed from data, a true flag and the code 1002.
                RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity, data.optString(StringLookup.get("")), data.optString(StringLookup.get("")));
                BaseActivity.currentActivity.startActivity(new Intent(BaseActivity.currentActivity, ChatSingleCallActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(StringLookup.get(""), ResponseParser.parseUser(data))
                        .putExtra(StringLookup.get(""), true)
                        .putExtra(StringLookup.get(""), 1002));
            } else if (MyApplication.getApp() != null) {
                // Without an activity, the chat opens through the conversation URI and the call
                // screen follows from the application context, both in new tasks.
                MyApplication.getApp().startActivity(new Intent()
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setData(Uri.parse(StringLookup.get("") + MyApplication.getApp().getPackageName()).buildUpon()
                                .appendPath(StringLookup.get("")).appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                                .appendQueryParameter(StringLookup.get(""), data.optString(StringLookup.get("")))
                                .appendQueryParameter(StringLookup.get(""), data.optString(StringLookup.get("")))
                                .build()));
                MyApplication.getApp().startActivity(new Intent(MyApplication.getApp(), ChatSingleCallActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(StringLookup.get(""), ResponseParser.parseUser(data))
                        .putExtra(StringLookup.get(""), true)
                        .putExtra(StringLookup.get(""), 1002));
            }
        } else {
            // Logs the blocking top activity, as in the other gated paths.
            Logger.log(StringLookup.get(""), StringLookup.get("") + topActivity);
        }
    }

    /**
     * Takes its target id and sent time from the command message itself, and the text from the
     * JSON payload.
     */
    private static void insertTextMessage(Message message, JSONObject data) {
        String topActivity = AppUtils2.getTopActivityName(MyApplication.getApp());

        // Only when the chat screen is on top and the target equals MyApplication.pendingValue is
        // the text added with insertMessage. In every other case it is inserted as incoming.
        if (TextUtils.equals(topActivity, ChatFragmentActivity.class.getCanonicalName()) && TextUtils.equals(message.getTargetId(), MyApplication.pendingValue)) {
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, message.getTargetId(), message.getTargetId(),
                    TextMessage.obtain(data.optString(StringLookup.get(""))), message.getSentTime(), null);
        } else {
            // ReceivedStatus(0) starts with no received flags set. The command's sent time becomes
            // the message time, so the text sorts where the command arrived.
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, message.getTargetId(), message.getTargetId(),
                    new Message.ReceivedStatus(0), TextMessage.obtain(data.optString(StringLookup.get(""))), message.getSentTime(), new RongIMClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            // The callback's result is cast to Message to read its id.
                            markReceived((Message) o);
                        }

                        // Sets the inserted message's sent status to RECEIVED, passing no
                        // callback.
                        public void markReceived(Message rongMessage) {
                            RongIM.getInstance().setMessageSentStatus(rongMessage.getMessageId(), Message.SentStatus.RECEIVED, null);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
        }

        // Runs as soon as the insert call returns, without waiting for its callback, and in both
        // branches above.
        openRecallActivity(data.optString(StringLookup.get("")), data.optString(StringLookup.get("")));
    }

    /**
     * Opens only when bee is non-empty and either the keyguard is locked or
     * MyApplication.connectedFlag is set. Example: unlocked with the flag false, nothing starts.
     * The lock state is passed on as an extra.
     */
    public static void openRecallActivity(String bee, String cat) {
        boolean isScreenLocked = AppUtils2.isKeyguardLocked(MyApplication.getApp());
        if ((isScreenLocked || MyApplication.connectedFlag) && !TextUtils.isEmpty(bee)) {
            // An activity context needs no NEW_TASK flag, which is why only the
            // application-context branch sets one.
            if (BaseActivity.currentActivity != null) {
                BaseActivity.currentActivity.startActivity(new Intent(BaseActivity.currentActivity, RecallActivity.class)
                        .putExtra(StringLookup.get(""), bee)
                        .putExtra(StringLookup.get(""), cat)
                        .putExtra(StringLookup.get(""), isScreenLocked));
            } else if (MyApplication.getApp() != null) {
                MyApplication.getApp().startActivity(new Intent(MyApplication.getApp(), RecallActivity.class)
                        .putExtra(StringLookup.get(""), bee)
                        .putExtra(StringLookup.get(""), cat)
                        .putExtra(StringLookup.get(""), isScreenLocked)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    /**
     * The payload is cached before the block check, so it is saved even when the screen does not
     * open.
     */
    public static void openGainCoupon(JSONObject data) {
        GainCouponActivity.saveCache(data.toString());

        String topActivity = AppUtils2.getTopActivityName(MyApplication.getApp());

        // Same block list as handleSingleCall, which also covers the coupon screen itself, so a
        // second coupon command only updates the cache.
        if (!TextUtils.equals(topActivity, H5PayActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, MyApplication.getApp().getPackageName() + StringLookup.get("")) &&
                !TextUtils.equals(topActivity, QuickPayFcoinActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, QuickPayFcoinPrivacyActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, VipActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, VipRenewActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, PayActivity1.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, EventDetailsActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, TermsServiceActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, VideoCallActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, ChatSingleCallActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, LoadingActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, LaunchMiniProActivity.class.getCanonicalName()) &&
                !TextUtils.equals(topActivity, GainCouponActivity.class.getCanonicalName()) &&
                !(TextUtils.equals(topActivity, PhoneBoundActivity.class.getCanonicalName()) && MyApplication.isPaidUser()) &&
                !FloatWindowState.isShowing) {

            if (BaseActivity.currentActivity != null) {
                // NEW_TASK is set here even though an activity context is used.
                BaseActivity.currentActivity.startActivity(new Intent(BaseActivity.currentActivity, GainCouponActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (MyApplication.getApp() != null) {
                // Without an activity, the screen is reached through an implicit intent built from
                // a looked-up action and category, rather than by class.
                MyApplication.getApp().startActivity(new Intent()
                        .setAction(StringLookup.get(""))
                        .addCategory(StringLookup.get(""))
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else {
            // Logs the top activity that blocked the coupon screen.
            Logger.log(StringLookup.get(""), StringLookup.get("") + topActivity);
        }
    }
}
