/*
 * Holds a gift's name, icon and id through plain getter and setter pairs; id is primitive, so an
 * unset item reports 0 rather than null.
 */
package cn.pelderix.meetoftuhao.bean;

public class GiftItem {
    private String name;
    private String icon;
    private long id;

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
