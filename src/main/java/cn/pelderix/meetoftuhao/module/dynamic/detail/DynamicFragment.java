/*
 * Shows a paged list of topic posts (Dynamic items) for a DynamicTopicActivity, and lets the user
 * like, dislike, comment on, reply to and delete comments without leaving the list. DynamicAdapter
 * reports taps as Messages to the fragment's handler. The handler changes the in-memory page list
 * at once, opens the comment bar or a delete dialog, and sends API requests. Their results come
 * back through onResponse under the same request codes. The comment bar, a touch-catching cover
 * and the soft keyboard are shown and hidden together, and keyboardShown lets a global layout
 * listener close the bar when the keyboard goes away.
 */
package cn.pelderix.meetoftuhao.module.dynamic.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.view.ListDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicAdapter;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.list.PagedListFragment;
import frame.util.Logger;
import frame.util.Prefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The lint suppression covers the constructor that takes an argument. A fragment the framework
 * re-creates goes through the no-argument constructor, so topicId is then null.
 */
@SuppressLint("ValidFragment")
public class DynamicFragment extends PagedListFragment<Dynamic> {

    private LinearLayout commentLayout;
    private EditText commentInput;
    private Button sendButton;
    private  RelativeLayout coverLayout;
    private boolean keyboardShown;
    private DynamicTopicActivity topicActivity;
    private Dynamic currentDynamic;
    /**
     * List-view position of the post being commented on. The matching data index is replyPosition
     * - 1, while scrollToReply passes the raw position to setSelectionFromTop.
     */
    private int replyPosition;
    /**
     * Distance in pixels, measured up from the bottom of the list, at which scrollToReply places
     * the post row.
     */
    private int replyOffset;
    /**
     * Page-list index of the post that owns deleteComment; the delete dialog's listener reads it
     * when clicked.
     */
    private int deletePosition;
    private PageList<Dynamic> dynamicPage;
    //回复某条评论
    DynamicComment replyComment;
    //要删除的某条评论
    DynamicComment deleteComment;
    /**
     * Typed reference to the same object stored in the base field adapter, kept so bindListView
     * can be called on it.
     */
    private DynamicAdapter adapter3;

    //要删除某条评论的对话框
    private ListDialog deleteDialog;
    /**
     * Sent with every list request built in createRequest.
     */
    public Long topicId;

