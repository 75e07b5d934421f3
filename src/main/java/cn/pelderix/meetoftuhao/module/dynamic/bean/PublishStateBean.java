/*
 * Carries one post through PublishWorker: the text, topics, visibility, location, and either a
 * media file or a list of images. It also holds the values filled in while uploading. The type
 * field picks the path PublishWorker.run takes. Status records the outcome: 1 after success, 2
 * after failure, and the int default 0 before either.
 */
package cn.pelderix.meetoftuhao.module.dynamic.bean;

import cn.pelderix.meetoftuhao.StringLookup;

import java.io.Serializable;
import java.util.List;

public class PublishStateBean implements Serializable {
	private static final long serialVersionUID = 7419228452229210970L;

	/**
	 * Read by PublishWorker.run. 0 posts at once, 1 compresses and uploads images first, and 2
	 * uploads the media file first. Any other value fails straight away.
	 */
	private int type;
	private String content;
	private Integer topicId;
	/**
	 * A non-null, non-empty list makes the publish reply handler save a boolean preference,
	 * whatever the server's error number.
	 */
	private List<String> topicNames;
	private int status;
	/**
	 * After a successful post, 2 and 1 each pick their own tip toast and every other value picks a
	 * third. Tips show only when the user config enables them.
	 */
	private int permission;
	private String mediaPath;
	private Double mediaLength;
	private String mediaTitle;
	/**
	 * A non-empty value lets a type 2 post skip the media upload. It is filled from the media
	 * upload reply.
	 */
	private String mediaUrl;
	private String location;
	/**
	 * Location and address are copied into the posted Dynamic only when address is non-null; city
	 * is copied only when city is non-null.
	 */
	private String address;
	private String city;
	/**
	 * Must be non-null for a type 1 post, since PublishWorker iterates it and compares its size
	 * with the upload count.
	 */
	private List<PublishImgFileBean> images;
	private double latitude;
	private double longitude;
	private Integer syncFlag;
	private int publishKind;
	private String uploadedCoverUrl;
	private int videoUploadState;
	private int coverUploadState;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getTopicId() {
		return topicId;
	}

	public void setTopicId(Integer topicId) {
		this.topicId = topicId;
	}

	public List<String> getTopicNames() {
		return topicNames;
	}

	public void setTopicNames(List<String> topicNames) {
		this.topicNames = topicNames;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	public Double getMediaLength() {
		return mediaLength;
	}

	public void setMediaLength(Double mediaLength) {
		this.mediaLength = mediaLength;
	}

	public String getMediaTitle() {
		return mediaTitle;
	}

	public void setMediaTitle(String mediaTitle) {
		this.mediaTitle = mediaTitle;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public List<PublishImgFileBean> getImages() {
		return images;
	}

	public void setImages(List<PublishImgFileBean> images) {
		this.images = images;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Integer getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(Integer syncFlag) {
		this.syncFlag = syncFlag;
	}

	public int getPublishKind() {
		return publishKind;
	}

	public void setPublishKind(int publishKind) {
		this.publishKind = publishKind;
	}

	public String getUploadedCoverUrl() {
		return uploadedCoverUrl;
	}

	public void setUploadedCoverUrl(String uploadedCoverUrl) {
		this.uploadedCoverUrl = uploadedCoverUrl;
	}

	public int getVideoUploadState() {
		return videoUploadState;
	}

	public void setVideoUploadState(int videoUploadState) {
		this.videoUploadState = videoUploadState;
	}

	public int getCoverUploadState() {
		return coverUploadState;
	}

	public void setCoverUploadState(int coverUploadState) {
		this.coverUploadState = coverUploadState;
	}

	@Override
	public String toString() {
		// Builds a log line with a looked-up label before each value. Location, status and the
		// upload-state fields are left out, and null values print as "null".
		StringBuilder builder = new StringBuilder();

		builder.append(StringLookup.get("") + type);
		builder.append(StringLookup.get("") + content);
		builder.append(StringLookup.get("") + topicId);
		builder.append(StringLookup.get("") + permission);

		// media info
		builder.append(StringLookup.get("") + mediaPath);
		builder.append(StringLookup.get("") + mediaLength);
		builder.append(StringLookup.get("") + this.mediaTitle);
		builder.append(StringLookup.get("") + mediaUrl);

		// images
		if (images != null && !images.isEmpty()) {
			// Reached only for a non-empty list. It writes the size, then each index followed by
			// that image's own text, then a closing label; two images give entries for 0 and 1.
			builder.append(StringLookup.get("") + images.size());
			for (int i = 0; i < images.size(); i++) {
				builder.append(i + StringLookup.get("") + images.get(i).toString());
			}
			builder.append(StringLookup.get(""));
		}

		return builder.toString();
	}

}
