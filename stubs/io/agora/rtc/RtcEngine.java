// Stand-in for the Agora voice SDK's io.agora.rtc.RtcEngine; not the real library. No audio is captured or sent.
// Engines of this process that join the same channel name meet in it: joining answers onJoinChannelSuccess and
// tells each side onUserJoined of the other; leaving answers onLeaveChannel (seconds in the channel, users in it)
// and tells the others onUserOffline (reason 0, left); muting tells the others onUserMuteAudio. While joined,
// onRtcStats comes every 2 seconds. The speakerphone switch answers onAudioRouteChanged. Events are posted to the
// main thread. destroy() drops the last created engine out of its channel without a callback of its own.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int AUDIO_ROUTE_EARPIECE = 1;
    private static final int AUDIO_ROUTE_SPEAKERPHONE = 3;
    private static final long STATS_INTERVAL_MS = 2000;
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static RtcEngine current;
    private static int nextUid = 1;

    private final IRtcEngineEventHandler eventHandler;
    private int channelProfile;
    private String channel;
    private int uid;
    private long joinedAt;
    private final Runnable statsTicker = new Runnable() {
        @Override
        public void run() {
            if (channel != null) {
                eventHandler.onRtcStats(stats());
                handler.postDelayed(this, STATS_INTERVAL_MS);
            }
        }
    };

    private RtcEngine(IRtcEngineEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        synchronized (channels) {
            current = new RtcEngine(handler);
            return current;
        }
    }

    public static void destroy() {
        synchronized (channels) {
            if (current != null) {
                current.quit();
                current = null;
            }
        }
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    /**
     * The token is ignored in this stub, unlike the real engine, which passes it to Agora's
     * servers for the join.
     */
    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        synchronized (channels) {
            return join(channelName, optionalUid);
        }
    }

    private int join(final String channelName, int optionalUid) {
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : nextUid++;
        joinedAt = SystemClock.elapsedRealtime();
        final List<RtcEngine> others = members(channelName);
        final List<RtcEngine> present = new ArrayList<>(others);
        others.add(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventHandler.onJoinChannelSuccess(channelName, uid, 0);
                for (RtcEngine other : present) {
                    eventHandler.onUserJoined(other.uid, 0);
                    other.eventHandler.onUserJoined(uid, 0);
                }
            }
        });
        handler.postDelayed(statsTicker, STATS_INTERVAL_MS);
        return 0;
    }

    public int leaveChannel() {
        final IRtcEngineEventHandler.RtcStats last;
        synchronized (channels) {
            if (channel == null) {
                return 0;
            }
            last = stats();
            quit();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventHandler.onLeaveChannel(last);
            }
        });
        return 0;
    }

    public int muteLocalAudioStream(final boolean muted) {
        List<RtcEngine> others;
        synchronized (channels) {
            others = others();
        }
        for (final RtcEngine other : others) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    other.eventHandler.onUserMuteAudio(uid, muted);
                }
            });
        }
        return 0;
    }

    public int setEnableSpeakerphone(final boolean enabled) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventHandler.onAudioRouteChanged(enabled ? AUDIO_ROUTE_SPEAKERPHONE : AUDIO_ROUTE_EARPIECE);
            }
        });
        return 0;
    }

    private void quit() {
        if (channel == null) {
            return;
        }
        final int leftUid = uid;
        final List<RtcEngine> rest = others();
        members(channel).remove(this);
        if (members(channel).isEmpty()) {
            channels.remove(channel);
        }
        channel = null;
        handler.removeCallbacks(statsTicker);
        for (final RtcEngine other : rest) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    other.eventHandler.onUserOffline(leftUid, 0);
                }
            });
        }
    }

    private IRtcEngineEventHandler.RtcStats stats() {
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        stats.users = channel != null ? members(channel).size() : 0;
        return stats;
    }

    private List<RtcEngine> others() {
        List<RtcEngine> others = new ArrayList<>();
        if (channel != null) {
            others.addAll(members(channel));
            others.remove(this);
        }
        return others;
    }

    private static List<RtcEngine> members(String channelName) {
        List<RtcEngine> members = channels.get(channelName);
        if (members == null) {
            members = new ArrayList<>();
            channels.put(channelName, members);
        }
        return members;
    }
}
