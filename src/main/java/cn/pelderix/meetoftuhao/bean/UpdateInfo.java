/*
 * Describes an update notice: a target version, change text, a forced-update flag and a download
 * address.
 */
package cn.pelderix.meetoftuhao.bean;

public class UpdateInfo {
    private String versionCode;
    private String content;
    private boolean forceUpdate;
    private String downloadUrl;

    public String getVersionCode() {
        return versionCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUrl() {
        // Reads downloadUrl as well, so getUrl and getDownloadUrl always return the same value.
        return downloadUrl;
    }

    public void setVersion(String version) {
        // The only writer of versionCode, so getVersionCode is null until setVersion runs.
        this.versionCode = version;
    }
}
