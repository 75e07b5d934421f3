/*
 * Invites the user to open a WeChat mini program and reports how often the screen is shown,
 * clicked and launched. onCreate bumps a stored counter, reports a show, reads a User from the
 * intent and picks one of two layouts: a plain launch layout, or a profile layout with the user's
 * data and accept and refuse buttons. Either accept button reports a click and, when a stored flag
 * is false and the app config is open, sends request 301. A status-0 response supplies the app id,
 * user name and path for a WeChat SDK launch request, after which the flag is saved as true, so
 * later accepts only close the screen.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import frame.analytics.EventReporter;
import frame.d.upload.ApiResponse;
import frame.util.Prefs;

import org.json.JSONObject;

/**
 * desc: 启动小程序界面
 */

public class LaunchMiniProActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout launchLayout;
    private Button launchButton;

    private RelativeLayout proLayout;
    private TextView nickText;
    private TextView contentText;
    private ImageButton proButton;
    private ImageButton refuseButton;
    private SimpleDraweeView portraitView;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_launch_mini_pro_layout);

        // Reads a stored integer, adds one and saves it back before the show event is reported.
        Prefs.saveInt(StringLookup.get(""), Prefs.readInt(StringLookup.get("")) + 1);
        EventReporter.reportShow(Prefs.readInt(StringLookup.get("")));

        // May be null; refreshViews then skips filling the profile views and falls back to the
        // launch layout.
        user = (User) getIntent().getSerializableExtra(StringLookup.get(""));
        initViews();
        refreshViews();
    }

    private void initViews() {
        launchLayout = (RelativeLayout) findViewById(R.id.yh_launch_mini_pro_rl);
        launchButton = (Button) findViewById(R.id.yh_launch_mini_pro_btn);

        proLayout = (RelativeLayout) findViewById(R.id.yh_launch_mini_pro_pro_rl);
        nickText = (TextView) findViewById(R.id.yh_launch_mini_pro_nick_tv);
        contentText = (TextView) findViewById(R.id.yh_launch_mini_pro_content_tv);
        proButton = (ImageButton) findViewById(R.id.yh_launch_mini_pro_pro_btn);
        refuseButton = (ImageButton) findViewById(R.id.yh_launch_mini_pro_refuse_btn);
        portraitView = (SimpleDraweeView) findViewById(R.id.yh_launch_mini_pro_portrait_sdv);

        launchButton.setOnClickListener(this);
        proButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
    }

    private void refreshViews() {
        if (user != null) {
            // Fills the nick text from the user's channel value and the portrait from the
            // normalized version value, as the code stands.
            nickText.setText(user.getChannel());
            portraitView.setImageURI(AppUtils2.normalizeUrl(user.getVersion()));
        }

        // The profile layout needs both a stored count other than 1 and a user; e.g. a count of 1,
        // or a null user, shows the launch layout instead.
        if (Prefs.readInt(StringLookup.get("")) != 1
                && user != null) {
            launchLayout.setVisibility(View.GONE);
            proLayout.setVisibility(View.VISIBLE);
        } else {
            launchLayout.setVisibility(View.VISIBLE);
            proLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The launch button and the profile accept button share one path; only the refuse
            // button closes the screen directly.
            case R.id.yh_launch_mini_pro_btn:
            case R.id.yh_launch_mini_pro_pro_btn:
                EventReporter.reportClick(Prefs.readInt(StringLookup.get("")));
                launchOrPay();
                break;
            case R.id.yh_launch_mini_pro_refuse_btn:
                finish();
                break;
        }
    }

    private void launchOrPay() {
        // The request goes out only while the stored flag is false and the config is open;
        // otherwise the screen just closes.
        if (!Prefs.readBoolean(StringLookup.get(""))
                && MyApplication.isConfigOpen()) {
            // The request uses the pay channel id for 2, a 0 argument and the user's rating; its
            // reply comes back to onResponse tagged 301.
            ApiRequestBuilder.buildBatchIdRequest(PayActivity1.getPayChannelId(2),
                    0, MyApplication.userConfig.getRating())
                    .send(getRequestCallback(), 301, StringLookup.get(""));
        } else {
            finish();
        }
    }

    /**
     * Any failed request closes the screen, so the user is never left waiting on it.
     */
    @Override
    public void onRequestFailed(int requestType) {
        super.onRequestFailed(requestType);
        finish();
    }

    @Override
    public void onResponse(ApiResponse resp, int requestType) {
        super.onResponse(resp, requestType);
        // The loading indicator is dismissed before the response type is checked, so it closes for
        // every reply.
        dismissLoading();
        JSONObject object = resp.getJson();
        switch (requestType) {
            case 301:
                // Only status 0 acts; any other status leaves the screen open with the loading
                // indicator dismissed.
                if (object.optInt(StringLookup.get("")) == 0) {
                    String appId = object.optString(StringLookup.get(""));
                    String userName = object.optString(StringLookup.get(""));
                    String path = object.optString(StringLookup.get(""));
                    // Both the app id and the user name must be non-empty to launch; the path may
                    // be empty. Without them the screen closes with no launch and the flag stays
                    // false.
                    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(userName)) {
                        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
                        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
                        launchMiniProgramReq.userName = userName;
                        launchMiniProgramReq.path = path;
                        launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                        // The result of sendReq is not checked; the launch is reported and the
                        // flag saved as soon as the request is sent.
                        api.sendReq(launchMiniProgramReq);

                        EventReporter.reportLaunch(Prefs.readInt(StringLookup.get("")));
                        Prefs.saveBoolean(StringLookup.get(""), true);
                    }

                    finish();
                }
                break;
        }
    }
}
