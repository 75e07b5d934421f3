/*
 * Builds a plain spinner dialog with no title. The back key dismisses it, but a tap outside does
 * not.
 */
package frame.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中对话框
 */
public class LoadingDialogs {

    /**
     * 一个只显示转圈进度的对话框, 可按返回键取消
     */
    public static Dialog create(Context context) {
        Dialog dialog = new Dialog(context);
        // The no-title feature must be requested before the content is set, because Android
        // rejects window features once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
