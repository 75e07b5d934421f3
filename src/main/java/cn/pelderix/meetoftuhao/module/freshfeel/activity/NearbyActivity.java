/*
 * Hosts a two-page ViewPager (a NearbyFragment at index 0 and a HomeFragment at index 1) under a
 * top radio group and bottom tab bar, and acts as the hub for actions that child views post to its
 * Handler as message codes: greeting, calling, opening chats, viewing avatars and joining
 * appointments. Startup runs from onCreate into openAppSettings, which either posts message 50 to
 * build the pages or shows a login dialog whose hometown choice posts 50 later. Many flows take
 * two steps: a handler case or helper sends a request with a numeric code, and the matching branch
 * of onResponse continues it. Fields such as targetUser, selectedIndex, appointmentMessage and
 * matchCardView are written by the first step and read by the second, so the second step depends
 * on the first having run.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.control.CallHelper;
import cn.pelderix.meetoftuhao.module.base.activity.LaunchMiniProActivity;
import cn.pelderix.meetoftuhao.module.base.home.HomeFragment;
import cn.pelderix.meetoftuhao.module.base.view.HomeTabBar;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.HeadImageDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.find.dialog.SignDialog;
import cn.pelderix.meetoftuhao.module.freshfeel.fragment.NearbyFragment;
import cn.pelderix.meetoftuhao.module.freshfeel.view.MatchCardView;
import cn.pelderix.meetoftuhao.module.pay.activity.GainCouponActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.view.FcoinPromptDialog;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;
import cn.pelderix.meetoftuhao.module.user.view.LoginDialog;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.JsonBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import frame.analytics.EventReporter;
import frame.base.bean.PageList;
import frame.image.ImageLoader;
import frame.d.upload.ApiResponse;
import frame.util.CacheManager;
import frame.util.Logger;
import frame.util.Prefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class NearbyActivity extends BaseWithRedActivity implements ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener {

	PageList<User> userPage = new PageList<>();
	/**
	 * Cache key read in handler case 51; the PageList stored under it supplies a random item
	 * passed to LaunchMiniProActivity.
	 */
	private String pageKey = StringLookup.a("");
	private CacheManager<ConcurrentHashMap<String, Object>> storage = new CacheManager<>();
	/**
	 * User that the most recent handler action refers to, set by cases 32, 33, 34, 35 and 41.
	 * startCall, requestChat, sendGreetMessage and the 331 response all dereference it, so they
	 * rely on one of those cases having run first.
	 */
	private User targetUser;
	/**
	 * List position taken from msg.arg1 in cases 34 and 41 and written to prefs by the 118
	 * response; stays -1 until one of those cases runs.
	 */
	private int selectedIndex = -1;
	private String[] regionPair;
	/**
	 * Created in handler case 32 and filled by bindAppointment when the 222 response arrives, so a
	 * 222 response is expected only after case 32 has run.
	 */
	private MatchCardView matchCardView;
	/**
	 * Timestamp of the last accepted case-34 tap; later taps within 1500 ms of it are dropped.
	 */
	private long lastClickTime = 0L;
	private int stage = 1;

	/**
	 * Pref value read in showGiftDialog2 under a key built from the appointment's user id; the 401
	 * response compares it to decide whether to clear that pref.
	 */
	private String cachedValue;

	private ViewPager viewPager;
	private RadioGroup topRadioGroup;
	private RadioButton topOneRadioButton;
	private RadioButton topTwoRadioButton;
	private LinearLayout publishDateLayout;

	private List<Fragment> fragments;
	private NearbyFragment freshFeelFragment;
	private HomeFragment baseFragment;

	private android.support.v4.app.FragmentPagerAdapter pagerAdapter;

	/**
	 * Timestamp used by isRapidRepeat; it moves forward only when a call is let through.
	 */
	private long lastCheckTime = 0L;
	/**
	 * Call session data parsed from the 331 or 110 response and passed to ChatSingleCallActivity.
	 */
	private Agora agora;
	/**
	 * Appointment parsed by the 222 response; cases 789 and 456, handleAppointment,
	 * showGiftDialog2, requestAppointmentPay and the 401 response all read it.
	 */
	public AppointmentMessage appointmentMessage;
	private Sign sign;
	/**
	 * Sign-in dialog built in openAppSettings; updateSignView writes into its views when the 88
	 * response arrives.
	 */
	private SignDialog signView;
	private LoginDialog loginDialog;
	private boolean fromIntent;

	/**
	 * Per-conversation state map from ChatMessageHelper, keyed by the target user's register time
	 * as a string; read in case 34 and rebuilt after a greeting is sent.
	 */
	private ConcurrentHashMap<String, Object> chatCache;

	/**
	 * Built on the first showWelcomeDialog call and reused by every later call.
	 */
	private Dialog matchmakerDialog;

	/**
	 * Dispatcher for actions posted by this activity and its child views: msg.what selects the
	 * action, msg.obj carries a User and msg.arg1 a list position. The no-argument Handler binds
	 * to the looper of the thread that creates the activity, so handleMessage runs on the UI
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case 28: {
					Logger.log(StringLookup.a(""), StringLookup.a(""));
					String text = (String) msg.obj;
					Prefs.readString(StringLookup.a(""));
					Logger.log(StringLookup.a(""), "");
					Prefs.readStringOr(StringLookup.a(""), null);
					break;
				}

				// 窗口激活时的初始化操作
				case 50:
					// initFragments has to run before initViewPager, because the adapter built
					// there reads the fragments list.
					initFragments();
					initViewPager();
					showGiftDialog();
					// Matchmaker mode 1 shows the matchmaker dialog as soon as the pages are
					// built.
					if (MyApplication.userConfig!=null&&MyApplication.userConfig.getMatchmakerMode() == 1) {
						showWelcomeDialog();
					}
					break;

				case 51: {
					// Bails out if matchmaker mode is non-zero, if LaunchMiniProActivity is
					// already on top, or if a pref flag is set. Because && binds tighter than ||,
					// the null check guards only the first test.
					if (MyApplication.userConfig != null && MyApplication.userConfig.getMatchmakerMode() != 0
							|| TextUtils.equals(AppUtils2.getTopActivityName(MyApplication.getApp()),
							LaunchMiniProActivity.class.getCanonicalName())
							|| Prefs.readBoolean(StringLookup.a(""))) {
						break;
					}
					// Example: a cached page holding 4 items makes nextInt(4) choose index 0 to 3
					// as the extra. If the page exists but its list is empty, the inner break
					// leaves without opening anything. Only when nothing is cached under the key
					// is the activity opened with no extra.
					CacheManager cache = new CacheManager<>();
					if (cache.get(pageKey) != null
							&& ((PageList) cache.get(pageKey)).getItems() != null) {
						List list = ((PageList) cache.get(pageKey)).getItems();
						if (list != null && !list.isEmpty()) {
							openActivityWithExtra(LaunchMiniProActivity.class, StringLookup.a(""),
									(Serializable) list.get(new Random().nextInt(list.size())));
						}
						break;
					}
					openActivity(LaunchMiniProActivity.class);
					break;
				}

				case 789:
					if (!isLoggedIn()) {
						goToLogin();
						return;
					}
					if (appointmentMessage != null) {
						// Login is checked first; the appointment flow continues only when a 222
						// response has already filled appointmentMessage.
						EventTracker.trackLevelChoice(1);
						handleAppointment();
					}
					break;

				case 41:
					// Drops taps that arrive within 1000 ms of the last accepted one. When the
					// call plugin is ready, type 1 of the pay dialog (credit covers the call
					// price) leads to startCall, and type 2 leads to recharge.
					if (!isRapidRepeat(1000)) {
						if (!isLoggedIn()) {
							goToLogin();
							return;
						}
						targetUser = (User) msg.obj;
						selectedIndex = msg.arg1;
						if (CallHelper.isPluginReady()) {
							if (MyApplication.currentUser.getCredit() >= MyApplication.userConfig
									.getCallPrice()) {
								showPayDialog(1, 1);
							} else {
								EventReporter.trackCreditShort();
								showPayDialog(2, 1);
							}
						} else {
							showToast(StringLookup.a(""));
						}
					}
					break;

				// 搭讪请求
				case 34:
					if (!isLoggedIn()) {
						goToLogin();
						return;
					}
					// Debounce of its own, kept in lastClickTime, separate from isRapidRepeat.
					long currentTime2 = System.currentTimeMillis();
					if (currentTime2 - lastClickTime > 1500) {
						lastClickTime = currentTime2;
						targetUser = (User) msg.obj;
						selectedIndex = msg.arg1;
						// The cached conversation entry, or a fallback string when the map or the
						// entry is missing, is compared together with the follow count against
						// lookup strings. When both match, a greeting request (or the matchmaker
						// dialog in mode 1) replaces opening the chat.
						chatCache = ChatMessageHelper.getState(""
								+ targetUser.getRegisterTime().longValue());
						String cachedJson;
						if (chatCache != null) {
							cachedJson = (String) chatCache.get(StringLookup.a(""));
							if (TextUtils.isEmpty(cachedJson))
								cachedJson = StringLookup.a("");
						} else {
							cachedJson = StringLookup.a("");
						}
						if (TextUtils.equals(cachedJson, StringLookup.a(""))
								&& TextUtils.equals("" + targetUser.getFollowCount(), StringLookup.a(""))) {
							if (MyApplication.userConfig !=null&&MyApplication.userConfig.getMatchmakerMode() == 1) {
								showWelcomeDialog();
								return;
							}
							EventTracker.trackSession();
							requestChat(targetUser);
							return;
						}
						// A private chat is started only while the IM client reports CONNECTED;
						// otherwise only a toast is shown.
						if (RongIM.getInstance().getCurrentConnectionStatus()
								.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
							RongIM.getInstance().startPrivateChat(
									getActivity(),
									"" + targetUser.getRegisterTime().longValue(),
									targetUser.getChannel());
						} else {
							showToast(StringLookup.a(""));
						}
					}
					break;

				// 会话请求
				case 33:
					if (!isLoggedIn()) {
						goToLogin();
						return;
					}
					// Opens the chat directly, with no debounce and no greeting check.
					targetUser = (User) msg.obj;
					if (RongIM.getInstance().getCurrentConnectionStatus()
							.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
						RongIM.getInstance().startPrivateChat(getActivity(),
								"" + targetUser.getRegisterTime().longValue(),
								targetUser.getChannel());
					} else {
						showToast(StringLookup.a(""));
					}
					break;

				case 32:
					EventTracker.trackCancel();
					targetUser = (User) msg.obj;
					// The card gets this handler, which lets its buttons post messages back here;
					// it is filled later by bindAppointment when the 222 response arrives.
					matchCardView = new MatchCardView(NearbyActivity.this, R.style.Dialog, handler);
					// The last login time is written to prefs and read straight back as the first
					// argument of the request.
					Prefs.saveLong(StringLookup.a(""), targetUser.getLastLoginTime().longValue());
					ApiRequestBuilder
							.buildMessageRequest(
									Prefs.readLong(StringLookup.a("")),
									MyApplication.getStoredToken(),
									MyApplication.getStoredUserName(), 5, true)
							.send(getActivity(), 222, StringLookup.a(""));
					matchCardView.show();
					showLoading(StringLookup.a(""));
					break;

				// 查看头像
				case 35:
					if (!isLoggedIn()) {
						goToLogin();
						return;
					}
					targetUser = (User) msg.obj;
					int position3 = msg.arg1;
					// Two pref flags are cleared and the list position is stored as a string
					// before the avatar detail screen is opened.
					Prefs.saveBoolean(StringLookup.a(""),false);
					Prefs.saveBoolean(StringLookup.a(""),false);
					Prefs.saveString(StringLookup.a(""),""+position3);
					Intent intent3 = new Intent(
							NearbyActivity.this,
							HeadImageDetailActivity.class);
					intent3.putExtra(StringLookup.a(""), targetUser);
					startActivity(intent3);
					break;

				//赴约详情
				case 456:
					if (appointmentMessage != null) {
						Intent intent1 = new Intent();
						// FLAG_ACTIVITY_CLEAR_TOP reuses an existing DetailTestActivitiy in the
						// task instead of stacking another one; the detail screen receives the
						// appointment ids through prefs, not through extras.
						intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent1.setClass(NearbyActivity.this,
								DetailTestActivitiy.class);
						Prefs.saveLong(StringLookup.a(""),appointmentMessage.getUserId().longValue());
						Prefs.saveLong(StringLookup.a(""),appointmentMessage.getReceiver().getRegisterTime().longValue());
						Prefs.saveString(StringLookup.a(""), StringLookup.a(""));
						startActivity(intent1);
					}
					break;

					default:
						break;
			}
		}
	};

	/**
	 * Builds the matchmaker dialog once. Both buttons dismiss it and send a greeting to targetUser
	 * when one is set; only the confirm button also opens a private chat with the configured
	 * matchmaker id.
	 */
	private void showWelcomeDialog(){
		if (matchmakerDialog==null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = LayoutInflater.from(this).inflate(
					R.layout.yh_contact_matchmaker, null);
			TextView cancelTv = (TextView) view
					.findViewById(R.id.yh_contract_matchmaker_cancel);
			TextView okTv = (TextView) view
					.findViewById(R.id.yh_contract_matchmaker_ok);
			TextView tv = (TextView) view
					.findViewById(R.id.yh_contract_matchmaker_tv);

			cancelTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (matchmakerDialog != null) {
						matchmakerDialog.dismiss();
					}
					if (targetUser != null) {
						EventTracker.trackSession();
						requestChat(targetUser);
					}
				}
			});

			okTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (matchmakerDialog != null) {
						matchmakerDialog.dismiss();
					}
					if (targetUser != null) {
						EventTracker.trackSession();
						requestChat(targetUser);
					}
					RongIM.getInstance()
							.startPrivateChat(
									getActivity(),
									""+MyApplication.userConfig.getMatchmakerId(),
									StringLookup.a(""));
				}
			});

			 matchmakerDialog = builder.create();

			Window window = matchmakerDialog.getWindow();
			// 17 is Gravity.CENTER and -2 is WRAP_CONTENT. The custom view is set after show(), so
			// it replaces the AlertDialog's default content.
			window.setGravity(17);
			window.setBackgroundDrawable(new ColorDrawable(0));

			matchmakerDialog.show();
			matchmakerDialog.setContentView(view);
			matchmakerDialog.getWindow().setLayout(-2,
					-2);
			matchmakerDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
		} else {
			matchmakerDialog.show();
		}
	}

	/**
	 * Type 1 starts a call using amount as the call type; type 2 opens RechargeVoiceActivity. Exit
	 * only dismisses the dialog.
	 */
	private void showPayDialog(final int type, final int amount) {
		final FcoinPromptDialog promptDialog = new FcoinPromptDialog(getActivity(), type);
		promptDialog
				.setListener(new FcoinPromptDialog.PromptListener() {

					@Override
					public void onExit() {
						promptDialog.dismiss();
					}

					@Override
					public void onStay() {
						switch (type) {
							case 1:
								startCall(amount, 0);
								promptDialog.dismiss();
								break;
							case 2:
								openActivityWithExtra(
										RechargeVoiceActivity.class,
										StringLookup.a(""), Integer.valueOf(1));
								promptDialog.dismiss();
								break;
							default:
								break;
						}

						promptDialog.dismiss();
					}
				});

		promptDialog.show();
	}

	// 发起通话请求
	private void startCall(int callType, int callMode) {
		// When signaling is not connected the method does nothing: no loading and no request. The
		// reply arrives as code 331.
		if (CallHelper.isSignalingConnected()) {
			showLoading(StringLookup.a(""));
			ApiRequestBuilder.buildRankingRequest(targetUser.getRegisterTime().longValue(),
					callType, callMode).send(getActivity(), 331,
					StringLookup.a(""));
		}
	}

	/**
	 * Example with threshold 1000: a tap at t passes and records t, a tap at t+600 is reported as
	 * a repeat, and a tap at t+1200 passes again. Math.abs also blocks calls made when the clock
	 * has moved backwards by less than the threshold.
	 */
	private boolean isRapidRepeat(int threshold) {
		long currentTime = System.currentTimeMillis();
		boolean result;
		if (Math.abs(currentTime - lastCheckTime) < threshold) {
			result = true;
		} else {
			lastCheckTime = currentTime;
			result = false;
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a current user the activity hands off to ActivityLauncher and finishes before
		// any layout or view setup, so none of the view fields are set.
		if (MyApplication.currentUser == null) {
			ActivityLauncher.startActivityIfLoggedIn(getActivity(),NearbyActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_nearby_main);
			initViews();
			openAppSettings();
			EventReporter.trackHomeOpened();
		}

	}

	/**
	 * GainCouponActivity is opened only when it reports cached data.
	 */
	private void showGiftDialog() {
		if (GainCouponActivity.hasCache()) {
			openActivity(GainCouponActivity.class);
		}
	}

	private void openAppSettings() {
		// Sends the home request, answered as code 111. Pages are built when the intent flag is
		// set, or when a token or user name is stored and a nickname is stored too; otherwise the
		// login dialog runs first.
		ApiRequestBuilder.buildHomeRequest().sendWithoutTag(getActivity(),
				111);
        signView = new SignDialog(R.style.Dialog, this);
		fromIntent = getIntent().getBooleanExtra(StringLookup.a(""), false);
		if (fromIntent
				|| (!TextUtils.isEmpty(MyApplication.getStoredToken()) || !TextUtils
				.isEmpty(MyApplication.getStoredUserName()))
				&& !TextUtils.isEmpty(MyApplication.getStoredNickname())) {
			handler.obtainMessage(50).sendToTarget();
		} else {
			showLoginDialog();
		}
	}

	//登陆的Dialog
	private void showLoginDialog() {
		// stage goes from its initial 1 to 0 while the login dialog flow is active.
		stage = 0;
		MyApplication.getJsonOptionMap();
		loginDialog = new LoginDialog(this, R.style.Dialog,
				StringLookup.a(""));
		loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				// Back is handled on ACTION_UP only and consumed, so the dialog stays open and an
				// interstitial ad is shown instead.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					showInterstitialAd();
					return true;
				}
				return false;
			}
		});
		loginDialog
				.setListener(new LoginDialog.LoginDialogListener() {
					@Override
					public void onHometownSelected(String channel, String country) {
						// When the channel matches either lookup string, the country is used as
						// the key into jsonOptionMap; otherwise the channel is used. The mapped
						// array must hold at least two entries, because indexes 1 and 0 are saved
						// next.
						if (channel.equals(StringLookup.a(""))
								|| channel
								.equals(StringLookup.a(""))) {
							regionPair = MyApplication.jsonOptionMap.get(country);
							Prefs.saveString(StringLookup.a(""), country);
						} else {
							regionPair = MyApplication.jsonOptionMap.get(channel);
							Prefs.saveString(StringLookup.a(""), channel);
						}
						Prefs.saveString(StringLookup.a(""),regionPair[1]);
						Prefs.saveString(StringLookup.a(""),regionPair[0]);
						// A suffix is appended to the country when it is missing, so the stored
						// value always ends with it.
						if (!country.endsWith(StringLookup.a(""))) {
							country = country+StringLookup.a("");
						}
						Prefs.saveString(StringLookup.a(""),country);
						Prefs.saveString(StringLookup.a(""), "");
						Prefs.saveString(StringLookup.a(""), country);
						// The session request (code 666) is sent only when a current user id
						// exists; message 50 is posted either way to build the pages.
						if (MyApplication.getCurrentUserId() != null) {
							ApiRequestBuilder.buildSessionRequest()
									.sendWithoutTag(getActivity(), 666);
						}
						handler.obtainMessage(50).sendToTarget();
					}
				});
		loginDialog.show();

	}

	/**
	 * Check-in request whose reply is handled as code 88.
	 */
	private void requestProfile() {
		if (MyApplication.currentUser != null) {
			ApiRequestBuilder.buildCheckInRequest().sendWithoutTag(getActivity(),
					88);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean flag1 = Prefs.readBooleanOr(StringLookup.a(""), false);
		boolean flag2 = Prefs.readBooleanOr(StringLookup.a(""), false);
		// The second flag takes priority and skips the rest. Otherwise the first flag may post
		// message 28, the city tab is selected, the daily check-in runs when due, and the
		// notification schedule is checked.
		if (flag2) {
			handler.obtainMessage(28, StringLookup.a("")).sendToTarget();
		} else {
			if (flag1) {
				handler.obtainMessage(28, StringLookup.a("")).sendToTarget();
			}
			tabBar.selectTab(tabBar.cityBtn);
			if (isDailyRequestDue()) {
				requestProfile();
			}
			onRefreshRequested();
		}
	}

	/**
	 * The check is due for users with VIP level 1 when today's formatted date followed by the
	 * register time differs from the stored marker. Example: date text D and id 42 give "D42";
	 * once the 88 response stores "D42", later resumes on the same day do not send the request
	 * again.
	 */
	private Boolean isDailyRequestDue() {
		return MyApplication.currentUser != null
				&& MyApplication.currentUser.getVipLevel().intValue() == 1
				&& !(new SimpleDateFormat(StringLookup.a("")).format(new Date())
				+ MyApplication.currentUser.getRegisterTime()).equals(Prefs
				.readString(StringLookup.a(""))) ?
				Boolean.valueOf(true) : Boolean.valueOf(false);
	}

	/**
	 * super is not called, so the base class adds nothing to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Every key routed here is consumed and shows an interstitial ad.
		showInterstitialAd();
		return true;
	}

	@Override
	public void refreshData() {
	}

	protected void requestChat(User user) {
		// Greeting request answered as code 118; user.getVipLevel() is unboxed, so it has to be
		// non-null.
		showLoading(null);
		ApiRequestBuilder.buildGreetRequest(
				"" + user.getRegisterTime().longValue(),
				"" + user.getVipLevel().intValue(), 1).send(getActivity(), 118,
				StringLookup.a(""));
	}

	private boolean isLoggedIn() {
		return MyApplication.currentUser != null;
	}
	private void goToLogin() {
		ActivityLauncher.startActivityOrLoginForced(getActivity(),
				LoginEnterActivity.class);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResponse(ApiResponse apiResponse, int i) {
		// The code i is the one passed to send or sendWithoutTag when the request was made; each
		// branch continues the flow that made that request.
		JSONObject jObj = apiResponse.getJson();
		switch (i) {
			case 88:
				hideLoading();
				// Status 0 fills the sign dialog and stores today's date plus the register time;
				// status 2 stores only that marker; any other status shows the server message.
				// Both 0 and 2 make isDailyRequestDue return false for the rest of the day.
				if (apiResponse.getJson().optInt(
						StringLookup.a("")) == 0) {
					sign = ResponseParser.parseSign(apiResponse.getJson());
					updateSignView(sign);
					if (!MyApplication.appConfig.isSignChecked()) {
						MyApplication.appConfig.setSignChecked(Boolean.valueOf(true));
					}

					String date2 = new SimpleDateFormat(StringLookup.a(""))
							.format(new Date());
					Prefs.saveString(StringLookup.a(""), date2
							+ MyApplication.currentUser.getRegisterTime());
				} else if (apiResponse.getJson().optInt(
						StringLookup.a("")) == 2) {
					String date1 = new SimpleDateFormat(StringLookup.a(""))
							.format(new Date());
					Prefs.saveString(StringLookup.a(""), date1
							+ MyApplication.currentUser.getRegisterTime());
				} else {
					showToast(apiResponse.getJson().optString(
							StringLookup.a("")));
				}
				break;
			case 331:
				hideLoading();
				int code = jObj.optInt(
						StringLookup.a(""));
				if (code == 0) {
					// A matched call whose caller and callee ids are equal only shows a toast.
					// Otherwise targetUser is marked with status 1 and the call screen opens with
					// the user, the Agora data, false and 1002 as extras.
					if (jObj.optInt(StringLookup.a("")) == 1) {
						EventReporter.trackCallMatched();
						agora = ResponseParser.parseAgora(apiResponse.getJson());
						if (TextUtils.equals(agora.getCalleeId(), agora.getCallerId())) {
							showToast(StringLookup.a(""));
							break;
						} else {
							targetUser.setStatus(1);
							openActivityWithExtras(
									ChatSingleCallActivity.class,
									StringLookup.a(""),
									targetUser,
									StringLookup.a(""),
									agora,
									StringLookup.a(""),
									Boolean.valueOf(false),
									StringLookup.a(""),
									Integer.valueOf(1002));
						}
					} else {
						EventReporter.trackCallUnmatched();
						String message = jObj.optString(
								StringLookup.a(""));
						showToast(TextUtils.isEmpty(message) ? StringLookup.a("")
								: message);
					}
					// Only the second coordinate passed to setLocation is updated, and only when
					// the field is present and not null.
					if (!jObj.isNull(StringLookup.a(""))) {
						MyApplication.setLocation(
								null,
								Double.valueOf(jObj
										.optDouble(StringLookup.a(""))));
					}
				} else {
					// A non-zero code shows a toast and sends a purchase request whose reply is
					// handled as code 110.
					showToast(StringLookup.a(""));
					ApiRequestBuilder.buildPurchaseRequest(2, 4,
							System.currentTimeMillis(), 0, 0).send(
							getActivity(),
							110,
							StringLookup.a(""));
				}
				break;
			case 111:
				int code2 = apiResponse.getJson().optInt(
						StringLookup.a(""));
				if (code2 == 0) {
					String successMessage = apiResponse.getJson()
							.optString(StringLookup.a(""));
					int actionId = apiResponse.getJson().optInt(
							StringLookup.a(""));
					String imageUrl = apiResponse.getJson()
							.optString(StringLookup.a(""));
					if (TextUtils.isEmpty(imageUrl)) {
						imageUrl = StringLookup.a("");
					}
					// A non-empty message is stored in prefs; otherwise a broadcast carries the
					// image URL (or its fallback) and the action id instead.
					if (!TextUtils.isEmpty(successMessage)) {
						Prefs.saveString(StringLookup.a(""),
								successMessage);
					} else {
						Intent intent = new Intent(
								StringLookup.a(""));
						intent.putExtra(
								StringLookup.a(""),
								imageUrl);
						intent.putExtra(
								StringLookup.a(""),
								actionId);
						sendBroadcast(intent);
					}
				}
				break;
			case 110:
				int code3 = jObj.optInt(
						StringLookup.a(""));
				if (code3 == 0) {
					agora = ResponseParser
							.parseAgora2(apiResponse.getJson());
					int appId2 = agora.getId();
					Logger.log(StringLookup.a(""), StringLookup.a("") + appId2);
				}
				break;

			case 301:
				int code5 = jObj.optInt(
						StringLookup.a(""));
				if (code5 == 0) {
					String appId2 = jObj.optString(StringLookup
							.a(""));
					String s5 = jObj.optString(StringLookup
							.a(""));
					String s6 = jObj.optString(StringLookup
							.a(""));
					if (!TextUtils.isEmpty(appId2)
							&& !TextUtils.isEmpty(s5)) {
						// Uses the WeChat open SDK to launch a mini program, but only when both
						// the app id and the user name in the reply are non-empty.
						IWXAPI wxapi = WXAPIFactory.createWXAPI(getActivity(), appId2);
						WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
						req.userName = s5;
						req.path = s6;
						req.miniprogramType = 0;
						wxapi.sendReq(req);
					}
				}
				break;

				case 401:
					hideLoading();
					int ten = jObj.optInt(
							StringLookup.a(""));
					if (ten == 0) {
						// Non-VIP users have their daily join count raised by one on each
						// successful join; showGiftDialog2 reads the same counter back and logs it
						// against the daily limit.
						if (!MyApplication.isVipUser()) {
							MyApplication.userConfig
									.setDailyUsed(MyApplication.userConfig
											.getDailyUsed() + 1);
							Logger.log(StringLookup.a(""), StringLookup.a("")
									+ MyApplication.userConfig
									.getDailyUsed());
						}
						MyApplication.setLocation(Double.valueOf(jObj
								.optDouble(StringLookup.a(""))), Double
								.valueOf(jObj.optDouble(StringLookup.a(""))));
						EventTracker.trackTypeChoice(0);
						// The join is reported to the receiver as an IM text message whose JSON
						// pairs the appointment user id with an id from the reply. That last id
						// goes through Long.parseLong, so it has to be numeric.
						String messageJson = JsonBuilder
								.buildPayJson(
										StringLookup.a(""),
										appointmentMessage.getUserId().longValue(),
										Long.parseLong(jObj.optString(StringLookup.a(""))),
										MyApplication.currentUser.getRegisterTime().longValue(),
										StringLookup.a(""));
						ChatMessageHelper.sendTextMessage(
								StringLookup.a(""),
								""
										+ appointmentMessage
										.getReceiver()
										.getRegisterTime().longValue(), messageJson, null,
								0);
						ChatMessageHelper.initCounter(
								"" + appointmentMessage.getReceiver()
										.getRegisterTime().longValue(), Integer.valueOf(1));
						ChatMessageHelper.onConversationOpened(""
								+ appointmentMessage.getReceiver()
								.getRegisterTime().longValue());
						EventReporter.trackAppointmentJoined();
						// The per-appointment pref read in showGiftDialog2 is cleared only when
						// cachedValue matches the lookup string.
						if (TextUtils.equals(cachedValue, StringLookup.a(""))) {
							Prefs.saveString(
									StringLookup.a("")
											+ appointmentMessage.getUserId().longValue(),
									null);
						}
						showToast(StringLookup.a(""));
					} else {
						showToast(jObj.optString(StringLookup.a("")));
					}
					break;

				case 666:
					hideLoading();
					if (apiResponse.getJson().optInt(StringLookup.a("")) == 0) {
					}
					break;

				case 118:
					hideLoading();
					if (jObj.optInt(StringLookup.a("")) == 0) {
						showToast(StringLookup.a(""));
						// On a successful greeting, flags and the selected position are saved,
						// message 28 is posted, and the greeting text is sent over IM to
						// targetUser.
						Prefs.saveBoolean(StringLookup.a(""), true);
						Prefs.saveString(StringLookup.a(""),
								""+selectedIndex);
						handler.obtainMessage(28, StringLookup.a("")).sendToTarget();
						sendGreetMessage(ResponseParser
								.parseGreet(apiResponse.getJson()));
						EventReporter.trackGreetSent();
					} else {
						showToast(jObj.optString(StringLookup.a("")));
					}
					break;

				case 222 :
					hideLoading();
					int eleven = jObj.optInt(
							StringLookup.a(""));
					if (eleven == 0) {
						appointmentMessage = ResponseParser
								.parseAppointment(apiResponse.getJson());
						// When no user is logged in the card is still filled. When the receiver is
						// the current user the method returns, so hideLoading has run but the card
						// keeps whatever it showed before.
						appointmentMessage.getDistance().longValue();
						if (!isLoggedIn()) {
							bindAppointment(appointmentMessage);
							return;
						}
						if (appointmentMessage.getReceiver()
								.getRegisterTime().longValue() == MyApplication
								.getCurrentUserId().longValue()) {
							return;
						}
						bindAppointment(appointmentMessage);
					} else {
						showToast(apiResponse
								.getString(StringLookup.a("")));
					}
					break;
				default:
					break;

		}

	}

	/**
	 * Status -1 shows the reward, the sign count and the sign button; status 0 shows the reward
	 * and the button but hides the count; any other status hides the reward and button and loads
	 * the signed image.
	 */
	protected void updateSignView(Sign sign) {
		if (sign.getStatus() == -1) {
			signView.rewardLayout.setVisibility(View.VISIBLE);
			signView.signCountText.setVisibility(View.VISIBLE);
			signView.rewardText.setText((int) sign.getReward()+StringLookup.a(""));
			signView.signCountText.setText("" + sign.getSignCount());
			signView.signButton.setVisibility(View.VISIBLE);
			signView.signedImage.setVisibility(View.GONE);
		} else if (sign.getStatus() == 0) {
			signView.rewardLayout.setVisibility(View.VISIBLE);
			signView.signCountText.setVisibility(View.GONE);
			signView.rewardText.setText((int) sign.getReward()
					+ StringLookup.a(""));
			signView.signButton.setVisibility(View.VISIBLE);
			signView.signedImage.setVisibility(View.GONE);
		} else {
			signView.rewardLayout.setVisibility(View.GONE);
			signView.signCountText.setVisibility(View.VISIBLE);
			signView.signCountText.setText("" + sign.getSignCount());
			signView.signButton.setVisibility(View.GONE);
			signView.signedImage.setVisibility(View.VISIBLE);
			new ImageLoader(sign.getImageUrl(), null).load(
					signView.signedImage, 300);
		}

	}

	/**
	 * Sends only while the IM client reports CONNECTED. Once the send succeeds, the local
	 * conversation state is created or updated and the message counter is reset to 1.
	 */
	protected void sendGreetMessage(Greet greetJson) {
		final Integer interaction = greetJson.getInteraction();
		TextMessage greetMessage = TextMessage.obtain(greetJson.getContent());
		greetMessage.setExtra(greetJson.getExtra());
		if (RongIM.getInstance().getCurrentConnectionStatus()
				.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
			RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE,
					"" + targetUser.getRegisterTime().longValue(), greetMessage, null, null,
					new RongIMClient.SendMessageCallback() {

				@Override
				public void onSuccess(Integer messageId) {
					handleSent(messageId);
				}

				public void handleSent(Integer messageId) {
					chatCache = ChatMessageHelper.getState(""
							+ targetUser.getRegisterTime().longValue());
					// With no cached state, a new map is built from the gender, interaction and
					// VIP level (each with a fallback string when null) and saved whole. Otherwise
					// only selected fields are updated through saveFullState.
					if (chatCache == null) {
						chatCache = new ConcurrentHashMap<>();
						chatCache
								.put(StringLookup.a(""),
										targetUser.getGender() == null ? StringLookup.a("")
												: "" + targetUser.getGender().intValue());

						chatCache.put(StringLookup.a(""), StringLookup.a(""));
						chatCache
								.put(StringLookup.a(""),
										interaction == null ? StringLookup.a("")
												: "" + interaction.intValue());
						chatCache.put(StringLookup.a(""), true);
						chatCache.put(
								StringLookup.a(""),
								targetUser.getVipLevel() == null ? StringLookup.a("")
										: "" + targetUser.getVipLevel().intValue()
								);
						ChatMessageHelper
								.saveStateMap(
										""
												+ targetUser.getRegisterTime().longValue(),
										chatCache);
					} else {
						ChatMessageHelper
								.saveFullState(
										"" + targetUser.getRegisterTime().longValue(),
										null,
										interaction == null ? StringLookup.a("")
												: "" + interaction.intValue(),
										Boolean.valueOf(true),
										targetUser.getGender() == null ? StringLookup.a("")
												: "" + targetUser.getGender().intValue(),
										targetUser.getVipLevel() == null ? StringLookup.a("")
												: "" + targetUser.getVipLevel().intValue(),
										null, null, null);
					}
					ChatMessageHelper.initCounter
							("" + targetUser.getRegisterTime().longValue(), Integer.valueOf(1));
					// Fetches up to 2 of the latest messages. If at most one is returned, meaning
					// the conversation holds only the greeting just sent, the conversation is
					// removed from the list on the UI thread; with earlier history, 2 messages
					// return and it stays.
					RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE,"" + targetUser.getRegisterTime().longValue(),2,new RongIMClient.ResultCallback() {
						@Override
						public void onSuccess(Object o) {
             handleLatest((List<io.rong.imlib.model.Message>) o);
						}

						public void handleLatest(List<io.rong.imlib.model.Message> messages) {
							if(messages==null||messages.size()<=1){
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE,"" + targetUser.getRegisterTime().longValue(),null);
									}
								});
							}
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
						}
					});
				}

				@Override
				public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {

				}
			}, null);
		} else {
			showToast(StringLookup.a(""));
		}
	}

	/**
	 * Fills matchCardView from the receiver of the appointment; the card must already exist from
	 * handler case 32.
	 */
	private void bindAppointment(final AppointmentMessage msg) {
		matchCardView.joinButton.setTag(StringLookup.a(""));
		matchCardView.avatarImage.setImageURI(
				Uri.parse(
						AppUtils2.normalizeUrl(msg
								.getReceiver().getVersion())
				)
		);
		matchCardView.nameText.setText(msg.getReceiver().getChannel());

		if (msg.getReceiver().getIncome().intValue() > 0) {
			matchCardView.incomeBadge.setVisibility(View.VISIBLE);
		} else {
			matchCardView.incomeBadge.setVisibility(View.GONE);
		}
		// VIP level 0 selects the female drawables and any other value selects the male ones.
		if (msg.getReceiver().getVipLevel().intValue() == 0) {
			matchCardView.sexLayout.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
			matchCardView.sexIcon.setImageResource(R.drawable.icon_sex_woman);
		} else {
			matchCardView.sexLayout.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
			matchCardView.sexIcon.setImageResource(R.drawable.icon_sex_man);
		}
		matchCardView.ratingText.setText("" + msg.getReceiver().getRating());
		DecimalFormat df = new DecimalFormat();
		// 设置格式
		String style = StringLookup.a("");
		// 应用于格式
		df.applyPattern(style);
		// The score is divided by 1000 before formatting. Example: 2350 becomes 2.35, which the
		// lookup pattern then formats before the unit suffix is added.
		double distance = msg.getReceiver().getScore().doubleValue() / 1000.0;
		String d1 = df.format(distance);
		matchCardView.distanceText.setText(d1 + StringLookup.a(""));
		matchCardView.mobileText.setText("" + msg.getMobile());
		matchCardView.jobText.setText("" + msg.getJob());
		String datetime = DateUtils.formatWeekday(msg.getName(), StringLookup.a(""), null);
		int i = msg.getDuration();
		// Durations 1 to 5 each add their own suffix to the weekday text, and 0 formats the date
		// differently. Any other value leaves timeText unchanged.
		if (i == 1) {
			matchCardView.timeText.setText(datetime + StringLookup.a(""));
		}else  if (i == 2) {
			matchCardView.timeText.setText(datetime + StringLookup.a(""));
		} else  if (i == 3) {
			matchCardView.timeText.setText(datetime + StringLookup.a(""));
		} else if(i == 4){
			matchCardView.timeText.setText(datetime + StringLookup.a(""));
		}else if(i == 5){
			matchCardView.timeText.setText(datetime + StringLookup.a(""));
		}else if(i == 0){
			matchCardView.timeText.setText(DateUtils.formatWeekday(msg.getName(), StringLookup.a(""), StringLookup.a("")));
		}
		matchCardView.cityText.setText("" + msg.getCity());
		// Level 1 shows the disabled background and makes the join button unclickable; any other
		// level enables it.
		if (msg.getLevel().intValue() == 1) {
			matchCardView.joinButton.setBackgroundResource(R.drawable.nearby_btn_is_bg);
			matchCardView.joinButton.setClickable(false);
			matchCardView.joinButton.setText(StringLookup.a(""));
		}else {
			matchCardView.joinButton.setBackgroundResource(R.drawable.nearby_btn_bg);
			matchCardView.joinButton.setClickable(true);
			matchCardView.joinButton.setText(StringLookup.a(""));
		}

	}

	@Override
	protected void onDestroy() {
		// Pending delayed 51 messages from onRefreshRequested are removed so none fire after the
		// activity is destroyed.
		handler.removeMessages(51);
		// A pref flag, read with a default of true, is reset to false whenever it reads true.
		if (Prefs.readBooleanOr(StringLookup.a(""), true)) {
			Prefs.saveBoolean(StringLookup.a(""), false);
		}
		super.onDestroy();
	}


	void initViews() {
		viewPager = (ViewPager) findViewById(R.id.nearby_viewpager);
		topRadioGroup = (RadioGroup)findViewById(R.id.nearby_top_center_radiogroup);
		topOneRadioButton = (RadioButton)findViewById(R.id.nearby_top_one_rb);
		topTwoRadioButton = (RadioButton)findViewById(R.id.nearby_top_two_rb);
		publishDateLayout = (LinearLayout) findViewById(R.id.datelist_publish_date_dong_rl);
		// The top buttons stay disabled until initViewPager sets the adapter, so a tab switch
		// cannot reach the pager before it has pages.
		topOneRadioButton.setEnabled(false);
		topTwoRadioButton.setEnabled(false);
		// tabBar is inherited from the base class; onResume selects its city tab, so this has to
		// run first.
		tabBar = new HomeTabBar(this,findViewById(R.id.yh_bottom));

		// 发动态
		publishDateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openActivityWithExtra(PublishDynamicActivity.class, StringLookup
						.a(""), StringLookup.a(""));
			}
		});

	}

	/**
	 * Index 0 is the nearby page and index 1 the home page; onPageSelected and onCheckedChanged
	 * rely on this order.
	 */
	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		freshFeelFragment = new NearbyFragment();
		baseFragment = new HomeFragment();
		fragments.add(freshFeelFragment);
		fragments.add(baseFragment);
	}

	private void initViewPager() {
		// FragmentPagerAdapter returns the two stored instances; getCount follows the size of the
		// list.
		pagerAdapter = new android.support.v4.app.FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};

		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(this);
		topOneRadioButton.setEnabled(true);
		topTwoRadioButton.setEnabled(true);
		topRadioGroup.setOnCheckedChangeListener(this);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Keeps the top buttons in step with swipes. setChecked fires onCheckedChanged, which sets the
	 * same page again. The publish button is shown only on page 1.
	 */
	@Override
	public void onPageSelected(int arg0) {
		switch (arg0) {
			case 0:
				topOneRadioButton.setChecked(true);
				publishDateLayout.setVisibility(View.GONE);
				break;

			case 1:
				topTwoRadioButton.setChecked(true);
				publishDateLayout.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
	}

	/**
	 * The user's own appointment and a comment count of 1 are rejected with a toast first. Only a
	 * favorite count of 0 together with an appointment level of 0 reaches showGiftDialog2; other
	 * known counts only show a toast.
	 */
	private void handleAppointment() {
		int level = appointmentMessage.getFavoriteCount();
		int favoriteLevel = appointmentMessage.getCommentCount();
		if (appointmentMessage.getReceiver()
				.getRegisterTime().longValue() == MyApplication.getCurrentUserId().longValue()) {
			showToast(StringLookup.a(""));
			return;
		}
		if (favoriteLevel == 1) {
			showToast(StringLookup.a(""));
			return;
		}
		switch (level) {
			case 0:
				if (appointmentMessage.getLevel().intValue() == 0) {
					showGiftDialog2();
				} else if (appointmentMessage.getLevel().intValue() == 1) {
					showToast(StringLookup.a(""));
				}

				break;
			case 1:
				showToast(StringLookup.a(""));
				break;
			case 2:
				showToast(StringLookup.a(""));
				break;
			case 3:
				showToast(StringLookup.a(""));
				break;
			case 4:
			case 5:
			case 6:
				showToast(StringLookup.a(""));
				break;
			default:
				break;
		}

	}

	/**
	 * Saves the appointment ids and job to prefs before deciding. VIP users go straight to the
	 * join request. Others are sent to VipActivity when the rating is non-zero and the cached pref
	 * does not match; otherwise they join directly.
	 */
	protected void showGiftDialog2() {
		Double distance = appointmentMessage.getRating();
		Prefs.saveString(StringLookup.a(""), appointmentMessage.getJob());
		Prefs.saveLong(StringLookup.a(""),appointmentMessage.getReceiver().getRegisterTime().longValue());
		Prefs.saveLong(StringLookup.a(""),appointmentMessage.getUserId().longValue());
		int discountTime = MyApplication.userConfig.getDailyLimit();
		int currentTime = MyApplication.userConfig.getDailyUsed();
		Logger.log(StringLookup.a(""), StringLookup.a("") + currentTime + StringLookup.a("") + discountTime);
		cachedValue = Prefs.readString(StringLookup.a("")
				+ appointmentMessage.getUserId());
		if (MyApplication.isVipUser()) {
			requestAppointmentPay();
			return;
		}
		if (distance.doubleValue() != 0.0 && !TextUtils.equals(cachedValue, StringLookup.a(""))) {
			openActivityWithExtra(VipActivity.class,
					StringLookup.a(""),
					NearbyActivity.class);
		} else {
			requestAppointmentPay();
		}
	}

	/**
	 * Join request answered as code 401; appointmentMessage must still be set when that reply
	 * arrives.
	 */
	private void requestAppointmentPay() {
		showLoading(StringLookup.a(""));
		ApiRequestBuilder.buildSearchRequest(Long.valueOf(appointmentMessage.getUserId().longValue()), null, null, null, 0L, 0).send(getActivity(), 401,
				StringLookup.a(""));
	}

	@Override
	public void onRefreshRequested() {
		// Runs once until the pref flag is reset: the flag is set, then one message 51 is
		// scheduled per notify-list entry, one minute apart. Example: 3 entries schedule delays of
		// 0, 60000 and 120000 ms.
		if (!Prefs.readBoolean(StringLookup.a(""))&& MyApplication.isConfigOpen()) {
			if (MyApplication.userConfig.getNotifyMode()!=0&&MyApplication.userConfig.getNotifyList()!=null){
				Prefs.saveBoolean(StringLookup.a(""), true);
				for (int i = 0; i < MyApplication.userConfig.getNotifyList().size(); i++) {
					handler.sendEmptyMessageDelayed(
							51,  i * 1000 * 60);
				}
			}

		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The selected button shows its title image with no text, while the other shows text with
		// no image; then the pager moves to the matching page.
		switch (checkedId) {
			case R.id.nearby_top_one_rb:
				topOneRadioButton.setText("");
				topOneRadioButton.setButtonDrawable(R.drawable.near_title);
				topTwoRadioButton.setText(StringLookup.a(""));
				topTwoRadioButton.setButtonDrawable(null);
				viewPager.setCurrentItem(0);
				break;

			case R.id.nearby_top_two_rb:
				topOneRadioButton.setText(StringLookup.a(""));
				topOneRadioButton.setButtonDrawable(null);
				topTwoRadioButton.setText("");
				topTwoRadioButton.setButtonDrawable(R.drawable.dynamic_title);
				viewPager.setCurrentItem(1);
				break;

			default:
				break;
		}
	}
}
