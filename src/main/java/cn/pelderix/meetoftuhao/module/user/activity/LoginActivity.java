/*
 * Login screen that sends the typed login name and password to the server, stores the returned
 * user, and then moves on to NearbyActivity. onCreate reads a target class from the intent and
 * sends a refresh request (code 122), whose reply only stores a boolean preference. onResume and
 * loginNameWatcher show the saved avatar when the typed name matches the name saved in
 * preferences. loginClickListener sends the login request (code 22); onResponse sends every code
 * other than 122 to handleLoginSuccess when errorcode is 0, or toasts the server message.
 * handleLoginSuccess stores the user and login dates, sends two broadcasts to Receiver, then opens
 * NearbyActivity and finishes.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.state.AppState;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.d.upload.ApiResponse;
import frame.image.AvatarLoader;
import frame.listener.ThrottledClickListener;
import frame.util.Logger;
import frame.util.Prefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private TextView registText, forgetText;
	private EditText loginNameEdit, passwordEdit;
	private Button loginButton;
	private ImageView headImage;
	private String lastLoginName, lastHeadUrl;

	private LinearLayout backLayout;

	/**
	 * Read from the intent in onCreate and passed unchanged to RegistActivity, so registration can
	 * go on to the same destination.
	 */
	protected Class targetClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_login);

		targetClass = (Class) getIntent().getSerializableExtra(StringLookup.lookup(""));

		initViews();

		// The reply to this request code 122 is handled in onResponse and only saves one boolean;
		// the screen does not wait for it.
		ApiRequestBuilder.buildRefreshRequest().send(getActivity(), 122, StringLookup.lookup(""));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both values fall back to "" when unset, and the checks below test for "". The avatar is
		// changed only when a saved login name exists.
		lastLoginName = Prefs.readStringOr(StringLookup.lookup(""), "");
		lastHeadUrl = Prefs.readStringOr(StringLookup.lookup(""), "");
		if (!"".equals(lastLoginName)) {
			// Calling setText also fires loginNameWatcher. That can load the avatar a second time,
			// with 100 instead of the 200 used on the next lines.
			loginNameEdit.setText(lastLoginName);
			if (!"".equals(lastHeadUrl)) {
				AvatarLoader imageLoader = new AvatarLoader(lastHeadUrl, StringLookup.lookup(""), 0);
				imageLoader.loadInto(headImage, R.drawable.login_avatar_default, 200);
			} else {
				headImage.setImageResource(R.drawable.login_avatar_default);
			}
		}

	}
	void initViews() {
		registText = (TextView) findViewById(R.id.login_regist_tx);
		forgetText = (TextView) findViewById(R.id.login_forget_tx);
		loginNameEdit = (EditText) findViewById(R.id.login_loginName_et);
		passwordEdit = (EditText) findViewById(R.id.login_password_et);
		headImage = (ImageView) findViewById(R.id.login_head_img);
		loginButton = (Button) findViewById(R.id.login_login_btn);

		loginNameEdit.addTextChangedListener(loginNameWatcher);
		loginButton.setOnClickListener(new ThrottledClickListener(loginClickListener));
		registText.setOnClickListener(new ThrottledClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivityWithExtras(RegistActivity.class, StringLookup.lookup(""), targetClass);
			}
		}));
		forgetText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(FindPassActivity.class);
			}
		});
		backLayout = (LinearLayout) findViewById(R.id.user_login_back_ly);
		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same boolean extra is tested in onKeyDown. When it is set, going back
				// restarts the app at its loading screen instead of only closing this screen.
				if (getIntent().getBooleanExtra(StringLookup.lookup(""), false)) {
					MyApplication.restartToLoading(LoginActivity.this.getActivity());
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		JSONObject resultObj = response.getJson();
		// Runs for every reply, including code 122, which showed no dialog; it must come before
		// the early branches so a failed login does not leave the dialog open.
		dismissLoadingDialog();
		int errorcode = resultObj.optInt(StringLookup.lookup(""));
		// Only code 122 is singled out; any other code, in practice the login code 22, goes
		// through the error or success branch.
		if (requestCode == 122) {
			if (errorcode == 0) {
				boolean termIsChanged = resultObj.optBoolean(StringLookup.lookup(""));
				Prefs.saveBoolean(StringLookup.lookup(""), termIsChanged);
			}
		} else {
			if (errorcode != 0) {
				showToast("" + resultObj.optString(StringLookup.lookup("")));
			} else {
				// 登陆成功
				handleLoginSuccess(requestCode, resultObj);
			}
		}
	}

	/**
	 * 处理登录成功后的数据
	 * 
	 * @param requestCode
	 * @param resultObj
	 */
	void handleLoginSuccess(int requestCode, JSONObject resultObj) {

		// 保存本地用户基本数据
		String deviceId = resultObj.optString(StringLookup.lookup(""));
		String nickName = resultObj.optString(StringLookup.lookup(""));
		User user = ResponseParser.parseUser2(resultObj);
		user.setDeviceId(deviceId);
		user.setNickName(nickName);
		// The parsed user replaces the global current user before saveUserData and initImListeners
		// run, so both work on the new login.
		MyApplication.currentUser = user;
		MyApplication.saveUserData();
		MyApplication.initImListeners();// 重新注册一下im消息监听

		AppState.notifyUserInfoChanged();
		String loginName = getInputText(loginNameEdit);
		if (!TextUtils.isEmpty(loginName)) {
			// This key is written only when AppUtils2.isIdCard accepts the typed name; an empty
			// name is skipped before that call.
			if (AppUtils2.isIdCard(loginName)) {
				Prefs.saveString(StringLookup.lookup(""), loginName);
			}
		}
		String registtime = resultObj.optString(StringLookup.lookup(""));
		// Decides MyApplication.analyticsEnabled from whether the server's registration date falls
		// on today.
		saveLoginTimes(registtime);

		Prefs.saveString(StringLookup.lookup(""), getInputText(loginNameEdit));
		Prefs.saveString(StringLookup.lookup(""), user.getHeadUrl());// 保存最后一次头像地址

		Intent intent = new Intent(LoginActivity.this, Receiver.class);
		intent.setAction(StringLookup.lookup(""));
		sendBroadcast(intent);

		Intent it = new Intent(LoginActivity.this, Receiver.class);
		it.setAction(StringLookup.lookup(""));
		Logger.debug(StringLookup.lookup(""), StringLookup.lookup(""));
		sendBroadcast(it);

		if (MyApplication.isPaidUser()) {
			Prefs.saveInt(StringLookup.lookup(""), 2);
		}

		// The first time, while this flag is still unset, the register time and device id are also
		// stored globally and the flag is then set. Both branches open NearbyActivity and finish
		// this screen.
		if (!Prefs.readBoolean(StringLookup.lookup(""))) {
			MyApplication.setStoredLong(user.getRegisterTime());
			MyApplication.setStoredString(deviceId);
			openActivity(NearbyActivity.class);
			Prefs.saveBoolean(StringLookup.lookup(""), true);
			finish();
		}else {
			openActivity(NearbyActivity.class);
			finish();
		}
	}

	/**
	 * Formats the registration date and the current date using the same lookup call for the
	 * pattern, then compares the two strings. If the server date formats to the same text as
	 * today, isFirstLogin becomes true; any other date, or one DateUtils cannot reformat to a
	 * matching string, gives false. Both strings are saved whatever the result.
	 */
	private void saveLoginTimes(String registerDate) {
		boolean isFirstLogin;
		String registerTime = DateUtils.reformatDate(registerDate, StringLookup.lookup(""));
		String currentTime = new SimpleDateFormat(StringLookup.lookup(""), Locale.getDefault()).format(new Date());
		if (currentTime.equals(registerTime)) {
			isFirstLogin = true;
		} else {
			isFirstLogin = false;
		}
		Prefs.saveString(StringLookup.lookup(""), registerTime);
		Prefs.saveString(StringLookup.lookup(""), currentTime);
		MyApplication.analyticsEnabled = isFirstLogin;
	}

	/**
	 * 输入的登录名与上次登录名一致时显示上次的头像
	 */
	TextWatcher loginNameWatcher = new TextWatcher() {
		// Holds the latest text from onTextChanged, which runs before afterTextChanged for the
		// same edit, so afterTextChanged reads the new contents.
		private CharSequence currentText;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			currentText = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The saved avatar shows only on an exact, untrimmed match with a non-empty saved
			// name; any other text resets the image to the default drawable.
			if (currentText.toString().equals(lastLoginName) && !"".equals(lastLoginName)) {
				if (!"".equals(lastHeadUrl)) {
					AvatarLoader imageLoader = new AvatarLoader(lastHeadUrl, StringLookup.lookup(""), 0);
					imageLoader.loadInto(headImage, R.drawable.login_avatar_default, 100);
				}
			} else {
				headImage.setImageResource(R.drawable.login_avatar_default);
			}
		}
	};

	/**
	 * 登录的点击事件
	 */
	OnClickListener loginClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The listener is attached only to loginButton, and this id check keeps it from acting
			// for any other view.
			if (view.getId() == loginButton.getId()) {
				// Both inputs are trimmed, so whitespace-only input counts as empty and gets the
				// matching toast instead of a request.
				String phone = loginNameEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString().trim();

				if (phone.equals("")) {
					showToast(StringLookup.lookup(""));
				} else if (password.equals("")) {
					showToast(StringLookup.lookup(""));
				} else {
					// Without a network no request is sent; any open loading dialog is closed and
					// a toast is shown.
					if (NetworkUtils.isNetworkAvailable(getActivity())) {
						showLoadingDialog(StringLookup.lookup(""));
						// Request code 22 is not 122, so its reply takes the error or success
						// branch in onResponse.
						ApiRequestBuilder.createLoginRequest(phone, password).send(getActivity(), 22, StringLookup.lookup(""));
					} else {
						dismissLoadingDialog();
						showToast(StringLookup.lookup(""));
					}
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.debug(StringLookup.lookup(""), "" + getIntent().getBooleanExtra(StringLookup.lookup(""), false));
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// The back key is still passed to super below. The restart is added on top of the
			// default handling, not in place of it.
			if (getIntent().getBooleanExtra(StringLookup.lookup(""), false)) {
				MyApplication.restartToLoading(getActivity());
			}
			break;
		}
		}
		return super.onKeyDown(keyCode, event);
	}
}
