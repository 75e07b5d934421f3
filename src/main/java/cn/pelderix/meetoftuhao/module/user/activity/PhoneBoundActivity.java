/*
 * Lets the user enter a phone number, request a verification code and set a password, then either
 * bind the account or, when a User came in the intent, log in and load the profile. Each click
 * sends a request tagged 111, 222 or 333, and onResponse handles the reply by that tag. A
 * successful login (333) saves the user, sends broadcasts and chains a 444 profile request, whose
 * reply replaces MyApplication.currentUser before BindInvitationCodeActivity opens. While a code
 * request is pending, a Timer lowers countdownSeconds once a second and posts 144/145 messages to
 * countdownHandler, which updates the button on the main thread.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PhoneBoundActivity extends BaseActivity {

	private LinearLayout backLayout;
	private Button verificationButton,completeButton;
	private EditText phoneEdit,verificationEdit,passwordEdit;
	/**
	 * Only set while a countdown runs; onResponse, onRequestFailed, onDestroy and startCountdown
	 * cancel it and set it back to null.
	 */
	private Timer countdownTimer = null;
	/**
	 * Seconds left before the code button is enabled again; it is written on the timer thread and
	 * read in countdownHandler.
	 */
	private int countdownSeconds;
	private LinearLayout verificationLayout;
	/**
	 * When non-null, the complete button logs in (333) instead of binding (222), and this object
	 * is passed to the 444 profile request.
	 */
	private User user;
	private String phone;
	/**
	 * After a successful bind, chooses between returning to MyApplication.receiverClass and simply
	 * finishing.
	 */
	private Boolean fromCheck;
	/**
	 * A value of 2 hides the back row and makes onKeyDown swallow the back key, so this screen can
	 * only be left by completing it.
	 */
	private int boundType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_bound_main);
		
		Intent intent = getIntent();
        // Missing extras give false, null and 0, which means the plain bind flow with back
        // navigation allowed.
        fromCheck = intent.getBooleanExtra(StringLookup.lookup(""), false);
        user = (User) intent.getSerializableExtra(StringLookup.lookup(""));
        boundType = intent.getIntExtra(StringLookup.lookup(""), 0);
        initView();
	}

	private void initView() {
		backLayout = (LinearLayout) findViewById(R.id.phone_bound_back_ly);
		backLayout.setOnClickListener(clickListener);
		
		phoneEdit = (EditText) findViewById(R.id.phone_bound_phone_edt);
		verificationEdit = (EditText) findViewById(R.id.phone_bound_verification_edt);
		passwordEdit = (EditText) findViewById(R.id.phone_bound_password_edt);
		
		verificationButton = (Button) findViewById(R.id.phone_bound_verification_btn);
		verificationButton.setOnClickListener(clickListener);
		
		completeButton = (Button) findViewById(R.id.phone_bound_complete_btn);
		completeButton.setOnClickListener(clickListener);
		
		verificationLayout = (LinearLayout) findViewById(R.id.phone_bound_verification_ll);
		// For VIP level 1 the code row is hidden, and the complete check asks for a code only
		// while the row is visible, so these users submit an empty code.
		if(MyApplication.currentUser != null){
    		if(MyApplication.currentUser.getVipLevel() == 1){
    			verificationLayout.setVisibility(View.GONE);
    		}
    	}
		if(boundType == 2){
			backLayout.setVisibility(View.GONE);
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.phone_bound_back_ly:					 //返回
	        	finish();
	        	break;
            case R.id.phone_bound_verification_btn:			 //验证码
            	String account = phoneEdit.getText().toString();
	    		if(TextUtils.isEmpty(account)){
	    			showToast(StringLookup.lookup(""));
	    			return;
	    		}
	    		if(!AppUtils2.isIdCard(account)){
	    			showToast(StringLookup.lookup(""));
	    			return;
	    		}
	    		// The reply arrives in onResponse case 111, or in onRequestFailed case 111 if the
	    		// request fails.
	    		ApiRequestBuilder.buildBindRequest(account).execute(getThisActivity(), 111);
	    		
	    		// Starts at 61 because the first tick runs at once and decrements first, so the
	    		// button first shows 60.
	    		countdownSeconds = 61;
	    		// Stays disabled until the countdown ends or the request fails, so no second code
	    		// can be sent meanwhile.
	    		verificationButton.setEnabled(false);
	    		startCountdown();
	    		break;
            case R.id.phone_bound_complete_btn:				 //完成
            	phone = phoneEdit.getText().toString();
        		String verificationCode = verificationEdit.getText().toString();
        		String password = passwordEdit.getText().toString();
        		if(phone.length() == 0 ){
        			showToast(StringLookup.lookup(""));
        			return;
        		}
        		if(!AppUtils2.isIdCard(phone)){
        			showToast(StringLookup.lookup(""));
        			return;
        		}
        		if(verificationLayout.getVisibility() == View.VISIBLE && verificationCode.length() == 0 ){
        			showToast(StringLookup.lookup(""));
        			return;
        		}
        		if(password.length() == 0 ){
        			showToast(StringLookup.lookup(""));
        			return;
        		}
        		// The 222 and 333 reply branches dismiss this dialog.
        		showLoadingDialog(null);
        		if(user != null){
        			ApiRequestBuilder.buildLoginRequest(phone, password, verificationCode).execute(getThisActivity(), 333);
        		}else{
        			ApiRequestBuilder.buildBindAccountRequest(phone, verificationCode, password).execute(getThisActivity(), 222);
        		}
	    		break;
            default:
            	break;
            }
        }
    };
	
	@Override
	public void onResponse(ApiResponse response,int where){
		JSONObject obj = response.getJsonObject();
		switch (where) {
		case 111:
			showToast(response.getString(StringLookup.lookup("")));
			// A nonzero status means no code was sent, so the countdown stops and the button is
			// restored at once.
			if(obj.optInt(StringLookup.lookup("")) != 0){
				if(countdownTimer != null) {
			        countdownTimer.cancel();
			        countdownTimer = null;
		        }
				verificationButton.setEnabled(true);
				verificationButton.setText(StringLookup.lookup(""));
		        verificationButton.setBackgroundResource(R.drawable.verification_code_green_bg);
			}
			break;
		case 222:
			dismissLoadingDialog();
			if(obj.optInt(StringLookup.lookup("")) != 0){
				showToast(response.getString(StringLookup.lookup("")));
				return;
			}
			showToast(StringLookup.lookup(""));
			Prefs.saveString(StringLookup.lookup(""), phone);
			// CLEAR_TOP with SINGLE_TOP brings the existing receiverClass activity to the front
			// and closes the ones above it; the field is then cleared so a later bind does not
			// reuse it.
			if(fromCheck && MyApplication.receiverClass != null){
	        	Intent in = new Intent(getThisActivity(), MyApplication.receiverClass);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				getThisActivity().startActivity(in);
				MyApplication.receiverClass = null;
	        }else{
	        	finish();
	        }
			break;
		case 333:
			dismissLoadingDialog();
			if(obj.optInt(StringLookup.lookup("")) != 0){
				showToast(response.getString(StringLookup.lookup("")));
				return;
			}
			// This local user shadows the field, so this.user below still means the User from the
			// intent.
			String deviceId = obj.optString(StringLookup.lookup(""));
			String loginName = obj.optString(StringLookup.lookup(""));
			User user = ResponseParser.parseUser2(obj);
			user.setDeviceId(deviceId);
			user.setNickname(loginName);
			
			MyApplication.currentUser = user;
			MyApplication.saveUserData();
			MyApplication.initImListeners();
			
        	Intent intent = new Intent(PhoneBoundActivity.this, Receiver.class);
        	intent.setAction(StringLookup.lookup(""));
        	PhoneBoundActivity.this.sendBroadcast(intent);
        	
        	Logger.log(StringLookup.lookup(""), StringLookup.lookup(""));
        	
        	Intent intent2 = new Intent(PhoneBoundActivity.this, Receiver.class);
        	intent2.setAction(StringLookup.lookup(""));
        	PhoneBoundActivity.this.sendBroadcast(intent2);
        	
        	// otherUser holds the login result so the 444 branch can copy its register time and
        	// device id onto the profile user.
        	MyApplication.otherUser = user;
        	Prefs.saveString(StringLookup.lookup(""), phone);
        	Prefs.saveBoolean(StringLookup.lookup(""), true);
	           
	        long registerTime = user.getRegisterTime();
	        recordLoginTime();
	        // Shown again for the 444 request and dismissed in that branch.
	        showLoadingDialog(null);	
	    	
	    	ApiRequestBuilder.buildUserProfileRequest(registerTime, deviceId, this.user).execute(getThisActivity(), 444);
			
			break;
		case 444:
			dismissLoadingDialog();
			// Whether or not the profile succeeds, BindInvitationCodeActivity is opened; only on
			// success is currentUser replaced and otherUser cleared.
			if(obj.optInt(StringLookup.lookup("")) == 0){
				showToast(StringLookup.lookup(""));
				
				MyApplication.currentUser = ResponseParser.parseUser2(obj);
		        MyApplication.currentUser.setRegisterTime(MyApplication.otherUser.getRegisterTime());
		        MyApplication.currentUser.setDeviceId(MyApplication.otherUser.getDeviceId());
		        MyApplication.currentUser.setNickname(obj.optString(StringLookup.lookup("")));
		        
		        MyApplication.saveUserData();
		        MyApplication.initImListeners();
		        
		        MyApplication.otherUser = null;
	        }else{
	        	showToast(response.getString(StringLookup.lookup("")));
	        }
			openActivityWithExtra(BindInvitationCodeActivity.class, StringLookup.lookup(""), true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Formats the current time and stores it under two preference keys, then sets analyticsEnabled
	 * before the two EventTracker calls.
	 */
	private void recordLoginTime(){
		String time = new SimpleDateFormat(StringLookup.lookup(""), Locale.getDefault()).format(new Date());
		Prefs.saveString(StringLookup.lookup(""), time);
        Prefs.saveString(StringLookup.lookup(""), time);
        
        MyApplication.analyticsEnabled = true;
        EventTracker.trackLaunch();
        EventTracker.trackByStatus();
    }
	
	@Override
	public void onRequestFailed(int where){
		super.onRequestFailed(where);
		switch (where) {
		// A failed code request resets the button and stops the timer, just as a nonzero status
		// does in onResponse.
		case 111:
			verificationButton.setEnabled(true);
			verificationButton.setText(StringLookup.lookup(""));
	        verificationButton.setBackgroundResource(R.drawable.verification_code_green_bg);
	        if(countdownTimer != null) {
	        	countdownTimer.cancel();
	        	countdownTimer = null;
	        }
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the timer so its thread stops posting to countdownHandler once the activity is
		// gone.
		if(countdownTimer != null){
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}
	
	/**
	 * Cancels any earlier timer first so that two tasks never decrement the same counter. It ticks
	 * with delay 0 and a period of 1000 ms. Starting from 61, the ticks at 60 down to 1 send 144,
	 * and the tick that reaches 0 cancels the timer and sends 145, about 60 s after the start.
	 */
	public void startCountdown(){
		if(countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override  
            public void run() {
            	countdownSeconds--;
                if (countdownSeconds < 1) {
                	countdownTimer.cancel();
                	countdownHandler.sendEmptyMessage(145);
                } else {
                	countdownHandler.sendEmptyMessage(144);
                }    
            }  
        }, 0, 1000);
	}
	
	/**
	 * Created during field initialization on the main thread, so its messages run there and may
	 * touch the views.
	 */
	private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 144: 
            	// Guards the case where the counter has already reached 0 when a late 144 message
            	// is handled.
            	if(countdownSeconds > 0){
            		verificationButton.setText(StringLookup.lookup("")+countdownSeconds+StringLookup.lookup(""));
            		verificationButton.setBackgroundResource(R.drawable.verification_code_ash_bg);
            	}else{
            		verificationButton.setText(StringLookup.lookup(""));
            		verificationButton.setBackgroundResource(R.drawable.verification_code_green_bg);
            	}
            	break;
            case 145: 
            	// Message 145 is the only countdown path that enables the button again.
            	verificationButton.setEnabled(true);
            	verificationButton.setText(StringLookup.lookup(""));
        		verificationButton.setBackgroundResource(R.drawable.verification_code_green_bg);
                break;
            default:
                break;    
            }
        }
    };
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(boundType == 2){   // back key is swallowed in this mode
				return true;
			}
			return super.onKeyDown(keyCode, event);
		default:
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
