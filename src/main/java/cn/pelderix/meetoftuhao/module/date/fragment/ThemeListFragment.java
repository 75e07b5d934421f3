package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;

import frame.base.PageAdapter;
import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.list.PagedListFragment;

/**
 * 约会主题列表, 可刷新分页
 */
@SuppressLint("ValidFragment")
public class ThemeListFragment extends PagedListFragment<DateTheme> {

	public ThemeListFragment() {
	}

	public ThemeListFragment(PageAdapter<DateTheme> adapter, String url) {
		super(adapter, url);
	}

	@Override
	public RequestParams createRequest(String pageKey) {
		int page = !TextUtils.isEmpty(pageKey) && TextUtils.isDigitsOnly(pageKey) ? Integer.parseInt(pageKey) : 1;
		return ApiRequestBuilder.getThemeList(page);
	}

	@Override
	public PageList<DateTheme> parsePage(ApiResponse response) {
		return ResponseParser.parseDateThemePage(response.getJson());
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
		if (getAdapter().getPageList().size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(StringLookup.get(""));
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}
}
