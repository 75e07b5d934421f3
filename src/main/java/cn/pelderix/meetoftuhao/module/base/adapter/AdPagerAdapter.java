/*
 * Feeds a ViewPager with one full-size SimpleDraweeView per ad, built in instantiateItem and
 * removed in destroyItem. A tap posts the ad to the page's Handler, which does the work.
 */
package cn.pelderix.meetoftuhao.module.base.adapter;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.utils.AppUtils2;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 首页顶部的广告翻页: 每页一张广告图, 点击交给页面的 handler (消息 33, obj 为广告)
 */
public class AdPagerAdapter extends PagerAdapter {
	private Activity activity;
	private Handler handler;
	private List<Ad> ads;

	public AdPagerAdapter(Activity activity, Handler handler, List<Ad> ads) {
		this.activity = activity;
		this.handler = handler;
		this.ads = ads;
	}

	@Override
	public int getCount() {
		// ads must not be null; its size is the page count, so an empty list shows no pages.
		return ads.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its view, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Ad ad = ads.get(position);
		SimpleDraweeView imageView = new SimpleDraweeView(activity);
		imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
		// The image address is read from the ad's title field and passed through
		// AppUtils2.normalizeUrl before loading.
		imageView.setImageURI(Uri.parse(AppUtils2.normalizeUrl(ad.getTitle())));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message goes through the handler, so the click is handled on the handler's
				// thread and not inside this adapter.
				handler.obtainMessage(33, ad).sendToTarget();
			}
		});
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Views are not cached, so paging back to a position builds and loads a new view.
		container.removeView((View) object);
	}
}
