/*
 * A LinearLayout that builds its rows from a BaseAdapter instead of scrolling and recycling them.
 * setAdapter stores the adapter and immediately rebuilds every row, attaching the shared click
 * listener to each, with an optional footer appended last.
 */
package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.util.Logger;

public class LinearLayoutForListView extends LinearLayout {

	private BaseAdapter adapter;
	private View.OnClickListener itemClickListener = null;
	private View footerView;

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayoutForListView(Context context) {
		super(context);

	}

	/**
	 * Requires a non-null adapter. Every row is recreated with no recycled view and no parent, so
	 * each call rebuilds the whole layout.
	 */
	public void populateItems() {
		removeAllViews();
		int count = adapter.getCount();
		Logger.info(StringLookup.get(""), StringLookup.get("") + count);
    for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, null);
			item.setOnClickListener(itemClickListener);
			addView(item, i);
		}
		if (footerView != null)
			addView(footerView);
		Logger.debug(StringLookup.get(""), count + "");
	}

	public BaseAdapter getAdpater() {
		return adapter;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		populateItems();
	}

	public OnClickListener getOnclickListner() {
		return itemClickListener;
	}

	/**
	 * Affects only rows built afterwards; set it before setAdapter or call populateItems again.
	 */
	public void setOnclickLinstener(OnClickListener onclick) {
		this.itemClickListener = onclick;
	}
}
