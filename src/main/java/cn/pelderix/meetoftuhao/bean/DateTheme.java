/*
 * Date theme entry: title, subtitle, name, area, image and image URL, flags for single, new, hot
 * and recommended, plus jump type, status and counts. It is a plain bean whose only shared state
 * is the image field, which two setters write.
 */
package cn.pelderix.meetoftuhao.bean;

public class DateTheme {
    private String title;
    private int jumpType;
    private boolean single;
    private long id;
    private boolean singleTheme;
    private String imageUrl;
    private String subtitle;
    /**
     * isNew, hot and deleted are boxed Booleans, so they read null, not false, until set.
     */
    private Boolean isNew;
    private Boolean hot;
    private String name;
    private String area;
    private String image;
    private String content;
    private int status;
    private Boolean deleted;
    private String date;
    private String description;
    private boolean recommended;
    private int joinCount;

    public String getTitle() {
        return title;
    }

    public int getJumpType() {
        return jumpType;
    }

    public boolean isSingle() {
        return single;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isSingleTheme() {
        return singleTheme;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Returns the Boolean itself; using a null result in an if or with ! unboxes it and throws
     * NullPointerException.
     */
    public Boolean isNew() {
        return isNew;
    }

    public void setNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public Boolean isHot() {
        return hot;
    }

    public void setHot(Boolean hot) {
        this.hot = hot;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea() {
        return area;
    }

    public String getImage() {
        return image;
    }

    /**
     * setImage and setIconUrl write the same field, so getImage returns whichever ran last.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Another writer of image; imageUrl is a separate field and is unaffected.
     */
    public void setIconUrl(String iconUrl) {
        this.image = iconUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }
}
