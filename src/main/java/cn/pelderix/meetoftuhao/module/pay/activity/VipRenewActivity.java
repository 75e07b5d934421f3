/*
 * Lists VIP renewal packages and passes the one the user picks to PayActivity1. onCreate requests
 * the VIP state under request id 123. onResponse parses it into vip and builds a VipTagAdapter
 * that reports row clicks through handler. handler turns the clicked package into a PayTag, starts
 * the payment screen and finishes this one. The adapter that posts clicks is only created after
 * vip has been assigned, so handler can read vip.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipTagAdapter;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;

import frame.d.upload.ApiResponse;

/**
 * VIP续费
 * 
 */
public class VipRenewActivity extends BaseActivity {

	private LinearLayout backLayout;

	private VipTagAdapter adapter; // VIP列表适配器
	private ListView packageListView; // VIP列表

	private Vip vip;
	private Integer selectedPosition;

	private VipTag selectedVipTag;
	private PayTag payTag;
	private Boolean autoRenew = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_renew_main);
		initViews();

		showProgress("");
		// onResponse dismisses this progress for any request id before it looks at the result.
		ApiRequestBuilder.buildStateRequest(0).send(getThisActivity(), 123);

	}

	private void initViews() {

		packageListView = (ListView) findViewById(R.id.vip_renew_package_lv);
		// 返回
		backLayout = (LinearLayout) findViewById(R.id.vip_renew_back_ly);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	@Override
	public void onResponse(ApiResponse response, int requestId) {
		dismissProgress();
		switch (requestId) {
		case 123:
			// A looked-up status field equal to 0 means success. Any other value toasts the
			// response's looked-up message and leaves the list without an adapter.
			if (response.getJson().optInt(StringLookup.get("")) == 0) {
				vip = ResponseParser.parseVip(response.getJson());
				adapter = new VipTagAdapter(getThisActivity(), vip.getVipTags(),
						handler);
				packageListView.setAdapter(adapter);
				GainFcionActivity.setListViewFullHeight(packageListView);
			} else {
				showToast(response.getString(StringLookup.get("")));
			}
			break;

		default:
			break;
		}

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// This message code 123 is unrelated to request id 123. msg.obj is the clicked row's
			// position, and a null position is ignored.
			case 123: // adapter的点击事件
				selectedPosition = (Integer) msg.obj;
				if (selectedPosition != null) {

					selectedVipTag = vip.getVipTags().get(selectedPosition);
					payTag = new PayTag();
					payTag.setName(selectedVipTag.getName());
					// The price is stored in the icon field as a string. autoRenew is true for any
					// non-zero flag, such as 1 or 2.
					payTag.setIcon("" + selectedVipTag.getPrice());
					payTag.setTagId(selectedVipTag.getId());
					payTag.setLabel(StringLookup.get(""));
					if (selectedVipTag.getAutoRenew() == 0) {
						autoRenew = false;
					} else {
						autoRenew = true;
					}
					payTag.setAutoRenew(autoRenew);
					Intent it = new Intent();
					it.setClass(VipRenewActivity.this, PayActivity1.class);
					Bundle b = new Bundle();
					b.putSerializable(StringLookup.get(""), payTag);
					it.putExtras(b);
					startActivity(it);
					// Finishing here takes the package list off the back stack, so pressing back
					// on the payment screen does not return to it.
					finish();
				}
				break;
			default:
				break;
			}

		};
	};
}
