package cn.pelderix.meetoftuhao.bean;

import frame.base.bean.PageList;

public class SingleTheme {
    private PageList<HotPlace> hotPlaces;
    private String imageUrl;
    private String title;
    private String themeKey;
    private String description;
    private String name;
    private frame.base.bean.PageList<HotPlace> placePage;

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
        return themeKey;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlacePage(frame.base.bean.PageList<HotPlace> placePage) {
        this.placePage = placePage;
    }
}
