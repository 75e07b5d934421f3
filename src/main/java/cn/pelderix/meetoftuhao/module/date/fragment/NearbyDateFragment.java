/*
 * Shows a paged list of appointment records for one date type. The PagedListFragment base calls
 * createRequest to build each page request, parsePage to turn the reply into a PageList, and
 * onDataReady when the data is in place. onDataReady closes the progress indicator and switches
 * the empty-text view. Unlike the appointment-message list, the base gets only the adapter and no
 * request URL.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.AppointmentRecord;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;

import frame.base.PageAdapter;
import frame.base.bean.PageList;
import frame.list.PagedListFragment;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;

@SuppressLint("ValidFragment")
public class NearbyDateFragment extends PagedListFragment<AppointmentRecord> {
    private PageList<AppointmentRecord> pageList;
    private int dateType;


    public NearbyDateFragment() {
    }


    /**
     * dateType is sent with every page request; the no-argument constructor leaves it at 0.
     */
    public NearbyDateFragment(PageAdapter<AppointmentRecord> adapter, int dateType) {
        super(adapter);
        this.dateType = dateType;
    }

    @Override
    public RequestParams createRequest(String pageIndex) {

        // pageIndex must not be null, because equals is called on it. When it matches the
        // looked-up key, null is sent as the page and getDateList handles the first-page case.
        RequestParams params = pageIndex.equals(StringLookup.get("")) ?
                ApiRequestBuilder.getDateList(null, dateType) :
                ApiRequestBuilder.getDateList(pageIndex, dateType);

        return params;
    }

    @Override
    public PageList<AppointmentRecord> parsePage(ApiResponse response) {
        pageList = ResponseParser.parseAppointmentEntries(response.getJson());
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
    public void onDataReady() {
        // The progress indicator is closed before the empty check, so it closes whether or not any
        // records came back.
        super.dismissProgress();
        if(getAdapter().getPageList().size() == 0) {
        	this.emptyView.setVisibility(View.VISIBLE);
        	this.emptyView.setText(StringLookup.get(""));
        } else {
        	this.emptyView.setVisibility(View.GONE);
        }
    }
}
