/*
 * Shows another member's profile and the actions a viewer can take on it: follow, block or report,
 * greet, private chat, voice call and gifts. onCreate reads the target id from Prefs, diverts to
 * login or to MeHomeActivity when needed, and fires request 111; onResponse dispatches each reply
 * by its numeric request id, and most branches end in refreshViews. refreshViews fills the header
 * and picture wall, installs or refreshes PersonalPagerAdapter, and asks the Rong IM client for
 * recent messages to set the greeting button. The pager pages start from preview items inside
 * PersonalHome and fetch the full dynamic and want-go lists lazily, rebuilding once those replies
 * arrive. Block, unblock and greeting outcomes collect in resultIntent, which finish hands back to
 * the caller.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.WantGo;
import cn.pelderix.meetoftuhao.db.UserInfoDao;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.control.CallHelper;
import cn.pelderix.meetoftuhao.module.base.activity.ImageDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.PublishDateActivity;
import cn.pelderix.meetoftuhao.module.date.view.DeductionDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicMyselfActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.view.FcoinPromptDialog;
import cn.pelderix.meetoftuhao.module.user.view.ContentViewPager;
import cn.pelderix.meetoftuhao.module.user.view.StickLayout;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.analytics.MobclickAgent;

import frame.analytics.EventReporter;
import frame.base.bean.PageList;
import frame.listener.ThrottledClickListener;
import frame.d.upload.ApiResponse;
import frame.util.CacheManager;
import frame.util.Logger;
import frame.util.Prefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人的个人主页
 */
public class OthersHomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, StickLayout.OnScrollChangeListener {
    private StickLayout stickLayout;
    private View topTitle1;
    private View topTitle2;
    private View actionLayout;
    private View backLayout;
    private View moreLayout1;
    private View moreLayout2;
    private TextView nicknameText1;
    private TextView nicknameText2;
    // 用户头像
    private SimpleDraweeView headImage1;
    private SimpleDraweeView headImage2;
    // 播放
    private TextureVideoView headVideoView;
    private ImageView headReplayImage;
    // 性别和年龄
    private TextView manAgeText;
    private TextView womanAgeText;
    private TextView followsCountText;
    private TextView fansCountText;
    private TextView signatureText;
    private CheckedTextView attendButton;
    private TextView creditText;
    private TextView temperamentText;
    // 星座
    private TextView constellationText;
    /**
     * 页面
     */
    private ContentViewPager viewPager;
    private FrameLayout viewPagerLayout;
    /**
     * 底部
     */
    private View voiceCallLayout;
    private FrameLayout sayHelloLayout;
    private TextView sayHelloText;
    private View sendMessageLayout;
    private TextView sendMessageText;
    private LinearLayout titleLayout;
    // 点击跳转到粉丝列表页面和关注列表页面按钮
    private View fansLayout;
    private View followsLayout;

    // 个人主页的图片墙
    private LinearLayout pictureWallLayout;
    private RelativeLayout pictureWallEmptyLayout;
    //用户id
    private TextView userIdText;
    //身高体重
    private TextView heightWeightText;
    //婚姻状态
    private TextView maritalStatusText;
    //职业
    private TextView occupationText;
    //兴趣
    private TextView interestText;

    private RelativeLayout dateLayout;
    /**
     * 约会的模拟listview
     */
    private LinearLayout dateListLayout;
    private View dateMore;
    private LinearLayout noDateLayout;
    /**
     * 我想去的模拟listview
     */
    private LinearLayout wantGoListLayout;
    private LinearLayout noWantGoLayout;
    /**
     * 动态的模拟listview
     */
    private LinearLayout dynamicListLayout;
    /**
     * 我想去的更多按钮
     */
    private View wantGoMore;
    /**
     * 动态的更多按钮
     */
    private View dynamicMore;
    private LinearLayout noDynamicLayout;
    private RadioGroup titleGroup;
    private RadioButton infoTab;
    private RadioButton dateTab;
    private RadioButton wantGoTab;
    private RadioButton dynamicTab;
    // 图片墙
    private SimpleDraweeView picImage1;
    private ImageView picPlayImage1;
    private SimpleDraweeView picImage2;
    private ImageView picPlayImage2;
    private SimpleDraweeView picImage3;
    private ImageView picPlayImage3;

    /**
     * Target user's id, read from Prefs in onCreate; it may be null, as onCreate checks, yet most
     * request builders below unbox it with longValue.
     */
    private Long userId;
    /**
     * Target's sex code, copied from the parsed user in the 111 reply; it stays 0 until then, and
     * the want-go click passes it to WantGoActivity.
     */
    private int sex;
    /**
     * Null until request 111 succeeds; refreshViews and most click handlers test it before use.
     */
    private User user; // 临时用来存储他人的简单的用户信息
    /**
     * Conversation state last loaded from ChatMessageHelper inside the message-send callbacks;
     * sendGreet builds a new map when none is stored.
     */
    private ConcurrentHashMap<String, Object> chatState;
    /**
     * A HomeHandler created in onCreate; the gift button posts what 0x21 to it rather than opening
     * the mall itself.
     */
    private Handler handler;
    /**
     * Coupon deduction dialog; onResume refreshes it and the 119 reply dismisses it, each only
     * when it is non-null and showing.
     */
    private DeductionDialog deductionDialog;
    /**
     * Set by refreshDeductionDialog and updateDeduction, then compared with the coin balance to
     * pick the confirm button's text and tag.
     */
    private long payAmount; // 扣除优惠券后的价格
    private long singlePrice; // 使用一个约会券的价格
    private long couponValue; // 一个约会券价值

    private long deductionValue; // 优惠券的价值

    /**
     * Call descriptor parsed from the 110 or 331 replies; the 331 path hands it to
     * ChatSingleCallActivity together with the user.
     */
    private Agora agora;

    // 动态列表
    private PageList<Dynamic> dynamics;
    // 我想去列表
    private Vector<WantGo> wantGos;
    /**
     * Full appointment page from the 122 reply; while it is null the date page shows only
     * PersonalHome's single appointment.
     */
    private PageList<AppointmentMessage> appointments;

    /**
     * Colour resource per appointment type code, filled by initDateTypeColors in onCreate; codes 0
     * to 11 and 13 to 17 have entries, so a lookup of 12 or of a code above 17 returns null.
     */
    private HashMap<Integer, Integer> dateTypeColors;
    /**
     * Set once the matching full list has been laid into its page; nothing in this class resets
     * these flags, so each list page is built from a full reply at most once per activity
     * instance.
     */
    private boolean datesFilled;
    private boolean wantGosFilled;
    private boolean dynamicsFilled;

