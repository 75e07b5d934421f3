/*
 * Application subclass that holds the process-wide static state: the logged-in user and its server
 * config cached through CacheManager, device info, values passed between screens, option tables
 * and the list of open activities. onCreate sets up the directories, restores saved server
 * addresses, starts tracking activities, builds device info, reads back the cached user, starts
 * SysTimeService, registers the alarm receiver and initialises RongIM; if a cached user exists it
 * then wires the IM listeners and connects. Static helpers that use app work only after onCreate
 * has run. logout2 clears the user both in memory and in the cache, and exitApp finishes every
 * tracked activity before killing the process.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.api.AppConstants;
import cn.pelderix.meetoftuhao.bean.AppConfig;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.SessionInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.module.message.handler.CommandMessageHandler;
import cn.pelderix.meetoftuhao.module.message.handler.MessageRecallHelper;
import cn.pelderix.meetoftuhao.module.message.handler.MessageThrottle;
import cn.pelderix.meetoftuhao.module.message.options.AppTextMessageItemProvider;
import cn.pelderix.meetoftuhao.module.message.options.OptionsMessageProvider;
import cn.pelderix.meetoftuhao.module.message.options.PrivateConversationItemProvider;
import cn.pelderix.meetoftuhao.module.message.options.RichContentItemProvider;
import cn.pelderix.meetoftuhao.recevier.AlarmReceiver;
import cn.pelderix.meetoftuhao.recevier.Receiver;

import frame.analytics.config.ServerConfig;
import frame.base.FrameApplication;
import frame.service.SysTimeService;
import frame.util.CacheManager;
import frame.util.Logger;
import frame.util.Prefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用入口: 保存登录用户、服务端配置与设备信息, 启动时读回保存的服务器地址
 */
public class MyApplication extends FrameApplication {
    private static final String logTag = MyApplication.class.getSimpleName();
    // 对象缓存的键
    private static final String userCacheKey = User.class.getName();
    /**
     * Both keys are class names, so renaming User or UserDataConfig would stop the cache entries
     * written under the old names from being found.
     */
    private static final String configCacheKey = UserDataConfig.class.getName();

    /**
     * Set at the start of onCreate; getApp, initDeviceInfo and the helpers that call the package
     * manager or system services depend on it.
     */
    private static MyApplication app;
    /**
     * Filled and emptied by the lifecycle callbacks registered in onCreate, and read by
     * finishAllActivities.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();
    private static final Random random = new Random();
    /**
     * The last value returned by getRandom, for getCurrentItem to report.
     */
    private static int currentItem;

    // 登录用户及其服务端配置
    public static User currentUser;
    public static User otherUser;
    public static User giftTargetUser;
    public static UserDataConfig userConfig;
    /**
     * Created at class load, unlike deviceInfo, which stays null until initDeviceInfo runs in
     * onCreate; code such as VideoAdapter's cell size reads deviceInfo.
     */
    public static SessionInfo appConfig = new SessionInfo();
    public static AppConfig deviceInfo;
    public static boolean analyticsEnabled;

    // 页面之间传递的数据
    public static Dynamic selectedDynamic;
    public static Dynamic currentDynamic;
    public static ConcurrentHashMap<String, Dynamic> dynamicCache;
    public static Vector<Goods> sentGifts;
    public static JumpMall jumpMall;
    public static Class<?> receiverClass;
    public static Class<?> launchClass;
    public static String pendingValue;
    public static boolean connectedFlag;
    public static String cityName;
    /**
     * A plain HashMap created at class load, shared by every caller.
     */
    public static Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();

    // 目录
    public static File externalFilesPath2;
    public static String externalCachePath;
    public static String externalTempPath;
    public static String imageCachePath;

