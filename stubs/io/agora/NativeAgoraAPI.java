// Stand-in for the Agora signalling SDK's io.agora.NativeAgoraAPI, which holds the CallBack type; not the real library.
package io.agora;

public class NativeAgoraAPI {

    /** The signalling events; each does nothing unless overridden. */
    public static class CallBack {
        public void onLoginSuccess(int uid, int fd) {
        }

        public void onLoginFailed(int ecode) {
        }

        public void onLogout(int ecode) {
        }

        public void onReconnecting(int elapsed) {
        }

        public void onReconnected(int fd) {
        }

        public void onChannelJoined(String channelID) {
        }

        public void onChannelJoinFailed(String channelID, int ecode) {
        }

        public void onChannelLeaved(String channelID, int ecode) {
        }

        public void onChannelUserJoined(String account, int uid) {
        }

        public void onChannelUserLeaved(String account, int uid) {
        }

        public void onChannelUserList(String[] accounts, int[] uids) {
        }

        public void onChannelQueryUserNumResult(String channelID, int ecode, int num) {
        }

        public void onChannelAttrUpdated(String channelID, String name, String value, String type) {
        }

        public void onQueryUserStatusResult(String name, String status) {
        }

        public void onInviteReceived(String channelID, String account, int uid, String extra) {
        }

        public void onInviteReceivedByPeer(String channelID, String account, int uid) {
        }

        public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
        }

        public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
        }

        public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
        }

        public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
        }

        public void onInviteEndByMyself(String channelID, String account, int uid) {
        }

        public void onInviteMsg(String channelID, String account, int uid, String msgType, String msgData, String extra) {
        }

        public void onMessageSendError(String messageID, int ecode) {
        }

        public void onMessageSendSuccess(String messageID) {
        }

        public void onMessageAppReceived(String msg) {
        }

        public void onMessageInstantReceive(String account, int uid, String msg) {
        }

        public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
        }
    }
}
