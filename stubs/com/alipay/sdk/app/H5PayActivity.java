// Stand-in for the Alipay SDK's com.alipay.sdk.app.H5PayActivity (its web payment page); not the real library.
// The billing stand-in never opens a payment page, so this activity shows nothing; the app only names its class.
package com.alipay.sdk.app;

import android.app.Activity;

public class H5PayActivity extends Activity {
}
