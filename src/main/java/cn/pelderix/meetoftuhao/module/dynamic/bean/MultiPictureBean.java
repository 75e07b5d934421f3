/*
 * Serializable record for one picture of a multi-picture dynamic: full and thumbnail URLs, local
 * path, dimensions, ids, index, time, size, type and a selected flag. setOriginalUrl and
 * setThumbnailUrl write the same fields as setUrl and setThumbUrl, so either pair can fill the
 * bean.
 */
package cn.pelderix.meetoftuhao.module.dynamic.bean;

import java.io.Serializable;

public class MultiPictureBean implements Serializable {
    /**
     * Java serialization checks this value when reading, so keeping it fixed lets stored beans
     * load while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String url;
    /**
     * Read by PictureAdapter to draw the border; its select leaves only the tapped entry of the
     * list true.
     */
    private boolean selected;
    private String path;
    private String thumbUrl;
    private double width;
    private double height;
    private long id;
    private String uploadedId;
    private int index;
    private long time;
    private long size;
    private int type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUploadedId(String uploadedId) {
        this.uploadedId = uploadedId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getTime() {
        return time;
    }

    public long getSize() {
        return size;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOriginalUrl(String originalUrl) {
        this.url = originalUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbUrl = thumbnailUrl;
    }
}
