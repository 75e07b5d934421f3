/*
 * Builds the settings screen for a logged-in user and routes each row tap to its action: phone
 * binding or cash settings, cache clearing, feedback, the block list, an update check and a
 * password dialog. A background thread measures cache size and hands the text to a main-thread
 * Handler, which also closes the progress indicator. The update check is a network request with
 * code 113, answered in onResponse. That method stores an update flag, refreshes the version row
 * and may show an update dialog. onResume re-reads the phone-binding state each time the screen
 * returns, and the account row uses that flag to choose its target.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.AppConstants;
import cn.pelderix.meetoftuhao.bean.UpdateInfo;
import cn.pelderix.meetoftuhao.module.base.view.UpdateAppDialog;
import cn.pelderix.meetoftuhao.module.exchange.activity.CashSetActivity;
import cn.pelderix.meetoftuhao.module.user.activity.BlackListActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.d.upload.ApiResponse;
import frame.util.CacheUtils;
import frame.util.Logger;
import frame.util.Prefs;

import java.io.File;

import org.json.JSONObject;

public class SettingMainActivity extends BaseActivity {

    private RelativeLayout cleaningLayout;
    private ImageView backImage;
    private TextView versionText;
    private TextView cacheSizeText;
    private RelativeLayout accountSettingsLayout;
    /**
     * Set only in onResume, from whether a stored preference string is non-empty. The
     * account-settings click reads it, so it reflects the state as of the last resume.
     */
    private Boolean hasPhoneBound = false;
    private RelativeLayout feedbackLayout;
    private RelativeLayout versionLayout;
    private RelativeLayout blackListLayout;
    private String accountKey;
    private UpdateInfo updateInfo;
    private UpdateAppDialog updateDialog;
    private TextView versionNewsText;
    private TextView versionValueText;
    private TextView titleText;
    private TextView versionSmText;
    private TextView phoneBoundText;
    private ImageView phoneBoundImage;
    private TextView businessCooperationText;
    private View showChannelView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a current user, the layout and views are never set up. Calling finish() inside
        // onCreate makes Android skip onStart and onResume, so onResume does not reach the unset
        // view fields.
        if (MyApplication.currentUser != null) {
            setContentView(R.layout.yh_setting_mian);
            initViews();
        } else {
            ActivityLauncher.startActivityIfLoggedIn(getActivity(), SettingMainActivity.class);
            finish();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(Prefs.readString(StringLookup.lookup("")))) {
            hasPhoneBound = true;
            phoneBoundText.setText(StringLookup.lookup(""));
            phoneBoundImage.setImageResource(R.drawable.setting_icon_account);
        } else {
            phoneBoundText.setText(StringLookup.lookup(""));
            phoneBoundImage.setImageResource(R.drawable.setting_icon_bind_phone);
            hasPhoneBound = false;
        }
    }

    void initViews() {
        phoneBoundText = (TextView) findViewById(R.id.setting_mian_phone_bound_tx);
        phoneBoundImage = (ImageView) findViewById(R.id.setting_mian_phone_bound_img);
        cacheSizeText = (TextView) findViewById(R.id.setting_main_cacheSize);
        versionNewsText = (TextView) findViewById(R.id.setting_main_version_news_tx);
        blackListLayout = (RelativeLayout) findViewById(R.id.setting_mian_black);
        titleText = (TextView) findViewById(R.id.title);
        blackListLayout.setOnClickListener(clickListener);
        backImage = (ImageView) findViewById(R.id.setting_back_img);
        backImage.setOnClickListener(clickListener);
        cleaningLayout = (RelativeLayout) findViewById(R.id.setting_mian_cleaning_rl);
        cleaningLayout.setOnClickListener(clickListener);
        accountSettingsLayout = (RelativeLayout) findViewById(R.id.setting_mian_accountsettings_rl);
        accountSettingsLayout.setOnClickListener(clickListener);
        feedbackLayout = (RelativeLayout) findViewById(R.id.setting_main_feedback_rl);
        feedbackLayout.setOnClickListener(clickListener);
        versionSmText = (TextView) findViewById(R.id.setting_main_version_sm_tx);

        versionText = (TextView) findViewById(R.id.setting_main_version_tx);
        showChannelView = findViewById(R.id.setting_main_show_channel_v);
        showChannelView.setOnClickListener(clickListener);
        // Starts the first cache-size measurement. A Thread object can be started only once, so
        // this relies on initViews running once per activity; the cleaning action reuses the same
        // object by calling run() directly.
        cacheClearThread.start();
        versionText.setText("" + MyApplication.getApp().getVersionName());

        versionValueText = (TextView) findViewById(R.id.setting_mian_versionp_tx);
        versionLayout = (RelativeLayout) findViewById(R.id.setting_main_version_rl);
        versionLayout.setOnClickListener(clickListener);
        // The stored update flag drives both the version row text and the new-version marker.
        // onResponse repeats this same check after each update query.
        String updatenews = Prefs.readStringOr(StringLookup.lookup(""), "");
        versionValueText.setText(updatenews);
        if (updatenews.equals(StringLookup.lookup(""))) {
            versionNewsText.setVisibility(View.VISIBLE);
        } else {
            versionNewsText.setVisibility(View.GONE);
        }
        // Only users who are not paid get the business-cooperation line, and only when the channel
        // id is numeric and falls in one of the listed ranges.
        if (!MyApplication.isPaidUser()) {
            String str = null;
            try {
                int id = Integer.parseInt(AppConstants.channelId);
                // For example, channel 3061060 lies in 3061051–3061070 and takes the first text,
                // while 3061040 lies in 3061031–3061050 and takes the second. Any id outside the
                // four ranges leaves str null, and the view stays hidden.
                if ((id >= 3061051 && id <= 3061070) || (id >= 3061121 && id <= 3061140)) {
                    str = StringLookup.lookup("");
                } else if ((id >= 3061031 && id <= 3061050) || (id >= 3061081 && id <= 3061100)) {
                    str = StringLookup.lookup("");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(str)) {
                businessCooperationText = (TextView) findViewById(R.id.setting_main_business_cooperation_tv);
                businessCooperationText.setVisibility(View.VISIBLE);
                businessCooperationText.setText(str);
            }
        }
        titleText.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                long nowTime = System.currentTimeMillis();
                // A tap more than 3000 ms after the stored time resets the count to 0 and becomes
                // the new start. Taps inside the window only increment the count and do not move
                // the start. So the toast needs the starting tap plus ten more within 3 seconds of
                // it, eleven in all, and further taps in the same window do not repeat it.
                if (nowTime - lastClickTime > 3000) {
                    lastClickTime = nowTime;
                    clickCount = 0;
                } else {
                    clickCount++;
                    if (clickCount == 10) {
                        Toast.makeText(getActivity(), MyApplication.getChannelId() + "", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Start time and tap count for the title's multi-tap gesture. They live on the activity, so
     * they persist from one tap to the next.
     */
    long lastClickTime;
    int clickCount;
    /**
     * Created during field initialization, so it is bound to the thread building the activity (the
     * main thread) and may touch views. Message what 1 carries the size text or null, what 0
     * signals a failed measurement, and both close the progress indicator.
     */
    private Handler cacheHandler = new Handler() {

        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissProgress();
                    String cahcheSize = (String) msg.obj;
                    if (cahcheSize == null) {
                        cacheSizeText.setText("");
                    } else {
                        cacheSizeText.setText(cahcheSize);
                    }
                    break;
                case 0:
                    dismissProgress();
                    cacheSizeText.setText("");
                    break;
            }
        }
    };
    /**
     * Measures cache size off the main thread and reports through cacheHandler. Any exception
     * becomes message 0, so the progress indicator is still dismissed.
     */
    private Thread cacheClearThread = new Thread() {
        @Override public void run() {
            try {
                String cacheSize = CacheUtils.getCacheSize(SettingMainActivity.this);
                cacheHandler.obtainMessage(1, cacheSize).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                cacheHandler.obtainMessage(0).sendToTarget();
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setting_main_show_channel_v:
                    PassComparisonDialog dialog = new PassComparisonDialog(SettingMainActivity.this);
                    dialog.show();
                    break;
                case R.id.setting_back_img:
                    finish();
                    break;
                case R.id.setting_mian_accountsettings_rl:

                    // hasPhoneBound comes from the last onResume. Bound accounts go to the cash
                    // settings screen with accountKey as an extra; others go to phone binding.
                    if (hasPhoneBound) {//已经绑定手机号
                        launch(CashSetActivity.class, StringLookup.lookup(""), accountKey);
                    } else {
                        launch(PhoneBoundActivity.class);
                    }
                    break;
                case R.id.setting_mian_cleaning_rl://清理缓存
                    showProgress(StringLookup.lookup(""));
                    // Clearing and re-measuring both run on this new thread. Because run() is
                    // called directly, the size is computed only after clearCache returns, and the
                    // resulting message dismisses the progress shown above.
                    new Thread() {
                        public void run() {
                            CacheUtils.clearCache(SettingMainActivity.this);
                            cacheClearThread.run();
                        }
                    }.start();
                    break;
                case R.id.setting_main_feedback_rl://反馈
                    launch(FeedBackActivity.class);
                    break;
                case R.id.setting_main_version_rl:
                    showLoading(StringLookup.lookup(""));
                    // The request code 113 here must match the case in onResponse, which also
                    // calls dismissProgress for it.
                    ApiRequestBuilder.buildTokenRequest(StringLookup.lookup(""))
                            .send(getActivity(), 113, StringLookup.lookup(""));
                    break;
                case R.id.setting_mian_black:
                    openActivity(BlackListActivity.class);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Removes the direct children of a directory from one level of listing, then deletes the path
     * itself. A missing path does nothing. Delete results are not checked.
     */
    @Override public boolean deleteFile(String path) {
        File f = new File(path);
        if (f.exists()) { // 判断是否存在

            if (f.isDirectory()) { // 判断是否是目录
                String[] fileargs = f.list();
                for (int i = 0; i < fileargs.length; i++) {
                    File delfile = new File(f, fileargs[i]);
                    delfile.delete(); //删除子文件
                }
            }
            f.delete();
        }
        // Returns true in every case, including when the path did not exist.
        return true;
    }

    @Override public void onResponse(ApiResponse re, int requestCode) {
        JSONObject obj = re.getJsonObject();
        switch (requestCode) {
            // This is the answer to the update query sent from the version row. A code of 0 means
            // the body is parsed as update info; any other code shows a message from the response
            // as a toast.
            case 113:
                dismissProgress();
                int code = obj.optInt(StringLookup.lookup(""));
                if (code == 0) {
                    updateInfo = ResponseParser.parseUpdateInfo(re.getJsonObject());
                    Logger.log(StringLookup.lookup(""), updateInfo.getVersionCode() + StringLookup.lookup("") + MyApplication.getApp().getVersionCode());
                    // Parses the server's version code as an integer and compares it with the
                    // installed one. For example, server 42 against local 40 stores the update
                    // flag and opens the dialog, while 40 against 40 stores the other value.
                    if (Integer.valueOf(updateInfo.getVersionCode()) > MyApplication.getApp().getVersionCode()) {//如果有更新
                        Prefs.saveString(StringLookup.lookup(""), StringLookup.lookup(""));
                        showUpdateDialog();
                    } else {
                        Prefs.saveString(StringLookup.lookup(""), StringLookup.lookup(""));
                    }
                    // Re-reads the flag just written, so the version row and marker match what
                    // initViews would show on the next start.
                    String updatenews = Prefs.readStringOr(StringLookup.lookup(""), "");
                    versionValueText.setText(updatenews);
                    if (updatenews.equals(StringLookup.lookup(""))) {
                        versionNewsText.setVisibility(View.VISIBLE);
                    } else {
                        versionNewsText.setVisibility(View.GONE);
                    }
                } else {
                    showToast(obj.optString(StringLookup.lookup("")));
                }
                break;
        }
    }

    /**
     * Builds a fresh dialog on each call, using the latest updateInfo. The left button, the right
     * button and the key handling all read updateInfo.isForceUpdate().
     */
    void showUpdateDialog() {
        updateDialog = new UpdateAppDialog(getActivity(), R.style.Dialog);
        updateDialog.contentText.setText(updateInfo.getContent());
        updateDialog.promptText.setText(StringLookup.lookup(""));
        updateDialog.leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                // With a forced update, dismissing alone is not enough, so the app is first
                // restarted to its loading screen.
                if (SettingMainActivity.this.updateInfo.isForceUpdate()) {
                    MyApplication.restartToLoading(getActivity());
                    updateDialog.dismiss();
                } else {
                    updateDialog.dismiss();
                }
            }
        });
        updateDialog.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Opens the download URL with an intent whose action comes from StringLookup. Any
                // failure to parse or start is ignored, and the dialog still closes.
                try {
                    Uri uri = Uri.parse(SettingMainActivity.this.updateInfo.getUrl());
                    Intent it = new Intent(StringLookup.lookup(""), uri);
                    startActivity(it);
                } catch (Exception e) {
                }
                updateDialog.dismiss();
            }
        });
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key event, including Back, so a forced-update
                // dialog can be left only through its buttons. Otherwise keys fall through to
                // normal handling.
                if (SettingMainActivity.this.updateInfo.isForceUpdate()) {
                    return true;
                } else {
                    return false;
                }
            } });
        updateDialog.show();
    }
}
