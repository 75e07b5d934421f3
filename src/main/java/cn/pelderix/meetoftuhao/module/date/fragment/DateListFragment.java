/*
 * Fragment for the date home list: paged appointments from the recommend request, with the first
 * five also shown as swipeable cards in a ViewPager header. Cards and list rows report taps
 * through one Handler, 35 with the appointment and 36 with a list position. Both paths end in
 * openDate, which notifies the host, writes the chosen user id to Prefs and opens the detail
 * activity. onAttach supplies the adapter before the list is set up, and each loaded page
 * refreshes the cards before the base class updates the empty hint.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.adapter.DatePagerAdapter;
import cn.pelderix.meetoftuhao.module.date.adapter.PushListDateAdapter;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;

import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.util.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 约会首页的约会列表: 顶部横滑的约会卡片(列表前几条), 下面是按类型筛选、可刷新分页的约会列表
 */
@SuppressLint("ValidFragment")
public class DateListFragment extends NumberedListFragment<AppointmentMessage> {

	/** 列表头部卡片的条数 */
	private static final int CARD_COUNT = 5;

	public ViewPager pager;
	private DatePagerAdapter pagerAdapter;
	private DateListCallback callback;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 35: // 点击卡片
					openDate((AppointmentMessage) msg.obj);
					break;
				case 36: // 点击列表或卡片上的报名
					// The position arrives boxed in msg.obj; the size check drops a tap on a
					// position that no longer exists after a reload.
					int position = ((Integer) msg.obj).intValue();
					if (position < adapter.getPageList().size()) {
						openDate(adapter.getPageItem(position));
					}
					break;
			}
		}
	};

	public DateListFragment() {
	}

	public static DateListFragment newInstance(int section) {
		Bundle args = new Bundle();
		// The section is kept in the fragment arguments so it is still there when the system
		// recreates the fragment.
		args.putInt(StringLookup.get(""), section);
		DateListFragment fragment = new DateListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof DateListCallback) {
			callback = (DateListCallback) activity;
		}
		// The adapter is created only when none exists, so a later attach keeps the loaded pages;
		// adapterProvided is set along with it.
		if (adapter == null) {
			adapter = new PushListDateAdapter(activity, new PageList<AppointmentMessage>(), null, handler);
			adapterProvided = true;
		}
	}

	@Override
	public void onInitViews() {
		pager = new ViewPager(getActivity());
		int width = getResources().getDisplayMetrics().widthPixels;
		// Card height is half the screen width, e.g. 540 px on a 1080 px screen; AbsListView
		// params are used because the pager becomes a list header.
		pager.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, width / 2));
		pagerAdapter = new DatePagerAdapter(getActivity(), new ArrayList<AppointmentMessage>(), handler);
		pager.setAdapter(pagerAdapter);
		// Stays hidden until onDataReady finds at least one appointment.
		pager.setVisibility(View.GONE);
		listView.addHeaderView(pager);
		if (getActivity() instanceof DateListActivity) {
			listView.setOnMyScrollListener(((DateListActivity) getActivity()).scrollListener);
		}
	}

	/**
	 * 筛选类型变化后从第一页重新加载
	 */
	public void reload() {
		listView.showRefreshing();
		requestPage(adapter.getPageKey(), StringLookup.get(""), 5);
	}

	private void openDate(AppointmentMessage message) {
		if (callback != null) {
			callback.onConfirmEvent(-1);
		}
		Prefs.saveLong(StringLookup.get(""), message.getUserId().longValue());
		Prefs.saveString(StringLookup.get(""), "");
		openActivity(DetailTestActivitiy.class);
	}

	@Override
	protected RequestParams createPageRequest(int page) {
		// -1 is the fallback when no date type has been saved, and it is passed to the request
		// unchanged.
		int dateType = Prefs.readIntOr(StringLookup.get(""), -1);
		return ApiRequestBuilder.buildRecommendRequest(dateType, page);
	}

	@Override
	public PageList<AppointmentMessage> parsePage(ApiResponse response) {
		return ResponseParser.parseAppointmentPage(response.getJson());
	}

	@Override
	public void onDataReady() {
		PageList<AppointmentMessage> pageList = adapter.getPageList();
		List<AppointmentMessage> cards = new ArrayList<AppointmentMessage>();
		// Takes at most CARD_COUNT items: 3 loaded appointments give 3 cards, 12 give 5.
		for (int i = 0; i < pageList.size() && i < CARD_COUNT; i++) {
			cards.add(pageList.get(i));
		}
		pagerAdapter.setMessages(cards);
		pager.setVisibility(cards.isEmpty() ? View.GONE : View.VISIBLE);
		// Runs last so the base class shows or hides the empty text for the same page list.
		super.onDataReady();
	}

	@Override
	protected int getEmptyText() {
		return R.string.date_list_empty;
	}

	/**
	 * 宿主页面接收约会被点开的事件(统计用)
	 */
	public interface DateListCallback {
		void onConfirmEvent(int target);
	}
}
