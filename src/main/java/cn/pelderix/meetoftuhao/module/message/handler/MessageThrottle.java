/*
 * Enforces a free-chat quota for users who are not paid: a configured number of distinct partners
 * and a configured number of messages per partner. needsLimit decides whether a target falls under
 * the quota at all. withinQuota only checks, while throttleMessage checks, increments and persists
 * the per-partner count, marks the outgoing content's extra, and reacts in the chat screen when
 * the per-partner cap is reached. Counts live in one CacheManager map per current user, keyed by
 * prefix plus current user id plus target id, so the map's size is the number of partners used.
 */
package cn.pelderix.meetoftuhao.module.message.handler;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.manager.ChatTipManager;
import cn.pelderix.meetoftuhao.module.base.view.FreeLimitDialog;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.JsonBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.CacheManager;
import frame.util.Prefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 免费配额检查与限流。
 */
public class MessageThrottle {

    // 发送计数缓存的存储前缀
    public static final String throttleStorePrefix = StringLookup.decode("");
    // 单个会话计数的 key 前缀
    public static final String throttleKeyPrefix = StringLookup.decode("");

    /**
     * 若属于特殊 userId，返回 true
     */
    public static boolean isSpecialUserId(String userId) {
        // A match with this fixed id returns true immediately, without parsing or checking the
        // config.
        if (TextUtils.equals(userId, StringLookup.decode(""))) {
            return true;
        } else {
            // ID 不大于 10000 的用户视为特殊用户
            long userid = 0;
            try {
                // An unparsable id leaves userid at 0, which is at most 10000, so it counts as
                // special.
                userid = Long.parseLong(userId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // 配置中指定的用户同样视为特殊用户
            boolean isOptimization = MyApplication.userConfig.getSpecialUserFlag() == 1 && TextUtils.equals(userId, "" + MyApplication.userConfig.getSpecialUserId());
            // The configured user counts as special only when the config flag equals 1 and the id
            // matches exactly.
            return isOptimization || userid <= 10000;
        }
    }

    /**
     * 判定发往 toId 的消息是否需要限流
     */
    public static boolean needsLimit(String toId) {
        // All five conditions must hold: both free counts are positive, the current user's
        // chat-limit flag is 1, the user is not paid, and the target is not special. If either
        // free count is 0, nothing is limited.
        return MyApplication.userConfig.getFreeChatUserCount() > 0 && MyApplication.userConfig.getFreeMessageCount() > 0 && MyApplication.currentUser.getChatLimitFlag() == 1 && !MyApplication.isPaidUser() && !isSpecialUserId(toId);
    }

    /**
     * 若需限流且仍在配额内，返回 true，否则 false
     */
    public static boolean withinQuota(String toId) {
        // false covers both "no limit applies" and "quota used up", so a caller cannot tell them
        // apart from this result alone.
        if (!needsLimit(toId)) {
            return false;
        }
        CacheManager<Map<String, Integer>> lastTimeManager = new CacheManager<>();
        // 取各会话已发送的条数
        Map<String, Integer> savedCounts = lastTimeManager.get(throttleStorePrefix + MyApplication.getCurrentUserId());
        if (savedCounts == null) {
            savedCounts = new HashMap<>();
        }
        // Example: current user 42 and target 1001 give the prefix followed by 421001.
        String countKey = throttleKeyPrefix + MyApplication.getCurrentUserId() + toId;
        // 已互动用户未达单人上限，或新用户仍有名额
        if ((savedCounts.containsKey(countKey) && savedCounts.get(countKey) < MyApplication.userConfig.getFreeMessageCount()) || (!savedCounts.containsKey(countKey) && MyApplication.userConfig.getFreeChatUserCount() - savedCounts.size() > 0)) {
            // Example with 3 free partners and 10 messages each: a known partner at 9 passes and
            // at 10 fails. A new partner passes only while fewer than 3 partners are stored.
            return true;
        }
        return false;
    }

    /**
     * 若需限流且仍在配额内，则更新计数、附加标记并返回该消息；否则返回 null。
     */
    public static Message throttleMessage(Message message) {
        Message throttledMessage = null;
        String extra = ChatMessageHelper.extractExtra(message);
        // Messages that already carry an extra are neither counted nor marked and yield null, as
        // do targets outside the limit.
        if (TextUtils.isEmpty(extra) && MessageThrottle.needsLimit(message.getTargetId())) {
            MessageContent content = message.getContent();
            CacheManager<Map<String, Integer>> lastTimeManager = new CacheManager<>();
            // 取各会话已发送的条数
            Map<String, Integer> savedCounts = lastTimeManager.get(throttleStorePrefix + MyApplication.getCurrentUserId());
            if (savedCounts == null) {
                savedCounts = new HashMap<>();
            }
            String countKey = throttleKeyPrefix + MyApplication.getCurrentUserId() + message.getTargetId();
            // 已互动用户，且未达单人上限
            if (savedCounts.containsKey(countKey) && savedCounts.get(countKey) < MyApplication.userConfig.getFreeMessageCount()) {
                // A known partner below the cap goes up by one. A new partner with a free slot
                // starts at 1. A partner at the cap, or a new partner with no free slot, returns
                // null before anything is saved. Example: with a cap of 10, a count of 9 becomes
                // 10, and the cap handling below fires on this same send.
                savedCounts.put(countKey, savedCounts.get(countKey) + 1);
            } else if ((savedCounts.containsKey(countKey) && savedCounts.get(countKey) >= MyApplication.userConfig.getFreeMessageCount()) || (!savedCounts.containsKey(countKey) && MyApplication.userConfig.getFreeChatUserCount() - savedCounts.size() <= 0)) {
                // 已互动用户达到单人上限，或新用户名额已用完
                return throttledMessage;
            } else if (!savedCounts.containsKey(countKey) && MyApplication.userConfig.getFreeChatUserCount() - savedCounts.size() > 0) {
                // 新的互动用户
                savedCounts.put(countKey, 1);
            }
            // 保存发送计数
            CacheManager.put(throttleStorePrefix + MyApplication.getCurrentUserId(), savedCounts);
            // The key read from Prefs is looked up in CacheManager and removed there if present,
            // then handed to onLimitReached.
            String strKey = Prefs.getString(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + message.getTargetId());
            if (new CacheManager<>().get(strKey) != null) {
                CacheManager.remove(strKey);
            }
            // 达到单人上限
            if (savedCounts.get(countKey) >= MyApplication.userConfig.getFreeMessageCount()) {
                // 当前处于聊天窗口
                if (TextUtils.equals(AppUtils2.getTopActivityName(MyApplication.getApp()), ChatFragmentActivity.class.getCanonicalName())
                        || BaseActivity.currentActivity instanceof ChatFragmentActivity) {
                    // The reaction depends on the content type. Text hides the keyboard and shows
                    // the limit. Voice only shows the limit. Image closes the chat and reopens a
                    // private chat with the target. Other types get no reaction.
                    if (content instanceof TextMessage) {
                        hideKeyboard((Activity) ChatFragmentActivity.currentActivity);
                        ChatTipManager.getInstance().onLimitReached(strKey);
                    } else if (content instanceof VoiceMessage) {
                        ChatTipManager.getInstance().onLimitReached(strKey);
                    } else if (content instanceof ImageMessage) {
                        ((ChatFragmentActivity) BaseActivity.currentActivity).finish();
                        // The chat title comes from Prefs, and the reopened chat uses the same
                        // activity reference that was just finished.
                        RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity, "" + message.getTargetId(), Prefs.getString(StringLookup.decode("")));
                    }
                }
            }
            // 附上标记
            String _extra = JsonBuilder.build(StringLookup.decode(""));
            // Only text, voice and image content get the marker extra. Other types are counted but
            // not marked.
            if (content instanceof TextMessage) {
                ((TextMessage) content).setExtra(_extra);
            } else if (content instanceof VoiceMessage) {
                ((VoiceMessage) content).setExtra(_extra);
            } else if (content instanceof ImageMessage) {
                ((ImageMessage) content).setExtra(_extra);
            }
            message.setContent(content);
            throttledMessage = message;
        }
        return throttledMessage;
    }

    /**
     * 隐藏虚拟键盘
     */
    public static void hideKeyboard(Activity activity) {
        // 获得当前窗体的 DecorView
        View view = activity.getWindow().peekDecorView();
        // 获取InputMethodManager，隐藏软键盘
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(StringLookup.decode(""));
        // peekDecorView can return null before the window's view exists, so both references are
        // checked first.
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 首次调用时显示免费配额对话框
     */
    public static void showQuotaDialog(Activity context) {
        // A one-shot flag per current user that defaults to true. It is cleared before the limit
        // check, so a dialog skipped for high limits is never shown later.
        if (Prefs.getBoolean(StringLookup.decode("") + MyApplication.getCurrentUserId(), true)) {
            Prefs.putBoolean(StringLookup.decode("") + MyApplication.getCurrentUserId(), false);
            // When either free limit is 100 or more, no dialog is shown.
            if (MyApplication.userConfig.getFreeChatUserCount() >= 100
                    || MyApplication.userConfig.getFreeMessageCount() >= 100) {
                return;
            }
            FreeLimitDialog freeLimitDialog = new FreeLimitDialog(context);
            freeLimitDialog.showLimit(MyApplication.userConfig.getFreeChatUserCount(), MyApplication.userConfig.getFreeMessageCount());
            freeLimitDialog.show();
        }
    }
}
