/*
 * Maps a URL to a file in an app cache directory and downloads it there on demand with
 * HttpURLConnection. The body is streamed into a timestamped temp file under external storage,
 * copied to the cache path, and the temp file is deleted in the finally block.
 */
package cn.pelderix.meetoftuhao.module.message.handler;

import android.os.Environment;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.FileNameUtil;
import frame.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

/**
 * 将 URL 资源缓存到本地的工具。
 */
public class ResourceCache {

    /**
     * Both directories are static finals computed once when the class loads.
     */
    public static final String appCacheDir = MyApplication.externalTempPath + StringLookup.decode("");

    public static final String sdCacheDir = Environment.getExternalStorageDirectory() + StringLookup.decode("");

    /**
     * The same URL always maps to the same cache path through FileNameUtil.fromUrl.
     */
    public String getCachePath(String url) {
        return appCacheDir + FileNameUtil.fromUrl(url);
    }

    /**
     * Checks only whether the file exists, not its size or whether it is complete.
     */
    public boolean isCached(String url) {
        File cacheFile = new File(getCachePath(url));
        return cacheFile.exists();
    }

    /**
     * Returns the cache file path, or null when the response is not 200 or any exception is
     * caught.
     */
    public String downloadFile(String url) {
        String filePath = null;
        File cacheFileNew = new File(getCachePath(url));
        // A cache hit returns at once without any network access.
        if (cacheFileNew.exists()) {
            filePath = cacheFileNew.getPath();
        } else {
            File destDir = new File(appCacheDir);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            File sdDestDir = new File(sdCacheDir);
            if (!sdDestDir.exists()) { //判断文件目录是否存在
                sdDestDir.mkdirs();
            }
            // The millisecond timestamp gives each download attempt its own temp file name.
            String tempPath = sdCacheDir + FileNameUtil.fromUrl(url) + System.currentTimeMillis();
            FileOutputStream fileOutputStream = null;
            InputStream inputStream = null;
            try {
                URL urlTemp = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) urlTemp.openConnection();
                // Both the connect and read timeouts are 20 seconds, after which the exception is
                // caught and null is returned.
                conn.setConnectTimeout(20 * 1000);
                conn.setReadTimeout(20 * 1000);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = conn.getInputStream();
                    fileOutputStream = new FileOutputStream(tempPath);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                    // The copy into the cache path starts only after the whole response body has
                    // been read.
                    FileUtil.copyFile(new File(tempPath), cacheFileNew);
                    filePath = cacheFileNew.getPath();
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs on every path, so temp files do not pile up whether the download succeeded
                // or failed.
                new File(tempPath).delete();
            }

            return filePath;

        }
        return filePath;
    }
}
