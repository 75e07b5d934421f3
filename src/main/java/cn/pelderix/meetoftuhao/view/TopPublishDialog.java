/*
 * Shows a full-width, content-height dialog with a publish button and a close image; only closing
 * is handled here, and publishBtn is public so the caller attaches its own click action.
 */
package cn.pelderix.meetoftuhao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

public class TopPublishDialog extends Dialog {

    private View contentView;

    public ImageView closeImg;

    private Window window = null;

    public Button publishBtn;

    /**
     * Touching outside cancels the dialog; the layout is inflated through a LayoutInflater taken
     * from getSystemService with a looked-up service name.
     */
    public TopPublishDialog(Context ctx, int theme) {
        super(ctx, theme);
        this.setCanceledOnTouchOutside(true);
        contentView = ((LayoutInflater) ctx.getSystemService(StringLookup.lookup(""))).inflate(R.layout.top_publish_dialog, null);
        setContentView(contentView);
        window = this.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initViews();
    }

    private void initViews() {
        publishBtn = (Button) contentView.findViewById(R.id.top_publish_btn);
        closeImg = (ImageView) contentView.findViewById(R.id.top_publish_close_img);
        // The close image only dismisses, reporting nothing back.
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TopPublishDialog.this.dismiss();
            }
        });
    }
}
