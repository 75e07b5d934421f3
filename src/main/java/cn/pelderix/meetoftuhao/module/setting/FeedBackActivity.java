/*
 * Feedback screen that shows a tips line, fetches replacement tips from the server and submits the
 * typed suggestion. Two requests share onResponse and are told apart by code: 110 for the tips
 * fetch started in onCreate and 111 for the submission from the submit layout. The activity also
 * watches the suggestion field so that the submit layout is enabled only while the field holds
 * text.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.ProfileInfo;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.d.upload.ApiResponse;

import org.json.JSONObject;

/**
 * 用户反馈
 */
public class FeedBackActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private LinearLayout backLayout;
    private LinearLayout submitLayout;
    private EditText suggestionEt;
    private TextView tipsTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a current user the screen defers to ActivityLauncher and finishes before any
        // view is set up or any request is sent.
        if (MyApplication.currentUser == null) {
            ActivityLauncher.startActivityIfLoggedIn(getActivity(),
                    FeedBackActivity.class);
            finish();
        } else {
            setContentView(R.layout.yh_setting_feedback);
            initViews();
            requestTips();
        }
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.setting_feedback_back_ly);
        submitLayout = (LinearLayout) findViewById(R.id.setting_feedback_submit_ly);
        suggestionEt = (EditText) findViewById(R.id.setting_feedback_suggestion_et);
        tipsTv = (TextView) findViewById(R.id.setting_feedback_tips_tv);
        backLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        // Sets a local default built from three looked-up parts, with the middle part chosen by
        // MyApplication.isPaidUser(); the tips request may replace it later.
        tipsTv.setText(StringLookup.lookup("")
                + (MyApplication.isPaidUser() ? StringLookup.lookup("") : StringLookup.lookup(""))
                + StringLookup.lookup(""));
        suggestionEt.addTextChangedListener(this);
        // Starts disabled because the field is empty at first; onTextChanged turns it on and off
        // after that.
        submitLayout.setEnabled(false);
    }

    private void requestTips() {
        // The second argument is 1 for a paid user and 2 otherwise; the reply returns under code
        // 110, and no loading indicator is shown for it.
        ApiRequestBuilder.buildRetryRequest(10,
                MyApplication.isPaidUser() ? 1 : 2)
                .send(getActivity(), 110, StringLookup.lookup(""));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_feedback_back_ly:
                finish();
                break;
            case R.id.setting_feedback_submit_ly:
                // The check looks at the untrimmed text, so text made only of spaces passes and is
                // sent as an empty string after trim.
                if (TextUtils.isEmpty(suggestionEt.getText())) {
                    showToast(StringLookup.lookup(""));
                    return;
                }
                showLoading(StringLookup.lookup(""));
                ApiRequestBuilder.buildFavoriteRequest(suggestionEt.getText().toString().trim())
                        .send(getActivity(), 111, StringLookup.lookup(""));
                break;
        }
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        // The status is read once for both codes; for 110 the server tips replace the default only
        // when the status is 0 and the parsed tips are non-empty, so a failed fetch keeps the
        // local text.
        JSONObject jo = response.getJson();
        int status = jo.optInt(StringLookup.get(""));
        switch (requestCode) {
            case 110:
                if (status == 0) {
                    ProfileInfo bean = ResponseParser.parseProfileInfo(jo);
                    if (!TextUtils.isEmpty(bean.getTips())) {
                        tipsTv.setText(bean.getTips());
                    }
                }
                break;
            case 111:
                // Only the submission showed a loading indicator, so only this branch dismisses
                // it.
                dismissLoading();
                if (status == 0) {
                    showToast(StringLookup.lookup(""));
                    finish();
                } else {
                    showToast(jo.optString(StringLookup.lookup("")));
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Runs on every edit, keeping the submit layout enabled exactly while the field is
        // non-empty; deleting the last character disables it again.
        if (TextUtils.isEmpty(s)) {
            submitLayout.setEnabled(false);
        } else {
            submitLayout.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
