/*
 * Posts a request's URL, headers and tag as a text request through an HttpSender whose HTTPS
 * choice comes from the caller, and returns the sender's response.
 */
package frame.analytics.report;

import cn.pelderix.meetoftuhao.StringLookup;
import frame.analytics.upload.HttpSender;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.d.task.BaseRequestTask;
import frame.util.Logger;

public class ReportSender extends BaseRequestTask {

    @Override
    public ApiResponse request(RequestParams params, Boolean https) {
        HttpSender sender = new HttpSender(https);
        Logger.log(StringLookup.get(""), StringLookup.get(""));
        // The body text is a looked-up constant, so params supplies only the URL, headers and tag.
        return sender.postText(params.getUrl(), params.getHeaders(), params.getTag(), StringLookup.get(""));
    }
}
