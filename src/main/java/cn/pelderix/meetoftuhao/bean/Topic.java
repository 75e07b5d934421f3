/*
 * A serializable topic entry whose serialVersionUID is fixed at 1, so serialized Topics stay
 * readable as long as that number is unchanged.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Topic implements Serializable {
    private static final long serialVersionUID = 1L;

    private String image;
    /**
     * Boxed, so getId returns null until setId runs, while count is a primitive that starts at 0.
     */
    private Long id;
    private String name;
    private int count;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
