/*
 * Runs a started-only Android service that owns one process-wide signaling client, logs it in with
 * a locally built token and relays every signaling callback to the SignalingDispatcher singleton.
 * Each start intent carries a command type and a channel name. CMD_INIT creates the client if
 * needed, logs in when its status is 0 and installs the callback handler, while CMD_LOGIN only
 * runs the login step. The client is kept in a public static field, so it outlives any one service
 * instance and other code can reach it. Incoming invites either launch ChatSingleCallActivity or
 * are refused at once, depending on which screen is in front.
 */
package cn.pelderix.meetoftuhao.module.agoracall.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.agoracall.control.SignalingDispatcher;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LaunchMiniProActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.base.view.FloatWindowState;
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
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.AppUtils2;

import com.alipay.sdk.app.H5PayActivity;

import frame.util.Logger;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class SignalingService extends Service {

    /**
     * Tag used only by the lifecycle log lines in onCreate and onDestroy; the callbacks log under
     * their own looked-up tags.
     */
    private static final String logTag = StringLookup.get("");
    /**
     * Intent extra key whose int value selects the command; callers must put CMD_INIT or CMD_LOGIN
     * under it, since onStartCommand reads it with a default of -1, which matches no case and does
     * nothing.
     */
    public static final String EXTRA_TYPE = StringLookup.get("");
    /**
     * Shared by all service instances and created lazily in setupSignaling; it stays null until a
     * CMD_INIT start has run, so a CMD_LOGIN before that builds a token but skips the login2 call.
     */
    public static AgoraAPIOnlySignal signalingClient;

    /**
     * Overwritten by every start command and null when the intent lacks the channel extra; the
     * value read is also passed straight to the setup or login step.
     */
    private String channelName;

    @Override
    public IBinder onBind(Intent intent) {
        // The service supports only startService-style use, so any attempt to bind fails with this
        // exception instead of returning a binder.
        throw new UnsupportedOperationException(StringLookup.get(""));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(logTag, StringLookup.get(""));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing type extra yields -1, so an intent without it only updates channelName and
        // returns.
        int type = intent.getIntExtra(EXTRA_TYPE, -1);
        channelName = intent.getStringExtra(StringLookup.get(""));
        switch (type) {
            case SignalingService.CMD_INIT:
                setupSignaling(channelName);
                break;
            case SignalingService.CMD_LOGIN:
                loginSignaling(channelName);
                break;
        }
        // If the process is killed, the system restarts the service and delivers the last intent
        // again, which repeats the same init or login command.
        return START_REDELIVER_INTENT;
    }

    private void setupSignaling(String channelName) {
        // The client is created only once per process; later CMD_INIT calls reuse the static
        // instance.
        if (signalingClient == null) {
            signalingClient = AgoraAPIOnlySignal.getInstance(this, StringLookup.get(""));
        }
        // Login is attempted only when the client reports status 0; with any other status this
        // step is skipped and only the callback handler below is installed.
        if (signalingClient != null && signalingClient.getStatus() == 0) {
            loginSignaling(channelName);
        }
        // The handler is installed again on every CMD_INIT, after the possible login call above.
        signalingClient.callbackSet(new NativeAgoraAPI.CallBack() {
            // Each handler below calls the super implementation, logs its arguments, then passes
            // them unchanged to one SignalingDispatcher method; the dispatcher method is not
            // always the one with the matching name, so follow the pairing as written here when
            // changing either side.
            @Override
            public void onChannelLeaved(String channelID, int elapsed) {
                super.onChannelLeaved(channelID, elapsed);
                Logger.log(StringLookup.get(""), StringLookup.get("") + channelID);
                SignalingDispatcher.getInstance().onTimeout(channelID, elapsed);
            }

            @Override
            public void onChannelUserJoined(String account, int uid) {
                super.onChannelUserJoined(account, uid);
                Logger.log(StringLookup.get(""), StringLookup.get("") + account + StringLookup.get(""));
                SignalingDispatcher.getInstance().onAlert(account, uid);
            }

            @Override
            public void onChannelUserLeaved(String account, int uid) {
                super.onChannelUserLeaved(account, uid);
                Logger.log(StringLookup.get(""), StringLookup.get("") + account + StringLookup.get(""));
                SignalingDispatcher.getInstance().onRinging(account, uid);
            }

            @Override
            public void onChannelUserList(String[] accounts, int[] uids) {
                super.onChannelUserList(accounts, uids);
                Logger.log(StringLookup.get(""), StringLookup.get("") + Arrays.toString(accounts));
                SignalingDispatcher.getInstance().onPermissionsResult(accounts, uids);
            }

            @Override
            public void onChannelQueryUserNumResult(String channelID, int error, int num) {
                super.onChannelQueryUserNumResult(channelID, error, num);
                Logger.log(StringLookup.get(""), StringLookup.get("") + channelID + StringLookup.get("") + num);
                SignalingDispatcher.getInstance().onRemoteStatus(channelID, error, num);
            }

            @Override
            public void onQueryUserStatusResult(String name, String status) {
                super.onQueryUserStatusResult(name, status);
                Logger.log(StringLookup.get(""), StringLookup.get("") + name + StringLookup.get("") + status);
                SignalingDispatcher.getInstance().onAccepted(name, status);
            }

            @Override
            public void onChannelAttrUpdated(String channelID, String name, String value, String flag) {
                super.onChannelAttrUpdated(channelID, name, value, flag);
                Logger.log(StringLookup.get(""), StringLookup.get("") + channelID + StringLookup.get("") + name + StringLookup.get("") + value + StringLookup.get("") + flag);
                SignalingDispatcher.getInstance().onJoinResult(channelID, name, value, flag);
            }

            @Override
            public void onInviteReceived(String channelID, String account, int uid, String extra) {
                super.onInviteReceived(channelID, account, uid, extra);
                Logger.log(StringLookup.get(""), StringLookup.get("") + channelID + StringLookup.get("") + account + StringLookup.get("") + extra);

                // Incoming calls are refused while one of these screens is in front or the float window is shown
                String top = AppUtils2.getTopActivityName(MyApplication.getApp());
                // The invite is accepted only if the top activity is none of the listed screens
                // and the float window is hidden; PhoneBoundActivity blocks the call only when
                // MyApplication.isPaidUser() is true, so an unpaid user on that screen still gets
                // the call screen.
                if (!TextUtils.equals(top, H5PayActivity.class.getCanonicalName())
                        && !TextUtils.equals(top, MyApplication.getApp().getPackageName() + StringLookup.get(""))
                        && !TextUtils.equals(top, QuickPayFcoinActivity.class.getCanonicalName())
                        && !TextUtils.equals(top, QuickPayFcoinPrivacyActivity.class.getCanonicalName())
                        && !TextUtils.equals(top, VipActivity.class.getCanonicalName())
                        && !TextUtils.equals(top, VipRenewActivity.class.getCanonicalName())
                        && !TextUtils.equals(top, PayActivity1.class.getCanonicalName())
                        && !TextUtils.equals(top, EventDetailsActivity.class.getCanonicalName())
                        && !TextUtils.equals(top, TermsServiceActivity.class.getCanonicalName())
                        && !TextUtils.equals(top, VideoCallActivity.class.getCanonicalName())
                        && !TextUtils.equals(top, ChatSingleCallActivity.class.getCanonicalName())
                        && !TextUtils.equals(top, LoadingActivity.class.getCanonicalName())
                        && !TextUtils.equals(top, LaunchMiniProActivity.class.getCanonicalName())
                        && !TextUtils.equals(top, GainCouponActivity.class.getCanonicalName())
                        && !(TextUtils.equals(top, PhoneBoundActivity.class.getCanonicalName()) && MyApplication.isPaidUser())
                        && !FloatWindowState.isShowing) {
                    // NEW_TASK is required because the activity is started from a Service context;
                    // CLEAR_TOP brings an existing ChatSingleCallActivity forward by finishing the
                    // activities above it in its task.
                    Intent intent = new Intent(SignalingService.this, ChatSingleCallActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The invite's channel, account, uid and extra are copied into the intent so
                    // the call screen can answer without asking the dispatcher.
                    intent.putExtra(StringLookup.get(""), 1001);
                    intent.putExtra(StringLookup.get(""), channelID);
                    intent.putExtra(StringLookup.get(""), account);
                    intent.putExtra(StringLookup.get(""), uid);
                    intent.putExtra(StringLookup.get(""), extra);
                    Logger.log(StringLookup.get(""), StringLookup.get("") + extra);
                    startActivity(intent);
                    // The dispatcher hears of the invite only on this accepted path, after the
                    // activity launch has been requested; a refused invite is not forwarded.
                    SignalingDispatcher.getInstance().onRoomEvent(channelID, account, uid, extra);
                } else {
                    Logger.log(StringLookup.get(""), StringLookup.get("") + top);
                    // Refusal happens here without asking the user; uid is passed as 0 and the
                    // extra as an empty string.
                    signalingClient.channelInviteRefuse(channelID, account, 0, "");
                }
            }

            @Override
            public void onInviteReceivedByPeer(String channelID, String account, int uid) {
                super.onInviteReceivedByPeer(channelID, account, uid);
                Logger.log(StringLookup.get(""), StringLookup.get("") + channelID + StringLookup.get("") + account);
                SignalingDispatcher.getInstance().onInvite(channelID, account, uid);
            }

            @Override
            public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteAcceptedByPeer(channelID, account, uid, extra);
                Logger.log(StringLookup.get(""), StringLookup.get("") + channelID + StringLookup.get("") + account + StringLookup.get("") + extra);
                SignalingDispatcher.getInstance().onReject(channelID, account, uid, extra);
            }

            @Override
            public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteRefusedByPeer(channelID, account, uid, extra);
                Logger.log(StringLookup.get(""), StringLookup.get("") + channelID + StringLookup.get("") + account + StringLookup.get("") + extra);
                SignalingDispatcher.getInstance().onBusy(channelID, account, uid, extra);
            }

            @Override
            public void onInviteFailed(String channelID, String account, int uid, int error, String extra) {
                super.onInviteFailed(channelID, account, uid, error, extra);
                Logger.log(StringLookup.get(""), StringLookup.get("") + channelID + StringLookup.get("") + account + StringLookup.get("") + extra);
                SignalingDispatcher.getInstance().onMessageReceived(channelID, account, uid, error, extra);
            }

            @Override
            public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteEndByPeer(channelID, account, uid, extra);
                Logger.log(StringLookup.get(""), StringLookup.get("") + channelID + StringLookup.get("") + account + StringLookup.get("") + extra);
                SignalingDispatcher.getInstance().onRoomUpdate(channelID, account, uid, extra);
            }

            @Override
            public void onInviteEndByMyself(String channelID, String account, int uid) {
                super.onInviteEndByMyself(channelID, account, uid);
                Logger.log(StringLookup.get(""), StringLookup.get("") + channelID + StringLookup.get("") + account);
                SignalingDispatcher.getInstance().onCancel(channelID, account, uid);
            }

            @Override
            public void onInviteMsg(String channelID, String account, int uid, String msg, String msgID, String extra) {
                super.onInviteMsg(channelID, account, uid, msg, msgID, extra);
                Logger.log(StringLookup.get(""), StringLookup.get("") + channelID + StringLookup.get("") + account + StringLookup.get("") + extra + StringLookup.get("") + msgID);
                SignalingDispatcher.getInstance().onLogin(channelID, account, uid, msg, msgID, extra);
            }

            @Override
            public void onMessageSendError(String messageID, int error) {
                super.onMessageSendError(messageID, error);
                Logger.log(StringLookup.get(""), StringLookup.get("") + messageID);
                SignalingDispatcher.getInstance().onStatus(messageID, error);
            }

            @Override
            public void onMessageSendSuccess(String messageID) {
                super.onMessageSendSuccess(messageID);
                Logger.log(StringLookup.get(""), StringLookup.get("") + messageID);
                SignalingDispatcher.getInstance().onLogout(messageID);
            }

            @Override
            public void onMessageAppReceived(String msg) {
                super.onMessageAppReceived(msg);
                Logger.log(StringLookup.get(""), StringLookup.get("") + msg);
                SignalingDispatcher.getInstance().onPeerLeft(msg);
            }

            @Override
            public void onMessageInstantReceive(String account, int uid, String msg) {
                super.onMessageInstantReceive(account, uid, msg);
                Logger.log(StringLookup.get(""), StringLookup.get("") + msg + StringLookup.get("") + account);
                SignalingDispatcher.getInstance().onInviteReceived(account, uid, msg);
            }

            @Override
            public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
                super.onMessageChannelReceive(channelID, account, uid, msg);
                Logger.log(StringLookup.get(""), StringLookup.get("") + channelID + StringLookup.get("") + account + StringLookup.get("") + msg);
                SignalingDispatcher.getInstance().onRoomClosed(channelID, account, uid, msg);
            }

            @Override
            public void onReconnecting(int elapsed) {
                super.onReconnecting(elapsed);
                Logger.log(StringLookup.get(""), StringLookup.get("") + elapsed);
                SignalingDispatcher.getInstance().onVolume(elapsed);
            }

            @Override
            public void onReconnected(int fd) {
                super.onReconnected(fd);
                Logger.log(StringLookup.get(""), StringLookup.get(""));
                SignalingDispatcher.getInstance().onMute(fd);
            }

            @Override
            public void onLoginSuccess(int uid, int fd) {
                super.onLoginSuccess(uid, fd);
                Logger.log(StringLookup.get(""), StringLookup.get("") + uid);
                SignalingDispatcher.getInstance().onPeerStatus(uid, fd);
            }

            @Override
            public void onLogout(int ecode) {
                super.onLogout(ecode);
                Logger.log(StringLookup.get(""), StringLookup.get("") + ecode);
                SignalingDispatcher.getInstance().onQuality(ecode);
            }

            @Override
            public void onLoginFailed(int ecode) {
                super.onLoginFailed(ecode);
                Logger.log(StringLookup.get(""), StringLookup.get("") + ecode);
                SignalingDispatcher.getInstance().onReady(ecode);
            }

            @Override
            public void onChannelJoined(String channelID) {
                super.onChannelJoined(channelID);
                Logger.log(StringLookup.get(""), StringLookup.get("") + channelID);
                SignalingDispatcher.getInstance().onError(channelID);
            }

            @Override
            public void onChannelJoinFailed(String channelID, int ecode) {
                super.onChannelJoinFailed(channelID, ecode);
                Logger.log(StringLookup.get(""), StringLookup.get("") + channelID);
                SignalingDispatcher.getInstance().onCallState(channelID, ecode);
            }
        });
    }

    /**
     * Builds a token that expires one hour from now and logs in with it; the channelName argument
     * is passed both into the token and as the second argument of login2.
     */
    private void loginSignaling(String channelName){
        long expireTimeInSeconds = 3600;
        // Seconds since the epoch, so the expiry works in seconds: a clock at 1,700,000,000 gives
        // ts = 1,700,003,600.
        long NowTime = System.currentTimeMillis() / 1000;
        String account = StringLookup.get("");
        long ts = NowTime + expireTimeInSeconds;
        String token = buildToken(StringLookup.get(""), account, channelName, ts);
        Logger.log(StringLookup.get(""), StringLookup.get(""));
        if (signalingClient != null) {
            int ttl = 30;
            // The login call is skipped while the static client is still null, so the token built
            // above is then discarded.
            signalingClient.login2(StringLookup.get(""), channelName, token, 0, "", ttl, 5);
        }
    }


    /**
     * Command codes read from EXTRA_TYPE; they are private, so code outside this class must send
     * the raw numbers 1000 and 1001.
     */
    private static final int CMD_INIT = 1000;
    private static final int CMD_LOGIN = 1001;

    // Token made of the key, the expiry time and an MD5 hash over all parts
    public String buildToken(String key, String channelName, String channelID, long ts) {
        // The hashed string concatenates the third argument, the key, the second argument and the
        // expiry; loginSignaling passes account as the second argument and its channel name as the
        // third, so the hash covers channel name, key, account and ts in that order.
        String source = channelID + key + channelName + ts;
        // source.getBytes() uses the platform default charset, so non-ASCII parts hash as that
        // charset encodes them.
        String md5 = md5(source.getBytes());

        // Only the key, the expiry and the digest appear in the token; the account and channel
        // stay hidden inside the hash and must be rebuilt by the verifier.
        return StringLookup.get("") + key + StringLookup.get("") + ts + StringLookup.get("") + md5;
    }

    /**
     * Hashes the whole buffer in one update and returns the digest as lowercase hex, e.g. a
     * 16-byte MD5 digest becomes 32 characters.
     */
    private String md5(byte[] buffer) {
        String s;
        try {
            // The algorithm name comes from a lookup; if the platform does not know it,
            // NoSuchAlgorithmException is thrown and handled below.
            MessageDigest md5 = MessageDigest.getInstance(StringLookup.get(""));
            md5.update(buffer);
            byte tmp[] = md5.digest();
            s = bytesToHex(tmp);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // On that failure the method returns an empty string instead of throwing, so
            // buildToken still yields a token whose hash part is empty.
            s = "";
        }
        return s;
    }

    /**
     * Converts each byte to two hex characters, high nibble first, using the lowercase table.
     */
    private String bytesToHex(byte[] bytes) {
        final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        final char[] DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        final int length = bytes.length;
        // Two characters per byte, so length << 1 sizes the output exactly; an empty array gives
        // an empty string.
        final char[] out = new char[length << 1];
        int i = 0;
        for (int j = 0; i < length; ++i) {
            // Masking with 0xF0 before the unsigned shift keeps the index in 0..15 even for
            // negative bytes: byte 0xAB (-85) gives 0xA0 >>> 4 = 10, which is 'a'.
            out[j++] = DIGITS_LOWER[(0xF0 & bytes[i]) >>> 4];
            // The low nibble is masked directly: 0xAB & 0x0F = 11, which is 'b', so 0xAB becomes
            // "ab".
            out[j++] = DIGITS_LOWER[0x0F & bytes[i]];
        }
        return String.valueOf(out);
    }

    @Override
    public void onDestroy() {
        // Only a log line is written on destroy; the static signalingClient and its handler are
        // left in place for the next service instance.
        super.onDestroy();
        Logger.log(logTag, StringLookup.get(""));
    }
}
