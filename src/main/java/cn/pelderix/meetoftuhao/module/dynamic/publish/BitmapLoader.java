/*
 * Shows a local image in an ImageView. A bitmap still held in a static soft-reference cache keyed
 * by url is set at once. Otherwise it is decoded at the requested size on a shared cached thread
 * pool and handed to a Handler on the creating thread. An optional second ImageView shows an
 * animated placeholder, which the handler stops and hides. The cache and pool are static, so every
 * loader shares them and clearCache affects all of them.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.image.BitmapUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {
	/**
	 * Soft references let the garbage collector drop bitmaps under memory pressure, so a present
	 * key can still give null.
	 */
	public static ConcurrentHashMap<String, SoftReference<Bitmap>> memoryCache;
	public static ConcurrentHashMap<String, Vector<Handler>> pendingCallbacks;
	private static ExecutorService executor;

	private AnimationDrawable animation;
	private String url;
	private String cacheKey;
	private int loadCount;
	private ImageView imageView;
	private Object tag;
	/**
	 * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * builds the loader; views may only be touched there.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message message) {
			// Both the empty cache-hit message and the decoded-bitmap message arrive here. Only
			// the second carries a map, so a cache hit just ends the animation.
			if (imageView != null) {
				animation.stop();
				imageView.setVisibility(View.GONE);
			}
			
			Map<String, Object> data = (Map<String, Object>) message.obj;
			if (data != null) {
				((ImageView) data.get(StringLookup.get(""))).setImageBitmap((Bitmap) data.get(StringLookup.get("")));
			}
		}
	};

	/**
	 * Recycles every bitmap still held before emptying the map. A view still showing one of them
	 * cannot draw it afterwards, since Android refuses to draw a recycled bitmap.
	 */
	public static void clearCache() {
		Iterator<String> keys = memoryCache.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			SoftReference<Bitmap> bitmapReference = memoryCache.get(key);
			Bitmap bitmap = bitmapReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} // end while
		
		memoryCache.clear();
	}

	private void startAnimation() {
		if (imageView != null) {
			// The placeholder's drawable must be an AnimationDrawable, or this cast throws
			// ClassCastException in the constructor.
			animation = (AnimationDrawable) imageView.getDrawable();
			if (imageView.getVisibility() == View.VISIBLE) {
				animation.start();
			}
		}
	}

	/**
	 * @param url
	 * @param tag
	 * @param imageView - optional: loading animation, hidden once a bitmap is loaded
	 */
	public BitmapLoader(String url, Object tag, ImageView imageView) {
		this.tag = tag;
		this.url = url;
		this.cacheKey = BitmapUtil.toCacheKey(url);
		this.loadCount = 0;
		this.imageView = imageView;

		startAnimation();
	}

	/**
	 * Shows the bitmap from the memory cache, or decodes it at the given size in the background.
	 * 
	 * @param imageView
	 * @param width
	 * @param height
	 */
	public void load(final ImageView imageView, final int width, final int height) {
		// The soft reference can be cleared between these calls, hence the second check.
		if (memoryCache.containsKey(this.url) && memoryCache.get(this.url).get() != null) {
			SoftReference<Bitmap> reference = memoryCache.get(this.url);
			
			if (reference.get() != null) {
				imageView.setImageBitmap(reference.get());
				handler.sendEmptyMessage(111);
			}
		} 
		else {
			// The Thread object serves only as a Runnable, and the pool runs it on one of its own
			// threads. If decoding returns null, no message is sent and the placeholder keeps
			// animating.
			executor.execute(new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = BitmapUtil.decodeScaledBitmap(url, width, height);
					if (bitmap != null) {
						SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bitmap);
						memoryCache.put(url, reference);
						
						Map<String, Object> data = new HashMap<String, Object>();
						data.put(StringLookup.get(""), imageView);
						data.put(StringLookup.get(""), bitmap);
						handler.obtainMessage(111, data).sendToTarget();
					}
				}
			}));
		}
	}

	static {
		memoryCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		pendingCallbacks = new ConcurrentHashMap<String, Vector<Handler>>();
		executor = Executors.newCachedThreadPool();
	}
}
