/*
 * Lists recharge packages in a grid and sends the one the user picks to PayActivity1. onCreate
 * checks that a user is logged in and reads the optional intent extra. Every onResume refreshes
 * the balance and requests the packages with code 110. onResponse parses the reply and fills the
 * grid. onItemClick labels the chosen PayTag and starts PayActivity1 with it and payType.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.module.pay.adapter.PayTagAdapter;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.d.upload.ApiResponse;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

/**
 * 充值F币: 列出充值档位, 选中的档位交给 PayActivity1 付款。
 * 调用方传来页面类(付款后返回的页面)或充值类型(1、2, 交给 PayActivity1)。
 */
public class RechargeVoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private GridView tagGrid;
	private TextView balanceText;
	private List<PayTag> payTags;
	/**
	 * Stays 0 unless the intent extra is an Integer; passed unchanged to PayActivity1.
	 */
	private int payType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no current user, this page is handed to the login-guarded launcher and this
		// instance closes before any layout is set.
		if (MyApplication.currentUser == null) {
			ActivityLauncher.startActivityIfLoggedIn(getActivity(), RechargeVoiceActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_recharge_voice_main);

		Serializable extra = getIntent().getSerializableExtra(StringLookup.get(""));
		// A Class extra sets both MyApplication.receiverClass and launchClass, and an Integer sets
		// payType; any other value, or null, changes neither.
		if (extra instanceof Class) {
			MyApplication.receiverClass = (Class<?>) extra;
			MyApplication.launchClass = (Class<?>) extra;
		} else if (extra instanceof Integer) {
			payType = (Integer) extra;
		}

		balanceText = (TextView) findViewById(R.id.recharge_voice_balance_tv);
		tagGrid = (GridView) findViewById(R.id.recharge_voice_tag_gv);
		tagGrid.setOnItemClickListener(this);
		findViewById(R.id.recharge_voice_back_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.currentUser == null) {
			return;
		}
		// The balance is updated only when coins are known; a null value leaves the text from the
		// layout.
		if (MyApplication.currentUser.getCoins() != null) {
			balanceText.setText(new DecimalFormat(StringLookup.get("")).format(MyApplication.currentUser.getCoins()));
		}
		showLoading(null);
		// Runs on every resume, so the packages reload each time the page comes back to the front.
		ApiRequestBuilder.buildToggleRequest(true).send(getActivity(), 110);
	}

	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		hideLoading();
		JSONObject obj = response.getJson();
		// Loading is hidden for any response, but only code 110 is handled.
		if (requestCode != 110) {
			return;
		}
		if (obj.optInt(StringLookup.get("")) == 0) {
			payTags = QuickPayFcoinActivity.parsePayTags(obj);
			// An empty list still gets an adapter, which clears any earlier grid, and the toast is
			// shown as well.
			if (payTags.isEmpty()) {
				showToast(getString(R.string.recharge_no_packages));
			}
			tagGrid.setAdapter(new PayTagAdapter(this, payTags));
		} else {
			showToast(obj.optString(StringLookup.get("")));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes payTags directly, matching the adapter built from the same list.
		PayTag tag = payTags.get(position);
		// Changes the shared PayTag object itself, before it is serialized into the extras.
		tag.setLabel(StringLookup.get(""));
		Intent it = new Intent(this, PayActivity1.class);
		Bundle b = new Bundle();
		b.putSerializable(StringLookup.get(""), tag);
		b.putInt(StringLookup.get(""), payType);
		it.putExtras(b);
		startActivity(it);
	}
}
