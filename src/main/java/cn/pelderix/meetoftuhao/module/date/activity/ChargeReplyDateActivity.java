/*
 * Shows the paid screen for replying to a date to a user who is not VIP. It turns the configured
 * reply price and the user's coupon balance into a total, a per-use coupon deduction and a payable
 * amount. The user can toggle the coupon and then either pay or go recharge. refreshView runs
 * calculateDeductible and then updateDeductibleState, on create and again on every resume, so
 * balances changed elsewhere are picked up on return. The coupon choice lives in the tag of
 * deductibleRadio and the pay-or-recharge choice in the tag of payOrChargeButton. A successful pay
 * response under action 901 stores flags keyed by userId and moves on to FreeReplyDateActivity.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.TitleBarView;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;

import org.json.JSONObject;

/**
 * 回复约会
 */
public class ChargeReplyDateActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarView topBar;

	private TextView actualPayNumTx;

	private TextView payPromptNumTx;

	private TextView deductibleDescTx;

	private TextView balanceRemindTx;

	private TextView balanceLowTx; // 余额不足提示文字

	private RelativeLayout openVipRl;

	private TextView openVipTx; // 立即开启vip文字

	private ImageView deductibleRadio; // 抵用券单选框

	private TextView deductibleCoinTx; // 使用抵用券提示文字

	private TextView freeNumTx; // 免费次数文字

	/**
	 * Nine labels picked by the free reply level in refreshView; level 1 selects index 0, so the
	 * level must lie between 1 and 9 or the lookup throws ArrayIndexOutOfBoundsException.
	 */
	private String[] limitNames = new String[]{StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode("")};

	private Button payOrChargeButton; // 支付或充值按钮

	/**
	 * Reply price times ten, set by calculateDeductible; dividing by ten again in
	 * updateDeductibleState gives back the base price.
	 */
	private long totalAmount; // 总额
	/**
	 * Reset to zero on each pay call and set to maxDeductible only when the coupon tag is
	 * selected; onResponse reads it again to choose the stored flag.
	 */
	private long deductCoins; // 用到的抵用券
	/**
	 * Both are recomputed on every refresh: deductibleUnit is subtracted from the price, and
	 * maxDeductible, ten times the unit or the whole total, is what pay sends.
	 */
	private long maxDeductible = 0; // 最大抵用券
	private long deductibleUnit = 0; // 单张抵用券

	/**
	 * Price after the optional deduction; set by updateDeductibleState and compared there with the
	 * coin balance.
	 */
	private long payableAmount; // 应付款额

	/**
	 * Zero until the first onResume reads it from Prefs; it is the target of the pay request and
	 * the suffix of the Prefs keys written after payment.
	 */
	private long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// finish() does not return from onCreate, so the layout setup below still runs for the
		// finishing instance.
		if (MyApplication.isVip()) {
			openActivity(FreeReplyDateActivity.class);
			finish();
		}

		setContentView(R.layout.yh_date_charge_replydate);

		initTopBar();

		initViews();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		openVipRl = (RelativeLayout) findViewById(R.id.yh_date_charge_replydate_open_vip_rl);
		openVipTx = (TextView) findViewById(R.id.yh_date_charge_replydate_open_vip_tx);
		payOrChargeButton = (Button) findViewById(R.id.yh_date_charge_replydate_payorcharge_btn);
		actualPayNumTx = (TextView) findViewById(R.id.yh_date_charge_replydate_actualpay_num_tx);
		balanceLowTx = (TextView) findViewById(R.id.yh_date_charge_replydate_balance_low_tx);
		deductibleCoinTx = (TextView) findViewById(R.id.yh_date_charge_replydate_deductible_coin_tx);

		freeNumTx = (TextView) findViewById(R.id.yh_date_charge_replydate_free_num_tx);
		payPromptNumTx = (TextView) findViewById(R.id.yh_date_charge_replydate_pay_promt_num_tx);
		deductibleDescTx = (TextView) findViewById(R.id.yh_date_charge_replydate_deductible_desc_tx);
		balanceRemindTx = (TextView) findViewById(R.id.yh_date_charge_replydate_balance_remind_tx);
		deductibleRadio = (ImageView) findViewById(R.id.yh_date_charge_replydate_deductible_radio_img);
		// Must be set before refreshView, which casts this tag to a String and compares it with
		// the two coupon states.
		deductibleRadio.setTag(StringLookup.decode(""));
		deductibleRadio.setOnClickListener(this);
		payOrChargeButton.setOnClickListener(this);
		openVipTx.setOnClickListener(this);

		refreshView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, before refreshView recomputes the amounts.
		userId = Prefs.readLong(StringLookup.decode(""));
		refreshView();
	}

	/**
	 * 页面跳转 设置
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (MyApplication.isVip()) {
			openActivity(FreeReplyDateActivity.class);
			finish();
		}
	}

	/**
	 * 刷新页面
	 */
	private void refreshView() {
		// Hides the VIP banner once membership is active, for example after returning from
		// VipActivity.
		if (MyApplication.isVip())
			openVipRl.setVisibility(View.GONE);
		else
			openVipRl.setVisibility(View.VISIBLE);

		calculateDeductible();

		freeNumTx.setText(AppUtils2.getFormattedString(getCurrentContext(), new String[]{limitNames[MyApplication.userConfig.getFreeReplyLevel() - 1]}, R.string.charge_reply_date_limit_num));
		payPromptNumTx.setText(AppUtils2.formatNumber(MyApplication.userConfig.getReplyPrice().doubleValue()) + StringLookup.decode(""));
		balanceRemindTx.setText(AppUtils2.getFormattedString(getCurrentContext(), new String[]{"" + AppUtils2.formatNumber(MyApplication.currentUser.getCoupons().doubleValue())}, R.string.reply_date_balance_remind));
		// Reapplies the stored coupon choice so the payable amount follows the freshly computed
		// deductibleUnit.
		updateDeductibleState(deductibleRadio.getTag());
	}

	/**
	 * 更新抵用券选择后的界面
	 */
	private void updateDeductibleState(Object tag) {
		// A tag matching neither state leaves payableAmount at its previous value and only
		// refreshes the texts below.
		String tagStr = (String) tag;
		if (TextUtils.equals(tagStr, StringLookup.decode(""))) {// 暂时选择不使用
			deductibleRadio.setImageResource(R.drawable.deduction_box);
			// Example: a reply price of 20 gives a totalAmount of 200, so the full price is 200 /
			// 10 = 20.
			payableAmount = totalAmount / 10;
			deductibleCoinTx.setVisibility(View.GONE);
		} else if (TextUtils.equals(tagStr, StringLookup.decode(""))) {// 暂时使用抵用券
			deductibleRadio.setImageResource(R.drawable.deduction_box_selct);
			// With the coupon on, one unit is subtracted: price 20 with 350 coupons gives 20 - 20
			// = 0, while 55 coupons give a unit of 5 and 20 - 5 = 15.
			payableAmount = totalAmount / 10 - deductibleUnit;
			deductibleCoinTx.setVisibility(View.VISIBLE);
		}
		actualPayNumTx.setText(payableAmount + StringLookup.decode(""));
		// Long.parseLong throws NumberFormatException if the formatted coin balance is not plain
		// integer text.
		long balance = Long.parseLong(AppUtils2.formatNumber(MyApplication.currentUser.getCoins().doubleValue()));
		// An exact balance counts as enough, so 15 coins against a payable 15 selects pay;
		// onPayOrChargeClick branches on the button tag set here.
		if (balance >= payableAmount) {// 余额够直接支付
			balanceLowTx.setVisibility(View.GONE);
			payOrChargeButton.setText(StringLookup.decode(""));
			payOrChargeButton.setTag(StringLookup.decode(""));
		} else {// 余额不足支持充值
			balanceLowTx.setVisibility(View.VISIBLE);
			payOrChargeButton.setText(StringLookup.decode(""));
			payOrChargeButton.setTag(StringLookup.decode(""));
		}
	}

	/**
	 * 计算抵用券
	 */
	private void calculateDeductible() {
		Logger.log(StringLookup.decode(""), StringLookup.decode("") + MyApplication.currentUser.getCoupons());
		// 总额
		totalAmount = Long.parseLong(AppUtils2.formatNumber(MyApplication.userConfig.getReplyPrice().doubleValue())) * 10;
		long couponBalance = Long.parseLong(AppUtils2.formatNumber(MyApplication.currentUser.getCoupons().doubleValue()));
		// Enough coupons cover the whole price: for price 20, a totalAmount of 200 and 350 coupons
		// give maxDeductible 200 and a unit of 20.
		if (couponBalance >= totalAmount) {
			maxDeductible = totalAmount;
			deductibleUnit = totalAmount / 10;
		} else {
			// couponBalance / 10 is long division and truncates before floor: 55 coupons give a
			// unit of 5 and maxDeductible 50, and fewer than 10 coupons give zero for both.
			deductibleUnit = Long.parseLong(AppUtils2.formatNumber(Math.floor(Double.parseDouble("" + couponBalance / 10))));
			maxDeductible = deductibleUnit * 10;
		}

		deductibleDescTx.setText(AppUtils2.getFormattedString(getCurrentContext(), new String[]{"" + maxDeductible, "" + deductibleUnit}, R.string.reply_date_deductible_desc));
		deductibleCoinTx.setText(StringLookup.decode("") + deductibleUnit + StringLookup.decode(""));
	}

	/**
	 * 初始化标题栏
	 */
	private void initTopBar() {
		topBar = new TitleBarView(getCurrentContext(), findViewById(R.id.yh_charge_reply_top));
		topBar.leftLayout.setVisibility(View.VISIBLE);
		topBar.titleText.setVisibility(View.VISIBLE);
		topBar.rightLayout.setVisibility(View.GONE);
		topBar.leftLayout.setOnClickListener(this);
		topBar.titleText.setText(StringLookup.decode(""));
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Flips the coupon tag between its two states; updateDeductibleState then recalculates
			// the payable amount and the button.
			case R.id.yh_date_charge_replydate_deductible_radio_img :
				String tag = (String) deductibleRadio.getTag();
				if (TextUtils.equals(tag, StringLookup.decode(""))) {// 使用
					deductibleRadio.setTag(StringLookup.decode(""));
					deductibleCoinTx.setVisibility(View.VISIBLE);
					updateDeductibleState(StringLookup.decode(""));
				} else if (TextUtils.equals(tag, StringLookup.decode(""))) {// 不使用
					deductibleRadio.setTag(StringLookup.decode(""));

					deductibleCoinTx.setVisibility(View.GONE);
					updateDeductibleState(StringLookup.decode(""));
				}
				break;
			case R.id.yh_date_charge_replydate_payorcharge_btn :
				onPayOrChargeClick();
				break;
			case R.id.yh_date_charge_replydate_open_vip_tx :
				// openVipTx
				openActivityWithExtra(VipActivity.class, StringLookup.decode(""), FreeReplyDateActivity.class);

				break;

			// Back arrow of the title bar, wired in initTopBar.
			case R.id.top_main_left_ll :
				finish();
				break;

			default :
				break;
		}
	}

	/**
	 * 支付或充值
	 */
	private void onPayOrChargeClick() {
		// updateDeductibleState set this tag by whether the coin balance covers payableAmount.
		String tag = (String) payOrChargeButton.getTag();
		if (TextUtils.equals(tag, StringLookup.decode(""))) {
			pay(1);
		} else if (TextUtils.equals(tag, StringLookup.decode(""))) {
			EventTracker.trackReport();
			openActivityWithExtra(RechargeVoiceActivity.class, StringLookup.decode(""), ChargeReplyDateActivity.class);
		}
	}

	/**
	 * 支付
	 */
	private void pay(int pt) {
		// The deduction sent is maxDeductible, ten times the unit taken off payableAmount: 55
		// coupons send 50 while the price drops by 5.
		String tag = (String) deductibleRadio.getTag();
		deductCoins = 0;
		if (TextUtils.equals(tag, StringLookup.decode(""))) {
			deductCoins = maxDeductible;
		}

		showLoading(StringLookup.decode(""));
		// The long amounts become doubles by way of their decimal text; the reply arrives in
		// onResponse under action id 901.
		ApiRequestBuilder.buildGeoRequest(pt, userId, Double.parseDouble("" + payableAmount), Double.parseDouble("" + deductCoins))
				.send(getCurrentContext(), 901, StringLookup.decode(""));
	}

	@Override
	public void onResponse(ApiResponse resp, int actionId) {
		JSONObject json = resp.getJsonObject();
		switch (actionId) {
			case 901 :
				dismissLoading();
				// A code of 0 means success; any other code shows the server message and keeps the
				// user on this screen.
				if (json.optInt(StringLookup.decode("")) == 0) {
					showToast(StringLookup.decode(""));
					MyApplication.updateBalance(json.optDouble(StringLookup.decode("")), json.optDouble(StringLookup.decode("")));
					Prefs.saveString(StringLookup.decode("") + userId, StringLookup.decode(""));
					// Stores 1 when the reply was paid without coupons and 2 when coupons were
					// deducted, keyed by userId.
					Prefs.saveString(StringLookup.decode("") + userId, "" + (deductCoins == 0 ? 1 : 2));
					openActivity(FreeReplyDateActivity.class);
					finish();
				} else
					showToast(json.optString(StringLookup.decode("")));
				break;
		}
	}
}
