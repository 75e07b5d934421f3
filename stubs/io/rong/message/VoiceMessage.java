/*
 * Stores the recording's uri as a string in JSON, unlike the library, which embeds the audio as
 * base64 content; there is also no getter for the uri here.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for RongCloud IM's VoiceMessage (not the real library): a recording by uri and length in
 * seconds, encoded as JSON.
 */
@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {

    private Uri uri;
    private int duration;
    private String extra;

    public VoiceMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            String value = json.optString("uri", null);
            uri = value != null ? Uri.parse(value) : null;
            duration = json.optInt("duration");
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            uri = null;
        }
    }

    private VoiceMessage(Uri uri, int duration) {
        this.uri = uri;
        this.duration = duration;
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        return new VoiceMessage(uri, duration);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("uri", uri != null ? uri.toString() : null);
            json.put("duration", duration);
            json.putOpt("extra", extra);
        } catch (JSONException e) {
            return null;
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public int getDuration() {
        return duration;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
