package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Agora implements Serializable {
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
    private Integer uid;
    private String channelKey;
    private int allocate;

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
}
