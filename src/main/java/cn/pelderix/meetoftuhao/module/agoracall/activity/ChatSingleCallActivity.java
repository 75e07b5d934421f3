/*
 * Runs a one-to-one voice call screen on top of an RTC engine and a signaling client, either for
 * an incoming call (type 1001) or for a type 1002 call whose side is chosen by an intent flag.
 * Button clicks, timer ticks and delayed finishes all become numbered Handler messages, so call
 * state changes on the main thread, while engine and signaling callbacks reach it through
 * runOnUiThread. Shared flags such as joined, left, cancelledByUser, remoteEnded and graceUsed let
 * these paths agree on how a call ends. Every reportCallEvent reply returns as request 110, whose
 * room state may end the call or refresh the balance that limits its length.
 */
package cn.pelderix.meetoftuhao.module.agoracall.activity;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.agoracall.control.CallHelper;
import cn.pelderix.meetoftuhao.module.agoracall.control.SignalingDispatcher;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.module.agoracall.signature.Signer;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.module.message.adapter.PresentAdapter;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinPrivacyActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.JsonBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.NotificationHelper;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.EventReporter;
import frame.listener.ThrottledClickListener;
import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单聊通话界面，根据 intent 中传入的通话类型区分处理
 */
public class ChatSingleCallActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, SignalingDispatcher.SignalingListener {

    /**
     * Name of the bundled asset that playAsset loops as the ring sound from onCreate; it is opened
     * through the AssetManager, so it has to exist under the app's assets.
     */
    private static final String RING_ASSET = StringLookup.a("");
    private static final String REQUEST_TAG = StringLookup.a("");

    /**
     * Intent extra read by handleIntent, whose value picks the flow: 1001 for the incoming path,
     * 1002 for the path that also carries a peer User, an isCaller flag and, on one side, an Agora
     * object. Any other value, including the -1 default, matches no branch, so endCall sends
     * nothing and the ring timeout only shows a toast and closes.
     */
    public static final String EXTRA_CALL_TYPE = StringLookup.a("");

    private static final String TAG = ChatSingleCallActivity.class.getSimpleName();

    /**
     * The two runtime permissions that must both be held before the channel is joined;
     * checkPermission always requests the whole array together, with request code 7.
     */
    private static final String[] PERMISSIONS = {
            StringLookup.a(""),
            StringLookup.a("")
    };

    private TextView nickNameText;
    private ImageView handFreeIcon;
    private TextView incomingTipsText;
    private ImageView presentIcon;
    private TextView remindInfoText;
    /**
     * Measured height used as the negative y offset that places the gift popup above the gift
     * icon; 0 means not yet measured, and showPresentMenu measures it once.
     */
    private int presentPopupHeight;
    /**
     * Adapter over presentItems for the in-call list of sent gifts; built in the instance
     * initializer and attached to presentListView in bindViews.
     */
    private SimpleAdapter presentListAdapter;
    /**
     * Created by setPresents after the gift list first loads; while it is null, showPresentMenu
     * fetches the list instead of showing anything.
     */
    private PopupWindow presentPopup;
    private SimpleDraweeView headerImg;
    /**
     * The other party of the call, taken from the intent in handleIntent; its register time serves
     * as the IM conversation id and as the target of billing and gift requests.
     */
    private User peerUser;

    /**
     * Drawables swapped on the hang-up button: dropDrawable while an outgoing call is still
     * counting down, dropNormalDrawable once hang-up is allowed. bindViews sets their bounds
     * because setCompoundDrawables draws them at their existing bounds.
     */
    private Drawable dropDrawable;
    private Drawable dropNormalDrawable;
    /**
     * Signaling channel of this call; on the incoming path it comes from the intent, otherwise
     * from the Agora room data. Signaling callbacks compare against it so events for other
     * channels are ignored.
     */
    private String channelId;
    /**
     * 通话所用的agora信息
     */
    private Agora agoraInfo;
    /**
     * 对方用户的agora账号
     */
    private String peerId;
    /**
     * 是否静音
     */
    private boolean muted = false;
    /**
     * 是否开启扬声器
     */
    private boolean speakerOn = false;

    /**
     * 是否已经加入聊天频道
     */
    private boolean joined = false;

    /**
     * 是否已提示过，保证提示只出现一次
     */
    private boolean graceUsed = false;

    /**
     * 通话是否已被结束
     */
    private boolean cancelledByUser = false;

    /**
     * Set on the paths where cancelledByUser was already true when a join, answer or accept
     * arrived. onLeaveChannel then skips the local call record and reports a zero duration, and
     * onError reports zero instead of connectedSec.
     */
    private boolean remoteEnded = false;

    /**
     * 是否已退出频道
     */
    private boolean left = false;

    /**
     * 是否已开始计费
     */
    private boolean chargeStarted = false;

    /**
     * 对方已接受，等待权限后加入频道
     */
    private boolean pendingAccept = false;

    /**
     * 邀请等待响铃的超时时间（秒）
     */
    private int ringTimeoutSec = 30;

    private RelativeLayout muteLayout;
    private TextView hangUpView;
    private RelativeLayout handFreeLayout;
    private RelativeLayout incomingLayout;
    private TextView connectedTipsText;
    private TextView answerView;
    private TextView refuseView;
    private RelativeLayout connectedLayout;
    private ImageView muteIcon;

    /**
     * Rows behind presentListAdapter; each map holds a text and an image URL and is appended by
     * sendCallMessage after a gift message is sent.
     */
    private final List<Map<String, String>> presentItems = new LinkedList<>();
    /**
     * Player for the ring sound; at most one instance is held, because playAsset releases the
     * previous one first and stopRingtone clears the field.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Read from the intent on the 1002 path. When true the screen rings and offers answer and
     * refuse, and answering starts a billing request that leads to the invite; when false it shows
     * the waiting layout at once.
     */
    private boolean isCaller = false;

    /**
     * 每秒一次的计时器
     */
    private Timer timer;
    /**
     * Task that posts 444 or 555 to the handler each second; kept so stopTimer can cancel it
     * together with timer.
     */
    private TimerTask timerTask;
    /**
     * Wall-clock start of the current timer, reset by every startTimer call; the 444 tick measures
     * the ring timeout from it.
     */
    private long startTime;
    /**
     * 已过去的时间秒
     */
    private int elapsedSec = 0;

    /**
     * 余额不足时自动挂断前的倒计时秒数
     */
    private int tipSecondsLeft = 60;

    /**
     * 已通话时长（秒）
     */
    private int connectedSec = 0;

    /**
     * 上报通话事件时使用的标记，isCaller 为 true 时为 1，否则为 0
     */
    private int callFlag = 0;

    /**
     * 最近一次计时的时间
     */
    private long lastTickTime;

    /**
     * 是否正在呼叫过程中
     */
    private boolean waitingOutgoing = false;

    /**
     * 正在呼叫过程中的倒计时显示
     */
    private int ringCountdown = 10;

    /**
     * A 1 or 0 flag sent to the peer inside the invite JSON; initialised from
     * MyApplication.isConfigClosed and rewritten by the gift-list reply (501).
     */
    private int presentEnabled;

