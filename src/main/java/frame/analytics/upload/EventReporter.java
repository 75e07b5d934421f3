/*
 * Builds RequestParams objects for analytics uploads without sending them. reportRaw and
 * reportUser wrap their data in a JSON object, serialise it and pass it to buildRequest, which
 * sets fixed and app headers, stores the body as the tag and routes to ReportSender. reportEvent
 * instead puts every field into the header map, signs it with a hash over event id, time, hashed
 * user id and session id, and routes to ParamRequestTask. Dispatching the returned object is left
 * to the caller.
 */
package frame.analytics.upload;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.User;

import frame.analytics.config.AppInfo;
import frame.analytics.config.ServerConfig;
import frame.analytics.report.ReportSender;
import frame.d.task.ParamRequestTask;
import frame.d.upload.RequestParams;
import frame.util.Digests;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {

    private static final Class handlerClass = ReportSender.class;
    private static final Class dispatcherClass = ParamRequestTask.class;

    /**
     * The JSON body travels as the request tag rather than as a payload; headers combine three
     * fixed pairs with AppInfo.appId, which is the version code, and AppInfo.channel.
     */
    private static RequestParams buildRequest(String url, String body) {
        RequestParams requestParams = new RequestParams(url);
        Map<String, String> headers = new HashMap<>();
        headers.put(StringLookup.lookup(""), StringLookup.lookup(""));
        headers.put(StringLookup.lookup(""), StringLookup.lookup(""));
        headers.put(StringLookup.lookup(""), StringLookup.lookup(""));
        headers.put(StringLookup.lookup(""), AppInfo.appId);
        headers.put(StringLookup.lookup(""), AppInfo.channel);
        requestParams.setHeaders(headers);
        requestParams.setTag(body);
        requestParams.setHandlerClass(handlerClass);
        return requestParams;
    }

    @Deprecated
    public static RequestParams reportRaw(String data) {
        // Uses the deprecated legacyPath; on a JSONException the trace is printed and the request
        // is still built from whatever the object holds.
        java.lang.String path = ServerConfig.instance.legacyPath;
        RequestParams requestParams;
        JSONObject content = new JSONObject();
        try {

            content.put(StringLookup.lookup(""), data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams = buildRequest(path, content.toString());
        return requestParams;
    }


    /**
     * With a null user only the extras entry is written; isNew is stored as the number 1 or 0
     * rather than a boolean.
     */
    public static RequestParams reportUser(User user, boolean isNew, JSONObject extras) {
        String path = ServerConfig.instance.path;
        RequestParams requestParams;
        JSONObject content = new JSONObject();
        try {
            if (user != null) {
                content.put(StringLookup.lookup(""), user.getUserId());
                content.put(StringLookup.lookup(""), user.getUserName());
                content.put(StringLookup.lookup(""), user.getUserType());
                content.put(StringLookup.lookup(""), isNew ? 1 : 0);
            }
            // Written even when user is null; JSONObject.put with a null value removes the key
            // instead of storing null, so a null extras leaves no entry.
            content.put(StringLookup.lookup(""), extras);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams = buildRequest(path, content.toString());
        return requestParams;
    }


    /**
     * @param type      事件类型
     * @param eventID   事件ID
     * @param userID    用户ID
     * @param sessionID 会话ID
     * @param extra     自定义参数
     */
    public static RequestParams reportEvent(String type, String value, String sessionID, String extra, String userID, String eventID, Double price) {
        // Whole seconds by integer division, e.g. 12345678 ms becomes 12345.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // userID must be non-null; it is lower-cased first, so IDs differing only in case give the
        // same hash.
        String hashUID = Digests.hash(userID.toLowerCase());
        // Concatenates eventID, time, hashUID and sessionID with looked-up separators; a null
        // eventID or sessionID enters the string as the text "null".
        String sign = Digests.hash(StringLookup.lookup("") + eventID + StringLookup.lookup("") + time + StringLookup.lookup("") + hashUID + StringLookup.lookup("") + sessionID);

        Map<String, String> requestBody = new HashMap<>();
        requestBody.put(StringLookup.lookup(""), "");
        requestBody.put(StringLookup.lookup(""), type);
        requestBody.put(StringLookup.lookup(""), hashUID);
        requestBody.put(StringLookup.lookup(""), time);
        requestBody.put(StringLookup.lookup(""), eventID);
        requestBody.put(StringLookup.lookup(""), sign);
        requestBody.put(StringLookup.lookup(""), StringLookup.lookup(""));
        requestBody.put(StringLookup.lookup(""), value);
        requestBody.put(StringLookup.lookup(""), StringLookup.lookup(""));

        requestBody.put(StringLookup.lookup(""), extra);

        // Null, zero and negative prices omit the field; otherwise the price is scaled by 10000
        // and truncated, e.g. 2.5 becomes 25000.0 then "25000", and values above Integer.MAX_VALUE
        // / 10000 clamp to Integer.MAX_VALUE.
        if (price != null && price > 0) {
            price = price * 10000;
            requestBody.put(StringLookup.lookup(""), String.valueOf(price.intValue()));
        }

        // The URL is a looked-up template whose looked-up placeholder is replaced by type, so each
        // event type gets its own path.
        String path = StringLookup.lookup("").replace(StringLookup.lookup(""), type);
        RequestParams requestParams = new RequestParams(path);
        // All fields go out as headers and no tag is set, unlike buildRequest.
        requestParams.setHeaders(requestBody);
        requestParams.setHandlerClass(dispatcherClass);
        return requestParams;
    }
}