    // 选项表: 约会类型、标签、气质、地址类型、省市
    public static String[] keyNames = new String[]{StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get("")};
    /**
     * These tables start empty here; getRandom's range depends on the length of tagNamesAlt.
     */
    public static String[] tagNames = new String[]{};
    public static String[] tagNamesAlt = new String[]{};
    public static String[] temperaments = new String[]{};
    public static String[] addressTypes = new String[]{};
    public static String[] labelNames = new String[]{};
    public static String[] valueNames = new String[]{};
    public static Map<String, String[]> jsonOptionMap;
    public static Map<Integer, Integer> categoryIconMap = new HashMap<Integer, Integer>();
    public static Map<Integer, Integer> categoryIconMapBackup = new HashMap<Integer, Integer>();
    public static Map<Integer, Integer> categoryPressedIconMap = new HashMap<Integer, Integer>();
    public static Map<Integer, Integer> categoryPicMap = new HashMap<Integer, Integer>();
    public static Map<Integer, Integer> customPicMap = new HashMap<Integer, Integer>();
    public static Map<Integer, Integer> dateTypeIcons = new HashMap<Integer, Integer>();

    // 约会类型的图标, 按类型的下标 (顺序同约会详情的类型图标): 两个主页的约会栏用
    static {
        // Thirteen drawables kept in array order, so index 0 maps to the first and index 12 to the
        // last.
        int[] icons = {R.drawable.date_btn_all_pre, R.drawable.date_btn_food_pre, R.drawable.date_btn_movie_pre,
                R.drawable.date_btn_shopping_pre, R.drawable.date_btn_play_pre, R.drawable.date_btn_sing_pre,
                R.drawable.date_btn_sport_pre, R.drawable.date_btn_bar_pre, R.drawable.date_btn_holiday_per,
                R.drawable.date_btn_show_pre, R.drawable.date_btn_beauty_pre, R.drawable.date_btn_adventure_pre,
                R.drawable.date_btn_other_pre};
        for (int i = 0; i < icons.length; i++) {
            // Both maps receive identical entries keyed 0 to 12; the other icon and picture maps
            // are left empty by this block.
            categoryIconMap.put(i, icons[i]);
            dateTypeIcons.put(i, icons[i]);
        }
    }

    /**
     * Null until the matching getter first reads its asset.
     */
    private static Map<String, String[]> jsonTagMap;
    private static Map<String, Object> jsonCategoryMap;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        externalFilesPath2 = getExternalFilesDir(null);
        // Paths are built by appending to the directories' string form.
        externalCachePath = getExternalCacheDir() + StringLookup.get("");
        externalTempPath = getExternalFilesDir(null) + StringLookup.get("");
        imageCachePath = getCacheDir().getAbsolutePath();

        // 服务器地址: 读回上次由ConfigUpdater保存的前缀
        String savedPrefix = ConfigUpdater.getSavedPrefix();
        if (!TextUtils.isEmpty(savedPrefix)) {
            // The AppConstants instance is rebuilt after the prefix is set, so anything its
            // constructor derives from the prefix uses the saved value; with nothing saved the
            // compiled defaults stay.
            AppConstants.prefix = savedPrefix;
            AppConstants.instance = new AppConstants();
        }
        String savedHost = ConfigUpdater.getSavedAnalyticsHost();
        if (!TextUtils.isEmpty(savedHost)) {
            // Same rebuild for the analytics server: host first, then a new ServerConfig.
            ServerConfig.host = savedHost;
            ServerConfig.instance = new ServerConfig();
        }

        // Registering here, before any activity starts, lets the list include every activity of
        // the process.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });

