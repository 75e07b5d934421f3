/*
 * Shows two pages, the users the current user follows and the user's fans, in a ViewPager kept in
 * step with two radio tabs. onCreate either hands off to the login launcher and finishes, or binds
 * views, builds adapters and fragments, and then wires the pager. The pager adapter reads the
 * fragment list, so initData must run before setupPager. Row actions arrive from both adapters as
 * Handler messages. Each message stores the tapped user and sends a request whose flag routes the
 * reply to onResponse, which adjusts the follow count and refreshes the lists.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.adapter.UserAdapter;
import cn.pelderix.meetoftuhao.module.user.fragment.GoodsUserList;
import cn.pelderix.meetoftuhao.module.user.fragment.NearbyUserList;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注和粉丝页面
 * 
 */

public class MyFollowsActivity extends BaseActivity {
	private LinearLayout backLayout;
	private RadioButton followsTab;
	private RadioButton fansTab;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private FragmentPagerAdapter pagerAdapter;
	private GoodsUserList followsFragment;
	private NearbyUserList fansFragment;

	private UserAdapter followAdapter;
	private UserAdapter fansAdapter;
	private PageList<User> followList;
	private PageList<User> fansList;
	/**
	 * Written by each handler message and read when the matching reply arrives; a second message
	 * sent before that reply overwrites it.
	 */
	private User selectedUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MyApplication.getCurrentUserId() == null) {
			ActivityLauncher.startActivityIfLoggedIn(getContext(),
					MyFollowsActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_user_follows);
			bindViews();
			initData();
			setupPager();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	// 绑定组件，设置监听事件
	private void bindViews() {
		backLayout = (LinearLayout) findViewById(R.id.follows_back_ly);
		followsTab = (RadioButton) findViewById(R.id.follows_myfollows_btn);
		fansTab = (RadioButton) findViewById(R.id.follows_myfans_btn);
		viewPager = (ViewPager) findViewById(R.id.follows_viewpager);

		followsTab.setText(StringLookup.get(""));
		fansTab.setText(StringLookup.get(""));

		backLayout.setOnClickListener(tabClickListener);
		followsTab.setOnClickListener(tabClickListener);
		fansTab.setOnClickListener(tabClickListener);
	}

	private void initData() {
		// The id is unboxed here; onCreate only calls initData after checking that
		// getCurrentUserId is not null.
		long currentUserId = MyApplication.getCurrentUserId();
		// Each key combines a looked-up prefix with the user id, so each user's follows and fans
		// lists get distinct keys.
		String followKey = StringLookup.get("") + currentUserId;
		String fansKey = StringLookup.get("") + currentUserId;
		fragments = new ArrayList<Fragment>();
		followList = new PageList<>();
		fansList = new PageList<>();
		// Both adapters post row actions to the same messageHandler.
		followAdapter = new UserAdapter(getContext(), followList, messageHandler,
				followKey);
		fansAdapter = new UserAdapter(getContext(), fansList, messageHandler, fansKey);
		followsFragment = new GoodsUserList(followAdapter, currentUserId,
				followKey);
		fansFragment = new NearbyUserList(fansAdapter, currentUserId, fansKey);
		// The order fixes the page indexes: 0 is follows and 1 is fans. The tab clicks,
		// onPageSelected and the intent extra all rely on this.
		fragments.add(followsFragment);
		fragments.add(fansFragment);
	}

	private void setupPager() {
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				return fragments.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// MineActivity passes true from its fans row and false from its follows row; when the
		// extra is missing, the follows page is shown.
		Boolean isFans = getIntent().getBooleanExtra(StringLookup.get(""),
				false);
		if (isFans) {
			fansTab.setChecked(true);
			// The selected tab is drawn at 18sp and the other at 16sp.
			followsTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			fansTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			viewPager.setCurrentItem(1);
		} else {
			followsTab.setChecked(true);
			followsTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			fansTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			viewPager.setCurrentItem(0);
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Tabs are only checked here, so swiping and tab clicks both end up applying the same
			// check state and sizes.
			switch (position) {
			case 0:
				followsTab.setChecked(true);
				followsTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				fansTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				break;
			case 1:
				fansTab.setChecked(true);
				followsTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				fansTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				break;

			default:
				break;
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages 226 and 228 both send a delete request, under flags 122 and 124, and 227
			// sends a like request under flag 123. All three use the user's getRegisterTime value
			// as the id.
			switch (msg.what) {
			case 226:
				selectedUser = (User) msg.obj;
				showLoading(StringLookup.get(""));
				ApiRequestBuilder.buildDeleteRequest(selectedUser
						.getRegisterTime()).send(getContext(),
						122,
						StringLookup.get(""));
				break;
			case 227:
				selectedUser = (User) msg.obj;
				showLoading(StringLookup.get(""));
				ApiRequestBuilder.buildLikeRequest(selectedUser
						.getRegisterTime()).send(getContext(), 123,
						StringLookup.get(""));
				break;
			case 228:
				selectedUser = (User) msg.obj;
				showLoading(StringLookup.get(""));
				ApiRequestBuilder.buildDeleteRequest(selectedUser
						.getRegisterTime()).send(getContext(), 124,
						StringLookup.get(""));
				break;
			}
		}
	};

	@Override
	public void onResponse(ApiResponse response, int flag) {
		switch (flag) {
		case 122:
			dismissLoading();
			if (response.getJson().optInt(StringLookup.get("")) == 0) {
				// On status 0 the shared current user's follow count drops by one, the user is
				// removed from the follows list, and the fragment's text views are rebound to
				// reflect the change.
				MyApplication.currentUser
						.setFollowCount(MyApplication.currentUser.getFollowCount() - 1);
				followAdapter.pageList.removeItem(selectedUser);
				followAdapter.notifyDataSetChanged();
				followsFragment.bindTextViews();
			} else {
				// On any other status the response's message string is shown.
				showToast(response.getString(StringLookup.get("")));
			}
			break;
		case 123:
			dismissLoading();
			if (response.getJson().optInt(StringLookup.get("")) == 0) {
				// The returned relationship value is stored on selectedUser through setAge, and
				// both adapters are refreshed because the same user object may appear in either
				// list.
				int relationship = response.getJson().optInt(StringLookup.get(""));
				selectedUser.setAge(relationship);
				followAdapter.notifyDataSetChanged();
				fansAdapter.notifyDataSetChanged();
			} else {
				showToast(response.getString(StringLookup.get("")));
			}
			break;
		case 124:
			dismissLoading();
			if (response.getJson().optInt(StringLookup.get("")) == 0) {
				int relationship = response.getJson().optInt(StringLookup.get(""));
				selectedUser.setAge(relationship);
				// Unlike flag 122, this path keeps the user in the list and only updates the count
				// and the relationship value.
				MyApplication.currentUser
						.setFollowCount(MyApplication.currentUser.getFollowCount() - 1);
				followAdapter.notifyDataSetChanged();
				fansAdapter.notifyDataSetChanged();
			} else {
				showToast(response.getString(StringLookup.get("")));
			}
			break;
		}
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.follows_back_ly:
				finish();
				break;
			case R.id.follows_myfollows_btn:
				// Tab clicks only move the pager; onPageSelected then updates the tabs.
				viewPager.setCurrentItem(0);
				break;
			case R.id.follows_myfans_btn:
				viewPager.setCurrentItem(1);
				break;
			}
		}
	};

}
