/*
 * Shows the logged-in user's backpack of goods and lets the user equip, unequip, gift and sell
 * items. The handler takes messages from the list and popup adapters (what codes 661, 662, 663,
 * 443) and starts server requests tagged with the same codes. onResponse dispatches each result by
 * that code: 444 replaces the page and caches equipped goods, 601 prices a sale and asks for
 * confirmation, and 602 completes the sale. goodsPage, goodsAdapter, goodsFragment and
 * selectedGoods are shared between the request side and the response side. Because
 * loadGoodsFragment rebuilds the adapter and the fragment, later responses act on whichever pair
 * was created last.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import cn.pelderix.meetoftuhao.bean.Metrics;
import cn.pelderix.meetoftuhao.bean.AppConfig;
import cn.pelderix.meetoftuhao.module.date.view.PromptDialog2;
import cn.pelderix.meetoftuhao.module.market.popup.PopupAdapter;
import cn.pelderix.meetoftuhao.module.user.adapter.PackageGoodsAdapter;
import cn.pelderix.meetoftuhao.module.user.fragment.PackageCategoryList;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;

import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.RichContentMessage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的背包页面
 * 
 * 
 */
public class PackageActivity extends BaseActivity {

	private AppConfig account;
	private ListView goodsListView;
	private LinearLayout returnLayout, titleLayout;
	private TextView titleText;
	private ImageView arrowImage;
	private PackageCategoryList goodsFragment;
	private Button sellButton;

	private PopupWindow popupWindow;
	private View popupView;

	private PackageGoodsAdapter goodsAdapter;
	/**
	 * Indexed by the popup row chosen in case 443 to get the goods type passed to
	 * loadGoodsFragment; starts as an empty array.
	 */
	private int marketIds[] = {};

	/**
	 * Full, unfiltered goods list; a 444 response replaces it, and refreshGoods derives what the
	 * adapter shows from it.
	 */
	private PageList<Goods> goodsPage = new PageList<Goods>();
	/**
	 * Filled by loadMarketNames each time the popup opens; the popup's dismiss listener reads it
	 * at selectedIndex.
	 */
	private List<String> marketNames;

	// 筛选类型 默认全部
	private int filterType = 0;
	// 当前 选中 类型
	private int currentType = 0;

	/**
	 * Goods targeted by the latest 661, 662 or 663 message; the matching response branch reads it
	 * back, so a second message arriving before that response replaces it.
	 */
	private Goods selectedGoods;

	// 选中市场 角标
	private int selectedIndex = -1;

	/**
	 * Gift recipient from case 663; its register time is both the key compared with
	 * MyApplication.giftTargetUser and the chat target id.
	 */
	private User targetUser;

