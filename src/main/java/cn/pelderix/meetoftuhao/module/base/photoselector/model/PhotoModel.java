/*
 * Carries one photo's file path, which the selector shows and returns.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.model;

public class PhotoModel {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
