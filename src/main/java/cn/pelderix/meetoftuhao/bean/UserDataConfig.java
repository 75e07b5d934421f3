/*
 * Holds a client copy of server configuration and per-user usage: prices, rates, limits, feature
 * switches, prompts and counters. Several accessors are renamed views of one field, so reading
 * through either name gives the same value. getCallEnabled reads voiceEnabled, getGiftSwitch turns
 * giftEnabled into 1 or 0, getNotifyMode and getNotifyList read taskType and taskSteps, and
 * needsReview reads auditEnabled. The methods at the end forward to plain getters. Fields that are
 * never set keep Java defaults: 0, false or null.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

public class UserDataConfig implements Serializable {
    /**
     * Fixed at 1, so Java serialization matches saved instances as long as this number is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * vip, marked, commentHidden and tipsEnabled have getters only, so each reads false on a new
     * instance.
     */
    private boolean vip;
    private boolean marked;
    private boolean commentHidden;
    private boolean tipsEnabled;

    private String channelTag;
    private int basePrice;
    private int extraPrice;
    /**
     * baseRate, extraRate and unitRate are boxed Doubles that stay null until set. The primitive
     * price and count fields beside them start at 0.
     */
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
    /**
     * voiceEnabled, giftEnabled and payEnabled are read back only through the renamed forms
     * getCallEnabled, getGiftSwitch and isPayHidden.
     */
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
    /**
     * serviceNumber is a long and serviceFee a double. Both are written by their setters and start
     * at 0.
     */
    private long serviceNumber;
    private double serviceFee;
    private boolean taskEnabled;
    private int taskType;
    /**
     * setTaskSteps stores the caller's list without copying, and getNotifyList returns that same
     * list. Changes made through either reference are therefore visible to both.
     */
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
    /**
     * A boxed Boolean with three states: null before setActivityOpen runs, then true or false.
     * Unboxing it while it is null throws NullPointerException.
     */
    private Boolean activityOpen;
    private String activityName;
    private Double activityAmount;
    private Integer activityCount;
    private String activityDesc;
    /**
     * Kept as an int, while UpdateInfo keeps its version as a String.
     */
    private int versionCode;
    private int launchCount;
    /**
     * agreeDateCount, applyCount, createdDateCount, dailyUsed, dateCount, freeChatCount,
     * freeReplyDateNum, replyCount and replyDateCount have both setters and getters. Their limits,
     * such as agreeDateLimit, freeChatLimit, freeDateLimit and replyDateLimit, can only be read
     * here.
     */
    private int agreeDateCount;
    private int agreeDateLimit;
    private String agreeDatePrompt;
    private int applyCount;
    private int billingInterval;
    private int chargeReplyNum;
    private int coinDuration;
    /**
     * coinsPerMin, createDatePrice, pricePerMinute and videoUnlockPrice are primitive doubles with
     * getters only, so each reads 0.0 on a new instance.
     */
    private double coinsPerMin;
    private double createDatePrice;
    private int createdDateCount;
    private int dailyUsed;
    private int dateCount;
    /**
     * The prompt strings (agreeDatePrompt, datePayPrompt, giftPrompt, payPrompt, replyDatePrompt,
     * tempPayPrompt and tempPrompt) have getters only, so each is null on a new instance.
     */
    private String datePayPrompt;
    private int freeChatCount;
    private int freeChatLimit;
    private int freeChatUserCount;
    private int freeCreateDateNum;
    private int freeDateLimit;
    private int freeMessageCount;
    private int freeReplyDateNum;
    private int freeReplyLevel;
    private int freeReplyNum;
    private String giftPrompt;
    private int guideSwitch;
    /**
     * guideUserId, matchmakerId and specialUserId are primitive longs, so an id that was never set
     * reads as 0, not null.
     */
    private long guideUserId;
    private long matchmakerId;
    private int matchmakerMode;
    private int payEntryState;
    private int payMode;
    private String payPrompt;
    private double pricePerMinute;
    /**
     * An int here, while User keeps qq as a String.
     */
    private int qq;
    private double rating;
    private int rechargeMode;
    private int replyCount;
    private int replyDateCount;
    private int replyDateLimit;
    private String replyDatePrompt;
    /**
     * Boxed, unlike the other prices, so getReplyPrice returns null on a new instance and unboxing
     * that result throws.
     */
    private Double replyPrice;
    private String signalAccount;
    private int specialUserFlag;
    private long specialUserId;
    private String summary;
    private String tempPayPrompt;
    private String tempPrompt;
    private double videoUnlockPrice;
    private int customPics;
    /**
     * configClosed, coverEnabled, deleteCommandEnabled, login, popupEnabled and vipCityEnabled are
     * getter-only flags that read false on a new instance.
     */
    private boolean configClosed;
    private boolean coverEnabled;
    private boolean deleteCommandEnabled;
    private boolean login;
    private boolean popupEnabled;
    private boolean vipCityEnabled;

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

    public boolean isPayHidden() {
        // Returns the negation of payEnabled. A new instance has payEnabled false, so it reports
        // payment hidden until setPayEnabled(true) runs.
        return !payEnabled;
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

    public int getAgreeDateCount() {
        return agreeDateCount;
    }

    public void setAgreeDateCount(int agreeDateCount) {
        this.agreeDateCount = agreeDateCount;
    }

    public int getAgreeDateLimit() {
        return agreeDateLimit;
    }

    public String getAgreeDatePrompt() {
        return agreeDatePrompt;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public int getBillingInterval() {
        return billingInterval;
    }

    public int getChargeReplyNum() {
        return chargeReplyNum;
    }

    public int getCoinDuration() {
        return coinDuration;
    }

    public double getCoinsPerMin() {
        return coinsPerMin;
    }

    public double getCreateDatePrice() {
        return createDatePrice;
    }

    public int getCreatedDateCount() {
        return createdDateCount;
    }

    public void setCreatedDateCount(int createdDateCount) {
        this.createdDateCount = createdDateCount;
    }

    public int getDailyUsed() {
        return dailyUsed;
    }

    public void setDailyUsed(int dailyUsed) {
        this.dailyUsed = dailyUsed;
    }

    public int getDateCount() {
        return dateCount;
    }

    public void setDateCount(int dateCount) {
        this.dateCount = dateCount;
    }

    public String getDatePayPrompt() {
        return datePayPrompt;
    }

    public int getFreeChatCount() {
        return freeChatCount;
    }

    public void setFreeChatCount(int freeChatCount) {
        this.freeChatCount = freeChatCount;
    }

    public int getFreeChatLimit() {
        return freeChatLimit;
    }

    public int getFreeChatUserCount() {
        return freeChatUserCount;
    }

    public int getFreeCreateDateNum() {
        return freeCreateDateNum;
    }

    public int getFreeDateLimit() {
        return freeDateLimit;
    }

    public int getFreeMessageCount() {
        return freeMessageCount;
    }

    public int getFreeReplyDateNum() {
        return freeReplyDateNum;
    }

    public void setFreeReplyDateNum(int freeReplyDateNum) {
        this.freeReplyDateNum = freeReplyDateNum;
    }

    public int getFreeReplyLevel() {
        return freeReplyLevel;
    }

    public int getFreeReplyNum() {
        return freeReplyNum;
    }

    public String getGiftPrompt() {
        return giftPrompt;
    }

    public int getGuideSwitch() {
        return guideSwitch;
    }

    public long getGuideUserId() {
        return guideUserId;
    }

    public long getMatchmakerId() {
        return matchmakerId;
    }

    public int getMatchmakerMode() {
        return matchmakerMode;
    }

    public int getPayEntryState() {
        return payEntryState;
    }

    public int getPayMode() {
        return payMode;
    }

    public String getPayPrompt() {
        return payPrompt;
    }

    public double getPricePerMinute() {
        return pricePerMinute;
    }

    public int getQq() {
        return qq;
    }

    public double getRating() {
        return rating;
    }

    public int getRechargeMode() {
        return rechargeMode;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getReplyDateCount() {
        return replyDateCount;
    }

    public void setReplyDateCount(int replyDateCount) {
        this.replyDateCount = replyDateCount;
    }

    public int getReplyDateLimit() {
        return replyDateLimit;
    }

    public String getReplyDatePrompt() {
        return replyDatePrompt;
    }

    public Double getReplyPrice() {
        return replyPrice;
    }

    public String getSignalAccount() {
        return signalAccount;
    }

    public int getSpecialUserFlag() {
        return specialUserFlag;
    }

    public long getSpecialUserId() {
        return specialUserId;
    }

    public String getSummary() {
        return summary;
    }

    public String getTempPayPrompt() {
        return tempPayPrompt;
    }

    public String getTempPrompt() {
        return tempPrompt;
    }

    public double getVideoUnlockPrice() {
        return videoUnlockPrice;
    }

    public int initCustomPics() {
        // Only returns customPics and changes no state. There is no setter for customPics here, so
        // a new instance gives 0.
        return customPics;
    }

    public boolean isConfigClosed() {
        return configClosed;
    }

    public boolean isCoverEnabled() {
        return coverEnabled;
    }

    public boolean isDeleteCommandEnabled() {
        return deleteCommandEnabled;
    }

    public boolean isLogin() {
        return login;
    }

    public boolean isPopupEnabled() {
        return popupEnabled;
    }

    public boolean isVipCityEnabled() {
        return vipCityEnabled;
    }

    public int getDailyLimit() {
        // Returns the value from setDailyLimit. dailyUsed is counted in its own field and is not
        // compared with this one here.
        return dailyLimit;
    }

    public int getPayType() {
        return payType;
    }

    public Boolean getCallEnabled() {
        // Boxes the primitive voiceEnabled, so it never returns null and follows setVoiceEnabled.
        return voiceEnabled;
    }

    public int getGiftSwitch() {
        // Turns giftEnabled into a number: setGiftEnabled(true) gives 1, while false or a new
        // instance gives 0.
        return giftEnabled ? 1 : 0;
    }

    public int getNotifyMode() {
        // Returns taskType, so setTaskType(3) makes getNotifyMode return 3.
        return taskType;
    }

    public List<Integer> getNotifyList() {
        return taskSteps;
    }

    public boolean needsReview() {
        // Reads the same auditEnabled flag as isAuditEnabled, so the two always agree.
        return auditEnabled;
    }

    public String getId() {
        // Forwards to getSignalAccount and returns the same String. It is null on a new instance
        // because no setter here writes signalAccount.
        return getSignalAccount();
    }

    public double getCallPrice() {
        // getCallPrice and getVoiceCallPrice both forward to getPricePerMinute, so one field
        // prices both. A pricePerMinute of 2.5 reads as 2.5 from each.
        return getPricePerMinute();
    }

    public double getVoiceCallPrice() {
        return getPricePerMinute();
    }

    public int getDurationMinutes() {
        // Forwards to getCoinDuration. The remaining methods also each forward to one getter, so
        // changing what a getter reads changes its alias too.
        return getCoinDuration();
    }

    public double getFcoinCost() {
        // Returns the same value as getCoinsPerMin, which is 0.0 on a new instance.
        return getCoinsPerMin();
    }

    public int getMatchmakerSwitch() {
        // Returns matchmakerMode through getMatchmakerMode and passes through any int value, not
        // only 0 or 1.
        return getMatchmakerMode();
    }

    public int getVipMode() {
        // Returns rechargeMode, the same int as getRechargeMode.
        return getRechargeMode();
    }

    public int getQuickPayMode() {
        // Returns payMode, the same int as getPayMode. payType is a separate field read by
        // getPayType.
        return getPayMode();
    }

    public double getVideoPrice() {
        // Returns videoUnlockPrice through its getter.
        return getVideoUnlockPrice();
    }
}
