/*
 * Sends one state request (id 123) on create, then fills two lists from the parsed Vip: packages,
 * whose adapter also holds any cash coupon, and privileges. Both adapters post to the shared
 * handler. A package click arrives as message 123 carrying the row position. The handler copies
 * that package into a PayTag, bundles it with the adapter's current coupon, starts PayActivity1
 * and closes this page. A Class passed in by the caller is written into two static MyApplication
 * fields, which is global state shared beyond this activity.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipPrivilegesAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipTagAdapter;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.d.upload.ApiResponse;

import java.io.Serializable;

/**
 * 开通会员: 会员套餐、会员特权和现金券; 选中的套餐交给 PayActivity1 付款。
 * 调用方传来的页面类记为付款后返回的页面。
 */
public class VipActivity extends BaseActivity {

	private ListView packageListView;
	private ListView privilegesListView;
	private VipTagAdapter tagAdapter;
	/**
	 * Set only by a successful response; until then the handler drops package clicks.
	 */
	private Vip vip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_vip_main);

		Serializable from = getIntent().getSerializableExtra(StringLookup.get(""));
		// A missing extra, or anything other than a Class, leaves both static fields as they were.
		if (from instanceof Class) {
			MyApplication.receiverClass = (Class<?>) from;
			MyApplication.launchClass = (Class<?>) from;
		}

		packageListView = (ListView) findViewById(R.id.vip_main_package_lv);
		privilegesListView = (ListView) findViewById(R.id.vip_main_privileges_lv);
		findViewById(R.id.vip_main_back_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// This progress indicator is dismissed in onResponse for every request id, before the id
		// is checked.
		showProgress("");
		ApiRequestBuilder.buildStateRequest(0).send(getActivity(), 123);
	}

	@Override
	public void onResponse(ApiResponse response, int requestId) {
		dismissProgress();
		if (requestId != 123) {
			return;
		}
		// JSONObject.optInt yields 0 for a missing field, so a reply without the status field is
		// handled as success.
		if (response.getJson().optInt(StringLookup.get("")) == 0) {
			vip = ResponseParser.parseVip(response.getJson());
			if (vip == null) {
				return;
			}
			// Each list is only filled when its part of the reply is present; otherwise that
			// ListView stays without an adapter.
			if (vip.getVipTags() != null) {
				tagAdapter = new VipTagAdapter(getActivity(), vip.getVipTags(), handler);
				if (vip.getCashCoupon() != null) {
					tagAdapter.setCoupon(vip.getCashCoupon());
				}
				packageListView.setAdapter(tagAdapter);
				// This call runs after setAdapter so it works on the list with its rows in place;
				// the privileges list follows the same order.
				GainFcionActivity.setListViewFullHeight(packageListView);
			}
			if (vip.getPrivileges() != null) {
				privilegesListView.setAdapter(new VipPrivilegesAdapter(getActivity(), vip.getPrivileges(), handler));
				GainFcionActivity.setListViewFullHeight(privilegesListView);
			}
		} else {
			// Any non-zero status shows the server's message and leaves both lists empty.
			showToast(response.getString(StringLookup.get("")));
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 123: // 套餐的点击
				// The position arrives boxed in msg.obj; a message without one, or one that comes
				// before the offer loaded, is ignored.
				Integer position = (Integer) msg.obj;
				if (position == null || vip == null) {
					break;
				}
				// The position indexes the same tag list the package adapter was built from.
				VipTag tag = vip.getVipTags().get(position);
				PayTag payTag = new PayTag();
				payTag.setName(tag.getName());
				// The price travels in the icon field as its text form, produced by string
				// concatenation.
				payTag.setIcon("" + tag.getPrice());
				payTag.setTagId(tag.getId());
				payTag.setLabel(StringLookup.get(""));
				// Any non-zero auto-renew value, for example 1 or 2, becomes true.
				payTag.setAutoRenew(tag.getAutoRenew() != 0);
				Intent it = new Intent(VipActivity.this, PayActivity1.class);
				Bundle b = new Bundle();
				b.putSerializable(StringLookup.get(""), payTag);
				// The coupon is read from the adapter when the click happens; with none, the extra
				// is left out of the bundle.
				if (tagAdapter.getCoupon() != null) {
					b.putSerializable(StringLookup.get(""), tagAdapter.getCoupon());
				}
				it.putExtras(b);
				startActivity(it);
				// Finishing removes this page from the back stack, so leaving the payment page
				// does not come back here.
				finish();
				break;
			default:
				break;
			}
		}
	};
}
