/*
 * Wraps a response body and parses it once, in the constructor, into a JSONObject. The string
 * accessors read from that object and fall back to an empty string. The getJson, getJsonObject and
 * getData accessors all return the same object.
 */
package frame.d.upload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求的响应包装: 响应正文, 以及它解析成的JSON对象(正文不是JSON时为null)
 */
public class ApiResponse {
    private String body;
    private JSONObject json;

    public ApiResponse(String body) {
        this.body = body;
        // A null body leaves json null without attempting to parse.
        if (body != null) {
            try {
                this.json = new JSONObject(body);
            } catch (JSONException e) {
                // Anything that is not a JSON object, including a JSON array, also leaves json
                // null.
                this.json = null;
            }
        }
    }

    public String getBody() {
        return body;
    }

    public JSONObject getJson() {
        return json;
    }

    public JSONObject getJsonObject() {
        return json;
    }

    public JSONObject getData() {
        return json;
    }

    /**
     * 读取JSON中的一个字符串字段, 没有时为空串
     */
    public String getString(String key) {
        // Returns an empty string both when the body was not a JSON object and when the key is
        // absent, so callers cannot tell the two cases apart.
        return json == null ? "" : json.optString(key);
    }

    public String getMessage(String key) {
        return getString(key);
    }

    public String optString(String key) {
        return getString(key);
    }
}
