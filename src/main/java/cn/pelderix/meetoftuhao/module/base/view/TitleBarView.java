/*
 * The same top bar as TitleBar under another name; it adds no behaviour.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.View;

/**
 * 页面顶栏, 约会页面所用的名字; 做事的是 TitleBar
 */
public class TitleBarView extends TitleBar {

	public TitleBarView(Context context, View rootView) {
		super(context, rootView);
	}
}
