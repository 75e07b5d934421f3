/*
 * Shows a paged goods list for a user whose id is read from Prefs; isSelf is true when that id
 * equals the current user's id. The list lives in a PackageGoodsPageList fragment, which is
 * replaced each time a type is picked from the popup under the title. Adapter rows post messages
 * to the shared handler: 661 and 662 send set-count requests with 1 and 0, and 663 sends a
 * set-time request toward a target user. onResponse applies each result to the selected goods, the
 * current user's goods map and shared lists, and sets changed. When the user leaves their own
 * list, returnResult sends changed back to the caller.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.market.popup.PopupAdapter;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.user.adapter.GiftAdapter;
import cn.pelderix.meetoftuhao.module.user.fragment.PackageGoodsPageList;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 他人的物品列表/自己的物品背包
 *
 */
public class GiftActivity extends BaseActivity {
	private LinearLayout backLayout;
	private LinearLayout titleLayout;
	private ImageView storeIcon;
	private ImageView titleArrow;
	private TextView titleText;

	private Long userId;
	private List<String> typeNames;
	private int[] typeIds = {};
	private final int limit = 70;
	private PopupWindow popupWindow;

	/**
	 * One PageList shared by every adapter that showGiftList creates, so items removed here also
	 * disappear from whichever fragment is current.
	 */
	private PageList<Goods> goodsList = new PageList<Goods>();
	private GiftAdapter giftAdapter;

	private int page = 0;
	private PackageGoodsPageList giftFragment;
	private Boolean isSelf = false;
	/**
	 * Set by the handler just before a request and read back in onResponse, which assumes the
	 * response belongs to that same goods item.
	 */
	private Goods selectedGoods;
	private Boolean loaded = false;
	/**
	 * Becomes true after any successful use, off, send or intent-driven removal, and is returned
	 * to the caller through returnResult.
	 */
	private Boolean changed = false;
    private User targetUser;

