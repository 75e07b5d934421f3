/*
 * Handles clicks for one part of a screen and can open another Activity or close the hosting one.
 * Closing only works when the stored context is an Activity.
 */
package frame.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 页面中一块视图(如顶栏)的控制器, 处理其点击
 */
public abstract class BaseController implements View.OnClickListener {
    protected Context context;

    public BaseController(Context context) {
        this.context = context;
    }

    /**
     * 打开 cls 页面
     */
    public void jump(Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * 关闭所在的页面
     */
    public void finishAll() {
        // With a non-Activity context, such as the application context, this does nothing.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 返回键: 关闭页面
     */
    public void handleBackKey() {
        finishAll();
    }
}
