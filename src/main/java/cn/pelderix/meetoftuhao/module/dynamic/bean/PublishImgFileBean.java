/*
 * Holds one picture of a post as it moves through publishing. It keeps the local file, an optional
 * compressed copy, and the JPEG quality and size sent with the upload. It also keeps the url,
 * thumbnail url and id the server returns. PublishWorker fills the compression fields and
 * ImageUploadTask fills the uploaded ones.
 */
package cn.pelderix.meetoftuhao.module.dynamic.bean;

import cn.pelderix.meetoftuhao.StringLookup;

import java.io.Serializable;

public class PublishImgFileBean implements Serializable {
	private static final long serialVersionUID = -5326026218814308475L;
	
	private String path;
	/**
	 * Set only when PublishWorker's compression produced a smaller file. ImageUploadTask uploads
	 * it in place of path and deletes it after a successful upload.
	 */
	private String compressedPath;
	private int quality;
	private double width;
	private double height;
	/**
	 * A non-empty value marks the image as uploaded, so PublishWorker neither compresses nor
	 * uploads it again.
	 */
	private String uploadedUrl;
	private String uploadedThumbUrl;
	private String uploadedId;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCompressedPath() {
		return compressedPath;
	}

	public void setCompressedPath(String compressedPath) {
		this.compressedPath = compressedPath;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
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

	public String getUploadedUrl() {
		return uploadedUrl;
	}

	public void setUploadedUrl(String uploadedUrl) {
		this.uploadedUrl = uploadedUrl;
	}

	public String getUploadedThumbUrl() {
		return uploadedThumbUrl;
	}

	public void setUploadedThumbUrl(String uploadedThumbUrl) {
		this.uploadedThumbUrl = uploadedThumbUrl;
	}

	public String getUploadedId() {
		return uploadedId;
	}

	public void setUploadedId(String uploadedId) {
		this.uploadedId = uploadedId;
	}

	@Override
	public String toString() {
		String result = "";

		result += StringLookup.get("") + path;
		result += StringLookup.get("") + width;
		result += StringLookup.get("") + height;
		result += StringLookup.get("") + uploadedUrl;
		result += StringLookup.get("") + uploadedThumbUrl;
		result += StringLookup.get("") + uploadedId;

		return result;
	}
}
