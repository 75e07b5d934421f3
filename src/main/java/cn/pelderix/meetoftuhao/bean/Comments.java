/*
 * Serializable record of one comment or reply: author, text, picture and thumbnail, like and reply
 * counts, score, type, gender, status and times. It is either built empty and filled by setters,
 * or built through the six-argument constructor. It sits in AppointmentMessage's comment lists and
 * is serialized along with them.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Comments implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, filled through setCommentId.
     */
    private long replyCount;
    private Integer type;
    private Integer gender;
    private Integer status;
    private User user;
    private long createTime;
    /**
     * A boxed Long, so it reads null after the no-arg constructor but never after the six-argument
     * one, which boxes its long argument.
     */
    private Long likeCount;
    private String picture;
    private String label;
    private String content;
    private Integer score;
    private Long time;
    private String smallPicture;

    /**
     * Leaves every field at its default: null for objects and boxed numbers, 0 for replyCount and
     * createTime.
     */
    public Comments() {
    }

    /**
     * The int type and long likeCount are boxed into their fields; label, score, time,
     * smallPicture, gender, status and replyCount stay at their defaults.
     */
    public Comments(User user, String content, String picture, long likeCount, long createTime, int type) {
        this.user = user;
        this.content = content;
        this.picture = picture;
        this.likeCount = likeCount;
        this.createTime = createTime;
        this.type = type;
    }

    public long getReplyCount() {
        return replyCount;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Long likeCount) {
        this.likeCount = likeCount;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    // the comment's id, which the date detail reads as its reply count
    public void setCommentId(Long commentId) {
        // commentId is unboxed into the long field, so passing null throws NullPointerException.
        this.replyCount = commentId;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setSmallPicture(String smallPicture) {
        this.smallPicture = smallPicture;
    }
}
