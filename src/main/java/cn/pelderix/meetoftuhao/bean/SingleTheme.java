/*
 * Holds the data for one theme screen: an image, a title, a key, a description and a page of hot
 * places. Some setters have different names from the getters they feed.
 */
package cn.pelderix.meetoftuhao.bean;

import frame.base.bean.PageList;

public class SingleTheme {
    private PageList<HotPlace> hotPlaces;
    private String imageUrl;
    private String title;
    private String themeKey;
    private String description;

    public PageList<HotPlace> getHotPlaces() {
        return hotPlaces;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getThemeKey() {
        // themeKey has no setter in this class, so getThemeKey returns null on a new instance.
        // getTitle and getHotPlaces also stay null until setName and setPlacePage run.
        return themeKey;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // the theme's name is the title its screen shows
    public void setName(String name) {
        this.title = name;
    }

    // the page of places is the theme's hot places
    public void setPlacePage(frame.base.bean.PageList<HotPlace> placePage) {
        this.hotPlaces = placePage;
    }
}
