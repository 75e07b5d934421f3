package cn.pelderix.meetoftuhao.module.dynamic.detail;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;

import frame.base.PageAdapter;
import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.list.PagedListFragment;

/**
 * 给一条动态点赞的用户列表, 可刷新分页
 */
@SuppressLint("ValidFragment")
public class PraiseListFragment extends PagedListFragment<User> {
	private long dynamicId;

	public PraiseListFragment() {
	}

	public PraiseListFragment(PageAdapter<User> adapter, long dynamicId) {
		super(adapter);
		this.dynamicId = dynamicId;
	}

	@Override
	public RequestParams createRequest(String pageKey) {
		int page = !TextUtils.isEmpty(pageKey) && TextUtils.isDigitsOnly(pageKey) ? Integer.parseInt(pageKey) : 1;
		return ApiRequestBuilder.buildUserListRequest(dynamicId, page);
	}

	@Override
	public PageList<User> parsePage(ApiResponse response) {
		return ResponseParser.parseUserPageBrief(response.getJson());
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
