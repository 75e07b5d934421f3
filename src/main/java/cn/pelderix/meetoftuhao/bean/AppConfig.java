/*
 * Snapshot of the device's display and identity, taken once in the constructor from the context's
 * DisplayMetrics, Build.MODEL and ANDROID_ID. dpToPx and its two aliases convert dp using the
 * stored density.
 */
package cn.pelderix.meetoftuhao.bean;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

public class AppConfig {
    public String id;//设备id
    public String model;//机型
    public int screenWidth;
    public int screenHeight;
    public int windowWidth;
    public int maxTextureSize = 2048;//OpenGL ES 2.0保证支持的最小纹理尺寸
    public int maxBitmapSize = 2048;
    public int maxImageSize;
    private float density;

    public AppConfig(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // These sizes do not depend on orientation: a 1080x2340 screen gives windowWidth 1080 and
        // maxImageSize 2340 whichever way it is held at construction.
        windowWidth = Math.min(screenWidth, screenHeight);
        maxImageSize = Math.max(screenWidth, screenHeight);
        model = Build.MODEL;
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public int dpToPx(int dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5 + 0.5 = 28 px. A negative dp truncates toward zero, so it is not rounded the same
        // way.
        return (int) (dp * density + 0.5f);
    }

    public int dip2px(int dp) {
        return dpToPx(dp);
    }

    public int dipToPx(int dp) {
        return dpToPx(dp);
    }
}
