package cn.pelderix.meetoftuhao.bean;

import java.util.List;

public class UserDataConfig {
    private boolean vip;
    private boolean marked;
    private boolean commentHidden;
    private boolean tipsEnabled;

    private String channelTag;
    private int basePrice;
    private int extraPrice;
    private Double baseRate;
    private int unitPrice;
    private int unitCount;
    private Double extraRate;
    private Double unitRate;
    private int minAmount;
    private int maxAmount;
    private int stepAmount;
    private int dailyLimit;
    private int featureMode;
    private int displayMode;
    private boolean chatEnabled;
    private boolean videoEnabled;
    private boolean voiceEnabled;
    private boolean giftEnabled;
    private boolean payEnabled;
    private int payType;
    private int shareType;
    private int entryMode;
    private int auditState;
    private boolean auditEnabled;
    private int recommendCount;
    private int refreshInterval;
    private long serviceNumber;
    private double serviceFee;
    private boolean taskEnabled;
    private int taskType;
    private List<Integer> taskSteps;
    private int taskReward;
    private int shareCount;
    private String shareTitle;
    private String shareContent;
    private String noticeTitle;
    private String noticeContent;
    private String noticeUrl;
    private String bannerTitle;
    private String bannerImage;
    private String bannerUrl;
    private Boolean activityOpen;
    private String activityName;
    private Double activityAmount;
    private Integer activityCount;
    private String activityDesc;
    private int versionCode;
    private int launchCount;

    public void setChannelTag(String channelTag) {
        this.channelTag = channelTag;
    }

    public void setBasePrice(int basePrice) {
        this.basePrice = basePrice;
    }

    public void setExtraPrice(int extraPrice) {
        this.extraPrice = extraPrice;
    }

    public void setBaseRate(Double baseRate) {
        this.baseRate = baseRate;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setUnitCount(int unitCount) {
        this.unitCount = unitCount;
    }

    public void setExtraRate(Double extraRate) {
        this.extraRate = extraRate;
    }

    public void setUnitRate(Double unitRate) {
        this.unitRate = unitRate;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setStepAmount(int stepAmount) {
        this.stepAmount = stepAmount;
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public void setFeatureMode(int featureMode) {
        this.featureMode = featureMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setChatEnabled(boolean chatEnabled) {
        this.chatEnabled = chatEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public void setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }

    public void setGiftEnabled(boolean giftEnabled) {
        this.giftEnabled = giftEnabled;
    }

    public void setPayEnabled(boolean payEnabled) {
        this.payEnabled = payEnabled;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setEntryMode(int entryMode) {
        this.entryMode = entryMode;
    }

    public void setAuditState(int auditState) {
        this.auditState = auditState;
    }

    public boolean isAuditEnabled() {
        return auditEnabled;
    }

    public void setAuditEnabled(boolean auditEnabled) {
        this.auditEnabled = auditEnabled;
    }

    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setServiceNumber(long serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setTaskEnabled(boolean taskEnabled) {
        this.taskEnabled = taskEnabled;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setTaskSteps(List<Integer> taskSteps) {
        this.taskSteps = taskSteps;
    }

    public void setTaskReward(int taskReward) {
        this.taskReward = taskReward;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setActivityOpen(Boolean activityOpen) {
        this.activityOpen = activityOpen;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityAmount(Double activityAmount) {
        this.activityAmount = activityAmount;
    }

    public void setActivityCount(Integer activityCount) {
        this.activityCount = activityCount;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isMarked() {
        return marked;
    }

    public boolean isCommentHidden() {
        return commentHidden;
    }

    public boolean isTipsEnabled() {
        return tipsEnabled;
    }
}
