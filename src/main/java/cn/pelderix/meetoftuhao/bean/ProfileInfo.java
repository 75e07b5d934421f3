/*
 * Holds one profile info item with text content, an int id, an int type and a title; only the
 * content can be read back.
 */
package cn.pelderix.meetoftuhao.bean;

public class ProfileInfo {
    private String content;
    private int id;
    private int type;
    private String title;

    public String getContent() {
        return content;
    }

    /**
     * The one content field backs both getContent and getTips, so this setter changes what both
     * return.
     */
    public void setContent(String content) {
        this.content = content;
    }

    // the tips line is the content parseProfileInfo sets
    public String getTips() {
        return content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
