/*
 * Shows a video's first frame, optionally cropped to a size, in an ImageView. load records the
 * request's tag for the view, then either serves a cached bitmap at once or shows the placeholder
 * and reads the frame on a two-thread pool. The frame is cached under path and size, then posted
 * to the main thread, where it is set only if the view's recorded tag still equals this request's
 * tag. The cache, the view-to-tag map and the pool are static and shared by all instances, and
 * every access to the map is synchronized on it.
 */
package cn.pelderix.meetoftuhao.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import frame.util.Logger;

/**
 * Loads the first frame of a video into an ImageView, off the main thread.
 * The tag names the request: when a recycled view has been handed a newer
 * request meanwhile, the older frame is dropped.
 */
public class ThumbnailLoader {

    private static final String TAG = ThumbnailLoader.class.getSimpleName();

    /**
     * The limit is in bytes, because sizeOf returns each bitmap's byte count; with a 256 MB heap
     * limit that gives 16 MB of frames.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** the tag of the latest request each view was handed */
    private static final Map<ImageView, Object> pendingTags = new WeakHashMap<ImageView, Object>();

    /**
     * With two threads, at most two frames are read at once and later requests queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Results are posted here so ImageViews are only touched on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String videoPath;

    private final Object tag;

    public ThumbnailLoader(String videoPath, Object tag) {
        this.videoPath = videoPath;
        this.tag = tag;
    }

    /**
     * @param defaultRes image shown while loading and when no frame can be read; -1 for none
     */
    public void load(ImageView view, int defaultRes) {
        load(view, defaultRes, 0, 0);
    }

    public void loadInto(ImageView view, int defaultRes) {
        load(view, defaultRes, 0, 0);
    }

    /**
     * Loads the frame cropped and scaled to width x height (0 keeps the frame's size).
     */
    public void load(final ImageView view, final int defaultRes, final int width, final int height) {
        if (view == null || videoPath == null) {
            return;
        }
        // For path "/v.mp4" with sizes 0 and 0 the key is "/v.mp4#0x0", so the same video at
        // another size is a separate entry.
        final String key = videoPath + '#' + width + 'x' + height;
        // The tag is recorded before the cache check, so a cache hit also overrides an older
        // request for this view that is still in flight.
        synchronized (pendingTags) {
            pendingTags.put(view, tag);
        }
        Bitmap cached = cache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // With -1 or 0 the image is cleared, so a recycled view does not show its previous frame
        // while this one loads.
        if (defaultRes > 0) {
            view.setImageResource(defaultRes);
        } else {
            view.setImageDrawable(null);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread and yields null when no frame can be read.
                final Bitmap frame = readFrame(width, height);
                if (frame != null) {
                    // The frame is cached even if the view has moved on, so a later request for
                    // the same key is served at once.
                    cache.put(key, frame);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Object latest;
                        synchronized (pendingTags) {
                            latest = pendingTags.get(view);
                        }
                        // A null tag matches only when the latest recorded tag is also null. On a
                        // failed read nothing is set and the placeholder stays.
                        boolean current = tag == null ? latest == null : tag.equals(latest);
                        if (current && frame != null) {
                            view.setImageBitmap(frame);
                        }
                    }
                });
            }
        });
    }

    private Bitmap readFrame(int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Network URLs go through the overload that takes request headers, here an empty map.
            if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }
            Bitmap frame = retriever.getFrameAtTime();
            // Cropping happens only when both sizes are positive; OPTIONS_RECYCLE_INPUT frees the
            // full-size frame once it is cut down.
            if (frame != null && width > 0 && height > 0) {
                frame = ThumbnailUtils.extractThumbnail(frame, width, height,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
            return frame;
        } catch (Exception e) {
            // Any failure to open or decode the video is logged, and the null result leaves the
            // placeholder in place.
            Logger.log(TAG, e.toString());
            return null;
        } finally {
            // Released in finally so the retriever is freed on every path; errors while releasing
            // are ignored.
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
