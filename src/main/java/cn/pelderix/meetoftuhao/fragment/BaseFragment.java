/*
 * Base class for fragments that ties together visibility callbacks, activity-launch helpers,
 * network requests and a loading dialog. setUserVisibleHint drives onVisible, which calls
 * loadData, and onInvisible, which calls onAfterInvisible, so subclasses only fill in loadData and
 * the hooks. Requests go through RequestHelper with this fragment as target and are cancelled in
 * onDestroy. onResponse reads an error code from the JSON and sends the result to handleErrorCode
 * or handleResult, which subclasses override. showLoading and dismissLoading share the
 * loadingDialog field.
 */
package cn.pelderix.meetoftuhao.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.base.AsyncTask;
import frame.d.upload.ApiResponse;
import frame.http.RequestHelper;
import frame.http.RequestTarget;
import frame.util.LoadingDialogs;
import frame.util.Logger;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description:   fragment的基类
 */
public abstract class BaseFragment extends Fragment implements RequestTarget {
    /**
     * Replaced on every showLoading call; null until the first one.
     */
    public Dialog loadingDialog;
    /**
     * Mirrors the last visibility hint, so subclasses can check it outside the callbacks.
     */
    protected boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log(StringLookup.get(""), StringLookup.get(""));
        // loadData runs on every call with a true hint, even when the fragment was already
        // visible, so a repeated hint reloads the data.
        if (getUserVisibleHint()) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
            onInvisible();
        }

    }

    /**
     * 当界面可见时，回调此方法，进行要执行的任务
     */
    protected void onVisible() {
        loadData();
    }

    /**
     * 继承该界面的子类可见时，回调此方法，进行要执行的任务
     */
    protected abstract void loadData();

    /**
     * 当该fragment不可见的时候进行的操作，
     */
    protected void onInvisible() {
        onAfterInvisible();
    }


    /**
     * 当onInvisible之后要执行的操作
     */
    protected void onAfterInvisible() {
    }

    public void openActivityWithExtra(Class<?> clazz, String key, Serializable data) {
        Intent intent = new Intent(getActivity(), clazz);
        // REORDER_TO_FRONT brings an existing instance of the target activity forward instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(key, data);
        // Starts the activity through the Fragment, while openActivity and its neighbors go
        // through getActivity().
        self().startActivity(intent);
    }


    /**
     * Puts four key/value extras, all required, into the Intent; no flags are set.
     */
    public void openActivityWithThreeExtras(Class<?> clazz, String key1, Serializable data1, String key2, Serializable data2, String key3, Serializable data3, String key4, Serializable data4) {
        Intent intent = new Intent(getActivity(), clazz);
        intent.putExtra(key1, data1);
        intent.putExtra(key2, data2);
        intent.putExtra(key3, data3);
        intent.putExtra(key4, data4);
        self().startActivity(intent);
    }

    public void openActivityWithTwoExtras(Class<?> clazz, String key1, Serializable data1, String key2, Serializable data2) {
        Intent intent = new Intent(getActivity(), clazz);
        intent.putExtra(key1, data1);
        intent.putExtra(key2, data2);
        self().startActivity(intent);
    }

    public void openActivityWithExtraNoFlags(Class<?> clazz, String key, Serializable data) {
        Intent intent = new Intent(getActivity(), clazz);
        intent.putExtra(key, data);
        self().startActivity(intent);
    }


    @Override
    public void addTask(AsyncTask target, String path) {
        // Registers the given task under this fragment, so onDestroy's cancelAll reaches it.
        RequestHelper.addTask(this, target, path);
    }

    public void request(String path) {
        // Sends only a path with a null task; the result arrives through the RequestTarget
        // callbacks.
        RequestHelper.addTask(this, null, path);
    }


    @Override
    public void onDestroy() {
        // Requests are cancelled before super.onDestroy, while this fragment is still the target
        // they were registered under.
        RequestHelper.cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void onRequestFailed(int httpStatusCode) {
        // Whatever the status code, the dialog is closed and the same fixed message is shown.
        dismissLoading();
        showToast(StringLookup.get(""));
    }

    @Override
    public void onRequestStart(int requestCode) {
    }

    @Override
    public void onResponseFinish(ApiResponse response, int requestCode) {
    }

    @Override
    public void onRequestEnd(int requestCode) {
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        JSONObject json = response.getJson();
        // optInt returns 0 when the key is missing or not a number, so such a response goes to
        // handleResult; for example, a code of 3 goes to handleErrorCode instead.
        int errCode = json.optInt(StringLookup.get(""));
        if (errCode != 0) {
            handleErrorCode(errCode, json, requestCode);
        } else {
            handleResult(json, requestCode);
        }
    }

    public void handleErrorCode(int errorCode, JSONObject json, int requestCode) {
        // By default, shows the server's message text; override it to handle specific codes.
        showToast(json.optString(StringLookup.get("")));
    }

    /**
     * Empty by default; subclasses read successful responses here.
     */
    public void handleResult(JSONObject json, int requestCode) {
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastCentered(String msg) {
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0); //控制toast在整个屏幕中居中弹出
        toast.show();
    }

    public BaseFragment self() {
        return BaseFragment.this;
    }

    public void openActivity(Class<?> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        // getActivity() is null once the fragment is detached, which makes this call throw a
        // NullPointerException.
        getActivity().startActivity(intent);
    }

    public void openActivityWithFlags(Class<?> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getActivity().startActivity(intent);
    }

    public void openActivityClearTop(Class<?> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

    // 取消请求进度对话框
    public void dismissLoading() {
        // Safe to call with no dialog or a dialog that is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // 显示加载对话框，取消时以message为路径发起请求
    public void showLoading(final String message) {
        // Closes any earlier dialog first, so the field never drops a dialog that is still
        // showing.
        dismissLoading();
        loadingDialog = LoadingDialogs.create(getActivity());
        // With a null message, cancelling only closes the dialog and sends no request.
        if (message != null) {
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling sends a request using message as its path.
                    request(message);
                }
            });
        }
        loadingDialog.show();
    }

}
