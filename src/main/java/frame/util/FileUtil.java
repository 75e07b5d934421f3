/*
 * Copies and deletes files. copyFile streams one file into another, and delete removes a file or a
 * whole tree from the bottom up, so each directory is empty by the time its own delete runs.
 * CacheUtils.clear relies on delete to empty the cache directories.
 */
package frame.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件的复制与删除
 */
public class FileUtil {

    /**
     * 把 source 复制到 target(覆盖), 需要时建立 target 的目录
     */
    public static void copyFile(File source, File target) throws IOException {
        // mkdirs creates any missing parent folders, so the target can lie in a new directory. If
        // the target already exists, FileOutputStream truncates it.
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The nested try blocks close the input even when the output can't be opened, and they
        // close both if a read or write throws.
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int len;
                // Copies in 8 KB chunks until read returns -1 at end of file. Only the len bytes
                // actually read are written.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static void copy(File source, File target) throws IOException {
        copyFile(source, target);
    }

    /**
     * 删除文件或目录(连同其中的内容)
     */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean delete(File file) {
        // Children are deleted first, because a directory that still has entries can't be deleted.
        // The results for the children are not checked here.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        // true when the file is gone afterwards, including when it never existed. false when the
        // final delete fails, for example because a child could not be removed.
        return !file.exists() || file.delete();
    }
}
