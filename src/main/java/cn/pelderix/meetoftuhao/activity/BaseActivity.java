/*
 * Base page class that tracks the foreground page in a static field, sends the back key through an
 * overridable hook, and gives many short aliases over FrameActivity's progress, toast, text and
 * finish helpers. The static currentActivity is written on create and on resume, and it is cleared
 * on destroy only by the page that holds it, so it follows whichever page reached the front last.
 * All navigation aliases meet in start, which builds an explicit Intent, sets flags when they are
 * non-zero, and copies key/value pairs as Serializable extras before starting the target.
 */
package cn.pelderix.meetoftuhao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import frame.base.FrameActivity;

import java.io.Serializable;

/**
 * 应用中各页面的基类: 记下前台页面, 把返回键交给handleKeyDown, 并提供跳转与提示的简写
 */
public class BaseActivity extends FrameActivity {
    // 当前在前台的页面
    public static BaseActivity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here as well as in onResume, so the page counts as current before its first resume.
        currentActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taking the slot again on resume matters when returning: if A opens B and B is closed, A
        // resumes before B is destroyed, so A holds the slot by the time B's onDestroy runs.
        currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the page that still holds the slot clears it; in the trace above B sees A in the
        // slot and leaves it alone, so a late destroy never wipes a newer page.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hook's boolean is returned as is, so a subclass returns true to consume the back
            // key.
            return handleKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    // 返回键: 子类可改写, 默认按系统方式返回
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Calls FrameActivity's onKeyDown, not this class's; this class's version would send the
        // back key straight back into handleKeyDown and recurse.
        return super.onKeyDown(keyCode, event);
    }

    // ===== 自身引用 =====

    public BaseActivity getActivity() {
        // All of these getters return this page, so callers written against any of the names get
        // the same object.
        return this;
    }

    public BaseActivity getActivityContext() {
        return this;
    }

    public BaseActivity getContext() {
        return this;
    }

    public BaseActivity getThisActivity() {
        return this;
    }

    public BaseActivity getCurrentContext() {
        return this;
    }

    public BaseActivity getRequestCallback() {
        return this;
    }

    public BaseActivity getCallback() {
        return this;
    }

    // ===== 进度框与提示 =====

    public void dismissLoading() {
        // Every progress-hiding alias here just calls the inherited dismissProgress and adds no
        // checks of its own.
        dismissProgress();
    }

    public void hideLoading() {
        dismissProgress();
    }

    public void dismissLoadingDialog() {
        dismissProgress();
    }

    public void dismissProgressDialog() {
        dismissProgress();
    }

    public void finishProgress() {
        dismissProgress();
    }

    public void hideProgress() {
        dismissProgress();
    }

    public void showProgressDialog(String cancelMessage) {
        // The one-argument overload goes to the inherited showLoadingDialog, while the
        // two-argument overload below goes to the inherited showProgress.
        showLoadingDialog(cancelMessage);
    }

    public void showProgressDialog(String message, String cancelMessage) {
        showProgress(message, cancelMessage);
    }

    public void showProgress(String message) {
        // Unlike the inherited two-argument showProgress, this one-argument form calls the
        // inherited showLoading.
        showLoading(message);
    }

    public void showTip(String message) {
        // The tip, notice and network aliases all show the same inherited toast; only the message
        // differs.
        showToast(message);
    }

    public void showNetworkTip(String message) {
        showToast(message);
    }

    public void showNotice(String message) {
        showToast(message);
    }

    public void showNoNetwork(String message) {
        showToast(message);
    }

    public void onVideoUnsupported() {
        showVersionDialog();
    }

    public String getInputText(TextView textView) {
        // Both readers return the inherited getTrimmedText result for the given view.
        return getTrimmedText(textView);
    }

    public String readText(TextView textView) {
        return getTrimmedText(textView);
    }

    // 标题栏的返回按钮关闭页面
    public void setupTitleBar(View backView) {
        // A null view is skipped, so pages without a back button can still call this.
        if (backView != null) {
            backView.setOnClickListener(finishListener);
        }
    }

    public void goBack() {
        // goBack and quit both finish the page directly; the handleKeyDown hook is not consulted.
        finish();
    }

    public void quit() {
        finish();
    }

    // ===== 跳转: 目标页面后跟成对的键与值 =====

    private void start(Class<?> cls, int flags, Object... keyValues) {
        Intent intent = new Intent(this, cls);
        // Zero means no flags: setFlags is skipped and the Intent keeps its default flags.
        if (flags != 0) {
            intent.setFlags(flags);
        }
        // Reads keyValues in pairs and drops a trailing unpaired key. For ("id", 5L, "name"), i=0
        // puts id=5L; at i=2 the test 3 < 3 fails, so "name" is ignored. An empty array starts the
        // page with no extras.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Keys must be String and values Serializable or null; anything else throws
            // ClassCastException here, before startActivity runs.
            intent.putExtra((String) keyValues[i], (Serializable) keyValues[i + 1]);
        }
        startActivity(intent);
    }

    public void jumpTo(Class<?> cls) {
        start(cls, 0);
    }

    public void startActivity2(Class<?> cls) {
        start(cls, 0);
    }

    public void navigateTo(Class<?> cls) {
        start(cls, 0);
    }

    public void switchToActivity(Class<?> cls) {
        start(cls, 0);
    }

    public void openActivityWithFlags(Class<?> cls) {
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of cls in the task to the
        // front instead of stacking a new one.
        start(cls, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    public void openActivityWithExtra(Class<?> cls, String key, Serializable value) {
        // Uses the same reorder flag with one extra; when an existing instance is reused, it
        // receives this Intent through onNewIntent rather than getIntent.
        start(cls, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, key, value);
    }

    public void openActivityWithExtras(Class<?> cls, Object... keyValues) {
        // This alias and all the aliases below start cls with no flags and pass keyValues on to
        // start unchanged.
        start(cls, 0, keyValues);
    }

    public void jumpWithExtras(Class<?> cls, Object... keyValues) {
        start(cls, 0, keyValues);
    }

    public void launch(Class<?> cls, Object... keyValues) {
        start(cls, 0, keyValues);
    }

    public void launchActivity(Class<?> cls, Object... keyValues) {
        start(cls, 0, keyValues);
    }

    public void launchWithExtra(Class<?> cls, Object... keyValues) {
        start(cls, 0, keyValues);
    }

    public void jump(Class<?> cls, Object... keyValues) {
        start(cls, 0, keyValues);
    }

    public void jumpWithClass(Class<?> cls, Object... keyValues) {
        start(cls, 0, keyValues);
    }

    public void jumpToActivity(Class<?> cls, Object... keyValues) {
        start(cls, 0, keyValues);
    }

    public void startActivityWithExtra(Class<?> cls, Object... keyValues) {
        start(cls, 0, keyValues);
    }

    public void startActivityWithExtras(Class<?> cls, Object... keyValues) {
        start(cls, 0, keyValues);
    }

    public void startActivityWithData(Class<?> cls, Object... keyValues) {
        start(cls, 0, keyValues);
    }

    public void openActivityFrom(Class<?> cls, Object... keyValues) {
        start(cls, 0, keyValues);
    }

    public void openActivityWithSource(Class<?> cls, Object... keyValues) {
        start(cls, 0, keyValues);
    }

    public void openActivityWithValue(Class<?> cls, Object... keyValues) {
        start(cls, 0, keyValues);
    }

    public void openPayActivity(Class<?> cls, Object... keyValues) {
        start(cls, 0, keyValues);
    }
}
