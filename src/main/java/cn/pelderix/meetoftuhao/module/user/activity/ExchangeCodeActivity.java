/*
 * Lets the user redeem a typed code. A non-empty code is sent as a redeem request tagged 110, and
 * onResponse handles that tag. On a zero result it writes three response values into the
 * application location and the current user's income and province, then saves the user data. It
 * then shows the server message (or a fallback message) and closes the screen; on any other result
 * it shows the server message and stays open.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.d.upload.ApiResponse;

import org.json.JSONObject;

public class ExchangeCodeActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backLayout;
	private EditText codeEdit;
	private Button submitButton;
	private String code;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.yh_user_exchange_code);	
		initViews();	
	}
	
	private void initViews(){
		backLayout = (LinearLayout)findViewById(R.id.yh_user_exchange_code_back);
		codeEdit = (EditText)findViewById(R.id.yh_user_exchange_code_et);
		submitButton = (Button)findViewById(R.id.yh_user_exchange_code_btn);
		backLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.yh_user_exchange_code_back:
			finish();
			break;
		case R.id.yh_user_exchange_code_btn:
			code = codeEdit.getText().toString();
			// An empty field only shows a toast; no request is sent and no progress dialog is
			// opened.
			if(TextUtils.isEmpty(code)){
				showToastCentered(StringLookup.get(""));
			}else{
				showProgress(StringLookup.get(""));
				ApiRequestBuilder.buildRedeemRequest(code).send(
						self(), 110, StringLookup.get(""));
			}
			break;
		}
	}
	
	@Override
	public void onResponse(ApiResponse response, int act) {
		JSONObject jsonObject = response.getJsonObject();
		switch(act){
		case 110://兑换
			// The progress dialog opened before sending is closed first, on both success and
			// failure.
			dismissProgress();
			if(jsonObject.optInt(StringLookup.get("")) == 0){
				MyApplication.setLocation(null, jsonObject.optDouble(StringLookup.get("")));
				MyApplication.currentUser.setIncome(jsonObject.optInt(StringLookup.get("")));
				MyApplication.currentUser.setProvince(jsonObject.optString(StringLookup.get("")));
				// Called after all three fields are set, so the saved copy matches the in-memory
				// user.
				MyApplication.saveUserData();
				if(!TextUtils.isEmpty(jsonObject.optString(StringLookup.get("")))){
					showToastCentered(jsonObject.optString(StringLookup.get("")));
				}else{
					showToastCentered(StringLookup.get(""));
				}
				finish();
			}else{
				showToastCentered(jsonObject.optString(StringLookup.get("")));
			}
			break;
		}
	}

}