    {
        // Instance initializer, run before onCreate, so it uses the application context rather
        // than the activity. The key array and the id array pair up in order: the first map key
        // fills the row's text view and the second its image view.
        presentListAdapter = new SimpleAdapter(MyApplication.getApp(),
                presentItems,
                R.layout.jm_conversation_present_list_item,
                new String[]{StringLookup.a(""),
                        StringLookup.a("")},
                new int[]{R.id.jm_conversation_present_list_item_text,
                        R.id.jm_conversation_present_list_item_img
                });

        // A custom binder is needed because SimpleAdapter's default binding does not load a URI
        // into a SimpleDraweeView; each bound view gets the value either as text or as an image
        // URI.
        presentListAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (view instanceof TextView) {
                    ((TextView) view).setText(textRepresentation);
                }

                if (view instanceof SimpleDraweeView) {
                    ((SimpleDraweeView) view).setImageURI(Uri.parse(textRepresentation));
                }

                // Returning true tells SimpleAdapter the view is handled, so its default binding
                // is skipped for every view, including any that matches neither type.
                return true;
            }
        });

        // Starts as 1 when isConfigClosed is true and 0 otherwise; the gift-list reply may change
        // it later.
        presentEnabled = MyApplication.isConfigClosed() ? 1 : 0;
    }

    private Present selectedPresent;
    private PresentAdapter presentAdapter;
    private ListView presentListView;
    /**
     * Event handler registered into RTC engine for RTC callbacks.
     * UI operations are posted to the UI thread.
     */
    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        // Engine callbacks arrive off the main thread, so each one posts its work to the UI thread
        // and returns early if the activity is already finishing. After the engine leaves, this
        // one leaves the signaling channel, marks left, stops the clock, records the call unless
        // remoteEnded is set, and closes one second later through message 666.
        @Override
        public void onLeaveChannel(final RtcStats stats) {
            Logger.log(StringLookup.a(""), StringLookup.a(""));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    SignalingService.signalingClient.channelLeave(channelId);

                    left = true;

                    stopTimer();

                    // Only a call not flagged remoteEnded leaves a trace: a stored flag is set, a
                    // text message holding the formatted total duration is inserted locally into
                    // the peer's conversation, and the real duration is reported; otherwise the
                    // report carries duration 0.
                    if (!remoteEnded) {
                        Prefs.saveBoolean(StringLookup.a(""), true);

                        // The peer's register time is passed as both sender and target id, so the
                        // record lands in that peer's private conversation. stats.totalDuration
                        // goes through formatDuration, so 125 seconds becomes two minutes and five
                        // seconds.
                        insertCallRecord(StringLookup.a(""),
                                TextMessage.obtain(StringLookup.a("") + formatDuration(stats.totalDuration)),
                                String.valueOf(peerUser.getRegisterTime()),
                                String.valueOf(peerUser.getRegisterTime()));

                        reportCallEvent(2, 4, System.currentTimeMillis(), stats.totalDuration, callFlag);
                    } else {
                        reportCallEvent(2, 4, System.currentTimeMillis(), 0, callFlag);
                    }

                    handler.sendEmptyMessageDelayed(666, 1000);
                }
            });
        }

        // Periodic engine statistics: each report also sends a (1, 2) call event. Once more than
        // 10 seconds have been counted and the channel does not hold exactly two users, the call
        // is ended, but not after the one-time grace has been consumed.
        @Override
        public void onRtcStats(final RtcStats stats) {
            Logger.log(StringLookup.a(""), StringLookup.a("") + stats.users);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    reportCallEvent(1, 2, System.currentTimeMillis(), 0, callFlag);

                    if (connectedSec > 10 && stats.users != 2 && !graceUsed) {
                        endCall();
                    }
                }
            });
        }

        // On any engine error the screen closes at once through finishCall. An end event is
        // reported first unless the channel was already left, with duration 0 when remoteEnded is
        // set and otherwise the seconds counted by the 555 tick.
        @Override
        public void onError(final int err) {
            Logger.log(StringLookup.a(""), StringLookup.a("") + err);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    if (!left) {
                        reportCallEvent(2, 4, System.currentTimeMillis(), remoteEnded ? 0 : connectedSec,
                                callFlag);
                    }

                    // Re-enabled before closing, since showCallingUi and the ring tick may have
                    // disabled it.
                    hangUpView.setEnabled(true);

                    finishCall();
                }
            });
        }

        // Marks the channel joined, joins the signaling channel of the same name and applies the
        // current muted flag to the new stream. If the user had already cancelled while the join
        // was pending, the call is torn down instead of being shown.
        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
            Logger.log(StringLookup.a(""), StringLookup.a(""));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    joined = true;

                    SignalingService.signalingClient.channelJoin(channel);

                    rtcEngine.muteLocalAudioStream(muted);

                    if (cancelledByUser) {
                        Logger.log(StringLookup.a(""), StringLookup.a(""));

                        remoteEnded = true;

                        hangUpWithReason(null);
                    } else {

                        // The connection event depends on call type and, for 1002, on isCaller;
                        // any other type reports nothing.
                        if (callType == 1001) {
                            EventReporter.trackIncomingConnected();
                        } else if (callType == 1002) {
                            if (isCaller) {
                                EventReporter.trackInviteConnected();
                            } else {
                                EventReporter.trackDialConnected();
                            }
                        }

                        Logger.log(StringLookup.a(""), StringLookup.a(""));
                        // Switches to the in-call controls, starts the 555 per-second clock and
                        // drops ring ticks (444) already queued, then reports the (2, 2) connected
                        // event.
                        showOngoingUi();
                        startTimer(true);
                        handler.removeMessages(444);

                        reportCallEvent(2, 2, System.currentTimeMillis(), 0, callFlag);
                    }
                }
            });
        }

        // A rejoin after reconnection needs no action; joined and the clock keep their values.
        @Override
        public void onRejoinChannelSuccess(String s, int i, int i1) {

        }

        // A remote join is only logged; the in-call UI is driven by onJoinChannelSuccess instead.
        @Override
        public void onUserJoined(int uid, int elapsed) {
            Logger.log(StringLookup.a(""), StringLookup.a(""));
        }

        // Only reason code 1 ends the call; other offline reasons are only logged.
        @Override
        public void onUserOffline(final int uid, final int reason) {
            Logger.log(StringLookup.a(""), StringLookup.a(""));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    if (reason == 1) {
                        endCall();
                    }
                }
            });
        }

        // Remote mute changes are logged; the posted runnable only checks isFinishing and changes
        // nothing.
        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
            Logger.log(StringLookup.a(""), StringLookup.a(""));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                }
            });
        }

        // An interrupted connection shows a toast and ends the invite through signaling, whereas
        // onConnectionLost leaves the engine channel so that onLeaveChannel performs the cleanup.
        @Override
        public void onConnectionInterrupted() {
            Logger.log(StringLookup.a(""), StringLookup.a(""));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    showToast(StringLookup.a(""));

                    endCall();
                }
            });
        }

        @Override
        public void onConnectionLost() {
            Logger.log(StringLookup.a(""), StringLookup.a(""));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    leaveChannel();
                }
            });
        }

        // Route changes are only logged; the speaker icon follows speakerOn, not the reported
        // routing.
        @Override
        public void onAudioRouteChanged(final int routing) {
            Logger.log(StringLookup.a(""), StringLookup.a("") + routing);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                }
            });
        }
    };

    /**
     * All UI actions and both clocks run through this main-thread handler, keyed by message code:
     * 101 to 108 for buttons, 444 for ring ticks, 555 for call ticks and 666 to close. Timer
     * threads only post codes here, so every view and flag change happens on the main thread in
     * posting order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101: { // 静音
                    // muted flips only when the engine exists; before that the icon is simply
                    // redrawn from the unchanged flag.
                    if (rtcEngine != null) {
                        rtcEngine.muteLocalAudioStream(muted = !muted);
                    }

                    if (muted) {
                        muteIcon.setImageResource(R.drawable.btn_mute_pressed);
                    } else {
                        muteIcon.setImageResource(R.drawable.btn_mute_normal);
                    }
                }
                break;

                // Before joining, hang-up ends the pending invite through signaling; without room
                // data there is nothing to end, so the screen closes after a second and the button
                // is disabled against repeat taps. After joining, endCall ends the invite for
                // whichever call type is active.
                case 102: { // 挂断
                    if (!joined) {
                        if (agoraInfo != null) {
                            SignalingService.signalingClient.channelInviteEnd(agoraInfo.getChannelName(),
                                    agoraInfo.getPeerAccount(), 0);
                        } else {
                            showToast(StringLookup.a(""));

                            handler.sendEmptyMessageDelayed(666, 1000);
                            hangUpView.setEnabled(false);
                        }
                    } else {
                        endCall();
                    }

                    // Independently of the branch above, an offline device also gets a toast and a
                    // close one second later.
                    if (!NetworkUtils.isNetworkAvailable(getContext())) {
                        showToast(StringLookup.a(""));

                        handler.sendEmptyMessageDelayed(666, 1000);
                    }
                }
                break;

                // speakerOn flips only when the engine exists; the icon always follows the flag.
                case 103: { // 扬声器
                    if (rtcEngine != null) {
                        speakerOn = !speakerOn;

                        rtcEngine.setEnableSpeakerphone(speakerOn);
                    }

                    if (speakerOn) {
                        handFreeIcon.setImageResource(R.drawable.btn_hf_pressed);
                    } else {
                        handFreeIcon.setImageResource(R.drawable.btn_hf_normal);
                    }
                }
                break;

                // Refuse. On the isCaller side it ends the invite, or closes when there is no room
                // data; otherwise it refuses the incoming invite, reports a (2, 3) event and
                // closes after a second, with the toast shown only on the first use of the grace.
                case 104: { // 拒绝
                    if (!NetworkUtils.isNetworkAvailable(getContext())) {
                        showToast(StringLookup.a(""));

                        handler.sendEmptyMessageDelayed(666, 1000);
                    }


                    if (isCaller) {
                        EventReporter.trackInviteCancelled();
                        if (agoraInfo != null) {
                            SignalingService.signalingClient.channelInviteEnd(agoraInfo.getChannelName(),
                                    agoraInfo.getPeerAccount(), 0);
                        } else {
                            showToast(StringLookup.a(""));

                            handler.sendEmptyMessageDelayed(666, 1000);
                        }
                    } else {
                        SignalingService.signalingClient.channelInviteRefuse(channelId, peerId, 0,
                                "");

                        reportCallEvent(2, 3, System.currentTimeMillis(), 0, callFlag);

                        if (!consumeGrace()) {
                            showToast(StringLookup.a(""));
                        }

                        handler.sendEmptyMessageDelayed(666, 1000);
                    }

                    // Disabled after one tap so no second refuse is sent.
                    refuseView.setEnabled(false);

                }

                break;

                // Several exit paths can queue this message; finishCall's cleanup steps null-check
                // their fields, so repeats do no further stopping.
                case 666: {
                    finishCall();
                }
                break;

                // Answer runs three gates in order: if the engine plugin is not ready the invite
                // is refused and the screen closes; if credit is below one minute's price a
                // recharge screen opens; otherwise the call proceeds by isCaller and
                // cancelledByUser. The offline check above only schedules a close and does not
                // stop these steps.
                case 105: { // 接听
                    if (!NetworkUtils.isNetworkAvailable(getContext())) {
                        showToast(StringLookup.a(""));

                        handler.sendEmptyMessageDelayed(666, 1000);

                    }


                    boolean engineReady = CallHelper.isPluginReady();
                    if (!engineReady) {
                        showToast(StringLookup.a(""));

                        if (SignalingService.signalingClient != null) {
                            SignalingService.signalingClient.channelInviteRefuse(channelId, peerId, 0,
                                    "");
                        }

                        reportCallEvent(2, 3, System.currentTimeMillis(), 0, callFlag);

                        handler.sendEmptyMessageDelayed(666, 1000);

                        answerView.setEnabled(false);
                    } else if (MyApplication.currentUser.getCredit() < MyApplication.userConfig.getPricePerMinute()) {
                        // 余额不足，进入充值
                        answerView.setEnabled(true);

                        // Picks the recharge destination: non-paid users with a config go to the
                        // VIP screen under recharge mode 2, or mode 1 with a stored flag set;
                        // everyone else gets a quick-pay screen whose extras depend on pay mode.
                        EventReporter.trackRechargeShown();

                        if (!MyApplication.isPaidUser() && MyApplication.userConfig != null) {
                            // Since && binds tighter than ||, this reads as (mode 1 and the flag
                            // set) or mode 2.
                            if (MyApplication.userConfig.getRechargeMode() == 1 && Prefs.readBoolean(StringLookup.a(""))
                                    || MyApplication.userConfig.getRechargeMode() == 2) {

                                showToast(StringLookup.a(""));

                                launch(VipActivity.class);
                            } else if (MyApplication.userConfig.getPayMode() == 1) {
                                launch(QuickPayFcoinPrivacyActivity.class,
                                        StringLookup.a(""),
                                        1,
                                        StringLookup.a(""),
                                        StringLookup.a(""));
                            } else {
                                launch(QuickPayFcoinPrivacyActivity.class,
                                        StringLookup.a(""),
                                        1,
                                        StringLookup.a(""),
                                        StringLookup.a(""));
                            }

                        } else {
                            launch(QuickPayFcoinPrivacyActivity.class,
                                    StringLookup.a(""),
                                    1,
                                    StringLookup.a(""),
                                    StringLookup.a(""));
                        }
                    } else {
                        // On the isCaller side answering stops the ring clock and vibration,
                        // restarts the clock in ring mode (444) and asks the server to bill and
                        // open the call; the 331 reply then shows the waiting layout and leads to
                        // the invite. Restarting resets startTime, so the 30-second ring timeout
                        // counts again from here.
                        if (isCaller) {
                            EventReporter.trackInviteAnswered();

                            stopTimer();

                            stopVibrate();

                            startTimer(false);

                            requestCallBilling(peerUser.getStatus(), callFlag);

                        } else if (cancelledByUser) {
                            Logger.log(StringLookup.a(""), StringLookup.a(""));

                            remoteEnded = true;

                            SignalingService.signalingClient.channelInviteRefuse(channelId, peerId, 0,
                                    "");

                            reportCallEvent(2, 3, System.currentTimeMillis(), 0, callFlag);

                            if (!consumeGrace()) {
                                showToast(StringLookup.a(""));
                            }


                            handler.sendEmptyMessageDelayed(666, 1000);

                        } else {
                            // Normal answer: stop ring, clock and vibration, create the engine,
                            // then join and accept only if both permissions are held. Otherwise
                            // checkPermission has just requested them, and
                            // onRequestPermissionsResult completes the join and accept for type
                            // 1001.
                            Logger.log(StringLookup.a(""), StringLookup.a(""));

                            stopAllMedia();

                            createRtcEngine();

                            if (checkPermission(PERMISSIONS[0], 7)
                                    && checkPermission(PERMISSIONS[1], 7)) {
                                joinChannel(channelId);

                                SignalingService.signalingClient.channelInviteAccept(channelId, peerId, 0,
                                        "");
                            }
                        }

                        // Disabled in every branch except recharge, so the answer cannot be sent
                        // twice; the recharge branch leaves it enabled so the user can tap again
                        // after paying.
                        answerView.setEnabled(false);
                    }
                }
                break;

                // Recharge during a call uses the same destination rules as the answer gate, but
                // the quick-pay screens also receive tipSecondsLeft, the seconds left before the
                // low-balance hang-up.
                case 106: { // 充值
                    EventReporter.trackRechargeShown();

                    if (!MyApplication.isPaidUser() && MyApplication.userConfig != null) {
                        if (MyApplication.userConfig.getRechargeMode() == 1 && Prefs.readBoolean(StringLookup.a(""))
                                || MyApplication.userConfig.getRechargeMode() == 2) {

                            showToast(StringLookup.a(""));

                            launch(VipActivity.class);
                        } else if (MyApplication.userConfig.getPayMode() == 1) {
                            launch(QuickPayFcoinPrivacyActivity.class,
                                    StringLookup.a(""),
                                    1,
                                    StringLookup.a(""),
                                    StringLookup.a(""),
                                    StringLookup.a(""),
                                    tipSecondsLeft);
                        } else {
                            launch(QuickPayFcoinPrivacyActivity.class,
                                    StringLookup.a(""),
                                    1,
                                    StringLookup.a(""),
                                    StringLookup.a(""),
                                    StringLookup.a(""),
                                    tipSecondsLeft);
                        }

                    } else {
                        launch(QuickPayFcoinPrivacyActivity.class,
                                StringLookup.a(""),
                                1,
                                StringLookup.a(""),
                                StringLookup.a(""),
                                StringLookup.a(""),
                                tipSecondsLeft);
                    }
                }
                break;

                case 107: {
                    showPresentMenu();
                }
                break;

                // Give gift: while connected, the gift price must fit in remainingBalance, which
                // already subtracts the billed call time; before connection only the server reply
                // to sendGift decides. Any exception, such as no selected gift, clears the
                // selection. The return leaves handleMessage without sending.
                case 108: { // 赠送礼物
                    presentPopup.dismiss();

                    try {
                        if (peerUser != null) {
                            if (connectedSec != 0) {
                                if (remainingBalance() < selectedPresent.getPrice()) {
                                    showToast(StringLookup.a(""));
                                    return;
                                }
                            }

                            sendGift(peerUser.getRegisterTime(),
                                    peerId, selectedPresent.getId());
                        }
                    } catch (Exception e) {
                        selectedPresent = null;
                        Logger.log(TAG, e.toString());
                    }
                }
                break;

                // Ring tick, once a second from startTimer(false). While an outgoing call waits,
                // hang-up stays disabled and ringCountdown (10) counts down on screen, so hang-up
                // is offered after about ten ticks. Once ringTimeoutSec (30) seconds have passed
                // since startTime, the invite is ended (1002 with room data) or refused and
                // reported (1001); otherwise the screen just closes.
                case 444: { // 呼叫中计时
                    lastTickTime = System.currentTimeMillis();

                    if (waitingOutgoing && ringCountdown > 0) {
                        hangUpView.setEnabled(false);
                        remindInfoText.setText(StringLookup.a("") + ringCountdown-- + StringLookup.a(""));
                        hangUpView.setCompoundDrawables(null, dropDrawable, null, null);
                    } else {
                        hangUpView.setEnabled(true);
                        remindInfoText.setText(StringLookup.a(""));
                        hangUpView.setCompoundDrawables(null, dropNormalDrawable, null, null);
                    }

                    // Integer division of milliseconds: a start at 0 ms and a tick at 30400 ms
                    // give 30, which meets the 30-second limit.
                    if ((lastTickTime - startTime) / 1000 >= ringTimeoutSec) {
                        if (callType == 1002 && agoraInfo != null) {
                            SignalingService.signalingClient.channelInviteEnd(agoraInfo.getChannelName(),
                                    agoraInfo.getPeerAccount(), 0);
                        } else if (callType == 1001 && peerUser != null) {
                            SignalingService.signalingClient.channelInviteRefuse(channelId, peerId, 0,
                                    "");

                            reportCallEvent(2, 3, System.currentTimeMillis(), 0, callFlag);

                            showToast(StringLookup.a(""));

                            handler.sendEmptyMessageDelayed(666, 1000);
                        } else {
                            showToast(StringLookup.a(""));

                            handler.sendEmptyMessageDelayed(666, 1000);
                        }
                    }
                }
                break;

                // Call tick, once a second from startTimer(true). The shown time is formatted
                // before the increment, so the first tick shows zero while connectedSec becomes 1.
                // chargeStarted turns on at second 1 for type 1002 and at second 3 for type 1001.
                case 555: { // 通话中计时
                    String elapsedTime = formatDuration(elapsedSec++);
                    timeText.setText("" + elapsedTime);

                    connectedSec = elapsedSec;

                    if ((callType == 1002 && connectedSec == 1)
                            || (callType == 1001 && connectedSec == 3)) {
                        chargeStarted = true;
                    }

                    // Paid seconds left, rounded down to a whole billing interval. With
                    // maxDurationSec 120, interval 60 and elapsedSec 100 it gives 20 / 60 * 60 =
                    // 0, so the low-balance tip appears; at elapsedSec 50 it gives 70 / 60 * 60 =
                    // 60 and the tip stays hidden.
                    int secondsLeft = (maxDurationSec - elapsedSec) / MyApplication.userConfig.getBillingInterval()
                            * MyApplication.userConfig.getBillingInterval();
                    // With more than one second left the tips are hidden and an open gift popup
                    // keeps its balance current. Otherwise tipSecondsLeft counts down one per tick
                    // and the call ends when it reaches 0, so a user at the limit gets about 60
                    // more seconds to recharge.
                    if (secondsLeft > 1) {
                        incomingTipsText.setVisibility(View.GONE);
                        rechargeText.setVisibility(View.GONE);

                        if (presentPopup != null && presentPopup.isShowing()) {
                            updateBalance();
                        }
                    } else {
                        incomingTipsText.setVisibility(View.VISIBLE);
                        rechargeText.setVisibility(View.VISIBLE);

                        if (tipSecondsLeft <= 0) {
                            endCall();
                        } else {
                            ChatSingleCallActivity.this.incomingTipsText.setText(Html.fromHtml(StringLookup.a("") + (ChatSingleCallActivity.this.tipSecondsLeft--) + StringLookup.a("")));
                        }
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Sends a call event with request code 110, so every reply, whatever the event, is handled by
     * the 110 branch of onResponse, and a failed request ends the call through onRequestFailed.
     * The (2, 4) pair carries the call duration at the end of a call and is the only pair whose
     * duration is logged.
     */
    private void reportCallEvent(int roleType, int actionType, long timeStamp, int duration,
                                 int localTaskId) {
        if (roleType == 2 && actionType == 4) {
            Logger.log(StringLookup.a(""), StringLookup.a("") + duration);
        }

        ApiRequestBuilder.buildPurchaseRequest(
                roleType,
                actionType,
                timeStamp,
                duration,
                localTaskId).send(getContext(), 110, StringLookup.a(""));
    }

    /**
     * Ends the invite through signaling, with room data for type 1002 and the intent's channel and
     * peer for 1001; with any other type, or 1002 without room data, nothing is sent. endCall
     * itself neither closes the screen nor leaves the engine channel.
     */
    private void endCall() {
        if (callType == 1002 && agoraInfo != null) {
            SignalingService.signalingClient.channelInviteEnd(agoraInfo.getChannelName(),
                    agoraInfo.getPeerAccount(), 0);
        } else if (callType == 1001) {
            SignalingService.signalingClient.channelInviteEnd(channelId, peerId, 0);
        }
    }

    /**
     * 1001, 1002 or -1, set once by handleIntent; endCall, the ring timeout, the join callback and
     * the permission result branch on it.
     */
    private int callType;

    /**
     * Splits a count of seconds into days, hours, minutes and seconds, each unit minus the larger
     * ones already taken. 3725 gives 0 days, 1 hour, 62 - 60 = 2 minutes and 5 seconds, so the
     * format with hours is used; 125 gives 2 minutes and 5 seconds in the shorter format. A day
     * part is added only from one day on, with its own format for exactly one day.
     */
    public String formatDuration(long duration) {
        long days = Math.round(duration) / (24 * 3600);

        long hours = Math.round(duration) / 3600 - 24 * days;

        long minutes = Math.round(duration) / 60 - 24 * 60 * days - 60 * hours;

        long seconds = Math.round(duration) % 60;

        String dayPart = "";

        if (days == 1) {
            dayPart = String.format(StringLookup.a(""), days);
        } else if (days > 1) {
            dayPart = String.format(StringLookup.a(""), days);
        }

        String timePart;

        if (hours < 1) {
            timePart = String.format(StringLookup.a(""), minutes, seconds);
        } else {
            timePart = String.format(StringLookup.a(""), hours, minutes, seconds);
        }

        return dayPart + timePart;
    }

    /**
     * Reads the call type and sets up the matching flow; onCreate runs it after bindViews and
     * after fetching the vibrator, because it touches views and starts vibration.
     */
    private void handleIntent(Intent intent) {
        callType = intent.getIntExtra(EXTRA_CALL_TYPE, -1);

        Logger.log(StringLookup.a(""), StringLookup.a(""));

        switch (callType) {
            // Incoming call: channel, peer account and peer user come from intent extras, the user
            // as JSON. Vibration and a (1, 2) event start in any case, and answer and refuse are
            // offered only when the peer's status is 1.
            case 1001: {
                channelId = intent.getStringExtra(StringLookup.a(""));
                peerId = intent.getStringExtra(StringLookup.a(""));

                try {
                    peerUser = ResponseParser.parseUser(new JSONObject(intent.getStringExtra(StringLookup.a(""))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                startVibrate();

                reportCallEvent(1, 2, System.currentTimeMillis(), 0, callFlag);

                switch (peerUser.getStatus()) {
                    case 1: {
                        EventReporter.trackIncomingShown();

                        showConnectedUi();

                        showPeerInfo(peerUser);
                    }
                    break;

                    default:
                        break;
                }
            }
            break;

            // Type 1002: callFlag mirrors isCaller for every later event report. With status 1 the
            // isCaller side rings and offers answer and refuse; the other side shows the waiting
            // layout, takes room data from the intent, reports a (2, 1) event and queries the
            // peer's status, whose answer arrives in onAccepted.
            case 1002: {
                peerUser = (User) intent.getSerializableExtra(StringLookup.a(""));
                isCaller = intent.getBooleanExtra(StringLookup.a(""), false);
                callFlag = isCaller ? 1 : 0;

                if (peerUser != null) {
                    switch (peerUser.getStatus()) {
                        case 1: {
                            showPeerInfo(peerUser);

                            if (isCaller) {
                                EventReporter.trackInviteShown();

                                startVibrate();

                                showConnectedUi();
                            } else {
                                EventReporter.trackDialShown();

                                showCallingUi();

                                waitingOutgoing = true;

                                agoraInfo = (Agora) intent.getSerializableExtra(StringLookup.a(""));
                                channelId = agoraInfo.getChannelName();
                                peerId = agoraInfo.getPeerAccount();

                                reportCallEvent(2, 1, System.currentTimeMillis(), 0, callFlag);

                                SignalingService.signalingClient.queryUserStatus(agoraInfo.getPeerAccount());
                            }
                        }
                        break;

                        default:
                            break;
                    }
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Joins the engine channel with a freshly signed token built from the current time in whole
     * seconds and a random salt. An empty channel id does nothing; an empty token, as left by a
     * failed signature, ends the invite instead. The outcome arrives through rtcEventHandler.
     */
    private void joinChannel(String channelId) {
        if (!TextUtils.isEmpty(channelId)) {
            String appId = StringLookup.a("");
            String channelName = channelId;
            int timestamp = (int) (System.currentTimeMillis() / 1000);

            Random random = new Random();
            int salt = random.nextInt();

            String token = "";
            try {
                token = Signer.sign(appId, StringLookup.a(""),
                        channelName, timestamp, salt, 0L, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(token)) {
                rtcEngine.joinChannel(token, channelName, "", 0);
            } else {
                endCall();
            }

        }
    }

    private void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    /**
     * Returns whether one permission is held; when it is not, both PERMISSIONS are requested at
     * once and false is returned. Callers chain two calls with &&, so a missing first permission
     * skips the second check and only one request is raised. The answer comes back in
     * onRequestPermissionsResult.
     */
    public boolean checkPermission(String permission, int requestCode) {
        Logger.log(StringLookup.a(""), StringLookup.a("") + permission + " " + requestCode);

        boolean permitted = true;

        if (ContextCompat.checkSelfPermission(ChatSingleCallActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ChatSingleCallActivity.this, PERMISSIONS, requestCode);

            permitted = false;
        }

        return permitted;
    }

    /**
     * Completes whatever waited on permissions: an incoming call joins and accepts; a 1002 call
     * sends its invite, or joins if the peer had already accepted (pendingAccept). A denial ends
     * the call only where a join was pending. The loop stops at the first denied result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        boolean granted = true;

        for (int result : grantResults) {
            granted = result == PackageManager.PERMISSION_GRANTED;

            if (!granted) {
                break;
            }
        }

        if (granted) {
            if (callType == 1001) {
                joinChannel(channelId);

                SignalingService.signalingClient.channelInviteAccept(channelId, peerId, 0, "");
            } else if (callType == 1002) {
                if (!pendingAccept) {
                    if (peerUser != null && agoraInfo != null) {
                        sendInviteSignal(peerUser, agoraInfo);
                    }
                } else {
                    joinChannel(channelId);
                }
            }
        } else {
            if (callType == 1001
                    || (callType == 1002 && pendingAccept)) {
                endCall();

                showToast(StringLookup.a(""));
            }
        }
    }

    /**
     * Plays one asset through a new MediaPlayer after releasing any previous player. prepare runs
     * synchronously before start; on IOException the error is printed and the unstarted player
     * stays in the field, where stopRingtone still releases it.
     */
    private void playAsset(String assetName, final boolean looping,
                           MediaPlayer.OnCompletionListener completionListener,
                           MediaPlayer.OnErrorListener errorListener) {
        stopRingtone();

        mediaPlayer = new MediaPlayer();

        try {
            AssetFileDescriptor afd = getAssets().openFd(assetName);

            mediaPlayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength());

            mediaPlayer.setLooping(looping);

            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);

            mediaPlayer.prepare();

            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops, releases and clears the player so later calls and playAsset see none; does nothing
     * when no player exists.
     */
    private void stopRingtone() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();

            mediaPlayer = null;
        }
    }

    /**
     * Starts finishing, which through the overridden finish releases the wake and keyguard locks
     * and dismisses the gift popup, then stops the clock and vibration; the ring sound is stopped
     * later by onDestroy's stopAllMedia.
     */
    private void finishCall() {
        finish();

        stopTimer();

        stopVibrate();
    }

    private Vibrator vibrator;

    /**
     * Vibrates in a loop: with pattern 1000, 1000 and repeat index 0 the device waits one second,
     * vibrates one second and repeats until cancel. The hasVibrator check is used only from API
     * 11, where it exists.
     */
    private void startVibrate() {
        if (Build.VERSION.SDK_INT >= 11) {
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(new long[]{1000, 1000}, 0);
            }
        } else {
            vibrator.vibrate(new long[]{1000, 1000}, 0);
        }
    }

    /**
     * Cancels any repeating vibration and drops the reference, so repeated calls do nothing.
     */
    private void stopVibrate() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * @param elapsedMode true 为通话中计时，false 为呼叫中计时
     */
    private void startTimer(final boolean elapsedMode) {
        // startTime is reset so the ring timeout counts from this call. The Timer thread only
        // posts 444 or 555, leaving all view work to the handler; the first tick fires immediately
        // and then every 1000 ms.
        startTime = System.currentTimeMillis();

        timer = new Timer();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!elapsedMode) {
                    handler.sendEmptyMessage(444);
                } else {
                    handler.sendEmptyMessage(555);
                }
            }
        };

        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cancels task and timer and resets elapsedSec, so a later startTimer(true) counts from zero;
     * connectedSec keeps its last value.
     */
    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        elapsedSec = 0;
    }

    /**
     * Stops ring sound, clock and vibration together; used before joining and on the hang-up and
     * destroy paths.
     */
    private void stopAllMedia() {
        stopRingtone();

        stopTimer();

        stopVibrate();
    }

    /**
     * Without a logged-in user the screen hands off to ActivityLauncher and closes; offline, it
     * shows a toast and closes before any view exists. Otherwise the order is layout,
     * keep-screen-on, vibrator, looping ring, ring clock, views, signaling listener and then the
     * intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MyApplication.currentUser == null) {
            ActivityLauncher.startActivityIfLoggedIn(getContext(), ChatSingleCallActivity.class);

            finish();
        } else {
            if (NetworkUtils.isNetworkAvailable(ChatSingleCallActivity.this)) {
                setContentView(R.layout.yh_voip_call_video_voice);

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                vibrator = (Vibrator) getSystemService(StringLookup.a(""));

                playAsset(RING_ASSET, true, null, null);

                startTimer(false);

                bindViews();

                SignalingDispatcher.getInstance().setListener(this);

                handleIntent(getIntent());

                // Call length the credit pays for, in whole minutes times 60: a credit of 250 at
                // 100 per minute gives 2 minutes, so 120 seconds. It stays 0 when the engine is
                // not ready.
                boolean engineReady = CallHelper.isEngineReady();
                if (engineReady) {
                    maxDurationSec = (int) (MyApplication.currentUser.getCredit() / MyApplication.userConfig.getPricePerMinute()) * 60;
                }
            } else {
                showToast(StringLookup.a(""));

                finish();
            }
        }
    }

    /**
     * Asks the server about the peer account in the room data (reply 332), which sends the invite
     * if permissions are held; without room data nothing is sent.
     */
    private void queryCallStatus() {
        if (agoraInfo != null) {
            ApiRequestBuilder.buildShareRequest(agoraInfo.getPeerAccount())
                    .send(getContext(), 332, StringLookup.a(""));
        }
    }

    /**
     * Requests billing and room setup for the peer (reply 331) only while signaling is connected;
     * otherwise it resumes the signaling connection with the configured account and sends no
     * request.
     */
    private void requestCallBilling(int status, int callerFlag) {
        boolean signalReady = CallHelper.isSignalingConnected();

        if (signalReady) {
            ApiRequestBuilder.buildRankingRequest(
                    peerUser.getRegisterTime(),
                    status,
                    callerFlag).send(getContext(), 331, StringLookup.a(""));
        } else {
            CallHelper.resumeSignaling(getContext(), MyApplication.userConfig.getSignalAccount());
        }
    }

    private RtcEngine rtcEngine;

    /**
     * Creates the engine once and keeps it until onDestroy; its callbacks go to rtcEventHandler,
     * and channel profile 0 is set right after creation.
     */
    private void createRtcEngine() {
        if (rtcEngine == null) {
            try {
                rtcEngine = RtcEngine.create(getBaseContext(), StringLookup.a(""), rtcEventHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }

            rtcEngine.setChannelProfile(0);
        }
    }

    /**
     * Sends the invite with the JSON from sendInviteSignal as extra data.
     */
    private void inviteUser(String channelName, String account, String extra) {
        SignalingService.signalingClient.channelInviteUser2(channelName, account, extra);
    }

    private TextView timeText;

    /**
     * Layout offering answer and refuse: the bar with mute, speaker and hang-up is hidden, and
     * both buttons are re-enabled because earlier taps disable them.
     */
    private void showConnectedUi() {
        incomingLayout.setVisibility(View.INVISIBLE);
        connectedLayout.setVisibility(View.VISIBLE);
        remindInfoText.setText(StringLookup.a(""));
        remindInfoText.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.INVISIBLE);
        presentIcon.setVisibility(View.INVISIBLE);

        answerView.setEnabled(true);
        refuseView.setEnabled(true);
    }

    /**
     * Waiting layout: mute and speaker are hidden and disabled, and hang-up is disabled with the
     * countdown drawable until the 444 tick enables it.
     */
    private void showCallingUi() {
        incomingLayout.setVisibility(View.VISIBLE);
        connectedLayout.setVisibility(View.INVISIBLE);
        muteLayout.setEnabled(false);
        handFreeLayout.setEnabled(false);
        hangUpView.setEnabled(false);
        muteLayout.setVisibility(View.INVISIBLE);
        handFreeLayout.setVisibility(View.INVISIBLE);
        remindInfoText.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.INVISIBLE);
        presentIcon.setVisibility(View.INVISIBLE);

        hangUpView.setCompoundDrawables(null, dropDrawable, null, null);
    }

    /**
     * In-call layout: every control is enabled, the call time shows, and the gift icon appears
     * only for paid users when isConfigClosed is true.
     */
    private void showOngoingUi() {
        incomingLayout.setVisibility(View.VISIBLE);
        connectedLayout.setVisibility(View.INVISIBLE);
        muteLayout.setEnabled(true);
        handFreeLayout.setEnabled(true);
        hangUpView.setEnabled(true);
        muteLayout.setVisibility(View.VISIBLE);
        handFreeLayout.setVisibility(View.VISIBLE);
        remindInfoText.setVisibility(View.INVISIBLE);
        timeText.setVisibility(View.VISIBLE);
        presentIcon.setVisibility(MyApplication.isPaidUser()
                && MyApplication.isConfigClosed() ? View.VISIBLE : View.INVISIBLE);

        hangUpView.setCompoundDrawables(null, dropNormalDrawable, null, null);
    }

    /**
     * Fills the header from the peer's getVersion, normalised and loaded as an image URL, and
     * getChannel as the shown name.
     */
    private void showPeerInfo(User content) {
        headerImg.setImageURI(Uri.parse(CommonUtils.normalizeUrl(content.getVersion())));
        nickNameText.setText(content.getChannel());
    }


    /**
     * Binds the views the handler uses and wraps onClick in a ThrottledClickListener per view,
     * with 2000 for hang-up, 500 for the two recharge texts and 1000 for the rest.
     */
    private void bindViews() {
        headerImg = (SimpleDraweeView) findViewById(R.id.yh_chat_video_voice_call_header_img);
        nickNameText = (TextView) findViewById(R.id.yh_chat_video_voice_call_header_nick_name);
        remindInfoText = (TextView) findViewById(R.id.yh_chat_video_voice_call_remind_info);
        timeText = (TextView) findViewById(R.id.yh_chat_video_voice_call_time);
        incomingTipsText = (TextView) findViewById(R.id.yh_chat_voip_bottom_call_incoming_tips);
        rechargeText = (TextView) findViewById(R.id.yh_chat_voip_bottom_recharge_tx);
        muteIcon = (ImageView) findViewById(R.id.yh_chat_voip_call_mute_iv);
        muteLayout = (RelativeLayout) findViewById(R.id.yh_chat_voip_call_mute);
        hangUpView = (TextView) findViewById(R.id.yh_chat_voip_call_hang_up);
        handFreeIcon = (ImageView) findViewById(R.id.yh_chat_voip_call_hand_free_iv);
        handFreeLayout = (RelativeLayout) findViewById(R.id.yh_chat_voip_call_hand_free);
        incomingLayout = (RelativeLayout) findViewById(R.id.yh_chat_voip_bottom_call_incoming);
        connectedTipsText = (TextView) findViewById(R.id.yh_chat_voip_bottom_call_connected_tips);
        answerView = (TextView) findViewById(R.id.yh_chat_voip_call_answer);
        refuseView = (TextView) findViewById(R.id.yh_chat_voip_call_refuse);
        connectedLayout = (RelativeLayout) findViewById(R.id.yh_chat_voip_bottom_call_connected);
        presentIcon = (ImageView) findViewById(R.id.yh_chat_voip_present);
        presentListView = (ListView) findViewById(R.id.yh_chat_voip_present_list);

        muteLayout.setOnClickListener(new ThrottledClickListener(this, 1000));
        hangUpView.setOnClickListener(new ThrottledClickListener(this, 2000));
        handFreeLayout.setOnClickListener(new ThrottledClickListener(this, 1000));
        answerView.setOnClickListener(new ThrottledClickListener(this, 1000));
        refuseView.setOnClickListener(new ThrottledClickListener(this, 1000));
        incomingTipsText.setOnClickListener(new ThrottledClickListener(this, 500));
        rechargeText.setOnClickListener(new ThrottledClickListener(this, 500));
        presentIcon.setOnClickListener(new ThrottledClickListener(this, 1000));

        presentListView.setAdapter(presentListAdapter);

        // The resource names cross: dropNormalDrawable loads btn_drop and dropDrawable loads
        // btn_drop_normal. Each gets bounds of its minimum size for setCompoundDrawables.
        dropNormalDrawable = getResources().getDrawable(R.drawable.btn_drop);
        dropDrawable = getResources().getDrawable(R.drawable.btn_drop_normal);
        dropNormalDrawable.setBounds(0, 0, dropNormalDrawable.getMinimumWidth(),
                dropNormalDrawable.getMinimumHeight());
        dropDrawable.setBounds(0, 0, dropDrawable.getMinimumWidth(),
                dropDrawable.getMinimumHeight());

        // Initial gift icon visibility; showOngoingUi and the gift-list reply can change it later.
        boolean menuVisible = MyApplication.isPaidUser() &&
                MyApplication.isConfigClosed();

        presentIcon.setVisibility(menuVisible ? View.VISIBLE : View.INVISIBLE);
    }

    private TextView rechargeText;

    /**
     * Every click becomes a handler message except the popup's recharge link, which opens quick
     * pay directly; unlisted ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yh_chat_voip_bottom_recharge_tx: { // 充值
                handler.sendEmptyMessage(106);
            }
            break;

            case R.id.yh_chat_voip_present: { // 展示打赏列表
                handler.sendEmptyMessage(107);
            }
            break;

            case R.id.jm_conversation_presents_recharge_ll: { // 购币
                launch(QuickPayFcoinPrivacyActivity.class,
                        StringLookup.a(""),
                        1, StringLookup.a(""), StringLookup.a(""));
            }
            break;

            case R.id.yh_chat_voip_call_mute: { // 静音
                handler.sendEmptyMessage(101);
            }
            break;

            case R.id.yh_chat_voip_call_hang_up: { // 挂断
                handler.sendEmptyMessage(102);
            }
            break;

            case R.id.yh_chat_voip_call_hand_free: { // 手机听筒扬声器
                handler.sendEmptyMessage(103);
            }
            break;

            case R.id.jm_conversation_presents_give_btn: { // 赠送礼物
                handler.sendEmptyMessage(108);
            }
            break;

            case R.id.yh_chat_voip_call_refuse: { // 拒绝来电
                handler.sendEmptyMessage(104);
            }
            break;

            case R.id.yh_chat_voip_call_answer: { // 接听来电
                handler.sendEmptyMessage(105);
            }
            break;

            default:
                break;
        }
    }

    private KeyguardManager.KeyguardLock keyguardLock;

    /**
     * Each resume acquires the wake and keyguard locks. When a stored flag is set and the engine
     * is ready, maxDurationSec is recomputed from the current credit, the low-balance countdown
     * restarts at 60 and the flag is cleared, so this runs once per setting.
     */
    @Override
    protected void onResume() {
        super.onResume();

        acquireWakeLock();

        boolean needingAccept = Prefs.readBooleanOr(StringLookup.a(""), false);
        boolean engineReady = CallHelper.isEngineReady();

        if (needingAccept && engineReady) {
            maxDurationSec = (int) (MyApplication.currentUser.getCredit() / MyApplication.userConfig.getPricePerMinute()) * 60;

            tipSecondsLeft = 60;

            Prefs.saveBoolean(StringLookup.a(""), false);
        }
    }

    /**
     * Shows an ongoing-call notification while the screen is not in front; onDestroy cancels it by
     * the same id.
     */
    @Override
    protected void onPause() {
        super.onPause();

        NotificationHelper.showNotification(this, null, StringLookup.a(""), NotificationHelper.notificationIdPrimary, 1);
    }

    /**
     * Releases the locks and dismisses the gift popup before finishing, since a popup still
     * attached when the activity window goes away leaks that window.
     */
    @Override
    public void finish() {
        releaseWakeLock();

        if (presentPopup != null) {
            presentPopup.dismiss();
        }

        super.finish();
    }

    /**
     * WakeLock, KeyguardLock
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Acquires each lock once: a screen-dim wake lock that also turns the screen on, and a
     * keyguard lock only while the device is locked. Both are released from finish through
     * releaseWakeLock.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager manager = (PowerManager) getSystemService(StringLookup.a(""));

            wakeLock = manager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getCanonicalName());

            wakeLock.acquire();
        }

        if (keyguardLock == null) {
            KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(StringLookup.a(""));

            if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
                keyguardLock = mKeyguardManager.newKeyguardLock(getClass().getCanonicalName());
                keyguardLock.disableKeyguard();
            }
        }
    }

    /**
     * Releases the wake lock only while it is held and re-enables the keyguard only if this screen
     * disabled it.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }

        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
    }

    /**
     * Consumes the back key-down so the default handling never sees it; other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handled = true;
                break;

            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        finish();
    }

    /**
     * Destroys the engine and drops the field, unhooks the signaling listener so no callback
     * reaches this activity, stops all media and removes the notification.
     */
    @Override
    protected void onDestroy() {
        Logger.log(StringLookup.a(""), StringLookup.a(""));

        RtcEngine.destroy();

        rtcEngine = null;

        SignalingDispatcher.getInstance().setListener(null);

        stopAllMedia();

        NotificationHelper.cancelNotification(this, NotificationHelper.notificationIdPrimary);

        super.onDestroy();
    }

    /**
     * 话单请求失败时结束通话
     */
    @Override
    public void onRequestFailed(int requestCode) {
        // Only a failed event report (110) reacts; other failures are ignored.
        switch (requestCode) {
            case 110: {
                endCall();
            }
            break;

            default:
                break;
        }
    }

    /**
     * Dispatches server replies by request code; every branch reads an error code field and treats
     * 0 as success.
     */
    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        JSONObject contentJson = response.getJson();

        switch (requestCode) {
            // Event report reply: room state 3, 4 or 5 ends the call only the first time, because
            // consumeGrace returns false once; state 1 or 5 refreshes the account (120), so state
            // 5 does both. A non-zero error code always ends the call.
            case 110: { // 话单
                int errCode = contentJson.optInt(StringLookup.a(""));
                if (errCode == 0) {
                    agoraInfo = ResponseParser.parseAgoraRoom(response.getJson());

                    int roomType = agoraInfo.getRoomState();

                    if (roomType == 3 || roomType == 4 || roomType == 5) {
                        boolean needBuy = !consumeGrace();

                        if (needBuy) {
                            endCall();
                        }
                    }

                    if (roomType == 1 || roomType == 5) {
                        ApiRequestBuilder.buildAccountRequest()
                                .send(getContext(), 120, StringLookup.a(""));
                    }
                } else {
                    endCall();
                }
            }
            break;

            // Account refresh: passes two numbers from the reply to MyApplication.setLocation,
            // then recomputes maxDurationSec from the credit.
            case 120: { // 更新余额
                int errCode = contentJson.optInt(StringLookup.a(""));

                if (errCode == 0) {
                    MyApplication.setLocation(contentJson.optDouble(StringLookup.a("")),
                            contentJson.optDouble(StringLookup.a("")));

                    boolean engineReady = CallHelper.isEngineReady();
                    if (engineReady) {
                        maxDurationSec = (int) (MyApplication.currentUser.getCredit() / MyApplication.userConfig.getPricePerMinute()) * 60;
                    }
                }
            }
            break;

            // Billing reply after answering on the isCaller side. When accepted it refuses a call
            // to oneself, then shows the waiting layout, reports (2, 1) and queries the peer's
            // status, which leads to onAccepted. When not accepted or on error, the screen closes
            // after a second.
            case 331: {
                int errCode = contentJson.optInt(StringLookup.a(""));
                if (errCode == 0) {
                    boolean accepted = contentJson.optInt(StringLookup.a("")) == 1;

                    if (accepted) {
                        agoraInfo = ResponseParser.parseAgora(response.getJson());

                        if (TextUtils.equals(agoraInfo.getSelfAccount(), agoraInfo.getPeerAccount())) { // 不能自己呼叫自己
                            showToast(StringLookup.a(""));

                            handler.sendEmptyMessageDelayed(666, 1000);

                            return;
                        }

                        EventReporter.trackCallRequestSucceeded();

                        showCallingUi();

                        waitingOutgoing = true;

                        channelId = agoraInfo.getChannelName();
                        peerId = agoraInfo.getPeerAccount();

                        reportCallEvent(2, 1, System.currentTimeMillis(), 0, callFlag);

                        SignalingService.signalingClient.queryUserStatus(agoraInfo.getPeerAccount());
                    } else {
                        EventReporter.trackCallRequestFailed();

                        waitingOutgoing = false;

                        showToast(StringLookup.a(""));

                        handler.sendEmptyMessageDelayed(666, 1000);
                    }

                    // The optional number is passed to setLocation only when the reply carries it.
                    if (!contentJson.isNull(StringLookup.a(""))) {
                        MyApplication.setLocation(null, contentJson.optDouble(StringLookup.a("")));
                    }
                } else {
                    showToast(StringLookup.a(""));

                    reportCallEvent(2, 4, System.currentTimeMillis(), 0, callFlag);

                    handler.sendEmptyMessageDelayed(666, 1000);
                }
            }
            break;

            // Reply to queryCallStatus: on success the invite is sent if both permissions are
            // held; otherwise the permission result sends it later, because pendingAccept is still
            // false.
            case 332: {
                int errCode = contentJson.optInt(StringLookup.a(""));

                if (errCode == 0) {
                    boolean canVoiceCall = checkPermission(PERMISSIONS[0], 7)
                            && checkPermission(PERMISSIONS[1], 7);

                    if (canVoiceCall && peerUser != null && agoraInfo != null) {
                        sendInviteSignal(peerUser, agoraInfo);
                    }
                }
            }
            break;

            // Gift list: on success with gifts enabled, builds the popup and shows it; an empty
            // list leaves presentPopup null, so the next tap fetches again. With gifts disabled,
            // presentEnabled becomes 0 and the icon is hidden.
            case 501: { // 礼物列表
                dismissLoading();

                int errCode = contentJson.optInt(StringLookup.a(""));

                if (errCode == 0) {
                    if (contentJson.optBoolean(StringLookup.a(""))) {
                        presentEnabled = 1;

                        List<Present> presents = ResponseParser.parsePresents(contentJson);
                        if (presents != null && presents.size() > 0) {
                            setPresents(presents);

                            showPresentMenu();
                        }
                    } else {
                        presentEnabled = 0;

                        presentIcon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    showToast(response.getJson().optString(StringLookup.a("")));
                }
            }
            break;

            // Gift given: the gift goes out as an IM message, a number from the reply goes to
            // setLocation and maxDurationSec is recomputed. On failure the server message is shown
            // and the selection cleared.
            case 502: { // 赠送礼物
                dismissLoading();

                int errCode = contentJson.optInt(StringLookup.a(""));

                if (errCode == 0) {
                    if (selectedPresent != null) {
                        sendCallMessage(selectedPresent.getId(), selectedPresent.getName(),
                                selectedPresent.getImageUrl(), selectedPresent.getCount(), selectedPresent.getPrice());
                    }

                    MyApplication.setLocation(null, contentJson.optDouble(StringLookup.a("")));

                    boolean engineReady = CallHelper.isEngineReady();
                    if (engineReady) {
                        maxDurationSec = (int) (MyApplication.currentUser.getCredit() / MyApplication.userConfig.getPricePerMinute()) * 60;
                    }
                } else {
                    showToast(response.getJson().optString(StringLookup.a("")));

                    selectedPresent = null;
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Packs the peer's status, the current user's fields, the peer's fields and presentEnabled
     * into the invite JSON; both users need a non-null rating, since intValue is called on it.
     */
    private void sendInviteSignal(User user, Agora agora) {
        String info = JsonBuilder.buildOrderJson(user.getStatus(),
                MyApplication.currentUser.getRegisterTime(),
                MyApplication.currentUser.getChannel(),
                MyApplication.currentUser.getVipLevel(),
                MyApplication.currentUser.getRating().intValue(),
                MyApplication.currentUser.getVersion(),
                MyApplication.getStoredNickname(),
                user.getRegisterTime(),
                user.getChannel(),
                user.getVipLevel(),
                user.getRating().intValue(),
                user.getVersion(),
                MyApplication.getStoredNickname(),
                presentEnabled);
        inviteUser(agora.getChannelName(), agora.getPeerAccount(), info);
    }

    /**
     * Stores inviterName as JSON in the message extra and inserts the message locally into the
     * private conversation without sending it; if the JSON fails, the extra is null.
     */
    private void insertCallRecord(String inviterName, TextMessage content, String senderId,
                                  String targetId) {
        String extra = null;

        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put(StringLookup.a(""), inviterName);
            extra = dataJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        content.setExtra(extra);

        RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE,
                senderId, targetId, content, null);
    }

    /**
     * 首次调用返回 false，之后均返回 true
     */
    private boolean consumeGrace() {
        // graceUsed is shared with onRtcStats, which stops ending calls once it is set; callers
        // use the single false result to show a message or end the call only once.
        boolean consumed = true;
        if (!graceUsed) {
            graceUsed = true;
            consumed = false;
        }

        return consumed;
    }

    /**
     * onVolume, onQuality and onReady all leave the engine channel on the main thread, so cleanup
     * continues in onLeaveChannel; without an engine leaveChannel does nothing.
     */
    @Override
    public void onVolume(int code) {
        Logger.log(StringLookup.a(""), StringLookup.a(""));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                leaveChannel();
            }
        });
    }

    @Override
    public void onMute(int code) {
    }

    @Override
    public void onPeerStatus(int uid, int code) {
    }

    @Override
    public void onQuality(int code) {
        Logger.log(StringLookup.a(""), StringLookup.a(""));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                leaveChannel();
            }
        });
    }

    @Override
    public void onReady(int code) {
        Logger.log(StringLookup.a(""), StringLookup.a(""));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                leaveChannel();
            }
        });
    }

    @Override
    public void onError2(String channelName) {
        Logger.log(StringLookup.a(""), StringLookup.a(""));
    }

    @Override
    public void onCallState(String channelName, int code) {
        Logger.log(StringLookup.a(""), StringLookup.a(""));
    }

    /**
     * A signaling timeout closes the screen directly, with hang-up disabled, without leaving the
     * engine channel first.
     */
    @Override
    public void onTimeout(String channelName, int code) {
        Logger.log(StringLookup.a(""), StringLookup.a(""));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                hangUpView.setEnabled(false);

                finishCall();
            }
        });
    }

    @Override
    public void onAlert(String account, int uid) {
        Logger.log(StringLookup.a(""), StringLookup.a(""));
    }

    @Override
    public void onRinging(String account, int uid) {
        Logger.log(StringLookup.a(""), StringLookup.a(""));
    }

    @Override
    public void onRoomEvent(String channelName, String account, int uid, String extra) {
        Logger.log(StringLookup.a(""), StringLookup.a(""));
    }

    @Override
    public void onInvite(String channelName, String account, int uid) {
        Logger.log(StringLookup.a(""), StringLookup.a(""));
    }

    /**
     * For this channel, unless the user already cancelled, stops ring media, creates the engine
     * and sets pendingAccept so a later permission grant joins rather than re-invites, then joins
     * if both permissions are held. If cancelled, it marks remoteEnded and hangs up.
     */
    @Override
    public void onReject(final String channelName, String account, int uid, String extra) {
        Logger.log(StringLookup.a(""), StringLookup.a(""));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(channelName, channelId)) {
                    if (!cancelledByUser) {
                        stopAllMedia();

                        showToast(StringLookup.a(""));

                        createRtcEngine();

                        pendingAccept = true;

                        boolean canVoiceCall = checkPermission(PERMISSIONS[0], 7)
                                && checkPermission(PERMISSIONS[1], 7);

                        if (canVoiceCall) {
                            joinChannel(channelName);
                        }
                    } else {

                        Logger.log(StringLookup.a(""), StringLookup.a(""));

                        remoteEnded = true;

                        hangUpWithReason(null);
                    }
                }
            }
        });
    }

    /**
     * Busy peer on this channel: reports a (2, 3) event and closes after a second; the toast
     * appears only on the first use of the grace.
     */
    @Override
    public void onBusy(final String channelName, String account, int uid, String extra) {
        Logger.log(StringLookup.a(""), StringLookup.a(""));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(channelName, channelId)) {
                    boolean needBuy = !consumeGrace();

                    if (needBuy) {
                        showToast(StringLookup.a(""));
                    }

                    reportCallEvent(2, 3, System.currentTimeMillis(), 0, callFlag);

                    handler.sendEmptyMessageDelayed(666, 1000);
                }
            }
        });
    }

    /**
     * Only reports an end event for this channel; the screen stays open.
     */
    @Override
    public void onMessageReceived(final String channelName, String account, int uid, int code, String extra) {
        Logger.log(StringLookup.a(""), StringLookup.a(""));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(channelName, channelId)) {
                    reportCallEvent(2, 4, System.currentTimeMillis(), 0, callFlag);
                }
            }
        });
    }

    /**
     * onRoomUpdate and onCancel for this channel both hang up with a tip.
     */
    @Override
    public void onRoomUpdate(final String channelName, String account, int uid, String extra) {
        Logger.log(StringLookup.a(""), StringLookup.a(""));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(channelName, channelId)) {
                    hangUpWithReason(StringLookup.a(""));
                }
            }
        });
    }

    @Override
    public void onCancel(final String channelName, String account, int uid) {
        Logger.log(StringLookup.a(""), StringLookup.a(""));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(channelName, channelId)) {
                    hangUpWithReason(StringLookup.a(""));
                }
            }
        });
    }

    /**
     * Shared hang-up: sets cancelledByUser, which makes a later join or answer tear down at once,
     * and stops media. Before joining, the screen closes after a second, with toast and (2, 4)
     * report only the first time. After joining it leaves the engine channel so onLeaveChannel
     * records and closes; if already left it closes directly.
     */
    private void hangUpWithReason(String tip) {
        cancelledByUser = true;

        stopAllMedia();

        if (!joined) {
            boolean needBuy = !consumeGrace();

            if (needBuy) {
                showToast(tip);

                reportCallEvent(2, 4, System.currentTimeMillis(), 0, callFlag);
            }

            handler.sendEmptyMessageDelayed(666, 1000);
        } else {
            boolean needBuy = !consumeGrace();
            if (needBuy) {
                showToast(tip);
            }

            if (!left) {
                leaveChannel();
            } else {
                handler.sendEmptyMessageDelayed(666, 1000);
            }
        }
    }

    @Override
    public void onLogin(String channelName, String account, int uid, String messageType,
                                String messageData, String extra) {
    }

    @Override
    public void onStatus(String messageId, int code) {
    }

    @Override
    public void onLogout(String messageId) {
    }

    @Override
    public void onInviteReceived(String account, int uid, String message) {
    }

    @Override
    public void onRoomClosed(String channelName, String account, int uid, String message) {
    }

    @Override
    public void onPeerLeft(String text) {
    }

    /**
     * Answer to queryUserStatus: when status equals a fixed value and permissions and room data
     * are present, the invite goes out at once; any other status asks the server first
     * (queryCallStatus, reply 332).
     */
    @Override
    public void onAccepted(String name, final String status) {
        Logger.log(StringLookup.a(""), StringLookup.a("") + status);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(StringLookup.a(""), status)) {
                    if (checkPermission(PERMISSIONS[0], 7)
                            && checkPermission(PERMISSIONS[1], 7)
                            && peerUser != null && agoraInfo != null) {
                        sendInviteSignal(peerUser, agoraInfo);
                    }
                } else {
                    queryCallStatus();
                }
            }
        });
    }

    @Override
    public void onRemoteStatus(String name, int code, int detail) {
        Logger.log(StringLookup.a(""), StringLookup.a("") + detail);
    }

    /**
     * The first call fetches the gift list (501), whose reply builds the popup and calls back
     * here; later calls refresh the balance, reset the selection to the first gift and show the
     * popup above the icon. Height is measured once as content height plus icon height plus 12 dp
     * and used as a negative y offset.
     */
    private void showPresentMenu() {
        if (presentPopup == null) {
            loadPresents(2, 501);
        } else {
            updateBalanceAndSelect();

            if (presentPopupHeight == 0) {
                presentPopup.getContentView().measure(0, 0);
                presentPopupHeight = presentPopup.getContentView().getMeasuredHeight()
                        + presentIcon.getMeasuredHeight() + CommonUtils.dpToPx(ChatSingleCallActivity.this, 12);
            }

            if (!isFinishing()) {
                presentPopup.showAsDropDown(presentIcon, 0, -presentPopupHeight);
            }
        }
    }

    /**
     * Refreshes the balance and moves both selectedPresent and the adapter highlight to the first
     * gift, so every opening starts there.
     */
    private void updateBalanceAndSelect() {
        updateBalance();

        selectedPresent = presentAdapter.getPresent(0);
        presentAdapter.selectPresent(0);

        presentAdapter.notifyDataSetChanged();
    }

    /**
     * setPresents keeps the balance TextView as the content view's tag, so it is found without
     * another lookup.
     */
    private void updateBalance() {
        String remainingBalance = CommonUtils.formatNumber(remainingBalance());

        TextView coinText = (TextView) presentPopup.getContentView().getTag();
        coinText.setText(remainingBalance);
    }

    /**
     * 余额可支持的最长通话时长（秒）
     */
    private int maxDurationSec;

    /**
     * Credit minus call time billed so far, charged per started interval: credit 500, interval 60,
     * price 100 and connectedSec 61 give ceil(61 / 60) = 2 intervals, so 500 - 200 = 300. At
     * connectedSec 0 the full credit is returned.
     */
    private double remainingBalance() {
        return MyApplication.currentUser.getCredit() -
                Math.ceil(connectedSec * 1f / MyApplication.userConfig.getBillingInterval()) *
                        MyApplication.userConfig.getPricePerMinute();
    }

    /**
     * Shows a loading indicator and requests the gift list with the given first argument and reply
     * code; the 501 branch dismisses the indicator.
     */
    private void loadPresents(int gender, int requestCode) {
        showLoading(StringLookup.a(""));

        ApiRequestBuilder.buildRoomRequest(gender).send(getContext(), requestCode, StringLookup.a(""));
    }

    /**
     * Builds the gift popup with the first gift preselected; list taps go to onItemClick, recharge
     * and send go to onClick. The list must not be empty because get(0) is used, which the 501
     * branch checks. A background drawable together with focusable and outside-touchable lets
     * touches outside close the popup.
     */
    private void setPresents(List<Present> presents) {
        presentPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        View popupLayout = LayoutInflater.from(ChatSingleCallActivity.this)
                .inflate(R.layout.jm_conversation_presents, null);

        HorizontalListView listView = (HorizontalListView) popupLayout.findViewById(R.id.jm_conversation_presents_hlv);

        TextView coinText = (TextView) popupLayout.findViewById(R.id.jm_conversation_presents_coin_tv);

        LinearLayout rechargeLayout = (LinearLayout) popupLayout.findViewById(R.id.jm_conversation_presents_recharge_ll);

        Button sendButton = (Button) popupLayout.findViewById(R.id.jm_conversation_presents_give_btn);

        selectedPresent = presents.get(0);
        selectedPresent.setSelected(true);

        presentAdapter = new PresentAdapter(ChatSingleCallActivity.this, handler, presents);
        listView.setAdapter(presentAdapter);

        listView.setDividerWidth(CommonUtils.dpToPx(ChatSingleCallActivity.this, 10));

        // 添加事件监听
        listView.setOnItemClickListener(ChatSingleCallActivity.this);
        rechargeLayout.setOnClickListener(ChatSingleCallActivity.this);
        sendButton.setOnClickListener(ChatSingleCallActivity.this);

        popupLayout.setTag(coinText);

        presentPopup.setContentView(popupLayout);

        presentPopup.setFocusable(true);
        presentPopup.setOutsideTouchable(true);
        presentPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Shows loading and asks the server to give the gift (reply 502); the IM message is sent only
     * after that succeeds.
     */
    private void sendGift(long targetUid, String account, int presentId) {
        showLoading(StringLookup.a(""));

        ApiRequestBuilder.buildReplyRequest(targetUid, account, presentId)
                .send(getContext(), 502, StringLookup.a(""));
    }

    /**
     * Sends the gift as an empty text message to the peer's private conversation, with the gift
     * details as JSON in the extra. Only a successful send adds a row to presentItems and
     * refreshes the list; send errors and JSON errors add nothing.
     */
    private void sendCallMessage(int presentId, String presentName,
                                 final String imageUrl, int count,
                                 int price) {
        TextMessage content = TextMessage.obtain("");

        io.rong.imlib.model.Message rcMsg = io.rong.imlib.model.Message.obtain(
                String.valueOf(peerUser.getRegisterTime()),
                Conversation.ConversationType.PRIVATE,
                content);

        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put(StringLookup.a(""), StringLookup.a(""));
            dataJson.put(StringLookup.a(""), presentId);
            dataJson.put(StringLookup.a(""), presentName);
            dataJson.put(StringLookup.a(""), imageUrl);
            dataJson.put(StringLookup.a(""), count);
            dataJson.put(StringLookup.a(""), price);
            content.setExtra(dataJson.toString());

            rcMsg.setContent(content);

            RongIM.getInstance().sendMessage(rcMsg, null, null,
                    new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(io.rong.imlib.model.Message message) {

                        }

                        @Override
                        public void onSuccess(io.rong.imlib.model.Message message) {
                            Map<String, String> present = new HashMap<>();
                            present.put(StringLookup.a(""), StringLookup.a(""));
                            present.put(StringLookup.a(""), imageUrl);
                            presentItems.add(present);

                            presentListAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(io.rong.imlib.model.Message message,
                                            RongIMClient.ErrorCode errorCode) {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the tapped gift in both selectedPresent and the adapter highlight.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPresent = presentAdapter.getPresent(position);
        presentAdapter.selectPresent(position);
        presentAdapter.notifyDataSetChanged();
    }


}