	/**
	 * Receives messages from PackageGoodsAdapter and PopupAdapter, both of which are given this
	 * handler.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sends a set-count request with 1; the 661 response sets the goods' state to 0 and
			// removes it from the user's equipped map by type.
			case 661:
				selectedGoods = (Goods) msg.obj;
				showLoading(StringLookup.lookup(""));
				ApiRequestBuilder.buildSetCountRequest(Long.valueOf(selectedGoods.getId()), 1).execute(getActivityContext(), 661, StringLookup.lookup(""));
				break;
			case 662:
				// Sends 0; the 662 response sets state 1 and clears state on the other goods of
				// the same type.
				selectedGoods = (Goods) msg.obj;
				showLoading(StringLookup.lookup(""));
				ApiRequestBuilder.buildSetCountRequest(Long.valueOf(selectedGoods.getId()), 0).execute(getActivityContext(), 662, StringLookup.lookup(""));
				break;
			// 赠送礼盒
			case 663:
				showLoading(StringLookup.lookup(""));
				// msg.arg1 is the adapter position of the gift, msg.arg2 is passed on to
				// buildSetTimeRequest, and the recipient's register time identifies them.
				targetUser = (User) msg.obj;
				selectedGoods = goodsAdapter.getPageItem(msg.arg1);
				ApiRequestBuilder.buildSetTimeRequest(Long.valueOf(selectedGoods.getId()), msg.arg2, targetUser.getRegisterTime()).execute(getActivityContext(), 663, StringLookup.lookup(""));
				break;
			// 选择市场
			case 443:
				selectedIndex = msg.arg1;
				currentType = marketIds[selectedIndex];
				// Dismissing fires the listener set in getMarketPopup, which updates the title
				// from the new selectedIndex.
				popupWindow.dismiss();
				
				loadGoodsFragment(currentType);
				
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a current user id, hands off to startActivityIfLoggedIn and finishes, returning
		// before any view is inflated.
		if (MyApplication.getCurrentUserId() == null) {
			ActivityLauncher.startActivityIfLoggedIn(getActivityContext(), getClass());
			finish();
			return;
		}

		setContentView(R.layout.yh_user_package);

		account = MyApplication.deviceInfo;

		initViews();

		goodsListView = (ListView) findViewById(R.id.package_gridview);

		// The ListView keeps this adapter, while loadGoodsFragment below creates another one over
		// the same goodsPage and stores it in goodsAdapter for the fragment.
		goodsAdapter = new PackageGoodsAdapter(getActivityContext(), goodsPage, handler);
		goodsListView.setAdapter(goodsAdapter);

		currentType = 0;
		
		loadGoodsFragment(currentType);

	}

	private void initViews() {
		returnLayout = (LinearLayout) findViewById(R.id.package_black_main_return_ll);
		titleLayout = (LinearLayout) findViewById(R.id.package_black_main_title_ll);
		titleText = (TextView) findViewById(R.id.package_black_main_title_tx);
		titleText.setText(StringLookup.lookup(""));

		arrowImage = (ImageView) findViewById(R.id.package_black_main_title_img);
		arrowImage.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);

		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindow mPopupWindow = getMarketPopup();
				mPopupWindow.showAsDropDown(titleLayout);
				arrowImage.setBackgroundResource(R.drawable.initiate_list_pull_icon_up);
			}
		});

		// 返回
		returnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		sellButton = (Button) findViewById(R.id.package_sell_btn);
		sellButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 背包中有物品才能出售
				if (goodsAdapter.getPageList().size() > 0) {
					showLoading(null);
					ApiRequestBuilder.getSellRate().execute(getActivityContext(), 601, StringLookup.lookup(""));
				} else {
					showToast(StringLookup.lookup(""));
				}

			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent lets onResume read extras from the latest launch rather than the
		// first one.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.appConfig.setHasNew(false);

		// When an id extra is present, removes the first adapter entry with that id, then redraws
		// the list and asks the fragment to refresh.
		String ids = getIntent().getStringExtra(StringLookup.lookup(""));
		if (!TextUtils.isEmpty(ids)) {
			long id = Long.parseLong(ids);
			for (int i = 0; i < goodsAdapter.getPageList().getList().size(); i++) {
				if (id == ((Goods) goodsAdapter.getPageList().getList().get(i)).getId()) {
					goodsAdapter.getPageList().remove(i);
					break;
				}
			}
			goodsAdapter.notifyDataSetChanged();
			goodsFragment.refresh();
		}
	}

	/**
	 * Each call builds a fresh adapter and fragment for the given type. commitAllowingStateLoss
	 * lets this run from response callbacks even after the activity state has been saved.
	 */
	protected void loadGoodsFragment(int type) {
		goodsAdapter = new PackageGoodsAdapter(getActivityContext(), goodsPage, handler);
		goodsFragment = new PackageCategoryList(goodsAdapter, MyApplication.getCurrentUserId(), type);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.package_listview_rl, goodsFragment);
		ft.commitAllowingStateLoss();
		
	}

	@Override
	public void onResponse(ApiResponse response, int what) {
		// A non-zero status field shows the server's message and skips all code-specific handling.
		dismissLoading();

		JSONObject data = response.getJsonObject();
		if (data.optInt(StringLookup.lookup("")) != 0) {
			showToast("" + data.optString(StringLookup.lookup("")));
			return;
		}

		if (what == 444) {
			PageList<Goods> goodsPageList = ResponseParser.parseGoodsPage2(data);

			// Only equipped goods (state 1) are cached, keyed by type, so a later goods of the
			// same type overwrites an earlier one in the map.
			ConcurrentHashMap<Integer, Goods> goodsMap = new ConcurrentHashMap<Integer, Goods>();
			for (Goods goods : goodsPageList.getList()) {
				if (goods.getState() == 1) {
					goodsMap.put(goods.getType(), goods);
				}
			}
			MyApplication.currentUser.setGoods(goodsMap);
			MyApplication.saveUserData();

			this.goodsPage = goodsPageList;
			refreshGoods();
		} else if (what == 601) {
			Metrics m = ResponseParser.parseSellRate(response.getJsonObject());

			double count = 0;
			for (Goods goods : goodsAdapter.getPageList().getList()) {
				count += goods.getPrice();
			}

			// Only the whole-number part of the rate deduction is taken off the total. For
			// example, a total of 100 at rate 0.333 gives floor(33.3) = 33, so the price is 67.
			double price = count - Math.floor(m.getRate() * count);

			final PromptDialog2 promptDialog = new PromptDialog2(this, R.style.Dialog);
			promptDialog.promptText.setText(StringLookup.lookup("") + new DecimalFormat(StringLookup.lookup("")).format(price) + StringLookup.lookup(""));

			promptDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					promptDialog.dismiss();

					showLoading(null);
					// Confirming submits every goods item in the current adapter list; the result
					// arrives as 602.
					ApiRequestBuilder.buildGoodsListRequest(goodsAdapter.getPageList().getList()).execute(getActivityContext(), 602, StringLookup.lookup(""));
				}
			});

			promptDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					promptDialog.dismiss();
				}
			});
			promptDialog.show();
		} else if (what == 602) {
			showToast(StringLookup.lookup("") + AppUtils2.formatNumber(data.optDouble(StringLookup.lookup(""))) + StringLookup.lookup(""));
			// Stores the balance returned by the sale (a null first argument, the amount second)
			// and persists it before reloading the fragment.
			MyApplication.setLocation(null, Double.valueOf(data.optDouble(StringLookup.lookup(""))));
			MyApplication.saveUserData();

			loadGoodsFragment(currentType);
		} else {
			if (what == 661) {
				selectedGoods.setState(0);
				MyApplication.currentUser.goods.remove(Integer.valueOf(selectedGoods.getType()));
				refreshGoods();
				showToast(StringLookup.lookup(""));
			} else if (what == 662) {
				selectedGoods.setState(1);
				MyApplication.currentUser.goods.put(selectedGoods.getType(), selectedGoods);

				// Keeps at most one equipped item per type: if goods A and B share type 3 and B is
				// chosen, A's state drops to 0 while B stays at 1.
				for (int i = 0; i < goodsPage.size(); i++) {
					if (selectedGoods.getType() == goodsPage.get(i).getType()) {
						if (selectedGoods.getId() != goodsPage.get(i).getId()) {
							goodsPage.get(i).setState(0);
						}
					}
				}

				refreshGoods();
				showToast(StringLookup.lookup(""));
			} else if (what == 663) {
				// The gift is recorded in sentGifts only when the recipient's register time equals
				// that of MyApplication.giftTargetUser; the Vector is created on first use.
				if (targetUser != null && MyApplication.giftTargetUser != null) {
					if (targetUser.getRegisterTime().longValue() == MyApplication.giftTargetUser.getRegisterTime().longValue()) {
						if (MyApplication.sentGifts == null) {
							MyApplication.sentGifts = new Vector<Goods>();
						}
						MyApplication.sentGifts.add(selectedGoods);
					}
				}

				showToast(StringLookup.lookup(""));

				// Two long fields of the response are passed as the content and session ids
				// embedded in the chat message.
				sendGoodsMessage(data.optLong(StringLookup.lookup("")), data.optLong(StringLookup.lookup("")));

				int targetIndex = -1;

				// Finds the gifted goods by id rather than by the position in msg.arg1, because
				// the list may have changed since the gift was chosen; nothing is removed when it
				// is not found.
				for (int i = 0; i < goodsAdapter.getPageList().getList().size(); i++) {
					if (((Goods) goodsAdapter.getPageList().get(i)).getId() == selectedGoods.getId()) {
						targetIndex = i;
						break;
					}
				}

				if (targetIndex != -1) {
					goodsAdapter.getPageList().remove(targetIndex);
				}

				refreshGoods();
				goodsFragment.refresh();
			}

			// For every code not handled above, including 661 to 663, a positive marital status in
			// the response is saved to the current user.
			int userMaritialStatus = data.optInt(StringLookup.lookup(""));
			if (userMaritialStatus > 0) {
				MyApplication.currentUser.setMaritalStatus(Integer.valueOf(userMaritialStatus));
				MyApplication.saveUserData();
			}
		}

	}

	/**
	 * Builds the rich message first, then returns silently if the RongIM connection is not
	 * CONNECTED or there is no recipient; the target id is the recipient's register time as a
	 * decimal string.
	 */
	protected void sendGoodsMessage(long contentId, long sessionId) {
		String extraJson = buildGoodsJson(selectedGoods, contentId, sessionId);
		String content = StringLookup.lookup("");

		RichContentMessage msg = RichContentMessage.obtain(selectedGoods.getName(), content, selectedGoods.getImageUrl());
		msg.setExtra(extraJson);

		if (!RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
			return;
		}

		if (targetUser == null) {
			return;
		}

		String targetId = "" + targetUser.getRegisterTime().longValue();

		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, msg, "", "", new RongIMClient.SendMessageCallback() {
					@Override
					public void onSuccess(Integer arg0) {
						showToast(StringLookup.lookup(""));
					}

					@Override
					public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
						showToast(StringLookup.lookup(""));
					}
				}, null);

	}

	/**
	 * Serialises the goods for the message extra. The price goes into one of two keys depending on
	 * priceType (1 or any other value), and the other key is set to 0. On JSONException the fields
	 * added so far are still returned.
	 */
	private String buildGoodsJson(Goods goods, long contentId, long sessionId) {
		JSONObject json = new JSONObject();
		try {
			json.put(StringLookup.lookup(""), StringLookup.lookup(""));
			json.put(StringLookup.lookup(""), MyApplication.currentUser.getChannel());
			json.put(StringLookup.lookup(""), contentId);
			json.put(StringLookup.lookup(""), sessionId);
			json.put(StringLookup.lookup(""), goods.getName());

			json.put(StringLookup.lookup(""), goods.getDescription());
			json.put(StringLookup.lookup(""), goods.getImageUrl());
			if (goods.getPriceType() == 1) {
				json.put(StringLookup.lookup(""), goods.getPrice());
				json.put(StringLookup.lookup(""), 0);
			} else {
				json.put(StringLookup.lookup(""), 0);
				json.put(StringLookup.lookup(""), goods.getPrice());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	// 刷新商品
	private void refreshGoods() {
		// A filterType of 0 shows the whole goodsPage; any other value builds a new page holding
		// only the goods of that type.
		if (filterType == 0) {
			goodsAdapter.setPageList(goodsPage);
		} else {
			PageList<Goods> filterGoodsPage = new PageList<Goods>();
			for (Goods goods : goodsPage.getList()) {
				if (goods.getType() == filterType) {
					filterGoodsPage.getList().add(goods);
				}
			}
			goodsAdapter.setPageList(filterGoodsPage);
		}

	}

	private PopupWindow getMarketPopup() {

		// The popup is inflated once and reused; the background drawable lets a touch outside the
		// popup dismiss it.
		if (popupWindow == null) {
			// 加载弹窗布局
			LayoutInflater inflater = LayoutInflater.from(getActivityContext());

			// 生成窗口实例
			popupView = inflater.inflate(R.layout.yh_tradingmarket_blackmarket_pop, null, false);
			popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		// Market names are reloaded from MyApplication.tagNames on every opening and copied into a
		// modifiable list.
		List<String> resultList = new ArrayList<String>();
		if (resultList.size() == 0) {
			resultList = loadMarketNames();
		}

		// 初始化列表视图
		ListView listView = (ListView) popupView.findViewById(R.id.yh_market_main_pop_lv);
		PopupAdapter adapter = new PopupAdapter(getActivityContext(), handler, resultList);
		listView.setAdapter(adapter);

		// On dismissal the title shows the selected market name, or the default text when
		// selectedIndex is still -1, and the arrow points down again.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (selectedIndex > -1) {
					titleText.setText(marketNames.get(selectedIndex));
				} else if (selectedIndex == -1) {
					titleText.setText(StringLookup.lookup(""));
				}
				arrowImage.setBackgroundResource(R.drawable.initiate_list_pull_icon_down);
			}
		});

		return popupWindow;
	}

	private List<String> loadMarketNames() {
		List<String> nameList = Arrays.asList(MyApplication.tagNames);
		marketNames = new ArrayList<String>(nameList);

		return marketNames;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only RESULT_OK results count; request 333 reloads the current type when its boolean
		// extra is true.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 333:
			if (data.getBooleanExtra(StringLookup.lookup(""), false)) {
				loadGoodsFragment(currentType);
			}
			break;
		}
	}

}
