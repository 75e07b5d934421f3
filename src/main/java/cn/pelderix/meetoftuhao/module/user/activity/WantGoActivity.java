/*
 * Shows one user's paged WantGo list in a pull-to-refresh list and opens a detail screen when a
 * row is tapped. A first-page load, under request code 444, is used both for the first load and
 * for pull-to-refresh, and it replaces the whole list. A load-more request, under code 445,
 * appends to it. Both arrive in onResponse, which also reads the server's paging fields to pick
 * the next page number. For the signed-in user's own list, the list is seeded from a disk cache in
 * onCreate and written back after every first-page load. A row position saved in Prefs is removed
 * from the list on resume.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.WantGo;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.user.adapter.WantGoAdapter;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.util.CacheManager;
import frame.util.Prefs;
import frame.view.RefreshListView;

import java.util.Vector;

import org.json.JSONObject;

public class WantGoActivity extends BaseActivity {

	private TextView titleView, emptyView;
	private LinearLayout backLayout;
	private RefreshListView listView;
	private WantGoAdapter adapter;
	private long userId;
	private int source, clickedPosition;
	/**
	 * Shared by the adapter and onResponse; first-page loads replace this reference, so the
	 * adapter must be given the new one each time.
	 */
	private Vector<WantGo> wantGoList = new Vector<WantGo>();
	private CacheManager<Vector<WantGo>> cache;
	/**
	 * Next page to request on load-more; set from the server's page field plus one.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_wantgo_main);
		if (MyApplication.currentUser == null) {
			ActivityLauncher.startActivityIfLoggedIn(getContext(), WantGoActivity.class);
			finish();
		} else {
			// Clears the saved row position to -1, the "nothing to remove" marker checked in
			// onResume, so a value from an earlier visit cannot delete a row.
			Prefs.saveInt(StringLookup.get(""), -1);
			initListView();
			initTitleViews();
			Intent intent = getIntent();
			userId = intent.getLongExtra(StringLookup.get(""),
					MyApplication.getCurrentUserId());
			source = intent.getIntExtra(StringLookup.get(""), 1);
			// Only the signed-in user's own list gets the cache and its title; other users' lists
			// take one of two titles chosen by the source extra, which defaults to 1.
			if (userId == MyApplication.getCurrentUserId()) {
				titleView.setText(StringLookup.get(""));
				// 缓存
				cache = new CacheManager<Vector<WantGo>>();
				Vector<WantGo> cached = cache.load(StringLookup.get("")
						+ userId);
				if (cached != null && !cached.isEmpty()) {
					wantGoList = cached;
					adapter.setList(wantGoList);
				}
			} else {
				if (source == 0)
					titleView.setText(StringLookup.get(""));
				else
					titleView.setText(StringLookup.get(""));
			}
			// 延迟加载第一页
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Uses code 444, so this result replaces any cached rows instead of being
					// appended to them.
					loadWantGo(userId, 1, 444);
				}
			}, 500);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 移除已记录位置的条目
		if (Prefs.readInt(StringLookup.get("")) != -1) {
			if (userId == MyApplication.getCurrentUserId()) {
				wantGoList.remove(Prefs.readInt(StringLookup.get("")));
				adapter.setList(wantGoList);
				Prefs.saveInt(StringLookup.get(""), -1);
			}
		}
	}

	private void initListView() {
		listView = (RefreshListView) findViewById(R.id.wantgo_listview);
		listView.showRefreshing();
		listView.setOnRefreshListener(refreshListener);
		listView.setOnLoadListener(loadListener);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		adapter = new WantGoAdapter(getContext(), wantGoList, handler);
		listView.setAdapter(adapter);
	}

	public RefreshListView.RefreshListener refreshListener = new RefreshListView.RefreshListener() {
		@Override
		public void onRefresh() {
			showProgress(StringLookup.get(""));
			// Ends any pending load-more state before page 1 is reloaded, so the two list
			// indicators are not left running together.
			listView.finishLoadMore();
			loadWantGo(userId, 1, 444);
		}
	};

	RefreshListView.LoadListener loadListener = new RefreshListView.LoadListener() {
		@Override
		public void onLoad() {
			showProgress(StringLookup.get(""));
			listView.finishRefresh();
			// Requests the page number computed by handlePageInfo from the last response.
			loadWantGo(userId, page, 445);
		}
	};

	private void loadWantGo(long userId, int page, int requestCode) {
		RequestParams params = ApiRequestBuilder.wantGoList(userId, page);
		params.execute(getContext(), requestCode, StringLookup.get("")
				+ requestCode);
	}

	private void handlePageInfo(JSONObject jsonObject) {
		// For example, if the flag is true and the page field is 2, the next load-more asks for
		// page 3; if the flag is false or missing, load-more is turned off.
		if (jsonObject.optBoolean(StringLookup.get(""), false)) {
			page = jsonObject.optInt(StringLookup.get("")) + 1;
			listView.setOnLoadListener(loadListener);
		} else
			listView.setCanLoadMore(false);
	}

	@Override
	public void onResponse(ApiResponse apiResponse, int requestCode) {
		finishProgress();
		JSONObject jsonObject = apiResponse.getJsonObject();
		// A nonzero status shows the server message as a toast and leaves the list unchanged.
		if (jsonObject.optInt(StringLookup.get("")) != 0)
			showToast("" + jsonObject.optString(StringLookup.get("")));
		else if (requestCode == 444) {
			handlePageInfo(jsonObject);
			listView.finishRefresh();
			wantGoList = ResponseParser.parseWantGoList(jsonObject);
			adapter.setList(wantGoList);
			updateEmptyView(wantGoList);
			// 缓存
			if (userId == MyApplication.getCurrentUserId()) {
				// Saved under the same key that onCreate loads from, so the next visit starts with
				// these rows.
				CacheManager.save(StringLookup.get("")
						+ userId, wantGoList);
			}
		} else if (requestCode == 445) {
			handlePageInfo(jsonObject);
			listView.finishLoadMore();
			Vector<WantGo> moreWantGoList = ResponseParser
					.parseWantGoList(jsonObject);
			// New rows are appended without any duplicate check.
			wantGoList.addAll(moreWantGoList);
			adapter.setList(wantGoList);
		}
	}

	private void updateEmptyView(Vector<WantGo> wantGoList) {
		if (wantGoList.size() > 0)
			emptyView.setVisibility(View.GONE);
		else {
			emptyView.setText(StringLookup.get(""));
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private void initTitleViews() {
		titleView = (TextView) findViewById(R.id.wantgo_top_title_tx);
		backLayout = (LinearLayout) findViewById(R.id.wantgo_top_back_ly);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		emptyView = (TextView) findViewById(R.id.wantgo_lv_nullTx);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 111:
					// arg2 holds the tapped row position; it is kept and also passed on to the
					// detail screen.
					clickedPosition = msg.arg2;
					// 查看详情
					launchActivity(DateThemeDetailActivity.class, StringLookup.get(""), "" + wantGoList.get(clickedPosition).getId(), StringLookup.get(""), clickedPosition);
					break;

			}
		}
	};

	@Override
	public void onRequestFailed(int requestCode) {
		super.onRequestFailed(requestCode);
		// Both indicators are stopped, because the failed call may have been a refresh or a
		// load-more.
		listView.finishRefresh();
		listView.finishLoadMore();
	}

}
