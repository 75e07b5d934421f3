/*
 * Small null-tolerant file helpers used before a download is queued: creating a destination's
 * parent folders and removing an existing file.
 */
package cn.pelderix.meetoftuhao.module.agoracall.download;

import android.util.Log;

import cn.pelderix.meetoftuhao.StringLookup;

import java.io.File;

/**
 * 文件操作的工具类
 *
 */

public class FileUtils {
    private static final String TAG = StringLookup.decode("");

    public static void ensureParentDir(String filename) {
        if (filename == null) {
            return;
        }
        File parentDir = new File(filename).getParentFile();
        if (!parentDir.exists()) {
            // mkdirs can return false if the folder appeared in the meantime, so an error is
            // logged only when it is still not a directory.
            if (!parentDir.mkdirs()) {
                if (!parentDir.isDirectory()) {
                    Log.e(TAG, StringLookup.decode("") + filename);
                }
            }
        }
    }

    public static final boolean exists(String filepath) {
        return filepath != null && new File(filepath).exists();
    }

    public static boolean deleteFile(String filepath) {
        if (filepath == null) {
            // A null path or an absent file counts as deleted and returns true; otherwise the
            // result of File.delete is returned.
            return true;
        }
        File file = new File(filepath);
        return (file.exists()) ? file.delete() : true;
    }

}
