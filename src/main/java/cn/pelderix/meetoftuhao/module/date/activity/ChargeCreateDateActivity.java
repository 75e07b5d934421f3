/*
 * Shows the price of creating a date, lets the user apply a coin deduction, and then either pays
 * or opens recharge, depending on whether the pay balance covers the amount. onCreate builds the
 * views and computes the price through refreshTexts, which onResume repeats so balances changed
 * elsewhere show up. The deduction toggle and the pay button keep their state as view tags, and
 * updatePayState and onPayClicked read those tags. Paying restores a cached CreateDate and photo,
 * uploads the photo first if there is one (task 333), then sends the create request (task 112).
 * onResponse chains those tasks and finishes the screen on success.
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
import cn.pelderix.meetoftuhao.bean.CreateDate;
import cn.pelderix.meetoftuhao.module.base.view.TitleBarView;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.EventReporter;
import frame.d.upload.ApiResponse;
import frame.util.CacheManager;
import frame.util.Prefs;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class ChargeCreateDateActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Title bar wrapper whose left layout finishes the activity through onClick.
	 */
	private TitleBarView topBar;
	
	private TextView promptNumText;
	private ImageView deductibleRadio;
	private TextView deductibleDescText;
	private TextView balanceRemindText;
	private TextView freeNumText;
	private TextView deductibleCoinText;
	private TextView balanceLowText;
	private TextView actualPayNumText;
	private RelativeLayout openVipLayout;
	
	private Button payButton;
	
	/**
	 * Amount to pay in price units, as last set by updatePayState; submitCreateDate sends it as
	 * payCoin.
	 */
	private long payAmount;
	private TextView openVipText;
	/**
	 * Photo restored from the cache; when it is not null, submitting uploads it before the create
	 * request.
	 */
	private File photoFile;
	
	private String[] labels = new String[]{StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
		StringLookup.get(""), StringLookup.get(""), StringLookup.get("")};
	private long lastResumeTime;

	/**
	 * Date draft restored from the cache; submitCreateDate fills in the coin fields and onResponse
	 * fills in picUrl.
	 */
	private CreateDate createDate;

	private String uploadedImageUrl;

	/**
	 * Coin amount that may be deducted, always deductible * 10; submitCreateDate sends it when the
	 * deduction is selected.
	 */
	private long deductibleMax = 0l;
	/**
	 * Deduction in price units; updatePayState subtracts it from the price.
	 */
	private long deductible = 0l;
	/**
	 * Create-date price multiplied by 10, so it is in the same units as the coin balance.
	 */
	private long totalPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_date_charge_createdate);
		initTopBar();
		findViews();
		restoreCachedData();
	}
	
	/**
	 * Both values come from CacheManager under looked-up keys, and either may be null if nothing
	 * was cached.
	 */
	private void restoreCachedData() {
		CacheManager<File> fileCahe = new CacheManager<File>();
		photoFile = fileCahe.get(StringLookup.get(""));
		CacheManager<CreateDate> dateCache = new CacheManager<CreateDate>();
		createDate = dateCache.get(StringLookup.get(""));
	}
	
	private void findViews() {
		openVipLayout = (RelativeLayout) findViewById(R.id.yh_date_charge_createdate_open_vip_rl);
		openVipText = (TextView) findViewById(R.id.yh_date_charge_createdate_open_vip_tx);
		payButton = (Button) findViewById(R.id.yh_date_charge_createdate_payorcharge_btn);
		actualPayNumText = (TextView) findViewById(R.id.yh_date_charge_createdate_actualpay_num_tx);
		balanceLowText = (TextView) findViewById(R.id.yh_date_charge_createdate_balance_low_tx);
		deductibleCoinText = (TextView) findViewById(R.id.yh_date_charge_createdate_deductible_coin_tx);
		freeNumText = (TextView) findViewById(R.id.yh_date_charge_createdate_free_num_tx);
		promptNumText = (TextView) findViewById(R.id.yh_date_charge_createdate_pay_promt_num_tx);
		deductibleDescText = (TextView) findViewById(R.id.yh_date_charge_createdate_deductible_desc_tx);
		balanceRemindText = (TextView) findViewById(R.id.yh_date_charge_createdate_balance_remind_tx);
		deductibleRadio = (ImageView) findViewById(R.id.yh_date_charge_createdate_deductible_radio_img);
		// The starting tag decides which deduction branch updatePayState takes on the first
		// refresh.
		deductibleRadio.setTag(StringLookup.get(""));
		deductibleRadio.setOnClickListener(this);
		payButton.setOnClickListener(this);
		openVipText.setOnClickListener(this);
		
		// Non-VIP users see the open-VIP row, and its text links to VipActivity.
		if(MyApplication.isVipUser()){
			openVipLayout.setVisibility(View.GONE);
		}else{
			openVipLayout.setVisibility(View.VISIBLE);
		}

		refreshTexts();
	}
	
	@Override
	protected void onResume() {
		// The price and balances are recomputed on every resume, so a balance changed by a
		// recharge screen is shown on return.
		lastResumeTime = Prefs.readLong(StringLookup.get(""));
		refreshTexts();
		super.onResume();
	}
	
	/**
	 * 刷新界面文字内容
	 */
	private void refreshTexts() {
		// Must run before updatePayState, because it sets totalPrice and deductible, which that
		// method reads.
		computeDeductible();
		
		// VIP and non-VIP users get different format strings for the same free-create count.
		int freeDateNum = MyApplication.isVipUser() ? R.string.free_create_date_num_vip : R.string.free_create_date_num_novip;
		freeNumText.setText(AppUtils2.getFormattedString(getContext(), new String[]{MyApplication.userConfig.getFreeCreateDateNum() + ""}, freeDateNum));
		
		promptNumText.setText(AppUtils2.formatNumber(MyApplication.userConfig.getCreateDatePrice()) + StringLookup.get(""));
		
		balanceRemindText.setText(AppUtils2.getFormattedString(getContext(), new String[]{ AppUtils2.formatNumber(MyApplication.currentUser.getCoinBalance()) + ""}, R.string.reply_date_balance_remind));
		
		updatePayState(deductibleRadio.getTag());
	}

	/**
	 * With price 50 (totalPrice 500) and deductible 23, one tag gives payAmount 50 and the other
	 * gives 27; a tag matching neither keeps the previous payAmount.
	 */
	private void updatePayState(Object tag) {
		String tagStr = (String)tag;
		
		if(TextUtils.equals(tagStr, StringLookup.get(""))) {
			payAmount = totalPrice / 10;
		} else if(TextUtils.equals(tagStr, StringLookup.get(""))) {
			payAmount = (totalPrice / 10) - deductible;
		}
		
		actualPayNumText.setText(payAmount + StringLookup.get(""));
		
		// The pay button tag records whether the pay balance covers payAmount, and onPayClicked
		// uses it to choose between submitting and recharging.
		if(Long.parseLong(AppUtils2.formatNumber(MyApplication.currentUser.getPayBalance())) >= payAmount) {
            balanceLowText.setVisibility(View.GONE);
			payButton.setText(StringLookup.get(""));
			payButton.setTag(StringLookup.get(""));
		} else {
			balanceLowText.setVisibility(View.VISIBLE);
			payButton.setText(StringLookup.get(""));
			payButton.setTag(StringLookup.get(""));
		}
		
	}

	/**
	 * 计算抵用券最大值
	 */
	private void computeDeductible() {
		// Scales the price by 10 so it can be compared with the coin balance.
		totalPrice = Long.parseLong(AppUtils2.formatNumber(MyApplication.userConfig.getCreateDatePrice())) * 10l;
		long balance = Long.parseLong(AppUtils2.formatNumber(MyApplication.currentUser.getCoinBalance()));
		// Price 50 → totalPrice 500. A balance of 800 gives deductibleMax 500 and deductible 50,
		// so the whole price is covered.
		if(balance >= totalPrice) {
			deductibleMax = totalPrice;
			deductible = totalPrice / 10;
		} else {
			// Otherwise integer division already floors: a balance of 230 gives deductible 23 and
			// deductibleMax 230, and a balance under 10 gives 0.
			deductible = Long.parseLong(AppUtils2.formatNumber(Math.floor(Double.parseDouble( (balance / 10) + ""))));
			deductibleMax = deductible * 10;
		}
		
		deductibleDescText.setText(AppUtils2.getFormattedString(getContext(), new String[]{deductibleMax + "", deductible + ""}, R.string.reply_date_deductible_desc));
		deductibleCoinText.setText(StringLookup.get("") + deductible + StringLookup.get(""));
	}

	private void initTopBar() {
		topBar = new TitleBarView(getContext(), findViewById(R.id.yh_charge_create_top));
		topBar.leftLayout.setVisibility(View.VISIBLE);
		topBar.titleText.setVisibility(View.VISIBLE);
		topBar.rightLayout.setVisibility(View.GONE);
		topBar.leftLayout.setOnClickListener(this);
		topBar.titleText.setText(StringLookup.get(""));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.yh_date_charge_createdate_deductible_radio_img:
			// Flips the tag between its two values, swaps the checkbox image, shows or hides the
			// coin text, and recomputes the pay amount with the new tag.
			String tag = (String)deductibleRadio.getTag();
			if(TextUtils.equals(tag, StringLookup.get(""))) {
				deductibleRadio.setImageResource(R.drawable.deduction_box_selct);
				deductibleRadio.setTag(StringLookup.get(""));
				deductibleCoinText.setVisibility(View.VISIBLE);
				updatePayState(StringLookup.get(""));
			} else if(TextUtils.equals(tag, StringLookup.get(""))) {
				deductibleRadio.setImageResource(R.drawable.deduction_box);
				deductibleRadio.setTag(StringLookup.get(""));
				deductibleCoinText.setVisibility(View.GONE);
				updatePayState(StringLookup.get(""));
			}
			break;

		case R.id.yh_date_charge_createdate_payorcharge_btn:
			onPayClicked();
			break;
			
		case R.id.yh_date_charge_createdate_open_vip_tx:
			// Opens VipActivity and passes CreateDateActivity as the screen it came from.
			openActivityFrom(VipActivity.class, StringLookup.get(""), CreateDateActivity.class);
			break;

		case R.id.top_main_left_ll:
			finish();
			break;
			
		}
	}

	/**
	 * 点击充值触发的动作
	 */
	private void onPayClicked() {
		String tag = (String)payButton.getTag();
		
		//点击支付
		if(TextUtils.equals(tag, StringLookup.get(""))) {
				// Reached only when updatePayState found the pay balance sufficient for payAmount.
				submitCreateDate(1);
		//点击充值
		} else if(TextUtils.equals(tag, StringLookup.get(""))) {
			// Records the wallet event, then opens the recharge screen; onResume refreshes the
			// balances on return.
			EventTracker.trackWallet();
			openActivityFrom(RechargeVoiceActivity.class, StringLookup.get(""), ChargeCreateDateActivity.class);
		}
	}
	
	/**
	 * 发起约会
	 */
	private void submitCreateDate(int wowTicketNum) {
		long useDeductible = 0; 
		
		// The deduction sent is the coin amount deductibleMax, while payAmount was reduced by
		// deductible, which is one tenth of it.
		boolean deduction = TextUtils.equals((String)deductibleRadio.getTag(), StringLookup.get(""));
		if(deduction)
			useDeductible = deductibleMax;
		
		showLoading(StringLookup.get(""));
		
		createDate.payCoin = Double.parseDouble(payAmount + "");
		createDate.deductibleCoin = Double.parseDouble(useDeductible + "");
		
		// With a photo, the upload runs first and the create request follows from onResponse case
		// 333; without one, the create request is sent now.
		if(photoFile != null) {
			try {
				ApiRequestBuilder.buildCertUploadRequest(photoFile).send(getContext(), 333, StringLookup.get(""));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			ApiRequestBuilder.buildCreateDateRequest(createDate).send(getContext(), 112, StringLookup.get(""));
		}
	}

	@Override
	public void onResponse(ApiResponse response, int taskid) {
		 JSONObject jsonObject = response.getJson();
		switch(taskid) {
		// On success, stores the returned location, opens FreeReplyDateActivity, lowers the free
		// reply count by one, saves the user data and closes.
		case 901:
			dismissLoading();
			if (jsonObject.optInt(StringLookup.get("")) == 0) {
				MyApplication.setLocation(jsonObject.optDouble(StringLookup.get("")),
						jsonObject.optDouble(StringLookup.get("")));
				openActivity(FreeReplyDateActivity.class);
				MyApplication.userConfig.setFreeReplyDateNum(MyApplication.userConfig.getFreeReplyDateNum() - 1);
				MyApplication.saveUserData();
				finish();
			} else {
				showToast(jsonObject.optString(StringLookup.get("")));
			}
			break;
		case 333:
			// The loading indicator stays up while the chained create request runs; it is
			// dismissed here only when the upload fails.
			if(jsonObject.optInt(StringLookup.get("")) == 0) {
				uploadedImageUrl = response.getJson().optString(StringLookup.get(""));
				// Attaches the uploaded image URL to the draft before the same create request that
				// is sent when there is no photo.
				createDate.picUrl = uploadedImageUrl;
				ApiRequestBuilder.buildCreateDateRequest(createDate).send(getContext(), 112, StringLookup.get(""));
			} else {
				dismissLoading();
				showToast(response.getJson().optString(StringLookup.get("")));
			}
			
			break;
		case 112:
			dismissLoading();
			if (jsonObject.optInt(StringLookup.get("")) == 0) {
				showToast(StringLookup.get(""));
				// Records the new date's details in preferences, then sets several stored strings
				// to null.
				Prefs.saveString(StringLookup.get(""), createDate.id + "");
				Prefs.saveLong(StringLookup.get(""), response.getJson().optLong(StringLookup.get("")));
				Prefs.saveLong(StringLookup.get(""), MyApplication.getCurrentUserId());
				Prefs.saveString(StringLookup.get(""), StringLookup.get(""));
				Prefs.saveString(StringLookup.get(""),null);
				Prefs.saveString(StringLookup.get(""), null);
				Prefs.saveString(StringLookup.get(""), null);
				Prefs.saveString(StringLookup.get(""), null);
				Prefs.saveString(StringLookup.get(""), null);

				Intent intent = new Intent(getContext(), CreateDateActivity.class);
				// CLEAR_TOP with SINGLE_TOP returns to an existing CreateDateActivity, removing
				// the activities above it and delivering the extra to that instance.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(StringLookup.get(""), StringLookup.get(""));
				getContext().startActivity(intent);
				
				// The local created-date counter and location are updated from the response
				// without another request.
				MyApplication.userConfig.setCreatedDateCount(MyApplication.userConfig.getCreatedDateCount() + 1);
				MyApplication.setLocation(jsonObject.optDouble(StringLookup.get("")),
						jsonObject.optDouble(StringLookup.get("")));
				EventTracker.trackMatch();
				EventReporter.reportDateCreated();
				finish();
			} else {
				showToast(response.getJson().optString(StringLookup.get("")));
			}
			break;
		}
	}

}
