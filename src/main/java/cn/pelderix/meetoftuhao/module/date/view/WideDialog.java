/*
 * Base dialog whose window spans the screen width and wraps its content height at a given gravity.
 * Subclasses either build their own content or use the shared bottom list layout and its item
 * rows.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;

/**
 * 占满屏宽、高随内容的弹框, 停在屏幕底部或中间; 底部的选择列表(创建约会时选日期、地点)也在这里
 */
public class WideDialog extends Dialog {

	protected LayoutInflater inflater;

	public WideDialog(Context context, int theme) {
		super(context, theme);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 放上内容: 窗口占满宽、高随内容, 停在 gravity 处
	 */
	protected void setContent(View content, int gravity) {
		setContentView(content);
		Window window = getWindow();
		window.setGravity(gravity);
		// Full width with content height, so a short list fills only its rows at the bottom of the
		// screen.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 放上底部的选择列表, 交回其中的 ListView
	 */
	protected ListView setListContent() {
		setContent(inflater.inflate(R.layout.yh_date_createdate_time, null), Gravity.BOTTOM);
		// This lookup works only after the content view above has been set.
		return (ListView) findViewById(R.id.date_createdate_time_item_listview);
	}

	/**
	 * 选择列表的一行: 重用给的 view, 没有时新建
	 */
	protected View itemView(View view) {
		// A recycled row comes back unchanged, so callers must reset every text and listener they
		// use.
		return view != null ? view : inflater.inflate(R.layout.yh_date_createdate_time_item, null);
	}
}
