/*
 * Plays a remote video in a TextureVideoView, downloading it once into a cache directory and
 * playing the cached file from then on. play stops the view held in the shared static
 * currentVideo, then either starts the cached file or submits a DownloadTask to a shared thread
 * pool. Tasks report through a ProgressHandler: 124 carries a percentage, 111 marks failure, 88
 * re-queues a task that waited for another download of the same URL, and any other code starts
 * playback. pendingHandlers, keyed by URL, lets one task download while later tasks wait. Each
 * callback and task first checks that the TextView's tag still equals this loader's tag, so a
 * reused view ignores stale results.
 */
package cn.pelderix.meetoftuhao.utils;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;

import frame.util.FileNameUtil;
import frame.util.FileUtil;
import frame.util.Logger;

@SuppressLint("NewApi")
public class VideoLoader {

    private String url;

    /**
     * The cache path is derived from the URL through FileNameUtil.fromUrl; download and isCached
     * repeat this derivation, so all three must stay the same.
     */
    private String filePath;

    /**
     * Compared with the progress TextView's tag by equals; a null tag matches only a view whose
     * tag is also null.
     */
    private Object tag;

    public static final String cacheDir = MyApplication.externalTempPath
            + StringLookup.get("");

    /**
     * Staging folder for downloads in progress. Each file there gets a millisecond suffix, and
     * only a fully read file is copied into cacheDir.
     */
    public static final String sdCacheDir = Environment.getExternalStorageDirectory()
            + StringLookup.get("");

    /**
     * Maps a URL to the handlers waiting on its running download. The key is present only while a
     * task is downloading that URL; the entry is removed and its handlers are notified when the
     * download ends.
     */
    public static ConcurrentHashMap<String, Vector<Handler>> pendingHandlers = new ConcurrentHashMap<String, Vector<Handler>>();

    /**
     * A cached pool creates threads as needed. DownloadTask extends Thread but runs here only as a
     * Runnable.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * The view most recently passed to play; it is stopped on the next call, so only one video
     * started through this class plays at a time.
     */
    public static TextureVideoView currentVideo;

    public VideoLoader(String url, Object tag) {
        this.tag = tag;
        this.url = url;
        this.filePath = VideoLoader.cacheDir + FileNameUtil.fromUrl(url);
    }

    public void play(TextView progressText, final TextureVideoView videoView,
                     ProgressBar progressBar) {

        if (VideoLoader.currentVideo != null)
            VideoLoader.currentVideo.stop();

        VideoLoader.currentVideo = null;

        VideoLoader.currentVideo = videoView;

        // With no progress view, only the currentVideo swap happens and nothing is played.
        if (progressText == null)
            return;

        // Setting the tag first makes the checks below and in later callbacks pass for this
        // request; a later play on the same view with another tag makes the older callbacks do
        // nothing.
        progressText.setTag(tag);

        if (isCached(url)) {
            if ((tag == null && progressText.getTag() == null)
                    || ((tag != null && tag.equals(progressText.getTag()) == true))) {
                videoView.setDataSource(filePath);
                videoView.start();
                progressText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
            }
        } else if (filePath != null && !"".equals(filePath)) {
            // Creating the handler makes both progress widgets visible. The no-argument Handler
            // binds to the calling thread's Looper, so play must run on a thread that has one.
            ProgressHandler handler = new ProgressHandler(progressText,
                    VideoLoader.currentVideo, progressBar);
            executor.execute(VideoLoader.this.new DownloadTask(handler));
        }
    }

    public class ProgressHandler extends Handler {

        TextView view;

        ProgressBar progressBar;

        TextureVideoView videoView;

        public ProgressHandler(TextView v, TextureVideoView videoView,
                               ProgressBar progressBar) {

            v.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            this.view = v;
            this.videoView = videoView;
            this.progressBar = progressBar;
        }

        /**
         * Used to copy the running download's percentage onto views that wait for the same URL.
         */
        void showProgress(String progress) {

            if (view != null)
                view.setText(progress + StringLookup.get(""));
        }

