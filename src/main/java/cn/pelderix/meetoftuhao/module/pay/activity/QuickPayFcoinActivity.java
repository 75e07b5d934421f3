/*
 * Shows a dialog-sized recharge screen where the user picks a tier and pays through Alipay or
 * WeChat. onCreate asks for the tier list (request 110) and the channel switches (request 87), and
 * keeps both pay buttons unclickable until the tiers arrive and the first one is preselected. A
 * channel tap goes through resultHandler to startPay, which asks for an order (111 or 112).
 * onResponse then passes the returned parameters to AlipayPayer, the WeChat client or an embedded
 * web page. Results come back through payResultReceiver, or through onResume's status query (212),
 * with isPaying and orderNo carrying state between these steps.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.module.agoracall.control.CallHelper;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.PayTagAdapter;
import cn.pelderix.meetoftuhao.module.pay.view.PayDialog;
import cn.pelderix.meetoftuhao.module.pay.view.PayPromptDialog;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import frame.analytics.EventReporter;
import frame.analytics.service.MyBackService;
import frame.d.upload.ApiResponse;
import frame.widget.ThrottledClickListener;
import frame.util.Prefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickPayFcoinActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView closeImage;//关闭界面按钮
    private TextView describeText;//描述文字
    private GridView fcoinTypeGrid;//充值选项
    private FrameLayout alipayLayout;//支付宝充值
    private FrameLayout wechatPayLayout;//微信充值
    private PayTagAdapter payTypeAdapter;
    private List<PayTag> payTags;
    /**
     * Set to the first tier when the list loads and replaced on each grid tap; startPay and the
     * Alipay result branch of the receiver both read its tier id or icon.
     */
    private PayTag selectedTag = null;//当前选中的档位
    //微信支付api
    private IWXAPI wxApi;
    /**
     * Set true only after a WeChat order has been handed off, so the next onResume checks that
     * order once; both onResume and the WeChat receiver branch clear it.
     */
    private boolean isPaying = false;
    /**
     * Taken from whichever order response came last; onResume's status query and the WeChat apply
     * request both need it.
     */
    private String orderNo;//支付订单号

    /**
     * Message codes 111 and 112 are reused as the request codes passed to startPay, so onResponse
     * and onRequestFailed can tell the Alipay order (channel slot 1) from the WeChat order
     * (channel slot 2).
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111://支付宝充值
                    startPay(PayActivity1.getPayChannelId(1), 111);
                    break;
                case 112://微信充值
                    startPay(PayActivity1.getPayChannelId(2), 112);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the views are wired, because the WeChat button handler checks
        // isWXAppInstalled on this instance.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.yh_quick_pay_fcoin_layout);
        // Full width with content height makes the activity show as a panel rather than a full
        // screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.photo_detail_dialog_style);
        initViews();
        loadPayTypes();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerPayResultReceiver();
        EventReporter.onQuickPayShown();
        // The answer to request 87 may hide either payment channel; see the case 87 branch of
        // onResponse.
        ApiRequestBuilder.buildInfoRequest().send(getActivity(), 87);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent when an existing instance is brought back.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the WeChat client lands here: the flag triggers one status query (212)
        // for orderNo, and clearing it keeps later resumes from repeating that query.
        if (isPaying) {
            showLoading(null);
            ApiRequestBuilder.buildFeedbackRequest(StringLookup.decode(""), orderNo).send(getActivity(), 212);
            isPaying = false;
        }
    }

    private void initViews() {
        fcoinTypeGrid = findViewById(R.id.quick_pay_fcoin_type_gv);
        describeText = findViewById(R.id.quick_pay_fcoin_describe_tv);
        alipayLayout = findViewById(R.id.quick_pay_type_alipay_fl);
        wechatPayLayout = findViewById(R.id.quick_pay_type_wechatpay_fl);
        closeImage = findViewById(R.id.quick_pay_fcoin_close_iv);
        //满足条件时显示描述文字
        if (CallHelper.isEngineReady()) {
            describeText.setVisibility(View.VISIBLE);
            describeText.setText(new DecimalFormat(StringLookup.decode("")).format(MyApplication.currentUser.getCoins()) + StringLookup.decode("") + buildFcoinText());
        } else {
            describeText.setVisibility(View.GONE);
        }

        fcoinTypeGrid.setOnItemClickListener(this);
        describeText.setOnClickListener(this);

        // Pay buttons share one listener that ignores taps within 1500 ms of the last one, so a
        // quick double tap does not request two orders; close and description taps are not
        // throttled.
        ThrottledClickListener throttledListener = new ThrottledClickListener(this, 1500);
        alipayLayout.setOnClickListener(throttledListener);
        wechatPayLayout.setOnClickListener(throttledListener);
        closeImage.setOnClickListener(this);
    }

    private String buildFcoinText() {
        // Integer division by 60: with 150 minutes the hour part is "2", but 150 % 60 is 30, so
        // the full minute count "150" plus a suffix is returned. With 120 it is "2" plus a suffix,
        // and with 60 or 0 the hour part stays empty because 1 is not greater than 1.
        String text = MyApplication.currentUser.getMinutes() / 60 > 1 ? (MyApplication.currentUser.getMinutes() / 60) + "" : "";
        return MyApplication.currentUser.getMinutes() % 60 == 0 ? text + StringLookup.decode("") : MyApplication.currentUser.getMinutes() + StringLookup.decode("");
    }

    private void loadPayTypes() {
        showLoading(null);
        // Buttons are disabled after the request is sent; only a successful case 110 response
        // turns them back on.
        ApiRequestBuilder.buildToggleRequest(true).send(getActivity(), 110);
        setPayEnabled(false);
    }

    /**
     * Must run after initViews, because setOnClickListener marks a view clickable again and would
     * undo an earlier disable.
     */
    private void setPayEnabled(boolean enabled) {
        alipayLayout.setClickable(enabled);
        wechatPayLayout.setClickable(enabled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_pay_fcoin_close_iv://点击关闭
                showCancelDialog();
                break;
            case R.id.quick_pay_type_wechatpay_fl://使用微信充值
                // Only the WeChat path checks for the client app; without it a toast is shown and
                // no order is requested.
                if (!wxApi.isWXAppInstalled()){
                    showToast(StringLookup.decode(""));
                    return;
                }
                resultHandler.obtainMessage(112).sendToTarget();
                break;
            case R.id.quick_pay_type_alipay_fl://使用支付宝充值
                resultHandler.obtainMessage(111).sendToTarget();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index payTags directly, because the adapter was built from this same list.
        selectedTag = payTags.get(position);
        payTypeAdapter.setSelectedIndex(position);
    }

    /**
     * Tells the background service about the chosen tier's icon, reports the start event, then
     * requests an order for the tier and channel. Buttons stay disabled until the response or a
     * failure callback re-enables them.
     */
    private void startPay(int channelId, int whatPay) {
        startService(new Intent(QuickPayFcoinActivity.this, MyBackService.class)
                .setAction(StringLookup.decode(""))
                .putExtra(StringLookup.decode(""), StringLookup.decode(""))
                .putExtra(StringLookup.decode(""), selectedTag.getIcon()));
        EventReporter.onPayStarted();
        showLoading(null);
        ApiRequestBuilder.buildCardRequest(selectedTag.getTagId(), channelId, null, -1)
                .send(getActivity(), whatPay);
        setPayEnabled(false);
    }

    @Override
    public void onRequestFailed(int payStatus) {
        super.onRequestFailed(payStatus);
        // A failed order request only re-enables the buttons. A failed account refresh (120)
        // closes the screen, just as its success does.
        if (payStatus == 111 || payStatus == 112) {
            setPayEnabled(true);
        } else if (payStatus == 120) {
            finish();
        }
    }

    @Override
    public void onResponse(ApiResponse response, int whatAction) {
        // Loading is dismissed for every response. optInt returns 0 when the status key is
        // missing, which every branch below treats as success.
        dismissLoading();
        JSONObject obj = response.getJson();
        int state = obj.optInt(StringLookup.decode(""));
        switch (whatAction) {
            case 87:
                if (state == 0) {
                    // A channel is hidden only when the key is present and false; a missing key
                    // leaves it visible.
                    if (obj.has(StringLookup.decode("")) && !obj.optBoolean(StringLookup.decode(""))) {
                        wechatPayLayout.setVisibility(View.GONE);
                    }
                    if (obj.has(StringLookup.decode("")) && !obj.optBoolean(StringLookup.decode(""))) {
                        alipayLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 110://请求充值方式和充值档位
                if (state == 0) {
                    payTags = parsePayTags(obj);
                    // With no tiers the buttons stay disabled from loadPayTypes, so nothing can be
                    // paid.
                    if (payTags == null || payTags.isEmpty()) {
                        showToast(StringLookup.decode(""));
                        return;
                    }
                    //初始化充值档位
                    payTypeAdapter = new PayTagAdapter(this, payTags);
                    fcoinTypeGrid.setAdapter(payTypeAdapter);
                    // With more than two tiers the grid is fixed at 100 dp high.
                    if (payTags.size() > 2) {
                        fcoinTypeGrid.getLayoutParams().height = MyApplication.deviceInfo.dpToPx(100);
                    }
                    // Preselecting the first tier lets the user pay without tapping the grid.
                    selectedTag = payTags.get(0);
                    setPayEnabled(true);
                } else {
                    showToast(obj.optString(StringLookup.decode("")));
                }
                break;
            case 111://支付宝充值
                if (state == 0) {
                    JSONObject alipayResult = obj.optJSONObject(StringLookup.decode(""));
                    String alipayParams = alipayResult == null ? null : alipayResult.optString(StringLookup.decode(""));
                    orderNo = obj.optString(StringLookup.decode(""));
                    int paycontrol = obj.optInt(StringLookup.decode(""));
                    // Control values 1, 2 and 3 each stop at a toast with no payment; any other
                    // value continues to the payment parameters.
                    if (paycontrol == 1) {
                        showToast(StringLookup.decode(""));
                    } else if (paycontrol == 2) {
                        showToast(StringLookup.decode(""));
                    } else if (paycontrol == 3) {
                        showToast(StringLookup.decode(""));
                    } else if (alipayResult == null) {
                        showToast(StringLookup.decode(""));
                    } else {
                        // When the result carries the matching mode value, the parameters are
                        // placed between a prefix and suffix and opened in an embedded page;
                        // otherwise AlipayPayer receives them directly.
                        if (!alipayResult.isNull(StringLookup.decode("")) && TextUtils.equals(alipayResult.optString(StringLookup.decode("")), StringLookup.decode(""))) {
                            String urlPrefix = StringLookup.decode("");
                            String url = urlPrefix + alipayParams + StringLookup.decode("");
                            openActivity(EmbedHtmlActivity.class, StringLookup.decode(""), url, StringLookup.decode(""), StringLookup.decode(""));
                        } else {
                            AlipayPayer alipayPayer = new AlipayPayer(this);//支付宝支付
                            alipayPayer.pay2(alipayParams);
                        }
                    }
                } else if (state == -1) {
                    if (!TextUtils.isEmpty(obj.optString(StringLookup.decode("")))) {
                        showHtmlPage(obj.optString(StringLookup.decode("")));
                    } else if (!TextUtils.isEmpty(obj.optString(StringLookup.decode("")))) {
                        showTipDialog(obj.optString(StringLookup.decode("")));
                    }
                } else {
                    showToast(obj.optString(StringLookup.decode("")));
                }
                // Re-enabled for every outcome of the Alipay order, including the toast-only ones.
                setPayEnabled(true);
                break;
            case 112:
                if (state == 0) {
                    JSONObject wechatResult = obj.optJSONObject(StringLookup.decode(""));
                    orderNo = obj.optString(StringLookup.decode(""));
                    int paycontrol = obj.optInt(StringLookup.decode(""));
                    if (paycontrol == 1) {
                        showToast(StringLookup.decode(""));
                    } else if (paycontrol == 2) {
                        showToast(StringLookup.decode(""));
                    } else if (paycontrol == 3) {
                        showToast(StringLookup.decode(""));
                    } else {
                        // The WeChat result either opens an embedded page or becomes a PayReq for
                        // the client. isPaying is set in both cases, so onResume queries the order
                        // status.
                        if (wechatResult != null) {
                            if (TextUtils.equals(wechatResult.optString(StringLookup.decode("")), StringLookup.decode(""))) {
                                openActivity(EmbedHtmlActivity.class, StringLookup.decode(""), wechatResult.optString(StringLookup.decode("")), StringLookup.decode(""), wechatResult.optString(StringLookup.decode("")), StringLookup.decode(""), StringLookup.decode(""));
                            } else {
                                //调用微信客户端支付
                                PayReq req = new PayReq();
                                req.appId = wechatResult.optString(StringLookup.decode(""));
                                req.partnerId = wechatResult.optString(StringLookup.decode(""));
                                req.prepayId = wechatResult.optString(StringLookup.decode(""));
                                req.packageValue = wechatResult.optString(StringLookup.decode(""));
                                req.nonceStr = wechatResult.optString(StringLookup.decode(""));
                                req.timeStamp = wechatResult.optString(StringLookup.decode(""));
                                req.sign = wechatResult.optString(StringLookup.decode(""));
                                // The app id comes from the same response and is registered just
                                // before sendReq.
                                wxApi.registerApp(wechatResult.optString(StringLookup.decode("")));
                                wxApi.sendReq(req);
                            }
                            isPaying = true;
                        } else {
                            showToast(StringLookup.decode(""));
                        }
                    }
                } else if (state == -1) {
                    if (!TextUtils.isEmpty(obj.optString(StringLookup.decode("")))) {
                        showHtmlPage(obj.optString(StringLookup.decode("")));
                    } else if (!TextUtils.isEmpty(obj.optString(StringLookup.decode("")))) {
                        showTipDialog(obj.optString(StringLookup.decode("")));
                    }
                } else {
                    showToast(obj.optString(StringLookup.decode("")));
                }
                setPayEnabled(true);
                break;
            case 120:
                if (state == 0) {
                    // Coordinates are stored only on success, but the screen closes either way.
                    MyApplication.setLocation(obj.optDouble(StringLookup.decode("")), obj.optDouble(StringLookup.decode("")));
                }
                finish();
                break;
            case 212:
            // 212 is the status query sent from onResume; all three codes share this handling. A
            // matching message sends one broadcast, while any other message sends a second
            // broadcast carrying 1 for 311 and 2 otherwise, plus a flag that is true unless the
            // code is 212.
            case 311:
            case 312:
                if (state == 0) {
                    String msg = obj.optString(StringLookup.decode(""));
                    if (!TextUtils.isEmpty(msg) && msg.equalsIgnoreCase(StringLookup.decode(""))) {
                        showToast(StringLookup.decode(""));
                        sendBroadcast(new Intent(StringLookup.decode("")));
                    } else {
                        showToast(StringLookup.decode(""));
                        sendBroadcast(new Intent(StringLookup.decode(""))
                                .putExtra(StringLookup.decode(""), whatAction == 311 ? 1 : 2)
                                .putExtra(StringLookup.decode(""), StringLookup.decode(""))
                                .putExtra(StringLookup.decode(""), StringLookup.decode(""))
                                .putExtra(StringLookup.decode(""), whatAction != 212));
                    }
                } else {
                    showToast(obj.optString(StringLookup.decode("")));
                }
                break;
        }
    }

    private void showHtmlPage(String url) {
        openActivity(EmbedHtmlActivity.class, StringLookup.decode(""), url, StringLookup.decode(""), StringLookup.decode(""));
    }

    private void showTipDialog(String content) {
        PayDialog dialog = new PayDialog(getActivity());
        dialog.setMessage(content);
        dialog.show();
        // Tapping outside does not dismiss the tip, so it must be closed from within the dialog.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerPayResultReceiver in onCreate.
        unregisterReceiver(payResultReceiver);
    }
    
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // a payment result that carries its status (AlipayPayer's unpaid answer) grants nothing
            if (action.equals(StringLookup.decode("")) && !intent.hasExtra(StringLookup.decode(""))) {//支付宝支付结果回调
                // The Alipay success path notifies the service and reports the paid amount, sets a
                // stored flag and clears isPaying. It then refreshes the account (120), and that
                // response closes the screen.
                startService(new Intent(QuickPayFcoinActivity.this, MyBackService.class)
                        .setAction(StringLookup.decode(""))
                        .putExtra(StringLookup.decode(""), StringLookup.decode(""))
                        .putExtra(StringLookup.decode(""), selectedTag.getIcon()));
                // The null check matters because Double.parseDouble(null) throws
                // NullPointerException, which toIntString does not catch.
                final String icon = selectedTag.getIcon() != null ? toIntString(selectedTag.getIcon()) : "";
                Prefs.saveBoolean(StringLookup.decode(""), true);
                EventReporter.onPaySucceeded();
                EventReporter.reportPayAmount(icon);
                isPaying = false;
                showLoading(null);
                ApiRequestBuilder.buildAccountRequest().send(getActivity(), 120, StringLookup.decode(""));
            } else if (action.equals(StringLookup.decode(""))) {//微信支付结果回调
                // Error code defaults to -1 when absent; the apply request (code 0) is sent only
                // once an order number exists from a WeChat order response.
                int errCode = intent.getIntExtra(StringLookup.decode(""), -1);
                String errStr = intent.getStringExtra(StringLookup.decode(""));
                String openId = intent.getStringExtra(StringLookup.decode(""));
                boolean checkResult = intent.getBooleanExtra(StringLookup.decode(""), false);
                if (!StringLookup.decode("").equals(StringLookup.decode(""))
                        && !TextUtils.isEmpty(orderNo)) {
                    ApiRequestBuilder.buildApplyRequest(errCode, orderNo, errStr, openId, checkResult).send(getActivity(), 0, StringLookup.decode(""));
                }
                isPaying = false;
            }
        }
    };

    private void registerPayResultReceiver() {
        // 注册广播
        final IntentFilter filter = new IntentFilter();
        filter.addAction(StringLookup.decode(""));
        filter.addAction(StringLookup.decode(""));
        // On Android 13 and later the receiver is registered not exported, so other apps'
        // broadcasts are not delivered to it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, filter);
        }
    }

    private String toIntString(String number) {
        String value = "";
        try {
            // Truncates toward zero: "30.00" gives "30" and "12.9" gives "12"; a non-numeric
            // string leaves the result empty.
            value = String.valueOf((int) Double.parseDouble(number));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    private void showCancelDialog() {
        // Staying does nothing and leaves the screen open; exiting finishes the activity.
        PayPromptDialog dialog = new PayPromptDialog(this, 1);
        dialog.setListener(new PayPromptDialog.OnPromptActionListener() {
            @Override
            public void onStay() {
            }

            @Override
            public void onExit() {
                QuickPayFcoinActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        showCancelDialog();
        return true;
    }

    /**
     * Splits the tiers by a discount flag equal to 1, then filters them by the user's pay tag
     * mode. For an unpaid user with discount tiers [A, B], mode 1 gives [A, B], mode 2 gives [A]
     * and mode 3 gives [B]. Any other non-zero mode gives the discount tiers followed by the
     * normal ones. Paid users, mode 0 and a missing user get only the normal tiers, and a missing
     * array yields an empty list.
     */
    static List<PayTag> parsePayTags(JSONObject res) {
        List<PayTag> payTags = new ArrayList<>();
        JSONArray payArray = res.optJSONArray(StringLookup.decode(""));
        if (payArray != null) {
            List<PayTag> discountTags = new ArrayList<>();
            List<PayTag> normalTags = new ArrayList<>();
            for (int i = 0; i < payArray.length(); i++) {
                JSONObject object = payArray.optJSONObject(i);
                PayTag tag = new PayTag();
                tag.setTagId(object.optLong(StringLookup.decode("")));
                tag.setName(object.optString(StringLookup.decode("")));
                tag.setIcon(object.optString(StringLookup.decode("")));
                tag.setColor(object.optString(StringLookup.decode("")));

                if (object.optInt(StringLookup.decode("")) == 1) {
                    discountTags.add(tag);
                } else {
                    normalTags.add(tag);
                }
            }
            // A null current user counts as mode 0, so only the normal tiers are returned.
            final int tagIndexCanSee = (MyApplication.currentUser == null) ? 0 : MyApplication.currentUser.getPayTagMode();
            //按档位显示模式筛选
            if (!MyApplication.isPaidUser() && tagIndexCanSee != 0) {
                if (tagIndexCanSee == 1) {
                    payTags.addAll(discountTags);
                } else if (tagIndexCanSee == 2) {
                    // Modes 2 and 3 add nothing when too few discount tiers exist, which can leave
                    // the list empty.
                    if (discountTags.size() > 0) {
                        payTags.add(discountTags.get(0));
                    }
                } else if (tagIndexCanSee == 3) {
                    if (discountTags.size() > 1) {
                        payTags.add(discountTags.get(1));
                    }
                } else {
                    payTags.addAll(discountTags);
                    payTags.addAll(normalTags);
                }
            } else {
                payTags.addAll(normalTags);
            }
        }
        return payTags;
    }
}
