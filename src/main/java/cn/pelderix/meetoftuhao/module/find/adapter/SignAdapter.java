/*
 * Adapter for a grid of daily sign-in cells, one per SignLog, numbered from 1 by position. getView
 * picks one of three looks for each cell. A signed cell or today's cell shows the coin amount, a
 * day after today shows a plain date, and an earlier unsigned day shows a missed-day marker. The
 * last two are told apart by scanning earlier positions for the log marked as today. Tapping
 * today's cell while its status is 0 posts message 442 to the handler given at construction, and
 * setSignLogs swaps the data and redraws.
 */
package cn.pelderix.meetoftuhao.module.find.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.SignLog;

import java.util.Vector;

public class SignAdapter extends BaseAdapter {
    public int currentPage =1;
    private int itemWidth;
    private Handler handler;
    private Context context;
    /**
     * Shared by all getView calls. Only the unsigned, not-today branch reads it, and that branch
     * resets it before its scan.
     */
    private boolean hasSigned = false;
    private Vector<SignLog> signLogs;
    public SignAdapter(Context context, Handler handler, Vector<SignLog> signLogs) {
        // A null vector is replaced by an empty one, so getCount returns 0 instead of throwing.
        if (signLogs == null)
            signLogs = new Vector<SignLog>();
        this.context = context;
        this.signLogs = signLogs;
        this.handler = handler;
        dpToPx(context,20);
        // The cast requires context to be an Activity. Any other Context throws ClassCastException
        // here.
        itemWidth = (((Activity) context).getWindowManager().getDefaultDisplay().getWidth()) / 6;
    }

