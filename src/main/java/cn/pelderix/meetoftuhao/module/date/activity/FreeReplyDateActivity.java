/*
 * Composes and sends a reply to another user, made of typed text or a held-to-record voice clip,
 * with an optional gift. Gift data is requested at creation (task 456) and fills a horizontal list
 * whose adapter is handed uiHandler; that handler's message 12 carries a chosen Goods, which
 * drives showBalance and the hasEnoughBalance flag. Pressing reply either sends at once or first
 * shows a PromptDialog2. sendReply uploads the recording first when the switch image's tag selects
 * voice (task 455), then calls submitReply (task 444). Every network result returns through
 * onResponse keyed by task id, and a successful reply posts a chat message, updates conversation
 * state and finishes the activity.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.ReplyData;
import cn.pelderix.meetoftuhao.bean.ReplyMessage;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.adapter.GiftAdapter;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.module.date.view.PromptDialog2;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.JsonBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.EventReporter;
import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FreeReplyDateActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Built only after a successful reply response, then passed either to the next activity or
	 * back to the caller as the result.
	 */
	private ReplyData replyData;

	private RelativeLayout balanceRemindLayout;
	private RelativeLayout message1Layout;
	private RelativeLayout playLayout;
	private Button replyButton;
	private TextView chargeText;
	private Button recordButton;
	private ImageView switchImage;
	private EditText messageEdit;
	private Button playButton;
	private ImageView twinkleImage;
	private TextView timeText;
	private TextView themeText;
	private String defaultTheme;
	/**
	 * targetUserId, sessionId, userNickname and replyId are reread from Prefs on every onResume,
	 * so values saved by other screens are picked up before each display.
	 */
	private Long targetUserId;
	private LinearLayout backLayout;
	private TextView balanceText;
	/**
	 * Stays empty until the voice upload succeeds; submitReply sends a voice URL and length only
	 * when this is non-empty.
	 */
	public String uploadedVoiceUrl = "";
	private String uploadedVoiceInfo = "";
	public int selectedIndex = 0;
	private String userNickname;
	private String chargeTag;
	public boolean replyEnabled = true;
	/**
	 * Mirrors whether chargeText is visible; when true, pressing reply shows the prompt dialog
	 * instead of sending directly.
	 */
	private boolean hasEnoughBalance;
	private ArrayList<Goods> giftList;
	private PromptDialog2 promptDialog;
	private TextView additionalGiftPromptText;
	private HorizontalListView giftListView;
	/**
	 * Null means no gift, and submitReply then sends gift id 0.
	 */
	private Goods selectedGoods;
	/**
	 * Set after a successful reply when the response carries a nonzero goods id; handler message 1
	 * reads it to decide whether to update the conversation info.
	 */
	private boolean needGiftCharge;
	private String giftBenefitsUrl;
	private LinearLayout additionalGiftTipLayout;
	private LinearLayout additionalGiftLayout;
	private LinearLayout giftListLayout;
	private ImageView additionalGiftTipImage;
	private long sessionId;
	private long replyId;
	private TextView replyRemindText;
	private AnimationDrawable speakAnimation;
	private long userId;
	/**
	 * Both permissions are always requested together by checkPermission, whichever one was
	 * missing.
	 */
	private static final String[] RECORD_PERMISSIONS = { cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("") };

	/**
	 *更新UI的回调方法
	 */
	private Handler uiHandler = new Handler() {
		// Runs on the thread that created the handler, the UI thread here, so views can be touched
		// directly.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Message 1 is the callback passed to ChatMessageHelper.sendTextMessage after a
			// successful reply; it records replyId on the conversation only when a gift went with
			// the reply.
			case 1:
				if (needGiftCharge) {
					ChatMessageHelper.updateConversationInfo("" + sessionId, null, null, null, null, "" + replyId, null, null, null);
				}
				break;
			// A non-negative arg1 selects the Goods in obj and refreshes the balance row; a
			// negative arg1 clears the selection so the reply goes without a gift and without the
			// prompt.
			case 12:
				selectedGoods = (Goods) msg.obj;
				if (msg.arg1 >= 0) {
					balanceRemindLayout.setVisibility(View.VISIBLE);
					showBalance(selectedGoods);
				} else {
					balanceRemindLayout.setVisibility(View.GONE);
					selectedGoods = null;
					hasEnoughBalance = false;
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_date_free_replydate);
		// userId must be read before loadGiftData, which builds its request from it.
		userId = Prefs.readLong(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
		// When the config is closed no gift request is made, so the gift section never receives
		// data.
		if (!MyApplication.isConfigClosed()) {//只获取礼物信息
			loadGiftData();
		}
		// Views are bound here, before onResume writes to themeText.
		initViews();
	}

	/**
	 * Both branches show a balance and set chargeText's visibility and tag together with
	 * hasEnoughBalance, so the reply button and the charge link always agree with each other.
	 */
	protected void showBalance(Goods goods) {
		// The decision reads selectedGoods rather than the argument, so selectedGoods must be
		// non-null here; both callers pass it.
		if (isFreeReply(goods)) {
			balanceText.setText(
					AppUtils2.getFormattedString(getActivity(), new String[] {
							AppUtils2.formatNumber(MyApplication.currentUser.getCredit()) },
							R.string.free_reply_date_balance_remind)
							+ cn.pelderix.meetoftuhao.StringLookup.lookup(""));
			if (AppUtils2.isAboveMaximum(goods.getCreditPrice())) {
				chargeText.setVisibility(View.VISIBLE);
				// The tag stored here picks which branch the charge-text click takes in onClick.
				chargeText.setTag(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
				hasEnoughBalance = true;
			} else {
				chargeText.setVisibility(View.GONE);
				hasEnoughBalance = false;
			}
		} else {
			balanceText.setText(
					AppUtils2.getFormattedString(getActivity(), new String[] {
							AppUtils2.formatNumber(MyApplication.currentUser.getBalance()) },
							R.string.free_reply_date_balance_remind)
							+ cn.pelderix.meetoftuhao.StringLookup.lookup(""));
			if (AppUtils2.isAboveMinimum(goods.getPrice())) {
				chargeText.setVisibility(View.VISIBLE);
				chargeText.setTag(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
				hasEnoughBalance = true;
			} else {
				chargeText.setVisibility(View.GONE);
				hasEnoughBalance = false;
			}
		}
	}

	/**
	 * A price of exactly 0 counts as free, and then the credit balance is shown instead of the
	 * money balance.
	 */
	private boolean isFreeReply(Goods goods) {
		return selectedGoods.getPrice() == 0;
	}

	/**
	 * 获取礼物列表
	 */
	private void loadGiftData() {
		// This loading dialog is dismissed when task 456 returns in onResponse.
		showLoadingDialog(cn.pelderix.meetoftuhao.StringLookup.lookup(""));

		cn.pelderix.meetoftuhao.request.ApiRequestBuilder.buildOnlineRequest(userId).execute(getActivity(), 456, cn.pelderix.meetoftuhao.StringLookup.lookup(""));
	}

	@Override
	protected void onResume() {
		targetUserId = Prefs.readLong(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
		sessionId = Prefs.readLong(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
		userNickname = Prefs.readString(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
		replyId = Prefs.readLong(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
		themeText.setText(userNickname);
		if (selectedGoods != null) {
			showBalance(selectedGoods);
		}
		super.onResume();
	}

	void initViews() {
		chargeText = (TextView) findViewById(R.id.date_replydate_gocharge_tx);
		balanceText = (TextView) findViewById(R.id.date_replydate_balance_coin_num_tx);
		balanceRemindLayout = (RelativeLayout) findViewById(R.id.date_replydate_balance_remind_rl);
		replyRemindText = (TextView) findViewById(R.id.date_replydate_reply_remind_tx);
		additionalGiftPromptText = (TextView) findViewById(R.id.date_replydate_additional_gift_promt_tx);
		giftListLayout = (LinearLayout) findViewById(R.id.date_replydate_gift_hlv_ll);
		additionalGiftTipImage = (ImageView) findViewById(R.id.date_replydate_additional_gift_tine_img);
		additionalGiftTipLayout = (LinearLayout) findViewById(R.id.date_replydate_additional_gift_tine_ll);
		additionalGiftLayout = (LinearLayout) findViewById(R.id.date_replydate_additional_gift_ll);
		giftListView = (HorizontalListView) findViewById(R.id.date_replydate_gift_hlv);
		// The gift strip is a third of the screen width tall, for example 360 pixels on a
		// 1080-pixel-wide screen.
		giftListView.getLayoutParams().height = MyApplication.deviceInfo.screenWidth / 3;
		timeText = (TextView) findViewById(R.id.date_replydate_time_tx);
		themeText = (TextView) findViewById(R.id.date_replydate_theme_tx);
		backLayout = (LinearLayout) findViewById(R.id.setting_replydate_back_ly);
		backLayout.setOnClickListener(this);

		messageEdit = (EditText) findViewById(R.id.date_replydate_message_et);
		message1Layout = (RelativeLayout) findViewById(R.id.date_replydate_message1_rl);
		playLayout = (RelativeLayout) findViewById(R.id.date_replydate_play_rl);
		switchImage = (ImageView) findViewById(R.id.date_replydate_message1_right_img);
		// The initial tag chooses which branch of switchInputMode the first click on this image
		// takes.
		switchImage.setTag(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
		switchImage.setOnClickListener(this);
		replyButton = (Button) findViewById(R.id.date_replydate_reply_btn);
		replyButton.setOnClickListener(this);
		recordButton = (Button) findViewById(R.id.date_replydate_record_btn);
		// The record button reacts to touch rather than click, so it records only while held.
		recordButton.setOnTouchListener(recordTouchListener);
		playButton = (Button) findViewById(R.id.date_replydate_play_btn);
		playButton.setOnClickListener(this);
		additionalGiftTipLayout.setOnClickListener(this);
		chargeText.setOnClickListener(this);
		additionalGiftPromptText.setOnClickListener(this);

		// Overwritten by userNickname in onResume, which runs right after onCreate.
		themeText.setText(defaultTheme);
		twinkleImage = (ImageView) findViewById(R.id.date_replydate_twinkle_img);
		speakAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.content_chat_speak_animation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_replydate_back_ly:
			InputMethodManager imm = (InputMethodManager) getSystemService(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
		    if (imm.isActive()) {
		    	// Hides the keyboard before finishing so it does not stay on screen over the
		    	// previous activity.
		    	imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    }
			finish();
			break;
		case R.id.date_replydate_reply_btn:
			InputMethodManager immLast = (InputMethodManager) getSystemService(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
		    if (immLast.isActive()) {
		    	immLast.hideSoftInputFromWindow(messageEdit.getWindowToken(), 2);
		    }
			// Sends directly when no charge is flagged; otherwise the prompt's confirm button
			// sends later, without the gift.
			if (!hasEnoughBalance) {
				sendReply();
			} else {
				showPrompt();
			}
			break;
		case R.id.date_replydate_message1_right_img:
			switchInputMode(switchImage.getTag());
			break;
		case R.id.date_replydate_play_btn:
			if (recordFilePath != null) {
				playVoice(recordFilePath);
			}
			break;
		case R.id.date_replydate_additional_gift_tine_ll:
			// The gift list, its prompt and the reply reminder are always shown or hidden
			// together.
			if (giftListLayout.getVisibility() == View.VISIBLE) {
				giftListLayout.setVisibility(View.GONE);
				additionalGiftPromptText.setVisibility(View.GONE);
				replyRemindText.setVisibility(View.GONE);
			} else {
				EventTracker.trackSave();
				giftListLayout.setVisibility(View.VISIBLE);
				additionalGiftPromptText.setVisibility(View.VISIBLE);
				replyRemindText.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.date_replydate_additional_gift_promt_tx:
			// The link opens only once task 456 has supplied a non-empty URL.
			if (!TextUtils.isEmpty(giftBenefitsUrl)) {
				startActivityWithExtra(GiftbenefitsActivity.class, cn.pelderix.meetoftuhao.StringLookup.lookup(""), giftBenefitsUrl);
			}
			break;
		case R.id.date_replydate_gocharge_tx:
			chargeTag = (String) chargeText.getTag();
			// Both branches open the same recharge screen with this class as the extra; only the
			// second also records a tracking event.
			if (TextUtils.equals(chargeTag, cn.pelderix.meetoftuhao.StringLookup.lookup(""))) {
				startActivityWithExtra(RechargeVoiceActivity.class, cn.pelderix.meetoftuhao.StringLookup.lookup(""), FreeReplyDateActivity.class);
			} else if (TextUtils.equals(chargeTag, cn.pelderix.meetoftuhao.StringLookup.lookup(""))) {
				EventTracker.trackRefresh();
				startActivityWithExtra(RechargeVoiceActivity.class, cn.pelderix.meetoftuhao.StringLookup.lookup(""), FreeReplyDateActivity.class);
			}
			break;
		// These two ids belong to the PromptDialog2 buttons, whose listener showPrompt sets to
		// this activity.
		case R.id.jm_main_prompt_cancle_btn:
			if (promptDialog != null && promptDialog.isShowing()) {
				promptDialog.dismiss();
			}
			break;
		case R.id.jm_main_prompt_confirm_btn:
			// Confirming drops the gift so the reply is sent without it.
			selectedGoods = null;
			sendReply();
			break;
		default:
			break;
		}
	}

	private void sendReply() {
		// Dismissed in onResponse, either on the reply result or on a failed voice upload.
		showProgressDialog(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
		if (TextUtils.equals((String) (switchImage.getTag()), cn.pelderix.meetoftuhao.StringLookup.lookup(""))) {
			// A voice reply needs two requests in order: the file upload (455), whose success
			// stores the URL and then calls submitReply (444).
			cn.pelderix.meetoftuhao.request.ApiRequestBuilder.buildAvatarUploadRequest(new File(recordFilePath)).execute(getActivity(), 455, cn.pelderix.meetoftuhao.StringLookup.lookup(""));
		} else {
			submitReply();
		}
	}

	/**
	 * 弹出提示对话框
	 */
	private void showPrompt() {
		// A new dialog is built on each call, and promptDialog holds the latest one so onClick and
		// onResponse can dismiss it.
		promptDialog = new PromptDialog2(getActivity(), R.style.Dialog);
		promptDialog.confirmBtn.setText(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
		promptDialog.promptText.setText(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
		promptDialog.confirmBtn.setTextColor(getResources().getColor(R.color.subject_color));
		promptDialog.cancelBtn.setOnClickListener(this);
		promptDialog.confirmBtn.setOnClickListener(this);
		promptDialog.show();
	}

	/**
	 * 回复用户
	 */
	public void submitReply() {
		// Text is sent only when the text box is showing, so text typed before switching to voice
		// is left out.
		String textContentMessage = null;
		if (messageEdit.getVisibility() == View.VISIBLE) {
			textContentMessage = messageEdit.getText().toString();
		}
		String textVoiceUrl = uploadedVoiceUrl;
		String textVoiceLen = String.valueOf(recordSeconds);

		// With no uploaded URL, both voice fields go as null, never a URL without a length or a
		// length without a URL.
		if (uploadedVoiceUrl.equals("") || uploadedVoiceUrl == null) {
			textVoiceUrl = null;
			textVoiceLen = null;
		}
		cn.pelderix.meetoftuhao.request.ApiRequestBuilder.buildSearchRequest(targetUserId, textContentMessage,
				textVoiceUrl,
				textVoiceLen,
				selectedGoods == null ? 0 : selectedGoods.getId(),
				0
		).execute(getActivity(), 444, cn.pelderix.meetoftuhao.StringLookup.lookup(""));
	}

	/**
	 * The current tag selects a branch, and each branch writes the next tag, so repeated clicks
	 * step through the states; the third branch also forgets the recording path so the play button
	 * does nothing.
	 */
	protected void switchInputMode(Object object) {
		if (TextUtils.equals((String) object, cn.pelderix.meetoftuhao.StringLookup.lookup(""))) {
			messageEdit.setVisibility(View.GONE);
			recordButton.setVisibility(View.VISIBLE);
			switchImage.setTag(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
			switchImage.setBackgroundResource(R.drawable.tomeet_btn_keyboard);
			InputMethodManager imm = (InputMethodManager) getSystemService(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
			imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
		} else if (TextUtils.equals((String) object, cn.pelderix.meetoftuhao.StringLookup.lookup(""))) {
			messageEdit.setVisibility(View.VISIBLE);
			recordButton.setVisibility(View.GONE);
			switchImage.setTag(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
			switchImage.setBackgroundResource(R.drawable.tomeet_btn_voice);
		} else if (TextUtils.equals((String) object, cn.pelderix.meetoftuhao.StringLookup.lookup(""))) {
			messageEdit.setVisibility(View.GONE);
			playLayout.setVisibility(View.GONE);
			recordButton.setVisibility(View.VISIBLE);
			switchImage.setTag(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
			switchImage.setBackgroundResource(R.drawable.tomeet_btn_keyboard);
			recordFilePath = null;
		} else if (TextUtils.equals((String) object, cn.pelderix.meetoftuhao.StringLookup.lookup(""))) {
			messageEdit.setVisibility(View.GONE);
			recordButton.setVisibility(View.GONE);
			playLayout.setVisibility(View.VISIBLE);
			switchImage.setTag(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
			switchImage.setBackgroundResource(R.drawable.tomeet_btn_delete);
		}
	}

	@Override
	public void onResponse(ApiResponse taResponse, int taskId) {
		// Every task reads its result code from the JSON, and 0 means success.
		JSONObject json = taResponse.getJson();
		int rlt = -1;
		switch (taskId) {
		case 444:
			dismissProgress();
			rlt = json.optInt(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
			if (rlt == 0) {
				showToast(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
				replyData = new ReplyData();
				List<User> data = cn.pelderix.meetoftuhao.parser.ResponseParser.parseUserList(json);
				replyData.setUsers(data);

				ReplyMessage rmd = new ReplyMessage();
				rmd.setContent(json.optString(cn.pelderix.meetoftuhao.StringLookup.lookup("")));

				// The fresh ReplyMessage has no goods yet, so a new Goods is made and given the id
				// returned by the server.
				Goods goods = rmd.getGoods() == null ? new Goods() : rmd.getGoods();
				goods.setId(json.optLong(cn.pelderix.meetoftuhao.StringLookup.lookup("")));
				rmd.setGoods(goods);

				replyData.setReplyMessage(rmd);

				// Only non-VIP users get the reply counter incremented.
				if (!MyApplication.isVipUser()) {
					MyApplication.userConfig.setReplyCount(MyApplication.userConfig.getReplyCount() + 1);
					Logger.log(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("") + MyApplication.userConfig.getReplyCount());
				}
				// 回复成功，关闭弹出框
				if (promptDialog != null && promptDialog.isShowing()) {
					promptDialog.dismiss();
				}

				MyApplication.setLocation(json.optDouble(cn.pelderix.meetoftuhao.StringLookup.lookup("")), json.optDouble(cn.pelderix.meetoftuhao.StringLookup.lookup("")));

				// When the per-target pref matches, that pref is cleared and a detail screen opens
				// with replyData; otherwise replyData is returned to the caller with result -1,
				// which is Activity.RESULT_OK.
				if (TextUtils.equals(Prefs.readString(cn.pelderix.meetoftuhao.StringLookup.lookup("") + targetUserId), cn.pelderix.meetoftuhao.StringLookup.lookup(""))) {
					EventTracker.trackTypeChoice(Integer.parseInt(Prefs.readString(cn.pelderix.meetoftuhao.StringLookup.lookup("") + targetUserId)));
					Prefs.saveString(cn.pelderix.meetoftuhao.StringLookup.lookup("") + targetUserId, null);
					startActivityWithData(DetailTestActivitiy.class, cn.pelderix.meetoftuhao.StringLookup.lookup(""), replyData);
				} else {
					EventTracker.trackTypeChoice(0);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable(cn.pelderix.meetoftuhao.StringLookup.lookup(""), replyData);
					intent.putExtras(bundle);
					setResult(-1, intent);
				}
				needGiftCharge = false;
				ChatMessageHelper.saveStateFlags(sessionId + "", null, true, false, targetUserId + "");
				// goods is never null here, so only a nonzero goods id marks the reply as carrying
				// a gift.
				if (goods != null && goods.getId() != 0) {
					EventTracker.trackDelete();
					needGiftCharge = true;
				}
				String globalMessageStr = needGiftCharge ? cn.pelderix.meetoftuhao.StringLookup.lookup("") + userNickname + cn.pelderix.meetoftuhao.StringLookup.lookup("")
						+ cn.pelderix.meetoftuhao.StringLookup.lookup("") + "\n\n" + cn.pelderix.meetoftuhao.StringLookup.lookup("") : cn.pelderix.meetoftuhao.StringLookup.lookup("");
				// The response must carry a numeric value for this field, since Long.parseLong
				// throws on an empty or non-numeric string.
				String payData = JsonBuilder.buildPayJson(cn.pelderix.meetoftuhao.StringLookup.lookup(""), targetUserId, 
						Long.parseLong(json.optString(cn.pelderix.meetoftuhao.StringLookup.lookup(""))), MyApplication.currentUser.getRegisterTime(),
						cn.pelderix.meetoftuhao.StringLookup.lookup(""));
				// uiHandler with what 1 is handed over so the gift check in handleMessage runs
				// once the message has been sent.
				ChatMessageHelper.sendTextMessage(globalMessageStr, sessionId + "", payData, uiHandler, 1);
				ChatMessageHelper.initCounter(sessionId + "", 1);
				ChatMessageHelper.onConversationOpened(sessionId+"");
				EventReporter.onReplySuccess();
				// The activity closes right after the chat message is handed off, so any result
				// set above is delivered to the caller.
				finish();
			} else {
				showToast(taResponse.getMessage(cn.pelderix.meetoftuhao.StringLookup.lookup("")));
			}
			break;
		case 455:
			rlt = taResponse.getJson().optInt(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
			if (rlt == 0) {
				uploadedVoiceUrl = taResponse.getJson().optString(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
				uploadedVoiceInfo = taResponse.getJson().optString(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
				// The upload result feeds straight into the reply request, keeping the progress
				// dialog open across both requests.
				submitReply();
			} else {
				dismissProgress();
				showToast(taResponse.getMessage(cn.pelderix.meetoftuhao.StringLookup.lookup("")));
			}
			break;
		case 456:
			dismissProgress();
			rlt = taResponse.getJson().optInt(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
			if (rlt == 0) {
				giftList = cn.pelderix.meetoftuhao.parser.ResponseParser.parseGoodsList(taResponse.getJson());
				if (giftList != null && giftList.size() > 0) {
					showGiftList(giftList);
					// The gift section shows only when the list is non-empty and the config is
					// still open.
					additionalGiftLayout.setVisibility(MyApplication.isConfigClosed()?View.GONE:View.VISIBLE);
				} else {
					additionalGiftLayout.setVisibility(View.GONE);
				}
				giftBenefitsUrl = taResponse.getJson().optString(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
			} else {
				showToast(taResponse.getMessage(cn.pelderix.meetoftuhao.StringLookup.lookup("")));
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 显示礼物列表
	 * 
	 * @param data
	 */
	private void showGiftList(ArrayList<Goods> data) {
		GiftAdapter adapter = new GiftAdapter(getActivity(), uiHandler, data);
		giftListView.setAdapter(adapter);
	}

	/* 录音控制界面或录音控制对象 */

	// Activity中作为成员变量，默认为空
	public String recordFilePath = null;
	// 录音的开始时间
	Date recordStartDate;
	// 录音的结束时间
	Date recordEndDate;
	// 录音的开始时间戳
	long recordStartMillis;
	// 录音的结束时间戳
	long recordEndMillis;
	// 录音用于显示的时间
	int recordSeconds;
	private MediaRecorder recorder = null;
	// 录音状态标示
	private boolean isRecording = false;
	// 录音按钮的回调函数
	View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
		// Filled on ACTION_DOWN with the button's bounds in its own coordinates, which are the
		// same coordinates as event.getX() and getY().
		private Rect visibleRect = new Rect();

		@Override
		public boolean onTouch(View v, android.view.MotionEvent event) {
			int action = event.getAction();
			float x = event.getX();
			float y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// 手指按下
				v.getLocalVisibleRect(visibleRect);
				// A recorder left running from an earlier press is stopped and released before a
				// new one starts; failures are ignored since it may already be in a bad state.
				if (isRecording) {
					try {
						recorder.stop();
					} catch (Exception e) {
					}
					try {
						recorder.release();
					} catch (Exception e) {
					}
				}
				
				// If a permission is missing the request dialog appears and recording is deferred
				// to onRequestPermissionsResult; the && skips the second check when the first
				// fails.
				if (checkPermission(RECORD_PERMISSIONS[0], 7) && checkPermission(RECORD_PERMISSIONS[1], 7)) {
					// startRecording builds a recorder only when this field is null, so it is
					// cleared first.
					recorder = null;
					// 录音的开始时间
					recordStartDate = new Date();
					// 录音的开始时间戳
					recordStartMillis = recordStartDate.getTime();
					recordButton.setText(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
					startRecording();	
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// 手指放开
				if (isRecording) {
					recordButton.setText(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
					// Releasing the finger, or the system cancelling the gesture, ends the
					// recording and decides whether it is long enough to keep.
					finishRecording();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isRecording) {
					// 判断自己有没有移动出按钮
					if (x > visibleRect.right || x < visibleRect.left || y < visibleRect.top || y > visibleRect.bottom) {
						// 手指移动出区域
						stopRecording();
						showToast(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
					}
					// 检测录音是否超时
					checkRecordTimeout();
				}
			}

			// Returning false lets the button's own touch handling run too, which keeps
			// isPressed() tracking the finger for onRequestPermissionsResult.
			return false;
		}
	};

	/**
	 * 开始录音
	 */
	public void startRecording() {
		// Does nothing if a recorder already exists; callers set recorder to null first.
		if (null == recorder) {
			recorder = new MediaRecorder();
			// 音源为麦克风
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 文件格式
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			// 录音编码方式
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			// Every recording goes to the same fixed path, and any old file there is deleted, so
			// only the newest clip is kept.
			recordFilePath = Environment.getExternalStorageDirectory() + cn.pelderix.meetoftuhao.StringLookup.lookup("");
			File recordFile = new File(recordFilePath);
			recordFile.getParentFile().mkdirs();
			if (recordFile.exists()) {
				recordFile.delete();
			}

			// 文件位置的设置
			recorder.setOutputFile(recordFilePath);
			// isRecording becomes true only after prepare and start both succeed, so a failed
			// start never counts as an active recording.
			try {
				recorder.prepare();
				recorder.start();
				isRecording = true;
			} catch (Exception e) {
				e.printStackTrace();
				showToast(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
			}
		}
	}

	/**
	 * 停止录音
	 */
	private void stopRecording() {
		// 控制录音状态
		isRecording = false;
		// Stop and release may throw when the recorder never started; they are ignored so the
		// field is always cleared.
		try {
			recorder.stop();
		} catch (Exception e) {
		}
		try {
			recorder.release();
		} catch (Exception e) {
		}
		recorder = null;
	}

	/**
	 * 回调完成录音
	 */
	private void finishRecording() {
		stopRecording();
		// 由于录音时间短也是不允许的，完成时需要检测录音的时间差，来决定是否录，是否报错
		recordEndDate = new Date();
		recordEndMillis = recordEndDate.getTime();
		// A clip under one second only shows a toast, so the input view does not change.
		if ((recordEndMillis - recordStartMillis) < 1000) {
			// 录音时间太短
			showToast(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
		} else {
			// 计算时间，便于显示
			recordSeconds = (int) ((recordEndMillis - recordStartMillis) / 1000);
			switchImage.setTag(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
			switchInputMode(switchImage.getTag());
			twinkleImage.setBackgroundResource(R.drawable.content_chat_speak_3);
			timeText.setText(String.valueOf(recordSeconds) + cn.pelderix.meetoftuhao.StringLookup.lookup(""));
		}
	}

	/**
	 * 检测录音的时间是否过长
	 */
	private void checkRecordTimeout() {
		// 当前录音的时间
		recordEndDate = new Date();
		recordEndMillis = recordEndDate.getTime();
		// 录音时间达到40秒则停止录音
		if ((recordEndMillis - recordStartMillis) >= 40000) {
			stopRecording();// 停止录音
			recordSeconds = (int) ((recordEndMillis - recordStartMillis) / 1000);
			switchImage.setTag(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
			switchInputMode(switchImage.getTag());
			timeText.setText(String.valueOf(recordSeconds) + cn.pelderix.meetoftuhao.StringLookup.lookup(""));
		}
	}

	/*  end  */
	
	private MediaPlayer player = null;
	/**
	 * 播放
	 */
	private void playVoice(String recordFilePath) {
		// The parameter shadows the field of the same name.
		if (recordFilePath != null) {
			try {
				// Any earlier player is released before a new one is made, so only one plays at a
				// time.
				if (player != null) {
					player.release();
				}
				player = new MediaPlayer();
				player.setDataSource(recordFilePath);
				player.prepare();
				player.start();
				twinkleImage.setBackgroundDrawable(speakAnimation);
				speakAnimation.start();
				// When playback finishes, the animation stops and the image goes back to its still
				// frame.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						speakAnimation.stop();
						twinkleImage.setBackgroundResource(R.drawable.content_chat_speak_3);
					}
				});
			} catch (Exception e) {
				player.release();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 释放播放器
	 */
	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	protected void onPause() {
		try {
			releasePlayer();
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			releasePlayer();
		} catch (Exception e) {
		}
		// A recording still running when the activity is destroyed is stopped and its recorder
		// released.
		if (isRecording) {
			stopRecording();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean rlt = true;

		switch (event.getKeyCode()) {
		// Center and Enter keys are consumed here and never reach the views; every other key goes
		// through normal dispatch.
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			rlt = true;
			break;
		default:
			rlt = super.dispatchKeyEvent(event);
			break;
		}

		return rlt;
	}
	
	/**
	 * Returns true only when the given permission is already granted; otherwise it asks for both
	 * record permissions under the given request code and returns false.
	 */
	public boolean checkPermission(String permission, int requestCode) {
		Logger.log(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("") + permission + " " + requestCode);
		boolean hasPermission = true;
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, RECORD_PERMISSIONS, requestCode);
			hasPermission = false;
		}
		return hasPermission;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean allAccepted = true;
		// Stops at the first denial; an empty result array leaves allAccepted true.
		for (int grantResult : grantResults) {
			allAccepted = (grantResult == PackageManager.PERMISSION_GRANTED);
			if (!allAccepted) {
				break;
			}
		}
		if (allAccepted) {
			if (!recordButton.isPressed()) {
				return; // the finger left the button for the dialog: no release would stop this recording
			}
			// The same start steps as ACTION_DOWN, run once permission arrives while the button is
			// still held.
			recorder = null;
			// 录音的开始时间
			recordStartDate = new Date();
			// 录音的开始时间戳
			recordStartMillis = recordStartDate.getTime();
			startRecording();				
		} else {
			showToast(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
		}
	}


}
