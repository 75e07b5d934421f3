/*
 * Shows the signed-in user's "mine" tab and routes taps on its rows to other screens. On create it
 * clears the tab's new-item count. Without a current user it hands its own class to
 * ActivityLauncher.startActivityIfLoggedIn and finishes; otherwise it inflates the layout and
 * binds views and listeners. Each resume repaints the header, sign-in state and credit from
 * MyApplication.currentUser, then sends request flag 111, whose reply reaches onResponse. exitFlag
 * records which branch onCreate took, so onDestroy only writes the stored preference when the
 * screen was actually shown.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.HomeTabBar;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.find.activity.SignActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PrepaidActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.setting.SettingMainActivity;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.umeng.analytics.MobclickAgent;

import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 个人中心(我的tab主页)
 *
 */
public class MineActivity extends BaseWithRedActivity {
	private View personalRl, signLl, vipRl, prepaidRl, gainFcionRl;
	private View dateManageRl, settingRl;

	private ImageView avatarImage;
	private ImageView signImage;
	private TextView idText, nicknameText, attentionText, fansText,
			gainFcionText;
	private LinearLayout fansLl, attentionLl;
	private TextView signBtn;
	/**
	 * Set to 1 when onCreate finished early for lack of a user and to 0 when the layout was shown;
	 * onDestroy reads it.
	 */
	private int exitFlag;
	/**
	 * Used in onResume to render the user's credit; the pattern comes from StringLookup.
	 */
	Format moneyFormat = new DecimalFormat(StringLookup.get(""));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.appConfig.setNewMineCount(0);
		Logger.i(StringLookup.get(""), StringLookup.get(""));
		// In this branch no views are bound, so the view fields stay null.
		if (MyApplication.currentUser == null) {
			ActivityLauncher.startActivityIfLoggedIn(getContext(), MineActivity.class);
			// Marks the early exit so onDestroy leaves the stored preference untouched.
			exitFlag = 1;
			finish();
		} else {
			setContentView(R.layout.yh_user_mine);
			exitFlag = 0;
			// Must follow setContentView because it resolves every view with findViewById.
			registerMessageReceiver();

		}

	}

	/**
	 * 今日日期加getRegisterTime的值与已保存的记录不同时返回true
	 */
	private Boolean showGiftDialog() {
		if (MyApplication.currentUser != null) {
			// The key is the formatted current date followed by the register time. Once the stored
			// string equals today's key the method returns false; when the date part changes the
			// next day, it no longer matches and the method returns true again.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringLookup.get(""));
			String currentTime = simpleDateFormat.format(new Date())
					+ MyApplication.currentUser.getRegisterTime();
			boolean showGiftDialog = currentTime.equals(Prefs
					.readString(StringLookup.get("")));
			if (showGiftDialog) {
				return false;
			} else {
				return true;
			}
		} else {
			// No current user means no gift prompt.
			return false;
		}
	}

	@Override
	protected void onResume() {
		Logger.i(StringLookup.get(""), StringLookup.get(""));
		super.onResume();
		User currentUser = MyApplication.currentUser;
		MobclickAgent.onEvent(getContext(), StringLookup.get(""));
		tabBar.selectTab(tabBar.mineBtn);
		// The view fields are only touched when a user exists, which matches the branch in
		// onCreate that bound them.
		if (MyApplication.currentUser != null) {
			Logger.i(StringLookup.get(""), currentUser.getVersion());
			// The avatar URI is taken from getVersion() on the user bean.
			avatarImage.setImageURI(Uri.parse(currentUser.getVersion()));
			idText.setText(StringLookup.get("") + MyApplication.currentUser.getRegisterTime());
			// The label and the enabled state of the sign icon both follow showGiftDialog, which
			// is evaluated separately for each.
			signBtn.setText(showGiftDialog() ? StringLookup.get("") : StringLookup.get(""));
			signImage.setEnabled(showGiftDialog());
			nicknameText.setText(MyApplication.currentUser.getChannel());
			fansText.setText("" + MyApplication.currentUser.getFansCount());
			attentionText.setText("" + MyApplication.currentUser.getFollowCount());
			// A null credit shows the fallback text; otherwise the prefix is followed by the
			// credit formatted with moneyFormat.
			gainFcionText
					.setText(MyApplication.currentUser.getCredit() != null ? StringLookup.get("")
							+ (moneyFormat.format(MyApplication.currentUser.getCredit()))
									.toString()
							: StringLookup.get(""));

		}
		// refreshData is empty in this class.
		refreshData();

		// Flag 111 identifies this request when its reply reaches onResponse.
		ApiRequestBuilder.buildSubmitRequest().send(getContext(),
				111, StringLookup.get(""));
	}

	/**
	 * Activity启动时调用
	 */
	@Override
	protected void onStart() {
		Logger.i(StringLookup.get(""), StringLookup.get(""));
		if (Prefs.readBooleanOr(StringLookup.get(""), true)) {

		}
		super.onStart();

	}

	/**
	 * 销毁Activity的时候调用
	 */
	@Override
	protected void onDestroy() {
		Logger.i(StringLookup.get(""), StringLookup.get(""));
		// The preference defaults to true when unset. It is only set to false after the screen was
		// really shown (exitFlag 0), so once it is false this block does nothing on later
		// destroys.
		if (Prefs.readBooleanOr(StringLookup.get(""), true)) {
			if (exitFlag == 0) {
				Prefs.saveBoolean(StringLookup.get(""), false);
			}
		}
		super.onDestroy();
	}

	/**
	 * 绑定组件
	 */
	void registerMessageReceiver() {
		// onResume selects the mine tab on this bar, so this method has to run in onCreate before
		// the first resume.
		tabBar = new HomeTabBar(getContext(), findViewById(R.id.yh_bottom));

		// 赚花萝哟
		gainFcionRl = findViewById(R.id.user_mine_gain_fcion_rl);
		gainFcionRl.setOnClickListener(clickListener);
		// 约会管理
		dateManageRl = findViewById(R.id.user_mine_datemanage_rl);
		dateManageRl.setOnClickListener(clickListener);
		// 设置
		settingRl = findViewById(R.id.user_mine_setting_rl);
		settingRl.setOnClickListener(clickListener);
		// 个人中心详情页

		personalRl = findViewById(R.id.user_mine_personal_rl);
		personalRl.setOnClickListener(clickListener);
		idText = (TextView) findViewById(R.id.user_mine_head_id);
		avatarImage = (ImageView) findViewById(R.id.user_mine_head_img);

		nicknameText = (TextView) findViewById(R.id.user_mine_head_nickname);

		attentionText = (TextView) findViewById(R.id.user_mine_head_attention);
		fansText = (TextView) findViewById(R.id.user_mine_head_fans);
		signLl = findViewById(R.id.user_mine_sign_ll);

		vipRl = findViewById(R.id.user_mine_vip_rl);
		vipRl.setOnClickListener(clickListener);

		prepaidRl = findViewById(R.id.user_mine_prepaid_rl);
		prepaidRl.setOnClickListener(clickListener);

		signBtn = (TextView) findViewById(R.id.user_mine_sign_btn);
		signBtn.setOnClickListener(clickListener);
		signImage = (ImageView) findViewById(R.id.user_mine_sign_iv);
		gainFcionText = (TextView) findViewById(R.id.user_mine_gain_fcion_tv);

		// The sign row and the sign button both open SignActivity.
		signLl.setOnClickListener(clickListener);
		fansLl = (LinearLayout) findViewById(R.id.user_mine_head_fans_ll);
		attentionLl = (LinearLayout) findViewById(R.id.user_mine_head_attention_ll);
		attentionLl.setOnClickListener(clickListener);
		fansLl.setOnClickListener(clickListener);
		// When payment is hidden, the prepaid, VIP and earn rows are removed from the layout;
		// their listeners remain attached but cannot be tapped.
		if (MyApplication.userConfig.isPayHidden()) {
			prepaidRl.setVisibility(View.GONE);
			vipRl.setVisibility(View.GONE);
			gainFcionRl.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so this screen consumes all key presses after asking for the
		// interstitial ad.
		showInterstitialAd();
		return true;
	}

	/**
	 * One listener for all rows; it dispatches on the clicked view's id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 去编辑信息
			case R.id.user_me_home_edit_img:
				startActivity2(PersonalDetailsEditorActivity.class);
				break;
			case R.id.user_mine_personal_rl:
				openActivity(MeHomeActivity.class);
				break;
			case R.id.user_mine_sign_ll:
				startActivity2(SignActivity.class);
				break;
			case R.id.user_mine_sign_btn:
				startActivity2(SignActivity.class);
				break;
			// The follows and fans rows both reset the new-fans count and open MyFollowsActivity;
			// only the boolean extra differs (false here, true below), and that activity reads it
			// to pick its starting page.
			case R.id.user_mine_head_attention_ll:
				MyApplication.appConfig.setNewFansCount(0);
				openActivityWithExtra(MyFollowsActivity.class, StringLookup.get(""), false);
				break;
			case R.id.user_mine_head_fans_ll:
				MyApplication.appConfig.setNewFansCount(0);
				openActivityWithExtra(MyFollowsActivity.class, StringLookup.get(""), true);
				break;
			case R.id.user_mine_prepaid_rl:
				startActivity2(PrepaidActivity.class);
				break;
			case R.id.user_mine_gain_fcion_rl:
				MobclickAgent.onEvent(getContext(), StringLookup.get(""));
				openActivityWithExtra(GainFcionActivity.class, StringLookup.get(""),
						StringLookup.get(""));
				break;
			case R.id.user_mine_vip_rl:

				// Two ways of opening VipActivity: the first passes MineActivity.class as an
				// extra, the second clears MyApplication.receiverClass and passes a single string
				// extra.
				if (StringLookup.get("").equals(StringLookup.get(""))) {
					startActivityWithExtras(VipActivity.class, StringLookup.get(""),
							MineActivity.class, StringLookup.get(""),
							StringLookup.get(""));
				} else {
					MyApplication.receiverClass = null;
					startActivityWithExtra(VipActivity.class, StringLookup.get(""),
							StringLookup.get(""));
				}
				break;
			case R.id.user_mine_datemanage_rl:
				// Opening date management clears its new-date counter.
				MyApplication.appConfig.setNewDateCount(0);
				openActivity(CreateDateListActivity.class);
				break;
			case R.id.user_mine_setting_rl:// 进入到设置
				openActivity(SettingMainActivity.class);
				break;
			}

		}
	};

	@Override
	public void onResponse(ApiResponse response, int flag) {
		super.onResponse(response, flag);
		JSONObject data = response.getJson();
		switch (flag) {
		case 111:
			// optInt yields 0 when the key is absent, so a reply missing that field takes the same
			// branch as a status of 0.
			if (data.optInt(StringLookup.get("")) == 0) {
				Double vipPay = data.optDouble(StringLookup.get(""));
				Double revcClassPay = data.optDouble(StringLookup.get(""));
			}
			break;
		case 222:
			if (data.optInt(StringLookup.get("")) == 0) {
			}
			break;
		}

	}

	@Override
	public void refreshData() {
	}

	@Override
	public void onRequestFailed(int flag) {

	}

	@Override
	public void onRefreshRequested() {
	}

}
