/*
 * Runs the screen for composing a post from text plus either a set of pictures or one video, and
 * adds the result to PublishQueue before the screen closes. onCreate binds the views, the picture
 * grid and the dialogs, then prepares the screen for one of three intent modes: a restricted kind,
 * prefilled text, or editing a queued draft by its index. User actions go through clickListener
 * and the Handler. Message 1177 opens the media chooser, 114 previews a picture and 115 removes
 * one. Chosen media comes back through onActivityResult under request codes 1, 3 and 111. The
 * shared state is picPaths, publishType, syncFlag and draftState, and these decide what gets
 * enqueued.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.base.activity.RecordVideoActivity;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.PictureGridAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.module.dynamic.publish.PublishQueue;
import cn.pelderix.meetoftuhao.module.dynamic.view.ImagePreviewDialog;
import cn.pelderix.meetoftuhao.module.user.activity.BindInvitationCodeActivity;
import cn.pelderix.meetoftuhao.module.user.view.MediaChooseDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ThumbnailLoader;

import frame.image.BitmapUtil;
import frame.listener.ThrottledClickListener;
import frame.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 发布动态
 *
 */
public class PublishDynamicActivity extends DynamicShowStateActivity {
    private ImageView syncImg,addImg,videoImg,playImg;
    private EditText contentEdit;
    private TextView promptTop,publishBtnText,syncText;
    private RelativeLayout addLayout,picLayout,syncLayout;
    private GridView picGrid;
    private ToggleButton syncToggle;
    private LinearLayout publishBtn, backLayout;
    private PictureGridAdapter pictureAdapter;
    private ImagePreviewDialog pictureDialog;
    private MediaChooseDialog mediaChooseDialog;
    /**
     * Topic tokens, each kept with its delimiters on both sides; extractTopics fills this list
     * when the post is published.
     */
    private List<String> topics=new ArrayList<String>();
    /**
     * The selected picture paths in display order. It is handed to PictureGridAdapter and always
     * changed in place (add, remove, clear/addAll), never reassigned, before the grid is
     * refreshed. It is a LinkedList so that trimExtraPictures can call removeLast.
     */
    private LinkedList<String> picPaths=new LinkedList<>();
    /**
     * Rebuilt from picPaths on each publish tap. Entries are reused draft beans or new beans.
     */
    private List<PublishImgFileBean> picFiles=new ArrayList<PublishImgFileBean>();
    /**
     * picWidth is the side of one grid cell, computed in onCreate. maxPicCount (6) goes to the
     * adapter and the photo selector, and the 1177 handler checks it.
     */
    private int picWidth,maxPicCount=6;
    /**
     * publishType is -1 until media is chosen, 1 for pictures, 2 for video and 0 for neither.
     * syncFlag mirrors the sync icon as 1/0, and is set to null for a text-only publish.
     */
    private Integer syncFlag=0,publishType=-1;
    /**
     * publishState is the bean that gets enqueued. draftState is the queued entry being edited; it
     * is set only in draft mode.
     */
    private PublishStateBean publishState=new PublishStateBean(),draftState;
    private String editContent;
    private String sourceMode;
    /**
     * videoUrl, videoDuration and videoCoverUrl come either from the recorder result (111) or from
     * the draft. A non-empty videoUrl alone is enough to enable publishing.
     */
    private String videoUrl;
    private Double videoDuration;
    private String videoCoverUrl;
    /**
     * The file the camera app is asked to write into. Request code 1 reads its path when that app
     * returns.
     */
    private File cameraFile;
    /**
     * True only after a valid draft is loaded. It makes onResume call hidePublishState, and makes
     * publish reuse the draft's upload data and remove the old entry.
     */
    private boolean isDraftEdit=false;
    private boolean isForward=false;
    /**
     * Taken from the intent (default -1) or from the draft. Kind 1 hides the video option. Kind 2
     * makes the add button record video directly. Both kinds refuse a publish without media in the
     * restricted mode.
     */
    private int publishKind;
    /**
     * The user-facing sync choice, flipped by the sync row. setSyncState turns it into syncFlag.
     */
    private boolean syncEnabled = false;
    /**
     * Refilled on every permission check; it holds the permissions not yet granted.
     */
    private List<String> missingPermissions = new ArrayList<>();

