/*
 * Shows one dynamic, a feed entry with text, pictures or voice, a like list and paged comments,
 * and lets the viewer like it, comment, reply, delete comments, greet the author, or delete or
 * dislike the entry. The constructor receives the entry and a parent handler, and onCreateView
 * binds what is already known. It then requests the full entry as request 211, whose response
 * replaces the field dynamic and rebinds everything through bindDynamic. Clicks and adapter
 * callbacks become message codes on messageHandler, while network results come back through
 * onResponse keyed by request code. Local edits are applied at once and copied into
 * MyApplication.dynamicCache.
 */
package cn.pelderix.meetoftuhao.module.dynamic.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import cn.pelderix.meetoftuhao.bean.AppConfig;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.DynamicSpan;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.view.ListDialog;
import cn.pelderix.meetoftuhao.module.date.view.PromptDialog;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicCommentAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.PictureAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.view.DynamicHeaderHolder;
import cn.pelderix.meetoftuhao.module.dynamic.view.ImagePreviewDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.DetailButtomScrollView;
import cn.pelderix.meetoftuhao.view.DetailListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nineoldandroids.animation.ObjectAnimator;

import frame.analytics.EventReporter;
import frame.base.BaseFragment;
import frame.image.BitmapUtil;
import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The lint suppression covers the constructor that takes arguments. When the framework recreates
 * this fragment it uses the empty constructor, so dynamic and parentHandler start as null and only
 * dynamic is recovered, from the bundle written in onSaveInstanceState.
 */
@SuppressLint("ValidFragment")
public class DynamicDetailFragment extends BaseFragment {
    /**
     * Passed to headerHolder.setVoice when a type 0 entry is bound; set from outside through
     * setRequestCode.
     */
    private int requestCode;
    private String extraString;
    private View rootView;
    private DetailListView hvListView;
    /**
     * Created only in bindDynamic, after request 211 succeeds. Until then the list has a null
     * adapter and shows just the header.
     */
    private DynamicCommentAdapter commentListAdapter;

    /**
     * Its tag selects the send mode: comment mode stores a looked-up string, and the reply paths
     * store the target user's id.
     */
    public EditText commentEditText;
    public Button sendButton;

    /**
     * Overlay shown while the comment input is open; tapping it calls hideInput.
     */
    private RelativeLayout coverLayout;
    /**
     * Set to true only inside the delayed runnable in showKeyboard. It goes back to false in
     * hideInput, or in the layout listener when the keyboard has shrunk away.
     */
    private boolean inputVisible;
    /**
     * Index in dynamic.getComments() where real comments begin. It stays 0 unless a type -2 entry
     * with n sections is bound, in which case it becomes n + 1. New comments are inserted here,
     * and saveDynamicCache copies from here.
     */
    private int commentIndex;

    private DynamicHeaderHolder headerHolder;

    /**
     * While true, a successful comment or reply response scrolls the list back to its first row
     * below the header.
     */
    private boolean autoScroll = true;

    /**
     * Row position and pixel inset taken from arg1 and arg2 of message 511 and used by
     * scrollToComment; message 510 resets the position to 0.
     */
    private int scrollPosition;
    private int scrollInset;

    private Dynamic dynamic;
    // Fades the top bar in or out depending on the scroll offset.
    Runnable topBarRunnable = new Runnable() {
        @Override
        public void run() {
            // The absolute value makes an offset in either direction count. For example, an offset
            // of -200 against a threshold of 150 takes the fade-in branch.
            if (Math.abs(scrollOffset) > scrollThreshold) {
                topBar.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(topBar, StringLookup.get(""),
                        new float[]{0.0F, 1.0F});
                animator.setDuration(1000L);
                animator.start();
            } else {
                ObjectAnimator animator = ObjectAnimator.ofFloat(topBar, StringLookup.get(""),
                        new float[]{1.0F, 0.0F});
                animator.setDuration(1500L);
                animator.start();
                topBar.setVisibility(View.GONE);
            }
        }
    };
    private int scrollThreshold;
    private int scrollOffset;
    /**
     * Target of a reply, set by message 511 or openReplyToUser. Its user id and name are attached
     * to the reply that is sent.
     */
    DynamicComment replyComment;
    /**
     * Set by message 512. Its removal request goes out only when the dialog's first item is
     * chosen.
     */
    DynamicComment deleteComment;
    /**
     * Told with message 1 after a successful greet; it is null when the fragment was recreated by
     * the framework.
     */
    private Handler parentHandler;
    private PictureAdapter pictureAdapter;
    private AppConfig screenInfo;
    /**
     * Side length in pixels of one thumbnail in the picture strip, computed in the constructor.
     */
    private int pictureSize;
    /**
     * Request code used when opening another user's home page for a result.
     */
    private final int profileRequestCode = 200;
    private ListDialog deleteDialog;
    private RelativeLayout topBar;
    private RelativeLayout loadingLayout;

    private TextView loadingText;

    private ProgressBar loadingProgress;
    private SimpleDraweeView headImage;
    private TextView nameText;
    private ImageView sexImage;
    private TextView loveStateText;
    private TextView sexText;
    private TextView temperamentText;

    private LinearLayout sayHelloButton;
    private ImageView sayHelloImage;
    private TextView sayHelloText;
    /**
     * Parsed from a successful request 118 response. Message case 1 reads it and returns early
     * while it is still null.
     */
    private Greet greet;
    private ConcurrentHashMap<String, Object> chatInfo;
    /**
     * Read from the hosting activity's intent. When present, a reply box addressed to this user
     * opens once the full entry has loaded.
     */
    private User replyUser;

    private ImagePreviewDialog pictureViewer;

    /**
     * Intent flag that decides, in the 211 response, how pictures already held are merged into the
     * downloaded entry.
     */
    private boolean fromIntent;
    LinearLayout backTwoLayout;
    LinearLayout backLayout;
    LinearLayout topRightLayout;

    /**
     * Thumbnail size is a quarter of the screen width less 78dp, plus 2dp, using integer division.
     * For example, on a 1080px screen at 3x density: (1080 - 234) / 4 = 211, then 211 + 6 = 217.
     */
    public DynamicDetailFragment(Dynamic dynamic, Handler parentHandler) {
        this.dynamic = dynamic;
        this.parentHandler = parentHandler;
        screenInfo = MyApplication.deviceInfo;
        pictureSize = (screenInfo.screenWidth - screenInfo.dpToPx(78)) / 4;
        pictureSize += screenInfo.dpToPx(2);
    }

    /**
     * Used when the framework recreates the fragment. In that case onCreateView needs the saved
     * bundle to recover dynamic.
     */
    public DynamicDetailFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both extras are read on every attach, so a recreated fragment gets them back from the
        // same intent.
        fromIntent = activity.getIntent().getBooleanExtra(StringLookup.get(""), false);
        replyUser = (User) activity.getIntent().getSerializableExtra(StringLookup.get(""));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a fragment recreated through the empty constructor restore its entry in
        // onCreateView. This requires Dynamic to be Serializable.
        outState.putSerializable(StringLookup.get(""), dynamic);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Precondition: when no entry was passed in, a saved bundle must exist here, because it is
        // read without a null check.
        if (dynamic == null) {
            dynamic = (Dynamic) savedInstanceState.getSerializable(StringLookup.get(""));
        }
        // offsetDp is static, so this reset affects every DetailButtomScrollView, not only the one
        // in this layout.
        DetailButtomScrollView.offsetDp = 0;


        rootView = inflater.inflate(R.layout.meet_dynamic_detail_list, container, false);

