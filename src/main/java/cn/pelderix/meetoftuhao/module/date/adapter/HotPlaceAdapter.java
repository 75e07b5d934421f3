/*
 * Binds hot places to feed cards showing the poster's avatar, name, badge and city, the place
 * image and text, and a preview of users who want to go. Each card posts three kinds of Handler
 * message: a tap on the want-go preview, a tap on the want-go toggle and a tap on the card itself,
 * carrying either the place or its id. The holder caches child views in the view tag. The want-go
 * preview shows at most three avatars from the user list, while its count text comes from a
 * separate counter on the place.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.AppConfig;
import cn.pelderix.meetoftuhao.bean.HotPlace;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageAdapter;
import frame.base.bean.PageList;
import frame.util.Logger;

public class HotPlaceAdapter extends PageAdapter<HotPlace> {
    private Context context4;
    private PageList<HotPlace> pageList3;
    private Handler handler;
    private AppConfig Screen;
    private int itemWidth;

    public HotPlaceAdapter(Context context, PageList<HotPlace> pageList,
                           Handler handler, String key) {
        super(context, pageList, key);
        this.context4 = context;
        this.pageList3 = pageList;
        this.handler = handler;
        Screen = MyApplication.deviceInfo;
        itemWidth = (Screen.screenWidth - Screen.dipToPx(24)) * 312 / 672;
    }

    @Override
    public String getCacheTag() {
        // Round-trips the tag through Integer.parseInt, so a tag of "007" becomes "7", and a null
        // or non-numeric tag throws NumberFormatException.
        return "" + Integer.parseInt(super.getPageList().tag);
    }

    @Override
    public String getPageKey() {
        return StringLookup.get("");
    }

    /**
     * Caches the card's child views once per inflated view so rebinding skips findViewById.
     */
    class HotPlaceViewHolder {
        SimpleDraweeView headImage;
        TextView nameText;
        ImageView sexImage;
        TextView ageText;
        RelativeLayout sexLayout;
        TextView cityText;
        RelativeLayout titleImageLayout;
        SimpleDraweeView titleImage;
        TextView titleText;
        TextView titleDescText;
        LinearLayout togoLayout;
        TextView togoNumText;
        SimpleDraweeView togoFirstImage;
        SimpleDraweeView togoSecondImage;
        SimpleDraweeView togoThirdImage;

        RelativeLayout bottomLayout;
        LinearLayout togoContainer;
        ImageView togoImage;

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        HotPlaceViewHolder holder = null;
        if (view == null) {
            // Inflates with the parent's context rather than the one stored in the constructor.
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.yh_date_single_theme_item2, null);
            holder = new HotPlaceViewHolder();
            holder.headImage = (SimpleDraweeView) view
                    .findViewById(R.id.yh_single_theme_item_head_img);
            holder.nameText = (TextView) view
                    .findViewById(R.id.yh_single_theme_item_name_tx);
            holder.sexLayout = (RelativeLayout) view
                    .findViewById(R.id.yh_single_theme_item_sex_rl);
            holder.sexImage = (ImageView) view
                    .findViewById(R.id.yh_single_theme_item_sex_img);
            holder.ageText = (TextView) view
                    .findViewById(R.id.yh_single_theme_item_age_tx);
            holder.cityText = (TextView) view
                    .findViewById(R.id.yh_single_theme_item_city_tx);
            holder.titleImageLayout = (RelativeLayout) view
                    .findViewById(R.id.yh_single_theme_item_title_img_rl);
            holder.titleImage = (SimpleDraweeView) view
                    .findViewById(R.id.yh_single_theme_item_title_img);
            holder.titleText = (TextView) view
                    .findViewById(R.id.yh_single_theme_item_title_tx);
            holder.titleDescText = (TextView) view
                    .findViewById(R.id.yh_single_theme_item_title_desc_tx);
            holder.bottomLayout = (RelativeLayout) view
                    .findViewById(R.id.yh_single_theme_item_bottom_rl);
            holder.togoLayout = (LinearLayout) view
                    .findViewById(R.id.yh_single_theme_item_togo_main_ly);
            holder.togoFirstImage = (SimpleDraweeView) view
                    .findViewById(R.id.yh_single_theme_item_togo_first_img);
            holder.togoSecondImage = (SimpleDraweeView) view
                    .findViewById(R.id.yh_single_theme_item_togo_second_img);
            holder.togoThirdImage = (SimpleDraweeView) view
                    .findViewById(R.id.yh_single_theme_item_togo_three_img);
            holder.togoNumText = (TextView) view
                    .findViewById(R.id.yh_single_theme_item_togo_num_tx);

            holder.togoContainer = (LinearLayout) view
                    .findViewById(R.id.yh_single_theme_item_togo_ly);
            holder.togoImage = (ImageView) view
                    .findViewById(R.id.yh_single_theme_item_togo_img);
            view.setTag(holder);
        } else {
            holder = (HotPlaceViewHolder) view.getTag();
        }

        final HotPlace hotPlace = getPageItem(position);
        // The place must carry a non-null user; the user's getVersion() value is normalized and
        // parsed as the avatar URI, the same way as the want-go avatars below.
        User user = hotPlace.getUser();
        holder.headImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(user.getVersion())));
        holder.titleImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(hotPlace.getImageUrl())));
        holder.nameText.setText(user.getChannel());
        // VIP level 0 selects the woman badge and icon, and any other level selects the man ones;
        // getVipLevel() is boxed, so it must not be null.
        if (user.getVipLevel().intValue() == 0) {
            holder.sexLayout.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
            holder.sexImage.setImageResource(R.drawable.meet_icon_woman);
        } else {
            holder.sexLayout.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
            holder.sexImage.setImageResource(R.drawable.meet_icon_man);

        }
        // The age field displays the user's rating as text.
        holder.ageText.setText("" + user.getRating());
        holder.cityText.setText(hotPlace.getCity());
        holder.titleText.setText(hotPlace.getTitle());
        holder.titleDescText.setText(hotPlace.getDescription());
        // The preview list size drives visibility: 0 hides the block, 1 or 2 show that many
        // avatars and hide the rest, and 3 or more show the first three; for example, 5 users show
        // avatars 0, 1 and 2.
        int togoSize = hotPlace.getWantGoUsers().size();
        if (togoSize > 0) {
            holder.togoLayout.setVisibility(View.VISIBLE);
            if (3 > togoSize) {
                if (1 == togoSize) {
                    holder.togoFirstImage.setImageURI(Uri
                            .parse(AppUtils2.normalizeUrl(((User) hotPlace.getWantGoUsers().get(0)).getVersion())));
                    holder.togoFirstImage.setVisibility(View.VISIBLE);
                    holder.togoSecondImage.setVisibility(View.GONE);
                    holder.togoThirdImage.setVisibility(View.GONE);
                } else if (2 == togoSize) {
                    holder.togoFirstImage.setImageURI(Uri
                            .parse(AppUtils2.normalizeUrl(((User) hotPlace.getWantGoUsers().get(0)).getVersion())));
                    holder.togoSecondImage.setImageURI(Uri
                            .parse(AppUtils2.normalizeUrl(((User) hotPlace.getWantGoUsers().get(1)).getVersion())));
                    holder.togoFirstImage.setVisibility(View.VISIBLE);
                    holder.togoSecondImage.setVisibility(View.VISIBLE);
                    holder.togoThirdImage.setVisibility(View.GONE);
                }

            } else {
                holder.togoFirstImage.setVisibility(View.VISIBLE);
                holder.togoSecondImage.setVisibility(View.VISIBLE);
                holder.togoThirdImage.setVisibility(View.VISIBLE);

                holder.togoFirstImage.setImageURI(Uri
                        .parse(AppUtils2.normalizeUrl(((User) hotPlace.getWantGoUsers().get(0)).getVersion())));
                holder.togoSecondImage.setImageURI(Uri
                        .parse(AppUtils2.normalizeUrl(((User) hotPlace.getWantGoUsers().get(1)).getVersion())));
                holder.togoThirdImage.setImageURI(Uri
                        .parse(AppUtils2.normalizeUrl(((User) hotPlace.getWantGoUsers().get(2)).getVersion())));
            }

            // The number shown is getWantGoCount, not the list size, so a three-avatar preview can
            // show a larger count.
            SpannableString str = new SpannableString(StringLookup.get("")
                    + hotPlace.getWantGoCount()
                    + StringLookup.get(""));
            holder.togoNumText.setText(str);
            // Wired only while the preview block is visible; posts what 13 with the place.
            holder.togoLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handler.obtainMessage(13, hotPlace).sendToTarget();
                }
            });
        } else {
            holder.togoLayout.setVisibility(View.GONE);
        }
        // The toggle icon is set from isWantGo on every bind, so a recycled card always shows the
        // current place's state.
        if (hotPlace.isWantGo()) {
            holder.togoImage
                    .setImageResource(R.drawable.wheredate_btn_wantgo_pre);
        } else {
            holder.togoImage
                    .setImageResource(R.drawable.wheredate_btn_wantgo_nor);
        }

        // Posts what 14 with the position in arg1 and the place in obj, whether or not the preview
        // block is visible.
        holder.togoContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.log(StringLookup.get(""), StringLookup.get(""));
                handler.obtainMessage(14, position, 0, hotPlace).sendToTarget();
            }
        });

        // Posts what 11 with the position in arg1 and, in obj, the place id converted to a String
        // rather than the HotPlace itself.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.log(StringLookup.get(""), ""
                        + hotPlace.getId());
                handler.obtainMessage(11, position, 0, "" + hotPlace.getId())
                        .sendToTarget();
            }
        });

        return view;
    }

    @Override
    public String getItemKey(HotPlace t) {
        // The item key is the place id as text.
        return "" + t.getId();
    }

}
