/*
 * Base for paged lists whose page key is a page number: createRequest turns the key into a page
 * and hands it to the subclass's createPageRequest, and onDataReady toggles the empty view with
 * the subclass's text. Layout, list and empty view ids are fixed here, so every subclass shares
 * one screen layout.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import cn.pelderix.meetoftuhao.R;

import frame.base.PageAdapter;
import frame.d.upload.RequestParams;
import frame.list.PagedListFragment;

/**
 * 按页码分页、可刷新的列表: 分页键是数字时就是页码, 否则为第一页; 列表为空时显示 getEmptyText 的提示
 */
@SuppressLint("ValidFragment")
public abstract class NumberedListFragment<T> extends PagedListFragment<T> {

	public NumberedListFragment() {
	}

	public NumberedListFragment(PageAdapter<T> adapter) {
		super(adapter);
	}

	public NumberedListFragment(PageAdapter<T> adapter, String url) {
		super(adapter, url);
	}

	/**
	 * 第 page 页(从 1 起)的请求
	 */
	protected abstract RequestParams createPageRequest(int page);

	/**
	 * 列表为空时的提示
	 */
	protected abstract int getEmptyText();

	@Override
	public RequestParams createRequest(String pageKey) {
		// Key "3" gives page 3; a null, empty or non-digit key such as "-1" or "abc" falls back to
		// page 1.
		int page = !TextUtils.isEmpty(pageKey) && TextUtils.isDigitsOnly(pageKey) ? Integer.parseInt(pageKey) : 1;
		return createPageRequest(page);
	}

	@Override
	public int getLayoutId() {
		return R.layout.yh_datelist_nearby_listview;
	}

	@Override
	public int getListId() {
		return R.id.date_lv;
	}

	@Override
	public int getEmptyId() {
		return R.id.date_lv_nullTx;
	}

	@Override
	public void onDataReady() {
		// Only the empty hint is handled here; this override does not call super.
		if (getAdapter().getPageList().size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(getEmptyText());
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}
}
