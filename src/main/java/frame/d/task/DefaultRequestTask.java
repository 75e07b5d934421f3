/*
 * Request task that sends a GET to the request's URL with its headers, through an HttpHelper built
 * with the cancel flag; the params map is not sent.
 */
package frame.d.task;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.http.HttpHelper;
import frame.util.Logger;

/**
 * 默认的直接请求任务
 */
public class DefaultRequestTask extends BaseRequestTask {

    @Override
    public ApiResponse request(RequestParams request, Boolean isCancel) {
        HttpHelper client = new HttpHelper(isCancel);
        Logger.log(StringLookup.get(""),
                StringLookup.get(""));
        ApiResponse response = client.get(request.getUrl(),
                request.getHeaders());
        return response;
    }

}
