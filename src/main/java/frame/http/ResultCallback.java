package frame.http;

import frame.d.upload.ApiResponse;

/**
 * 请求结果的回调, 由 frame.d.task.BaseRequestTask 调用
 */
public interface ResultCallback {

    /**
     * 请求没有取得数据(后台线程)
     */
    void onRequestStart(int requestCode);

    /**
     * 请求没有取得数据(主线程)
     */
    void onRequestFailed(int requestCode);

    /**
     * 请求在执行前已被判为无效(主线程)
     */
    void onRequestEnd(int requestCode);

    /**
     * 取得JSON响应(主线程)
     */
    void onResponse(ApiResponse response, int requestCode);

    /**
     * 取得JSON响应(后台线程, 先于 onResponse)
     */
    void onResponseFinish(ApiResponse response, int requestCode);
}
