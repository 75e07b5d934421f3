/*
 * Holds one comment on a post: its text, author, id, type, rich-text section, creation time,
 * avatar and the user it replies to. It is Serializable with a fixed version number. Several reply
 * and time fields are set but never read back here.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class DynamicComment implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;
    /**
     * The author id is kept as text, while id below is a boxed Long that stays null until setId.
     */
    private String userId;
    private String userName;
    private Long id;
    private String type;
    /**
     * time, timeText and createTime are three separate strings. Only createTime has a getter, so
     * the other two are written and never read here.
     */
    private String time;
    /**
     * A single rich section per comment, null until setSection.
     */
    private LongContentSection section;
    private String timeText;
    private String nickname;
    private String createTime;
    /**
     * Of the reply fields, only replyUserName is read back. replyUserId, replyId, replyName and
     * replyNickname are only written here.
     */
    private String replyUserId;
    private String replyUserName;
    private String avatar;
    private String label;
    private String replyId;
    private String replyName;
    private String replyNickname;

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    // the comment's author: authorName/authorId are userName/userId
    public String getAuthorName() {
        return userName;
    }

    public String getAuthorId() {
        return userId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSection(LongContentSection section) {
        this.section = section;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public void setReplyNickname(String replyNickname) {
        this.replyNickname = replyNickname;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public LongContentSection getSection() {
        return section;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getAvatar() {
        return avatar;
    }
}
