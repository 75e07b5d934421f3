/*
 * Runs the launch screen. It first exits or redirects based on storage state and saved flags, then
 * shows either a zooming splash image or a register/login panel that slides up, and asks for
 * permissions before starting location and a countdown. Two paths lead to enterNearby: the end of
 * the scale animation and message 333, which the timer posts to uiHandler. Network results arrive
 * in onResponse by request id: 122 sets the default nickname, 121 sets the birthday calendar, and
 * 111 finishes registration and sends 115, whose result picks the next screen. The callbacks
 * coordinate through the fields locationOk, countdownDone and animationDone.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.AppConstants;
import cn.pelderix.meetoftuhao.bean.SessionInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActivity;
import cn.pelderix.meetoftuhao.module.user.activity.AlterPortraitActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundCheckActivity;
import cn.pelderix.meetoftuhao.module.user.activity.RegistActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AlarmUtils;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.ConfigUpdater;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ProgressFileDownloader;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.a.a.c;
import com.tencent.a.a.d;
import com.tencent.a.a.e;
import com.tencent.a.a.g;

import frame.analytics.service.MyBackService;
import frame.d.upload.ApiResponse;
import frame.listener.ThrottledClickListener;
import frame.fresco.FrescoHelper;
import frame.util.FileUtils;
import frame.util.Logger;
import frame.util.Prefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoadingActivity extends BaseActivity implements d {
	/**
	 * Registered in onResume at most once thanks to the null check, and unregistered in onDestroy.
	 */
	private TimeRefreshReceiver timeReceiver;
	/**
	 * Created in requestLocation, so it stays null if loading never began; onDestroy checks for
	 * that.
	 */
	private e locationClient;
	private SimpleDraweeView startImg;
	/**
	 * Set true by the location callback only for a result of type 0 that passes its name checks;
	 * read by the timer, by the animation end and by enterNearby.
	 */
	private boolean locationOk;
	/**
	 * Replaced by each startCountdown call and cancelled in onDestroy so no tick outlives the
	 * activity.
	 */
	private Timer countdownTimer = null;
	/**
	 * Becomes true only on the timer thread, right before message 333 is posted.
	 */
	private Boolean countdownDone = false;
	private boolean animationDone = false;
	/**
	 * countdownSeconds drops by one per timer tick and is never reset; columnWidth and
	 * columnHeight are derived from the screen width in initViews.
	 */
	private int countdownSeconds = 2, columnWidth, columnHeight;
	private String nickname;  //用户昵称
	private LinearLayout bottomLayout,bottomRelativeLayout;
	private ImageView registImg,loginImg;
	private Button registButton,confirmButton;
	private TextView titleText,agreementText,loginText;
	private AlertDialog pickerDialog;
	private View titleLayout;
	private WheelView agePicker;
	/**
	 * Fallback pool for submitRegistration, which picks one entry uniformly at random when no
	 * nickname came from response 122.
	 */
	private String[] nicknames = new String[]{
			StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
			StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
			StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
			StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
			StringLookup.get(""), StringLookup.get(""), StringLookup.get("") };
	/**
	 * Built in initBirthday, overwritten by response 121, then moved back by the chosen age when
	 * the picker is confirmed.
	 */
	private Calendar birthCalendar;
	/**
	 * The same pattern parses the birthday in response 121 and formats it for the registration
	 * request.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(StringLookup.get(""), Locale.getDefault());
	/**
	 * firstFlag and secondFlag are copied from two boolean fields of response 122.
	 */
	private boolean firstFlag = false;
	private boolean secondFlag = false;

	/**
	 * Runs on the main thread, so navigation triggered by the timer thread's message 333 happens
	 * there.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 333:
					// Navigates only when both the countdown and the splash animation have
					// finished and a saved boolean is set; otherwise the message is dropped.
					if (countdownDone && animationDone) {
						if(Prefs.readBoolean(StringLookup.get(""))){
							locationClient.a((d) LoadingActivity.this);
							enterNearby();
						}
					}
					break;
			}
		}
	};

	/**
	 * 权限组
	 */
	private List<String> deniedPermissions = new ArrayList<>();

	/**
	 * 进入附近
	 */
	private void enterNearby(){
		// Stores the application's saved nickname under a preference key when location succeeded
		// or that nickname is non-empty.
		if (locationOk || !TextUtils.isEmpty(MyApplication.getStoredNickname())) {
			Prefs.saveString(StringLookup.get(""), MyApplication.getStoredNickname());
		}
		// Passes locationOk as an extra, telling the next screen whether location succeeded.
		openActivity(NearbyActivity.class, StringLookup.get(""), locationOk);
		overridePendingTransition(R.anim.push_left_in_no_alpha,R.anim.push_left_out_no_alpha);
		finish();
	}

	/**
	 * Starts one full view height below its place and slides up to it, linearly, over 800 ms,
	 * without repeating.
	 */
	private TranslateAnimation createSlideAnimation() {
		TranslateAnimation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1,Animation.RELATIVE_TO_SELF, 0);//Builds an Animation slide_in from bottom to up
		slideAnimation.setInterpolator(new LinearInterpolator());
		slideAnimation.setRepeatCount(0);
		slideAnimation.setDuration(800);
		return slideAnimation;
	}

	private ScaleAnimation createScaleAnimation() {
		// Grows from 100% to 120% around the view centre over 2000 ms; fillAfter keeps the
		// enlarged frame once it ends.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f );
		scaleAnimation.setDuration(2000);//设置动画持续时间
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationDone = true;
				// If location already succeeded, navigation happens here and the timer is
				// cancelled, so a later message 333 cannot navigate a second time. Otherwise
				// message 333 navigates later, since both flags will then be true.
				if (locationOk) {
					if (!countdownDone) {
						countdownTimer.cancel();
						countdownTimer = null;
					}
					Logger.log(StringLookup.get(""), StringLookup.get(""));
					enterNearby();
				}
			}
		});
		return scaleAnimation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launch that only brought the existing task to the front closes this duplicate
		// instance.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else if (!shouldFinishOnStart() && !autoEnterIfSaved()) {
			// Views must exist before showSplash uses them, and birthCalendar must exist before a
			// picker confirm uses it.
			setContentView(R.layout.yh_base_loading);
			initViews();
			initBirthday();
			requestSettings();   //请求设置信息
			showSplash();
			ConfigUpdater.checkServersAsync();
		} else {
			finish();
		}
	}

	/**
	 * 初始化生日日历
	 */
	private void initBirthday() {
		birthCalendar = Calendar.getInstance(TimeZone.getTimeZone(StringLookup.get("")));
		// Sends request 121, whose response sets birthCalendar.
		ApiRequestBuilder.buildEmptyRequest().execute(getActivity(), 121);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Waits 500 ms. The isFinishing check skips loading when onCreate or showSplash has
		// already finished this activity.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isFinishing()) {
					// When permissions are missing, the request is made here and beginLoading is
					// called from onRequestPermissionsResult instead.
					if (checkPermissions()) {
						MyApplication.initDeviceInfo();
						beginLoading();
					}
				}
			}
		}, 500);
	}

	/**
	 * 申请权限
	 *
	 * @return
	 */
	protected boolean checkPermissions() {
		// Checks four permissions under request code 4; the result handler does not look at the
		// code.
		return checkAndRequestPermissions(new String[]{
				StringLookup.get(""),
				StringLookup.get(""),
				StringLookup.get(""),
				StringLookup.get("")
		}, 4);
	}

	/**
	 * 检查和请求权限
	 *
	 * @param permissions
	 * @param requestCode
	 */
	public boolean checkAndRequestPermissions(String[] permissions, int requestCode) {
		// Returns true only when every permission is already granted. Otherwise it requests the
		// whole array, not just the denied entries, and returns false.
		boolean result = false;
		// Cleared on each call so the list reflects only the current check.
		deniedPermissions.clear();
		for (String string : permissions) {
			if (ContextCompat.checkSelfPermission(this, string) != PackageManager.PERMISSION_GRANTED) {
				deniedPermissions.add(string);
			}
		}
		if (deniedPermissions.size() > 0) {
			ActivityCompat.requestPermissions(this, permissions, requestCode);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 用户选择权限后回调
	 *
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Stops at the first refused entry, and any refusal finishes the activity. An empty
		// grantResults array leaves result true and loading starts.
		boolean result = true;
		for (int _item : grantResults) {
			if (_item == PackageManager.PERMISSION_GRANTED) {
				result = true;
			} else {
				result = false;
			}
			if (!result) {
				break;
			}
		}
		if (result) {
			MyApplication.initDeviceInfo();
			beginLoading();
		} else {
			finish();
		}
	}

	private void initViews() {
		startImg = (SimpleDraweeView) findViewById(R.id.start_id_img);
		bottomLayout = (LinearLayout) findViewById(R.id.loading_bottom_ll);
		//注册
		registImg = (ImageView) findViewById(R.id.loading_bottom_regist_img);
		//登录
		loginImg = (ImageView) findViewById(R.id.loading_bottom_login_img);
		titleText = (TextView) findViewById(R.id.loading_title_tv);
		registImg.setOnClickListener(clickListener);
		loginImg.setOnClickListener(clickListener);

		bottomRelativeLayout = (LinearLayout) findViewById(R.id.loading_bottom_rl);
		registButton = (Button) findViewById(R.id.yh_user_regist_btn);
		agreementText = (TextView) findViewById(R.id.yh_user_regist_agreement);
		loginText = (TextView) findViewById(R.id.yh_user_regist_login);
		titleLayout = findViewById(R.id.loading_Ttitle_ll);
		loginText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
		loginText.getPaint().setAntiAlias(true);//抗锯齿
		// One third of the screen width, e.g. 1080 px gives 360, and columnHeight = (int)(360 /
		// 0.107) = 3364.
		columnWidth = (int) (MyApplication.deviceInfo.screenWidth / 3.0F);
		columnHeight = (int) (columnWidth / 0.107F);
		// Only the register button and the login text are wrapped in ThrottledClickListener; the
		// images and the agreement text use clickListener directly.
		registButton.setOnClickListener(new ThrottledClickListener(clickListener));
		loginText.setOnClickListener(new ThrottledClickListener(clickListener));
		agreementText.setOnClickListener(clickListener);

	}

	private void showSplash() {
		// With a saved flag set, shows the zooming splash, whose end drives navigation. Otherwise
		// a non-empty saved string sends the user to AlterPortraitActivity; if it is empty, the
		// register/login panel slides up.
		if(Prefs.readBoolean(StringLookup.get(""))){
			// Decodes the image at half the screen size in each dimension.
			DraweeController f=FrescoHelper.loadImage(startImg, Uri.parse(StringLookup.get("")),MyApplication.deviceInfo.screenWidth/2, MyApplication.deviceInfo.screenHeight/2);
			startImg.setController(f);
			startImg.startAnimation(createScaleAnimation());
			titleLayout.setVisibility(View.VISIBLE);
			titleText.setText(StringLookup.get(""));
			loginText.setVisibility(View.GONE);
		}else {

			if(!TextUtils.isEmpty(Prefs.readString(StringLookup.get("")))){
				openActivity(AlterPortraitActivity.class);
				finish();
			}else {

				DraweeController f=FrescoHelper.loadImage(startImg, Uri.parse(StringLookup.get("")),MyApplication.deviceInfo.screenWidth/2, MyApplication.deviceInfo.screenHeight/2);
				startImg.setController(f);
				titleText.setText(StringLookup.get(""));
				bottomRelativeLayout.setVisibility(View.VISIBLE);
				//底部布局
				bottomRelativeLayout.startAnimation(createSlideAnimation());
			}
		}
	}

	private void beginLoading() {
		// A zero delay still defers the work to a later pass of the main loop rather than running
		// it inside the caller.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				long thisTime = System.currentTimeMillis();
				Prefs.saveLong(StringLookup.get(""), thisTime);
				requestLocation();
				// Location starts before the countdown, so the timer's first check at 5 s sees any
				// result already delivered.
				startCountdown();
			}
		}, 0);
	}

	private void requestLocation() {
		locationClient = e.a((Context) this);
		g locationOption = g.a();
		locationOption.a(0L);
		locationOption.a(3);
		// Any exception from the registration call is printed and ignored, which leaves locationOk
		// false; the countdown then still ends the wait.
		try {
			Logger.log(StringLookup.get(""), StringLookup.get(""));
			locationClient.a(locationOption, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void submitRegistration() {
		if(TextUtils.isEmpty(nickname)){
			nickname=nicknames[new Random().nextInt(nicknames.length)];
		}
		// Uses birthCalendar after the picker has shifted it back by the chosen age.
		String birthday = dateFormat.format(birthCalendar.getTime());
		showLoading(null);
		ApiRequestBuilder.buildReportRequest(nickname, 1, birthday)
				.executeWithTag(getActivity(), 111, StringLookup.get(""));
		// Disabled while request 111 is pending; its failure paths and the phone-check branch of
		// 115 enable it again.
		confirmButton.setEnabled(false);
		confirmButton.setBackgroundResource(R.drawable.age_picker_gray_btn);
		confirmButton.setText(StringLookup.get(""));
	}

	//获取昵称等信息
	private void requestSettings() {
		showLoading(null);
		ApiRequestBuilder.buildRefreshRequest().executeWithTag(getActivity(), 122, StringLookup.get(""));
	}

	@Override
	public void onResponse(ApiResponse response, int requestId) {
		// Every branch reads a status integer from the JSON, and 0 counts as success.
		JSONObject object = response.getJsonObject();
		switch (requestId) {
			case 111:
				hideLoading();
				int getInt = object.optInt(StringLookup.get(""));
				// On success, builds and saves the user, sends three broadcasts to Receiver,
				// starts the background service, then sends request 115.
				if (getInt == 0) {
					showToast(StringLookup.get(""));
					String deviceId = object.optString(StringLookup.get(""));
					String nickname = object.optString(StringLookup.get(""));
					User user = ResponseParser.parseUser2(object);
					user.setDeviceId(deviceId);
					user.setNickname(nickname);
					MyApplication.currentUser = user;
					MyApplication.saveUserData();
					MyApplication.initImListeners();
					Intent passwordIntent = new Intent(this, Receiver.class);
					passwordIntent.setAction(StringLookup.get(""));
					sendBroadcast(passwordIntent);
					Intent tokenIntent = new Intent(this, Receiver.class);
					tokenIntent.setAction(StringLookup.get(""));
					Logger.log(StringLookup.get(""),StringLookup.get(""));
					sendBroadcast(tokenIntent);
					Intent nicknameIntent=new Intent(this,Receiver.class);
					nicknameIntent.setAction(StringLookup.get(""));
					sendBroadcast(nicknameIntent);
					Prefs.saveLong(StringLookup.get(""),System.currentTimeMillis());
					startService(new Intent(this, MyBackService.class)
							.setAction(StringLookup.get(""))
							.putExtra(StringLookup.get(""),StringLookup.get("")));//后台服务
					// Writes 1 to an integer preference when the current channel id appears in
					// keyList.
					if (Arrays.asList(AppConstants.keyList).contains(AppConstants.channelId)) {
						Prefs.saveInt(StringLookup.get(""), 1);
					}
					MyApplication.otherUser = null;
					// The boolean flag makes the daily alarm scheduling happen only on the first
					// success.
					if (!Prefs.readBoolean(StringLookup.get(""))) {
						Prefs.saveBoolean(StringLookup.get(""), true);
						AlarmUtils.scheduleDailyAlarm(getActivity(), System.currentTimeMillis());
					}
					saveLaunchInfo();
					ApiRequestBuilder.buildNearbyRequest((Integer) null, 0).execute(LoadingActivity.this, 115, StringLookup.get(""));
				} else {
					// On a non-zero code, shows the server's message and restores the button so
					// the user can retry.
					showToast(object.optString(StringLookup.get("")));
					confirmButton.setEnabled(true);
					confirmButton.setBackgroundResource(R.drawable.age_picker_btn);
					confirmButton.setText(StringLookup.get(""));
					return;
				}
				break;
			case 115:
				if (object.optInt(StringLookup.get("")) == 0) {
					Logger.log(StringLookup.get(""),StringLookup.get(""));
					ResponseParser.applyUserData(object, false);
					// When userConfig's getQq returns 1, opens PhoneBoundCheckActivity without
					// finishing this screen; otherwise marks a flag, opens NearbyActivity and
					// finishes.
					if(MyApplication.userConfig!=null&&MyApplication.userConfig.getQq() ==1){
						confirmButton.setEnabled(true);
						confirmButton.setBackgroundResource(R.drawable.age_picker_btn);
						confirmButton.setText(StringLookup.get(""));
						switchToActivity(PhoneBoundCheckActivity.class);
					}else {
						Prefs.saveBoolean(StringLookup.get(""),true);
						switchToActivity(NearbyActivity.class);
						finish();
					}

				} else {
					// A non-zero code still leads to NearbyActivity, because registration already
					// succeeded in 111.
					Logger.log(StringLookup.get(""),StringLookup.get("") + object.optString(StringLookup.get("")));
					Prefs.saveBoolean(StringLookup.get(""),true);
					switchToActivity(NearbyActivity.class);
					finish();
				}
				break;
			case 121:
				int code = object.optInt(StringLookup.get(""));
				if (code == 0) {
					String birthday = object.optString(StringLookup.get(""));
					try {
						// On a parse failure the error is printed and the calendar keeps the time
						// set in initBirthday.
						Date date = dateFormat.parse(birthday);
						birthCalendar.setTime(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				break;
			case 122:
				hideLoading();
				int stateCode = object.optInt(StringLookup.get(""));
				if (stateCode == 0) {
					// Only the first name is used. With an empty list, nickname stays null and
					// submitRegistration picks a random one.
					LinkedList<String> nicknameList = ResponseParser.parseStringList(object);
					if (!nicknameList.isEmpty()) {
						nickname = nicknameList.get(0);
					}
					firstFlag = object.optBoolean(StringLookup.get(""));
					secondFlag = object.optBoolean(StringLookup.get(""));
				}
				break;
		}
	}

	@Override
	public void onRequestFailed(int requestId) {
		// Base handling runs first. A failure of 111 restores the button; a failure of 115
		// proceeds to NearbyActivity just as a non-zero code does.
		super.onRequestFailed(requestId);
		switch (requestId) {
			case 111:
				confirmButton.setEnabled(true);
				confirmButton.setBackgroundResource(R.drawable.age_picker_btn);
				confirmButton.setText(StringLookup.get(""));
				break;
			case 115:
				Prefs.saveBoolean(StringLookup.get(""),true);
				switchToActivity(NearbyActivity.class);
				finish();
				break;
		}
	}

	private void saveLaunchInfo() {
		// Writes the current date, formatted with a looked-up pattern, under two keys, then
		// enables analytics and records launch events.
		SimpleDateFormat formatter = new SimpleDateFormat(StringLookup.get(""), Locale.getDefault());
		String date = formatter.format(new Date());
		Prefs.saveString(StringLookup.get(""), date);
		Prefs.saveString(StringLookup.get(""), date);
		MyApplication.analyticsEnabled = true;
		EventTracker.trackLaunch();
		EventTracker.trackByStatus();
	}

	/**
	 * Cancels any earlier timer, so only one runs. The first tick comes after 5000 ms, then one
	 * every 1000 ms. Starting from 2, the ticks at 5 s, 6 s and 7 s bring countdownSeconds to 1, 0
	 * and −1, so the wait ends at 7 s, or at the first tick after locationOk becomes true.
	 */
	public void startCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		countdownTimer = new Timer();
		countdownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				countdownSeconds--;
				if (countdownSeconds < 0 || locationOk) {
					// Cancelling inside the task stops further ticks, so message 333 is posted
					// once per timer.
					countdownTimer.cancel();
					countdownDone = true;
					uiHandler.sendEmptyMessage(333);
				}
			}
		}, 5000L, 1000L);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.log(StringLookup.get(""),StringLookup.get(""));
		if (timeReceiver == null) {
			timeReceiver = new TimeRefreshReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(StringLookup.get(""));
			registerReceiver(timeReceiver, intentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (locationClient != null) {
			locationClient.a((d) this);
		}
		if (timeReceiver != null) {
			Logger.log(StringLookup.get(""),StringLookup.get(""));
			unregisterReceiver(timeReceiver);
		}
	}

	@Override
	public void a(String provider, int status, String msg) {

	}

	@Override
	public void a(c bdLocation, int locationType, String locationDescribe) {
		// A location type of 0 counts as success; any other type clears locationOk.
		if (locationType == 0) {
			Logger.log(StringLookup.get(""),StringLookup.get(""));
			Prefs.saveString(StringLookup.get(""), "" + bdLocation.b());
			Prefs.saveString(StringLookup.get(""), "" + bdLocation.c());
			String cityName = bdLocation.g();
			String districtName = bdLocation.h();
			String provinceName = bdLocation.f();
			// When a city name is present, each name is normalised against looked-up strings. If
			// any of the three then equals a rejection value, the result is treated as a failure
			// and nothing is saved.
			if (!TextUtils.isEmpty(cityName)) {
				if (!cityName.endsWith(StringLookup.get(""))) {
					cityName += StringLookup.get("");
				}
				if (provinceName.equalsIgnoreCase(StringLookup.get(""))) {
					provinceName = StringLookup.get("");
				}
				if (districtName.equalsIgnoreCase(StringLookup.get(""))) {
					districtName = StringLookup.get("");
				}
				if (cityName.startsWith(StringLookup.get(""))) {
					cityName = StringLookup.get("");
				}
				if (StringLookup.get("").equals(provinceName) || StringLookup.get("").equals(districtName) || StringLookup.get("").equals(cityName)) {
					locationOk = false;
					locationClient.a((d) this);
					return;
				}
				Prefs.saveString(StringLookup.get(""), provinceName);
				Prefs.saveString(StringLookup.get(""), cityName);
				Prefs.saveString(StringLookup.get(""), cityName);
				Prefs.saveString(StringLookup.get(""), districtName);
				Logger.log("", StringLookup.get("") + provinceName + StringLookup.get("")
						+ cityName + StringLookup.get("") + districtName + "  "
						+ new Date().toString());
			}
			// Also reached with an empty city name; the names are then not stored but the result
			// still counts as success.
			locationClient.a((d) this);
			// A stored value from 1 to 12 selects one preset group in saveErrorInfo; other
			// positive values write nothing.
			int getValue = Prefs.readIntOr(StringLookup.get(""), 0);
			if (getValue > 0) {
				saveErrorInfo(getValue);
			}
			// Sends request 666 only when a current user id exists.
			if (MyApplication.getCurrentUserId() != null) {
				ApiRequestBuilder.buildSessionRequest().execute(getActivity(), 666);
			}
			// Set last, so the timer and the animation end see success only after the preceding
			// writes are done.
			locationOk = true;
		} else {
			Logger.log(StringLookup.get(""),StringLookup.get(""));
			locationOk = false;
		}
	}

	private void saveErrorInfo(int errorInfo) {
		switch (errorInfo) {
			case 1:
				saveUserInfo(StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""));
				break;
			case 2:
				saveUserInfo(StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""));
				break;
			case 3:
				saveUserInfo(StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""));
				break;
			case 4:
				saveUserInfo(StringLookup.get(""), StringLookup.get(""),StringLookup.get(""), StringLookup.get(""), StringLookup.get(""));
				break;
			case 5:
				saveUserInfo(StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""));
				break;
			case 6:
				saveUserInfo(StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),StringLookup.get(""));
				break;
			case 7:
				saveUserInfo(StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""));
				break;
			case 8:
				saveUserInfo(StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""));
				break;
			case 9:
				saveUserInfo(StringLookup.get(""), StringLookup.get(""),
						StringLookup.get(""), StringLookup.get(""),
						StringLookup.get(""));
				break;
			case 10:
				saveUserInfo(StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""));
				break;
			case 11:
				saveUserInfo(StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""));
				break;
			case 12:
				saveUserInfo(StringLookup.get(""), StringLookup.get(""),StringLookup.get(""), StringLookup.get(""), StringLookup.get(""));
				break;
		}
	}

	/**
	 * gpsLocInfo is written under two keys, and the other four arguments under one key each.
	 */
	private void saveUserInfo(String fault, String proposal, String note, String gpsLocInfo, String language) {
		Prefs.saveString(StringLookup.get(""), fault);
		Prefs.saveString(StringLookup.get(""), proposal);
		Prefs.saveString(StringLookup.get(""), note);
		Prefs.saveString(StringLookup.get(""), gpsLocInfo);
		Prefs.saveString(StringLookup.get(""), gpsLocInfo);
		Prefs.saveString(StringLookup.get(""), language);
	}

	/**
	 * Any key press calls quit and is consumed by returning true.
	 */
	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		quit();
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Repeats the start checks for the new intent; both helpers act through side effects, so
		// their results are not used.
		super.onNewIntent(intent);
		if (!shouldFinishOnStart()) {
			if (autoEnterIfSaved()) {

			}
		}
	}

	private boolean shouldFinishOnStart() {
		// Starts as true. It becomes false only when external storage is mounted and the saved
		// flag is unset; otherwise the app exits, after deleting the download directory in the
		// flag case.
		boolean shouldFinish = true;
		if (!AppUtils2.isExternalStorageMounted()) {
			showToast(StringLookup.get(""));
			finish();
			MyApplication.exitApp(getApplicationContext());
		} else {
			Logger.log(StringLookup.get(""), StringLookup.get(""));
			if (Prefs.readBoolean(StringLookup.get(""))) {
				Logger.log(StringLookup.get(""), StringLookup.get(""));
				FileUtils.delete(ProgressFileDownloader.storageDir);
				finish();
				MyApplication.exitApp(getApplicationContext());
			} else {
				shouldFinish = false;
			}
		}
		return shouldFinish;
	}

	private boolean autoEnterIfSaved() {
		// Clears its flag before acting, so this redirect happens once per time the flag is set.
		// It resets appConfig, logs out, starts NearbyActivity in a new task and returns true so
		// the caller finishes.
		boolean needLogin = false;
		if (Prefs.readBoolean(StringLookup.get(""))) {
			Logger.log(StringLookup.get(""), StringLookup.get(""));
			Prefs.saveBoolean(StringLookup.get(""), false);
			MyApplication.appConfig = new SessionInfo();
			MyApplication.logout2();
			ActivityLauncher.startActivityLoginNewTask(getActivity(), NearbyActivity.class);
			needLogin = true;
		}
		return needLogin;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both register controls open RegistActivity with extra 1, and both login controls
			// open LoginActivity.
			switch (v.getId()) {
				case R.id.yh_user_regist_btn:
				case R.id.loading_bottom_regist_img:
					openActivity(RegistActivity.class, StringLookup.get(""), 1);
					break;
				case R.id.yh_user_regist_agreement:
					openActivity(TermsServiceActivity.class, StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), getString(R.string.terms_service_content_register_agreement));
					break;
				case R.id.yh_user_regist_login:
				case R.id.loading_bottom_login_img:
					openActivity(LoginActivity.class);
					break;
				case R.id.yh_user_age_picker_confirm:
					// Drops the last character of the selected item and parses the rest, so an
					// item made of "25" plus a one-character suffix gives 25. A non-numeric
					// remainder makes Integer.valueOf throw.
					String selection = agePicker.getAdapter().getItem(agePicker.getCurrentItem());
					String ageString = selection.substring(0, selection.length() - 1);
					int age = Integer.valueOf(ageString);
					// Subtracts the age in years, then sets the date to 1 January. For example, a
					// calendar in year Y with age 25 becomes 1 January of Y−25.
					birthCalendar.add(Calendar.YEAR, -age);
					birthCalendar.set(Calendar.MONTH, Calendar.JANUARY);
					birthCalendar.set(Calendar.DAY_OF_MONTH, 1);
					submitRegistration();
					pickerDialog.dismiss();
					break;
			}
		}
	};


	/**
	 * Re-requests location on its matching action when more than 10 minutes have passed since the
	 * stored time. A missing key reads as 0, so the first broadcast always triggers a request.
	 */
	class TimeRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.log(StringLookup.get(""),StringLookup.get(""));
			if (intent.getAction().equals(StringLookup.get(""))) {
				long thisTime = System.currentTimeMillis();
				long lastTime = Prefs.readLongOr(StringLookup.get(""), 0L);
				// Math.abs also covers a clock set backwards. For example, a stored time of 12:00
				// with a broadcast at 12:09 does nothing, while one at 12:11 requests location and
				// stores 12:11.
				if (Math.abs(thisTime - lastTime) > 10 * 60 * 1000) {
					Prefs.saveLong(StringLookup.get(""), thisTime);
					requestLocation();
				}
			}
		}
	}
}
