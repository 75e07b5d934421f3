// Stand-in for the Agora voice SDK's io.agora.rtc.IRtcEngineEventHandler; not the real library.
// The call events; each does nothing unless overridden.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** Call figures: seconds in the channel and the number of users in it, this one included. */
    public static class RtcStats {
        public int totalDuration;
        public int users;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onError(int err) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    /** reason: 0 the user left, 1 the user dropped. */
    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onConnectionInterrupted() {
    }

    public void onConnectionLost() {
    }

    /** routing: 1 earpiece, 3 speakerphone. */
    public void onAudioRouteChanged(int routing) {
    }
}
