/*
 * Runs the detail screen for one appointment: it fetches the appointment by an id kept in Prefs,
 * then fills a list header with the sponsor's profile, date, address, repliers and a picture or
 * downloadable video, and shows the comments below it in pages. Each server call goes through
 * ApiRequestBuilder with an integer request code, and onResponse routes the reply by that code.
 * Most flows store their inputs in fields (replyText, targetUserId, selectedGoods, pendingComment,
 * commentIndex) before sending and read them back when the response arrives. The handler carries
 * messages from adapters, the gift list and the downloader back onto this screen. Nearly every
 * binding method dereferences appointment without a null check, so they run only after the
 * request-222 response has parsed it.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.Comments;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.ReplyData;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.TitleBarView;
import cn.pelderix.meetoftuhao.module.date.adapter.CommentAdapter;
import cn.pelderix.meetoftuhao.module.date.adapter.DateCommentAdapter;
import cn.pelderix.meetoftuhao.module.date.adapter.GiftAdapter;
import cn.pelderix.meetoftuhao.module.date.view.DateTimeSelectDialog;
import cn.pelderix.meetoftuhao.module.date.view.GiftDialog;
import cn.pelderix.meetoftuhao.module.date.view.ListDialog;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.view.ImagePreviewDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.BitmapBlurHelper;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.JsonBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ProgressFileDownloader;
import cn.pelderix.meetoftuhao.view.DetailButtomScrollView;
import cn.pelderix.meetoftuhao.view.DetailListView;
import cn.pelderix.meetoftuhao.view.LinearLayoutForListView;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.analytics.EventReporter;
import frame.image.AvatarLoader;
import frame.image.ImageLoader;
import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself an OnClickListener, used only by the gift dialog buttons and the chat
 * layout. It is also the bottom scroll view's SwitchListener, which shows or hides the comment
 * input as that view opens and closes.
 */
@SuppressLint("NewApi")
public class DetailTestActivitiy extends BaseActivity implements OnClickListener, DetailButtomScrollView.SwitchListener {
    /**
     * The six reply avatar slots are collected into replyAvatars in findViews, in this order.
     * bindReplyers fills at most six of them and hides the rest.
     */
    private SimpleDraweeView replyAvatar1;
    private SimpleDraweeView replyAvatar2;
    private SimpleDraweeView replyAvatar3;
    private SimpleDraweeView replyAvatar4;
    private SimpleDraweeView replyAvatar5;
    private SimpleDraweeView replyAvatar6;
    private DetailListView listView;

    private RelativeLayout sketchBgLayout;
    private RelativeLayout defaultLayout;
    /**
     * This stays null until the request-222 response is parsed. Click paths that read it without a
     * check assume the load has finished.
     */
    private AppointmentMessage appointment;//约会详情
    private View bigDividerOne;
    private TextView replyNumText;
    private List<SimpleDraweeView> replyAvatars;//回复的头像
    private List<User> replyUsers;//回复的用户
    /**
     * This holds the same list object that appointment.getComments() returns. New comments are
     * inserted at index 0 and loaded pages are appended at the end, so the adapter and the
     * load-more cursor see every change.
     */
    private List<Comments> comments;//评论列表
    private DateCommentAdapter commentAdapter;//评论的adapter
    private TextView commentsNumText;//评论的文字
    private RelativeLayout wholeLayout;
    private RelativeLayout coverLayout;
    private View headerView;//listview的头部试图
    private View commentsView;
    private DetailButtomScrollView buttomScrollView;//底部滑动试图
    private LinearLayout switchLayout;//底部滑动后的键盘布局
    private RelativeLayout buttomRoot;
    private TitleBarView titleBar;
    private Button sendButton;//发送评论按钮
    private EditText commentEdit;//评论文字
    private LinearLayout commentLayout;//底部滑动试图头部
    private String replyText;//评论文字
    /**
     * Set from arg1 of handler message 100. updateCommentFlags uses it as the index into the list
     * it edits, so a null value there would fail on unboxing.
     */
    private Integer commentIndex;
    private String targetNickname;
    /**
     * Filled in onCommentClick from the clicked comment's reply count.
     */
    private Long targetCommentId;
    /**
     * The user a reply is addressed to. sendComments sends it, and buildReplyComment stores it in
     * the new comment's like count.
     */
    private long targetUserId;//目标id
    /**
     * Starts from the appointment's comment count and is raised by one after each successful post
     * (responses 333 and 666), without a reload.
     */
    private int commentCount;
    private TextView checkAllText;
    private LinearLayoutForListView hotCommentList;//热门评论
    private TextView nameText;//姓名
    private List<Comments> hotComments;
    /**
     * Read from the bundle of message 100. applyPendingComment compares it with two looked-up
     * strings to decide which comment list it updates.
     */
    private String actionType;
    private CommentAdapter hotCommentAdapter;
    private LinearLayout hotCommentLayout;
    private TextView noHotCommentText;
    private ListDialog dialog;

    private LinearLayout yuetaLayout;//底部布局
    private TextView dateActionText;//约他按钮

    private ImageView headImage;//头像
    private Button videoDownButton;
    private Button videoPlayButton;
    private ProgressBar videoProgress;
    private TextureVideoView videoView;
    private View videoView2;
    /**
     * Empty until a download finishes and the callback stores the local file path. Message 112
     * plays whatever this holds.
     */
    private String videoUrl = "";

    private RelativeLayout videoUpLayout;
    private RelativeLayout videoBelowLayout;
    private ImageView videoBgImage;
    private TextView videoTipText;

    /**
     * pendingStatus and pendingGender come from message 100. They are applied to the chosen
     * comment only after the like request (code 999) succeeds.
     */
    private int pendingStatus;
    private int pendingGender;

    /**
     * Maps date type numbers 0–11 and 13–17 to label drawables. There is no key 12, so a lookup
     * for 12 returns null. initTypeIcons rebuilds it on each onCreate.
     */
    private static HashMap<Integer, Integer> typeIconMap;

    /**
     * The current video download. Its cancelled flag is raised on back, on key down and in onStop,
     * so a running fetch can stop after the screen goes away.
     */
    private ProgressFileDownloader downloader;
    private Comments pendingComment;
    /**
     * Top offset of the first visible list child, recorded in onScroll. scrollCheck reads it 150
     * ms later, when scrolling has paused.
     */
    private int scrollOffset;
    private GiftDialog giftDialog;
    private ImageView genderImage;
    private DateTimeSelectDialog timeDialog;
    private TextView ageText;//年龄
    private TextView temperamentText;//气质
    private TextView auditText;//未审核
    private TextView themeText;//主题
    private ImageView paobaImage;//图标
    private TextView paobaText;//类型
    private TextView publishDateText;//发布时间
    private TextView browseNumText;//浏览人数
    private TextView distanceText;//距离
    private TextView cityText;//城市
    private RelativeLayout creditLayout;
    private TextView creditText;
    private View temperamentView;
    private TextView dateStatusText;
    private TextView dateTimeText;//时间
    private ImageView dateTimeImage;//有时间
    private TextView addressText;//地址
    private TextView dateTypeText;//约会类型
    private String[] timeDays;//data
    private String[] timeTexts;//时间
    private List<String> dayList;//data
    private List<String> timeList;//时间
    private LinearLayout replyerLayout;
    /**
     * A copy of the repliers taken before moveSelfFirst reorders the list passed to bindReplyers.
     */
    private List<User> listUsers;
    private RelativeLayout commentTextLayout;
    private TextView commentPromptText;
    private TextView commentsText;
    private ImageView addressImg;

    private HashMap<Integer, Integer> typeColorMap;//约会类型

    /**
     * Optional user passed in the launch intent. When it is present, scheduleOpenReply opens the
     * reply box addressed to that user once the appointment has loaded.
     */
    private User initialUser;

    private LinearLayout giveLayout;
    private Button cancelNoGiftButton;
    private Button addGiftButton;
    private Button cancelHasGiftButton;
    /**
     * Flag read from Prefs under a key built from a looked-up prefix plus the appointment id. A
     * match sends startReply down the free reply path.
     */
    private String replyFlag;
    //第一第二文字
    private String option1Text;
    private String option2Text;
    private LinearLayout desireOkLayout;

    /**
     * Reassigned on each qualifying scroll event.
     */
    Rect visibleRect;

    private LinearLayout replyMsgLayout;
    private LoadMoreListener loadMoreListener = new LoadMoreListener();//加载更多
    /**
     * True when the source string in Prefs matches a looked-up value. In that case handleSource
     * does not request the appointment.
     */
    private boolean fromSource = false;
    /**
     * Set when the loaded appointment reports a favorite count of 0.
     */
    private boolean noFavorite = false;//默认非支持
    /**
     * Starts true so the first global layout pass, with no keyboard on screen, runs the reset
     * branch in onGlobalLayout and then clears it. hideKeyboard acts only while it is true, and
     * showKeyboard sets it after the delayed show.
     */
    private boolean keyboardShown = true;

    /**
     * The date patterns come from looked-up strings. dateFormat builds the day list in
     * prepareDateOptions and the date sent by requestDateTime.
     */
    private String[] labels = {StringLookup.get(""), StringLookup.get("")};
    private SimpleDateFormat shortFormat = new SimpleDateFormat(StringLookup.get(""));
    private SimpleDateFormat dateFormat = new SimpleDateFormat(StringLookup.get(""));
    private SimpleDateFormat longFormat = new SimpleDateFormat(StringLookup.get(""));
    /**
     * finish turns 1 into RESULT_OK and -1 into result code 507. The value 0 sets no result.
     */
    private int resultState = 0;//1回复成功返回 -1取消回复返回

