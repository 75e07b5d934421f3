/*
 * Runs as an intent-driven background service that turns three action strings into analytics
 * uploads and reacts to their server replies. onHandleIntent picks the action, builds
 * RequestParams through EventReporter and calls send with a result code (110, 114, or 115 to 118).
 * The same code comes back in onResult, where the reply's JSON decides whether to save a Prefs
 * flag, close or restart the EventTracker session, or just log. The static
 * EventTracker.inForeground flag is set true before a code-114 upload and cleared by either the
 * result or the status callback for that code. onDestroy cancels any requests still pending for
 * this service.
 */
package frame.analytics.service;

import android.content.Intent;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.AppUtils2;

import frame.analytics.EventTracker;
import frame.analytics.LocalMicrospot;
import frame.analytics.config.AppInfo;
import frame.analytics.config.EventKeys;
import frame.analytics.upload.EventReporter;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.http.RequestHelper;
import frame.util.Logger;
import frame.util.Prefs;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * The superclass constructor receives this class's fully qualified name.
 */
public class MyBackService extends BaseService {
    /**
     * Still handled by onHandleIntent, where it uploads the device id with result code 114's
     * sibling code 110.
     */
    @Deprecated
    public static final String actionSyncUser = StringLookup.get("");
    public static final String actionSendMicrospot = StringLookup.get("");
    public static final String actionSendEvent = StringLookup.get("");
    private final String logTag = StringLookup.get("");

    public MyBackService() {
        super(MyBackService.class.getName());
        Logger.log(StringLookup.get(""), StringLookup.get(""));
    }

    /**
     * Only code 114 is handled here; it ends the session the same way a failed code-114 reply does
     * in onResult.
     */
    @Override
    public void onStatus(int code) {
        switch (code) {
            case 114:
                Logger.log(logTag, StringLookup.get(""));
                EventTracker.inForeground = false;
                EventTracker.finishSession();
                break;
        }
    }

