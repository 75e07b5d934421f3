package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable record of one date posting: poster and receiver, place and coordinates, time, price
 * range and fees, status flags, and its comments and replies. Several accessors share a field
 * under other names, so a value written through one name is read back through another. title backs
 * getTheme, getJob, setJob and setTitle; startTime backs the date-time accessors and both
 * start-time setters; setType writes height while getType reads dateType. setReplyCount writes
 * income, setReplies writes commentList, and category and tag are kept as text converted from
 * Integer.
 */
public class AppointmentMessage implements Serializable {
    /**
     * Serialization also writes user, replyData, comments and commentList, so those types must be
     * Serializable, or writing this object throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored as text although its setter takes an Integer; see setCategory.
     */
    private String category;
    private int matchStatus;
    private int timePeriod;
    private long placeId;
    private String address;
    private Long userId;
    private Integer favoriteCount;
    private Double maxPrice;
    private Double minPrice;
    private String city;
    private String nickname;
    private long timestamp;
    private Integer level;
    /**
     * One string shared by setDateTime, both setStartTime overloads and getDateTime; the last
     * write wins, whatever its form.
     */
    private String startTime;
    /**
     * endTime is a primitive long that defaults to 0, while closeTime is a boxed Long that can be
     * null.
     */
    private long endTime;
    private ReplyData replyData;
    private List<Comments> comments;
    private Integer online;
    private Long closeTime;
    private int auditState;
    private int replyState;
    private String mobile;
    private Integer dateStatus;
    /**
     * In this class height is written only through setType and read through getHeight.
     */
    private Integer height;
    private Integer viewCount;
    private String tag;
    private String name;
    /**
     * Also exposed as the time type through getTimeType and setTimeType.
     */
    private int duration;
    /**
     * A list separate from comments: setReplies fills this one and setComments fills the other.
     */
    private List<Comments> commentList;
    /**
     * Written by setReplyCount, so getIncome returns that count.
     */
    private Integer income;
    private Long createTime;
    private double rating;
    private Integer extraFlag;
    private String remark;
    private Integer commentCount;
    private String avatar;
    private Integer age;
    private Integer rank;
    private String education;
    private int weight;
    private Double distance;
    private String typeName;
    private Integer payType;
    private int cost;
    private String content;
    /**
     * Written by setDateType and returned by getType.
     */
    private Integer dateType;
    private Double amount;
    private String cityId;
    private Long id;
    private Integer gender;
    private Integer status;
    private Integer vipLevel;
    /**
     * Shared by setTitle, setJob, getJob and getTheme, so a theme stored as the title also reads
     * back as the job.
     */
    private String title;
    private Integer proportion;
    private Integer intimacy;
    private Double discount;
    private String freeFlag;
    private Integer vip;
    private User user;
    private Integer expired;
    private boolean success;
    private Double price;
    private String place;
    private Long publishTime;
    private String picture;
    private Integer dealStatus;
    private Integer joinCount;
    private String description;
    private Double longitude;
    private Double latitude;
    private Integer onlineState;
    private String extraText;
    private double extraAmount;
    private long extraTime;
    private String tags;
    private Long giftId;
    private String imageUrl;
    private String placeName;
    private int themeId;
    private Integer state;
    private Integer redPacket;
    private Integer reward;
    private String date;
    /**
     * time, timestamp and extraTime are separate long fields, each 0 until its own setter runs.
     */
    private long time;

    public String getCategory() {
        return category;
    }

    /**
     * String.valueOf turns 3 into "3"; a null Integer becomes the text "null", not a null field.
     */
    public void setCategory(Integer category) {
        this.category = String.valueOf(category);
    }

    public int getMatchStatus() {
        return matchStatus;
    }

    /**
     * Reads startTime, so after setStartTime(90L) this returns "90".
     */
    public String getDateTime() {
        return startTime;
    }

    public void setDateTime(String dateTime) {
        this.startTime = dateTime;
    }

    public int getTimePeriod() {
        return timePeriod;
    }

