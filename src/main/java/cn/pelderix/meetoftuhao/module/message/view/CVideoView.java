/*
 * A VideoView whose measured size is simply whatever its parent offers, ignoring the video's
 * aspect ratio, so the video stretches to fill the given area.
 */
package cn.pelderix.meetoftuhao.module.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满所给区域的 VideoView（不按视频比例缩小），用作来电页的背景视频
 */
public class CVideoView extends VideoView {

    public CVideoView(Context context) {
        super(context);
    }

    public CVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec size for EXACTLY and AT_MOST and falls back to the
        // suggested minimum only for UNSPECIFIED.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
