/*
 * Runs a one-to-one chat screen: it hosts an IM conversation fragment and, beneath it, a bottom
 * bar that either lets the user type or shows one of several prompts (pay or VIP, greeting reply,
 * gift, question options, incoming gift, date reply or agree, temp prompt, free chat). Handler
 * message 11 makes most of the choice. It combines the per-target state map kept by
 * ChatMessageHelper, the MessageExtra cached under a key stored in Prefs, and the user's VIP or
 * paid status. switchState then shows one of three bottom layouts and hands on to
 * updateBottomLayout, updateMainPrompt or updateDatePrompt. ApiRequestBuilder builds the server
 * calls and onResponse answers them by request code; most successful answers write state back and
 * either switch state directly or rerun message 11. Failed IM sends and unanswered status requests
 * are parked in Prefs and replayed by restoreDraft on the next resume, and the screen also offers
 * a gift strip, a presents popup, voice calls and a locally stored block list.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.QuestionOption;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.db.UserInfoDao;
import cn.pelderix.meetoftuhao.listener.ChatListener;
import cn.pelderix.meetoftuhao.manager.ChatTipManager;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.control.CallHelper;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.message.adapter.GiftsAdapter;
import cn.pelderix.meetoftuhao.module.message.adapter.OptionAdapter;
import cn.pelderix.meetoftuhao.module.message.adapter.PresentBackAdapter;
import cn.pelderix.meetoftuhao.module.message.collect.ExtensionConversationFragment;
import cn.pelderix.meetoftuhao.module.message.handler.MessageRecallHelper;
import cn.pelderix.meetoftuhao.module.message.handler.MessageThrottle;
import cn.pelderix.meetoftuhao.module.message.message.OptionsMessage;
import cn.pelderix.meetoftuhao.module.message.view.ReportDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinPrivacyActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.view.FcoinPromptDialog;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.JsonBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.LinearLayoutForListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import frame.analytics.EventReporter;
import frame.listener.ThrottledClickListener;
import frame.d.upload.ApiResponse;
import frame.util.CacheManager;
import frame.util.Logger;
import frame.util.Prefs;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as click listener, stub-inflate listener, grid item listener, ChatListener and
 * the fragment's panel listener. Clicks from plain views, popups and inflated stubs therefore all
 * arrive in onClick and are told apart only by view id.
 */