    /**
     * Starts as an empty PersonalHome rather than null, so "personalHome != null" checks pass
     * before request 111 returns; handlers that need loaded data also test user or single fields
     * such as the block state.
     */
    private PersonalHome personalHome = new PersonalHome();
    private CacheManager<ConcurrentHashMap<String, Object>> chatStateCache = new CacheManager<>();
    /**
     * Gates the date-coupon tracking event in the 119 reply; nothing in this class sets it to
     * false.
     */
    private boolean reportEnabled = true;
    /**
     * Collects block, unblock and greeting outcomes as boolean extras; finish returns it with
     * RESULT_OK only when one of two of those extras is true.
     */
    Intent resultIntent = new Intent();

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Mirrors a swipe onto the tab bar. Checking a tab fires onCheckedChanged, which asks for the
     * page already shown, and ViewPager does nothing for its current item, so the two listeners do
     * not loop.
     */
    @Override
    public void onPageSelected(int index) {
        // Forces a fresh measure and layout pass each time a page is selected.
        viewPager.requestLayout();
        switch (index) {
            case 0:
                // 资料
                infoTab.setChecked(true);
                break;
            case 1:
                // 约会
                dateTab.setChecked(true);
                break;
            case 2:
                // 我想去
                wantGoTab.setChecked(true);
                break;
            case 3:
                // 动态
                dynamicTab.setChecked(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onStickScroll(StickLayout stickLayout, View view, int x_every, int y_every,
                              int newX, int newY, int offset) {
    }

    /**
     * expand true shows the second title bar and hides the first; false does the reverse. Each
     * branch acts only when the visibility really flips, so repeated callbacks with the same value
     * change nothing.
     */
    @Override
    public void onStickStateChanged(boolean expand) {
        if (expand) {
            if (topTitle2.getVisibility() == View.GONE) {
                topTitle1.setVisibility(View.GONE);
                topTitle2.setVisibility(View.VISIBLE);
            }
        } else {
            if (topTitle2.getVisibility() == View.VISIBLE) {
                topTitle1.setVisibility(View.VISIBLE);
                topTitle2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkeId) {
        // Maps each of the four tab ids to pager index 0 to 3, the same order onPageSelected uses;
        // any other id is ignored.
        switch (checkeId) {
            case R.id.yh_others_home_pager_title_info:
                // 资料
                viewPager.setCurrentItem(0);
                break;
            case R.id.yh_others_home_pager_title_date:
                // 约会
                viewPager.setCurrentItem(1);
                break;
            case R.id.yh_others_home_pager_title_wantto:
                // 我想去
                viewPager.setCurrentItem(2);
                break;
            case R.id.yh_others_home_pager_title_dynamic:
                // 动态
                viewPager.setCurrentItem(3);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views; the login and self-profile
        // checks run before any view setup or request, so a screen that is about to close does
        // neither.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_others_home);
        // Without a logged-in user the screen hands over to ActivityLauncher and closes; the
        // return keeps the rest of onCreate from touching views or sending requests.
        if (MyApplication.currentUser == null) {
            ActivityLauncher.startActivityIfLoggedIn(getContext(), OthersHomeActivity.class);
            finish();
            return;
        } else {
            // The target id comes from Prefs under a looked-up key rather than from the Intent;
            // when it equals the current user's id, MeHomeActivity opens instead and this screen
            // closes.
            userId = Prefs.readLong(StringLookup.get(""));
            if (userId != null) {
                if (MyApplication.currentUser.getId().longValue() == userId.longValue()) {
                    jumpTo(MeHomeActivity.class);
                    finish();
                    return;
                }
            }
        }
        // Created before initViews, whose gift-button listener posts to it.
        handler = new HomeHandler();
        // 初始化
        initViews();
        initDateTypeColors();
        // The loading indicator is dismissed at the start of onResponse for any reply.
        showLoading(null);
        // 获取个人主页数据
        ApiRequestBuilder.buildRecordDeleteRequest(userId).execute(getContext(), 111, StringLookup.get("") + MyApplication.getTagSuffix());
        // user is still null here, so refreshViews fails its guard and leaves the views untouched;
        // the real fill happens in the 111 reply.
        refreshViews();
        EventReporter.onOthersHomeOpened();
    }

    @Override
    protected void onResume() {
        // If the deduction dialog is still up when the screen resumes, its prices and the balance
        // comparison are recomputed from current data.
        super.onResume();
        MobclickAgent.onEvent(getContext(), StringLookup.get(""));
        if (deductionDialog != null) {
            if (deductionDialog.isShowing()) {
                refreshDeductionDialog();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Gifts collected in MyApplication.sentGifts for MyApplication.giftTargetUser, which
        // HomeHandler sets before opening the mall, are merged into the local PersonalHome without
        // a new request, and only when that target is this page's user.
        if (personalHome != null && MyApplication.sentGifts != null && MyApplication.sentGifts.size() > 0 && MyApplication.giftTargetUser != null) {
            if (userId != null && userId.longValue() == MyApplication.giftTargetUser.getId().longValue()) {
                // Sent gifts are added in reverse order, then the existing images follow; e.g.
                // sentGifts [A, B] and existing [X] give [B, A, X], and the gift count grows by 2.
                List<String> al = new ArrayList<String>();
                for (int i = 0; i < MyApplication.sentGifts.size(); i++) {
                    al.add(MyApplication.sentGifts.get(MyApplication.sentGifts.size() - 1 - i).getImageUrl());
                }
                if (personalHome.getGiftImages() != null && personalHome.getGiftImages().length > 0) {
                    for (int i = 0; i < personalHome.getGiftImages().length; i++) {
                        al.add(personalHome.getGiftImages()[i]);
                    }
                }
                String[] temp = new String[al.size()];
                for (int i = 0; i < al.size(); i++) {
                    temp[i] = al.get(i);
                }
                personalHome.setGiftImages(temp);
                personalHome.setGiftCount(Integer.valueOf(personalHome.getGiftCount().intValue() + MyApplication.sentGifts.size()));
                // Clearing both shared fields keeps the same gifts from being merged again on the
                // next restart.
                MyApplication.giftTargetUser = null;
                MyApplication.sentGifts = new Vector<>();
                refreshViews();
            }
        }
    }

    /**
     * 构建拉黑、举报的弹出框
     */
    private PopupWindow createMorePopup() {
        // A new popup is inflated on each menu click, so its block label reflects the block state
        // at that moment; callers check that the block state is loaded because it is unboxed here.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.yh_user_othershome_pop,
                null, false);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout lineara = (LinearLayout) view
                .findViewById(R.id.user_othershome_pop_block_ll);
        LinearLayout linearb = (LinearLayout) view
                .findViewById(R.id.user_othershome_pop_report_ll);
        TextView block = (TextView) view.findViewById(R.id.user_othershome_pop_block_tx);
        // Block state 0 shows one looked-up label, any other value the other.
        if (personalHome.getBlockState().intValue() == 0) {
            block.setText(StringLookup.get(""));
        } else {
            block.setText(StringLookup.get(""));
        }
        // A non-null background lets the focusable popup close on an outside touch on older
        // platform versions.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        lineara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the request; the block state changes only in the 115 or
                // 116 reply, so a failed request leaves the label as it was.
                popup.dismiss();
                if (personalHome.getBlockState().intValue() == 0) {
                    showLoading(StringLookup.get(""));
                    ApiRequestBuilder.buildBlockRequest(userId.longValue()).execute(getContext(), 115, StringLookup.get(""));
                } else {
                    showLoading(StringLookup.get(""));
                    ApiRequestBuilder.unblock(userId.longValue()).execute(getContext(), 116, StringLookup.get(""));
                }
            }
        });
        linearb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                showLoading(StringLookup.get(""));
                // Report request 117; its reply only shows a toast.
                ApiRequestBuilder.report(userId.longValue()).execute(getContext(), 117, StringLookup.get(""));
            }
        });
        return popup;
    }

    // 初始化
    private void initViews() {
        // Binds the header and bottom-bar views and wires listeners; it must run before
        // refreshViews or any reply handler, which write straight into these fields.
        stickLayout = (StickLayout) findViewById(R.id.user_others_home_sl);
        topTitle1 = findViewById(R.id.user_others_home_top_main_title1);
        topTitle2 = findViewById(R.id.user_others_home_top_main_title2);
        actionLayout = findViewById(R.id.user_others_home_action_ly1);
        backLayout = findViewById(R.id.user_others_home_back_ly1);
        moreLayout1 = findViewById(R.id.user_others_home_top_main_more_img_rl1);
        moreLayout2 = findViewById(R.id.user_others_home_top_main_more_img_rl2);

        nicknameText1 = (TextView) findViewById(R.id.user_others_home_nickname_tx1);
        nicknameText2 = (TextView) findViewById(R.id.user_others_home_nickname_tx2);
        // 用户头像
        headImage1 = (SimpleDraweeView) findViewById(R.id.user_others_home_personal_detail_head_iv1);
        headImage2 = (SimpleDraweeView) findViewById(R.id.user_others_home_personal_detail_head_iv2);
        // 播放
        headReplayImage = (ImageView) findViewById(R.id.user_others_home_personal_detail_head_replay_iv);
        headVideoView = (TextureVideoView) findViewById(R.id.user_others_home_personal_detail_head_tvv);
        // 性别和年龄
        manAgeText = (TextView) findViewById(R.id.user_others_home_man_ly1);
        womanAgeText = (TextView) findViewById(R.id.user_others_home_woman_ly1);
        followsCountText = (TextView) findViewById(R.id.user_others_home_follows_no_tx);
        fansCountText = (TextView) findViewById(R.id.user_others_home_fans_no_tx);
        // 点击跳转到粉丝列表页面和关注列表页面
        fansLayout = findViewById(R.id.user_others_home_fans_ly);
        followsLayout = findViewById(R.id.user_others_home_follows_ly);
        attendButton = (CheckedTextView) findViewById(R.id.user_others_home_attend_img);
        creditText = (TextView) findViewById(R.id.user_others_home_credit_tx);
        temperamentText = (TextView) findViewById(R.id.user_others_home_temperament_tx);
        // 星座
        constellationText = (TextView) findViewById(R.id.user_others_home_constellation_tx);
        viewPager = (ContentViewPager) findViewById(R.id.user_others_home_vp);// 页面
        voiceCallLayout = findViewById(R.id.user_others_home_chat_voice_call_ll);
        sayHelloLayout = (FrameLayout) findViewById(R.id.user_others_home_chat_say_hello_ly);
        sayHelloText = (TextView) findViewById(R.id.user_others_home_chat_say_hello_tv);
        sendMessageLayout = findViewById(R.id.user_others_home_chat_send_message_ly);
        sendMessageText = (TextView) findViewById(R.id.user_others_home_chat_send_message_tv);
        titleLayout = (LinearLayout) findViewById(R.id.user_others_home_psts_title);
        viewPagerLayout = (FrameLayout) findViewById(R.id.user_others_home_vp_ll);
        // With four pages and a limit of 3, every page stays instantiated once created, so swiping
        // alone does not tear down the views PersonalPagerAdapter builds.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        stickLayout.setOnScrollChangeListener(this);

        pictureWallLayout = (LinearLayout) findViewById(R.id.user_others_home_personal_picture_wall_ll);
        pictureWallEmptyLayout = (RelativeLayout) findViewById(R.id.user_others_home_picture_wall_pt_rl);
        // 图片墙
        picImage1 = (SimpleDraweeView) findViewById(R.id.user_others_home_pic_img1);
        picPlayImage1 = (ImageView) findViewById(R.id.user_others_home_pic_play_img1);
        picImage2 = (SimpleDraweeView) findViewById(R.id.user_others_home_pic_img2);
        picPlayImage2 = (ImageView) findViewById(R.id.user_others_home_pic_play_img2);
        picImage3 = (SimpleDraweeView) findViewById(R.id.user_others_home_pic_img3);
        picPlayImage3 = (ImageView) findViewById(R.id.user_others_home_pic_play_img3);

        pictureWallLayout.setOnClickListener(this);
        // 4个title
        titleGroup = (RadioGroup) findViewById(R.id.user_others_home_rg);
        infoTab = (RadioButton) findViewById(R.id.yh_others_home_pager_title_info);
        dateTab = (RadioButton) findViewById(R.id.yh_others_home_pager_title_date);
        wantGoTab = (RadioButton) findViewById(R.id.yh_others_home_pager_title_wantto);
        dynamicTab = (RadioButton) findViewById(R.id.yh_others_home_pager_title_dynamic);

        backLayout.setOnClickListener(this);
        moreLayout1.setOnClickListener(this);
        moreLayout2.setOnClickListener(this);
        headImage1.setOnClickListener(this);
        attendButton.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        followsLayout.setOnClickListener(this);

        // The three chat buttons reach onClick through ThrottledClickListener with a 1000
        // argument.
        voiceCallLayout.setOnClickListener(new ThrottledClickListener(this, 1000));
        sayHelloLayout.setOnClickListener(new ThrottledClickListener(this, 1000));
        sendMessageLayout.setOnClickListener(new ThrottledClickListener(this, 1000));
        findViewById(R.id.user_others_home_chat_gift_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift button posts message 0x21 so HomeHandler does the data check and the
                // mall jump.
                handler.sendEmptyMessage(0x21);
            }
        });
        titleGroup.setOnCheckedChangeListener(this);

    }

    /**
     * Derives the coupon value from the date price with AppUtils2.computeLimit, and the full price
     * by parsing AppUtils2.formatNumber's text as a long, which throws NumberFormatException if
     * that text is not a plain integer.
     */
    private void refreshDeductionDialog() {
        couponValue = AppUtils2.computeLimit(Double.valueOf(personalHome.getDatePrice()));
        singlePrice = Long.parseLong(AppUtils2.formatNumber(personalHome.getDatePrice()));
        // The description gets ten times the coupon value and the coupon value itself; a coupon
        // value of 5 gives "50" and "5".
        deductionDialog.deductibleDescText.setText(AppUtils2.getFormattedString(getContext(), new String[]{couponValue * 10 + "",
                couponValue + ""}, R.string.reply_date_deductible_desc));
        // payAmount is reset to the full price before updateDeduction applies the checkbox's
        // current tag, so a tag matching neither case leaves the full price in place.
        payAmount = singlePrice;
        deductionDialog.novipNumText.setText(AppUtils2.getFormattedString(getContext(), new String[]{singlePrice + ""},
                R.string.agree_date_novip_num));
        updateDeduction(deductionDialog.deductionCheckBox.getTag());
    }

    private void updateDeduction(Object tag) {
        // The tag must be a String or this cast throws. One looked-up tag clears the deduction,
        // the other subtracts one coupon; e.g. a price of 100 with a coupon worth 20 gives
        // payAmount 80 and deductionValue 20.
        String selected = (String) tag;
        if (TextUtils.equals(selected, StringLookup.get(""))) {
            payAmount = singlePrice;
            deductionValue = 0L;
            deductionDialog.deductionCheckBox.setImageResource(R.drawable.deduction_box);
            deductionDialog.priceText.setText(payAmount + StringLookup.get(""));
        } else if (TextUtils.equals(selected, StringLookup.get(""))) {
            payAmount = singlePrice - couponValue;
            deductionValue = couponValue;
            deductionDialog.deductionCheckBox.setImageResource(R.drawable.deduction_box_selct);
            deductionDialog.priceText.setText(payAmount + StringLookup.get(""));
        }
        deductionDialog.priceText.setText(payAmount + StringLookup.get(""));
        // Balance and payAmount are compared as whole numbers after formatting the balance; an
        // equal balance counts as enough, so 80 against 80 hides the recharge hint. The confirm
        // button's tag records which outcome was chosen.
        if (Long.parseLong(AppUtils2.formatNumber(MyApplication.currentUser.getCoinBalance().doubleValue())) >= payAmount) {
            deductionDialog.rechargeHint.setVisibility(View.GONE);
            deductionDialog.confirmButton.setText(StringLookup.get(""));
            deductionDialog.confirmButton.setTag(StringLookup.get(""));
        } else {
            deductionDialog.rechargeHint.setVisibility(View.VISIBLE);
            deductionDialog.confirmButton.setText(StringLookup.get(""));
            deductionDialog.confirmButton.setTag(StringLookup.get(""));
        }
    }

    /**
     * All replies for this screen arrive here keyed by the request id given to execute. The
     * loading indicator closes first and the result code is read once from a looked-up key;
     * several cases read it again themselves.
     */
    @Override
    public void onResponse(ApiResponse response, int requestId) {
        super.onResponse(response, requestId);
        dismissLoading();
        int resultCode = response.getJson().optInt(StringLookup.get(""));
        switch (requestId) {
            case 110:
                // Reply to request 110, which the 331 failure branch sends; the parsed status is
                // only logged.
                if (response.getJson().optInt(StringLookup.get("")) == 0) {

                    agora = ResponseParser.parseAgora2(response.getJson());
                    int status = agora.getStatus();
                    Logger.log(StringLookup.get(""), StringLookup.get("") + status);
                }
                break;
            case 111:// 获得他人主页的详细信息
                if (resultCode == 0) {
                    JSONObject jo = response.getJson();
                    // The parsed PersonalHome replaces the placeholder; from here user is
                    // non-null, so refreshViews and the pager can run.
                    personalHome = ResponseParser.parsePersonalHome(jo);
                    // 将用户信息赋值
                    user = personalHome.getUser();
                    // When both viewer and target have sex code 1 the screen shows a toast and
                    // closes; the break skips the caching and rendering below.
                    if (MyApplication.currentUser.getSex().intValue() == 1 && user.getSex().intValue() == 1) {
                        showToast(StringLookup.get(""));
                        finish();
                        break;
                    }
                    // Stores id, nickname and avatar through UserInfoDao; Uri.parse needs a
                    // non-null avatar string.
                    UserInfoDao.save(new UserInfo("" + userId, user.getNickname(), Uri.parse(user.getAvatar())));
                    showSayHelloButtons(personalHome.getRemainingTime());
                    sex = user.getSex();

                    // The coupon fields come from an optional nested object; when it is missing,
                    // the values already in PersonalHome stay.
                    JSONObject blockJo = jo.optJSONObject(StringLookup.get(""));
                    if (blockJo != null) {
                        personalHome.setCouponStatus(blockJo.optInt(StringLookup.get("")));
                        personalHome.setCouponCount(blockJo.optInt(StringLookup.get("")));
                    }
                    refreshViews();
                } else {
                    String errorMessage = response.getJson().optString(StringLookup.get(""));
                    showToast(errorMessage);
                }
                break;
            case 112:
                if (resultCode == 0) {
                    showToast(StringLookup.get(""));
                } else {
                    String errorMessage = response.getJson().optString(StringLookup.get(""));
                    showToast(errorMessage);
                }
                break;
            case 113:// 加关注
                if (resultCode == 0) {
                    // Follow success updates the state and adds one fan locally, without a new 111
                    // request; the button text and colour are set again after refreshViews so
                    // these values win.
                    personalHome.setFollowState(Integer.valueOf(1));
                    user.setFansCount(Integer.valueOf(user.getFansCount().intValue() + 1));
                    refreshViews();
                    showToast(StringLookup.get(""));
                    attendButton.setText(StringLookup.get(""));
                    attendButton.setTextColor(Color.parseColor(StringLookup.get("")));
                    attendButton.setChecked(true);
                    Prefs.saveBoolean(StringLookup.get(""), true);
                } else {
                    String errorMessage = response.getJson().optString(StringLookup.get(""));
                    showToast(errorMessage);
                }
                break;
            case 114:// 取消关注
                if (resultCode == 0) {
                    personalHome.setFollowState(Integer.valueOf(0));
                    // Mirrors the follow case: state 0 and one fan fewer.
                    user.setFansCount(Integer.valueOf(user.getFansCount().intValue() - 1));
                    refreshViews();
                    showToast(StringLookup.get(""));
                    attendButton.setText(StringLookup.get(""));
                    attendButton.setTextColor(Color.parseColor(StringLookup.get("")));
                    attendButton.setChecked(false);
                    Prefs.saveBoolean(StringLookup.get(""), true);
                } else {
                    String errorMessage = response.getJson().optString(StringLookup.get(""));
                    showToast(errorMessage);
                }
                break;
            case 115:// 拉黑
                if (resultCode == 0) {
                    // Only the local block state and the result extra change; nothing is
                    // re-rendered, and the next popup reads the new state for its label.
                    personalHome.setBlockState(Integer.valueOf(1));
                    resultIntent.putExtra(StringLookup.get(""), false);
                    showToast(StringLookup.get(""));
                } else {
                    String errorMessage = response.getJson().optString(StringLookup.get(""));
                    showToast(errorMessage);
                }
                break;
            case 116:// 解除拉黑
                if (resultCode == 0) {
                    personalHome.setBlockState(Integer.valueOf(0));
                    resultIntent.putExtra(StringLookup.get(""), true);
                    showToast(StringLookup.get(""));
                } else {
                    String errorMessage = response.getJson().optString(StringLookup.get(""));
                    showToast(errorMessage);
                }
                break;
            case 117:// 举报
                if (resultCode == 0) {
                    showToast(StringLookup.get(""));
                } else {
                    String errorMessage = response.getJson().optString(StringLookup.get(""));
                    showToast(errorMessage);
                }
                break;
            case 118:// 打招呼
                if (resultCode == 0) {
                    // canGreet is set to 0 locally, and the server's Greet is then delivered as an
                    // IM text message by sendGreet.
                    resultIntent.putExtra(StringLookup.get(""), true);
                    user.setCanGreet(Integer.valueOf(0));
                    sendGreet(ResponseParser.parseGreet(response.getJson()));
                    EventReporter.onGreetSent();
                } else {
                    String errorMessage = response.getJson().optString(StringLookup.get(""));
                    showToast(errorMessage);
                }
                break;

            case 119:
                JSONObject jo = response.getJson();
                // The coupon-payment reply is read again from its own JSON object. On success the
                // waiting time, chat time and price drop to zero and the deduction dialog closes
                // if shown.
                resultCode = jo.optInt(StringLookup.get(""));
                if (resultCode == 0) {
                    showToast(StringLookup.get(""));
                    personalHome.setWaitTime(0L);
                    personalHome.setChatTime(0L);
                    personalHome.setPrice(0.0);
                    showSayHelloButtons(0L);
                    if (deductionDialog != null) {
                        if (deductionDialog.isShowing()) {
                            deductionDialog.dismiss();
                        }
                    }
                    // A coupon total of -1 skips the unused-coupon counter; otherwise the shared
                    // counter grows by one.
                    if (MyApplication.appConfig.getCouponTotal() != -1) {
                        int unUsedCoupons = MyApplication.appConfig.getUnusedCoupons();
                        MyApplication.appConfig.setUnusedCoupons(unUsedCoupons + 1);
                    }
                    if (reportEnabled) {
                        EventTracker.onDateCouponUsed();
                    }
                    // Both balances come from the reply under looked-up keys; optDouble yields NaN
                    // for a missing key.
                    MyApplication.updateBalance(Double.valueOf(jo.optDouble(StringLookup.get(""))),
                            Double.valueOf(jo.optDouble(StringLookup.get(""))));
                    // The notice message goes out over IM after the local price and coupon state
                    // are updated.
                    sendNoticeMessage();
                } else {
                    String errorMessage = jo.optString(StringLookup.get(""));
                    showToast(errorMessage);
                }
                break;
            case 120:// 获取动态信息
                if (response.getJson().optInt(StringLookup.get("")) == 0) {
                    // Storing the list makes the next pager rebuild replace the one-item preview
                    // with up to three entries, because the filled flag is still false.
                    dynamics = ResponseParser.parseDynamicPage2(response.getJson());
                    refreshViews();
                } else {
                    String errorMessage = response.getString(StringLookup.get(""));
                    showToast(errorMessage);
                }
                break;
            case 121:// 获取我想去信息
                if (response.getJson().optInt(StringLookup.get("")) == 0) {
                    wantGos = ResponseParser.parseWantGoList(response.getJson());
                    refreshViews();
                } else {
                    String errorMessage = response.getString(StringLookup.get(""));
                    showToast(errorMessage);
                }
                break;
            case 122:// 获取约会数据

                if (response.getJson().optInt(StringLookup.get("")) == 0) {
                    appointments = ResponseParser.parseAppointmentPage2(response.getJson());
                    refreshViews();
                } else {
                    String errorMessage = response.getString(StringLookup.get(""));
                    showToast(errorMessage);
                }
                break;
            case 331:
                // Result code 0 with status 1 means the call can start; any other status counts as
                // a failed call, and a non-zero result code shows a toast and sends request 110.
                dismissLoading();
                JSONObject responseObject = response.getJson();
                if (responseObject.optInt(StringLookup.get("")) == 0) {
                    int status = responseObject.optInt(StringLookup.get(""));
                    if (status == 1) {
                        EventReporter.onVoiceCallSuccess();
                        agora = ResponseParser.parseAgora(response.getJson());
                        // Identical caller and callee ids stop here with a toast; the break also
                        // skips the balance update below.
                        if (TextUtils.equals(agora.getCallerId(), agora.getCalleeId())) {
                            // 若主叫和被叫id相同弹出提示并不拨号
                            showToast(StringLookup.get(""));
                            break;
                        }
                        // Status 1 is set on user before it goes to ChatSingleCallActivity with
                        // request code 1002, alongside the call descriptor and a false flag.
                        user.setStatus(1);
                        // 跳转到单聊页面
                        jumpWithExtras(ChatSingleCallActivity.class, StringLookup.get(""), user,
                                StringLookup.get(""), agora, StringLookup.get(""), false,
                                StringLookup.get(""), 1002);
                    } else {
                        EventReporter.onVoiceCallFailed();
                        String eMessage = responseObject.optString(StringLookup.get(""));
                        // An empty server message falls back to a looked-up default text.
                        showToast(TextUtils.isEmpty(eMessage) ? StringLookup.get("") : eMessage);
                    }
                    // The balance is updated only when the reply has a non-null value under that
                    // key, passing null for the first balance argument.
                    if (!responseObject.isNull(StringLookup.get(""))) {
                        MyApplication.updateBalance(null, Double.valueOf(responseObject.optDouble(StringLookup.get(""))));
                    }
                } else {
                    showToast(StringLookup.get(""));
                    // The purchase builder gets fixed arguments 2, 4, the current time in
                    // milliseconds, 0 and 0, and its reply comes back as request 110.
                    ApiRequestBuilder.buildPurchaseRequest(2, 4, System.currentTimeMillis(), 0, 0).execute(getContext(), 110, StringLookup.get(""));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送文本消息并更新会话状态
     */
    protected void sendNoticeMessage() {
        // Sends a private IM text whose extra JSON comes from buildMessageExtra; the target id is
        // user's id as a decimal string. Send failures are ignored.
        TextMessage tm = TextMessage.obtain(StringLookup.get(""));
        tm.setExtra(buildMessageExtra());
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, user.getId().longValue() + "", tm, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer arg0) {
                handleSent(arg0);
            }

            public void handleSent(Integer messageId) {
                Prefs.saveBoolean(StringLookup.get(""), true);
                // 检查对话状态
                chatState = ChatMessageHelper.getState("" + user.getId().longValue());
                // The stored state's way entry is compared with two looked-up values; when it
                // matches either, null is passed in that position, otherwise a looked-up value is
                // written.
                String way = chatState == null ? null : (String) chatState.get(StringLookup.get(""));
                if (TextUtils.equals(way, StringLookup.get("")) || TextUtils.equals(way, StringLookup.get(""))) {
                    ChatMessageHelper.saveFullState("" + user.getId().longValue(), null, null, null, null, user.getSex().intValue() + "", false, true, null);
                } else {

                    ChatMessageHelper.saveFullState("" + user.getId().longValue(), StringLookup.get(""), null, null, null, user.getSex().intValue() + "", false, true, null);
                }
            }

            @Override
            public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
            }
        }, null);

    }

    private String buildMessageExtra() {
        // Builds the extra from two looked-up keys, the second holding the coupon info as text; a
        // JSONException is only printed, so whatever JSON was built so far is returned.
        JSONObject jo = new JSONObject();
        try {
            jo.put(StringLookup.get(""), StringLookup.get(""));
            jo.put(StringLookup.get(""), personalHome.getCouponInfo() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * The greeting button is shown on each call; the voice button only when CallHelper reports the
     * plugin ready and voice calls are enabled.
     */
    private void showSayHelloButtons(long remainingTime) {
        sayHelloLayout.setVisibility(View.VISIBLE);
        // 语音通话不可用时隐藏语音按钮并加宽其它按钮
        if (CallHelper.isPluginReady() && MyApplication.isVoiceCallEnabled()) {
            voiceCallLayout.setVisibility(View.VISIBLE);
        } else {
            voiceCallLayout.setVisibility(View.GONE);
            // Without the voice button the greeting and message labels get 43 dp of horizontal
            // padding on each side.
            sayHelloText.setPadding(AppUtils2.dpToPx(this, 43.0F), 0, AppUtils2.dpToPx(this, 43.0F), 0);
            sendMessageText.setPadding(AppUtils2.dpToPx(this, 43.0F), 0, AppUtils2.dpToPx(this, 43.0F), 0);
        }

    }

    /**
     * 发送打招呼消息
     */
    protected void sendGreet(Greet greet) {
        // needDeduction is captured as final for the asynchronous send callback; the message text
        // and extra come straight from the server's Greet.
        greet.getNumberUid();
        final Integer needDeduction = greet.getNeedDeduction();
        TextMessage tm = TextMessage.obtain(greet.getContent());
        tm.setExtra(greet.getExtra());
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, user.getId().longValue() + "", tm, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer arg0) {
                handleSent(arg0);
            }

            public void handleSent(Integer messageId) {
                Prefs.saveBoolean(StringLookup.get(""), true);
                // 更新对话状态
                chatState = ChatMessageHelper.getState("" + user.getId().longValue());
                // With no stored state, a new map holding level, a fixed looked-up entry,
                // needDeduction, a true flag and sex is saved; a missing level, deduction or sex
                // becomes a looked-up default string.
                if (chatState == null) {
                    chatState = new ConcurrentHashMap<String, Object>();
                    chatState.put(StringLookup.get(""), user.getLevel() == null ? StringLookup.get("") : user.getLevel().intValue() + "");
                    chatState.put(StringLookup.get(""), StringLookup.get(""));
                    chatState.put(StringLookup.get(""), needDeduction == null ? StringLookup.get("") : needDeduction.intValue() + "");
                    chatState.put(StringLookup.get(""), true);
                    chatState.put(StringLookup.get(""), user.getSex() == null ? StringLookup.get("") : user.getSex().intValue() + "");
                    ChatMessageHelper.saveStateMap("" + user.getId().longValue(), chatState);
                } else {
                    // An existing state is updated through saveFullState instead, with null in the
                    // positions this call does not set.
                    ChatMessageHelper.saveFullState("" + user.getId().longValue(), null, needDeduction == null ? StringLookup.get("") : needDeduction.intValue() + "", true, user.getLevel() == null ? StringLookup.get("") : user.getLevel().intValue() + "", user.getSex() == null ? StringLookup.get("") : user.getSex().intValue() + "", null, null, null);
                }
                // The message counter for this conversation starts at 1 after the greeting.
                ChatMessageHelper.initCounter("" + user.getId().longValue(), 1);

                // 查询最新的两条消息
                RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, user.getId().longValue() + "", 2, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(final List<Message> arg0) {
                        handleHistory(arg0);
                    }

                    public void handleHistory(final List<Message> arg0) {
                        boolean isSayHelloShow;
                        // More than one recent message means the conversation holds something
                        // besides the greeting, so it is kept; with one or none the conversation
                        // is removed on the UI thread. Either way the button is marked as already
                        // sent.
                        if (arg0 != null && arg0.size() > 1) {
                            isSayHelloShow = true;
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 移除打招呼的聊天会话
                                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, user.getId().longValue() + "", null);
                                }
                            });
                            isSayHelloShow = false;
                        }
                        updateSayHelloState(isSayHelloShow, true);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode arg0) {
                        // If the history lookup fails, the button is still marked as already sent.
                        updateSayHelloState(true, true);
                    }
                });
            }

            @Override
            public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
                showToast(StringLookup.get(""));
            }
        }, null);
    }

    /**
     * 打招呼
     */
    protected void sayHello() {
        // A missing greet setting is sent as 1. The reply arrives as request 118, which delivers
        // the greeting over IM.
        showLoading(null);
        ApiRequestBuilder.buildGreetRequest(user.getId().longValue() + "", user.getSex().intValue() + "", user.getGreetSetting() == null ? 1 : user.getGreetSetting().intValue())
                .execute(getContext(), 118, StringLookup.get(""));
    }

    // 填充界面的数据
    void refreshViews() {
        // Does nothing until request 111 has supplied user. Header, badges, follow button, counts
        // and picture wall are redrawn from PersonalHome on each call, the pager is created or
        // refreshed, and the greeting button is updated later by the asynchronous IM lookup.
        if (personalHome != null && user != null) {
            // 用户头像
            headImage1.setImageURI(AppUtils2.normalizeUrl(personalHome.getUser().getAvatar()));
            headImage2.setImageURI(AppUtils2.normalizeUrl(personalHome.getUser().getAvatar()));
            // 昵称
            nicknameText1.setText(personalHome.getUser().getNickname());
            nicknameText2.setText(personalHome.getUser().getNickname());

            // 性别和年龄
            if (personalHome.getUser().getSex().intValue() == 0) {
                // Sex code 0 shows womanAgeText; every other code, including 1, shows manAgeText.
                womanAgeText.setVisibility(View.VISIBLE);
                manAgeText.setVisibility(View.GONE);
                womanAgeText.setText(personalHome.getUser().getAge() + "");
            } else {
                womanAgeText.setVisibility(View.GONE);
                manAgeText.setVisibility(View.VISIBLE);
                manAgeText.setText(personalHome.getUser().getAge() + "");
            }
            // 性格
            if (personalHome.getUser().getTemperament() != null && personalHome.getUser().getTemperament().intValue() != 0) {
                // Temperament is an index into MyApplication.temperaments; null or 0 clears the
                // text.
                temperamentText.setText(MyApplication.temperaments[personalHome.getUser().getTemperament().intValue()]);
            } else {
                temperamentText.setText("");
            }
            // 星座
            if (!TextUtils.isEmpty(personalHome.getUser().getBirthday())) {
                // The constellation is derived from the birthday text by
                // MeHomeActivity.getConstellation; an empty birthday clears it.
                constellationText.setText(MeHomeActivity.getConstellation(personalHome.getUser().getBirthday()));
            } else {
                constellationText.setText("");
            }

            // 加关注
            if (personalHome.getFollowState() != null && personalHome.getFollowState().intValue() == 0) {
                // Follow state 0 gives the unchecked look and 1 the checked look; null or any
                // other value leaves the button as it was.
                attendButton.setText(StringLookup.get(""));
                attendButton.setTextColor(Color.parseColor(StringLookup.get("")));
                attendButton.setChecked(false);

            } else if (personalHome.getFollowState() != null && personalHome.getFollowState().intValue() == 1) {
                attendButton.setChecked(true);
                attendButton.setText(StringLookup.get(""));
                attendButton.setTextColor(Color.parseColor(StringLookup.get("")));
            }
            // 粉丝和关注数量
            if (user != null) {
                fansCountText.setText(user.getFansCount() + "");
                followsCountText.setText(user.getFollowsCount() + "");
            }

            // 信用
            Integer credit = user.getCredit() == null ? null : Integer.valueOf(user.getCredit().intValue());
            // A missing credit shows as 0.
            credit = credit == null ? Integer.valueOf(0) : credit;
            creditText.setText(credit + "");
            // 这个adapter需要等到收到约会，动态，我想去数据后才重新设置一下
            if (viewPager.getAdapter() == null) {
                // The first call installs the adapter; later calls notify it, and because
                // getItemPosition returns POSITION_NONE all pages are rebuilt from the newest
                // data.
                viewPager.setAdapter(new PersonalPagerAdapter());
            } else {
                viewPager.getAdapter().notifyDataSetChanged();
            }

            // 检查打招呼状态
            checkSayHelloState();
            // 图片墙
            picImage1.setVisibility(View.GONE);
            // All three slots and play overlays are hidden first so a shorter list leaves no stale
            // images. Pictures past the third are not shown, and type 1 adds the play overlay;
            // e.g. two pictures of types 0 and 1 show slots one and two, with an overlay only on
            // the second.
            picImage2.setVisibility(View.GONE);
            picImage3.setVisibility(View.GONE);
            picPlayImage1.setVisibility(View.GONE);
            picPlayImage2.setVisibility(View.GONE);
            picPlayImage3.setVisibility(View.GONE);
            if (personalHome.getPics() != null && personalHome.getPics().size() > 0) {
                for (int i = 0; i < personalHome.getPics().size(); i++) {
                    pictureWallEmptyLayout.setVisibility(View.GONE);
                    switch (i) {
                        case 0:
                            picImage1.setVisibility(View.VISIBLE);
                            picImage1.setImageURI(Uri.parse(((Pic) personalHome.getPics().get(0)).getUrl()));
                            if (((Pic) personalHome.getPics().get(0)).getType().intValue() == 1) {
                                picPlayImage1.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            picImage2.setVisibility(View.VISIBLE);
                            picImage2.setImageURI(Uri.parse(((Pic) personalHome.getPics().get(1)).getUrl()));
                            if (((Pic) personalHome.getPics().get(1)).getType().intValue() == 1) {
                                picPlayImage2.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:
                            picImage3.setVisibility(View.VISIBLE);
                            picImage3.setImageURI(Uri.parse(((Pic) personalHome.getPics().get(2)).getUrl()));
                            if (((Pic) personalHome.getPics().get(2)).getType().intValue() == 1) {
                                picPlayImage3.setVisibility(View.VISIBLE);
                            }
                            break;

                        default:
                            break;
                    }
                }

            } else {
                pictureWallEmptyLayout.setVisibility(View.VISIBLE);
                picImage1.setVisibility(View.GONE);
                picImage2.setVisibility(View.GONE);
                picImage3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据最近的消息判断是否已经打过招呼
     */
    private void checkSayHelloState() {
        // Asks IM for the two latest private messages with the target. Only a history of exactly
        // one message, sent by this side, whose text extra has a looked-up key equal to a
        // looked-up value, counts as a greeting already sent; any other history, or a lookup
        // error, leaves greeting available.
        RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, user.getId().longValue() + "", 2, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> arg0) {
                handleLatestMessages(arg0);
            }

            public void handleLatestMessages(List<Message> arg0) {
                boolean isSayHelloShow = true;
                boolean isSayHelloAlreadySent = false;
                if (arg0 != null && arg0.size() == 1) {
                    Message sms = arg0.get(0);
                    if (sms.getMessageDirection() == Message.MessageDirection.SEND) {
                        if (sms.getContent() instanceof TextMessage) {
                            TextMessage tm = (TextMessage) sms.getContent();
                            String extra = tm.getExtra();
                            JSONObject jo;
                            try {
                                // A null extra makes the JSONObject constructor throw
                                // NullPointerException and malformed JSON throws JSONException;
                                // both are caught and printed, keeping the defaults.
                                jo = new JSONObject(extra);
                                boolean isSayHello = TextUtils.equals(jo.optString(StringLookup.get("")), StringLookup.get(""));
                                if (isSayHello) {
                                    isSayHelloAlreadySent = true;
                                    isSayHelloShow = false;
                                } else {
                                    isSayHelloAlreadySent = false;
                                    isSayHelloShow = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NullPointerException ne2) {
                                ne2.printStackTrace();
                            }
                        }
                    }
                }
                // With two messages the result is show true and sent false, whatever those
                // messages contain.
                updateSayHelloState(isSayHelloShow, isSayHelloAlreadySent);
            }

            @Override
            public void onError(RongIMClient.ErrorCode arg0) {
                updateSayHelloState(true, false);
            }

        });

    }

    private void updateSayHelloState(boolean isSayHelloShow, boolean isSayHelloAlreadySent) {
        // 如果用户不愿意接受陌生人的问候，则显示为不可点击的
        if (user != null && user.getGreetSetting() != null && user.getGreetSetting().intValue() == 0) {
            // Checks run in priority order: a greet setting of 0 disables the button first, then a
            // greeting already sent, otherwise it is enabled. The tag written on sayHelloLayout is
            // what onClick compares to choose between opening a chat and sending a greeting.
            sayHelloText.setText(StringLookup.get(""));
            sayHelloText.setEnabled(false);
            // Clearing compound drawables removes the icon from the disabled label.
            sayHelloText.setCompoundDrawables(null, null, null, null);
            sayHelloLayout.setTag(StringLookup.get(""));
        } else if (isSayHelloAlreadySent) {
            sayHelloText.setText(StringLookup.get(""));
            sayHelloText.setEnabled(false);
            sayHelloText.setCompoundDrawables(null, null, null, null);
            sayHelloLayout.setTag(StringLookup.get(""));
        } else {
            sayHelloText.setText(StringLookup.get(""));
            sayHelloText.setEnabled(true);
            sayHelloLayout.setTag(StringLookup.get(""));
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids without a case are ignored. Several branches check loaded
        // data first because the page can be clicked before request 111 returns.
        switch (v.getId()) {
            case R.id.user_others_home_top_main_more_img_rl1:
                // 更多。。
                if (personalHome == null || personalHome.getBlockState() == null) {
                    showToast(StringLookup.get(""));
                    return;
                }
                // createMorePopup unboxes the block state, hence the check above.
                createMorePopup().showAsDropDown(moreLayout1);
                break;
            case R.id.user_others_home_chat_voice_call_ll:
                // 语音通话

                if (MyApplication.isVoiceCallEnabled()) {
                    // A voice call needs voice calls enabled and CallHelper's engine ready; each
                    // missing condition has its own toast.
                    if (CallHelper.isEngineReady()) {
                        // A diamond count at or above the configured minimum opens the type 1
                        // dialog that places the call; below it, type 2 leads to the recharge
                        // screen. Both pass 1 as the hours.
                        if(MyApplication.currentUser.getDiamondCount() >= MyApplication.appConfig.getVoiceCallMinimum()){
                            // 压钻以上的
                            showRechargeDialog(1, 1);
                        }else{
                            // 小于压钻的
                            EventReporter.onVoiceBalanceLow();
                            showRechargeDialog(2, 1);
                        }
                    } else {
                        showToast(StringLookup.get(""));
                    }
                } else {
                    showToast(StringLookup.get(""));
                }
                break;
            case R.id.user_others_home_chat_say_hello_ly:
                // 打招呼
                MobclickAgent.onEvent(getContext(), StringLookup.get(""));
                // user must be loaded because its nickname and avatar are stored before either
                // action.
                if (personalHome == null || user == null) {
                    // 避免等待数据加载过慢
                    showToast(StringLookup.get(""));
                    return;
                }
                UserInfoDao.save(new UserInfo("" + userId, user.getNickname(), Uri.parse(user.getAvatar())));
                // The tag written by updateSayHelloState decides the action: one value opens the
                // private chat directly, another sends a greeting; a tag matching neither does
                // nothing.
                if (StringLookup.get("").equals(sayHelloLayout.getTag())) {
                    RongIM.getInstance().startPrivateChat(this, userId + "", user.getNickname());
                } else if (StringLookup.get("").equals(sayHelloLayout.getTag())) {
                    // 打招呼
                    EventTracker.onSayHelloClicked();
                    sayHello();
                }

                break;
            case R.id.user_others_home_chat_send_message_ly:
                // 进入私聊会话
                if (user == null) {
                    // 避免等待数据加载过慢
                    showToast(StringLookup.get(""));
                    return;
                }
                // Opens the IM conversation by a URI built from a looked-up prefix plus this app's
                // package name, a looked-up path segment, the lowercase private conversation type
                // name, and the target id and nickname as query parameters.
                Intent intent = new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setData(
                                Uri.parse(StringLookup.get("") + MyApplication.getApp().getPackageName())
                                        .buildUpon().appendPath(StringLookup.get(""))
                                        .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                                        .appendQueryParameter(StringLookup.get(""), user.getId() + "")
                                        .appendQueryParameter(StringLookup.get(""), user.getNickname()).build());
                startActivity(intent);
                break;
            case R.id.user_others_home_personal_detail_head_iv1:
                // 查看头像
                MobclickAgent.onEvent(getContext(), StringLookup.get(""));
                // Opens ImageDetailActivity with the getOriginalAvatar and getAvatar URLs; avatar
                // type 1 adds a looked-up value, other types put a null extra.
                if (personalHome.getUser() != null) {
                    Intent i = new Intent(getContext(), ImageDetailActivity.class);
                    i.putExtra(StringLookup.get(""), Uri.parse(AppUtils2
                            .normalizeUrl(personalHome.getUser().getOriginalAvatar())));
                    i.putExtra(StringLookup.get(""),
                            Uri.parse(AppUtils2.normalizeUrl(personalHome.getUser().getAvatar())));
                    i.putExtra(StringLookup.get(""), personalHome.getAvatarType() == 1 ? StringLookup.get("") : null);
                    startActivity(i);
                } else {
                    showToast(StringLookup.get(""));
                    return;
                }
                break;
            case R.id.user_others_home_attend_img:
                // 加关注
                MobclickAgent.onEvent(getContext(), StringLookup.get(""));
                // Follow state 0 sends request 113 and 1 sends 114; a missing state shows a toast.
                // The button changes only in the replies.
                if (personalHome != null && personalHome.getFollowState() != null && personalHome.getFollowState().intValue() == 0) {
                    showLoading(StringLookup.get(""));
                    ApiRequestBuilder.buildLikeRequest(userId.longValue()).execute(getContext(), 113, StringLookup.get(""));
                } else if (personalHome != null && personalHome.getFollowState() != null && personalHome.getFollowState().intValue() == 1) {
                    showLoading(StringLookup.get(""));
                    ApiRequestBuilder.buildDeleteRequest(userId.longValue()).execute(getContext(), 114, StringLookup.get(""));
                } else {
                    showToast(StringLookup.get(""));
                }

                break;
            case R.id.user_others_home_personal_picture_wall_ll:
                // The picture-wall jump needs at least one picture and hands the user id over
                // through Prefs, not the Intent.
                if (personalHome != null && personalHome.getPics() != null && personalHome.getPics().size() > 0) {
                    MobclickAgent.onEvent(getContext(), StringLookup.get(""));
                    Prefs.saveLong(StringLookup.get(""), userId.longValue());
                    jumpTo(VideoAndPhotoActivity.class);
                }
                break;

            case R.id.user_others_home_top_main_more_img_rl2:
                if (personalHome == null || personalHome.getBlockState() == null) {
                    showToast(StringLookup.get(""));
                    return;
                }
                createMorePopup().showAsDropDown(moreLayout2);
                break;
            case R.id.user_others_home_back_ly1:
                finish();
                break;
            case R.id.user_others_home_date_rl:
                // The date list jump needs the appointment preview and a positive date count; the
                // id goes through Prefs.
                if (personalHome != null && personalHome.getAppointment() != null && personalHome.getDateCount().intValue() > 0) {
                    MobclickAgent.onEvent(getContext(), StringLookup.get(""));

                    Prefs.saveLong(StringLookup.get(""), userId.longValue());
                    jumpTo(PublishDateActivity.class);
                }
                break;
            case R.id.user_others_home_date_more:
                if (personalHome.getAppointment() != null && personalHome.getDateCount().intValue() > 0) {
                    MobclickAgent.onEvent(getContext(), StringLookup.get(""));
                    Prefs.saveLong(StringLookup.get(""), userId.longValue());
                    jumpTo(PublishDateActivity.class);
                }
                break;
            case R.id.user_others_home_dynamic_more:

                MobclickAgent.onEvent(getContext(), StringLookup.get(""));
                // This branch takes the id from the loaded PersonalHome user, while the list click
                // below uses userId.
                Prefs.saveLong(StringLookup.get(""), personalHome.getUser().getId().longValue());
                jumpTo(DynamicMyselfActivity.class);
                break;
            // 动态的跳转
            case R.id.user_others_home_dynamic_ly:

                MobclickAgent.onEvent(getContext(), StringLookup.get(""));
                Prefs.saveLong(StringLookup.get(""), userId.longValue());
                jumpTo(DynamicMyselfActivity.class);
                break;
            // 我想去更多按钮
            case R.id.user_others_home_want_go_more:
            case R.id.user_others_home_want_go_ll:

                MobclickAgent.onEvent(getContext(), StringLookup.get(""));
                // Both want-go views open WantGoActivity with userId and the target's sex code.
                jumpWithExtras(WantGoActivity.class, StringLookup.get(""), userId, StringLookup.get(""), Integer.valueOf(sex));
                break;

            default:
                break;
        }
    }

    /**
     * Type 1's stay action calls requestCall with the given hours and source 0; type 2 opens
     * RechargeVoiceActivity with extra value 1. The dialog is dismissed after any stay choice, and
     * exit only dismisses it.
     */
    private void showRechargeDialog(final int type, final int hours) {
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
                        requestCall(hours, 0);
                        dialog.dismiss();
                        break;
                    case 2:
                        jumpWithExtras(RechargeVoiceActivity.class, StringLookup.get(""), Integer.valueOf(1));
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

    private void requestCall(int hours, int source) {
        // Without a loaded user no request is sent.
        if (user == null) {
            // 避免等待数据加载过慢
            showToast(StringLookup.get(""));
            return;
        }
        // 此处进行信令连接检查，防止断开的情况下不发送通话请求
        if (CallHelper.isSignalingConnected()) {
            // The request goes out only while CallHelper reports signalling connected; otherwise
            // nothing happens. Its reply is handled as request 331.
            showLoading(StringLookup.get(""));
            ApiRequestBuilder.buildRankingRequest(user.getId().longValue(), hours, source).execute(getContext(), 331, StringLookup.get(""));
        }
    }

    @Override
    public void finish() {
        // Also reached from onCreate's early exits and the 111 same-sex case. RESULT_OK with
        // resultIntent is set only when one of two looked-up boolean extras is true; otherwise the
        // caller gets whatever result was set before.
        if (resultIntent.getBooleanExtra(StringLookup.get(""), false) || resultIntent.getBooleanExtra(StringLookup.get(""), false)) {
            setResult(RESULT_OK, resultIntent);
        }
        super.finish();
    }

    // ===========================================view和数据

    /**
     * 个人动态的view的方法
     */
    private View createDynamicView(final Dynamic dynamic) {
        // Builds one row of the dynamics page from a Dynamic; the layout is inflated without a
        // parent, so the list's default layout params apply unless the caller sets its own.
        View view = LayoutInflater.from(this).inflate(
                R.layout.yh_user_me_home_dynamic_item, null);
        SimpleDraweeView userIcon = (SimpleDraweeView) view
                .findViewById(R.id.user_me_home_situatsion_img);
        TextView wordsCount = (TextView) view
                .findViewById(R.id.user_me_home_situation_content_tx); // 留言内容
        TextView dateTime = (TextView) view
                .findViewById(R.id.user_me_home_situation_time_tx);
        // 播放按钮[视频形式]
        ImageView playButton = (ImageView) view
                .findViewById(R.id.user_me_home_pic_play_img);
        // 如果是视频，显示播放按钮，否则隐藏
        if (dynamic.getType() != null && dynamic.getType().intValue() == 0) {
            // Type 0 shows the play overlay; null or any other type hides it.
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
        }
        // 如果是发的文字形式数据多图的就显示第一张
        String pictureUrl = (!TextUtils.isEmpty(dynamic.getCoverUrl())) ? dynamic.getCoverUrl()
                : (dynamic.getPictures() != null && dynamic.getPictures().size() != 0) ? ((MultiPictureBean) dynamic
                        .getPictures().get(0)).getUrl() : null;
        // The thumbnail is the cover URL when present, else the first picture's URL, else null;
        // Fresco decodes it resized to 82 dp square and reuses the view's old controller.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(AppUtils2.normalizeUrl(pictureUrl)))
                .setAutoRotateEnabled(true).setResizeOptions(new ResizeOptions(AppUtils2.dpToPx(this, 82.0F), AppUtils2.dpToPx(this, 82.0F)))
                .build();
        DraweeController controller = ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)).setOldController(userIcon.getController())).build();
        userIcon.setController(controller);

        // 有昵称时替换内容中的昵称占位
        if (dynamic.getNickname() != null) {
            // When a nickname is present, each occurrence of a looked-up placeholder in the
            // content is replaced by it.
            wordsCount.setText(dynamic.getContent().replace(StringLookup.get(""),
                    dynamic.getNickname()));
        } else {
            wordsCount.setText(dynamic.getContent());
        }
        dateTime.setText(dynamic.getTimeText());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets a one-element list holding only this dynamic, under a
                // looked-up key.
                Intent intent2 = new Intent(OthersHomeActivity.this,
                        DynamicDetailActivity.class);
                List<Dynamic> dynamics = new ArrayList<Dynamic>();
                dynamics.add(dynamic);
                intent2.putExtra(StringLookup.get(""),(Serializable) dynamics);
                startActivity(intent2);
            }
        });
        return view;
    }

    /**
     * 个人我想去的view的方法
     */
    private View createDateThemeView(final DateTheme theme) {
        // Renders the single DateTheme preview from PersonalHome; createWantGoView renders full
        // WantGo entries in the same layout, and both open DateThemeDetailActivity with the id as
        // a string.
        View view = LayoutInflater.from(this).inflate(
                R.layout.user_me_home_want_go_content_item, null);
        SimpleDraweeView wangGoItemHeadImage = (SimpleDraweeView) view
                .findViewById(R.id.user_me_home_want_go_img);
        TextView fromSite = (TextView) view
                .findViewById(R.id.user_me_home_want_go_site);
        TextView ToSare = (TextView) view
                .findViewById(R.id.user_me_home_want_go_area);
        fromSite.setText(theme.getName());
        ToSare.setText(theme.getArea());
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(AppUtils2.normalizeUrl(theme.getImage()))).setAutoRotateEnabled(true).setResizeOptions(new ResizeOptions(AppUtils2.dpToPx(this, 82.0F), AppUtils2.dpToPx(this, 82.0F))).build();
        DraweeController controller = ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)).setOldController(wangGoItemHeadImage.getController())).build();
        wangGoItemHeadImage.setController(controller);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpWithExtras(DateThemeDetailActivity.class, StringLookup.get(""), theme.getId() + "");
            }
        });
        return view;
    }

    /**
     * 个人我想去的view的方法
     */
    private View createWantGoView(final WantGo wantGo) {
        // Same layout, image sizing and click target as createDateThemeView, but reading a WantGo
        // entry from the 121 reply.
        View view = LayoutInflater.from(this).inflate(
                R.layout.user_me_home_want_go_content_item, null);
        SimpleDraweeView wangGoItemHeadImage = (SimpleDraweeView) view
                .findViewById(R.id.user_me_home_want_go_img);
        TextView fromSite = (TextView) view
                .findViewById(R.id.user_me_home_want_go_site);
        TextView ToSare = (TextView) view
                .findViewById(R.id.user_me_home_want_go_area);
        fromSite.setText(wantGo.getName());
        ToSare.setText(wantGo.getArea());
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(AppUtils2.normalizeUrl(wantGo.getImage())))
                .setAutoRotateEnabled(true).setResizeOptions(new ResizeOptions(AppUtils2.dpToPx(this, 82.0F), AppUtils2.dpToPx(this, 82.0F))).build();
        DraweeController controller = ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)).setOldController(wangGoItemHeadImage.getController())).build();
        wangGoItemHeadImage.setController(controller);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpWithExtras(DateThemeDetailActivity.class, StringLookup.get(""), wantGo.getId() + "");
            }
        });
        return view;
    }

    /**
     * 个人主页约会的方法
     */
    private View createDateView(AppointmentMessage mAppointmentMessage) {
        // Builds one appointment row. The date text is the weekday format plus a looked-up suffix
        // for time types 1 to 5, a different format for type 0, and stays unset for any other
        // type.
        View view = LayoutInflater.from(this).inflate(R.layout.yh_user_others_home_date_item, null);
        TextView theme = (TextView) view.findViewById(R.id.user_others_home_theme_tx); // 约会主题
        TextView datetime = (TextView) view.findViewById(R.id.user_others_home_datetime_tx); // 约会时间
        TextView location = (TextView) view.findViewById(R.id.user_others_home_address_tx); // 约会地点
        // 约会类型的图片
        ImageView dateType = (ImageView) view.findViewById(R.id.user_others_home_date_type_iv);
        TextView dateTypeName = (TextView) view.findViewById(R.id.user_others_home_date_type_tx); // 约会类型的名称
        TextView payStyle = (TextView) view.findViewById(R.id.user_others_home_pay_type_tx); // 支付方式
        theme.setText(mAppointmentMessage.getTheme());
        String date = DateUtils.formatWeekday(mAppointmentMessage.getDateTime(), StringLookup.get(""), null);
        if (mAppointmentMessage.getTimeType() == 1) {
            datetime.setText(date + StringLookup.get(""));
        } else if (mAppointmentMessage.getTimeType() == 2) {
            datetime.setText(date + StringLookup.get(""));
        } else if (mAppointmentMessage.getTimeType() == 3) {
            datetime.setText(date + StringLookup.get(""));
        } else if (mAppointmentMessage.getTimeType() == 4) {
            datetime.setText(date + StringLookup.get(""));
        } else if (mAppointmentMessage.getTimeType() == 5) {
            datetime.setText(date + StringLookup.get(""));
        } else if (mAppointmentMessage.getTimeType() == 0) {
            datetime.setText(DateUtils.formatWeekday(mAppointmentMessage.getDateTime(), StringLookup.get(""), StringLookup.get("")));
        }
        location.setText(mAppointmentMessage.getAddress());
        dateTypeName.setText(mAppointmentMessage.getTypeName());
        // A null type counts as 0 and indexes MyApplication.dateTypeIcons, so that list needs an
        // entry at each type code received.
        int itemChoose = mAppointmentMessage.getType() == null ? 0 : mAppointmentMessage.getType().intValue();
        dateType.setImageResource(MyApplication.dateTypeIcons.get(itemChoose).intValue());
        // Pay types 0, 1 and 2 pick one of three looked-up labels; other values leave the text as
        // inflated.
        switch (mAppointmentMessage.getPayType()) {
            case 0:
                payStyle.setText(StringLookup.get(""));
                break;
            case 1:
                payStyle.setText(StringLookup.get(""));
                break;
            case 2:
                payStyle.setText(StringLookup.get(""));
                break;
            default:
                break;
        }
        return view;
    }

    // ======================================请求数据

    private void requestDynamics() {
        // 获取动态
        ApiRequestBuilder.buildPriceRequest(null, personalHome.getUser().getId()).execute(this, 120,// 获取个人主页的动态
                StringLookup.get(""));
    }

    /**
     * Asks for page 1 of the target's want-go list; the reply is request 121, while the dynamics
     * request above uses 120.
     */
    private void requestWantGos() {
        // 获取我想去
        ApiRequestBuilder.wantGoList(personalHome.getUser().getId().longValue(), 1).execute(this, 121, StringLookup.get(""));
    }

    // 约会类型对应的颜色
    private void initDateTypeColors() {
        // Keys are appointment type codes; 12 is not among them.
        dateTypeColors = new HashMap<>();
        dateTypeColors.put(0, R.color.date_type_custom);
        dateTypeColors.put(1, R.color.date_type_dining);
        dateTypeColors.put(2, R.color.date_type_movice);
        dateTypeColors.put(3, R.color.date_type_ktv);
        dateTypeColors.put(4, R.color.date_type_sport);
        dateTypeColors.put(5, R.color.date_type_game);
        dateTypeColors.put(6, R.color.date_type_bar);
        dateTypeColors.put(7, R.color.date_type_travel);
        dateTypeColors.put(8, R.color.date_type_savor);
        dateTypeColors.put(9, R.color.date_type_show);
        dateTypeColors.put(10, R.color.date_type_study);
        dateTypeColors.put(11, R.color.date_type_skill);
        dateTypeColors.put(13, R.color.date_type_shopping);
        dateTypeColors.put(14, R.color.date_type_play);
        dateTypeColors.put(15, R.color.date_type_holiday);
        dateTypeColors.put(16, R.color.date_type_beauty_health);
        dateTypeColors.put(17, R.color.date_type_adventure);
    }

    // ==========================================PagerAdapter
    class PersonalPagerAdapter extends PagerAdapter {

        // 缓存四个页面的view
        private View dataView;
        /**
         * The four page roots are cached here after their first inflation; instantiateItem reuses
         * them and re-binds the activity's view fields to their children each time, because
         * POSITION_NONE makes each notifyDataSetChanged destroy and re-create the pages.
         */
        private View dateView;
        private View wantGoView;
        private View dynamicView;

        @Override
        public int getCount() {
            // Fixed at four pages in tab order: info, dates, want-go, dynamics.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Needs user and personalHome loaded, since page 0 reads user directly; refreshViews
            // installs the adapter only after that check passes.
            View convertView = null;
            switch (position) {
                case 0:
                    if (dataView == null) {
                        convertView = LayoutInflater.from(OthersHomeActivity.this)
                                .inflate(R.layout.yh_user_others_home_data, null);
                        dataView = convertView;
                    }
                    // The cached root is reused on later calls instead of inflating again.
                    convertView = dataView;

                    // 资料数据
                    userIdText = (TextView) convertView.findViewById(R.id.user_others_home_user_id_tx);
                    maritalStatusText = (TextView) convertView.findViewById(R.id.user_others_home_marital_status_text);
                    heightWeightText = (TextView) convertView.findViewById(R.id.user_others_home_height_weight_text);
                    occupationText = (TextView) convertView.findViewById(R.id.user_others_home_occupation_text);
                    interestText = (TextView) convertView.findViewById(R.id.user_others_home_interest_text);
                    signatureText = (TextView) convertView.findViewById(R.id.user_others_home_signature_tx);
                    // The shown id is the one read from Prefs, not the parsed user's. Marital
                    // status codes 1 to 5 map to looked-up labels; null or other codes leave the
                    // field as it was.
                    userIdText.setText(userId + "");
                    if (user.getMaritalStatus() != null) {
                        switch (user.getMaritalStatus()) {
                            case 1:
                                maritalStatusText.setText(StringLookup.get(""));
                                break;
                            case 2:
                                maritalStatusText.setText(StringLookup.get(""));
                                break;
                            case 3:
                                maritalStatusText.setText(StringLookup.get(""));
                                break;
                            case 4:
                                maritalStatusText.setText(StringLookup.get(""));
                                break;
                            case 5:
                                maritalStatusText.setText(StringLookup.get(""));
                                break;
                            default:
                                break;
                        }
                    }
                    // Height and weight appear only when both are present, each followed by a
                    // looked-up text.
                    if (user.getHeight() != null && user.getWeight() != null) {
                        heightWeightText.setText(user.getHeight() + StringLookup.get("") + user.getWeight() + StringLookup.get(""));
                    }
                    if (!TextUtils.isEmpty(user.getOccupation())) {
                        occupationText.setText(user.getOccupation() + "");
                    }
                    if (!TextUtils.isEmpty(user.getInterest())) {
                        interestText.setText(user.getInterest() + "");
                    }
                    if (!TextUtils.isEmpty(personalHome.getUser().getSignature())) {
                        signatureText.setText(personalHome.getUser().getSignature());
                    }
                    break;
                case 1:
                    // 约会页
                    if (dateView == null) {
                        convertView = LayoutInflater.from(OthersHomeActivity.this)
                                .inflate(R.layout.yh_user_others_home_date, null);
                        dateView = convertView;
                    }
                    convertView = dateView;

                    // 约会数据
                    // 跳转更多约会
                    dateLayout = (RelativeLayout) convertView.findViewById(R.id.user_others_home_date_rl);
                    dateListLayout = (LinearLayout) convertView.findViewById(R.id.user_others_home_date_ly);
                    dateMore = (View) convertView.findViewById(R.id.user_others_home_date_more);
                    noDateLayout = (LinearLayout) convertView.findViewById(R.id.user_others_home_date_pt_ly);
                    dateMore.setOnClickListener(OthersHomeActivity.this);
                    dateLayout.setOnClickListener(OthersHomeActivity.this);
                    Integer dateNum = personalHome.getDateCount();
                    // No preview appointment, no count, or a count of zero or less shows the empty
                    // layout and hides the list and the more button.
                    if (personalHome.getAppointment() == null || dateNum == null || dateNum.intValue() <= 0) {
                        dateListLayout.setVisibility(View.GONE);
                        dateMore.setVisibility(View.GONE);
                        noDateLayout.setVisibility(View.VISIBLE);
                    } else {
                        // 模拟listview 处理后台约会的数据
                        // 约会需要显示出来
                        dateListLayout.setVisibility(View.VISIBLE);
                        dateMore.setVisibility(View.VISIBLE);
                        noDateLayout.setVisibility(View.GONE);
                        if (appointments != null) {
                            // The full list is laid out only once; the flag is set before the
                            // empty check, so an empty reply keeps the cleared list, and the break
                            // leaves the switch but still adds the page below.
                            if (!datesFilled) {
                                datesFilled = true;
                                dateListLayout.removeAllViews();
                                Vector<AppointmentMessage> dates = appointments.getList();
                                if (dates == null || dates.size() == 0) {
                                    break;
                                }
                                // 获取数据 list界面显示最多3条数据
                                int count = dates.size() >= 3 ? 2 : dates.size() - 1;
                                // Shows at most three appointments: count is the last index, 2 for
                                // three or more entries, else size minus 1; five entries show
                                // indices 0 to 2, two entries show 0 and 1.
                                for (int i = 0; i <= count; i++) {
                                    AppointmentMessage date = dates.get(i);
                                    // 获取item 的view
                                    View viewDate = createDateView(date);
                                    dateListLayout.addView(viewDate);
                                }
                            }
                        } else {
                            // Before the full list arrives only PersonalHome's single appointment
                            // is shown, added once thanks to the child-count check.
                            if (dateListLayout.getChildCount() == 0) {
                                AppointmentMessage date = personalHome.getAppointment();
                                View viewDate = createDateView(date);
                                dateListLayout.addView(viewDate);
                            }
                        }
                    }
                    break;
                case 2:
                    // 获取我想去
                    if (wantGoView == null) {
                        convertView = LayoutInflater.from(OthersHomeActivity.this)
                                .inflate(R.layout.yh_user_others_home_want_go, null);
                        wantGoView = convertView;
                    }
                    convertView = wantGoView;

                    // 我想去
                    wantGoMore = convertView.findViewById(R.id.user_others_home_want_go_more);// 点击跳转更多
                    wantGoListLayout = (LinearLayout) convertView.findViewById(R.id.user_others_home_want_go_ll);
                    noWantGoLayout = (LinearLayout) convertView.findViewById(R.id.user_others_home_no_want_go_ll);
                    wantGoMore.setOnClickListener(OthersHomeActivity.this);
                    wantGoListLayout.setOnClickListener(OthersHomeActivity.this);
                    // The want-go page is driven by the DateTheme preview; without one the empty
                    // layout is shown.
                    if (personalHome.getDateTheme() == null) {
                        wantGoListLayout.setVisibility(View.GONE);
                        wantGoMore.setVisibility(View.GONE);
                        noWantGoLayout.setVisibility(View.VISIBLE);
                    } else {
                        wantGoListLayout.setVisibility(View.VISIBLE);
                        wantGoMore.setVisibility(View.VISIBLE);
                        noWantGoLayout.setVisibility(View.GONE);
                        // 设置listview的数据
                        if (wantGos != null) {
                            if (!wantGosFilled) {
                                wantGosFilled = true;
                                wantGoListLayout.removeAllViews();
                                Vector<WantGo> wgs = wantGos;
                                if (wgs == null || wgs.size() == 0) {
                                    break;
                                }
                                // 获取数据 list界面显示最多3条数据
                                int count = wgs.size() < 3 ? wgs.size() - 1 : 2;
                                for (int i = 0; i <= count; i++) {
                                    WantGo wgBean = wgs.get(i);
                                    // 界面的view
                                    View view = createWantGoView(wgBean);
                                    // Each row except the last gets a 1-pixel bottom margin as a
                                    // separator.
                                    if (i != count) {
                                        // 设置底部距离
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        lp.setMargins(0, 0, 0, 1);
                                        view.setLayoutParams(lp);
                                    }
                                    wantGoListLayout.addView(view);
                                }
                            }
                        } else {
                            // The first visit shows the preview and requests the full list once;
                            // when reply 121 arrives, the next rebuild clears the preview and lays
                            // out up to three WantGo rows.
                            if (wantGoListLayout.getChildCount() == 0) {
                                DateTheme wgBean = personalHome.getDateTheme();
                                View view = createDateThemeView(wgBean);
                                wantGoListLayout.addView(view);
                                requestWantGos();
                            }
                        }
                    }
                    break;
                case 3:
                    if (dynamicView == null) {
                        convertView = LayoutInflater.from(OthersHomeActivity.this)
                                .inflate(R.layout.yh_user_others_home_dynamic, null);
                        dynamicView = convertView;
                    }
                    convertView = dynamicView;

                    // 动态
                    noDynamicLayout = (LinearLayout) convertView.findViewById(R.id.user_others_home_no_dynamic_ly);
                    dynamicMore = (View) convertView.findViewById(R.id.user_others_home_dynamic_more);
                    dynamicListLayout = (LinearLayout) convertView.findViewById(R.id.user_others_home_dynamic_ly);
                    dynamicMore.setOnClickListener(OthersHomeActivity.this);
                    dynamicListLayout.setOnClickListener(OthersHomeActivity.this);
                    // Same pattern as the want-go page: no preview dynamic shows the empty layout,
                    // otherwise the preview stays until request 120 brings the list, which then
                    // replaces it once with up to three rows.
                    if (personalHome.getDynamic() == null) {
                        dynamicListLayout.setVisibility(View.GONE);
                        noDynamicLayout.setVisibility(View.VISIBLE);
                        dynamicMore.setVisibility(View.GONE);
                    } else {
                        // 获取动态
                        dynamicListLayout.setVisibility(View.VISIBLE);
                        noDynamicLayout.setVisibility(View.GONE);
                        dynamicMore.setVisibility(View.VISIBLE);
                        // 列表存在动态的数据
                        if (dynamics != null) {
                            if (!dynamicsFilled) {
                                dynamicsFilled = true;
                                dynamicListLayout.removeAllViews();
                                Vector<Dynamic> ds = dynamics.getList();
                                if (ds == null || ds.size() == 0) {
                                    break;
                                }
                                // 界面显示最多提供3条数据
                                int count = ds.size() < 3 ? ds.size() - 1 : 2;
                                for (int i = 0; i <= count; i++) {
                                    Dynamic dy = ds.get(i);
                                    View dyView = createDynamicView(dy);
                                    if (i != count) {
                                        // 设置底部距离
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        lp.setMargins(0, 0, 0, 1);
                                        dyView.setLayoutParams(lp);
                                    }
                                    dynamicListLayout.addView(dyView);
                                }
                            }
                        } else {
                            if (dynamicListLayout.getChildCount() == 0) {
                                Dynamic dy = personalHome.getDynamic();
                                View dyView = createDynamicView(dy);
                                dynamicListLayout.addView(dyView);
                                requestDynamics();
                            }
                        }
                    }
                    break;
            }
            // A cached root can still be attached from an earlier instantiation, and adding a view
            // that already has a parent throws IllegalStateException, so it is detached first.
            if (convertView.getParent() != null) {
                ((ViewGroup) convertView.getParent()).removeView(convertView);
            }
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view only; the cached reference stays, so the next instantiateItem
            // reuses it.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles for the four positions are looked-up strings; any other position gives null.
            String result = null;
            switch (position) {
                case 0:
                    result = StringLookup.get("");
                    break;
                case 1:
                    result = StringLookup.get("");
                    break;
                case 2:
                    result = StringLookup.get("");
                    break;
                case 3:
                    result = StringLookup.get("");
                    break;
                default:
                    break;
            }
            return result;
        }

        @Override
        public int getItemPosition(Object object) {
            // 让每一次notifyDataSetChanged都会更新，从而避免缓存机制的影响
            return POSITION_NONE;
        }
    }

    // 主要用于处理app的跳转事件
    public class HomeHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Only message 0x21 is handled. With data loaded it names this user as the gift target
            // and empties the shared sent-gift list before opening MallActivity; onRestart later
            // merges whatever that list holds.
            switch (msg.what) {
                case 0x21:// 商城行为跳转
                    MobclickAgent.onEvent(getContext(), StringLookup.get(""));
                    if (personalHome != null && user != null) {
                        MyApplication.giftTargetUser = user;
                        MyApplication.sentGifts = new Vector<>();
                        jumpTo(MallActivity.class);
                    } else {
                        showToast(StringLookup.get(""));
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
