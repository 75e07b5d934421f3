package io.rong.imkit.plugin.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import io.rong.imkit.widget.AsyncImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for RongCloud IM kit's PicturePreviewActivity (not the real library): shows the pictures of
 * PictureSelectorActivity.PicItemHolder.itemList; its send button hands back (result code 1) the picked
 * ones, or all when none is picked. Its views are built in code.
 */
public class PicturePreviewActivity extends Activity {

    public static final int RESULT_SEND = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<PictureSelectorActivity.PicItem> items = PictureSelectorActivity.PicItemHolder.itemList != null
                ? PictureSelectorActivity.PicItemHolder.itemList : new ArrayList<PictureSelectorActivity.PicItem>();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout pictures = new LinearLayout(this);
        pictures.setOrientation(LinearLayout.VERTICAL);
        for (PictureSelectorActivity.PicItem item : items) {
            AsyncImageView image = new AsyncImageView(this);
            image.setAdjustViewBounds(true);
            image.setResource(toUri(item.uri).toString(), 0);
            pictures.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(pictures);
        Button send = new Button(this);
        send.setText(android.R.string.ok);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Uri> selected = new ArrayList<Uri>();
                for (PictureSelectorActivity.PicItem item : items) {
                    if (item.selected) {
                        selected.add(toUri(item.uri));
                    }
                }
                if (selected.isEmpty()) {
                    for (PictureSelectorActivity.PicItem item : items) {
                        selected.add(toUri(item.uri));
                    }
                }
                setResult(RESULT_SEND, new Intent().putParcelableArrayListExtra(PictureSelectorActivity.EXTRA_RESULT, selected)
                        .putExtra(PictureSelectorActivity.EXTRA_ORIGIN, false));
                finish();
            }
        });
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** An item holds a uri or, when the camera took it, a plain path. */
    private static Uri toUri(String uri) {
        Uri parsed = Uri.parse(uri);
        return parsed.getScheme() != null ? parsed : Uri.fromFile(new File(uri));
    }
}