public class ChatFragmentActivity extends BaseActivity implements View.OnClickListener, ViewStub.OnInflateListener,
        AdapterView.OnItemClickListener, ChatListener, ExtensionConversationFragment.PanelListener {

    private TextView chatNameText;
    private String chatTitle;
    private LinearLayout backLayout;
    private ImageView moreButton;
    /**
     * The MessageExtra for the current target, loaded from messageCache by messageKey each time
     * handler message 11 runs; it is null when no cached entry exists. The option, accept-gift,
     * date and expiry paths read it without a null check, so they depend on message 11 having
     * found an entry first.
     */
    private MessageExtra messageExtra;
    private RelativeLayout bottomCoverLayout;

    private LinearLayout tempPromptLayout;
    private TextView tempPromptText;

    private ViewStub giftStub;
    private HorizontalListView giftList;
    private GiftsAdapter goodsAdapter;
    private Button cancelGiftButton;
    private Button giveGiftButton;
    private TextView rechargeText;
    private TextView balanceText;

    private ViewStub optionGroupStub;
    private RelativeLayout optionGroupLayout;
    private LinearLayoutForListView optionList;
    /**
     * Created lazily by message 11; the put and remove calls elsewhere go through CacheManager's
     * static methods with messageKey.
     */
    private CacheManager<MessageExtra> messageCache;

    private LinearLayout buyVipPromptLayout;
    private TextView buyVipPromptText;

    private LinearLayout giftPromptLayout;
    private TextView giftPromptText;

    private ViewStub acceptGiftStub;
    private RelativeLayout acceptGiftLayout;
    private TextView acceptGiftCoinText;
    private TextView acceptGiftNameText;
    private TextView acceptGiftDescText;
    private SimpleDraweeView acceptGiftImage;
    private Button acceptGiftCancelButton;
    private Button acceptGiftButton;

    private LinearLayout replayDateTipLayout;
    private TextView replayDatePromtText;

    private LinearLayout agreeDateTipLayout;
    private TextView agreeDateTipText;

    private LinearLayout freeChatLayout;
    private TextView freeChatText;

    private RelativeLayout quickReplyLayout;
    private TextView quickReplyText;

    /**
     * The gift in focus: the first or tapped item in the gift strip (message 12), or the gift
     * carried by an incoming message (showAcceptGiftPrompt, response 204). The give button and the
     * accept and decline buttons all act on this one field.
     */
    private Goods selectedGoods;
    /**
     * Set by the free-chat tap. The next successful 200 or 300 response consumes it and adds one
     * to the free-chat count, so the count only grows when the server accepted the request.
     */
    private boolean sendingFreeChat;
    /**
     * Set by handler message 3 when it starts a status refresh. A 200 or 300 reply that does not
     * open chat clears it and shows the temp pay prompt, so the prompt choice waits for the
     * server.
     */
    private boolean awaitingRefresh;
    /**
     * Result of the last balance check in message 12; the give button uses it to choose between a
     * send request and a recharge screen.
     */
    private boolean canAffordGift;

    /**
     * Key passed with handler message 11. It selects messageExtra and is reused to re-cache or
     * remove that entry after an option reply, a greeting reply or an accepted gift.
     */
    private String messageKey;
    private User otherUser;

    private LinearLayout tipsLayout;
    private ImageView tipsCloseButton;

    private RelativeLayout dateBottomLayout;
    private RelativeLayout sayHelloBottomLayout;
    private RelativeLayout commonBottomLayout;

    private RongExtension extension;
    private RelativeLayout voiceButton;
    private RelativeLayout giftButton;
    private RelativeLayout replayDateButton;
    private PopupWindow presentsPopup;
    private Present selectedPresent;
    private int presentsPopupHeight;
    private PresentBackAdapter presentAdapter;

    /**
     * Snapshot of the per-target map from ChatMessageHelper.getState. It is re-read before most
     * decisions because the save helpers update the store, not this reference.
     */
    private ConcurrentHashMap<String, Object> conversationState;
    private TextView optionHelloText;
    private boolean isFriend;

    /**
     * These are plain instance ints, but updateBottomLayout, updateMainPrompt and updateDatePrompt
     * switch on the literal numbers 0 to 10, so each value here must stay equal to its case label
     * there.
     */
    private int STATE_DEFAULT = 0;
    private int STATE_CHAT = 1;
    private int STATE_SAYHELLO = 2;
    private int STATE_PAY = 3;
    private int STATE_REPLY = 4;
    private int STATE_ACCEPTGIFT = 5;
    private int STATE_EXPIRED = 6;
    private int STATE_RECHARGE = 7;
    private int STATE_REPLYMESSAGE = 8;
    private int STATE_DATE = 9;
    private int STATE_GIFT = 10;

    /**
     * The other user's id, taken from the intent URI's query. It is also the suffix of several
     * per-user Prefs keys and is parsed as a long for gift, call and present requests, so those
     * paths need it numeric.
     */
    public String targetId;
    /**
     * onCreate and onNewIntent clear this when they issue the 100 refresh, whose reply reruns
     * message 11 itself, so the next onResume skips its own rerun. onPause sets it back so later
     * resumes rerun message 11.
     */
    private boolean shouldReload = true;

    /**
     * Created once and kept across onNewIntent; setupConversationFragment only swaps its URI and
     * clears its adapter.
     */
    private ExtensionConversationFragment conversationFragment = null;

    /**
     * A ViewStub can inflate only once. These flags, set in onInflate, decide whether later code
     * calls inflate or just changes the stub's visibility, which after inflation applies to the
     * inflated layout.
     */
    private boolean optionGroupInflated = false;
    private boolean giftInflated = false;
    private boolean acceptGiftInflated = false;
    private Greet greet;
    /**
     * Label set in message 12 for the currency of the selected gift. The give button compares it
     * to pick the recharge screen and the currency code (1 or 0) sent in requestSendGift.
     */
    String giftCurrency = "";

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there.
     * The gift, option and present adapters and ChatMessageHelper.sendTextMessage all receive this
     * handler. It handles four codes: 3 (tied to the temp prompt, whose send passes this handler
     * with that code), 10 (an option chosen), 11 (recompute the bottom bar) and 12 (a gift
     * selected).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Marks the current temp id in the store. When the status check passes, it starts
                // a status refresh and leaves the prompt to that request's 200 reply through
                // awaitingRefresh. Otherwise it opens chat or shows the temp pay prompt, based on
                // the stored status.
                case 3: {
                    awaitingRefresh = false;
                    conversationState = ChatMessageHelper.getState(targetId);
                    String status = (String) conversationState.get(StringLookup.get(""));
                    ChatMessageHelper.saveTempState(targetId, null, "" + messageExtra.getTempId(), true);
                    if (!TextUtils.equals(status, StringLookup.get("")) || !TextUtils.equals(status, StringLookup.get(""))) {
                        ChatMessageHelper.saveTempState(targetId, StringLookup.get(""), null, null);
                        awaitingRefresh = true;
                        // Remembered request: type 1 with code 200 is also written to Prefs, so if
                        // no answer arrives restoreDraft replays it on the next resume.
                        requestMessageSend(1, 200, null, true);
                    }
                    if (!awaitingRefresh) {
                        if (MyApplication.isVipUser() && TextUtils.equals(status, StringLookup.get(""))
                                || TextUtils.equals(status, StringLookup.get(""))) {
                            switchState(STATE_CHAT, null);
                            break;
                        }
                        switchState(STATE_PAY, MyApplication.userConfig.getTempPayPrompt());
                    }
                    break;
                }
                // An option was picked, either from OptionAdapter or from the single-option view
                // in showOptionGroup. The reply goes out as a type 1 text, whose send callback
                // updates state and the bar. The options are cleared at once so the group is not
                // rebuilt.
                case 10: {
                    QuestionOption option = (QuestionOption) msg.obj;
                    sendTextMessage(option.getMessage(), messageExtra.getContent(), 1);
                    ChatMessageHelper.clearOptions(targetId);
                    // Only source 1 messages are also acknowledged to the server, with reply code
                    // 102, which only logs on success or shows a toast.
                    if (messageExtra.getSource() == 1) {
                        ApiRequestBuilder.buildOptionReplyRequest(targetId, option.getId(), messageExtra.getOptionTag())
                                .send(getContext(), 102, StringLookup.get(""));
                        EventReporter.trackOptionReplied();
                    }
                    break;
                }
                // Central decision for the bottom bar. It loads the stored state and the cached
                // extra. Friends and special ids get plain chat unless the extra's type is one
                // that shouldDisplayFor rejects. With no extra, pending flags and status choose
                // between greeting, pay and chat. Otherwise the extra's type picks a dedicated
                // branch below.
                case 11: {
                    Logger.log(StringLookup.get(""), StringLookup.get(""));
                    Logger.log(StringLookup.get(""), StringLookup.get("") + targetId);
                    messageKey = (String) msg.obj;
                    Logger.log(StringLookup.get("") + targetId + StringLookup.get(""), "" + messageKey);
                    conversationState = ChatMessageHelper.getState(targetId);
                    // A target with no stored state is handled as an empty map, so every flag read
                    // below comes back null.
                    if (conversationState == null) {
                        conversationState = new ConcurrentHashMap<>();
                    }
                    String status = (String) conversationState.get(StringLookup.get(""));
                    Boolean pending = (Boolean) conversationState.get(StringLookup.get(""));
                    String pendingType = (String) conversationState.get(StringLookup.get(""));
                    String replyMark = (String) conversationState.get(StringLookup.get(""));
                    Logger.log(StringLookup.get(""),
                            StringLookup.get("") + status + StringLookup.get("")
                                    + pending + StringLookup.get("") + pendingType + StringLookup.get("") + replyMark);
                    isFriend = isFriendStatus(status);
                    if (messageCache == null) {
                        messageCache = new CacheManager<>();
                    }
                    Logger.log(StringLookup.get(""), StringLookup.get("") + messageKey);
                    messageExtra = messageCache.get(messageKey);
                    String type;
                    if (messageExtra != null) {
                        type = messageExtra.getType();
                    } else {
                        type = null;
                    }
                    // && binds before ||. The prompt logic runs when the user is neither a friend
                    // nor a special id, or when shouldDisplayFor excludes the extra's type even
                    // for friends.
                    if (!isFriend && !MessageThrottle.isSpecialUserId(targetId)
                            || !shouldDisplayFor(messageExtra, type)) {
                        // No cached extra. A pending flag means an unanswered exchange, whose
                        // pending type or reply mark decides between the greeting prompt, chat and
                        // pay. Without a pending flag, the status alone decides between pay and
                        // chat.
                        if (messageExtra == null) {
                            Logger.log(StringLookup.get(""), StringLookup.get(""));
                            if (pending != null && pending) {
                                if (TextUtils.equals(status, StringLookup.get(""))) {
                                    if (TextUtils.equals(pendingType, StringLookup.get(""))) {
                                        switchState(STATE_SAYHELLO, MyApplication.userConfig.getGiftPrompt());
                                        break;
                                    }
                                    if (TextUtils.equals(pendingType, StringLookup.get(""))) {
                                        if (MyApplication.isVipUser()) {
                                            switchState(STATE_CHAT, null);
                                            break;
                                        }
                                        switchState(STATE_PAY, MyApplication.userConfig.getPayPrompt());
                                    }
                                    break;
                                }
                                if (!TextUtils.isEmpty(replyMark) && TextUtils.equals(replyMark, StringLookup.get(""))) {
                                    Logger.log(StringLookup.get(""), StringLookup.get(""));
                                    switchState(STATE_SAYHELLO, MyApplication.userConfig.getGiftPrompt());
                                    break;
                                }
                                Logger.log(StringLookup.get(""), StringLookup.get(""));
                                if (!MyApplication.isVipUser() && !TextUtils.equals(status, StringLookup.get(""))) {
                                    switchState(STATE_PAY, MyApplication.userConfig.getPayPrompt());
                                    break;
                                }
                                switchState(STATE_CHAT, null);
                                break;
                            }
                            if (!TextUtils.equals(status, StringLookup.get(""))
                                    && (!MyApplication.isVipUser() || !TextUtils.equals(status, StringLookup.get("")))) {
                                switchState(STATE_PAY, MyApplication.userConfig.getPayPrompt());
                                break;
                            }
                            switchState(STATE_CHAT, null);
                            break;
                        }
                        // This type's content is JSON with an optional tag. Unparsable content or
                        // a missing tag falls back to a looked-up default, and the tag is stored
                        // with a false flag.
                        if (messageExtra != null && TextUtils.equals(type, StringLookup.get(""))) {
                            JSONObject content;
                            try {
                                content = new JSONObject(messageExtra.getContent());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                content = null;
                            }
                            String tag = content != null
                                    && !TextUtils.isEmpty(content.optString(StringLookup.get("")))
                                    ? content.optString(StringLookup.get("")) : StringLookup.get("");
                            ChatMessageHelper.saveFullState(targetId, null, tag, false, null, null, null, null, null);
                            if (messageExtra.getOptions() != null) {
                                Logger.log(StringLookup.get(""), StringLookup.get(""));
                                // STATE_ACCEPTGIFT is 5, which updateMainPrompt shows as the
                                // option group built from this extra's options.
                                switchState(STATE_ACCEPTGIFT, null);
                            } else if (MyApplication.isVipUser()) {
                                switchState(STATE_CHAT, null);
                            } else {
                                // Without VIP, a stored cover flag (set by sendTextMessage when
                                // covering is enabled) shows the bottom cover instead of the pay
                                // prompt.
                                Boolean covered = (Boolean) conversationState.get(StringLookup.get(""));
                                if (covered != null && covered) {
                                    switchState(STATE_DEFAULT, null);
                                } else {
                                    switchState(STATE_PAY, MyApplication.userConfig.getPayPrompt());
                                }
                            }
                        } else if (messageExtra != null && TextUtils.equals(type, StringLookup.get(""))) {
                            // Greeting extra. The index comes from the extra when both content and
                            // index exist, otherwise from a default. VIP users just store it and
                            // chat. One particular index asks the server for a greeting (101); any
                            // other index is stored, the status is refreshed and the pay prompt is
                            // shown.
                            Logger.log(StringLookup.get(""), StringLookup.get(""));
                            Logger.log(StringLookup.get(""), StringLookup.get("") + messageExtra.getContent());
                            String greetIndex;
                            if (messageExtra.getContent() != null && messageExtra.getGreetIndex() != null) {
                                greetIndex = "" + messageExtra.getGreetIndex().intValue();
                            } else {
                                greetIndex = StringLookup.get("");
                            }
                            if (MyApplication.isVipUser()) {
                                ChatMessageHelper.saveFullState(targetId, StringLookup.get(""), greetIndex, true, null,
                                        null, null, null, null);
                                switchState(STATE_CHAT, null);
                            } else if (TextUtils.equals(greetIndex, StringLookup.get(""))) {
                                Logger.log(StringLookup.get(""), StringLookup.get(""));
                                // parseInt needs the matched index to be numeric; the 101 reply
                                // then sets the quick-reply text and the state.
                                requestGreet(Integer.parseInt(greetIndex));
                            } else {
                                ChatMessageHelper.saveFullState(targetId, StringLookup.get(""), greetIndex, true, null,
                                        null, null, null, null);
                                requestMessageSend(1, 200, null, true);
                                switchState(STATE_PAY, MyApplication.userConfig.getPayPrompt());
                            }
                        } else if (messageExtra != null && TextUtils.equals(type, StringLookup.get(""))) {
                            Logger.log(StringLookup.get(""), StringLookup.get(""));
                            // This type's outcome depends on server time measured against the
                            // extra's expiry, so the decision continues in response 204.
                            requestPaymentStatus();
                        } else if (messageExtra != null && TextUtils.equals(type, StringLookup.get(""))) {
                            // A status that differs from the expected one is rewritten with the
                            // pending flag set and refreshed. The bar shows the date pay prompt
                            // unless the status already matched or the user is VIP.
                            if (!TextUtils.equals(status, StringLookup.get(""))) {
                                ChatMessageHelper.saveStatus(targetId, StringLookup.get(""), null, true, null);
                                requestMessageSend(1, 200, null, true);
                            }
                            if (!TextUtils.equals(status, StringLookup.get("")) && !MyApplication.isVipUser()) {
                                switchState(STATE_PAY, MyApplication.userConfig.getDatePayPrompt());
                            } else {
                                switchState(STATE_CHAT, null);
                            }
                        } else if (messageExtra != null && TextUtils.equals(type, StringLookup.get(""))) {
                            // Uses the stored cover and reply flags. A covered conversation opens
                            // chat only for the matching status (or VIP with its status). An
                            // unanswered one opens chat when status, VIP or paid standing allows.
                            // An answered one shows the agree-date prompt. With neither flag
                            // stored, nothing is switched.
                            Boolean covered = (Boolean) conversationState.get(StringLookup.get(""));
                            Boolean replied = (Boolean) conversationState.get(StringLookup.get(""));
                            if (covered != null && covered) {
                                if (MyApplication.isVipUser() && TextUtils.equals(status, StringLookup.get(""))
                                        || TextUtils.equals(status, StringLookup.get(""))) {
                                    switchState(STATE_CHAT, null);
                                } else {
                                    switchState(STATE_PAY, MyApplication.userConfig.getDatePayPrompt());
                                }
                            } else if (replied != null && !replied) {
                                if (!TextUtils.equals(status, StringLookup.get(""))
                                        && (!MyApplication.isVipUser() || !TextUtils.equals(status, StringLookup.get("")))
                                        && !MyApplication.isPaidUser()) {
                                    switchState(STATE_PAY, MyApplication.userConfig.getPayPrompt());
                                } else {
                                    switchState(STATE_CHAT, null);
                                }
                            } else if (replied != null && replied) {
                                switchState(STATE_DATE, MyApplication.userConfig.getAgreeDatePrompt());
                            }
                        } else if (messageExtra != null && TextUtils.equals(type, StringLookup.get(""))) {
                            StringLookup.get("");
                        } else if (messageExtra != null && TextUtils.equals(type, StringLookup.get(""))) {
                            // Date extra: the stored date mark tells whether this date was seen
                            // before. A zero date id becomes null, so it matches only a missing
                            // mark. A new date resets the date state to this id with both flags
                            // false and shows the reply-date prompt. A known date shows that
                            // prompt until covered, then chat or the date pay prompt.
                            Boolean covered = (Boolean) conversationState.get(StringLookup.get(""));
                            String dateMark = (String) conversationState.get(StringLookup.get(""));
                            String dateId;
                            if (messageExtra.getDateId() != 0L) {
                                dateId = "" + messageExtra.getDateId();
                            } else {
                                dateId = null;
                            }
                            if (TextUtils.equals(dateMark, dateId)) {
                                if (covered != null && covered) {
                                    if (MyApplication.isVipUser() && TextUtils.equals(status, StringLookup.get(""))
                                            || TextUtils.equals(status, StringLookup.get("")) || MyApplication.isPaidUser()) {
                                        switchState(STATE_CHAT, null);
                                    } else {
                                        switchState(STATE_PAY, MyApplication.userConfig.getDatePayPrompt());
                                    }
                                } else {
                                    switchState(STATE_REPLYMESSAGE, MyApplication.userConfig.getReplyDatePrompt());
                                }
                            } else {
                                ChatMessageHelper.saveDateState(targetId, null, false, false, dateId);
                                switchState(STATE_REPLYMESSAGE, MyApplication.userConfig.getReplyDatePrompt());
                            }
                        } else if (messageExtra != null && TextUtils.equals(type, StringLookup.get(""))) {
                            // Temp extra, following the same pattern keyed by temp id. A new or
                            // uncovered temp id shows STATE_GIFT, which updateBottomLayout renders
                            // as the temp prompt layout. A covered one opens chat or the temp pay
                            // prompt.
                            Boolean covered = (Boolean) conversationState.get(StringLookup.get(""));
                            if (TextUtils.equals((String) conversationState.get(StringLookup.get("")),
                                    "" + messageExtra.getTempId())) {
                                if (covered) {
                                    if (MyApplication.isVipUser() && TextUtils.equals(status, StringLookup.get(""))
                                            || TextUtils.equals(status, StringLookup.get(""))) {
                                        switchState(STATE_CHAT, null);
                                    } else {
                                        switchState(STATE_PAY, MyApplication.userConfig.getTempPayPrompt());
                                    }
                                } else {
                                    switchState(STATE_GIFT, MyApplication.userConfig.getTempPrompt());
                                }
                            } else {
                                ChatMessageHelper.saveTempState(targetId, StringLookup.get(""),
                                        "" + messageExtra.getTempId(), false);
                                switchState(STATE_GIFT, MyApplication.userConfig.getTempPrompt());
                            }
                        } else if (messageExtra != null && TextUtils.equals(type, StringLookup.get(""))) {
                            // Stores the status and refreshes it from the server, then chooses
                            // between chat and the temp pay prompt from the status read above, not
                            // the refreshed one.
                            if (!TextUtils.equals(status, StringLookup.get("")) || !TextUtils.equals(status, StringLookup.get(""))) {
                                ChatMessageHelper.saveStatus(targetId, StringLookup.get(""), null, null, null);
                                requestMessageSend(1, 200, null, true);
                            }
                            if (MyApplication.isVipUser() && TextUtils.equals(status, StringLookup.get(""))
                                    || TextUtils.equals(status, StringLookup.get(""))) {
                                switchState(STATE_CHAT, null);
                            } else {
                                switchState(STATE_PAY, MyApplication.userConfig.getTempPayPrompt());
                            }
                        }
                        Logger.log(StringLookup.get(""), StringLookup.get(""));
                        break;
                    }
                    // Friends and special ids whose extra is not excluded skip every prompt.
                    switchState(STATE_CHAT, null);
                    break;
                }
                // A gift was selected, by GiftsAdapter, by initGiftStub for the first item, or by
                // postGoodsUpdate on resume. A non-zero money price is checked against the money
                // balance; otherwise the coin price is checked against coins. A null balance
                // counts as 0. Example: a coin price of 100 with 80 coins compares greater, so
                // recharge is shown and canAffordGift is false; with 120 coins it becomes true.
                case 12: {
                    selectedGoods = (Goods) msg.obj;
                    String balance;
                    if (isPricedInMoney(selectedGoods.getPrice(), selectedGoods.getCoinPrice())) {
                        giftCurrency = StringLookup.get("");
                        balance = AppUtils2.formatNumber(MyApplication.currentUser.getMoney() == null ? 0.0 : MyApplication.currentUser.getMoney().doubleValue()) + StringLookup.get("");
                        if (Double.compare(selectedGoods.getPrice(),
                                MyApplication.currentUser.getMoney() == null ? 0.0 : MyApplication.currentUser.getMoney().doubleValue()) > 0) {
                            rechargeText.setVisibility(View.VISIBLE);
                            giveGiftButton.setTag(StringLookup.get(""));
                            giveGiftButton.setText(StringLookup.get(""));
                            canAffordGift = false;
                        } else {
                            rechargeText.setVisibility(View.GONE);
                            giveGiftButton.setTag(StringLookup.get(""));
                            giveGiftButton.setText(StringLookup.get(""));
                            canAffordGift = true;
                        }
                    } else {
                        giftCurrency = StringLookup.get("");
                        balance = AppUtils2.formatNumber(MyApplication.currentUser.getCoins() != null ? MyApplication.currentUser.getCoins().doubleValue() : 0.0) + StringLookup.get("");
                        if (Double.compare(selectedGoods.getCoinPrice(),
                                MyApplication.currentUser.getCoins() != null ? MyApplication.currentUser.getCoins().doubleValue() : 0.0) > 0) {
                            rechargeText.setVisibility(View.VISIBLE);
                            canAffordGift = false;
                            giveGiftButton.setText(StringLookup.get(""));
                            giveGiftButton.setTag(StringLookup.get(""));
                        } else {
                            rechargeText.setVisibility(View.GONE);
                            giveGiftButton.setTag(StringLookup.get(""));
                            giveGiftButton.setText(StringLookup.get(""));
                            canAffordGift = true;
                        }
                    }
                    // The balance line shows the balance for the currency chosen above, formatted
                    // by AppUtils2 with its unit label.
                    balanceText.setText(StringLookup.get("") + balance);
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Last present-list answer from response 501: 1 when presents are enabled, 0 when they are not
     * and the gift button is hidden.
     */
    private int presentsState = 0;

    /**
     * Order matters. Views are bound before readIntentParams writes the title, and the bar gets an
     * initial state before any reply. The 100 refresh is sent before the fragment is set up so
     * that its reply can rerun message 11. Clearing shouldReload here keeps the first onResume
     * from running message 11 a second time.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        EventTracker.trackUnfollow();
        setContentView(R.layout.activity_test2_fragment);
        bindViews();
        readIntentParams();
        updateChatState();

        if (needsRefresh()) {
            shouldReload = false;
            showProgress(null);
            requestMessageSend(-1, 100, null, false);
        }
        setupConversationFragment();
        handlePendingExtra();

    }

    /**
     * Reads the message key stored for this user and target. For an unhandled extra of four
     * looked-up types, it marks the target as notified and reports an analytics event by type and
     * source. Setting handled and writing the extra back means each message is reported once, even
     * across later visits.
     */
    private void handlePendingExtra() {
        if (!MessageThrottle.isSpecialUserId(targetId)) {
            EventReporter.trackEventLowerF();
        }
        String key = Prefs.readString(StringLookup.get("") + MyApplication.getCurrentUserId().longValue() + targetId);
        CacheManager<MessageExtra> messageExtraCacheManager = new CacheManager<>();
        MessageExtra messageExtra = messageExtraCacheManager.get(key);
        if (messageExtra != null && !messageExtra.isHandled() && (TextUtils.equals(messageExtra.getType(), StringLookup.get("")) || TextUtils.equals(messageExtra
                .getType(), StringLookup.get("")) || TextUtils.equals(messageExtra.getType(), StringLookup.get("")) || TextUtils.equals(messageExtra.getType(),
                StringLookup.get("")))) {
            ChatMessageHelper.markNotified(targetId);
            if (TextUtils.equals(messageExtra.getType(), StringLookup.get(""))) {
                if (messageExtra.getSource() == 1) {
                    EventReporter.trackEventLowerH();
                } else if (messageExtra.getSource() == 2) {
                    EventReporter.trackEventLowerO();
                }
            } else if (TextUtils.equals(messageExtra.getType(), StringLookup.get(""))) {
                if (messageExtra.getSource() == 1) {
                    EventReporter.trackEventLowerK();
                } else if (messageExtra.getSource() == 2) {
                    EventReporter.trackEventLowerO();
                }
            }
            messageExtra.setHandled(true);
            CacheManager.put(key, messageExtra);
        }
    }

    /**
     * Returns false when a non-null extra has any of several excluded types, and true otherwise,
     * including for a null extra. Message 11 uses false to send even friends and special ids
     * through the prompt logic.
     */
    protected boolean shouldDisplayFor(MessageExtra messageExtra, String type) {
        boolean shouldDisplay = messageExtra == null || !TextUtils.equals(type, StringLookup.get(""));
        shouldDisplay = messageExtra != null && TextUtils.equals(type, StringLookup.get("")) ? false : shouldDisplay;
        shouldDisplay = messageExtra != null && TextUtils.equals(type, StringLookup.get("")) ? false : shouldDisplay;
        shouldDisplay = messageExtra != null && TextUtils.equals(type, StringLookup.get("")) ? false : shouldDisplay;
        shouldDisplay = messageExtra == null || !TextUtils.equals(type, StringLookup.get("")) ? shouldDisplay : false;
        return shouldDisplay;
    }

    /**
     * Binds the fragment to the current target. The conversation type comes from the last path
     * segment of the intent data, upper-cased with Locale.US, so a segment such as private maps to
     * PRIVATE and an unknown one makes valueOf throw; with no data it defaults to PRIVATE.
     * Clearing the adapter first stops a previous target's messages from showing after
     * onNewIntent.
     */
    private void setupConversationFragment() {
        if (conversationFragment == null) {
            conversationFragment = new ExtensionConversationFragment();
            conversationFragment.setPanelListener(this);
        }
        Conversation.ConversationType conversationType = getIntent().getData() != null ? Conversation.ConversationType.valueOf(getIntent().getData()
                .getLastPathSegment().toUpperCase(Locale.US)) : Conversation.ConversationType.PRIVATE;
        if (conversationFragment.getMessageAdapter() != null) {
            conversationFragment.getMessageAdapter().clear();
            conversationFragment.getMessageAdapter().notifyDataSetChanged();
        }

        Uri uri = Uri.parse(StringLookup.get("") + getApplicationInfo().packageName).buildUpon().appendPath(StringLookup.get("")).appendPath(conversationType
                .getName().toLowerCase()).appendQueryParameter(StringLookup.get(""), targetId).appendQueryParameter(StringLookup.get(""), chatNameText.toString
                ()).build();
        conversationFragment.setUri(uri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.conversation_layout, conversationFragment);
        // commitAllowingStateLoss lets the swap run after state has been saved, such as from
        // onNewIntent while the activity is stopped, where commit would throw.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Reply 204 carries the server time that response handling compares with the extra's expiry.
     */
    protected void requestPaymentStatus() {
        showProgress(null);
        ApiRequestBuilder.buildEmptyRequest().execute(getContext(), 204);
    }

    /**
     * Registers for ChatTipManager callbacks only while visible, since onPause clears the
     * listener. A visible gift strip is rechecked because the balance may have changed on a
     * recharge screen. A visible VIP prompt for a user who is now VIP, for example on return from
     * VipActivity, refreshes the status and switches to chat. Failed sends and parked requests are
     * replayed near the end.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ChatTipManager.getInstance().setListener(this);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, StringLookup.get(""));
        Logger.log(StringLookup.get(""), StringLookup.get("") + targetId);
        if (giftInflated) {
            Logger.log(StringLookup.get(""), StringLookup.get(""));
            postGoodsUpdate();
        }

        // Skipped right after onCreate or onNewIntent started the 100 refresh, whose reply runs
        // this step instead.
        if (shouldReload) {
            onMessageIdReceived(Prefs.readString(StringLookup.get("") + MyApplication.getCurrentUserId().longValue() + targetId));
        }

        if (buyVipPromptLayout.getVisibility() == View.VISIBLE && MyApplication.isVipUser
                ()) {
            requestMessageSend(1, 200, null, true);
            ChatMessageHelper.saveFullState(targetId, StringLookup.get(""), null, null, null, null, null, null, null);
            switchState(STATE_CHAT, null);
        }
        restoreDraft();
        MessageRecallHelper.processPending(targetId);
    }

    /**
     * Replays two Prefs records for this user and target. The first is a failed text send, written
     * as message, extra, type and IM message id joined by a separator, and split back into four
     * parts. The second is a status request saved by requestMessageSend as type and id code. It is
     * resent with code 300 so that onRequestFailed keeps failures quiet. Example:
     * requestMessageSend(1, 200, null, true) stores 1, the separator and the text null, which is
     * replayed as type 1.
     */
    public void restoreDraft() {
        String queuedMessage = Prefs.readString(StringLookup.get("") + MyApplication.currentUser.getUserId().longValue() + targetId);
        if (!TextUtils.isEmpty(queuedMessage)) {
            String[] extras = queuedMessage.split(StringLookup.get(""));
            retryQueuedMessage(extras[0], extras[1], extras[2], extras[3]);
        }

        String filteredMessage = Prefs.readString(StringLookup.get("") + MyApplication.currentUser.getUserId().longValue() + targetId);
        if (!TextUtils.isEmpty(filteredMessage)) {
            String[] extras = filteredMessage.split(StringLookup.get(""));
            handlePendingAction(extras[0], extras[1], 300);
        }
    }

    /**
     * Deletes the earlier failed message by id so the conversation does not show both copies; a
     * non-numeric id skips the delete. It then sends the text again. Success clears the record,
     * and failure rewrites it with the new message id so the next resume tries once more.
     */
    private void retryQueuedMessage(final String message, String extra, String type, String messageId) {
        try {
            int id = Integer.parseInt(messageId);
            RongIM.getInstance().deleteMessages(new int[]{id}, null);
        } catch (NumberFormatException e) {
        }
        final TextMessage textMessage = TextMessage.obtain(message);
        if (!TextUtils.isEmpty(extra)) {
            textMessage.setExtra(extra);
        }
        final String queuedFinal = extra;
        final String typeQueuedFinal = type;
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, ""
                + targetId, textMessage, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                Logger.log(StringLookup.get(""), StringLookup.get(""));
                Prefs.saveString(StringLookup.get("") + MyApplication.currentUser.getUserId().longValue() + targetId,
                        null);
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                Logger.log(StringLookup.get(""), StringLookup.get(""));
                Prefs.saveString(StringLookup.get("") + MyApplication.currentUser.getUserId().longValue() +
                                targetId,
                        message + StringLookup.get("") + queuedFinal + StringLookup
                                .get("") + typeQueuedFinal + StringLookup.get("") + integer);
            }
        }, null);
    }

    /**
     * A non-numeric type drops the record silently. The request uses the caller's code, which
     * restoreDraft sets to 300.
     */
    private void handlePendingAction(String type, String idCode, int id) {
        try {
            int typeValue = Integer.parseInt(type);
            ApiRequestBuilder.buildFilterRequest(targetId, typeValue, idCode, null).execute(this, id);
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Code 300 is the background replay from restoreDraft. Its failures are not reported, and the
     * record stays in Prefs because only a reply clears it.
     */
    @Override
    public void onRequestFailed(int reqCode) {
        if (reqCode != 300) {
            super.onRequestFailed(reqCode);
        }
    }

    /**
     * Reruns message 12's affordability check for the current selection, since balances may change
     * while the user is away.
     */
    private void postGoodsUpdate() {
        handler.obtainMessage(12, selectedGoods).sendToTarget();
    }

    /**
     * With intent data, the title and target come from its query: the title is saved to Prefs and
     * the target to MyApplication.pendingValue. Without data, only the title is restored from
     * Prefs and targetId keeps its earlier value. For limited targets the more button appears. The
     * tips bar shows once, because its flag defaults to true and is stored as false on first
     * display.
     */
    private void readIntentParams() {
        chatTitle = "";
        if (getIntent().getData() != null) {
            chatTitle = getIntent().getData().getQueryParameter(StringLookup.get(""));
            targetId = getIntent().getData().getQueryParameter(StringLookup.get(""));
            MyApplication.pendingValue = targetId;
            chatNameText.setText(chatTitle);
            Prefs.saveString(StringLookup.get(""), chatTitle);
        } else {
            chatTitle = Prefs.readString(StringLookup.get(""));
            if (chatTitle == null) {
                chatTitle = "";
            }
        }
        if (MessageThrottle.needsLimit(targetId)) {
            moreButton.setVisibility(View.VISIBLE);
            if (Prefs.readBooleanOr(StringLookup.get(""), true)) {
                Prefs.saveBoolean(StringLookup.get(""), false);
                tipsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Initial bar before any server reply: special ids and VIP users can chat, and everyone else
     * sees the temp pay prompt.
     */
    private void updateChatState() {
        if (MessageThrottle.isSpecialUserId(targetId) || MyApplication.isVipUser()) {
            switchState(STATE_CHAT, null);
        } else {
            switchState(STATE_PAY, MyApplication.userConfig.getTempPayPrompt());
        }
    }

    /**
     * setIntent must come first so that readIntentParams and setupConversationFragment see the new
     * target's data; handlePendingExtra is not rerun here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentParams();
        if (needsRefresh()) {
            shouldReload = false;
            showProgress(null);
            requestMessageSend(-1, 100, null, false);
        }
        setupConversationFragment();
    }

    /**
     * Decides whether to send the 100 refresh. The per-target last-reload time and a global now
     * value are stored as millisecond strings. On first visit, or when compareDates returns a
     * negative value, the stored time is replaced and a reload is due; a result of 0 or above
     * means no reload. That answer only counts when the stored status equals one looked-up value;
     * for any other status, or with no state, the result is true.
     */
    private boolean needsRefresh() {
        boolean shouldRefresh = true;
        String lastReload = Prefs.readString(StringLookup.get("") + MyApplication.getCurrentUserId().longValue() + targetId);
        String now = Prefs.readString(StringLookup.get(""));
        boolean reloadDue;
        if (TextUtils.isEmpty(lastReload)) {
            Prefs.saveString(StringLookup.get("")
                    + MyApplication.getCurrentUserId().longValue() + targetId, now);
            reloadDue = true;
        } else {
            Date lastReloadDate = new Date(Long.parseLong(lastReload));
            Date nowDate = new Date(Long.parseLong(now));
            int compare = AppUtils2.compareDates(lastReloadDate, nowDate);
            if (compare == 0) {
                reloadDue = false;
            } else if (compare < 0) {
                Prefs.saveString(StringLookup.get("")
                        + MyApplication.getCurrentUserId().longValue() + targetId, now);
                reloadDue = true;
            } else {
                reloadDue = false;
            }
        }

        ConcurrentHashMap<String, Object> params = ChatMessageHelper.getState(targetId);
        if (params != null && TextUtils.equals(StringLookup.get(""), (String) params.get(StringLookup
                .get("")))) {
            return reloadDue;
        }

        return shouldRefresh;
    }

    /**
     * Every change starts by hiding the IM input, and only the chat case of updateBottomLayout
     * shows it again. DEFAULT and PAY become CHAT while MessageThrottle reports the target within
     * quota, after its dialog is shown. SAYHELLO with the gift switch off reaches
     * checkTempRecharge, which switches to CHAT or PAY. PAY runs checkVipStatus, which may switch
     * to CHAT or RECHARGE, and neither target recurses further.
     */
    private void switchState(int state, String extra) {
        if (extension != null) {
            extension.setVisibility(View.INVISIBLE);
        }

        if ((state == STATE_DEFAULT || state == STATE_PAY) && MessageThrottle.withinQuota(targetId)) {
            MessageThrottle.showQuotaDialog(this);
            state = STATE_CHAT;
        }
        showStateText(state, extra);

        if (state == STATE_SAYHELLO || state == STATE_REPLY || state == STATE_ACCEPTGIFT || state == STATE_EXPIRED) {
            commonBottomLayout.setVisibility(View.GONE);
            dateBottomLayout.setVisibility(View.GONE);
            sayHelloBottomLayout.setVisibility(View.VISIBLE);
            updateMainPrompt(state);
        } else if (state == STATE_REPLYMESSAGE || state == STATE_DATE) {
            commonBottomLayout.setVisibility(View.GONE);
            sayHelloBottomLayout.setVisibility(View.GONE);
            dateBottomLayout.setVisibility(View.VISIBLE);
            updateDatePrompt(state);
        } else {
            dateBottomLayout.setVisibility(View.GONE);
            sayHelloBottomLayout.setVisibility(View.GONE);
            commonBottomLayout.setVisibility(View.VISIBLE);
            updateBottomLayout(state);
        }
    }

    /**
     * Empty text leaves the previous prompt text in place; states other than these five have no
     * text view.
     */
    private void showStateText(int state, String text) {
        if (!TextUtils.isEmpty(text)) {
            if (state == STATE_SAYHELLO) {
                giftPromptText.setText(text);
            } else if (state == STATE_PAY) {
                buyVipPromptText.setText(text);
            } else if (state == STATE_REPLYMESSAGE) {
                replayDatePromtText.setText(text);
            } else if (state == STATE_DATE) {
                agreeDateTipText.setText(text);
            } else if (state == STATE_GIFT) {
                tempPromptText.setText(text);
            }
        }
    }

    /**
     * Case labels are the numeric STATE_ values. 0 (DEFAULT) shows the cover. 1 (CHAT) hides every
     * prompt and stub and shows the input. 3 (PAY) hands on to checkVipStatus. 7 (RECHARGE) shows
     * the free-chat bar. 10 (GIFT) shows the temp prompt.
     */
    private void updateBottomLayout(int state) {
        switch (state) {
            case 0:
                giftPromptLayout.setVisibility(View.GONE);
                optionGroupStub.setVisibility(View.GONE);
                quickReplyLayout.setVisibility(View.GONE);
                buyVipPromptLayout.setVisibility(View.GONE);
                freeChatLayout.setVisibility(View.GONE);
                tempPromptLayout.setVisibility(View.GONE);
                bottomCoverLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                bottomCoverLayout.setVisibility(View.GONE);
                quickReplyLayout.setVisibility(View.GONE);
                optionGroupStub.setVisibility(View.GONE);
                giftPromptLayout.setVisibility(View.GONE);
                buyVipPromptLayout.setVisibility(View.GONE);
                freeChatLayout.setVisibility(View.GONE);
                tempPromptLayout.setVisibility(View.GONE);
                // Once a stub is inflated, setVisibility on the stub applies to the inflated
                // layout, so these calls hide the gift panels.
                if (acceptGiftInflated) {
                    acceptGiftStub.setVisibility(View.GONE);
                }
                if (giftInflated) {
                    giftStub.setVisibility(View.GONE);
                }
                if (extension != null) {
                    extension.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                bottomCoverLayout.setVisibility(View.GONE);
                quickReplyLayout.setVisibility(View.GONE);
                optionGroupStub.setVisibility(View.GONE);
                giftPromptLayout.setVisibility(View.GONE);
                tempPromptLayout.setVisibility(View.GONE);
                checkVipStatus();
                if (giftInflated) {
                    Logger.log(StringLookup.get(""),
                            StringLookup.get(""));
                    giftStub.setVisibility(View.GONE);
                }
                break;
            case 7:
                bottomCoverLayout.setVisibility(View.GONE);
                giftPromptLayout.setVisibility(View.GONE);
                buyVipPromptLayout.setVisibility(View.GONE);
                quickReplyLayout.setVisibility(View.GONE);
                freeChatLayout.setVisibility(View.VISIBLE);
                tempPromptLayout.setVisibility(View.GONE);
                // Remaining free chats are the limit minus the count; for example, a limit of 5
                // with 2 used shows 3.
                freeChatText.setText(StringLookup.get("") + (MyApplication.userConfig.getFreeChatLimit() - MyApplication.userConfig
                        .getFreeChatCount()) + StringLookup.get(""));
                break;
            case 10:
                quickReplyLayout.setVisibility(View.GONE);
                optionGroupStub.setVisibility(View.GONE);
                giftPromptLayout.setVisibility(View.GONE);
                buyVipPromptLayout.setVisibility(View.GONE);
                freeChatLayout.setVisibility(View.GONE);
                bottomCoverLayout.setVisibility(View.GONE);
                tempPromptLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Case 8 is REPLYMESSAGE (the reply-date tip) and 9 is DATE (the agree-date tip); only one is
     * visible at a time.
     */
    private void updateDatePrompt(int state) {
        switch (state) {
            case 8:
                agreeDateTipLayout.setVisibility(View.GONE);
                replayDateTipLayout.setVisibility(View.VISIBLE);
                break;
            case 9:
                replayDateTipLayout.setVisibility(View.GONE);
                agreeDateTipLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Cases match the STATE_ values that use the greeting layout: 2 SAYHELLO, 4 REPLY, 5
     * ACCEPTGIFT and 6 EXPIRED.
     */
    private void updateMainPrompt(int state) {
        switch (state) {
            case 2:
                bottomCoverLayout.setVisibility(View.GONE);
                quickReplyLayout.setVisibility(View.GONE);
                optionGroupStub.setVisibility(View.GONE);
                buyVipPromptLayout.setVisibility(View.GONE);
                freeChatLayout.setVisibility(View.GONE);
                if (giftInflated) {
                    giftStub.setVisibility(View.GONE);
                }
                // With the gift switch on, the gift prompt is offered; otherwise checkTempRecharge
                // recomputes the state from the stored call value.
                if (MyApplication.userConfig.getGiftSwitch() == 1) {
                    giftPromptLayout.setVisibility(View.VISIBLE);
                } else {
                    checkTempRecharge();
                }


                break;
            case 4:
                bottomCoverLayout.setVisibility(View.GONE);
                optionGroupStub.setVisibility(View.GONE);
                giftPromptLayout.setVisibility(View.GONE);
                buyVipPromptLayout.setVisibility(View.GONE);
                freeChatLayout.setVisibility(View.GONE);
                // The quick-reply text was filled from the greeting in response 101 before this
                // state was chosen.
                quickReplyLayout.setVisibility(View.VISIBLE);
                if (giftInflated) {
                    Logger.log(StringLookup.get(""),
                            StringLookup.get(""));
                    giftStub.setVisibility(View.GONE);
                }
                break;
            case 5:
                bottomCoverLayout.setVisibility(View.GONE);
                giftPromptLayout.setVisibility(View.GONE);
                buyVipPromptLayout.setVisibility(View.GONE);
                freeChatLayout.setVisibility(View.GONE);
                quickReplyLayout.setVisibility(View.GONE);
                // First use inflates the group and fills it from the extra's options; later uses
                // only show it, keeping the options bound earlier.
                if (optionGroupInflated) {
                    optionGroupStub.setVisibility(View.VISIBLE);
                } else {
                    showOptionGroup(messageExtra);
                }
                break;
            case 6:
                bottomCoverLayout.setVisibility(View.GONE);
                giftPromptLayout.setVisibility(View.GONE);
                buyVipPromptLayout.setVisibility(View.GONE);
                freeChatLayout.setVisibility(View.GONE);
                quickReplyLayout.setVisibility(View.GONE);
                if (optionGroupInflated) {
                    optionGroupStub.setVisibility(View.GONE);
                }
                // On reuse, the card is rebound only when a gift is selected and the extra has
                // one. First use inflates through showAcceptGiftPrompt, which takes the gift from
                // the extra.
                if (acceptGiftInflated) {
                    if (selectedGoods != null && messageExtra.getGoods() != null) {
                        bindAcceptGift(messageExtra.getSenderName());
                    }
                    acceptGiftStub.setVisibility(View.VISIBLE);
                } else {
                    showAcceptGiftPrompt(messageExtra);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reloads state and opens chat when the stored value matches for a VIP, matches the other
     * looked-up value, or the user is paid; otherwise it shows the pay prompt. With no stored
     * state, nothing is switched.
     */
    private void checkTempRecharge() {
        conversationState = ChatMessageHelper.getState(targetId);
        if (conversationState != null) {
            String callCertification = (String) conversationState.get(StringLookup.get(""));
            if ((MyApplication.isVipUser() && TextUtils.equals(callCertification, StringLookup.get("")))
                    || TextUtils.equals(callCertification, StringLookup.get(""))
                    || MyApplication.isPaidUser()
                    ) {
                switchState(STATE_CHAT, null);
            } else {
                switchState(STATE_PAY, MyApplication.userConfig.getPayPrompt());
            }
        }
    }

    /**
     * A limit of -1 means unlimited free chat. Otherwise a count at or over the limit shows the
     * VIP prompt (for example, limit 3 with count 3). A lower count switches to RECHARGE to offer
     * the remaining free chats.
     */
    private void checkVipStatus() {
        if (MyApplication.userConfig.getFreeChatLimit() == -1) {
            switchState(STATE_CHAT, null);
        } else {
            if (MyApplication.userConfig.getFreeChatCount() >= MyApplication.userConfig.getFreeChatLimit()) {
                EventTracker.trackComment();
                buyVipPromptLayout.setVisibility(View.VISIBLE);
                freeChatLayout.setVisibility(View.GONE);
            } else {
                switchState(STATE_RECHARGE, null);
            }
        }
    }

    /**
     * With stored state, an empty status is replaced by a looked-up default; with none, status is
     * sent as null. Reply code is 101.
     */
    private void requestGreet(int index) {
        String status = null;
        showProgress(null);
        conversationState = ChatMessageHelper.getState(targetId);
        if (conversationState != null) {
            status = (String) conversationState.get(StringLookup.get(""));
            if (TextUtils.isEmpty(status)) {
                status = StringLookup.get("");
            }
        }
        ApiRequestBuilder.buildGreetRequest(targetId, status, index).send(getContext(), 101, StringLookup.get(""));
    }

    /**
     * The same goods record serves both buttons, and accept tells them apart. Reply 202 updates
     * balances and reruns message 11.
     */
    private void requestAcceptGift(Goods goods, boolean accept) {
        showProgress(StringLookup.get(""));
        ApiRequestBuilder.buildAcceptGiftRequest(goods.getId(), accept).send(getContext(), 202, StringLookup.get(""));
    }

    /**
     * targetId must parse as a long; reply 201 fills or inflates the gift strip.
     */
    private void requestGoodsList() {
        showProgress(StringLookup.get(""));
        ApiRequestBuilder.getGiftList(Long.parseLong(targetId)).send(getContext(), 201, StringLookup.get(""));
    }

    private void requestSendGift(int type, long goodsId, int currency, String userId, int count) {
        showProgress(StringLookup.get(""));
        ApiRequestBuilder.buildRewardRequest(goodsId, currency, count, Long.parseLong(userId), type, 0L)
                .send(getContext(), 203, StringLookup.get(""));
    }

    /**
     * Asks the server for this target's chat status. When remember is set, and only for code 200,
     * the type and id code are saved under a per-target key so that restoreDraft can replay an
     * unanswered request. Both 200 and 300 replies clear that key.
     */
    private void requestMessageSend(int type, int reqCode, String idCode, boolean remember) {
        Logger.log(StringLookup.get(""), StringLookup.get("") + targetId);
        showProgress(null);
        ApiRequestBuilder.buildFilterRequest(targetId, type, idCode, null).execute(this, reqCode);
        if (remember && reqCode == 200) {
            Prefs.saveString(StringLookup.get("") + MyApplication.currentUser.getUserId().longValue() + targetId,
                    type + StringLookup.get("") + idCode);
        }
    }

    /**
     * Dispatches server replies by request code. Most cases treat a result code of 0 as success
     * and toast the server's message otherwise. A missing code also reads as 0 through optInt.
     */
    @Override
    public void onResponse(ApiResponse response, int reqCode) {
        JSONObject object = response.getJson();
        int code = object.optInt(StringLookup.get(""));
        switch (reqCode) {
            // Initial refresh from onCreate or onNewIntent. It stores status and count, updates
            // isFriend and reruns message 11 with the stored key, the step onResume skipped.
            case 100:
                hideProgress();
                if (code == 0) {
                    int count = object.optInt(StringLookup.get(""));
                    String status = object.optString(StringLookup.get(""));
                    ChatMessageHelper.saveFullState(targetId, status, null, null, "" + count, null, null, null, null);
                    isFriend = isFriendStatus(status);
                    onMessageIdReceived(Prefs.readString(StringLookup.get("") + MyApplication.getCurrentUserId().longValue() + targetId));
                    break;
                }
                showToast(response.getJson().optString(StringLookup.get("")));
                break;
            // Greeting reply. Non-empty content becomes the quick-reply text in STATE_REPLY;
            // otherwise the bar goes to chat for VIP or to pay. Either way, a remembered status
            // refresh is sent and the greeting index is stored, with a default when the greeting
            // or its index is missing.
            case 101:
                hideProgress();
                if (code == 0) {
                    greet = ResponseParser.parseGreet(response.getJson());
                    if (!TextUtils.isEmpty(greet.getContent())) {
                        quickReplyText.setText(greet.getContent());
                        switchState(STATE_REPLY, null);
                    } else if (MyApplication.isVipUser()) {
                        switchState(STATE_CHAT, null);
                    } else {
                        switchState(STATE_PAY, MyApplication.userConfig.getPayPrompt());
                        EventTracker.trackFreeSetup();
                    }
                    requestMessageSend(1, 200, null, true);
                    ChatMessageHelper.saveFullState(targetId, StringLookup.get(""),
                            greet != null && greet.getIndex() != null ? "" + greet.getIndex().intValue() : StringLookup.get(""),
                            true, null, null, null, null, null);
                    break;
                }
                showToast(response.getJson().optString(StringLookup.get("")));
                break;
            case 102:
                if (code == 0) {
                    Logger.log(StringLookup.get(""), StringLookup.get(""));
                    break;
                }
                showToast(response.getJson().optString(StringLookup.get("")));
                break;
            case 110:
                if (object.optInt(StringLookup.get("")) == 0) {
                    int count = ResponseParser.parseAgoraRoom(response.getJson()).getCount();
                    Logger.log(StringLookup.get(""), StringLookup.get("") + count);
                }
                break;
            // 200 is the live status request and 300 is its replay; both clear the parked record.
            // A matching status opens chat, and if message 3 was waiting, any other status shows
            // the temp pay prompt. A pending free chat is counted only here, after success.
            case 200:
            case 300:
                hideProgress();
                Prefs.saveString(StringLookup.get("") + MyApplication.currentUser.getUserId().longValue() + targetId, null);
                if (code == 0) {
                    int count = object.optInt(StringLookup.get(""));
                    String status = object.optString(StringLookup.get(""));
                    isFriend = isFriendStatus(status);
                    if (MyApplication.isVipUser() && TextUtils.equals(status, StringLookup.get(""))
                            || TextUtils.equals(status, StringLookup.get(""))) {
                        switchState(STATE_CHAT, null);
                    } else if (awaitingRefresh) {
                        awaitingRefresh = false;
                        switchState(STATE_PAY, MyApplication.userConfig.getTempPayPrompt());
                    }
                    ChatMessageHelper.saveFullState(targetId, status, null, null, "" + count, null, null, null, null);
                    if (sendingFreeChat) {
                        sendingFreeChat = false;
                        MyApplication.userConfig.setFreeChatCount(MyApplication.userConfig.getFreeChatCount() + 1);
                    }
                    break;
                }
                showToast(response.getJson().optString(StringLookup.get("")));
                break;
            // Goods list: the first item becomes the selection and the gift prompt gives way to
            // the strip, reusing the adapter once inflated. An empty or missing list changes
            // nothing.
            case 201:
                hideProgress();
                if (code == 0) {
                    ArrayList<Goods> goods = ResponseParser.parseGoodsList(object);
                    if (goods != null && goods.size() > 0) {
                        selectedGoods = goods.get(0);
                        giftPromptLayout.setVisibility(View.GONE);
                        if (giftInflated) {
                            goodsAdapter.setGoods(goods);
                            giftStub.setVisibility(View.VISIBLE);
                            break;
                        }
                        initGiftStub(goods);
                    }
                    break;
                }
                showToast(response.getJson().optString(StringLookup.get("")));
                break;
            // Gift accepted or declined. The gift count and the balance for the user's currency
            // type (0 money, 1 coins) are updated when present and saved. Removing the cached
            // extra means message 11 no longer sees the gift, and the cleared flag lets it choose
            // the next state.
            case 202:
                hideProgress();
                if (code == 0) {
                    if (!object.isNull(StringLookup.get(""))) {
                        MyApplication.currentUser.setGiftCount(Integer.valueOf(object.optInt(StringLookup.get(""))));
                    }
                    if (!object.isNull(StringLookup.get(""))) {
                        if (MyApplication.currentUser.getCurrencyType().intValue() == 0) {
                            MyApplication.currentUser.setMoneyBalance(Long.valueOf(object.optLong(StringLookup.get(""))));
                        } else if (MyApplication.currentUser.getCurrencyType().intValue() == 1) {
                            MyApplication.currentUser.setCoinBalance(Long.valueOf(object.optLong(StringLookup.get(""))));
                        }
                    }
                    MyApplication.saveCurrentUser();
                    CacheManager.remove(messageKey);
                    ChatMessageHelper.saveFullState(targetId, null, null, false, null, null, null, null, null);
                    onMessageIdReceived(Prefs.readString(StringLookup.get("") + MyApplication.getCurrentUserId().longValue() + targetId));
                    break;
                }
                showToast(response.getJson().optString(StringLookup.get("")));
                break;
            // Gift sent. A non-zero gift id from the server triggers the IM gift message, whose
            // success reruns message 11. The record id is stored on the selected goods and both
            // balances are refreshed.
            case 203: {
                hideProgress();
                long giftId = 0L;
                if (code == 0) {
                    EventTracker.trackGiftSent();
                    if (!object.isNull(StringLookup.get(""))) {
                        int count = object.optInt(StringLookup.get(""));
                        MyApplication.currentUser.setGiftCount(Integer.valueOf(count));
                    }
                    if (!object.isNull(StringLookup.get(""))) {
                        giftId = object.optLong(StringLookup.get(""));
                    }
                    if (!object.isNull(StringLookup.get(""))) {
                        selectedGoods.setRecordId(object.optLong(StringLookup.get("")));
                    }
                    if (giftId != 0L) {
                        sendGiftMessage(selectedGoods, giftId);
                    }
                    MyApplication.updateBalance(Double.valueOf(object.optDouble(StringLookup.get(""))),
                            Double.valueOf(object.optDouble(StringLookup.get(""))));
                    break;
                }
                showToast(response.getJson().optString(StringLookup.get("")));
                break;
            }
            // Expiry check. The server time is parsed with a looked-up pattern and compared with
            // the extra's expiry in milliseconds. With server time T before expiry E, the gift is
            // still shown: STATE_EXPIRED is 6, which updateMainPrompt renders as the accept-gift
            // card. At or after E, the flag is cleared and the bar goes to chat for VIP with the
            // matching status, otherwise to pay.
            case 204:
                hideProgress();
                if (code == 0) {
                    String time = object.optString(StringLookup.get(""));
                    long expireTime = messageExtra.getExpireTime();
                    Date now = AppUtils2.parseDate(time, StringLookup.get(""));
                    Date expireDate = new Date(expireTime);
                    if (messageExtra.getGoods() != null) {
                        selectedGoods = messageExtra.getGoods();
                    }
                    if (now.before(expireDate)) {
                        Logger.log(StringLookup.get(""), StringLookup.get(""));
                        switchState(STATE_EXPIRED, null);
                        break;
                    }
                    String status = (String) ChatMessageHelper.getState(targetId).get(StringLookup.get(""));
                    ChatMessageHelper.saveFullState(targetId, null, null, false, null, null, null, null, null);
                    if (TextUtils.equals(status, StringLookup.get(""))) {
                        if (MyApplication.isVipUser()) {
                            switchState(STATE_CHAT, null);
                            break;
                        }
                        switchState(STATE_PAY, MyApplication.userConfig.getPayPrompt());
                        break;
                    }
                    switchState(STATE_PAY, MyApplication.userConfig.getPayPrompt());
                    break;
                }
                showToast(response.getJson().optString(StringLookup.get("")));
                break;
            // Voice call. An outer 0 with an inner 1 starts the call screen, unless caller and
            // callee match or otherUser has not loaded. An outer 0 with another inner value is a
            // refused call. Any returned balance is applied. A non-zero outer code shows a toast
            // and sends request 110, whose reply only logs a count.
            case 331: {
                hideProgress();
                JSONObject callResult = response.getJson();
                if (callResult.optInt(StringLookup.get("")) == 0) {
                    if (callResult.optInt(StringLookup.get("")) == 1) {
                        EventReporter.trackCallStarted();
                        Agora agora = ResponseParser.parseAgora(response.getJson());
                        if (TextUtils.equals(agora.getCalleeId(), agora.getCallerId())) {
                            showToast(StringLookup.get(""));
                            break;
                        }
                        if (otherUser != null) {
                            openActivity(ChatSingleCallActivity.class, StringLookup.get(""), otherUser,
                                    StringLookup.get(""), agora, StringLookup.get(""),
                                    Boolean.valueOf(false), StringLookup.get(""), Integer.valueOf(1002));
                        } else {
                            showToast(StringLookup.get(""));
                        }
                    } else {
                        EventReporter.trackCallFailed();
                        String error = object.optString(StringLookup.get(""));
                        showToast(TextUtils.isEmpty(error) ? StringLookup.get("") : error);
                    }
                    if (!callResult.isNull(StringLookup.get(""))) {
                        MyApplication.updateBalance(null, Double.valueOf(callResult.optDouble(StringLookup.get(""))));
                    }
                    break;
                }
                showToast(StringLookup.get(""));
                ApiRequestBuilder.buildPurchaseRequest(2, 4, System.currentTimeMillis(), 0, 0)
                        .send(getContext(), 110, StringLookup.get(""));
                break;
            }
            // Date reply accepted. The date is marked replied, and non-VIP replies are counted
            // against the limit checked on the reply-date tap. The bar moves to chat or date pay,
            // and a JSON reply message is sent through ChatMessageHelper with code 1. A per-date
            // Prefs flag is cleared when it holds one looked-up value.
            case 401:
                hideProgress();
                if (code == 0) {
                    showToast(StringLookup.get(""));
                    ChatMessageHelper.saveDateState(targetId, null, true, false, "" + messageExtra.getDateId());
                    if (!MyApplication.isVipUser()) {
                        MyApplication.userConfig.setReplyDateCount(MyApplication.userConfig.getReplyDateCount() + 1);
                        Logger.log(StringLookup.get(""),
                                StringLookup.get("") + MyApplication.userConfig.getReplyDateCount());
                    }
                    conversationState = ChatMessageHelper.getState(targetId);
                    if (conversationState != null) {
                        String status = (String) conversationState.get(StringLookup.get(""));
                        isFriend = isFriendStatus(status);
                        if (!TextUtils.equals(status, StringLookup.get(""))
                                && (!MyApplication.isVipUser() || !TextUtils.equals(status, StringLookup.get("")))
                                && !MyApplication.isPaidUser()) {
                            switchState(STATE_PAY, MyApplication.userConfig.getDatePayPrompt());
                        } else {
                            switchState(STATE_CHAT, null);
                        }
                    }
                    String reply = JsonBuilder.buildDateReplyJson(StringLookup.get(""), messageExtra.getDateId(),
                            object.optLong(StringLookup.get("")), MyApplication.currentUser.getUserId().longValue(),
                            StringLookup.get(""));
                    ChatMessageHelper.sendTextMessage(StringLookup.get(""), targetId, reply, handler, 1);
                    ChatMessageHelper.clearOptions(targetId);
                    if (messageExtra.getSource() == 1) {
                        EventReporter.trackDateReplied();
                    }
                    if (TextUtils.equals(Prefs.readString(StringLookup.get("") + messageExtra.getDateId()), StringLookup.get(""))) {
                        Prefs.saveString(StringLookup.get("") + messageExtra.getDateId(), null);
                    }
                    break;
                }
                showToast(response.getJson().optString(StringLookup.get("")));
                break;
            // Date agreed. The count grows only when a limit exists (-1 means none), and the
            // status is written with the pending flag set. The bar is chosen from the status read
            // before that write, and an agree message goes out with code 2.
            case 402:
                hideProgress();
                if (code == 0) {
                    showToast(StringLookup.get(""));
                    if (MyApplication.userConfig.getAgreeDateLimit() != -1) {
                        MyApplication.userConfig.setAgreeDateCount(MyApplication.userConfig.getAgreeDateCount() + 1);
                    }
                    conversationState = ChatMessageHelper.getState(targetId);
                    String status = (String) conversationState.get(StringLookup.get(""));
                    if (!TextUtils.equals(status, StringLookup.get(""))) {
                        ChatMessageHelper.saveStatus(targetId, StringLookup.get(""), null, true, null);
                    } else {
                        ChatMessageHelper.saveStatus(targetId, null, null, true, null);
                    }
                    if (!TextUtils.equals(status, StringLookup.get("")) && !MyApplication.isVipUser()) {
                        switchState(STATE_PAY, MyApplication.userConfig.getDatePayPrompt());
                    } else {
                        switchState(STATE_CHAT, null);
                    }
                    String agree = JsonBuilder.buildDateAgreeJson(StringLookup.get(""), messageExtra.getDateId(),
                            object.optLong(StringLookup.get("")));
                    ChatMessageHelper.sendTextMessage(StringLookup.get(""), targetId, agree, handler, 2);
                    break;
                }
                showToast(response.getJson().optString(StringLookup.get("")));
                break;
            // Present list. When presents are enabled, a non-empty list builds the popup and shows
            // it; when they are disabled, the gift button is hidden.
            case 501:
                hideProgress();
                if (code == 0) {
                    if (object.optBoolean(StringLookup.get(""))) {
                        presentsState = 1;
                        List<Present> presents = ResponseParser.parsePresents(object);
                        if (presents != null && presents.size() > 0) {
                            showGiftList(presents);
                            showPresents();
                        }
                        break;
                    }
                    presentsState = 0;
                    giftButton.setVisibility(View.GONE);
                    break;
                }
                showToast(response.getJson().optString(StringLookup.get("")));
                break;
            // Present sent. The IM message is built from selectedPresent, so it must still hold
            // the item confirmed in onClick; a failure clears it.
            case 502:
                hideProgress();
                if (code == 0) {
                    if (selectedPresent != null) {
                        sendCustomMessage(selectedPresent.getId(), selectedPresent.getName(), selectedPresent.getImage(),
                                selectedPresent.getType(), selectedPresent.getPrice());
                    }
                    MyApplication.updateBalance(null, Double.valueOf(object.optDouble(StringLookup.get(""))));
                    break;
                }
                showToast(response.getJson().optString(StringLookup.get("")));
                selectedPresent = null;
                break;
            // User info for calls. It is saved through UserInfoDao and turned into otherUser with
            // role 1, gender 0, age 22 and the local city, the same values loadOtherUserInfo uses.
            case 601:
                hideProgress();
                if (code == 0) {
                    UserInfo info = ResponseParser.parseUserInfo(object);
                    UserInfoDao.save(info);
                    otherUser = new User();
                    otherUser.setRole(1);
                    otherUser.setUserId(Long.valueOf(targetId));
                    otherUser.setNickname(info.getName());
                    otherUser.setGender(Integer.valueOf(0));
                    otherUser.setAge(Integer.valueOf(22));
                    otherUser.setAvatarUrl(info.getPortraitUri().toString());
                    otherUser.setCity(MyApplication.getCity());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks in the memory cache, then the database. A miss on both sends request 601, which fills
     * otherUser later, so in that case otherUser is still null when this returns.
     */
    private void loadOtherUserInfo() {
        UserInfo info = MyApplication.userInfoCache.get(targetId);
        if (info == null) {
            info = UserInfoDao.find(targetId);
        }
        if (info == null) {
            ApiRequestBuilder.buildUserInfoRequest(targetId).execute(getContext(), 601);
        } else if (info != null) {
            otherUser = new User();
            otherUser.setRole(1);
            otherUser.setUserId(Long.valueOf(targetId));
            otherUser.setNickname(info.getName());
            otherUser.setGender(Integer.valueOf(0));
            otherUser.setAge(Integer.valueOf(22));
            otherUser.setAvatarUrl(info.getPortraitUri().toString());
            otherUser.setCity(MyApplication.getCity());
        }
    }

    private boolean isFriendStatus(String status) {
        return TextUtils.equals(status, StringLookup.get(""));
    }

    /**
     * Must run before any other method touches views. The three stubs get inflate listeners here
     * so that the inflation flags are set whenever they inflate.
     */
    private void bindViews() {
        tempPromptLayout = (LinearLayout) findViewById(R.id.yh_chat_temp_prompt_ll);
        tempPromptText = (TextView) findViewById(R.id.yh_chat_temp_prompt_tx);
        commonBottomLayout = (RelativeLayout) findViewById(R.id.conversation_common_buttom_rl);
        replayDateTipLayout = (LinearLayout) findViewById(R.id.yh_chat_replydate_prompt_ll);
        replayDatePromtText = (TextView) findViewById(R.id.yh_chat_replydate_prompt_tx);
        sayHelloBottomLayout = (RelativeLayout) findViewById(R.id.conversation_sayhello_buttom_rl);
        dateBottomLayout = (RelativeLayout) findViewById(R.id.conversation_dateOperation_buttom_rl);
        freeChatText = (TextView) findViewById(R.id.yh_chat_free_chat_promt_tx);
        agreeDateTipLayout = (LinearLayout) findViewById(R.id.yh_chat_agreedate_prompt_ll);
        agreeDateTipText = (TextView) findViewById(R.id.yh_chat_agreedate_prompt_tx);
        freeChatLayout = (LinearLayout) findViewById(R.id.yh_chat_free_chat_ll);
        acceptGiftStub = (ViewStub) findViewById(R.id.yh_chat_accept_gift_viewstub);
        giftPromptLayout = (LinearLayout) findViewById(R.id.yh_chat_gift_prompt_ll);
        giftPromptText = (TextView) findViewById(R.id.yh_chat_gift_prompt_tx);
        buyVipPromptLayout = (LinearLayout) findViewById(R.id.yh_chat_buyvip_prompt_ll);
        buyVipPromptText = (TextView) findViewById(R.id.yh_chat_buyvip_prompt_tx);
        optionGroupStub = (ViewStub) findViewById(R.id.yh_chat_option_group_viewstub);
        giftStub = (ViewStub) findViewById(R.id.yh_chat_gift_viewstub);
        quickReplyLayout = (RelativeLayout) findViewById(R.id.yh_chat_quick_reply_rl);
        quickReplyText = (TextView) findViewById(R.id.yh_chat_quick_reply_content_tx);
        chatNameText = (TextView) findViewById(R.id.chat_name);
        backLayout = (LinearLayout) findViewById(R.id.yh_chat_back_ly);
        bottomCoverLayout = (RelativeLayout) findViewById(R.id.yh_chat_buttom_cover_rl);
        moreButton = (ImageView) findViewById(R.id.user_others_home_top_main_more_img_rl1);
        backLayout.setOnClickListener(this);
        bottomCoverLayout.setOnClickListener(this);
        quickReplyLayout.setOnClickListener(this);
        optionGroupStub.setOnInflateListener(this);
        buyVipPromptLayout.setOnClickListener(this);
        giftPromptLayout.setOnClickListener(this);
        giftStub.setOnInflateListener(this);
        acceptGiftStub.setOnInflateListener(this);
        freeChatLayout.setOnClickListener(this);
        replayDateTipLayout.setOnClickListener(this);
        agreeDateTipLayout.setOnClickListener(this);
        tempPromptLayout.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        tipsLayout = (LinearLayout) findViewById(R.id.conversation_tips_ll);
        tipsCloseButton = (ImageView) findViewById(R.id.conversation_tips_close_iv);
        tipsCloseButton.setOnClickListener(this);
    }

    /**
     * Inflates the accept-gift card and takes the gift from the extra. A second inflate would
     * throw, so callers check acceptGiftInflated first.
     */
    private void showAcceptGiftPrompt(MessageExtra messageExtra) {
        selectedGoods = messageExtra.getGoods();

        acceptGiftStub.inflate();
        acceptGiftLayout = (RelativeLayout) findViewById(R.id.conversation_accept_gift_main_rl);
        acceptGiftCancelButton = (Button) findViewById(R.id.jm_conversation_accept_gift_cacle_btn);
        acceptGiftButton = (Button) findViewById(R.id.jm_conversation_accept_gift_accept_btn);
        acceptGiftImage = (SimpleDraweeView) findViewById(R.id.jm_conversation_accept_gift_img);
        acceptGiftCoinText = (TextView) findViewById(R.id.jm_conversation_accept_gift_coin_num_tx);
        acceptGiftNameText = (TextView) findViewById(R.id.jm_conversation_accept_gift_name_tx);
        acceptGiftDescText = (TextView) findViewById(R.id.conversation_accept_gift_desc_tx);
        acceptGiftCancelButton.setOnClickListener(this);
        acceptGiftButton.setOnClickListener(this);
        acceptGiftLayout.setOnClickListener(this);

        bindAcceptGift(messageExtra != null ? messageExtra.getSenderName() : "");
    }

    /**
     * A non-zero coin price is shown as is; otherwise the money price is shown times 100 (6.5
     * becomes 650), each with its own unit label. The description embeds the sender's nickname.
     */
    private void bindAcceptGift(String otherUserNickname) {

        acceptGiftImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(selectedGoods
                .getImage())));
        double price;
        String imageText;

        if (selectedGoods.getCoinPrice() != 0) {
            imageText = StringLookup.get("");
            price = selectedGoods.getCoinPrice();
        } else {
            imageText = StringLookup.get("");
            price = selectedGoods.getPrice() * 100;
        }


        acceptGiftNameText.setText(selectedGoods.getName());
        acceptGiftCoinText.setText(AppUtils2.formatNumber(price) + imageText);
        acceptGiftDescText.setText(StringLookup.get("") + otherUserNickname + StringLookup.get("") + StringLookup
                .get(""));
    }

    /**
     * A single option becomes one full-size tappable title whose click, wrapped in
     * ThrottledClickListener, posts message 10. With several options, the extra's prompt heads a
     * list whose adapter posts to the same handler, and an empty prompt hides the header. An empty
     * option list also takes that second branch.
     */
    private void showOptionGroup(MessageExtra messageExtra) {
        final List<QuestionOption> options = messageExtra.getOptions();
        optionGroupStub.inflate();
        optionGroupLayout = (RelativeLayout) findViewById(R.id.jm_conversation_option_group_rl);
        optionGroupLayout.setOnClickListener(this);
        optionList = (LinearLayoutForListView) findViewById(R.id.jm_conversation_option_llforlv);
        optionHelloText = (TextView) findViewById(R.id.jm_conversation_option_hello_content_tx);
        if (options.size() == 1) {
            optionHelloText.setText(options.get(0).getTitle());
            optionHelloText.setTextColor(Color.parseColor(StringLookup.get("")));
            optionHelloText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            optionHelloText.setGravity(Gravity.CENTER);
            optionHelloText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            optionHelloText.setBackgroundColor(Color.parseColor(StringLookup.get("")));
            optionHelloText.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.obtainMessage(10, options.get(0)).sendToTarget();
                }
            }));
            optionList.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(this.messageExtra.getPrompt())) {
                optionHelloText.setVisibility(View.GONE);
            } else {
                optionHelloText.setText(this.messageExtra.getPrompt());
            }
            OptionAdapter adapter = new OptionAdapter(this, handler, options);
            optionList.setAdapter(adapter);
        }
    }

    /**
     * Inflates the gift strip and sizes the list to a third of the screen width (1080 px gives 360
     * px). It then posts message 12 for the first item so the balance and button state match it.
     * The caller passes a non-empty list.
     */
    private void initGiftStub(ArrayList<Goods> goods) {
        giftStub.inflate();

        cancelGiftButton = (Button) findViewById(R.id.jm_conversation_gifts_cancle_btn);
        giveGiftButton = (Button) findViewById(R.id.jm_conversation_gifts_give_btn);
        rechargeText = (TextView) findViewById(R.id.jm_conversation_gifts_recharge_tx);
        balanceText = (TextView) findViewById(R.id.jm_conversation_gifts_balance_tx);
        giveGiftButton.setOnClickListener(this);
        cancelGiftButton.setOnClickListener(this);
        giftList = (HorizontalListView) findViewById(R.id.jm_conversation_gifts_hlv);
        giftList.getLayoutParams().height = MyApplication.deviceInfo.screenWidth / 3;
        LinearLayout framelayout = (LinearLayout) findViewById(R.id
                .jm_conversation_gift_ll);

        goodsAdapter = new GiftsAdapter(this, handler, goods);
        giftList.setAdapter(goodsAdapter);
        handler.obtainMessage(12, goods.get(0)).sendToTarget();
        framelayout.setOnClickListener(this);
    }

    /**
     * Decided by price alone: any non-zero money price counts as money, and 0.0 means the gift is
     * coin-priced.
     */
    private boolean isPricedInMoney(double price, double coinPrice) {
        return price != 0.0;
    }

    /**
     * Handles every registered view by id, including menu items forwarded by buildMoreMenu and
     * buttons inside the inflated stubs and the presents popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yh_chat_back_ly:
                finish();
                break;
            case R.id.user_others_home_top_main_more_img_rl1:
                // Drops the menu 65 dp to the left of and 20 dp below the button.
                buildMoreMenu().showAsDropDown(v, -AppUtils2.dpToPx(this, 65), AppUtils2
                        .dpToPx(this, 20));
                break;
            case R.id.conversation_tips_close_iv:
                tipsLayout.setVisibility(View.GONE);
                break;
            case R.id.jm_conversation_accept_gift_cacle_btn:
                requestAcceptGift(selectedGoods, false);
                break;
            case R.id.jm_conversation_accept_gift_accept_btn:
                requestAcceptGift(this.selectedGoods, true);
                break;
            // Reports the tap by extra type and source and flags two types in the intent. It
            // passes this class and targetId so the VIP screen can return here, and onResume then
            // notices VIP and opens chat.
            case R.id.yh_chat_buyvip_prompt_ll:
                EventReporter.trackEventUpperQ();
                Intent intent = new Intent(this, VipActivity.class);
                if (messageExtra != null) {
                    String type = messageExtra.getType();
                    if (TextUtils.equals(type, StringLookup.get(""))) {
                        if (messageExtra.getSource() == 1) {
                            EventReporter.trackEventLowerJ();
                        } else if (messageExtra.getSource() == 2) {
                            EventReporter.trackEventLowerP();
                        }
                    } else if (TextUtils.equals(type, StringLookup.get(""))) {
                        if (messageExtra.getSource() == 1) {
                            EventReporter.trackEventLowerM();
                        } else if (messageExtra.getSource() == 2) {
                            EventReporter.trackEventLowerP();
                        }
                    }
                    if (TextUtils.equals(type, StringLookup.get("")) || TextUtils
                            .equals(type, StringLookup.get(""))) {
                        EventTracker.trackVipSetup();
                        intent.putExtra(StringLookup.get(""), true);
                    }
                }
                intent.putExtra(StringLookup.get(""), ChatFragmentActivity.class);
                intent.putExtra(StringLookup.get(""), targetId);
                startActivity(intent);
                break;
            // A type 2 request with a looked-up id code, not remembered; sendingFreeChat makes its
            // success count one free chat.
            case R.id.yh_chat_free_chat_ll:
                sendingFreeChat = true;
                requestMessageSend(2, 200, StringLookup.get(""), false);
                break;
            // Sends the temp prompt message built as JSON, handing this handler code 3 along with
            // it.
            case R.id.yh_chat_temp_prompt_ll:
                ChatMessageHelper.sendTextMessage(StringLookup.get(""), targetId, JsonBuilder
                        .buildNameJson(StringLookup.get("")), handler, 3);
                break;
            // A limit of -1 means no cap. Otherwise a count at or over the limit sends the user to
            // VIP, for example a limit of 3 with 3 replies used. Reply 401 completes the step.
            case R.id.yh_chat_replydate_prompt_ll:
                EventTracker.trackStepChoice(2);
                if (MyApplication.userConfig.getReplyDateLimit() == -1) { //无上限
                    showProgress(StringLookup.get(""));
                    ApiRequestBuilder.buildSearchRequest(Long.valueOf(messageExtra.getDateId()),
                            null, null, null, 0L, 0).send(getContext(), 401, StringLookup.get(""));
                } else {
                    if (MyApplication.userConfig.getReplyDateCount() >= MyApplication.userConfig.getReplyDateLimit()) {
                        showToast(StringLookup.get(""));
                        openActivity(VipActivity.class, StringLookup.get(""),
                                ChatFragmentActivity.class, StringLookup.get(""), targetId);
                    } else {
                        showProgress(StringLookup.get(""));
                        ApiRequestBuilder.buildSearchRequest(Long.valueOf(messageExtra.getDateId()),
                                null, null, null, 0L, 0).send(getContext(), 401, StringLookup.get(""));
                    }
                }
                break;
            // Capped only when the limit is not -1 and the count has reached it; reply 402
            // completes the step.
            case R.id.yh_chat_agreedate_prompt_ll:
                EventTracker.trackAgreeChoice(2);
                if (MyApplication.userConfig.getAgreeDateLimit() != -1
                        && MyApplication.userConfig.getAgreeDateCount() >= MyApplication.userConfig.getAgreeDateLimit()) {
                    showToast(StringLookup.get(""));
                    openActivity(VipActivity.class, StringLookup.get(""),
                            ChatFragmentActivity.class, StringLookup.get(""), targetId);
                } else {
                    showProgress(StringLookup.get(""));
                    ApiRequestBuilder.buildLocationRequest("" + messageExtra.getInviterId(), messageExtra.getDateId(), null, null).send(getContext(), 402, StringLookup.get(""));
                }
                break;
            case R.id.yh_chat_gift_prompt_ll:
                EventTracker.trackVisit();
                requestGoodsList();
                break;
            // Sends the greeting fetched in reply 101 as type 2; its callback removes the cached
            // extra and moves to chat or pay.
            case R.id.yh_chat_quick_reply_rl:
                EventTracker.trackRecharge();
                sendTextMessage(greet.getContent(), greet.getExtra(), 2);
                break;
            // Unaffordable gifts open the recharge screen, with an extra event for one currency.
            // Affordable ones are sent with currency 1 when giftCurrency matches the looked-up
            // label, else 0, and with count 0.
            case R.id.jm_conversation_gifts_give_btn:
                EventTracker.trackSearch();
                if (!canAffordGift) {
                    if (TextUtils.equals(giftCurrency, StringLookup.get(""))) {
                        EventTracker.trackFilter();
                        openActivity(RechargeVoiceActivity
                                .class, StringLookup.get(""), ChatFragmentActivity.class);
                    } else {
                        openActivity(RechargeVoiceActivity.class, StringLookup.get(""),
                                ChatFragmentActivity.class);
                    }
                } else {
                    requestSendGift(2, selectedGoods.getId(), TextUtils.equals(giftCurrency,
                            StringLookup.get("")) ? 1 : 0, targetId, 0);
                }
                break;
            // Closes the strip and returns to the greeting prompt.
            case R.id.jm_conversation_gifts_cancle_btn:
                giftStub.setVisibility(View.GONE);
                switchState(STATE_SAYHELLO, MyApplication.userConfig.getGiftPrompt());
                break;
            case R.id.jm_conversation_presents_recharge_ll://充值
                //点击充值
                MobclickAgent.onEvent(getContext(), StringLookup.get(""));
                openPayActivity(QuickPayFcoinPrivacyActivity.class, StringLookup.get(""), StringLookup.get(""));
                break;
            // The popup closes on either path. A present costing no more than the coin balance is
            // sent (reply 502); otherwise the coin pay screen opens. With nothing selected, only a
            // toast appears.
            case R.id.jm_conversation_presents_give_btn:
                if (selectedPresent != null) {
                    presentsPopup.dismiss();
                    if (selectedPresent.getPrice() <= MyApplication.currentUser.getCoins()) {
                        if (!TextUtils.isEmpty(targetId /*userId*/)) {
                            sendPresent(Long.parseLong(targetId /*userId*/), null, selectedPresent
                                    .getId());
                        }
                    } else {
                        MobclickAgent.onEvent(getContext(), StringLookup.get(""));
                        openPayActivity(QuickPayFcoinPrivacyActivity.class, StringLookup.get(""), StringLookup.get(""));
                    }

                } else {
                    showToast(StringLookup.get(""));
                }
                break;

            // Fragment panels are closed first so they do not cover the popup.
            case R.id.yh_chat_bottom_gift_btn:
                conversationFragment.hideAllPanels();
                showPresents();
                break;
            // Starts loading the other user if needed, but the dialog path continues without
            // waiting. With enough coins for the call price, a confirm dialog (type 1) starts the
            // call. Otherwise unpaid users go to VIP or quick pay depending on config, and others
            // see the coin dialog (type 2). onUserLoaded runs the same choice.
            case R.id.yh_chat_bottom_voice_btn:
                if (otherUser == null) {
                    loadOtherUserInfo();
                }
                if (CallHelper.isEngineReady()) {
                    if (MyApplication.currentUser.getCoins() >= MyApplication
                            .userConfig.getCallPrice()) {
                        showPayDialog(1, 1);
                    } else {
                        EventReporter.trackEventUpperJ();
                        if (!MyApplication.isPaidUser() && MyApplication.userConfig !=
                                null) {
                            if (MyApplication.userConfig.getVipMode() == 1 && Prefs.readBoolean(StringLookup.get("")) || MyApplication.userConfig.getVipMode() == 2) {
                                showToast(StringLookup.get(""));
                                openActivity(VipActivity.class);
                            } else {
                                if (MyApplication.userConfig.getQuickPayMode() == 1) {
                                    openActivity(QuickPayFcoinActivity.class, StringLookup.get(""), 1);
                                } else {
                                    showPayDialog(2, 1);
                                }
                            }
                        } else {
                            showPayDialog(2, 1);
                        }
                    }
                } else {
                    showToast(StringLookup.get(""));
                }
                break;
            case R.id.yh_chat_bottom_reply_btn:
                openActivity(EmbedHtmlActivity.class, StringLookup.get(""), StringLookup.get("")
                        , StringLookup.get(""), StringLookup.get(""));
                break;
            // Toggles the local block list: a blocked target is removed and any other is appended.
            case R.id.user_othershome_pop_block_ll:
                if (isBlocked()) {
                    unblockUser();
                    break;
                }
                blockUser();
                break;
            case R.id.user_othershome_pop_report_ll:
                showReportDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the gift as a rich IM message with its JSON details in the extra. On success the strip
     * closes, the flag is set and message 11 reruns; failures are ignored.
     */
    private void sendGiftMessage(Goods goods, long giftId) {
        String extra = buildGiftJson(goods, giftId);
        String content = StringLookup.get("");
        RichContentMessage message = RichContentMessage.obtain(goods.getName(), content, goods.getImage());
        message.setExtra(extra);
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, message, "", "", new RongIMClient
                .SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                showToast(StringLookup.get(""));
                giftStub.setVisibility(View.GONE);
                ChatMessageHelper.saveFullState(targetId, null, null, true, null, null, null, null, null);
                onMessageIdReceived(Prefs.readString(StringLookup.get("") + MyApplication.getCurrentUserId().longValue() + targetId));
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
            }
        }, null);
    }

    /**
     * Writes a looked-up kind, the sender nickname, the server gift id, the goods id under two
     * keys, the name, the image and both prices. A JSONException only logs, so the result holds
     * whatever was put before it.
     */
    private String buildGiftJson(Goods goods, long giftId) {
        JSONObject object = new JSONObject();
        try {
            object.put(StringLookup.get(""), StringLookup.get(""));
            object.put(StringLookup.get(""), MyApplication.currentUser.getNickname());
            object.put(StringLookup.get(""), giftId);
            object.put(StringLookup.get(""), goods.getId());
            object.put(StringLookup.get(""), goods.getName());
            object.put(StringLookup.get(""), goods.getId());
            object.put(StringLookup.get(""), goods.getImage());
            object.put(StringLookup.get(""), goods.getPrice());
            object.put(StringLookup.get(""), goods.getCoinPrice());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Restores shouldReload so the next onResume reruns message 11, and clears the ChatTipManager
     * listener while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!shouldReload) {
            shouldReload = true;
        }

        ChatTipManager.getInstance().setListener(null);
        MobclickAgent.onPause(this);
    }

    /**
     * Sends a reply text: type 1 is an option reply and type 2 a greeting reply. finishSend runs
     * on success and on error, so the bar moves on even when the send fails. The error path also
     * parks message, extra, type and the failed id in Prefs for restoreDraft.
     */
    protected void sendTextMessage(String message, String extra, final int type) {
        final TextMessage textMessage = TextMessage.obtain(message);
        if (!TextUtils.isEmpty(extra)) {
            textMessage.setExtra(extra);
        }
        final String value = message;
        final String queuedMessage = extra;
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, ""
                + targetId, textMessage, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                finishSend();
                Logger.log(StringLookup.get(""),
                        StringLookup.get(""));
                if (type == 1) {
                    EventTracker.trackReplySetup();
                }
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                finishSend();
                Logger.log(StringLookup.get(""),
                        StringLookup.get(""));
                Prefs.saveString(StringLookup.get("") + MyApplication.currentUser.getUserId().longValue() +
                                targetId,
                        value + StringLookup.get("") + queuedMessage + StringLookup
                                .get("") + type + StringLookup.get("") + integer);
            }

            // Type 1 stores state, refreshes the status and opens chat for VIP users. Other users
            // get the cover (flag stored, STATE_DEFAULT) when it is enabled, else the pay prompt.
            // The extra's options are cleared and re-cached so message 11 will not show the group
            // again. Type 2 removes the cached extra.
            private void finishSend() {
                switch (type) {
                    case 1:
                        ChatMessageHelper.saveFullState(targetId, StringLookup.get(""), null, false, null, null, null, null, null);
                        requestMessageSend(1, 200, null, true);
                        if (MyApplication.isVipUser()) {
                            switchState(STATE_CHAT, null);
                        } else {
                            if (MyApplication.userConfig.isCoverEnabled()) {
                                ChatMessageHelper.setStateFlag(targetId, true);
                                switchState(STATE_DEFAULT, null);
                            } else {
                                switchState(STATE_PAY, MyApplication.userConfig.getPayPrompt());
                            }
                            EventTracker.trackFreeSetup();
                        }
                        messageExtra.setOptions(null);
                        CacheManager.put(messageKey, messageExtra);
                        break;
                    case 2:
                        if (MyApplication.isVipUser()) {
                            switchState(STATE_CHAT, null);
                        } else {
                            switchState(STATE_PAY, MyApplication.userConfig.getPayPrompt());
                            EventTracker.trackFreeSetup();
                        }
                        CacheManager.remove(messageKey);
                        break;
                    default:
                        break;
                }
            }
        }, null);
    }

    /**
     * Accepts an empty id or one ending with targetId, so ids for other conversations are ignored.
     * Posting message 11 moves the decision onto the handler's thread, whatever thread calls this.
     */
    @Override
    public void onMessageIdReceived(String messageId) {
        Logger.log(StringLookup.get(""),
                StringLookup.get(""));
        if (TextUtils.isEmpty(messageId) || messageId.endsWith(targetId)) {
            handler.obtainMessage(11, messageId).sendToTarget();
            Logger.log(StringLookup.get(""),
                    StringLookup.get(""));
        }
    }

    /**
     * Callers may be off the main thread, so the title is set through runOnUiThread; an empty
     * title falls back to the intent title.
     */
    @Override
    public void onTitleChanged(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatNameText.setText(TextUtils.isEmpty(title) ? chatTitle : title);
            }
        });
    }

    /**
     * Records which stub inflated so later code reuses it instead of inflating again.
     */
    @Override
    public void onInflate(ViewStub stub, View v) {
        switch (stub.getId()) {
            case R.id.yh_chat_gift_viewstub:
                Logger.log(StringLookup.get(""),
                        StringLookup.get(""));
                giftInflated = true;
                break;
            case R.id.yh_chat_option_group_viewstub:
                Logger.log(StringLookup.get(""), StringLookup.get(""));
                optionGroupInflated = true;
                break;
            case R.id.yh_chat_accept_gift_viewstub:
                acceptGiftInflated = true;
                break;
            default:
                break;
        }
    }

    /**
     * The fragment gets the first chance at the key, for example to close an open panel; if it
     * declines, the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (conversationFragment == null) {
            super.onBackPressed();
            return;
        }
        if (!conversationFragment.onBackPressed()) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called when the other user's details arrive. It stores them and runs the same call-or-pay
     * choice as the voice button.
     */
    @Override
    public void onUserLoaded(final User user) {
        otherUser = user;
        if (CallHelper.isEngineReady()) {
            if (MyApplication.currentUser.getCoins() >= MyApplication
                    .userConfig.getCallPrice()) {
                showPayDialog(1, 1);
            } else {
                EventReporter.trackEventUpperJ();
                if (!MyApplication.isPaidUser() && MyApplication.userConfig !=
                        null) {
                    if (MyApplication.userConfig.getVipMode() == 1 && Prefs.readBoolean(StringLookup.get("")) || MyApplication.userConfig.getVipMode() == 2) {
                        showToast(StringLookup.get(""));
                        openActivity(VipActivity.class);
                    } else {
                        if (MyApplication.userConfig.getQuickPayMode() == 1) {
                            openActivity(QuickPayFcoinActivity.class, StringLookup.get(""), 1);
                        } else {
                            showPayDialog(2, 1);
                        }
                    }
                } else {
                    showPayDialog(2, 1);
                }
            }
        } else {
            showToast(StringLookup.get(""));
        }
    }

    /**
     * Type 1 confirms a call of the given duration; type 2 opens the page for getting coins. Exit
     * only dismisses the dialog.
     */
    private void showPayDialog(final int type, final int duration) {
        final FcoinPromptDialog dialog = new FcoinPromptDialog(getContext(), type);
        dialog.setListener(new FcoinPromptDialog.PromptListener() {
            @Override
            public void onExit() {
                dialog.dismiss();
            }

            @Override
            public void onStay() {
                switch (type) {
                    case 1:
                        requestVoiceCall(duration, 0);
                        dialog.dismiss();
                        break;
                    case 2:
                        MobclickAgent.onEvent(getContext(), StringLookup.get(""));
                        openPayActivity(GainFcionActivity.class, StringLookup.get(""), StringLookup.get(""));
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Nothing is sent while call signaling is disconnected; reply 331 decides whether the call
     * starts.
     */
    private void requestVoiceCall(int duration, int type) {
        if (CallHelper.isSignalingConnected()) {
            showProgress(StringLookup.get(""));
            ApiRequestBuilder.buildRankingRequest(Long.valueOf(targetId).longValue(), duration, type).send(getContext
                    (), 331, StringLookup.get(""));
        }
    }

    /**
     * The first call only requests the list; reply 501 builds the popup and calls this again.
     * Later calls refresh the balance and selection, measure the content once with unspecified
     * specs and cache the height, and show the popup at the bottom. They skip showing while the
     * activity is finishing, where a new window would fail.
     */
    private void showPresents() {
        if (presentsPopup == null) {
            requestPresentList(2, 501);
        } else {
            refreshPresentPopup();
            if (presentsPopupHeight == 0) {
                presentsPopup.getContentView().measure(0, 0);
                presentsPopupHeight = presentsPopup.getContentView()
                        .getMeasuredHeight() + giftButton.getMeasuredHeight() +
                        AppUtils2.dpToPx(this, 12);
            }
            if (!isFinishing()) {
                presentsPopup.showAtLocation(giftButton, Gravity.BOTTOM,
                        0, 0);
            }
        }
    }

    /**
     * The reply code is passed through; showPresents uses 501.
     */
    private void requestPresentList(int type, int reqCode) {
        showProgress(StringLookup.get(""));
        ApiRequestBuilder.buildRoomRequest(type).send(getContext(), reqCode, StringLookup.get(""));
    }

    /**
     * Reply 502 then sends the IM message for selectedPresent.
     */
    private void sendPresent(long userId, String scheduleId, int presentId) {
        showProgress(StringLookup.get(""));
        ApiRequestBuilder.buildReplyRequest(userId, scheduleId, presentId).send(getContext(), 502, StringLookup.get(""));
    }

    /**
     * Builds a full-width, wrap-height popup (-1 and -2 are MATCH_PARENT and WRAP_CONTENT), with
     * the first present selected. The coin TextView is kept as the content view's tag so
     * refreshPresentPopup can find it. A background drawable together with outside touch lets taps
     * outside the popup dismiss it.
     */
    private void showGiftList(List<Present> presents) {
        presentsPopup = new PopupWindow(-1, -2);
        View contentView = LayoutInflater.from(this).inflate(R.layout.jm_conversation_presents2, null);
        final GridView gv = (GridView) contentView.findViewById(R.id.jm_conversation_presents_gv);
        final TextView coinAmount = (TextView) contentView.findViewById(R.id
                .jm_conversation_presents_coin_tv);
        LinearLayout rechargeView = (LinearLayout) contentView.findViewById(R.id
                .jm_conversation_presents_recharge_ll);
        Button giveButton = (Button) contentView.findViewById(R.id.jm_conversation_presents_give_btn);
        selectedPresent = presents.get(0);
        selectedPresent.setSelected(true);
        presentAdapter = new PresentBackAdapter(this, handler, presents);
        gv.setAdapter(presentAdapter);
        gv.setOnItemClickListener(this);
        rechargeView.setOnClickListener(this);
        giveButton.setOnClickListener(this);
        contentView.setTag(coinAmount);
        presentsPopup.setContentView(contentView);
        presentsPopup.setFocusable(true);
        presentsPopup.setOutsideTouchable(true);
        presentsPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Shows the current coin balance and resets the selection to the first present each time the
     * popup opens.
     */
    private void refreshPresentPopup() {
        String coinAmount = AppUtils2.formatNumber(MyApplication.currentUser.getCoins
                ().doubleValue());
        ((TextView) presentsPopup.getContentView().getTag()).setText(coinAmount);
        selectedPresent = presentAdapter.getPresent(0);
        presentAdapter.selectPresent(0);
        presentAdapter.notifyDataSetChanged();
    }

    /**
     * Sends an empty text whose extra JSON carries the present's id, name, image, type and price.
     * Send results are ignored, and a JSON error only logs.
     */
    private void sendCustomMessage(int id, String name, String imagePath, int type, int reward) {
        String extraString = "";
        final TextMessage textMessage = TextMessage.obtain(extraString);
        final io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(targetId/*userId*/,
                Conversation.ConversationType.PRIVATE, textMessage);
        try {
            JSONObject extra = new JSONObject().put(StringLookup.get(""), StringLookup.get(""))
                    .put(StringLookup.get(""), id).put(StringLookup.get(""), name).put(StringLookup
                            .get(""), imagePath).put(StringLookup.get(""), type)
                    .put(StringLookup.get(""), reward);
            textMessage.setExtra(extra.toString());
            message.setContent(textMessage);
            RongIM.getInstance().sendMessage(message, null, null, new IRongCallback
                    .ISendMessageCallback() {
                @Override
                public void onAttached(io.rong.imlib.model.Message message) {

                }

                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {

                }

                @Override
                public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid taps move the selection, and notifyDataSetChanged redraws the highlight.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        selectedPresent = presentAdapter.getPresent(position);
        presentAdapter.selectPresent(position);
        presentAdapter.notifyDataSetChanged();
    }

    /**
     * Called through the panel listener once the fragment is ready. The input bar and its buttons
     * live in the fragment's layout, which is why they are looked up here and not in bindViews.
     */
    @Override
    public void onResumed() {
        initExtension();

    }

    /**
     * Voice shows only for paid users with a ready call engine, and gift only for paid users when
     * the config is closed; both are hidden for special ids. The reply button shows only for one
     * looked-up target. Intent params and the initial bar are then reapplied, which also hides or
     * shows the newly found input.
     */
    private void initExtension() {
        extension = (RongExtension) findViewById(R.id.rc_extension);
        voiceButton = (RelativeLayout) findViewById(R.id.yh_chat_bottom_voice_btn);
        giftButton = (RelativeLayout) findViewById(R.id.yh_chat_bottom_gift_btn);
        replayDateButton = (RelativeLayout) findViewById(R.id.yh_chat_bottom_reply_btn);
        replayDateButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        voiceButton.setVisibility(MyApplication.isPaidUser() && CallHelper.isEngineReady() && !MessageThrottle.isSpecialUserId(targetId) ? View.VISIBLE : View.GONE);
        giftButton.setVisibility(MyApplication.isPaidUser() && MyApplication.isConfigClosed() && !MessageThrottle.isSpecialUserId(targetId) ? View.VISIBLE : View.GONE);
        replayDateButton.setVisibility(TextUtils.equals(targetId, StringLookup.get("")) ? View.VISIBLE : View.GONE);
        readIntentParams();
        updateChatState();
    }

    /**
     * Builds a fresh focusable popup each time so the block label reflects the current list. Each
     * item dismisses the popup and forwards its view to onClick.
     */
    private PopupWindow buildMoreMenu() {
        final View menuView = LayoutInflater.from(getContext()).inflate(R.layout
                .yh_user_chat_pop, null, false);
        final PopupWindow popUpWindow = new PopupWindow(menuView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true);
        final LinearLayout blockLayout = (LinearLayout) menuView.findViewById(R.id
                .user_othershome_pop_block_ll);
        final LinearLayout reportLayout = (LinearLayout) menuView.findViewById(R.id
                .user_othershome_pop_report_ll);
        TextView blockNameTx = (TextView) menuView.findViewById(R.id
                .user_othershome_pop_block_tx);
        popUpWindow.setBackgroundDrawable(new BitmapDrawable());
        if (!isBlocked()) {
            blockNameTx.setText(StringLookup.get(""));
        } else {
            blockNameTx.setText(StringLookup.get(""));
        }
        blockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpWindow.dismiss();
                ChatFragmentActivity.this.onClick(blockLayout);
            }
        });
        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpWindow.dismiss();
                ChatFragmentActivity.this.onClick(reportLayout);
            }
        });
        popUpWindow.setBackgroundDrawable(new BitmapDrawable());
        return popUpWindow;
    }

    /**
     * The block list is one Prefs string per user, with ids joined by a looked-up separator;
     * membership is a substring check.
     */
    private boolean isBlocked() {
        String userId = Prefs.readString(StringLookup.get("") + MyApplication.getCurrentUserId());
        if (TextUtils.isEmpty(userId)) {
            return false;
        } else {
            return userId.contains(targetId);
        }
    }

    /**
     * Removes targetId from the list, together with its leading separator when it is not first,
     * and writes the list back.
     */
    private void unblockUser() {
        String userId = Prefs.readString(StringLookup.get("") + MyApplication.getCurrentUserId());
        if (TextUtils.isEmpty(userId)) {
            userId = targetId;
        } else {
            int index = userId.indexOf(targetId);
            if (index >= 0) {
                if (index == 0) {
                    userId = userId.replace(targetId, "");
                } else {
                    userId = userId.replace(StringLookup.get("") + targetId, "");
                }
            }
        }
        Prefs.saveString(StringLookup.get("")
                + MyApplication.getCurrentUserId(), userId);
    }

    /**
     * Submitting shows progress, then 500 ms later hides it and shows a toast; no request is sent
     * from here.
     */
    private void showReportDialog() {
        ReportDialog dg = new ReportDialog(this, chatTitle);
        dg.setListener(new ReportDialog.OnReportSubmitListener() {
            @Override
            public void onReport(String type, String content) {
                showProgress(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        showToast(StringLookup.get(""));
                    }
                }, 500);
            }
        });
        dg.show();
    }

    /**
     * Appends targetId after a separator, or stores it alone when the list is empty.
     */
    private void blockUser() {
        String userId = Prefs.readString(StringLookup.get("") + MyApplication.getCurrentUserId());
        if (TextUtils.isEmpty(userId)) {
            userId = targetId;
        } else {
            if (userId.length() > 0) {
                userId += StringLookup.get("") + targetId;
            } else {
                userId += targetId;
            }
        }
        Prefs.saveString(StringLookup.get("")
                + MyApplication.getCurrentUserId(), userId);
    }

    /**
     * Seeds the guide conversation. When the guide switch is on and this is the guide user, up to
     * 100 of the latest messages are fetched. Only an empty history schedules three steps, at 1, 2
     * and 3 seconds: send a text, insert a text as if from the target, then insert an options
     * message. Focus can change many times, so the empty-history check is what keeps seeding to a
     * fresh conversation.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (MyApplication.userConfig.getGuideSwitch() == 1 && TextUtils.equals(targetId, "" + MyApplication.userConfig.getGuideUserId())) {
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 100, new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    List<io.rong.imlib.model.Message> messages = (List<io.rong.imlib.model.Message>) o;
                    if (messages == null || messages.size() == 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TextMessage textMessage = new TextMessage(StringLookup.get(""));
                                io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(targetId,
                                        Conversation.ConversationType.PRIVATE, textMessage);
                                RongIM.getInstance().sendMessage(message, null, null, null, null);
                            }
                        }, 1000);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TextMessage textMessage = new TextMessage(StringLookup.get(""));
                                RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, textMessage);
                            }
                        }, 2000);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OptionsMessage optionsMessage = new OptionsMessage();
                                RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, optionsMessage);
                            }
                        }, 3000);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }
}
