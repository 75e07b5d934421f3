/*
 * Shows a phone-credit reward screen and lets the user claim it for a phone number. Each resume
 * sends a receipt request (code 111) and a VIP state request (code 123). onResponse switches on
 * that code: the receipt status 1 to 5 picks which layouts show, whether the bill button is
 * enabled and how far the progress clip is filled. The VIP tags fill a ListView that a Timer
 * scrolls every two seconds on the UI thread. The bill button checks the number, asks for
 * confirmation and sends request 222; its success stores the number and closes the screen.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.module.date.view.PromptDialog;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipTagAdapter;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.d.upload.ApiResponse;
import frame.util.Prefs;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PrepaidActivity extends BaseActivity {
    /**
     * 返回
     */
    private LinearLayout returnLayout;
    /**
     * Second close target; clicks on either return layout finish the activity.
     */
    private LinearLayout returnLayout2;
    /**
     * Shown for receipt statuses 1, 2 and 3.
     */
    private LinearLayout aboveLayout;
    /**
     * Shown for statuses 1 and 3; a click opens GainFcionActivity.
     */
    private LinearLayout belowLayout;
    /**
     * Shown instead of the status layouts when the receipt status is 4 or 5.
     */
    private RelativeLayout noReceiveLayout;
    private RelativeLayout titleLayout;
    private ImageView backImage;
    /**
     * Disabled in initViews, so it ignores touches and only moves when scrollTimer scrolls it.
     */
    private ListView phoneListView;
    private TextView repeatText;

    /**
     * 充值
     */
    private EditText phoneEdit;
    /**
     * Enabled with the pressed background only for receipt status 1; statuses 2 and 3 disable it.
     */
    private Button billButton;

    /**
     * Made visible for statuses 4 and 5; a click opens VIP renewal or purchase depending on
     * MyApplication.isPaidUser().
     */
    private View vipButton;

    private ImageView proportionImage;
    /**
     * 领取状态
     */
    private TextView statusText;
    private TextView priceText;
    private TextView timeText;
    /**
     * 进度
     */
    private RelativeLayout proportionLayout;
    private TextView proportionText;

    /**
     * 话费明细
     */
    private TextView detailsText;


    /**
     * The ClipDrawable inside proportionImage; its level runs from 0 (nothing shown) to 10000
     * (fully shown) and is set from the status-3 progress.
     */
    ClipDrawable progressDrawable;
    private PromptDialog confirmDialog;
    /**
     * Set from the input when the bill button passes validation. The confirm callback reads it for
     * the request, and the 222 response reads it to save it.
     */
    private String phoneNumber;
    /**
     * At most one live timer: it is cancelled before a replacement is made and again in onDestroy.
     */
    Timer scrollTimer;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.prepaid_main);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One loading indicator covers both requests; onResponse hides it as soon as any response
        // arrives.
        showLoading("");
        ApiRequestBuilder.buildReceiptRequest().execute(getActivity(), 111);
        ApiRequestBuilder.buildStateRequest(1).execute(getActivity(), 123);
        // Coming back to this screen drops a confirmation dialog left open from before.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * 初始化
     */
    private void initViews() {


        returnLayout = (LinearLayout) findViewById(R.id.prepaid_return_ll);
        returnLayout2 = (LinearLayout) findViewById(R.id.prepaid_return_ll2);
        returnLayout.setOnClickListener(clickListener);
        returnLayout2.setOnClickListener(clickListener);
        aboveLayout = (LinearLayout) findViewById(R.id.prepaid_above_ll);
        belowLayout = (LinearLayout) findViewById(R.id.prepaid_below_ll);
        belowLayout.setOnClickListener(clickListener);
        noReceiveLayout = (RelativeLayout) findViewById(R.id.prepaid_noreceive_ll);
        titleLayout = (RelativeLayout) findViewById(R.id.prepaid_title_rl);
        backImage = (ImageView) findViewById(R.id.prepaid_back);
        phoneListView = (ListView) findViewById(R.id.vip_phone_lv);
        // A disabled ListView takes no user input, so the timer alone controls its scrolling.
        phoneListView.setEnabled(false);
        repeatText = (TextView) findViewById(R.id.prepaid_repeat_tx);
        phoneEdit = (EditText) findViewById(R.id.prepaid_phone_et);
        billButton = (Button) findViewById(R.id.prepaid_bill_btn);
        billButton.setOnClickListener(clickListener);
        vipButton = findViewById(R.id.prepaid_vip_btn);
        vipButton.setOnClickListener(clickListener);

        proportionImage = (ImageView) findViewById(R.id.prepaid_proportion_img);
        statusText = (TextView) findViewById(R.id.prepaid_status_tx);
        priceText = (TextView) findViewById(R.id.prepaid_price_tx);
        timeText = (TextView) findViewById(R.id.prepaid_time_tx);
        proportionLayout = (RelativeLayout) findViewById(R.id.prepaid_proportion_rl);
        proportionText = (TextView) findViewById(R.id.prepaid_proportion_tx);
        detailsText = (TextView) findViewById(R.id.prepaid_details_tx);
        detailsText.setOnClickListener(clickListener);

        // The cast needs prepaid_proportion_img to hold a ClipDrawable in the layout; another
        // drawable type would throw ClassCastException here.
        progressDrawable = (ClipDrawable) proportionImage.getDrawable();

        noReceiveLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        // BaseActivity handles the response first, before any view is updated here.
        super.onResponse(response, requestCode);

        JSONObject retobj = response.getJson();
        hideLoading();
        // A non-zero result field shows the server message as a toast and skips the switch, so no
        // view changes for that response.
        if (retobj.optInt(StringLookup.decode("")) != 0) {
            showToast(retobj.optString(StringLookup.decode("")));
        } else {
            switch (requestCode) {
                case 111:
                    // Status 1: the reward can be claimed, so both layouts show, the progress area
                    // hides and the bill button is enabled.
                    if (retobj.optInt(StringLookup.decode("")) == 1) {
                        aboveLayout.setVisibility(View.VISIBLE);
                        belowLayout.setVisibility(View.VISIBLE);
                        proportionLayout.setVisibility(View.GONE);
                        statusText.setText(StringLookup.decode(""));
                        priceText.setText(StringLookup.decode(""));
                        timeText.setText(StringLookup.decode("") + retobj.optString(StringLookup.decode(""))
                                + StringLookup.decode("") + retobj.optString(StringLookup.decode("")));
                        billButton.setBackgroundResource(R.drawable.prepaid_bill_btn_pre_bg);
                        billButton.setEnabled(true);
                        // If the stored number equals the looked-up marker value, the field is
                        // cleared; otherwise the server's number is prefilled.
                        if (retobj.optString(StringLookup.decode("")).equals(StringLookup.decode(""))) {
                            phoneEdit.setText("");
                        } else {
                            phoneEdit.setText(retobj.optString(StringLookup.decode("")));
                        }

                        detailsText.setVisibility(View.VISIBLE);
                    } else if (retobj.optInt(StringLookup.decode("")) == 2){
                        aboveLayout.setVisibility(View.VISIBLE);
                        statusText.setText(StringLookup.decode(""));
                        priceText.setVisibility(View.GONE);
                        timeText.setText(StringLookup.decode("")
                                + retobj.optString(StringLookup.decode("")) + StringLookup.decode("")
                                + retobj.optString(StringLookup.decode("")));
                        billButton.setBackgroundResource(R.drawable.prepaid_bill_btn_nor_bg);
                        billButton.setEnabled(false);
                        if (retobj.optString(StringLookup.decode("")).equals(StringLookup.decode(""))) {
                            phoneEdit.setText("");
                        } else {
                            phoneEdit.setText(retobj.optString(StringLookup.decode("")));
                        }

                        detailsText.setVisibility(View.VISIBLE);
                    } else if (retobj.optInt(StringLookup.decode("")) == 3){
                        aboveLayout.setVisibility(View.VISIBLE);
                        belowLayout.setVisibility(View.VISIBLE);
                        statusText.setText(StringLookup.decode(""));
                        priceText.setText(StringLookup.decode(""));
                        // The text is two integers joined by a separator; the span colours
                        // everything before the separator's first index, that is, the first
                        // number.
                        String message = retobj.optInt(StringLookup.decode("")) + StringLookup.decode("")
                                + retobj.optInt(StringLookup.decode(""));
                        SpannableStringBuilder style = new SpannableStringBuilder(message);
                        style.setSpan(new ForegroundColorSpan(Color.parseColor(StringLookup.decode(""))), 0,
                                message.indexOf(StringLookup.decode("")),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        proportionText.setText(style);
                        timeText.setText(StringLookup.decode("") + retobj.optString(StringLookup.decode(""))
                                + StringLookup.decode("") + retobj.optString(StringLookup.decode("")));

                        // Scales current over total into the ClipDrawable range. For example, 3 of
                        // 12 gives 3*10000/12 = 2500, so a quarter of the image shows.
                        progressDrawable.setLevel(
                                (int) (retobj.optInt(StringLookup.decode("")) * 10000) / retobj.optInt(StringLookup.decode("")));
                        billButton.setBackgroundResource(R.drawable.prepaid_bill_btn_nor_bg);
                        billButton.setEnabled(false);
                        if (retobj.optString(StringLookup.decode("")).toString().equals(StringLookup.decode(""))) {
                            phoneEdit.setText("");
                        } else {
                            phoneEdit.setText(retobj.optString(StringLookup.decode("")));
                        }
                        detailsText.setVisibility(View.VISIBLE);
                    } else if (retobj.optInt(StringLookup.decode("")) == 4){
                        noReceiveLayout.setVisibility(View.VISIBLE);
                        vipButton.setVisibility(View.VISIBLE);
                        detailsText.setVisibility(View.GONE);
                    } else if (retobj.optInt(StringLookup.decode("")) == 5){
                        noReceiveLayout.setVisibility(View.VISIBLE);
                        vipButton.setVisibility(View.VISIBLE);
                        detailsText.setVisibility(View.GONE);
                    }
                    break;
                case 123:
                    if (retobj.optInt(StringLookup.decode("")) == 0) {
                        Vip vip = ResponseParser.parseVip(retobj);
                        // An absent or empty tag list leaves the ListView without an adapter and
                        // starts no timer.
                        if (vip.getVipTags() != null && vip.getVipTags().size() > 0) {
                            VipTagAdapter adapter = new VipTagAdapter(getActivity(), vip.getVipTags(), null);
                            phoneListView.setAdapter(adapter);

                            // onResume runs on every return, so the old timer is cancelled first
                            // to keep two timers from scrolling the same list.
                            if (scrollTimer != null) {
                                scrollTimer.cancel();
                            }
                            scrollTimer = new Timer();
                            scrollTimer.schedule(new TimerTask() {
                                // Lives in the task and is changed only inside the UI-thread
                                // runnable. The first tick moves it to 5. With 8 items it runs 5,
                                // 6, 7, 0, 1 and so on.
                                int position = 4;
                                @Override
                                public void run() {
                                    // Timer ticks run on a background thread; the ListView may
                                    // only be touched on the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            position++;
                                            if(position>=phoneListView.getCount()){
                                                position = 0;
                                            }
                                            phoneListView.smoothScrollToPosition(position);
                                        }
                                    });
                                }
                            }, 0, 2000);
                        }
                    } else {
                        // This message comes from response.getString, not from the JSON object
                        // used above.
                        showToast(response.getString(StringLookup.decode("")));
                    }
                    break;
                case 222:
                    showToast(retobj.optString(StringLookup.decode("")));
                    // The key joins a looked-up prefix with the current user's id, so each user
                    // keeps their own saved number.
                    Prefs.saveString(StringLookup.decode("") + MyApplication.currentUser.getUserId(), phoneNumber);
                    // Closing right after saving also drops the open confirmation dialog along
                    // with the activity.
                    finish();
                    break;
            }
        }
    }


    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.prepaid_return_ll:
                case R.id.prepaid_return_ll2:
                    finish();
                    break;
                case R.id.prepaid_below_ll:
                    jump(GainFcionActivity.class);
                    break;
                case R.id.prepaid_bill_btn:
                    phoneNumber = getInputText(phoneEdit);
                    // An empty input is reported with its own toast before the format check runs.
                    if (TextUtils.isEmpty(phoneNumber)) {
                        showToast(StringLookup.decode(""));
                        return;
                    }
                    if(!AppUtils2.isValidPhone(phoneNumber)){
                        showToast(StringLookup.decode(""));
                        return;
                    }
                    // The dialog and its cancel handler are built once on the first valid click
                    // and reused after that.
                    if (confirmDialog == null) {
                        confirmDialog = new PromptDialog(PrepaidActivity.this, R.style.Dialog);
                        confirmDialog.cancelButton.setText(StringLookup.decode(""));
                        confirmDialog.confirmButton.setText(StringLookup.decode(""));
                        confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                    }

                    // Prompt text and confirm listener are set again on every click, so confirming
                    // always uses the latest phoneNumber.
                    confirmDialog.setPromptText(phoneNumber + StringLookup.decode(""));
                    confirmDialog.setListener(new PromptDialog.OnConfirmListener() {

                        @Override
                        public void onConfirm() {
                            // The loading indicator shows until the 222 response arrives and
                            // onResponse hides it.
                            showLoading("");
                            ApiRequestBuilder.buildLookupRequest(phoneNumber).execute(getActivity(), 222);
                        }
                    });
                    confirmDialog.show();
                    break;
                case R.id.prepaid_vip_btn:
                    if (MyApplication.isPaidUser()) {
                        jump(VipRenewActivity.class);
                    } else {
                        // Non-paying users go to VipActivity with extras and this activity's
                        // class.
                        jumpWithExtras(VipActivity.class, StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode(""), PrepaidActivity.class);
                    }
                    break;
                case R.id.prepaid_details_tx:
                    jump(EventDetailsActivity.class);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks, so no scroll is posted to the list after the activity is destroyed.
        if (scrollTimer != null) {
            scrollTimer.cancel();
        }
    }
}
