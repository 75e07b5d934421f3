/*
 * Exposes getters for a topic promotion's image, name, intro, button type, button mode and id. The
 * class declares no setters, so a plain new instance returns null strings and an id of 0.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class DynamicTopicPush implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imageUrl;
    private String name;
    private String intro;
    private String buttonType;
    private String buttonMode;
    private long id;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getButtonType() {
        return buttonType;
    }

    public String getButtonMode() {
        return buttonMode;
    }

    public long getId() {
        return id;
    }
}
