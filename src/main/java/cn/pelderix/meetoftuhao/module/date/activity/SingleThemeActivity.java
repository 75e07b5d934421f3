/*
 * Shows the place list for one theme inside a fragment and reacts to row events posted to a shared
 * Handler. The theme id comes from the launching intent or, after recreation, from the saved
 * state, and it keys both the adapter and the fragment. Row messages can open other screens, store
 * the chosen place's data in Prefs first, or flip the current user's sign-up on a place. A flip
 * replaces the list entry at the same position, refreshes the adapter and sends a status request
 * whose reply arrives in onResponse as type 201. A detail screen's result is matched back to its
 * row through an index kept in Prefs.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.HotPlace;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.adapter.HotPlaceAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.SingleThemeFragment;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;

import java.util.List;

import org.json.JSONObject;

public class SingleThemeActivity extends BaseActivity {
	
	private LinearLayout backLayout;
	private ImageView backImage;
    private RelativeLayout listContainer;
    private FragmentTransaction transaction;
	private BackClickListener backListener = new BackClickListener();
    private HotPlaceAdapter adapter;
    private SingleThemeFragment listFragment;
    private String themeId;

    /**
     * Dispatches on msg.what: msg.obj holds either a String payload (11, 12) or the row's HotPlace
     * (13, 14), and msg.arg1 holds the row index for 11 and 14.
     */
    private Handler handler = new Handler() {
        // Shared by every case and overwritten by each message that sets it, so it holds only the
        // latest payload.
        private String payload;

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 12:
                    payload = (String) msg.obj;
                    launchWithExtra(SameThemeDatesActivity.class, StringLookup.decode(""), payload);
                    break;

                case 11:
                    int selectedIndex = msg.arg1;
                    // The row index is persisted so onActivityResult can find the same row when
                    // the detail screen returns for request code 1.
                    Prefs.saveInt(StringLookup.decode(""), selectedIndex);
                    payload = (String) msg.obj;
                    Intent intent = new Intent(getActivity(), DateThemeDetailActivity.class);
                    intent.putExtra(StringLookup.decode(""), payload);
                    startActivityForResult(intent, 1);
                    break;

                case 13:
                    HotPlace place = (HotPlace) msg.obj;
                    payload = place.getId() + "";
                    // The place's id, price, time and rule texts go to Prefs, not the intent,
                    // before InterestListActivity is launched.
                    Prefs.saveString(StringLookup.decode(""), payload);
                    Prefs.saveString(StringLookup.decode(""), place.getPriceInfo());
                    Prefs.saveString(StringLookup.decode(""), place.getTimeInfo());
                    Prefs.saveString(StringLookup.decode(""), place.getRuleInfo());
                    launch(InterestListActivity.class);
                    break;

                case 14:
                	
                	// 登录判断
                    if (MyApplication.currentUser == null) {
                        // Without a logged-in user, control goes to the login flow and returns
                        // before any list change; updatePlaceMembers below depends on currentUser
                        // being set.
                        ActivityLauncher.startActivityOrLogin(getActivity(), SingleThemeActivity.class,
                                StringLookup.decode(""), true);
                        return;
                    }
                    
                    // 设置约会状态
                    int index1 = msg.arg1;
                    HotPlace place1 = (HotPlace) msg.obj;
                    String getData;
                    // The flag is flipped locally before the server request so the row updates at
                    // once; getData names the new state and drives both updatePlaceMembers and
                    // sendDateRequest.
                    if (place1.isSignedUp()) { // 如果报名了
                        place1.setSignedUp(false);
                        getData = StringLookup.decode("");
                    } else { // 未报名
                        place1.setSignedUp(true);
                        getData = StringLookup.decode("");
                    }
                    
                    // 更新状态
                    Logger.log(StringLookup.decode(""), StringLookup.decode(""));
                    // Removing and re-inserting at index1 keeps the updated place in the same row
                    // position.
                    hotPlaces.remove(index1); // 删除该项
                    hotPlaces.getList().add(index1, updatePlaceMembers(place1, getData)); // 添加该项
                    adapter.setPageList(hotPlaces);
                    adapter.notifyDataSetChanged();
                    sendDateRequest(getData, place1.getId());
                    break;

                default:
                    break;
            }
        }
    };
	private PageList<HotPlace> hotPlaces = new PageList<HotPlace>();
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled, and data is read only when the result is RESULT_OK.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				
				// 获取选中Item的约会状态
				boolean interest = data.getBooleanExtra(StringLookup.decode(""), false);
				int index = Prefs.readIntOr(StringLookup.decode(""), -1);
				// -1 means no index was stored; the size check keeps get(index) inside the current
				// list.
				if (index != -1 && this.hotPlaces.getList().size() > index) {
					HotPlace place = this.hotPlaces.getList().get(index);
					
					// 如果收藏状态变化了
					if (interest != place.isSignedUp()) {
						this.hotPlaces.remove(index); // 删除该项
						place.setSignedUp(interest);
						Logger.log(StringLookup.decode(""), interest + "  " + index);
						String getData;
						if (interest) {
							Logger.log(StringLookup.decode(""), StringLookup.decode(""));
							getData = StringLookup.decode("");
							hotPlaces.getList().add(index, updatePlaceMembers(place, getData)); // 添加该项
						} else {
							Logger.log(StringLookup.decode(""), StringLookup.decode(""));
							getData = StringLookup.decode("");
							hotPlaces.getList().add(index, updatePlaceMembers(place, getData)); // 添加该项
						}
						adapter.setPageList(hotPlaces);
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		themeId = getIntent().getStringExtra(StringLookup.decode(""));
		if (themeId == null) {
			// Falls back to the id written by onSaveInstanceState when the intent carries none.
			themeId = savedInstanceState.getString(StringLookup.decode(""));
		}
		setContentView(R.layout.yh_date_single_theme);
		// The layout must be set before bindViews looks up views, and the list is built last with
		// the resolved theme id.
		initState();
		bindViews();
		setupList(themeId);
	}
	
	/**
	 * 发送约会请求
	 * 	
	 * @param state
	 * @param placeId
	 */
	protected void sendDateRequest(String state, long placeId) {
		if (StringLookup.decode("").equals(state)) { // 报名活动
			ApiRequestBuilder.buildStatusRequest(placeId, 1).send(getActivity(), 201);
		} else if (StringLookup.decode("").equals(state)) { // 撤销活动
			ApiRequestBuilder.buildStatusRequest(placeId, 0).send(getActivity(), 201);
		}
	}

	/**
	 * 更改活动报名状态
	 * 
	 * @param place
	 * @param getData
	 * @return
	 */
	protected HotPlace updatePlaceMembers(HotPlace place, String getData) {
		List<User> users = place.getUsers();
		if(StringLookup.decode("").equals(getData)){
			for(int i =0; i < users.size(); i++){
				// Members are matched by register time value, not by object identity.
				if(MyApplication.currentUser.getRegisterTime().longValue() == users.get(i).getRegisterTime().longValue()){
					users.remove(i);
					place.setUserCount(place.getUserCount() -1);
					Logger.log(StringLookup.decode(""), StringLookup.decode("") + users.size());
					// Stops at the first match, so at most one entry is removed.
					break;
				}
			}
		}else if(StringLookup.decode("").equals(getData)){
			users.add(0, MyApplication.currentUser);
			place.setUserCount(place.getUserCount() + 1);
		}
		place.setUsers(users);
		return place;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(StringLookup.decode(""), themeId);
	}

	private void setupList(String themeId) {
		
		// The adapter receives this activity's handler, which is how row events reach
		// handleMessage; adapter and fragment each get a decoded prefix joined to themeId.
		adapter = new HotPlaceAdapter(getActivity(), hotPlaces, handler, StringLookup.decode("") + themeId);
		listFragment = new SingleThemeFragment(adapter, themeId, StringLookup.decode("") + themeId);
		
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.yh_date_theme_single_lv_rl, listFragment);
		// Commits even if state has already been saved, accepting that the change may be lost on
		// restore.
		transaction.commitAllowingStateLoss();
		
	}

	private void bindViews() {
		listContainer = (RelativeLayout) findViewById(R.id.yh_date_theme_single_lv_rl);
		backImage = (ImageView) findViewById(R.id.yh_date_theme_single_back_img);
		backLayout = (LinearLayout) findViewById(R.id.yh_date_theme_single_back_ll);
		backLayout.setOnClickListener(backListener);
	}

	private void initState() {
		
	}
	
	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the back row's id finishes the activity; other views using this listener do
			// nothing.
			switch (v.getId()) {
			case R.id.yh_date_theme_single_back_ll:
				finish();
				break;

			}
		}
	}

	@Override
	public void onResponse(ApiResponse response, int requestType) {
		JSONObject json = response.getJson();
		switch (requestType) {
		case 201:
			hideLoading();
			if (json.optInt(StringLookup.decode("")) == 0) { // 提交成功
				Logger.log(StringLookup.decode(""), StringLookup.decode(""));
			} else {
				showToast(json.optString(StringLookup.decode("")));
			}
			break;
		}
	}

}
