/*
 * Paged list of topics. Each page number goes through ApiRequestBuilder.buildSwitchStatusRequest,
 * each response's JSON is parsed into a PageList of Topics, and the result feeds the adapter that
 * was passed to the parent together with the url.
 */
package cn.pelderix.meetoftuhao.module.dynamic.detail;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.module.date.fragment.NumberedListFragment;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;

import frame.base.PageAdapter;
import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;

/**
 * 话题列表, 可刷新分页
 */
@SuppressLint("ValidFragment")
public class TopicListFragment extends NumberedListFragment<Topics> {

	/**
	 * Android needs a public no-argument constructor to re-create a fragment; this one sets no
	 * adapter or url.
	 */
	public TopicListFragment() {
	}

	public TopicListFragment(PageAdapter<Topics> adapter, String url) {
		super(adapter, url);
	}

	@Override
	protected RequestParams createPageRequest(int page) {
		return ApiRequestBuilder.buildSwitchStatusRequest(page);
	}

	@Override
	public PageList<Topics> parsePage(ApiResponse response) {
		return ResponseParser.parseTopicsPage(response.getJson());
	}

	@Override
	protected int getEmptyText() {
		return R.string.topic_list_empty;
	}
}
