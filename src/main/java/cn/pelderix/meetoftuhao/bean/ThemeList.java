/*
 * Holds one page of date themes with its paging state. Only the theme list can be read back, and
 * setThemes stores the caller's list itself, not a copy.
 */
package cn.pelderix.meetoftuhao.bean;

import java.util.List;

public class ThemeList {
    private List<DateTheme> themes;
    private boolean hasMore;
    private int nextPage;

    public List<DateTheme> getThemes() {
        return themes;
    }

    public void setThemes(List<DateTheme> themes) {
        this.themes = themes;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }
}