    /**
     * Handles actions posted by the adapter. 411 opens the detail screen, 510 and 511 open the
     * comment bar, 512 deletes a comment, 600 toggles a like and 601 sends a dislike; 412 and 513
     * only show toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //打开动态详情
                case 411: {
                    Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
                    // msg.obj is an index into pageList; the detail screen gets a one-element list
                    // with that post plus the index.
                    int index = (Integer) msg.obj;
                    Dynamic dynamic = (Dynamic) adapter.pageList.getList().get(index);
                    List<Dynamic> list = new ArrayList<>();
                    list.add(dynamic);
                    intent.putExtra(StringLookup.get(""), (Serializable) list);
                    intent.putExtra(StringLookup.get(""), index);
                    startActivity(intent);
                    break;
                }
                case 412:
                    showToast(StringLookup.get(""));
                    break;
                case 510:
                    //回复主评论
                    commentLayout.setVisibility(View.VISIBLE);
                    coverLayout.setVisibility(View.VISIBLE);
                    commentInput.setFocusable(true);
                    commentInput.requestFocus();
                    commentInput.setHint(StringLookup.get(""));
                    commentInput.setTag(StringLookup.get(""));
                    showKeyboard();
                    // arg1 is the list position and arg2 the row offset. For example, arg1 = 3
                    // selects the post at data index 2.
                    replyPosition = msg.arg1;
                    replyOffset = msg.arg2;
                    currentDynamic = adapter.pageList.getList().get(replyPosition - 1);
                    scrollToReply();
                    break;
                //回复评论的评论
                case 511:
                    replyComment = (DynamicComment) msg.obj;
                    commentLayout.setVisibility(View.VISIBLE);
                    coverLayout.setVisibility(View.VISIBLE);
                    commentInput.setFocusable(true);
                    commentInput.requestFocus();
                    // This tag is overwritten two lines below with the author id. Because that id
                    // does not equal the top-level marker, the send button takes the reply branch.
                    commentInput.setTag(StringLookup.get(""));
                    commentInput.setHint(StringLookup.get("") + replyComment.getAuthorName() + StringLookup.get(""));
                    commentInput.setTag(replyComment.getAuthorId());
                    showKeyboard();
                    replyPosition = msg.arg1;
                    replyOffset = msg.arg2;
                    currentDynamic = adapter.pageList.getList().get(replyPosition - 1);
                    // Adds the comment bar's height so the row stays above the bar. With arg2 =
                    // 200 and a bar of 96 px, replyOffset becomes 296; the compound assignment
                    // truncates the float result to int.
                    replyOffset += getResources().getDimension(R.dimen.commentLy_height);
                    scrollToReply();
                    break;
                //删除评论
                case 512:
                    deleteComment = (DynamicComment) msg.obj;
                    deletePosition = msg.arg1;

                    // The dialog is built once and reused. A new listener is installed only when
                    // the dialog is not already showing. The listener reads deleteComment and
                    // deletePosition at click time, not when the message arrived.
                    if (deleteDialog == null) {
                        deleteDialog = new ListDialog(getActivity(), R.style.Dialog);
                        deleteDialog.setTitleText(StringLookup.get(""));
                        deleteDialog.setFirstListener(new ListDialog.OnFirstItemClickListener() {
                            @Override
                            public void onFirstClick() {
                                // The list is updated right away without waiting for the reply to
                                // request 333: the count drops by one and the comment is removed
                                // by object.
                                ApiRequestBuilder.buildRemoveRequest(deleteComment.getId()).execute(self(), 333);
                                adapter.pageList.get(deletePosition).setCommentCount(adapter.pageList.get(deletePosition).getCommentCount() - 1);
                                adapter.pageList.get(deletePosition).getComments().remove(deleteComment);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        deleteDialog.show();
                    } else if (!deleteDialog.isShowing()) {
                        deleteDialog.setTitleText(StringLookup.get(""));
                        deleteDialog.setFirstListener(new ListDialog.OnFirstItemClickListener() {
                            @Override
                            public void onFirstClick() {
                                ApiRequestBuilder.buildRemoveRequest(deleteComment.getId()).execute(self(), 333);
                                adapter.pageList.get(deletePosition).setCommentCount(adapter.pageList.get(deletePosition).getCommentCount() - 1);
                                adapter.pageList.get(deletePosition).getComments().remove(deleteComment);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        deleteDialog.show();
                    }
                    break;
                case 513:
                    String s = MyApplication.userConfig.isVip() ? StringLookup.get("") : StringLookup.get("");
                    showToast(s);
                    break;
                //点赞support与反赞oppose
                case 600:
                    final int position = (int) msg.obj;
                    if (adapter.pageList.get(position).isLiked()) {
                        adapter.pageList.get(position).setLiked(false);
                        ((Dynamic) adapter.pageList.getList().get(position)).setLikeCount(((Dynamic) adapter.pageList.getList().get(position)).getLikeCount() - 1);
                        for (int k = 0; k < adapter.pageList.get(position).getLikeUsers().size(); k++) {
                            if (adapter.pageList.get(position).getLikeUsers().get(k).getRegisterTime().longValue() == MyApplication.getCurrentUserId().longValue()) {
                                adapter.pageList.get(position).getLikeUsers().remove(k);
                            }
                        }
                    } else {
                        adapter.pageList.get(position).setLiked(true);
                        ((Dynamic) adapter.pageList.getList().get(position)).setLikeCount(((Dynamic) adapter.pageList.getList().get(position)).getLikeCount() + 1);
                        User u = new User();
                        u.setRegisterTime(MyApplication.getCurrentUserId());
                        u.setChannel(MyApplication.currentUser.getChannel());
                        adapter.pageList.get(position).getLikeUsers().add(0, u);
                    }
                    adapter.notifyDataSetChanged();
                    // The request goes out after 100 ms and reads the liked flag at that moment.
                    // It sends 0 when the post is now liked and 1 when it is not.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.pageList.get(position).isLiked())
                                ApiRequestBuilder.buildPraiseRequest(adapter.pageList.get(position).getId(), 0).execute(self(), 113);
                            else
                                ApiRequestBuilder.buildPraiseRequest(adapter.pageList.get(position).getId(), 1).execute(self(), 113);
                        }
                    }, 100);
                    break;
                //踩
                case 601:
                    // Unlike 600, msg.obj is the Dynamic itself. The progress indicator shown here
                    // is dismissed in onResponse case 114.
                    currentDynamic = (Dynamic) msg.obj;
                    showProgress(null);
                    ApiRequestBuilder.dislikeDynamic(currentDynamic.getId()).execute(self(), 114);
                    break;
            }
        }
    };

    public DynamicFragment(Long topicId) {
        this.topicId = topicId;
    }

    public DynamicFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with an empty PageList; it is stored in the base adapter field and marked with
        // adapterProvided.
        adapter3 = new DynamicAdapter(getActivity(), handler, new PageList(), null);
        adapter = adapter3;
        adapterProvided = true;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to DynamicTopicActivity; any other host throws
        // ClassCastException here.
        topicActivity = (DynamicTopicActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Uses listView and rootView right after super.onCreateView, so that call must come first.
        // Scroll events go to the host's listener.
        listView.setOnMyScrollListener(topicActivity.scrollListener);
        adapter3.bindListView(listView);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.comment_ly);
        commentInput = (EditText) rootView.findViewById(R.id.editText);
        sendButton = (Button) rootView.findViewById(R.id.dynamic_frament_send_btn);
        coverLayout= (RelativeLayout) rootView. findViewById(R.id.dynamic_frament_cover_rl);
        // Returning true consumes every touch on the cover, so taps outside the bar close it
        // instead of reaching the list below.
        coverLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideCommentInput();
                return true;
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed and normalized before the empty check, so input made only of
                // whitespace or newlines is rejected with a toast.
                String text = commentInput.getText().toString().trim();
                text = normalizeText(text);
                if (text.equals("")) {
                    showToast(StringLookup.get(""));
                    return;
                }
                // The tag chooses the branch. Either way a local comment with no id goes at index
                // 0 and the count rises by one. onResponse 111 or 112 then fills in the id from
                // the server reply.
                if (commentInput.getTag().equals(StringLookup.get(""))) {
                    //回复主评论
                    ApiRequestBuilder.buildCommentRequest(adapter.pageList.getList().get(replyPosition - 1).getId(), text, null).execute(self(), 111);
                    DynamicComment dynamicComment = new DynamicComment();
                    dynamicComment.setContent(text);
                    dynamicComment.setUserName(MyApplication.currentUser.getChannel());
                    // The author id is the current user's registerTime as a string, and the
                    // display name is the user's channel, the same fields the like code uses.
                    dynamicComment.setUserId("" + MyApplication.currentUser.getRegisterTime());
                    currentDynamic.getComments().add(0, dynamicComment);
                    currentDynamic.setCommentCount(currentDynamic.getCommentCount() + 1);
                    adapter.notifyDataSetChanged();
                    hideCommentInput();
                    commentInput.setText("");

                } else {
                    //回复子评论
                    ApiRequestBuilder.buildCommentRequest(adapter.pageList.getList().get(replyPosition - 1).getId(), text, replyComment.getAuthorId()).execute(self(), 112);
                    DynamicComment dynamicComment1 = new DynamicComment();
                    dynamicComment1.setContent(text);
                    dynamicComment1.setUserName(MyApplication.currentUser.getChannel());
                    dynamicComment1.setUserId("" + MyApplication.currentUser.getRegisterTime());
                    dynamicComment1.setReplyUserId(replyComment.getAuthorId());
                    dynamicComment1.setReplyUserName(replyComment.getAuthorName());
                    currentDynamic.getComments().add(0, dynamicComment1);
                    currentDynamic.setCommentCount(currentDynamic.getCommentCount() + 1);
                    adapter.notifyDataSetChanged();
                    hideCommentInput();
                    commentInput.setText("");
                }
            }
        });

        //软键盘监听
        final View rlView = rootView.findViewById(R.id.rl);
        // Runs on every layout pass but acts only while keyboardShown is set. Keyboard height is
        // the root height minus the visible frame height: 1920 - 1100 = 820 means the keyboard is
        // up. A value under 100 is taken as closed, and the bar, cover and flag are reset.
        rlView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (keyboardShown) {
                    Rect r = new Rect();
                    rlView.getWindowVisibleDisplayFrame(r);
                    int kbHeight = rlView.getRootView().getHeight() - (r.bottom - r.top);
                    Logger.log("", StringLookup.get("") + kbHeight + StringLookup.get("") + (r.bottom - r.top));
                    if (kbHeight < 100) {
                        commentLayout.setVisibility(View.GONE);
                        coverLayout.setVisibility(View.GONE);
                        keyboardShown = false;
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(StringLookup.get(""));
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(commentInput.getApplicationWindowToken(), 0);
                            topicActivity.refreshPublishState();
                        }
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Clears MyApplication.selectedDynamic and resets the saved flag, but only when a selection
     * exists, the page list exists and the flag reads true.
     */
    public void bindTextViews() {
        if (MyApplication.selectedDynamic != null && adapter.pageList != null) {
            if (Prefs.readBoolean(StringLookup.get(""))) {
                MyApplication.selectedDynamic = null;
                Prefs.saveBoolean(StringLookup.get(""), false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Copies like and comment state from each cached Dynamic onto the row with the same id;
        // each cache entry stops at its first match.
        if (MyApplication.dynamicCache != null) {
            for (String key : MyApplication.dynamicCache.keySet()) {
                Dynamic d = MyApplication.dynamicCache.get(key);
                for (int i = 0; i < adapter.pageList.size(); i++) {
                    if (adapter.pageList.get(i).getId().longValue() == d.getId().longValue()) {
                        adapter.pageList.get(i).setLikeCount(d.getLikeCount());
                        adapter.pageList.get(i).setLikeUsers(d.getLikeUsers());
                        adapter.pageList.get(i).setLiked(d.isLiked());
                        adapter.pageList.get(i).setCommentCount(d.getCommentCount());
                        adapter.pageList.get(i).setComments(d.getComments());
                        break;
                    }
                }
            }
        }
        // Removes the row whose id matches MyApplication.currentDynamic. The global is left set,
        // so later resumes remove that id again.
        if (MyApplication.currentDynamic != null) {
            if (adapter.pageList != null) {
                for (int i = 0; i < adapter.pageList.size(); i++) {
                    if (adapter.pageList.get(i).getId().longValue() == MyApplication.currentDynamic.getId().longValue()) {
                        adapter.pageList.removeAt(i);
                        break;
                    }
                }
            }
        }

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    /**
     * Does nothing unless keyboardShown is set. The publish state is refreshed 100 ms later, once
     * the keyboard toggle has been processed.
     */
    public void hideCommentInput() {
        if (!keyboardShown)
            return;
        commentLayout.setVisibility(View.GONE);
        coverLayout.setVisibility(View.GONE);
        ((InputMethodManager)getActivity().getSystemService(StringLookup.get(""))).toggleSoftInput(
                2, 0);
        keyboardShown = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                topicActivity.refreshPublishState();
            }
        }, 100);
    }

    @Override
    public void onResponse(ApiResponse response, final int what) {
        super.onResponse(response, what);
        JSONObject json = response.getJson();
        switch (what) {
            //评论
            case 111:
                if (json.optInt(StringLookup.get("")) == 0) {
                    // Only the newest comment, at index 0, gets the returned id, and only while
                    // its id is still null. This matches the local insert made when sending.
                    if (currentDynamic.getComments().size() > 0) {
                        if (currentDynamic.getComments().get(0).getId() == null)
                            currentDynamic.getComments().get(0).setId(json.optLong(StringLookup.get("")));
                    }
                    showToast(StringLookup.get(""));
                } else {
                    showToast(json.optString(StringLookup.get("")));
                }
                break;
            case 112:
                if (json.optInt(StringLookup.get("")) == 0) {
                    showToast(StringLookup.get(""));
                    if (currentDynamic.getComments().size() > 0) {
                        if (currentDynamic.getComments().get(0).getId() == null)
                            currentDynamic.getComments().get(0).setId(json.optLong(StringLookup.get("")));
                    }
                } else {
                    showToast(json.optString(StringLookup.get("")));
                }
                break;
            //踩
            case 114:
                dismissProgress();
                if (json.optInt(StringLookup.get("")) == 0) {
                    showToast(StringLookup.get(""));

                } else {
                    showToast(json.optString(StringLookup.get("")));
                }
                break;
            //删除动态
            case 115:
                dismissProgress();
                if (json.optInt(StringLookup.get("")) == 0) {
                    showToast(StringLookup.get(""));
                    // Removes currentDynamic by object identity, so it must still be the instance
                    // held in the page list.
                    adapter.pageList.remove(currentDynamic);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(json.optString(StringLookup.get("")));
                }
                break;
        }
    }

    /**
     * The 400 ms delay lets the keyboard from showKeyboard (100 ms) shrink the list first. With a
     * height of 800 and an offset of 296, the row's top lands 504 px from the list top.
     */
    private void scrollToReply() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int listHeight = listView.getHeight();
                Logger.log(StringLookup.get(""), StringLookup.get("") + listHeight + StringLookup.get("") + replyOffset);
                listView.setSelectionFromTop(replyPosition, listHeight - replyOffset);
            }
        }, 400);
    }

    /**
     * The publish controls are hidden at once, but keyboardShown is set only after the 100 ms
     * delay. Until then the layout listener ignores layout passes and cannot close the bar too
     * early.
     */
    private void showKeyboard() {
        topicActivity.hidePublishState();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(StringLookup.get(""));
                imm.showSoftInput(commentInput, 2);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                keyboardShown = true;
            }
        }, 100);
    }

    @Override
    public int getListId() {
        return R.id.dynamic_lv;
    }

    @Override
    public int getEmptyId() {
        return R.id.dynamic_lv_nullTx;
    }

    @Override
    public int getLayoutId() {
        return R.layout.yh_dynamic_fragment;
    }

    @Override
    public void onDataReady() {
        dismissProgress();
        // After each load the empty view is shown with a message when the adapter's page holds no
        // items, and hidden otherwise.
        if (getAdapter().getPageList().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(StringLookup.get(""));
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public RequestParams createRequest(String refreshDirection) {
        // One direction value is swapped for another lookup string before it is sent; every other
        // direction is passed through unchanged, always with topicId.
        if (refreshDirection.equals(StringLookup.get(""))) {
            return ApiRequestBuilder.listTopicDynamics(StringLookup.get(""), topicId);
        } else {
            return ApiRequestBuilder.listTopicDynamics(refreshDirection, topicId);
        }
    }

    @Override
    public PageList<Dynamic> parsePage(ApiResponse response) {
        // Keeps the last parsed page in dynamicPage as well as returning it to the base class.
        dynamicPage = ResponseParser.parseDynamicPage2(response.getJson());
        return dynamicPage;
    }

    protected String normalizeText(String text) {
        // Newlines become spaces first, then every match of the looked-up pattern is replaced by a
        // space.
        text = text.replace('\n', ' ');
        text = text.replaceAll(StringLookup.get(""), " ");
        return text;
    }

    public void scrollToTop() {
        if (adapter != null && listView != null) {
            // When the list is already at the first item, the tap starts a refresh. Otherwise the
            // fling is stopped so setSelection(0) is not undone by leftover scrolling.
            if (listView.getFirstVisiblePosition() == 0)
                listView.startRefresh();
            else {
                AppUtils2.stopListFling(listView);
                listView.setSelection(0);
            }
        }
    }
}
