package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for RongCloud IM's MessageContent (not the real library). A message type encodes itself to
 * bytes with encode() and is rebuilt from them by its own constructor taking byte[]; the stand-in
 * client stores every message that way.
 */
public abstract class MessageContent implements Parcelable {

    private MentionedInfo mentionedInfo;

    public MessageContent() {
    }

    public abstract byte[] encode();

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, unlike the library's message types, which parcel their fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
