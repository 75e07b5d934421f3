/*
 * Shows a dialog-sized top-up screen where the user picks a coin package from a grid and pays
 * through Alipay or WeChat Pay. onCreate asks the server for the package list (request code 110)
 * and for which channels are enabled (87). Taps become handler messages 111 or 112, which call
 * requestPay to ask the server for an order, and onResponse routes each reply by its request code
 * to the Alipay payer, the WeChat SDK or an embedded HTML page. Completion comes back either as a
 * broadcast caught by payResultReceiver or, after a WeChat hand-off, as a feedback query (212)
 * sent from onResume while payPending is set. selectedTag, payChannel, orderId and payPending
 * carry state between these steps, and the pay buttons are disabled while the package-list or
 * order request is running.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.module.agoracall.control.CallHelper;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.PayTagAdapter;
import cn.pelderix.meetoftuhao.module.pay.view.PayDialog;
import cn.pelderix.meetoftuhao.module.pay.view.PayPromptDialog;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import frame.analytics.EventReporter;
import frame.analytics.service.MyBackService;
import frame.listener.ThrottledClickListener;
import frame.d.upload.ApiResponse;
import frame.util.Prefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickPayFcoinPrivacyActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener{

	private GridView fcoinTypeGrid;
	private TextView describeText;
	private FrameLayout alipayLayout;
	private FrameLayout wechatPayLayout;
	private ImageView closeImage;
	private PayTagAdapter payTagAdapter;
	/**
	 * Stays null until a successful 110 reply picks the first package; requestPay and the
	 * payment-success broadcast read it without a null check, which holds only because the pay
	 * buttons stay unclickable until then.
	 */
	private PayTag selectedTag = null;
	private List<PayTag> payTags;

	private TextView balanceText, confirmText, countdownText, promptText;
	/**
	 * Read once in onCreate; initViews compares it against three modes to choose which balance,
	 * prompt and countdown views are shown.
	 */
	private String payMode;
	/**
	 * Seconds left on the optional countdown; each 444 tick displays the current value and then
	 * decrements it.
	 */
	private int countdownSeconds;
	private LinearLayout describeLayout;
	private Timer countdownTimer;// 倒计时点
	private TimerTask countdownTask; // 倒计时任务
	private RadioButton wechatRadio, alipayRadio;
	private IWXAPI wxApi;
	private boolean payPending = false;// 支付挂起，等待充值结果
	private int payChannel = 0;// 选中的支付渠道。0支付宝，1微信
	private String orderId;//订单id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created without an app id; the id is registered later from the WeChat order payload,
		// just before the request is sent.
		wxApi = WXAPIFactory.createWXAPI(this, null);
		setContentView(R.layout.yh_quick_pay_fcoin_privacy_layout);
		// Makes the window full width and only as tall as its content, so the activity shows as a
		// panel rather than a full screen.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setWindowAnimations(R.style.photo_detail_dialog_style);
		// Both extras must be read before initViews, which uses them to set visibility and start
		// the countdown; a missing count defaults to 0, so no countdown runs.
		payMode = getIntent().getStringExtra(StringLookup.decode(""));
		countdownSeconds = getIntent().getIntExtra(StringLookup.decode(""), 0);

		initViews();
		loadData();
		registerPayReceiver();
		EventReporter.trackQuickPayOpened();
		// Its reply (case 87) hides any payment channel the server reports as disabled.
		ApiRequestBuilder.buildInfoRequest().send(getRequestCallback(), 87);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only updates what getIntent returns; payMode and countdownSeconds were read in onCreate
		// and are not re-read here.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// payPending is set only after an order is handed to WeChat, so returning from that app
		// lands here and asks the server for the order's result (212); clearing the flag stops a
		// later resume from asking again.
		if (payPending) {
			showLoading(null);
			ApiRequestBuilder.buildFeedbackRequest(StringLookup.decode(""), orderId).send(getRequestCallback(), 212);
			payPending = false;
		} 
	}

	private void initViews() {
		fcoinTypeGrid = (GridView) findViewById(R.id.quick_pay_fcoin_type_gv);
		describeText = (TextView) findViewById(R.id.quick_pay_fcoin_describe_tv);
		alipayLayout = (FrameLayout) findViewById(R.id.quick_pay_type_alipay_fl);
		wechatPayLayout = (FrameLayout) findViewById(R.id.quick_pay_type_wechatpay_fl);
		closeImage = (ImageView) findViewById(R.id.quick_pay_fcoin_close_iv);

		// The per-minute price line is shown only when the call engine reports ready; it joins the
		// formatted coins-per-minute value with the duration text from formatCoinSuffix.
		if (CallHelper.isEngineReady()) {
			describeText.setVisibility(View.VISIBLE);

			DecimalFormat df = new DecimalFormat(StringLookup.decode(""));
			String description = df
					.format(MyApplication.userConfig.getCoinsPerMin())
					+ StringLookup.decode("") + formatCoinSuffix();

			describeText.setText(description);
		} else {
			describeText.setVisibility(View.GONE);
		}

		fcoinTypeGrid.setOnItemClickListener(this);
		describeText.setOnClickListener(this);
		// The two channel layouts use this wrapper built with 1500, while the close, confirm and
		// description views call onClick directly.
		ThrottledClickListener throttledListener = new ThrottledClickListener(this, 1500);
		alipayLayout.setOnClickListener(throttledListener);
		wechatPayLayout.setOnClickListener(throttledListener);
		closeImage.setOnClickListener(this);

		wechatRadio = (RadioButton) findViewById(R.id.quick_pay_fcoin_type_wechatpay);
		alipayRadio = (RadioButton) findViewById(R.id.quick_pay_fcoin_type_alipay);
		// The listener is attached before the default check below, so that check also passes
		// through checkListener and sets payChannel to 0.
		wechatRadio.setOnCheckedChangeListener(checkListener);
		alipayRadio.setOnCheckedChangeListener(checkListener);
		
		//默认为选上支付宝
		alipayRadio.setChecked(true);
		
		describeLayout = (LinearLayout) findViewById(R.id.quick_pay_fcoin_describe_ll);
		confirmText = (TextView) findViewById(R.id.quick_pay_fcoin_confirm_tx);
		confirmText.setOnClickListener(this);

		promptText = (TextView) findViewById(R.id.quick_pay_fcoin_prompt_tx);
		balanceText = (TextView) findViewById(R.id.quick_pay_fcoin_balance_tx);
		countdownText = (TextView) findViewById(R.id.quick_pay_fcoin_pp_time);

		// The three mode checks run independently; a mode matching none of them leaves the
		// layout's default visibility, and only the second mode can start the countdown, and only
		// for a positive count.
		if (!TextUtils.isEmpty(payMode)) {
			if (payMode.equals(StringLookup.decode(""))) {
				describeLayout.setVisibility(View.VISIBLE);
				promptText.setVisibility(View.VISIBLE);
				balanceText.setVisibility(View.VISIBLE);
				countdownText.setVisibility(View.GONE);
				balanceText.setText(StringLookup.decode("")
						+ MyApplication.currentUser.getHp());
			}

			if (payMode.equals(StringLookup.decode(""))) {
				describeLayout.setVisibility(View.GONE);
				promptText.setVisibility(View.VISIBLE);
				balanceText.setVisibility(View.GONE);
				if (countdownSeconds > 0) {
					countdownText.setVisibility(View.VISIBLE);
					startCountdown();
				} else {
					countdownText.setVisibility(View.GONE);
				}
			}

			if (payMode.equals(StringLookup.decode(""))) {
				describeLayout.setVisibility(View.GONE);
				promptText.setVisibility(View.VISIBLE);
				balanceText.setVisibility(View.VISIBLE);
				balanceText.setText(StringLookup.decode("")
						+ MyApplication.currentUser.getHp());
				countdownText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化倒计时
	 */
	private void startCountdown() {
		// TimerTask runs on the timer's own thread and cannot touch views, so each tick (first at
		// once, then every 1000 ms) posts message 444 to the handler on the main thread.
		countdownTimer = new Timer();
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(444);
			}
		};
		countdownTimer.schedule(countdownTask, 0, 1000);
	}

	/**
	 * 停止倒计时
	 */
	private void stopCountdown() {
		// 销毁定时器
		if (countdownTask != null) {
			// Cancelling and nulling both objects lets this run twice, once from the final tick
			// and again from onDestroy, without failing.
			countdownTask.cancel();
			countdownTask = null;
		}
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	/**
	 * Splits a second count into days, hours, minutes and seconds; for example 90061 gives 1 day,
	 * 1 hour (25 - 24), 1 minute (1501 - 1440 - 60) and 1 second. Exactly one day and more than
	 * one day use different formats, and under one hour the hour field is dropped.
	 */
	public String formatCountdown(long times) {
		String day = "";
		String min = "";
		long days = Math.round(times) / (60 * 60 * 24);
		long hours = (Math.round(times) / (60 * 60)) - (days * 24);
		long mins = (Math.round(times) / 60) - (days * 24 * 60) - (hours * 60);
		long second = (Math.round(times)) % 60;
		if (days == 1) {
			day = String.format(StringLookup.decode(""), days);
		}
		if (days > 1) {
			day = String.format(StringLookup.decode(""), days);
		}
		if (hours < 1) {
			min = String.format(StringLookup.decode(""), mins, second);
		} else {
			min = String.format(StringLookup.decode(""), hours, mins, second);
		}
		return day + min;
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 444:
				// Post-decrement shows the value before it drops: starting at 3, the ticks show 3,
				// 2, 1, 0, and after 0 the counter reaches -1, so the timer stops and the text is
				// hidden.
				countdownText.setText(formatCountdown(countdownSeconds--) + "");
				if (countdownSeconds < 0) {
					stopCountdown();
					countdownText.setVisibility(View.INVISIBLE);
				}
				break;
			case 111:
				// The message code is passed on as the request code, so the server's reply comes
				// back to the 111 or 112 branch of onResponse.
				requestPay(PayActivity1.getPayChannelId(1), 111);
				break;

			case 112:
				requestPay(PayActivity1.getPayChannelId(2), 112);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 获取充值金多长时间
	 */
	private String formatCoinSuffix() {
		// Builds the duration text from getCoinDuration minutes: 120 gives "2" plus the whole-hour
		// unit, 60 gives only that unit because the hour count is not above 1, and 90 is replaced
		// by "90" plus the minute unit.
		String suffix = "";
		int hours = MyApplication.userConfig.getCoinDuration() / 60;
		if (hours > 1) {
			suffix += MyApplication.userConfig.getCoinDuration() / 60;
		}

		if (MyApplication.userConfig.getCoinDuration() % 60 == 0) {
			suffix += StringLookup.decode("");
		} else {
			suffix = MyApplication.userConfig.getCoinDuration() + StringLookup.decode("");
		}

		return suffix;
	}

	private void loadData() {
		showLoading(null);
		// Pay buttons stay disabled until the 110 reply delivers a non-empty package list.
		ApiRequestBuilder.buildToggleRequest(true).send(getRequestCallback(), 110);
		setPayButtonsEnabled(false);
	}
	
	private void setPayButtonsEnabled(boolean enabled){
		alipayLayout.setClickable(enabled);
		wechatPayLayout.setClickable(enabled);
		confirmText.setClickable(enabled);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quick_pay_fcoin_close_iv:
			showCloseDialog();
			break;
		case R.id.quick_pay_type_wechatpay_fl:
			//判断微信是否安装
			if(!wxApi.isWXAppInstalled()){
				// Checked before posting 112 so that no order is created when WeChat is missing.
				showToast(StringLookup.decode(""));
				return;
			}
			handler.obtainMessage(112).sendToTarget();
			break;

		case R.id.quick_pay_type_alipay_fl:
			handler.obtainMessage(111).sendToTarget();
			break;
		case R.id.quick_pay_fcoin_confirm_tx:
			// The confirm button follows the radio choice; a payChannel other than 0 or 1 does
			// nothing.
			if(payChannel==0){
				handler.obtainMessage(111).sendToTarget();
			}else if (payChannel==1) {
				//判断微信是否安装
				if(!wxApi.isWXAppInstalled()){
					showToast(StringLookup.decode(""));
					return;
				}
				handler.obtainMessage(112).sendToTarget();
			}
			break;
		default:
			break;
		}
	}

	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Only checked events change payChannel, so it always matches the radio checked most
			// recently.
			if(isChecked){
				switch (buttonView.getId()) {
				case R.id.quick_pay_fcoin_type_wechatpay:
					payChannel = 1;
					break;
				case R.id.quick_pay_fcoin_type_alipay:
					payChannel = 0;
					break;
				default:
					break;
				}
			}
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Records the package for later orders and tells the adapter which cell to highlight.
		selectedTag = payTags.get(position);
		payTagAdapter.setSelectedIndex(position);
	}

	private void requestPay(int channelId, int requestCode) {
		// Starts the background service with the chosen package's icon value before the order
		// request; selectedTag must already be set.
		startService(new Intent(QuickPayFcoinPrivacyActivity.this, MyBackService.class)
				.setAction(StringLookup.decode(""))
				.putExtra(StringLookup.decode(""), StringLookup.decode(""))
				.putExtra(StringLookup.decode(""), selectedTag.getIcon()));
		EventReporter.trackPayRequested();
		showLoading(null);
		// Buttons are disabled until the order reply or failure, which re-enables them in both
		// cases.
		ApiRequestBuilder.buildCardRequest(selectedTag.getTagId(), channelId, null, -1).send(getRequestCallback(), requestCode);
		setPayButtonsEnabled(false);
	}

	@Override
	public void onRequestFailed(int what) {
		super.onRequestFailed(what);
		// A failed order request re-enables the pay buttons; a failed account refresh (120) closes
		// the screen exactly as a successful one does; other failures do nothing more.
		switch (what) {
		case 111:
		case 112:
			setPayButtonsEnabled(true);
			break;
		case 120:
			finish();
			break;
		}
	}

	@Override
	public void onResponse(final ApiResponse response, final int what) {
		hideLoading();
		JSONObject obj = response.getJson();
		// A status of 0 is treated as success, -1 leads to an HTML page or a dialog, and any other
		// value shows the server's message.
		int right = obj.optInt(StringLookup.decode(""));
		switch (what) {
		case 87:
			if(right == 0){
				// A channel is hidden only when its flag is present and false; an absent flag
				// leaves it visible.
				if (obj.has(StringLookup.decode("")) && !obj.optBoolean(StringLookup.decode(""))) {
					wechatPayLayout.setVisibility(View.GONE);
				}
				if (obj.has(StringLookup.decode("")) && !obj.optBoolean(StringLookup.decode(""))) {
					alipayLayout.setVisibility(View.GONE);
				}
			}
			break;
		case 110:

			if (right == 0) {
				// An empty list shows a message and returns early, so the pay buttons stay
				// disabled; otherwise the first package is preselected so a channel tap works
				// without touching the grid.
				payTags = parsePayTags(obj);
				if (payTags == null || payTags.isEmpty()) {
					showToast(StringLookup.decode(""));
					return;
				}
				payTagAdapter = new PayTagAdapter(this, payTags);
				fcoinTypeGrid.setAdapter(payTagAdapter);
				selectedTag = payTags.get(0); // 手动默认为第一个选中

				setPayButtonsEnabled(true);
			} else {
				showToast(obj.optString(StringLookup.decode("")));
				return;
			}
			break;
		case 111:
			if (right == 0) {
				// orderId is kept for the later apply request; error codes 1 to 3 each show a
				// message and win over the payload, then a missing payload shows a message, then a
				// marker field picks between an embedded page built around the prepay string and
				// the native Alipay payer.
				JSONObject to = obj.optJSONObject(StringLookup.decode(""));
				String prepayOrderStr = to == null ? null : to.optString(StringLookup.decode(""));
				
				orderId = obj.optString(StringLookup.decode(""));
				
				int errCode = obj.optInt(StringLookup.decode(""));
				if(errCode==1){
					showToast(StringLookup.decode(""));
				}else if(errCode==2){
					showToast(StringLookup.decode(""));
				}else if(errCode==3){
					showToast(StringLookup.decode(""));
				} else if (to == null) {
					showToast(StringLookup.decode(""));
				} else if (!to.isNull(StringLookup.decode("")) && TextUtils.equals(to.optString(StringLookup.decode("")), StringLookup.decode(""))) {
					//跳转充值中转页面
					openActivity(
							EmbedHtmlActivity.class,
							StringLookup.decode(""),
							StringLookup.decode("") + prepayOrderStr + StringLookup.decode(""),
							StringLookup.decode(""), StringLookup.decode(""));
				} else {
					new AlipayPayer(this).pay2(prepayOrderStr);
				}
				
			} else if(right == -1){
				if (!TextUtils.isEmpty(obj.optString(StringLookup.decode("")))) {
					openEmbedPage(obj.optString(StringLookup.decode("")));
				}else if(!TextUtils.isEmpty(obj.optString(StringLookup.decode("")))){
					showPayDialog(obj.optString(StringLookup.decode("")));
				}
			} else {
				showToast(obj.optString(StringLookup.decode("")));
			}
			
			//设置支付按钮可以点击
			setPayButtonsEnabled(true);
			
			break;
		case 112:
			if (right == 0) {
				JSONObject to = obj.optJSONObject(StringLookup.decode(""));
				orderId = obj.optString(StringLookup.decode(""));
				int errCode = obj.optInt(StringLookup.decode(""));
				if(errCode==1){
					showToast(StringLookup.decode(""));
				}else if(errCode==2){
					showToast(StringLookup.decode(""));
				}else if(errCode==3){
					showToast(StringLookup.decode(""));
				}else if(to != null){
					if (TextUtils.equals(to.optString(StringLookup.decode("")), StringLookup.decode(""))) {
						openActivity(
								EmbedHtmlActivity.class,
								StringLookup.decode(""),
								to.optString(StringLookup.decode("")),
								StringLookup.decode(""),
								to.optString(StringLookup.decode("")),
								StringLookup.decode(""),
								StringLookup.decode(""));
					} else {
						PayReq req = new PayReq();
						req.appId = to.optString(StringLookup.decode(""));
						req.partnerId = to.optString(StringLookup.decode(""));
						req.prepayId = to.optString(StringLookup.decode(""));
						req.packageValue = to.optString(StringLookup.decode(""));
						req.nonceStr = to.optString(StringLookup.decode(""));
						req.timeStamp = to.optString(StringLookup.decode(""));
						req.sign = to.optString(StringLookup.decode(""));
						wxApi.registerApp(to.optString(StringLookup.decode("")));
						
						wxApi.sendReq(req);
					}
					
					payPending = true;
				}else{
					showToast(StringLookup.decode(""));
				}
			}else if(right == -1){
				if (!TextUtils.isEmpty(obj.optString(StringLookup.decode("")))) {
					openEmbedPage(obj.optString(StringLookup.decode("")));
				}else if(!TextUtils.isEmpty(obj.optString(StringLookup.decode("")))){
					showPayDialog(obj.optString(StringLookup.decode("")));
				}
			} else {
				showToast(obj.optString(StringLookup.decode("")));
			}
			
			//设置支付按钮可以点击
			setPayButtonsEnabled(true);
			
			break;

		case 120:
			if(right == 0){
				// The location is stored only on success, but the screen closes either way.
				MyApplication.setLocation(obj.optDouble(StringLookup.decode("")), obj.optDouble(StringLookup.decode("")));
			}
			finish();
			break;
		case 212:
		case 311:
		case 312:
			// A case-insensitive match on the result field sends the success broadcast; anything
			// else sends a failure broadcast whose first extra is 1 for 311 and 2 otherwise, and
			// whose boolean is false only for 212.
			if (right == 0) {
				String result = obj.optString(StringLookup.decode(""));
				if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase(StringLookup.decode(""))) {
					showToast(StringLookup.decode(""));
					sendBroadcast(new Intent(StringLookup.decode("")));
				} else {
					showToast(StringLookup.decode(""));
					sendBroadcast(new Intent(StringLookup.decode(""))
					.putExtra(StringLookup.decode(""), what == 311 ? 1 : 2)
					.putExtra(StringLookup.decode(""), StringLookup.decode(""))
					.putExtra(StringLookup.decode(""), StringLookup.decode(""))
					.putExtra(StringLookup.decode(""), what == 212 ? false : true));
				}
			} else {
				showToast(obj.optString(StringLookup.decode("")));
			}
			break;
		}

	}
	
	private void openEmbedPage(String html){
		openActivity(EmbedHtmlActivity.class, StringLookup.decode(""), html, StringLookup.decode(""),
				StringLookup.decode(""));
	}
	
	private void showPayDialog(String msg){
		// The dialog is built with this activity's request callback and cannot be dismissed by
		// tapping outside it.
		PayDialog dialog = new PayDialog(getRequestCallback());
		dialog.setMessage(msg);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered unconditionally in onCreate, so unregistering here always
		// pairs with it.
		stopCountdown();
		unregisterReceiver(payResultReceiver);
	}

	/**
	 * 注册支付通知
	 */
	private void registerPayReceiver() {
		// One action reports payment success and the other carries a result to forward to the
		// server.
		IntentFilter filter = new IntentFilter();
		filter.addAction(StringLookup.decode(""));
		filter.addAction(StringLookup.decode(""));
		registerReceiver(payResultReceiver, filter);
	}

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(StringLookup.decode(""))) {
                // The success path starts the service, saves a flag, reports analytics with the
                // package amount, clears payPending and refreshes the account (120), whose reply
                // closes the screen.
                startService(new Intent(QuickPayFcoinPrivacyActivity.this, MyBackService.class)
        				.setAction(StringLookup.decode(""))
        				.putExtra(StringLookup.decode(""), StringLookup.decode(""))
        				.putExtra(StringLookup.decode(""), selectedTag.getIcon()));
                
        		// The icon field holds the amount passed to analytics; toIntString turns "30.0"
        		// into "30".
        		String tagId = selectedTag.getIcon() != null ? toIntString(selectedTag.getIcon()): "";
        		
            	Prefs.saveBoolean(StringLookup.decode(""), true);
				EventReporter.trackPaySucceeded();
				EventReporter.trackPayAmount(tagId);
				
            	payPending = false;	
        		showLoading(null);
        		ApiRequestBuilder.buildAccountRequest().send(getRequestCallback(), 120, StringLookup.decode(""));
            } else if (action.equals(StringLookup.decode(""))){
                int what = intent.getIntExtra(StringLookup.decode(""), -1);
                String result = intent.getStringExtra(StringLookup.decode(""));
                String error = intent.getStringExtra(StringLookup.decode(""));
                boolean cancelWait = intent.getBooleanExtra(StringLookup.decode(""), false);
                // Forwarding needs a known orderId; the request code 0 matches no branch in
                // onResponse beyond hiding the loading view.
                if (!StringLookup.decode("").equals(StringLookup.decode(""))
                		&& !TextUtils.isEmpty(orderId)) {
                	ApiRequestBuilder.buildApplyRequest(what, orderId, result, error, cancelWait)
                	.send(getRequestCallback(), 0, StringLookup.decode(""));
                } 
            	payPending = false;	
            }
        }
    };
    
    private String toIntString(String floatStr) {
		String result = "";
		try {
			// The cast truncates toward zero, so "12.9" becomes "12"; text that is not a number is
			// logged and yields an empty string.
			result = String.valueOf((int) Double.parseDouble(floatStr));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
    }
	
	private void showCloseDialog() {
		// Choosing exit closes the screen; choosing stay leaves everything as it is.
		PayPromptDialog dialog = new PayPromptDialog(this, 1);
		dialog.setListener(new PayPromptDialog.OnPromptActionListener() {

			@Override
			public void onExit() {
				finish();
			}
			
			@Override
			public void onStay() {
			}
		});
		dialog.show();
    }
	
	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Every key routed here opens the close prompt and reports the event as handled, so a key
		// press never closes the screen directly.
		showCloseDialog();
		return true;
	}
	
	/**
	 * Sends a tap to the same close prompt as a key press.
	 */
	public void outsideClick(View view) {
		handleKeyDown(KeyEvent.KEYCODE_UNKNOWN, null);
	}
	
	private List<PayTag> parsePayTags(JSONObject resp) {
		List<PayTag> ret = new ArrayList<PayTag>();
		// Items are split by a flag into prepay and common lists; paid users or payType 0 get
		// common, 1 gets all prepay, 2 only the first prepay, 3 only the second (when at least two
		// exist), and any other type gets prepay then common. A missing array gives an empty list.
		JSONArray ar = resp.optJSONArray(StringLookup.decode(""));
		if (ar != null) {
			final List<PayTag> prepayList = new ArrayList<PayTag>();
			final List<PayTag> commonList = new ArrayList<PayTag>();
			for (int i = 0; i < ar.length(); i++) {
				JSONObject item = ar.optJSONObject(i);
				PayTag tag = new PayTag();
				tag.setTagId(item.optLong(StringLookup.decode("")));
				tag.setName(item.optString(StringLookup.decode("")));
				tag.setIcon(item.optString(StringLookup.decode("")));
				tag.setColor(item.optString(StringLookup.decode("")));
				
				if (item.optInt(StringLookup.decode("")) == 1) {
					prepayList.add(tag);
				} else {
					commonList.add(tag);
				}
			}
			
			int payType = 0;
			// With no user config the type stays 0, so only common packages are offered.
			if (MyApplication.userConfig != null) {
				payType = MyApplication.userConfig.getPayType();
			}
			if (MyApplication.isPaidUser() || payType == 0) {
				ret.addAll(commonList);
			} else if (payType == 1) {
				ret.addAll(prepayList);
			} else if (payType == 2) {
				if (prepayList.size() > 0) {
					ret.add(prepayList.get(0));
				}
			} else if (payType == 3) {
				if (prepayList.size() > 1) {
					ret.add(prepayList.get(1));
				}
			} else {
				ret.addAll(prepayList);
				ret.addAll(commonList);
			}
		}
		return ret;
	}
}
