package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for RongCloud IM kit's AsyncImageView (not the real library): an ImageView that shows a
 * default image and loads a picture from a web, file or content uri in the background.
 */
public class AsyncImageView extends ImageView {

    private static final ExecutorService loader = Executors.newFixedThreadPool(2);
    private static final int MAX_SIZE = 720;

    private String url;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(final String imageUrl, int defaultResId) {
        url = imageUrl;
        if (defaultResId != 0) {
            setImageResource(defaultResId);
        } else {
            setImageDrawable(null);
        }
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        final Context context = getContext().getApplicationContext();
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(context, imageUrl);
                if (bitmap != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageUrl.equals(url)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }

    private static Bitmap load(Context context, String imageUrl) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = open(context, imageUrl);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            while (bounds.outWidth / options.inSampleSize > MAX_SIZE || bounds.outHeight / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize = Math.max(options.inSampleSize, 1) * 2;
            }
            in = open(context, imageUrl);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private static InputStream open(Context context, String imageUrl) throws Exception {
        Uri uri = Uri.parse(imageUrl);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return new java.io.FileInputStream(imageUrl);
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return new URL(imageUrl).openStream();
        }
        return context.getContentResolver().openInputStream(uri);
    }
}
