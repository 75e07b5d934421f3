/*
 * Holds the URL, headers, tag, parameters and task class for one request, and starts it. Every
 * execute and send overload ends in the five-argument execute. That method builds a task of
 * handlerClass through BaseRequestTask.createTask, configures it with this object, the callback
 * and the int tag, and starts it with the progress listener and dialog text.
 */
package frame.d.upload;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.d.task.BaseRequestTask;
import frame.progress.ProgressCallback;
import frame.http.ProgressListener;
import frame.http.RequestTarget;
import frame.http.ResultCallback;

import java.util.Map;

/**
 * 请求参数封装
 */
public class RequestParams {
    private String charset = StringLookup.get("");
    private String url;
    private String tag;
    private Map<String, String> headers;
    private Map params;
    private String method = StringLookup.get("");
    /**
     * Must name a BaseRequestTask subclass with a no-argument constructor; otherwise execute does
     * nothing and no callback is ever made.
     */
    private Class handlerClass;
    /**
     * ParamRequestTask uses this as the session cookie when it is not null.
     */
    public String label;
    public ProgressCallback progressCallback;

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public RequestParams() {
    }

    public RequestParams(String url) {
        this.url = url;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public String getMethod() {
        return method;
    }

    public Map getParams() {
        return params;
    }

    public Class getHandlerClass() {
        return handlerClass;
    }

    public void setHandlerClass(Class handler) {
        this.handlerClass = handler;
    }

    /**
     * The target is passed as both the result callback and the progress listener, with isCancel
     * false, so the request runs.
     */
    public void execute(RequestTarget t, int tag) {
        execute(t, tag, t, null, false);
    }

    public void execute(RequestTarget t, int tag, String dialog) {
        execute(t, tag, t, dialog, false);
    }

    /**
     * send, executeWithTag, executeTagged and sendWithoutTag only forward to the execute overload
     * with the same arguments.
     */
    public void send(RequestTarget t, int tag) {
        execute(t, tag);
    }

    public void send(RequestTarget t, int tag, String dialog) {
        execute(t, tag, dialog);
    }

    public void executeWithTag(RequestTarget t, int tag, String dialog) {
        execute(t, tag, dialog);
    }

    public void executeTagged(RequestTarget t, int tag, String dialog) {
        execute(t, tag, dialog);
    }

    public void sendWithoutTag(RequestTarget t, int tag) {
        execute(t, tag);
    }

    public void execute(ResultCallback callback, int tag,
                        ProgressListener t, String dialog) {
        execute(callback, tag, t, dialog, false);
    }

    /**
     * Passing isCancel true makes the task skip the network call and report only onRequestEnd with
     * the given tag.
     */
    public void execute(ResultCallback callback, int tag,
                        ProgressListener t, String dialog, boolean isCancel) {
        // A null or invalid handlerClass gives null here, and the request is dropped without any
        // callback.
        BaseRequestTask mHandler = BaseRequestTask.createTask(handlerClass);
        if (mHandler != null) {
            mHandler.configure(this, callback, tag, isCancel);
            mHandler.start(t, dialog);
        }
    }
}