        // deviceInfo is built from app, which is set above.
        initDeviceInfo();
        loadUserData();
        startService(new Intent(this, SysTimeService.class));
        IntentFilter alarmFilter = new IntentFilter(AlarmUtils.alarmAction);
        // From Android 13 a runtime receiver can take an export flag; RECEIVER_NOT_EXPORTED stops
        // other apps from delivering to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(new AlarmReceiver(), alarmFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new AlarmReceiver(), alarmFilter);
        }
        // RongIM must be initialised before templates are registered and before initImListeners
        // uses it.
        RongIM.init(this);
        RongIM.registerMessageTemplate(new AppTextMessageItemProvider());
        RongIM.registerMessageTemplate(new RichContentItemProvider());
        RongIM.registerMessageTemplate(new OptionsMessageProvider());
        RongIM.registerConversationTemplate(new PrivateConversationItemProvider());
        // With no cached user the IM listeners and connection wait until initImListeners is
        // called.
        if (currentUser != null) {
            initImListeners();
        }
    }

    public static MyApplication getApp() {
        return app;
    }

    public static void initDeviceInfo() {
        deviceInfo = new AppConfig(app);
    }

    // ===== 登录用户 =====

    private static void loadUserData() {
        // Reads back the objects written by saveUserData and persistConfig under the class-name
        // keys.
        currentUser = new CacheManager<User>().get(userCacheKey);
        userConfig = new CacheManager<UserDataConfig>().get(configCacheKey);
    }

    public static void saveUserData() {
        if (currentUser != null) {
            // A null user is never written, so the cached copy is only removed by logout2.
            CacheManager.put(userCacheKey, currentUser);
        }
    }

    public static void saveCurrentUser() {
        saveUserData();
    }

    public static void persistConfig() {
        if (userConfig != null) {
            CacheManager.put(configCacheKey, userConfig);
        }
    }

    public static Long getCurrentUserId() {
        // Null when no user is logged in; getLoginUserId turns that into 0.
        return currentUser != null ? currentUser.getUserId() : null;
    }

    public static long getLoginUserId() {
        Long userId = getCurrentUserId();
        return userId != null ? userId.longValue() : 0L;
    }

    public static String getToken() {
        // Returns the user's device id, which connectRongIM passes to RongIM.connect as the token.
        return currentUser != null ? currentUser.getDeviceId() : null;
    }

    public static String getCurrentUserNickname() {
        return currentUser != null ? currentUser.getNickname() : null;
    }

    // 按用户区分的缓存标记
    public static String getTagSuffix() {
        // When logged out the Long is null and the suffix is the text "null", shared by every
        // logged-out state.
        return String.valueOf(getCurrentUserId());
    }

    // 付费与会员状态都取自登录用户的数据
    public static boolean isPaidUser() {
        // A null or zero memberStatus counts as unpaid; only positive values count as paid.
        return currentUser != null && currentUser.getMemberStatus() != null && currentUser.getMemberStatus().intValue() > 0;
    }

    public static boolean isVipUser() {
        return currentUser != null && currentUser.getVipLevel() != null && currentUser.getVipLevel().intValue() > 0;
    }

    public static boolean isVip() {
        return isVipUser();
    }

    public static boolean isFreeReply() {
        return userConfig != null && userConfig.getFreeReplyDateNum() > 0;
    }

    public static boolean isConfigClosed() {
        // With no config loaded the config counts as closed, so isConfigOpen is false while logged
        // out.
        return userConfig == null || userConfig.isConfigClosed();
    }

    public static boolean isConfigOpen() {
        return !isConfigClosed();
    }

    public static boolean isVoiceCallEnabled() {
        // A null callEnabled counts as disabled.
        return userConfig != null && userConfig.getCallEnabled() != null && userConfig.getCallEnabled().booleanValue();
    }

    // 更新余额: 为null或无值时保留原值
    public static void updateBalance(Double credit, Double balance) {
        if (currentUser == null) {
            return;
        }
        if (credit != null && !credit.isNaN()) {
            currentUser.setCredit(credit);
        }
        if (balance != null && !balance.isNaN()) {
            currentUser.setBalance(balance);
        }
    }

    public static void setLocation(Double credit, Double balance) {
        // Passes both values unchanged to updateBalance, which only writes credit and balance.
        updateBalance(credit, balance);
    }

    public static void updateWallet(double credit, double balance) {
        // The primitives are boxed, so a NaN argument is still skipped by updateBalance.
        updateBalance(Double.valueOf(credit), Double.valueOf(balance));
    }

    public static void onProfileCompleted() {
        if (currentUser != null) {
            // The flag is set to 1 and the user is saved at once, so a restart keeps it.
            currentUser.setIsPerfect(Integer.valueOf(1));
            saveUserData();
        }
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static String getLoginInfo() {
        return Prefs.readString(StringLookup.get(""));
    }

    public static void setJumpMall(JumpMall mall) {
        jumpMall = mall;
    }

    // ===== 保存在Prefs中的值 =====

    public static String getStoredToken() {
        return Prefs.readString(StringLookup.get(""));
    }

    public static String getStoredUserName() {
        return Prefs.readString(StringLookup.get(""));
    }

    public static String getStoredNickname() {
        return Prefs.readString(StringLookup.get(""));
    }

    public static String getStoredPassword() {
        return Prefs.readString(StringLookup.get(""));
    }

    public static String getStoredAvatarUrl() {
        return Prefs.readString(StringLookup.get(""));
    }

    public static void setStoredLong(Long value) {
        // A null value is stored as 0.
        Prefs.saveLong(StringLookup.get(""), value != null ? value.longValue() : 0L);
    }

    public static void setStoredString(String value) {
        Prefs.saveString(StringLookup.get(""), value);
    }

    public static String getCity() {
        return Prefs.readString(StringLookup.get(""));
    }

    public static Double getLatitude() {
        // A missing or unparsable value comes back as null through parseDouble.
        return parseDouble(Prefs.readString(StringLookup.get("")));
    }

    public static Double getLongitude() {
        return parseDouble(Prefs.readString(StringLookup.get("")));
    }

    private static Double parseDouble(String value) {
        try {
            // An empty or null string gives null without parsing; text such as "abc" raises
            // NumberFormatException and also gives null.
            return TextUtils.isEmpty(value) ? null : Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ===== 设备与版本 =====

    private static PackageInfo getPackageInfo() {
        try {
            // Flags of 0 ask only for the basic package info, which holds the version code and
            // name.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 when the lookup fails; getVersionName gives an empty string in the same case.
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : "";
    }

    public static String getChannelId() {
        return AppConstants.channelId;
    }

    public static String getChannel() {
        return getChannelId();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getImei() {
        // getDeviceId can throw SecurityException without the phone permission; any failure or a
        // null id gives an empty string.
        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei != null ? imei : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress() {
        try {
            WifiManager wifi = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any failure or a null address gives an empty string, as for the IMEI.
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac != null ? mac : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static int getRandom() {
        // With 5 alt tag names the result is 0 to 4; with the empty array the bound is raised to
        // 1, so the result is always 0.
        currentItem = random.nextInt(Math.max(tagNamesAlt.length, 1));
        return currentItem;
    }

    public static int getCurrentItem() {
        return currentItem;
    }

    // ===== 省市表(资源目录中的json) =====

    private static JSONObject readJsonAsset(String name) {
        try {
            // The whole asset is read as UTF-8, and lines are joined without separators.
            BufferedReader reader = new BufferedReader(new InputStreamReader(app.getAssets().open(name), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            // Any read or parse failure is logged and an empty object returned, so the callers end
            // up with an empty map.
            Logger.error(logTag, e.toString());
            return new JSONObject();
        }
    }

    private static Map<String, String[]> readStringArrays(JSONObject json) {
        Map<String, String[]> map = new HashMap<String, String[]>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray array = json.optJSONArray(key);
            // A key whose value is not an array maps to an empty array; array elements are read as
            // strings through optString.
            String[] values = new String[array != null ? array.length() : 0];
            for (int i = 0; i < values.length; i++) {
                values[i] = array.optString(i);
            }
            map.put(key, values);
        }
        return map;
    }

    // 城市 -> 经纬度等
    public static Map<String, String[]> loadJsonOptionMap() {
        // Read once: later calls return the same map, including an empty one left by a failed
        // read.
        if (jsonOptionMap == null) {
            jsonOptionMap = readStringArrays(readJsonAsset(StringLookup.get("")));
        }
        return jsonOptionMap;
    }

    public static Map<String, String[]> getJsonOptionMap() {
        return loadJsonOptionMap();
    }

    // 省 -> 市
    public static Map<String, String[]> getJsonTagMap() {
        if (jsonTagMap == null) {
            jsonTagMap = readStringArrays(readJsonAsset(StringLookup.get("")));
        }
        return jsonTagMap;
    }

    // 省 -> 市(家乡)
    public static Map<String, Object> loadJsonCategoryMap() {
        if (jsonCategoryMap == null) {
            // The string arrays are copied into a Map of String to Object to match the declared
            // return type.
            jsonCategoryMap = new HashMap<String, Object>(readStringArrays(readJsonAsset(StringLookup.get(""))));
        }
        return jsonCategoryMap;
    }

    // ===== 融云 =====

    public static void connectRongIM() {
        String token = getToken();
        // Without a token no connection is tried and no callback runs.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Logger.error(logTag, StringLookup.get(""));
            }

            @Override
            public void onSuccess(String userId) {
                Logger.info(logTag, StringLookup.get("") + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.error(logTag, StringLookup.get("") + errorCode);
            }
        });
    }

    // 注册收发消息的监听并连接
    public static void initImListeners() {
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                // Checks run in order: command messages first, then MessageRecallHelper; the first
                // that takes a message stops the rest, and only messages neither takes reach
                // ChatMessageHelper.
                if (message.getContent() instanceof CommandMessage) {
                    CommandMessageHandler.handleCommand(message, (CommandMessage) message.getContent());
                    return true;
                }
                if (MessageRecallHelper.handleCommandMessage(message, left)) {
                    return true;
                }
                ChatMessageHelper.onMessageReceived(message);
                return false;
            }
        });
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                // under the free-message limit the throttle answers null once the quota is used: the message stays unsent
                boolean limited = TextUtils.isEmpty(ChatMessageHelper.extractExtra(message)) && MessageThrottle.needsLimit(message.getTargetId());
                return limited ? MessageThrottle.throttleMessage(message) : message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode errorCode) {
                // Sent results are not acted on here.
                return false;
            }
        });
        // Connecting only after both listeners are set means messages that arrive once connected
        // are already handled.
        connectRongIM();
    }

    // ===== 广播 =====

    public void sendLoginBroadcast() {
        // The intent names Receiver explicitly; Receiver then starts NewsService with the same
        // action.
        sendBroadcast(new Intent(this, Receiver.class).setAction(StringLookup.get("")));
    }

    public void sendStartupBroadcast() {
        sendBroadcast(new Intent(this, Receiver.class).setAction(StringLookup.get("")));
    }

    // ===== 退出与重启 =====

    public static void logout2() {
        try {
            // A failing disconnect is logged so the local logout still completes.
            RongIM.getInstance().disconnect();
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
        currentUser = null;
        otherUser = null;
        userConfig = null;
        // Removing the cache entries means the next start's loadUserData finds no user and skips
        // the IM setup.
        CacheManager.remove(userCacheKey);
        CacheManager.remove(configCacheKey);
    }

    public static void restartToLoading(Context context) {
        Intent intent = new Intent(context, LoadingActivity.class);
        // NEW_TASK allows a non-activity context to start it, and CLEAR_TASK removes the old task
        // so back does not return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void finishAllActivities() {
        // The loop runs over a copy so the lifecycle callback's removals cannot disturb it.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // Cleared at once, since the destroy callbacks for these activities arrive later.
        activities.clear();
    }

    public static void exitApp(Context context) {
        finishAllActivities();
        // Killing the process ends all static state with it; nothing here saves the user first.
        Process.killProcess(Process.myPid());
    }
}
