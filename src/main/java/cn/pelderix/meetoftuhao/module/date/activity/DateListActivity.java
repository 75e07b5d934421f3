/*
 * Hosts a two-page screen: page 0 lists dates and page 1 holds a DateWhereFragment. Page 0 is a
 * DateListFragment, or a VipCityDateFragment when the user config enables it for a paid user. A
 * radio-button header and a swipeable ViewPager are kept in step through selectTab. The pager is
 * built only by handler message 50, which onCreate posts at once for a push launch or a user with
 * stored profile data, and otherwise only after the region dialog reports a choice. A row of type
 * labels sets selectedType, and after a short delay message 30 reloads the list, while scrolling
 * that list fades the publish button out or brings it back. On resume the activity may send a
 * check-in request whose answer fills a SignDialog.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.HomeTabBar;
import cn.pelderix.meetoftuhao.module.date.adapter.DatePagerAdapter2;
import cn.pelderix.meetoftuhao.module.date.fragment.DateListFragment;
import cn.pelderix.meetoftuhao.module.date.fragment.DateWhereFragment;
import cn.pelderix.meetoftuhao.module.date.fragment.VipCityDateFragment;
import cn.pelderix.meetoftuhao.module.date.view.SelectTopicDialog;
import cn.pelderix.meetoftuhao.module.date.view.TypeListDialog;
import cn.pelderix.meetoftuhao.module.find.dialog.SignDialog;
import cn.pelderix.meetoftuhao.module.user.activity.WantGoActivity;
import cn.pelderix.meetoftuhao.module.user.view.CityPickDialog;
import cn.pelderix.meetoftuhao.module.user.view.LoginDialog;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.umeng.analytics.MobclickAgent;

import frame.image.ImageLoader;
import frame.listener.ThrottledClickListener;
import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;
import frame.view.RefreshListView;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateListActivity extends BaseWithRedActivity implements View.OnClickListener, ViewStub.OnInflateListener, DateListFragment.DateListCallback, DateWhereFragment.ThemeSelectListener {

	/**
	 * Wall-clock time of the last onResume; onPause subtracts it to report the dwell time in whole
	 * seconds.
	 */
	private long resumeTime;

	private HorizontalScrollView typeScroll;
	private TextView typeAllText;
	private TextView typeFoodText;
	private TextView typeMovieText;
	private TextView typeShoppingText;
	private TextView typePlayText;
	private TextView typeSingText;
	private TextView typeSportText;
	private TextView typeBarText;
	private TextView typeHolidayText;
	private TextView typeShowText;
	private TextView typeBeautyText;
	private TextView typeAdventureText;
	private TextView typeOtherText;

	/**
	 * Display names paired by index with typeIds; updateTypeLabel reads both arrays with one index
	 * and both are passed together to TypeListDialog, so they must keep the same length and order.
	 */
	public static final String[] typeNames = new String[]{
			StringLookup.get(""),
			StringLookup.get(""),
			StringLookup.get(""),
			StringLookup.get(""),
			StringLookup.get(""),
			StringLookup.get(""),
			StringLookup.get(""),
			StringLookup.get(""),
			StringLookup.get(""),
			StringLookup.get(""),
			StringLookup.get(""),
			StringLookup.get(""),
			StringLookup.get("")
	};
	// all (-1), then the server's type ids of the type views in order: food, movie, shopping, play, sing, sport, bar, holiday, show, beauty, adventure, other (custom)
	public static final int[] typeIds = new int[]{
			-1, 1, 2, 13, 14, 3, 4, 6, 15, 9, 16, 17, 0
	};

	/** 存放Fragment的ViewPager */
	private ViewPager contentPager;
	private TextView wantGoText;

	/**
	 * 切换效果的布局
	 */
	private RelativeLayout overflowFloatLayout;

	private RelativeLayout overflowBgLayout;

	private DateListFragment dateListFragment;

	private TypeListDialog typeDialog;
	/**
	 * While true, the back key, choosing the second tab, a tap on the float background and the
	 * finish button first slide the float layer up and clear this flag.
	 */
	private boolean floatVisible = false;// 控制开关

	private User currentUser = new User();

	private DateWhereFragment typeFragment;

	private int stage = 1;

	private VipCityDateFragment recommendFragment;

	private CityPickDialog cityDialog;
	/**
	 * The value read from Prefs here is replaced in bindTypeViews by typeIds[0] and again in
	 * onCreate by -1, which onCreate also saves, so each new activity starts filtering on all
	 * types.
	 */
	private int selectedType = Prefs.readIntOr(StringLookup.get(""), -1);

	private List<Fragment> fragments = new ArrayList<Fragment>();
	private DatePagerAdapter2 pagerAdapter;
	private SignDialog signDialog;
	private Sign sign;
	/**
	 * Index of the pager page, updated from onPageSelected; page 0 decides whether a chosen type
	 * is saved and whether a tab reselect scrolls or refreshes the list.
	 */
	private int currentPage = 0;

	private boolean fromPush;

	private TextView promptText;
	private RadioGroup topRadioGroup;
	private RadioButton oneRadio;
	private RadioButton twoRadio;
	private TextView issueText;
	private ImageView locationImage;
	private RelativeLayout locationLayout;
	private View indicatorOne;
	private View indicatorTwo;

	private SelectTopicDialog publishDialog;
	private LinearLayout publishLayout;
	private View floatView;
	/**
	 * Set by onInflate after the ViewStub inflates; showGiftDialog checks it so inflate is called
	 * at most once, since a ViewStub leaves its parent on the first inflate.
	 */
	private boolean floatInflated;
	private ViewStub floatStub;
	private TextView floatTypeText;
	private LinearLayout floatTypeLayout;

	private Animation fadeOutAnimation;
	/**
	 * Handshake between fadeOutAnimation and showPublishLayout: fadeCancelled tells the end
	 * callback not to hide the layout when the fade was stopped to show it again.
	 */
	private boolean fadeRunning = false;
	private boolean fadeCancelled = false;

	/**
	 * Message 30 resets and reloads the date list, 40 scrolls it to the top or starts a pull
	 * refresh, and 50 fills the location prompt and builds the pager; all run on the thread that
	 * created the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 30:
					// The null check skips the reload when no DateListFragment exists, as when
					// page 0 holds a VipCityDateFragment.
					if (dateListFragment != null && dateListFragment.pager != null) {
						if (dateListFragment.pager.getCurrentItem() > 0) {
							dateListFragment.pager.setCurrentItem(0);
						}
						dateListFragment.reload();

						System.out.println(StringLookup.get(""));

						// Brings the publish button back and resets barHidden so the scroll
						// listener's next hide starts from a shown state.
						setBarVisible(false);
						barHidden = false;
					}
					break;
				case 40:
					RefreshListView listView = null;
					// arg2 carries the page sent by onReselected through obtainMessage(40, 0,
					// currentPage); only page 0 picks a list, so on page 1 the message does
					// nothing.
					int arg2 = msg.arg2;
					if (arg2 == 0) {
						listView = dateListFragment.listView;
						setBarVisible(false);
						barHidden = false;
					}
					// When the isIntervalElapsed(500) check passes and the first row is visible, a
					// refresh starts; otherwise the fling is stopped and the list jumps to row 0,
					// so a second reselect once at the top refreshes.
					if (AppUtils2.isIntervalElapsed(500) && listView != null) {
						if (listView.getFirstVisiblePosition() == 0) {
							listView.startRefresh();
						} else {
							AppUtils2.stopListFling(listView);

							listView.setSelection(0);
							listView.setSelectionFromTop(0, 0);
						}
					}
					break;
				case 50:
					// Both paths that reach here, onCreate and the region dialog listener, post
					// this message rather than building the pager directly.
					refreshLocationText();
					openAppSettings();
					break;
			}
		}
	};
	/**
	 * Keeps the header tabs and currentPage in step when the user swipes; selectTab's same-index
	 * guard stops the loop back through the radio listener.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			selectTab(arg0);
			currentPage = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	private LoginDialog regionDialog;
	private String[] regionParts;
	/**
	 * Reacts only to a button becoming checked; selectTab unchecks both buttons first, and those
	 * unchecks are ignored here.
	 */
	CompoundButton.OnCheckedChangeListener tabCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				switch (buttonView.getId()) {
					case R.id.meet_top_one_rb: {
						selectTab(0);
						// Creates a list fragment only when neither page-0 fragment exists yet.
						if (recommendFragment == null && dateListFragment == null) {
							dateListFragment = DateListFragment.newInstance(0);
						}
						contentPager.setCurrentItem(0);
					}
					break;
					case R.id.meet_top_two_rb: {
						MobclickAgent.onEvent(getActivityContext(), StringLookup.get(""));
						selectTab(1);

						// Leaving for page 1 slides an open float layer away first; showGiftDialog
						// inflates the layer if needed so there is a view to animate.
						if (floatVisible) {
							floatVisible = false;
							animateView(showGiftDialog(), 0f, 0f, 0f, -1f);
						}
						if (typeFragment == null) {
							typeFragment = DateWhereFragment.newInstance(1);
						}
						contentPager.setCurrentItem(1);
					}
					break;
				}
			}
		}
	};

	/**
	 * Starts at 0, so selectTab(0) does nothing until another tab has been selected.
	 */
	private int tabIndex = 0;

	/**
	 * Scroll-tracking state for scrollListener: barHidden mirrors whether the publish button was
	 * last faded out, lastFirstVisible and lastTop hold the previous first row and its screen y,
	 * and scrollDelta counts net down (+) and up (-) steps.
	 */
	private boolean barHidden = false;
	private int lastFirstVisible = 0;
	private int lastTop = 0;
	private int scrollDelta = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Without a logged-in user the screen is not built: the launcher is asked to start this
		// activity behind its login check, and this instance finishes.
		if (MyApplication.currentUser == null) {
			ActivityLauncher.startActivityIfLoggedIn(getActivityContext(), DateListActivity.class);
			finish();
		} else {
			setContentView(R.layout.meet_activity_date_list);
			bindMainViews();
			bindViews();
			initFadeAnimation();

			signDialog = new SignDialog(R.style.Dialog, this);
			fromPush = getIntent().getBooleanExtra(StringLookup.get(""), false);
			// && binds tighter than ||, so this reads fromPush || ((token or user name stored) &&
			// nickname stored); a non-push launch with a token but no nickname, for example, goes
			// to the welcome dialog.
			if ( fromPush || (!TextUtils.isEmpty(MyApplication.getStoredToken()) || !TextUtils.isEmpty(MyApplication.getStoredUserName())) && !TextUtils.isEmpty(MyApplication.getStoredNickname()) ) {
				handler.obtainMessage(50).sendToTarget();
			} else {
				showWelcomeDialog();
			}
			// Resets the type filter to all on every creation, both in memory and in Prefs.
			selectedType = -1;
			Prefs.saveInt(StringLookup.get(""), -1);

		}
	}

	/**
	 * Asks for a region before the pager exists; loadJsonOptionMap runs first because the listener
	 * reads MyApplication.jsonOptionMap, and the pager is built only after a choice, through
	 * message 50.
	 */
	private void showWelcomeDialog() {
		stage = 0;
		MyApplication.loadJsonOptionMap();
		regionDialog = new LoginDialog(this, R.style.Dialog, StringLookup.get(""));

		regionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled = true;
				// Only the key-up of back is consumed, and it runs showInterstitialAd; the
				// key-down and every other key go to the dialog as usual.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					showInterstitialAd();
				} else {
					handled = false;
				}
				return handled;
			}
		});
		regionDialog.setListener(new LoginDialog.LoginDialogListener() {
			@Override
			public void onHometownSelected(String country, String siete) {
				// Depending on country, either siete or country is the lookup key; the map entry
				// must exist and hold at least two parts, because indexes 1 and 0 are read next.
				if (country.equals(StringLookup.get("")) || country.equals(StringLookup.get(""))) {
					regionParts = MyApplication.jsonOptionMap.get(siete);
					Prefs.saveString(StringLookup.get(""), siete);
				} else {
					regionParts = MyApplication.jsonOptionMap.get(country);
					Prefs.saveString(StringLookup.get(""), country);
				}
				Prefs.saveString(StringLookup.get(""), regionParts[1]);
				Prefs.saveString(StringLookup.get(""), regionParts[0]);
				// Adds the suffix only when it is missing, so the saved name ends with it exactly
				// once.
				if (!siete.endsWith(StringLookup.get(""))) {
					siete += StringLookup.get("");
				}
				Prefs.saveString(StringLookup.get(""), siete);
				Prefs.saveString(StringLookup.get(""), "");
				Prefs.saveString(StringLookup.get(""), siete);
				// The session request with code 666 is sent only when a user id exists; its answer
				// arrives in onResponse.
				if (MyApplication.getCurrentUserId() != null) {
					ApiRequestBuilder.buildSessionRequest().execute(DateListActivity.this.getActivityContext(), 666);
				}
				handler.obtainMessage(50).sendToTarget();
			}
		});
		regionDialog.show();
	}

	/**
	 * Sends the check-in request with code 88 only for a logged-in paid user; the sign dialog
	 * itself is shown later from onResponse.
	 */
	private void showPermissionDialog() {
		if (MyApplication.currentUser != null && MyApplication.isPaidUser()) {
			ApiRequestBuilder.buildCheckInRequest().execute(getActivityContext(), 88);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Rebuilds the pager contents from scratch: clearing fragments first keeps a repeat call from
	 * stacking pages, page 0 is chosen by the VIP-city config and payment status, and page 1 is
	 * always a new DateWhereFragment.
	 */
	private void openAppSettings() {
		fragments.clear();

		if (MyApplication.userConfig != null && MyApplication.userConfig.isVipCityEnabled() && MyApplication.isPaidUser()) {
			recommendFragment = VipCityDateFragment.newInstance(0);
			fragments.add(recommendFragment);

			oneRadio.setText(StringLookup.get(""));
			publishLayout.setVisibility(View.GONE);

		} else {
			dateListFragment = DateListFragment.newInstance(0);
			fragments.add(dateListFragment);
		}

		typeFragment = DateWhereFragment.newInstance(1);
		fragments.add(typeFragment);

		pagerAdapter = new DatePagerAdapter2(getSupportFragmentManager(), fragments);
		contentPager.setAdapter(pagerAdapter);
		contentPager.setOnPageChangeListener(pageChangeListener);
		contentPager.setCurrentItem(0);
	}

	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		// Requests are told apart by their code: 666 comes from the region dialog's session
		// request and 88 from the check-in.
		if (requestCode == 666) {
			dismissLoading();
			JSONObject result = response.getJson();
			int errno = result.optInt(StringLookup.get(""));
			if (errno == 0) {

			}
		} else if (requestCode == 88) { // sign
			dismissLoading();
			JSONObject result = response.getJson();
			int errno = result.optInt(StringLookup.get(""));
			// errno 0 shows the sign dialog and saves a key, errno 2 saves the key without a
			// dialog, and any other value shows the server message. The key has the same
			// date-plus-registration-time form that isSignStale builds.
			if (errno == 0) {
				sign = ResponseParser.parseSign(result);
				showSign(sign);
				signDialog.show();

				if (!MyApplication.appConfig.isSignShown())
					MyApplication.appConfig.setSignShown(true);

				SimpleDateFormat date = new SimpleDateFormat(StringLookup.get(""));
				String currentDate = date.format(new Date());
				Prefs.saveString(StringLookup.get(""), currentDate + MyApplication.currentUser.getRegisterTime());

			} else if (errno == 2) {
				SimpleDateFormat date = new SimpleDateFormat(StringLookup.get(""));
				String currentDate = date.format(new Date());
				Prefs.saveString(StringLookup.get(""), currentDate + MyApplication.currentUser.getRegisterTime());
			} else {
				showToast(result.optString(StringLookup.get("")));
			}
		}
	}

	/**
	 * Picks the dialog layout from status: -1 shows the reward and the count, 0 shows only the
	 * reward, and any other value hides the reward and loads the prize image while still showing
	 * the count.
	 */
	protected void showSign(Sign sign) {
		if (sign.getStatus() == -1) {
			signDialog.rewardLayout.setVisibility(View.VISIBLE);
			signDialog.signText.setVisibility(View.VISIBLE);
			signDialog.rewardText.setText((int) sign.getReward() + StringLookup.get(""));
			signDialog.signText.setText(sign.getCount() + "");
			signDialog.rewardIcon.setVisibility(View.VISIBLE);
			signDialog.prizeImage.setVisibility(View.GONE);
		} else if (sign.getStatus() == 0) {
			signDialog.rewardLayout.setVisibility(View.VISIBLE);
			signDialog.signText.setVisibility(View.GONE);
			signDialog.rewardText.setText((int) sign.getReward() + StringLookup.get(""));
			signDialog.rewardIcon.setVisibility(View.VISIBLE);
			signDialog.prizeImage.setVisibility(View.GONE);
		} else {
			signDialog.rewardLayout.setVisibility(View.GONE);
			signDialog.signText.setVisibility(View.VISIBLE);
			signDialog.signText.setText(sign.getCount() + "");
			signDialog.rewardIcon.setVisibility(View.GONE);
			signDialog.prizeImage.setVisibility(View.VISIBLE);
			new ImageLoader(sign.getImageUrl(), null).load(signDialog.prizeImage, 300);
		}
	}

	/**
	 * Looks up the header views and fills the location prompt; both radio buttons get
	 * tabCheckListener so a tap switches the pager.
	 */
	private void bindViews() {
		topRadioGroup = (RadioGroup) findViewById(R.id.meet_top_center_radiogroup);
		oneRadio = (RadioButton) findViewById(R.id.meet_top_one_rb);
		twoRadio = (RadioButton) findViewById(R.id.meet_top_two_rb);
		issueText = (TextView) findViewById(R.id.meet_top_issue_tv);
		locationImage = (ImageView) findViewById(R.id.meet_top_location_iv);
		promptText = (TextView) findViewById(R.id.meet_top_prompt_tv);
		indicatorOne = findViewById(R.id.meet_top_view_one);
		indicatorTwo = findViewById(R.id.meet_top_view_two);

		refreshLocationText();

		issueText.setOnClickListener(this);
		oneRadio.setOnCheckedChangeListener(tabCheckListener);
		twoRadio.setOnCheckedChangeListener(tabCheckListener);
	}

	/**
	 * Shows an empty prompt when no stored location value exists, so buildLocationText runs only
	 * for a non-empty name.
	 */
	private void refreshLocationText() {
		if (!TextUtils.isEmpty(MyApplication.getStoredAvatarUrl())) {
			promptText.setText(buildLocationText());
		} else {
			promptText.setText("");
		}
	}

	/**
	 * Appends a grade label when the user's VIP level is known: level 0 gets one label and any
	 * other level gets the other, while a null level leaves only the city label.
	 */
	private String buildLocationText() {
		String cityGrade = "";
		if (MyApplication.currentUser.getVipLevel() != null) {
			if (MyApplication.currentUser.getVipLevel() == 0) {
				cityGrade = StringLookup.get("");
			} else {
				cityGrade = StringLookup.get("");
			}
		}

		String cityLabel = stripCitySuffix(MyApplication.getStoredAvatarUrl());
		return !TextUtils.isEmpty(cityGrade) ? (cityLabel + StringLookup.get("") + cityGrade) : cityLabel;
	}

	/**
	 * 切换顶部tab item
	 *
	 * @param index ：索引
	 */
	protected void selectTab(final int index) {
		// The same-index guard breaks the cycle in which setChecked fires tabCheckListener, which
		// calls selectTab again with the same index.
		if (this.tabIndex == index) {
			return;
		}
		this.tabIndex = index;
		oneRadio.setChecked(false);
		twoRadio.setChecked(false);

		// Each branch swaps bold text, backgrounds and extras: page 0 shows the location and the
		// type row, and page 1 shows the want-go link and hides both.
		switch (tabIndex) {
			case 0: {
				oneRadio.setChecked(true);

				locationLayout.setVisibility(View.VISIBLE);
				refreshLocationText();

				indicatorOne.setVisibility(View.GONE);
				indicatorTwo.setVisibility(View.INVISIBLE);
				oneRadio.setTypeface(Typeface.DEFAULT_BOLD);
				oneRadio.setBackgroundResource(R.drawable.date_title_yuehui);
				oneRadio.setText("");
				twoRadio.setBackground(null);
				twoRadio.setText(StringLookup.get(""));
				twoRadio.setTypeface(Typeface.DEFAULT);
				wantGoText.setVisibility(View.GONE);
				typeScroll.setVisibility(View.VISIBLE);
			}
			break;
			case 1: {


				locationLayout.setVisibility(View.GONE);
				refreshLocationText();
				if (MyApplication.appConfig.isWhereTabNew()) {
					MyApplication.appConfig.setWhereTabNew(false);
				}


				indicatorTwo.setVisibility(View.GONE);
				twoRadio.setTypeface(Typeface.DEFAULT_BOLD);
				oneRadio.setTypeface(Typeface.DEFAULT);
				twoRadio.setBackgroundResource(R.drawable.where_title_yuena);
				twoRadio.setText("");
				oneRadio.setBackground(null);
				oneRadio.setText(StringLookup.get(""));
				indicatorOne.setVisibility(View.INVISIBLE);
				wantGoText.setVisibility(View.VISIBLE);
				typeScroll.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Removes one trailing character when the name ends with the looked-up suffix; empty or null
	 * input is returned unchanged.
	 */
	private String stripCitySuffix(String cityName) {
		return !TextUtils.isEmpty(cityName) && cityName.endsWith(StringLookup.get("")) ? cityName.substring(0, cityName.length() - 1) : cityName;
	}

	/**
	 * Binds the pager, float stub, publish button and bottom bar, then the type row; publishLayout
	 * clicks pass through ThrottledClickListener(this, 500) before they reach onClick.
	 */
	private void bindMainViews() {
		contentPager = (ViewPager) findViewById(R.id.datelist_center_content_pager);

		overflowFloatLayout = (RelativeLayout) findViewById(R.id.dateList_overflow_float_rl);

		overflowBgLayout = (RelativeLayout) findViewById(R.id.dateList_overflow_float_bg_rl);

		floatStub = (ViewStub) findViewById(R.id.yh_date_float_include);

		publishLayout = (LinearLayout) findViewById(R.id.datelist_publish_date_yue_rl);
		publishLayout.setOnClickListener(new ThrottledClickListener(this, 500));

		tabBar = new HomeTabBar(this, findViewById(R.id.yh_bottom));
		wantGoText = (TextView) findViewById(R.id.meet_top_view_want_go_tx);
		locationLayout = (RelativeLayout) findViewById(R.id.meet_top_location_rl);


		// Re-tapping the active bottom tab posts message 40 with currentPage in arg2, so only page
		// 0 scrolls or refreshes.
		tabBar.setListener(new HomeTabBar.TabReselectListener() {

			@Override
			public void onReselected() {
				/***当前页面刷新数据****/
				if (dateListFragment != null) {
					handler.obtainMessage(40, 0, currentPage).sendToTarget();
				}
			}
		});

		bindTypeViews();
		bindTypeClicks();
	}

	/**
	 * The view at index i here matches index i of typeIds and typeNames, which the onClick cases
	 * rely on.
	 */
	private void bindTypeViews() {
		typeScroll = (HorizontalScrollView) findViewById(R.id.datelist_type_hs);
		typeAllText = (TextView) findViewById(R.id.date_list_type_all);

		typeFoodText = (TextView) findViewById(R.id.date_list_type_food);

		typeMovieText = (TextView) findViewById(R.id.date_list_type_movie);

		typeShoppingText = (TextView) findViewById(R.id.date_list_type_shopping);

		typePlayText = (TextView) findViewById(R.id.date_list_type_play);

		typeSingText = (TextView) findViewById(R.id.date_list_type_sing);

		typeSportText = (TextView) findViewById(R.id.date_list_type_sport);

		typeBarText = (TextView) findViewById(R.id.date_list_type_bar);

		typeHolidayText = (TextView) findViewById(R.id.date_list_type_holiday);

		typeShowText = (TextView) findViewById(R.id.date_list_type_show);

		typeBeautyText = (TextView) findViewById(R.id.date_list_type_beauty);

		typeAdventureText = (TextView) findViewById(R.id.date_list_type_adventure);

		typeOtherText = (TextView) findViewById(R.id.date_list_type_other);

		typeAllText.setSelected(true);
		typeAllText.setSelected(true);
		selectedType = typeIds[0];
	}

	private void bindTypeClicks() {

		floatStub.setOnInflateListener(this);
		wantGoText.setOnClickListener(this);
		typeAllText.setOnClickListener(this);
		typeFoodText.setOnClickListener(this);
		typeMovieText.setOnClickListener(this);
		typeShoppingText.setOnClickListener(this);
		typePlayText.setOnClickListener(this);
		typeSingText.setOnClickListener(this);
		typeSportText.setOnClickListener(this);
		typeBarText.setOnClickListener(this);
		typeHolidayText.setOnClickListener(this);
		typeShowText.setOnClickListener(this);
		typeBeautyText.setOnClickListener(this);
		typeAdventureText.setOnClickListener(this);
		typeOtherText.setOnClickListener(this);

	}

	/**
	 * Wires the float background and the float type row to onClick.
	 */
	private void initFloatViews() {
		overflowBgLayout.setOnClickListener(this);

		String city = (!TextUtils.isEmpty(MyApplication.getStoredAvatarUrl()) ? MyApplication.getStoredAvatarUrl() : MyApplication.getStoredNickname());

		if (!TextUtils.isEmpty(city) && city.endsWith(StringLookup.get(""))) {
			city = city.substring(0, city.length() - 1);
		}
		floatTypeLayout.setOnClickListener(this);
	}

	protected void registerMessageReceiver() {
		MobclickAgent.onEvent(getActivityContext(), StringLookup.get(""));
	}

	/**
	 * Returns the float layer view, inflating the stub on first use; callers that only close the
	 * layer, such as onPause, therefore inflate it too.
	 */
	public View showGiftDialog() {

		if (!floatInflated) {
			floatStub.inflate();
			bindFloatInnerViews();
		}

		// floatView is looked up once, so initFloatViews and updateTypeLabel run once per
		// activity.
		if (floatView == null) {
			floatView = findViewById(R.id.yh_date_float_inflate_id);
			initFloatViews();
			updateTypeLabel(0);
		}

		return floatView;
	}

	private void bindFloatInnerViews() {
		floatTypeText = (TextView) findViewById(R.id.dateList_float_type_text);
		floatTypeLayout = (LinearLayout) findViewById(R.id.dateList_float_type_ll);
	}

	private TranslateAnimation slideAnimation;

	/**
	 * RELATIVE_TO_PARENT values are fractions of the parent size, so (0, 0, 0, -1) moves the view
	 * from its place to one parent height above over 200 ms. The end callback hides
	 * overflowFloatLayout whichever view was animated.
	 */
	private void startSlideAnimation(View view, float f1, float f2, float f3, float f4) {
		slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, f1,
				Animation.RELATIVE_TO_PARENT, f2, Animation.RELATIVE_TO_PARENT, f3,
				Animation.RELATIVE_TO_PARENT, f4);
		slideAnimation.setDuration(200);
		slideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				overflowFloatLayout.setVisibility(View.GONE);
			}
		});
		view.startAnimation(slideAnimation);
	}

	public void animateView(View view, float f1, float f2, float f3, float f4) {
		startSlideAnimation(view, f1, f2, f3, f4);
	}

	/**
	 * Replaces the stored intent so onResume reads the extras of the newest launch.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// contentPager is null when onCreate finished early for a missing user.
		if (contentPager !=null && contentPager.getCurrentItem() == 0) {
			MobclickAgent.onEvent(getActivityContext(), StringLookup.get(""));
		}

		resumeTime = System.currentTimeMillis();
		// A non-empty extra forces the first tab, which through tabCheckListener moves the pager
		// to page 0.
		if (!TextUtils.isEmpty(getIntent().getStringExtra(StringLookup.get("")))) {
			oneRadio.setChecked(true);
		}
		tabBar.selectTab(tabBar.dateBtn);
		refreshData();

		if (isSignStale()) {
			showPermissionDialog();
		}

		// A one-shot flag, cleared before acting: page 0 becomes a VipCityDateFragment only if the
		// config enables it and page 0 is not one already. dateListFragment is nulled so
		// onReselected and message 30 skip the list.
		if (Prefs.readBoolean(StringLookup.get(""))) {
			Prefs.saveBoolean(StringLookup.get(""), false);
			if (MyApplication.userConfig != null
					&& MyApplication.userConfig.isVipCityEnabled()) {
				if (fragments != null && !fragments.isEmpty() && !(fragments.get(0) instanceof VipCityDateFragment)) {
					recommendFragment = VipCityDateFragment.newInstance(0);
					fragments.set(0, recommendFragment);
					pagerAdapter.notifyDataSetChanged();
					oneRadio.setText(StringLookup.get(""));
					publishLayout.setVisibility(View.GONE);
					dateListFragment = null;
				}
			}

		}
	}

	/**
	 * Builds today's date in the looked-up format plus the user's registration time and returns
	 * true when that differs from the stored string; with no user it returns false.
	 */
	private Boolean isSignStale() {
		if (MyApplication.currentUser != null) { // 用户登陆
			SimpleDateFormat date = new SimpleDateFormat(StringLookup.get(""));
			String currentDate = date.format(new Date());
			String userKey = currentDate + MyApplication.currentUser.getRegisterTime();
			String localCacheUserKey = Prefs.readString(StringLookup.get(""));
			return !userKey.equals(localCacheUserKey);
		}
		return false;
	}

	@Override
	protected void onPause() {
		// Elapsed milliseconds are divided by 1000 with truncation, so a resume 90,500 ms earlier
		// reports 90; the long passes through a string into parseInt.
		long resumeTimeInSec = (System.currentTimeMillis() - resumeTime) / 1000; // 停留时长(秒)
		MobclickAgent.onEventValue(getActivityContext(), StringLookup.get(""), null, Integer.parseInt(resumeTimeInSec + ""));
		// The float layer is slid away on every pause, and it is inflated first if it was never
		// shown.
		floatVisible = false;
		animateView(showGiftDialog(), 0f, 0f, 0f, -1f);
		super.onPause();
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open float layer and returns false; only a back with the layer
		// closed runs showInterstitialAd and returns true.
		if (floatVisible) {
			// 如果浮层显示，关闭选择列表
			floatVisible = false;
			animateView(showGiftDialog(), 0f, 0f, 0f, -1f);
			return false;
		}
		showInterstitialAd();
		return true;
	}

	@Override
	public void refreshData() {
		Logger.log(StringLookup.get(""), MyApplication.appConfig.isWhereTabNew() + StringLookup.get(""));
		// Clears the where-tab flag when it is already false or the second tab is checked; a true
		// flag with the first tab checked is left for selectTab(1) to clear.
		if (!MyApplication.appConfig.isWhereTabNew() || twoRadio.isChecked()) {
			MyApplication.appConfig.setWhereTabNew(false);
		}
	}

	/**
	 * Scans every id and shows the name at the matching index: selectedType -1 gives typeNames[0],
	 * and an id not in typeIds leaves the label unchanged.
	 */
	private void updateTypeLabel(int seconds) {
		// 更新标签
		for (int i = 0; i < typeIds.length; i++) {
			if (selectedType == typeIds[i]) {
				floatTypeText.setText(typeNames[i]);
			}
		}
	}

	@Override
	public void resetSelection(int target) {
		// Only target -1 sends an analytics event; other targets are ignored.
		switch (target) {
			case -1: {
				MobclickAgent.onEvent(getActivityContext(), StringLookup.get(""));
			}
			break;
		}
	}

	@Override
	public void onRefreshRequested() {
	}

	@Override
	public void onConfirmEvent(int target) {
		switch (target) {
			case -1: {
				MobclickAgent.onEvent(getActivityContext(), StringLookup.get(""));
			}
			break;
		}
	}

	@Override
	public void onInflate(ViewStub stub, View inflated) {
		// Records the first inflation so showGiftDialog does not inflate the stub again.
		switch (stub.getId()) {
			case R.id.yh_date_float_include:
				floatInflated = true;
				break;
		}
	}

	@Override
	public void onClick(View view) {

		// Runs for every click before the switch; each type case then highlights the tapped label,
		// so after a type click exactly one label is selected.
		clearTypeSelection();
		switch (view.getId()) {
			// Each type case stores typeIds at the label's index, for example movie gives
			// typeIds[2] = 2, and schedules a reload.
			case R.id.date_list_type_all:
				typeAllText.setSelected(true);
				selectedType = typeIds[0];
				scheduleListRefresh();
				break;
			case R.id.date_list_type_food:
				typeFoodText.setSelected(true);
				selectedType = typeIds[1];
				scheduleListRefresh();
				break;
			case R.id.date_list_type_movie:
				typeMovieText.setSelected(true);
				selectedType = typeIds[2];
				scheduleListRefresh();
				break;
			case R.id.date_list_type_shopping:
				typeShoppingText.setSelected(true);
				selectedType = typeIds[3];
				scheduleListRefresh();
				break;
			case R.id.date_list_type_play:
				typePlayText.setSelected(true);
				selectedType = typeIds[4];
				scheduleListRefresh();
				break;
			case R.id.date_list_type_sing:
				typeSingText.setSelected(true);
				selectedType = typeIds[5];
				scheduleListRefresh();
				break;
			case R.id.date_list_type_sport:
				typeSportText.setSelected(true);
				selectedType = typeIds[6];
				scheduleListRefresh();
				break;
			case R.id.date_list_type_bar:
				typeBarText.setSelected(true);
				selectedType = typeIds[7];
				scheduleListRefresh();
				break;
			case R.id.date_list_type_holiday:
				typeHolidayText.setSelected(true);
				selectedType = typeIds[8];
				scheduleListRefresh();
				break;
			case R.id.date_list_type_show:
				typeShowText.setSelected(true);
				selectedType = typeIds[9];
				scheduleListRefresh();
				break;
			case R.id.date_list_type_beauty:
				typeBeautyText.setSelected(true);
				selectedType = typeIds[10];
				scheduleListRefresh();
				break;
			case R.id.date_list_type_adventure:
				typeAdventureText.setSelected(true);
				selectedType = typeIds[11];
				scheduleListRefresh();
				break;
			case R.id.date_list_type_other:
				typeOtherText.setSelected(true);
				selectedType = typeIds[12];
				scheduleListRefresh();
				break;
			case R.id.dateList_overflow_float_bg_rl:
				floatVisible = false;
				animateView(showGiftDialog(), 0f, 0f, 0f, -1f);
				break;

			case R.id.datelist_publish_date_yue_rl:

				// A new dialog is made on each tap, and the chosen topic opens the create screen.
				publishDialog = new SelectTopicDialog(this, R.style.Dialog);
				publishDialog.setOnTopicSelectListener(new SelectTopicDialog.OnTopicSelectListener() {
					@Override
					public void onTopicSelected(String topicName, Integer topicId) {
						openCreateDate(topicName, topicId.intValue());
					}
				});
				publishDialog.show();

				break;

			case R.id.meet_top_view_want_go_tx:
				MobclickAgent.onEvent(getActivityContext(), StringLookup.get(""));
				openActivity(WantGoActivity.class);
				break;
			case R.id.dateList_float_type_ll:
				// 类型列表
				typeDialog = new TypeListDialog(this, R.style.Dialog, typeNames, typeIds);
				typeDialog.setListener(new TypeListDialog.OnTypeItemSelectedListener() {

					@Override
					public void onItemSelected(String typeName, int typeId) {
						floatTypeText.setText(typeName);
						selectedType = typeId;
					}
				});
				typeDialog.show();
				break;
			case R.id.dateList_float_city_ll:
				// 城市选择列表
				if (cityDialog == null) {
					cityDialog = new CityPickDialog(this, R.style.Dialog, StringLookup.get(""));
					cityDialog.setListener(new CityPickDialog.HometownSelectListener() {
						@Override
						public void onHometownSelected(String city, String street) {
							currentUser.setStreet(city);
							currentUser.setCommunity(street);
							registerMessageReceiver();
						}
					});
					cityDialog.show();
				} else {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							if (!cityDialog.isShowing()) {
								cityDialog.show();
							}
						}
					}, 100);
				}

				break;
			case R.id.top_segment_finish_tx:
				// Acts only while the float is open: it closes the float, saves the type when page
				// 0 is current, and reloads the list 250 ms later, after the 200 ms slide.
				if (floatVisible) {
					floatVisible = false;
					animateView(showGiftDialog(), 0f, 0f, 0f, -1f);
					if (currentPage == 0) {
						Prefs.saveInt(StringLookup.get(""), (selectedType));
					}

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							handler.obtainMessage(30, currentPage, 0).sendToTarget();
						}
					}, 250);
				}
				break;
		}
	}

	/**
	 * Clears five stored strings to null before starting CreateDateActivity with the topic name
	 * and id as extras.
	 */
	private void openCreateDate(String topicName, int topicId) {
		Prefs.saveString(StringLookup.get(""), null);
		Prefs.saveString(StringLookup.get(""), null);
		Prefs.saveString(StringLookup.get(""), null);
		Prefs.saveString(StringLookup.get(""), null);
		Prefs.saveString(StringLookup.get(""), null);

		Intent intent = new Intent(getActivityContext(), CreateDateActivity.class);
		intent.putExtra(StringLookup.get(""), topicName);
		intent.putExtra(StringLookup.get(""), topicId);
		getActivityContext().startActivity(intent);

	}

	private void clearTypeSelection() {
		typeAllText.setSelected(false);
		typeFoodText.setSelected(false);
		typeMovieText.setSelected(false);
		typeShoppingText.setSelected(false);
		typePlayText.setSelected(false);
		typeSingText.setSelected(false);
		typeSportText.setSelected(false);
		typeBarText.setSelected(false);
		typeHolidayText.setSelected(false);
		typeShowText.setSelected(false);
		typeBeautyText.setSelected(false);
		typeAdventureText.setSelected(false);
		typeOtherText.setSelected(false);
	}

	/**
	 * Saves the chosen type only while page 0 is current, then after 250 ms sends message 30 to
	 * reset and reload the list.
	 */
	private void scheduleListRefresh() {
		if (currentPage == 0) {
			Prefs.saveInt(StringLookup.get(""), (selectedType));
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.obtainMessage(30, currentPage, 0).sendToTarget();
			}
		}, 250);
	}

	// true 时淡出发布按钮，false 时显示
	private void setBarVisible(boolean hide) {
		Logger.log(StringLookup.get(""), hide ? StringLookup.get("") : StringLookup.get(""));
		if (hide) {
			fadeOutPublish();
		} else {
			showPublishLayout();
		}

	}

	/**
	 * If a fade is running, marks it cancelled and clears it; clearAnimation ends the fade, and
	 * the end callback then leaves the layout visible.
	 */
	private void showPublishLayout() {
		if (fadeRunning) {
			fadeCancelled = true;
			publishLayout.clearAnimation();
		}
		publishLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * The layout goes GONE only when this fade ends without being cancelled.
	 */
	private void fadeOutPublish() {
		publishLayout.startAnimation(fadeOutAnimation);
	}

	/**
	 * Built once in onCreate and reused by every fade-out.
	 */
	private void initFadeAnimation() {
		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setDuration(500);
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Resetting the flag at start lets a fade that follows an earlier cancel hide the
				// button again.
				fadeCancelled = false;
				fadeRunning = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				fadeRunning = false;
				if (!fadeCancelled) {
					publishLayout.setVisibility(View.GONE);
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

	}

	/**
	 * Fades the publish button out after a net three steps of downward scrolling and shows it
	 * after three upward; a step is a change of first row or, within the same row, a change of its
	 * screen y.
	 */
	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		/**
		 * 在用户滚动时会一直进这个方法，所获取的数值也会一直刷新
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			if (view.getChildCount() > 0) {
				View fistChild = view.getChildAt(0);
				if (fistChild != null) {
					boolean scrollingDown = false;
					final int[] location = new int[2];
					fistChild.getLocationOnScreen(location);

					// A new first row counts as one step, downward when the index grows; its
					// screen y then becomes the new baseline.
					if (firstVisibleItem != lastFirstVisible) {
						if (firstVisibleItem > lastFirstVisible) {
							scrollDelta++;
							scrollingDown = true;
						} else {
							scrollDelta--;
						}
						lastFirstVisible = firstVisibleItem;
						lastTop = location[1];

					} else {
						// Same first row: a smaller y means the content moved up, which is a
						// downward scroll.
						if (lastTop > location[1]) {
							scrollDelta++;
							scrollingDown = true;
						} else if (lastTop < location[1]) {
							scrollDelta--;
						}
						lastTop = location[1];
					}
					// Three down steps, for example, give scrollDelta 3, which resets it and fades
					// the button out if it was shown; the direction used is only that of the
					// current step.
					if (Math.abs(scrollDelta) > 2) {
						scrollDelta = 0;
						if (barHidden != scrollingDown) {
							setBarVisible(scrollingDown);
							barHidden = scrollingDown;
						}
					}
				}
			}
		}
	};

}
