/*
 * Shows gift Goods in cells one third of the screen wide and keeps track of one selected cell.
 * getView binds the name, price and image through a recycled view holder and outlines the cell at
 * selectedPosition. A tap moves the selection and posts the tapped Goods to the caller's Handler.
 * setGoods swaps the whole list.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class GiftsAdapter extends BaseAdapter{
    static class GiftViewHolder{
        RelativeLayout container;
        SimpleDraweeView image;
        TextView nameText;
        TextView priceText;
    }

    private Handler handler;
    /**
     * Starts at 0, so the first item is outlined before any tap. setGoods keeps this index, so it
     * then points into the new list.
     */
    private int selectedPosition = 0;
    private List<Goods> goodsList;
    private int itemWidth;

    /**
     * itemWidth is computed once here by integer division and is not recomputed later; for
     * example, a screen 1080 px wide gives 360, and 1081 px also gives 360.
     */
    public GiftsAdapter(Context context, Handler handler, ArrayList<Goods> goodsArrayList){
        this.goodsList = goodsArrayList;
        this.handler = handler;

        // 每项占屏幕宽度的三分之一
        itemWidth = MyApplication.deviceInfo.screenWidth / 3;
        Logger.log(StringLookup.get(""), StringLookup.get("") + itemWidth);
    }

    @Override
    public int getCount() {
        return this.goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return this.goodsList.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GiftViewHolder holder;

        if(convertView == null) {
            holder = new GiftViewHolder();
            // Inflating with a null parent drops the root's XML layout params, so the container's
            // size is set in code instead: itemWidth wide and the parent's full height.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jm_conversation_gifts_item, null);

            holder.container = (RelativeLayout) convertView.findViewById(R.id.conversation_gifts_item_rl);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            holder.container.setLayoutParams(layoutParams);

            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.jm_conversation_gifts_item_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.jm_conversation_gifts_item_commodity_name_tx);
            holder.priceText = (TextView) convertView.findViewById(R.id.jm_conversation_gifts_item_coin_num_tx);

            convertView.setTag(holder);
        }else{
            holder = (GiftViewHolder)convertView.getTag();
        }

        final Goods goods = this.goodsList.get(position);
        String name = goods.getName();
        String price = null;
        String priceUnit = null;
        double cashPrice = goods.getCashPrice();
        // Only a cash price of exactly 0 falls through to the coin price. For example, cashPrice 0
        // with coinPrice 50 shows the formatted 50 plus the second unit string, while cashPrice
        // 9.9 shows the formatted 9.9 plus the first.
        if(cashPrice != 0){
            priceUnit = StringLookup.get("");
            price = AppUtils2.formatNumber(cashPrice);
        } else {
            priceUnit = StringLookup.get("");
            price = AppUtils2.formatNumber(goods.getCoinPrice());
        }

        holder.nameText.setText(name);
        holder.priceText.setText(price + priceUnit);

        if (this.selectedPosition == position) {
            holder.container.setBackgroundResource(R.drawable.gift_select_box);
        } else {
            // Resource 0 clears the background, so a recycled row does not keep the outline of an
            // earlier selected item.
            holder.container.setBackgroundResource(0);
        }

        holder.image.setImageURI(Uri.parse(AppUtils2.normalizeUrl(goods.getImageUrl())));

        // The listener is set again on every bind because a recycled view would otherwise keep the
        // position and Goods of the row it showed before.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
                // The message, with what 12 and the Goods as obj, is sent on every tap, even when
                // the tapped cell was already selected.
                handler.obtainMessage(12, goods).sendToTarget();
            }
        });

        return convertView;
    }

    private void setSelectedPosition(int position) {
        if(position != this.selectedPosition) {
            this.selectedPosition = position;
            this.notifyDataSetChanged();
        }
    }

    public void setGoods(ArrayList<Goods> goodsList) {
        this.goodsList = goodsList;
        this.notifyDataSetChanged();
    }
}
