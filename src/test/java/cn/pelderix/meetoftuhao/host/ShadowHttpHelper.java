package cn.pelderix.meetoftuhao.host;

import frame.d.upload.ApiResponse;
import frame.http.HttpHelper;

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
 * Host stand-in (Robolectric): carries the app's form requests (HttpHelper.postWithType) to the LocalServer. The
 * app's own transport names its HTTP method and its charset with hidden strings (""), which the HTTP client refuses,
 * so on this host every form request would fail before it leaves; here the same URL and form fields go out as a
 * plain POST, and the answer comes back as the app's ApiResponse (no body when the server can't be reached).
 */
@Implements(HttpHelper.class)
public class ShadowHttpHelper {

    @Implementation
    protected ApiResponse postWithType(String url, Map<String, String> form, String charset) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> field : form.entrySet()) {
                body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() == 200) {
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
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
