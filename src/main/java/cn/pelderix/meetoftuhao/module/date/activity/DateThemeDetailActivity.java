/*
 * Shows the detail page of one date theme, identified by themeId from the intent or from saved
 * state. onCreate sizes the header, binds the views, builds the list from a ThemeDetailHeader and
 * a LongContentAdapter, and wires the clicks. loadData then shows a cached copy at once and
 * requests a fresh one under tag 211. onResponseFinish parses and caches a successful 211 reply
 * into themeDetail, and onResponse renders it through renderDetail. Want toggles, avatar taps and
 * map opens go as messages through handler, and toggles are sent to the server under tag 201.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.AppConfig;
import cn.pelderix.meetoftuhao.bean.DateThemeDetail;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.adapter.LongContentAdapter;
import cn.pelderix.meetoftuhao.module.date.view.ThemeDetailHeader;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.DetailListView;

import frame.d.upload.ApiResponse;
import frame.util.CacheManager;
import frame.util.Logger;
import frame.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DateThemeDetailActivity extends BaseActivity {

	private LongContentAdapter adapter;
	private DetailListView listView;

	private ThemeDetailHeader headerView;
	/**
	 * Height of the header picture in pixels, set in onCreate to 312/720 of the screen width.
	 */
	private int headerImageHeight;
	private int buttonWidth;

	private DateThemeDetail themeDetail;
	private CacheManager<DateThemeDetail> detailCache;

	private String themeId;

	private LinearLayout wantLayout;
	private ImageView wantImage;

	private LinearLayout backLayout;
	private RelativeLayout topClickLayout;
	private TextView topTitle;
	private RelativeLayout mapButton;
	private RelativeLayout createDateLayout;
	private LinearLayout bottomLayout;

	/**
	 * Gate for showCreateButton, which acts only when this is 2 and then resets it to 1.
	 */
	private int scrollState = 1;
	private float touchDownY;
	private float touchMoveY;
	private float touchDownX;
	private float touchMoveX;
	/**
	 * Last requested want state, with 1 for wanting and 0 for not; the tag 201 branch of
	 * onResponse reads it to decide whether the count goes up or down.
	 */
	private Integer wantStatus;
	/**
	 * Position passed in by the caller, or -1 when there is none; a 201 reply writes a position
	 * preference only when this is not -1.
	 */
	private int listPosition;

	/**
	 * Message codes: 12 opens the interest list for this theme, 10 sends a want toggle whose new
	 * state is in msg.obj, 11 opens a user's home page, 16 opens the map, and 111 sends a want
	 * request with no tap.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12:
				Prefs.saveString(StringLookup.a(""), themeId);
				openActivity(InterestListActivity.class);
				break;
			case 10:
				wantStatus = (Integer) msg.obj;
				// The server uses the opposite code: a wantStatus of 1 is sent as 0, and any other
				// value is sent as 1.
				int serverWantStatus = wantStatus == 1 ? 0 : (wantStatus == 0 ? 1 : 1);
				showLoading(StringLookup.a(""));
				// The reply comes back to onResponse under tag 201, which hides the loading
				// indicator.
				ApiRequestBuilder.buildStatusRequest(Long.parseLong(themeId), serverWantStatus).send(
						getActivity(), 201, StringLookup.a(""));

				break;
			case 11:
				User user = (User) msg.obj;

				// Without a signed-in user the login flow starts instead. A user whose
				// registerTime equals the current user id gets the viewer's own page. Any other
				// user's value is saved to preferences before OthersHomeActivity opens.
				if (MyApplication.currentUser == null) {
					ActivityLauncher.startActivityOrLogin(getActivity(), DateThemeDetailActivity.class,
							StringLookup.a(""), true);
				} else if (user.getRegisterTime().longValue() == MyApplication.getCurrentUserId().longValue()) {
					openActivity(MeHomeActivity.class);
				} else {
					Prefs.saveLong(StringLookup.a(""), user.getRegisterTime().longValue());
					openActivity(OthersHomeActivity.class);
				}

				break;
			case 16:
				// Passes the same extras as the map-button path in clickListener and needs
				// themeDetail to be loaded already.
				Intent intent = new Intent(DateThemeDetailActivity.this, DateMapActivity.class);

				intent.putExtra(StringLookup.a(""), themeDetail.getLongitude());
				intent.putExtra(StringLookup.a(""), themeDetail.getLatitude());
				intent.putExtra(StringLookup.a(""), themeDetail.getAddress());
				intent.putExtra(StringLookup.a(""), themeDetail.getName());
				intent.putExtra(StringLookup.a(""), StringLookup.a(""));
				startActivity(intent);

				break;
			case 111:
				// Sets the local state to wanting and sends the server code 0 directly, which
				// matches the mapping in case 10.
				wantStatus = 1;
				showLoading(StringLookup.a(""));
				ApiRequestBuilder.buildStatusRequest(Long.parseLong(themeId), 0).send(
						getActivity(), 201, StringLookup.a(""));
				break;
			}
		}
	};

	View.OnClickListener unusedClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case 0:

				break;
			}

		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Views are matched by id against the bound fields, so bindViews must have run first.
			if (v.getId() == backLayout.getId()) {
				// The result is set before finish, so the caller receives the current wanted flag.
				setResultAndReturn();
				finish();
			} else if (v.getId() == topClickLayout.getId()) {
				listView.smoothScrollToPosition(0);
			} else if (v.getId() == mapButton.getId()) {
				Intent intent = new Intent(DateThemeDetailActivity.this, DateMapActivity.class);

				intent.putExtra(StringLookup.a(""), themeDetail.getLongitude());
				intent.putExtra(StringLookup.a(""), themeDetail.getLatitude());
				intent.putExtra(StringLookup.a(""), themeDetail.getAddress());
				intent.putExtra(StringLookup.a(""), themeDetail.getName());
				intent.putExtra(StringLookup.a(""), StringLookup.a(""));
				startActivity(intent);

			} else if (v.getId() == createDateLayout.getId()) {
				// Nothing happens until a detail has loaded. The theme's id, name, coordinates,
				// image and category are stored in preferences before CreateDateActivity opens.
				// Null coordinates are stored as null rather than as text.
				if (themeDetail != null) {
					Prefs.saveString(StringLookup.a(""), themeId + "");
					Prefs.saveString(StringLookup.a(""), themeDetail.getName());
					Prefs.saveString(StringLookup.a(""), themeDetail.getLatitude() == null ? null
							: themeDetail.getLatitude() + "");
					Prefs.saveString(StringLookup.a(""), themeDetail.getLongitude() == null ? null
							: themeDetail.getLongitude() + "");
					Prefs.saveString(StringLookup.a(""), themeDetail.getImageUrl() + "");
					Prefs.saveString(StringLookup.a(""), themeDetail.getCategory() + "");

					// For a signed-in user who has not marked the theme, a flag keyed with the
					// user id is set. onResume sees it later and sends the want request through
					// message 111.
					if (MyApplication.currentUser != null) {
						if (!themeDetail.isWanted()) {
							Prefs.saveBoolean(StringLookup.a("") + MyApplication
									.getCurrentUserId().longValue(), true);
						}
					}

					openActivity(CreateDateActivity.class);
				}
			} else if (v.getId() == wantLayout.getId()) {

				if (MyApplication.currentUser == null) {
					ActivityLauncher.startActivityOrLogin(DateThemeDetailActivity.this,
							DateThemeDetailActivity.class, StringLookup.a(""), true);
				} else {
					// The image tag records the current button state. A tap flips the image and
					// the tag first, then sends message 10 with 1 for wanting or 0 for not, so the
					// button changes before the server replies.
					if (StringLookup.a("").equals(wantImage.getTag())) {
						wantImage.setImageResource(R.drawable.wheredetails_btn_want_pre);
						wantImage.setTag(StringLookup.a(""));
						handler.obtainMessage(10, 1).sendToTarget();
					} else {
						wantImage.setImageResource(R.drawable.wheredetails_btn_want_nor);
						wantImage.setTag(StringLookup.a(""));
						handler.obtainMessage(10, 0).sendToTarget();
					}

				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 marks that no position was given.
		listPosition = this.getIntent().getIntExtra(StringLookup.a(""),
				-1);
		themeId = getIntent().getStringExtra(StringLookup.a(""));
		if (themeId == null) {
			// When the activity is re-created without the extra, the id written by
			// onSaveInstanceState is used.
			themeId = savedInstanceState.getString(StringLookup.a(""));
		}
		setContentView(R.layout.yh_date_theme_detail_list);

		AppConfig deviceInfo = MyApplication.deviceInfo;
		// Multiplying before dividing keeps integer precision: a screen 1080 pixels wide gives
		// 1080*312/720 = 468.
		headerImageHeight = deviceInfo.screenWidth * 312 / 720;
		buttonWidth = deviceInfo.dpToPx(89);

		// The order matters: initList and bindClicks use the views found by bindViews, and
		// loadData needs the adapter built by initList.
		bindViews();
		initList();
		bindClicks();
		loadData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(StringLookup.a(""), themeId);
	}

	private void bindViews() {
		backLayout = (LinearLayout) findViewById(R.id.yh_theme_detail_back_ly);
		topClickLayout = (RelativeLayout) findViewById(R.id.yh_theme_detail_topclick_rl);
		topTitle = (TextView) findViewById(R.id.yh_theme_detail_top_tx);
		mapButton = (RelativeLayout) findViewById(R.id.yh_theme_detail_map_btn);
		mapButton.getLayoutParams().width = buttonWidth;
		listView = (DetailListView) findViewById(R.id.yh_theme_detail_listview);

		createDateLayout = (RelativeLayout) findViewById(R.id.yh_theme_detail_create_date_rl);

		bottomLayout = (LinearLayout) findViewById(R.id.yh_theme_detail_bottom_ll);
		wantLayout = (LinearLayout) findViewById(R.id.yh_theme_detail_wantgo_ll);
		wantImage = (ImageView) findViewById(R.id.yh_theme_detail_wantgo_img);
	}

	private void initList() {
		headerView = new ThemeDetailHeader(this, handler);
		// The header sits above the content rows. The adapter starts empty and is filled through
		// setData once a detail is available.
		listView.addHeaderView(headerView.headView);

		List<LongContentSection> sections = new ArrayList<LongContentSection>();
		adapter = new LongContentAdapter(this, sections);
		listView.setAdapter(adapter);

		// Pull-to-refresh and load-more are turned off, because the page holds one fixed detail.
		listView.setCanLoadMore(false);
		listView.setCanRefresh(false);
		listView.setOnRefreshListener(null);
		listView.setOnLoadListener(null);
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:

					touchDownX = event.getX();
					touchDownY = event.getY();

					break;
				case MotionEvent.ACTION_MOVE:
					touchMoveX = event.getX();
					touchMoveY = event.getY();

					break;
				case MotionEvent.ACTION_UP:
					// A release more than 25 pixels below the press asks to show the create
					// button; for example, a press at y=100 and a last move at y=140 give 40.
					// Upward drags do nothing.
					if (touchMoveY - touchDownY > 0 && Math
							.abs(touchMoveY - touchDownY) > 25) {
						showCreateButton();
					} else if (touchMoveY - touchDownY < 0 && Math
							.abs(touchMoveY - touchDownY) > 25) {
					}
					break;
				}
				// Returning false leaves the event to the list, so scrolling and item taps still
				// work.
				return false;
			}

		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls, such as the one in
		// renderDetail, see the new extras; themeId is not read again.
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Reveals createDateLayout only when it is hidden and scrollState is 2, and resets scrollState
	 * to 1.
	 */
	public void showCreateButton() {
		if (scrollState == 2 && createDateLayout != null
				&& createDateLayout.getVisibility() == View.GONE) {
			scrollState = 1;
			createDateLayout.setVisibility(View.VISIBLE);
		}
	}

	private void bindClicks() {
		backLayout.setOnClickListener(clickListener);
		topClickLayout.setOnClickListener(clickListener);
		mapButton.setOnClickListener(clickListener);
		createDateLayout.setOnClickListener(clickListener);
		wantLayout.setOnClickListener(clickListener);
	}

	// Shows the cached detail first, then requests a fresh copy
	private void loadData() {
		detailCache = new CacheManager<DateThemeDetail>();

		// On a cache hit, keyed with themeId, the page renders at once. The request below still
		// runs and replaces that copy.
		themeDetail = detailCache.get(StringLookup.a("") + themeId);
		if (themeDetail != null) {
			renderDetail();
			adapter.setData(themeDetail.getSections());
		}

		requestDetail();
	}

	/**
	 * The image and the tag are set together because the want click handler reads the tag to
	 * decide which way to toggle.
	 */
	private void updateWantButton() {
		if (themeDetail.isWanted()) {
			wantImage.setImageResource(R.drawable.wheredetails_btn_want_pre);
			wantImage.setTag(StringLookup.a(""));
		} else {
			wantImage.setImageResource(R.drawable.wheredetails_btn_want_nor);
			wantImage.setTag(StringLookup.a(""));
		}
	}

	private void requestDetail() {
		showLoading(StringLookup.a(""));
		// Sent with tag 211; the reply is handled in both onResponseFinish and onResponse.
		ApiRequestBuilder.buildSlotRequest(Long.parseLong(themeId)).execute(this, 211, StringLookup.a(""));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A pending flag, set when CreateDateActivity was opened, sends message 111 on return, but
		// only while the loaded detail is still not wanted. A 201 reply with state 0 clears the
		// flag.
		if (MyApplication.currentUser != null) {
			if (Prefs.readBooleanOr(StringLookup.a("") + MyApplication
					.getCurrentUserId(), false)) {
				if (themeDetail != null && !themeDetail.isWanted()) {
					handler.obtainMessage(111).sendToTarget();
				}
			}
		}
	}

	@Override
	public void onResponseFinish(ApiResponse response, int tag) {
		switch (tag) {
		case 211:
			JSONObject jsonObject = response.getJson();
			// A result of 0 means success; any other reply leaves themeDetail and the cache
			// unchanged.
			int result = jsonObject.optInt(StringLookup.a(""));
			if (result == 0) {
				themeDetail = ResponseParser.parseDateThemeDetail(jsonObject);
				CacheManager.put(StringLookup.a("") + themeId, themeDetail);

				List<LongContentSection> sections = themeDetail.getSections();
				Prefs.saveString(StringLookup.a(""), themeDetail.getName());
				// Stores the first section's content, or null when there are no sections, so
				// get(0) never runs on an empty list.
				Prefs.saveString(StringLookup.a(""), sections.size() == 0 ? null
						: sections.get(0).getContent());
				Prefs.saveString(StringLookup.a(""), themeDetail.getImageUrl());
			}
			break;
		}
	}

	@Override
	public void onResponse(ApiResponse response, int tag) {
		JSONObject jsonObject = response.getJson();
		switch (tag) {
		case 201:
			hideLoading();

			// On success the header follows wantStatus. A value of 1 adds one to the count and
			// marks the detail wanted. A value of 0 subtracts one, unmarks the detail and clears
			// the user's pending flag.
			if (jsonObject.optInt(StringLookup.a("")) == 0) {
				headerView.updateAvatar(wantStatus, MyApplication.currentUser, 0);
				if (1 == wantStatus) {
					headerView.wantGoNum = headerView.wantGoNum + 1;
					if (themeDetail != null) {
						themeDetail.setWanted(true);
					}
				} else if (wantStatus == 0) {
					headerView.wantGoNum = headerView.wantGoNum - 1;
					if (themeDetail != null) {
						themeDetail.setWanted(false);
					}

					Prefs.saveBoolean(StringLookup.a("") + MyApplication
							.getCurrentUserId(), false);
				}
				headerView.showWantGoNum(headerView.wantGoNum);
				headerView.updateWantGoState(wantStatus);

				// When the caller passed a position, un-wanting stores that position and wanting
				// stores -1 under the same preference key.
				if (wantStatus == 0 && (listPosition != -1)) {
					Prefs.saveInt(StringLookup.a(""), listPosition);
				} else if (wantStatus == 1 && listPosition != -1) {
					Prefs.saveInt(StringLookup.a(""), -1);
				}
			} else {
				showToast(jsonObject.optString(StringLookup.a("")));
			}
			break;
		case 211:
			if (jsonObject.optInt(StringLookup.a("")) == 0) {
				// Renders themeDetail as parsed in onResponseFinish; hideLoading runs on both
				// outcomes.
				Logger.log(StringLookup.a(""), "" + themeDetail.getUpdateTime());

				renderDetail();
				adapter.setData(themeDetail.getSections());
			} else {
				showToast(jsonObject.optString(StringLookup.a("")));
			}

			hideLoading();
			break;
		}

	}

	@Override
	public void onRequestFailed(int result) {
		super.onRequestFailed(result);
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Sets the wanted result on every key press before handing the key to the default
		// handling.
		setResultAndReturn();
		return super.handleKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void renderDetail() {
		topTitle.setText(themeDetail.getName());

		if (themeDetail != null) {
			headerView.updateMapVisibility(themeDetail);
		}

		if (themeDetail.getLatitude() == null || themeDetail.getLatitude().isNaN()
				|| themeDetail.getLongitude() == 0 || themeDetail.getLongitude().isNaN()) {
			mapButton.setVisibility(View.GONE);
		} else {
			mapButton.setVisibility(View.GONE);
		}
		// The bottom bar and the create button show unless the intent carries false for this
		// extra; the default is true.
		if (getIntent().getBooleanExtra(StringLookup.a(""), true)) {
			bottomLayout.setVisibility(View.VISIBLE);
			createDateLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
			createDateLayout.setVisibility(View.GONE);
		}

		headerView.headerPic.getLayoutParams().height = headerImageHeight;
		headerView.headerPic.setImageURI(Uri.parse(AppUtils2.normalizeUrl(themeDetail.getImageUrl())));

		List<User> whoIsIn = themeDetail.getWantUsers();
		long wantGoNum = themeDetail.getWantCount();

		// Clears report views left from an earlier render, since renderDetail can run twice: once
		// from the cache and once from the network.
		if (headerView.reportLayout.getChildCount() > 0) {
			Logger.log(StringLookup.a(""), StringLookup.a(""));
			headerView.reportLayout.removeAllViews();
		}

		headerView.bind(themeDetail.getName(), whoIsIn, themeDetail.isWanted(), wantGoNum);
		updateWantButton();
	}

	protected void setResultAndReturn() {
		// Without a loaded detail no result is set, so the caller gets the default result.
		if (themeDetail != null) {
			Intent intent = new Intent();
			intent.putExtra(StringLookup.a(""), themeDetail.isWanted());
			setResult(RESULT_OK, intent);
		}
	}
}