    @Override
    public void onResult(ApiResponse response, int code) {
        // optInt yields 0 when a key is missing or not numeric, so a reply without the status key
        // takes the failure branch of codes 110 and 114.
        final JSONObject json = response.getJson();
        int status = json.optInt(StringLookup.get(""));
        switch (code) {
            case 110:
                // A 200 reply stores a boolean preference as true; any other status only logs.
                if (status == 200) {
                    Logger.log(logTag, StringLookup.get(""));
                    Prefs.saveBoolean(StringLookup.get(""), true);
                } else {
                    Logger.log(logTag, StringLookup.get(""));
                }
                break;
            case 114:
                // On success the session is recorded and a new start time saved, so the next
                // upload covers activity from this point; on failure the session is finished
                // instead.
                if (status == 200) {
                    Logger.log(logTag, StringLookup.get(""));
                    EventTracker.inForeground = false;
                    EventTracker.recordSession();
                    EventTracker.saveStartTime();
                } else {
                    Logger.log(logTag, StringLookup.get(""));
                    EventTracker.inForeground = false;
                    EventTracker.finishSession();
                }
                break;
            case 115:
                // In codes 115 to 118 a separate field is read, and 0 counts as success, including
                // when that field is absent. Only code 115 persists a flag on success; 116 to 118
                // just log.
                if (json.optInt(StringLookup.get("")) == 0) {
                    Prefs.saveBoolean(StringLookup.get(""), true);
                    Logger.log(logTag, StringLookup.get(""));
                } else {
                    // The failing field value is appended to the log text, for example a reply
                    // holding 3 logs the message followed by 3.
                    Logger.log(logTag, StringLookup.get("") + json.optInt(StringLookup.get("")));
                }
                break;
            case 116:
                if (json.optInt(StringLookup.get("")) == 0) {
                    Logger.log(logTag, StringLookup.get(""));
                } else {
                    Logger.log(logTag, StringLookup.get("") + json.optInt(StringLookup.get("")));
                }
                break;
            case 117:
                if (json.optInt(StringLookup.get("")) == 0) {
                    Logger.log(logTag, StringLookup.get(""));
                } else {
                    Logger.log(logTag, StringLookup.get("") + json.optInt(StringLookup.get("")));
                }
                break;
            case 118:
                if (json.optInt(StringLookup.get("")) == 0) {
                    Logger.log(logTag, StringLookup.get(""));
                } else {
                    Logger.log(logTag, StringLookup.get("") + json.optInt(StringLookup.get("")));
                }
                break;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Stays null unless a branch builds request parameters; the event branch checks it before
        // sending.
        RequestParams params = null;
        Logger.log(logTag, StringLookup.get(""));
        // A null intent skips every upload and only the start and end log lines run.
        if (intent != null) {
            if (TextUtils.equals(intent.getAction(), actionSyncUser)) {
                params = EventReporter.reportRaw(MyApplication.deviceInfo.id);
                send(params, 110, StringLookup.get(""));
            } else if (TextUtils.equals(intent.getAction(), actionSendMicrospot)) {
                User user = (User) intent.getSerializableExtra(StringLookup.get(""));
                // The boolean extra defaults to true when the intent does not carry it.
                boolean status = intent.getBooleanExtra(StringLookup.get(""), true);
                LocalMicrospot microspot = EventTracker.getMicrospot();
                if (microspot != null && microspot.getCount() > 0) {
                    // only upload when there is recorded data
                    EventTracker.inForeground = true;
                    // The flag is set before sending so the session counts as active until
                    // onResult or onStatus clears it for code 114.
                    params = EventReporter.reportUser(user, status, microspot.getContent());
                    send(params, 114, StringLookup.get(""));
                } else {
                    Logger.log(logTag, StringLookup.get(""));
                }
            } else if (TextUtils.equals(intent.getAction(), actionSendEvent)) {
                // Event uploads need a non-empty device id; otherwise the branch only logs.
                if (!TextUtils.isEmpty(MyApplication.deviceInfo.id)) {
                    String place = intent.getStringExtra(StringLookup.get(""));
                    String orderAmount = intent.getStringExtra(StringLookup.get(""));
                    // Stays null when the amount extra is missing, empty or unparsable, for
                    // example "12.5" gives 12.5 while "abc" leaves null.
                    Double amount = null;
                    if (!TextUtils.isEmpty(orderAmount)) {
                        try {
                            amount = Double.parseDouble(orderAmount);
                        } catch (NumberFormatException e) {
                            // ignore
                        }
                    }
                    // The six conditions are checked in order and the first that holds wins.
                    // Inside it, AppInfo.channel is looked up in one or two EventKeys arrays; if
                    // it is in none of them params remains null and nothing is sent.
                    if (StringLookup.get("").contains(StringLookup.get(""))) {
                        if (Arrays.asList(EventKeys.firstEventDefaultChannels).contains(AppInfo.channel)) {
                            // For channels in the default list the first three arguments are
                            // passed as empty strings instead of looked-up values.
                            params = EventReporter.reportEvent("", "", "", place, MyApplication.deviceInfo.id,
                                    AppUtils2.getIpAddress2(this), amount);
                        } else if (Arrays.asList(EventKeys.firstEventChannels).contains(AppInfo.channel)) {
                            params = EventReporter.reportEvent(StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), place, MyApplication.deviceInfo.id, AppUtils2.getIpAddress2(this), amount);
                        }
                    } else if (StringLookup.get("").contains(StringLookup.get(""))) {
                        if (Arrays.asList(EventKeys.secondEventChannels).contains(AppInfo.channel)) {
                            params = EventReporter.reportEvent(StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), place, MyApplication.deviceInfo.id, AppUtils2.getIpAddress2(this), amount);
                        } else if (Arrays.asList(EventKeys.secondEventAltChannels).contains(AppInfo.channel)) {
                            params = EventReporter.reportEvent(StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), place, MyApplication.deviceInfo.id, AppUtils2.getIpAddress2(this), amount);
                        }
                    } else if (StringLookup.get("").contains(StringLookup.get(""))) {
                        if (Arrays.asList(EventKeys.thirdEventChannels).contains(AppInfo.channel)) {
                            params = EventReporter.reportEvent(StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), place, MyApplication.deviceInfo.id, AppUtils2.getIpAddress2(this), amount);
                        } else if (Arrays.asList(EventKeys.thirdEventAltChannels).contains(AppInfo.channel)) {
                            params = EventReporter.reportEvent(StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), place, MyApplication.deviceInfo.id, AppUtils2.getIpAddress2(this), amount);
                        }
                    } else if (StringLookup.get("").contains(StringLookup.get(""))) {
                        if (Arrays.asList(EventKeys.fourthEventChannels).contains(AppInfo.channel)) {
                            params = EventReporter.reportEvent(StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), place, MyApplication.deviceInfo.id, AppUtils2.getIpAddress2(this), amount);
                        }
                    } else if (StringLookup.get("").contains(StringLookup.get(""))) {
                        if (Arrays.asList(EventKeys.fifthEventChannels).contains(AppInfo.channel)) {
                            params = EventReporter.reportEvent(StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), place, MyApplication.deviceInfo.id, AppUtils2.getIpAddress2(this), amount);
                        }
                    } else if (StringLookup.get("").contains(StringLookup.get(""))) {
                        if (Arrays.asList(EventKeys.sixthEventChannels).contains(AppInfo.channel)) {
                            params = EventReporter.reportEvent(StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), place, MyApplication.deviceInfo.id, AppUtils2.getIpAddress2(this), amount);
                        }
                    }
                    // The place extra is compared with four looked-up values, each tied to its own
                    // result code from 115 to 118; a place matching none sends nothing even though
                    // params was built.
                    if (params != null) {
                        // These are separate ifs rather than an else chain, so every comparison is
                        // evaluated.
                        if (TextUtils.equals(place, StringLookup.get(""))) {
                            send(params, 115, StringLookup.get(""));
                        }
                        if (TextUtils.equals(place, StringLookup.get(""))) {
                            send(params, 116, StringLookup.get(""));
                        }
                        if (TextUtils.equals(place, StringLookup.get(""))) {
                            send(params, 117, StringLookup.get(""));
                        }
                        if (TextUtils.equals(place, StringLookup.get(""))) {
                            send(params, 118, StringLookup.get(""));
                        }
                    }
                } else {
                    Logger.log(logTag, StringLookup.get(""));
                }
            }
        }
        // Reached for every intent, including null ones and those that sent nothing.
        Logger.log(logTag, StringLookup.get(""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests still tracked for this service are cancelled after the superclass has torn
        // down, so their replies are not delivered to onResult.
        RequestHelper.cancelAll(this);
        Logger.log(logTag, StringLookup.get(""));
    }
}
