/*
 * Loads pages of Goods into a paged list by building one server request per page and parsing each
 * response into a PageList. The PagedListFragment base asks createRequest for a page, hands the
 * response to parsePage and then calls onDataReady, which shows or hides the empty view based on
 * the adapter's list size. The request builder used depends on the shared MyApplication.jumpMall,
 * so that object must be set before the first page is requested.
 */
package cn.pelderix.meetoftuhao.module.mall.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.PageAdapter;
import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.list.PagedListFragment;

/**
 * The lint suppression covers the three-argument constructor; when Android recreates a fragment it
 * calls the no-arg constructor, which leaves categoryId at 0 and sortType at 2.
 */
@SuppressLint("ValidFragment")
public class GoodsPageFragment extends PagedListFragment<Goods> {
	private int categoryId;
	private int sortType = 2;
    public GoodsPageFragment()
    {
    	super();
    }

	public GoodsPageFragment(PageAdapter<Goods> adapter,int categoryId, int sort ) {
		super(adapter);
		this.sortType  = sort;
		this.categoryId = categoryId;
	}

	@Override
	public RequestParams createRequest(String page) {
		// Integer.valueOf throws NumberFormatException if the page string is not a decimal
		// integer.
		int p = Integer.valueOf(page);
		JumpMall jumpMall = MyApplication.jumpMall;
        // A jumpMall.type of 1, 2 or 3 picks a different builder, and any other value uses the
        // same builder as type 3. Every builder receives jumpMall.param, the category, the sort,
        // the page number and the constant 1.
        if(jumpMall.type == 1){
            return ApiRequestBuilder.buildOrderRequest(jumpMall.param, categoryId, sortType, p, 1);
        }else if(jumpMall.type == 2){
            return ApiRequestBuilder.buildOrderUpdateRequest(jumpMall.param, categoryId, sortType, p, 1);
        }else if(jumpMall.type == 3){
            return ApiRequestBuilder.buildOrderCancelRequest(jumpMall.param, categoryId, sortType, p, 1);
        }else{
            return ApiRequestBuilder.buildOrderCancelRequest(jumpMall.param, categoryId, sortType, p, 1);
        }
    }

	@Override
	public PageList<Goods> parsePage(ApiResponse resp) {
		goodsPage = ResponseParser.parseGoodsPage(resp.getData());
		return goodsPage;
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
	public int getLayoutId() {
		return R.layout.yh_datelist_nearby_listview;
	}

	private PageList<Goods> goodsPage;
	@Override
	public void onDataReady() {
		dismissProgress();
		if (getAdapter().getPageList().size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(StringLookup.get(""));
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}
}
