/*
 * A top-bar click handler whose goBack closes the hosting screen. goBack does nothing unless the
 * context is an Activity.
 */
package frame.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 页面顶栏, 处理其点击
 */
public abstract class BaseTopBar implements View.OnClickListener {
    protected Context context;

    public BaseTopBar(Context context) {
        this.context = context;
    }

    /**
     * 返回: 关闭所在的页面
     */
    public void goBack() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
