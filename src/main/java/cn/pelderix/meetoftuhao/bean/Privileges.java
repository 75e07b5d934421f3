/*
 * Holds one privilege entry made of a title, an icon and a list of description lines.
 */
package cn.pelderix.meetoftuhao.bean;

import java.util.ArrayList;
import java.util.List;

public class Privileges {
    private String title;
    private List<String> descriptions;
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getDescriptions() {
        return descriptions;
    }

    /**
     * Stores the given ArrayList as the descriptions that getDescriptions returns, keeping the
     * reference without copying it.
     */
    public void setItems(ArrayList<String> items) {
        this.descriptions = items;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
