/*
 * Holds a notice: its text content, a link URL and an int type.
 */
package cn.pelderix.meetoftuhao.bean;

public class Notice {
    private String content;
    private String linkUrl;
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns linkUrl, the value setLinkUrl stores; there is no getLinkUrl.
     */
    public String getUrl() {
        return linkUrl;
    }
}
