/*
 * Holds a photo folder's name, photo count and cover path; the selector labels its folder picker
 * with the name and count, and increaseCount adds one to the count in place.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.model;

public class PhotoFolder {
    private String name;
    private int count;
    private String coverPath;
    private boolean selected;

    public PhotoFolder(String name, int count, String coverPath) {
        this(name, count, coverPath, false);
    }

    public PhotoFolder(String name, int count, String coverPath, boolean selected) {
        this.name = name;
        this.count = count;
        this.coverPath = coverPath;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void increaseCount() {
        count++;
    }
}
