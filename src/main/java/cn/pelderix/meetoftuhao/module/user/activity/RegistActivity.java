/*
 * Checks the form fields in a fixed order and sends a single register request with id 131. The
 * submit button is disabled from the moment it is sent until onResponse or onRequestFailed runs. A
 * successful reply is treated as a login: the parsed user becomes MyApplication.currentUser, is
 * saved, IM listeners are started, and the phone and head URL go into Prefs. The caller's target
 * page arrives as a Class extra, read by getTargetClass, and is also passed on when the user
 * switches to the login page.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.TitleBar;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.d.upload.ApiResponse;
import frame.listener.ThrottledClickListener;
import frame.util.Prefs;

import org.json.JSONObject;

/**
 * 注册页面: 手机号, 密码, 昵称, 性别, 年龄和邀请码; 注册成功即登录, 进入调用方指定的页面(没有时进附近的人)
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneEdit, passwordEdit, nicknameEdit, ageEdit, inviteEdit;
	private RadioButton maleButton, femaleButton;
	private Button submitButton;
	private TextView loginText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_regist_form);
		TitleBar titleBar = new TitleBar(self(), findViewById(R.id.yh_top));
		titleBar.setLeft(R.drawable.x_yh_top_back, getString(R.string.regist_title));
		initViews();
	}

	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.regist_phone_et);
		passwordEdit = (EditText) findViewById(R.id.regist_password_et);
		nicknameEdit = (EditText) findViewById(R.id.regist_nickname_et);
		ageEdit = (EditText) findViewById(R.id.regist_age_et);
		inviteEdit = (EditText) findViewById(R.id.regist_invite_et);
		maleButton = (RadioButton) findViewById(R.id.regist_male_rb);
		femaleButton = (RadioButton) findViewById(R.id.regist_female_rb);
		submitButton = (Button) findViewById(R.id.regist_submit_btn);
		loginText = (TextView) findViewById(R.id.regist_login_tx);

		// Only the submit button goes through ThrottledClickListener, which wraps this activity's
		// onClick; the login link calls onClick directly.
		submitButton.setOnClickListener(new ThrottledClickListener(this));
		loginText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_submit_btn:
			submit();
			break;
		case R.id.regist_login_tx:
			// Forwards the target class as an extra and finishes, so the register and login pages
			// do not stack up.
			openActivityWithExtras(LoginActivity.class, StringLookup.get(""), getTargetClass());
			finish();
			break;
		}
	}

	private void submit() {
		String phone = getInputText(phoneEdit);
		String password = getInputText(passwordEdit);
		String nickname = getInputText(nicknameEdit);
		String age = getInputText(ageEdit);
		// The first failing check shows its toast and stops. For example, a 5-character password
		// is rejected before the nickname is even read.
		if (!AppUtils2.isIdCard(phone)) {
			showToast(getString(R.string.regist_toast_phone));
		} else if (password.length() < 6) {
			showToast(getString(R.string.regist_toast_password));
		} else if (TextUtils.isEmpty(nickname)) {
			showToast(getString(R.string.regist_toast_nickname));
		} else if (!maleButton.isChecked() && !femaleButton.isChecked()) {
			showToast(getString(R.string.regist_toast_sex));
		} else if (TextUtils.isEmpty(age)) {
			showToast(getString(R.string.regist_toast_age));
		} else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			showToast(getString(R.string.words_no_network));
		} else {
			// An empty invite code is sent as null rather than as empty text.
			String inviteCode = getInputText(inviteEdit);
			showLoadingDialog(null);
			ApiRequestBuilder.buildRegisterInfoRequest(nickname, Integer.valueOf(age), null,
					maleButton.isChecked() ? 1 : 0, null, phone, password,
					TextUtils.isEmpty(inviteCode) ? null : inviteCode)
					.send(getActivity(), 131, StringLookup.get(""));
			// The button is disabled only after a request is actually sent, so a failed check
			// leaves it usable.
			submitButton.setEnabled(false);
		}
	}

	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		dismissLoadingDialog();
		// The button is re-enabled before the status is read, so the user can retry after a server
		// error.
		submitButton.setEnabled(true);
		JSONObject resultObj = response.getJson();
		// optInt reads a missing status field as 0, so such a reply counts as success.
		if (resultObj.optInt(StringLookup.get("")) != 0) {
			showToast("" + resultObj.optString(StringLookup.get("")));
			return;
		}
		// 注册成功即为登录: 保存本地用户数据
		User user = ResponseParser.parseUser2(resultObj);
		// Device id and nickname are taken from top-level reply fields and overwrite whatever
		// parseUser2 filled in.
		user.setDeviceId(resultObj.optString(StringLookup.get("")));
		user.setNickName(resultObj.optString(StringLookup.get("")));
		// The order is: set the global user, save it, then start the IM listeners.
		MyApplication.currentUser = user;
		MyApplication.saveUserData();
		MyApplication.initImListeners();
		// The phone saved is the text typed into the form, not a value from the reply.
		Prefs.saveString(StringLookup.get(""), getInputText(phoneEdit));
		Prefs.saveString(StringLookup.get(""), user.getHeadUrl());
		showToast(getString(R.string.regist_toast_done));

		Class<?> target = getTargetClass();
		// Without a target class the user lands on NearbyActivity; finishing drops the form from
		// the back stack.
		openActivity(target != null ? target : NearbyActivity.class);
		finish();
	}

	@Override
	public void onRequestFailed(int requestCode) {
		// Keeps the base handling and also restores the submit button, which was disabled when the
		// request was sent.
		super.onRequestFailed(requestCode);
		submitButton.setEnabled(true);
	}

	/**
	 * 调用方要求注册后进入的页面
	 */
	private Class<?> getTargetClass() {
		Object target = getIntent().getSerializableExtra(StringLookup.get(""));
		// A missing extra, or one holding anything other than a Class, yields null.
		return target instanceof Class ? (Class<?>) target : null;
	}
}
