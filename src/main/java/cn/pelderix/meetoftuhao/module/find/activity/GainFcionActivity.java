/*
 * Shows the user's silver coin balance and a list of coin packages, runs a daily check-in when one
 * is due, and takes a package purchase through a chosen payment method. Tapping a package row
 * posts message 33 to the handler. That handler marks the selection and posts 111 or 112 according
 * to the checked radio button, and those messages call startPay, which sends a card request
 * answered in onResponse under request id 121 or 122. The response either starts the payment SDK
 * or opens an embedded HTML page, and payReceiver then handles the result broadcasts and refreshes
 * the balance through request 666. The shared state in selectedTag, payTags, payPending and
 * orderNo ties these steps together, so onCreate must build the views and adapter before any
 * response can arrive.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeCreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.date.view.PromptDialog;
import cn.pelderix.meetoftuhao.module.find.dialog.CoinPopDialog;
import cn.pelderix.meetoftuhao.module.find.dialog.SignDialog;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.AlipayPayer;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import frame.analytics.EventReporter;
import frame.analytics.service.MyBackService;
import frame.image.ImageLoader;
import frame.d.upload.ApiResponse;
import frame.util.Prefs;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the page-change and checked-change listeners so the two-page ViewPager and the
 * two-button payment RadioGroup stay in step with each other.
 */
