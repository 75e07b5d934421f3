/*
 * Paged list of date themes. Each page number from the base class becomes a theme list request,
 * and the response JSON is parsed into a page of DateTheme. An empty list shows the theme empty
 * text. The two-argument constructor passes its adapter and url straight to the base.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;

import frame.base.PageAdapter;
import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;

/**
 * 约会主题列表, 可刷新分页
 */
@SuppressLint("ValidFragment")
public class ThemeListFragment extends NumberedListFragment<DateTheme> {

	public ThemeListFragment() {
	}

	public ThemeListFragment(PageAdapter<DateTheme> adapter, String url) {
		super(adapter, url);
	}

	@Override
	protected RequestParams createPageRequest(int page) {
		return ApiRequestBuilder.getThemeList(page);
	}

	@Override
	public PageList<DateTheme> parsePage(ApiResponse response) {
		return ResponseParser.parseDateThemePage(response.getJson());
	}

	@Override
	protected int getEmptyText() {
		return R.string.theme_list_empty;
	}
}
