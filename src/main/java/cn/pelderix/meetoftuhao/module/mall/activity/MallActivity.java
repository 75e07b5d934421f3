/*
 * Builds the mall home screen for a logged-in user: a fixed grid of twelve garment categories
 * filled locally, plus brand and special grids filled from one server request. onCreate either
 * hands off to the login flow and finishes, or it sets up the views, shows a loading indicator and
 * sends request code 111. onResponse later hides the indicator and, when that response reports
 * success, parses both lists from the same JSON and attaches new adapters. Confirm and Enter key
 * events are swallowed for the whole screen.
 */
package cn.pelderix.meetoftuhao.module.mall.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Brand;
import cn.pelderix.meetoftuhao.bean.GiftItem;
import cn.pelderix.meetoftuhao.module.mall.adapter.BrandAdapter;
import cn.pelderix.meetoftuhao.module.mall.adapter.GarmentAdapter;
import cn.pelderix.meetoftuhao.module.mall.adapter.SpecialAdapter;
import cn.pelderix.meetoftuhao.module.mall.view.MallSearchBar;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.MyGridView;

import frame.d.upload.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MallActivity extends BaseActivity {
	private GridView commodityGridView;
	private MyGridView brandGridView;
	private MyGridView specialGridView;
	private List<GarmentItem> garmentItems;
	private List<Brand> brands;
	private List<GiftItem> specials;
	private GarmentAdapter garmentAdapter;
	private BrandAdapter brandAdapter;
	private SpecialAdapter specialAdapter; 
	private int spacing;
	private int gridHeight;
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			view.getId();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a current user nothing is inflated. The launcher is given this class, and
		// finish() ends this instance before any view field is touched.
		if (MyApplication.currentUser == null) {
			ActivityLauncher.startActivityIfLoggedIn(getActivityContext(),MallActivity.class);
			this.finish();
		} else {
			setContentView(R.layout.yh_mall_main);
			commodityGridView = (GridView) findViewById(R.id.mall_commodity_gridview);
			brandGridView = (MyGridView) findViewById(R.id.mall_brand_gridview);
			specialGridView = (MyGridView) findViewById(R.id.mall_special_gridview);
		
			MallSearchBar headerHelper=new MallSearchBar(getActivityContext(),findViewById(R.id.mall_head));
			
			headerHelper.titleText.setText(StringLookup.lookup(""));
			headerHelper.searchButton.setVisibility(View.GONE);
		
			spacing=dpToPx(this,28);
			spacing=dpToPx(this, 20);
			// Integer division happens first. On a 1080 px wide display with density 3, 1080 / 3 *
			// 4 = 1440, and subtracting spacing (60 px) gives 1380 px. That height goes into the
			// grid's LinearLayout params, so the grid's parent must be a LinearLayout or the cast
			// fails.
			gridHeight = this.getWindowManager().getDefaultDisplay().getWidth() / 3 * 4 - spacing;
		
			((LinearLayout.LayoutParams) commodityGridView.getLayoutParams()).height = gridHeight;

			// 商品部分list
			garmentItems = new ArrayList<GarmentItem>();
			// The first argument is a category type id. List order, not the id, decides grid
			// position, so the ids run 1, 6, 3, 7, 5, 4, 2 before reaching 8 to 12. Every count
			// starts at 0.
			garmentItems.add(new GarmentItem(1,R.drawable.profile_garment_icon_head, StringLookup.lookup(""), 0));
			garmentItems.add(new GarmentItem(6,R.drawable.profile_garment_icon_shoulder, StringLookup.lookup(""), 0));
			garmentItems.add(new GarmentItem(3,R.drawable.profile_garment_icon_coat, StringLookup.lookup(""), 0));
			garmentItems.add(new GarmentItem(7,R.drawable.profile_garment_icon_hand, StringLookup.lookup(""), 0));
			garmentItems.add(new GarmentItem(5,R.drawable.profile_garment_icon_foot, StringLookup.lookup(""), 0));
			garmentItems.add(new GarmentItem(4,R.drawable.profile_garment_icon_leg, StringLookup.lookup(""), 0));
			garmentItems.add(new GarmentItem(2,R.drawable.profile_garment_icon_neck, StringLookup.lookup(""), 0));
			garmentItems.add(new GarmentItem(8,R.drawable.profile_garment_icon_trinket, StringLookup.lookup(""), 0));
			garmentItems.add(new GarmentItem(9,R.drawable.profile_garment_icon_pet, StringLookup.lookup(""), 0));
			garmentItems.add(new GarmentItem(10,R.drawable.profile_garment_icon_house, StringLookup.lookup(""), 0));
			garmentItems.add(new GarmentItem(11,R.drawable.profile_garment_icon_car, StringLookup.lookup(""), 0));
			garmentItems.add(new GarmentItem(12,R.drawable.profile_garment_icon_more, StringLookup.lookup(""), 0));
		
			garmentAdapter = new GarmentAdapter(this, garmentItems);
			// A fully transparent ColorDrawable removes the default pressed highlight on grid
			// cells.
			commodityGridView.setSelector(new ColorDrawable(0));
			commodityGridView.setAdapter(garmentAdapter);
		
			// 品牌和特色部分list
			brandGridView.setSelector(new ColorDrawable(0));

			// 执行请求
			
			showLoading(null);
			// The code 111 sent here is the one onResponse checks, so the two must change
			// together.
			ApiRequestBuilder.buildMallHomeRequest().send(getActivityContext(), 111, StringLookup.lookup(""));
		}

	}

	

	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		// 获取返回的json值
		JSONObject data = response.getJsonObject();
		// Loading is hidden before the request code is examined, so any response clears the
		// indicator.
		hideLoading();

		if (requestCode == 111) {
			// optInt returns 0 when the key is absent, so a response without that field is handled
			// the same as a zero result.
			if (0 == data.optInt(StringLookup.lookup(""))) {
				// Brands and specials are both parsed from the same response object. Each
				// successful response builds new adapters rather than updating existing ones.
				brands=ResponseParser.parseTagList(data);
				brandAdapter=new BrandAdapter(this,brands);
				brandGridView.setAdapter(brandAdapter);
				
				specials = ResponseParser.parseItemList(data);
				specialAdapter = new SpecialAdapter(this, specials);
				specialGridView.setAdapter(specialAdapter);
			} else {
				showToast(data.optString(StringLookup.lookup("")));
			}
		}
	}

	public int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 20 dp at
		// density 1.33 gives 26.6 + 0.5 = 27.1, which truncates to 27.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// 商城物品数据实体
	public class GarmentItem {
		/**
		 * Plain holder handed to GarmentAdapter, with public mutable fields. Because it is a
		 * non-static inner class, each instance keeps a reference to the enclosing activity.
		 */
		public int type;
		public int iconResId;
		public String name;
		public int count;

		public GarmentItem(int type, int iconResId, String name, int count) {
			super();
			this.type = type;
			this.iconResId = iconResId;
			this.name = name;
			this.count = count;
		}
	}

	
	/**
	 * 屏蔽确认键和回车键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true for both the down and up events of these two keys stops them reaching any
		// view. Every other key goes to the default dispatch.
		switch (event.getKeyCode()) {

		case KeyEvent.KEYCODE_DPAD_CENTER:
			return true;
		case KeyEvent.KEYCODE_ENTER:
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
