// Stand-in for the Agora signalling SDK's io.agora.AgoraAPIOnlySignal; not the real library. There is no
// signalling server: each Context gets its own client, and the clients of this process reach each other by the
// account they are logged in as. Login, channel join/leave and the end of an invite are answered at once through
// the CallBack (posted to the main thread). An invite reaches another client logged in as the invited account
// (onInviteReceived there, onInviteReceivedByPeer here) or fails with ECODE_PEER_UNREACHABLE; accept, refuse and
// end reach that client as onInviteAcceptedByPeer, onInviteRefusedByPeer and onInviteEndByPeer. A status query
// answers "1" (online) only for the logged-in account itself. getStatus: 0 logged out, 1 logging in, 2 logged in.
package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AgoraAPIOnlySignal {
    private static final int ECODE_NOT_LOGGED_IN = 1;
    private static final int ECODE_PEER_UNREACHABLE = 2;
    private static final int ECODE_LOGOUT_BY_USER = 101;
    private static final Map<Context, AgoraAPIOnlySignal> clients = new HashMap<>();
    private static int nextUid = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> channels = new HashSet<>();
    private NativeAgoraAPI.CallBack callBack = new NativeAgoraAPI.CallBack();
    private volatile int status;
    private String account;
    private int uid;

    private AgoraAPIOnlySignal() {
    }

    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appId) {
        AgoraAPIOnlySignal client = clients.get(context);
        if (client == null) {
            client = new AgoraAPIOnlySignal();
            clients.put(context, client);
        }
        return client;
    }

    public void callbackSet(NativeAgoraAPI.CallBack callBack) {
        this.callBack = callBack != null ? callBack : new NativeAgoraAPI.CallBack();
    }

    public int getStatus() {
        return status;
    }

    /**
     * The appId, token, deviceID and retry arguments are ignored in this stub, unlike the real
     * SDK, which sends them to Agora's signalling service to log in.
     */
    public void login2(String appId, final String account, String token, int uid, String deviceID,
                       int retryTimeInSeconds, int retryCount) {
        this.account = account;
        this.uid = uid != 0 ? uid : nextUid++;
        status = 1;
        post(new Runnable() {
            @Override
            public void run() {
                status = 2;
                callBack.onLoginSuccess(AgoraAPIOnlySignal.this.uid, 0);
            }
        });
    }

    public void logout() {
        if (status == 0) {
            return;
        }
        status = 0;
        channels.clear();
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLogout(ECODE_LOGOUT_BY_USER);
            }
        });
    }

    public void channelJoin(final String channelID) {
        post(new Runnable() {
            @Override
            public void run() {
                if (status != 2) {
                    callBack.onChannelJoinFailed(channelID, ECODE_NOT_LOGGED_IN);
                    return;
                }
                channels.add(channelID);
                callBack.onChannelJoined(channelID);
                callBack.onChannelUserList(new String[]{account}, new int[]{uid});
            }
        });
    }

    public void channelLeave(final String channelID) {
        post(new Runnable() {
            @Override
            public void run() {
                if (channels.remove(channelID)) {
                    callBack.onChannelLeaved(channelID, 0);
                }
            }
        });
    }

    public void channelInviteUser2(final String channelID, final String peer, final String extra) {
        post(new Runnable() {
            @Override
            public void run() {
                AgoraAPIOnlySignal to = status == 2 ? peer(peer) : null;
                if (to == null) {
                    callBack.onInviteFailed(channelID, peer, 0,
                            status == 2 ? ECODE_PEER_UNREACHABLE : ECODE_NOT_LOGGED_IN, extra);
                    return;
                }
                to.callBack.onInviteReceived(channelID, account, uid, extra);
                callBack.onInviteReceivedByPeer(channelID, peer, to.uid);
            }
        });
    }

    public void channelInviteAccept(String channelID, String peer, int uid, String extra) {
        answer(channelID, peer, extra, true);
    }

    public void channelInviteRefuse(String channelID, String peer, int uid, String extra) {
        answer(channelID, peer, extra, false);
    }

    public void channelInviteEnd(final String channelID, final String peer, final int uid) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onInviteEndByMyself(channelID, peer, uid);
                AgoraAPIOnlySignal to = peer(peer);
                if (to != null) {
                    to.callBack.onInviteEndByPeer(channelID, account, AgoraAPIOnlySignal.this.uid, "");
                }
            }
        });
    }

    public void queryUserStatus(final String name) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean online = status == 2 && name != null && name.equals(account);
                callBack.onQueryUserStatusResult(name, online ? "1" : "0");
            }
        });
    }

    private void answer(final String channelID, final String peer, final String extra, final boolean accepted) {
        post(new Runnable() {
            @Override
            public void run() {
                AgoraAPIOnlySignal to = peer(peer);
                if (to != null && accepted) {
                    to.callBack.onInviteAcceptedByPeer(channelID, account, uid, extra);
                } else if (to != null) {
                    to.callBack.onInviteRefusedByPeer(channelID, account, uid, extra);
                }
            }
        });
    }

    /** Another client of this process logged in as the given account, or null. */
    private AgoraAPIOnlySignal peer(String name) {
        synchronized (AgoraAPIOnlySignal.class) {
            for (AgoraAPIOnlySignal client : clients.values()) {
                if (client != this && client.status == 2 && TextUtils.equals(client.account, name)) {
                    return client;
                }
            }
        }
        return null;
    }

    private void post(Runnable event) {
        handler.post(event);
    }
}