    @SuppressLint("ShowToast")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are inflated once and their child views cached in a ViewHolder stored as the tag.
        // Recycled rows reuse that holder, so the visibility calls below overwrite whatever an
        // earlier row set.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.yh_find_sign_item2, null);
            holder.kindImage = (ImageView) convertView.findViewById(R.id.find_sign_kind_img);
            holder.dateText = (TextView) convertView.findViewById(R.id.find_sign_date_tx);//日期
            holder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.find_sign_background_rl);
            holder.signImage = (ImageView) convertView.findViewById(R.id.find_sign_sign_img);//已签到
            holder.bottomImage = (ImageView) convertView.findViewById(R.id.find_sign_bottom_img);//底部图片

            holder.missLayout = (RelativeLayout) convertView.findViewById(R.id.find_sign_miss_rl);//未签到背景
            holder.missText = (TextView) convertView.findViewById(R.id.find_sign_miss_tx);//未签到天数

            holder.cionLayout = (LinearLayout) convertView.findViewById(R.id.find_sign_cion_rl);
            holder.cionText = (TextView) convertView.findViewById(R.id.find_sign_cion_tx);//土豪币数量
            holder.cionImage = (ImageView) convertView.findViewById(R.id.find_sign_cion_img);//土豪币标签

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SignLog signLog = (SignLog) signLogs.get(position);
        // Cell labels are 1-based, so position 0 shows 1.
        holder.dateText.setText( "" + (position + 1));
        // Status 1 marks a signed day. Today's unsigned cell in the next branch gets the same coin
        // display.
        if (signLog.getStatus() ==1){
            if (signLog.isToday()) {
                hasSigned = true;
            }
            holder.kindImage.setVisibility(View.GONE);//签到标签已签到
            holder.cionLayout.setVisibility(View.GONE);
            holder.missLayout.setVisibility(View.GONE);//未签到天数
            holder.bottomImage.setVisibility(View.GONE);//土图片
            holder.signImage.setVisibility(View.GONE);//已签到照片
            holder.dateText.setVisibility(View.VISIBLE);//签到日期
            holder.dateText.setBackgroundResource(R.drawable.find_sign_date_bg);
            holder.dateText.setTextColor(Color.parseColor(StringLookup.get("")));

            holder.kindImage.setVisibility(View.GONE);
            holder.cionLayout.setVisibility(View.VISIBLE);
            holder.cionText.setTextColor(Color.parseColor(StringLookup.get("")));//被签到土豪币样式
            holder.cionText.setText( StringLookup.get("")+signLog.getCoin());//数额
        }else {
            if (signLog.isToday()) {
                hasSigned = true;
                holder.kindImage.setVisibility(View.GONE);//签到标签已签到
                holder.cionLayout.setVisibility(View.GONE);
                holder.missLayout.setVisibility(View.GONE);//未签到天数
                holder.bottomImage.setVisibility(View.GONE);//土图片
                holder.signImage.setVisibility(View.GONE);//已签到照片
                holder.dateText.setVisibility(View.VISIBLE);//签到日期
                holder.dateText.setBackgroundResource(R.drawable.find_sign_date_bg);
                holder.dateText.setTextColor(Color.parseColor(StringLookup.get("")));

                holder.kindImage.setVisibility(View.GONE);
                holder.cionLayout.setVisibility(View.VISIBLE);
                holder.cionText.setTextColor(Color.parseColor(StringLookup.get("")));//被签到土豪币样式
                holder.cionText.setText( StringLookup.get("")+signLog.getCoin());//数额
            }else {
                // Worked case with today at position 3: position 5 finds it in the loop and is
                // drawn as a future day. Position 1 checks only position 0, finds nothing, and is
                // drawn as missed with label 2.
                hasSigned = false;//今天在此之前即为未来的日期
                for (int i = 0; i < position; i++) {
                    if (signLogs.get(i).isToday()) {
                        hasSigned = true;
                    }
                }
                if (hasSigned) {
                    holder.kindImage.setVisibility(View.GONE);//签到标签已签到
                    holder.cionLayout.setVisibility(View.GONE);
                    holder.missLayout.setVisibility(View.GONE);//未签到天数
                    holder.bottomImage.setVisibility(View.GONE);//土图片
                    holder.signImage.setVisibility(View.GONE);//已签到照片
                    holder.dateText.setVisibility(View.VISIBLE);
                    holder.dateText.setTextColor(Color.parseColor(StringLookup.get("")));

                    holder.kindImage.setVisibility(View.GONE);
                    holder.cionLayout.setVisibility(View.GONE);
                    holder.cionText.setTextColor(Color.parseColor(StringLookup.get("")));//被签到土豪币样式
                    holder.cionText.setText( "" + signLog.getCoin());//数额
                } else {
                    // Missed days get the unsigned date background and show the missed layout,
                    // labeled with the same 1-based day number.
                    holder.dateText.setBackgroundResource(R.drawable.find_no_sign_date_bg);
                    holder.signImage.setVisibility(View.GONE);
                    holder.bottomImage.setVisibility(View.GONE);

                    holder.missLayout.setVisibility(View.VISIBLE);
                    holder.kindImage.setVisibility(View.GONE);
                    holder.missText.setText( "" + (position + 1));
                }
            }
        }
        // A new listener is set on every bind, so a recycled view acts on the log now at this
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (signLog.getStatus() ==0 && signLog.isToday()) {
                    // Message 442 carries 0 as arg1, the position as arg2 and the SignLog as obj.
                    // Cells that are signed or are not today send nothing.
                    handler.obtainMessage(442, 0, position, signLog).sendToTarget();
                }
            }
        });
        return convertView;
    }
    /**
     * Unlike the constructor, this does not replace null with an empty vector.
     * notifyDataSetChanged makes the list call getCount and getView again over the new vector.
     */
    public void setSignLogs(Vector<SignLog> signLogs){
        this.signLogs = signLogs;
        super.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return signLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return signLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they shift whenever the vector changes.
        return position;
    }

    class ViewHolder {
        public RelativeLayout backgroundLayout, missLayout;
        public ImageView kindImage, bottomImage, signImage,cionImage;
        public TextView dateText, cionText, missText;
        public LinearLayout cionLayout;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 15 dp at
        // density 1.5 gives 22.5 + 0.5 = 23 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
