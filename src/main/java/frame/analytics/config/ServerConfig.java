/*
 * Builds the statistics server host from AppConstants.prefix at class load, falling back to a
 * looked-up default, and derives the instance's path fields by appending looked-up suffixes to
 * that host.
 */
package frame.analytics.config;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.api.AppConstants;

/**
 * 统计服务器配置
 */
public class ServerConfig {
    @Deprecated
    public static final String defaultPath = StringLookup.lookup("");

    public static String host = loadHost();
    /**
     * Must stay after host: static fields initialise in textual order, and the instance field
     * initialisers read host, which would still be null, giving paths that start with "null", if
     * this line came first.
     */
    public static ServerConfig instance = new ServerConfig();

    @Deprecated
    public String legacyPath = host + StringLookup.lookup("");
    public String path = host + StringLookup.lookup("");

    public static String loadHost() {
        // A null from parseHost means the prefix was empty, matched neither accepted start, or
        // split into fewer than two parts.
        String host = parseHost(AppConstants.prefix);
        if (host == null) {
            host = StringLookup.lookup("");
        }
        return host;
    }

    /**
     * Checks the lower-cased URL against two looked-up starts, takes the text between a start
     * marker and the next marker as a host, removes it from the URL, splits the rest and joins the
     * first two pieces with a looked-up separator.
     */
    private static String parseHost(String imageUrl) {
        String result = null;
        if (!TextUtils.isEmpty(imageUrl)
                && (imageUrl.toLowerCase().startsWith(StringLookup.lookup("")) || imageUrl.toLowerCase().startsWith(StringLookup.lookup("")))) {
            int startIndex = imageUrl.indexOf(StringLookup.lookup(""));
            startIndex += StringLookup.lookup("").length();
            int endIndex = imageUrl.indexOf(StringLookup.lookup(""), startIndex);
            String host = imageUrl.substring(startIndex, endIndex);
            imageUrl = imageUrl.replace(host, StringLookup.lookup(""));
            String[] items = imageUrl.split(StringLookup.lookup(""));
            if (items.length >= 2) {
                result = items[0] + StringLookup.lookup("") + items[1];
            }
        }
        return result;
    }
}
