/*
 * Page base for screens with the bottom tab bar: while the page is in front, a receiver listens
 * for a broadcast and calls refreshData, and every resume also calls onRefreshRequested. Both
 * hooks are empty here, for subclasses to fill in.
 */
package cn.pelderix.meetoftuhao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.base.view.HomeTabBar;

/**
 * 底部页签的页面: 收到新消息广播时刷新红点
 */
public class BaseWithRedActivity extends BaseActivity {

    // 底部页签栏, 由各页面建
    protected HomeTabBar tabBar;

    private final BroadcastReceiver redReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The filter's action comes from StringLookup.get, which returns its argument unchanged.
        IntentFilter filter = new IntentFilter(StringLookup.get(""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and up the receiver is registered as not exported, so only this app's own
            // broadcasts reach it.
            registerReceiver(redReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(redReceiver, filter);
        }
        // Runs after registration, so a broadcast sent from inside the hook is already received.
        onRefreshRequested();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This unregister pairs with the registration in onResume; unregistering a receiver that
        // is not registered throws IllegalArgumentException, so the two calls must stay paired.
        unregisterReceiver(redReceiver);
    }

    // 重新读取红点数据
    public void refreshData() {
    }

    // 回到页面时
    public void onRefreshRequested() {
    }

    public void updateUnreadBadge() {
        refreshData();
    }

    // 插屏广告: 本版本不接广告服务
    public void showInterstitialAd() {
    }
}
