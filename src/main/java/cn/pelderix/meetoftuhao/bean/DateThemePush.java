/*
 * Pairs a boxed push id with a list of date themes; the class offers setters only.
 */
package cn.pelderix.meetoftuhao.bean;

import java.util.List;

public class DateThemePush {
    private Long pushId;
    private List<DateTheme> themes;

    public void setPushId(Long pushId) {
        this.pushId = pushId;
    }

    public void setThemes(List<DateTheme> themes) {
        this.themes = themes;
    }
}
