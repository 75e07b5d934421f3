/*
 * Holds one video record as plain fields: an id, cover and file addresses, a time value, a review
 * state, an owner id, a duration, a state and a selected flag. Only selected, id, cover, time and
 * url can be read back through getters; the other fields are only written through their setters.
 */
package cn.pelderix.meetoftuhao.bean;

public class Video {
    private boolean selected;
    /**
     * Boxed Long, so the id stays null until setId is called, unlike time, which starts at 0.
     */
    private Long id;
    private String coverUrl;
    private long time;
    private String url;
    private int reviewState;
    private Long userId;
    private int duration;
    private int state;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setReviewState(int reviewState) {
        this.reviewState = reviewState;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setState(int state) {
        this.state = state;
    }
}
