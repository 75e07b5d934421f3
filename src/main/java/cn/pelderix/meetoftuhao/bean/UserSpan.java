/*
 * A clickable span on a user's nickname that picks a destination from the login state. With no
 * current user it hands off to ActivityLauncher for the home screen. If the span's userId matches
 * the current user, it opens the user's own home page. Otherwise it saves the id in Prefs and
 * opens the other-user page. The text is drawn in a color parsed from colorHex, with no underline.
 */
package cn.pelderix.meetoftuhao.bean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.Prefs;

/**
 * @Description:   点击查看用户主页数据
 */
public class UserSpan extends ClickableSpan {
    private Context context;
    private String colorHex = StringLookup.get("");
    private String userId;
    private String nickname;
    /**
     * Static, so all UserSpan instances share one last-click timestamp, and every click updates
     * it.
     */
    public static long lastClickTime = 0;

    public UserSpan(Context context, String userId, String nickname) {
        this.userId = userId;
        this.nickname = nickname;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        lastClickTime = System.currentTimeMillis();

        Intent intent = new Intent();
        if (MyApplication.currentUser == null) {//未登录情况下点击到首页
            ActivityLauncher.startActivityIfLoggedIn(context, HomeActivity.class);
        } else if (userId.equals(MyApplication.currentUser.getRegisterTime().longValue() + "")) {//若是自己，则要到自己主页去
            intent.setClass(context, MeHomeActivity.class);
            context.startActivity(intent);
        } else {
            // Long.valueOf throws NumberFormatException if userId is not numeric, and then the
            // other-user page is never opened.
            Prefs.saveLong(StringLookup.get(""), Long.valueOf(userId));
            intent.setClass(context, OthersHomeActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The color string is parsed on every draw, and Color.parseColor throws
        // IllegalArgumentException if colorHex is not a valid color.
        ds.setColor(Color.parseColor(colorHex));
        ds.setUnderlineText(false);
    }

}
