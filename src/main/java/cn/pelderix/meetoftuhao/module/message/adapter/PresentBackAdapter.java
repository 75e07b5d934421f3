/*
 * Shows Present items with an image, a name and a price followed by a unit string, using the
 * second present row layout and marking the selection on the image view instead of on the whole
 * row. The selection is stored on each Present: selectPresent sets the flag on exactly one index
 * and clears the rest, and getView copies it to the image's selected state on the next bind.
 * selectPresent does not notify the list, so the caller must trigger a rebind, for example with
 * notifyDataSetChanged, before the change shows.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.utils.AppUtils2;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PresentBackAdapter extends BaseAdapter{
    private List<Present> presents;
    private Handler handler;
    private Context context;

    public PresentBackAdapter(Context context, Handler handler, List<Present> presents){
        super();
        this.context = context;
        this.handler = handler;
        this.presents = presents;
    }

    @Override
    public int getCount() {
        return this.presents.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getPresent(position);
    }

    public Present getPresent(int position){
        return this.presents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PresentBackViewHolder holder = null;

        // Views are looked up only when a new row is inflated; the holder saved in the tag serves
        // recycled rows.
        if(convertView == null) {
            holder = new PresentBackViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jm_conversation_present_item2, null);
            holder.backLayout = (LinearLayout)convertView.findViewById(R.id.jm_conversation_present_item_back);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.jm_conversation_present_item_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.jm_conversation_present_item_name_tv);
            holder.coinText = (TextView) convertView.findViewById(R.id.jm_conversation_present_item_coin_tv);

            convertView.setTag(holder);
        }else{
            holder = (PresentBackViewHolder)convertView.getTag();
        }

        Present present = this.getPresent(position);
        holder.image.setImageURI(Uri.parse(AppUtils2.normalizeUrl(present.getImageUrl())));
        holder.nameText.setText(present.getName());
        // The price is formatted by AppUtils2, and the unit string is appended directly with no
        // separator.
        String price = AppUtils2.formatNumber(present.getPrice()) + StringLookup.get("");
        holder.coinText.setText(price);
        // Written on every bind, true or false, so a recycled row's image does not carry over the
        // selection of its previous item.
        holder.image.setSelected(present.isSelected());

        return convertView;
    }

    class PresentBackViewHolder{
        LinearLayout backLayout;
        SimpleDraweeView image;
        TextView nameText;
        TextView coinText;
    }

    public void selectPresent(int index){
        // For example, with three items, index 0 selects item 0 and clears items 1 and 2, while
        // index -1 or 3 clears all three.
        for(int i=0;i<presents.size();i++){
            if(index == i){
                this.getPresent(i).setSelected(true);
            }else{
                this.getPresent(i).setSelected(false);
            }
        }
    }
}
