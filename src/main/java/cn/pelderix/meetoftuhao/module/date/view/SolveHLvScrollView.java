/*
 * ScrollView that leaves mostly horizontal drags to its children. It notes where a touch went down
 * and, on each move, declines to intercept while the x distance exceeds the y distance.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 内含横向列表的ScrollView: 横向拖动交给子view, 只拦截竖向拖动
 */
public class SolveHLvScrollView extends ScrollView {

	private float downX, downY;

	public SolveHLvScrollView(Context context) {
		super(context);
	}

	public SolveHLvScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SolveHLvScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// E.g. 30 px across and 10 px down stays with the child; 10 across and 30 down goes to
			// the normal ScrollView check.
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
