/*
 * Sets a new password for the phone number whose verification code was stored in Prefs earlier.
 * The click handler checks length and confirmation, then sends phone, code and password as request
 * 102 with a loading indicator shown. On status 0 it shows a toast, returns to LoginActivity
 * through startActivityClearTop and finishes. Otherwise it shows the server's message and the user
 * can try again.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.TitleBar;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;

import frame.d.upload.ApiResponse;
import frame.util.Prefs;

import org.json.JSONObject;

/**
 * 重设密码页面: 找回密码页验证过的手机号和验证码(存在 Prefs 里)加上两次输入的新密码; 成功后回到登录页
 */
public class ResetPassActivity extends BaseActivity implements View.OnClickListener {
	private EditText passwordEdit;
	private EditText confirmEdit;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_resetpass_form);
		TitleBar titleBar = new TitleBar(self(), findViewById(R.id.yh_top));
		titleBar.setLeft(R.drawable.x_yh_top_back, getString(R.string.resetpass_title));

		passwordEdit = (EditText) findViewById(R.id.reset_pass_password_et);
		confirmEdit = (EditText) findViewById(R.id.reset_pass_confirm_et);
		submitButton = (Button) findViewById(R.id.reset_pass_submit_btn);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the submit button has this listener, so every click here is a submit.
		String password = getInputText(passwordEdit);
		// Same six-character minimum and message as registration; for example, "abc12" stops here.
		if (password.length() < 6) {
			showToastCentered(getString(R.string.regist_toast_password));
			return;
		}
		// The confirmation must match exactly, compared as the two getInputText results.
		if (!password.equals(getInputText(confirmEdit))) {
			showToastCentered(getString(R.string.resetpass_toast_mismatch));
			return;
		}
		// If a value is missing from Prefs, empty text is used in its place and the request is
		// still sent.
		String phone = Prefs.readStringOr(StringLookup.get(""), "");
		String code = Prefs.readStringOr(StringLookup.get(""), "");
		showLoading(getString(R.string.resetpass_saving));
		ApiRequestBuilder.buildTripleRequest(phone, code, password).send(self(), 102, StringLookup.get(""));
	}

	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		dismissProgress();
		JSONObject resultObj = response.getJson();
		// optInt reads a missing status field as 0, which counts as success.
		if (resultObj.optInt(StringLookup.get("")) == 0) {
			showToastCentered(getString(R.string.resetpass_toast_done));
			startActivityClearTop(LoginActivity.class);
			finish();
		} else {
			showToastCentered(resultObj.optString(StringLookup.get("")));
		}
	}
}