        @Override
        public void handleMessage(Message msg) {
            if ((tag == null && view.getTag() == null)
                    || ((tag != null && tag.equals(view.getTag()) == true))) {
                // 88 reaches waiting handlers when the running download ends. The fresh task then
                // finds the file cached and sends 125, or, after a failure, starts its own
                // download.
                if (msg.what == 88) {// 等待的下载已结束,重新执行下载任务
                    executor.execute(VideoLoader.this.new DownloadTask(this));
                } else if (msg.what == 124) {// 进度状态
                    // download sends the percentage as a String, e.g. 512 of 2048 bytes gives
                    // "25".
                    String t = (String) msg.obj;
                    view.setText(t + StringLookup.get(""));
                    if (t.equals(StringLookup.get(""))) {
                        view.setText(StringLookup.get(""));
                    } else {
                        view.setText(t + StringLookup.get(""));
                        try {
                            // Copies the percentage to every waiting view so they all follow the
                            // one download; the cast holds because only ProgressHandlers are added
                            // to these lists.
                            Vector<Handler> handlers = pendingHandlers.get(url);
                            if (handlers != null) {
                                for (Handler h : handlers) {
                                    ((ProgressHandler) h).showProgress(t);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                } else if (msg.what != 111) {
                    videoView.setDataSource(filePath);
                    videoView.start();
                    view.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 下载线程,同一地址只下载一次,其他请求加入等待列表
     */
    class DownloadTask extends Thread {

        TextView view;

        ProgressHandler progressHandler;

        TextureVideoView videoView;

        public DownloadTask(ProgressHandler progressHandler) {
            this.view = progressHandler.view;
            this.progressHandler = progressHandler;
            videoView = progressHandler.videoView;
        }

        @Override
        public void run() {
            // This runs on a pool thread, and it checks the tag again because the view may have
            // been given another item since play.
            if ((tag == null && view.getTag() == null)
                    || ((tag != null && tag.equals(view.getTag()) == true))) {
                if (!isCached(url)) {
                    // The first task for a URL registers an empty wait list and downloads; a task
                    // that finds the key already present joins that list instead.
                    if (!pendingHandlers.containsKey(url)) {
                        pendingHandlers.put(url, new Vector<Handler>());
                        int result = download(url, progressHandler);

                        // On failure any file at filePath is deleted and 111 is sent; on success
                        // 125 is sent, which makes this handler play the file.
                        if (result == -1) {
                            new File(filePath).delete();// 下载失败则删除
                            progressHandler.obtainMessage(111).sendToTarget();
                        } else if (result == -2) {
                            progressHandler.obtainMessage(111).sendToTarget();
                            new File(filePath).delete();// 下载失败则删除
                        } else if (result == 1) {
                            progressHandler.obtainMessage(125).sendToTarget();
                        }

                        // The entry is removed before the 88 messages are sent, so the re-run
                        // tasks find no download in progress.
                        Vector<Handler> handlers = pendingHandlers.remove(url);
                        if (handlers != null) {
                            for (Handler h : handlers) {
                                h.obtainMessage(88).sendToTarget();
                            }
                        }
                    } else {// 正在由其他view请求下载,则添加到等待列表中,等其他下载完成后,发送消息出来即可.
                        Vector<Handler> handlers = pendingHandlers.get(url);
                        if (handlers != null) {
                            handlers.add(progressHandler);
                        }
                    }
                } else {
                    // The file is already cached, so 125 goes straight to playback.
                    progressHandler.obtainMessage(125).sendToTarget();
                }
            }
        }
    }

    /**
     * Returns 1 when the file is in cacheDir, either already there or after copying, and -1 on a
     * non-200 response or any exception. Bytes are streamed to sdCacheDir and copied into cacheDir
     * only after the whole body is read, so isCached finds nothing while bytes are still arriving.
     */
    int download(String url, ProgressHandler handler) {
        int result;

        try {
            new File(cacheDir).mkdirs();
            // This local shadows the field but is derived the same way, so both name the same
            // file.
            String filePath = cacheDir + FileNameUtil.fromUrl(url);
            File f = new File(filePath);
            if (f.exists()) {
                return 1;
            } else {
                Logger.log(StringLookup.get(""), url);

                File fileWriter = new File(sdCacheDir);

                if (!fileWriter.exists()) {
                    fileWriter.mkdirs();
                }

                String path = sdCacheDir + FileNameUtil.fromUrl(url)
                        + System.currentTimeMillis();

                URL myFileUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) myFileUrl
                        .openConnection();

                Logger.log(StringLookup.get(""), conn.getResponseCode() + "");

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    InputStream is = conn.getInputStream();

                    FileOutputStream fos = new FileOutputStream(path);

                    long size = conn.getContentLength();

                    long total = 0;

                    byte[] buf = new byte[1024];

                    int ch = -1;

                    while ((ch = is.read(buf)) != -1) {
                        fos.write(buf, 0, ch);
                        total += ch;
                        Message msg = new Message();
                        // The percentage uses integer division, e.g. 300 KiB read of 1200 KiB
                        // gives "25"; one message is sent per buffer read.
                        msg.obj = 100 * total / size + "";
                        msg.what = 124;
                        handler.sendMessage(msg);
                    }

                    fos.close();
                    is.close();

                    FileUtil.copy(new File(path), f);

                    return 1;
                } else {
                    return -1;
                }
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    public Boolean isCached(String url) {
        // Checking creates cacheDir as a side effect, so the first call prepares the directory.
        new File(cacheDir).mkdirs();

        String filePath = cacheDir + FileNameUtil.fromUrl(url);

        File f = new File(filePath);

        if (f.exists()) {
            return true;
        } else {
            return false;
        }
    }
}