	/**
	 * -1 means no type has been picked yet; the dismiss listener then shows the default title
	 * text.
	 */
	private int selectedTypeId = -1;
	private int selectedIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_gift);
		userId = Prefs.readLong(StringLookup.get(""));
		// Compares primitive long values, so two distinct Long objects holding the same id still
		// count as the user's own list.
		if (MyApplication.currentUser.getUserId().longValue() == userId.longValue()) {
			isSelf = true;
		} else {
			isSelf = false;
		}
		initViews();
	}

	/**
	 * Builds a new adapter and fragment on each call and replaces whatever fragment is in
	 * gift_listview_rl; initViews starts with type 0.
	 */
	protected void showGiftList(int paraTypeId) {
		giftAdapter = new GiftAdapter(self(), goodsList, handler);
		giftFragment = new PackageGoodsPageList(giftAdapter,userId, paraTypeId);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// 替换fragment
		ft.replace(R.id.gift_listview_rl, giftFragment);
		ft.commit();
	}

	void initViews() {
		titleLayout = (LinearLayout) findViewById(R.id.personal_gift_main_title_ll);
		titleText = (TextView) findViewById(R.id.personal_gift_main_title_tx);
		titleText.setText(StringLookup.get(""));
		titleArrow = (ImageView) findViewById(R.id.personal_gift_main_title_img);
		backLayout = (LinearLayout) findViewById(R.id.personal_gift_main_return_ll);
		titleText.setVisibility(View.VISIBLE);
		titleArrow.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelf) {
					returnResult();
				}
				finish();
			}
		});
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createTypePopup();
				popupWindow.showAsDropDown(titleLayout);
				titleArrow.setBackgroundResource(R.drawable.initiate_list_pull_icon_up);
			}
		});
		storeIcon = (ImageView) findViewById(R.id.personal_gift_ent_store_iv);
		// The mall shortcut is shown only when viewing someone else's goods.
		storeIcon.setVisibility(isSelf ?View.GONE : View.VISIBLE);
		storeIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				startActivity2(MallActivity.class);

			}
		});
		showGiftList(0);
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 443:// popup
				// arg1 is used as the index into both typeIds and typeNames, and is set before
				// dismiss so the dismiss listener shows the new title.
				GiftActivity.this.selectedIndex = msg.arg1;
                selectedTypeId = typeIds[selectedIndex];
				popupWindow.dismiss();
				showGiftList(selectedTypeId);
				break;
			case 661:// package - use
				selectedGoods = (Goods) msg.obj;
				showProgress(StringLookup.get(""));
				// Use sends count 1, and on success the item gets state 0 and is removed from the
				// current user's goods map by its type id.
				ApiRequestBuilder.buildSetCountRequest(Long.valueOf(selectedGoods.getId()), 1)
						.send(self(), 661, StringLookup.get(""));
				break;
			case 662:// package - off
				selectedGoods = (Goods) msg.obj;
				showProgress(StringLookup.get(""));
				// Off sends count 0, and on success the item gets state 1 and is stored in the
				// goods map under its type id.
				ApiRequestBuilder.buildSetCountRequest(Long.valueOf(selectedGoods.getId()), 0)
						.send(self(), 662, StringLookup.get(""));
				break;
			case 663:
				showProgress(StringLookup.get(""));
				targetUser = (User) msg.obj;
				// arg1 is the row index in the adapter's page and arg2 is passed straight into the
				// set-time request; msg.obj carries the target user.
				selectedGoods = giftAdapter.getPageItem(msg.arg1);
                ApiRequestBuilder.buildSetTimeRequest(Long.valueOf(selectedGoods.getId()),msg.arg2, targetUser.getUserId()).send(self(), 663, StringLookup.get(""));
				break;
			}
		}
	};

	/**
	 * Rebuilt on every title tap. The popup is focusable, and a background drawable is set so that
	 * a touch outside it dismisses it.
	 */
	private PopupWindow createTypePopup() {
		View popupView = LayoutInflater.from(self()).inflate(
				R.layout.yh_tradingmarket_blackmarket_pop, null, false);
		popupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		List<String> types = new ArrayList<>();
		// The local list starts empty, so names are always reloaded here; this also refreshes
		// typeNames, which the dismiss listener reads.
		if (types.size() == 0) {
			types = getTypeNames();
		}
		ListView listView = (ListView) popupView
				.findViewById(R.id.yh_market_main_pop_lv);
		listView.setAdapter(new PopupAdapter(self(), handler, types));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// Runs after a pick and after an outside touch; in both cases the arrow is flipped
				// back down.
				if(selectedIndex > -1){
					titleText.setText(typeNames.get(selectedIndex));
				}else if (selectedIndex == -1){
					titleText.setText(StringLookup.get(""));
				}
				titleArrow.setBackgroundResource(R.drawable.initiate_list_pull_icon_down);
			}
		});
		return popupWindow;
	}
	
	private List<String> getTypeNames(){  
        List<String> types = Arrays.asList(MyApplication.tagNames);
        // Copied into an ArrayList so typeNames is separate from the fixed-size list backed by the
        // shared array.
        typeNames = new ArrayList<String>(types);
        return typeNames;
    }
	
	@Override
	public void onResponse(ApiResponse apiResponse, int act) {
		// Runs for every tag; a non-zero result only shows the server message and leaves all local
		// state unchanged.
		dismissProgress();
		JSONObject jsonObj = apiResponse.getJsonObject();
		if (jsonObj.optInt(StringLookup.get("")) != 0) {
			showToastCentered("" + jsonObj.optString(StringLookup.get("")));
		} else {
			if (act == 661) {
				selectedGoods.setState(0);
				MyApplication.currentUser.goods.remove(Integer.valueOf(selectedGoods.getTypeId()));
                giftAdapter.notifyDataSetChanged();
                changed = true;
				showToastCentered(StringLookup.get(""));
			} else if (act == 662) {
				selectedGoods.setState(1);
				MyApplication.currentUser.goods.put(selectedGoods.getTypeId(), selectedGoods);
                giftAdapter.notifyDataSetChanged();
                changed = true;
				showToastCentered(StringLookup.get(""));
			} else if (act == 663) {
                // The sent item is recorded in the shared sentGifts list only when the target
                // matches MyApplication.giftTargetUser; the Vector is created on first use.
                if (targetUser != null && MyApplication.giftTargetUser != null
                        && targetUser.getUserId().longValue() == MyApplication.giftTargetUser.getUserId().longValue()) {
                    if (MyApplication.sentGifts == null) {
                        MyApplication.sentGifts = new Vector<Goods>();
                    }
                    MyApplication.sentGifts.add(selectedGoods);
                }
				showToastCentered(StringLookup.get(""));
                // Removed from the shared list before the adapter and fragment refresh, so the
                // given item vanishes from view.
                goodsList.remove(selectedGoods);
                giftAdapter.notifyDataSetChanged();
                giftFragment.refresh();
                changed = true;
            }

			// Stored and persisted only when positive; a zero or missing count leaves the saved
			// value as is.
			int codeCount = jsonObj.optInt(StringLookup.get(""));
			if (codeCount > 0) {
				MyApplication.currentUser.setCodeCount(codeCount);
				MyApplication.saveUserData();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that onResume reads the extras of the newest launch.
		setIntent(intent);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The extra stays on the intent, so the search below runs on every resume; after the first
		// removal no match is found and nothing changes.
		String userGoodId = getIntent().getStringExtra(StringLookup.get(""));
		Logger.log(StringLookup.get(""), ""+userGoodId);
		if(TextUtils.isEmpty(userGoodId)){
			return;
		}else{
			// Throws NumberFormatException if the extra is not a decimal long.
			long userGoodLongId = Long.parseLong(userGoodId);
			int userGoodIndex = -1;
		  // Linear search by goods id; only the first match is removed.
		  for (int i = 0; i < giftAdapter.getPageList().getList().size(); i++){
			  if (userGoodLongId == ((Goods) giftAdapter.getPageList().getList().get(i)).getId()) {
				  userGoodIndex = i;
				  break;
			  }
		  }
		  if (-1 != userGoodIndex) {
			  giftAdapter.getPageList().removeAt(userGoodIndex);
			  giftAdapter.notifyDataSetChanged();
			  giftFragment.refresh();
			  changed = true;
		  }
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The result is set before super handles the key, so it is ready when the screen
			// closes; for another user's list no result is set.
			if (isSelf) {
				returnResult();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Always reports RESULT_OK; the caller tells from the changed extra whether the goods need
	 * reloading.
	 */
	void returnResult() {
		Intent rIntent = new Intent();
		rIntent.putExtra(StringLookup.get(""), changed);
		this.setResult(Activity.RESULT_OK, rIntent);
	}
}