    public long getPlaceId() {
        return placeId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Same field as getJob, so both return whatever setTitle or setJob stored last.
     */
    public String getTheme() {
        return title;
    }

    // the kind of date the lists parse; the detail parser's type is the kind index the detail screen reads as its height
    public Integer getType() {
        return dateType;
    }

    /**
     * Changes height only; to change what getType returns, call setDateType.
     */
    public void setType(Integer type) {
        this.height = type;
    }

    /**
     * Returns the user stored by setUser.
     */
    public User getReceiver() {
        return user;
    }

    public Long getUserId() {
        return userId;
    }

    /**
     * The long is boxed into the Long field, so getUserId is null only before the first call.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Integer getFavoriteCount() {
        return favoriteCount;
    }

    public Double getMaxPrice() {
        return maxPrice;
    }

    public Double getMinPrice() {
        return minPrice;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNickname() {
        return nickname;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * String form of the shared start-time field; whichever overload runs last decides what
     * getDateTime returns.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public ReplyData getReplyData() {
        return replyData;
    }

    public void setReplyData(ReplyData replyData) {
        this.replyData = replyData;
    }

    public List<Comments> getComments() {
        return comments;
    }

    public void setComments(List<Comments> comments) {
        this.comments = comments;
    }

    public Integer getOnline() {
        return online;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public Long getCloseTime() {
        return closeTime;
    }

    public int getAuditState() {
        return auditState;
    }

    public int getReplyState() {
        return replyState;
    }

    public String getMobile() {
        return mobile;
    }

    public Integer getDateStatus() {
        return dateStatus;
    }

    public String getJob() {
        return title;
    }

    /**
     * Overwrites title, the same field that getTheme reads.
     */
    public void setJob(String job) {
        this.title = job;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Uses the same conversion as setCategory: 7 becomes "7" and null becomes "null".
     */
    public void setTag(Integer tag) {
        this.tag = String.valueOf(tag);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Returns the list from setReplies, not the one from setComments.
     */
    public List<Comments> getCommentList() {
        return commentList;
    }

    /**
     * Returns the count stored by setReplyCount.
     */
    public Integer getIncome() {
        return income;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public Integer getExtraFlag() {
        return extraFlag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getRank() {
        return rank;
    }

    public String getEducation() {
        return education;
    }

    public int getWeight() {
        return weight;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    // one value with the duration: the detail screen and the home pages read the same time of day under both names
    public Integer getTimeType() {
        return duration;
    }

    /**
     * The Integer is unboxed into the int duration, so a null argument throws
     * NullPointerException.
     */
    public void setTimeType(Integer timeType) {
        this.duration = timeType;
    }

    public String getTypeName() {
        return typeName;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDateType(Integer dateType) {
        this.dateType = dateType;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public Long getId() {
        return id;
    }

    /**
     * Boxed into the Long field; getId stays null until this runs.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProportion(Integer proportion) {
        this.proportion = proportion;
    }

    public void setIntimacy(Integer intimacy) {
        this.intimacy = intimacy;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setFreeFlag(String freeFlag) {
        this.freeFlag = freeFlag;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setExpired(Integer expired) {
        this.expired = expired;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setPublishTime(Long publishTime) {
        this.publishTime = publishTime;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setDealStatus(Integer dealStatus) {
        this.dealStatus = dealStatus;
    }

    public void setJoinCount(Integer joinCount) {
        this.joinCount = joinCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setOnlineState(Integer onlineState) {
        this.onlineState = onlineState;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setExtraAmount(double extraAmount) {
        this.extraAmount = extraAmount;
    }

    public void setExtraTime(long extraTime) {
        this.extraTime = extraTime;
    }

    /**
     * Stores into income, which getIncome reads back.
     */
    public void setReplyCount(Integer replyCount) {
        this.income = replyCount;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Fills commentList, which getCommentList reads; getComments is unaffected.
     */
    public void setReplies(List<Comments> replies) {
        this.commentList = replies;
    }

    public void setGiftId(Long giftId) {
        this.giftId = giftId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setRedPacket(Integer redPacket) {
        this.redPacket = redPacket;
    }

    public void setReward(Integer reward) {
        this.reward = reward;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Stores the number as decimal text (90 becomes "90") in the same field the string setters
     * write.
     */
    public void setStartTime(long startTime) {
        this.startTime = String.valueOf(startTime);
    }
}
