/*
 * Request task that POSTs to the request's URL with its headers and a fixed type string, through
 * an HttpHelper built with the cancel flag.
 */
package frame.d.task;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.http.HttpHelper;
import frame.util.Logger;

/**
 * 带附加类型参数的请求
 */
public class ParamRequestTask extends BaseRequestTask {

    @Override
    public ApiResponse request(RequestParams request, Boolean isCancel) {
        Logger.log(StringLookup.get(""), StringLookup.get(""));
        HttpHelper client = new HttpHelper(isCancel);

        // When the label is set it becomes the client's session cookie; a null label leaves the
        // client's own default in place.
        if(request.label != null) {
            client.sessionCookie = request.label;
        }
        ApiResponse response = client.postWithType(
                request.getUrl(),
                request.getHeaders(),
                StringLookup.get(""));
        return response;
    }
}
