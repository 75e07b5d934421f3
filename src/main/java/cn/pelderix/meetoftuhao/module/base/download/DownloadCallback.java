/*
 * Receives an in-app download's progress percentages and, once finished, the local file path.
 */
package cn.pelderix.meetoftuhao.module.base.download;

/**
 * 应用内下载的进度和结果
 */
public interface DownloadCallback {

	void onDownloadProgress(int percent);

	/**
	 * @param localPath 下好的文件; 下载失败时为空串
	 */
	void onDownloadFinished(String localPath);
}
