/*
 * Holds a mention's kind, user ids and text; a null id list becomes an empty list.
 */
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RongCloud IM's MentionedInfo (not the real library): who a message mentions.
 */
public class MentionedInfo {

    public enum MentionedType {
        NONE, ALL, PART
    }

    private MentionedType type;
    private List<String> userIdList;
    private String mentionedContent;

    public MentionedInfo(MentionedType type, List<String> userIdList, String mentionedContent) {
        this.type = type;
        this.userIdList = userIdList != null ? userIdList : new ArrayList<String>();
        this.mentionedContent = mentionedContent;
    }

    public MentionedType getType() {
        return type;
    }

    public List<String> getMentionedUserIdList() {
        return userIdList;
    }

    public String getMentionedContent() {
        return mentionedContent;
    }
}
