/*
 * Replaces three HttpHelper request methods with a single HttpURLConnection POST that sends the
 * form as URL-encoded key=value pairs joined by "&". The three entry points differ only in
 * parameters that this code ignores. A 200 answer's body becomes the ApiResponse text; anything
 * else yields an ApiResponse built from null.
 */
package cn.pelderix.meetoftuhao.host;

import frame.d.upload.ApiResponse;
import frame.http.HttpHelper;
import frame.progress.ProgressCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in (Robolectric): carries the app's form requests (HttpHelper.postWithType) and its upload forms
 * (getDefault, postFormWithProgress) to the LocalServer. The app's own transport names its HTTP method and its
 * charset with hidden strings (""), which the HTTP client refuses,
 * so on this host every form request would fail before it leaves; here the same URL and form fields go out as a
 * plain POST, and the answer comes back as the app's ApiResponse (no body when the server can't be reached).
 */
@Implements(HttpHelper.class)
public class ShadowHttpHelper {

    /**
     * The charset argument is ignored: the body is always encoded as UTF-8.
     */
    @Implementation
    protected ApiResponse postWithType(String url, Map<String, String> form, String charset) {
        return post(url, form);
    }

    @Implementation
    protected ApiResponse getDefault(String url, Map form) {
        return post(url, form);
    }

    /**
     * The progress callback is never called, because post receives only the URL and the form.
     */
    @Implementation
    protected ApiResponse postFormWithProgress(String url, Map form, String charset, ProgressCallback callback) {
        return post(url, form);
    }

    // each field as its text (a file list as its own text): the fields' names and values are what the server sees
    private static ApiResponse post(String url, Map<?, ?> form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // setDoOutput must come before getOutputStream, or the connection will not accept a
            // request body.
            connection.setDoOutput(true);
            StringBuilder body = new StringBuilder();
            for (Map.Entry<?, ?> field : form.entrySet()) {
                // Keys and values go through String.valueOf, so a null value is sent as the text
                // "null" and a list as its toString; for example {a=1, b=x y} becomes "a=1&b=x+y",
                // in the map's iteration order.
                body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(String.valueOf(field.getKey()), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 falls through to the empty answer, just as an IOException
            // does.
            if (connection.getResponseCode() == 200) {
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    // transferTo needs Java 9 or newer on the test JVM.
                    in.transferTo(answer);
                    return new ApiResponse(answer.toString("UTF-8"));
                }
            }
        } catch (IOException e) {
            // the server can't be reached: no answer, as the app's transport gives
        }
        return new ApiResponse(null);
    }
}
