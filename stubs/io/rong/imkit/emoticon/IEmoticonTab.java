package io.rong.imkit.emoticon;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for RongCloud IM kit's IEmoticonTab (not the real library): one tab of the emoticon panel.
 */
public interface IEmoticonTab {
    /**
     * The real interface also asks each tab for its icon and tells it when it is selected.
     */
    View obtainTabPager(Context context);
}
