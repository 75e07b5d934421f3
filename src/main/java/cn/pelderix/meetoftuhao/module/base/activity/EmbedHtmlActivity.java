/*
 * Shows web content inside a WebView under a title bar, with a JavaScript bridge that lets the
 * page show a toast or close the activity. Intent extras choose what is loaded: a URL with an auth
 * header, inline HTML, or a plain URL. EmbedWebViewClient routes navigation. URLs with a looked-up
 * prefix go to an external activity, URLs with a looked-up suffix go to downloadAndOpen or an
 * external viewer, and in inline-HTML mode every other URL passes through PayTask interception.
 * Several of these paths set pendingFinish, so the activity closes when the user returns to it.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.utils.AppUtils;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;

import frame.analytics.EventReporter;
import frame.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 内嵌的页面
 */
public class EmbedHtmlActivity extends BaseActivity {
    // 标题
    private String title = null;
    // 页面地址
    private String pageUrl = null;
    /**
     * When non-empty it takes precedence over htmlData in setupWebView.
     */
    private String authToken = null;
    /**
     * Set when navigation hands off to another activity or to payment handling. onResume finishes
     * the activity once and clears the flag.
     */
    private boolean pendingFinish = false;
    /**
     * Inline HTML to render. When present, it also turns on payment interception for ordinary
     * links.
     */
    private String htmlData = null;

