/*
 * Lets the user pick a video from the device's media store and hands the result back to the
 * caller. onCreate shows a loading indicator and starts a worker thread that fills the videos list
 * through loadVideos, then posts message 102 to the main-thread handler. On 102 the handler either
 * shows the empty text or binds a VideoChoiceAdapter, which is also given the handler, to the
 * grid. Message 444 puts its obj into the result intent with RESULT_OK and finishes, and 555 shows
 * a tip.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.adapter.VideoChoiceAdapter;
import cn.pelderix.meetoftuhao.module.base.view.TitleBar;

import java.util.ArrayList;

public class ChoiceVideoActivity extends BaseActivity {

    /**
     * Assigned on the worker thread and first read by the handler on message 102, which is sent
     * only after loadVideos returns.
     */
    private ArrayList<VideoItem> videos;
    private VideoChoiceAdapter adapter;
    private GridView gridView;
    private TextView emptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_base_choice_video);

        gridView = (GridView) findViewById(R.id.base_video_girdview);
        emptyView = (TextView) findViewById(R.id.nullTx);

        TitleBar titleBar = new TitleBar(getActivityContext(), findViewById(R.id.yh_top));
        // The title bar's left area shows a back icon, and clicking it finishes the activity with
        // no result set.
        titleBar.setLeft(R.drawable.x_yh_top_back, StringLookup.get(""));

        titleBar.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoiceVideoActivity.this.finish();
            }
        });
        // Stays visible until the handler dismisses it on message 102.
        showLoading(StringLookup.get(""));

        // The media store queries run off the main thread because content resolver queries can
        // block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                videos = new ArrayList<>();

                loadVideos();
                // Sent after loadVideos finishes, so the handler always sees the complete list.
                handler.obtainMessage(102).sendToTarget();

            }
        }).start();
    }

    /**
     * 加载视频
     */
    private void loadVideos() {
        // 视频缩略图uri
        String[] MEDIA_INFO = {
                StringLookup.get(""), StringLookup.get("")
        };
        // 视频文件uri
        String[] VIDEO_INFO = {
                StringLookup.get(""), StringLookup.get(""), StringLookup.get("")
        };

        // Walks every row of the external video table, ordered by a looked-up sort column, reading
        // a path, an id and a third int that keys the thumbnail lookup. getColumnIndexOrThrow
        // throws IllegalArgumentException on the worker thread if a column is absent.
        ContentResolver contentResolver = getContentResolver();
        Cursor videosCursor = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_INFO, null, null, StringLookup.get(""));
        // A null cursor leaves the list empty, so message 102 shows the empty view.
        if (videosCursor != null) {
            if (videosCursor.moveToFirst()) {
                do {
                    VideoItem videoItem = new VideoItem();
                    String path = videosCursor.getString(
                            videosCursor.getColumnIndexOrThrow(
                                    StringLookup.get("")));
                    videoItem.setPath(path);
                    int id = videosCursor.getInt(
                            videosCursor.getColumnIndexOrThrow(
                                    StringLookup.get("")));
                    videoItem.setId(id);
                    int video_id = videosCursor.getInt(
                            videosCursor.getColumnIndexOrThrow(
                                    StringLookup.get("")));

                    // Runs one thumbnail query per video, with selection argument video_id passed
                    // as a string.
                    Cursor thumbnailsCusor = contentResolver.query(
                            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            MEDIA_INFO,
                            StringLookup.get(""),
                            new String[]{video_id + ""},
                            null);
                    // Only the first matching thumbnail row is used. With no row, thumbnailPath
                    // stays null.
                    if (thumbnailsCusor.moveToFirst()) {
                        String thumbPath = thumbnailsCusor.getString(thumbnailsCusor.getColumnIndexOrThrow(
                                StringLookup.get("")));
                        videoItem.setThumbnailPath(thumbPath);
                    }
                    // Each thumbnail cursor is closed inside the loop, so cursors don't pile up
                    // across many videos.
                    closeCursor(thumbnailsCusor);
                    videos.add(videoItem);
                } while (videosCursor.moveToNext());
            }
            closeCursor(videosCursor);
        }

    }
    /**
     * Holds the fields for one grid entry. As a non-static inner class, each instance keeps a
     * reference to the activity.
     */
    public class VideoItem {
        // 路径
        private String path;
        // 缩略图路径
        private String thumbnailPath;
        private int id;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public void setThumbnailPath(String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * Accepts null and already-closed cursors without error.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and can touch
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102:
                    dismissLoading();
                    // When the list is empty the grid gets no adapter and only the empty text is
                    // shown.
                    if (videos.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        adapter = new VideoChoiceAdapter(ChoiceVideoActivity.this, videos,
                                handler);
                        gridView.setAdapter(adapter);
                    }
                    break;
                case 444:
                    Intent intent = new Intent();
                    intent.putExtra(StringLookup.get(""), msg.obj.toString());
                    // -1 equals Activity.RESULT_OK. msg.obj must be non-null because toString is
                    // called on it.
                    setResult(-1, intent);
                    finish();
                    break;
                case 555:
                    showTip(StringLookup.get(""));
                    break;
            }
        }
    };
}
