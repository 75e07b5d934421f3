/*
 * Serializable record of one call session: channel name and key, both accounts, caller and callee
 * ids, room state, status, token and app id. Because it is Serializable, it can travel as an extra
 * through BaseActivity's start, which casts every value to Serializable.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Agora implements Serializable {
    /**
     * A fixed version id, so serialized instances keep matching this class across compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String channelName;
    private String peerAccount;
    private int roomState;
    private String selfAccount;
    private String callerId;
    private String calleeId;
    private int id;
    private int status;
    private String appId;
    private String token;
    /**
     * uid is the only boxed number here, so it can be null, while id, status, roomState, allocate
     * and count default to 0.
     */
    private Integer uid;
    private String channelKey;
    private int allocate;
    private int count;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getPeerAccount() {
        return peerAccount;
    }

    public int getRoomState() {
        return roomState;
    }

    public String getSelfAccount() {
        return selfAccount;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getCalleeId() {
        return calleeId;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public int getAllocate() {
        return allocate;
    }

    public void setPeerAccount(String peerAccount) {
        this.peerAccount = peerAccount;
    }

    public void setRoomState(int roomState) {
        this.roomState = roomState;
    }

    public void setSelfAccount(String selfAccount) {
        this.selfAccount = selfAccount;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public void setCalleeId(String calleeId) {
        this.calleeId = calleeId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
