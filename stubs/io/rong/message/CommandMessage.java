/*
 * Encodes name and data as a JSON object, leaving out null fields; bytes that are not JSON leave
 * both fields null.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for RongCloud IM's CommandMessage (not the real library): a named command with a data
 * string, not stored or shown.
 */
@MessageTag(value = "RC:CmdMsg", flag = MessageTag.NONE)
public class CommandMessage extends MessageContent {

    private String name;
    private String data;

    public CommandMessage(byte[] bytes) {
        try {
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            name = json.optString("name", null);
            data = json.optString("data", null);
        } catch (JSONException e) {
            data = null;
        }
    }

    private CommandMessage(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public static CommandMessage obtain(String name, String data) {
        return new CommandMessage(name, data);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("name", name);
            json.putOpt("data", data);
        } catch (JSONException e) {
            return null;
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}
