/*
 * Encodes message and extra as a JSON object, leaving out null fields; bytes that are not JSON
 * leave both fields null.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for RongCloud IM's InformationNotificationMessage (not the real library): a grey notice
 * line in a conversation, stored but not counted as unread.
 */
@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends MessageContent {

    private String message;
    private String extra;

    public InformationNotificationMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            message = json.optString("message", null);
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            message = null;
        }
    }

    private InformationNotificationMessage(String message) {
        this.message = message;
    }

    public static InformationNotificationMessage obtain(String message) {
        return new InformationNotificationMessage(message);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("message", message);
            json.putOpt("extra", extra);
        } catch (JSONException e) {
            return null;
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
