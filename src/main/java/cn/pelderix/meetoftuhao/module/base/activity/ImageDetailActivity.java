/*
 * Shows one image full screen, first in a Fresco drawee view and then, once a scaled bitmap
 * arrives, in a zoomable photo view that closes the screen on tap. onCreate reads up to two image
 * URIs and a name from the intent, builds the views, starts a looping loading animation and picks
 * a load path: preview followed by the full image, a single image, or a toast and finish when
 * neither URI is present. Each request carries a postprocessor that scales the decoded bitmap and
 * posts it to a handler, which moves it into the photo view, hides the drawee view and stops the
 * animation.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoGestureHelper;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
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

import frame.image.BitmapUtil;

/**
 * desc: 图片详情界面
 */

public class ImageDetailActivity extends BaseActivity {

    private ImageView loadingView;
    private PhotoView photoView;
    private SimpleDraweeView thumbView;
    /**
     * Taken from the loading view's drawable in startLoading; the listener and the handler call
     * stop on it, so it must be set before any request is issued.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * Low-resolution image shown first when both URIs are present; when it is null, only the full
     * URI is loaded.
     */
    private Uri previewUri;
    /**
     * Target of the resized request, and of the retry after a failed preview-then-full load.
     */
    private Uri fullUri;
    private String imageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail);
        // Stretches the window to fill the screen in both directions, whatever size the layout
        // itself asks for.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.photo_detail_dialog_style);

        // All three extras are read before startLoading runs, because it chooses its path from
        // which URIs are null.
        previewUri = getIntent().getParcelableExtra(StringLookup.get(""));
        fullUri = getIntent().getParcelableExtra(StringLookup.get(""));
        imageName = getIntent().getStringExtra(StringLookup.get(""));
        initViews();
        startLoading();
    }

    private void initViews() {
        loadingView = (ImageView) findViewById(R.id.image_detail_loading);
        photoView = (PhotoView) findViewById(R.id.image_detail_img);
        thumbView = (SimpleDraweeView) findViewById(R.id.image_detail_sdvimg);
        // The drawee view starts visible; the handler hides it only after a non-null scaled bitmap
        // has reached the photo view.
        thumbView.setVisibility(View.VISIBLE);

        photoView.setOnPhotoTapListener(new PhotoGestureHelper.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
    }

    private void startLoading() {
        // The cast requires the loading view's drawable to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
        loadingAnimation.start();

        // Example: both URIs set gives preview then full; only the preview set gives a single load
        // of it; neither set shows a toast and closes without any request.
        if (previewUri != null && fullUri != null) {
            loadPreviewThenFull();
        } else if (previewUri != null) {
            loadImage(previewUri);
        } else if (fullUri != null) {
            loadImage(fullUri);
        } else {
            showToast(StringLookup.get(""));
            finish();
        }
    }

    private void loadPreviewThenFull() {
        BasePostprocessor autoReleaseSubscriber = new ScaledBitmapSubscriber();
        // The resize options let the decoder downsample toward half the screen, e.g. 540x960 on a
        // 1080x1920 screen, before the postprocessor scales the result again.
        ImageRequest autoReleaseRequest = ImageRequestBuilder.newBuilderWithSource(fullUri)
                .setResizeOptions(new ResizeOptions(MyApplication.deviceInfo.screenWidth / 2, MyApplication.deviceInfo.screenHeight / 2))
                .setPostprocessor(autoReleaseSubscriber)
                .build();

        // The preview request is shown as a low-resolution placeholder while the resized full
        // request loads; passing the old controller lets the view reuse it.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new ImageLoadListener())
                .setLowResImageRequest(ImageRequest.fromUri(previewUri))
                .setImageRequest(autoReleaseRequest)
                .setOldController(thumbView.getController())
                .build();

        thumbView.setController(controller);
    }

    /**
     * Builds the same resized, postprocessed request as loadPreviewThenFull but with no
     * low-resolution request and no listener, so only the handler stops the animation on this
     * path.
     */
    private void loadImage(Uri url) {
        BasePostprocessor autoReleaseSubscriber = new ScaledBitmapSubscriber();
        ImageRequest autoReleaseRequest = ImageRequestBuilder.newBuilderWithSource(url)
                .setResizeOptions(new ResizeOptions(MyApplication.deviceInfo.screenWidth / 2, MyApplication.deviceInfo.screenHeight / 2))
                .setPostprocessor(autoReleaseSubscriber)
                .build();

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(autoReleaseRequest)
                .setOldController(thumbView.getController())
                .build();

        thumbView.setController(controller);
    }

    /**
     * Attached only on the preview-then-full path; both callbacks stop and hide the loading
     * indicator.
     */
    class ImageLoadListener extends BaseControllerListener<ImageInfo> {

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            loadingAnimation.stop();
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            loadingAnimation.stop();
            loadingView.setVisibility(View.GONE);

            // Falls back to a single request for the full URI without the preview; that request
            // has no listener, so a second failure does not retry again.
            loadImage(fullUri);
        }
    }

    class ScaledBitmapSubscriber extends BasePostprocessor {

        @Override
        public String getName() {
            return StringLookup.get("");
        }

        /**
         * Runs inside Fresco's pipeline, so the result is handed to views through the handler
         * instead of touching them here.
         */
        @Override
        public void process(Bitmap sourceBmp) {
            // Integer division runs before the multiply: a 1080x1920 screen gives 1080/3*2 = 720
            // and 1920/3*2 = 1280.
            Bitmap scaledBmp = BitmapUtil.scaleBitmap(sourceBmp,
                    MyApplication.deviceInfo.screenWidth / 3 * 2, MyApplication.deviceInfo.screenHeight / 3 * 2);
            bitmapHandler.obtainMessage(100, scaledBmp).sendToTarget();
        }
    }

    /**
     * Created with the activity and handles only message 100; a null bitmap still stops the
     * animation but leaves the drawee view showing.
     */
    private Handler bitmapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        photoView.setImageBitmap(bitmap);
                        thumbView.setImageBitmap(null);
                        thumbView.setVisibility(View.GONE);
                    }

                    loadingAnimation.stop();
                    loadingView.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
