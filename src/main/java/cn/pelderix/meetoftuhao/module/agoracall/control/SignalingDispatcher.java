/*
 * A single, lazily created relay for call and signaling callbacks. Callers invoke the on methods
 * here, and the forwarding ones pass their arguments unchanged to whichever SignalingListener was
 * last registered through setListener. The listener interface mirrors those forwarding methods
 * nearly one to one, so adding an event means adding both an interface method and a matching
 * forwarding method. Registering a listener replaces the previous one.
 */
package cn.pelderix.meetoftuhao.module.agoracall.control;

import cn.pelderix.meetoftuhao.StringLookup;

public class SignalingDispatcher {
    private static final String logTag = StringLookup.get("");
    /**
     * This is a single slot that setListener overwrites, so only the most recently registered
     * listener receives events, and setting it to null silences every forwarding method.
     */
    private SignalingListener listener;
    /**
     * The field is public and assignable, so code that writes it directly bypasses getInstance;
     * otherwise it stays null until the first getInstance call.
     */
    public static SignalingDispatcher instance = null;

    /**
     * The constructor is private so that instances come only from getInstance.
     */
    private SignalingDispatcher() {
    }

    /**
     * The unlocked check skips synchronization once the instance exists; the second check inside
     * the lock stops a thread that waited on the lock from creating another instance.
     */
    public static SignalingDispatcher getInstance() {
        if (null == instance) {
            synchronized (SignalingDispatcher.class) {
                if (null == instance) {
                    instance = new SignalingDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Callback contract for call and signaling events; each forwarding method of the dispatcher
     * calls the listener method of the same name, except onError, which calls onError2.
     */
    public interface SignalingListener {
        void onVolume(int level);

        void onMute(int muted);

        void onPeerStatus(int networkType, int quality);

        void onQuality(int localQuality);

        void onReady(int status);

        void onError2(String description);

        void onCallState(String callId, int endCallReasonType);

        void onTimeout(String channelId, int userId);

        void onAlert(String channelId, int userId);

        void onRinging(String channelId, int userId);

        void onRemoteStatus(String channelId, int userId, int remoteType);

        void onRoomEvent(String channelId, String channelName, int userId, String description);

        void onInvite(String channelId, String channelName, int userId);

        void onReject(String channelId, String channelName, int userId, String attachMsg);

        void onBusy(String channelId, String channelName, int userId, String attachedMsg);

        void onMessageReceived(String channelId, String channelName, int uid, int expiredTime, String description);

        void onRoomUpdate(String channelId, String channelName, int userId, String description);

        void onCancel(String channelId, String channelName, int userId);

        void onLogin(String channelId, String account, int userId, String appId, String sign, String description);

        void onStatus(String account, int loginErr);

        void onLogout(String account);

        void onPeerLeft(String account);

        /**
         * channelId is an int here, while every other callback takes it as a String.
         */
        void onInviteReceived(String account, int channelId, String customMessage);

        void onRoomClosed(String channelId, String channelName, int userId, String description);

        void onAccepted(String account, String channelId);
    }

    public void onVolume(int level) {
        // An event that arrives while no listener is registered is dropped, and nothing is stored
        // for later delivery; the same check guards every forwarding method below.
        if (listener != null) {
            listener.onVolume(level);
        }
    }

    public void onMute(int muted) {
        if (listener != null) {
            listener.onMute(muted);
        }
    }

    public void onPeerStatus(int networkType, int quality) {
        if (listener != null) {
            listener.onPeerStatus(networkType, quality);
        }
    }

    public void onQuality(int localQuality) {
        if (listener != null) {
            listener.onQuality(localQuality);
        }
    }

    public void onReady(int status) {
        if (listener != null) {
            listener.onReady(status);
        }
    }

    /**
     * The public name is onError, but it forwards to onError2 on the listener.
     */
    public void onError(String description) {
        if (listener != null) {
            listener.onError2(description);
        }
    }

    public void onCallState(String callId, int endCallReasonType) {
        if (listener != null) {
            listener.onCallState(callId, endCallReasonType);
        }
    }

    public void onTimeout(String channelId, int userId) {
        if (listener != null) {
            listener.onTimeout(channelId, userId);
        }
    }

    public void onAlert(String channelId, int userId) {
        if (listener != null) {
            listener.onAlert(channelId, userId);
        }
    }

    public void onRinging(String channelId, int userId) {
        if (listener != null) {
            listener.onRinging(channelId, userId);
        }
    }

    public void onPermissionsResult(String[] permissions, int[] results) {
    }

    public void onRemoteStatus(String channelId, int userId, int remoteType) {
        if (listener != null) {
            listener.onRemoteStatus(channelId, userId, remoteType);
        }
    }

    public void onJoinResult(String channelId, String channelName, String account, String message) {
    }

    public void onRoomEvent(String channelId, String channelName, int userId, String description) {
        if (listener != null) {
            listener.onRoomEvent(channelId, channelName, userId, description);
        }
    }

    public void onInvite(String channelId, String channelName, int userId) {
        if (listener != null) {
            listener.onInvite(channelId, channelName, userId);
        }
    }

    public void onReject(String channelId, String channelName, int userId, String attachMsg) {
        if (listener != null) {
            listener.onReject(channelId, channelName, userId, attachMsg);
        }
    }

    public void onBusy(String channelId, String channelName, int userId, String attachedMsg){
        if (listener != null) {
            listener.onBusy(channelId, channelName, userId, attachedMsg);
        }
    }

    public void onMessageReceived(String channelId, String channelName, int uid, int expiredTime, String description) {
        if (listener != null) {
            listener.onMessageReceived(channelId, channelName, uid, expiredTime, description);
        }
    }

    public void onRoomUpdate(String channelId, String channelName, int userId, String description) {
        if (listener != null) {
            listener.onRoomUpdate(channelId, channelName, userId, description);
        }
    }

    public void onCancel(String channelId, String channelName, int userId) {
        if (listener != null) {
            listener.onCancel(channelId, channelName, userId);
        }
    }

    public void onLogin(String channelId, String account, int userId, String appId, String sign, String description) {
        if (listener != null) {
            listener.onLogin(channelId, account, userId, appId, sign, description);
        }
    }

    public void onStatus(String account, int loginErr) {
        if (listener != null) {
            listener.onStatus(account, loginErr);
        }
    }

    public void onLogout(String account) {
        if (listener != null) {
            listener.onLogout(account);
        }
    }

    public void onPeerLeft(String account) {
        if (listener != null) {
            listener.onPeerLeft(account);
        }
    }

    public void onInviteReceived(String account, int channelId, String customMessage) {
        if (listener != null) {
            listener.onInviteReceived(account, channelId, customMessage);
        }
    }

    public void onRoomClosed(String channelId, String channelName, int userId, String description) {
        if (listener != null) {
            listener.onRoomClosed(channelId, channelName, userId, description);
        }
    }

    public void onAccepted(String account, String channelId) {
        if (listener != null) {
            listener.onAccepted(account, channelId);
        }
    }

    /**
     * Returns the dispatcher so registration can be chained after getInstance. The listener is
     * called directly on whatever thread invokes a forwarding method, with no thread switch, so it
     * must cope with being called off the main thread if callers do so.
     */
    public SignalingDispatcher setListener(SignalingListener listener) {
        this.listener = listener;
        return this;
    }
}
