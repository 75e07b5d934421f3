/*
 * Pairs one ReplyMessage with a list of Users. It is Serializable with serialVersionUID 1.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

public class ReplyData implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<User> users;
    private ReplyMessage replyMessage;

    /**
     * Returns the replyMessage field that setReplyMessage writes, under a shorter name.
     */
    public ReplyMessage getReply() {
        return replyMessage;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public void setReplyMessage(ReplyMessage replyMessage) {
        this.replyMessage = replyMessage;
    }
}