    /**
     * Users whose invite status is 0 and who have no invite code are sent to
     * BindInvitationCodeActivity, and this screen finishes without inflating its layout. Everyone
     * else gets the full setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log( StringLookup.a(""),  StringLookup.a(""));
        if(MyApplication.currentUser.getInviteStatus()==0&&TextUtils.isEmpty(MyApplication.currentUser.getInviteCode())){
            openActivity(BindInvitationCodeActivity.class);
            finish();
        } else {
            // Clears the globally selected post before composing starts.
            MyApplication.selectedDynamic = null;

            setContentView(R.layout.meet_dynamic_publish);

            sourceMode  = getIntent().getStringExtra( StringLookup.a(""));
            publishKind = getIntent().getIntExtra( StringLookup.a(""), -1);
            // Three cells fit across the width left after 78dp of margins. For example, a 1080px
            // screen at density 3 gives (1080 - 234) / 3 = 282px.
            picWidth    = (MyApplication.deviceInfo.screenWidth - MyApplication.deviceInfo.dpToPx(78)) / 3;

            // The order matters. showUploadingState binds the views that showFailedState (picGrid)
            // and refreshState (playImg, syncLayout, contentEdit) use next.
            showUploadingState();
            showFailedState();
            refreshState();
            initPublishStateViews();
        }
    }

    /**
     * Binds every view and sets the listeners. The publish button starts disabled until
     * updatePublishButton finds text, a picture or a video. The add and publish taps are wrapped
     * in ThrottledClickListener with intervals 300 and 500.
     */
    private void showUploadingState() {
        backLayout = ((LinearLayout) findViewById(R.id.dynamic_publish_back_ly));
        promptTop = ((TextView) findViewById(R.id.yh_prompt_top_tx));
        addLayout = ((RelativeLayout) findViewById(R.id.dynamic_publish_add_rl));
        addImg = ((ImageView) findViewById(R.id.dynamic_publish_add_img));
        videoImg = ((ImageView) findViewById(R.id.dynamic_publish_video_img));
        playImg = ((ImageView) findViewById(R.id.dynamic_publish_play_img));
        contentEdit = ((EditText) findViewById(R.id.dynamic_publish_content_et));
        contentEdit.addTextChangedListener(textWatcher);
        picLayout = ((RelativeLayout) findViewById(R.id.dynamic_publish_pic_rl));
        picGrid = ((GridView) findViewById(R.id.dynamic_publish_pic_gv));
        syncLayout = ((RelativeLayout) findViewById(R.id.dynamic_publish_sync_rl));
        syncLayout.setOnClickListener(clickListener);
        syncText = ((TextView) findViewById(R.id.dynamic_publish_sync_tx));
        syncToggle = ((ToggleButton) findViewById(R.id.dynamic_publish_sync_tbtn));
        publishBtn = ((LinearLayout) findViewById(R.id.dynamic_publish_publish_btn1));
        publishBtn.setEnabled(false);
        syncImg = ((ImageView) findViewById(R.id.dynamic_publish_synchronize_img));
        publishBtnText = ((TextView) findViewById(R.id.dynamic_publish_btn_tv));



        backLayout.setOnClickListener(clickListener);
        addLayout.setOnClickListener(new ThrottledClickListener(clickListener, 300));
        publishBtn.setOnClickListener(new ThrottledClickListener(clickListener, 500));

        // syncEnabled starts false, so a new post begins with sync off (syncFlag 0).
        setSyncState(syncEnabled);
    }

    /**
     * Sets only syncFlag and the icon. syncToggle is not touched, so callers that use it set it
     * separately.
     */
    private void setSyncState(boolean enabled) {
        if (enabled) {
            syncFlag = 1;
            syncImg.setBackgroundResource(R.drawable.issuedynamic_btn_choose_pre2);
        } else {
            syncFlag = 0;
            syncImg.setBackgroundResource(R.drawable.issuedate_btn_choose_nor2);
        }
    }

