/*
 * Shows the user's sign-in calendar and handles checking in for a day. onCreate fills the header
 * from MyApplication.currentUser and sends the history request (77) and the account request (99).
 * Message 442 on the handler given to SignAdapter opens SignDialog and sends the check-in request
 * (88). onResponse dispatches on those three codes: 77 fills signLogs and computes the streak, 88
 * fills the dialog and marks the picked SignLog signed, and 99 updates location and the credit
 * text. The handler must set signLog before the response to request 88 arrives.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.bean.SignLog;
import cn.pelderix.meetoftuhao.module.find.adapter.SignAdapter;
import cn.pelderix.meetoftuhao.module.find.dialog.SignDialog;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.MyGridView;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.ImageLoader;
import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONObject;

public class SignActivity extends BaseActivity {
    private MyGridView gridView;
    private SignAdapter adapter;
    /**
     * Given to SignAdapter at construction and again after each history response; the check-in
     * response changes one of its items in place.
     */
    private Vector<SignLog> signLogs = new Vector<SignLog>();
    private ImageView backImg;
    private TextView dayNumText,signNumText;
    private SignDialog signDialog;
    private Sign sign;
    /**
     * The log carried by the last 442 message; onResponse for request 88 sets its status to 1, so
     * it must be set before that response arrives.
     */
    private SignLog signLog;
    private int pos=-1;
    private int signCount;
    private SimpleDraweeView headImg;
    private TextView nameText,moneyText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_find_sign_main2);

        // Built here so showSign has a target, but the 442 handler replaces it with a fresh dialog
        // before each check-in.
        signDialog = new SignDialog(R.style.Dialog, this);
        gridView = (MyGridView) findViewById(R.id.find_sign_gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        adapter = new SignAdapter(getContext(), handler, signLogs);
        gridView.setAdapter(adapter);
        gridView.setFocusable(false);
        // Progress stays up until the first onResponse dismisses it; 77 tags the history request
        // so onResponse can route its result.
        showProgress(StringLookup.get(""));
        ApiRequestBuilder.buildHistoryRequest().execute(getContext(), 77);
        backImg = (ImageView) findViewById(R.id.find_sign_back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headImg = (SimpleDraweeView) findViewById(R.id.yh_find_sign_main_head_img);
        nameText = (TextView) findViewById(R.id.yh_find_sign_main_tv_name);  //用户名
        moneyText = (TextView) findViewById(R.id.yh_find_sign_main_tv_money);  //金额
        dayNumText = (TextView) findViewById(R.id.yh_find_sign_main_tv_daynum);  //连续签到天数
        signNumText = (TextView) findViewById(R.id.yh_find_sign_main_sign_num); //累计签到
        // Header values come straight from currentUser, which is dereferenced without a check, so
        // it must be set before this activity opens.
        headImg.setImageURI(Uri.parse(AppUtils2.normalizeUrl(MyApplication.currentUser.getVersion())));
        nameText.setText(MyApplication.currentUser.getChannel());
        moneyText.setText(StringLookup.get("") + new DecimalFormat(StringLookup.get("")).format(MyApplication.currentUser.getCredit()));
        // Request 99 fetches account data; its response rewrites the credit text set just above.
        ApiRequestBuilder.buildAccountRequest().execute(getContext(), 99, StringLookup.get(""));
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 442 must carry a SignLog in obj and the item position in arg2; any other
                // object in obj fails the cast.
                case 442:
                    signLog = (SignLog)msg.obj;
                    pos = msg.arg2;
                    signDialog = new SignDialog(R.style.Dialog, SignActivity.this);
                    if(!signDialog.isShowing()){
                        signDialog.show();
                        // Check-in request 88 goes out after the dialog is already showing; its
                        // response fills the dialog through showSign.
                        ApiRequestBuilder.buildCheckInRequest().execute(getContext(), 88);
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * sg.getType() picks one of three layouts: -1 shows the amount line, the message and the icon;
     * 0 hides the amount line and puts the amount inside the message text; any other type hides
     * the icon and loads sg.getImageUrl() into the image view. The int cast truncates the amount,
     * so 5.9 shows as 5.
     */
    protected void showSign(Sign  sg) {
        if(sg.getType() == -1) {
            signDialog.amountText.setVisibility(View.VISIBLE);
            signDialog.amountText.setText((int)sg.getAmount()+ StringLookup.get(""));
            signDialog.messageText.setText(sg.getMessage()+"");
            signDialog.iconView.setVisibility(View.VISIBLE);
            signDialog.imageView.setVisibility(View.GONE);
        }else if(sg.getType() == 0) {
            signDialog.amountText.setVisibility(View.GONE);
            signDialog.messageText.setText(StringLookup.get("")+(int)sg.getAmount()+StringLookup.get(""));
            signDialog.iconView.setVisibility(View.VISIBLE);
            signDialog.imageView.setVisibility(View.GONE);
        }else{
            signDialog.iconView.setVisibility(View.GONE);
            signDialog.imageView.setVisibility(View.VISIBLE);
            new ImageLoader(sg.getImageUrl(), null).load(signDialog.imageView, 300);
            signDialog.amountText.setVisibility(View.GONE);
            signDialog.messageText.setText(sg.getMessage()+"");
        }
    }
    @Override
    public void onResponse(ApiResponse response, int requestType) {
        // Every response ends the loading indicator, including the error responses handled just
        // below.
        dismissProgress();
        JSONObject jsonObject = response.getJsonObject();
        int successful = jsonObject.optInt(StringLookup.get(""));
        // A nonzero status shows the server message and returns, so the request-specific blocks
        // below only run on success.
        if (successful != 0) {
            showToastCentered("" + jsonObject.optString(StringLookup.get("")));
            return;
        }
        if (requestType == 77&&successful==0) {
            Vector<SignLog> Logs = ResponseParser.parseSignLogs(jsonObject);
            // Appends rather than replaces, so each history response adds its logs after those
            // already held.
            signLogs.addAll(Logs);
            adapter.setSignLogs(signLogs);
            signCount = jsonObject.optInt(StringLookup.get(""));
            signNumText.setText(signCount+"");

            // temp ends as the index of the last log flagged as today, or 0 when no log is.
            int temp=0;
            for(int i=0;i<signLogs.size();i++){
                if(signLogs.get(i).isToday()==true){
                        temp=i;
                }
            }

            // consecutive entries with status 1 up to the current one
            int tempInt=0;
            // Any status other than 1 resets the count, so only the run ending at temp is kept;
            // statuses 1,0,1,1 with today at index 3 count 1,0,1,2 and give a streak of 2.
            for(int i=0;i<temp+1 && i<signLogs.size();i++) {
                if(signLogs.get(i).getStatus() == 1){
                    tempInt=tempInt+1;
                } else {
                    tempInt=0;
                }
            }

            String signMuts = tempInt+"";
            Logger.log(StringLookup.get(""),signMuts);
            // A single-digit streak gets a looked-up prefix; 2 is shown after that prefix while 12
            // is shown as is.
            if(signMuts.length()==1){
                dayNumText.setText(StringLookup.get("")+signMuts);
            }else{
                dayNumText.setText(signMuts);
            }
        }

        if (requestType == 88&& successful == 0) {
            sign = ResponseParser.parseSign(jsonObject);
            showSign(sign);
            // Marks the picked log signed in memory and redraws the grid without fetching the
            // history again.
            signLog.setStatus(1);
            adapter.notifyDataSetChanged();
            showToastCentered(StringLookup.get(""));
            // The first branch shows the dialog again, sets the app-wide signed flag, stores
            // today's formatted date joined with the user's registerTime in Prefs and requests
            // account data (99) to refresh the credit; code 2 only stores that date marker; other
            // codes show the server message.
            if (response.getJsonObject().optInt(StringLookup.get("")) == 0) {
                sign = ResponseParser.parseSign(response.getJsonObject());
                showSign(sign);
                signDialog.show();
                if (MyApplication.appConfig.isSigned() == false) {
                    MyApplication.appConfig.setSigned(true);
                }

                SimpleDateFormat sdf = new SimpleDateFormat(StringLookup.get(""));
                String date = sdf.format(new Date());
                Prefs.saveString(StringLookup.get(""), date + MyApplication.currentUser.getRegisterTime());

                ApiRequestBuilder.buildAccountRequest().execute(getContext(),99, StringLookup.get(""));
            }else if(response.getJsonObject().optInt(StringLookup.get(""))==2){
                SimpleDateFormat sdf = new SimpleDateFormat(StringLookup.get(""));
                String date = sdf.format(new Date());
                Prefs.saveString(StringLookup.get(""), date + MyApplication.currentUser.getRegisterTime());
            } else {
                showToastCentered(response.getJsonObject().optString(StringLookup.get("")));
            }
        }
        if(requestType==99&&successful==0) {
            // Two doubles from the response go to MyApplication.setLocation; optDouble gives NaN
            // for a missing key. The credit text is then reformatted from currentUser.getCredit().
            MyApplication.setLocation(Double.valueOf(jsonObject.optDouble(StringLookup.get(""))), Double.valueOf(jsonObject.optDouble(StringLookup.get(""))));
            moneyText.setText(StringLookup.get("") + new DecimalFormat(StringLookup.get("")).format(MyApplication.currentUser.getCredit()));
        }
    }
}
