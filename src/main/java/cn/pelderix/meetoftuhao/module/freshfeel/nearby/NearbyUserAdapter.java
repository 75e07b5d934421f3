/*
 * Binds each User in a paged list to a row of the nearby list and sends row taps to a profile
 * screen. getView reuses rows through a ViewHolder kept in the view's tag and sets every per-row
 * view on each bind, because a recycled row keeps whatever the previous user set. A tap stores the
 * user's registerTime in Prefs, then opens MeHomeActivity when it matches the logged-in user and
 * OthersHomeActivity otherwise, or goes through ActivityLauncher when nobody is logged in.
 * registerTime also serves as each item's key in getItemKey.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.nearby;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageAdapter;
import frame.base.bean.PageList;
import frame.util.Prefs;

import java.text.DecimalFormat;

public class NearbyUserAdapter extends PageAdapter<User> {
    private LayoutInflater inflater;
    public NearbyUserAdapter(Context context, PageList<User> pageList) {
        super(context, pageList);
        inflater = LayoutInflater.from(context);
        this.context=context;
    }
    @Override
    public View getView( final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Looks up the child views only for a freshly inflated row; a recycled row brings its
        // holder back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.yh_nearby_list_item, null);
            holder = new ViewHolder();
            holder.container= (LinearLayout) view.findViewById(R.id.nearby_list_item_ll);
            holder.headImg = (SimpleDraweeView) view.findViewById(R.id.nearby_listitem_userhead_img);
            holder.nameText = (TextView) view.findViewById(R.id.nearby_listitem_name_text);
            holder.vipImg=(ImageView)view.findViewById(R.id.nearby_listitem_vip_img);
            holder.womanAgeLayout=(RelativeLayout)view.findViewById(R.id.nearby_listitem_womanage_rl);
            holder.womanAgeText=(TextView)view.findViewById(R.id.nearby_listitem_womanage_text);
            holder.manageLayout=(RelativeLayout)view.findViewById(R.id.nearby_listitem_manage_rl);
            holder.manageText=(TextView)view.findViewById(R.id.nearby_listitem_manage_text);
            holder.pointText=(TextView)view.findViewById(R.id.nearby_listitem_piont_text);
            holder.signatureText = (TextView) view.findViewById(R.id.nearby_listitem_signature_text);
            holder.distanceText = (TextView) view.findViewById(R.id.nearby_listitem_distance_text);
            holder.timeText = (TextView) view.findViewById(R.id.nearby_listitem_time_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The listener is set again on each bind so it captures this row's position, not the one
        // from the row's earlier use.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                // Saved on every tap, even when nobody is logged in; the other-user branch also
                // saves the id as a long through saveLong.
                Prefs.saveString(StringLookup.get(""), getPageItem(position).getRegisterTime()+"");
                if(MyApplication.currentUser == null) {
                    ActivityLauncher.startActivityIfLoggedIn(context, HomeActivity.class);
                } else if( getPageItem(position).getRegisterTime().longValue() == MyApplication.currentUser.getRegisterTime().longValue()) {
                    intent.setClass(context, MeHomeActivity.class);
                    context.startActivity(intent);
                }else{
                    Prefs.saveLong(StringLookup.get(""), getPageItem(position).getRegisterTime().longValue());
                    intent.setClass(context, OthersHomeActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        holder.headImg.setImageURI(Uri.parse(AppUtils2.normalizeUrl(getPageItem(position).getVersion())));
        holder.nameText.setText(getPageItem(position).getChannel());

        // Income is null-checked before unboxing; only a positive value shows the badge, and the
        // else branch hides it again on recycled rows.
        if(getPageItem(position).getIncome() != null && getPageItem(position).getIncome() > 0){
            holder.vipImg.setVisibility(View.VISIBLE);
            holder.vipImg.setBackgroundResource(R.drawable.vip_label_vip);
        }else{
            holder.vipImg.setVisibility(View.GONE);
        }
        // vipLevel 0 shows the first rating layout and any other level the second; the same rating
        // fills whichever layout is visible, with empty text when it is null.
        if(getPageItem(position).getVipLevel() == 0){
            holder.manageLayout.setVisibility(View.GONE);
            holder.womanAgeLayout.setVisibility(View.VISIBLE);
            if(getPageItem(position).getRating()!=null){
                holder.womanAgeText.setText(""+getPageItem(position).getRating());
            }else{
                holder.womanAgeText.setText("");
            }
        }else{
            holder.womanAgeLayout.setVisibility(View.GONE);
            holder.manageLayout.setVisibility(View.VISIBLE);
            if(getPageItem(position).getRating()!=null){
                holder.manageText.setText(""+getPageItem(position).getRating());
            }else{
                holder.manageText.setText("");
            }
        }

        // A nonzero salary is used as an index into MyApplication.tagNamesAlt, so it must be
        // within that array; 3 shows tagNamesAlt[3], and null or 0 hides the label.
        if(getPageItem(position).getSalary()!=null&&getPageItem(position).getSalary()!= 0 ){
            holder.pointText.setVisibility(View.VISIBLE);
            holder.pointText.setText(MyApplication.tagNamesAlt[getPageItem(position).getSalary()]);
        }else{
            holder.pointText.setVisibility(View.GONE);
        }

        holder.signatureText.setText(getPageItem(position).getSchool());
        DecimalFormat df = new DecimalFormat(StringLookup.get(""));
        // The score is divided by 1000.0 before formatting with a looked-up pattern, so a score of
        // 2500 gives 2.5, followed by a looked-up suffix.
        double distanceTemp = getPageItem(position).getScore().doubleValue() / 1000.0;
        holder.distanceText.setText(df.format(distanceTemp) + StringLookup.get(""));
        // Gender 1, gender 2 and any other value each get their own looked-up label.
        if(getPageItem(position).getGender().equals(1)){
            holder.timeText.setText(StringLookup.get(""));
        } else if(getPageItem(position).getGender().equals(2)){
            holder.timeText.setText(StringLookup.get(""));
        } else {
            holder.timeText.setText(StringLookup.get(""));
        }

        return view;
    }

    /**
     * Holds a row's child views so later binds skip findViewById after the first inflate.
     */
    public static class ViewHolder {
        public SimpleDraweeView headImg;
        public LinearLayout container;
        public TextView nameText;
        public ImageView vipImg;
        public RelativeLayout womanAgeLayout;
        public TextView womanAgeText;
        public RelativeLayout manageLayout;
        public TextView manageText;
        public TextView pointText;
        public TextView signatureText;
        public TextView distanceText;
        public TextView timeText;
    }
    @Override
    public String getCacheTag() {
        // The cache tag is the tag carried by the current page list.
        return getPageList().tag;
    }
    @Override
    public String getPageKey() {
        return StringLookup.get("");
    }
    @Override
    public String getItemKey(User item) {
        return item.getRegisterTime()+"";
    }
}
