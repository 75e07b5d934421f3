/*
 * Drives the home screen: a header with a notice bar and an ad pager, above a paged,
 * pull-to-refresh list of posts held in a HomeDynamicList. loadHomeData first shows any cached
 * Home, then asks for page 1 with code 114; onResponseFinish parses that reply into homeData and
 * writes it to the cache, and onResponse then pushes homeData into the notice, topics, ads and
 * list adapter. A single Handler is the hub: the list and ad adapters are given it,
 * ChatMessageHelper is handed it with code 704, and its cases turn item, like, greet, ad and theme
 * clicks into screen launches and requests. The same Handler loops the ad pager every 5 seconds.
 * Downloads started from an ad report back through DownloadCallback into a progress overlay in the
 * header.
 */
package cn.pelderix.meetoftuhao.module.base.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.bean.AppConfig;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.Home;
import cn.pelderix.meetoftuhao.bean.HomeDynamicList;
import cn.pelderix.meetoftuhao.bean.Topic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.fragment.BaseFragment;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.adapter.AdPagerAdapter;
import cn.pelderix.meetoftuhao.module.base.adapter.DynamicAdapter;
import cn.pelderix.meetoftuhao.module.base.download.DownloadCallback;
import cn.pelderix.meetoftuhao.module.base.download.DownloadHelper;
import cn.pelderix.meetoftuhao.module.base.view.internal.HomeListView;
import cn.pelderix.meetoftuhao.module.base.view.internal.PLA_AbsListView;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.mall.activity.MallDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.view.PayPromptDialog;
import cn.pelderix.meetoftuhao.module.setting.FeedBackActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.utils.AppUtils;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.BitmapBlurHelper;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.analytics.EventReporter;
import frame.d.upload.ApiResponse;
import frame.util.CacheManager;
import frame.util.Logger;
import frame.util.Prefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements DownloadCallback {
	/**
	 * Bundle key under which newInstance stores the position and onCreateView reads it back.
	 */
	private static final String ARG_POSITION = cn.pelderix.meetoftuhao.StringLookup.get("");

	/**
	 * Stays -1 when the fragment was created without arguments.
	 */
	private int position = -1;
	private View rootView;
	private List<Topic> topicList;
	private LinearLayout adDotLayout;
	private AppConfig screenInfo;
	private View headerView;
	/**
	 * Created in loadHomeData; homeData is replaced by the cache read there, which may yield null,
	 * and by the parse in onResponseFinish.
	 */
	private CacheManager<Home> homeCache;
	private Home homeData = new Home();
	/**
	 * Set before the first loadHomeData call so that call also schedules the network request; no
	 * shown code clears it.
	 */
	private boolean firstLoad;

	private HomeListView listView;
	private ImageView backTopView;
	private TextView nullDataText;
	/**
	 * Request code for the detail screen opened from message 701; onActivityResult acts only on
	 * this code.
	 */
	private final int REQUEST_DYNAMIC_DETAIL = 201;
	private TextView noticeText;
	/**
	 * Shared by the greet flow (703 sets it, requestUserInfo and the 118 reply read it, 704 uses
	 * its user) and by the like toggle (705), so one flow can overwrite the item the other was
	 * working on.
	 */
	private Dynamic currentDynamic;
	/**
	 * Filled by the 118 greet reply; message 704 does nothing until it is non-null.
	 */
	private Greet greet;
	/**
	 * Per-conversation state map loaded and saved through ChatMessageHelper in message 704.
	 */
	private ConcurrentHashMap<String, Object> chatCache;
	private LinearLayout noticeLayout;
	private Animation fadeAnimation;
	/**
	 * True only while the ad pager holds more than one real ad; it gates auto-scroll scheduling
	 * and the page wrap in DotPageChangeListener.
	 */
	private boolean autoScrollEnabled = false;
	private ViewPager adViewPager;
	/**
	 * Message code for one auto-scroll step of the ad pager.
	 */
	private final int MSG_AUTO_SCROLL = 35;
	private RelativeLayout adClickView;
	private SimpleDraweeView adImageView;
	private ProgressBar adProgressBar;
	private TextView adProgressText;

	private DynamicAdapter listAdapter;

	/**
	 * Created without a Looper, so it runs on the thread that builds the fragment; every click or
	 * async step that reaches it is dispatched on msg.what.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Item click: msg.obj is the item's index in dynamicList, and a visitor without a
			// current user is sent to login instead.
			case 701:
				if (MyApplication.currentUser == null) {
					ActivityLauncher.startActivityOrLogin(getActivity(),
							HomeActivity.class,
							cn.pelderix.meetoftuhao.StringLookup.get(""), true);
					return;
				}

				// Kept so onActivityResult can find the same item when the detail screen returns.
				clickedPosition = (Integer) msg.obj;
				Dynamic dynamic = dynamicList.getDynamics().get(clickedPosition);
				dynamic.setViewCount(dynamic.getViewCount() + 1);

				// The single picture URL and thumbnail are wrapped into a one-element picture
				// list, so the detail screen always receives pictures as a list.
				MultiPictureBean multiPictureBean = null;
				ArrayList<MultiPictureBean> multiPictureBeans = new ArrayList<MultiPictureBean>();
				multiPictureBean = new MultiPictureBean();
				multiPictureBean.setUrl(dynamic.getPictureUrl());
				multiPictureBean.setThumbUrl(dynamic.getThumbUrl());
				multiPictureBeans.add(multiPictureBean);
				dynamic.setPictures(multiPictureBeans);

				List<Dynamic> dynamics = new ArrayList<Dynamic>();
				dynamics.add(dynamic);
				Intent intent = new Intent(getActivity(),
						DynamicDetailActivity.class);
				intent.putExtra(cn.pelderix.meetoftuhao.StringLookup.get(""), (Serializable) dynamics);
				intent.putExtra(cn.pelderix.meetoftuhao.StringLookup.get(""), clickedPosition);
				intent.putExtra(cn.pelderix.meetoftuhao.StringLookup.get(""), true);
				// Started for a result so the reply reaches onActivityResult with
				// REQUEST_DYNAMIC_DETAIL.
				startActivityForResult(intent, REQUEST_DYNAMIC_DETAIL);
				break;
			// Opens a detail screen from a bare id: msg.obj must be a Long, and it is set as the
			// id of an otherwise empty Dynamic at index 0.
			case 702:
				if (MyApplication.currentUser == null) {
					ActivityLauncher.startActivityOrLogin(getActivity(),
							HomeActivity.class,
							cn.pelderix.meetoftuhao.StringLookup.get(""), true);
					return;
				}
				long currentUserId = (Long) msg.obj;
				dynamic = new Dynamic();
				dynamic.setDynamicId(currentUserId);
				intent = new Intent(getActivity(),
						DynamicDetailActivity.class);
				dynamics = new ArrayList<Dynamic>();
				dynamics.add(dynamic);
				intent.putExtra(cn.pelderix.meetoftuhao.StringLookup.get(""), (Serializable) dynamics);
				intent.putExtra(cn.pelderix.meetoftuhao.StringLookup.get(""), 0);
				startActivity(intent);
				break;
			// Greet request for the list item at the index in msg.obj; the reply arrives as
			// response code 118.
			case 703:
				currentDynamic = dynamicList.getDynamics().get((Integer) msg.obj);
				requestUserInfo();
				break;
			// Runs after the greet text message; the user's register time, as a string, serves
			// both as the chat state key and as the private conversation target.
			case 704:
				User newUser = currentDynamic.getUser();
				if (newUser != null && greet != null) {
					greet.getCids();
					Integer greetCount = greet.getRemainCount();
					// With no saved state a fresh map is built and stored; otherwise saveFullState
					// overwrites the same fields on the existing record.
					chatCache = ChatMessageHelper.getState(""
							+ newUser.getRegisterTime().longValue());
					if (chatCache == null) {
						chatCache = new ConcurrentHashMap<String, Object>();
						chatCache.put(
								cn.pelderix.meetoftuhao.StringLookup.get(""),
								newUser.getGender() == null ? cn.pelderix.meetoftuhao.StringLookup.get("")
										: (newUser.getGender() + ""));
						chatCache.put(cn.pelderix.meetoftuhao.StringLookup.get(""), cn.pelderix.meetoftuhao.StringLookup.get(""));
						chatCache
								.put(cn.pelderix.meetoftuhao.StringLookup.get(""),
										greetCount == null ? cn.pelderix.meetoftuhao.StringLookup.get("")
												: greetCount + "");
						chatCache.put(cn.pelderix.meetoftuhao.StringLookup.get(""), true);
						chatCache
								.put(cn.pelderix.meetoftuhao.StringLookup.get(""), newUser.getVipLevel() == null ? cn.pelderix.meetoftuhao.StringLookup.get("")
										: newUser.getVipLevel() + "");
						ChatMessageHelper.saveStateMap(""
								+ newUser.getRegisterTime().longValue(), chatCache);
					} else {
						ChatMessageHelper
								.saveFullState(
										"" + newUser.getRegisterTime().longValue(),
										null,
										greetCount == null ? cn.pelderix.meetoftuhao.StringLookup.get("")
												: greetCount + "", true,
										newUser.getGender() == null ? cn.pelderix.meetoftuhao.StringLookup.get("")
												: newUser.getGender() + "",
										newUser.getVipLevel() == null ? cn.pelderix.meetoftuhao.StringLookup.get("")
												: newUser.getVipLevel() + "",
										null, null, null);
					}
					// Counter for this conversation starts at 1.
					ChatMessageHelper.initCounter(
							"" + newUser.getRegisterTime().longValue(),
							1);
					// Two latest messages are enough to tell whether anything existed before the
					// greet just sent.
					RongIM.getInstance().getLatestMessages(
							Conversation.ConversationType.PRIVATE,
							"" + newUser.getRegisterTime().longValue(), 2,
							new RongIMClient.ResultCallback() {

								@Override
								public void onSuccess(Object o) {
									List<io.rong.imlib.model.Message> messages = (List<io.rong.imlib.model.Message>) o;
									// Drop the conversation again if it holds no earlier messages
									if (messages == null
											|| messages.size() <= 1) {
										RongIM.getInstance()
												.removeConversation(
														Conversation.ConversationType.PRIVATE,
														"" + newUser.getRegisterTime().longValue(), null);
									}
								}

								@Override
								public void onError(RongIMClient.ErrorCode e) {
								}
							});
				}
				break;
			// Like toggle: msg.obj is the Dynamic, and the list is updated at once before the
			// request goes out.
			case 705:
				int position = msg.arg1;
				currentDynamic = (Dynamic) msg.obj;
				// Unlike: the count drops by one and entries whose register time equals the
				// current user's id are taken out of the like list.
				if (currentDynamic.isLiked()) {
					currentDynamic.setLiked(false);
					currentDynamic.setLikeCount(currentDynamic.getLikeCount() - 1);
					for (int i = 0; i < currentDynamic.getLikeUsers().size(); i++) {
						User u = currentDynamic.getLikeUsers().get(i);
						long userId = u.getRegisterTime();
						if (userId == MyApplication.getCurrentUserId()) {
							currentDynamic.getLikeUsers().remove(i);
						}
					}
				} else {
					// Like: a minimal User with just id and channel is appended, and a missing
					// like list is created first.
					currentDynamic.setLiked(true);
					currentDynamic.setLikeCount(currentDynamic.getLikeCount() + 1);
					User curUser = new User();
					curUser.setRegisterTime(MyApplication.getCurrentUserId());
					curUser.setChannel(MyApplication.currentUser.getChannel());
					ArrayList<User> list = currentDynamic.getLikeUsers();
					if (list == null) {
						list = new ArrayList<User>();
					}
					list.add(curUser);
					currentDynamic.setLikeUsers(list);
				}
				listAdapter.notifyDataSetChanged();

				// The runnable reads currentDynamic when it runs, so it sends for whichever item
				// the field holds 100 ms later.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (currentDynamic.isLiked()) {
							// Flag 0 is sent when the item is now liked and 1 when it is now
							// unliked; the reply code is 113.
							ApiRequestBuilder.buildPraiseRequest(
									currentDynamic.getId(), 0).send(self(), 113);
						} else {
							ApiRequestBuilder.buildPraiseRequest(
									currentDynamic.getId(), 1).send(self(), 113);
						}
					}
				}, 100);
				break;
			// The toast text is chosen by the current login state.
			case 513:
				showToast(MyApplication.userConfig.isLogin() ? cn.pelderix.meetoftuhao.StringLookup
						.get("")
						: cn.pelderix.meetoftuhao.StringLookup.get(""));
				break;

			// 自动滚动广告
			case MSG_AUTO_SCROLL:
				// Moves one page forward and re-posts itself, so the loop runs until onStop
				// removes the message; onResume and updateAds restart it.
				adViewPager.setCurrentItem(adViewPager.getCurrentItem() + 1);
				sendEmptyMessageDelayed(MSG_AUTO_SCROLL, 5000);
				break;
			// Ad click: msg.obj is an Ad whose sortOrder picks the action and whose imageUrl field
			// carries that action's payload (an id, an address or a theme key).
			case 33:
				final Ad ad = (Ad) msg.obj;
				Logger.log(cn.pelderix.meetoftuhao.StringLookup.get(""), ad.getSortOrder() +"");
				switch (ad.getSortOrder()) {
				// For orders 2, 3, 12, 13 and 14 the payload must be a decimal number, otherwise
				// Long.valueOf or Long.parseLong throws NumberFormatException.
				case 2:
					Prefs.saveLong(cn.pelderix.meetoftuhao.StringLookup.get(""), Long.valueOf(ad.getImageUrl()));
					Prefs.saveString(cn.pelderix.meetoftuhao.StringLookup.get(""), cn.pelderix.meetoftuhao.StringLookup.get(""));
					openActivityClearTop(
							DetailTestActivitiy.class);
					break;
				case 3:
					MyApplication.setJumpMall(new JumpMall(3,
							"", Long.valueOf(ad.getImageUrl())));
					ActivityLauncher.startActivity(getActivity(),
							MallDetailActivity.class);
					break;
				case 6:
					openActivityWithExtraNoFlags(EmbedHtmlActivity.class,
							StringLookup.get(""), ad.getImageUrl());
					break;
				// Opens the payload as a URI with an intent action; any exception, such as no app
				// able to handle it, is swallowed and nothing happens.
				case 7:
					try {
						Uri uri = Uri.parse(ad.getImageUrl());
						Intent viewIntent = new Intent(
								cn.pelderix.meetoftuhao.StringLookup.get(""), uri);
						viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(viewIntent);
					} catch (Exception e) {
					}
					break;
				case 8:
					openActivity(FeedBackActivity.class);
					break;
				case 9:
					openActivityWithFlags(DateThemeListActivity.class);
					break;
				case 10:
					// Orders 10 and 11 do nothing when the payload is empty.
					if (!TextUtils.isEmpty(ad.getImageUrl())) {
						ActivityLauncher.startActivityWithExtra(
								getActivity(), SingleThemeActivity.class,
								cn.pelderix.meetoftuhao.StringLookup.get(""), ad.getImageUrl());
					}
					break;
				case 11:
					if (!TextUtils.isEmpty(ad.getImageUrl())) {
						ActivityLauncher.startActivityWithExtra(
								getActivity(),
								DateThemeDetailActivity.class, cn.pelderix.meetoftuhao.StringLookup.get(""),
								ad.getImageUrl());
					}
					break;
				// Orders 12 and 13 share one path: login is required, then a detail screen opens
				// for the post id in the payload.
				case 12:
				case 13:
					if (MyApplication.currentUser == null) {
						ActivityLauncher.startActivityOrLogin(getActivity(),
								HomeActivity.class, cn.pelderix.meetoftuhao.StringLookup.get(""), true);
						return;
					}
					Dynamic dynamic2 = new Dynamic();
					dynamic2.setDynamicId(Long.parseLong(ad.getImageUrl()));
					Intent detailIntent = new Intent(getActivity(),
							DynamicDetailActivity.class);
					List<Dynamic> dynamicList = new ArrayList<Dynamic>();
					dynamicList.add(dynamic2);
					detailIntent.putExtra(cn.pelderix.meetoftuhao.StringLookup.get(""),
							(Serializable) dynamicList);
					detailIntent.putExtra(cn.pelderix.meetoftuhao.StringLookup.get(""), 0);
					startActivity(detailIntent);
					break;
				case 14:
					Prefs.saveLong(cn.pelderix.meetoftuhao.StringLookup.get(""),
							Long.parseLong(ad.getImageUrl()));
					Prefs.saveString(cn.pelderix.meetoftuhao.StringLookup.get(""), ad.getContent());
					openActivity(DynamicTopicActivity.class);
					break;
				case 16:
					openActivityWithFlags(RechargeVoiceActivity.class);
					break;
				// App ad: content holds the package name and is reported as the click event.
				case 18:
					EventReporter.trackAdClick(ad.getContent());
					// Status decides the route: an in-app download first asks for confirmation
					// (and needs network), otherwise openOrDownloadFile launches, installs or
					// queues the app.
					if (DownloadHelper.isInAppDownload(ad.getStatus())) {
						if (NetworkUtils.isNetworkAvailable(getActivity())) {
							// The ad's title is passed on and later parsed as the address of the
							// blurred overlay image.
							showAdImageDialog(ad.getTitle());
						} else {
							showToast(cn.pelderix.meetoftuhao.StringLookup
									.get(""));
						}
					} else {
						openOrDownloadFile(ad.getContent(), ad.getImageUrl());
					}
					break;
				}
				break;
			// Theme click: jumpType 1 needs a logged-in user and picks the single or the detail
			// screen, jumpType 2 opens the detail screen directly, and other values do nothing.
			case 34:
				DateTheme dateTheme = (DateTheme) msg.obj;
				Logger.log("", dateTheme.getTitle());
				switch (dateTheme.getJumpType()) {
				case 1:
					if (MyApplication.currentUser == null) {
						ActivityLauncher.startActivityOrLogin(getActivity(),
								HomeActivity.class, cn.pelderix.meetoftuhao.StringLookup.get(""), true);
						return;
					} else {
						if (dateTheme.isSingle()) {
							ActivityLauncher.startActivityWithExtra(
									getActivity(), SingleThemeActivity.class,
									cn.pelderix.meetoftuhao.StringLookup.get(""), dateTheme.getId() + "");
						} else {
							ActivityLauncher.startActivityWithExtra(
									getActivity(),
									DateThemeDetailActivity.class,
									cn.pelderix.meetoftuhao.StringLookup.get(""),
									dateTheme.getId() + "");
						}
					}
					break;
				case 2:
					ActivityLauncher.startActivityWithExtra(getActivity(),
							DateThemeDetailActivity.class, cn.pelderix.meetoftuhao.StringLookup.get(""),
							dateTheme.getId() + "");
					break;

				}
				break;
			}
		}
	};

	/**
	 * Three outcomes by state: an installed package is launched and removed from the white list;
	 * an APK file already in the public Downloads folder is installed if it passes the validity
	 * check; otherwise, with network, the URL is queued for download under that file name and the
	 * package is added to the white list.
	 */
	private void openOrDownloadFile(String appKey, String url) {
		if (AppUtils.isPackageInstalled(getContext(), appKey)) {
			AppUtils.launchApp(getActivity(), appKey);
			AppUtils.removeWhite(appKey);
		} else {
			// File name is the package name plus a fixed suffix, so install and download use the
			// same path for one package.
			File apkFile = new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
					appKey + StringLookup.get(""));
			if (AppUtils.fileExists(apkFile)) {
				if(AppUtils.isApkValid(getContext(), apkFile.getPath())) {
					AppUtils.installApk(getContext(), Uri.fromFile(apkFile));
					AppUtils.addWhite(appKey);
				} else {
					showToast(cn.pelderix.meetoftuhao.StringLookup.get(""));
				}
			} else {
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					AppUtils.enqueueDownload(getContext(), url, apkFile.getName());
					AppUtils.addWhite(appKey);
					EventReporter.trackAppDownload(appKey);
					showToast(cn.pelderix.meetoftuhao.StringLookup.get(""));
				} else {
					showToast(cn.pelderix.meetoftuhao.StringLookup.get(""));
				}
			}
		}
	}

	/**
	 * Stores the position in the arguments, where onCreateView reads it.
	 */
	public static HomeFragment newInstance(int position) {
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		HomeFragment fragment = new HomeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	/**
	 * rootView is built only once, so later calls return the same view with its list, header and
	 * loaded data intact.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.yh_base_home_first_frag,
					container, false);
			Bundle args = getArguments();
			if (args != null) {
				position = args.getInt(ARG_POSITION);
			}
			// Order matters: initListView inflates headerView, which initViews then searches for
			// the notice views, and loadHomeData needs the adapter and notice views in place.
			initListView();
			initViews();
			initFadeAnimation();
			firstLoad = true;
			loadHomeData();
		}

		// A view can have only one parent, and handing back a view still attached to the old
		// container would make the new container's addView throw.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// One-shot flag: when set it is cleared, a paused download resumes and the list refreshes.
		if (Prefs.readBoolean(cn.pelderix.meetoftuhao.StringLookup.get(""))) {
			Prefs.saveBoolean(cn.pelderix.meetoftuhao.StringLookup.get(""), false);
			DownloadHelper.resumeDownload(getActivity());
			listView.refreshList();
		}

		// Old pending messages are removed first; otherwise two loops would run and the pager
		// would advance twice as often.
		if (autoScrollEnabled) {
			handler.removeMessages(MSG_AUTO_SCROLL);
			handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, 5000);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Auto-scroll stops whenever the fragment is no longer visible.
		handler.removeMessages(MSG_AUTO_SCROLL);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressLint("InflateParams")
	private void initListView() {
		// Enables both pull-to-refresh and load-more on the list.
		listView = (HomeListView) rootView.findViewById(R.id.list);
		listView.setCanRefresh(true);

		listView.setCanLoadMore(true);
		// 设置下拉刷新的监听
		listView.setOnRefreshListener(refreshListener);
		// 设置加载更多的监听
		listView.setOnLoadListener(loadMoreListener);
		listView.onScrollListener = scrollListener;
		listView.loadMode = 1;
		// refreshMode is a static field, so this setting applies to every HomeListView, not just
		// this one.
		HomeListView.refreshMode = 1;

		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.meet_base_home_header_yk, null);
		initAdHeader();
		listView.addHeaderView(headerView);

		// The adapter gets the Handler so its rows can post click messages here; it starts empty
		// until cache or network fills it.
		listAdapter = new DynamicAdapter(getActivity(), handler,
				new ArrayList<Dynamic>());
		listView.setAdapter(listAdapter);
	}

	/**
	 * Confirmation dialog for an in-app download; on confirmation the download starts with this
	 * fragment as callback and a blurred, click-free progress overlay covers the ad.
	 */
	private void showAdImageDialog(String message) {
		PayPromptDialog dialog = new PayPromptDialog(getContext(), 3);
		dialog.setListener(new PayPromptDialog.OnPromptActionListener() {
			@Override
			public void onExit() {
				dialog.dismiss();
			}

			@Override
			public void onStay() {
				// Progress and finish then arrive through onDownloadProgress and
				// onDownloadFinished.
				DownloadHelper.startDownload(getContext(), HomeFragment.this);
				adClickView.setVisibility(View.VISIBLE);
				adClickView.setOnClickListener(null);
				loadAdImage(adImageView,
						Uri.parse(AppUtils2.normalizeUrl(message)));
				adProgressText.setText(cn.pelderix.meetoftuhao.StringLookup
						.get(""));
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Mirrors the percent into the bar and the label, e.g. 42 shows as "42%".
	 */
	@Override
	public void onDownloadProgress(int percent) {
		adProgressBar.setProgress(percent);
		adProgressText.setText(percent + "%");
	}

	/**
	 * Hides the progress overlay once the file is finished.
	 */
	@Override
	public void onDownloadFinished(String localPath) {
		adClickView.setVisibility(View.GONE);
	}

	/**
	 * Loads the image through Fresco with a postprocessor that blurs the decoded bitmap in place
	 * with radius 16; passing the old controller lets Fresco reuse it.
	 */
	public void loadAdImage(SimpleDraweeView imageView, final Uri uri) {
		BasePostprocessor messagePostprocessor = new BasePostprocessor() {
			@Override
			public String getName() {
				return cn.pelderix.meetoftuhao.StringLookup.get("");
			}

			@Override
			public void process(Bitmap bitmap) {
				Logger.log(cn.pelderix.meetoftuhao.StringLookup.get(""),
						cn.pelderix.meetoftuhao.StringLookup.get(""));
				BitmapBlurHelper.blur(bitmap, 16, true);
			}
		};
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
				.setPostprocessor(messagePostprocessor).build();
		DraweeController controller = Fresco
				.newDraweeControllerBuilder().setImageRequest(request).setOldController(imageView.getController()).build();
		imageView.setController(controller);
	}

	/**
	 * Shows the cached Home at once, if any, then on first load asks the server for fresh data.
	 */
	private void loadHomeData() {
		Logger.log(cn.pelderix.meetoftuhao.StringLookup.get(""), cn.pelderix.meetoftuhao.StringLookup.get(""));

		homeCache = new CacheManager<Home>();

		homeData = homeCache.read(cn.pelderix.meetoftuhao.StringLookup.get(""));

		// A cache hit fills the header and, if it holds posts, the list; usingDefaultList is
		// cleared so load-more pages onward instead of reloading page 1.
		if (homeData != null) {
			hasAds = true;
			updateNotice();
			if (homeData.getTopics() != null) {
				updateTopics();
			}
			if (homeData.getAds() != null) {
				updateAds();
			}

			dynamicList = homeData.getDynamicList();
			if (dynamicList != null && dynamicList.getDynamics() != null) {
				usingDefaultList = false;
				listAdapter.setDynamics(dynamicList.getDynamics());
				listView.onScrollListener = scrollListener;
			}
		}

		// Page 1 with 5 items, after a 300 ms delay; the reply is code 114.
		if (firstLoad) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					requestList(1, 5, 114);
				}
			}, 300);
		}
	}

	@Override
	protected void loadData() {
	}

	/**
	 * Keeps the dots in step with the ad pager. With auto-scroll the pager holds a copy of the
	 * last ad in front and of the first ad behind, so pageCount is the real count plus 2: for ads
	 * A, B, C the pages are C, A, B, C, A with pageCount 5, page 0 maps to page 3 and dot 2, page
	 * 4 maps to page 1 and dot 0, and page 2 gives dot 1. Without auto-scroll the page index is
	 * the dot index.
	 */
	class DotPageChangeListener implements ViewPager.OnPageChangeListener {
		private List<ImageView> dotViews;
		private int pageCount;
		private int currentPage;

		public DotPageChangeListener(int count, List<ImageView> dots) {
			pageCount = count;
			dotViews = dots;
		}

		/**
		 * When scrolling settles the pager jumps without animation from a copy to its real page,
		 * so the wrap stays invisible.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				adViewPager.setCurrentItem(currentPage, false);
			}
		}

		@Override
		public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int page) {
			// Only the mapped dot is focused; every other dot is reset to normal.
			int position = page;

			if (autoScrollEnabled) {
				// Wrap the copied first and last pages to the real ones
				if (position < 1) {
					position = pageCount - 2;
				} else if (position > pageCount - 2) {
					position = 1;
				}

				page = position;
				position--;
			}

			currentPage = page;
			dotViews.get(position).setImageResource(
					R.drawable.home_dot_focused);
			for (int i = 0; i < dotViews.size(); i++) {
				if (i != position) {
					dotViews.get(i).setImageResource(R.drawable.home_dot_normal);
				}
			}
		}
	}

	private AdPagerAdapter adPagerAdapter;

	/**
	 * Page number and size go into the request; code only routes the reply (114 replaces the list,
	 * 115 appends).
	 */
	private void requestList(int pageNum, int pageSize, int code) {
		ApiRequestBuilder.buildSettingsRequest(pageNum, pageSize).execute(self(), code);
	}

	/**
	 * Finds the ad pager, dots and download overlay in the header; all start hidden until
	 * updateAds or a download shows them.
	 */
	private void initAdHeader() {
		adViewPager = (ViewPager) headerView
				.findViewById(R.id.yh_newhome_ad_rl);
		adDotLayout = (LinearLayout) headerView
				.findViewById(R.id.yh_newhome_aads_ly);
		adClickView = (RelativeLayout) headerView.findViewById(R.id.yh_newhome_ad_click_view);
		adImageView = (SimpleDraweeView) headerView.findViewById(R.id.yh_newhome_ad_click_view_sv);
		adProgressBar = (ProgressBar) headerView.findViewById(R.id.yh_newhome_ad_click_view_progress);
		adProgressText = (TextView) headerView.findViewById(R.id.yh_newhome_ad_click_view_progress_tv);

		// Ad height keeps a 720:540 ratio to screen width, e.g. 1080 px wide gives 810 px tall,
		// and the same height goes to the overlay, its image and the pager.
		int height = MyApplication.deviceInfo.screenWidth * 540 / 720;
		ViewGroup.LayoutParams lp2 = adClickView.getLayoutParams();
		ViewGroup.LayoutParams lp3 = adImageView.getLayoutParams();
		lp2.height = lp3.height = adViewPager.getLayoutParams().height = height;

		adClickView.setVisibility(View.GONE);
		adViewPager.setVisibility(View.GONE);
		adDotLayout.setVisibility(View.GONE);
	}

	/**
	 * For code 114 a zero status field means success: the reply is parsed into homeData and
	 * written to the cache; 115 is parsed later in onResponse.
	 */
	@Override
	public void onResponseFinish(ApiResponse response, int code) {
		JSONObject jsonObject = response.getJson();
		switch (code) {
		case 114:
			if (jsonObject.optInt(cn.pelderix.meetoftuhao.StringLookup.get("")) == 0) {
				homeData = ResponseParser.parseHome(jsonObject);
				CacheManager.write(cn.pelderix.meetoftuhao.StringLookup.get(""), homeData);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(ApiResponse response, int code) {
		Logger.log(cn.pelderix.meetoftuhao.StringLookup.get(""), cn.pelderix.meetoftuhao.StringLookup.get(""));
		JSONObject jsonObject = response.getJson();
		switch (code) {
		case 114:
			// Both indicators stop and the empty text hides for every 114 reply, success or not.
			nullDataText.setVisibility(View.GONE);
			listView.stopLoadMore();
			listView.stopRefresh();
			if (jsonObject.optInt(cn.pelderix.meetoftuhao.StringLookup.get("")) == 0) {
				usingDefaultList = false;
				updateNotice();
				updateTopics();
				updateAds();

				// This branch reads homeData rather than parsing, so it shows what
				// onResponseFinish stored for this reply.
				dynamicList = homeData.getDynamicList();
				listAdapter.setDynamics(dynamicList.getDynamics());
				listView.onScrollListener = scrollListener;

				updateDynamicPositions(dynamicList.getDynamics());
			} else {
				showToast(jsonObject.optString(cn.pelderix.meetoftuhao.StringLookup.get("")));
			}
			break;
		// Appends the page and copies hasMore and page, which loadMoreListener uses to decide the
		// next request.
		case 115:
			listView.stopRefresh();
			if (jsonObject.optInt(cn.pelderix.meetoftuhao.StringLookup.get("")) == 0) {
				HomeDynamicList list = ResponseParser.parseHome(jsonObject)
						.getDynamicList();
				dynamicList.getDynamics().addAll(list.getDynamics());
				dynamicList.setHasMore(list.hasMore());
				dynamicList.setPage(list.getPage());
				listAdapter.setDynamics(dynamicList.getDynamics());
				updateDynamicPositions(dynamicList.getDynamics());
			} else {
				showToast(jsonObject.optString(cn.pelderix.meetoftuhao.StringLookup.get("")));
			}
			break;
		// On success the greet text is sent with the Handler and 704, so the chat state step in
		// message 704 runs after it, and the user's block count is reset to 0 for the row.
		case 118:
			dismissLoading();
			int result = jsonObject.optInt(cn.pelderix.meetoftuhao.StringLookup.get(""));
			if (result == 0) {
				showToast(cn.pelderix.meetoftuhao.StringLookup.get(""));
				greet = ResponseParser.parseGreet(jsonObject);
				ChatMessageHelper.sendTextMessage(greet.getContent(), "" + currentDynamic
						.getUser().getRegisterTime().longValue(), greet.getExtra(), handler, 704);
				EventReporter.trackGreet();
				currentDynamic.getUser().setBlockCount(0);
				listAdapter.notifyDataSetChanged();
			} else {
				showToast(jsonObject.optString(cn.pelderix.meetoftuhao.StringLookup.get("")));
			}
			break;
		}
	}

	/**
	 * Renumbers every item to its list position, e.g. after 3 items are appended to 5, the indices
	 * run 0 to 7.
	 */
	private void updateDynamicPositions(List<Dynamic> dynamicList) {
		for (int i = 0; i < dynamicList.size(); i++) {
			dynamicList.get(i).setIndex((long) i);
		}
	}

	@Override
	public void onRequestFailed(int code) {
		listView.stopLoadMore();
		listView.stopRefresh();
		super.onRequestFailed(code);
	}

	/**
	 * Builds the ad pager: VIP users see no ads, the home-level show type and each ad's type
	 * filter by paid status, and the pager hides when nothing is left.
	 */
	private void updateAds() {
		if (MyApplication.userConfig != null
				&& MyApplication.userConfig.isVip()) {
			adViewPager.setVisibility(View.GONE);
			adDotLayout.setVisibility(View.GONE);
			return;
		}

		// Show type 0 shows ads to everyone, 1 only to unpaid users, 2 only to paid users, and any
		// other value hides them.
		if (homeData.getAdShowType() == 0
				|| (homeData.getAdShowType() == 1 && !MyApplication.isPaidUser())
				|| (homeData.getAdShowType() == 2 && MyApplication.isPaidUser())) {
		} else {
			adViewPager.setVisibility(View.GONE);
			adDotLayout.setVisibility(View.GONE);
			return;
		}

		List<Ad> ads = new ArrayList<>();
		// Each ad is kept by the same type rule, and app ads (order 18) are dropped when their
		// package is already installed.
		for (int i = 0; i < homeData.getAds().size(); i++) {
			Ad ad = homeData.getAds().get(i);
			if (ad.getType() != 0
					&& !(ad.getType() == 1 && !MyApplication.isPaidUser())
					&& !(ad.getType() == 2 && MyApplication.isPaidUser())) {
				continue;
			}
			// Kept ads are copied field by field into new Ad objects, so the copies added below
			// never alias the cached ones.
			if (ad.getSortOrder() == 18
					&& AppUtils.isPackageInstalled(getContext(),
					ad.getContent())) {
				continue;
			}

			Ad newAd = new Ad();
			newAd.setSortOrder(ad.getSortOrder());
			newAd.setImageUrl(ad.getImageUrl());
			newAd.setContent(ad.getContent());
			newAd.setStatus(ad.getStatus());
			newAd.setTitle(ad.getTitle());
			newAd.setType(ad.getType());
			ads.add(newAd);
		}

		if (!ads.isEmpty()) {
			adViewPager.setVisibility(View.VISIBLE);
			adDotLayout.setVisibility(View.VISIBLE);
		} else {
			adViewPager.setVisibility(View.GONE);
			adDotLayout.setVisibility(View.GONE);
			return;
		}

		int pageCount = ads.size();
		// Dots are built for the real ads only, before the wrap copies are added.
		List<ImageView> dotViews = createDots(pageCount, adDotLayout);

		// Ads A, B, C become C, A, B, C, A; a single ad gets no copies and no auto-scroll.
		if (pageCount > 1) {
			autoScrollEnabled = true;
			// Copy the last page to the front and the first page to the end for endless paging
			Ad ad = ads.get(0);
			ads.add(0, ads.get(pageCount - 1));
			ads.add(ad);
			handler.removeMessages(MSG_AUTO_SCROLL);
			handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, 5000);
		} else {
			autoScrollEnabled = false;
		}
		adPagerAdapter = new AdPagerAdapter(getActivity(), handler,
				ads);
		adViewPager.setAdapter(adPagerAdapter);
		// With copies, page 1 is the first real ad.
		adViewPager.setCurrentItem(autoScrollEnabled ? 1 : 0);
		adViewPager.addOnPageChangeListener(new DotPageChangeListener(ads
				.size(), dotViews));
	}

	private int clickedPosition;

	private List<Topic> homeTopics = new ArrayList<Topic>();

	private boolean hasAds;

	/**
	 * Builds topicList from homeData's topics.
	 */
	private void updateTopics() {
		homeTopics = homeData.getTopics();
		List<Topic> temp = new ArrayList<Topic>();
		temp.addAll(homeTopics);
		boolean hasAd = false;
		// When the first topic has an image it is left out of topicList.
		if (homeTopics.size() > 0) {
			Topic adTopic = homeTopics.get(0);
			if (!TextUtils.isEmpty(adTopic.getImage())) {
				temp.remove(0);
				hasAd = true;
			}

		}
		topicList = new ArrayList<Topic>();
		topicList.addAll(temp);

		if (hasAd) {
			int h = screenInfo.screenWidth - screenInfo.dip2px(16);
			int height = h * 176 / 718;
		}
	}

	/**
	 * Shows the notice as a scrolling marquee when it has text, otherwise hides the bar.
	 */
	private void updateNotice() {
		Logger.log(cn.pelderix.meetoftuhao.StringLookup.get(""), cn.pelderix.meetoftuhao.StringLookup.get(""));
		if (!TextUtils.isEmpty(homeData.getNotice().getContent())) {
			noticeText.setText(homeData.getNotice().getContent());
			noticeLayout.setVisibility(View.VISIBLE);
			noticeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// Repeat limit -1 scrolls forever; the TextView only runs a marquee while it is
			// selected and focusable.
			noticeText.setMarqueeRepeatLimit(-1);
			noticeText.setFocusable(true);
			noticeText.setFocusableInTouchMode(true);
			noticeText.setSelected(true);
		} else {
			noticeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears old dots first so repeated calls do not stack them; each dot is 7 dp square with the
	 * first one focused.
	 */
	private List<ImageView> createDots(int pageCount, LinearLayout dotLayout) {
		List<ImageView> dotViews = new ArrayList<ImageView>();
		dotLayout.removeAllViews();
		int w = MyApplication.deviceInfo.dip2px(7);
		for (int i = 0; i < pageCount; i++) {
			ImageView dot = new ImageView(getActivity());
			if (i == 0) {
				dot.setImageResource(R.drawable.home_dot_focused);
			} else {
				dot.setImageResource(R.drawable.home_dot_normal);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp.
			lp.setMargins(8, 0, 8, 0);
			lp.width = w;
			lp.height = w;
			dot.setLayoutParams(lp);
			dotLayout.addView(dot);
			dotViews.add(dot);
		}
		return dotViews;
	}

	/**
	 * Only logs the new scroll direction.
	 */
	private void onScrollDirectionChanged(boolean scrollDown) {
		Logger.log(
				cn.pelderix.meetoftuhao.StringLookup.get(""),
				(scrollDown ? cn.pelderix.meetoftuhao.StringLookup
						.get("") : cn.pelderix.meetoftuhao.StringLookup
						.get("")));
	}

	/**
	 * A 500 ms fade from fully visible to invisible, with flags recording whether it is running.
	 */
	private void initFadeAnimation() {
		fadeAnimation = new AlphaAnimation(1, 0);
		fadeAnimation.setDuration(500);
		fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animationCancelled = false;
				animating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
				if (!animationCancelled) {
				}
			}
		});
	}

	/**
	 * Needs headerView from initListView for the notice views; screenInfo supplies the width used
	 * in updateTopics.
	 */
	private void initViews() {
		backTopView = (ImageView) rootView
				.findViewById(R.id.yh_newhome_back_top_iv);
		nullDataText = (TextView) rootView.findViewById(R.id.yh_newhome_null_tx);
		noticeText = (TextView) headerView.findViewById(R.id.yh_home_header_notice_tx);
		noticeLayout = (LinearLayout) headerView.findViewById(R.id.yh_home_header_notice_ll);
		noticeLayout.setOnClickListener(clickListener);
		
		screenInfo = MyApplication.deviceInfo;
		backTopView.setOnClickListener(clickListener);
	}

	/**
	 * Sends a greet for currentDynamic's user with id, VIP level and greet type, which defaults to
	 * 1 when missing; nothing is sent without a user, and the loading shown here is dismissed by
	 * the 118 reply.
	 */
	protected void requestUserInfo() {
		if (currentDynamic.getUser() != null) {
			showLoading(null);
			ApiRequestBuilder.buildGreetRequest(
					"" + currentDynamic.getUser().getRegisterTime().longValue(),
					"" + currentDynamic.getUser().getVipLevel().intValue(),
					currentDynamic.getUser().getGreetType() == null ? 1 : currentDynamic.getUser().getGreetType().intValue())
					.send(self(), 118, cn.pelderix.meetoftuhao.StringLookup.get(""));
		}
	}

	private boolean animating;
	private boolean animationCancelled;

	/**
	 * Pull-to-refresh ends the indicator at once and reloads page 1 with 3 items through code 114.
	 */
	HomeListView.OnRefreshListener refreshListener = new HomeListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			Logger.log(cn.pelderix.meetoftuhao.StringLookup.get(""),
					cn.pelderix.meetoftuhao.StringLookup.get(""));
			listView.stopRefresh();
			requestList(1, 3, 114);
		}
	};

	/**
	 * Load-more: with no real list yet it reloads page 1, with no more pages it shows a toast,
	 * otherwise it asks for the next page through code 115.
	 */
	HomeListView.OnLoadListener loadMoreListener = new HomeListView.OnLoadListener() {
		@Override
		public void onLoad() {
			Logger.log(cn.pelderix.meetoftuhao.StringLookup.get(""),
					cn.pelderix.meetoftuhao.StringLookup.get(""));
			listView.stopLoadMore();

			// Offline, the toast appears after a 500 ms delay.
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				if (usingDefaultList) {
					requestList(1, 3, 114);
				} else {
					if (!dynamicList.hasMore()) {
						showToast(cn.pelderix.meetoftuhao.StringLookup
								.get(""));
						listView.stopRefresh();
					} else {
						requestList(dynamicList.getNextPage(), 3, 115);
					}
				}
			} else {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.stopRefresh();
						showToast(cn.pelderix.meetoftuhao.StringLookup
								.get(""));
					}
				}, 500);
			}
		}
	};

	private int lastFirstVisible = 0;
	private int lastTop = 0;
	private boolean scrollDown = false;
	private int scrollDistance = 0;

	/**
	 * Tracks scroll direction: a change of first visible item counts as one step, otherwise the
	 * first child's screen y is compared with the last one.
	 */
	private PLA_AbsListView.OnScrollListener scrollListener = new PLA_AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(PLA_AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (view.getChildCount() > 0) {
				View firstChild = view.getChildAt(0);
				if (firstChild != null) {
					boolean down = false;
					int[] location = new int[2];
					firstChild.getLocationOnScreen(location);

					// Each step adds 1 down or subtracts 1 up; only the direction of the latest
					// step is kept in down.
					if (firstVisibleItem != lastFirstVisible) {
						if (firstVisibleItem > lastFirstVisible) {
							scrollDistance++;
							down = true;
						} else {
							scrollDistance--;
							down = false;
						}
						lastFirstVisible = firstVisibleItem;
						lastTop = location[1];
					} else {
						if (lastTop > location[1]) {
							scrollDistance++;
							down = true;
						} else if (lastTop < location[1]) {
							scrollDistance--;
							down = false;
						}
						lastTop = location[1];
					}

					// After three net steps in one direction, e.g. three downward steps giving 3,
					// the counter resets and a change of direction is reported.
					if (Math.abs(scrollDistance) > 2) {
						scrollDistance = 0;
						if (scrollDown != down) {
							onScrollDirectionChanged(down);
							scrollDown = down;
						}
					}
				}
			}
		}
	};

	/**
	 * True until cache or a 114 reply supplies a real list; load-more then reloads page 1 instead
	 * of paging.
	 */
	private boolean usingDefaultList = true;
	/**
	 * Starts as an empty list and is replaced by the list from cache or a 114 reply; 115 replies
	 * append into it.
	 */
	private HomeDynamicList dynamicList = new HomeDynamicList();
	/**
	 * Handles the notice bar and the back-to-top button.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.yh_home_header_notice_ll:
				if (homeData != null && homeData.getNotice() != null) {
					if (homeData.getNotice().getType() == 1) {
						openActivityWithTwoExtras(EmbedHtmlActivity.class,
								StringLookup.get(""), homeData.getNotice().getUrl(),
								StringLookup.get(""),
								StringLookup.get(""));
						break;
					} else {
						if (homeData.getNotice().getType() == 2){
							break;
						}						
					}
				}
				
				// Notice type 1 opens its URL in a web screen and type 2 does nothing; any other
				// notice, or none, leads to the VIP screen unless the user is already VIP.
				if(MyApplication.userConfig != null && MyApplication.userConfig.isVip()) {
					break;
				}
				
				openActivityWithExtraNoFlags(VipActivity.class,
						StringLookup.get(""), StringLookup.get(""));
				break;
			case R.id.yh_newhome_back_top_iv:
				// Taps within 500 ms of the last are ignored, and the fling is stopped first so it
				// does not carry the list on after the jump to the top.
				if (AppUtils2.isIntervalElapsed(500)) {
					AppUtils2.stopListFling(listView);
					listView.scrollToPosition(0, 0);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.log(cn.pelderix.meetoftuhao.StringLookup.get(""), cn.pelderix.meetoftuhao.StringLookup.get("")
				+ requestCode + cn.pelderix.meetoftuhao.StringLookup.get("")
				+ resultCode);
		// On an OK result from the detail screen, the clicked item's user has the block count
		// reset to 0 and the adapter is refreshed.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_DYNAMIC_DETAIL) {
			Logger.log(cn.pelderix.meetoftuhao.StringLookup.get(""), cn.pelderix.meetoftuhao.StringLookup.get(""));
			dynamicList.getDynamics().get(clickedPosition).getUser()
					.setBlockCount(0);
			listAdapter.setDynamics(dynamicList.getDynamics());
		}
	}

}
