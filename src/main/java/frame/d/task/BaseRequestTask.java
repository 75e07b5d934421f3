/*
 * Runs one HTTP request in the background and hands its outcome to a ResultCallback.
 * RequestParams.execute builds a subclass through createTask, calls configure, then start. run()
 * calls the subclass's request() and posts one of three message codes to the handler, which
 * delivers onRequestFailed, onResponse or onRequestEnd on the handler's thread. The int set as
 * resultCode is passed back with each callback. A response whose error field is -100 also triggers
 * the automatic logout: the messaging connection is dropped and, when an activity is showing, the
 * app returns to LoadingActivity.
 */
package frame.d.task;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.EventTracker;
import frame.base.AsyncTask;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.http.ResultCallback;
import frame.util.Logger;
import frame.util.Prefs;

import io.rong.imkit.RongIM;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求的抽象基类
 */
public abstract class BaseRequestTask extends AsyncTask {
    /**
     * Caller-supplied tag passed back with every callback; it is overwritten with -100 when an
     * automatic-logout response arrives and keeps that value afterwards.
     */
    private int resultCode;
    /**
     * Set from configure's isCancel flag; when true, run() skips the request and reports only
     * onRequestEnd.
     */
    private boolean failed;
    private RequestParams request;
    private ResultCallback callback;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the task; the task must be created on a Looper thread, and all of these callbacks
     * run there.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 819:// 请求出错，没有数据
                    // The cancelled flag is checked again here because it can change between
                    // posting the message and handling it.
                    if (!cancelled) {
                        callback.onRequestFailed(resultCode);
                    }
                    break;
                case 820:// 请求有效
                    if (!cancelled) {
                        ApiResponse response = (ApiResponse) msg.obj;
                        JSONObject jsonObj = response.getJson();

                        // errorCode keeps the value read before the JSON field is reset to 0, so
                        // the logout check below still sees -100.
                        int errorCode = jsonObj.optInt(StringLookup.get(""));

                        // 自动登出时将该字段置为0
                        if(errorCode == -100){
                            // The callback then receives -100 as its tag instead of the caller's
                            // value.
                            resultCode = -100;
                            try {
                                jsonObj.put(StringLookup.get(""), 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Delivered before the logout work; for example, a response with error
                        // -100 arrives here as tag -100 with its error field already set to 0.
                        callback.onResponse(response, resultCode);
                        // Logout side effects run only when a user is currently set.
                        if(errorCode == -100 && MyApplication.currentUser != null){
                            EventTracker.startBackService(MyApplication.currentUser, MyApplication.analyticsEnabled);
                            // Disconnect failures are caught and logged so the rest of the logout
                            // still runs.
                            try {
                                Logger.log(StringLookup.get(""),
                                        StringLookup.get(""));
                                RongIM.getInstance().disconnect(); // 断开融云连接
                                Logger.log(StringLookup.get(""),
                                        StringLookup.get(""));
                            }catch (Exception e){
                                Logger.log(StringLookup.get(""),
                                        StringLookup.get(""));
                            }
                            Prefs.saveBoolean(StringLookup.get(""), true);
                            // Navigation needs a live activity as its Context; without one, only
                            // the preference above is written.
                            if(BaseActivity.currentActivity != null){
                                Prefs.saveBoolean(StringLookup.get(""), true);
                                // CLEAR_TOP removes activities above LoadingActivity if it is
                                // already in the stack; the preference flag is set true before
                                // this launch and reset to false right after it.
                                Intent intent = new Intent(BaseActivity.currentActivity, LoadingActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                BaseActivity.currentActivity.startActivity(intent);
                                Prefs.saveBoolean(StringLookup.get(""), false);
                                Toast.makeText(BaseActivity.currentActivity, StringLookup.get(""), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case 821: // 请求无效
                    if (!cancelled) {
                        callback.onRequestEnd(resultCode);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化Task
     */
    public void configure(RequestParams request, ResultCallback callback,
                          int resultCode, boolean isCancel) {
        this.request = request;
        this.callback = callback;
        this.resultCode = resultCode;
        this.failed = isCancel;
    }

    /**
     * 请求的具体逻辑
     */
    public abstract ApiResponse request(RequestParams request, Boolean isCancel);

    @Override
    public void run() {
        // A task configured with isCancel true never performs the request; it only reports
        // onRequestEnd through message 821.
        if (failed) {
            if (this.callback != null && !this.cancelled) {
                this.handler.sendEmptyMessage(821);
            }
            return;
        }

        if (this.cancelled) {
            return;
        }

        // request() runs on the same thread as run(), and subclasses receive the current cancelled
        // state.
        ApiResponse response = request(this.request, this.cancelled);
        if (response == null || response.getBody() == null) {
            // retry(2) is inherited; the failure is reported only when it returns false.
            if (!retry(2)) {
                if (this.callback != null && !this.cancelled) {
                    // onRequestStart is called directly from run(), not through the handler,
                    // before the failure message is posted.
                    this.callback.onRequestStart(this.resultCode);
                    this.handler.sendEmptyMessage(819);
                }
            }
        } else {
            if (this.callback != null && !this.cancelled) {
                // A body that cannot be read as JSON is reported as a failure, the same way as a
                // missing response.
                if (response.getJson() == null) {// 不是一个JSon串
                    this.callback.onRequestStart(this.resultCode);
                    this.handler.sendEmptyMessage(819);
                } else {
                    // onResponseFinish is called directly from run(); the response is then posted
                    // so that onResponse runs on the handler's thread.
                    this.callback.onResponseFinish(response, this.resultCode);
                    this.handler.obtainMessage(820, response)
                            .sendToTarget();
                }
            }
        }
    }

    /**
     * 实例化承载请求的Task
     */
    public static BaseRequestTask createTask(Class clazz) {
        // Returns null when clazz is null, cannot be instantiated (it needs an accessible
        // no-argument constructor), or is not a BaseRequestTask; each failure except a null class
        // is logged.
        BaseRequestTask handler = null;
        if (clazz != null) {
            Object object = null;
            try {
                object = clazz.newInstance();
            } catch (Exception e) {
                Logger.log(StringLookup.get(""),
                        StringLookup.get("") + clazz.toString() + "  "
                                + e.getMessage());
            }
            if (object != null) {
                if (object instanceof BaseRequestTask) {
                    handler = (BaseRequestTask) object;
                } else {
                    Logger.log(StringLookup.get(""),
                            StringLookup.get(""));
                }
            }
        }
        return handler;
    }
}