public class GainFcionActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private LinearLayout backLayout;
    private RelativeLayout signLayout;
    private TextView coinText;
    private Button rechargeSilverButton; //充银币
    private ImageView exchangeBillView; //兑换账单（记录）
    private RadioGroup payRadioGroup; //支付方式选择
    private RadioButton alipayRadio; //支付宝
    private RadioButton wechatRadio; //微信
    private View alipayPanel, wechatPanel;
    private ViewPager silverPager; //银币列表

    /**
     * Holds the result of the last check-in response (request 88). The dialog contents come from
     * it.
     */
    private Sign signInfo;
    private SignDialog signDialog;
    /**
     * One adapter instance is shared by the ListView on both pager pages, so both pages show the
     * same packages and the same selection state.
     */
    private PayTagGridAdapter gridAdapter;
    /**
     * Stays null until request 111 succeeds. Package rows only exist after that, so case 33 in the
     * handler always runs after it is filled.
     */
    private Vector<PayTag> payTags;
    private PayTag selectedTag; //当前选中的支付标签
    /**
     * Set by startPay and cleared by responses or failures for requests 121 and 122. While it is
     * true, further taps create no new order.
     */
    private boolean payPending;
    /**
     * orderNo is filled only in the second branch of responses 121 and 122. The receiver's second
     * action sends the apply request only when orderNo is non-empty.
     */
    private String payData, orderNo;
    /**
     * A single PayReq is created in initPayApi and refilled for each payment launched through the
     * SDK.
     */
    private PayReq payReq;
    private IWXAPI wxApi;
    /**
     * Lets onDestroy unregister payReceiver only when onCreate got far enough to register it.
     */
    private boolean receiverRegistered;

    private PromptDialog tipDialog;
    /**
     * Serves both as a handler message code (show the prompt dialog) and as the request id of the
     * feedback request whose result onResponse handles. 0xd4 is 212 in decimal.
     */
    private final int refreshWhat = 0xd4;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so all
     * these cases run on the UI thread. The codes 111 and 112 here are message codes and are
     * unrelated to request id 111 in onResponse.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111: //支付宝充值
                    // When the two looked-up values match, pays on channel 4 with payType 1.
                    // Otherwise it asks PayActivity1 for the channel and passes payType -1. Either
                    // way the response returns under request id 121.
                    if(StringLookup.lookup("").equals(StringLookup.lookup(""))){
                        startPay(4, null, 1, 121);
                    }else{
                        startPay(PayActivity1.getPayChannelId(1), null, -1, 121);
                    }
                    break;
                case 112: //微信充值
                    // Same choice as the Alipay case, with payType 2 or -1 and the response
                    // returned under request id 122.
                    if(StringLookup.lookup("").equals(StringLookup.lookup(""))){
                        startPay(4, null, 2, 122);
                    }else{
                        startPay(PayActivity1.getPayChannelId(2), null, -1, 122);
                    }
                    break;
                // Reached 1500 ms after a WeChat payment response that carried text. The dialog is
                // built once and then reused across payments.
                case refreshWhat: //在界面提示
                    StringLookup.lookup("");
                    final String text = (String) msg.obj;
                    if (tipDialog == null) {
                        tipDialog = new PromptDialog(GainFcionActivity.this, R.style.Dialog);
                        tipDialog.setCancelable(false);
                        tipDialog.setPromptText(StringLookup.lookup(""));
                        tipDialog.cancelButton.setText(StringLookup.lookup(""));
                        tipDialog.confirmButton.setText(StringLookup.lookup(""));
                        tipDialog.confirmButton.setTag(StringLookup.lookup(""));
                    }
                    // The listener is replaced on every show so the confirm action sends the text
                    // from this message, not from an earlier one.
                    tipDialog.setListener(new PromptDialog.OnConfirmListener() {

                        @Override
                        public void onConfirm() {
                            showLoading(null);
                            // The result of this request comes back in onResponse under the same
                            // refreshWhat id.
                            ApiRequestBuilder.buildFeedbackRequest(StringLookup.lookup(""), text).execute(getActivity(), refreshWhat);
                        }
                    });
                    tipDialog.show();

                    break;
                // msg.obj is the PayTag captured by the row's click listener in
                // PayTagGridAdapter.getView.
                case 33: //某个银币项选中
                    PayTag tag = (PayTag) msg.obj;
                    tag.setSelected(true);
                    selectedTag = tag;
                    // Clears selection only on tags whose coin count differs from the tapped one.
                    // With counts 100, 300 and 300, tapping either 300 leaves the other 300 tag's
                    // selection as it was.
                    for (int i = 0; i < payTags.size(); i++) {
                        if (!payTags.get(i).getCoinCount().equals(tag.getCoinCount()))
                            payTags.get(i).setSelected(false);
                    }
                    // Passes the same Vector again, so the shared lists redraw with the new
                    // selection flags.
                    gridAdapter.updateData(payTags);
                    tag.setSource(StringLookup.lookup(""));
                    refreshPaySource();

                    // Payment starts as soon as a package is tapped, using whichever radio button
                    // is checked. If neither is checked, nothing further happens.
                    switch (payRadioGroup.getCheckedRadioButtonId()) {
                        case R.id.task_recharge_silver_alipay_btn:
                            GainFcionActivity.this.handler.obtainMessage(111).sendToTarget();
                            break;
                        case R.id.task_recharge_silver_wechat_btn:
                            GainFcionActivity.this.handler.obtainMessage(112).sendToTarget();
                            break;
                    }
                    break;
            }
        }

    };


    /**
     * Requires selectedTag to be set, which case 33 does before posting 111 or 112. apiId is the
     * request id the card response comes back under, and userData and payType are passed through
     * unchanged to the card request.
     */
    private void startPay(int payChannel, Object userData,int payType,int apiId){
        // If an order is already pending, the call does nothing: no service call, no tracking and
        // no loading indicator.
        if (!payPending) {
            payPending = true;
            // Tells MyBackService, through a looked-up action, the price of the package being
            // bought before the order request is sent.
            Intent pay = new Intent(GainFcionActivity.this, MyBackService.class).setAction(StringLookup.lookup(""))
                    .putExtra(StringLookup.lookup(""), StringLookup.lookup(""))
                    .putExtra(StringLookup.lookup(""), selectedTag.getPrice());
             startService(pay);
            EventTracker.trackRechargeStart();
            EventTracker.trackPayClick();
            EventTracker.trackOrderCreate();
            EventReporter.reportPayStart();
            showLoading(null);
            // The card id of the selected package and the chosen channel go to the server, and
            // onResponse then handles the reply under apiId.
            ApiRequestBuilder.buildCardRequest(selectedTag.getCardId(), payChannel, userData, payType ).execute(getActivity(), apiId);
        }
    }

    /**
     * Registered in onCreate for two looked-up actions. The first action handles a payment result
     * and refreshes the balance. The second forwards extras to an apply request for the current
     * order.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(StringLookup.lookup(""))) {
                // Result codes 1 and 2 are tracked as 2 and 3. Any other code, including the
                // default of -1, skips tracking, but the refresh steps below still run.
                switch (intent.getIntExtra(StringLookup.lookup(""), -1)) {
                    case 1:
                        EventTracker.trackPayResult(selectedTag.getPrice(), 2);
                        break;
                    case 2:
                        EventTracker.trackPayResult(selectedTag.getPrice(), 3);
                        break;
                }
                Intent pay = new Intent(GainFcionActivity.this, MyBackService.class).setAction(StringLookup.lookup(""))
                        .putExtra(StringLookup.lookup(""), StringLookup.lookup(""))
                        .putExtra(StringLookup.lookup(""), selectedTag.getPrice());
                startService(pay);
                showLoading(null);
                // The response to request 666 updates the user data and the coin text.
                ApiRequestBuilder.buildRecordRequest(selectedTag.getRecordId(), 0).executeWithTag(getActivity(), 666, StringLookup.lookup(""));

                EventTracker.recordPaidPrice(selectedTag.getPrice());
                EventTracker.recordPaidCoins(selectedTag.getCoinCount());
                // Stays empty when the price is null. formatWholeNumber also returns empty for a
                // price it cannot parse.
                String s = "";
                if( selectedTag.getPrice() != null){
                    s =  formatWholeNumber(selectedTag.getPrice());
                }
                Prefs.saveBoolean(StringLookup.lookup(""), true);
                EventReporter.reportPaySuccess();
                EventReporter.reportPayAmount(s);

                // Closes the delayed prompt from message refreshWhat if it is still on screen once
                // a result arrives.
                dismissTipDialog();

            } else if (action.equals(StringLookup.lookup(""))) {
                int intExtra = intent.getIntExtra(StringLookup.lookup(""), -1);
                String stringExtra = intent.getStringExtra(StringLookup.lookup(""));
                String secondStringExtra = intent.getStringExtra(StringLookup.lookup(""));
                boolean booleanExtra = intent.getBooleanExtra(StringLookup.lookup(""), false);
                // The apply request is sent only when the two looked-up values differ and an order
                // number came back with the card response.
                if (!StringLookup.lookup("").equals(StringLookup.lookup(""))) {
                    if (!TextUtils.isEmpty(orderNo))
                        ApiRequestBuilder.buildApplyRequest(intExtra, orderNo, stringExtra, secondStringExtra, booleanExtra).executeWithTag(getActivity(), 0, StringLookup.lookup(""));
                }

                dismissTipDialog();
            }
        }
    };


    /**
     * Truncates toward zero through the int cast: "12.9" gives "12" and "-3.7" gives "-3". A value
     * beyond the int range clamps to Integer.MAX_VALUE or MIN_VALUE. Unparsable text gives "".
     * Double.parseDouble throws NullPointerException for null, which this catch does not cover, so
     * the caller checks for null first.
     */
    private String formatWholeNumber(String x) {
        String numString = "";
        try {
            double num = Double.parseDouble(x);
            numString = String.valueOf((int) num);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return numString;
    }

    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * Fills the check-in dialog for three cases. Status -1 shows the reward and day count. Status
     * 0 shows the reward, credits it to the local balance and may show a tip. Any other status
     * shows the day count and a failure image loaded from the sign's image URL. The reward is cast
     * to int, so 15.8 shows as 15.
     */
    protected void showSignResult(Sign sign, String myTaskToast) {
        if (sign.getStatus() == -1) {
            signDialog.rewardLayout.setVisibility(View.VISIBLE);
            signDialog.daysText.setVisibility(View.VISIBLE);
            signDialog.rewardText.setText((int)sign.getReward() + StringLookup.lookup(""));
            signDialog.daysText.setText("" + sign.getSignDays());
            signDialog.successView.setVisibility(View.VISIBLE);
            signDialog.failImage.setVisibility(View.GONE);
        } else if (sign.getStatus() == 0 ) {
            signDialog.rewardLayout.setVisibility(View.VISIBLE);
            signDialog.daysText.setVisibility(View.GONE);
            signDialog.rewardText.setText((int)sign.getReward() +  StringLookup.lookup(""));
            signDialog.successView.setVisibility(View.VISIBLE);
            signDialog.failImage.setVisibility(View.GONE);
            // With a balance of 100 and a reward of 20, MyApplication.setLocation receives null
            // and 120. The text below is read back from currentUser, so it shows whatever that
            // call stored.
            if( sign.getReward() > 0){
                MyApplication.setLocation(null, MyApplication.currentUser.getSilverCoins()+sign.getReward());
                coinText.setText(""+new DecimalFormat( StringLookup.lookup("")).format(MyApplication.currentUser.getSilverCoins()));
            }
            // The server's toast text replaces the tip only for users who are not paid users, and
            // only when the text is non-empty.
            if(!MyApplication.isPaidUser() && !TextUtils.isEmpty(myTaskToast)){
                signDialog.tipText.setText(myTaskToast);
            }
        } else {
            signDialog.rewardLayout.setVisibility(View.GONE);
            signDialog.daysText.setVisibility(View.VISIBLE);
            signDialog.daysText.setText(""+sign.getSignDays());
            signDialog.successView.setVisibility(View.GONE);
            signDialog.failImage.setVisibility(View.VISIBLE);
            new ImageLoader(sign.getImageUrl(), null).load(signDialog.failImage, 300);
        }
    }

    /**
     * Without a logged-in user, the activity hands off to ActivityLauncher and finishes before any
     * layout or receiver setup, which leaves receiverRegistered false for onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(MyApplication.currentUser == null){
            ActivityLauncher.startActivityIfLoggedIn(getActivity(), GainFcionActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.yh_find_silver_coin2);
        initViews();
        initPayApi();
        registerPayReceiver();
        // The dialog must exist before the check-in response (request 88) reaches showSignResult.
        signDialog  = new SignDialog(R.style.Dialog, this);
        // The check-in request goes out only once per day key, and only for users who are not paid
        // users.
        if( isDailySignNeeded() && MyApplication.currentUser != null && !MyApplication.isPaidUser()){
            showLoading( StringLookup.lookup(""));
            ApiRequestBuilder.buildCheckInRequest().execute(getActivity(),88);
        }
        // Loads the package list, which the response to request 111 puts into payTags and the
        // adapter.
        ApiRequestBuilder.buildToggleRequest(false).execute(getActivity(), 111);
    }

    // 每日签到标识：当前日期+用户id，与已保存的一致时当天不再签到
    private Boolean isDailySignNeeded(){
        // The key is the formatted current date with the user id appended. A different user on the
        // same device, or a new date, gives a key that differs from the saved one, so check-in
        // runs again.
        if( MyApplication.currentUser != null){
            String nowDay = new SimpleDateFormat( StringLookup.lookup("")).format(new Date());
            nowDay = nowDay + MyApplication.currentUser.getUserId();
            String savedDay = Prefs.readString( StringLookup.lookup(""));
            if(nowDay.equals(savedDay)){
                return false;
            }else{
                return true;
            }
        }else {
            return false;
        }

    }
    /**
     * Refetches account data (request 120) whenever either saved flag is set. Only the first flag
     * is cleared here; the second is left as it was.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (Prefs.readBoolean(StringLookup.lookup("")) || Prefs.readBoolean(StringLookup.lookup(""))) {
            Prefs.saveBoolean(StringLookup.lookup(""), false);
            showLoading( StringLookup.lookup(""));
            ApiRequestBuilder.buildAccountRequest().executeWithTag(getActivity(), 120, StringLookup.lookup(""));
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one, since onCreate
        // does not run again for a reused instance.
        setIntent(intent);
    }

    /**
     * Dispatches on the request id passed to execute. The loading indicator is hidden first for
     * every id, including 666 and the payment ids.
     */
    @Override
    public void onResponse(ApiResponse r, int requestId) {
        hideLoading();
        JSONObject json = r.getJson();
        switch (requestId) {
            // Code 0 shows the check-in dialog and saves today's key. Code 2 saves the key without
            // a dialog. Any other code only shows the server message and saves nothing, so the
            // next launch tries again.
            case 88:
                hideLoading();
                if (r.getJson().optInt(StringLookup.lookup("")) == 0) {
                    // 签到
                    signInfo = ResponseParser.parseSign(r.getJson());
                    showSignResult(signInfo, r.getJson().optString(StringLookup.lookup("")));
                    signDialog.show();
                    if( !MyApplication.appConfig.isSignEnabled()){
                        MyApplication.appConfig.setSignEnabled(true);
                    }
                    String day = new SimpleDateFormat( StringLookup.lookup("")).format(new Date());
                    // Saving the key makes isDailySignNeeded return false until the date or the
                    // user changes.
                    Prefs.saveString( StringLookup.lookup(""), (day+MyApplication.currentUser.getUserId()));
                }else if(r.getJson().optInt(StringLookup.lookup("")) == 2){
                    String day = new SimpleDateFormat( StringLookup.lookup("")).format(new Date());
                    Prefs.saveString( StringLookup.lookup(""), day+MyApplication.currentUser.getUserId());
                }
                else {
                    showToast(r.getJson().optString(StringLookup.lookup("")));
                }
                break;
            // Replaces the whole package list on success. The previous selection is lost because
            // the parser builds new tags.
            case 111: //白银列表
                hideLoading();
                if (json.optInt(StringLookup.lookup("")) == 0) {
                    payTags = ResponseParser.parsePayTags(json);
                    gridAdapter.updateData(payTags);
                } else {
                    showToast("" + json.optString(StringLookup.lookup("")));
                }

                break;
            case 120: //我的数据
                hideLoading();
                JSONObject statsJson = r.getJson();
                if (statsJson.optInt(StringLookup.lookup("")) == 0) {
                    // Passes the two doubles from the response to MyApplication.setLocation, then
                    // shows the balance read back from currentUser.
                    MyApplication.setLocation(statsJson.optDouble(StringLookup.lookup("")), statsJson.optDouble(StringLookup.lookup("")));
                    coinText.setText("" + new DecimalFormat(StringLookup.lookup("")).format(MyApplication.currentUser.getSilverCoins()));
                } else {
                    showToast("" + statsJson.optString(StringLookup.lookup("")));
                }

                break;
            case 666: //刷新我的数据，主要是银币
                if (json.optInt(StringLookup.lookup("")) == 0) {
                    // The second argument to applyUserData is false here. The balance text is then
                    // redrawn from currentUser.
                    ResponseParser.applyUserData(json, false);
                    coinText.setText("" + new DecimalFormat(StringLookup.lookup("")).format(MyApplication.currentUser.getSilverCoins()));
                } else {
                    showToast("" + json.optString(StringLookup.lookup("")));
                }
                break;
            // payPending is cleared before any early return, so a rejected order still lets the
            // user tap again.
            case 121: //支付宝支付
                payPending = false;
                JSONObject payCardAlipayJson;
                // In the first branch the payment string is taken straight from the response. The
                // second branch reads a nested object and the order number, and lets the server's
                // state stop the flow.
                if( StringLookup.lookup(""). equals( StringLookup.lookup(""))){
                    payData = json.optString(StringLookup.lookup(""));
                } else {
                    payCardAlipayJson = json.optJSONObject(StringLookup.lookup(""));
                    payData = payCardAlipayJson.optString(StringLookup.lookup(""));
                    orderNo = json.optString(StringLookup.lookup(""));
                    int state = json.optInt(StringLookup.lookup(""));
                    // States 1, 2 and 3 each show a toast and stop without paying. Any other state
                    // continues to the next check.
                    if (state == 1) {
                        showToast(StringLookup.lookup(""));
                        return;
                    } else if (state == 2) {
                        showToast(StringLookup.lookup(""));
                        return;
                    } else if (state == 3) {
                        showToast(StringLookup.lookup(""));
                        return;
                    }else if(!payCardAlipayJson.isNull(StringLookup.lookup("")) && TextUtils.equals(payCardAlipayJson.optString(StringLookup.lookup("")),StringLookup.lookup(""))){
                        Class c = EmbedHtmlActivity.class;
                        // The URL wraps payData between two looked-up strings.
                        String url = StringLookup.lookup("") + payData + StringLookup.lookup("");
                        openActivityWithExtras(c, StringLookup.lookup(""), url, StringLookup.lookup(""), StringLookup.lookup(""));
                        return;
                    }
                }

                // Reached from the first branch or when no state or page condition stopped the
                // flow. The payment result is later handled by payReceiver.
                new AlipayPayer(this).pay2(payData);
                break;
            case 122: //微信支付
                payPending = false;
                JSONObject payCardwxpayJson;
                if( StringLookup.lookup(""). equals( StringLookup.lookup(""))){
                    String dataString = json.optString(StringLookup.lookup(""));
                    // The string is parsed only when AppUtils2 accepts it as JSON. A null result
                    // skips the whole block below, so neither a payment nor the delayed prompt
                    // follows.
                    if(AppUtils2.isValidJson(dataString)){
                        try {
                            payCardwxpayJson = new JSONObject(dataString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            payCardwxpayJson = null;
                        }
                    } else {
                        payCardwxpayJson = null;
                    }
                } else {
                    payCardwxpayJson = json.optJSONObject(StringLookup.lookup(""));
                    orderNo = json.optString(StringLookup.lookup(""));
                    int state = json.optInt(StringLookup.lookup(""));
                    if (state == 1) {
                        showToast(StringLookup.lookup(""));
                        return;
                    } else if (state == 2) {
                        showToast(StringLookup.lookup(""));
                        return;
                    } else if (state == 3) {
                        showToast(StringLookup.lookup(""));
                        return;
                    }
                }
                // A matching field opens an embedded HTML page built from two fields of the
                // payment object. Otherwise the reused PayReq is filled field by field and sent
                // through the WeChat SDK.
                if( payCardwxpayJson != null){
                    if(TextUtils.equals(payCardwxpayJson.optString(StringLookup.lookup("")),StringLookup.lookup(""))){
                        openActivityWithExtras(EmbedHtmlActivity.class,StringLookup.lookup(""),payCardwxpayJson.optString(StringLookup.lookup("")),StringLookup.lookup(""),payCardwxpayJson.optString(StringLookup.lookup("")),StringLookup.lookup(""),StringLookup.lookup(""));
                    }else {
                        payReq.appId = payCardwxpayJson.optString(StringLookup.lookup(""));
                        payReq.partnerId = payCardwxpayJson.optString(StringLookup.lookup(""));
                        payReq.prepayId = payCardwxpayJson.optString(StringLookup.lookup(""));
                        payReq.packageValue = payCardwxpayJson.optString(StringLookup.lookup(""));
                        payReq.nonceStr = payCardwxpayJson.optString(StringLookup.lookup(""));
                        payReq.timeStamp = payCardwxpayJson.optString(StringLookup.lookup(""));
                        payReq.sign = payCardwxpayJson.optString(StringLookup.lookup(""));

                        // Registers the app id from this response before sending, since initPayApi
                        // registers no usable id of its own.
                        this.wxApi.registerApp(payCardwxpayJson.optString(StringLookup.lookup("")));
                        this.wxApi.sendReq(payReq);
                    }
                    // Posted 1500 ms later as a refreshWhat message, whichever way the payment was
                    // opened. payReceiver dismisses the dialog that message shows.
                    String delayedText = json.optString(StringLookup.lookup(""));
                    if (!TextUtils.isEmpty(delayedText)) {
                        Message msg = handler.obtainMessage();
                        msg.obj = delayedText;
                        msg.what = refreshWhat;
                        handler.sendMessageDelayed(msg, 1500);
                    }
                }
                break;
            // Handles the feedback request sent from the prompt dialog.
            case refreshWhat:
                String result = json.optString(StringLookup.lookup(""));
                if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase(StringLookup.lookup(""))) {
                    showToast(StringLookup.lookup(""));
                    sendBroadcast(new Intent(StringLookup.lookup("")));
                } else {
                    showToast(StringLookup.lookup(""));
                    // This case only runs when requestId is 212, so the first ternary yields 2 and
                    // the last one yields false.
                    sendBroadcast(new Intent(StringLookup.lookup(""))
                            .putExtra(StringLookup.lookup(""), requestId == 311 ? 1 : 2)
                            .putExtra(StringLookup.lookup(""), StringLookup.lookup(""))
                            .putExtra(StringLookup.lookup(""), StringLookup.lookup(""))
                            .putExtra(StringLookup.lookup(""), requestId == refreshWhat ? false
                                    : true));
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(int type) {
        super.onRequestFailed(type);
        switch (type) {
            case 121:
            case 122:
                payPending = false;
                break;
        }
    }

    /**
     * Registers payReceiver for both looked-up actions. The flagged form exists from API 33
     * (TIRAMISU), and RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
     */
    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringLookup.lookup(""));
        filter.addAction(StringLookup.lookup(""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payReceiver, filter);
        }
        // Set only after registration succeeds. onDestroy uses it to decide whether to unregister.
        receiverRegistered = true;
    }

    /**
     * Binds the views and click listeners, and backs the two-page pager with the shared adapter.
     * The adapter starts empty because a null list becomes an empty Vector, and it stays empty
     * until request 111 succeeds.
     */
    private void initViews() {

        backLayout = (LinearLayout) findViewById(R.id.find_gainficon_back_ly);
        backLayout.setOnClickListener(clickListener);
        signLayout = (RelativeLayout) findViewById(R.id.task_statu_sign);
        signLayout.setOnClickListener(clickListener);
        coinText = (TextView) findViewById(R.id.task_fcoin_tv);
        rechargeSilverButton = (Button) findViewById(R.id.task_recharge_silver_btn);
        rechargeSilverButton.setOnClickListener(clickListener);
        exchangeBillView = (ImageView) findViewById(R.id.task_exchange_bill_btn);
        payRadioGroup = (RadioGroup) findViewById(R.id.task_recharge_silver_radio_group);
        alipayRadio = (RadioButton) findViewById(R.id.task_recharge_silver_alipay_btn);
        wechatRadio = (RadioButton) findViewById(R.id.task_recharge_silver_wechat_btn);
        alipayPanel = findViewById(R.id.task_recharge_silver_view1);
        wechatPanel = findViewById(R.id.task_recharge_silver_view2);
        exchangeBillView.setOnClickListener(clickListener);
        silverPager = (ViewPager) findViewById(R.id.find_gainficone_vp);
        silverPager.setAdapter(new SilverPagerAdapter());
        silverPager.setOnPageChangeListener(this);
        gridAdapter = new PayTagGridAdapter(null);
        // The package pager is hidden only for users who are not paid users and whose userConfig
        // reports a pay entry state of 0. It is shown in every other case, including when
        // userConfig is null.
        if(!MyApplication.isPaidUser() && MyApplication.userConfig != null && MyApplication.userConfig.getPayEntryState() == 0){
            silverPager.setVisibility(View.GONE);
        }else {
            silverPager.setVisibility(View.VISIBLE);
        }
        gridAdapter.notifyDataSetChanged();

        coinText.setText("" + new DecimalFormat(StringLookup.lookup("")).format(MyApplication.currentUser.getSilverCoins()));

        // Attached last, after the pager and panels it updates exist.
        payRadioGroup.setOnCheckedChangeListener(this);
    }

    //银币充值页的适配器
    class SilverPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(GainFcionActivity.this).inflate(R.layout.yh_find_silver_coin2_pager_item, null);
            ListView listView = (ListView) view.findViewById(R.id.task_recharge_silver_gridview);
            listView.setAdapter(gridAdapter);
            // The returned view is the page key, which isViewFromObject matches by identity and
            // destroyItem removes.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Feeds the ListView on each pager page. It keeps its own reference to the list, which
     * updateData swaps, and forwards row taps to the activity handler instead of acting itself.
     */
    private class PayTagGridAdapter extends BaseAdapter {

        /**
         * Positions 0 to 3 get their own icon, and later positions reuse the last one: position 6
         * shows silverIcons[3].
         */
        private int[] silverIcons = {
                R.drawable.rechargesilver_icon_silver1,
                R.drawable.rechargesilver_icon_silver2,
                R.drawable.rechargesilver_icon_silver3,
                R.drawable.rechargesilver_icon_silver4
        };
        private Vector<PayTag> payTags;

        public PayTagGridAdapter(Vector<PayTag> data) {
            // A null list becomes an empty Vector, so getCount returns 0 instead of failing before
            // data arrives.
            payTags = (data == null ? new Vector<PayTag>() : data);
        }

        @Override
        public int getCount() {
            return payTags.size();
        }

        @Override
        public Object getItem(int position) {
            return payTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the row and caches its child views only for a new view. Recycled rows reuse
            // the holder stored in the view's tag.
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.gain_fcion_gridview_item, null);
                holder = new ViewHolder();
                holder.typeImage = (ImageView) convertView.findViewById(R.id.gain_fcion_item_type_iv);
                holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.gain_fcion_item_ll);

                holder.numText = (TextView) convertView.findViewById(R.id.gain_fcion_item_num_tv);
                holder.priceText = (TextView) convertView.findViewById(R.id.gain_fcion_item_price_tv);
                holder.limitText = (TextView) convertView.findViewById(R.id.gain_fcion_item_limit_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final PayTag tag = payTags.get(position);
            holder.numText.setText(tag.getCoinCount() + StringLookup.lookup(""));

            holder.typeImage.setImageResource(position < silverIcons.length ? silverIcons[position] : silverIcons[silverIcons.length - 1]);

            if (!TextUtils.isEmpty(tag.getLimitText())) {
                String limitText = tag.getLimitText();
                SpannableString ss = new SpannableString(limitText);
                // Colors the text from index 1 to the end and leaves the first character in the
                // default color: for a 5-character text, indices 1 to 4 are colored.
                ss.setSpan(new ForegroundColorSpan(Color.parseColor(StringLookup.lookup(""))), 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.limitText.setText(ss);
                holder.limitText.setVisibility(View.VISIBLE);
            } else {
                // Recycled rows may still hold the previous row's limit text, so it is cleared and
                // hidden here.
                holder.limitText.setText("");
                holder.limitText.setVisibility(View.GONE);
            }

            holder.priceText.setText( StringLookup.lookup("") + tag.getPrice());
            // The listener is set on every bind so it captures the tag at this position, not the
            // one the recycled view showed before.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handler.obtainMessage(33, tag).sendToTarget();

                }
            });

            return convertView;
        }

        /**
         * The activity passes its own payTags Vector, so selection flags set in case 33 show up
         * here. A single notify refreshes the ListViews on both pages.
         */
        public void updateData(Vector<PayTag> newData) {
            payTags = newData;
            super.notifyDataSetChanged();
        }

        private class ViewHolder {
            private ImageView typeImage; //额度图标
            private RelativeLayout rootLayout;
            private TextView numText; //数量
            private TextView priceText; //价格
            private TextView limitText; //限制
        }

    }

    /**
     * Routes clicks by view id: back, the check-in screen, the exchange record screen behind two
     * checks, and the recharge screen.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.find_gainficon_back_ly: //点击返回
                    finish();
                    break;
                case R.id.task_statu_sign: //点击签到
                    openActivity(SignActivity.class);
                    break;
                case R.id.task_exchange_bill_btn: //点击兑换记录按钮
                    // 添加银币兑换验证
                    if (MyApplication.currentUser.getSilverCoins() < 10000) {
                        SpannableStringBuilder ssb = new SpannableStringBuilder( StringLookup.lookup(""));
                        ssb.setSpan(new ForegroundColorSpan(Color.parseColor( StringLookup.lookup(""))), 9, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        new CoinPopDialog(GainFcionActivity.this).setContent(R.drawable.pop_icon_nosilver, ssb).show();
                        return;
                    }

                    // Users who are not paid users get a second pop dialog, with indices 4–5 and
                    // 9–10 in the subject color.
                    if (!MyApplication.isPaidUser()) {
                        SpannableStringBuilder ssb = new SpannableStringBuilder( StringLookup.lookup(""));
                        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_subject_color)), 4, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_subject_color)), 9, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        new CoinPopDialog(GainFcionActivity.this).setContent(R.drawable.pop_icon_nosilver, ssb).show();
                        return;
                    }

                    // end 添加银币兑换验证
                    openActivity(ExchangeBillActivity.class);
                    break;
                case R.id.task_recharge_silver_btn: //去充值银币
                    // Opens RechargeVoiceActivity with the looked-up extra set to 2.
                    openActivityWithExtras(RechargeVoiceActivity.class, StringLookup.lookup(""), 2);
                    break;
            }

        }
    };


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.task_recharge_silver_alipay_btn:
                alipayPanel.setVisibility(View.VISIBLE);
                wechatPanel.setVisibility(View.GONE);
                silverPager.setCurrentItem(0);
                break;
            case R.id.task_recharge_silver_wechat_btn:
                alipayPanel.setVisibility(View.GONE);
                wechatPanel.setVisibility(View.VISIBLE);
                silverPager.setCurrentItem(1);
                break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                alipayRadio.setChecked(true);
                break;
            case 1:
                wechatRadio.setChecked(true);
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Creates the PayReq that WeChat payment responses refill and the SDK handle. The app id used
     * for sending is registered again from each payment response.
     */
    private void initPayApi() {
        payReq = new PayReq();
        wxApi = WXAPIFactory.createWXAPI(this, null);
        this.wxApi.registerApp("");
    }

    /**
     * Tracks which screen led here by comparing MyApplication.receiverClass against five classes.
     * A null or unlisted class tracks nothing.
     */
    private void refreshPaySource() {
        if (MyApplication.receiverClass != null) {
            if (MyApplication.receiverClass == ChargeCreateDateActivity.class) {
                EventTracker.trackFromChargeCreateDate();
            } else if (MyApplication.receiverClass == ReplyListActivity.class) {
                EventTracker.trackFromReplyList();
            } else if (MyApplication.receiverClass == FreeReplyDateActivity.class) {
                EventTracker.trackFromFreeReplyDate();
            } else if (MyApplication.receiverClass == ChargeReplyDateActivity.class) {
                EventTracker.trackFromChargeReplyDate();
            } else if (MyApplication.receiverClass == ChatFragmentActivity.class) {
                EventTracker.trackFromChat();
            }
        }
    }

//  按全部条目的高度设置listview高度，使其在scrollview中完整显示
//  使用时需在adapter变化后调用：setListViewFullHeight(listView);
    public static void setListViewFullHeight(ListView listView) {
        // Needs the ListView to already have layout params, as it does once it is added to a
        // parent. With no adapter, the height is left unchanged.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 means UNSPECIFIED with size 0, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three rows of 100 px with a 2 px divider give 300 + 2 ×
        // 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 未登录时onCreate提前结束，接收器没有注册
        if (receiverRegistered) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. Clearing the flag afterwards keeps a repeated call from reaching it.
            unregisterReceiver(payReceiver);
            receiverRegistered = false;
        }
    }

}
