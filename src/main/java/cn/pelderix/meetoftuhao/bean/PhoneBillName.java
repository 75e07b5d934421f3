/*
 * Holds an int id, a name and a value. The class has only setters, so nothing here reads them
 * back.
 */
package cn.pelderix.meetoftuhao.bean;

public class PhoneBillName {
    private int id;
    private String name;
    private String value;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
