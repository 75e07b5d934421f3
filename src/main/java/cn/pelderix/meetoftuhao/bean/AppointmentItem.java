/*
 * Wraps one AppointmentMessage with a label, description, list position and count; this class has
 * setters only.
 */
package cn.pelderix.meetoftuhao.bean;

public class AppointmentItem {
    private AppointmentMessage message;
    private String label;
    private String description;
    private int position;
    private int count;

    public void setMessage(AppointmentMessage message) {
        this.message = message;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
