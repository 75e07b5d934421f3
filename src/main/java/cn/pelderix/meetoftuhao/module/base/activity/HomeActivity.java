/*
 * Serves as the main tabbed home screen for a logged-in user. onCreate hands off to
 * ActivityLauncher and finishes when there is no current user. Otherwise it binds the top bar and
 * tab bar, sends an update-check request with id 112 and loads AppState. Each onResume selects the
 * home tab, refreshes, and calls registerMessageReceiver, which chooses between HomeFragment and
 * the AppState layout. onResponse compares the server's version code with the installed one and
 * shows an update dialog, which cannot be dismissed when the update is forced.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.bean.UpdateInfo;
import cn.pelderix.meetoftuhao.module.base.home.HomeFragment;
import cn.pelderix.meetoftuhao.module.base.state.AppState;
import cn.pelderix.meetoftuhao.module.base.view.HomeTabBar;
import cn.pelderix.meetoftuhao.module.base.view.UpdateAppDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.find.activity.SearchActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.umeng.analytics.MobclickAgent;

import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;

import org.json.JSONObject;

public class HomeActivity extends BaseWithRedActivity {

    /**
     * 0 means nothing is shown yet, 1 means HomeFragment is shown with the top bar, and 2 means
     * AppState's layout is shown with the top bar hidden.
     */
    private int currentState = 0;

    private LinearLayout searchLayout;
    private RelativeLayout publishButton;
    private RelativeLayout topBar;
    private UpdateAppDialog updateDialog;
    private UpdateInfo updateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so no views or tabBar are bound in this case.
        if (MyApplication.currentUser == null) {
            ActivityLauncher.startActivityIfLoggedIn(
                    getActivityContext(), HomeActivity.class);
            this.finish();
            return;
        }

        setContentView(R.layout.yh_base_home_yk);
        // Binds the top bar views and creates tabBar. This must run before onResume, which uses
        // both.
        showWelcomeDialog();
        final int REQUSET_300= 112;
        // 112 is the request id that onResponse matches.
        ApiRequestBuilder.buildTokenRequest(
                StringLookup.get("")).send(getActivityContext(), REQUSET_300, StringLookup.get(""));
        // Loaded here so registerMessageReceiver can read shouldHideHome on the first onResume.
        AppState.load(getActivityContext());
    }

    public void registerMessageReceiver() {
        FragmentTransaction fm = getSupportFragmentManager()
                .beginTransaction();
        // The fragment is swapped only when the mode changes. Example: first resume with hide true
        // goes 0 to 2 and applies AppState. A later resume with hide false goes 2 to 1 and shows
        // HomeFragment. Another false resume stays at 1 and does nothing.
        if (AppState.shouldHideHome()) {
            if (currentState == 0 || currentState == 1) {
                topBar.setVisibility(View.GONE);
                AppState.applyTo(fm);
            }
            currentState = 2;
        } else {
            if (currentState == 0 || currentState == 2) {
                topBar.setVisibility(View.VISIBLE);
                // commitAllowingStateLoss lets the commit go through even if the activity's state
                // has already been saved, without throwing.
                fm.replace(R.id.yh_base_home_fragment, HomeFragment.newInstance(0)).commitAllowingStateLoss();
            }
            currentState = 1;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records an analytics event on every resume.
        MobclickAgent.onEvent(getActivityContext(), StringLookup.get(""));
        tabBar.selectTab(tabBar.homeBtn);
        refreshData();
        registerMessageReceiver();
    }

    private void showWelcomeDialog() {
        topBar = (RelativeLayout) findViewById(R.id.yh_dynamic_main_top_rl);
        searchLayout = (LinearLayout) findViewById(R.id.yh_dynamic_main_top_left_search_ly);
        publishButton = (RelativeLayout) findViewById(R.id.yh_dynamic_main_top_right_public_btn);

        // Both views share one listener that dispatches on the view id.
        searchLayout.setOnClickListener(clickListener);
        publishButton.setOnClickListener(clickListener);

        tabBar = new HomeTabBar(getActivityContext(),
                findViewById(R.id.yh_bottom));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yh_dynamic_main_top_left_search_ly:
                    openActivityWithFlags(SearchActivity.class);
                    break;
                case R.id.yh_dynamic_main_top_right_public_btn:// 发布
                    openActivityWithExtra(PublishDynamicActivity.class, StringLookup.get(""), StringLookup.get(""));
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onResponse(ApiResponse result, int requestId) {
        super.onResponse(result, requestId);
        // optInt returns 0 for a missing key, so a response without that field is treated like
        // state 0.
        final JSONObject jo = result.getJsonObject();
        switch(requestId) {
            case 112:
                int state = jo.optInt(StringLookup.get(""));
                if(state == 0){
                    updateInfo = ResponseParser.parseUpdateInfo(result.getJsonObject());
                    int versionCode = MyApplication.getApp().getVersionCode();
                    // 更新
                    if (Integer.valueOf(updateInfo.getVersionCode()) > versionCode) {
                        Prefs.saveString(StringLookup.get(""), StringLookup.get(""));
                        showGiftDialog();
                    }else{
                        Prefs.saveString(StringLookup.get(""), StringLookup.get(""));
                    }
                }
                break;
        }
    }
    void showGiftDialog() {
        // Uses updateInfo, so it must be called only after onResponse has parsed it.
        updateDialog = new UpdateAppDialog(getActivityContext(), R.style.Dialog);
        updateDialog.contentText.setText(updateInfo.getContent());
        updateDialog.promptText.setText(StringLookup.get(""));
        updateDialog.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // On a forced update the left button restarts the app to the loading screen.
                // Otherwise it only closes the dialog.
                if (updateInfo.isForceUpdate()) {
                    // 强制更新
                    MyApplication.restartToLoading(getActivityContext());
                    updateDialog.dismiss();
                } else {
                    updateDialog.dismiss();
                }
            }
        });
        updateDialog.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Any failure to parse the URL or start the activity is swallowed, and the dialog
                // is dismissed either way.
                try {
                    Uri uri = Uri.parse(updateInfo.getDownloadUrl());
                    Intent intent = new Intent(StringLookup.get(""), uri);
                    HomeActivity.this.startActivity(intent);
                } catch (Exception e) {
                }
                updateDialog.dismiss();
            }
        });
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                // On a forced update every key event is consumed, including back, so keys cannot
                // close the dialog.
                if (updateInfo.isForceUpdate()) {
                    return true; // 强制更新屏蔽返回键
                } else {
                    return false;
                }
            }
        });
        updateDialog.show();
    }


    @Override
    public void onRefreshRequested() {
    }

    @Override
    public void refreshData() {
        Logger.log(StringLookup.get(""), StringLookup.get(""));
        // Only logs and posts message 7 to the local handler.
        handler.obtainMessage(7).sendToTarget();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Shows an interstitial ad and always returns true, so the key event is consumed.
        showInterstitialAd();
        return true;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };
}
