package cn.pelderix.meetoftuhao.utils;

import android.net.Uri;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.api.AppConstants;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.utils.command.CommandRequest;
import cn.pelderix.meetoftuhao.utils.command.CommandRunner;

import frame.analytics.EventReporter;
import frame.analytics.config.ServerConfig;
import frame.http.HttpHelper;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.util.HashUtil;
import frame.util.Logger;
import frame.util.Prefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUpdater {
    private final static String logTag = ConfigUpdater.class.getSimpleName();

    public static void checkServersAsync() {
        if(NetworkUtils.isNetworkAvailable(MyApplication.getApp())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Falls through the server checks until one succeeds
                    if (!checkPrimaryServer() &&
                      !checkServerUrls() &&
                      !checkBackupServer()) {
                        requestUpdate();
                    }
                }
            }).start();
        }
    }

    private static boolean checkPrimaryServer() {
        Logger.debug(logTag, StringLookup.decode(""));

        if(isHostValid(AppConstants.prefix)) {
            EventReporter.trackRawEvent(StringLookup.decode(""));
            return true;
        }

        EventReporter.trackRawEvent(StringLookup.decode(""));
        applyServerUrl(AppConstants.Secrets.secret2);
        return false;
    }

    private static boolean checkBackupServer() {
        Logger.debug(logTag, StringLookup.decode(""));
        if(isHostValid(AppConstants.Secrets.secret2)) {
            EventReporter.trackRawEvent(StringLookup.decode(""));
            return true;
        }
        EventReporter.trackRawEvent(StringLookup.decode(""));
        return false;
    }

    private static boolean checkServerUrls() {
        Logger.debug(logTag, StringLookup.decode(""));
        if(isHostValid(AppConstants.Secrets.secret3)) {
            EventReporter.trackRawEvent(StringLookup.decode(""));
            ApiResponse response = buildSignedRequest(AppConstants.Secrets.secret3 + StringLookup.decode(""),
                            AppConstants.Secrets.secret1,
                            AppConstants.Secrets.secret2,
                            AppConstants.prefix);

            if(applyUpdateResponse(response.getBody())) {
                EventReporter.trackRawEvent(StringLookup.decode(""));
                return true;
            }

            EventReporter.trackRawEvent(StringLookup.decode(""));
        }
        else {
            EventReporter.trackRawEvent(StringLookup.decode(""));
        }

        if(isHostValid(AppConstants.Secrets.secret4)) {
            EventReporter.trackRawEvent(StringLookup.decode(""));
            ApiResponse response = buildSignedRequest(AppConstants.Secrets.secret4 + StringLookup.decode(""),
                            AppConstants.Secrets.secret1,
                            AppConstants.Secrets.secret2,
                            AppConstants.prefix);

            if(applyUpdateResponse(response.getBody())) {
                EventReporter.trackRawEvent(StringLookup.decode(""));
                return true;
            }

            EventReporter.trackRawEvent(StringLookup.decode(""));
        }
        else {
            EventReporter.trackRawEvent(StringLookup.decode(""));
        }

        return false;
    }

    private static ApiResponse buildSignedRequest(String url, String... updateUrls) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(StringLookup.decode(""), StringLookup.decode(""));
            jsonObject.put(StringLookup.decode(""), MyApplication.getChannelId());
            jsonObject.put(StringLookup.decode(""), 1);

            JSONArray updateUrlArray = new JSONArray();
            for (String updateUrl: updateUrls) {
                updateUrlArray.put(updateUrl);
            }

            jsonObject.put(StringLookup.decode(""), updateUrlArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams requestParams =
                buildPostRequest(url, jsonObject.toString());

        HttpHelper httpHelper = new HttpHelper();
        return httpHelper.getWithParams(requestParams.getUrl(), requestParams.getHeaders());
    }

    private static void requestUpdate() {
        Logger.debug(logTag, StringLookup.decode(""));

        if(isHostValid(AppConstants.Secrets.secret5)) {
            EventReporter.trackRawEvent(StringLookup.decode(""));
            HttpHelper httpHelper = new HttpHelper(false);
            ApiResponse response = httpHelper.get(AppConstants.Secrets.secret5, (Map) null);

            if(applyUpdateResponse(response.getBody())) {
                EventReporter.trackRawEvent(StringLookup.decode(""));
            } else {
                EventReporter.trackRawEvent(StringLookup.decode(""));
            }

        }
        else {
            EventReporter.trackRawEvent(StringLookup.decode(""));
        }
    }

    private static boolean applyUpdateResponse(String response) {
        try {
            Logger.debug(logTag, StringLookup.decode("") + response);
            JSONObject jsonObject = new JSONObject(response);

            if(jsonObject.isNull(StringLookup.decode(""))) {
                return false;
            }

            JSONArray configArray = jsonObject.getJSONArray(StringLookup.decode(""));
            String known1 = AppConstants.Secrets.secret1;
            String known2 = AppConstants.Secrets.secret2;
            String known3 = AppConstants.prefix;

            for(int i = 0; i < configArray.length(); i++) {
                JSONObject configObject = configArray.getJSONObject(i);
                if(configObject.isNull(StringLookup.decode("")) || configObject.isNull(StringLookup.decode(""))) {
                    continue;
                }

                String entryKey = configObject.getString(StringLookup.decode(""));
                if(TextUtils.equals(known1, entryKey) ||
                  TextUtils.equals(known2, entryKey) ||
                  TextUtils.equals(known3, entryKey)) {
                    String newUrl = configObject.getString(StringLookup.decode(""));
                    Logger.info(logTag, StringLookup.decode("") + newUrl);
                    applyServerUrl(newUrl);
                    return true;
                }
             }
        } catch (Exception e) {
            Logger.info(logTag, e.toString());
            e.printStackTrace();
        }

        return false;
    }

    private static boolean isHostValid(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return false;
        } else {
            Uri uri = Uri.parse(urlString);
            return isHostResolvable(uri.getHost());
        }
    }

    private static boolean isHostResolvable(String host) {
        if (!TextUtils.isEmpty(host)) {
            CommandRequest request = new CommandRequest(host, 1, 5, new StringBuffer());
            CommandRunner.runCommand(request);
            return request.isSuccessful();
        } else {
            return false;
        }
    }

    private static void applyServerUrl(String url) {
        AppConstants.prefix = url;
        AppConstants.instance = new AppConstants();
        Prefs.saveString(StringLookup.decode(""), url);
        parseAnalyticsUrl(url);
        MyApplication.getApp().sendLoginBroadcast();
        MyApplication.getApp().sendStartupBroadcast();
    }

    // Derives the analytics host from the server prefix
    private static void parseAnalyticsUrl(String strUrl) {
        if (!TextUtils.isEmpty(strUrl)) {
            int pathStart = strUrl.indexOf(StringLookup.decode("")) + StringLookup.decode("").length();
            String[] parts = strUrl.replace(strUrl.substring(pathStart, strUrl.indexOf(StringLookup.decode(""), pathStart)),
                    StringLookup.decode("")).split(StringLookup.decode(""));
            ServerConfig.host = parts[0] + StringLookup.decode("") + parts[1];
            ServerConfig.instance = new ServerConfig();
            Prefs.saveString(StringLookup.decode(""), ServerConfig.host);
        }
    }

    public static String getSavedPrefix() {
        return Prefs.readString(StringLookup.decode(""));
    }

    public static String getSavedAnalyticsHost() {
        return Prefs.readString(StringLookup.decode(""));
    }

    private static RequestParams buildPostRequest(String url, String data) {
        RequestParams requestParams = new RequestParams(url);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put(StringLookup.decode(""), data);
        headerMap.put(StringLookup.decode(""), StringLookup.decode(""));
        headerMap.put(StringLookup.decode(""), StringLookup.decode(""));
        headerMap.put(StringLookup.decode(""), signParams(data));
        headerMap.put(StringLookup.decode(""), StringLookup.decode(""));
        headerMap.put(StringLookup.decode(""), AppConstants.channelId);
        headerMap.put(StringLookup.decode(""), AppConstants.userIdText);
        headerMap.put(StringLookup.decode(""), StringLookup.decode(""));
        requestParams.setHeaders(headerMap);
        return requestParams;
    }

    private static String signParams(String params) {
        Logger.info("", StringLookup.decode("") + params);
        String toSign = params + StringLookup.decode("");
        String sign = HashUtil.digest(HashUtil.digest(toSign));
        Logger.info("", StringLookup.decode("") + sign);
        return sign;
    }
}
