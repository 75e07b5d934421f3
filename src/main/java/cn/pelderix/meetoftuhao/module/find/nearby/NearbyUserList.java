/*
 * Pages through nearby User entries filtered by sortType, rangeType and area. createRequest builds
 * each page request from a cursor, parsePage turns the response into a PageList, and onDataReady
 * shows or hides the empty view and tells an optional EmptyStateListener whether the list has
 * rows. The filters live both in fields and in the arguments bundle, so a fragment rebuilt through
 * the no-arg constructor gets them back in onCreate.
 */
package cn.pelderix.meetoftuhao.module.find.nearby;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.freshfeel.nearby.NearbyUserAdapter;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;

import frame.base.PageAdapter;
import frame.base.bean.PageList;
import frame.list.PagedListFragment;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NearbyUserList extends PagedListFragment<User> {
    private int sortType;
    private int rangeType;
    private String area;
    private EmptyStateListener emptyListener;
    private PageList<User> pageList;
    /**
     * Lets the host react to whether any users are listed; both failure callbacks also report
     * empty.
     */
    public interface EmptyStateListener {
        void onEmpty();
        void onNotEmpty();
    }
    @SuppressLint("ValidFragment")
    public NearbyUserList(PageAdapter<User> adapter,int sortType, int rangeType, String area,EmptyStateListener emptyStateListener) {
        super(adapter);
        this.sortType=sortType;
        this.rangeType=rangeType;
        this.area=area;
        this.emptyListener=emptyStateListener;
        // Arguments are set in the constructor, before the fragment is attached, since Android
        // rejects setArguments once state is saved; the bundle survives recreation, while the
        // adapter and listener fields do not.
        setArguments(new Bundle());
        getArguments().putInt("sortType", sortType);
        getArguments().putInt("rangeType", rangeType);
        getArguments().putString("area", area);
    }
    public NearbyUserList() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for a fragment made with the no-arg constructor unless the caller
        // set a bundle, so that path depends on one being present.
        sortType = getArguments().getInt("sortType");
        rangeType = getArguments().getInt("rangeType");
        area = getArguments().getString("area");
        if (adapter == null) {
            // built again by the system: a list of its own, and no listener
            adapter = new NearbyUserAdapter(getActivity(), new PageList<User>());
            adapterProvided = true;
        }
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
    public RequestParams createRequest(String registerTime) {
        // A cursor equal to the looked-up marker string sends a null id; any other value must
        // parse as a long, or Long.valueOf throws NumberFormatException.
        if(registerTime.equals(StringLookup.get(""))){
            return ApiRequestBuilder.buildPointRequest(null,sortType,rangeType,area);
        }else{
           return ApiRequestBuilder.buildPointRequest(Long.valueOf(registerTime),sortType,rangeType,area);
        }
    }
    @Override
    public PageList<User> parsePage(ApiResponse response) {
        // The parsed page is also kept in pageList, but onDataReady judges emptiness from the
        // adapter's list instead.
        pageList = ResponseParser.parseUserPage(response.getJsonObject());
        return pageList;
    }
    @Override
    public void onDataReady() {
        dismissProgress();
        // Checks the adapter's list rather than the page just parsed, and sets visibility both
        // ways so an earlier empty state is cleared.
        if(getAdapter().getPageList().size()==0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(StringLookup.get(""));
            if (emptyListener != null) emptyListener.onEmpty();
        }else{
            emptyView.setVisibility(View.GONE);
            if (emptyListener != null) emptyListener.onNotEmpty();
        }
    }
    @Override
    public void onRequestFailed(int requestType) {
        // Both failure paths run the base handling first and then report empty to the listener,
        // whatever rows the list already shows.
        super.onRequestFailed(requestType);
        if (emptyListener != null) emptyListener.onEmpty();
    }

    @Override
    public void onFailureWithCode(int requestType, JSONObject rootObject, int errCode) {
        super.onFailureWithCode(requestType, rootObject, errCode);
        if (emptyListener != null) emptyListener.onEmpty();
    }
}
