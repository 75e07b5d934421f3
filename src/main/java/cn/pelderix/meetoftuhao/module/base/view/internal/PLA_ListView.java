/*
 * A list layer that adds no behaviour of its own yet and only passes the inflation constructor on
 * to PLA_AbsListView.
 */
package cn.pelderix.meetoftuhao.module.base.view.internal;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页列表的列表层, 在 PLA_AbsListView 之上, HomeListView 之下
 */
public class PLA_ListView extends PLA_AbsListView {

	public PLA_ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