    /**
     * The adapter gets the handler, so grid taps arrive as messages 114 (preview) and 115
     * (remove), with the picture index in arg1.
     */
    private void showFailedState() {
        pictureAdapter = new PictureGridAdapter(PublishDynamicActivity.this, handler, picPaths, maxPicCount);
        picGrid.setAdapter(pictureAdapter);
    }

    /**
     * Hides the play icon, builds the preview and chooser dialogs, then sets up the screen for the
     * mode named by sourceMode. If there is no mode, the screen stays a blank compose.
     */
    private void refreshState() {
        playImg.setVisibility(View.GONE);
        pictureDialog = new ImagePreviewDialog(this, handler, true);

        mediaChooseDialog = new MediaChooseDialog(this, R.style.Dialog);
        mediaChooseDialog.setListener(new MediaChooseDialog.PhotoChoiceListener() {
            @Override
            public void onHeadOptionSelected(String action) {
                // The chosen action leads to the camera (permission group 3), the photo selector
                // (no permission check) or the video recorder (group 2). If permissions are
                // missing, onRequestPermissionsResult resumes the same action once they are
                // granted.
                if (TextUtils.equals(action,  StringLookup.a(""))) {
                    if (ensurePermissionGroup(3))
                        openCamera();
                } else if (TextUtils.equals(action,  StringLookup.a(""))) {
                    openPhotoSelector();
                } else if (TextUtils.equals(action,  StringLookup.a(""))) {
                    if (ensurePermissionGroup(2))
                        startVideoRecord();
                }
            }
        });

        // Restricted mode hides the sync row. syncFlag is set to 1, but setSyncState(false) right
        // after sets it back to 0, so the net state is sync off.
        if (sourceMode != null && sourceMode.equals( StringLookup.a(""))) {
            syncLayout.setVisibility(View.GONE);
            promptTop.setText( StringLookup.a(""));
            syncText.setText( StringLookup.a(""));
            syncFlag = 1;
            setSyncState(false);
            syncToggle.setChecked(false);

            // For kind 2, the add button skips the chooser and the 1177 picture-count check and
            // goes straight to video recording.
            if(publishKind==2){
                addLayout.setOnClickListener(new ThrottledClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ensurePermissionGroup(2))
                            startVideoRecord();
                    }
                }, 300));
            }
        } else if (sourceMode != null && sourceMode.equals( StringLookup.a(""))) {
            // Prefilled text mode places the cursor at the end of the inserted text.
            editContent = getIntent().getStringExtra( StringLookup.a(""));

            contentEdit.setTextColor(Color.parseColor(StringLookup.a("")));
            contentEdit.setText(editContent);
            contentEdit.setSelection(editContent.length());

        } else if (sourceMode != null && sourceMode.equals( StringLookup.a(""))) {
            // The draft index defaults to 0. If the queue is missing or too short, the method
            // returns and the screen stays a plain new compose with isDraftEdit false.
            int draftId = getIntent().getIntExtra( StringLookup.a(""), 0);
            if (PublishQueue.queue == null
                    || PublishQueue.queue.size() <= draftId) return;

            isDraftEdit = true;
            draftState = PublishQueue.queue.get(draftId);

            // Draft text is restored only when non-empty, with the cursor placed at its end.
            if(!TextUtils.isEmpty(draftState.getContent())) {
                contentEdit.setTextColor(Color.parseColor(StringLookup.a("")));
                contentEdit.setText(draftState.getContent());
                contentEdit.setSelection(draftState.getContent().length());
            }
            if (draftState.getSyncFlag() != null && draftState.getSyncFlag() == 1) {
                setSyncState(true);
                syncToggle.setChecked(true);
            } else {
                setSyncState(false);
                syncToggle.setChecked(false);
            }

            // A picture draft copies its image paths into picPaths and redraws the grid. A video
            // draft restores the video fields and loads a thumbnail from the video path.
            if (draftState.getType() == 1) {
                if (draftState.getImages() != null && !draftState.getImages().isEmpty()) {
                    publishType = 1;
                    for (int i = 0; i < draftState.getImages().size(); i++) {
                        picPaths.add(draftState.getImages().get(i).getPath());
                    }
                    refreshPictures();
                }
            } else if (draftState.getType() == 2) {
                publishType = 2;
                addImg.setVisibility(View.GONE);
                playImg.setVisibility(View.VISIBLE);
                videoUrl = draftState.getMediaPath();
                videoDuration = draftState.getMediaLength();
                videoCoverUrl = draftState.getMediaTitle();
                ThumbnailLoader loader = new ThumbnailLoader(videoUrl,videoUrl);
                loader.loadInto(videoImg,-1);
            }

            // A draft saved with a positive publishKind is treated as forwarded. It gets the same
            // restricted setup as the first mode, including the kind 2 add-button override.
            if(draftState.getPublishKind()>0){
                isForward=true;
                publishKind=draftState.getPublishKind();
                syncLayout.setVisibility(View.GONE);
                promptTop.setText( StringLookup.a(""));
                syncText.setText( StringLookup.a(""));
                syncFlag = 1;
                setSyncState(false);
                syncToggle.setChecked(false);

                if(publishKind==2){
                    addLayout.setOnClickListener(new ThrottledClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ensurePermissionGroup(2))
                                startVideoRecord();
                        }
                    }, 300));
                }
            }
        }
    }

    /**
     * On API 14 and above the in-app recorder is used; older devices use the system capture
     * intent. Both use request code 111, so onActivityResult reads the same extras.
     */
    private void startVideoRecord() {
        if (Build.VERSION.SDK_INT >= 14) {
            Intent intent = new Intent(PublishDynamicActivity.this, RecordVideoActivity.class);
            startActivityForResult(intent, 111);
        } else {
            recordVideoBySystem();
        }
    }

    /**
     * 用系统相机录视频
     */
    private void recordVideoBySystem() {
        // If no app handles video capture, the exception is logged and nothing else happens.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        try {
            startActivityForResult(intent, 111);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check runs on every resume, so hidePublishState is called again each time a
        // draft-editing screen returns to the foreground.
        if (isDraftEdit) {
            hidePublishState();
        }
    }

    /**
     * Every click on this screen is dispatched by view id. Throttling is applied by the wrapping
     * listener, not here.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dynamic_publish_back_ly:
                    // The keyboard is hidden against contentEdit's window before the screen
                    // finishes.
                    InputMethodManager imme = (InputMethodManager) getSystemService(StringLookup.a(""));
                    imme.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0); //强制隐藏键盘
                    finish();
                    break;

                case R.id.dynamic_publish_publish_btn1:
                    // The text is normalized first, so topics, content and type all come from the
                    // same string.
                    String content=normalizeContent(contentEdit.getText().toString());

                    // When the video is the draft's own file (same path), its uploaded URLs and
                    // both upload states carry over, so the new state keeps the draft's progress
                    // instead of starting blank.
                    if(publishType==2){
                        publishState.setMediaPath(videoUrl);
                        publishState.setMediaLength(videoDuration);
                        publishState.setMediaTitle(videoCoverUrl);
                        // 同源视频仍使用原url和逻辑处理
                        if (isDraftEdit && videoUrl.equals(draftState.getMediaPath())) {
                            publishState.setMediaUrl(draftState.getMediaUrl());
                            publishState.setUploadedCoverUrl(draftState.getUploadedCoverUrl());
                            publishState.setVideoUploadState(draftState.getVideoUploadState());
                            publishState.setCoverUploadState(draftState.getCoverUploadState());
                        }
                    }else if(publishType==1){
                        // For each path, a draft bean with the same path is reused as is.
                        // Otherwise a new bean is made with its size read from the image header.
                        // If those options are null, the width and height stay unset.
                        picFiles.clear();
                        for(int i=0;i<picPaths.size();i++){
                            boolean hasDraft = false;
                            if (isDraftEdit) {
                                for (PublishImgFileBean draft : draftState.getImages()) {
                                    if (picPaths.get(i).equals(draft.getPath())) {
                                        // 同源图片使用原来的逻辑处理
                                        picFiles.add(draft);
                                        hasDraft = true;
                                        break;
                                    }
                                }
                            }
                            if (!hasDraft) {
                                PublishImgFileBean picFile=new PublishImgFileBean();
                                picFile.setPath(picPaths.get(i));
                                BitmapFactory.Options imgOptions = BitmapUtil.getImageOptions(picPaths.get(i));
                                if(imgOptions != null) {
                                    picFile.setWidth((double) imgOptions.outWidth);
                                    picFile.setHeight(imgOptions.outHeight);
                                }
                                picFiles.add(picFile);
                            }
                        }
                        publishState.setImages(picFiles);
                    }else{
                        // With neither pictures nor video, restricted or forwarded posts of kind 1
                        // or 2 show a toast and break without enqueuing. Any other post publishes
                        // as text only, with type 0 and a null syncFlag.
                        if((sourceMode!=null && sourceMode.equals( StringLookup.a(""))) || isForward) {
                            if (publishKind == 1) {
                                showToast( StringLookup.a(""));
                                break;
                            } else if (publishKind == 2) {
                                showToast( StringLookup.a(""));
                                break;
                            }
                        }
                        publishType=0;
                        syncFlag=null;
                    }
                    // The stripped text that extractTopics returns is not used. Only the topics it
                    // adds to the list are stored.
                    extractTopics(content,  StringLookup.a(""));
                    publishState.setTopicNames(topics);
                    publishState.setType(publishType);
                    publishState.setContent(content);
                    publishState.setSyncFlag(syncFlag);
                    publishState.setPublishKind(publishKind);

                    // The old draft is removed by object identity before the new state is
                    // enqueued, so an edit replaces the entry instead of duplicating it.
                    if (isDraftEdit) {
                        PublishQueue.queue.remove(draftState);
                    }

                    PublishQueue.enqueue(publishState);

                    InputMethodManager imm = (InputMethodManager) getSystemService(StringLookup.a(""));
                    imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0); //强制隐藏键盘
                    finish();
                    break;
                // The add tap goes through message 1177, so the picture limit and the chooser
                // logic live in one place for every caller.
                case R.id.dynamic_publish_add_rl:
                    handler.obtainMessage(1177).sendToTarget();
                    break;
                case R.id.dynamic_publish_sync_rl:
                    // Flips the sync choice and refreshes syncFlag and the icon to match.
                    if (syncEnabled) {
                        syncEnabled = false;
                        setSyncState(syncEnabled);
                    } else {
                        syncEnabled = true;
                        setSyncState(syncEnabled);
                    }
                    break;
            }
        }
    };
    /**
     * Handles messages on the main thread. 114 previews starting at picture arg1, using a bean
     * list built from picPaths. 115 removes the picture at arg1 and redraws. 1177 checks the limit
     * and then opens the chooser.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 114:
                    int index1 = msg.arg1;
                    List<MultiPictureBean> imgs = new ArrayList<>();
                    for(int i=0;i<picPaths.size();i++){
                        MultiPictureBean multiPictureBean = new MultiPictureBean();
                        multiPictureBean.setPath(picPaths.get(i));
                        imgs.add(multiPictureBean);
                    }
                    pictureDialog.setPictures(index1, imgs);
                    pictureDialog.show();
                    break;
                case 115:
                    int index2 = msg.arg1;
                    picPaths.remove(index2);
                    refreshPictures();
                    break;
                case 1177:
                    // Once picPaths holds maxPicCount (6) entries, a toast is shown and the
                    // chooser does not open.
                    if (picPaths.size()>=maxPicCount) {
                        showToast( StringLookup.a("")+(maxPicCount-1)+ StringLookup.a(""));
                        return;
                    }
                    // The chooser is reconfigured only while it is not already showing. The video
                    // option is hidden once pictures are chosen or for kind 1, so one post never
                    // mixes pictures and video.
                    if (mediaChooseDialog != null && !mediaChooseDialog.isShowing()) {
                        if (publishType == 1 || publishKind == 1) {
                            mediaChooseDialog.hideVideoOption();
                        } else {
                            mediaChooseDialog.showVideoOption();
                        }
                        mediaChooseDialog.show();
                    }
                    break;
            }
        }
    };

    //内容改变的监听
    TextWatcher textWatcher = new TextWatcher() {

        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        // Re-evaluates whether the publish button is enabled after every text edit.
        @Override
        public void afterTextChanged(Editable s) {
            updatePublishButton();
        }
    };

    /**
     * Builds a timestamped file under externalFilesPath2 and creates its directory. If a file with
     * that name already exists, it is deleted and recreated empty. The file's Uri goes into an
     * intent extra, and the capture is started with request code 1.
     */
    private void openCamera() {
        Intent openCameraIntent = new Intent( StringLookup.a(""));
        cameraFile = new File(MyApplication.externalFilesPath2, StringLookup.a("")+String.valueOf(System.currentTimeMillis())+ StringLookup.a(""));
        cameraFile.getParentFile().mkdirs();
        if (cameraFile.exists()) {
            cameraFile.delete();
            try {
                cameraFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri imageUri = Uri.fromFile(cameraFile);
        openCameraIntent.putExtra(StringLookup.a(""), imageUri);
        try {
            openCameraIntent.putExtra( StringLookup.a(""), true);
            startActivityForResult(openCameraIntent, 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the current paths and the limit to the selector. Its result (request code 3) replaces
     * picPaths instead of adding to it.
     */
    private void openPhotoSelector() {
        Intent intent = new Intent(PublishDynamicActivity.this, PhotoSelectorActivity.class);
        intent.putExtra( StringLookup.a(""), true);
        intent.putExtra(StringLookup.a(""),maxPicCount);
        intent.putExtra(StringLookup.a(""),picPaths);
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        // Cancelled or failed results are ignored, so the current selection stays as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The camera result adds cameraFile's path to the existing pictures; it does
                    // not replace them.
                    if(cameraFile != null){
                        publishType=1;
                        picPaths.add(cameraFile.getPath());
                        refreshPictures();
                    }
                    break;

                case 3:
                    // An empty or missing selection leaves the current pictures untouched.
                    ArrayList<String> clickedList=data.getStringArrayListExtra( StringLookup.a(""));
                    if (clickedList != null && !clickedList.isEmpty()) {
                        publishType=1;
                        picPaths.clear();
                        picPaths.addAll(clickedList);
                        refreshPictures();
                    }
                    break;
                case 111:
                    // The add area is shown with the play icon in place of the add icon, and the
                    // video thumbnail fills videoImg.
                    publishType=2;
                    addLayout.setVisibility(View.VISIBLE);
                    addImg.setVisibility(View.GONE);
                    playImg.setVisibility(View.VISIBLE);
                    videoUrl=data.getExtras().getString( StringLookup.a(""));
                    videoDuration=data.getExtras().getDouble( StringLookup.a(""),-1000);
                    videoCoverUrl=data.getExtras().getString( StringLookup.a(""));
                    // -1000 marks a missing duration extra. For example, an absent extra reads as
                    // -1000 and is stored as null.
                    if(videoDuration==-1000)videoDuration=null;
                    ThumbnailLoader loader = new ThumbnailLoader(videoUrl,videoUrl);
                    loader.loadInto(videoImg,-1);
                    updatePublishButton();
                    break;
            }
        }
    }

    /**
     * Removes the last path repeatedly until at most 9 remain. For example, 11 paths lose two and
     * end at 9.
     */
    private void trimExtraPictures() {
        picPaths.removeLast();
        if (picPaths.size()>9) {
            trimExtraPictures();
        }
    }

    /**
     * The button is enabled when there is any text, any picture or a video path. Length is checked
     * on the raw text, so whitespace alone counts as content.
     */
    private void updatePublishButton() {
        if (contentEdit.getText().toString().length()==0&&picPaths.size()==0&&TextUtils.isEmpty(videoUrl)) {
            publishBtnText.setTextColor(Color.parseColor(StringLookup.a("")));
            publishBtn.setEnabled(false);
        } else {
            publishBtnText.setTextColor(Color.parseColor(StringLookup.a("")));
            publishBtn.setEnabled(true);
        }
    }

    /**
     * Refreshes the publish button first, then sizes the grid by row count. Under 3 pictures uses
     * one row; 3 to 6 uses two rows plus 12dp; more than 6 uses three rows plus 24dp. For example,
     * 4 pictures with a 282px cell at density 3 gives 36 + 564 = 600px.
     */
    private void refreshPictures() {
        updatePublishButton();

        if (picPaths.size()>0) {
            // Coming from a video, the play icon is hidden and the thumbnail cleared before the
            // grid is shown.
            if(!addImg.isShown() || playImg.isShown()){
                playImg.setVisibility(View.GONE);videoImg.setImageBitmap(null);
            }
            picLayout.setVisibility(View.VISIBLE);
            if (picPaths.size()<3) {
                picGrid.getLayoutParams().height=picWidth;
            } else if (picPaths.size()>=3 && picPaths.size()<=6) {
                picGrid.getLayoutParams().height=MyApplication.deviceInfo.dpToPx(12) +picWidth*2;
            } else if (picPaths.size()>6) {
                picGrid.getLayoutParams().height=MyApplication.deviceInfo.dpToPx(24) +picWidth*3;
                if (picPaths.size()>9) {
                    trimExtraPictures();
                }
            }
            if(pictureAdapter==null){
                pictureAdapter=new PictureGridAdapter(this, handler, picPaths, maxPicCount);
                picGrid.setAdapter(pictureAdapter);
            } else{
                pictureAdapter.notifyDataSetChanged();
            }
        } else {
            // Removing the last picture drops publishType back to 0, so the chooser shows the
            // video option again.
            publishType=0;
            pictureAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Trims the text, then replaces every match of a pattern from StringLookup with two newlines.
     */
    protected String normalizeContent(String content){
        return content.trim().replaceAll(StringLookup.a(""), "\n\n");
    }

    /**
     * Takes the text between the first two delimiters as a topic and records it with its
     * delimiters. It then removes every copy of that token and recurses while a delimiter remains.
     * An empty topic, such as two adjacent delimiters, ends the recursion.
     */
    private String extractTopics(String content,String pipe) {
        String topic=substringBetween(content,pipe,pipe);
        if (topic!=null && !topic.equals("")){
            topics.add(pipe+topic+pipe);
            content=content.replace(pipe+topic+pipe,"");
            if (content.contains(pipe)) {
                content=extractTopics(content,pipe);
            }
        }
        return content;
    }

    /**
     * Returns "" when open is not found or no close follows it. A null or empty close yields the
     * rest of the string after open. For example, "ab[x]c" with "[" and "]" gives open at 2, close
     * at 4 and the result "x".
     */
    private String substringBetween(String str,String open,String close){
        int openLength=open.length();
        int openIndex=str.indexOf(open);
        if(openLength<0||openIndex<0) return "";

        int closeIndex;
        if(close!=null&&close.length()!=0){
            closeIndex=str.indexOf(close,openIndex+openLength);
        }else{
            closeIndex=0;
        }
        if(closeIndex<0) return "";
        String cont="";
        if(openLength>0){
            if(closeIndex>0){
                cont=str.substring(openIndex+openLength,closeIndex);
            }else{
                cont=str.substring(openIndex+openLength);
            }
        }
        return cont;
    }

    /**
     * Checks two permissions from StringLookup. The group number doubles as the request code, so
     * the result callback knows which action to resume.
     */
    protected boolean ensurePermissionGroup(int what) {
        String[] permArray = {
                StringLookup.a(""),
                StringLookup.a("")
        };

        return checkAndRequestPermissions(permArray, what);
    }

    /**
     * Collects the missing permissions. If any are missing, it requests the whole array rather
     * than only the missing ones and returns false. The caller then waits for
     * onRequestPermissionsResult.
     */
    public boolean checkAndRequestPermissions(String[] permArray, int what) {
        missingPermissions.clear();
        for(String permission : permArray) {
            if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if(missingPermissions.size() > 0) {
            //request permissions
            ActivityCompat.requestPermissions(this, permArray, what);
            return false;
        }
        return true;
    }

    /**
     * Treats the request as granted unless some result is denied, stopping at the first denial. A
     * denial leaves the pending action unstarted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = true;
        for(int res : grantResults) {
            granted = (res == PackageManager.PERMISSION_GRANTED);
            if(!granted) break;
        }
        if(granted) {
            // Code 3 resumes the camera and code 2 the video recorder, matching the groups passed
            // to ensurePermissionGroup.
            if (requestCode == 3) {
                openCamera();
            } else if (requestCode == 2) {
                startVideoRecord();
            }
        }
    }
}
