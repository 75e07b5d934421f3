/*
 * Shows a coupon popup from JSON kept in preferences and, on the gain click, sends an amount
 * request whose reply opens the VIP screen. onCreate inflates the layout, looks up the views and
 * offsets the window, wires the clicks, then parses the cached JSON. Parsing must come after
 * initViews because it writes into the looked-up text views. The cached JSON is the shared state:
 * static helpers let other code save or test it, and closing, back and a successful claim each
 * remove it.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.listener.ClickListenerWrapper;
import frame.util.Logger;
import frame.util.Prefs;

import frame.d.upload.ApiResponse;

import org.json.JSONObject;

public class GainCouponActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = GainCouponActivity.class.getSimpleName();
	private TextView moneyView;
	private View gainView;

	private TextView messageView;
	private ImageView closeView;

	private JSONObject couponJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_pay_coupon_gain);
		initViews();
		bindListeners();
		bindCouponData();
	}

	/**
	 * 拦截touch事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Removes the stored coupon after the back press, so hasCache reports false afterwards.
		clearCache();
	}

	void bindCouponData() {
		String json = readCache();
		// A missing or malformed cached string throws here; the exception is only logged, which
		// leaves couponJson null.
		try {
			couponJson = new JSONObject(json);
		} catch (Exception e) {
			Logger.log(TAG, e.toString());
		}

		// Without parsed JSON there is nothing to show, so the popup closes at once.
		if (couponJson == null) {
			finish();
		} else {
			moneyView.setText(couponJson.optString(StringLookup.get("")));
			messageView.setText(couponJson.optString(StringLookup.get("")));
		}
	}

	void initViews() {

		moneyView = (TextView) findViewById(R.id.yh_pay_coupon_money);
		gainView = findViewById(R.id.yh_pay_coupon_gain);
		messageView = (TextView) findViewById(R.id.yh_pay_coupon_message);
		closeView = (ImageView) findViewById(R.id.yh_pay_coupon_close);

		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// lp.x gets 5 dp and lp.y minus 19 dp, each converted to pixels for the device density
		// before setAttributes applies them.
		lp.x = AppUtils2.dip2px(this, 5.0F);// 设置x坐标
		lp.y = -AppUtils2.dip2px(this, 19.0F);// 设置y坐标
		w.setAttributes(lp);
	}

	void bindListeners() {
		// Gain clicks go through a ClickListenerWrapper built around this activity, while close
		// clicks call onClick directly.
		gainView.setOnClickListener(new ClickListenerWrapper(this));
		closeView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.yh_pay_coupon_close:
			clearCache();
			finish();
			break;

		case R.id.yh_pay_coupon_gain:

			// The loading indicator stays up until onResponse handles request id 100.
			showLoading(null);

			// The id 100 given to execute is the value onResponse switches on to recognise this
			// reply.
			ApiRequestBuilder.buildAmountRequest(couponJson.optInt(StringLookup.get("")), 1)
					.execute(this, 100, StringLookup.get(""));

			break;
		}
	}

	@Override
	public void onResponse(ApiResponse response, int id) {
		JSONObject res = response.getJson();
		int errorCode = res.optInt(StringLookup.get(""));
		switch (id) {
		case 100:
			dismissLoading();

			// An error code of 0 means success: the cache is cleared so hasCache turns false, and
			// the popup finishes after the jump. Any other code shows the response's message and
			// keeps the popup open.
			if (errorCode == 0) {

				showToast(StringLookup.get(""));

				clearCache();

				// Two looked-up strings decide between two paths: jumping to VipActivity with
				// MineActivity passed along, or resetting MyApplication.receiverClass and jumping
				// to VipActivity alone.
				if(StringLookup.get("").equals(StringLookup.get(""))){
					jumpWithClass(VipActivity.class, StringLookup.get(""), MineActivity.class, StringLookup.get(""), StringLookup.get(""));
				}else{
					MyApplication.receiverClass = null;
					jump(VipActivity.class, StringLookup.get(""), StringLookup.get(""));
				}

                finish();

            } else {

            	showToast(res.optString(StringLookup.get("")));
			}
			break;

		}
	}
	
	@Override
	public void setTitle(int resId) {
		super.setTitle(resId);
	}

	// cache
	private String readCache() {
		// Only the reader is an instance method; saveCache, hasCache and clearCache are static, so
		// they can be called without an instance of this activity.
		return Prefs.readString(StringLookup.get(""));
	}

	public static void saveCache(String json) {
		Prefs.saveString(StringLookup.get(""), json);
	}

	public static boolean hasCache() {
		return Prefs.contains2(StringLookup.get(""));
	}

	public static void clearCache() {
		Prefs.remove2(StringLookup.get(""));
	}
}
