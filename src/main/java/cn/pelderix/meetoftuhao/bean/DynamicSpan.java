/*
 * A clickable span inside dynamic text that opens another screen when its text is tapped. When a
 * topic is attached, a click saves the topic's id and name into Prefs and opens the topic screen.
 * Otherwise the dynamic's type decides, and only type 5 navigates, after saving its target id. The
 * started Intent carries no extras, so the values reach the next screen only through Prefs. The
 * span draws in the given color with no underline.
 */
package cn.pelderix.meetoftuhao.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;

import frame.util.Prefs;

/**
 * @Description: 动态文字中可点击的话题或链接，点击后跳转到对应界面
 */
public class DynamicSpan extends ClickableSpan {
    /**
     * Static, so one timestamp is shared by every DynamicSpan; each click that is not disabled
     * overwrites it.
     */
    public static long lastClickTime = 0;
    private Context context;
    private Dynamic dynamic;
    private int color;
    private Topics topic;
    /**
     * While true, onClick returns without doing anything; the constructor starts it as false.
     */
    private boolean disabled;


    public DynamicSpan(Context context, Dynamic dynamic, int color, Topics topic) {
        this.dynamic = dynamic;
        this.context = context;
        this.color = color;
        this.topic = topic;
        disabled = false;
    }


    @Override
    public void onClick(View widget) {
        if (!disabled) {
            lastClickTime = System.currentTimeMillis();
            Intent intent = new Intent();
            // A non-null topic takes precedence, and the dynamic's type is not looked at in that
            // case.
            if (topic != null) {
                intent.setClass(context, DynamicTopicActivity.class);
                Prefs.saveString(StringLookup.get(""), topic.getId());
                Prefs.saveString(StringLookup.get(""), topic.getName());
                context.startActivity(intent);
            } else {
                switch (dynamic.getType()) {
                    case 5:    //跳转其它界面
                        // The target id is saved as a long before the detail screen starts, so it
                        // is already in Prefs when that screen opens.
                        Prefs.saveLong(StringLookup.get(""), Long.valueOf(dynamic.getTargetId()));
                        Prefs.saveString(StringLookup.get(""), StringLookup.get(""));
                        intent.setClass(context, DetailTestActivitiy.class);
                        context.startActivity(intent);
                        break;
                    // Every type other than 5 ignores the click, and the prepared Intent is never
                    // started.
                    default:
                        break;
                }

            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Sets the text color to the value passed in and removes the default underline.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
