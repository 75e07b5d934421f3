/*
 * Collects a phone number and a verification code to start password recovery. The code button
 * sends request 123 and starts a countdown from 61 on a Timer thread; each tick posts message 144
 * or 145 to a main-thread Handler that redraws or re-enables the button. A failed or non-zero 123
 * response cancels the timer and restores the button. onCreate loads tip text with request 110.
 * The next button sends request 101, and on success saves both inputs to Prefs and opens
 * ResetPassActivity.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.ProfileInfo;
import cn.pelderix.meetoftuhao.module.base.view.TitleBar;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;

import frame.d.upload.ApiResponse;
import frame.util.Prefs;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @TODO 找回密码页面
 * 
 */
public class FindPassActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneEdit;
	private EditText codeEdit;
	private TextView verifyCodeButton;
	private TextView tipsText;
	private Button nextButton;


	/**
	 * startCountdown cancels any existing timer before creating a new one, and failure paths for
	 * request 123 cancel and clear it.
	 */
	public Timer timer = null;
	/**
	 * Set to 61 on the UI thread, then decremented on the Timer thread once per second.
	 */
	public int countdown;

	/**
	 * Runs on the thread that created the activity, so the timer thread never touches the button
	 * directly; 144 redraws the countdown and 145 re-enables the button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 144:
				if (countdown > 0) {
					verifyCodeButton.setText(StringLookup.get("") + countdown + StringLookup.get(""));
				} else {
					verifyCodeButton.setText(StringLookup.get(""));
				}
				break;
			case 145:
				verifyCodeButton.setEnabled(true);
				verifyCodeButton.setText(StringLookup.get(""));
				break;
			}
		}
	};

	public void startCountdown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// Trace from 61: the first run fires at once and shows 60. The 61st run reaches 0
				// and shows the idle text. The 62nd run reaches -1, stops the timer and re-enables
				// the button.
				countdown--;
				if (countdown < 0) {
					timer.cancel();
					handler.sendEmptyMessage(145);
				} else {
					handler.sendEmptyMessage(144);
				}
			}
		}, 0, 1000);
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.yh_user_findpass);
		initViews();
		//实例化顶部栏
		TitleBar titleBar = new TitleBar(self(), findViewById(R.id.yh_top));
		titleBar.setLeft(R.drawable.x_yh_top_back, StringLookup.get(""));
		titleBar.leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadTips();
	}

	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.yh_find_pass_phone_number_edt);
		codeEdit = (EditText) findViewById(R.id.yh_find_pass_verification_code_edt);
		verifyCodeButton = (TextView) findViewById(R.id.yh_find_pass_verification_code_tv);
		tipsText = (TextView) findViewById(R.id.yh_find_pass_tips_tv);
		nextButton = (Button) findViewById(R.id.yh_find_pass_next_btn);
		verifyCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	private void loadTips() {
		ApiRequestBuilder.buildRetryRequest(10, 5).send(self(),
				110, StringLookup.get(""));
	}

	@Override
	public void onClick(View view) {
		String phone;
		switch (view.getId()) {
		case R.id.yh_find_pass_verification_code_tv:
			phone = phoneEdit.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				showToastCentered(StringLookup.get(""));
				return;
			}
			// The phone text must also pass AppUtils2.isIdCard; otherwise a toast is shown and
			// nothing is sent.
			if (!AppUtils2.isIdCard(phone)) {
				showToastCentered(StringLookup.get(""));
				return;
			}
			ApiRequestBuilder.buildCodeRequest(phone)
					.send(self(), 123);
			countdown = 61;
			// Disabled before the countdown starts, so repeated taps cannot send more code
			// requests until message 145 or a failure path re-enables it.
			verifyCodeButton.setEnabled(false);
			startCountdown();
			break;
		case R.id.yh_find_pass_next_btn:
			String phoneNum = getInputText(phoneEdit);
			if (phoneNum.length() == 0) {
				showToastCentered(StringLookup.get(""));
				return;
			}
			String verifyCode = getInputText(codeEdit);
			if (verifyCode.length() == 0) {
				showToastCentered(StringLookup.get(""));
				return;
			}
			showProgress(StringLookup.get(""));
			ApiRequestBuilder.buildPairRequest(phoneNum, verifyCode)
					.send(self(), 101, StringLookup.get(""));
			return;
		}
	}

	@Override
	public void onRequestFailed(int i) {
		super.onRequestFailed(i);
		switch (i) {
		// Tag 123 is the code request; a failed send stops the countdown early and restores the
		// button so the user can retry.
		case 123:
			verifyCodeButton.setEnabled(true);
			verifyCodeButton.setText(StringLookup.get(""));
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			break;
		}
	}

	@Override
	public void onResponse(ApiResponse response, int paramInt2) {
		JSONObject paramJSONObject = response.getJson();
		int resultCode = paramJSONObject.optInt(StringLookup.get(""));
		switch (paramInt2) {
		case 101:
			dismissProgress();
			if (resultCode ==0) {
				// Both inputs are stored in Prefs before ResetPassActivity is opened.
				Prefs.saveString(StringLookup.get(""), getInputText(phoneEdit));
				Prefs.saveString(StringLookup.get(""), getInputText(codeEdit));
				startActivity2(ResetPassActivity.class);
			}else{
				showToastCentered(paramJSONObject.optString(StringLookup.get("")));
			}
			break;
		case 110:
			if (resultCode == 0) {
				ProfileInfo info = ResponseParser.parseProfileInfo(paramJSONObject);
				// The tips view keeps its layout text when the parsed tips are empty.
				if (!TextUtils.isEmpty(info.getTips())) {
					tipsText.setText(info.getTips());
				}
			}
			break;
		case 123:
			showToastCentered(paramJSONObject.optString(StringLookup.get("")));
			// The server message is shown for every 123 response; only a non-zero code also resets
			// the timer and the button.
			if (paramJSONObject.optInt(StringLookup.get("")) != 0) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				verifyCodeButton.setEnabled(true);
				verifyCodeButton.setText(StringLookup.get(""));
			}
			break;
		}
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		finish();
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
