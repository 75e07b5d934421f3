/*
 * A selectable topic row that keeps its id as text.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Topics implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * topicId and topicName have getters but no setters here, so both return null on a new
     * instance.
     */
    private String topicId;
    private String topicName;
    private String image;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(long id) {
        // Turns the primitive long into decimal text, so setId(42L) makes getId return "42". Once
        // set, the id is never null.
        this.id = String.valueOf(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
