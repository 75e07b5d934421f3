/*
 * Runs the paid-purchase screen: it shows the item from the PayTag extra, lists the payment
 * methods the server enables, and starts a WeChat, AlipayPayer, bank-card or recharge-card
 * payment. Taps go through onGroupClick or the adapter into the Handler, which calls
 * submitPayRequest; every server reply returns through onResponse under its request code. That
 * code chooses the next step: launch the payment SDK, schedule a status poll, or grant membership.
 * A successful payment is broadcast as ACTION_PAY_DONE, and payReceiver turns it into the
 * follow-up requests 666 or 888. payAdapter's editable flag locks the buttons from submission
 * until resetPayButtons runs on the matching reply or failure.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.AppConstants;
import cn.pelderix.meetoftuhao.bean.BankCard;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.ProfileInfo;
import cn.pelderix.meetoftuhao.bean.RechangeCard;
import cn.pelderix.meetoftuhao.bean.UserCashCoupon;
import cn.pelderix.meetoftuhao.module.agoracall.download.DownloadManager;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.view.FloatWindowState;
import cn.pelderix.meetoftuhao.module.date.view.PromptDialog;
import cn.pelderix.meetoftuhao.module.pay.adapter.PayGroupAdapter;
import cn.pelderix.meetoftuhao.module.pay.bean.PayItem;
import cn.pelderix.meetoftuhao.module.pay.bean.PayItemExtra;
import cn.pelderix.meetoftuhao.module.pay.view.AnimatedExpandableListView;
import cn.pelderix.meetoftuhao.module.pay.view.PayConfirmDialog;
import cn.pelderix.meetoftuhao.module.pay.view.PayDialog;
import cn.pelderix.meetoftuhao.module.pay.view.PayPromptDialog;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import frame.analytics.EventReporter;
import frame.analytics.service.MyBackService;
import frame.d.upload.ApiResponse;
import frame.util.Prefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity1 extends BaseActivity implements View.OnClickListener,
		ExpandableListView.OnGroupClickListener {

	/**
	 * Sent by onResponse after a poll reports the order as paid; payReceiver handles it when the
	 * intent lacks the lookup-named extra.
	 */
	public static final String ACTION_PAY_DONE = StringLookup.get("");
	/**
	 * Carries an unpaid poll result, with EXTRA_PAY_TYPE and a success flag. The action is only
	 * registered in registerPayReceiver.
	 */
	public static final String ACTION_PAY_RESULT = StringLookup.get("");

	public static final String EXTRA_PAY_TYPE = StringLookup.get("");

	/**
	 * Maps a pay type to the channel id sent with the order: 2 gives 1253800, and 1 or any other
	 * value gives 1153800.
	 */
	public static int getPayChannelId(int type) {
		return type == 2 ? 1253800
				: 1153800;
	}

	/**
	 * Handles the message codes 111, 112, 114 and 115 (pay buttons), 212 (poll prompt), 444 (error
	 * toast) and 888 (confirm dialog). It is also handed to payAdapter.
	 */
	private Handler handler;

	private BroadcastReceiver payReceiver;

	/**
	 * Order number from the last 111 or 112 reply; the second receiver branch reports it back with
	 * buildApplyRequest.
	 */
	private String orderNo;

	private LinearLayout backLayout;
	private LinearLayout prepaidLayout;
	private EditText prepaidEdit;
	private TextView prepaidText;

	private TextView payTitleText;
	private TextView payNumText;
	private TextView payPriceText;

	private LinearLayout activityDescLayout;
	private TextView activityDetailText;
	private TextView termsText;
	private AnimatedExpandableListView payListView;
	private PayGroupAdapter payAdapter;

	private PayTag payTag;
	private int payType;

	private PayReq payReq;
	private IWXAPI wxApi;

	/**
	 * Payment URL or order string from the last 111 reply, passed to AlipayPayer or wrapped into
	 * an embedded page.
	 */
	private String payUrl;

	private PayConfirmDialog payConfirmDialog;

	/**
	 * Poll prompt, built once in handler case 212 and closed by dismissLoading.
	 */
	private PromptDialog loadingDialog;

	/**
	 * Request code the poll feedback request runs under, so its reply lands in the 212 branch of
	 * onResponse.
	 */
	private final int pollWhat = 212;

	/**
	 * Minimum gap between two accepted pay submissions. For example, taps at 10000 ms and 10900 ms
	 * are 900 ms apart, so the second is ignored.
	 */
	private final int clickIntervalMs = 1500;
	private long lastClickTime = 0;
	/**
	 * Read from the intent; when set, opening the page and picking a platform are tracked
	 * separately.
	 */
	private boolean autoPay;

	/**
	 * Code from the 888 reply, forwarded to PhoneBoundActivity after the 777 reply. It stays 0 if
	 * no 888 reply has set it.
	 */
	private int pendingCode;

	/**
	 * The same list instance is owned by payAdapter, so buildPayItems and the 110 reply edit it in
	 * place and only need notifyDataSetChanged.
	 */
	private List<PayItem> payItems = new ArrayList<>();

	/**
	 * Note text from the 110 reply; it is shown on the matching payment item and in the 888
	 * confirm dialog.
	 */
	private String serverNote = null;

	public PayActivity1() {
		// The no-argument Handler binds to the looper of the thread that constructs the activity,
		// so these cases run on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// A delayed message from the 112 reply carries the trade number in msg.obj. The
				// dialog lets the user trigger a status check for it.
				case 212:
					StringLookup.get("");
					final String url = (String) msg.obj;
					if (loadingDialog == null) {
						loadingDialog = new PromptDialog(PayActivity1.this,
								R.style.Dialog);
						loadingDialog.setCancelable(false);
						loadingDialog.setPromptText(StringLookup.get(""));
						loadingDialog.cancelButton.setText(StringLookup.get(""));
						loadingDialog.confirmButton.setText(StringLookup.get(""));
						loadingDialog.confirmButton.setTag(StringLookup.get(""));
					}
					// The listener is replaced on every message while the dialog is built only
					// once, so the confirm button always checks the newest trade number.
					loadingDialog
							.setListener(new PromptDialog.OnConfirmListener() {
								@Override
								public void onConfirm() {
									showLoading(null);
									ApiRequestBuilder
											.buildFeedbackRequest(StringLookup.get(""),url)
											.execute(getActivity(),
													pollWhat);
								}
							});
					loadingDialog.show();
					break;

				// A lookup comparison decides the request shape. One shape sends channel 4 with
				// pay item 1; the other sends getPayChannelId(1) with pay item -1.
				case 111:
					if (StringLookup.get("").equals(StringLookup.get(""))) {
						submitPayRequest(4, null, 1, 111);
					} else {
						int channelId = getPayChannelId(1);
						submitPayRequest(channelId, null, -1, 111);
					}
					break;
				case 112:
					if (StringLookup.get("").equals(StringLookup.get(""))) {
						submitPayRequest(4, null, 2, 112);
					} else {
						int channelId2 = getPayChannelId(2);
						submitPayRequest(channelId2, null, -1, 112);
					}
					break;
				// Cases 114 and 115 expect msg.obj to be a BankCard or a RechangeCard; both go out
				// on channel 4, with pay items 3 and 4.
				case 114:
					BankCard card = (BankCard) msg.obj;
					submitPayRequest(4, card, 3, 114);
					break;
				case 115:
					RechangeCard card2 = (RechangeCard) msg.obj;
					submitPayRequest(4, card2, 4, 115);
					break;
				case 444:
					String errorMsg = (String) msg.obj;

					if (!TextUtils.isEmpty(errorMsg)) {
						showToast(errorMsg);
					}
					break;
				// Reached when the 888 home request fails. The dialog's confirm and cancel both
				// reload user data, under codes 666 and 777.
				case 888:
					if (payConfirmDialog == null) {
						payConfirmDialog = new PayConfirmDialog(PayActivity1.this,
								R.style.Dialog);
						// The message is composed only when the dialog is first built, so a
						// serverNote that arrives later does not appear in it.
						String str=StringLookup.get("")+(payTag.getLabel().equals(StringLookup.get(""))?"":StringLookup.get("")+(!TextUtils.isEmpty(serverNote)?serverNote:"")+StringLookup.get(""));
						payConfirmDialog.setMessage(str);
						payConfirmDialog.setOnActionListener(new PayConfirmDialog.OnActionListener() {
							@Override
							public void onConfirm() {
								showLoading(null);
								ApiRequestBuilder.buildNearbyRequest(payTag.getSortOrder(), 0)
										.execute(getActivity(), 666, StringLookup.get(""));
							}

							@Override
							public void onCancel() {
								showLoading(null);
								ApiRequestBuilder.buildNearbyRequest(payTag.getSortOrder(), 0)
										.execute(getActivity(), 777, StringLookup.get(""));
							}
						});
					}
					payConfirmDialog.show();
					break;
				}
			}
		};
		// Registered in onCreate and unregistered in onDestroy; it reacts to payment results
		// broadcast by this screen and by the payment helpers.
		payReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// a payment result (AlipayPayer's unpaid answer, the poll's "not paid") carries its status: it grants nothing
				if (action.equals(ACTION_PAY_DONE) && !intent.hasExtra(StringLookup.get(""))) {
					// Payway 1 and 2 are tracked with indexes 2 and 3; any other value, including
					// the -1 default, is not tracked.
					int payway = intent.getIntExtra(StringLookup.get(""), -1);
					switch (payway) {
					case 1:
						EventTracker.trackIndexedText(payTag.getIcon(), 2);
						break;
					case 2:
						EventTracker.trackIndexedText(payTag.getIcon(), 3);
						break;
					}

					startService(new Intent(PayActivity1.this, MyBackService.class)
							.setAction(StringLookup.get(""))
							.putExtra(StringLookup.get(""), StringLookup.get(""))
							.putExtra(StringLookup.get(""), payTag.getIcon()));

					frame.analytics.EventTracker.startBackService(
							MyApplication.currentUser,
							MyApplication.analyticsEnabled);
					// If a saved auth string exists, user data is refreshed and the 666 reply
					// returns the user via goBack. Otherwise the home request 888 fetches a code
					// or prompt first.
					if (!TextUtils.isEmpty(Prefs.readString(StringLookup.get("")))) {
						showLoading(null);
						ApiRequestBuilder.buildNearbyRequest(
								payTag.getSortOrder(),
								0).execute(getActivity(), 666,
								StringLookup.get(""));
					} else {
						ApiRequestBuilder.buildHomeRequest().execute(getActivity(), 888);
					}

					if (payTag.getLabel().equals(StringLookup.get(""))) {
						EventTracker.trackPaidEvent(payTag.getIcon());
						EventTracker.trackAccountValue(payTag.getName());
						String price = "";
						if (payTag.getIcon() != null) {
							// formatAmount truncates the price to whole units before it is
							// reported, so "68.9" is sent as "68".
							price = formatAmount(payTag.getIcon());
						}
						if (payType == 1) {
							Prefs.saveBoolean(StringLookup.get(""), true);
							EventReporter.reportPaidTypeOne();
							EventReporter.reportPaidAmountTypeOne(price);
						} else if (payType == 2) {
							Prefs.saveBoolean(StringLookup.get(""), true);
							EventReporter.reportPaidTypeTwo();
							EventReporter.reportPaidAmountTypeTwo(price);
						}
					} else {
						EventTracker.trackTaggedValue(payTag.getIcon());
						EventTracker.trackNoteValue(payTag.getIcon());
						Prefs.saveBoolean(StringLookup.get(""), true);
						Prefs.saveBoolean(StringLookup.get(""), true);
						Prefs.saveBoolean(StringLookup.get(""), true);

						// The download starts only when the manager reports state 0, which avoids
						// a second start while one is under way.
						if (DownloadManager.getInstance().state == 0) {
							DownloadManager.getInstance().download(StringLookup.get(""),
									DownloadManager.listener);
						}

						// Inserts a notice into the customer-service conversation and pins that
						// conversation to the top.
						InformationNotificationMessage informationNotificationMessage = InformationNotificationMessage
								.obtain(StringLookup.get(""));
						RongIM.getInstance().insertMessage(
								Conversation.ConversationType.CUSTOMER_SERVICE,
								StringLookup.get(""), StringLookup.get(""),
								informationNotificationMessage, null);
						RongIM.getInstance().setConversationToTop(
								Conversation.ConversationType.CUSTOMER_SERVICE,
								StringLookup.get(""), true, null);
					}
					PayActivity1.this.dismissLoading();
				} else if (action.equals(StringLookup.get(""))) {
					// Result branch: it reports the outcome to the server only when the lookup
					// condition fails and an order number is known. The apply request uses code 0,
					// so a failed reply shows no toast in onResponse.
					int payway = intent.getIntExtra(StringLookup.get(""), -1);
					String moneyStr = intent.getStringExtra(StringLookup.get(""));
					String estimatedCredit = intent.getStringExtra(StringLookup.get(""));
					boolean isSuccess = intent.getBooleanExtra(StringLookup.get(""), false);

					if (!StringLookup.get("").equals(StringLookup.get(""))) {
						if (!TextUtils.isEmpty(orderNo)) {
							ApiRequestBuilder.buildApplyRequest(payway, orderNo, moneyStr, estimatedCredit, isSuccess)
									.execute(getActivity(), 0, StringLookup.get(""));
						}
					}
					dismissLoading();
				}
			}
		};
	}

	/**
	 * Shown when the 888 reply has no auth code; confirming reloads user data under code 777,
	 * which leads on to PhoneBoundActivity.
	 */
	private void showConfirmDialog(String message) {
		FloatWindowState dialog = new FloatWindowState(getActivity());
		dialog.setMessage(message);
		dialog.setOnConfirmListener(new FloatWindowState.OnConfirmListener() {
			@Override
			public void onConfirm() {
				showLoading(null);
				ApiRequestBuilder.buildNearbyRequest(
						payTag.getSortOrder(),
						0).execute(getActivity(), 777,
						StringLookup.get(""));
			}
		});
		dialog.show();
		// The dialog is made non-cancelable only after show(), so back or outside taps cannot
		// dismiss it.
		dialog.setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// readIntentExtras must run first: bindPayInfo reads payTag and buildPayItems reads wxApi.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_pay_main);

		EventTracker.trackMine();
		readIntentExtras();
		initViews();
		bindPayInfo();
		// The first list assumes both platforms are on and has no note yet; the 87 and 110 replies
		// later rebuild or annotate it.
		buildPayItems(true, true, serverNote);
		registerPayReceiver();
		EventReporter.reportPayPageOpened();

		loadPayInfo();
	}

	/**
	 * The 87 info request always runs. The 110 request, which supplies serverNote, runs only when
	 * the tag label differs from the lookup value.
	 */
	private void loadPayInfo() {
		ApiRequestBuilder.buildInfoRequest().execute(getActivity(), 87);
		if (!payTag.getLabel().equals(StringLookup.get(""))) {
			ApiRequestBuilder.buildRetryRequest(10, 6).execute(getActivity(), 110, StringLookup.get(""));
		}
	}

	/**
	 * payTag must be present in the intent, because most methods dereference it without a null
	 * check.
	 */
	private void readIntentExtras() {
		payTag = (PayTag) getIntent().getSerializableExtra(StringLookup.get(""));
		payType = getIntent().getIntExtra(StringLookup.get(""), 0);
		payReq = new PayReq();
		wxApi = WXAPIFactory.createWXAPI(this, null);
		// The WeChat app id used for payment is registered later, from the 112 reply.
		wxApi.registerApp("");
		autoPay = getIntent().getBooleanExtra(StringLookup.get(""), false);

		if (autoPay) {
			EventTracker.trackTextEvent(payTag.getIcon());
		}
	}

	/**
	 * Header and footer are inflated separately and attached to the expandable list, so they
	 * scroll together with the payment groups.
	 */
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.yh_pay_main_back_ly);
		payListView = (AnimatedExpandableListView) findViewById(R.id.yh_pay_main_yypay_lv);
		View header = getLayoutInflater().inflate(R.layout.yh_pay_main_header,
				null);
		prepaidLayout = (LinearLayout) header
				.findViewById(R.id.yh_pay_main_prepaid_ly);
		prepaidEdit = (EditText) header
				.findViewById(R.id.yh_pay_main_prepaid_edt);
		prepaidText = (TextView) header
				.findViewById(R.id.yh_pay_main_prepaid_tx);
		activityDescLayout = (LinearLayout) header
				.findViewById(R.id.yh_pay_main_activity_desc_ly);
		activityDetailText = (TextView) header
				.findViewById(R.id.yh_pay_main_activity_detail_desc_tx);
		payTitleText = (TextView) header
				.findViewById(R.id.yh_pay_main_pay_title_tx);
		payNumText = (TextView) header
				.findViewById(R.id.yh_pay_main_pay_num_tx);
		payPriceText = (TextView) header
				.findViewById(R.id.yh_pay_main_pay_price_tx);
		View footer = getLayoutInflater().inflate(R.layout.yh_pay_main_footer,
				null);
		termsText = (TextView) footer.findViewById(R.id.yh_pay_main_terms_tx);

		payListView.addHeaderView(header);
		payListView.addFooterView(footer);

		backLayout.setOnClickListener(this);
		prepaidText.setOnClickListener(this);
		termsText.setOnClickListener(this);
	}

	/**
	 * isPrepaidShown returns a Boolean that can be null; null is treated as hidden. The saved
	 * prepaid number is keyed by the current user id.
	 */
	private void bindPayInfo() {
		if (payTag.isPrepaidShown() != null && payTag.isPrepaidShown()) {
			prepaidLayout.setVisibility(View.VISIBLE);

			String savedPrepaid = Prefs.readString(StringLookup.get("") + MyApplication.currentUser.getUserId());
			if (!TextUtils.isEmpty(savedPrepaid)) {
				prepaidEdit.setText(savedPrepaid);
			}
		} else {
			prepaidLayout.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(payTag.getActivityDesc()) && !payTag.isPrepaidShown()) {
			activityDescLayout.setVisibility(View.VISIBLE);
			activityDetailText.setText(payTag.getActivityDesc());
		} else {
			activityDescLayout.setVisibility(View.GONE);
		}

		// Both branches set the title from a lookup; the label only chooses which lookup is used.
		if (payTag.getLabel().equals(StringLookup.get(""))) {
			payTitleText.setText(StringLookup.get(""));
		} else {
			payTitleText.setText(StringLookup.get(""));
		}
		payNumText.setText(payTag.getName());
		payPriceText.setText(StringLookup.get("") + payTag.getIcon());
	}

	/**
	 * Rebuilds the payment list from scratch. WeChat is added only when the app is installed.
	 * Alipay moves to the front and gets a note when serverNote is set. The two card entries
	 * depend on a lookup comparison.
	 */
	private void buildPayItems(boolean isWechat, boolean isAlipay,
							   String serverNote) {
		payItems.clear();
		if (isWechat) {
			if (wxApi.isWXAppInstalled()) {
				payItems.add(new PayItem(1,
						StringLookup.get(""), R.drawable.member_icon_wechat,
						StringLookup.get("")));
			}
		}

		if (isAlipay) {
			PayItem payItem = new PayItem(1,
					StringLookup.get(""), R.drawable.member_icon_alipay,
					StringLookup.get(""));

			if (!TextUtils.isEmpty(serverNote)) {
				payItem.setNote(payTag.getLabel().equals(StringLookup.get(""))
						? StringLookup.get("") : StringLookup.get("") + serverNote
						+ StringLookup.get(""));
				payItems.add(0, payItem);
			} else {
				payItems.add(payItem);
			}
		}

		if (StringLookup.get("").equals(StringLookup.get(""))) {
			payItems
					.add(new PayItem(2, StringLookup.get(""),
							R.drawable.pay_icon_card, null)
							.setExtra(new PayItemExtra(1)));
			payItems
					.add(new PayItem(2,
							StringLookup.get(""), R.drawable.pay_icon_rechange_card, null)
							.setExtra(new PayItemExtra(2)));
		}
		
		// The adapter is created only on the first call, from onCreate; later calls such as the 87
		// reply only refresh it.
		if (payAdapter == null) {
			payAdapter = new PayGroupAdapter(getActivity(), payItems,
					handler);
			payListView.setAdapter(payAdapter);
			payListView.setOnGroupClickListener(this);
			payAdapter.setEditable(true);
		} else {
			payAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Group type 0 is a direct payment platform and is dispatched through the handler as 111
		// or 112. Other types are card groups that expand and collapse with animation.
		if (payAdapter.getGroupType(groupPosition) == 0) {
			PayItem data = (PayItem) payAdapter.getGroup(groupPosition);
			String platform = data.platform;
			if (!TextUtils.isEmpty(platform)) {
				if (platform.equals(StringLookup.get(""))) {
					handler.obtainMessage(111).sendToTarget();
				} else if (platform.equals(StringLookup.get(""))) {
					handler.obtainMessage(112).sendToTarget();
				}
				if (autoPay) {
					if (platform.equals(StringLookup.get(""))) {
						EventTracker.trackIndexedLabel(payTag.getIcon(), 2);
					} else if (platform.equals(StringLookup.get(""))) {
						EventTracker.trackIndexedLabel(payTag.getIcon(), 3);
					}
				}
			}
		} else {
			if (payListView.isGroupExpanded(groupPosition)) {
				payListView.collapseGroupWithAnimation(groupPosition);
			} else {
				payListView.expandGroupWithAnimation(groupPosition);
			}
		}
		// Returning true consumes the click, so the list's default expand handling never runs.
		return true;
	}

	private void registerPayReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_PAY_DONE);
		filter.addAction(ACTION_PAY_RESULT);
		// On API 33 and above, the receiver is registered as not exported, so broadcasts from
		// other apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(payReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(payReceiver, filter);
		}
	}

	/**
	 * Truncates toward zero: "68.9" gives "68". A value that does not parse prints the exception
	 * and returns an empty string.
	 */
	private String formatAmount(String price) {
		String rmb = "";
		try {
			double rmbDouble = Double.parseDouble(price);
			rmb = String.valueOf((int) rmbDouble);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
		return rmb;
	}

	/**
	 * Closes only the poll prompt; the showLoading spinner is closed separately by hideLoading in
	 * onResponse.
	 */
	public void dismissLoading() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_pay_main_back_ly:
			showExitDialog();
			break;
		case R.id.yh_pay_main_terms_tx:
			// Shows the special terms text only when the label matches and the build's channel id
			// is in AppConstants.keyList; otherwise the default terms page opens.
			if (payTag.getLabel().equals(StringLookup.get(""))
					&& Arrays.asList(AppConstants.keyList).contains(
							AppConstants.channelId)) {
				this.openActivity(TermsServiceActivity.class,
						StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), getString(R.string.terms_service_content_fcoin));
			} else {
				this.openActivity(TermsServiceActivity.class);
			}
			break;
		case R.id.yh_pay_main_prepaid_tx:
			this.openActivity(EventDetailsActivity.class);
			break;
		}
	}

	/**
	 * Accepted only while the adapter is editable and at least clickIntervalMs has passed since
	 * the last accepted call. Math.abs also accepts a clock that moved backwards. pollWhat becomes
	 * the request code, so the reply is routed to the same case in onResponse.
	 */
	private void submitPayRequest(int payChannelId, final Object object,
								  int payItem, int pollWhat) {
		long nowTimeMs = System.currentTimeMillis();
		if (payAdapter.getEditable()) {
			if (Math.abs(nowTimeMs - lastClickTime) >= clickIntervalMs) {
				lastClickTime = nowTimeMs;
				startService(new Intent(this, MyBackService.class)
						.setAction(StringLookup.get(""))
						.putExtra(StringLookup.get(""), StringLookup.get(""))
						.putExtra(StringLookup.get(""), payTag.getIcon()));
				EventTracker.trackMine();
				if (payTag.getLabel().equals(StringLookup.get(""))) {
					EventTracker.trackActivityEnter();
					EventTracker.trackLogin();
					if (payType == 1) {
						EventReporter.reportOrderTypeOne();
					} else if (payType == 2) {
						EventReporter.reportOrderTypeTwo();
					}
					showLoading(null);
					ApiRequestBuilder.buildCardRequest(payTag.getTagId(),
							payChannelId, object, payItem).execute(getActivity(),
							pollWhat);
					// Locks all pay buttons until resetPayButtons sees the 111, 112, 114 or 115
					// reply or failure.
					payAdapter.setEditable(false);
				} else {
					EventTracker.trackReward();
					String prepaidCardNumber = readText(prepaidEdit);
					// An empty number is allowed; a non-empty one must pass AppUtils2.isIdCard. A
					// rejected number only shows a toast and leaves the buttons editable.
					if (TextUtils.isEmpty(prepaidCardNumber)
							|| AppUtils2.isIdCard(prepaidCardNumber)) {
						showLoading(null);
						UserCashCoupon coupon = (UserCashCoupon) getIntent().getSerializableExtra(StringLookup.get(""));
						ApiRequestBuilder.buildCardWithdrawRequest(payTag.getTagId(), (coupon == null ? null : Long.valueOf(coupon.getId())), payChannelId, object, payItem, prepaidCardNumber)
								.execute(getActivity(), pollWhat);
						payAdapter.setEditable(false);
						// Only a non-empty accepted number is stored, under the same per-user key
						// that bindPayInfo reads.
						if (!TextUtils.isEmpty(prepaidCardNumber)) {
							Prefs.saveString(StringLookup.get("") + MyApplication.currentUser.getUserId(), prepaidCardNumber);
						}
					} else {
						showToast(StringLookup.get(""));
					}
				}
			}
		}
	}

	/**
	 * This branch calls no finish(): the screen closes only through CLEAR_TOP, when it sits above
	 * the launching screen in the same task. launchClass is cleared so the redirect happens once.
	 */
	public void goBack() {
		if (MyApplication.launchClass != null) {
			Intent intent = new Intent(getActivity(), MyApplication.launchClass);
			// bring the existing launching screen back to the front
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getActivity().startActivity(intent);
			MyApplication.launchClass = null;
		} else {
			finish();
		}
	}

	/**
	 * Mode 2 prompt: exit finishes the screen, and stay keeps it unchanged.
	 */
	private void showExitDialog() {
		PayPromptDialog promptDialog = new PayPromptDialog(this, 2);
		promptDialog.setListener(new PayPromptDialog.OnPromptActionListener() {
			@Override
			public void onExit() {
				finish();
			}

			@Override
			public void onStay() {

			}
		});
		promptDialog.show();
	}

	@Override
	public void onResponse(ApiResponse resp, int pollWhat) {
		// The spinner from showLoading is closed before any reply is handled, including failed
		// results.
		hideLoading();
		JSONObject obj = resp.getJsonObject();
		// A missing result key gives 0 from optInt, which the branches below treat as success.
		int result = obj.optInt(StringLookup.get(""));
		switch (pollWhat) {
		case 87:
			if (result == 0) {
				// A switch absent from the reply counts as on, so a platform is hidden only when
				// the server sends false.
				boolean isWechatPayOn = obj.has(StringLookup.get("")) ? obj
						.optBoolean(StringLookup.get("")) : true;
				boolean isAliPayOn = obj.has(StringLookup.get("")) ? obj
						.optBoolean(StringLookup.get("")) : true;
				buildPayItems(isWechatPayOn, isAliPayOn, serverNote);
			}
			break;
		case 110:
			if (result == 0) {
				ProfileInfo info = ResponseParser.parseProfileInfo(obj);
				if (!TextUtils.isEmpty(info.getContent())) {
					serverNote = info.getContent();
					// Reversing changes the order of the list the adapter shows. Only the first
					// matching item in the new order gets the note.
					Collections.reverse(payItems);
					for (PayItem payItem : payItems) {
						if (TextUtils.equals(payItem.platform, StringLookup.get(""))) {
							payItem.setNote(StringLookup.get("") + serverNote + StringLookup.get(""));
							payAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
			break;
		case 777:
			if(result==0){
				ResponseParser.applyUserData(obj,false);
				// A null or 0 member status is raised to 1. One second later a broadcast goes to
				// Receiver.
				if(MyApplication.currentUser.getMemberStatus()==null || MyApplication.currentUser.getMemberStatus().intValue()==0){
					MyApplication.currentUser.setMemberStatus(1);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(PayActivity1.this, Receiver.class);
							intent.setAction(StringLookup.get(""));
							sendBroadcast(intent);
						}
					}, 1000L);
				}
			}else{
				// On failure the status is still set to 1 and saved locally.
				MyApplication.currentUser.setMemberStatus(1);
				MyApplication.saveUserData();
			}
			if (MyApplication.launchClass == null) {
				openActivity(PhoneBoundActivity.class, StringLookup.get(""), pendingCode);
			} else {
				openActivity(PhoneBoundActivity.class, StringLookup.get(""), true, StringLookup.get(""), pendingCode);
			}
			finish();
			break;
		// A non-empty auth code is saved for the check in payReceiver. Without one, the content
		// text or a lookup default is shown in showConfirmDialog.
		case 888:
			if(result==0){
				String authCode1 = obj.optString(StringLookup.get(""));
				pendingCode = obj.optInt(StringLookup.get(""));
				String content = obj.optString(StringLookup.get(""));
				if (!TextUtils.isEmpty(authCode1)) {
					Prefs.saveString(StringLookup.get(""), authCode1);
				} else {
					showConfirmDialog(TextUtils.isEmpty(content) ? StringLookup.get("") : content);
				}
			}else{
				handler.sendEmptyMessage(888);
			}
			break;
		default:
			// Remaining codes: a success goes to the inner switch; -1 on 111 or 112 shows a URL
			// page or dialog; other errors show the server message unless the code is 0.
			if (result == 0) {
				switch (pollWhat) {
				case 212:
		        case 311:
		        case 312: {
					// Poll replies: a status matching the lookup value broadcasts ACTION_PAY_DONE.
					// Any other status broadcasts ACTION_PAY_RESULT, with pay type 1 only for 311
					// and success false only for 212.
					String payStatus = obj.optString(StringLookup.get(""));

					if (!TextUtils.isEmpty(payStatus)
							&& payStatus
									.equalsIgnoreCase(StringLookup.get(""))) {
						showToast(StringLookup.get(""));

						sendBroadcast(new Intent(ACTION_PAY_DONE));
						break;
					} else {
						showToast(StringLookup.get(""));

						Intent intent = new Intent(ACTION_PAY_RESULT).putExtra(
								EXTRA_PAY_TYPE, pollWhat == 311 ? 1 : 2)
								.putExtra(StringLookup.get(""), StringLookup.get(""))
								.putExtra(StringLookup.get(""), StringLookup.get(""))
								.putExtra(StringLookup.get(""), pollWhat == 212 ? false
												: true);
						sendBroadcast(intent);
					}
					break;
				}
		        // Same membership handling as 777, but the Receiver broadcast waits 5 seconds;
		        // then goBack leaves the screen.
		        case 666:
		        	ResponseParser.applyUserData(obj,false);
		        	if(MyApplication.currentUser.getMemberStatus()==null || MyApplication.currentUser.getMemberStatus().intValue()==0){
		        		MyApplication.currentUser.setMemberStatus(1);
		        		new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(PayActivity1.this, Receiver.class);
								intent.setAction(StringLookup.get(""));
								sendBroadcast(intent);
							}
						}, 5 * 1000L);
		        	}
		        	goBack();
		        	break;
				case 111:
					// One reply shape gives the payment string directly. The other nests it in a
					// data object with an order number and a status. Statuses 1, 2 and 3 only show
					// a toast and stop before paying.
					if (StringLookup.get("").equals(StringLookup.get(""))) {
						String payInfo = obj.optString(StringLookup.get(""));
						payUrl = payInfo;
					} else {
						JSONObject data = obj.optJSONObject(StringLookup.get(""));
						payUrl = data.optString(StringLookup.get(""));
						orderNo = obj.optString(StringLookup.get(""));
						int payStatus = obj.optInt(StringLookup.get(""));
						if (payStatus == 1) {
							showToast(StringLookup.get(""));
							break;
						} else if (payStatus == 2) {
							showToast(StringLookup.get(""));
							break;
						} else if (payStatus == 3) {
							showToast(StringLookup.get(""));
							break;
						}
						// When the data object marks the order for web payment, the URL is opened
						// in an embedded page instead of AlipayPayer.
						if (!data.isNull(StringLookup.get("")) && TextUtils.equals(data.optString(StringLookup.get("")), StringLookup.get(""))) {
							openActivity(EmbedHtmlActivity.class, StringLookup.get(""), StringLookup.get("") + payUrl + StringLookup.get(""), StringLookup.get(""), StringLookup.get(""));
							break;
						}
					}
					AlipayPayer payHelper = new AlipayPayer(this);
					payHelper.pay2(payUrl);
					break;
				case 112: {
					JSONObject jsonObject;
					// The channel data arrives either as a JSON string, parsed only when
					// AppUtils2.isValidJson accepts it, or as a nested object. A null result skips
					// payment and polling.
					if (StringLookup.get("").equals(StringLookup.get(""))) {
						String data = obj.optString(StringLookup.get(""));
						JSONObject channelData = null;
						if (AppUtils2.isValidJson(data)) {
							try {
								channelData = new JSONObject(data);
							} catch (JSONException ex) {
								ex.printStackTrace();
							}
						}
						jsonObject = channelData;

					} else {
						JSONObject channelData = obj.optJSONObject(StringLookup.get(""));
						orderNo = obj.optString(StringLookup.get(""));
						int payStatus = obj.optInt(StringLookup.get(""));
						if (payStatus == 1) {
							showToast(StringLookup.get(""));
							break;
						} else if (payStatus == 2) {
							showToast(StringLookup.get(""));
							break;
						} else if (payStatus == 3) {
							showToast(StringLookup.get(""));
							break;
						}
						jsonObject = channelData;
					}

					if (jsonObject != null) {
						if (TextUtils.equals(jsonObject.optString(StringLookup.get("")), StringLookup.get(""))) {
							openActivity(EmbedHtmlActivity.class, StringLookup.get(""), jsonObject.optString(StringLookup.get("")), StringLookup.get(""), jsonObject.optString(StringLookup.get("")), StringLookup.get(""), StringLookup.get(""));
						} else {
							// Builds the WeChat PayReq from the reply fields and registers that
							// reply's app id before sending.
							payReq.appId = jsonObject.optString(StringLookup.get(""));
							payReq.partnerId = jsonObject.optString(StringLookup.get(""));
							payReq.prepayId = jsonObject.optString(StringLookup.get(""));
							payReq.packageValue = jsonObject.optString(StringLookup.get(""));
							payReq.nonceStr = jsonObject.optString(StringLookup.get(""));
							payReq.timeStamp = jsonObject.optString(StringLookup.get(""));
							payReq.sign = jsonObject.optString(StringLookup.get(""));
							wxApi.registerApp(jsonObject.optString(StringLookup.get("")));
							wxApi.sendReq(payReq);
						}

						// A trade number schedules the poll prompt (handler case 212) 1.5 seconds
						// later.
						String tradeNo = obj.optString(StringLookup.get(""));
						if (!TextUtils.isEmpty(tradeNo)) {
							Message pollMessage = handler.obtainMessage();
							pollMessage.obj = tradeNo;
							pollMessage.what = 212;
							handler.sendMessageDelayed(pollMessage, 1500L);
						}
					}
					break;
				}
				// A card payment shows a toast and leaves the screen when it succeeds.
				case 114:
				case 115:
					showToast(StringLookup.get(""));
					goBack();
					break;
				default:
					break;
				}
			} else if (result == -1 && (pollWhat == 111 || pollWhat == 112)) {
				// Payment refused: a URL field opens an embedded page; otherwise a message field
				// opens PayDialog.
				if (!TextUtils.isEmpty(obj.optString(StringLookup.get("")))) {
					openEmbedUrl(obj.optString(StringLookup.get("")));
				} else if (!TextUtils.isEmpty(obj.optString(StringLookup.get("")))) {
					showPayDialog(obj.optString(StringLookup.get("")));
				}
			} else if(pollWhat != 0){
				showToast(""+obj.optString(StringLookup.get("")));
			}
			// Runs for every code in this branch; resetPayButtons acts only on the four pay codes.
			resetPayButtons(pollWhat);
			break;
		}
	}

	private void openEmbedUrl(String url) {
		openActivity(EmbedHtmlActivity.class, StringLookup.get(""), url, StringLookup.get(""), StringLookup.get(""));
	}

	private void showPayDialog(String message) {
		PayDialog dialog = new PayDialog(getActivity());
		dialog.setMessage(message);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Re-enables pay buttons only for the pay request codes; poll, info and user-data codes leave
	 * the lock unchanged.
	 */
	private void resetPayButtons(int pollWhat) {
		if (pollWhat == 111 || pollWhat == 112 || pollWhat == 114
				|| pollWhat == 115) {
			payAdapter.setEditable(true);
		}
	}

	/**
	 * The argument is the failed request's code, so a failed pay request also unlocks the buttons.
	 */
	@Override
	public void onRequestFailed(int newState) {
		super.onRequestFailed(newState);
		resetPayButtons(newState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(payReceiver);

		// Drops a pending poll message so the prompt cannot be built after the screen is gone.
		handler.removeMessages(212);
	}

	/**
	 * Every key, whatever keyCode it has, opens the exit prompt and is consumed.
	 */
	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
			showExitDialog();
		return true;
	}

}
