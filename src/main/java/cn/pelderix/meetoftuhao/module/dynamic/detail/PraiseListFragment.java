/*
 * Paged list of the users who praised one dynamic. Each page request is built from the dynamic id
 * and the page number, and each response's JSON is parsed into a brief user PageList for the
 * supplied adapter.
 */
package cn.pelderix.meetoftuhao.module.dynamic.detail;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.fragment.NumberedListFragment;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;

import frame.base.PageAdapter;
import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;

/**
 * 给一条动态点赞的用户列表, 可刷新分页
 */
@SuppressLint("ValidFragment")
public class PraiseListFragment extends NumberedListFragment<User> {
	private long dynamicId;

	/**
	 * Android needs a public no-argument constructor to re-create a fragment; this one sets no
	 * adapter, and dynamicId stays 0.
	 */
	public PraiseListFragment() {
	}

	public PraiseListFragment(PageAdapter<User> adapter, long dynamicId) {
		super(adapter);
		this.dynamicId = dynamicId;
	}

	@Override
	protected RequestParams createPageRequest(int page) {
		return ApiRequestBuilder.buildUserListRequest(dynamicId, page);
	}

	@Override
	public PageList<User> parsePage(ApiResponse response) {
		return ResponseParser.parseUserPageBrief(response.getJson());
	}

	@Override
	protected int getEmptyText() {
		return R.string.praise_list_empty;
	}
}
