/*
 * Decodes image files at a reduced size. First the dimensions are read, then a power-of-two sample
 * size keeps the decoded bitmap no smaller than the target, and finally the bitmap is scaled down
 * exactly. Failures, including out-of-memory errors, return null instead of throwing.
 */
package frame.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import frame.util.HashUtils;

import java.io.File;

/**
 * 位图的解码与缩放
 */
public class BitmapUtil {

    /**
     * 只读取图片尺寸; 不是图片时为null
     */
    public static BitmapFactory.Options getImageOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the dimensions are read and no pixel memory is
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or unreadable file leaves a non-positive size.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return options;
    }

    /**
     * 解码图片, 缩到 maxWidth x maxHeight 之内(保持宽高比); 失败时为null
     */
    public static Bitmap decodeScaledBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = getImageOptions(path);
        if (bounds == null) {
            return null;
        }
        // A non-positive bound means no limit, and the image is decoded at full size.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return loadBitmap(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles only while both dimensions stay at or above the bounds. For
        // example, 4000x3000 with bounds of 500x500 gives 2, then 4. At 8 the height would be 375,
        // which is below 500, so decoding runs at about 1000x750.
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // Continuing the example, 1000x750 is scaled by min(0.5, 0.667) = 0.5 to 500x375.
            return bitmap == null ? null : scale(bitmap, maxWidth, maxHeight);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 解码图片, 长边不超过 maxSize
     */
    public static Bitmap decodeScaled(File file, int maxSize) {
        return decodeScaledBitmap(file.getPath(), maxSize, maxSize);
    }

    /**
     * 解码图片, 长边不超过 maxSize; maxSize 不大于0时按原尺寸
     */
    public static Bitmap decodeBitmap(File file, int maxSize) {
        // A non-positive maxSize decodes at full size here, with no bounds check.
        if (maxSize > 0) {
            return decodeScaled(file, maxSize);
        }
        try {
            return BitmapFactory.decodeFile(file.getPath());
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 按原尺寸解码图片
     */
    public static Bitmap loadBitmap(String path) {
        return decodeBitmap(new File(path), 0);
    }

    /**
     * 把位图缩到 maxWidth x maxHeight 之内(保持宽高比, 不放大)
     */
    public static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        // The smaller ratio fits both bounds. For example, 1000x750 with bounds of 500x500 gives
        // 0.5.
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (ratio >= 1f) {
            // When no shrinking is needed, the same bitmap instance is returned, not a copy.
            return bitmap;
        }
        // The minimum of 1 keeps a very thin image from rounding a dimension down to 0.
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap resize(Bitmap bitmap, int maxWidth, int maxHeight) {
        return scale(bitmap, maxWidth, maxHeight);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        return scale(bitmap, maxWidth, maxHeight);
    }

    /**
     * 图片URL对应的缓存键
     */
    public static String toCacheKey(String url) {
        return HashUtils.hash(url);
    }
}
