/*
 * Lists quick-reply options in the chat as tappable text rows. getView builds a fresh row for
 * every position and never reuses convertView. A tap sends the chosen QuestionOption object itself
 * to the page's handler, so the page needs no index lookup. A null option list counts as empty.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.bean.QuestionOption;
import cn.pelderix.meetoftuhao.utils.AppUtils2;

import frame.listener.ThrottledClickListener;

import java.util.List;

/**
 * 聊天页的快捷回复选项，点击后把所选项以消息 10 交给页面的 handler
 */
public class OptionAdapter extends BaseAdapter {
    private Context context;
    private Handler handler;
    private List<QuestionOption> options;

    public OptionAdapter(Context context, Handler handler, List<QuestionOption> options) {
        this.context = context;
        this.handler = handler;
        this.options = options;
    }

    @Override
    public int getCount() {
        // null counts as zero rows, so getItem and getView are only asked for positions of a
        // non-null list.
        return options == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listener posts exactly this row's option.
        final QuestionOption option = options.get(position);
        // LinearLayoutForListView 会改写每项根视图的点击，点击设在其中的文字上
        LinearLayout item = new LinearLayout(context);
        TextView text = new TextView(context);
        // 10dp converted to pixels, used as padding on all four sides.
        int pad = AppUtils2.dpToPx(context, 10);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setTextColor(0xff333333);
        text.setText(option.getTitle());
        // The tap is wrapped in ThrottledClickListener, and the message's obj is the option rather
        // than its position.
        text.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(10, option).sendToTarget();
            }
        }));
        item.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }
}
