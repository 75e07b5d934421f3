/*
 * Posts a text or byte body with the Commons HttpClient 3 API, copying map entries as request
 * headers and applying an optional proxy read from Prefs. postText encodes the string and
 * delegates to postBytes. Encoding errors, a non-200 status, a blank body, a disabled sender and
 * any caught exception all yield an ApiResponse built with null, so callers tell success apart
 * only by the response content.
 */
package frame.analytics.upload;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.http.HttpHost;

public class HttpSender {


    /**
     * Twenty seconds in milliseconds, used as the connection-manager timeout; readTimeout sets the
     * socket read timeout.
     */
    private int timeout = 20 * 1000;
    /**
     * Boxed, so a sender built with null fails unboxing at the disabled check; that
     * NullPointerException is caught in postBytes and a null response returned.
     */
    private Boolean disabled = false;
    private int readTimeout = 20 * 1000;

    public HttpSender() {
    }

    /**
     * @param disabled true表示禁用发送功能. 无论网络是否可用.
     */
    public HttpSender(Boolean disabled) {
        this.disabled = disabled;
    }

    public ApiResponse postText(String url, Map<String, String> params, String body, String mime) {
        ApiResponse response;
        try {
            Logger.log(StringLookup.lookup(""), body);
            // body must be non-null: its NullPointerException is not caught here, only the
            // encoding exception.
            response = postBytes(url, params, body.getBytes(StringLookup.lookup("")), mime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            response = new ApiResponse(null);
        }
        return response;
    }

    public ApiResponse postBytes(String url, Map<String, String> params, byte[] bytes, String mime) {

        Logger.log(StringLookup.lookup(""), url);

        try {
            long startTime = System.currentTimeMillis();
            PostMethod httppost = new PostMethod(url);
            httppost.setRequestEntity(new ByteArrayRequestEntity(bytes, mime));
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    // Entries with an empty or null key are skipped; the value is passed to
                    // addRequestHeader unchanged.
                    if (!TextUtils.isEmpty(key)) {
                        String value = entry.getValue();
                        httppost.addRequestHeader(key, value);
                    }
                }
            }
            HttpClient httpclient = new HttpClient();

            // A proxy is set only when the stored host string is non-empty; its port comes from a
            // separate int preference.
            if (!TextUtils.isEmpty(Prefs.readString(StringLookup.lookup("")))) {
                HttpHost proxy = new HttpHost(Prefs.readString(StringLookup.lookup("")), Prefs.readInt(StringLookup.lookup("")));
                httpclient.getParams().setParameter(StringLookup.lookup(""), proxy);
            }
            httpclient.getParams().setConnectionManagerTimeout((long) timeout);
            httpclient.getParams().setSoTimeout(readTimeout);

            // Checked after the client is configured, so a disabled sender does the setup but
            // never executes the request.
            if (disabled) {
                return new ApiResponse(null);
            }
            int status = httpclient.executeMethod(httppost);

            // Only status 200 with a body that is non-blank after trimming counts as success; a
            // 200 with a blank body falls through to the status log.
            if (status == 200) {
                String str = httppost.getResponseBodyAsString();
                // Elapsed time includes request setup and proxy configuration, not just the
                // network call.
                long costTime = System.currentTimeMillis() - startTime;
                Logger.log(StringLookup.lookup(""), StringLookup.lookup("") + costTime + StringLookup.lookup(""));

                if (str != null && str.trim().length() > 0) {
                    Logger.log(StringLookup.lookup(""), str);
                    return new ApiResponse(str);
                }
            }
            Logger.log(StringLookup.lookup(""), StringLookup.lookup("") + status);


        } catch (Exception e) {
            // Timeouts, I/O errors from executeMethod and any other exception are printed, then
            // the method returns the null response.
            e.printStackTrace();
        }
        return new ApiResponse(null);
    }

}
