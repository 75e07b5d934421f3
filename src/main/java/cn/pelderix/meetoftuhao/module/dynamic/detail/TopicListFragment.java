package cn.pelderix.meetoftuhao.module.dynamic.detail;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;

import frame.base.PageAdapter;
import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.list.PagedListFragment;

/**
 * 话题列表, 可刷新分页
 */
@SuppressLint("ValidFragment")
public class TopicListFragment extends PagedListFragment<Topics> {

	public TopicListFragment() {
	}

	public TopicListFragment(PageAdapter<Topics> adapter, String url) {
		super(adapter, url);
	}

	@Override
	public RequestParams createRequest(String pageKey) {
		int page = !TextUtils.isEmpty(pageKey) && TextUtils.isDigitsOnly(pageKey) ? Integer.parseInt(pageKey) : 1;
		return ApiRequestBuilder.buildSwitchStatusRequest(page);
	}

	@Override
	public PageList<Topics> parsePage(ApiResponse response) {
		return ResponseParser.parseTopicsPage(response.getJson());
	}

	@Override
	public int getLayoutId() {
		return R.layout.dynamic_paged_list;
	}

	@Override
	public int getListId() {
		return R.id.dynamic_paged_list_lv;
	}

	@Override
	public int getEmptyId() {
		return R.id.dynamic_paged_list_empty_tx;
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
