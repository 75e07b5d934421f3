/*
 * Shows a default image right away, then uses ImageLoader's loading and overrides process to draw
 * the loaded bitmap with rounded corners. The default stays in place if the URL is empty or
 * loading fails.
 */
package frame.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

/**
 * 载入头像: 先显示默认图, 载到后按圆角半径裁圆角显示
 */
public class AvatarLoader extends ImageLoader {
    private final int cornerRadius;

    /**
     * @param cornerRadius 圆角半径(像素), 0为直角; 不小于边长一半时为圆形
     */
    public AvatarLoader(String url, Object tag, int cornerRadius) {
        super(url, tag);
        this.cornerRadius = cornerRadius;
    }

    /**
     * @param defaultRes 载入前(及载入失败时)显示的图片资源
     * @param size       头像边长上限(像素)
     */
    public void load(ImageView imageView, int defaultRes, int size) {
        // This is set before loading, so a recycled view shows the default image instead of the
        // previous avatar while the download runs.
        imageView.setImageResource(defaultRes);
        load(imageView, size);
    }

    public void loadInto(ImageView imageView, int defaultRes, int size) {
        load(imageView, defaultRes, size);
    }

    @Override
    protected Bitmap process(Bitmap bitmap) {
        // A zero or negative radius returns the original bitmap untouched.
        if (cornerRadius <= 0) {
            return bitmap;
        }
        // ARGB_8888 keeps an alpha channel, so the area outside the rounded rectangle stays
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A CLAMP shader on a rectangle the size of the bitmap paints each source pixel in place.
        // Only the corners are cut away.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // A new bitmap is allocated on every call, including each time a cached bitmap is
        // displayed.
        new Canvas(output).drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        return output;
    }
}
