/*
 * Holds everything a user's personal home page shows: the User, counts of dates, gifts, photos,
 * visitors, followers and fans, album and gift images, follow and block state, date price and
 * coupon details, and an appointment with its date theme. Many fields can only be set, so just a
 * subset is read back here. Boxed Integer counts stay null until set, while the int, long and
 * double fields start at 0.
 */
package cn.pelderix.meetoftuhao.bean;

import java.util.List;

public class PersonalHome {
    private User user;
    private int authState;
    /**
     * Boxed, so getDateCount returns null when no count was set. Callers must check for null
     * before unboxing it.
     */
    private Integer dateCount;
    private int lowerBound;
    private int upperBound;
    private Dynamic dynamic;
    private List<Pic> pics;
    /**
     * albumPaths, giftImages and tags are arrays stored as passed, without a copy. Changes the
     * caller makes to the array afterwards show through this object.
     */
    private String[] albumPaths;
    private int photoAlbumId;
    private String[] giftImages;
    private Integer giftCount;
    private Integer blockState;
    /**
     * datePrice and price are separate fields: getDatePrice reads datePrice, while setPrice writes
     * price. Setting one leaves the other unchanged.
     */
    private double datePrice;
    private long remainingTime;
    private int couponStatus;
    private int couponCount;
    private Integer followState;
    private long waitTime;
    private long chatTime;
    private double price;
    private String couponInfo;
    private int avatarType;
    private DateTheme dateTheme;
    private long followCount;
    private long fansCount;
    private String remark;
    private double score;
    private String[] tags;
    private Integer tagTotal;
    /**
     * Backs both getDate and getAppointment, so the two getters always return the same object, the
     * one setAppointmentMessage stored.
     */
    private AppointmentMessage appointmentMessage;
    private Integer appointmentCount;
    private Integer visitorCount;
    private Integer photoCount;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getAuthState() {
        return authState;
    }

    public Integer getDateCount() {
        return dateCount;
    }

    public void setDateCount(Integer dateCount) {
        this.dateCount = dateCount;
    }

    public void setLowerBound(int lowerBound) {
        this.lowerBound = lowerBound;
    }

    public void setUpperBound(int upperBound) {
        this.upperBound = upperBound;
    }

    /**
     * Same value as getAppointment. Both read appointmentMessage.
     */
    public AppointmentMessage getDate() {
        return appointmentMessage;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    public void setDynamic(Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    public List<Pic> getPics() {
        return pics;
    }

    public void setPics(List<Pic> pics) {
        this.pics = pics;
    }

    public void setAlbumPaths(String[] albumPaths) {
        this.albumPaths = albumPaths;
    }

    public void setPhotoAlbumId(int photoAlbumId) {
        this.photoAlbumId = photoAlbumId;
    }

    public String[] getGiftImages() {
        return giftImages;
    }

    /**
     * Keeps the caller's array itself, so getGiftImages returns that same array object.
     */
    public void setGiftImages(String[] giftImages) {
        this.giftImages = giftImages;
    }

    public Integer getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(Integer giftCount) {
        this.giftCount = giftCount;
    }

    /**
     * blockState and followState are boxed Integers, so each returns null until its setter runs. A
     * null state must be handled before it is compared as an int.
     */
    public Integer getBlockState() {
        return blockState;
    }

    public void setBlockState(Integer blockState) {
        this.blockState = blockState;
    }

    public double getDatePrice() {
        return datePrice;
    }

    /**
     * remainingTime is a long that starts at 0, so an unset remaining time reads as 0.
     */
    public long getRemainingTime() {
        return remainingTime;
    }

    public void setCouponStatus(int couponStatus) {
        this.couponStatus = couponStatus;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public Integer getFollowState() {
        return followState;
    }

    public void setFollowState(Integer followState) {
        this.followState = followState;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    public void setChatTime(long chatTime) {
        this.chatTime = chatTime;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCouponInfo() {
        return couponInfo;
    }

    /**
     * avatarType is a primitive int, so 0 is both its default and whatever value 0 means to
     * callers.
     */
    public int getAvatarType() {
        return avatarType;
    }

    public AppointmentMessage getAppointment() {
        return appointmentMessage;
    }

    public DateTheme getDateTheme() {
        return dateTheme;
    }

    public void setDateTheme(DateTheme dateTheme) {
        this.dateTheme = dateTheme;
    }

    public void setFollowCount(long followCount) {
        this.followCount = followCount;
    }

    public void setFansCount(long fansCount) {
        this.fansCount = fansCount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setTagTotal(Integer tagTotal) {
        this.tagTotal = tagTotal;
    }

    public void setAppointmentMessage(AppointmentMessage appointmentMessage) {
        this.appointmentMessage = appointmentMessage;
    }

    public void setAppointmentCount(Integer appointmentCount) {
        this.appointmentCount = appointmentCount;
    }

    public void setVisitorCount(Integer visitorCount) {
        this.visitorCount = visitorCount;
    }

    public void setPhotoCount(Integer photoCount) {
        this.photoCount = photoCount;
    }
}
