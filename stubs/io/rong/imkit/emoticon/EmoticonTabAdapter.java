package io.rong.imkit.emoticon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RongCloud IM kit's EmoticonTabAdapter (not the real library): the emoticon panel, built
 * from the tabs of the extension modules and shown under the input bar.
 */
public class EmoticonTabAdapter {

    private final List<IEmoticonTab> tabs = new ArrayList<IEmoticonTab>();
    private LinearLayout container;
    private int visibility = View.GONE;

    /**
     * The tag is ignored and every tab's pager is stacked in one column. The real adapter keeps
     * its tabs under their module's tag, shows one tab at a time and has a tab bar.
     */
    public void initTabs(List<IEmoticonTab> emoticonTabs, String tag) {
        if (emoticonTabs != null) {
            tabs.addAll(emoticonTabs);
        }
    }

    public void bindView(ViewGroup viewGroup) {
        container = new LinearLayout(viewGroup.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        for (IEmoticonTab tab : tabs) {
            container.addView(tab.obtainTabPager(viewGroup.getContext()));
        }
        container.setVisibility(visibility);
        viewGroup.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public boolean isInitialized() {
        return container != null;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        if (container != null) {
            container.setVisibility(visibility);
        }
    }

    public int getVisibility() {
        return container != null ? container.getVisibility() : View.GONE;
    }
}
