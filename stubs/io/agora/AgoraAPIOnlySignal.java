// Stand-in for the Agora signalling SDK's io.agora.AgoraAPIOnlySignal; not the real library.
// There is no signalling server, so no other user is ever reachable. Login, channel join/leave and the end of
// an invite are answered at once through the CallBack (posted to the main thread); an invite to anyone fails
// with ECODE_PEER_UNREACHABLE; a status query answers "1" (online) only for the logged-in account itself.
// Accept/refuse of an invite go nowhere, since no invite ever comes in. getStatus: 0 logged out, 1 logging in,
// 2 logged in.
package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class AgoraAPIOnlySignal {
    private static final int ECODE_NOT_LOGGED_IN = 1;
    private static final int ECODE_PEER_UNREACHABLE = 2;
    private static final int ECODE_LOGOUT_BY_USER = 101;
    private static AgoraAPIOnlySignal instance;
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
        if (instance == null) {
            instance = new AgoraAPIOnlySignal();
        }
        return instance;
    }

    public void callbackSet(NativeAgoraAPI.CallBack callBack) {
        this.callBack = callBack != null ? callBack : new NativeAgoraAPI.CallBack();
    }

    public int getStatus() {
        return status;
    }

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
                callBack.onInviteFailed(channelID, peer, 0,
                        status == 2 ? ECODE_PEER_UNREACHABLE : ECODE_NOT_LOGGED_IN, extra);
            }
        });
    }

    public void channelInviteAccept(String channelID, String peer, int uid, String extra) {
    }

    public void channelInviteRefuse(String channelID, String peer, int uid, String extra) {
    }

    public void channelInviteEnd(final String channelID, final String peer, final int uid) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onInviteEndByMyself(channelID, peer, uid);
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

    private void post(Runnable event) {
        handler.post(event);
    }
}
