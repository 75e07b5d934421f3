/*
 * Stores the picture as uri strings under thumUri and localPath in JSON; unlike the library, it
 * has no remote image uri and does not embed the thumbnail as base64.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for RongCloud IM's ImageMessage (not the real library): a picture by its local and
 * thumbnail uri, encoded as JSON.
 */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {

    private Uri thumUri;
    private Uri localUri;
    private boolean full;
    private String extra;

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            thumUri = parse(json.optString("thumUri", null));
            localUri = parse(json.optString("localPath", null));
            full = json.optBoolean("isFull");
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            localUri = null;
        }
    }

    private ImageMessage(Uri thumUri, Uri localUri, boolean full) {
        this.thumUri = thumUri;
        this.localUri = localUri;
        this.full = full;
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        return new ImageMessage(thumUri, localUri, isFull);
    }

    private static Uri parse(String uri) {
        return uri != null ? Uri.parse(uri) : null;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("thumUri", thumUri != null ? thumUri.toString() : null);
            json.putOpt("localPath", localUri != null ? localUri.toString() : null);
            json.put("isFull", full);
            json.putOpt("extra", extra);
        } catch (JSONException e) {
            return null;
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
