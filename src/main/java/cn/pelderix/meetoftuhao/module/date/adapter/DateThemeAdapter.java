/*
 * Shows date themes as image cards whose height keeps a 300:710 ratio to the screen width minus
 * 20dip. Sizes are computed once in the constructor, and the context must be an Activity because
 * the constructor casts it to read the window size. getView reads each theme straight from the
 * page list, binds its image, subtitle and new/hot flags, and posts a tap to the Handler with the
 * theme attached.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.utils.AppUtils2;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageAdapter;
import frame.base.bean.PageList;

public class DateThemeAdapter extends PageAdapter<DateTheme> {

    private Context context3;
    /**
     * The same list handed to the superclass; getCount and getView read this reference directly.
     */
    private PageList<DateTheme> pageList2;
    private int topSpacing;
    private int itemHeight;
    private Handler handler;

    @Override
    public String getItemKey(DateTheme t) {
        // The item key is the theme id as text; for example, id 42 gives "42".
        return "" + t.getId();
    }

    public DateThemeAdapter(Context context, PageList<DateTheme> pageList,
                            Handler handler, String key) {
        super(context, pageList, key);
        this.context3 = context;
        this.pageList2 = pageList;
        this.handler = handler;
        int width = ((Activity) context).getWindowManager().getDefaultDisplay()
                .getWidth();
        // Integer math; for example, 1080px wide at density 3.0 gives (1080 - 60) * 300 / 710 =
        // 430px.
        itemHeight = (width - dipToPx(context, 20)) * 300 / 710;
        // Applied as a top margin only on the first row.
        topSpacing = dipToPx(context, 10);
    }

    @Override
    public String getCacheTag() {
        return super.getPageList().tag;
    }

    @Override
    public String getPageKey() {
        return StringLookup.get("");
    }

    public int dipToPx(Context context2, float dip) {
        // dip转像素
        float scale = context2.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest; for example, density 1.5 and 13dip
        // give 19.5 + 0.5 = 20px.
        return (int) (scale * dip + 0.5f);

    }

    @Override
    public int getCount() {
        return pageList2.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the DateTheme; callers who need the theme must read it
        // from the page list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class DateThemeViewHolder {
        public RelativeLayout itemLayout;
        public SimpleDraweeView imageView;
        public TextView maxText;
        public ImageView newImage;
        public ImageView hotImage;
        public TextView minText;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final DateTheme dateTheme = pageList2.get(position);

        DateThemeViewHolder holder = null;
        if (view == null) {
            holder = new DateThemeViewHolder();
            view = LayoutInflater.from(context3).inflate(
                    R.layout.yh_date_theme_items, null);
            holder.itemLayout = (RelativeLayout) view
                    .findViewById(R.id.date_theme_item_rl);
            holder.imageView = (SimpleDraweeView) view
                    .findViewById(R.id.date_theme_bg_img);
            holder.maxText = (TextView) view
                    .findViewById(R.id.date_theme_max_tx);
            holder.newImage = (ImageView) view
                    .findViewById(R.id.date_theme_new_img);
            holder.hotImage = (ImageView) view
                    .findViewById(R.id.date_theme_hot_img);
            holder.minText = (TextView) view
                    .findViewById(R.id.date_theme_min_tx);
            view.setTag(holder);
        } else {
            holder = (DateThemeViewHolder) view.getTag();
        }
        // New params on every bind: only position 0 gets the top margin, so a recycled view reused
        // at another position loses it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight);
        if (position == 0) {
            layoutParams.topMargin = topSpacing;
        }
        holder.itemLayout.setLayoutParams(layoutParams);

        holder.imageView.setImageURI(Uri.parse(AppUtils2.normalizeUrl(dateTheme.getImageUrl())));
        // The large title is always hidden; only the subtitle line carries text.
        holder.maxText.setVisibility(View.GONE);
        holder.minText.setText(StringLookup.get("")
                + dateTheme.getSubtitle());

        // isNew and isHot return Boolean objects that must be non-null here.
        holder.newImage.setVisibility(dateTheme.isNew().booleanValue() ? View.VISIBLE
                : View.GONE);
        holder.hotImage.setVisibility(dateTheme.isHot().booleanValue() ? View.VISIBLE
                : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The theme captured at bind time goes in obj, arg1 is 0 and the position goes in
                // arg2.
                handler.obtainMessage(666, 0, position, dateTheme)
                        .sendToTarget();

            }
        });
        return view;
    }


}
