/*
 * Entry screen shown before login: it loads a Fresco background and offers a register button, an
 * underlined login link and an agreement link. onCreate builds dateFormat and sends two requests:
 * code 121, whose time seeds birthCalendar, and code 122, which may supply a name and two config
 * flags. submitBirthday sends a report request (code 111) with the chosen or a random default name
 * and the birthday. On success it stores the returned user, sends three broadcasts, starts
 * MyBackService, schedules a daily alarm once, saves the registration time and opens
 * NearbyActivity. The back key mirrors LoginActivity, restarting to the loading screen when the
 * intent's flag is set.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.api.AppConstants;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AlarmUtils;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.service.MyBackService;
import frame.fresco.FrescoHelper;
import frame.d.upload.ApiResponse;
import frame.listener.ThrottledClickListener;
import frame.util.Logger;
import frame.util.Prefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONObject;

public class LoginEnterActivity extends BaseActivity implements OnClickListener {
	private SimpleDraweeView backgroundView;
	private LinearLayout bottomLayout;
	private Button enterButton, submitButton;
	private TextView loginText, agreementText;
	private WheelView agePicker;
	private AlertDialog agePickerDialog;

	/**
	 * Shared by the code-121 parse and submitBirthday's format, so the server time and the
	 * submitted birthday use one pattern.
	 */
	private SimpleDateFormat dateFormat;
	private Calendar birthCalendar;
	private String selectedName;

	/**
	 * Eighteen fallback names; submitBirthday picks one at random when no name arrived in the
	 * code-122 reply.
	 */
	private String[] defaultNames = { StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""),
			StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""),
			StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""),
			StringLookup.lookup("") };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login_enter);
		dateFormat = new SimpleDateFormat(StringLookup.lookup(""), Locale.getDefault());
		initViews();
		initCalendar();
		loadNames();
	}

	private void initCalendar() {
		// Starts at the current time in a fixed time zone. The 121 reply replaces it with the
		// server time only if that string parses; otherwise the local current time stays.
		birthCalendar = Calendar.getInstance(TimeZone.getTimeZone(StringLookup.lookup("")));
		ApiRequestBuilder.buildEmptyRequest().send(getActivity(), 121);
	}

	/**
	 * Filled from the code-122 reply and left false when that request reports an error.
	 */
	private boolean firstConfigFlag = false, secondConfigFlag = false;

	private void initViews() {
		backgroundView = (SimpleDraweeView) findViewById(R.id.login_enter_background_iv);

		// 设置背景
		DraweeController controller = FrescoHelper.loadImage(backgroundView,
				Uri.parse(StringLookup.lookup("")), MyApplication.deviceInfo.screenWidth / 2,
				MyApplication.deviceInfo.screenHeight / 2);
		// The image is requested at half the screen width and height, which keeps the decoded
		// background small.
		backgroundView.setController(controller);

		bottomLayout = (LinearLayout) findViewById(R.id.login_enter_bottom_rl);
		enterButton = (Button) findViewById(R.id.yh_user_login_enter_btn);
		loginText = (TextView) findViewById(R.id.yh_user_login_enter_login);
		agreementText = (TextView) findViewById(R.id.yh_user_login_enter_agreement);

		loginText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		loginText.getPaint().setAntiAlias(true);// 抗锯齿

		enterButton.setOnClickListener(new ThrottledClickListener(this));
		loginText.setOnClickListener(new ThrottledClickListener(this));
		agreementText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_user_login_enter_login:
			// Forwards the caller's serializable extra so LoginActivity can store it as its
			// targetClass.
			openActivityWithExtras(LoginActivity.class, StringLookup.lookup(""), getIntent().getSerializableExtra(StringLookup.lookup("")));

			break;
		case R.id.yh_user_login_enter_btn:
			// The register button opens RegistActivity with an int extra of 0 and the same
			// forwarded extra; it does not call submitBirthday.
			openActivityWithExtras(RegistActivity.class, StringLookup.lookup(""), 0, StringLookup.lookup(""),
					getIntent().getSerializableExtra(StringLookup.lookup("")));
			break;
		case R.id.yh_user_login_enter_agreement:
			openActivityWithExtras(TermsServiceActivity.class, StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""),
					getString(R.string.terms_service_content_register_agreement));
			break;
		case R.id.yh_user_age_picker_confirm:
			String ageStr = agePicker.getAdapter().getItemText(agePicker.getCurrentItem());
			String yearStr = ageStr.substring(0, ageStr.length() - 1);
			Integer age = Integer.valueOf(yearStr);
			birthCalendar.add(Calendar.YEAR, -age);
			birthCalendar.set(Calendar.MONTH, 0);
			birthCalendar.set(Calendar.DAY_OF_MONTH, 1);
			submitBirthday();
			agePickerDialog.dismiss();
			break;
		}
	}

	private void submitBirthday() {
		// Falls back only when the 122 reply gave no name or has not arrived; nextInt returns 0 to
		// 17, so every default name can be picked.
		if (TextUtils.isEmpty(selectedName)) {
			Random random = new Random();
			int index = random.nextInt(defaultNames.length);
			selectedName = defaultNames[index];
		}
		final String birthStr = dateFormat.format(birthCalendar.getTime());
		showProgressDialog(null);
		// The reply comes back as code 111; the int argument 1 is passed as is.
		ApiRequestBuilder.buildReportRequest(selectedName, 1, birthStr).send(getActivity(), 111, StringLookup.lookup(""));
		submitButton.setEnabled(false);
		submitButton.setBackgroundResource(R.drawable.age_picker_gray_btn);
		submitButton.setText(StringLookup.lookup(""));
	}

	private void loadNames() {
		showProgressDialog(null);
		ApiRequestBuilder.buildRefreshRequest().send(getActivity(), 122, StringLookup.lookup(""));
	}

	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		JSONObject resultObj = response.getJson();
		switch (requestCode) {
		// The success path copies LoginActivity.handleLoginSuccess in building and saving the user
		// and in sending the first two broadcasts, then adds an upload broadcast and a timestamp.
		case 111:
			dismissLoadingDialog();
			int errorcode = resultObj.optInt(StringLookup.lookup(""));
			if (errorcode == 0) {
				showToast(StringLookup.lookup(""));
				// 保存本地用户基本数据
				String deviceId = resultObj.optString(StringLookup.lookup(""));
				String nickName = resultObj.optString(StringLookup.lookup(""));
				User user = ResponseParser.parseUser2(resultObj);
				user.setDeviceId(deviceId);
				user.setNickName(nickName);
				MyApplication.currentUser = user;

				MyApplication.saveUserData();
				MyApplication.initImListeners();// 重新注册一下im消息监听

				Intent intent = new Intent(LoginEnterActivity.this, Receiver.class);
				intent.setAction(StringLookup.lookup(""));
				sendBroadcast(intent);

				Intent it = new Intent(LoginEnterActivity.this, Receiver.class);
				it.setAction(StringLookup.lookup(""));
				Logger.debug(StringLookup.lookup(""), StringLookup.lookup(""));
				sendBroadcast(it);

				Intent uploadIntent = new Intent(LoginEnterActivity.this, Receiver.class);
				uploadIntent.setAction(StringLookup.lookup(""));
				sendBroadcast(uploadIntent);
				Prefs.saveLong(StringLookup.lookup(""), System.currentTimeMillis());

				startService(new Intent(LoginEnterActivity.this, MyBackService.class).setAction(StringLookup.lookup("")).putExtra(StringLookup.lookup(""), StringLookup.lookup("")));
				// The int preference is written only when the build's channelId is listed in
				// AppConstants.keyList.
				if (Arrays.asList(AppConstants.keyList).contains(AppConstants.channelId)) {
					Prefs.saveInt(StringLookup.lookup(""), 1);
				}
				// NearbyActivity is started first, but this screen finishes only after the
				// remaining preferences and saveRegisterTime below.
				openActivity(NearbyActivity.class);
				MyApplication.otherUser = null;
				Prefs.saveBoolean(StringLookup.lookup(""), true);

				// The flag is set before scheduling, so later successful reports never schedule
				// the daily alarm again.
				if (!Prefs.readBoolean(StringLookup.lookup(""))) {
					Prefs.saveBoolean(StringLookup.lookup(""), true);
					AlarmUtils.scheduleDailyAlarm(getActivity(), System.currentTimeMillis());
				}
				saveRegisterTime();
				finish();
			} else {
				showToast(resultObj.optString(StringLookup.lookup("")));
				submitButton.setEnabled(true);
				submitButton.setBackgroundResource(R.drawable.age_picker_btn);
				submitButton.setText(StringLookup.lookup(""));
			}
			break;
		case 121:
			int i121 = resultObj.optInt(StringLookup.lookup(""));
			if (i121 == 0) {
				// Parsed with the same dateFormat used for the birthday. A ParseException is only
				// printed, and birthCalendar keeps its earlier time.
				String time = resultObj.optString(StringLookup.lookup(""));
				try {
					Date date = dateFormat.parse(time);
					birthCalendar.setTime(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			break;
		case 122:
			dismissLoadingDialog();
			int i = resultObj.optInt(StringLookup.lookup(""));
			if (i == 0) {
				// Only the first name is used, and an empty list leaves selectedName unchanged for
				// the random fallback.
				LinkedList<String> names = ResponseParser.parseStringList(resultObj);
				if (!names.isEmpty()) {
					selectedName = names.get(0);
				}
				firstConfigFlag = resultObj.optBoolean(StringLookup.lookup(""));
				secondConfigFlag = resultObj.optBoolean(StringLookup.lookup(""));
			}
			break;
		}
	}

	@Override
	public void onRequestFailed(int requestCode) {
		super.onRequestFailed(requestCode);
		switch (requestCode) {
		case 111:
			submitButton.setEnabled(true);
			submitButton.setBackgroundResource(R.drawable.age_picker_btn);
			submitButton.setText(StringLookup.lookup(""));
			break;
		}
	}

	/**
	 * Writes the same current-date string under two keys and always enables analytics.
	 * LoginActivity does this only when the registration date equals today.
	 */
	private void saveRegisterTime() {
		String time = new SimpleDateFormat(StringLookup.lookup(""), Locale.getDefault()).format(new Date());

		Prefs.saveString(StringLookup.lookup(""), time);
		Prefs.saveString(StringLookup.lookup(""), time);
		MyApplication.analyticsEnabled = true;
		EventTracker.trackLaunch();
		EventTracker.trackByStatus();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.debug(StringLookup.lookup(""), "" + getIntent().getBooleanExtra(StringLookup.lookup(""), false));
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Same rule as LoginActivity: with the flag set, back restarts to the loading screen
			// and the key still reaches super.
			if (getIntent().getBooleanExtra(StringLookup.lookup(""), false)) {
				MyApplication.restartToLoading(getActivity());
			}
			break;
		}

		}
		return super.onKeyDown(keyCode, event);
	}
}
