/*
 * Shows a swipeable full-screen gallery of the Pic list passed in the launching intent, starting
 * at the given index, with a position label and the current picture's praise and comment counts.
 * Each page loads the thumbnail as a placeholder and then the original through Fresco. A
 * postprocessor scales the decoded bitmap and posts it to a Handler, which puts it into a zoomable
 * PhotoView and hides the drawee. Praise, comment and delete act on the picture at the current
 * position. The pics list, with any updated counts or removal, is set as the activity result
 * before the back button, a key press or a successful delete.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.module.base.view.photoview.HackyViewPager;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.module.date.view.PromptDialog;
import cn.pelderix.meetoftuhao.module.date.view.PromptDialog.OnConfirmListener;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicVideoPicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.AppUtils2;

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
import frame.d.upload.ApiResponse;
import frame.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 大图详情
 */
public class PhotoDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private LinearLayout backLayout;// 返回
	private TextView topText;// 顶部文本
	private HackyViewPager viewPager;
	private LinearLayout praiseLayout;// 点赞
	private LinearLayout commentLayout;// 评论
	private TextView praiseNum;// 点赞数
	private TextView commentNum;// 评论数
	private ImageView deleteButton;// 删除
	private PhotoPagerAdapter adapter;

	/**
	 * Shared by the adapter, the counters, the click handlers and the result; delete and returned
	 * counts change it in place.
	 */
	private List<Pic> pics;
	/**
	 * One pre-inflated page per picture; the adapter's count is this list's size, so it is built
	 * from pics once in initPager.
	 */
	private List<View> pageViews;
	/**
	 * Kept in step with the pager by onPageSelected and used to index pics everywhere.
	 */
	private int position;// 当前显示位置
	private boolean showDelete = false;// 是否显示删除图片按钮,默认否

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_photo_detail_page);

		// Extras are read before initViews because it consults showDelete, and before initPager,
		// which sizes pages from pics.
		pics = (ArrayList<Pic>) getIntent().getSerializableExtra(StringDecoder.decode(""));
		position = getIntent().getIntExtra(StringDecoder.decode(""), 0);
		showDelete = getIntent().getBooleanExtra(StringDecoder.decode(""), false);
		// Order matters: refreshCounters writes into views found by initViews and reads position
		// and pics.
		initViews();
		bindClickListeners();
		initPager();
		refreshCounters();
	}

	private void initViews() {
		this.backLayout = (LinearLayout) findViewById(R.id.yh_user_photo_detail_back_ly);
		this.topText = (TextView) findViewById(R.id.yh_user_photo_detail_top_tx);
		this.viewPager = (HackyViewPager) findViewById(R.id.yh_user_photo_detail_viewpager);
		this.praiseLayout = (LinearLayout) findViewById(R.id.yh_user_photo_detail_praise_ly);
		this.commentLayout = (LinearLayout) findViewById(R.id.yh_user_photo_detail_comment_ly);
		this.praiseNum = (TextView) findViewById(R.id.yh_user_photo_detail_praise_num);
		this.commentNum = (TextView) findViewById(R.id.yh_user_photo_detail_comment_num);
		this.deleteButton = (ImageView) findViewById(R.id.yh_user_photo_detail_del);
		// Only hiding is done here; when showDelete is true the layout's own visibility stands.
		if (!showDelete) {
			this.deleteButton.setVisibility(View.GONE);
		}
	}

	private void bindClickListeners() {
		this.backLayout.setOnClickListener(this);
		this.praiseLayout.setOnClickListener(this);
		this.commentLayout.setOnClickListener(this);
		this.deleteButton.setOnClickListener(this);
	}

	private void initPager() {

		// Pages are inflated up front and reused, so instantiateItem only looks a view up by
		// index.
		this.pageViews = new ArrayList<View>();
		LayoutInflater inflator = getLayoutInflater();
		for (int i = 0; i < pics.size(); i++) {
			View view = inflator.inflate(
					R.layout.yh_user_photo_detail_page_item, null);
			pageViews.add(view);

		}

		// ViewPager keeps one page on each side attached, so at most three pages hold loaded
		// images.
		this.viewPager.setOffscreenPageLimit(1);
		this.viewPager.setPageMargin(1);
		this.adapter = new PhotoPagerAdapter();
		this.viewPager.setAdapter(adapter);
		// Set before the listener is attached, so this first jump does not reach onPageSelected;
		// onCreate refreshes the counters itself.
		this.viewPager.setCurrentItem(position);
		this.viewPager.setOnPageChangeListener(this);
	}

	private void refreshCounters() {
		// One-based label, e.g. position 2 with 5 pictures shows 3 and 5 joined by the
		// StringDecoder text.
		this.topText.setText((position + 1) + StringDecoder.decode("") + pics.size());
		this.praiseNum.setText(String.valueOf(pics.get(position).getPraiseCount()));
		this.commentNum.setText(String.valueOf(pics.get(position).getCommentCount()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_user_photo_detail_back_ly: // 返回
			// The result is set before finish so the caller receives the current list.
			finishWithResult();
			finish();
			break;
		case R.id.yh_user_photo_detail_praise_ly: // 点赞
		// Praise and comment share one path: the current picture is wrapped as a single Dynamic of
		// type 1 with one picture, carrying its ids and counts, and onActivityResult matches
		// request code 551.
		case R.id.yh_user_photo_detail_comment_ly: { // 评论
			Pic objPic = this.pics.get(this.position);
			List<Dynamic> points = new ArrayList<Dynamic>();
			Dynamic dyn = new Dynamic();
			dyn.setDynamicId(objPic.getDynamicId());
			dyn.setPhotoId(objPic.getId());
			dyn.setDynamicType(1);
			dyn.setPicCount(1);
			dyn.setPraiseCount(objPic.getPraiseCount());
			dyn.setCommentCount(objPic.getCommentCount());
			ArrayList<MultiPictureBean> multiPicBeanList = new ArrayList<MultiPictureBean>();
			MultiPictureBean picBean = new MultiPictureBean();
			picBean.setOriginalUrl(objPic.getOriginalUrl());
			picBean.setThumbnailUrl(objPic.getThumbnailUrl());
			picBean.setType(objPic.getType());
			multiPicBeanList.add(picBean);
			dyn.setPictures(multiPicBeanList);
			points.add(dyn);
			Intent intent = new Intent(getActivity(),
					DynamicVideoPicDetailActivity.class);
			intent.putExtra(StringDecoder.decode(""), (Serializable) points);
			intent.putExtra(StringDecoder.decode(""), 0);
			startActivityForResult(intent, 551);

		}
			break;
		case R.id.yh_user_photo_detail_del: { // 删除照片
			// dynIds stays empty; only the photo id, turned into a string by concatenation, goes
			// into the request.
			final List<String> dynIds = new ArrayList<String>();
			final List<String> ids = new ArrayList<String>();
			ids.add(pics.get(position).getId() + "");
			// 创建删除提示框
			PromptDialog delPointDialog = new PromptDialog(getActivity(), R.style.Dialog);
			delPointDialog.setPromptText(StringDecoder.decode(""));
			delPointDialog.setListener(new OnConfirmListener() {

				@Override
				public void onConfirm() {
					showLoadingDialog(StringDecoder.decode(""));
					// Tag 223 routes the reply to the delete branch of onResponse.
					ApiRequestBuilder.buildBatchRequest(dynIds, ids).execute(getActivity(), 223, StringDecoder.decode(""));
				}
			});
			delPointDialog.show();
			break;

		}
		}

	}

	@Override
	public void onResponse(ApiResponse response, int tag) {

		// Dismissed first so the loading dialog closes whatever the reply says.
		dismissLoadingDialog();
		JSONObject result = response.getJsonObject();
		Logger.log(StringDecoder.decode(""), result.toString());
		// 223 为删除请求
		switch (tag) {
		case 223:

			// optInt returns 0 when the field is absent, so such a reply also takes the success
			// branch.
			if (result.optInt(StringDecoder.decode("")) == 0) {
				showToast(StringDecoder.decode(""));
				// Removed before finishWithResult so the caller's list no longer contains the
				// deleted picture.
				this.pics.remove(this.position);
				finishWithResult();
				finish();
			} else {
				showToast(result.optString(StringDecoder.decode("")));
			}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Canceled or failed results are ignored, and data is only read past this check.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 551:// DynamicVideoPicDetailActivity的返回
			// Only the first Dynamic of the returned list is used.
			Dynamic dyn = (Dynamic) ((ArrayList<Dynamic>) data.getSerializableExtra(StringDecoder.decode(""))).get(0);
			Iterator<Pic> it = pics.iterator();
			while (it.hasNext()) {
				Pic objPic = it.next();
				// A picture matches if it has a positive dynamic id equal to the returned one, or
				// if its photo id equals the returned photo id as strings; with a null dynamic id
				// unboxLong gives 0, so only the photo id counts. Every matching picture is
				// updated, not just the first.
				if ((unboxLong(objPic.getDynamicId()) > 0 && objPic.getDynamicId().equals(dyn.getDynamicId())) 
						|| ((objPic.getId()+"").equals(dyn.getPhotoId()+""))) {
					objPic.setPraiseCount(dyn.getPraiseCount());
					objPic.setCommentCount(dyn.getCommentCount());
				}
			}
			// Redraws the counts for whichever page is current.
			this.refreshCounters();
			break;
		}
	
	}

	// 按键时先写回结果
	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key, not only back; the base class still decides the return value.
		finishWithResult();
		return super.handleKeyDown(keyCode, event);
	}

	/**
	 * Only sets the result; callers that leave call finish themselves afterwards.
	 */
	public void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra(StringDecoder.decode(""), (Serializable) pics);
		setResult(Activity.RESULT_OK, intent);
	}

	@Override
	public void onPageScrollStateChanged(int arg) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (viewPager != null) {
			// Forces a pager redraw on every scroll step.
			viewPager.invalidate();
		}
	}

	/**
	 * 
	 * 新的选中状态的Item回调
	 */
	@Override
	public void onPageSelected(int newposition) {
		// Keeps position current so counters, praise, comment and delete act on the visible
		// picture.
		this.position = newposition;
		refreshCounters();
	}

	/**
	 * Serves the pre-inflated views from pageViews; instantiateItem returns the view itself, so
	 * isViewFromObject compares by identity.
	 */
	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// The view is only detached; it stays in pageViews and is added back when the page
			// returns.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			System.out.println(StringDecoder.decode("") + position);

			View view = pageViews.get(position);
			ImageView loadingView = (ImageView) view
					.findViewById(R.id.yh_user_photo_detail_item_loading);
			final PhotoView photoView = (PhotoView) view
					.findViewById(R.id.yh_user_photo_detail_item_img);
			final SimpleDraweeView draweeView = (SimpleDraweeView) view
					.findViewById(R.id.yh_user_photo_detail_item_sdvimg);
			// Made visible again because an earlier load of this reused view may have hidden it in
			// handleMessage.
			draweeView.setVisibility(View.VISIBLE);
			// The thumbnail serves as the low-resolution placeholder and as the fallback request
			// in ImageLoadListener.onFailure.
			Uri picUri = Uri.parse(AppUtils2.normalizeUrl(pics.get(position).getThumbnailUrl()));
			// The original is decoded at half the screen in each dimension, e.g. 540 by 960 on a
			// 1080 by 1920 screen, before the postprocessor rescales it.
			ImageRequest requestLW = ImageRequestBuilder.newBuilderWithSource(Uri.parse(AppUtils2.normalizeUrl(pics.get(position).getOriginalUrl())))
					.setResizeOptions(new ResizeOptions(
							(MyApplication.deviceInfo.screenWidth / 2),
							(MyApplication.deviceInfo.screenHeight / 2)))
					.setPostprocessor(new BitmapLoadSubscriber(photoView, draweeView, loadingView)).build();
			
			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setControllerListener(new ImageLoadListener(loadingView, draweeView, picUri, photoView))
					.setLowResImageRequest(ImageRequest.fromUri(picUri))
					.setImageRequest(requestLW)
					.setOldController(draweeView.getController())
					.build();
			draweeView.setController(controller);
			
			container.addView(view);

			return view;
		}

		/**
		 * 缩放加载好的图片并交给主线程显示
		 */
		class BitmapLoadSubscriber extends BasePostprocessor {

			/**
			 * The views of one page are captured so the scaled bitmap reaches that page only.
			 */
			private PhotoView photoView;
			private SimpleDraweeView draweeView;
			private ImageView loadingView;

			public BitmapLoadSubscriber(PhotoView photoView,
					SimpleDraweeView draweeView, ImageView loadingView) {
				this.photoView = photoView;
				this.draweeView = draweeView;
				this.loadingView = loadingView;
			}

			@Override
			public String getName() {
				return StringDecoder.decode("");
			}

			@Override
			public void process(final Bitmap bitmap) {

				// Integer division comes first: 1080 / 3 * 2 gives 720 and 1920 / 3 * 2 gives 1280
				// as default bounds.
				int scaleMaxWidth = MyApplication.deviceInfo.screenWidth / 3 * 2;
				int scaleMaxHeight = MyApplication.deviceInfo.screenHeight / 3 * 2;
				// When either side exceeds maxBitmapSize, only the bound on the longer side
				// becomes maxBitmapSize; a square bitmap takes the height branch. E.g. 5000 by
				// 3000 sets the width bound to maxBitmapSize and leaves height at 1280.
				if (bitmap.getWidth() > MyApplication.deviceInfo.maxBitmapSize
						|| bitmap.getHeight() > MyApplication.deviceInfo.maxBitmapSize) {

					if (bitmap.getWidth() > bitmap.getHeight()) {
						scaleMaxWidth = MyApplication.deviceInfo.maxBitmapSize;
					} else {
						scaleMaxHeight = MyApplication.deviceInfo.maxBitmapSize;
					}
				}
				Bitmap bpScale = BitmapUtil.scale(bitmap, scaleMaxWidth,
						scaleMaxHeight);
				// Fresco runs postprocessors off the main thread, so views and bitmap travel in
				// message 100 to the handler, which reads them back with the same StringDecoder
				// keys.
				ConcurrentHashMap<String, Object> table = new ConcurrentHashMap<String, Object>();
				table.put(StringDecoder.decode(""), photoView);
				table.put(StringDecoder.decode(""), bpScale);
				table.put(StringDecoder.decode(""), draweeView);
				table.put(StringDecoder.decode(""), loadingView);
				PhotoPagerAdapter.this.handler.obtainMessage(100, table)
						.sendToTarget();
			}
		}

		/**
		 * Built while the adapter is created on the main thread, so handleMessage may touch views.
		 */
		private Handler handler = new Handler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 100:
					ConcurrentHashMap<String, Object> table = (ConcurrentHashMap<String, Object>) msg.obj;
					if (null != table) {
						PhotoView loadview = (PhotoView) table.get(StringDecoder.decode(""));
						Bitmap bitmap = (Bitmap) table.get(StringDecoder.decode(""));
						// The swap only happens when both the PhotoView and the bitmap are
						// present; the drawee is then cleared and hidden so the zoomable view
						// replaces it.
						if (null != loadview && null != bitmap) {
							loadview.setImageBitmap(bitmap);

							SimpleDraweeView draweeView = (SimpleDraweeView) table
									.get(StringDecoder.decode(""));
							if (null != draweeView) {
								draweeView.setImageBitmap(null);
								draweeView.setVisibility(View.GONE);
							}
						}
						ImageView ivloadingbar = (ImageView) table
								.get(StringDecoder.decode(""));
						// The loading indicator is stopped and hidden even when no bitmap arrived.
						if (null != ivloadingbar) {
							AnimationDrawable ad = (AnimationDrawable) ivloadingbar
									.getDrawable();
							ad.stop();
							ivloadingbar.setVisibility(View.GONE);
						}
					}
					break;

				}

			}
		};

		/**
		 * 图片加载监听
		 */
		class ImageLoadListener extends
				BaseControllerListener<ImageInfo> {

			private ImageView loadingView;
			private SimpleDraweeView draweeView;
			private Uri uri;
			private PhotoView photoView;

			private AnimationDrawable animation;

			public ImageLoadListener(ImageView loadingView,
					SimpleDraweeView draweeView, Uri uri, PhotoView photoView) {
				this.loadingView = loadingView;
				this.draweeView = draweeView;
				this.uri = uri;
				this.photoView = photoView;
				// The spinner starts only if visible; once a load has hidden it, nothing shown
				// makes it visible again, so a reinstantiated page shows none.
				this.animation = (AnimationDrawable) loadingView.getDrawable();
				if (loadingView.getVisibility() == View.VISIBLE)
					animation.start();
			}

			@Override
			public void onFinalImageSet(final String id, final ImageInfo imageInfo,
					Animatable animatable) {
				// Only the indicator is handled here; the PhotoView swap comes separately from the
				// postprocessor's message.
				this.animation.stop();
				this.loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(final String id, final Throwable throwable) {
				// On failure the thumbnail becomes the main request with the same resize and
				// postprocessor but no low-resolution step, so the scaled thumbnail can still end
				// up in the PhotoView.
				this.animation.stop();
				this.loadingView.setVisibility(View.GONE);
				ImageRequest requestHW = ImageRequestBuilder
						.newBuilderWithSource(uri)
						.setResizeOptions(new ResizeOptions(
								(MyApplication.deviceInfo.screenWidth / 2),
								(MyApplication.deviceInfo.screenHeight / 2)))
						.setPostprocessor(new BitmapLoadSubscriber(photoView, draweeView,
								loadingView)).build();

				AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
						.setImageRequest(requestHW).setOldController(draweeView.getController()).build();
				draweeView.setController(controller);
			}

		}

	}

	private long unboxLong(Long lng) {
		// Null becomes 0, so a picture without a dynamic id never matches by dynamic id.
		return lng == null ? 0 : Long.valueOf(lng);
	}
}
