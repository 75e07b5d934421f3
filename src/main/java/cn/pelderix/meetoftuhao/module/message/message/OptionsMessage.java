/*
 * A chat message content type that carries a list of option strings and moves it between three
 * forms: JSON bytes through the byte[] constructor and encode, a Parcel through the Parcel
 * constructor, CREATOR and writeToParcel, and plain Java access through getOptions and setOptions.
 * The JSON form is an object with one array stored under a looked-up key. Every path reads or
 * writes the single options field.
 */
package cn.pelderix.meetoftuhao.module.message.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.util.Logger;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@MessageTag(value = "YH:OptionsMessage", flag = MessageTag.ISCOUNTED)
public class OptionsMessage extends MessageContent {
    private List<String> options = new ArrayList<String>();

    /**
     * Fills three default entries, so a fresh message encodes to a three-element array.
     */
    public OptionsMessage() {
        options.add(StringLookup.lookup(""));
        options.add(StringLookup.lookup(""));
        options.add(StringLookup.lookup(""));
    }

    /**
     * Parses the bytes that encode produces. Any exception is logged and swallowed, which leaves
     * whatever options were added before the failure, possibly none.
     */
    public OptionsMessage(byte[] data) {
        try {
            String jsonStr = new String(data, StringLookup.lookup(""));
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.optJSONArray(StringLookup.lookup(""));
            for (int i = 0 ; i < jsonArray.length() ; i++){
                String option  = jsonArray.optString(i);
                options.add(option);
            }
        } catch (Exception e) {
            Logger.error(StringLookup.lookup(""), e.getMessage());
        }
    }

    /**
     * Fills the existing list in the order writeToParcel wrote it.
     */
    public OptionsMessage(Parcel in) {
        in.readStringList(options);
    }

    public static final Parcelable.Creator<OptionsMessage> CREATOR = new Parcelable.Creator<OptionsMessage>() {

        @Override
        public OptionsMessage createFromParcel(Parcel source) {
            return new OptionsMessage(source);
        }

        @Override
        public OptionsMessage[] newArray(int size) {
            return new OptionsMessage[size];
        }

    };

    /**
     * Builds the same object shape that the byte[] constructor parses. Returns null instead of
     * bytes if building the JSON or converting the charset throws.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (String option : options){
                jsonArray.put(option);
            }
            jsonObject.put(StringLookup.lookup(""), jsonArray);
            return jsonObject.toString().getBytes(StringLookup.lookup(""));
        } catch (Exception e) {
            Logger.error(StringLookup.lookup(""), e.getMessage());
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(options);
    }

    public List<String> getOptions() {
        return options;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in encode and
     * writeToParcel.
     */
    public void setOptions(List<String> optionsM) {
        this.options = optionsM;
    }

}