    /**
     * Created as a field, so it is bound to the thread that builds the activity. The message codes
     * come from the calls that receive this handler: 1 and 2 from sendShareMessage, 12 from
     * GiftAdapter, 100 and 125 from the comment adapters, and 124 from the downloader.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showToast(StringLookup.get(""));
                    EventTracker.trackRegister();
                    // Message 1 follows a share sent to the user picked in ChoiceFollowActivity.
                    // State flags and a counter of 1 are stored under that user's id, taken as a
                    // string.
                    if (selectedUser != null) {
                        ChatMessageHelper.saveStateFlags("" + selectedUser.getRegisterTime().longValue(), null, false, false, null);
                        ChatMessageHelper.initCounter("" + selectedUser.getRegisterTime().longValue(), 1);
                    }
                    break;

                case 2:
                    showToast(StringLookup.get(""));
                    break;

                case 12:
                    selectedGoods = (Goods) msg.obj;
                    refreshGiftDialog();
                    break;

                case 100:
                    // Message 100 carries the comment index in arg1, the new status in arg2, the
                    // comment in obj, and the action type and gender in its bundle. All of them
                    // are kept in fields because the response arrives later.
                    commentIndex = msg.arg1;
                    pendingStatus = msg.arg2;
                    pendingComment = (Comments) msg.obj;
                    actionType = msg.getData().getString(StringLookup.get(""));
                    pendingGender = msg.getData().getInt(StringLookup.get(""));
                    // The comment's reply count is sent as its id. The like request waits 1500 ms,
                    // and its response code 999 makes applyPendingComment write the stored values
                    // into the lists.
                    final long commentId = pendingComment.getReplyCount();//得到评论的id
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Logger.log(StringLookup.get(""), StringLookup.get(""));
                            ApiRequestBuilder.likeComment(commentId).execute(getActivityContext(), 999);
                        }
                    }, 1500);
                    break;

                case 112: //点击要播放的视频，进行播放
                    playVideo(videoUrl);
                    break;
                case 124: //视频加载中标题显示进度
                    // Message 124 carries download progress text. When the text matches a
                    // looked-up value, the tip is hidden.
                    videoTipText.setText(String.valueOf(msg.obj));
                    if (String.valueOf(msg.obj).equals(StringLookup.get(""))) {
                        videoTipText.setVisibility(View.GONE);
                    }
                    break;
                case 125:
                    // One is added because onCommentClick takes a list position that counts the
                    // header row. For example, arg1 0 becomes position 1, which becomes comment
                    // index 0.
                    onCommentClick(msg.arg1 + 1, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    };//页面的hander

    /**
     * Shared click listener for header, bottom bar and title bar views. Several views lose it
     * while the comment box is active and get it back when the keyboard closes.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.detail_header_head_img://头像
                    // Opens the sponsor's home page. openHome chooses between the user's own page
                    // and another user's page, and falls back to login.
                    openHome(appointment.getReceiver().getRegisterTime().longValue());
                    break;

                case R.id.dateList_item_date_text_new:// 底部右方布局  加入我的约会
                    // The tag set by updateActionButtons decides what this button does: join
                    // through handleJoin, or open ReplyListActivity. A tag that matches neither
                    // does nothing.
                    if (!isLoggedIn()) {
                        openLogin();
                    } else if (StringLookup.get("").equals(dateActionText.getTag())) {//加入约会
                        handleJoin();
                    } else if (StringLookup.get("").equals(dateActionText.getTag())) {//群聊
                        // Every ReplyListActivity launch in this listener first writes the same
                        // four Prefs entries: appointment id, sponsor id, a looked-up string and
                        // the favorite count.
                        Prefs.saveLong(StringLookup.get(""), appointment.getUserId().longValue());
                        Prefs.saveLong(StringLookup.get(""), appointment.getReceiver().getRegisterTime().longValue());
                        Prefs.saveString(StringLookup.get(""), StringLookup.get(""));
                        Prefs.saveInt(StringLookup.get(""), appointment.getFavoriteCount().intValue());
                        openActivity(ReplyListActivity.class);
                    }
                    break;

                case R.id.top_main_right_ll: // 右侧按钮 顶部右方布局
                    // The menu button gets this listener only when updateEditButton finds a
                    // logged-in user, so currentUser is not null here. The popup offers owner
                    // options when the viewer is the sponsor.
                    if (MyApplication.currentUser.getRegisterTime().longValue() != appointment.getReceiver().getRegisterTime().longValue()) {
                        buildOptionsPopup(false).showAsDropDown(titleBar.rightLayout);
                    } else {
                        buildOptionsPopup(true).showAsDropDown(titleBar.rightLayout);
                    }
                    break;
                case R.id.detail_header_replyer_img_ll://回复人的头像
                    // Only the sponsor can open the reply list from the avatar strip. Other
                    // viewers' taps do nothing.
                    boolean b = MyApplication.currentUser != null && MyApplication.currentUser.getRegisterTime().longValue() == appointment.getReceiver().getRegisterTime().longValue();
                    if (b) {
                        Prefs.saveLong(StringLookup.get(""), appointment.getUserId().longValue());
                        Prefs.saveLong(StringLookup.get(""), appointment.getReceiver().getRegisterTime().longValue());
                        Prefs.saveString(StringLookup.get(""), StringLookup.get(""));
                        Prefs.saveInt(StringLookup.get(""), appointment.getFavoriteCount().intValue());
                        openActivity(ReplyListActivity.class);
                    }
                    break;

                case R.id.detail_header_check_all_tx://查看所有
                    if (!isLoggedIn())
                        openLogin();
                    else {
                        Prefs.saveLong(StringLookup.get(""), appointment.getUserId().longValue());
                        Prefs.saveLong(StringLookup.get(""), appointment.getReceiver().getRegisterTime().longValue());
                        Prefs.saveString(StringLookup.get(""), StringLookup.get(""));
                        Prefs.saveInt(StringLookup.get(""), appointment.getFavoriteCount().intValue());
                        openActivity(ReplyListActivity.class);
                    }
                    break;

                case R.id.detail_header_comments_tx://热评评论
                    // Non-paid viewers who are not the sponsor get a toast, whose text depends on
                    // the audit setting, instead of the comment box. A paid user or the sponsor
                    // toggles the bottom view open or closed.
                    if (!MyApplication.isPaidUser() && (appointment == null
                            || appointment.getReceiver() == null
                            || appointment.getReceiver().getRegisterTime().longValue() != MyApplication.getLoginUserId())) {
                        showToast(MyApplication.userConfig != null && MyApplication.userConfig.isAuditEnabled() ? StringLookup.get("") : StringLookup.get(""));
                        break;
                    }
                    showKeyboard();
                    if (buttomScrollView.isExpanded()) {
                        buttomScrollView.collapse();
                    } else {
                        buttomScrollView.expand();
                    }
                    break;

                case R.id.detail_buttom_send_btn://发送评论
                    if (!isLoggedIn()) {
                        hideKeyboard();
                        switchLayout.setOnClickListener(clickListener);
                        openLogin();
                    } else {
                        // The edit box tag chooses the request. This branch goes to sendComments
                        // (request 666, addressed to targetUserId) and the next branch goes to
                        // postComment (request 333). Both branches trim and clean the text first
                        // and restore the switch layout's listener.
                        if (StringLookup.get("").equals(commentEdit.getTag())) {//普通的评论
                            replyText = commentEdit.getText().toString().trim();
                            replyText = cleanText(replyText);
                            commentEdit.setText("");
                            commentEdit.setHint(StringLookup.get(""));
                            hideKeyboard();
                            switchLayout.setOnClickListener(clickListener);
                            sendComments();
                        } else if (StringLookup.get("").equals(commentEdit.getTag())) {//回复评论
                            replyText = commentEdit.getText().toString().trim();
                            replyText = cleanText(replyText);
                            commentEdit.setText("");
                            commentEdit.setHint(StringLookup.get(""));
                            hideKeyboard();
                            switchLayout.setOnClickListener(clickListener);
                            postComment(replyText);
                        }
                    }
                    break;

                case R.id.detail_buttom_switch_ll://底部布局
                    if (!MyApplication.isPaidUser() && (appointment == null
                            || appointment.getReceiver() == null
                            || appointment.getReceiver().getRegisterTime().longValue() != MyApplication.getLoginUserId())) {
                        showToast(MyApplication.userConfig != null && MyApplication.userConfig.isAuditEnabled() ? StringLookup.get("") : StringLookup.get(""));
                        break;
                    } else if (buttomScrollView.isExpanded()) {
                        buttomScrollView.collapse();
                    } else {
                        buttomScrollView.expand();
                    }
                    break;

                case R.id.detail_buttom_cancle_hasgift_reply_btn://取消买单
                    cancelReply();
                    break;

                case R.id.jm_am_detail_cancle_nogift_reply_btn://取消不买单
                    cancelReply();
                    break;

                case R.id.jm_am_detail_add_gift_btn://加入我的约会
                    EventTracker.trackSave();
                    loadGiftList();
                    break;

                case R.id.detail_header_map_ll://地址
                    // The map opens only when both price fields are non-null. They are passed as
                    // extras along with the city.
                    if (appointment.getMaxPrice() != null && appointment.getMinPrice() != null) {
                        Intent intent = new Intent(DetailTestActivitiy.this, DateMapActivity.class);
                        intent.putExtra(StringLookup.get(""), appointment.getMaxPrice());
                        intent.putExtra(StringLookup.get(""), appointment.getMinPrice());
                        intent.putExtra(StringLookup.get(""), appointment.getCity());
                        intent.putExtra(StringLookup.get(""), StringLookup.get(""));
                        startActivity(intent);
                    }
                    break;

                case R.id.top_main_left_ll://返回
                    // The download is cancelled before finishing, so its callback does not touch a
                    // closing screen.
                    if (downloader != null) {
                        downloader.cancelled = true;
                    }
                    hideKeyboard();
                    finish();
                    break;

                case R.id.detail_header_videoup_rl:
                case R.id.detail_header_videoplay_btn:
                    // A tap on the video area or the play button toggles playback. The play button
                    // is visible only while paused.
                    if (videoView != null) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            videoPlayButton.setVisibility(View.VISIBLE);
                        } else {
                            videoPlayButton.setVisibility(View.GONE);
                            videoView.play();
                        }
                    }
                    break;
                case R.id.detail_header_videodwon_btn://点击跳到视频下载
                    // API levels below 14 are refused, so the video view is never used there.
                    if (Build.VERSION.SDK_INT < 14) {
                        onVideoUnsupported();
                        return;
                    }
                    if (appointment == null) {
                        showToast(StringLookup.get(""));
                        return;
                    }

                    // The appointment's nickname field holds the video source passed to the
                    // downloader. An empty value shows a toast and nothing is fetched.
                    if (appointment.getNickname() != null && !"".equals(appointment.getNickname())) {
                        videoProgress.setVisibility(View.VISIBLE);
                        videoTipText.setVisibility(View.VISIBLE);
                        videoDownButton.setVisibility(View.GONE);
                        downloader = new ProgressFileDownloader(handler);
                        downloader.fetchFile(appointment.getNickname(), new ProgressFileDownloader.ProgressLoadCallback() {
                            @Override
                            public void onProgressFileReady(String filepath) {
                                // The callback reports failure with an empty path and success with
                                // a local file path. On success the path is kept in videoUrl and
                                // played at once.
                                if ("".equals(filepath)) {
                                    videoProgress.setVisibility(View.GONE);
                                    videoTipText.setVisibility(View.GONE);
                                    videoDownButton.setVisibility(View.VISIBLE);
                                    showToast(StringLookup.get(""));
                                } else {
                                    videoProgress.setVisibility(View.GONE);
                                    videoTipText.setVisibility(View.GONE);
                                    videoUrl = filepath;
                                    if (videoView != null) {
                                        videoView.setDataSource(filepath);
                                        videoView.play();
                                        videoView.setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                        });

                    } else {
                        showToast(StringLookup.get(""));
                        return;
                    }
                    break;
                case R.id.detail_header_msg_ll: //约会主题

                    // Opens the theme detail screen with the appointment timestamp as a string
                    // extra. bindHeader attaches this listener only when that timestamp is
                    // non-zero.
                    openActivityWithValue(DateThemeDetailActivity.class, StringLookup.get(""), "" + appointment.getTimestamp());
                    break;
            }
        }
    };//点击事件
    private LinearLayout addressLayout;//地址
    private User selectedUser;
    private Goods selectedGoods;

    /**
     * The calls below depend on their order. addHeader must run before findViews, which reads
     * headerView directly. handleSource may start the network load, whose response needs the views
     * found earlier. The type maps are built last and are read only after the response binds the
     * header.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This static offset is set before the layout inflates the bottom scroll view.
        DetailButtomScrollView.offsetDp = 36;
        setContentView(R.layout.yh_activity_detail);
        initialUser = (User) getIntent().getSerializableExtra(StringLookup.get(""));
        initTopBar();
        listView = (DetailListView) findViewById(R.id.listview);
        addHeader();
        findViews();
        setupListView();
        handleSource(Prefs.readString(StringLookup.get("")));
        initTypeColors();
        initTypeIcons();
        EventReporter.trackEventLowerC();
    }

    /**
     * Maps date type numbers 0–11 and 13–17 to colour resources. There is no entry for 12.
     */
    private void initTypeColors() {
        typeColorMap = new HashMap<Integer, Integer>();
        typeColorMap.put(0, R.color.date_type_custom);
        typeColorMap.put(1, R.color.date_type_dining);
        typeColorMap.put(2, R.color.date_type_movice);
        typeColorMap.put(3, R.color.date_type_ktv);
        typeColorMap.put(4, R.color.date_type_sport);
        typeColorMap.put(5, R.color.date_type_game);
        typeColorMap.put(6, R.color.date_type_bar);
        typeColorMap.put(7, R.color.date_type_travel);
        typeColorMap.put(8, R.color.date_type_savor);
        typeColorMap.put(9, R.color.date_type_show);
        typeColorMap.put(10, R.color.date_type_study);
        typeColorMap.put(11, R.color.date_type_skill);
        typeColorMap.put(13, R.color.date_type_shopping);
        typeColorMap.put(14, R.color.date_type_play);
        typeColorMap.put(15, R.color.date_type_holiday);
        typeColorMap.put(16, R.color.date_type_beauty_health);
        typeColorMap.put(17, R.color.date_type_adventure);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The appointment is requested only when the stored source string does not match the looked-up
     * value.
     */
    private void handleSource(String s) {
        if (s.equals(StringLookup.get(""))) {
            fromSource = true;
        } else {
            fromSource = false;
            loadAppointment();
        }
    }


    /**
     * A stored id of 0 means there is nothing to load, so the default layout is hidden. Otherwise
     * request 222 is sent with the current longitude and latitude and a value of 5, and a loading
     * dialog is shown.
     */
    private void loadAppointment() {
        if (Prefs.readLong(StringLookup.get("")) != 0) {
            showLoading(StringLookup.get(""));
            ApiRequestBuilder.getAppointmentDetail(Prefs.readLong(StringLookup.get("")), MyApplication.getLongitude(), MyApplication.getLatitude(), 5, true).executeWithTag(getActivityContext(), 222, StringLookup.get(""));
        } else {
            defaultLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 设置list
     */
    private void setupListView() {
        // Load-more is on and pull-to-refresh is off. The scroll listener is attached here and
        // again after request 222 succeeds.
        listView.setOnLoadListener(loadMoreListener);
        listView.setCanLoadMore(true);
        listView.setCanRefresh(false);
        listView.setOnRefreshListener(null);
        listView.scrollListener = listScrollListener;
    }


    /**
     * 添加header 布局里面
     */
    private void addHeader() {
        // The header layout is chosen by API level. The header is added with a null adapter, so
        // the comment adapter set later in refreshCommentList comes after the header, which older
        // ListView versions require.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            headerView = getLayoutInflater().inflate(R.layout.meet_detail_header, null);
        } else {
            headerView = getLayoutInflater().inflate(R.layout.meet_detail_header2, null);
        }
        listView.addHeaderView(headerView);
        listView.setAdapter(null);
    }


    /**
     * Only the back area gets a listener here. The right-hand menu is wired later in
     * updateEditButton, after login is checked.
     */
    private void initTopBar() {
        titleBar = new TitleBarView(getActivityContext(), findViewById(R.id.yh_top));
        View titleView = titleBar.leftLayout;
        titleView.setVisibility(View.VISIBLE);
        titleBar.titleText.setVisibility(View.VISIBLE);
        titleBar.rightImage.setVisibility(View.GONE);
        titleView.setOnClickListener(clickListener);

    }


    /**
     * Each case reads a result code from the JSON, where 0 means success; any other value shows
     * the server message. Only codes 113, 118, 119, 201, 203 and 222 close a loading dialog,
     * because only those requests open one.
     */
    @Override
    public void onResponse(ApiResponse resp, int reqId) {
        switch (reqId) {
            case 113:
                dismissLoading();
                JSONObject obj = resp.getJson();
                int ret = obj.optInt(StringLookup.get(""));
                if (ret == 0) {
                    showToast(StringLookup.get(""));
                    // A successful cancel marks the result for finish, resets level and both times
                    // to 0, rebuilds the replier list through updateReplyers, and refreshes the
                    // avatars and the bottom buttons.
                    resultState = -1;
                    appointment.setLevel(0);
                    appointment.setStartTime(0L);
                    appointment.setEndTime(0L);
                    Logger.log(StringLookup.get(""), StringLookup.get("") + updateReplyers(appointment.getReplyData().getUsers(), StringLookup.get("")).size());
                    List<User> waitingRepliers = updateReplyers(appointment.getReplyData().getUsers(), StringLookup.get(""));
                    bindReplyers(waitingRepliers, 0);
                    updateActionButtons();
                } else {
                    String errerMsg = resp.getMessage(StringLookup.get(""));
                    showToast(errerMsg);
                }
                break;

            case 118:
                dismissLoading();
                JSONObject orderObj = resp.getJson();
                int orderRet = orderObj.optInt(StringLookup.get(""));
                if (orderRet == 0) {
                    showToast(StringLookup.get(""));
                } else {
                    String errerMsg = resp.getMessage(StringLookup.get(""));
                    showToast(errerMsg);
                }
                break;

            case 119:
                dismissLoading();
                JSONObject successObj = resp.getJson();
                int faveorRet = successObj.optInt(StringLookup.get(""));
                if (faveorRet == 0) {
                    showToast(StringLookup.get(""));
                } else {
                    String errerMsg = resp.getMessage(StringLookup.get(""));
                    showToast(errerMsg);
                }
                break;

            case 201:
                dismissLoading();
                JSONObject result = resp.getJson();
                int code = result.optInt(StringLookup.get(""));

                if (code == 0) {
                    // The gift dialog opens only for a non-empty list. An empty list closes the
                    // loading dialog without any other feedback.
                    ArrayList<Goods> arrayLists = ResponseParser.parseGoodsList(result);
                    if (arrayLists != null && arrayLists.size() > 0) {
                        showGiftDialog(arrayLists);
                    }
                } else {
                    String errMsg = resp.getMessage(StringLookup.get(""));
                    showToast(errMsg);

                }
                break;

            case 203:

                dismissLoading();
                JSONObject rspObj = resp.getJson();
                int rc = rspObj.optInt(StringLookup.get(""));
                if (rc == 0) {
                    showToast(StringLookup.get(""));
                    // Each optional field is applied only when present. The returned time replaces
                    // the selected gift's id and then becomes the appointment's end time, which
                    // updateActionButtons reads to choose the cancel button.
                    if (!rspObj.isNull(StringLookup.get(""))) {
                        int status = rspObj.optInt(StringLookup.get(""));
                        MyApplication.currentUser.setMaritalStatus(status);
                    }
                    if (!rspObj.isNull(StringLookup.get(""))) {
                        rspObj.optLong(StringLookup.get(""));
                    }
                    if (!rspObj.isNull(StringLookup.get(""))) {
                        long appTime = rspObj.optLong(StringLookup.get(""));
                        selectedGoods.setId(appTime);
                        appointment.setEndTime(selectedGoods.getId());
                    }
                    // optDouble gives NaN when a key is missing, so the wallet update receives NaN
                    // in that case.
                    double credits = rspObj.optDouble(StringLookup.get(""));
                    double balance = rspObj.optDouble(StringLookup.get(""));
                    MyApplication.updateWallet(credits, balance);
                    if (giftDialog != null) {
                        giftDialog.dismiss();
                    }

                    updateActionButtons();
                    // After a reward with a non-zero gift id, a share message with the gift name
                    // and image is sent to the sponsor. The handler reports back with code 2.
                    if (selectedGoods != null && selectedGoods.getId() != 0) {
                        ChatMessageHelper.sendShareMessage(getActivityContext(), StringLookup.get(""), selectedGoods.getName(),
                                selectedGoods.getImageUrl(), appointment.getReceiver(), buildExtraJson(), false, handler,
                                2);
                    }
                } else {
                    String msg = resp.getMessage(StringLookup.get(""));
                    showToast(msg);
                }
                break;
            case 222:
                dismissLoading();
                if (resp != null) {
                    JSONObject docObj = resp.getJson();
                    int status = docObj.optInt(StringLookup.get(""));
                    if (status == 0) {
                        // A parsed appointment is bound to the screen at once. A non-zero code
                        // shows the message and closes the screen, because the page has nothing
                        // else to show.
                        appointment = ResponseParser.parseAppointment(docObj);
                        if (appointment.getFavoriteCount() == 0) {
                            noFavorite = true;
                        }
                        bindAppointment();
                        defaultLayout.setVisibility(View.VISIBLE);
                        listView.scrollListener = listScrollListener;
                    } else {
                        String msg = resp.getMessage(StringLookup.get(""));
                        showToast(msg);
                        finish();
                    }
                }

                break;
            case 333:
                JSONObject o = resp.getJson();
                int rc3 = o.optInt(StringLookup.get(""));
                if (rc3 == 0) {
                    showToast(StringLookup.get(""));
                    long timstamp = o.optLong(StringLookup.get(""));
                    int status = o.optInt(StringLookup.get(""));
                    // The new comment is built from replyText, which still holds the text that was
                    // sent. It goes to the top of the list and the count rises by one. Selection 1
                    // is the first row after the header, and it is set 500 ms later so the adapter
                    // has refreshed.
                    Comments comment = buildComment(MyApplication.currentUser, replyText, timstamp, status);

                    comments.add(0, comment);
                    commentCount++;
                    commentsNumText.setText("" + commentCount);
                    commentAdapter.setData(comments);

                    bindHeader();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(1);
                        }
                    }, 500);


                } else {
                    String msg = resp.getMessage(StringLookup.get(""));
                    showToast(msg);
                }
                break;
            case 444:
                JSONObject obj444 = resp.getJson();
                int code444 = obj444.optInt(StringLookup.get(""));
                if (code444 == 0) {
                    // The page is appended to the shared list. The parsed success flag decides
                    // whether more pages may be requested; when it is false, load-more stays off.
                    AppointmentMessage appointmentMessages = ResponseParser.parseAppointmentComments(obj444);
                    List<Comments> comments444 = appointmentMessages.getComments();
                    comments.addAll(comments444);
                    commentAdapter.setData(comments);
                    listView.onLoadMoreComplete();
                    if (appointmentMessages.isSuccess()) {
                        listView.setOnLoadListener(loadMoreListener);
                        listView.setCanLoadMore(true);
                    } else {
                        listView.setCanLoadMore(false);
                    }
                } else {
                    String msg = resp.getMessage(StringLookup.get(""));
                    showToast(msg);
                }
                break;
            case 555:
                JSONObject obj555 = resp.getJson();
                int ret555 = obj555.optInt(StringLookup.get(""));
                if (ret555 == 0) {
                    showToast(StringLookup.get(""));
                } else {
                    String msg = resp.getMessage(StringLookup.get(""));
                    showToast(msg);
                }
                break;
            case 666:
                JSONObject obj666 = resp.getJson();
                int rc666 = obj666.optInt(StringLookup.get(""));
                if (rc666 == 0) {
                    showToast(StringLookup.get(""));
                    long replyId = obj666.optLong(StringLookup.get(""));
                    int status = obj666.optInt(StringLookup.get(""));
                    // The reply is built from the current user, replyText and the stored target
                    // nickname and id, then completed by buildReplyComment before it is inserted
                    // at the top.
                    Comments newComment = new Comments(MyApplication.currentUser, replyText, targetNickname, targetUserId, replyId, status);
                    comments.add(0, buildReplyComment(newComment));
                    commentCount++;
                    commentsNumText.setText("" + commentCount);
                    commentAdapter.setData(comments);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(1);
                        }
                    }, 500);
                } else {
                    String msg = resp.getMessage(StringLookup.get(""));
                    showToast(msg);
                }
                break;
            case 777:
                JSONObject obj777 = resp.getJson();
                int ret777 = obj777.optInt(StringLookup.get(""));
                if (ret777 == 0) {
                    showToast(StringLookup.get(""));
                } else {
                    String msg = resp.getMessage(StringLookup.get(""));
                    showToast(msg);
                }
                break;

            case 999:
                JSONObject obj999 = resp.getJson();
                int ret999 = obj999.optInt(StringLookup.get(""));
                if (ret999 == 0) {
                    applyPendingComment();
                } else {
                    String msg = resp.getMessage(StringLookup.get(""));
                    showToast(msg);
                }
                break;
        }
    }

    /**
     * Builds the share message's extra JSON: a looked-up type value, the appointment id and the
     * current user id, with both ids written as strings.
     */
    private String buildExtraJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(StringLookup.get(""), StringLookup.get(""));
            obj.put(StringLookup.get(""), appointment.getUserId().longValue() + "");
            obj.put(StringLookup.get(""), MyApplication.getCurrentUserId().longValue() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Closing the dialog in any way clears selectedGoods. The cancel and give buttons go to this
     * activity's onClick, and GiftAdapter reports the picked gift back through message 12.
     */
    private void showGiftDialog(ArrayList<Goods> arrayLists) {
        giftDialog = new GiftDialog(getActivityContext(), R.style.Dialog, arrayLists);
        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                selectedGoods = null;
            }
        });
        giftDialog.cancelButton.setOnClickListener(this);
        giftDialog.giveButton.setOnClickListener(this);
        GiftAdapter giftAdapter = new GiftAdapter(this, handler, arrayLists);
        giftDialog.giftList.setAdapter(giftAdapter);
        refreshGiftDialog();
        giftDialog.show();
    }

    /**
     * Read by the give button in onClick: false opens a recharge screen, true sends the gift.
     * giftPriceHint records which price was used.
     */
    private boolean giftNeedCharge;
    private String giftPriceHint;

    /**
     * hasValue tests only the gold price. A non-zero gold price shows the balance and uses the
     * minimum check; otherwise the credit is shown and the maximum check is used. When the check
     * passes, the status view is shown and giftNeedCharge becomes false. With no gift chosen, only
     * the credit line is updated.
     */
    private void refreshGiftDialog() {
        if (selectedGoods != null) {
            if (hasValue(selectedGoods.getGoldPrice(), selectedGoods.getCreditPrice())) {
                giftDialog.balanceText.setText(StringLookup.get("") + AppUtils2.formatNumber(MyApplication.currentUser.getBalance().doubleValue()) + StringLookup.get(""));
                giftPriceHint = StringLookup.get("");
                if (AppUtils2.isAboveMinimum(selectedGoods.getGoldPrice())) {
                    giftDialog.statusView.setVisibility(View.VISIBLE);
                    giftNeedCharge = false;
                    giftDialog.giveButton.setText(StringLookup.get(""));
                } else {
                    giftDialog.statusView.setVisibility(View.GONE);
                    giftNeedCharge = true;
                    giftDialog.giveButton.setText(StringLookup.get(""));
                }

            } else {
                giftDialog.balanceText.setText(StringLookup.get("") + AppUtils2.formatNumber(MyApplication.currentUser.getCredit().doubleValue()) + StringLookup.get(""));
                giftPriceHint = StringLookup.get("");
                if (AppUtils2.isAboveMaximum(selectedGoods.getCreditPrice())) {
                    giftDialog.statusView.setVisibility(View.VISIBLE);
                    giftNeedCharge = false;
                    giftDialog.giveButton.setText(StringLookup.get(""));
                } else {
                    giftDialog.statusView.setVisibility(View.GONE);
                    giftNeedCharge = true;
                    giftDialog.giveButton.setText(StringLookup.get(""));
                }
            }
        } else {
            giftDialog.balanceText.setText(StringLookup.get("") + AppUtils2.formatNumber(MyApplication.currentUser.getCredit().doubleValue()) + StringLookup.get(""));
        }
    }

    /**
     * Called after a successful like (code 999). One action type updates the hot list first and
     * then replaces the matching item in the main list; the other does the reverse. An item
     * matches when its type value equals the pending comment's type. Each search stops at the
     * first match.
     */
    private void applyPendingComment() {
        if (StringLookup.get("").equals(actionType)) {
            Logger.log(StringLookup.get(""), StringLookup.get(""));
            hotComments = updateCommentFlags(hotComments, pendingStatus, pendingGender);
            hotCommentAdapter = new CommentAdapter(getActivityContext(), DetailTestActivitiy.class, hotComments, handler);
            hotCommentList.setAdapter(hotCommentAdapter);
            int id = pendingComment.getType();
            for (int i = 0; i < comments.size(); i++) {
                if (id == comments.get(i).getType().intValue()) {
                    comments.set(i, pendingComment);
                    commentAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (StringLookup.get("").equals(actionType)) {
            updateCommentFlags(comments, pendingStatus, pendingGender);
            if (hotComments.size() != 0) {
                int id = pendingComment.getType();
                for (int i = 0; i < hotComments.size(); i++) {
                    Logger.log(StringLookup.get(""), "" + hotComments.get(i).getType());
                    if (id == hotComments.get(i).getType().intValue()) {
                        Logger.log(StringLookup.get(""), hotComments.get(i).getType() + StringLookup.get("") + id);
                        hotComments.set(i, pendingComment);
                        hotCommentAdapter = new CommentAdapter(getActivityContext(), DetailTestActivitiy.class, hotComments, handler);
                        hotCommentList.setAdapter(hotCommentAdapter);
                        return;
                    }
                }
                Logger.log(StringLookup.get(""), id + StringLookup.get("") + "");
            }
        }
    }

    /**
     * Edits the list in place at the stored commentIndex and returns the same list. An index
     * outside the list throws IndexOutOfBoundsException.
     */
    private List<Comments> updateCommentFlags(List<Comments> list, int status, int gender) {
        list.get(commentIndex).setGender(gender);
        list.get(commentIndex).setStatus(status);
        return list;
    }


    /**
     * The author is reduced to a new User with three copied fields. The like count is set to the
     * addressed user's id, which onCommentClick later compares with the viewer's id. The input box
     * is cleared here as well.
     */
    private Comments buildReplyComment(Comments newComment) {
        User user = new User();
        user.setRegisterTime(newComment.getUser().getRegisterTime());
        user.setChannel(newComment.getUser().getChannel());
        user.setVersion(newComment.getUser().getVersion());
        newComment.setUser(user);
        newComment.setType(newComment.getType());
        newComment.setCreateTime(newComment.getCreateTime());
        newComment.setLikeCount(targetUserId);
        newComment.setPicture(targetNickname);
        newComment.setStatus(0);
        newComment.setGender(0);
        newComment.setLabel(StringLookup.get(""));
        commentEdit.setText("");
        return newComment;
    }

    /**
     * A like count of -1 marks a top-level comment, and onCommentClick tests for exactly that
     * value. The timestamp passed as replyId becomes the creation time.
     */
    private Comments buildComment(User currentUser, String replyText, long replyId, int replyType) {
        Comments newComment = new Comments();
        User user = new User();
        user.setRegisterTime(currentUser.getRegisterTime());
        user.setChannel(currentUser.getChannel());
        user.setVersion(currentUser.getVersion());
        newComment.setUser(user);
        newComment.setContent(replyText);
        newComment.setCreateTime(replyId);
        newComment.setType(replyType);
        newComment.setLikeCount(-1L);
        newComment.setPicture("");
        newComment.setLabel(StringLookup.get(""));
        newComment.setStatus(0);
        newComment.setGender(0);
        return newComment;
    }


    /**
     * The order matters: the buttons read the appointment's level, the header replaces the
     * comments field, and setupComments reads comments from the appointment again before the
     * adapter is built.
     */
    private void bindAppointment() {
        updateEditButton();//右侧按钮
        updateActionButtons();//底部布局
        bindHeader();//表头数据
        setupComments();//评论
        bindBackground();
        scheduleOpenReply();
    }

    /**
     * The 500 ms delay gives the views time to bind first. No reply box opens when the passed user
     * is the viewer.
     */
    private void scheduleOpenReply() {
        if (initialUser != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    targetNickname = initialUser.getChannel();
                    targetUserId = initialUser.getRegisterTime();
                    if (targetUserId != MyApplication.getCurrentUserId().longValue()) {
                        openReplyTo(initialUser);
                    }
                }
            }, 500);

        }
    }

    /**
     * Clearing the switch layout's listener stops a tap on it from collapsing the bottom view
     * while the user types. The cover layout dismisses the keyboard when tapped.
     */
    private void openReplyTo(User user) {
        if (!buttomScrollView.isExpanded()) {
            buttomScrollView.expand();
        }
        commentEdit.setHint(StringLookup.get("") + user.getChannel() + StringLookup.get(""));
        commentEdit.setTag(StringLookup.get(""));
        commentEdit.requestFocus();
        showKeyboard();
        switchLayout.setOnClickListener(null);
        coverLayout.setVisibility(View.VISIBLE);
        Logger.log(StringLookup.get(""), StringLookup.get(""));
    }


    /**
     * Logged-out viewers get no menu image and no menu listener. This is what makes the menu click
     * safe to read currentUser.
     */
    private void updateEditButton() {
        if (!isLoggedIn()) {
            titleBar.rightImage.setVisibility(View.GONE);
        } else {
            titleBar.rightImage.setImageResource(R.drawable.general_more);
            titleBar.rightImage.setVisibility(View.VISIBLE);
            titleBar.rightLayout.setOnClickListener(clickListener);
        }
    }


    /**
     * Worked case: a viewer who is not the sponsor, with level 0, reply state 1 and end time 0,
     * ends with the join bar hidden and the layout with the cancel and add-gift buttons shown.
     * With end time above 0, only the cancel button tied to a gift is shown. Level 1 or 8 replaces
     * the whole bottom bar with the chat layout.
     */
    private void updateActionButtons() {
        int level = 0;
        if (appointment.getLevel() != null) {
            level = appointment.getLevel();
        }
        int favoriteCout = -1;
        if (appointment.getFavoriteCount() != null) {
            favoriteCout = appointment.getFavoriteCount();
        }

        if (level == 1 || level == 8) {
            desireOkLayout.setVisibility(View.VISIBLE);
            buttomScrollView.setVisibility(View.GONE);
        } else {
            desireOkLayout.setVisibility(View.GONE);
            buttomScrollView.setVisibility(View.VISIBLE);
            // Sliding is enabled only for paid viewers. This runs only when the viewer is not the
            // sponsor.
            if (appointment != null
                    && appointment.getReceiver() != null
                    && appointment.getReceiver().getRegisterTime().longValue() != MyApplication.getLoginUserId()){
                buttomScrollView.setSlide(MyApplication.isPaidUser());
            }

            appointment.getCloseTime().longValue();
            if (isLoggedIn() && appointment.getReceiver().getRegisterTime().longValue() == MyApplication.getCurrentUserId().longValue()) { // 看到的是自己的
                if( appointment.getAuditState() == 1){
                    yuetaLayout.setVisibility(View.GONE);
                }else {
                    yuetaLayout.setVisibility(View.VISIBLE);
                }

                yuetaLayout.setBackgroundResource(R.drawable.my_to_no);
                dateActionText.setText(StringLookup.get(""));

                // The sponsor's button tag depends on whether any repliers exist. The click
                // listener uses that tag to choose between joining and opening the reply list.
                if (appointment.getReplyData() != null && appointment.getReplyData().getUsers() != null && appointment.getReplyData().getUsers().size() > 0) {
                    dateActionText.setTag(StringLookup.get(""));
                    dateActionText.setTextColor(Color.parseColor(StringLookup.get("")));
                } else {
                    dateActionText.setTag(StringLookup.get(""));
                    dateActionText.setTextColor(Color.parseColor(StringLookup.get("")));
                }
            } else {
                if (level == 3 || level == 9) {
                    yuetaLayout.setVisibility(View.VISIBLE);
                    yuetaLayout.setBackgroundResource(R.drawable.my_to_no);

                    dateActionText.setTag(StringLookup.get(""));
                    dateActionText.setText(StringLookup.get(""));
                    dateActionText.setTextColor(Color.parseColor(StringLookup.get("")));
                } else {
                    // Reply state 0 means the viewer has not replied. A favorite count of 3 gives
                    // a different text and background. For reply state 1, levels other than 0, 4
                    // and 5 leave the bar unchanged.
                    if (appointment.getReplyState() == 0) {
                        if (favoriteCout == 3) {
                            dateActionText.setTag(StringLookup.get(""));
                            dateActionText.setText(StringLookup.get(""));
                            dateActionText.setTextColor(Color.parseColor(StringLookup.get("")));
                            yuetaLayout.setVisibility(View.VISIBLE);
                            yuetaLayout.setBackgroundResource(R.drawable.detail_button_yueta_pre_bg);
                        } else {
                            dateActionText.setTag(StringLookup.get(""));
                            dateActionText.setText(StringLookup.get(""));
                            giveLayout.setVisibility(View.GONE);
                            cancelHasGiftButton.setVisibility(View.GONE);
                            dateActionText.setTextColor(Color.parseColor(StringLookup.get("")));
                            yuetaLayout.setVisibility(View.VISIBLE);
                            yuetaLayout.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg2);
                        }
                    } else if (appointment.getReplyState() == 1) {
                        switch (level) {
                            case 0:
                            case 5:
                                if (appointment.getEndTime() > 0) {
                                    yuetaLayout.setVisibility(View.GONE);
                                    giveLayout.setVisibility(View.GONE);
                                    cancelHasGiftButton.setVisibility(View.VISIBLE);
                                } else {
                                    yuetaLayout.setVisibility(View.GONE);
                                    cancelHasGiftButton.setVisibility(View.GONE);
                                    giveLayout.setVisibility(View.VISIBLE);
                                }
                                break;

                            case 4:
                                yuetaLayout.setVisibility(View.VISIBLE);
                                dateActionText.setTag(StringLookup.get(""));
                                dateActionText.setText(StringLookup.get(""));
                                dateActionText.setTextColor(Color.parseColor(StringLookup.get("")));
                                dateActionText.setBackgroundResource(R.drawable.meet_detail_btn_cancle_shape);
                                yuetaLayout.setBackgroundResource(R.drawable.detail_button_yueta_pre_bg);
                                break;
                            default:
                                break;
                        }
                    }
                }

            }
        }

    }


    private void setupComments() {
        refreshCommentList();
    }

    /**
     * Builds the adapter on the appointment's own comment list and passes in the sponsor id. An
     * empty list turns load-more off, so LoadMoreListener never reads the last element of an empty
     * list.
     */
    private void refreshCommentList() {
        comments = appointment.getComments();
        commentCount = appointment.getCommentCount();
        commentsNumText.setText(commentCount + "");
        commentAdapter = new DateCommentAdapter(this, DetailTestActivitiy.class, comments, handler,appointment.getReceiver().getRegisterTime());

        if (comments.size() == 0) {
            listView.setCanLoadMore(false);
            listView.setAdapter(commentAdapter);
        } else {
            listView.setAdapter(commentAdapter);
            commentAdapter.setData(comments);
        }
    }

    /**
     * Fills the header from the appointment and its sponsor. It also points comments, replyUsers
     * and hotComments at lists owned by the appointment, so later edits to those fields change the
     * appointment's data.
     */
    private void bindHeader() {
        String tag = "";
        User sponsorUser = appointment.getReceiver();
        titleBar.titleText.setText(appointment.getMobile());
        nameText.setText(sponsorUser.getChannel());
        String version = appointment.getReceiver().getVersion();
        AvatarLoader avatarLoader = new AvatarLoader(version,
                appointment.getReceiver().getRegisterTime(), 100);
        avatarLoader.load(headImage, R.drawable.login_avatar_default, 100);

        tag = getResources().getString(R.string.sponor_distance);

        // The distance is divided by 1000 before formatting, so 2500 becomes 2.5. A null distance
        // formats the value 0.0.
        String distance = String.format(tag, sponsorUser.getDistance() != null
                && sponsorUser.getDistance().doubleValue() != Double.NaN
                ? AppUtils2.formatNumber(sponsorUser.getDistance().doubleValue() / 1000.0)
                : Double.valueOf(0.0));
        distanceText.setText(distance);
        cityText.setText(distance);

        String UserJob = sponsorUser.getJob();
        String UserHobby = sponsorUser.getHobby();
        if (TextUtils.equals(UserJob, StringLookup.get(""))
                && TextUtils.equals(UserHobby, StringLookup.get(""))) {
            MyApplication.getRandom();
            MyApplication.getCurrentItem();
        }

        // A VIP level of 0 selects the woman icon; any other value selects the other icon.
        if (sponsorUser.getVipLevel().intValue() == 0) {
            genderImage.setImageResource(R.drawable.datedetails_icon_woman);
        } else {
            genderImage.setImageResource(R.drawable.datedetails_icon_wan);
        }

        String rating = sponsorUser.getRating().toString();
        ageText.setText(rating);

        // The salary value is used as an index into tagNamesAlt and must lie within that array. An
        // empty entry hides the text and its divider.
        int temperament = sponsorUser.getSalary().intValue();

        if (!TextUtils.isEmpty(MyApplication.tagNamesAlt[temperament])) {
            temperamentText.setVisibility(View.VISIBLE);
            temperamentText.setText(MyApplication.tagNamesAlt[temperament]);
            temperamentView.setVisibility(View.VISIBLE);
        } else {
            temperamentText.setVisibility(View.GONE);
            temperamentView.setVisibility(View.GONE);
        }

        // Positive and zero values show the credit row with different looked-up texts. Negative
        // values hide it.
        int verify = sponsorUser.getEducation();
        if (verify > 0) {
            creditLayout.setVisibility(View.VISIBLE);
            creditText.setText(StringLookup.get(""));
        } else if (verify < 0) {
            creditLayout.setVisibility(View.GONE);
        } else {
            creditLayout.setVisibility(View.VISIBLE);
            creditText.setText(StringLookup.get(""));
        }

        if (appointment.getDateStatus().intValue() == 0) {
            dateStatusText.setText(StringLookup.get(""));
        } else if (appointment.getDateStatus().intValue() == 1) {
            dateStatusText.setText(StringLookup.get(""));
        } else {
            dateStatusText.setText(StringLookup.get(""));
        }

        // Audit state 1 shows the audit notice and hides the comment area.
        if(appointment.getAuditState() == 1){
            auditText.setVisibility(View.VISIBLE);
            commentTextLayout.setVisibility(View.GONE);
            commentsView.setVisibility(View.GONE);
        } else {
            auditText.setVisibility(View.GONE);
            commentTextLayout.setVisibility(View.VISIBLE);
            commentsView.setVisibility(View.VISIBLE);
            comments = appointment.getComments();
            if (comments != null && comments.size() != 0)
                noHotCommentText.setVisibility(View.GONE);
            else
                noHotCommentText.setVisibility(View.VISIBLE);
        }


        String job = appointment.getJob();
        String category = appointment.getCategory();
        if (!TextUtils.isEmpty(category))
            themeText.setText(job + " " + category);
        else
            themeText.setText(job);
        // A null height becomes index 0. The index is then used in keyNames.
        int index = appointment.getHeight() == null ? 0 : appointment.getHeight();
        setTypeIcon(appointment.getMobile(), paobaImage);
        paobaText.setText(appointment.getMobile());// 类型

        String themeType = MyApplication.keyNames[index];
        browseNumText.setText("" + appointment.getViewCount());
        String dateTag = appointment.getTag();
        tag = String.format(getResources().getString(R.string.publish_date), DateUtils.reformatDate(dateTag, StringLookup.get("")));
        publishDateText.setText(tag);
        String dayOfWeek = "";
        String str = appointment.getName();
        dayOfWeek = DateUtils.formatWeekday(str,StringLookup.get(""),null);

        // Durations 1 to 5 add a suffix to the weekday text. Duration 0 formats with a second
        // pattern instead. Any other value leaves the previous text in place.
        if(appointment.getDuration() == 1){
            dateTimeText.setText(dayOfWeek+StringLookup.get(""));
        }else if(appointment.getDuration() == 2){
            dateTimeText.setText(dayOfWeek+StringLookup.get(""));
        }else if(appointment.getDuration() == 3){
            dateTimeText.setText(dayOfWeek+StringLookup.get(""));
        }else if(appointment.getDuration() == 4){
            dateTimeText.setText(dayOfWeek+StringLookup.get(""));
        }else if(appointment.getDuration() == 5){
            dateTimeText.setText(dayOfWeek+StringLookup.get(""));
        }else if(appointment.getDuration() == 0){
            dateTimeText.setText(DateUtils.formatWeekday(str,StringLookup.get(""),StringLookup.get("")));
        }

        // Example: a 1080 px screen, a 60 px image and 78 dp at density 3 (234 px) give 786 px.
        // The image width reads 0 until it has been laid out.
        int width = MyApplication.deviceInfo.screenWidth - addressImg.getWidth() - MyApplication.deviceInfo.dpToPx(78);
        addressText.setMaxWidth(width);
        // A non-zero timestamp makes the address row a link to the theme detail screen.
        if(appointment.getTimestamp() != 0){
            addressText.setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
            addressLayout.setOnClickListener(clickListener);
        }else{
            addressText.setBackgroundResource(0);
            addressLayout.setOnClickListener(null);
        }
        addressText.setText(appointment.getCity());
        addressText.setVisibility(View.VISIBLE);
        dateTypeText.setText(appointment.getMobile());

        replyUsers = appointment.getReplyData().getUsers();

        bindReplyers(replyUsers, 0);

        // The hot comments are kept for applyPendingComment, but their layout is hidden here.
        hotComments = appointment.getCommentList();//约他评论
        System.out.println(StringLookup.get("") + hotComments.size());
        hotCommentLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the static type-to-drawable map. No entry exists for key 12.
     */
    private void initTypeIcons() {
        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        map.put(0, R.drawable.datedetails_label_other);
        map.put(1, R.drawable.datedetails_label_food);
        map.put(2, R.drawable.datedetails_label_movie);
        map.put(3, R.drawable.datedetails_label_sing);
        map.put(4, R.drawable.datedetails_label_sport);
        map.put(5, R.drawable.icon_game);
        map.put(6, R.drawable.datedetails_label_bar);
        map.put(7, R.drawable.icon_travel);
        map.put(8, R.drawable.icon_savor);
        map.put(9, R.drawable.datedetails_label_show);
        map.put(10, R.drawable.icon_study);
        map.put(11, R.drawable.icon_skill);
        map.put(13, R.drawable.datedetails_label_shopping);
        map.put(14, R.drawable.datedetails_label_play);
        map.put(15, R.drawable.datedetails_label_holiday);
        map.put(16, R.drawable.datedetails_label_beauty);
        map.put(17, R.drawable.datedetails_label_adventure);
        typeIconMap = map;
    }

    // 按约会类型名称设置图标，未知类型不改变图标
    private void  setTypeIcon(String categoryIdx, ImageView paobaImage) {
        // The first matching looked-up label wins, and each branch sets a different icon.
        if (categoryIdx.equals(StringLookup.get(""))) {
            paobaImage.setImageResource(R.drawable.date_btn_all_pre);
        } else if (categoryIdx.equals(StringLookup.get(""))) {
            paobaImage.setImageResource(R.drawable.date_btn_food_pre);
        } else if (categoryIdx.equals(StringLookup.get(""))) {
            paobaImage.setImageResource(R.drawable.date_btn_movie_pre);
        } else if (categoryIdx.equals(StringLookup.get(""))) {
            paobaImage.setImageResource(R.drawable.date_btn_shopping_pre);
        } else if (categoryIdx.equals(StringLookup.get(""))) {
            paobaImage.setImageResource(R.drawable.date_btn_play_pre);
        } else if (categoryIdx.equals(StringLookup.get(""))) {
            paobaImage.setImageResource(R.drawable.date_btn_sing_pre);
        } else if (categoryIdx.equals(StringLookup.get(""))) {
            paobaImage.setImageResource(R.drawable.date_btn_sport_pre);
        } else if (categoryIdx.equals(StringLookup.get(""))) {
            paobaImage.setImageResource(R.drawable.date_btn_bar_pre);
        } else if (categoryIdx.equals(StringLookup.get(""))) {
            paobaImage.setImageResource(R.drawable.date_btn_holiday_per);
        } else if (categoryIdx.equals(StringLookup.get(""))) {
            paobaImage.setImageResource(R.drawable.date_btn_show_pre);
        } else if (categoryIdx.equals(StringLookup.get(""))) {
            paobaImage.setImageResource(R.drawable.date_btn_beauty_pre);
        } else if (categoryIdx.equals(StringLookup.get(""))) {
            paobaImage.setImageResource(R.drawable.date_btn_adventure_pre);
        } else if (categoryIdx.equals(StringLookup.get(""))) {
            paobaImage.setImageResource(R.drawable.date_btn_other_pre);
        }
    }

    /**
     * The count shown is income plus postiveNum. For example, 9 + 1 shows "10", while 10 + 1 shows
     * a looked-up text in place of the number. At most six avatars are loaded. Only the sponsor
     * sees clear images; everyone else sees blurred ones.
     */
    private void bindReplyers(List<User> list, int postiveNum) {
        if (MyApplication.currentUser != null && MyApplication.currentUser.getRegisterTime().longValue() == appointment.getReceiver().getRegisterTime().longValue()) {
            checkAllText.setVisibility(View.VISIBLE);
        } else {
            checkAllText.setVisibility(View.GONE);
        }
        int min = 6;
        if (list.size() == 0) {
            bigDividerOne.setVisibility(View.GONE);
            replyMsgLayout.setVisibility(View.GONE);
        } else {
            bigDividerOne.setVisibility(View.GONE);
            replyMsgLayout.setVisibility(View.VISIBLE);
            int num = appointment.getIncome().intValue() + postiveNum;
            replyNumText.setText(num > 10 ? StringLookup.get("") : "" + num);
            replyNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // The copy is taken before moveSelfFirst, because that method edits the caller's list
            // in place.
            if (listUsers != null) listUsers.clear();
            else listUsers = new ArrayList<User>();

            listUsers.addAll(list);
            if (MyApplication.getCurrentUserId() != null) {
                list = moveSelfFirst(list);
            }
            Logger.log(StringLookup.get(""), list.size() + StringLookup.get(""));
            min = list.size() > 6 ? 6 : list.size();

            for (int i = 0; i < min; i++) {
                String version = list.get(i).getVersion();
                Logger.log(StringLookup.get(""), version + StringLookup.get(""));
                replyAvatars.get(i).setVisibility(View.VISIBLE);
                if (MyApplication.currentUser != null && MyApplication.currentUser.getRegisterTime().longValue() == appointment.getReceiver().getRegisterTime().longValue()) {
                    replyAvatars.get(i).setImageURI(Uri.parse(AppUtils2.normalizeUrl(version)));
                } else {
                    loadBlurredImage(replyAvatars.get(i), Uri.parse(AppUtils2.normalizeUrl(version)));
                }
            }

            // Slots at index min or higher are hidden, so avatars left from an earlier call with
            // more repliers do not stay on screen.
            for (int i = 0; i < replyAvatars.size(); i++) {
                if (i < min) {
                    replyAvatars.get(i).setVisibility(View.VISIBLE);
                } else {
                    replyAvatars.get(i).setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Moves the viewer to the front. The loop has no break, so the last match is moved: [A, Me, B]
     * becomes [Me, A, B]. If the viewer is absent and the reply state is 1, the current user is
     * inserted at the front. The input list is changed and returned.
     */
    private List<User> moveSelfFirst(List<User> list) {
        User selfUser = new User();
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getRegisterTime().longValue() == MyApplication.getCurrentUserId().longValue()) {
                index = i;
            }
        }

        if (index >= 0) {
            selfUser = list.get(index);
            list.remove(index);
            list.add(0, selfUser);
        } else {
            if (appointment.getReplyState() == 1) {
                list.add(0, MyApplication.currentUser);
            }
        }
        return list;
    }

    /**
     * Uses headerView, so addHeader must already have run. Both the edit box and the action button
     * get an initial looked-up tag, which the click handlers later compare against.
     */
    private void findViews() {
        buttomRoot = (RelativeLayout) findViewById(R.id.detail_buttom_rl);
        desireOkLayout = (LinearLayout) findViewById(R.id.detail_buttom_desire_ok_ll);
        cancelHasGiftButton = (Button) findViewById(R.id.detail_buttom_cancle_hasgift_reply_btn);
        cancelNoGiftButton = (Button) findViewById(R.id.jm_am_detail_cancle_nogift_reply_btn);
        addGiftButton = (Button) findViewById(R.id.jm_am_detail_add_gift_btn);
        giveLayout = (LinearLayout) findViewById(R.id.jm_am_detail_cancle_give_ll);
        addressLayout = (LinearLayout) headerView.findViewById(R.id.detail_header_msg_ll);
        commentsView = headerView.findViewById(R.id.detail_header_comments_view);
        defaultLayout = (RelativeLayout) findViewById(R.id.detail_default_rl);
        coverLayout = (RelativeLayout) findViewById(R.id.detail_cover_layout);
        commentPromptText = (TextView) findViewById(R.id.detail_header_comments_promt_tx);
        commentTextLayout = (RelativeLayout) findViewById(R.id.detail_header_commentText_rl);
        commentsText = (TextView) findViewById(R.id.detail_header_comments_tx);
        yuetaLayout = (LinearLayout) findViewById(R.id.detail_buttom_yueta_btn);//底部布局
        dateActionText = (TextView) findViewById(R.id.dateList_item_date_text_new);//我要约他
        dateActionText.setTag(StringLookup.get(""));
        addressImg = (ImageView) findViewById(R.id.detail_header_adress_img);

        replyerLayout = (LinearLayout) findViewById(R.id.detail_header_replyer_img_ll);//底部布局
        hotCommentLayout = (LinearLayout) findViewById(R.id.detail_header_hot_comment_ll);//热门评论布局
        hotCommentList = (LinearLayoutForListView) findViewById(R.id.detail_header_hotCommnet_lv);//热门评论列表
        noHotCommentText = (TextView) findViewById(R.id.detail_header_hot_nocomment_tx);
        checkAllText = (TextView) findViewById(R.id.detail_header_check_all_tx);//全部评论
        sendButton = (Button) findViewById(R.id.detail_buttom_send_btn);
        commentLayout = (LinearLayout) findViewById(R.id.detail_buttom_comment); //评论
        commentEdit = (EditText) findViewById(R.id.detail_buttom_comment_et);//评论
        commentEdit.setTag(StringLookup.get(""));
        buttomScrollView = (DetailButtomScrollView) findViewById(R.id.myscrollview);
        switchLayout = (LinearLayout) findViewById(R.id.detail_buttom_switch_ll);
        commentsNumText = (TextView) findViewById(R.id.detail_header_commentsNum_tx);//评论数
        replyNumText = (TextView) findViewById(R.id.detail_header_replyNum_tx);//审核数
        bigDividerOne = (View) findViewById(R.id.detail_header_bigDivider_one_view);//分割线
        nameText = (TextView) findViewById(R.id.detail_header_name_tx);//姓名
        distanceText = (TextView) findViewById(R.id.detail_header_distance_tx);//距离
        cityText = (TextView) findViewById(R.id.detail_header_city_tx);//距离
        headImage = (ImageView) findViewById(R.id.detail_header_head_img);//头像

        sketchBgLayout = (RelativeLayout) findViewById(R.id.detail_header_sketch_bg_rl);
        genderImage = (ImageView) findViewById(R.id.detail_header_sex_img);
        ageText = (TextView) findViewById(R.id.dateList_item_age_tx);//年龄
        temperamentText = (TextView) findViewById(R.id.detail_header_temperament_tx);//气质
        auditText = (TextView) findViewById(R.id.detail_header_audit_tv);//未审核
        themeText = (TextView) findViewById(R.id.detail_header_theme_tx);//主题
        paobaImage = (ImageView) findViewById(R.id.detail_header_paoba_img);//图标
        paobaText = (TextView) findViewById(R.id.detail_header_paoba_tx);//类型
        publishDateText = (TextView) findViewById(R.id.detail_header_publishDate_tx);//发布时间
        browseNumText = (TextView) findViewById(R.id.detail_header_browseNum_tx);//浏览人数
        dateTimeText = (TextView) findViewById(R.id.detail_header_dateTime_tx);
        dateTimeImage = (ImageView) findViewById(R.id.detail_header_dateTime_img);

        addressText = (TextView) findViewById(R.id.detail_header_adress_tx);
        dateTypeText = (TextView) findViewById(R.id.detail_header_dateType_tx);//约会类型

        creditLayout = (RelativeLayout) findViewById(R.id.dateil_header_credit_rl);
        creditText = (TextView) findViewById(R.id.meet_detail_header_credit_tv);
        temperamentView = (View) findViewById(R.id.detail_header_temperament_view); //气质分割线
        dateStatusText = (TextView) findViewById(R.id.date_vp_item_type);

        replyMsgLayout = (LinearLayout) findViewById(R.id.detail_header_replyMsg_ll);

        replyAvatars = new ArrayList<SimpleDraweeView>();//待审核的参加人员的头像
        replyAvatar1 = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_first_img);//头像
        replyAvatar2 = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_second_img);
        replyAvatar3 = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_third_img);
        replyAvatar4 = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_fourth_img);
        replyAvatar5 = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_fifth_img);
        replyAvatar6 = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_sixth_img);

        replyAvatars.add(replyAvatar1);
        replyAvatars.add(replyAvatar2);
        replyAvatars.add(replyAvatar3);
        replyAvatars.add(replyAvatar4);
        replyAvatars.add(replyAvatar5);
        replyAvatars.add(replyAvatar6);

        videoUpLayout = (RelativeLayout) findViewById(R.id.detail_header_videoup_rl);
        videoUpLayout.setOnClickListener(clickListener);
        videoBgImage = (ImageView) findViewById(R.id.detail_header_videobg_img);
        videoBelowLayout = (RelativeLayout) findViewById(R.id.detail_header_videobelow_rl);
        // When the video view class cannot load, videoView stays null. Every use of it in this
        // class checks for null first.
        try {
            videoView = (TextureVideoView) findViewById(R.id.detail_header_video_sv);
            videoView2 = (View) findViewById(R.id.detail_header_video_sv2);
        } catch (NoClassDefFoundError e) {
        }

        videoDownButton = (Button) findViewById(R.id.detail_header_videodwon_btn);
        videoDownButton.setOnClickListener(clickListener);
        videoPlayButton = (Button) findViewById(R.id.detail_header_videoplay_btn);
        videoPlayButton.setOnClickListener(clickListener);
        videoTipText = (TextView) findViewById(R.id.detail_header_video_tx);
        videoProgress = (ProgressBar) findViewById(R.id.detail_header_video_pb);

        if (videoView != null) {
            videoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
            // When playback ends, the play button is shown again and the video seeks to 0, so the
            // next tap starts from the beginning.
            videoView.setListener(new TextureVideoView.VideoStateListener() {
                @Override
                public void onVideoStarted() {

                }

                @Override
                public void onVideoCompleted() {
                    videoPlayButton.setVisibility(View.VISIBLE);
                    videoView.seekTo(0);
                }
            });
        }
        bindClicks();//按钮
        // A tap on the box while the keyboard is marked hidden switches the box to a looked-up
        // tag, shows the cover and disables the switch layout's click.
        commentEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!keyboardShown) {
                    switchLayout.setOnClickListener(null);
                    commentEdit.setTag(StringLookup.get(""));
                    coverLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button's colour follows whether the box is empty.
                if (TextUtils.isEmpty(commentEdit.getText().toString())) {
                    sendButton.setTextColor(Color.parseColor(StringLookup.get("")));
                } else {
                    sendButton.setTextColor(Color.parseColor(StringLookup.get("")));
                }
            }
        });

        // Tapping the cover closes the keyboard, restores the switch layout's listener and resets
        // the box's hint and tag.
        coverLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                switchLayout.setOnClickListener(clickListener);
                commentEdit.setHint(StringLookup.get(""));
                commentEdit.setTag(StringLookup.get(""));
            }
        });

        wholeLayout = (RelativeLayout) findViewById(R.id.dateDetail_whole_rl);
        // Detects that the keyboard has closed by comparing the root height with the visible
        // frame. For example, 1920 minus a full 1920 frame gives 0, which is under 100, so the box
        // is reset. A keyboard 800 px tall gives 800, so nothing changes. This runs only while
        // keyboardShown is true.
        wholeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (keyboardShown) {
                            Rect r = new Rect();
                            wholeLayout.getWindowVisibleDisplayFrame(r);
                            int screenHeight = wholeLayout.getRootView()
                                    .getHeight();
                            int heightDifference = screenHeight - (r.bottom - r.top);
                            if (heightDifference < 100) {
                                coverLayout.setVisibility(View.GONE);
                                switchLayout.setOnClickListener(clickListener);
                                commentEdit.setText("");
                                commentEdit.setHint(StringLookup.get(""));
                                commentEdit.setTag(StringLookup.get(""));
                                keyboardShown = false;
                                Logger.log(StringLookup.get(""), StringLookup.get(""));
                            }
                        }
                    }

                });

        // The add-gift button is hidden when the application config is closed.
        addGiftButton.setVisibility(MyApplication.isConfigClosed() ? View.GONE : View.VISIBLE);
    }

    /**
     * The chat layout goes to the activity's own onClick. The other controls go to clickListener,
     * and the bottom view reports open and close through this activity.
     */
    private void bindClicks() {
        commentsText.setOnClickListener(clickListener);
        checkAllText.setOnClickListener(clickListener);
        dateActionText.setOnClickListener(clickListener);
        switchLayout.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        headImage.setOnClickListener(clickListener);
        replyerLayout.setOnClickListener(clickListener);
        cancelHasGiftButton.setOnClickListener(clickListener);
        cancelNoGiftButton.setOnClickListener(clickListener);
        addGiftButton.setOnClickListener(clickListener);
        desireOkLayout.setOnClickListener(this);
        buttomScrollView.setSwitchListtener(this);
    }

    /**
     * The postprocessor blurs the decoded bitmap in place with radius 16 before it is shown.
     * Passing the old controller lets Fresco reuse the view's existing controller.
     */
    public void loadBlurredImage(SimpleDraweeView view, Uri uri) {
        com.facebook.imagepipeline.request.BasePostprocessor processor = new com.facebook.imagepipeline.request.BasePostprocessor() {

            @Override
            public String getName() {
                return StringLookup.get("");
            }

            @Override
            public void process(Bitmap bitmap) {
                Logger.log(StringLookup.get(""), StringLookup.get(""));
                BitmapBlurHelper.blur(bitmap, 16, true);
            }
        };

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setPostprocessor(processor)
                .build();

        view.setController(((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder)
                ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request))
                        .setOldController(view.getController()))
                        .build());
    }

    /**
     * The position includes the header row. A top-level comment (like count -1) can be answered
     * only by the sponsor, and only when someone else wrote it. A reply can be answered when it
     * was addressed to the viewer and was not written by the viewer. Example: the sponsor taps
     * another user's top-level comment, so replyToComment runs.
     */
    protected void onCommentClick(final int position, final int bottom) {
        Logger.log(StringLookup.get(""), position + StringLookup.get(""));
        int index = position - 1;
        Logger.log(StringLookup.get(""), StringLookup.get("") + bottom);
        targetNickname = comments.get(index).getUser().getChannel();//得到用户的名字,点onclick listview，被点击用户
        targetCommentId = comments.get(index).getReplyCount();//得到被评论的id
        long replyCount = comments.get(index).getLikeCount();
        targetUserId = comments.get(index).getUser().getRegisterTime();

        boolean isMine = MyApplication.getCurrentUserId().longValue() == appointment.getReceiver().getRegisterTime().longValue() ? true : false;//判断是本人
        boolean isForMe = comments.get(index).getLikeCount().longValue() == MyApplication.getCurrentUserId().longValue();//判断被评论的人

        if (replyCount == -1) {
            if (targetUserId != MyApplication.getCurrentUserId().longValue() && isMine) {//判断被评论的人不是自己，判断是本人，则评论
                replyToComment(position, bottom);//回复评论
            }
        } else {
            if (targetUserId != MyApplication.getCurrentUserId().longValue() && isForMe) {//判断被评论的人不是自己，判断被评论的id是本人，则评论
                replyToComment(position, bottom);
            }
        }
    }


    /**
     * After 500 ms the list scrolls the clicked row to its offset, so it sits above the keyboard.
     * For example, a list height of 1600 and a bottom of 900 give an offset of 700.
     */
    private void replyToComment(final int position, final int bottom) {

        commentEdit.setHint(StringLookup.get("") + targetNickname + StringLookup.get(""));
        commentEdit.setTag(StringLookup.get(""));
        commentEdit.requestFocus();
        showKeyboard();
        switchLayout.setOnClickListener(null);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                int height = listView.getHeight();
                listView.scrollToPosition(position, height - bottom);
            }
        }, 500);
        coverLayout.setVisibility(View.VISIBLE);
    }


    /**
     * The comment input is shown only while the bottom view is open. Opening it also gives the
     * edit box focus.
     */
    @Override
    public void onClosed() {
        commentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onOpened() {
        commentLayout.setVisibility(View.VISIBLE);
        commentEdit.requestFocus();
    }

    /**
     * The sponsor id is sent, and the result arrives as code 201, which opens the gift dialog.
     */
    private void loadGiftList() {
        showLoading(StringLookup.get(""));
        ApiRequestBuilder.getGiftList(appointment.getReceiver().getRegisterTime().longValue()).executeWithTag(getActivityContext(), 201, StringLookup.get(""));
    }

    /**
     * The argument order differs from the request builder's order. other is parsed with
     * Long.parseLong, so it must hold digits; onClick passes the sponsor id there.
     */
    private void sendGift(int type, long goodId, int price_type, String other, int reply,long creatTime) {
        showLoading(StringLookup.get(""));
        ApiRequestBuilder.buildRewardRequest(goodId,price_type,reply,Long.parseLong(other),type,creatTime).executeWithTag(getActivityContext(),203,StringLookup.get(""));
    }

    /**
     * Sends replyText to targetUserId as request 666. Empty text shows a toast and sends nothing.
     */
    protected void sendComments() {

        if (!"".equals(replyText)) {
            ApiRequestBuilder.replyComment(appointment.getUserId().longValue(), targetUserId, replyText).executeWithTag(getActivityContext(), 666, StringLookup.get(""));

        } else {
            showToast(StringLookup.get(""));
        }
    }


    /**
     * Request 113. On success, onResponse resets the level and times and marks the result as -1.
     */
    protected void cancelReply() {

        showLoading(StringLookup.get(""));
        ApiRequestBuilder.buildActionRequest("" + appointment.getCreateTime(), "" + appointment.getUserId(), 1).executeWithTag(getActivityContext(), 113, StringLookup.get(""));
    }

    /**
     * Replaces newlines with spaces, then replaces matches of a looked-up regex with a space.
     */
    protected String cleanText(String text) {
        StringBuilder resultBuider = new StringBuilder();
        String result = text.replace('\n', ' ');
        result = result.replaceAll(StringLookup.get(""), " ");
        return result;
    }

    /**
     * Sends a comment on the appointment with -1 as the last argument. The result is code 333.
     * Empty text shows a toast instead.
     */
    private void postComment(String replyText) {
        if (!"".equals(replyText)) {
            ApiRequestBuilder.postComment(appointment.getUserId().longValue(), replyText, -1).executeWithTag(getActivityContext(), 333, StringLookup.get(""));
        } else {
            showToast(StringLookup.get(""));
        }

    }

    /**
     * Results are ignored unless they are OK and the appointment is loaded. Code 100 comes from
     * FreeReplyDateActivity, started in startReply. Code 101 comes from ChoiceFollowActivity,
     * started from the options menu.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || appointment == null) return;

        if (requestCode == 100) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                Logger.log(StringLookup.get(""), StringLookup.get(""));
                resultState = 1;
                ReplyData acceptData = (ReplyData) bundle.getSerializable(StringLookup.get(""));
                appointment.setLevel(1);
                // The reply time is parsed with Long.parseLong and must be numeric. The end time
                // is the gift id, or 0 when there is no gift. The avatars are rebound with
                // postiveNum 1, so the count shown is income plus one.
                appointment.setStartTime(Long.parseLong(acceptData.getReply().getTime()));
                appointment.setEndTime(acceptData.getReply().getGoods() == null ? 0L : acceptData.getReply().getGoods().getId());

                appointment.getReplyData().setUsers(updateReplyers(acceptData.getUsers(), StringLookup.get("")));
                Logger.log(StringLookup.get(""), acceptData.getUsers().size() + StringLookup.get(""));
                appointment.setRating(0.0);
                bindReplyers(appointment.getReplyData().getUsers(), 1);
                updateActionButtons();
                Logger.log(StringLookup.get(""), ((User) acceptData.getUsers().get(0)).getVersion() + StringLookup.get(""));
            }

        } else if (requestCode == 101) {
            selectedUser = (User) data.getSerializableExtra(StringLookup.get(""));
            String str = "";
            String str2 = "";


            // The share text is made from the date status and the extra flag. The result of
            // sending it comes back to the handler as message 1, which records flags for the
            // chosen user.
            if(appointment.getDateStatus().intValue() == 0){
                str = StringLookup.get("");
            }else if(appointment.getDateStatus().intValue() == 1){
                str = StringLookup.get("");
            }else{
                str = StringLookup.get("");
            }

            if (appointment.getExtraFlag().intValue() == 1) {
                str2 = StringLookup.get("");
            } else {
                str2 = "";
            }

            String jsonData =JsonBuilder.buildInfoJson(StringLookup.get(""), appointment.getUserId().longValue(), appointment.getReceiver().getEducation(),
                    DateUtils.reformatDate(appointment.getName(), StringLookup.get("")), str+str2,appointment.getHeight()==null? 0:appointment.getHeight().intValue());
            ChatMessageHelper.sendShareMessage(getActivityContext(), appointment.getMobile(), appointment.getJob(), appointment.getRemark(),
                    selectedUser, jsonData, false, handler, 1);

        }

    }

    /**
     * A null list becomes a new empty list. The search stops at the first entry with the current
     * user's id. One mode string adds the user when absent, and the other removes the user when
     * present. Example: [A, B] with the viewer absent, in add mode, becomes [A, B, viewer]. The
     * list passed in is changed in place.
     */
    private List<User> updateReplyers(List<User> acceptData, String s) {
        List<User> list;
        if (acceptData != null) {
            list = acceptData;
        } else {
            list = new ArrayList<User>();
        }

        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            User user = list.get(i);
            if (user.getRegisterTime().longValue() == MyApplication.currentUser.getRegisterTime().longValue()) {
                index = i;
                break;
            }
        }

        if (TextUtils.equals(s, StringLookup.get("")) && index == -1) {
            list.add(MyApplication.currentUser);
        } else if (TextUtils.equals(s, StringLookup.get("")) && index != -1) {
            list.remove(index);
        }

        return list;
    }

    /**
     * Sponsor and appointment details are saved to Prefs first. The free reply screen opens for
     * result code 100 when free replies apply, when the rating is 0, or when the stored flag
     * matches. Otherwise the VIP screen opens. Comparing the rating with 0 unboxes it, so a null
     * rating would throw.
     */
    protected void startReply() {

        Double coupon = appointment.getRating();
        Prefs.saveString(StringLookup.get(""), appointment.getJob());
        Prefs.saveLong(StringLookup.get(""), appointment.getReceiver().getRegisterTime().longValue());
        Prefs.saveLong(StringLookup.get(""), appointment.getUserId().longValue());
        Prefs.saveLong(StringLookup.get(""), (long) appointment.getReceiver().getVipLevel().intValue());
        int freeReplyNum = MyApplication.userConfig.getFreeReplyNum();
        int chargepReplyNum = MyApplication.userConfig.getChargeReplyNum();
        Logger.log(StringLookup.get(""), StringLookup.get("") + chargepReplyNum + StringLookup.get("") + freeReplyNum);
        EventTracker.trackEvent(3);
        replyFlag = Prefs.readString(StringLookup.get("") + appointment.getUserId());
        if (MyApplication.isFreeReply() || coupon == 0 || TextUtils.equals(replyFlag, StringLookup.get(""))) {
            Intent intent = new Intent(this, FreeReplyDateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivityForResult(intent, 100);
        } else {
            openActivityWithSource(VipActivity.class, StringLookup.get(""), DetailTestActivitiy.class);
        }
    }

    /**
     * The chosen labels are copied into fields, so each row's click passes its own text to
     * handleOption. A background drawable is set so a touch outside the focusable popup closes it.
     */
    private PopupWindow buildOptionsPopup(boolean isSelf) {

        View root = LayoutInflater.from(getActivityContext()).inflate(
                R.layout.yh_detail_options_pop, null, false);
        final PopupWindow popup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        LinearLayout option1Layout = (LinearLayout) root.findViewById(R.id.detail_options_option_one_ll);
        LinearLayout option2Layout = (LinearLayout) root.findViewById(R.id.detail_options_option_two_ll);
        TextView option1Text = (TextView) root.findViewById(R.id.detail_options_option_one_tx);
        TextView option2Text = (TextView) root.findViewById(R.id.detail_options_option_two_tx);

        DetailTestActivitiy.this.option1Text = null;
        DetailTestActivitiy.this.option2Text = null;
        if (isSelf) {
            if(appointment.getFavoriteCount() != null && appointment.getFavoriteCount() == 3) {
                option1Text.setText(StringLookup.get(""));
                option2Text.setText(StringLookup.get(""));
            } else{
                option1Text.setText(StringLookup.get(""));
                option2Text.setText(StringLookup.get(""));
            }
        } else {
            option1Text.setText(StringLookup.get(""));
            option2Text.setText(StringLookup.get(""));
        }

        DetailTestActivitiy.this.option1Text = option1Text.getText().toString();
        DetailTestActivitiy.this.option2Text = option2Text.getText().toString();

        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        option1Layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                handleOption(DetailTestActivitiy.this.option1Text);

            }
        });
        option2Layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                handleOption(DetailTestActivitiy.this.option2Text);
            }
        });

        return popup;
    }

    /**
     * Each option is matched by its label text: follow-and-share, time change, an action needing
     * confirmation, report, and close. An empty label does nothing. The close dialog is rebuilt
     * only when none is showing.
     */
    protected void handleOption(String option) {
        if (!TextUtils.isEmpty(option)) {
            if (TextUtils.equals(option, StringLookup.get(""))) {
                Intent intent = new Intent(getActivityContext(), ChoiceFollowActivity.class);
                intent.putExtra(StringLookup.get(""), StringLookup.get(""));
                startActivityForResult(intent, 101);
            } else if (TextUtils.equals(option, StringLookup.get(""))) {
                prepareDateOptions();
                // The time dialog is built once, from the arrays of the first call. Later calls
                // reuse it and only show it again.
                if (timeDialog == null) {
                    timeDialog = DateTimeSelectDialog
                            .create(getActivityContext(), R.style.Dialog, timeDays[1], timeDays, timeTexts);
                    timeDialog
                            .setOnTimeSelectListener(new DateTimeSelectDialog.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelected(String date, int timeSlot) {
                                    requestDateTime(date, timeSlot, appointment.getUserId().longValue());
                                }
                            });
                }
                timeDialog.show();
            } else if (TextUtils.equals(option, StringLookup.get(""))) {
                dialog = new ListDialog(getActivityContext(),R.style.Dialog);
                dialog.setTitleText(StringLookup.get(""));
                dialog.setFirstListener(new ListDialog.OnFirstItemClickListener() {
                    @Override
                    public void onFirstClick() {
                        showLoading(null);
                        ApiRequestBuilder.buildActionRequest(null, "" + appointment.getUserId(), 0).execute(getActivityContext(), 119);
                    }
                });
                dialog.show();
            } else if (TextUtils.equals(option, StringLookup.get(""))) {
                Long userId = appointment.getUserId();
                ApiRequestBuilder.report(userId).executeWithTag(getActivityContext(), 555, StringLookup.get(""));
            } else if (TextUtils.equals(option, StringLookup.get(""))) {
                if (dialog == null || !dialog.isShowing()) {
                    dialog = new ListDialog(getActivityContext(),R.style.Dialog);
                    dialog.setTitleText(StringLookup.get(""));
                    dialog.setFirstListener(new ListDialog.OnFirstItemClickListener() {
                        @Override
                        public void onFirstClick() {
                            if (MyApplication.currentUser == null) {
                                ActivityLauncher.startActivityIfLoggedIn(getActivityContext(),DetailTestActivitiy.class);
                            } else {
                                long userId = appointment.getUserId().longValue();
                                ApiRequestBuilder.closeAppointment(userId, 0).executeWithTag(getActivityContext(), 777, StringLookup.get(""));
                            }
                        }
                    });
                    dialog.show();
                }
            }

        }
    }


    /**
     * Slots 0 to 3 map to time types 1, 3, 4 and 5. Any other slot leaves the time null and the
     * type -1. A date that contains the looked-up marker becomes type 2, dated seven days ahead.
     * Calendar is lenient by default, so setting day 35 of a 31-day month rolls over to the 4th of
     * the next month.
     */
    private void requestDateTime(String date, int timeState, long orderId) {
        String time = null;
        int timeType = -1;
        switch (timeState) {
            case 0:
                time = StringLookup.get("");
                timeType = 1;
                break;
            case 1:
                time = StringLookup.get("");
                timeType = 3;
                break;
            case 2:
                time = StringLookup.get("");
                timeType = 4;
                break;
            case 3:
                time = StringLookup.get("");
                timeType = 5;
                break;

            default:
                break;
        }

        String param_date = null;
        if (date.contains(StringLookup.get(""))) {
            timeType = 2;
            param_date = StringLookup.get("");
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH,
                    cal.get(Calendar.DAY_OF_MONTH) + 7);
            String str = dateFormat.format(cal.getTime());
            param_date = str + param_date;
        } else {
            param_date = date + time;
        }
        showLoading(StringLookup.get(""));
        ApiRequestBuilder.updateDateTime(param_date, timeType, orderId).executeWithTag(getActivityContext(), 118, StringLookup.get(""));
    }

    /**
     * On a fresh list this adds a marker entry, today and the following 13 days, 15 entries in
     * all. The four time labels are built only the first time.
     */
    protected void prepareDateOptions() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        if (dayList == null) {
            dayList = new ArrayList<String>();
        }

        dayList.add(StringLookup.get(""));
        dayList.add(dateFormat.format(cal.getTime()));
        for (int i = 0; i < 13; i++) {
            cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
            dayList.add(dateFormat.format(cal.getTime()));
        }
        timeDays = new String[dayList.size()];
        timeDays = dayList.toArray(timeDays);

        if (timeTexts == null) {
            if (timeList == null) {
                timeList = new ArrayList<String>();
                timeList.add(StringLookup.get(""));
                timeList.add(StringLookup.get(""));
                timeList.add(StringLookup.get(""));
                timeList.add(StringLookup.get(""));
            }
            timeTexts = new String[timeList.size()];
            timeTexts = timeList.toArray(timeTexts);
        }
    }

    /**
     * Logged in means currentUser is not null.
     */
    private boolean isLoggedIn() {
        return MyApplication.currentUser != null;
    }

    /**
     * Starts login through ActivityLauncher, passing this class.
     */
    private void openLogin() {
        ActivityLauncher.startActivityIfLoggedIn(getActivityContext(),DetailTestActivitiy.class);
    }

    /**
     * 打开用户主页：本人打开我的主页，否则打开他人主页；未登录则去登录
     */
    private void openHome(long targetUser) {
        // The viewer's own id opens MeHomeActivity. Any other id is saved to Prefs and opens
        // OthersHomeActivity.
        if (isLoggedIn()) {
            if (targetUser == MyApplication.getCurrentUserId().longValue()) {
                openActivity(MeHomeActivity.class);
            } else {
                Prefs.saveLong(StringLookup.get(""), targetUser);
                openActivity(OthersHomeActivity.class);
            }
        } else {
            openLogin();
        }
    }


    /**
     * The sponsor and appointments with a comment count of 1 get toasts. Otherwise the favorite
     * count decides: 0 with reply state 0 starts a reply, 0 with reply state 1 shows a toast, and
     * 1 to 6 show toasts. Reading the counts as int unboxes them, so null values would throw.
     */
    private void handleJoin() {

        int favoriteCout = appointment.getFavoriteCount();
        int commentCount = appointment.getCommentCount();
        if (appointment.getReceiver().getRegisterTime().longValue() == MyApplication.getCurrentUserId().longValue()) { //发起者本人
            showToast(StringLookup.get(""));
        } else if (commentCount == 1) {
            showToast(StringLookup.get(""));
        } else {
            switch (favoriteCout) {

                case 0:
                    if (appointment.getReplyState() == 0) {
                        startReply();
                    } else if (appointment.getReplyState() == 1) {
                        showToast(StringLookup.get(""));
                    }
                    break;

                case 1:
                    showToast(StringLookup.get(""));
                    break;
                case 2:
                    showToast(StringLookup.get(""));
                    break;
                case 3:
                    showToast(StringLookup.get(""));
                    break;
                case 4:
                case 5:
                case 6:
                    showToast(StringLookup.get(""));
                    break;
                default:
                    break;

            }
        }
    }


    /**
     * The background is chosen in this order: a video source shows the download button over an
     * image; a picture address loads it and opens a preview on tap; a non-zero height uses the
     * category picture; height 0 picks a custom picture by sponsor id modulo 3. For example, id 10
     * gives 1.
     */
    void bindBackground() {
        if (appointment.getNickname() != null && !"".equals(appointment.getNickname())) {
            videoDownButton.setVisibility(View.VISIBLE);
            ImageLoader imageLoader = new ImageLoader(appointment.getAvatar(), appointment.getAvatar() + StringLookup.get(""));
            imageLoader.load(videoBgImage, getWindowManager().getDefaultDisplay().getWidth());

        } else if (!TextUtils.isEmpty(appointment.getRemark())) {//图片原地址
            String pic = appointment.getRemark();

            ImageLoader imageLoader = new ImageLoader(pic, appointment.getRemark());
            imageLoader.load(videoBgImage, MyApplication.deviceInfo.screenWidth);

            final ImagePreviewDialog dialog = new ImagePreviewDialog(this, null, false);
            final List<MultiPictureBean> mapList = new ArrayList<MultiPictureBean>();
            MultiPictureBean picInfo = new MultiPictureBean();
            picInfo.setUrl(pic);
            mapList.add(picInfo);
            videoBgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.setPictures(0, mapList);
                    dialog.show();
                }
            });

        } else if (appointment.getHeight() != null && appointment.getHeight().intValue() != 0) {
            videoBgImage.setImageResource(MyApplication.categoryPicMap.get(appointment.getHeight()).intValue());
        } else if (appointment.getHeight().intValue() == 0) {
            int id = (int) (appointment.getReceiver().getRegisterTime() % 3);
            videoBgImage.setImageResource(MyApplication.customPicMap.get(id).intValue());
        }

    }


    /**
     * Hides the background image first. Exceptions from the video view are swallowed, so a failed
     * play leaves the view visible with no picture.
     */
    public void playVideo(String filepath) {
        if (videoView != null) {
            try {
                videoBgImage.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                videoView.setDataSource(filepath);
                videoView.play();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Acts only while the flag is set. The cover is hidden along with the keyboard.
     */
    protected void hideKeyboard() {
        if (keyboardShown) {
            coverLayout.setVisibility(View.GONE);
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(StringLookup.get(""));
            mInputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            keyboardShown = false;
        }
    }

    /**
     * Posted 100 ms later, so the focus that callers request just before has been handled. The
     * flag is set only when the show actually runs.
     */
    private void showKeyboard() {
        Logger.log("", StringLookup.get(""));
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(StringLookup.get(""));
                inputManager.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                keyboardShown = true;
            }
        }, 100);

    }

    /**
     * Once the header has scrolled out (first visible item above 0), a paid viewer or the sponsor
     * gets the bottom view opened. Otherwise the top offset is recorded, and scrollCheck is
     * rescheduled 150 ms ahead, so only the last scroll event of a burst triggers it.
     */
    private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Logger.log(StringLookup.get(""), StringLookup.get(""));
            if (firstVisibleItem > 0 && (MyApplication.isPaidUser() || appointment != null && appointment.getReceiver() != null && appointment.getReceiver().getRegisterTime().longValue() == MyApplication.getLoginUserId())) {
                if (!buttomScrollView.isExpanded()) {
                    buttomScrollView.expand();
                    Logger.log(StringLookup.get(""), "" + firstVisibleItem);
                }
            } else {
                if (view.getChildAt(0) == null) return;

                if (!MyApplication.isPaidUser() && (appointment == null
                        || appointment.getReceiver() == null
                        || appointment.getReceiver().getRegisterTime().longValue() != MyApplication.getLoginUserId())) return;

                visibleRect = new Rect();
                scrollOffset = view.getChildAt(0).getTop();

                Logger.log(StringLookup.get(""), StringLookup.get("") + scrollOffset);

                handler.removeCallbacks(scrollCheck);
                handler.postDelayed(scrollCheck, 150);
            }
        }

    };



    /**
     * Opens the bottom view when the header has scrolled past half its height. For example, a 1200
     * px header with offset -700 gives 700 > 600, so the view opens; at -400 it closes unless the
     * keyboard is up.
     */
    Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            Logger.log(StringLookup.get(""), scrollOffset + "  " + Math.abs(scrollOffset) + StringLookup.get("") + headerView.getMeasuredHeight() / 2);
            if (Math.abs(scrollOffset) > headerView.getMeasuredHeight() / 2 ) {
                if (!buttomScrollView.isExpanded()) {
                    Logger.log(StringLookup.get(""), "" + scrollThreshold);
                    buttomScrollView.expand();
                }
            } else if (buttomScrollView.isExpanded() && !keyboardShown) {
                buttomScrollView.collapse();
            }
        }
    };


    private int scrollThreshold;
    /**
     * Storing the new intent lets onResume read the reply data that came with it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

    }


    /**
     * The gift dialog is refreshed because the balance may have changed on a recharge screen.
     * Reply data in the intent is applied once, then replaced with null so a later resume does not
     * apply it again. This needs the appointment to be loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (giftDialog != null && giftDialog.isShowing()) {
            refreshGiftDialog();
        }
        ReplyData acceptData = (ReplyData) getIntent().getSerializableExtra(StringLookup.get(""));
        if (acceptData != null) {
            Logger.log(StringLookup.get(""), StringLookup.get(""));
            appointment.setLevel(1);
            appointment.setStartTime(Long.parseLong(acceptData.getReply().getTime()));
            appointment.setEndTime(acceptData.getReply().getGoods() == null ? 0L : acceptData.getReply().getGoods().getId());
            appointment.getReplyData().setUsers(acceptData.getUsers());
            appointment.setRating(0.0);

            bindReplyers(appointment.getReplyData().getUsers(), 1);
            updateActionButtons();
            getIntent().putExtra(StringLookup.get(""), (Serializable) null);
        }

    }
    /**
     * Video stops and the keyboard closes before the superclass pauses.
     */
    @Override
    protected void onPause() {
        if (videoView != null) {
            videoView.stop();
        }

        if (keyboardShown) {
            hideKeyboard();
        }
        super.onPause();
    }


    /**
     * A download still running is cancelled once the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (downloader != null) {
            downloader.cancelled = true;
        }
    }


    /**
     * A Prefs flag that reads true, or is missing, is saved as false.
     */
    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stop();
        }
        if (Prefs.readBooleanOr(StringLookup.get(""),true)) {
            Prefs.saveBoolean(StringLookup.get(""),false);
        }
        super.onDestroy();
    }


    /**
     * Any key press cancels a running download before normal handling.
     */
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (downloader != null) {
            downloader.cancelled = true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    /**
     * Only the first argument is tested: (0, 5) gives false and (2, 0) gives true.
     */
    private boolean hasValue(double a, double b) {
        return a != 0;
    }

    /**
     * Handles the gift dialog buttons and the chat layout. Cancel closes the dialog and clears the
     * selection. Give needs a selected gift, then either opens a recharge screen or sends the
     * gift.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jm_gifts_cancle_btn:
                if (giftDialog != null && giftDialog.isShowing()) {
                    giftDialog.dismiss();
                    selectedGoods = null;
                }
                break;
            case R.id.jm_gifts_give_btn:
                if (selectedGoods == null) {
                    showToast(StringLookup.get(""));
                    return;
                }
                if (!giftNeedCharge) {
                    if (TextUtils.equals(giftPriceHint, StringLookup.get(""))) {
                        openActivityWithSource(RechargeVoiceActivity.class,StringLookup.get(""), DetailTestActivitiy.class);
                    } else {
                        openActivityWithSource(RechargeVoiceActivity.class,StringLookup.get(""), DetailTestActivitiy.class);
                    }
                } else {

                    // The price type is 1 when the gold price hint was set and 0 otherwise. The
                    // sponsor id is passed as a string for sendGift to parse, together with reply
                    // 0 and the appointment's creation time.
                    sendGift(3, selectedGoods.getId(), TextUtils.equals(giftPriceHint, StringLookup.get("")) ? 1 : 0, "" + appointment.getReceiver().getRegisterTime().longValue(), 0 ,appointment.getCreateTime().longValue());
                }

                break;

            case R.id.detail_buttom_desire_ok_ll: // 底部左方布局
                // A private chat with the sponsor opens only while the RongIM client reports a
                // connected status. Otherwise the tap does nothing.
                if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                    RongIM.getInstance().startPrivateChat(getActivityContext(), "" + appointment.getReceiver().getRegisterTime().longValue(), appointment.getReceiver().getChannel());
                }
                break;
        }
    }

    /**
     * The result from resultState is set before the superclass finish call, since a result must be
     * in place before the activity closes.
     */
    public void finish() {//完成
        if (resultState == 1) {
            setResult(RESULT_OK);
        } else if (resultState == -1) {
            setResult(507);
        }
        super.finish();
    }


    /**
     * The reply count of the last loaded comment serves as the paging cursor, with limit 0. When
     * the appointment reports no success, the spinner is simply stopped. refreshCommentList turns
     * load-more off for an empty list, so the last element always exists here.
     */
    public class LoadMoreListener implements cn.pelderix.meetoftuhao.view.DetailListView.LoadMoreListener {
        @Override
        public void onLoadMore() {
            if (appointment.isSuccess()) {
                Long commentId = comments.get(comments.size() - 1).getReplyCount();
                Integer limit = 0;
                ApiRequestBuilder.getComments(appointment.getUserId().longValue(), commentId, limit,
                        false).executeWithTag(getActivityContext(), 444, StringLookup.get(""));
            } else {
                listView.onLoadMoreComplete();
            }
        }
    }

}