        // There are two back buttons. The second one is shown in place of this one when loading
        // the entry fails, in onRequestFailed or in the 211 error branch.
        backLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_back_ly);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        backTwoLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_back11_ly);
        backTwoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        topRightLayout = (LinearLayout) rootView.findViewById(R.id.user_dynamic_detail_top_right_ly);
        // The menu opens only when the author is known. createPopupMenu decides between delete,
        // for the viewer's own entry, and dislike, for other users' entries.
        topRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dynamic.getUser() != null) {
                    final PopupWindow popupWindow = createPopupMenu(dynamic.getUser().getId());
                    popupWindow.showAsDropDown(topRightLayout);
                }
            }
        });
        hvListView = (DetailListView) rootView.findViewById(R.id.listview);
        sendButton = (Button) rootView.findViewById(R.id.dynamic_detail_send_btn);
        commentEditText = (EditText) rootView.findViewById(R.id.dynamic_detail_editText);
        commentEditText.setTag(StringLookup.get(""));
        // Not focusable at first, so a tap arrives as a click and can open comment mode through
        // message 510. That handler then makes the field focusable.
        commentEditText.setFocusable(false);

        commentEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 如果输入框未显示才进行处理
                Logger.log(StringLookup.get(""), inputVisible + "");
                // Once the input is open, taps fall through to normal editing instead of resetting
                // the field to comment mode.
                if (!inputVisible) {
                    messageHandler.obtainMessage(510).sendToTarget();
                }
            }
        });

        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.unclick_rl);
        loadingText = (TextView) rootView.findViewById(R.id.unclick_tx);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.unclick_pb);
        // Setting a click listener, even a null one, makes the overlay clickable. It then swallows
        // touches meant for the views under it while the entry loads.
        loadingLayout.setOnClickListener(null);
        loadingLayout.setVisibility(View.GONE);

        coverLayout = (RelativeLayout) rootView.findViewById(R.id.dynamic_detail_cover_rl);
        coverLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.log(StringLookup.get(""), StringLookup.get("") + inputVisible);
                hideInput();
            }
        });
        headerHolder = new DynamicHeaderHolder(getActivity());

        // The header is added before any adapter is set, which older ListView versions require.
        // Setting a null adapter lets the header show until bindDynamic installs the real one.
        hvListView.addHeaderView(headerHolder.view);
        hvListView.setAdapter(null);

        setupListView();
        findTopViews();
        setupSayHiButton();
        pictureViewer = new ImagePreviewDialog(getActivity(), null, false);
        // With no entry or no author, the media sections stay hidden and only the later 211
        // response fills the header. Otherwise the header is bound at once from the passed entry.
        if (dynamic == null || dynamic.getUser() == null) {
            headerHolder.longContentLayout.setVisibility(View.GONE);
            headerHolder.pictureLayout.setVisibility(View.GONE);
            headerHolder.pictureListView.setVisibility(View.GONE);
        } else {
            bindDynamicHeader();
        }
        headerHolder.commentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Users who are not paid may comment only on their own entries. Everyone else gets
                // a toast whose text depends on VIP status, and no input opens.
                if (!MyApplication.isPaidUser()) {
                    if (dynamic == null || dynamic.getUser() == null ||
                            dynamic.getUser().getId().longValue() != MyApplication.currentUser.getId().longValue()) {
                        showToast(MyApplication.userConfig.isVip() ?
                                StringLookup.get("") :
                                StringLookup.get(""));
                        return;
                    }
                }

                messageHandler.obtainMessage(510).sendToTarget();
            }
        });
        headerHolder.viewCountText.setText(dynamic.getViewCount() + "");

        final View rlLayout = rootView.findViewById(R.id.rl);
        // Detects that the soft keyboard has closed, for example after the back key. It compares
        // the root view's height with the visible window frame. With a 1920px root and a frame
        // from 60 to 1920, the difference is 60, which is under 100, so the overlay is hidden and
        // inputVisible is cleared. With the keyboard up, the frame bottom is much lower and the
        // difference is far above 100.
        rlLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (inputVisible) {
                            Rect r = new Rect();
                            rlLayout.getWindowVisibleDisplayFrame(r);
                            int heightDiff = rlLayout.getRootView().getHeight() - (r.bottom - r.top);
                            if (heightDiff < 100) {
                                coverLayout.setVisibility(View.GONE);
                                inputVisible = false;
                            }
                        }
                    }
                });


        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimmed first, then newlines and the pattern in normalizeContent are turned into
                // spaces. Text made only of blanks is therefore refused.
                String content = normalizeContent(commentEditText.getText().toString().trim());
                if (content.equals("")) {
                    showToast(StringLookup.get(""));
                    return;
                }
                if (!MyApplication.isPaidUser()) {
                    showToast(MyApplication.userConfig.isVip() ?
                            StringLookup.get("") :
                            StringLookup.get(""));
                    return;
                }
                // Comment mode leaves the tag as set by message 510. The reply paths, message 511
                // and openReplyToUser, end by storing the target's id as the tag, which routes
                // them to the else branch, where replyComment is required.
                if (commentEditText.getTag().equals(StringLookup.get(""))) {
                    ApiRequestBuilder
                            .buildCommentRequest(dynamic.getId(), content, (String) null)
                            .execute(self(), 111);

                    DynamicComment comment = new DynamicComment();
                    comment.setType(StringLookup.get(""));
                    comment.setContent(content);
                    comment.setUserName(MyApplication.currentUser.getName());
                    comment.setUserId(MyApplication.currentUser.getId() + "");
                    comment.setAvatar(MyApplication.currentUser.getAvatar());
                    comment.setTime(StringLookup.get(""));

                    // Inserting at commentIndex puts the new comment first among real comments,
                    // after any section rows. For example, with 3 sections it goes in at index 4.
                    dynamic.getComments().add(
                            commentIndex, comment);
                    dynamic.setCommentCount(dynamic.getCommentCount() + 1);
                    commentListAdapter.notifyDataSetChanged();
                    headerHolder.setCommentCount(dynamic.getCommentCount());

                    hideInput();
                    commentEditText.setText("");
                    saveDynamicCache();
                } else {
                    // The reply request carries the target user's id. Response 112 fills in the
                    // new row's id the same way as 111.
                    ApiRequestBuilder.buildCommentRequest(dynamic.getId(), content,
                            replyComment.getUserId()).execute(self(), 112);

                    DynamicComment comment = new DynamicComment();
                    comment.setType(StringLookup.get(""));
                    comment.setContent(content);
                    comment.setUserName(MyApplication.currentUser.getName());
                    comment.setUserId(MyApplication.currentUser.getId() + "");
                    comment.setAvatar(MyApplication.currentUser.getAvatar());
                    comment.setReplyUserId(replyComment.getUserId());
                    comment.setReplyUserName(replyComment.getUserName());
                    comment.setTime(StringLookup.get(""));

                    dynamic.getComments().add(
                            commentIndex, comment);
                    dynamic.setCommentCount(dynamic.getCommentCount() + 1);
                    headerHolder.setCommentCount(dynamic.getCommentCount());
                    commentListAdapter.notifyDataSetChanged();


                    hideInput();
                    commentEditText.setText("");

                    saveDynamicCache();
                }
            }
        });

        headerHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like state is toggled locally first, together with the count and the list of
                // liking users. The header, the icon and the cache are refreshed before the server
                // hears about it.
                if (dynamic.isLiked()) {
                    // 由赞变取消赞
                    dynamic.setLiked(false);
                    dynamic.setLikeCount(dynamic.getLikeCount() - 1);
                    for (int i = 0; i < dynamic.getLikeUsers().size(); i++) {
                        if (dynamic.getLikeUsers().get(i).getId().longValue()
                                == MyApplication.getCurrentUserId().longValue()) {
                            dynamic.getLikeUsers().remove(i);
                        }
                    }
                } else {
                    dynamic.setLiked(true);
                    dynamic.setLikeCount(dynamic.getLikeCount() + 1);

                    User tempUser = new User();
                    tempUser.setId(MyApplication.getCurrentUserId());
                    tempUser.setName(MyApplication.currentUser.getName());
                    tempUser.setAvatar(MyApplication.currentUser.getAvatar());
                    // The current user is put at the front of the like list, so the header shows
                    // them first.
                    dynamic.getLikeUsers().add(0, tempUser);
                }
                headerHolder.setLikeUsers(dynamic.getLikeUsers(), dynamic.getLikeCount(), dynamic.getId());
                // Only for type -2 entries is the comment adapter also redrawn, besides the
                // header's like list.
                if (dynamic.getType().intValue() == -2) {
                    commentListAdapter.notifyDataSetChanged();
                }
                hvListView.requestLayout();
                if (dynamic.isLiked()) {
                    headerHolder.likeImage.setImageResource(R.drawable.yh_dynamic_item_zan2);
                } else {
                    headerHolder.likeImage.setImageResource(R.drawable.yh_dynamic_item_zan1);
                }

                saveDynamicCache();
                // The request goes out 100ms later and reads isLiked at that moment: 0 when the
                // entry is now liked, 1 when it is not. onPause clears messageHandler, so a
                // runnable that is still pending is dropped.
                messageHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (dynamic.isLiked()) {
                            ApiRequestBuilder.buildPraiseRequest(dynamic.getId(), 0).send(
                                    self(), 113);
                        } else {
                            ApiRequestBuilder.buildPraiseRequest(dynamic.getId(), 1).send(
                                    self(), 113);
                        }
                    }
                }, 100);

            }
        });

        // The clickable loading overlay covers the screen until the 211 response. The first page
        // is requested with no cursor, along with the entry's source fields.
        loadingLayout.setVisibility(View.VISIBLE);
        ApiRequestBuilder.buildBidRequest(dynamic.getId(),
                null,
                true,
                dynamic.getSource(),
                dynamic.getSourceIndex())
                .execute(self(), 211);

        return rootView;
    }

    /**
     * Views of the top bar, which are separate from the header holder. They are filled by
     * bindUserInfo and hidden or shown by scrollListener.
     */
    private void findTopViews() {
        topBar = (RelativeLayout) rootView.findViewById(R.id.dynamic_detail_top_ry);
        headImage = (SimpleDraweeView) rootView.findViewById(R.id.dynamic_datail_head_img);
        nameText = (TextView) rootView.findViewById(R.id.dynamic_detail_name_tx);
        sexImage = (ImageView) rootView.findViewById(R.id.dynamic_detail_sex_img);

        loveStateText = (TextView) rootView.findViewById(R.id.dynamic_detail_love_state_tx);
        sexText = (TextView) rootView.findViewById(R.id.dynamic_detail_sex_tx);
        temperamentText = (TextView) rootView.findViewById(R.id.dynamic_detail_temperament_tx);
        sayHelloButton = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_sayhello_btn);
        sayHelloImage = (ImageView) rootView.findViewById(R.id.dynamic_detail_sayhello_img);
        sayHelloText = (TextView) rootView.findViewById(R.id.dynamic_detail_sayhello_tv);
    }

    /**
     * Hidden for the viewer's own entry. A click does nothing when the author's block count is
     * null or 0; otherwise it logs the session and sends the greet.
     */
    private void setupSayHiButton() {
        if (dynamic == null || dynamic.getUser() == null ||
                dynamic.getUser().getId().longValue() == MyApplication.currentUser.getId().longValue()) {
            headerHolder.sayHiLayout.setVisibility(View.GONE);
        } else {
            headerHolder.sayHiLayout.setVisibility(View.VISIBLE);
            headerHolder.sayHiLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dynamic.getUser().getBlockCount() == null ||
                            dynamic.getUser().getBlockCount() == 0) {
                        return;
                    }
                    EventTracker.trackSession();
                    sayHello();
                }
            });
        }
    }

    /**
     * Shows progress and sends request 118 with the author's id, sex and block count. The author's
     * id and sex are unboxed, so both must be non-null; onResponse case 118 dismisses the
     * progress.
     */
    protected void sayHello() {
        if (dynamic.getUser() == null) {
            return;
        }

        showProgress(StringLookup.get(""));
        ApiRequestBuilder.buildGreetRequest(
                dynamic.getUser().getId().longValue() + "",
                dynamic.getUser().getSex().intValue() + "",
                dynamic.getUser().getBlockCount())
                .send(self(), 118, StringLookup.get(""));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupListView() {
        // Paging uses the cursor stored on dynamic. When hasMore is false the list's loading
        // footer is simply closed, and no request is made.
        hvListView.setOnLoadListener(new DetailListView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (dynamic.hasMore()) {
                    ApiRequestBuilder.buildBidRequest(dynamic.getId(),
                            dynamic.getCursor(), false, null, null)
                            .execute(self(), 212);
                } else {
                    hvListView.finishLoadMore();
                }
            }
        });
        hvListView.setCanLoadMore(true);
        hvListView.setCanRefresh(false);
        hvListView.setOnRefreshListener(null);
        // Assigned as a field rather than through setOnScrollListener, so DetailListView keeps its
        // own listener and presumably forwards events.
        hvListView.scrollListener = scrollListener;
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view,
                             int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // While the header is attached, the anchor view's visible rectangle has a top above 0
            // once part of it has scrolled off. Past 135px, for example at a top of 200, the top
            // bar shows. A header with no parent is off screen, so the bar stays shown.
            if (headerHolder.view.getParent() != null) {
                if (headerHolder.anchorView != null) {
                    Rect rect = new Rect();
                    headerHolder.anchorView.getLocalVisibleRect(rect);
                    int top = rect.top;
                    int bottom = rect.bottom;
                    if (top > 135) {
                        topBar.setVisibility(View.VISIBLE);
                    } else {
                        topBar.setVisibility(View.GONE);
                    }
                }
            } else {
                topBar.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onResponse(ApiResponse r, int request) {
        super.onResponse(r, request);

        JSONObject json = r.getJson();
        switch (request) {
            case 111:
                if (json.optInt(StringLookup.get("")) == 0) {
                    showToast(StringLookup.get(""));

                    // Only the row at commentIndex is checked, which is where the send handler
                    // inserted the placeholder. A row that already has an id is left alone.
                    if (dynamic.getComments().size() > 0 &&
                            dynamic.getComments().get(commentIndex).getId() == null) {
                        DynamicComment tempComment = dynamic.getComments().get(commentIndex);
                        long id = json.optLong(StringLookup.get(""));
                        tempComment.setId(id);
                    }
                    if (autoScroll) {
                        // Position 0 is the header, so position 1 is the first list row; it is
                        // placed 50dp below the top.
                        hvListView.setSelectionFromTop(1,
                                MyApplication.deviceInfo.dpToPx(50));
                    }
                    // Only the comment path refreshes the comment title here. The reply path in
                    // 112 already updated the count through the header when it was sent.
                    updateCommentCount();
                } else {
                    showToast(json.optString(StringLookup.get("")));
                }
                break;
            case 112:
                if (json.optInt(StringLookup.get("")) == 0) {
                    showToast(StringLookup.get(""));

                    if (dynamic.getComments().size() > 0 &&
                            dynamic.getComments().get(commentIndex).getId() == null) {

                        DynamicComment tempComment = dynamic.getComments().get(commentIndex);
                        Long id = json.optLong(StringLookup.get(""));
                        tempComment.setId(id);
                    }
                    if (autoScroll) {
                        hvListView.setSelectionFromTop(1,
                                MyApplication.deviceInfo.dpToPx(50));
                    }
                } else {
                    showToast(json.optString(StringLookup.get("")));
                }
                break;
            case 114:
                dismissProgress();
                if (json.optInt(StringLookup.get("")) == 0) {
                    showToast(StringLookup.get(""));
                } else {
                    showToast(json.optString(StringLookup.get("")));
                }
                break;
            // After a successful delete, the entry is left in MyApplication.currentDynamic for
            // whoever handles the next screen, and the activity closes.
            case 115:
                dismissProgress();
                if (json.optInt(StringLookup.get("")) == 0) {
                    showToast(StringLookup.get(""));
                    MyApplication.currentDynamic = dynamic;
                    getActivity().finish();
                } else {
                    showToast(json.optString(StringLookup.get("")));
                }
                break;
            case 118:
                dismissProgress();

                if (json.optInt(StringLookup.get("")) == 0) {
                    showToast(StringLookup.get(""));

                    // The parent handler hears about the greet first. Then the local block count
                    // is zeroed, which disables the buttons, and the greet text is sent as a chat
                    // message. messageHandler and code 1 are passed along, matching the case 1
                    // branch of messageHandler.
                    if (parentHandler != null) {
                        parentHandler.obtainMessage(1).sendToTarget();
                    }
                    resetSayHiState();
                    greet = ResponseParser.parseGreet(r.getJson());

                    ChatMessageHelper.sendTextMessage(
                            greet.getContent(),
                            dynamic.getUser().getId().longValue() + "",
                            greet.getExtra(),
                            messageHandler,
                            1);

                    EventReporter.trackGreet();
                } else {
                    showToast(r.getJson().optString(StringLookup.get("")));
                }
                break;
            case 211:
                if (json.optInt(StringLookup.get("")) == 0) {
                    loadingLayout.setVisibility(View.GONE);

                    // The downloaded entry replaces the current one below. Pictures are first
                    // reconciled with what the caller passed in, so the tapped picture keeps its
                    // thumbnail and selection.
                    Dynamic dy = ResponseParser.parseDynamic(json);
                    if (fromIntent) {
                        // Coming from an intent, the first passed picture is looked up by full URL
                        // among the downloaded ones. A match is marked selected and given the
                        // passed thumbnail. For example, with passed [B] and downloaded [A, B, C],
                        // B becomes selected and the viewer opens on it.
                        if (dy.getPictures() != null && !dy.getPictures().isEmpty() &&
                                dynamic.getPictures() != null && !dynamic.getPictures().isEmpty())
                        {
                            String largeUrl = dynamic.getPictures().get(0).getUrl();
                            String smallUrl = dynamic.getPictures().get(0).getThumbUrl();
                            if (!TextUtils.isEmpty(largeUrl) && !TextUtils.isEmpty(smallUrl)) {
                                for (int i = 0; i < dy.getPictures().size(); i++) {
                                    MultiPictureBean pic = dy.getPictures().get(i);
                                    if (largeUrl.equals(pic.getUrl())) {
                                        pic.setSelected(true);
                                        pic.setThumbUrl(smallUrl);
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (dynamic.getPictures() != null && !dynamic.getPictures().isEmpty()) {
                        // Otherwise a non-empty picture list already held is kept in place of the
                        // downloaded one.
                        dy.setPictures(dynamic.getPictures());
                    }

                    dynamic = dy;

                    bindDynamic();

                    // The reply box can only open after bindDynamic, because that is where
                    // commentListAdapter and the bound views are ready.
                    openReplyToUser();
                } else {
                    showToast(json.optString(StringLookup.get("")));
                    // On failure the loading overlay stays up. Only the second back button and the
                    // hidden spinner change, so the user can leave.
                    backTwoLayout.setVisibility(View.VISIBLE);
                    backLayout.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.GONE);
                }
                break;
            case 212:
                hvListView.finishLoadMore();
                if (json.optInt(StringLookup.get("")) == 0) {
                    // The next page's comments are appended, and its paging state replaces the old
                    // one. The adapter then gets the whole list again.
                    Dynamic tempDynamic = ResponseParser.parseDynamic(json);
                    dynamic.getComments().addAll(tempDynamic.getComments());
                    dynamic.setHasMore(tempDynamic.hasMore());
                    dynamic.setCursor(tempDynamic.getCursor());

                    refreshComments();
                } else {
                    showToast(json.optString(StringLookup.get("")));
                }
                break;
            default:
                break;
        }
    }

    private void openReplyToUser() {
        if (replyUser != null) {
            DynamicComment tempComment = new DynamicComment();
            tempComment.setUserId(replyUser.getId() + "");
            tempComment.setUserName(replyUser.getName());
            replyComment = tempComment;
            coverLayout.setVisibility(View.VISIBLE);
            commentEditText.setFocusable(true);
            commentEditText.requestFocus();
            commentEditText.setTag(StringLookup.get(""));
            commentEditText.setHint(StringLookup.get("") + replyUser.getName() + StringLookup.get(""));
            commentEditText.setTag(Long.valueOf(replyUser.getId().longValue()));
            showKeyboard();
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);
        }
    }

    /**
     * Fills the header from dynamic. It is called once from onCreateView with the passed entry and
     * again from bindDynamic after loading, so every part it shows is first reset and then set
     * again.
     */
    void bindDynamicHeader() {
        headerHolder.setUser(dynamic.getUser());

        headerHolder.timeText.setText(dynamic.getTimeText());
        if (dynamic.getContent() != null && !dynamic.getContent().equals("")) {
            headerHolder.contentText.setVisibility(View.VISIBLE);
            // Spans are built only when there is link text or a topic list. Otherwise the plain
            // content is set.
            if (dynamic.getLinkText() != null && !dynamic.getLinkText().equals("") ||
                    dynamic.getTopics() != null) {
                String temp = dynamic.getContent();
                List<Integer> indexList = new ArrayList<Integer>();
                // Start positions of the pattern are recorded in the original text before the
                // placeholder is replaced with the link text. Each recorded start then gets a
                // link-coloured span as long as the link text.
                Pattern p = Pattern.compile(StringLookup.get(""));
                Matcher m = p.matcher(temp);
                while (m.find()) {
                    indexList.add(m.start());
                }

                if (dynamic.getLinkText() != null && dynamic.getLinkText().length() > 0) {
                    temp = temp.replace(StringLookup.get(""), dynamic.getLinkText());
                }

                SpannableString s = new SpannableString(temp);
                if (indexList.size() > 0) {
                    for (int i = 0; i < indexList.size(); i++) {
                        s.setSpan(
                                new DynamicSpan(
                                        getActivity(),
                                        dynamic,
                                        Color.parseColor(StringLookup.get("")),
                                        null),
                                indexList.get(i), indexList.get(i) + dynamic.getLinkText().length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // Each topic name is searched repeatedly from just past the last match. For "#a#
                // hi #a#" with "#a#": the first match is at 0, so j becomes 3; the next is at 7,
                // so j becomes 10; then indexOf returns -1. Since contains stays true, that break
                // is the loop's only exit.
                List<Topics> topicList = dynamic.getTopics() == null ? new ArrayList<Topics>() : dynamic.getTopics();
                for (Topics topics : topicList) {
                    List<Integer> indexTopicList = new ArrayList<Integer>();
                    String topicString = topics.getName();
                    int j = 0;
                    while (temp.contains(topicString)) {
                        int k = temp.indexOf(topicString, j);
                        if (k<0) {
                            break;
                        }
                        indexTopicList.add(k);
                        j = k + topicString.length();
                    }

                    if (indexTopicList.size() > 0) {
                        for (int i = 0; i < indexTopicList.size(); i++) {
                            s.setSpan(
                                    new DynamicSpan(
                                            getActivity(),
                                            dynamic,
                                            getResources().getColor(R.color.meet_text_color),
                                            topics),
                                    indexTopicList.get(i),
                                    indexTopicList.get(i) + topicString.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                headerHolder.contentText.setText(s);
            } else {
                headerHolder.contentText.setText(dynamic.getContent());
            }
        } else {
            headerHolder.contentText.setVisibility(View.GONE);
        }

        // All three media sections are hidden first, so only the branch matching the type shows
        // one.
        headerHolder.longContentLayout.setVisibility(View.GONE);
        headerHolder.pictureLayout.setVisibility(View.GONE);
        headerHolder.pictureListView.setVisibility(View.GONE);

        headerHolder.avatarImage.setImageURI(Uri.parse(AppUtils2
                .normalizeUrl(dynamic.getUser().getAvatar())));
        // Opens the viewer's own home page for their own entry. For another author it stores the
        // id in preferences and opens that user's page, expecting a result with code 200.
        headerHolder.avatarImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (MyApplication.currentUser != null) {
                    if ((dynamic.getUser().getId() + "").equals(MyApplication.currentUser.getId().longValue() +
                            "")) {
                        intent.setClass(getActivity(), MeHomeActivity.class);
                        getActivity().startActivity(intent);
                    } else {

                        Prefs.saveLong(StringLookup.get(""),
                                Long.valueOf(dynamic.getUser().getId().longValue()).longValue());
                        intent.setClass(getActivity(), OthersHomeActivity.class);
                        getActivity().startActivityForResult(intent, profileRequestCode);
                    }
                }
            }
        });

        switch (dynamic.getType()) {
            // Long content. Each section becomes a section-type row at the front of the comment
            // list, followed by one more marker row. For example, 3 sections fill rows 0 to 2, the
            // marker is at 3, and commentIndex becomes 4.
            case -2:

                headerHolder.longContentLayout.setVisibility(View.VISIBLE);

                headerHolder.longCoverImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(dynamic
                        .getCoverUrl())));

                if (dynamic.getSections() != null && dynamic.getSections().size() > 0) {
                    int n = dynamic.getSections().size();
                    for (int i = 0; i < n; i++) {
                        LongContentSection lc = dynamic.getSections().get(i);
                        DynamicComment comment = new DynamicComment();
                        comment.setType(StringLookup.get(""));
                        comment.setSection(lc);
                        dynamic.getComments().add(i, comment);
                    }
                    DynamicComment comment = new DynamicComment();
                    comment.setType(StringLookup.get(""));
                    dynamic.getComments().add(n, comment);
                    commentIndex = n + 1;
                }
                break;
            // A single cover picture with a voice clip; requestCode is passed to the voice
            // binding.
            case 0:
                headerHolder.pictureLayout.setVisibility(View.VISIBLE);
                headerHolder.pictureImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(dynamic
                        .getCoverUrl())));
                headerHolder.setVoice(dynamic.getVoice(), requestCode);
                headerHolder.timeText.setText(dynamic.getTimeText());
                break;
            case 1:
                final List<MultiPictureBean> fullInfoPicList = dynamic.getPictures();
                if (fullInfoPicList != null && !fullInfoPicList.isEmpty()) {
                    headerHolder.pictureLayout.setVisibility(View.VISIBLE);


                    if (fullInfoPicList.size() != 1) {
                        headerHolder.pictureListView.setVisibility(View.VISIBLE);
                        // The strip is one thumbnail plus 8dp per picture, capped at the screen
                        // width, and it scrolls only when capped. For example, with 217px and 24px
                        // on a 1080px screen: 4 pictures make 964px and do not scroll, while 5
                        // pictures make 1205px, capped to 1080, and scroll.
                        int width = (pictureSize + screenInfo.dpToPx(8)) * fullInfoPicList.size();
                        if (width > screenInfo.screenWidth) {
                            width = screenInfo.screenWidth;
                            headerHolder.pictureListView.setIsNeedScroll(true);
                        } else {
                            headerHolder.pictureListView.setIsNeedScroll(false);
                        }
                        headerHolder.pictureListView.getLayoutParams().width = width;
                        headerHolder.pictureListView.getLayoutParams().height = pictureSize;

                        // Starts from the first picture marked selected, or 0 when none is, and
                        // marks it so that exactly one is known to be current.
                        int index = 0;
                        for (int i = 0; i < fullInfoPicList.size(); i++) {
                            if (fullInfoPicList.get(i).isSelected()) {
                                index = i;
                                break;
                            }
                        }

                        fullInfoPicList.get(index).setSelected(true);
                        if (pictureAdapter == null) {
                            pictureAdapter = new PictureAdapter(getActivity(), headerHolder.pictureImage,
                                    fullInfoPicList, pictureSize);
                            headerHolder.pictureListView.setAdapter(pictureAdapter);
                            // Only a newly created adapter scrolls. An index above 3 scrolls to
                            // (index - 2) times the step, so the selected picture lands third from
                            // the left. For example, index 5 with a 241px step gives 723px.
                            if (index > 3) {
                                int margin = pictureSize + screenInfo.dpToPx(8);
                                headerHolder.pictureListView.scrollToOffset((index - 2) * margin);
                            }
                        } else {
                            pictureAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Height is the screen width times the picture's aspect ratio, never less
                        // than the screen width. For example, 800x1200 on a 1080px screen gives
                        // 1620, while 1200x800 gives 720, raised to 1080. Missing sizes give 0,
                        // which is also raised to 1080.
                        int fullWidth = (int) (fullInfoPicList.get(0).getWidth());
                        int fullHeight = (int) (fullInfoPicList.get(0).getHeight());
                        int allHeight = 0;
                        if (fullWidth > 0 && fullHeight > 0) {
                            allHeight = (screenInfo.screenWidth * fullHeight) / fullWidth;
                        }
                        if (allHeight<screenInfo.screenWidth) {
                            allHeight = screenInfo.screenWidth;
                        }

                        final Uri thumbUri = Uri.parse(
                                AppUtils2.normalizeUrl(fullInfoPicList.get(0).getThumbUrl()));

                        Uri urlLocal = Uri.parse(AppUtils2.normalizeUrl(
                                fullInfoPicList.get(0).getUrl()));

                        // Fresco runs postprocessors off the UI thread, hence the post to the
                        // view. Pictures larger than maxBitmapSize on either side are scaled down:
                        // the oversized side goes to maxBitmapSize and the other side to half the
                        // screen size.
                        BasePostprocessor postprocessor =
                                new BasePostprocessor() {
                                    @Override
                                    public String getName() {
                                        return StringLookup.get("");
                                    }

                                    @Override
                                    public void process(Bitmap bitmap) {
                                        if (bitmap.getWidth() > MyApplication.deviceInfo.maxBitmapSize ||
                                                bitmap.getHeight() > MyApplication.deviceInfo.maxBitmapSize)
                                        {
                                            Logger.log(StringLookup.get(""),
                                                    StringLookup.get(""));

                                            // 原始图片缩小到规定尺寸的高清图片
                                            int maxWidth = MyApplication.deviceInfo.screenWidth / 2;
                                            int maxHeight = MyApplication.deviceInfo.screenHeight / 2;
                                            final Bitmap outBitmap = BitmapUtil.scale(
                                                    bitmap,
                                                    bitmap.getWidth() > MyApplication
                                                            .deviceInfo.maxBitmapSize
                                                            ?
                                                            MyApplication.deviceInfo.maxBitmapSize :
                                                            maxWidth,
                                                    bitmap.getHeight() > MyApplication
                                                            .deviceInfo.maxBitmapSize
                                                            ?
                                                            MyApplication.deviceInfo.maxBitmapSize :
                                                            maxHeight);

                                            if (outBitmap != null) {
                                                headerHolder.pictureImage.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        headerHolder.pictureImage.setImageBitmap(outBitmap);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                };
                        // The decode is limited to half the screen width and half the computed
                        // height, to save memory.
                        ImageRequest imageRequest =
                                ImageRequestBuilder
                                        .newBuilderWithSource(urlLocal)
                                        .setPostprocessor(postprocessor)
                                        .setResizeOptions(new ResizeOptions(
                                                screenInfo.screenWidth / 2,
                                                allHeight / 2))
                                        .build();
                        BaseControllerListener<ImageInfo>
                                controllerListener = new BaseControllerListener<ImageInfo>() {
                            // If the full picture fails, the thumbnail URI is loaded instead.
                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                headerHolder.pictureImage.setImageURI(thumbUri);
                            }
                        };

                        // The thumbnail request is shown first as the low-resolution image.
                        // Passing the old controller lets Fresco reuse it.
                        AbstractDraweeController new_controller = Fresco.newDraweeControllerBuilder()
                                .setControllerListener(controllerListener)
                                .setLowResImageRequest(ImageRequest.fromUri(thumbUri))
                                .setImageRequest(imageRequest)
                                .setOldController(headerHolder.pictureImage.getController())
                                .build();
                        headerHolder.pictureImage.setController(new_controller);
                    }

                    headerHolder.pictureImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The current selection is read at click time, since tapping strip
                            // thumbnails may change it after binding.
                            int index = 0;
                            for (int i = 0; i < fullInfoPicList.size(); i++) {
                                if (fullInfoPicList.get(i).isSelected()) {
                                    index = i;
                                    break;
                                }
                            }
                            pictureViewer.setPictures(index, fullInfoPicList);
                            pictureViewer.show();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Full bind after the 211 response. It fills the header, counts and like list, builds a new
     * comment adapter over this entry, then sets the say-hi buttons, the comment title, the love
     * state label and the top bar.
     */
    void bindDynamic() {
        bindDynamicHeader();

        // 评论计数
        headerHolder.setCommentCount(dynamic.getCommentCount());
        headerHolder.setLikeUsers(dynamic.getLikeUsers(), dynamic.getLikeCount(), dynamic.getId());
        commentListAdapter = new DynamicCommentAdapter(getActivity(), dynamic,
                messageHandler,
                dynamic.getUser().getId());
        hvListView.setAdapter(commentListAdapter);
        if (dynamic.isLiked()) {
            headerHolder.likeImage.setImageResource(R.drawable.yh_dynamic_item_zan2);
        } else {
            headerHolder.likeImage.setImageResource(R.drawable.yh_dynamic_item_zan1);
        }
        // A null or non-zero block count shows the active say-hi look; 0 shows the disabled look
        // through disableSayHi.
        if (dynamic.getUser().getBlockCount() == null ||
                dynamic.getUser().getBlockCount() != 0) {

            headerHolder.sayHiImage.setImageResource(R.drawable.dynamic_icon_sayhi);
            headerHolder.sayHiText.setText(StringLookup.get(""));
            headerHolder.sayHiText.setTextColor(Color.parseColor(StringLookup.get("")));
            headerHolder.sayHiLayout.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg2);
            headerHolder.sayHiLayout.setEnabled(true);
        } else {
            disableSayHi();
        }
        updateCommentCount();
        // Love states 1 to 5 map to fixed labels. Any other value hides the label, but the divider
        // stays visible in that case.
        if (dynamic.getUser().getLoveState() != null) {
            headerHolder.loveStateText.setVisibility(View.VISIBLE);
            headerHolder.loveStateDivider.setVisibility(View.VISIBLE);
            switch (dynamic.getUser().getLoveState()) {
                case 1:
                    headerHolder.loveStateText.setText(StringLookup.get(""));
                    break;
                case 2:
                    headerHolder.loveStateText.setText(StringLookup.get(""));
                    break;
                case 3:
                    headerHolder.loveStateText.setText(StringLookup.get(""));
                    break;
                case 4:
                    headerHolder.loveStateText.setText(StringLookup.get(""));
                    break;
                case 5:
                    headerHolder.loveStateText.setText(StringLookup.get(""));
                    break;
                default:
                    headerHolder.loveStateText.setVisibility(View.GONE);
                    break;
            }
        } else {
            headerHolder.loveStateText.setVisibility(View.GONE);
            headerHolder.loveStateDivider.setVisibility(View.GONE);
        }
        bindUserInfo();
    }

    /**
     * For a long-content entry the list also holds section and marker rows, so its size is never 0
     * there, and the title shows whatever the comment count says.
     */
    private void updateCommentCount() {
        if (dynamic == null || dynamic.getComments().size() == 0) {
            headerHolder.noCommentView.setVisibility(View.VISIBLE);
        } else {
            headerHolder.commentTitleLayout.setVisibility(View.VISIBLE);
            headerHolder.noCommentView.setVisibility(View.GONE);
            headerHolder.commentCountText.setText(dynamic.getCommentCount() + "");
        }
    }

    /**
     * Fills the top bar shown once the header scrolls away: avatar with the same profile
     * navigation as the header, name, sex icon, age, temperament label, say-hi button and love
     * state.
     */
    private void bindUserInfo() {
        headImage.setImageURI(Uri.parse(
                AppUtils2.normalizeUrl(dynamic.getUser().getAvatar())));
        headImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (MyApplication.currentUser != null) {
                    if ((dynamic.getUser().getId() + "").equals(MyApplication.currentUser.getId().longValue() +
                            "")) {
                        intent.setClass(getActivity(), MeHomeActivity.class);
                        getActivity().startActivity(intent);
                    } else {

                        Prefs.saveLong(StringLookup.get(""),
                                Long.valueOf(dynamic.getUser().getId().longValue()).longValue());
                        intent.setClass(getActivity(), OthersHomeActivity.class);
                        getActivity().startActivityForResult(intent, profileRequestCode);
                    }
                }
            }
        });
        nameText.setText(dynamic.getUser().getName());
        // The sex field is unboxed here, and 0 selects the female icon; any other value selects
        // the male icon.
        if (dynamic.getUser().getSex() == 0) {
            sexImage.setImageResource(R.drawable.meet_icon_woman);
        } else {
            sexImage.setImageResource(R.drawable.meet_icon_man);
        }

        sexText.setText(dynamic.getUser().getAge() + "");
        if (dynamic.getUser().getTemperament() == null ||
                dynamic.getUser().getTemperament() == 0) {
            temperamentText.setText("");
        } else {
            // A temperament of null or 0 means none. Other values index MyApplication.tagNamesAlt
            // directly, so they must fall inside that array.
            temperamentText.setText(
                    MyApplication.tagNamesAlt[dynamic.getUser().getTemperament()]);
        }

        if (dynamic == null || dynamic.getUser() == null ||
                dynamic.getUser().getId().longValue() == MyApplication.currentUser.getId().longValue()) {
            sayHelloButton.setVisibility(View.GONE);
        } else {
            sayHelloButton.setVisibility(View.VISIBLE);
            sayHelloButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dynamic.getUser().getBlockCount() == null ||
                            dynamic.getUser().getBlockCount() == 0) {
                        return;
                    }
                    EventTracker.trackSession();
                    sayHello();
                }
            });
        }

        if (dynamic.getUser().getBlockCount() == null ||
                dynamic.getUser().getBlockCount() != 0) {

            sayHelloImage.setImageResource(R.drawable.dynamic_icon_sayhi);
            sayHelloText.setText(StringLookup.get(""));
            sayHelloText.setTextColor(Color.parseColor(StringLookup.get("")));
            sayHelloButton.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg2);
            sayHelloButton.setEnabled(true);
        } else {
            disableSayHi();
        }

        if (dynamic.getUser().getLoveState() != null) {
            loveStateText.setVisibility(View.VISIBLE);
            switch (dynamic.getUser().getLoveState()) {
                case 1:
                    loveStateText.setText(StringLookup.get(""));
                    break;
                case 2:
                    loveStateText.setText(StringLookup.get(""));
                    break;
                case 3:
                    loveStateText.setText(StringLookup.get(""));
                    break;
                case 4:
                    loveStateText.setText(StringLookup.get(""));
                    break;
                case 5:
                    loveStateText.setText(StringLookup.get(""));
                    break;
                default:
                    loveStateText.setVisibility(View.GONE);
                    break;
            }
        } else {
            loveStateText.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter receives the same list object that dynamic holds, after a page has been appended
     * to it.
     */
    void refreshComments() {
        commentListAdapter.setComments(dynamic.getComments());
    }

    /**
     * Guarded by inputVisible because toggleSoftInput toggles. Calling it while the keyboard is
     * already hidden would open it instead of closing it.
     */
    public void hideInput() {
        if (inputVisible) {

            Logger.log(StringLookup.get(""), StringLookup.get(""));
            coverLayout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    StringLookup.get(""));
            imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);

            inputVisible = false;
        }
    }

    /**
     * After a successful greet the author's block count is set to 0, and the same test used in
     * bindDynamic then picks the disabled look through disableSayHi.
     */
    protected void resetSayHiState() {
        if (dynamic == null || dynamic.getUser() == null) {
            return;
        }
        dynamic.getUser().setBlockCount(0);
        if (dynamic.getUser().getBlockCount() == null ||
                dynamic.getUser().getBlockCount() != 0) {
            headerHolder.sayHiImage.setImageResource(R.drawable.dynamic_btn_sayhi_nor);
            headerHolder.sayHiText.setText(StringLookup.get(""));
            headerHolder.sayHiText.setTextColor(Color.parseColor(StringLookup.get("")));
            headerHolder.sayHiLayout.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg);
            headerHolder.sayHiLayout.setEnabled(true);
        } else {
            disableSayHi();
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built the fragment. All message codes below come from this fragment or from its
     * adapter.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Runs after the greet chat message. It creates or updates the stored chat
                    // state for the author, starts their counter at 1, then fetches the latest 2
                    // messages. With 1 or fewer found, the private conversation is removed from
                    // the list.
                    final User user = dynamic.getUser();
                    if (user == null ||
                            greet == null) {
                        return;
                    }
                    greet.getId();

                    Integer greetType = greet.getType();
                    chatInfo = ChatMessageHelper.getState(user.getId().longValue() + "");
                    if (chatInfo == null) {
                        chatInfo = new ConcurrentHashMap<String, Object>();
                        chatInfo.put(StringLookup.get(""),
                                user.getLevel() == null ? StringLookup.get("") :
                                        user.getLevel() + "");
                        chatInfo.put(StringLookup.get(""), StringLookup.get(""));
                        chatInfo.put(StringLookup.get(""),
                                greetType == null ? StringLookup.get("") :
                                        greetType + "");
                        chatInfo.put(StringLookup.get(""), true);
                        chatInfo.put(StringLookup.get(""),
                                user.getSex() == null ? StringLookup.get("") :
                                        user.getSex() + "");
                        ChatMessageHelper.saveStateMap(user.getId().longValue() + "", chatInfo);
                    } else {
                        ChatMessageHelper.saveFullState(user.getId().longValue() + "",
                                null,
                                greetType == null ? StringLookup.get("") :
                                        greetType + "",
                                true,
                                user.getLevel() == null ? StringLookup.get("") :
                                        user.getLevel() + "",
                                user.getSex() == null ? StringLookup.get("") :
                                        user.getSex() + "",
                                null, null, null);
                    }
                    ChatMessageHelper.initCounter(user.getId().longValue() + "", 1);
                    RongIM.getInstance().getLatestMessages(Conversation
                            .ConversationType.PRIVATE,
                            user.getId().longValue() + "", 2, new
                                    RongIMClient.ResultCallback() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            handleLatestMessages((List<io.rong.imlib.model.Message>) o);
                                        }

                                        public void handleLatestMessages
                                                (List<io.rong.imlib.model.Message> list) {
                                            if (list == null || list.size() <= 1) {
                                                RongIM.getInstance()
                                                        .removeConversation
                                                            (Conversation.ConversationType
                                                                    .PRIVATE,
                                                                    user.getId().longValue() + "", null);
                                            }
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {
                                        }
                                    });

                    break;
                }
                case 510:
                    // 显示输入框
                    coverLayout.setVisibility(View.VISIBLE);
                    commentEditText.setFocusable(true);
                    commentEditText.requestFocus();

                    commentEditText
                            .setHint(StringLookup.get(""));
                    // 设置为评论的不是其他用户
                    commentEditText.setTag(StringLookup.get(""));

                    showKeyboard();

                    scrollPosition = 0;

                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 500);
                    break;
                case 511:
                    // 显示输入框
                    replyComment = (DynamicComment) msg.obj;
                    coverLayout.setVisibility(View.VISIBLE);
                    commentEditText.setFocusable(true);
                    commentEditText.requestFocus();
                    commentEditText.setTag(StringLookup.get(""));
                    commentEditText
                            .setHint(StringLookup.get("") + replyComment.getUserName()
                                    + StringLookup.get(""));
                    commentEditText.setTag(replyComment.getUserId());

                    showKeyboard();

                    scrollPosition = msg.arg1;
                    scrollInset = msg.arg2;

                    scrollToComment();
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 500);
                    break;

                case 512:
                    // The dialog is created once and reused. Its listener reads the field
                    // deleteComment when clicked, so it always removes the comment from the latest
                    // message. Removal, the count and the cache are updated right after the
                    // request is sent.
                    deleteComment = (DynamicComment) msg.obj;
                    if (deleteDialog == null) {
                        deleteDialog = new ListDialog(
                                getActivity(), R.style.Dialog);
                    }
                    if (!deleteDialog.isShowing()) {
                        deleteDialog.setTitleText(StringLookup.get(""));
                        deleteDialog
                                .setFirstListener(new ListDialog.OnFirstItemClickListener() {
                                    @Override
                                    public void onFirstClick() {

                                        ApiRequestBuilder.buildRemoveRequest(deleteComment.getId())
                                                .execute(self(), 333);

                                        dynamic.setCommentCount(dynamic.getCommentCount() - 1);
                                        dynamic.getComments().remove(
                                                deleteComment);
                                        commentListAdapter.notifyDataSetChanged();
                                        headerHolder.setCommentCount(dynamic.getCommentCount());

                                        saveDynamicCache();
                                        updateCommentCount();
                                    }
                                });
                        deleteDialog.show();
                    }
                    break;
                case 601:
                    // The entry comes from the popup menu's message and replaces the field before
                    // the dislike request, 114, is sent.
                    dynamic = (Dynamic) msg.obj;
                    showProgress(null);
                    ApiRequestBuilder.dislikeDynamic(dynamic.getId())
                            .send(self(), 114);
                    break;
                case 602:
                    // A new confirmation dialog is built on every call. When the entry has media,
                    // the prompt text depends on whether its type is 0 or 1. Confirming sends
                    // delete request 115; cancelling only closes the dialog.
                    final PromptDialog promptDialog = new PromptDialog(
                            getActivity(), R.style.Dialog);
                    promptDialog.setPromptText(StringLookup.get(""));
                    if (dynamic.getMediaUrl() != null && dynamic.getMediaUrl().length() > 0) {
                        if (dynamic.getType() == 0) {
                            promptDialog.setPromptText(
                                    StringLookup.get(""));
                        } else if (dynamic.getType() == 1) {
                            promptDialog.setPromptText(
                                    StringLookup.get(""));
                        }
                    }
                    promptDialog.cancelButton
                            .setText(StringLookup.get(""));
                    promptDialog.confirmButton
                            .setText(StringLookup.get(""));
                    promptDialog
                            .setListener(new PromptDialog.OnConfirmListener() {

                                @Override
                                public void onConfirm() {
                                    promptDialog.dismiss();
                                    showProgress(null);
                                    ApiRequestBuilder.deleteDynamic(
                                            dynamic.getId(),
                                            1)
                                            .send(
                                                    self(),
                                                    115);

                                }
                            });
                    promptDialog.cancelButton
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    promptDialog.dismiss();
                                }
                            });
                    promptDialog.show();

                    break;
                case 124:

                    // Shows the count carried in msg.obj as text and hides the view when that text
                    // equals one fixed looked-up string.
                    headerHolder.likeCountText.setText(String.valueOf(msg.obj));

                    if ((String.valueOf(msg.obj))
                            .equals(StringLookup.get(""))) {

                        headerHolder.likeCountText.setVisibility(View.GONE);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Runs on every showKeyboard call. It forces focus onto the field and registers one more
     * watcher, which changes the send button colour depending on whether the field is empty.
     */
    private void addTextWatcher() {
        commentEditText.setFocusable(true);
        commentEditText.setFocusableInTouchMode(true);
        commentEditText.requestFocus();
        commentEditText.requestFocusFromTouch();

        commentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(commentEditText.getText().toString())) {

                    sendButton.setTextColor(Color.parseColor(StringLookup.get("")));
                } else {

                    sendButton.setTextColor(Color.parseColor(StringLookup.get("")));
                }
            }
        });
    }

    /**
     * The show happens 100ms later, after focus has moved to the field. inputVisible becomes true
     * only then, so a hideInput within those 100ms does nothing.
     */
    private void showKeyboard() {
        Logger.log("", StringLookup.get(""));

        addTextWatcher();

        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(StringLookup.get(""));
                imm.showSoftInput(commentEditText, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
                inputVisible = true;
            }
        }, 100);
    }

    /**
     * Waits 400ms so the list has been measured after the keyboard opened. It then places the
     * row's top at the measured height minus the inset. For example, with a height of 1500 and an
     * inset of 300 the top lands at 1200; when the inset equals the row height, the row's bottom
     * meets the list's bottom edge.
     */
    private void scrollToComment() {
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int listHeightHalf = hvListView.getMeasuredHeight();
                hvListView.setSelectionFromTop(scrollPosition,
                        listHeightHalf - scrollInset);
            }
        }, 400);
    }

    /**
     * Accessor for the request code handed to the voice binding.
     */
    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Accessors for a string kept on the fragment for its callers.
     */
    public String getExtraString() {
        return extraString;
    }

    public void setExtraString(String extraString) {
        this.extraString = extraString;
    }

    /**
     * Pulls focus off the comment field, drops every pending message and runnable, including
     * delayed keyboard and like requests, and stops voice playback. For type 0 entries it shows
     * the play icon again, then closes the input.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.log(StringLookup.get(""), StringLookup.get(""));

        rootView.requestFocus();

        messageHandler.removeCallbacksAndMessages(null);
        if (headerHolder.voicePlayer != null) {
            headerHolder.voicePlayer.stop();

            if (dynamic != null && dynamic.getType() != null) {
                if (dynamic.getType() == 0) {
                    headerHolder.voicePlayIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        hideInput();
    }

    /**
     * Stops any voice still playing when the view hierarchy goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (headerHolder.voicePlayer != null) {
            headerHolder.voicePlayer.stop();
        }
    }

    /**
     * Marks the voice task as cancelled so it can stop work while the fragment is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (headerHolder.voiceTask != null) {
            headerHolder.voiceTask.cancelled = true;
        }
    }

    /**
     * Newlines become single spaces first, then every match of the looked-up pattern also becomes
     * a space.
     */
    protected String normalizeContent(String msg) {

        return msg.replace('\n', ' ').replaceAll(StringLookup.get(""), " ");
    }

    /**
     * The popup is focusable, and on older platforms it needs a background drawable to close on an
     * outside touch. Its label and action depend on authorship: the viewer's own entry sends 602
     * for delete, and any other entry sends 601 for dislike.
     */
    private PopupWindow createPopupMenu(final Long userId) {

        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.yh_dynamic_pop, null, false);

        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        LinearLayout linearLayout = (LinearLayout) view
                .findViewById(R.id.dynamic_pop_ll);
        TextView textView = (TextView) view
                .findViewById(R.id.dynamic_pop_tx);
        if (userId.longValue() == MyApplication.getCurrentUserId().longValue()) {

            textView.setText(StringLookup.get(""));
        } else {
            textView.setText(StringLookup.get(""));
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                if (userId.longValue() == MyApplication.getCurrentUserId().longValue()) {
                    messageHandler.obtainMessage(602, dynamic).sendToTarget();
                } else {
                    messageHandler.obtainMessage(601, dynamic).sendToTarget();
                }
            }
        });

        return popupWindow;
    }

    /**
     * Caches a reduced copy holding likes, counts and up to 6 comments from commentIndex, keyed by
     * id as a string. For example, with commentIndex 4 and 20 rows, rows 4 to 9 are copied; with 7
     * rows, only rows 4 to 6.
     */
    private void saveDynamicCache() {
        if (MyApplication.dynamicCache == null) {
            MyApplication.dynamicCache = new ConcurrentHashMap<String, Dynamic>();
        }
        Dynamic v = new Dynamic();
        // 缓存6条评论
        List<DynamicComment> list = new ArrayList<DynamicComment>();
        int sizeCache = dynamic.getComments().size();
        if (sizeCache > commentIndex + 6) {
            sizeCache = commentIndex + 6;
        }
        for (int i = commentIndex; i < sizeCache; i++) {
            list.add(dynamic.getComments().get(i));
        }

        v.setId(dynamic.getId());
        v.setLikeCount(dynamic.getLikeCount());
        // The like list itself is handed to the copy, so later edits through dynamic reach it too.
        v.setLikeUsers(dynamic.getLikeUsers());
        v.setLiked(dynamic.isLiked());
        v.setCommentCount(dynamic.getCommentCount());
        v.setComments(list);

        MyApplication.dynamicCache.put(dynamic.getId() + "", v);
    }

    /**
     * Any failed request switches to the second back button and hides the spinner, leaving the
     * loading overlay in place.
     */
    @Override
    public void onRequestFailed(int request) {
        super.onRequestFailed(request);
        backTwoLayout.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Disables both say-hi buttons, the one in the header and the one in the top bar, hiding their
     * icons and setting the pressed look and text.
     */
    public void disableSayHi() {
        headerHolder.sayHiImage.setVisibility(View.GONE);
        headerHolder.sayHiImage.setImageResource(R.drawable.dynamic_btn_sayhi_pre);
        headerHolder.sayHiText.setText(StringLookup.get(""));
        headerHolder.sayHiText.setTextColor(Color.parseColor(StringLookup.get("")));
        headerHolder.sayHiLayout.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
        headerHolder.sayHiLayout.setEnabled(false);

        sayHelloImage.setVisibility(View.GONE);
        sayHelloImage.setImageResource(R.drawable.dynamic_btn_sayhi_pre);
        sayHelloText.setText(StringLookup.get(""));
        sayHelloText.setTextColor(Color.parseColor(StringLookup.get("")));
        sayHelloButton.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
        sayHelloButton.setEnabled(false);
    }

}
