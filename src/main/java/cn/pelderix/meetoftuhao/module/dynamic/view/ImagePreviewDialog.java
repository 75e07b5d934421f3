/*
 * Shows a list of pictures full screen in a ViewPager, one page per picture, with a position
 * counter at the top and, when built as deletable, a delete icon at the top right. The constructor
 * builds the view tree once. setPictures swaps in a new list, forces every page to be rebuilt and
 * moves to the requested index, while the page-change listener keeps the counter in step. Deleting
 * only posts the current position to the caller's handler and closes the dialog, so the caller
 * must update its own list.
 */
package cn.pelderix.meetoftuhao.module.dynamic.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全屏翻看一组图片(网络图片或本地路径), 点图片关闭;
 * 可删除时右上角有删除按钮, 向 handler 发115, arg1为当前图片的位置
 */
public class ImagePreviewDialog extends Dialog {
	private Handler handler;
	/**
	 * Starts empty so the adapter and counter work before setPictures is called; setPictures
	 * assigns the caller's list by reference.
	 */
	private List<MultiPictureBean> pictures = new ArrayList<MultiPictureBean>();
	private ViewPager viewPager;
	private TextView indexText;

	public ImagePreviewDialog(Context context, Handler handler, boolean deletable) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.handler = handler;

		FrameLayout content = new FrameLayout(context);
		content.setBackgroundColor(Color.BLACK);
		viewPager = new ViewPager(context);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		content.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		// 16dp in pixels, shared by the counter's top margin and the delete icon's top and right
		// margins.
		int margin = MyApplication.deviceInfo.dpToPx(16);
		indexText = new TextView(context);
		indexText.setTextColor(Color.WHITE);
		FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		indexParams.topMargin = margin;
		content.addView(indexText, indexParams);

		if (deletable) {
			ImageView deleteView = new ImageView(context);
			deleteView.setImageResource(android.R.drawable.ic_menu_delete);
			FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.RIGHT);
			deleteParams.topMargin = margin;
			deleteParams.rightMargin = margin;
			content.addView(deleteView, deleteParams);
			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no handler or no pictures nothing is sent, but the dialog still closes;
					// the position is zero-based, so deleting the third picture sends arg1 = 2.
					if (ImagePreviewDialog.this.handler != null && !pictures.isEmpty()) {
						ImagePreviewDialog.this.handler.obtainMessage(115, viewPager.getCurrentItem(), 0)
								.sendToTarget();
					}
					dismiss();
				}
			});
		}
		setContentView(content);
	}

	/**
	 * 换成给定的图片, 并翻到第 index 张
	 */
	public void setPictures(int index, List<MultiPictureBean> pictures) {
		// A null list becomes an empty one, so getCount and showIndex never read null.
		this.pictures = pictures == null ? new ArrayList<MultiPictureBean>() : pictures;
		// Runs before setCurrentItem so the pager knows the new count; an index outside 0..size-1
		// is ignored and the pager keeps its current item.
		pagerAdapter.notifyDataSetChanged();
		if (index >= 0 && index < this.pictures.size()) {
			viewPager.setCurrentItem(index, false);
		}
		// Called directly because onPageSelected only fires when the page actually changes, for
		// example when index 0 is requested on a fresh pager.
		showIndex(viewPager.getCurrentItem());
	}

	private void showIndex(int position) {
		// One-based position over the total, e.g. position 1 of 5 pictures shows "2/5"; the text
		// is empty when there are no pictures.
		indexText.setText(pictures.isEmpty() ? "" : (position + 1) + "/" + pictures.size());
	}

	private Uri toUri(MultiPictureBean picture) {
		// A non-empty local path wins; the URL is used only when the path is null or empty.
		if (!TextUtils.isEmpty(picture.getPath())) {
			return Uri.fromFile(new File(picture.getPath()));
		}
		return Uri.parse(AppUtils2.normalizeUrl(picture.getUrl()));
	}

	private PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's object is the SimpleDraweeView itself, so an identity check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			SimpleDraweeView image = new SimpleDraweeView(container.getContext());
			// FIT_CENTER shows the whole picture, letterboxed on the black background.
			image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
			image.setImageURI(toUri(pictures.get(position)));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so a
			// replaced list never leaves old images on screen.
			return POSITION_NONE;
		}
	};
}
