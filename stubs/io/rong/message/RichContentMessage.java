/*
 * Encodes title, content, imageUri, url and extra as a JSON object without null fields; url has no
 * setter here, so only decoded bytes give it a value.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for RongCloud IM's RichContentMessage (not the real library): a card with title, text,
 * image and link, encoded as JSON.
 */
@MessageTag(value = "RC:ImgTextMsg", flag = MessageTag.ISCOUNTED)
public class RichContentMessage extends MessageContent {

    private String title;
    private String content;
    private String imgUrl;
    private String url;
    private String extra;

    public RichContentMessage(String title, String content, String imgUrl) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
    }

    public RichContentMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            title = json.optString("title", null);
            content = json.optString("content", null);
            imgUrl = json.optString("imageUri", null);
            url = json.optString("url", null);
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            content = null;
        }
    }

    public static RichContentMessage obtain(String title, String content, String imgUrl) {
        return new RichContentMessage(title, content, imgUrl);
    }


    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("title", title);
            json.putOpt("content", content);
            json.putOpt("imageUri", imgUrl);
            json.putOpt("url", url);
            json.putOpt("extra", extra);
        } catch (JSONException e) {
            return null;
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
