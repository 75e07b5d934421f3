/*
 * Sends the request as a form upload that reports progress through the request's progressCallback.
 * Without a callback, it uses the plain upload path of its parent class.
 */
package frame.net.task;

import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.http.HttpHelper;

/**
 * 上传图片的表单请求, 向请求的 progressCallback 报告上传进度
 */
public class ImageUploadRequestTask extends UploadRequestTask {

    @Override
    public ApiResponse request(RequestParams request, Boolean isCancel) {
        // With no progress callback, the request is sent without progress tracking.
        if (request.progressCallback == null) {
            return super.request(request, isCancel);
        }
        HttpHelper client = new HttpHelper(isCancel);
        // 文件参数已是 FilePartList, 不需另给内容类型
        return client.postFormWithProgress(request.getUrl(), request.getParams(), null,
                request.progressCallback);
    }
}
