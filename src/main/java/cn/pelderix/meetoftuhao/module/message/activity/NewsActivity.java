package cn.pelderix.meetoftuhao.module.message.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.module.base.view.HomeTabBar;
import cn.pelderix.meetoftuhao.module.message.collect.CollectFragment;
import cn.pelderix.meetoftuhao.module.pay.view.PayDialog;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.PlaybackHelper;

import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NewsActivity extends BaseWithRedActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private TextView unreadCountView;
	private ViewPager viewPager;
	private Fragment conversationFragment;
	private Fragment messageFragment;
	private ConversationPagerAdapter pagerAdapter;
	private ClearUnreadCallback clearUnreadCallback;
	private int conversationCount;
	private RelativeLayout complaintsVoiceBtn;
	private LinearLayout tab1Layout;
	private LinearLayout tab2Layout;
	private TextView tab1Text;
	private TextView tab2Text;
	private View tab1Indicator;
	private View tab2Indicator;
	private boolean tabSelected = true;

	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
            case 100:
                if (RongIM.getInstance().getCurrentConnectionStatus()
                        .equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                    List conList = (List) msg.obj;
                    if (clearUnreadCallback == null) {
                        clearUnreadCallback = new ClearUnreadCallback();
                    }
                    conversationCount = conList.size();
                    for (int i = 0; i < conversationCount; i++) {
                        Conversation conversation = (Conversation) conList
                                .get(i);

                        if (Conversation.ConversationType.PRIVATE == conversation
                                .getConversationType()) {
                            RongIM.getInstance().clearMessagesUnreadStatus(
                                    Conversation.ConversationType.PRIVATE,
                                    conversation.getTargetId(),
                                    clearUnreadCallback);
                        } else if (Conversation.ConversationType.SYSTEM == conversation
                                .getConversationType()) {
                            RongIM.getInstance().clearMessagesUnreadStatus(
                                    Conversation.ConversationType.SYSTEM,
                                    conversation.getTargetId(),
                                    clearUnreadCallback);
                        }

                    }
                    registerMessageReceiver();
                }

                break;
			case 120:
				Integer unreadCount = (Integer) msg.obj;
				if (unreadCount != null && unreadCount > 0) {
					tabBar.messageNewsText.setVisibility(View.VISIBLE);
				} else {
					tabBar.messageNewsText.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		if (MyApplication.getCurrentUserId() == null) {
			ActivityLauncher.startActivityIfLoggedIn(getActivity(), NewsActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_user_news);
			showGiftDialog();
			showWelcomeDialog();
		}
	}

    @Override
    public void onResponse(final ApiResponse response, int reqCode) {
        JSONObject obj = response.getJson();
        int ok = obj.optInt(StringLookup.decode(""));
        switch (reqCode) {
            case 200:
                if (ok == 0) {
                    String signTips=obj.optString(StringLookup.decode(""));
                    String oldMsg=Prefs.readString(StringLookup.decode(""));
                    Date oldDate=AppUtils2.parseDate(oldMsg,StringLookup.decode(""));
                    Date newDate=AppUtils2.parseDate(signTips,StringLookup.decode(""));
                    if (AppUtils2.isSameDay(oldDate,newDate)) {
                    }
                    //保存
                    Prefs.saveString(StringLookup.decode(""), signTips);
                } else {
                    showToast(obj.optString(StringLookup.decode("")));
                }
                break;
        }
    }

	protected void registerMessageReceiver() {
		updateUnreadBadge();
	}

	private void showGiftDialog() {
		tabBar = new HomeTabBar(getActivity(), findViewById(R.id.yh_bottom));
		viewPager = (ViewPager) findViewById(R.id.yh_news_viewpager);

		complaintsVoiceBtn = (RelativeLayout) findViewById(R.id.yh_news_complaints_voice_btn);
		tab1Layout = (LinearLayout) findViewById(R.id.yh_news_tab1);
		tab2Layout = (LinearLayout) findViewById(R.id.yh_news_tab2);
		tab1Text = (TextView) findViewById(R.id.yh_news_tab_tv1);
		tab2Text = (TextView) findViewById(R.id.yh_news_tab_tv2);
		tab1Indicator = findViewById(R.id.yh_news_view1);
        tab2Indicator=findViewById(R.id.yh_news_view2);
		unreadCountView = (TextView) findViewById(R.id.yh_user_news_lgnore_unread_ll);
		unreadCountView.setOnClickListener(this);
		complaintsVoiceBtn.setOnClickListener(this);
		tab1Layout.setOnClickListener(this);
		tab2Layout.setOnClickListener(this);
        complaintsVoiceBtn.setVisibility(MyApplication.isPaidUser() ? View.VISIBLE : View.GONE);
	}

	private void showWelcomeDialog() {
		showPermissionDialog();
		viewPager.setOffscreenPageLimit(1);
		pagerAdapter = new ConversationPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	private void showPermissionDialog() {
		reloadUnread(0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		if (!RongIM.getInstance().getCurrentConnectionStatus()
				.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
			MyApplication.connectRongIM();
		}
		super.onResume();
		tabBar.selectTab(tabBar.messageBtn);
		refreshData();
        complaintsVoiceBtn.setVisibility(MyApplication.isPaidUser() ? View.VISIBLE
                : View.GONE);
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		showInterstitialAd();
		return true;
	}

	@Override
	public void refreshData() {
		if (viewPager != null) {
			fetchUnreadCount(viewPager.getCurrentItem());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		PlaybackHelper.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
        Logger.log(StringLookup.decode(""), StringLookup.decode(""));
		switch (arg0) {
		case 0:
			EventTracker.trackFollow();
			reloadUnread(0);
			highlightTab(R.id.yh_news_tab1);
			break;
		case 1:
			highlightTab(R.id.yh_news_tab2);
			break;
		}
	}

	@Override
	public void onRefreshRequested() {

	}

	private class ConversationPagerAdapter extends FragmentPagerAdapter {
		public ConversationPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (conversationFragment != null) {
					return conversationFragment;
				}
				ConversationListFragment listFragment = new ConversationListFragment();

				listFragment.setUri(Uri.parse(
						StringLookup.decode("") + getApplicationInfo().packageName)
						.buildUpon()
						.appendPath(StringLookup.decode(""))
						// Specify the type of the conversation list to be
						// displayed.
						// 设置要展现的会话列表的类型。
						.appendQueryParameter(
								Conversation.ConversationType.PRIVATE.getName(),
								StringLookup.decode(""))
						.appendQueryParameter(
								Conversation.ConversationType.GROUP.getName(),
								StringLookup.decode(""))
						.appendQueryParameter(
								Conversation.ConversationType.DISCUSSION
										.getName(),
								StringLookup.decode(""))
						.appendQueryParameter(
								Conversation.ConversationType.APP_PUBLIC_SERVICE
										.getName(),
								StringLookup.decode(""))
						.appendQueryParameter(
								Conversation.ConversationType.PUBLIC_SERVICE
										.getName(),
								StringLookup.decode(""))
						.appendQueryParameter(
								Conversation.ConversationType.SYSTEM.getName(),
								StringLookup.decode(""))
						.appendQueryParameter(
								Conversation.ConversationType.CUSTOMER_SERVICE
										.getName(),
								StringLookup.decode(""))
						.build());

				fragment = conversationFragment = listFragment;
				break;
			case 1:
				if (messageFragment != null) {
					return messageFragment;
				}
				messageFragment = CollectFragment.newInstance(1);
				fragment = messageFragment;
				break;
			}
			return fragment;
		}
	}

	class ClearUnreadCallback extends RongIMClient.ResultCallback {
		public void onClearResult(Boolean aBoolean) {

		}

		@Override
		public void onSuccess(Object o) {
			Boolean aBoolean = (Boolean) o;
			onClearResult(aBoolean);
		}

		@Override
		public void onError(RongIMClient.ErrorCode e) {

		}
	}

	private void reloadUnread(int currentItem) {
		fetchUnreadCount(currentItem);
	}

	private void fetchUnreadCount(final int loadingPage) {
		if (RongIM
				.getInstance()
				.getCurrentConnectionStatus()
				.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
			RongIM.getInstance().getTotalUnreadCount(
					new RongIMClient.ResultCallback() {
						@Override
						public void onSuccess(Object o) {
							onUnreadCount((Integer) o);
						}

						public void onUnreadCount(final Integer unreadNum) {
							messageHandler.obtainMessage(120, unreadNum)
									.sendToTarget();
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							messageHandler.obtainMessage(120).sendToTarget();
						}
					});
		} else {
			messageHandler.obtainMessage(120).sendToTarget();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_user_news_lgnore_unread_ll:
			if (RongIM
					.getInstance()
					.getCurrentConnectionStatus()
					.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
				RongIM.getInstance().getConversationList(
						new RongIMClient.ResultCallback() {

							@Override
							public void onSuccess(Object o) {
								List<Conversation> conList = (List<Conversation>) o;
								onConversations(conList);
							}

							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {

							}

							public void onConversations(
									List<Conversation> conList) {
								if (conList != null && conList.size() > 0) {
									messageHandler.obtainMessage(100, conList)
											.sendToTarget();
								}
							}
						});
			}
			break;
		case R.id.yh_news_tab1:
			viewPager.setCurrentItem(0);
			highlightTab(v.getId());
			break;
		case R.id.yh_news_tab2:
			viewPager.setCurrentItem(1);
			highlightTab(v.getId());
			break;
		case R.id.yh_news_complaints_voice_btn:
			showTipDialog(StringLookup.decode(""));
			break;
		}
	}

	private void highlightTab(int tabId) {
		switch (tabId) {
		case R.id.yh_news_tab1:

			tab1Text.setTextColor(Color.parseColor(StringLookup.decode("")));
			tab1Text.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.massage_icon_sayhi_pre, 0, 0, 0);
			tab1Indicator.setVisibility(View.VISIBLE);

			tab2Text.setTextColor(Color.parseColor(StringLookup.decode("")));
			tab2Text.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.massage_icon_collect_nor, 0, 0, 0);
			tab2Indicator.setVisibility(View.GONE);

			complaintsVoiceBtn.setVisibility(MyApplication.isPaidUser() ? View.VISIBLE
					: View.GONE);

			break;
		case R.id.yh_news_tab2:

			tab1Text.setTextColor(Color.parseColor(StringLookup.decode("")));
			tab1Text.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.massage_icon_sayhi_nor, 0, 0, 0);
			tab1Indicator.setVisibility(View.GONE);

			tab2Text.setTextColor(Color.parseColor(StringLookup.decode("")));
			tab2Text.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.massage_icon_collect_pre, 0, 0, 0);
			tab2Indicator.setVisibility(View.VISIBLE);

			complaintsVoiceBtn.setVisibility(View.GONE);
			break;
		}

	}

	private void showTipDialog(String message) {
		PayDialog dialog = new PayDialog(getActivity());
		dialog.setMessage(message, 20);
		dialog.setButtonText(StringLookup.decode(""));
		dialog.show();
	}
}
