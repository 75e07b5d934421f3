/*
 * An IntentService base that runs request tasks synchronously on its worker thread. send builds
 * the task for the request's handler class, points it at this service, registers it through
 * RequestHelper, and runs it in place. The ResultCallback events are routed to two abstract hooks:
 * onRequestStart goes to onStatus and onResponseFinish goes to onResult. The other callbacks do
 * nothing.
 */
package frame.analytics.service;

import android.app.IntentService;

import frame.base.AsyncTask;
import frame.d.task.BaseRequestTask;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.http.RequestHelper;
import frame.http.RequestTarget;

/**
 * 在工作线程中依次处理 Intent 并发送请求的服务.
 * 请求在 onHandleIntent 的线程里同步执行, 结果交给 onResult, 失败交给 onStatus.
 */
public abstract class BaseService extends IntentService implements RequestTarget {

    public BaseService(String name) {
        super(name);
    }

    /**
     * 请求没有取得可用的JSON响应
     */
    public abstract void onStatus(int code);

    /**
     * 取得JSON响应
     */
    public abstract void onResult(ApiResponse response, int code);

    /**
     * 在当前线程中执行请求
     */
    protected void send(RequestParams params, int code, String tag) {
        // If no task can be created for the handler class, nothing is sent and neither hook is
        // called.
        BaseRequestTask task = BaseRequestTask.createTask(params.getHandlerClass());
        if (task != null) {
            task.configure(params, this, code, false);
            // The task is registered before it runs, so RequestHelper.cancelAll on this service
            // can mark it cancelled mid-run.
            addTask(task, tag);
            // run executes on the calling thread, so send blocks until the request completes.
            task.run();
        }
    }

    @Override
    public void addTask(AsyncTask task, String tag) {
        RequestHelper.addTask(this, task, tag);
    }

    @Override
    public void onRequestStart(int requestCode) {
        // Per ResultCallback, onRequestStart means no data was obtained, which is why it maps to
        // onStatus.
        onStatus(requestCode);
    }

    @Override
    public void onResponseFinish(ApiResponse response, int requestCode) {
        onResult(response, requestCode);
    }

    @Override
    public void onRequestFailed(int requestCode) {
    }

    @Override
    public void onRequestEnd(int requestCode) {
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
    }
}
