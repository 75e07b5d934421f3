package io.rong.imkit.plugin.image;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import io.rong.imkit.widget.AsyncImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RongCloud IM kit's PictureSelectorActivity (not the real library): a grid of the
 * device's pictures; tapped ones are picked, and the send button hands their uris back as the result.
 * Its views are built in code.
 */
public class PictureSelectorActivity extends Activity {

    public static final String EXTRA_RESULT = "android.intent.extra.RETURN_RESULT";
    public static final String EXTRA_ORIGIN = "sendOrigin";

    public static class PicItem {
        String uri;
        boolean selected;
    }

    /** The pictures the preview shows. */
    public static class PicItemHolder {
        public static ArrayList<PicItem> itemList;
    }

    private final List<PicItem> pictures = new ArrayList<PicItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPictures();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public PicItem getItem(int position) {
                return pictures.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                AsyncImageView image = convertView != null ? (AsyncImageView) convertView : new AsyncImageView(parent.getContext());
                int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 240;
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                image.setScaleType(AsyncImageView.ScaleType.CENTER_CROP);
                PicItem item = getItem(position);
                image.setResource(item.uri, 0);
                image.setColorFilter(item.selected ? Color.argb(120, 0, 0, 0) : Color.TRANSPARENT);
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pictures.get(position).selected = !pictures.get(position).selected;
                adapter.notifyDataSetChanged();
            }
        });
        Button send = new Button(this);
        send.setText(android.R.string.ok);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Uri> selected = new ArrayList<Uri>();
                for (PicItem item : pictures) {
                    if (item.selected) {
                        selected.add(Uri.parse(item.uri));
                    }
                }
                if (!selected.isEmpty()) {
                    setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT, selected)
                            .putExtra(EXTRA_ORIGIN, false));
                }
                finish();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** The pictures of the media store, newest first. */
    private void loadPictures() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    PicItem item = new PicItem();
                    item.uri = Uri.fromFile(new File(path)).toString();
                    pictures.add(item);
                }
            }
        } catch (SecurityException e) {
            // no permission to read the pictures: the grid stays empty
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
