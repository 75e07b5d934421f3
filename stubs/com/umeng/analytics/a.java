// Stand-in for Umeng analytics' channel reader com.umeng.analytics.a (its b(Context) gives the channel); not the real library.
// The app's manifest declares no channel, so the channel is a plain fixed value.
package com.umeng.analytics;

import android.content.Context;

public class a {
    private static final String CHANNEL = "default";

    public static String b(Context context) {
        return CHANNEL;
    }
}
