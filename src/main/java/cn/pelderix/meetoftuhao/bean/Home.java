/*
 * Gathers the home feed's parts: topics, ads, the dynamic list, the ad display type and a notice.
 * A title, link and unread count are also set but not read here. adShowType has a getter but no
 * setter, so it reads 0.
 */
package cn.pelderix.meetoftuhao.bean;

import java.util.List;

public class Home {
    private List<Topic> topics;
    private List<Ad> ads;
    private HomeDynamicList dynamicList;
    private int adShowType;
    private Notice notice;
    private String title;
    private String linkUrl;
    private int unreadCount;

    public List<Topic> getTopics() {
        return topics;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }

    public HomeDynamicList getDynamicList() {
        return dynamicList;
    }

    public void setDynamicList(HomeDynamicList dynamicList) {
        this.dynamicList = dynamicList;
    }

    public int getAdShowType() {
        return adShowType;
    }

    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Writes the same topics field that getTopics reads, so hot topics are what the home topic
     * list returns.
     */
    public void setHotTopics(List<Topic> hotTopics) {
        this.topics = hotTopics;
    }
}
