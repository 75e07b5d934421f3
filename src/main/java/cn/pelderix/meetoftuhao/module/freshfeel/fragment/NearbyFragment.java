package cn.pelderix.meetoftuhao.module.freshfeel.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.control.CallHelper;
import cn.pelderix.meetoftuhao.module.date.activity.HeadImageDetailActivity;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.view.ISwipeRefreshLayout;
import cn.pelderix.meetoftuhao.module.freshfeel.view.PayDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.view.FcoinPromptDialog;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.EventReporter;
import frame.base.AsyncTask;
import frame.base.BaseFragment;
import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.listener.ThrottledClickListener;
import frame.util.CacheManager;
import frame.util.Logger;
import frame.util.Prefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class NearbyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	private View rootView;
	private User selectedUser;

	private RecyclerView recyclerView;
	private ISwipeRefreshLayout refreshLayout;
	private NearbyAdapter adapter;
	private PageList<User> pageList;
	private int pageIndex;
	private ConcurrentHashMap<String, Object> cacheMap;
	private Agora agora;
	private boolean loadingMore;
	private Dialog matchmakerDialog;
	private String cacheKey = StringLookup
			.lookup("");
	private long lastClickTime = 0;
	private int selectedPosition = -1;
	private long lastActionTime = 0;
	private PayDialog tipDialog;
	private int likedPosition = -1;
	private User unlockingUser;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String v;
			switch (msg.what) {
			case 34:
				if (isLoggedIn()) {
					long clickDelay = System.currentTimeMillis();
					if (clickDelay - lastClickTime > 1500) {
						// reset timestamp
						lastClickTime = clickDelay;
						selectedUser = (User) msg.obj;
						selectedPosition = msg.arg1;
						cacheMap = ChatMessageHelper.getState(""
								+ selectedUser.getUserId().longValue());
						if (cacheMap != null) {
							v = (String) cacheMap
									.get(StringLookup.lookup(""));
							v = TextUtils.isEmpty(v) ? StringLookup.lookup("")
									: v;
						} else {
							v = StringLookup.lookup("");
						}
						if (TextUtils.equals(v,
								StringLookup.lookup(""))
								&& TextUtils.equals(""
										+ selectedUser.getGreetState(),
										StringLookup.lookup(""))) {
							if (MyApplication.userConfig == null
									|| MyApplication
											.userConfig
											.getMatchmakerSwitch() != 1) {
								EventTracker.trackGreet();
								requestChatStart(selectedUser);
							} else {
								showMatchmakerDialog();
							}
						} else {
							if (RongIM.getInstance().getCurrentConnectionStatus()
									.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
								RongIM
										.getInstance()
										.startPrivateChat(
												getActivity(),
												""
														+ selectedUser
																.getUserId().longValue(),
												selectedUser.getNickname());
							} else {
								showToast(StringLookup.lookup(""));
							}
						}
					}
				} else {
					gotoLogin();
				}
				break;
			case 37:
				if (isLoggedIn()) {
					selectedUser = (User) msg.obj;
					int profileType = msg.arg1;
					Prefs.saveBoolean(
							StringLookup.lookup(""), false);
					Prefs.saveBoolean(
							StringLookup.lookup(""), false);
					Prefs.saveBoolean(
							StringLookup.lookup(""), false);
					Prefs.saveBoolean(
							StringLookup.lookup(""), false);
					Prefs.saveString(
							StringLookup.lookup(""), ""
									+ profileType);
					openProfile(selectedUser.getUserId().longValue());
				} else {
					gotoLogin();
				}
				break;
			case 28:
				Logger.log(StringLookup.lookup(""), StringLookup.lookup(""));
				String state = (String) msg.obj;
				String posString = Prefs.readString(
						StringLookup.lookup(""));
				Logger.log(StringLookup.lookup(""), "");
				if (pageList != null) {
					if (!TextUtils.isEmpty(posString)) {
						int pos = Integer.parseInt(posString);
						Vector<User> users = pageList
								.getItems();
						if (users != null && users.size() > pos) {
							User u = users.get(pos);
							if (TextUtils.equals(
									state,
									StringLookup.lookup(""))) {
								u.setGreetState(2);
								Prefs.saveBoolean(
										StringLookup.lookup(""),
										false);
							} else if (TextUtils.equals(
									state,
									StringLookup.lookup(""))) {
								u.setReplyState(1);
								Prefs.saveBoolean(
										StringLookup.lookup(""),
										false);
							} else if (TextUtils.equals(
									state,
									StringLookup.lookup(""))) {
								u.setFollowed(true);
								MyApplication.currentUser
										.setFollowCount(Integer.valueOf(MyApplication.currentUser
												.getFollowCount().intValue() + 1));
								Prefs.saveBoolean(
										StringLookup.lookup(""),
										false);
							} else if (TextUtils.equals(
									state,
									StringLookup.lookup(""))) {
								u.setFollowed(false);
								MyApplication.currentUser
										.setFollowCount(Integer.valueOf(MyApplication.currentUser
												.getFollowCount().intValue() - 1));
								Prefs.saveBoolean(
										StringLookup.lookup(""),
										false);
							}
							users.set(pos, u);
							adapter.notifyDataSetChanged();
						}
					}
				}
				Prefs.readStringOr(
						StringLookup.lookup(""), null);
				break;
			case 38:
				if (!isLoggedIn()) {
					gotoLogin();
					break;
				}
				long currentTime = System.currentTimeMillis();
				if (currentTime - lastClickTime > 1500) {
					lastClickTime = currentTime;
					User u = (User) msg.obj;
					selectedUser = u;
					selectedPosition = msg.arg1;
					showProgress(StringLookup.lookup(""));
					if (!u.isFollowed()) {
						ApiRequestBuilder.buildLikeRequest(u.getUserId().longValue())
								.send(self(), 113,
										StringLookup.lookup(""));
					} else {
						ApiRequestBuilder
								.buildDeleteRequest(u.getUserId().longValue())
								.execute(self(),
										114,
										StringLookup.lookup(""));
					}
				}
				break;
			case 1:
				PageList<User> container = (PageList<User>) msg.obj;
				if (container != null && container.getItems() != null
						&& container.getItems().size() > 0) {
					Logger.log(StringLookup.lookup(""), StringLookup
							.lookup(""));
					pageList = container;
					adapter.notifyDataSetChanged();
				}
				if (NetworkUtils
						.isNetworkAvailable(getActivity())) {
					requestPage();
				} else {
					showToastCentered(StringLookup
							.lookup(""));
				}
				break;
			case 41:
				if (isThrottled(1000)) {
					break;
				}
				if (!isLoggedIn()) {
					gotoLogin();
					break;
				}
				selectedUser = (User) msg.obj;
				selectedPosition = msg.arg1;
				if (CallHelper.isPluginReady()) {
					if (MyApplication.currentUser.getBalance() >= MyApplication.userConfig
							.getCallPrice()) {
						showPayDialog(1, 1);
					} else {
						EventReporter.trackBalanceShort();
						showPayDialog(2, 1);
					}
				} else {
					showToast(StringLookup
							.lookup(""));
				}
				break;
			case 36:
				if (!isLoggedIn()) {
					gotoLogin();
					break;
				}
				selectedUser = (User) msg.obj;
				if (RongIM.getInstance().getCurrentConnectionStatus()
						.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
					RongIM
							.getInstance()
							.startPrivateChat(
									getActivity(),
									""
											+ selectedUser
													.getUserId().longValue(),
									selectedUser.getNickname());
				} else {
					showToast(StringLookup.lookup(""));
				}
				break;
			case 35:
				if (!isLoggedIn()) {
					gotoLogin();
					break;
				}
				selectedUser = (User) msg.obj;
				int enterType = msg.arg1;
				Prefs.saveBoolean(
						StringLookup.lookup(""), false);
				Prefs.saveBoolean(
						StringLookup.lookup(""), false);
				Prefs.saveBoolean(
						StringLookup.lookup(""), false);
				Prefs.saveBoolean(
						StringLookup.lookup(""), false);
				Prefs.saveString(
						StringLookup.lookup(""), ""
								+ enterType);
				openProfile(selectedUser.getUserId().longValue());
				break;
			default:
				break;
			}
		}
	};

	private void showMatchmakerDialog() {
		if (matchmakerDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.yh_contact_matchmaker, null);
			TextView cancel = (TextView) view
					.findViewById(R.id.yh_contract_matchmaker_cancel);
			TextView ok = (TextView) view
					.findViewById(R.id.yh_contract_matchmaker_ok);
			TextView cont = (TextView) view
					.findViewById(R.id.yh_contract_matchmaker_tv);

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (matchmakerDialog != null) {
						matchmakerDialog.dismiss();
					}
					if (selectedUser != null) {
						EventTracker.trackGreet();
						requestChatStart(selectedUser);
					}
				}
			});
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (matchmakerDialog != null) {
						matchmakerDialog.dismiss();
					}
					if (selectedUser != null) {
						EventTracker.trackGreet();
						requestChatStart(selectedUser);
					}
					RongIM
							.getInstance()
							.startPrivateChat(
									getActivity(),
									""
											+ MyApplication.userConfig.getMatchmakerId(),
									StringLookup.lookup(""));
				}
			});

			matchmakerDialog = builder.create();
			Window window = matchmakerDialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setBackgroundDrawable(new ColorDrawable(0));
			matchmakerDialog.show();
			matchmakerDialog.setContentView(view);
			matchmakerDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			matchmakerDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
		} else {
			matchmakerDialog.show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.yh_nearby_viewpager, null);
			initViews();
			initData();
		}
		if (rootView.getParent() != null) {
			ViewGroup p = (ViewGroup) rootView.getParent();
			p.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean isLiked = Prefs.readBooleanOr(
				StringLookup.lookup(""), false);
		boolean isUnliked = Prefs.readBooleanOr(
				StringLookup.lookup(""), false);
		boolean isGreeted = Prefs.readBooleanOr(
				StringLookup.lookup(""), false);
		boolean isDeliked = Prefs.readBooleanOr(
				StringLookup.lookup(""), false);
		if (isUnliked) {
			handler.obtainMessage(
					28,
					StringLookup.lookup(""))
					.sendToTarget();
		} else {
			if (isLiked) {
				handler.obtainMessage(
						28,
						StringLookup.lookup(""))
						.sendToTarget();
			}
			if (isGreeted) {
				handler.obtainMessage(
						28,
						StringLookup.lookup(""))
						.sendToTarget();
			}
			if (isDeliked) {
				handler.obtainMessage(
						28,
						StringLookup.lookup(""))
						.sendToTarget();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void initData() {
		adapter = new NearbyAdapter();
		recyclerView.setAdapter(adapter);
		if (cacheKey != null) {
			new AsyncTask() {
				@Override
				public void run() {
					CacheManager<PageList<User>> cacheManager = new CacheManager<>();
					PageList<User> cached = cacheManager.get(cacheKey);
					handler.obtainMessage(1, cached).sendToTarget();
				}
			}.start(this, StringLookup.lookup(""));
		} else {
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				requestPage();
			} else {
				Logger.log(StringLookup.lookup(""),
						StringLookup.lookup(""));
				showToastCentered(StringLookup.lookup(""));
			}
		}
	}

	private void requestPage() {
		// ask for users of the other sex
		int mine = (MyApplication.currentUser == null) ? 2
				: MyApplication.currentUser.getSex();
		Integer choice;
		if (mine == 0) {
			choice = 1;
		} else if (mine == 1) {
			choice = 0;
		} else {
			choice = 2;
		}
		if (pageIndex == 0) {
			refreshLayout.setRefreshing(true);
			ApiRequestBuilder.buildPlaceRequest(pageIndex, choice, 0)
					.execute(this, 101);
		} else {
			if (pageList != null && pageList.hasMore() && !loadingMore) {
				loadingMore = true;
				ApiRequestBuilder.buildPlaceRequest(pageIndex, choice, 0)
						.execute(this, 102);
			}
		}
	}

	private void initViews() {
		recyclerView = (RecyclerView) rootView
				.findViewById(R.id.nearby_rv);
		refreshLayout = (ISwipeRefreshLayout) rootView
				.findViewById(R.id.nearby_srl);

		// down refresh listener
		refreshLayout.setOnRefreshListener(this);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// pagination: load the next page at the last item
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == 0) {
					int lastVisibleItem;
					RecyclerView.LayoutManager layoutManager = recyclerView
							.getLayoutManager();
					if (layoutManager instanceof GridLayoutManager) {
						lastVisibleItem = ((GridLayoutManager) layoutManager)
								.findLastVisibleItemPosition();
					} else if (layoutManager instanceof LinearLayoutManager) {
						lastVisibleItem = ((LinearLayoutManager) layoutManager)
								.findLastVisibleItemPosition();
					} else if (layoutManager instanceof StaggeredGridLayoutManager) {
						int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager)
								.getSpanCount()];
						((StaggeredGridLayoutManager) layoutManager)
								.findLastVisibleItemPositions(lastPositions);
						lastVisibleItem = findMax(lastPositions);
					} else {
						lastVisibleItem = -1;
					}
					if (lastVisibleItem == recyclerView.getLayoutManager()
							.getItemCount() - 1) {
						requestPage();
					}
				}
			}

			private int findMax(int[] lastPositions) {
				int max = lastPositions[0];
				for (int value : lastPositions) {
					if (value > max) {
						max = value;
					}
				}
				return max;
			}

			// free the highlighted item once it scrolls out of sight
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				RecyclerView.LayoutManager layoutManager = recyclerView
						.getLayoutManager();
				int lastVisibleItem = ((LinearLayoutManager) layoutManager)
						.findLastVisibleItemPosition();
				int firstVisibleItem = ((LinearLayoutManager) layoutManager)
						.findFirstVisibleItemPosition();
				// cancel the highlighted layout
				if (likedPosition != -1) {
					if (likedPosition < firstVisibleItem
							|| likedPosition > lastVisibleItem) {
						cancelHighlight();
					}
				}
			}
		});

		LinearLayoutManager layout = new LinearLayoutManager(getActivity());
		layout.setOrientation(1);
		recyclerView.setLayoutManager(layout);
		recyclerView.addItemDecoration(new SpacingDecoration());
	}

	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		JSONObject data = response.getData();
		switch (requestCode) {
		case 101:
			refreshLayout.stopRefreshing();
			if (response.getData().optInt(StringLookup.lookup("")) == 0) {
				pageList = ResponseParser.parseUserPageFull(response
						.getData());
				try {
					pageIndex = pageList
									.getNextPageIndex();
				} catch (Exception e) {
					pageIndex = 1;
					Logger.log(
							StringLookup.lookup(""),
							e.toString());
				}
				if (cacheKey != null) {
					Logger.log(
							StringLookup.lookup(""),
							StringLookup.lookup("") + cacheKey);
					CacheManager.put(cacheKey,
							pageList);
				}
				adapter.notifyDataSetChanged();
			} else {
				showToast(response.getString(StringLookup.lookup("")));
			}
			break;
		case 102:
			loadingMore = false;
			if (response.getData().optInt(StringLookup.lookup("")) == 0) {
				PageList<User> tmpPageList = ResponseParser
						.parseUserPageFull(response
								.getData());
				pageList.appendPage(tmpPageList);
				try {
					pageIndex = pageList
									.getNextPageIndex();
				} catch (Exception e) {
					pageIndex += 1;
					Logger.log(
							StringLookup.lookup(""),
							e.toString());
				}
				adapter.notifyDataSetChanged();
			} else {
				showToast(response.getString(StringLookup.lookup("")));
			}
			break;
		case 111:
			dismissProgress();
			if (data.optInt(StringLookup.lookup("")) == 0) {
				MyApplication.setLocation(null, Double.valueOf(data.optDouble(StringLookup.lookup(""))));

				// update the unlocked user; it plays if it is still the highlighted one
				User currentUser = unlockingUser;
				currentUser.setVip(likedPosition != -1 && pageList.get(likedPosition) == currentUser);
				currentUser.setGenderCode('\u0000');

				// notify the data set changed
				adapter.notifyDataSetChanged();
			} else {
				showToast(data.optString(StringLookup.lookup("")));
			}
			break;

		case 113:
			dismissProgress();
			if (data.optInt(StringLookup.lookup("")) == 0) {
				Prefs.saveBoolean(
						StringLookup.lookup(""), true);
				Prefs.saveString(
						StringLookup.lookup(""), ""
								+ selectedPosition);
				handler.obtainMessage(
						28,
						StringLookup.lookup(""))
						.sendToTarget();
			} else {
				showToast(response.getData().optString(StringLookup.lookup("")));
			}
			break;
		case 114:
			dismissProgress();
			if (data.optInt(StringLookup.lookup("")) == 0) {
				Prefs.saveBoolean(
						StringLookup.lookup(""), true);
				Prefs.saveString(
						StringLookup.lookup(""), ""
								+ selectedPosition);
				handler.obtainMessage(
						28,
						StringLookup.lookup(""))
						.sendToTarget();
			} else {
				showToast(response.getData().optString(StringLookup.lookup("")));
			}
			break;
		case 331:
			dismissProgress();
			if (data.optInt(StringLookup.lookup("")) == 0) {
				int canTalk = data
						.optInt(StringLookup.lookup(""));
				if (canTalk == 1) {
					EventReporter.trackCallAccepted();
					agora = ResponseParser.parseAgora(response
							.getData());
					if (TextUtils.equals(agora.getCallerId(),
							agora.getCalleeId())) {
						showToast(StringLookup.lookup(""));
						break;
					} else {
						// wrap the user with the status
						selectedUser.setStatus(1);
						startActivityWithExtras(
								ChatSingleCallActivity.class,
								StringLookup.lookup(""), selectedUser,
								StringLookup.lookup(""), agora,
								StringLookup.lookup(""),
								Boolean.valueOf(false),
								StringLookup.lookup(""),
								Integer.valueOf(1002));

					}
				} else {
					EventReporter.trackCallRefused();
					String replyText = data
							.optString(StringLookup.lookup(""));
					replyText = TextUtils.isEmpty(replyText) ? StringLookup
							.lookup("") : replyText;
					showToast(replyText);
				}

				if (!data.isNull(StringLookup.lookup(""))) {
					MyApplication.setLocation(null,
							Double.valueOf(data.optDouble(StringLookup.lookup(""))));
				}
			} else {
				showToast(StringLookup
						.lookup(""));
				ApiRequestBuilder.buildPurchaseRequest(
						2, 4,
						System.currentTimeMillis(), 0, 0).send(
						self(),
						110,
						StringLookup.lookup(""));

			}
			break;
		case 118:
			dismissProgress();
			if (data.optInt(StringLookup.lookup("")) == 0) {

				showToast(StringLookup.lookup(""));

				Prefs.saveBoolean(
						StringLookup.lookup(""), true);
				Prefs.saveString(
						StringLookup.lookup(""), ""
								+ selectedPosition);
				handler.obtainMessage(
						28,
						StringLookup.lookup(""))
						.sendToTarget();

				Greet greet = ResponseParser.parseGreet(response
						.getData());
				sendGreetMessage(greet);
				EventReporter.trackGreetSent();
			} else {
				showToast(data.optString(StringLookup.lookup("")));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailed(int requestCode) {
		super.onRequestFailed(requestCode);
		switch (requestCode) {
		case 101:
			refreshLayout.stopRefreshing();
			break;
		case 102:
			loadingMore = false;
			break;
		default:
			break;
		}
	}

	class NearbyAdapter extends RecyclerView.Adapter {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemView(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindData((NearbyViewHolder) holder, position);
		}

		public NearbyViewHolder createItemView(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.yh_nearby_dapter_item, parent, false);
			return new NearbyViewHolder(view);

		}

		@Override
		public int getItemCount() {
			return pageList == null ? 0 : pageList.size();
		}

		public void bindData(final NearbyViewHolder holder, final int position) {
			final User user = pageList.get(position);
			holder.portraitView.setAlpha(1.0f);
			holder.nicknameView.setText(user.getNickname());
			if (user.getSex() != null) {
				if (user.getSex() == 1) {
					holder.sexView
							.setImageResource(R.drawable.general_icon_man);
				} else {
					holder.sexView
							.setImageResource(R.drawable.general_icon_woman);
				}
			}
			holder.ageView.setText(user.getAge() + StringLookup.lookup(""));
			DecimalFormat df = new DecimalFormat(StringLookup.lookup(""));
			holder.distanceView.setText(df.format(user.getDistance() / 1000)
					+ StringLookup.lookup(""));

			if (CallHelper.isPluginReady() && MyApplication.isPaidUser()) {
				holder.callView.setVisibility(View.VISIBLE);
				holder.sayHelloView.setVisibility(View.GONE);
				holder.privateChatView.setVisibility(View.GONE);
			} else {
				holder.callView.setVisibility(View.GONE);
				if (user.getGreetState() == 1) {
					holder.privateChatView.setVisibility(View.VISIBLE);
					holder.sayHelloView.setVisibility(View.GONE);
				} else {
					holder.privateChatView.setVisibility(View.GONE);
					holder.sayHelloView.setVisibility(View.VISIBLE);
				}
			}
			holder.tagView.setVisibility(View.VISIBLE);
			holder.videoView
					.setListener(new TextureVideoView.VideoStateListener() {

						@Override
						public void onVideoReady() {
							ObjectAnimator alpha = ObjectAnimator.ofFloat(
									holder.portraitView, StringLookup
											.lookup(""), 1.0f,
									0f);
							alpha.setDuration(2000);
							alpha.start();
							alpha.addListener(new Animator.AnimatorListener() {

								@Override
								public void onAnimationStart(Animator animation) {

								}

								@Override
								public void onAnimationRepeat(Animator animation) {

								}

								@Override
								public void onAnimationEnd(Animator animation) {
									if (!user.isVideoPlaying()) {
										holder.portraitView
												.setAlpha(1.0f);
									}
								}

								@Override
								public void onAnimationCancel(Animator animation) {

								}
							});
						}

						@Override
						public void onVideoEnded() {
							holder.videoTagView
									.setVisibility(View.VISIBLE);
							holder.portraitView.setAlpha(1.0f);
							user.setVip(false);
							likedPosition = -1;
						}
					});
			if (!TextUtils.isEmpty(user.getVideoUrl())) {

				// apply to the common/highlighted portrait
				if (user.getGenderCode() == '\u0000') {
					holder.portraitView.setImageURI(
							AppUtils2.normalizeUrl(user.getPortraitUrl()));
				} else {
					holder.portraitView.setImageURI(
							AppUtils2.normalizeUrl(user.getHighlightPortraitUrl()));
				}


				holder.tagView.setVisibility(View.GONE);
				holder.attentionTagView.setVisibility(View.VISIBLE);

				if (user.isFollowed()) {
					holder.attentionTagView
							.setImageResource(R.drawable.near_btn_nice_pre);
				} else {
					holder.attentionTagView
							.setImageResource(R.drawable.near_btn_nice_nor);
				}
				holder.videoTagView.setVisibility(View.VISIBLE);

				// init click listener
				holder.videoTagView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {


						if (MyApplication.isPaidUser()) {
							if (user.getGenderCode() == '\u0000') {
								if (tipDialog != null && tipDialog.isShowing()) {
									tipDialog.dismiss();
								}
								user.setVip(true);
								if (likedPosition != -1) {
									// reset the current position
									pageList.get(likedPosition).setVip(false);
								}
								// mark the current liked postion
								likedPosition = position;
								adapter.notifyDataSetChanged();
							} else {
								if (MyApplication.currentUser.getBalance() != null
										&& MyApplication.currentUser.getBalance().doubleValue() != 0.0
										&& !(MyApplication.currentUser.getBalance() < MyApplication.userConfig
												.getVideoUnlockPrice())) {
									if (tipDialog == null) {
										tipDialog = new PayDialog(
												getActivity(),
												2);
									}
									tipDialog.setState(2);
									tipDialog
											.setListener(new PayDialog.OnPayListener() {

												@Override
												public void onStay() {
													tipDialog.dismiss();
													if (likedPosition != -1) {
														// reset the current
														// position
														pageList.get(
																likedPosition)
																.setVip(false);
													}
													// mark the current liked
													// postion
													likedPosition = position;
													unlockingUser = user;
													adapter.notifyDataSetChanged();
													ApiRequestBuilder
															.buildUnlockVideoRequest(
																	user.getVideoId())
															.send(self(),
																	111);
												}

												@Override
												public void onExit() {
													tipDialog.dismiss();
												}
											});
									tipDialog.show();
								} else {
									if (tipDialog == null) {
										tipDialog = new PayDialog(
												getActivity(), 3);
									}
									tipDialog.setState(3);
									tipDialog
											.setListener(new PayDialog.OnPayListener() {

												@Override
												public void onStay() {
													tipDialog.dismiss();
													openActivity(GainFcionActivity.class);
												}

												@Override
												public void onExit() {
													tipDialog.dismiss();
												}
											});
									tipDialog.show();

								}
							}
						} else {
							if (tipDialog == null) {
								tipDialog = new PayDialog(getActivity(),
										1);
							}
							tipDialog.setState(1);
							tipDialog.setListener(new PayDialog.OnPayListener() {

								@Override
								public void onStay() {
									tipDialog.dismiss();
									openActivity(VipActivity.class);
								}

								@Override
								public void onExit() {
									tipDialog.dismiss();
								}
							});
							tipDialog.show();

						}
					}
				});
				holder.attentionTagView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message message = handler.obtainMessage();
						message.obj = user;
						message.what = 38;
						message.arg1 = position;
						handler.sendMessage(message);
					}
				});
			} else {
				holder.portraitView.setImageURI(user.getAvatarUri());
				holder.tagView.setVisibility(View.VISIBLE);
				holder.attentionTagView.setVisibility(View.GONE);
				holder.videoTagView.setVisibility(View.GONE);
			}

			// video logic
			if (user.isVideoPlaying()) {
				if (!holder.videoView.isPlaying()) {
					holder.videoTagView.setVisibility(View.GONE);
					Uri hdVideoUri = Uri.parse(user.getVideoUrl());
					holder.videoView.playVideo(getActivity(), hdVideoUri);
					holder.videoView.start();
				} else {
					holder.videoTagView.setVisibility(View.GONE);
					holder.portraitView.setAlpha(0f);
				}
			} else {
				holder.portraitView.setAlpha(1.0f);
				holder.videoView.stop();
			}

			holder.callView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message message = handler.obtainMessage();
					message.obj = user;
					message.what = 41;
					message.arg1 = position;
					handler.sendMessage(message);
				}
			});

			holder.sayHelloView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message message = handler.obtainMessage();
					message.obj = user;
					message.what = 34;
					message.arg1 = position;
					handler.sendMessage(message);
				}
			});

			holder.privateChatView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message message = handler.obtainMessage();
					message.obj = user;
					message.what = 36;
					message.arg1 = position;
					handler.sendMessage(message);
				}
			});
			holder.infoLayout
					.setOnClickListener(new ThrottledClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Message message = handler.obtainMessage();
									message.obj = user;
									message.what = 35;
									message.arg1 = position;
									handler.sendMessage(message);
								}
							}));
			holder.portraitView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message message = handler.obtainMessage();
					message.obj = user;
					message.what = 37;
					message.arg1 = position;
					handler.sendMessage(message);
				}
			});
		}

		class NearbyViewHolder extends RecyclerView.ViewHolder {
			SimpleDraweeView portraitView;
			TextureVideoView videoView;
			TextView nicknameView;
			TextView ageView;
			TextView distanceView;
			TextView sayHelloView;
			TextView privateChatView;
			TextView callView;
			ImageView sexView;
			RelativeLayout infoLayout;
			ImageView tagView;
			ImageView attentionTagView;
			ImageView videoTagView;

			public NearbyViewHolder(View view) {
				super(view);
				portraitView = (SimpleDraweeView) view
						.findViewById(R.id.yh_nearby_item_user_portrait);
				videoView = (TextureVideoView) view
						.findViewById(R.id.yh_nearby_item_user_video);
				nicknameView = (TextView) view
						.findViewById(R.id.yh_nearby_item_user_nickname);
				ageView = (TextView) view
						.findViewById(R.id.yh_nearby_item_user_age);
				distanceView = (TextView) view
						.findViewById(R.id.yh_nearby_item_user_distance);
				sayHelloView = (TextView) view
						.findViewById(R.id.yh_nearby_item_say_hello_tv);
				privateChatView = (TextView) view
						.findViewById(R.id.yh_nearby_item_privatechat_tv);
				callView = (TextView) view
						.findViewById(R.id.yh_nearby_item_call_iv);
				sexView = (ImageView) view
						.findViewById(R.id.yh_nearby_item_user_sex);
				infoLayout = (RelativeLayout) view
						.findViewById(R.id.yh_nearby_item_user_info_rl);
				tagView = (ImageView) view.findViewById(R.id.yh_nearby_item_tag);
				attentionTagView = (ImageView) view
						.findViewById(R.id.yh_nearby_attention_tag);
				videoTagView = (ImageView) view
						.findViewById(R.id.yh_nearby_video_tag);
			}
		}
	}

	class SpacingDecoration extends RecyclerView.ItemDecoration {
		int spacing = AppUtils2.dpToPx(
				getActivity(), 20.0F);

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			super.onDraw(c, parent, state);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
				RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			outRect.bottom = this.spacing;
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 0;
		Prefs.saveBoolean(
				StringLookup.lookup(""), false);
		Prefs.saveBoolean(
				StringLookup.lookup(""), false);
		Prefs.saveBoolean(
				StringLookup.lookup(""), false);
		Prefs.saveBoolean(
				StringLookup.lookup(""), false);
		Prefs.remove2(StringLookup.lookup(""));
		cancelHighlight();
		requestPage();
	}

	private void cancelHighlight() {
		if (likedPosition != -1) {
			// cancel the highlight
			pageList.get(likedPosition).setVip(false);
			likedPosition = -1;
			adapter.notifyDataSetChanged();
		}
	}

	private boolean isLoggedIn() {
		return MyApplication.currentUser != null;
	}

	private void gotoLogin() {
		ActivityLauncher.startActivityOrLoginForced(getActivity(),
				LoginEnterActivity.class);
	}

	@Override
	public void onStop() {
		super.onStop();
		cancelHighlight();
	}

	protected void requestChatStart(User user) {
		showProgress(null);
		ApiRequestBuilder.buildGreetRequest(
					"" + user.getUserId().longValue(),
					user.getSex() == null ? StringLookup.lookup("") : "" + user.getSex().intValue(), 1)
				.send(self(), 118,
						StringLookup.lookup(""));
	}

	protected void sendGreetMessage(Greet greet) {
		// save the greetted states
		final Integer greetType = greet.getType();
		TextMessage chatMessage = TextMessage.obtain(greet.getContent());
		chatMessage.setExtra(greet.getExtra());
		if (RongIM.getInstance().getCurrentConnectionStatus()
				.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
			RongIM.getInstance().sendMessage(
					Conversation.ConversationType.PRIVATE,
					"" + selectedUser.getUserId().longValue(),
					chatMessage, null, null, new RongIMClient.SendMessageCallback() {

						@Override
						public void onSuccess(Integer arg0) {
							cacheMap = ChatMessageHelper.getState(""
									+ selectedUser.getUserId().longValue());
							if (cacheMap == null) {
								cacheMap = new ConcurrentHashMap<String, Object>();
								cacheMap.put(
										StringLookup.lookup(""),
										selectedUser.getLevel() == null ? StringLookup.lookup("") : (""
												+ selectedUser.getLevel()));
								cacheMap.put(
										StringLookup.lookup(""),
										StringLookup.lookup(""));
								cacheMap.put(
										StringLookup.lookup(""),
										greetType == null ? StringLookup.lookup("")
												: ("" + greetType.intValue()));
								cacheMap.put(
										StringLookup.lookup(""),
										true);
								cacheMap.put(
										StringLookup.lookup(""),
										selectedUser.getSex() == null ? StringLookup.lookup("")
												: ("" + selectedUser.getSex()));
								ChatMessageHelper.saveStateMap(
										""
												+ selectedUser
														.getUserId().longValue(),
										cacheMap);
							} else {
								ChatMessageHelper
										.saveFullState(
												""
														+ selectedUser
																.getUserId().longValue(),
												null,
												greetType == null ? StringLookup.lookup("")
														: ("" + greetType.intValue()),
												true,
												selectedUser.getLevel() == null ? StringLookup.lookup("")
														: ("" + selectedUser.getLevel()),
												selectedUser.getSex() == null ? StringLookup.lookup("")
														: ("" + selectedUser.getSex()),
												null, null, null);
							}
							// set the default count to 1
							ChatMessageHelper
									.initCounter(
											""
													+ selectedUser
															.getUserId().longValue(), 1);
							// drop the conversation again if the greeting is its only message
							RongIM
									.getInstance()
									.getLatestMessages(
											Conversation.ConversationType.PRIVATE,
											""
													+ selectedUser
															.getUserId().longValue(),
											2, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {

										@Override
										public void onSuccess(List<io.rong.imlib.model.Message> messages) {
											if (messages != null && messages.size() > 1) {
												return;
											} else {
												getActivity().runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, ""
																+ selectedUser.getUserId().longValue(), null);
														
													}
												});
											}
										}

										@Override
										public void onError(RongIMClient.ErrorCode arg0) {

										}
									});
						}

						@Override
						public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
						}

					}, null);
		} else {
			showToast(StringLookup.lookup(""));
		}
	}

	private boolean isThrottled(int millis) {
		long now = System.currentTimeMillis();
		boolean throttled = false;
		if (Math.abs(now - lastActionTime) < millis) {
			throttled = true;
		} else {
			lastActionTime = now;
		}
		return throttled;
	}

	private void showPayDialog(final int type, final int state) {
		final FcoinPromptDialog dialog = new FcoinPromptDialog(getActivity(),
				type);
		dialog.setListener(new FcoinPromptDialog.PromptListener() {

			@Override
			public void onStay() {
				switch (type) {
				case 1:
					requestCall(state, 0);
					dialog.dismiss();
					break;
				case 2:
					startActivity3(RechargeVoiceActivity.class,
							StringLookup.lookup(""),
							Integer.valueOf(1));
					dialog.dismiss();
					break;
				default:
					break;
				}
				dialog.dismiss();
			}

			@Override
			public void onExit() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void requestCall(int gold, int state) {
		if (!CallHelper.isPluginReady()) {
			return;
		}
		if (CallHelper.isSignalingConnected()) {
		} else {
			return;
		}

		showProgress(StringLookup.lookup(""));
		ApiRequestBuilder.buildRankingRequest(selectedUser.getUserId().longValue(),
				gold, state).send(self(), 331,
				StringLookup.lookup(""));
	}

	public void startActivity3(Class<?> cls, String key, Serializable value) {
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra(key, value);
		self().startActivity(intent);
	}

	public void startActivityWithExtras(Class<?> cls, String k1,
			Serializable v1, String k2, Serializable v2, String k3,
			Serializable v3, String k4, Serializable v4) {
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra(k1, v1);
		intent.putExtra(k2, v2);
		intent.putExtra(k3, v3);
		intent.putExtra(k4, v4);
		self().startActivity(intent);
	}

	private void openProfile(long id) {
		if (MyApplication.currentUser != null) {
			if (id == MyApplication.getCurrentUserId().longValue()) {
				openActivity(MeHomeActivity.class);
			} else {
				Prefs.saveLong(
						StringLookup.lookup(""), id);
				openActivity(OthersHomeActivity.class);

			}
		} else {
			ActivityLauncher.startActivityOrLogin(getActivity(),
					HeadImageDetailActivity.class,
					StringLookup.lookup(""), true);
		}
		getActivity().overridePendingTransition(R.anim.push_left_in_no_alpha,
				R.anim.push_left_out_no_alpha);
	}

	@Override
	public void onDestroy() {
		if (recyclerView != null) {
			recyclerView.clearOnScrollListeners();
		}
		super.onDestroy();
	}

}
