/*
 * Produces Bitmaps from three sources: an image already in Fresco's main disk cache keyed by URL,
 * a file path, or a drawable resource looked up by name at runtime. loadCachedBitmap finds the
 * cached file and passes its path to decodeSampled, which reads the image bounds first and then
 * decodes at a reduced size. Every method returns null instead of throwing, and logs Exception
 * messages under TAG.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.pelderix.meetoftuhao.StringLookup;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;

import frame.util.Logger;

/**
 * 图片加载类
 */
public class BitmapLoader {

	private static final String TAG = BitmapLoader.class.getSimpleName();

	public static Bitmap loadCachedBitmap(String URL, int width, int height) {
		Bitmap rs = null;
		try {
			try {
				// 磁盘文件缓存
				File f = ((com.facebook.binaryresource.FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(
						new com.facebook.cache.common.SimpleCacheKey(URL.toString())))
						.getFile();

				if (f != null && (f.exists() == true)) {
					rs = decodeSampled(f.getPath(), width, height);
				}

			} catch (Exception e) {
				Logger.log(TAG, e.toString());
			}
		} catch (Throwable e) {
		}

		return rs;
	}

	public static Bitmap decodeSampled(String path, int width, int height) {
		Bitmap rs = null;

		try {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();

				// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
				// yields no pixels, so the first rs is discarded.
				options.inJustDecodeBounds = true;
				rs = BitmapFactory.decodeFile(path, options);

				int width_tmp = options.outWidth, height_tmp = options.outHeight;

				// Calculate inSampleSize
				int i;
				// The sample factor is the smaller of the two size ratios, e.g. a 1000x600 image
				// with a 200x200 target gives 5 and 3, so 3; a ratio below 1 becomes 1, which
				// decodes at full size.
				i = width_tmp / width;
				i = i < height_tmp / height ? i
						: height_tmp / height;

				options.inSampleSize = i > 0 ? i : 1;
				options.inJustDecodeBounds = false;
				rs = BitmapFactory.decodeFile(path, options);
			} catch (Exception e) {
				Logger.log(TAG, e.toString());
			}
		} catch (Throwable e) {
		}

		return rs;
	}

	public static Bitmap loadResourceBitmap(String name, Context context) {
		Context appContext = context.getApplicationContext();

		Bitmap rs = null;
		try {
			try {
				// An unknown name gives id 0, and the decode then either returns null or throws
				// into the catch; either way the result is null.
				int resourceId = context.getResources().getIdentifier(name,
						StringLookup.get(""), appContext.getPackageName());
				rs = BitmapFactory.decodeResource(context.getResources(),
						resourceId);
			} catch (Exception e) {
				Logger.log(TAG, e.toString());
			}
		} catch (Throwable e) {
		}

		return rs;
	}
}
