/*
 * Holds static application values read once at class load: a looked-up key, the version code as a
 * string, and the channel id.
 */
package frame.analytics.config;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.utils.MyApplication;

/**
 * 应用信息
 */
public class AppInfo {
    public static final String appKey = StringLookup.lookup("");
    public static final String appId = String.valueOf(MyApplication.getApp().getVersionCode());
    public static final String channel = MyApplication.getChannelId();
}
