/*
 * Loads a remote image into an ImageView, trying three sources in order: a shared in-memory LRU
 * cache, a file in the app's cache directory, and finally a download. Before loading, the view's
 * tag is set to this load's marker. A finished load is shown only if the tag still matches, so
 * recycled views never display stale images. The memory cache keeps the unprocessed bitmap, and
 * subclasses' process runs on each display.
 */
package frame.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import frame.base.FrameApplication;
import frame.util.FileNameUtil;
import frame.util.FileUtil;
import frame.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 把网络图片载入 ImageView: 先查内存, 再查本地缓存文件, 都没有时下载.
 * 载入前 ImageView 的 tag 设为本次的标记, 载完时 tag 已变(视图被复用)则不再显示.
 */
public class ImageLoader {
    /**
     * Three worker threads are shared by every loader, so at most three downloads or decodes run
     * at once.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * The capacity is one eighth of the maximum heap in bytes. sizeOf returns bytes too, so the
     * units match.
     */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected final String url;
    protected final Object tag;

    /**
     * @param tag 本次载入的标记, 为null时用url
     */
    public ImageLoader(String url, Object tag) {
        this.url = url;
        // Without an explicit tag, two loads of the same URL count as the same load for the
        // recycling check.
        this.tag = tag == null ? url : tag;
    }

    /**
     * 载入图片, 宽度不超过 width 像素
     */
    public void load(final ImageView imageView, final int width) {
        // An empty URL returns before the tag is set, so an earlier pending load for this view can
        // still display.
        if (url == null || url.length() == 0) {
            return;
        }
        imageView.setTag(tag);
        // The width is part of the key, so the same URL at widths 200 and 400 is cached twice.
        final String key = url + "#" + width;
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            // process runs on the calling (main) thread here, but on a worker thread for a fresh
            // load.
            imageView.setImageBitmap(process(cached));
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = fetch();
                final Bitmap bitmap = file == null ? null
                        : BitmapUtil.decodeScaledBitmap(file.getPath(), width, Integer.MAX_VALUE);
                // On failure the view keeps whatever image it had.
                if (bitmap == null) {
                    return;
                }
                memoryCache.put(key, bitmap);
                final Bitmap shown = process(bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This check runs on the main thread, after any later load for the same
                        // view has already replaced the tag.
                        if (tag.equals(imageView.getTag())) {
                            imageView.setImageBitmap(shown);
                        }
                    }
                });
            }
        });
    }

    /**
     * 显示前对位图的处理, 默认原样
     */
    protected Bitmap process(Bitmap bitmap) {
        return bitmap;
    }

    /**
     * 图片的本地缓存文件, 没有时下载; 失败时为null
     */
    private File fetch() {
        File dir = new File(FrameApplication.getInstance().getCacheDir(), "images");
        File file = new File(dir, FileNameUtil.fromUrl(url));
        // An existing cache file is reused without checking its contents. Complete files only
        // appear there through the rename or copy below.
        if (file.exists()) {
            return file;
        }
        dir.mkdirs();
        // The thread id in the temp name keeps two pool threads downloading the same URL from
        // writing to one file.
        File temp = new File(dir, file.getName() + ".tmp" + Thread.currentThread().getId());
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            // No file is created on a non-200 response, so the next load tries the download again.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            // If the rename fails, the file is copied instead.
            if (!temp.renameTo(file)) {
                FileUtil.copyFile(temp, file);
                temp.delete();
            }
            return file;
        } catch (Exception e) {
            Logger.error("ImageLoader", url + ": " + e);
            // Any exception discards the partial temp file and returns null.
            temp.delete();
            return null;
        }
    }
}
