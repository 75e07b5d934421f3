/*
 * A plain ListView subclass whose nested OnScrollListener reports scroll state and visible range
 * with this type as the view, as HomeListView forwards them.
 */
package cn.pelderix.meetoftuhao.module.base.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 首页列表的底层: 一个 ListView, 带以本类报滚动的回调类型
 */
public class PLA_AbsListView extends ListView {

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnScrollListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}
}
