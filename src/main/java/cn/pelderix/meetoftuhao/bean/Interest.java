/*
 * Holds one interest entry, made of an id, the User it refers to and a long time; only the user
 * can be read back.
 */
package cn.pelderix.meetoftuhao.bean;

public class Interest {
    private long id;
    private User user;
    private long time;

    public void setId(long id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
