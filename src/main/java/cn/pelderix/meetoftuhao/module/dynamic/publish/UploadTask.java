/*
 * Base for one upload step that is both the request target and a Runnable. Subclasses supply
 * onResponse for JSON results and onError, which receives the failure callback. Start and finish
 * callbacks do nothing, and addTask registers each async task with RequestHelper under this target
 * and the given tag.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import frame.base.AsyncTask;
import frame.d.upload.ApiResponse;
import frame.http.RequestHelper;
import frame.http.RequestTarget;

/**
 * 发布动态的一步上传(图片, 视频, 动态内容): 自己发起请求并接收结果,
 * 请求没有取得数据时交给 onError.
 */
public abstract class UploadTask implements RequestTarget, Runnable {

	@Override
	public void run() {
	}

	/**
	 * 取得JSON响应(主线程)
	 */
	@Override
	public abstract void onResponse(ApiResponse result, int requestCode);

	/**
	 * 请求失败或无效(主线程)
	 */
	public abstract void onError(int requestCode);

	@Override
	public void onRequestFailed(int requestCode) {
		onError(requestCode);
	}

	@Override
	public void onRequestEnd(int requestCode) {
		onError(requestCode);
	}

	@Override
	public void onRequestStart(int requestCode) {
	}

	@Override
	public void onResponseFinish(ApiResponse response, int requestCode) {
	}

	@Override
	public void addTask(AsyncTask task, String tag) {
		RequestHelper.addTask(this, task, tag);
	}
}