    private LinearLayout backLayout;
    private TextView titleView;
    // 渲染页面
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_setting_userhelp);

        // 提取参数
        readIntentExtras();
        // 查找页面元素
        bindViews();
        // 设置渲染WebView
        setupWebView();
    }

    /**
     * 提取参数
     */
    private void readIntentExtras() {
        // Each extra may be absent, giving null.
        title = getIntent().getStringExtra(StringLookup.get(""));
        pageUrl = getIntent().getStringExtra(StringLookup.get(""));
        authToken = getIntent().getStringExtra(StringLookup.get(""));
        htmlData = getIntent().getStringExtra(StringLookup.get(""));
    }

    /**
     * 查找页面元素
     */
    private void bindViews() {
        backLayout = (LinearLayout) findViewById(R.id.setting_userhelp_back_ly);
        titleView = (TextView) findViewById(R.id.yh_prompt_top_tx);
        webView = (WebView) findViewById(R.id.webview);
        // Depends on readIntentExtras having run first, and setupWebView depends on webView being
        // bound here, so the calls in onCreate must keep this order.
        titleView.setText(title);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EmbedHtmlActivity.this.finish();
            }
        });
    }

    /**
     * JS交互接口
     */
    class JsBridge {
        // 显示Toast提示
        @JavascriptInterface
        public void showToast(String message) {
            // Called from page JavaScript through the name registered in setupWebView. Null or
            // empty messages are ignored.
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(getActivityContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
        // 关闭页面
        @JavascriptInterface
        public void webViewClose() {
            EmbedHtmlActivity.this.finish();
        }
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // 禁止放大缩小控件
        settings.setBuiltInZoomControls(false);

        // 设置加载进来的页面自适应手机屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // JavaScript must be enabled for the JsBridge methods to be callable.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), StringLookup.get(""));

        // On API 19 and later images load immediately. On older versions they stay off until
        // onPageFinished switches them back on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        // 加载进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Logger.log(newProgress + "");

                // Intermediate progress values are only logged. The loading indicator is dismissed
                // only at 100.
                if (newProgress == 100) {
                    dismissLoading();
                }
            }
        });

        webView.setWebViewClient(new EmbedWebViewClient());

        // Example: with a token and htmlData both set, the token branch wins and htmlData is never
        // rendered.
        if (!TextUtils.isEmpty(authToken)) {
            Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
            additionalHttpHeaders.put(StringLookup.get(""), authToken);
            // 需要权限验证的页面
            webView.loadUrl(pageUrl, additionalHttpHeaders);
        } else if (!TextUtils.isEmpty(htmlData)) {
            webView.getSettings().setDefaultTextEncodingName(StringLookup.get(""));
            // A null base URL and null history URL are passed, so the inline page has no origin of
            // its own.
            webView.loadDataWithBaseURL(null, htmlData, StringLookup.get(""), StringLookup.get(""), null);
        } else {
            webView.loadUrl(pageUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history. Default handling runs only when there is nothing
        // to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 如果安装，直接打开；如果还没有下载过，下载；
     * @param packageName
     * @param url
     */
    private void downloadAndOpen(String packageName, String url) {
        // An installed package is launched and removed from the AppUtils whitelist, with no
        // download.
        if (AppUtils.isPackageInstalled(getActivityContext(), packageName)) {
            AppUtils.launchApp(getActivityContext(), packageName);
            // 从白名单中删除该包名
            AppUtils.removeWhite(packageName);
            return;
        }

        // The file name is the package name plus a looked-up suffix in the public Downloads
        // folder. The same name is handed to enqueueDownload, so a later call finds the finished
        // file here.
        File saveFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                packageName + StringLookup.get(""));
        // An existing file is checked before install. An invalid file only produces a tip and is
        // neither deleted nor fetched again.
        if (AppUtils.fileExists(saveFile)) {
            // 检查有效性
            if (AppUtils.isApkValid(getActivityContext(), saveFile.getPath())) {
                AppUtils.installApk(getActivityContext(), Uri.fromFile(saveFile));
                AppUtils.addWhite(packageName);
            } else {
                showTip(StringLookup.get(""));
            }
        } else {
            // Without a network connection nothing is queued or whitelisted.
            if (NetworkUtils.isNetworkAvailable(getActivityContext())) {
                AppUtils.enqueueDownload(getActivityContext(), url, saveFile.getName());
                AppUtils.addWhite(packageName);
                EventReporter.trackStringD(packageName);
                showTip(StringLookup.get(""));
            } else {
                showTip(StringLookup.get(""));
            }
        }
    }

    private class EmbedWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Defaults to consuming the URL. Only the last branch, when no htmlData is present,
            // defers to the base WebViewClient.
            boolean override = true;
            if (url.startsWith(StringLookup.get(""))) {
                Intent intent = new Intent();
                intent.setAction(StringLookup.get(""));
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                try {
                    startActivity(intent);
                    // Reached only when startActivity succeeds. ActivityNotFoundException leaves
                    // the activity open.
                    pendingFinish = true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (url.endsWith(StringLookup.get(""))){
                // The package name comes from the launching intent, not from the URL.
                String packageName = getIntent().getStringExtra(StringLookup.get(""));
                if (!TextUtils.isEmpty(packageName)) {
                    downloadAndOpen(packageName, url);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(StringLookup.get(""));
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    startActivity(intent);
                }
            } else {
                if (!TextUtils.isEmpty(htmlData)) {
                    // In inline-HTML mode each remaining URL is offered to
                    // PayTask.payInterceptorWithUrl. A non-empty URL returned through the callback
                    // is loaded via runOnUiThread, so the WebView is touched only on the UI
                    // thread.
                    PayTask task = new PayTask(EmbedHtmlActivity.this);
                    // 调用h5支付接口
                    boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {

                        @Override
                        public void onPayResult(H5PayResultModel result) {
                            final String url = result.a();
                            if (!TextUtils.isEmpty(url)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.loadUrl(url);
                                    }
                                });
                            }
                        }
                    });

                    // Because override stays true, a URL the interceptor declines has to be loaded
                    // here, or it would not load at all.
                    if (!isIntercepted) {
                        view.loadUrl(url);
                    }

                    // Set whether or not the URL was intercepted.
                    pendingFinish = true;
                } else {
                    override = super.shouldOverrideUrlLoading(view, url);
                }
            }
            return override;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Turns image loading back on after it was deferred on pre-API-19 devices.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            super.onPageFinished(view, url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared after finishing so the check fires only once.
        if (pendingFinish) {
            finish();
            pendingFinish = false;
        }
    }

    @Override
    public void onDestroy() {
        // The view is hidden at once. Built-in zoom controls are switched on, and destroy is
        // delayed by the zoom-controls timeout, then run on the UI thread through a Timer.
        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            long delay = ViewConfiguration.getZoomControlsTimeout();
            Logger.log(StringLookup.get("") + delay);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.destroy();
                            webView = null;
                        }
                    });
                }
            }, delay);

        }
        super.onDestroy();
    }
}
