// Stand-in for the Alipay SDK's com.alipay.sdk.util.H5PayResultModel (outcome of an H5 payment); not the real library.
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String returnUrl;

    public H5PayResultModel(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    /** The page to go back to after the payment; empty when there is none. */
    public String a() {
        return returnUrl;
    }
}
