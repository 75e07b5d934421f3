/*
 * Paged list of goods for a PagedListFragment, fetched through the set-level request for one type
 * id and status. The base class calls createRequest with a page string, which is parsed as an
 * integer. parsePage converts each reply into a goods page and keeps the last one. onDataReady
 * only toggles the empty-text view; it does not dismiss any progress indicator.
 */
package cn.pelderix.meetoftuhao.module.user.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;

import frame.base.PageAdapter;
import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.list.PagedListFragment;

@SuppressLint("ValidFragment")
public class PackageCategoryList extends PagedListFragment<Goods> {
    private Long typeId;
    private int status;

    /**
     * Leaves typeId null and status 0.
     */
    public PackageCategoryList() {
    }

    @SuppressLint("ValidFragment")
    public PackageCategoryList(PageAdapter<Goods> pageAdapter, Long userId, int status) {
        super(pageAdapter);
        this.typeId = userId;
        this.status = status;
    }

    @Override
    public int getListId() {
        return R.id.package_lv;
    }

    @Override
    public int getEmptyId() {
        return R.id.package_lv_nullTx;
    }

    @Override
    public int getLayoutId() {
        return R.layout.yh_package_listview;
    }

    @Override
    public RequestParams createRequest(String paramString) {
        // paramString must be a decimal integer; anything else makes Integer.parseInt throw
        // NumberFormatException before any request is built.
        return ApiRequestBuilder.buildSetLevelRequest(Integer.parseInt(paramString),typeId, status);
    }

    @Override
    public PageList<Goods> parsePage(ApiResponse response) {
        // Keeps the most recently parsed page as well as returning it to the base class.
        goodsPage = ResponseParser.parseGoodsPage2(response.getJsonObject());
        return goodsPage;
    }

    private PageList<Goods> goodsPage;

    @Override
    public void onDataReady() {
        // Shows the empty message when the adapter holds zero goods; otherwise hides it.
        if (getAdapter().getPageList().getCount() == 0){
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(StringLookup.get(""));
        } else
            emptyView.setVisibility(View.GONE);
    }
}
