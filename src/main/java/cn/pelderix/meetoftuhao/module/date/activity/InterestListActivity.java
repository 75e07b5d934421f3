/*
 * Lists users for the interest screen, showing a per-user cached list first and then paged server
 * results, and lets the viewer open a profile or send a rich chat invitation. Request code 31
 * fetches the first page with last id 0, and code 32 fetches the page after lastId. For code 31,
 * onResponseFinish parses and caches the page; onResponse then fills the adapter and turns
 * load-more on or off. Handler messages 11 and 12 carry a User, and message 30 scrolls to the top
 * and reloads. A sliding filter panel keeps its radio choice in preferences.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.InterestList;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.TitleBarView;
import cn.pelderix.meetoftuhao.module.date.adapter.InterestAdapter;
import cn.pelderix.meetoftuhao.module.date.view.InviteShareDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.ListViewUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.d.upload.ApiResponse;
import frame.util.CacheManager;
import frame.util.Prefs;
import frame.view.RefreshListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.RichContentMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestListActivity extends BaseActivity {

	private InterestAdapter adapter;
	private InterestList interestList;
	private CacheManager<InterestList> interestCache;
	private RefreshListView listView;
	private TitleBarView topBar;

	/**
	 * userId is read from preferences in onCreate. lastId is the paging cursor from the latest
	 * reply, and it is sent with code 32 to fetch what follows.
	 */
	private long userId,lastId;
	private boolean hasMore;
	private RelativeLayout floatLayout,overflowBgLayout;
	private LinearLayout selectLayout;
	private String sexPrefKey = StringLookup.lookup("");
	
	private RadioGroup sexRadioGroup;
	private RadioButton allSexRadio, maleSexRadio, femaleSexRadio;

	private TranslateAnimation showAnimation, hideAnimation;
	private User targetUser;
	private InviteShareDialog shareDialog;
	/**
	 * These are read from preferences each time the invite dialog opens; sendChatMessage sends
	 * nothing if any of them is empty.
	 */
	private String chatTitle,chatContent,chatImageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a current user, the screen hands off to startActivityIfLoggedIn with this class
		// and closes itself, so none of the views below are set up.
		if(MyApplication.currentUser == null){
			ActivityLauncher.startActivityIfLoggedIn(getActivityContext(), InterestListActivity.class);
			finish();
		}else{
			userId = Long.parseLong(Prefs.readStringOr(StringLookup.lookup(""), StringLookup.lookup("")));
			setContentView(R.layout.yh_date_theme_interest_list);
			initTopBar();
			findListView();
			interestCache = new CacheManager<InterestList>();
			// The cache key is a fixed prefix plus the user id, the same key used in
			// onResponseFinish, so each account keeps its own list; on a miss the adapter starts
			// with no items.
			interestList = interestCache.get(StringLookup.lookup("") + userId);
			if (interestList != null) {
				adapter = new InterestAdapter(getActivityContext(), interestList.getItems(), handler);
			} else {
				adapter = new InterestAdapter(getActivityContext(), null, handler);
			}
			listView.setAdapter(adapter);
			sexFilter = MyApplication.currentUser == null?2:MyApplication.currentUser.getVipLevel();
			// swap 0 and 1; any other value becomes 2
			if (sexFilter!= null&& sexFilter == 0) {
				sexFilter = 1;
			} else if (sexFilter != null&& sexFilter == 1) {
				sexFilter = 0;
			} else {
				sexFilter = 2;
			}
			// The first page is requested at once with last id 0 under code 31; the reply goes to
			// onResponseFinish and onResponse.
			ApiRequestBuilder.buildTimedRequest(userId, 0L, sexFilter).send(
					getActivityContext(), 31, StringLookup.lookup(""));
			initRefresh();
			initFloatViews();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// For a User whose register time equals the current user id, the own home screen
			// opens; for anyone else that value is saved to preferences before OthersHomeActivity
			// opens.
			case 11:
				User user = (User) msg.obj;
				if ((long) user.getRegisterTime() == (long) MyApplication
						.getCurrentUserId()) {
					openActivity(MeHomeActivity.class);
				} else {
					Prefs.saveLong(StringLookup.lookup(""), (long) user.getRegisterTime());
					openActivity(OthersHomeActivity.class);
				}
				break;
			case 12:
				targetUser = (User) msg.obj;
				if ((long) targetUser.getRegisterTime() == (long) MyApplication
						.getCurrentUserId()) {
					showToast(StringLookup.lookup(""));
				} else {
					chatTitle = Prefs.readString(StringLookup.lookup(""));
					chatContent = Prefs.readString(StringLookup.lookup(""));
					chatImageUrl = Prefs.readString(StringLookup.lookup(""));
					// A new dialog is built for each invite; its gift area is hidden and both of
					// its buttons go to menuClickListener.
					shareDialog = new InviteShareDialog(
							getActivityContext(), R.style.Dialog,chatImageUrl,chatContent);
					shareDialog.cancelBtn.setOnClickListener(menuClickListener);
					shareDialog.confirmBtn.setOnClickListener(menuClickListener);
					shareDialog.giveLayout.setVisibility(View.GONE);
					shareDialog.confirmBtn.setText(StringLookup.lookup(""));
					if (!shareDialog.isShowing()) {
						shareDialog.show();
					}
				}
				break;
			case 30:
				// When the list is scrolled down, it is stopped with stopListFling and moved to
				// row 0 before the refresh state shows and the first page is requested again with
				// code 31.
				if (listView.getFirstVisiblePosition() > 0) {
					ListViewUtils.stopListFling(listView);
					listView.setSelectionFromTop(0, 0);
				}
				listView.startRefresh();
				ApiRequestBuilder.buildTimedRequest(userId, 0, sexFilter).send(
						getActivityContext(), 31, StringLookup.lookup(""));
				break;

			default:
				break;
			}

		}
	};

	View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.top_main_left_ll:
				// While the filter panel is open, the left bar button only closes it; it finishes
				// the screen only when the panel is closed.
				if (floatShowing)
					dismissFloat(selectLayout);
				else
					finish();
				break;
			case R.id.top_main_finish_tx:
				// Confirming closes the panel, stores the checked choice and posts message 30,
				// which reloads from the first page.
				if (floatShowing) {
					dismissFloat(selectLayout);
					saveSexChoice();
					handler.obtainMessage(30).sendToTarget();
				}
				break;
			case R.id.yh_invite_share_msg_cancle_btn:
				if (shareDialog != null && shareDialog.isShowing())
					shareDialog.dismiss();
				break;
			case R.id.yh_invite_share_msg_confirm_btn:
				// A title typed in the dialog is used; if the field is empty, the title falls back
				// to one read from preferences.
				String title = shareDialog!=null&&!TextUtils.isEmpty(shareDialog.titleEdit.getText().toString()) ? shareDialog.titleEdit
						.getText().toString() : Prefs.readString(StringLookup.lookup(""));
				sendChatMessage(title);
				shareDialog.dismiss();
				break;
			}
		}

	};
	

	protected void sendChatMessage(String title) {
		// Every guard must hold: a target user, a non-empty title, text and image, and a connected
		// RongIM client. Otherwise the method does nothing and shows no message.
		if (null != targetUser
				&& !TextUtils.isEmpty(chatTitle)
				&& !TextUtils.isEmpty(chatContent)
				&& !TextUtils.isEmpty(chatImageUrl)
				&& RongIM
						.getInstance()
						.getCurrentConnectionStatus()
						.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
			final long targetId = targetUser.getRegisterTime();
			// The private chat screen opens before the message is sent, with the target's register
			// time as the chat id and its channel as the last argument.
			RongIM.getInstance().startPrivateChat(getActivityContext(),
					targetId + "", targetUser.getChannel() + "");
			RichContentMessage msg = RichContentMessage
					.obtain(StringLookup.lookup(""
							)
							+ title, chatContent.length() > 60 ? chatContent
							.substring(0, 61) : chatContent, chatImageUrl);
			msg.setExtra(buildExtraJson(userId));
			RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE,
					targetId + "", msg, "", userId + "", new RongIMClient.SendMessageCallback() {
						@Override
						public void onSuccess(Object o) {
							onSent((Integer) o);
						}

						public void onSent(Integer integer) {
							EventTracker.trackLogout();
							showToast(StringLookup.lookup(""));
						}

						@Override
						public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
							showToast(StringLookup.lookup(""));
						}
					}, null);
		}

	}

	private String buildExtraJson(long userId) {
		JSONObject object = new JSONObject();
		try {
			// A JSONException is only printed, so a string is always returned, holding whatever
			// keys were added before the failure.
			object.put(StringLookup.lookup(""), (long) userId);
			object.put(StringLookup.lookup(""), StringLookup.lookup(""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	public RefreshListView.RefreshListener refreshListener = new RefreshListView.RefreshListener() {
		@Override
		public void onRefresh() {
			// A pull-to-refresh ends any load-more in progress and requests the first page again.
			showLoading(StringLookup.lookup(""));
			listView.finishLoadMore();
			if (NetworkUtils.isNetworkAvailable(getActivityContext())) {
				ApiRequestBuilder.buildTimedRequest(userId, 0L, sexFilter).send(
						getActivityContext(), 31, StringLookup.lookup(""));
			} else {
				// When offline, the refresh indicator is closed after 200 ms rather than at once,
				// and a network tip is shown.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.finishRefresh();
					}
				}, 200);
				showNetworkTip(StringLookup.lookup(""));
			}
		}
	};

	RefreshListView.LoadListener loadMoreListener = new RefreshListView.LoadListener() {

		@Override
		public void onLoad() {
			showLoading(StringLookup.lookup(""));
			listView.finishRefresh();
			if (NetworkUtils.isNetworkAvailable(getActivityContext())) {
				// The next page is requested with lastId, the cursor from the previous reply,
				// under code 32.
				ApiRequestBuilder.buildTimedRequest(userId, lastId, sexFilter).send(
						getActivityContext(), 32, StringLookup.lookup(""));
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.finishLoadMore();
					}
				}, 200);
				showNetworkTip(StringLookup.lookup(""));
			}
		}

	};

	private void initRefresh() {
		// Load-more stays off until a reply reports more items, at which point updateLoadMore
		// turns it on.
		listView.showRefreshing();
		listView.setOnRefreshListener(refreshListener);
		listView.setCanRefresh(true);
		listView.setOnLoadListener(null);
		listView.setCanLoadMore(false);

	}

	private void findListView() {
		listView = (RefreshListView) findViewById(R.id.yh_date_theme_interest_lv);
	}

	private void initTopBar() {
		topBar = new TitleBarView(getActivityContext(),
				findViewById(R.id.yh_top));
		topBar.leftLayout.setVisibility(View.VISIBLE);
		topBar.rightImage.setImageResource(R.drawable.btn_bar_icon_default_normal);
		topBar.titleText.setText(StringLookup.lookup(""));
		topBar.leftLayout.setOnClickListener(menuClickListener);
		topBar.titleText.setOnClickListener(menuClickListener);
	}

	@Override
	public void onResponseFinish(ApiResponse response, int requestCode) {
		switch (requestCode) {
		case 31:
			JSONObject jsonobject2 = response.getJson();
			// Only a status of zero counts as success. The parsed page then replaces interestList,
			// its cursor is copied to lastId, and it is stored under the key onCreate reads.
			if (jsonobject2.optInt(StringLookup.lookup("")) == 0) {
				interestList = ResponseParser.parseInterestList(response.getJson());
				lastId = interestList.getLastId();
				hasMore = interestList.isHasMore();
				CacheManager.put(StringLookup.lookup("") + userId,
						interestList);
			}
			break;
		}
	}

	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		JSONObject jsonobject = response.getJson();
		switch (requestCode) {
		case 31:
			listView.finishRefresh();
			if (jsonobject.optInt(StringLookup.lookup("")) == 0) {
				// The response is not parsed again here: the items shown are those in interestList
				// as onResponseFinish set it for this reply. A non-zero status shows the server's
				// message as a toast.
				adapter.setItems(interestList.getItems());
				updateLoadMore();
			} else {
				showToast(jsonobject.optString(StringLookup.lookup("")));
			}
			break;
		case 32:
			listView.finishLoadMore();
			if (jsonobject.optInt(StringLookup.lookup("")) == 0) {
				// A next page is parsed and appended to the items already shown, and its cursor
				// and more flag replace the old ones. This combined list is not written to the
				// cache.
				InterestList orginalShowList = ResponseParser.parseInterestList(response.getJson());
				interestList.setHasMore(orginalShowList.isHasMore());
				interestList.setLastId(orginalShowList.getLastId());
				interestList.getItems().addAll(orginalShowList.getItems());
				adapter.setItems(interestList.getItems());
				lastId = interestList.getLastId();
				updateLoadMore();
			} else {
				showToast(jsonobject.optString(StringLookup.lookup("")));
			}
			break;
		}
	}

	@Override
	public void onRequestFailed(int requestCode) {
		// A failed request ends both the refresh and the load-more indicators, whichever one was
		// running.
		super.onRequestFailed(requestCode);
		listView.finishRefresh();
		listView.finishLoadMore();
	}

	private void updateLoadMore() {
		// When there are no more pages, the load-more listener stays attached but disabled;
		// refresh stays enabled either way.
		if (interestList.isHasMore()) {
			listView.setOnLoadListener(loadMoreListener);
			listView.setCanLoadMore(true);
		} else {
			listView.setCanLoadMore(false);
		}
		listView.setCanRefresh(true);
	}
	
	
	/**
	 * Filter value sent with every list request; -1 is only a starting value, and onCreate
	 * replaces it with one derived from the current user's VIP level.
	 */
	private Integer sexFilter = -1;
	
	/**
	 * The back key, the left button, the confirm button and a tap on the background all check this
	 * flag before acting on the panel.
	 */
	private boolean floatShowing = false;
	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// While the panel is open, the back key only closes it and returns false; otherwise the
		// base class handles the key.
		if (floatShowing) {
			dismissFloat(selectLayout);
			return false;
		} else {
			return super.handleKeyDown(keyCode, event);
		}
	}

	private void initFloatViews() {
		floatLayout = (RelativeLayout) findViewById(R.id.interest_overflow_float_rl);
		overflowBgLayout = (RelativeLayout) findViewById(R.id.interest_overflow_float_bg_rl);
		selectLayout = (LinearLayout) findViewById(R.id.interest_select_ll);
		sexRadioGroup = (RadioGroup) findViewById(R.id.interest_float_sex_rg);
		allSexRadio = (RadioButton) findViewById(R.id.interest_float_sex_all_rb);
		maleSexRadio = (RadioButton) findViewById(R.id.interest_float_sex_male_rb);
		femaleSexRadio = (RadioButton) findViewById(R.id.interest_float_sex_female_rb);
		restoreSexChoice();
		overflowBgLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (floatShowing)
					dismissFloat(selectLayout);
			}
		});
		// Setting a listener, even a null one, makes the panel clickable, so taps on it are
		// consumed and do not reach the background that closes it.
		selectLayout.setOnClickListener(null);
		initAnimations();
	}

	/**
	 * The flag is cleared at once, but floatLayout becomes GONE only when the hide animation ends;
	 * meanwhile the title text is hidden and the right image shown.
	 */
	public void dismissFloat(View v) {
		floatShowing = false;
		topBar.titleText.setVisibility(View.GONE);
		topBar.rightImage.setVisibility(View.VISIBLE);
		v.startAnimation(hideAnimation);
	}

	private void initAnimations() {
		// The show animation slides down from one parent height above into place over 200 ms; the
		// hide animation slides up by one parent height over 150 ms.
		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0F,
				Animation.RELATIVE_TO_PARENT, 0F, Animation.RELATIVE_TO_PARENT,
				-1.0f, Animation.RELATIVE_TO_PARENT, 0F);
		showAnimation.setDuration(200);
		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0F,
				Animation.RELATIVE_TO_PARENT, 0F, Animation.RELATIVE_TO_PARENT, 0F,
				Animation.RELATIVE_TO_PARENT, -1.0f);
		hideAnimation.setDuration(150);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				floatLayout.setVisibility(View.GONE);
			}
		});
	}

	private void restoreSexChoice() {
		// A stored 2 checks all, 1 checks male, and any other value checks female; with nothing
		// stored, the default of 2 checks all.
		int prefs_sexChoice = Prefs.readIntOr(sexPrefKey, 2);
		if (prefs_sexChoice == 2) {
			allSexRadio.setChecked(true);
		} else if (prefs_sexChoice == 1) {
			maleSexRadio.setChecked(true);
		} else {
			femaleSexRadio.setChecked(true);
		}
	}

	public void saveSexChoice() {
		int lastSexChoice = 2;
		// If no radio button is checked, the id matches no case and 2 (all) is saved.
		switch (sexRadioGroup.getCheckedRadioButtonId()) {
		case R.id.interest_float_sex_all_rb:
			lastSexChoice = 2;
			break;
		case R.id.interest_float_sex_male_rb:
			lastSexChoice = 1;
			break;
		case R.id.interest_float_sex_female_rb:
			lastSexChoice = 0;
			break;
		}
		Prefs.saveInt(sexPrefKey, lastSexChoice);
	}

}
