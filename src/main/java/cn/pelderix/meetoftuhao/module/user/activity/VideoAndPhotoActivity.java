/*
 * Shows one user's uploaded videos and pictures in a pull-to-refresh list, with the videos in a
 * grid inside a header view and the pictures as the list's own rows. A page-0 record request fills
 * or replaces both lists, and later load-more pages append only pictures. When the viewer is the
 * profile owner, cached lists are shown first and fresh data is written back to the caches. The
 * owner can also add media through the publish screen and batch-delete selected items in edit
 * mode. The remaining URLs are returned to the caller as the activity result on leaving. Results
 * from detail screens and from the shared selected-dynamic slot are merged into the local lists,
 * and each merge re-renders the affected list.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.Video;
import cn.pelderix.meetoftuhao.module.date.view.PromptDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicShowStateActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicVideoPicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.user.adapter.PicAdapter;
import cn.pelderix.meetoftuhao.module.user.adapter.VideoAdapter;
import cn.pelderix.meetoftuhao.module.user.view.VideoAndPhotoHeaderView;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.d.upload.ApiResponse;
import frame.util.CacheManager;
import frame.util.Logger;
import frame.util.Prefs;
import frame.view.RefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoAndPhotoActivity extends DynamicShowStateActivity {

    /**
     * Request tags passed to send() and matched in onResponse; the first-load and pull-refresh
     * tags both go through handleVideoList, so they differ only in which call started them.
     */
    private static final int CODE_GET_VIDEO = 111;
    private static final int CODE_GET_VIDEO_REFRESH = 112;
    private static final int CODE_GET_PIC = 113;
    private static final int CODE_DELETE_BATCH = 223;

    private RelativeLayout topLayout;
    private LinearLayout backLayout;
    private LinearLayout editLayout;
    private LinearLayout deleteLayout;

    private LinearLayout bottomLayout;
    private RefreshListView listView;

    private TextView editText;

    private PromptDialog deleteDialog;

    private VideoAndPhotoHeaderView headerView;
    private VideoAdapter videoAdapter;
    private PicAdapter picAdapter;

    private Long userId;

    /**
     * Shared with both adapters through setData; while true, the add buttons do nothing and the
     * bottom delete bar is visible.
     */
    private Boolean editMode = false;
    private Boolean isSelf = false;

    private List<Video> videoList = new ArrayList<>();
    private List<Pic> picList = new ArrayList<>();

    /**
     * Pixel heights for the video area: singleHeight when there are zero to two videos, gridHeight
     * when there are three or more.
     */
    private int gridHeight;
    private int singleHeight;

    /**
     * Next page to ask for, taken from the last response; only the load-more request uses it, and
     * pull-refresh restarts at page 0.
     */
    private int pageIndex = 0;

    private CacheManager<List<Video>> videoCache;
    private CacheManager<List<Pic>> picCache;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_videoandphoto);
        // isSelf compares this stored user id with the logged-in user; it decides edit rights,
        // caching and the result set on exit.
        userId = Prefs.readLong(StringLookup.get(""));

        if (MyApplication.currentUser.getUserId().longValue() == userId.longValue()) {
            isSelf = true;
        } else {
            isSelf = false;
        }

        // Cleared so that onPublishStateChanged cannot insert an item left in the shared slot by
        // an earlier screen.
        MyApplication.selectedDynamic = null;

        // Order matters: initAdapters needs listView, setupViews needs headerView, and
        // refreshState renders through both adapters.
        findViews();
        initAdapters();
        setupViews();
        refreshState();
        initPublishStateViews();
    }

    private void findViews() {
        topLayout = (RelativeLayout) findViewById(R.id.user_videoandphoto_top_rl);
        topLayout.setOnClickListener(clickListener);
        backLayout = (LinearLayout) findViewById(R.id.user_videoandphoto_back_ly);
        backLayout.setOnClickListener(clickListener);
        editLayout = (LinearLayout) findViewById(R.id.user_videoandphoto_edit_ly);
        bottomLayout = (LinearLayout) findViewById(R.id.user_videoandphoto_bottom_ly);
        deleteLayout = (LinearLayout) findViewById(R.id.user_videoandphoto_delete_ly);
        editText = (TextView) findViewById(R.id.user_videoandphoto_edit_tx);
        listView = (RefreshListView) findViewById(R.id.user_videoandphoto_photo_gw);

    }

    private void initAdapters() {
        headerView = new VideoAndPhotoHeaderView(this);
        // The header must be added before setAdapter, so the video grid scrolls above the picture
        // rows.
        listView.addHeaderView(headerView.rootView);

        ArrayList<Video> vList = new ArrayList<>();
        // Both adapters start on empty lists and get the handler so they can post messages to it;
        // the real lists arrive later through setData.
        videoAdapter = new VideoAdapter(handler, getContext(), vList, editMode, isSelf);
        headerView.videoGridView.setAdapter(videoAdapter);

        ArrayList<Pic> pList = new ArrayList<>();
        picAdapter = new PicAdapter(handler, getContext(), pList, editMode, isSelf);
        listView.setAdapter(picAdapter);

        listView.setCanRefresh(true);
        listView.setOnRefreshListener(refreshListener);
        // Load-more stays off until a response reports more pages, and handleVideoList then
        // attaches loadListener.
        listView.setCanLoadMore(false);
        listView.setOnLoadListener(null);
    }

    private void setupViews() {
        singleHeight = MyApplication.deviceInfo.dpToPx(169);
        // A three-column row width plus a fixed extra; for example, with a 1080 px screen,
        // dpToPx(20)=60 and dpToPx(174)=522, the height is (1080-60)/3+522 = 340+522 = 862 px.
        gridHeight = (MyApplication.deviceInfo.screenWidth - MyApplication.deviceInfo.dpToPx(20)) / 3 + MyApplication.deviceInfo.dpToPx(174);

        // Only the owner gets click handlers for edit, add and delete; for other users the add
        // buttons only get different text and stay without handlers.
        if (isSelf) {
            editLayout.setVisibility(View.VISIBLE);
            editLayout.setOnClickListener(clickListener);
            headerView.addVideoButton.setOnClickListener(clickListener);
            headerView.addPhotoButton.setOnClickListener(clickListener);
            deleteLayout.setOnClickListener(clickListener);
        } else {
            headerView.addVideoButton.setText(StringLookup.get(""));
            headerView.addPhotoButton.setText(StringLookup.get(""));
        }
    }

    private void requestData() {
        showLoading(StringLookup.get(""));
        // Page 0 with the first-load tag; the loading dialog shown above is dismissed at the start
        // of onResponse.
        ApiRequestBuilder.buildRecordRequest(userId, 0).send(getContext(), CODE_GET_VIDEO, StringLookup.get(""));
    }

    private void refreshState() {
        // For the owner, cached lists are loaded and rendered before the network request, so the
        // screen is not empty while it waits; the refresh methods accept null lists.
        if (isSelf) {
            videoCache = new CacheManager<>();
            picCache = new CacheManager<>();

            videoList = videoCache.load(StringLookup.get("") + userId);
            picList = picCache.load(StringLookup.get("") + userId);

            showUploadingState();
        }
        // Runs for every viewer; its response replaces whatever the cache supplied.
        requestData();
    }

    @Override
    public void onResponse(ApiResponse payload, int tag) {
        dismissLoading();
        JSONObject json = payload.getJson();
        Logger.log(StringLookup.get(""), json.toString());
        if (tag == CODE_GET_VIDEO) {
            handleVideoList(json);
        } else if (tag == CODE_GET_VIDEO_REFRESH) {
            handleVideoList(json);
        } else if (tag == CODE_GET_PIC) {
            handlePicList(json);
        } else if (tag == CODE_DELETE_BATCH) {
            // A zero status code means the batch delete succeeded; anything else shows the
            // server's message and changes nothing locally.
            if (json.optInt(StringLookup.get("")) == 0) {
                showToast(StringLookup.get(""));
                // Selected items are gathered first and removed afterwards, which avoids changing
                // a list while iterating over it.
                List<Video> vl = new ArrayList<>();
                for (Video v : videoList) {
                    if (v.isSelected()) {
                        vl.add(v);
                    }
                }
                videoList.removeAll(vl);
                List<Pic> pl = new ArrayList<>();
                for (Pic v : picList) {
                    if (v.isSelected()) {
                        pl.add(v);
                    }
                }
                picList.removeAll(pl);
                // A successful delete also leaves edit mode: the label and bottom bar are reset
                // and both lists re-render in normal mode.
                editText.setText(StringLookup.get(""));
                bottomLayout.setVisibility(View.GONE);
                editMode = false;
                showUploadingState();
            } else {
                showToast(json.optString(StringLookup.get("")));
            }
        }

    }

    private void handleVideoList(JSONObject json) {
        // The refresh indicator is stopped first, so it ends even when the status code reports an
        // error.
        listView.finishRefresh();
        if (json.optInt(StringLookup.get("")) == 0) {
            // Both lists are replaced outright, not merged, and the owner's caches are then
            // overwritten with the new lists.
            videoList = ResponseParser.parseVideos(json);
            picList = ResponseParser.parsePics(json);
            if (isSelf) {
                CacheManager.save(StringLookup.get("") + userId, videoList);
                CacheManager.save(StringLookup.get("") + userId, picList);
            }

            // When the response flags more data, its returned page number plus one becomes
            // pageIndex; for example, a response page of 0 makes the next load-more ask for page
            // 1.
            if (json.optBoolean(StringLookup.get(""), false)) {
                pageIndex = json.optInt(StringLookup.get("")) + 1;
                listView.setOnLoadListener(loadListener);
            } else {
                listView.setCanLoadMore(false);
            }
            showUploadingState();
        } else {
            showToast(json.optString(StringLookup.get("")));
        }
        listView.setCanRefresh(true);
    }

    private void handlePicList(JSONObject json) {
        // Load-more responses append to picList only; the video grid is left untouched by paging.
        listView.finishLoadMore();

        if (json.optInt(StringLookup.get("")) == 0) {
            List<Pic> list = ResponseParser.parsePics(json);
            picList.addAll(list);

            if (json.optBoolean(StringLookup.get(""), false)) {
                pageIndex = json.optInt(StringLookup.get("")) + 1;
                listView.setOnLoadListener(loadListener);
            } else {
                listView.setCanLoadMore(false);
            }
            picAdapter.notifyDataSetChanged();
        } else {
            showToast(json.optString(StringLookup.get("")));
        }
    }

    @Override
    public void onRequestFailed(int tag) {
        super.onRequestFailed(tag);
        // The failed tag could belong to either kind of request, so both indicators are stopped.
        listView.finishRefresh();
        listView.finishLoadMore();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Logger.log(StringLookup.get(""), "" + requestCode);
            switch (requestCode) {
                case 551:
                    // The photo detail screen returns a full picture list, which replaces picList
                    // in place instead of being merged.
                    List<Pic> pics = (List<Pic>) data.getSerializableExtra(StringLookup.get(""));
                    if (pics != null) {
                        picList.clear();
                        picList.addAll(pics);

                        refreshPicList();
                    }
                    break;
                case 552:
                    // The detail screen returns the id of one video as a string; Long.valueOf
                    // throws NumberFormatException if it is not numeric.
                    String v = data.getStringExtra(StringLookup.get(""));
                    if (v == null || videoList == null) break;
                    Long id = Long.valueOf(v);
                    for (int i = 0; i < videoList.size(); i++) {
                        if (videoList.get(i).getId().longValue() == id.longValue()) {
                            videoList.remove(i);
                            refreshVideoList();
                        }
                    }

                    break;
                case 331: {
                    Dynamic d = (Dynamic) data.getSerializableExtra(StringLookup.get(""));
                    if (d != null) {
                        // Only types 1 and 2 are handled: type 1 becomes a picture and type 2 a
                        // video, each put at the front; any other type is ignored.
                        switch (d.getType()) {
                            case 1: {
                                Pic p = new Pic();
                                p.setId(d.getId());
                                p.setTime(d.getTime());
                                p.setUrl(d.getPicUrl());
                                picList.add(0, p);
                                refreshPicList();
                            }
                            break;
                            case 2: {
                                Video p = new Video();
                                p.setId(d.getId());
                                p.setTime(d.getTime());
                                p.setUrl(d.getVideoUrl());
                                videoList.add(0, p);
                                refreshVideoList();
                            }
                            break;
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    // Refreshes both the picture list and the video list.
    void showUploadingState() {
        refreshPicList();
        refreshVideoList();
    }


    /**
     * An empty or null list shows the empty placeholder; the adapter still gets the list and the
     * current edit mode.
     */
    private void refreshPicList() {
        if (picList == null || picList.size() == 0) {
            headerView.picEmptyView.setVisibility(View.VISIBLE);
        } else {
            headerView.picEmptyView.setVisibility(View.GONE);
        }
        picAdapter.setData(picList, editMode);
    }

    private void refreshVideoList() {
        if (videoList == null || videoList.size() == 0) {
            headerView.videoEmptyView.setVisibility(View.VISIBLE);
            headerView.videoLayout.getLayoutParams().height = singleHeight;
        } else {
            headerView.videoEmptyView.setVisibility(View.GONE);
            // For example, 2 videos keep singleHeight, while 3 or more switch to gridHeight, the
            // taller area for the grid.
            headerView.videoLayout.getLayoutParams().height = videoList.size() > 2 ? gridHeight : singleHeight;
        }
        videoAdapter.setData(videoList, editMode);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_videoandphoto_top_rl:
                    // Tapping the top bar scrolls the list back to its first row.
                    listView.smoothScrollToPosition(0);
                    break;
                case R.id.user_videoandphoto_back_ly:
                    // The result is set before finish() so that the caller receives the remaining
                    // URLs.
                    if (isSelf && videoAdapter != null && picAdapter != null) {
                        showFailedState();
                    }
                    finish();
                    break;
                case R.id.user_videoandphoto_edit_ly:
                    if (editMode) {
                        clearSelection();
                        editText.setText(StringLookup.get(""));
                        bottomLayout.setVisibility(View.GONE);
                        editMode = false;
                    } else {
                        // Entering edit mode is refused when both lists are empty or null, so the
                        // delete bar never appears with nothing to select.
                        if ((picList == null || picList.size() == 0) && (videoList == null || videoList.size() == 0))
                            break;
                        editText.setText(StringLookup.get(""));
                        bottomLayout.setVisibility(View.VISIBLE);
                        editMode = true;
                    }
                    videoAdapter.setData(videoList, editMode);
                    picAdapter.setData(picList, editMode);
                    break;
                case R.id.user_videoandphoto_delete_ly: {
                    // Ids are sent as strings; an empty selection shows a toast, and nothing is
                    // sent until the dialog is confirmed.
                    List<String> pIds = new ArrayList<>();
                    List<String> vIds = new ArrayList<>();
                    for (int i = 0; i < videoList.size(); i++) {
                        if (videoList.get(i).isSelected()) {
                            vIds.add("" + videoList.get(i).getId());
                        }
                    }
                    for (int i = 0; i < picList.size(); i++) {
                        if (picList.get(i).isSelected()) {
                            pIds.add("" + picList.get(i).getId());
                        }
                    }
                    if (pIds.size() == 0 && vIds.size() == 0) {
                        showToast(StringLookup.get(""));
                    } else {
                        deleteDialog = new PromptDialog(getContext(), R.style.Dialog);
                        deleteDialog.setPromptText(StringLookup.get(""));
                        deleteDialog.setListener(new PromptDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                showLoading(StringLookup.get(""));
                                ApiRequestBuilder.buildBatchRequest(vIds, pIds).send(getContext(), CODE_DELETE_BATCH, StringLookup.get(""));
                            }
                        });
                        deleteDialog.show();
                    }
                }
                break;
                case R.id.user_videoandphoto_addvideo_btn: {
                    // The add buttons go through the handler instead of starting the screen
                    // directly, so the edit-mode check there applies to both.
                    handler.sendEmptyMessage(35);
                }
                break;
                case R.id.user_videoandphoto_addphoto_btn: {
                    handler.sendEmptyMessage(33);
                }
                default:
                    break;
            }
        }
    };

    /**
     * Unselects every item in both lists; used when leaving edit mode without deleting.
     */
    private void clearSelection() {
        if (videoList != null && videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                videoList.get(i).setSelected(false);
            }
        }
        if (picList != null && picList.size() > 0) {
            for (int i = 0; i < picList.size(); i++) {
                picList.get(i).setSelected(false);
            }
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 34: {
                    // Opens the photo viewer on the whole picList, passing msg.arg1 and isSelf;
                    // its result returns under request code 551.
                    Intent intent = new Intent(getContext(), PhotoDetailActivity.class);
                    intent.putExtra(StringLookup.get(""), (Serializable) picList);
                    intent.putExtra(StringLookup.get(""), msg.arg1);
                    intent.putExtra(StringLookup.get(""), isSelf);
                    startActivityForResult(intent, 551);
                }
                break;
                case 33: {
                    // Adding is ignored in edit mode; the publish screen gets 1 here and 2 for
                    // video, and both results come back under request code 331.
                    if (!editMode) {
                        Intent intent = new Intent(VideoAndPhotoActivity.this, PublishDynamicActivity.class);
                        intent.putExtra(StringLookup.get(""), StringLookup.get(""));
                        intent.putExtra(StringLookup.get(""), 1);
                        startActivityForResult(intent, 331);
                    }
                }
                break;
                case 35: {
                    if (!editMode) {
                        // Below API level 14 a version dialog is shown in place of the video
                        // publish screen.
                        if (Build.VERSION.SDK_INT < 14) {
                            showVersionDialog();
                        } else {
                            Intent intent = new Intent(VideoAndPhotoActivity.this, PublishDynamicActivity.class);
                            intent.putExtra(StringLookup.get(""), StringLookup.get(""));
                            intent.putExtra(StringLookup.get(""), 2);
                            startActivityForResult(intent, 331);
                        }

                    }
                }
                break;
                case 36: {
                    // Each Video is wrapped as a Dynamic with type and status 0, so the detail
                    // screen can page through all videos; its result, under 552, removes a deleted
                    // video by id.
                    ArrayList<Dynamic> list = new ArrayList<>();
                    Dynamic d;
                    for (int i = 0; i < videoList.size(); i++) {
                        d = new Dynamic();
                        d.setCoverUrl(videoList.get(i).getCoverUrl());
                        d.setId(videoList.get(i).getId());
                        d.setType(0);
                        d.setStatus(0);
                        d.setTime(videoList.get(i).getTime());
                        d.setVideoUrl(videoList.get(i).getUrl());
                        list.add(d);
                    }

                    Intent intent = new Intent(getContext(), DynamicVideoPicDetailActivity.class);
                    intent.putExtra(StringLookup.get(""), list);
                    intent.putExtra(StringLookup.get(""), msg.arg1);
                    startActivityForResult(intent, 552);
                }
                break;
            }
        }
    };

    private RefreshListView.RefreshListener refreshListener = new RefreshListView.RefreshListener() {

        @Override
        public void onRefresh() {
            showMessage(StringLookup.get(""));
            // Load-more is stopped first so that only one indicator runs; when offline the refresh
            // indicator is stopped after 200 ms and a toast is shown.
            listView.finishLoadMore();
            if (NetworkUtils.isNetworkAvailable(VideoAndPhotoActivity.this)) {
                ApiRequestBuilder.buildRecordRequest(userId, 0).send(getContext(), CODE_GET_VIDEO_REFRESH, StringLookup.get(""));
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.finishRefresh();
                    }
                }, 200);
                showToast(StringLookup.get(""));
            }
        }

    };

    RefreshListView.LoadListener loadListener = new RefreshListView.LoadListener() {

        @Override
        public void onLoad() {
            showMessage(StringLookup.get(""));
            // Mirrors onRefresh but requests pageIndex with the picture tag, so handlePicList
            // appends the results.
            listView.finishRefresh();
            if (NetworkUtils.isNetworkAvailable(VideoAndPhotoActivity.this)) {
                ApiRequestBuilder.buildRecordRequest(userId, pageIndex).send(getContext(), CODE_GET_PIC, StringLookup.get(""));
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.finishLoadMore();
                    }
                }, 200);
                showToast(StringLookup.get(""));
            }
        }

    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back in edit mode only leaves edit mode and stays on the screen; outside edit
                // mode the owner's result is set before the default handling finishes the
                // activity.
                if (editMode) {
                    clearSelection();
                    editText.setText(StringLookup.get(""));
                    bottomLayout.setVisibility(View.GONE);
                    editMode = false;
                    videoAdapter.setData(videoList, editMode);
                    picAdapter.setData(picList, editMode);
                } else {
                    if (isSelf && videoAdapter != null && picAdapter != null) {
                        showFailedState();
                    }
                    return super.onKeyDown(keyCode, event);
                }
                break;
            default:
                // Every other key also refreshes the owner's result before default handling, so
                // the result is current whenever the screen closes.
                if (isSelf && videoAdapter != null && picAdapter != null) {
                    showFailedState();
                }
                return super.onKeyDown(keyCode, event);
        }
        // Leaving edit mode does not consume the key event.
        return false;
    }

    // Hands the remaining video and picture URLs back to the caller as the activity result.
    void showFailedState() {
        Intent intent = new Intent();
        // Each array is added only when its list has items; -1 below is Activity.RESULT_OK.
        if (videoList != null && videoList.size() > 0) {
            String[] vArray = new String[videoList.size()];
            for (int i = 0; i < videoList.size(); i++) {
                vArray[i] = videoList.get(i).getUrl();
            }
            intent.putExtra(StringLookup.get(""), vArray);
        }

        if (picList != null && picList.size() > 0) {
            String[] pArray = new String[picList.size()];
            for (int i = 0; i < picList.size(); i++) {
                pArray[i] = picList.get(i).getUrl();
            }
            intent.putExtra(StringLookup.get(""), pArray);
        }
        setResult(-1, intent);
    }

    @Override
    protected void onPublishStateChanged() {
        super.onPublishStateChanged();
        // Reads the shared selected-dynamic slot and clears it after use, so one publish is merged
        // only once.
        if (MyApplication.selectedDynamic != null) {
            if (MyApplication.selectedDynamic.getType().intValue() == 0) {
                Video p = new Video();
                p.setId(MyApplication.selectedDynamic.getId());
                p.setTime(MyApplication.selectedDynamic.getTime());
                p.setUrl(MyApplication.selectedDynamic.getVideoUrl());
                p.setState(MyApplication.selectedDynamic.getState());
                // When the user config has auditing enabled, new items are marked with review
                // state 1.
                if (MyApplication.userConfig != null && MyApplication.userConfig.isAuditEnabled()) p.setReviewState(1);
                if (videoList == null) videoList = new ArrayList<>();
                videoList.add(0, p);
                refreshVideoList();
            } else if (MyApplication.selectedDynamic.getType().intValue() == 1) {
                if (MyApplication.selectedDynamic.getPictures() != null) {
                    // Each picture goes to the front in turn, so the last one ends up first; for
                    // example, pictures A, B, C give a list that starts C, B, A.
                    for (MultiPictureBean pb : MyApplication.selectedDynamic.getPictures()) {
                        Pic p = new Pic();
                        p.setId(pb.getId());
                        p.setUrl(pb.getUrl());
                        p.setTime(pb.getTime());
                        p.setSize(pb.getSize());
                        p.setState(MyApplication.selectedDynamic.getState());
                        if (MyApplication.userConfig != null && MyApplication.userConfig.isAuditEnabled()) p.setReviewState(1);
                        if (picList == null) picList = new ArrayList<>();
                        picList.add(0, p);
                    }
                    refreshPicList();
                }
            }
            MyApplication.selectedDynamic = null;
        }
    }

}
