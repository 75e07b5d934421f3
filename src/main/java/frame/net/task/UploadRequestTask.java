/*
 * A request task whose request method sends the URL and parameters through HttpHelper.getDefault.
 */
package frame.net.task;

import frame.d.task.BaseRequestTask;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.http.HttpHelper;

/**
 * 以表单上传请求参数(可含文件)的请求
 */
public class UploadRequestTask extends BaseRequestTask {

    @Override
    public ApiResponse request(RequestParams request, Boolean isCancel) {
        // The cancel flag goes to HttpHelper, so cancellation is up to that client.
        HttpHelper client = new HttpHelper(isCancel);
        return client.getDefault(request.getUrl(), request.getParams());
    }
}
