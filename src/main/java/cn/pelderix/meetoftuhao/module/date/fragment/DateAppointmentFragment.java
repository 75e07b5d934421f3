/*
 * Shows a paged list of appointment messages for one user, optionally limited to unread ones. The
 * PagedListFragment base calls createRequest with a page index to build each request and parsePage
 * to turn the reply into a PageList. It then calls onDataReady once the adapter holds the data,
 * and that method switches the empty-text view on or off. The three id getters tell the base which
 * layout, list view and empty-text view to use.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;

import frame.base.PageAdapter;
import frame.base.bean.PageList;
import frame.list.PagedListFragment;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;

@SuppressLint("ValidFragment")
public class DateAppointmentFragment extends PagedListFragment<AppointmentMessage> {
    private PageList<AppointmentMessage> pageList;
    private Long userId;
    private boolean unreadOnly = false;

    public DateAppointmentFragment() {
    }


    /**
     * The adapter and request URL go to the base class. userId and unreadOnly are kept and passed
     * into every request that createRequest builds; the no-argument constructor leaves userId null
     * and unreadOnly false.
     */
    public DateAppointmentFragment(PageAdapter<AppointmentMessage> adapter, String requestUrl, Long userId, boolean unreadOnly) {
        super(adapter, requestUrl);
        this.userId = userId;
        this.unreadOnly = unreadOnly;
    }

    @Override
    public RequestParams createRequest(String pageIndex) {
        // When pageIndex equals the looked-up key, a looked-up value is sent in its place; any
        // other index is sent as given.
        RequestParams params = StringLookup.get("").equals(pageIndex) ?
                ApiRequestBuilder.getAppointmentMessages(StringLookup.get(""), userId, unreadOnly) :
                ApiRequestBuilder.getAppointmentMessages(pageIndex, userId, unreadOnly);

        return params;
    }

    @Override
    public PageList<AppointmentMessage> parsePage(ApiResponse response) {
        pageList = ResponseParser.parseAppointmentPage(response.getJson());
        return pageList;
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

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        super.onResponse(response, requestCode);
    }

    @Override
    public void onDataReady() {
        // The check uses the adapter's page list, so the looked-up empty message appears only when
        // that list has no items.
        if(getAdapter().getPageList().size() == 0){
            this.emptyView.setVisibility(View.VISIBLE);
            this.emptyView.setText(StringLookup.get(""));
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
    }

}
