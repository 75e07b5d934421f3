// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask; not the real library, and no billing service.
// Every payment answers unpaid: pay() gives "resultStatus={6001};memo={...};result={}" (6001: the payment was
// not made); an intercepted Alipay web-payment address is answered with no return page, as an unpaid payment.
// Only a test's own call to setResultStatusForTest may make pay() answer another status (e.g. 9000, paid).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private static final String NOT_PAID = "6001";
    private static String resultStatus = NOT_PAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the status every later payment answers with; null puts back the unpaid answer. */
    public static void setResultStatusForTest(String status) {
        resultStatus = status != null ? status : NOT_PAID;
    }

    /** The real one blocks, so callers run it off the main thread; this one answers at once and sends nothing. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + resultStatus + "};memo={" + memo() + "};result={}";
    }

    /** Takes over Alipay web-payment addresses (host alipay.com or below) and answers them through the callback. */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, final H5PayCallback callback) {
        String host = url != null ? Uri.parse(url).getHost() : null;
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(new H5PayResultModel(""));
            }
        }).start();
        return true;
    }

    private static String memo() {
        return NOT_PAID.equals(resultStatus) ? "payment not made (billing stand-in)" : "set by a test";
    }
}
