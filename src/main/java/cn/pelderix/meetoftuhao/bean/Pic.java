/*
 * Holds one picture: thumbnail, photo and full URLs, its owner and dynamic ids, counts,
 * dimensions, size, review and check states, privacy and a selected flag. It is Serializable with
 * serialVersionUID 1. getOriginalUrl and getThumbnailUrl are aliases for url and thumbUrl, so
 * setUrl and setThumbUrl feed both names.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Pic implements Serializable {
    private static final long serialVersionUID = 1L;

    private String thumbUrl;
    /**
     * photoUrl is a field of its own, apart from url and thumbUrl, so setting it changes neither
     * getOriginalUrl nor getThumbnailUrl.
     */
    private String photoUrl;
    private Integer type;
    private String url;
    /**
     * praiseCount is a String, while commentCount and likeCount are ints. All three are separate
     * fields, so setting one never updates another.
     */
    private String praiseCount;
    private int commentCount;
    /**
     * Boxed and read through getDynamicId, with no setter in this class, so it stays null here.
     */
    private Long dynamicId;
    /**
     * Boxed, so a picture without an id returns null from getId rather than 0.
     */
    private Long id;
    private boolean selected;
    private int reviewState;
    private String path;
    private Integer checkState;
    private Long userId;
    /**
     * width and height are ints here, unlike the doubles LongContentSection uses for its image
     * size.
     */
    private int width;
    private int height;
    private int state;
    private int likeCount;
    private int privacy;
    private long time;
    private long size;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public Long getDynamicId() {
        return dynamicId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns url, so it always matches getUrl.
     */
    public String getOriginalUrl() {
        return url;
    }

    /**
     * Returns thumbUrl, so it always matches getThumbUrl.
     */
    public String getThumbnailUrl() {
        return thumbUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The flag lives on the object, so a Pic held in two lists shows the same selection in both.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setReviewState(int reviewState) {
        this.reviewState = reviewState;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCheckState(Integer checkState) {
        this.checkState = checkState;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
