/*
 * Feeds a grid of payment tags. Each cell shows the tag's name, icon and color fields with
 * looked-up text around them. The cell at selectedIndex gets the pressed background and text
 * colors, and every other cell gets the normal ones. setSelectedIndex moves the highlight and
 * redraws the grid. The caller's tag list is held by reference, so changes to it show after the
 * next refresh.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.PayTag;

import java.util.List;

/** 支付标签适配器 **/
public class PayTagAdapter extends BaseAdapter {

    /** 上下文 **/
    private Context context;

    /** 支付标签数据 **/
    private List<PayTag> tags;

    /** 选择的 **/
    private int selectedIndex;

    /**
     * selectedIndex starts at 0, so the first cell is highlighted until setSelectedIndex is
     * called.
     */
    public PayTagAdapter(Context context, List<PayTag> tags) {
        this.context = context;
        this.tags = tags;
    }

    /* 获取数据长度 */
    @Override
    public int getCount() {
        return tags.size();
    }

    /* 获取数据项 */
    @Override
    public Object getItem(int i) {
        return tags.get(i);
    }

    /* 获取id */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /* 产生视图 */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        FcoinViewHolder holder = null;

        // 初始化：始终新建视图，不复用 convertView
        if (true) {
            holder = new FcoinViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.yh_quick_pay_fcoin_type_gridview_item, null);
            // 按钮组
            holder.itemLayout = (LinearLayout) convertView
                    .findViewById(R.id.gain_fcion_item_ll);
            // 数量
            holder.numberText = (TextView) convertView
                    .findViewById(R.id.gain_fcion_item_num_tv);
            // 价格
            holder.priceText = (TextView) convertView
                    .findViewById(R.id.gain_fcion_item_price_tv);
            // 描述
            holder.limitText = (TextView) convertView
                    .findViewById(R.id.gain_fcion_item_limit_tv);
            convertView.setTag(holder);
        } else {
            holder = (FcoinViewHolder) convertView.getTag();
        }

        // 获取数据项
        PayTag tag = tags.get(pos);

        holder.numberText.setText(tag.getName() + StringLookup.lookup(""));// 数量
        holder.priceText.setText(tag.getIcon() + StringLookup.lookup(""));// 价格
        // The limit line is built only when getColor is non-empty; otherwise it is cleared.
        if (!TextUtils.isEmpty(tag.getColor())) {
            holder.limitText.setText(StringLookup.lookup("") + tag.getColor() + StringLookup.lookup(""));
        } else {
            holder.limitText.setText("");
        }

        // Cells are compared by position. Example: an index outside 0 to getCount() - 1 leaves
        // every cell with the normal style.
        if (selectedIndex == pos) {
            holder.itemLayout.setBackground(context.getResources().getDrawable(
                    R.drawable.quick_pay_fcoin_gridview_item_pre_bg));
            holder.numberText.setTextColor(Color.parseColor(StringLookup.lookup("")));
            holder.priceText.setTextColor(Color.parseColor(StringLookup.lookup("")));
        } else {
            holder.itemLayout.setBackground(context.getResources().getDrawable(
                    R.drawable.gain_fcion_gridview_item_nor_bg));
            holder.numberText.setTextColor(Color.parseColor(StringLookup.lookup("")));
            holder.priceText.setTextColor(Color.parseColor(StringLookup.lookup("")));
        }
        return convertView;
    }

    /** 设置选中项并通知数据变化 **/
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // The refresh makes the grid call getView again for visible cells, which applies the new
        // highlight.
        super.notifyDataSetChanged();
    }

    class FcoinViewHolder {
        private LinearLayout itemLayout;// 按钮
        private TextView numberText;// 数量
        private TextView priceText;// 价格
        private TextView limitText;// 描述
    }
}
