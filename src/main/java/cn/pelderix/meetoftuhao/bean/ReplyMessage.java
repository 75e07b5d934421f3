/*
 * Holds one reply: the AppointmentMessage it belongs to, the replying User, content, goods, an
 * avatar, a read flag, a creation time, and int and double attributes such as type, priority,
 * rating, count and index. It is Serializable with serialVersionUID 1.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class ReplyMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private AppointmentMessage message;
    private User user;
    /**
     * Boxed, so getReadFlag returns null until it is set. Callers must check for null before
     * comparing it as an int.
     */
    private Integer readFlag;
    private String content;
    private Goods goods;
    /**
     * Kept as a String and returned unchanged by getTime, with no parsing or formatting here.
     */
    private String createdAt;
    private int status;
    private String avatar;
    private int type;
    private String target;
    private int priority;
    /**
     * rating is a double, and it, priority, count and index all start at 0.
     */
    private double rating;
    private int count;
    private String remark;
    private int index;

    public AppointmentMessage getMessage() {
        return message;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Integer getReadFlag() {
        return readFlag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTime() {
        return createdAt;
    }
}
