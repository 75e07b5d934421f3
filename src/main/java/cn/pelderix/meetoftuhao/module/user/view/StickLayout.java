/*
 * Scroll container that reports every scroll change to one listener, along with the header height
 * taken from getStickOffset. It remembers in expanded whether the last report was past the header,
 * so onStickStateChanged fires only on the transitions. The layout must have one content child
 * that is a ViewGroup with at least two children, the first being the header; otherwise the offset
 * is 0 and the expanded state never turns on.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 个人主页的滚动容器: 内容的第一个子视图是头部, 向上滚过头部后其下的部分(标签栏和页面)占满屏幕.
 * 每次滚动报告位移, 滚过/退回头部时报告一次状态变化(expand 为已滚过头部)
 */
public class StickLayout extends ScrollView {
	private OnScrollChangeListener listener;
	/**
	 * Starts false, so no state change is reported until the view first scrolls past the header.
	 */
	private boolean expanded;

	public StickLayout(Context context) {
		super(context);
	}

	public StickLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 头部的高度, 即滚动多少后下面的部分贴到顶部
	 */
	private int getStickOffset() {
		View content = getChildAt(0);
		// A content view with only the header, or one that is not a ViewGroup, gives 0, which
		// keeps expand false at every scroll position.
		if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 1) {
			return ((ViewGroup) content).getChildAt(0).getHeight();
		}
		return 0;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener the expanded flag is not updated either, so once one is set its first
		// state change is measured against the last state seen while a listener was present.
		if (listener == null) {
			return;
		}
		int offset = getStickOffset();
		listener.onStickScroll(this, getChildAt(0), l - oldl, t - oldt, l, t, offset);
		// For a 600 px header, t = 600 counts as expanded and t = 599 does not; a header height of
		// 0 never counts as expanded.
		boolean expand = offset > 0 && t >= offset;
		if (expand != expanded) {
			expanded = expand;
			listener.onStickStateChanged(expand);
		}
	}

	public interface OnScrollChangeListener {
		/**
		 * 滚动了: x_every/y_every 为这次的位移, newX/newY 为滚动后的位置, offset 为头部高度
		 */
		void onStickScroll(StickLayout stickLayout, View view, int x_every, int y_every, int newX, int newY, int offset);

		/**
		 * 滚过头部(expand 为 true)或退回头部
		 */
		void onStickStateChanged(boolean expand);
	}
}
