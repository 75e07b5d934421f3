/*
 * Shows a user's photos in a dialog-style paging viewer and offers buttons to close it, open the
 * user's home page, send a greeting or start a paid voice call. onCreate reads the User extra,
 * then binds the views, builds the first Pic from that User, creates the adapter and fires the
 * picture request, in that order because each step reads fields set by the one before. Each page
 * loads a low-res image and then the full image through Fresco; a postprocessor resizes the full
 * bitmap and posts it to a main-thread Handler, which puts it into a zoomable PhotoView. Server
 * replies arrive in onResponse keyed by the request code given at execute time: 111 for pictures,
 * 118 for the greeting, 331 for the voice call and 110 for the follow-up sent after a failed call.
 * pics and pageViews must stay the same length, because instantiateItem indexes both by position.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.control.CallHelper;
import cn.pelderix.meetoftuhao.module.base.view.photoview.HackyViewPager;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.view.FcoinPromptDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.analytics.EventReporter;
import frame.image.BitmapUtil;
import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;
import frame.view.ThrottledClickListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 用户头像详情
 */
public class HeadImageDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private HackyViewPager viewPager;
    private LinearLayout cancelLayout;//关闭
    private TextView topText;
    private Button homeButton;//进入个人主页
    private RelativeLayout progressLayout;
    private View progressView;
    /**
     * Index of the page on screen; it starts at 0, onPageSelected updates it, and it feeds the
     * 1-based indicator text.
     */
    private int currentPosition;

    private PhotoPagerAdapter pagerAdapter;
    /**
     * Holds one inflated page per entry in pics; initPageViews rebuilds it whenever pics changes
     * so the indexes stay aligned.
     */
    private List<View> pageViews = new ArrayList<>();
    /**
     * Element 0 comes from the passed User; later entries come from the 111 response.
     */
    private List<Pic> pics;

    private LinearLayout voiceCallLayout;//电话
    /**
     * Call details parsed from a successful 331 response and passed on to the call screen.
     */
    private Agora agora;
    /**
     * Comes from the launching Intent and is read before anything else in onCreate; most methods
     * dereference it without a null check.
     */
    private User user;

    private LinearLayout sayHelloLayout;//打招呼
    private ImageView sayHelloIcon;
    private TextView sayHelloText;
    private ImageView voiceCallIcon;

    class PhotoPagerAdapter extends PagerAdapter {

        /**
         * Built with the thread that creates the adapter, which is the main thread in onCreate, so
         * bitmaps posted from the Fresco postprocessor are applied on the UI thread where views
         * may be touched.
         */
        private Handler messageHandler = new Handler() {

            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    // 100 is the what-code sent by ImageBitmapSubscriber.process; any other code
                    // is ignored.
                    case 100:
                        final ConcurrentHashMap<String, Object> data = (ConcurrentHashMap<String, Object>) msg.obj;
                        if (data != null) {
                            // These keys must match the ones used in process, where the map
                            // receives the page's PhotoView, the resized bitmap, the drawee view
                            // and the loading spinner.
                            final PhotoView img = (PhotoView) data.get(StringLookup.get(""));
                            final Bitmap bitmap = (Bitmap) data.get(StringLookup.get(""));
                            // The drawee is cleared and hidden only when both the PhotoView and
                            // the bitmap are present, so the low-res preview stays visible if
                            // either is missing.
                            if (img != null && bitmap != null) {
                                img.setImageBitmap(bitmap);
                                final SimpleDraweeView sdvimg = (SimpleDraweeView) data.get(StringLookup.get(""));
                                if (sdvimg != null) {
                                    sdvimg.setImageBitmap(null);
                                    sdvimg.setVisibility(View.GONE);
                                }
                            }
                            // The spinner stops whether or not the bitmap was applied; the cast
                            // expects the ImageView's drawable to be an AnimationDrawable.
                            ImageView loadingImg = (ImageView) data.get(StringLookup.get(""));
                            if (loadingImg != null) {
                                AnimationDrawable animation = (AnimationDrawable) loadingImg.getDrawable();
                                animation.stop();
                                loadingImg.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }
        };

        /**
         * Refers to the same list object as the activity's pageViews, so a rebuild in
         * initPageViews shows up in getCount without a new adapter.
         */
        private List<View> pageViews;

        public PhotoPagerAdapter(List<View> views) {
            // A null argument yields an empty list, so getCount returns 0 instead of throwing.
            pageViews = views == null ? new ArrayList<View>() : views;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView((View) obj);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            System.out.println(StringLookup.get("") + position);
            // Reads the activity's list rather than the adapter's field; both refer to the same
            // list because setupViewPager passes pageViews in.
            View view = HeadImageDetailActivity.this.pageViews.get(position);
            ImageView loadingImg = (ImageView) view.findViewById(R.id.yh_user_photo_detail_item_loading);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.yh_user_photo_detail_item_img);
            SimpleDraweeView sdvimg = (SimpleDraweeView) view.findViewById(R.id.yh_user_photo_detail_item_sdvimg);
            // Shown again here because a completed full-image load hides it on this same reused
            // view.
            sdvimg.setVisibility(View.VISIBLE);
            // The thumbnail URI serves as the low-res request and is also kept by
            // ImageLoadListener as the fallback source.
            Uri uri = Uri.parse(AppUtils2.normalizeUrl(pics.get(position).getThumbUrl()));
            // The full image is decoded at half the screen size in each direction (540x960 on a
            // 1080x1920 screen) and then handed to ImageBitmapSubscriber, which rescales it and
            // routes it to the PhotoView.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(AppUtils2.normalizeUrl(pics.get(position).getPhotoUrl()))).setResizeOptions(
					new ResizeOptions(MyApplication.deviceInfo.screenWidth / 2, MyApplication.deviceInfo.screenHeight / 2)).setPostprocessor(
					new ImageBitmapSubscriber(photoView, sdvimg, loadingImg)).build();
            // The low-res thumbnail shows first while the full request loads; passing the old
            // controller lets Fresco reuse it when the page is instantiated again.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(new ImageLoadListener(loadingImg, sdvimg, uri, photoView))
                    .setLowResImageRequest(ImageRequest.fromUri(uri))
                    .setImageRequest(request)
                    .setOldController(sdvimg.getController())
                    .build();
            sdvimg.setController(controller);
            // Added here and removed in destroyItem; with an offscreen limit of 1, only the
            // neighbouring pages stay attached.
            container.addView(view);
            return view;
        }

        /**
         * Runs the page's loading spinner and, if the full image fails, reloads from the thumbnail
         * URI through the same postprocessor.
         */
        class ImageLoadListener extends BaseControllerListener<ImageInfo> {

            private ImageView loadingImg;
            private SimpleDraweeView sdvimg;
            private Uri uri;
            private AnimationDrawable animation;
            private PhotoView photoView;

            public ImageLoadListener(ImageView loadingImg, SimpleDraweeView sdvimg, Uri uri, PhotoView photoView) {
                this.loadingImg = loadingImg;
                this.sdvimg = sdvimg;
                this.uri = uri;
                this.photoView = photoView;
                // The spinner starts in the constructor only if it is currently visible, so it
                // runs from the moment the controller is built.
                this.animation = (AnimationDrawable) this.loadingImg.getDrawable();
                if (this.loadingImg.getVisibility() == View.VISIBLE) {
                    animation.start();
                }
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                // The drawee has its final image, so the spinner stops and is hidden; the
                // PhotoView gets its bitmap separately through the Handler.
                animation.stop();
                loadingImg.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                animation.stop();
                loadingImg.setVisibility(View.GONE);
                // On failure the thumbnail URI is requested at half-screen size with the same
                // postprocessor, so the zoomable PhotoView still gets an image; this retry has no
                // low-res stage.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(
						new ResizeOptions(MyApplication.deviceInfo.screenWidth / 2, MyApplication.deviceInfo.screenHeight / 2)).setPostprocessor(
						new ImageBitmapSubscriber(photoView, sdvimg, loadingImg)).build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(sdvimg.getController()).build();
                sdvimg.setController(controller);
            }

        }

        /**
         * Fresco postprocessor that posts a resized copy of the bitmap, together with the page's
         * views, to messageHandler.
         */
        class ImageBitmapSubscriber extends BasePostprocessor {

            private PhotoView photoView;
            private SimpleDraweeView thumbnailView;
            private ImageView loadingView;

            public ImageBitmapSubscriber(PhotoView photoView, SimpleDraweeView thumbnailView, ImageView loadingView) {
                this.photoView = photoView;
                this.thumbnailView = thumbnailView;
                this.loadingView = loadingView;
            }

            @Override
            public String getName() {
                // Name that Fresco reports for this postprocessor.
                return StringLookup.get("");
            }

            @Override
            public void process(Bitmap bitmap) {
                // The target is two thirds of the screen in each direction, with the division done
                // first: a screen 1080 wide gives 1080/3*2 = 720.
                int expectWidth = MyApplication.deviceInfo.screenWidth / 3 * 2;
                int expectHeight = MyApplication.deviceInfo.screenHeight / 3 * 2;
                // If either side exceeds the device's maximum texture size, the target for the
                // longer side becomes that limit; for example, a 5000x3000 bitmap with a limit of
                // 4096 sets expectWidth to 4096, while expectHeight stays at two thirds of the
                // screen height.
                if (bitmap.getWidth() > MyApplication.deviceInfo.maxTextureSize || bitmap.getHeight() > MyApplication.deviceInfo.maxTextureSize) {
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        expectWidth = MyApplication.deviceInfo.maxTextureSize;
                    } else {
                        expectHeight = MyApplication.deviceInfo.maxTextureSize;
                    }
                }
                // The resized bitmap, not the one Fresco passed in, is the one posted to the
                // Handler.
                bitmap = BitmapUtil.resize(bitmap, expectWidth, expectHeight);
                ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>();
                data.put(StringLookup.get(""), photoView);
                data.put(StringLookup.get(""), bitmap);
                data.put(StringLookup.get(""), thumbnailView);
                data.put(StringLookup.get(""), loadingView);
                // Delivered on the Handler's thread, where handleMessage applies the bitmap under
                // what-code 100.
                messageHandler.obtainMessage(100, data).sendToTarget();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_date_head_photo_detail);
        Window window = getWindow();
        // Makes the window full width and as tall as its content, with its own enter and exit
        // animation style.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.photo_detail_dialog_style);
        // initViews calls refreshButtons, which reads user; initPics writes to topText, which
        // initViews binds; setupViewPager needs the pages built by initPics; loadData starts the
        // request whose reply extends pics.
        user = (User) getIntent().getSerializableExtra(StringLookup.get(""));
        initViews();
        initPics();
        setupViewPager();
        loadData();
    }

    private void initViews() {
        viewPager = (HackyViewPager) findViewById(R.id.photo_detail_viewpager);
        cancelLayout = (LinearLayout) findViewById(R.id.photo_detail_cancel);
        topText = (TextView) findViewById(R.id.photo_detail_top_tx);
        homeButton = (Button) findViewById(R.id.photo_detail_home);
        progressLayout = (RelativeLayout) findViewById(R.id.photo_detail_progress_rl);
        progressView = findViewById(R.id.photo_detail_progress);

        voiceCallLayout = (LinearLayout) findViewById(R.id.photo_detail_voice_call_ll);
        voiceCallIcon = (ImageView) findViewById(R.id.photo_detail_voice_call_iv);
        sayHelloLayout = (LinearLayout) findViewById(R.id.photo_detail_sayhello_ll);
        sayHelloIcon = (ImageView) findViewById(R.id.photo_detail_sayhello_iv);
        sayHelloText = (TextView) findViewById(R.id.photo_detail_sayhello_tv);

        viewPager.setOnPageChangeListener(this);
        cancelLayout.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        sayHelloLayout.setOnClickListener(this);
        // Voice call clicks go through ThrottledClickListener with 1000 as its argument, while the
        // other buttons call onClick directly; both paths end in this activity's onClick.
        voiceCallLayout.setOnClickListener(new ThrottledClickListener(this, 1000));
        // Sets the starting button state from the passed user; it is called again after a
        // successful greeting.
        refreshButtons();
    }

    private void refreshButtons() {

        // The call button and its icon are shown only when the call plugin is ready and the
        // current user is paid; if either check fails, both are hidden.
        if (!CallHelper.isPluginReady() || !MyApplication.isPaidUser()) {
            voiceCallLayout.setVisibility(View.GONE);
            voiceCallIcon.setVisibility(View.GONE);
        } else {
            voiceCallLayout.setVisibility(View.VISIBLE);
            voiceCallIcon.setVisibility(View.VISIBLE);
        }
        // Greeting is disabled when the fan count is positive, or when it is zero and the follow
        // count is exactly 1; a successful 118 reply sets the follow count to 1, so a user with
        // zero fans then lands in the disabled state.
        if (this.user.getFansCount() > 0 || (this.user.getFansCount() == 0 && this.user.getFollowCount() == 1)) {
            sayHelloIcon.setVisibility(View.GONE);
            sayHelloText.setText(StringLookup.get(""));
            sayHelloText.setTextColor(getResources().getColor(R.color.font_gray));
            sayHelloLayout.setEnabled(false);
        } else {
            sayHelloIcon.setVisibility(View.VISIBLE);
            sayHelloText.setText(StringLookup.get(""));
            sayHelloLayout.setEnabled(true);
        }
    }

    /**
     * The first page comes from the User itself, with getVersion as the photo URL and getMobile as
     * the thumbnail URL, so the viewer has one page before the network reply arrives.
     */
    private void initPics() {
        pics = new ArrayList<Pic>();
        Pic pic = new Pic();
        pic.setPhotoUrl(user.getVersion());
        pic.setThumbUrl(user.getMobile());
        pics.add(pic);
        initPageViews();
        updatePageIndicator();
    }

    private void initPageViews() {
        // The list is cleared and fully re-inflated, so every change to pics replaces all existing
        // page views.
        pageViews.clear();
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < pics.size(); i++) {
            // Inflated without a parent; the adapter attaches each view to the pager in
            // instantiateItem.
            View pageView = inflater.inflate(R.layout.yh_user_photo_detail_page_item, null);
            pageViews.add(pageView);
        }
    }

    private void updatePageIndicator() {
        // Shows the 1-based position, a separator from StringLookup, then the total; with
        // currentPosition 0 and two pictures it starts with 1 and ends with 2.
        topText.setText((currentPosition + 1) + StringLookup.get("") + (pics.size()));
    }

    private void setupViewPager() {
        // Keeps one page attached on each side, so at most three pages hold loaded images.
        viewPager.setOffscreenPageLimit(1);
        // 设置两个图片之间的间距
        viewPager.setPageMargin(1);
        // The adapter shares this list instance, so pages rebuilt by initPageViews appear after
        // notifyDataSetChanged.
        pagerAdapter = new PhotoPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
    }

    private void loadData() {
        // Request code 111 routes the reply to the picture branch of onResponse, or a failure to
        // onRequestFailed; the loading bar animates until either one arrives.
        ApiRequestBuilder.buildRecordRequest(this.user.getRegisterTime(), 0).execute(this, 111, StringLookup.get(""));
        progressView.startAnimation(createLoadingAnimation());
    }

    /**
     * 加载动画
     */
    private Animation createLoadingAnimation() {
        AnimationSet as = new AnimationSet(true);
        // The bar slides one full parent width to the right while its x-scale grows from 0 to 1,
        // repeating forever; the set's shared 2000 ms duration and accelerating interpolator apply
        // to both parts.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        ta.setRepeatCount(Animation.INFINITE);
        ScaleAnimation sa = new ScaleAnimation(0, 1, 1, 1);
        sa.setRepeatCount(Animation.INFINITE);
        as.addAnimation(ta);
        as.addAnimation(sa);
        as.setInterpolator(new AccelerateInterpolator());
        as.setDuration(2000);
        return as;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photo_detail_cancel:
                finish();
                break;
            case R.id.photo_detail_home:
                // The value of getRegisterTime is passed as the userId compared against the
                // current user's id; the activity finishes after the launch.
                openUserHome(user.getRegisterTime().longValue());
                finish();
                break;
            case R.id.photo_detail_voice_call_ll:// 语音通话
                // When the engine is ready, a credit at least equal to the call price shows the
                // confirm dialog (type 1); equal counts as enough. Otherwise a no-balance event is
                // tracked and the recharge dialog (type 2) is shown.
                if (CallHelper.isEngineReady()) {
                    if (MyApplication.currentUser.getCredit() >= MyApplication.userConfig.getVoiceCallPrice()) {
                        showPayDialog(1, 1);
                    } else {
                        EventReporter.trackVoiceCallNoBalance();
                        showPayDialog(2, 1);
                    }
                } else {
                    showToast(StringLookup.get(""));
                }
                break;
            case R.id.photo_detail_sayhello_ll:
                showLoading(null);
                // Request code 118 routes the reply to the greeting branch of onResponse, which
                // dismisses this loading view.
                ApiRequestBuilder.buildGreetRequest("" + user.getRegisterTime().longValue(), "" + user.getVipLevel().intValue(), 1).execute(getActivity(), 118, StringLookup.get(""));
                break;
        }
    }

    /**
     * 显示充值提示对话框
     */
    private void showPayDialog(final int type, final int amount) {
        // type selects both the dialog's content and what onStay does; amount is forwarded to the
        // call request.
        final FcoinPromptDialog dialog = new FcoinPromptDialog(getActivity(), type);
        dialog.setListener(new FcoinPromptDialog.PromptListener() {
            @Override
            public void onExit() {
                dialog.dismiss();
            }

            @Override
            public void onStay() {
                // Type 1 requests the call with ackStatus 0, and type 2 opens the recharge screen
                // with an extra of 1; any other type only dismisses the dialog.
                switch (type) {
                    case 1:
                        requestVoiceCall(amount, 0);
                        dialog.dismiss();
                        break;
                    case 2:
                        jumpWithExtras(RechargeVoiceActivity.class, StringLookup.get(""), 1);
                        dialog.dismiss();
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 发送通话
     */
    private void requestVoiceCall(int amount, int ackStatus) {
        // When signaling is not connected, nothing is sent and no message is shown.
        if (CallHelper.isSignalingConnected()) {
            showLoading(StringLookup.get(""));
            // Request code 331 routes the reply to the call branch of onResponse.
            ApiRequestBuilder.buildRankingRequest(user.getRegisterTime().longValue(), amount, ackStatus).execute(getActivity(), 331, StringLookup.get(""));
        }
    }

    private void openUserHome(long userId) {
        if (MyApplication.currentUser != null) {
            // The user's own id opens the personal home page; any other id is saved to prefs under
            // a StringLookup key before OthersHomeActivity opens. Without a current user, the
            // launch goes through ActivityLauncher with this class.
            if (userId == MyApplication.getCurrentUserId().longValue()) {
                jumpTo(MeHomeActivity.class);
            } else {
                Prefs.saveLong(StringLookup.get(""), userId);
                jumpTo(OthersHomeActivity.class);
            }
        } else {
            ActivityLauncher.startActivityOrLogin(this, HeadImageDetailActivity.class, StringLookup.get(""), true);
        }
        // The slide transition applies in every branch, including the login path.
        overridePendingTransition(R.anim.push_left_in_no_alpha, R.anim.push_left_out_no_alpha);
    }

    @Override
    public void onRequestFailed(int requestCode) {
        super.onRequestFailed(requestCode);
        // Only the picture request has failure handling here: the progress bar stops and hides,
        // which leaves the single initial page.
        switch (requestCode) {
            case 111:
                progressView.clearAnimation();
                progressLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResponse(ApiResponse resp, int requestCode) {
        super.onResponse(resp, requestCode);
        // getJson is dereferenced in every branch without a null check.
        JSONObject jsonObject = resp.getJson();
        switch (requestCode) {
            case 110:
                int status = jsonObject.optInt(StringLookup.get(""));
                // On status 0 the 110 reply's allocate value is only logged.
                if (status == 0) {
                    int allocate = ResponseParser.parseAgora2(resp.getJson()).getAllocate();
                    Logger.log(StringLookup.get(""), StringLookup.get("") + allocate);
                }
                break;
            case 111:
                // The progress bar is cleared whatever the status turns out to be.
                progressView.clearAnimation();
                progressLayout.setVisibility(View.GONE);
                if (jsonObject.optInt(StringLookup.get("")) == 0) {
                    List<Pic> pl = ResponseParser.parsePics(jsonObject);
                    if (!pl.isEmpty()) {
                        // New pictures go after the initial one, then the pages are rebuilt and
                        // the adapter notified; three returned pictures make four pages, while an
                        // empty list leaves one.
                        pics.addAll(pl);
                        initPageViews();
                        pagerAdapter.notifyDataSetChanged();
                        updatePageIndicator();
                    }
                }
                break;
            case 118:
                dismissLoading();
                if (jsonObject.optInt(StringLookup.get("")) == 0) {
                    showToast(StringLookup.get(""));
                    // Marking the user as greeted lets refreshButtons disable the greeting button
                    // without a reload; the greeting text is then sent over IM.
                    user.setFollowCount(1);
                    refreshButtons();
                    sendGreetMessage(ResponseParser.parseGreet(resp.getJson()));
                    EventReporter.trackGreetSent();
                } else {
                    showToast(jsonObject.optString(StringLookup.get("")));
                }
                break;
            case 331:
                dismissLoading();
                if (jsonObject.optInt(StringLookup.get("")) == 0) {
                    // The outer check reads the request status, and a second field then decides
                    // whether the call was placed.
                    if (jsonObject.optInt(StringLookup.get("")) == 1) {
                        EventReporter.trackVoiceCallSuccess();
                        // 呼叫消息
                        agora = ResponseParser.parseAgora(resp.getJson());
                        // When caller and callee are the same, a toast is shown instead of opening
                        // the call screen.
                        if (TextUtils.equals(agora.getCallerId(), agora.getCalleeId())) {
                            showToast(StringLookup.get(""));
                        } else {
                            // The status is set to 1 before the user is passed to
                            // ChatSingleCallActivity, along with the Agora data and request code
                            // 1002.
                            user.setStatus(1);
                            jumpWithExtras(ChatSingleCallActivity.class, StringLookup.get(""), user, StringLookup.get(""), agora,
                                    StringLookup.get(""), false, StringLookup.get(""), 1002);
                        }
                    } else {
                        EventReporter.trackVoiceCallFailed();
                        String info = jsonObject.optString(StringLookup.get(""));
                        showToast(TextUtils.isEmpty(info) ? StringLookup.get("") : info);
                    }
                    // Whatever the call outcome, when this field is non-null its double value goes
                    // to MyApplication.setLocation with a null first argument.
                    if (!jsonObject.isNull(StringLookup.get(""))) {
                        MyApplication.setLocation(null, jsonObject.optDouble(StringLookup.get("")));
                    }
                } else {
                    // A non-zero status shows a toast and fires a purchase request, whose reply
                    // arrives as code 110.
                    showToast(StringLookup.get(""));
                    ApiRequestBuilder.buildPurchaseRequest(2, 4,
                            System.currentTimeMillis(), 0,
                            0).execute(getActivity(), 110, StringLookup.get(""));
                }
                break;
        }
    }

    /**
     * Sends the greeting content and its extra as a private IM message to the peer, identified by
     * getRegisterTime as a string, but only while the IM connection is up.
     */
    protected void sendGreetMessage(final Greet greet) {

        final Integer answerAtype = greet.getAnswerType();
        TextMessage textMessage = TextMessage.obtain(greet.getContent());
        textMessage.setExtra(greet.getExtra());

        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "" + user.getRegisterTime().longValue(), textMessage, null, null,
                    new RongIMClient.SendMessageCallback() {

                        @Override
                        public void onSuccess(Integer arg0) {
                            // After a successful send a flag is stored; the peer's chat state is
                            // then created as a new map or updated in full, depending on whether
                            // ChatMessageHelper already holds state for it.
                            Prefs.saveBoolean(StringLookup.get(""), true);
                            if (ChatMessageHelper.getState("" + user.getRegisterTime().longValue()) == null) {
                                ConcurrentHashMap<String, Object> userConfigMap = new ConcurrentHashMap<String, Object>();
                                // A null gender, answer type or VIP level is replaced by a
                                // StringLookup value, because ConcurrentHashMap throws on null
                                // values.
                                userConfigMap.put(StringLookup.get(""), user.getGender() == null ? StringLookup.get("") : "" + user.getGender().intValue());
                                userConfigMap.put(StringLookup.get(""), StringLookup.get(""));
                                userConfigMap.put(StringLookup.get(""), answerAtype == null ? StringLookup.get("") : "" + answerAtype.intValue());
                                userConfigMap.put(StringLookup.get(""), true);
                                userConfigMap.put(StringLookup.get(""),
                                        user.getVipLevel() == null ? StringLookup.get("") : "" + user.getVipLevel().intValue());
                                ChatMessageHelper.saveStateMap("" + user.getRegisterTime().longValue(), userConfigMap);
                            } else {
                                ChatMessageHelper.saveFullState("" + user.getRegisterTime().longValue(), null,
                                        answerAtype == null ? StringLookup.get("") : "" + answerAtype.intValue(), true,
                                        user.getGender() == null ? StringLookup.get("") : "" + user.getGender().intValue(),
                                        user.getVipLevel() == null ? StringLookup.get("") : "" + user.getVipLevel().intValue(), null, null, null);
                            }
                            // The counter for this peer is set to 1 after the greeting.
                            ChatMessageHelper.initCounter("" + user.getRegisterTime().longValue(), 1);
                            // Fetches the two latest messages; if the result is null or holds at
                            // most one message, the conversation is removed on the UI thread.
                            RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "" + user.getRegisterTime().longValue(), 2,
                                    new RongIMClient.ResultCallback<List<Message>>() {

                                        @Override
                                        public void onSuccess(List<Message> history) {
                                            if (history == null || history.size() <= 1) {
                                                runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE,
                                                                "" + user.getRegisterTime().longValue(), null);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode e) {
                                        }
                                    });

                        }

                        @Override
                        public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
                        }
                    }, null);
        } else {
            // When not connected, only a toast is shown and the send is not retried.
            showToast(StringLookup.get(""));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (viewPager != null) {
            // Redraws the pager on every scroll step.
            viewPager.invalidate();
        }
    }

    @Override
    public void onPageSelected(int pos) {
        // Stored so that the indicator shows the selected page.
        this.currentPosition = pos;
        updatePageIndicator();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
