/*
 * Holds one feed post with its author, media, text, counters, like state, comments, topics and
 * location. It is Serializable, so an instance can be passed whole. Most members are plain getter
 * and setter pairs, but some names meet on one field: getImageCount reads picCount, getState reads
 * status, and both setDynamicId overloads write the same String. Two independent paging pairs live
 * here: hasMore with cursor, and hasMoreComments with commentCursor. Many fields have only a
 * getter, so they read as null or 0 unless filled by means outside this class, and others have
 * only a setter.
 */
package cn.pelderix.meetoftuhao.bean;

import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Dynamic implements Serializable {
    /**
     * Written through setMark; no method here reads it back.
     */
    private int mark;

    /**
     * Fixed at 1, so Java serialization accepts streams from any form of the class with the same
     * value. Every non-null field's type must also be serializable, or writing fails.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Public and mutable with no accessor, so callers flip it directly. As a non-transient field
     * it is serialized with the rest.
     */
    public boolean pendingPlay;
    /**
     * Boxed, so getType returns null until setType is called, and unboxing that null to int
     * throws.
     */
    private Integer type;
    private String targetId;
    private Long id;
    private User user;
    private String imageUrl;
    /**
     * Image size is int while cover size is double. None of the four has a setter here, so a fresh
     * instance reports 0 for each.
     */
    private int imageWidth;
    private int imageHeight;
    private String coverUrl;
    private double coverWidth;
    private double coverHeight;
    private String content;
    private String topic;
    private int viewCount;
    private int commentCount;
    /**
     * An int counter, separate from the String praiseCount. setLiked changes neither, so whoever
     * toggles a like must update the count too.
     */
    private int likeCount;
    private String timeText;
    private boolean liked;
    private String thumbUrl;
    /**
     * getPictures and the other list getters return the stored list itself, so changes made
     * through it show in this object.
     */
    private ArrayList<MultiPictureBean> pictures;
    /**
     * Stored as text; the long overload of setDynamicId converts, so setDynamicId(42L) stores
     * "42".
     */
    private String dynamicId;
    private ArrayList<User> likeUsers;
    private long index;
    private List<DynamicComment> comments;
    private DynamicTopicPush topicPush;
    private List<User> praiseList;
    private String praiseCount;
    private String browseCount;
    private String atName;
    /**
     * Three separate topic fields: topics is the only one with a getter. topicsList and topicList
     * are written by their own setters and never read here, so setting them leaves getTopics
     * unchanged.
     */
    private ArrayList<Topics> topics;
    private String description;
    private int topFlag;
    private String videoUrl;
    private String dateId;
    private Long source;
    private Integer sourceIndex;
    /**
     * Paging flag paired with cursor below; cursor is boxed, so null means no position was set.
     */
    private boolean hasMore;
    private Long cursor;
    private String linkText;
    private ArrayList<LongContentSection> sections;
    private String voice;
    private String mediaUrl;
    private Integer listIndex;
    private String mediaPath;
    /**
     * Comment paging, kept apart from hasMore and cursor; commentCursor is boxed and stays null
     * until setCommentCursor.
     */
    private boolean hasMoreComments;
    private Long commentCursor;
    private int badge;
    private String location;
    private String address;
    private String city;
    /**
     * Numeric time, held separately from the createTime and timeText strings; nothing here derives
     * one from another.
     */
    private long time;
    private Integer mediaType;
    private String targetName;
    private String nickname;
    private int dynamicType;
    private int picCount;
    private long photoId;
    private String picUrl;
    /**
     * Read through getState rather than a getStatus method, so setStatus and getState form the
     * pair.
     */
    private int status;
    private String createTime;
    /**
     * Post coordinates are primitive and default to 0.0 when unset. userLatitude and userLongitude
     * are boxed and stay null, so only the user's position can tell unset from zero.
     */
    private double longitude;
    private double latitude;
    private String title;
    private int shareCount;
    private String tag;
    private long recordId;
    private boolean collected;
    private ArrayList<Topics> topicsList;
    private List<Topic> topicList;
    private Double userLatitude;
    private Double userLongitude;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public double getCoverWidth() {
        return coverWidth;
    }

    public double getCoverHeight() {
        return coverHeight;
    }

    /**
     * Comes from picCount via setPicCount, not from the size of pictures, so the two can disagree.
     */
    public int getImageCount() {
        return picCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic() {
        return topic;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    // the full picture beside the thumbnail
    public String getPictureUrl() {
        return imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public ArrayList<MultiPictureBean> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<MultiPictureBean> pictures) {
        this.pictures = pictures;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public ArrayList<User> getLikeUsers() {
        return likeUsers;
    }

    public void setLikeUsers(ArrayList<User> likeUsers) {
        this.likeUsers = likeUsers;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public List<DynamicComment> getComments() {
        return comments;
    }

    public void setComments(List<DynamicComment> comments) {
        this.comments = comments;
    }

    public DynamicTopicPush getTopicPush() {
        return topicPush;
    }

    public List<User> getPraiseList() {
        return praiseList;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getBrowseCount() {
        return browseCount;
    }

    public String getAtName() {
        return atName;
    }

    public ArrayList<Topics> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<Topics> topics) {
        this.topics = topics;
    }

    public String getDescription() {
        return description;
    }

    public int getTopFlag() {
        return topFlag;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getDateId() {
        return dateId;
    }

    public Long getSource() {
        return source;
    }

    public Integer getSourceIndex() {
        return sourceIndex;
    }

    /**
     * Named without an is or get prefix, so JavaBeans introspection does not see it as the hasMore
     * property.
     */
    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public Long getCursor() {
        return cursor;
    }

    public void setCursor(Long cursor) {
        this.cursor = cursor;
    }

    public String getLinkText() {
        return linkText;
    }

    public ArrayList<LongContentSection> getSections() {
        return sections;
    }

    public void setSections(ArrayList<LongContentSection> sections) {
        this.sections = sections;
    }

    public String getVoice() {
        return voice;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public Integer getListIndex() {
        return listIndex;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public boolean hasMoreComments() {
        return hasMoreComments;
    }

    public void setHasMoreComments(boolean hasMoreComments) {
        this.hasMoreComments = hasMoreComments;
    }

    public Long getCommentCursor() {
        return commentCursor;
    }

    public void setCommentCursor(Long commentCursor) {
        this.commentCursor = commentCursor;
    }

    public int getBadge() {
        return badge;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Integer getMediaType() {
        return mediaType;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setDynamicType(int dynamicType) {
        this.dynamicType = dynamicType;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getState() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    // the parsers set the voice recording as voiceUrl, DynamicDetailFragment plays it as voice
    public void setVoiceUrl(String voiceUrl) {
        this.voice = voiceUrl;
    }

    public void setTopicsList(ArrayList<Topics> topicsList) {
        this.topicsList = topicsList;
    }

    public void setTopicList(List<Topic> topicList) {
        this.topicList = topicList;
    }

    public void setUserLatitude(Double userLatitude) {
        this.userLatitude = userLatitude;
    }

    public void setUserLongitude(Double userLongitude) {
        this.userLongitude = userLongitude;
    }

    /**
     * Overload for numeric ids: String.valueOf gives the decimal text, so 1001L becomes "1001". An
     * int argument widens to this overload, while a String argument picks the other.
     */
    public void setDynamicId(long dynamicId) {
        this.dynamicId = String.valueOf(dynamicId);
    }

    public void setMark(int mark) {
        this.mark = mark;
    }
}
