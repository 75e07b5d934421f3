/*
 * Plain holder for one ad entry, with its title, content, image URL, type, status and sort order,
 * all read and written through getters and setters.
 */
package cn.pelderix.meetoftuhao.bean;

public class Ad {
    /**
     * The int fields default to 0 until set, so an unset sortOrder, status or type reads as 0, not
     * as missing.
     */
    private int sortOrder;
    private String imageUrl;
    private String content;
    private int status;
    private String title;
    private int type;

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
