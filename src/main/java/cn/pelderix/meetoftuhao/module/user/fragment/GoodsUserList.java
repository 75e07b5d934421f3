/*
 * Paged list of users tied to a goods item, built on PagedListFragment. The base class asks
 * createRequest for each page, using the user id, the page argument and the goods, and turns
 * replies into pages with parsePage. onDataReady then hides the progress and toggles the
 * empty-text view by the adapter's item count.
 */
package cn.pelderix.meetoftuhao.module.user.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;

import frame.base.PageAdapter;
import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.list.PagedListFragment;

@SuppressLint("ValidFragment")
public class GoodsUserList extends PagedListFragment<User> {

    private Long userId;
    private Goods goods;

    public GoodsUserList() {
    }

    /**
     * Sets goods, which the request builder receives together with the user id.
     */
    public GoodsUserList(PageAdapter<User> pageAdapter, long userId, Goods goods) {
        super(pageAdapter);
        this.userId = userId;
        this.goods = goods;
    }

    /**
     * This form leaves goods null and passes a list name to the base class instead.
     */
    public GoodsUserList(PageAdapter<User> pageAdapter, long userId, String listName) {
        super(pageAdapter, listName);
        this.userId = userId;
    }

    @Override
    public RequestParams createRequest(String paramString) {
        // paramString is whatever the base class supplies for the page being fetched.
        return ApiRequestBuilder.buildGoodsRequest(userId,paramString,goods);
    }

    @Override
    public PageList<User> parsePage(ApiResponse apiResponse) {
        return ResponseParser.parseUserPage2(apiResponse.getJsonObject());
    }

    @Override
    public int getListId() {
        return R.id.nearby_lv;
    }

    @Override
    public int getEmptyId() {
        return R.id.nearby_lv_nullTx;
    }

    @Override
    public int getLayoutId() {
        return R.layout.yh_nearby_listview;
    }

    @Override
    public void onDataReady() {
        dismissProgress();
        bindTextViews();
    }

    /**
     * Shows the empty message only when the adapter's page list holds zero users; otherwise hides
     * it.
     */
    public void bindTextViews() {
        if (getAdapter().getPageList().getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(StringLookup.get(""));
        } else
            emptyView.setVisibility(View.GONE);
    }
}
