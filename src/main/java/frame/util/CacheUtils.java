/*
 * Reports and empties the app's cache. getCacheSize adds up the byte length of every file under
 * the internal and external cache directories and turns the total into a short text. clearCache
 * hands each entry inside both directories to FileUtil.delete, so the directories themselves stay
 * in place.
 */
package frame.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存目录的大小与清理
 */
public class CacheUtils {

    /**
     * 内部与外部缓存目录的总大小, 如 "1.25MB"
     */
    public static String getCacheSize(Context context) {
        // getExternalCacheDir can be null, for example when external storage is not mounted;
        // sizeOf counts a null or missing directory as 0.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        // The unit is chosen by size: 900 gives "900B", 1536 gives "1.50KB" (1536 / 1024.0) and
        // 3145728 gives "3.00MB". Locale.US keeps the decimal mark a dot on every device.
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0));
    }

    /**
     * 删除内部与外部缓存目录中的内容
     */
    public static void clearCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    /**
     * Walks the tree depth first and sums file lengths. listFiles is null for a directory that
     * can't be read, and such a directory adds 0.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Deletes only the children, so the cache directory itself stays. A null directory, such as a
     * missing external cache, is skipped.
     */
    private static void clear(File dir) {
        if (dir != null) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    FileUtil.delete(child);
                }
            }
        }
    }
}
