/*
 * Binds a user's appointment records to list rows, choosing one of three row styles from the
 * record's appointment id (0, 2 or 3) and then filling the shared time, address, theme and type
 * fields. Each row reuses a holder kept in its view tag, so every bind must reset any view state
 * it might have set for another record. The adapter takes no action on taps itself: clicks and
 * long clicks post a Message with a numeric what code and the record to the Handler passed in, and
 * the owner of that Handler decides what happens. Screen width is read once in the constructor and
 * later caps the theme text width.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.AppointmentRecord;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.PageAdapter;
import frame.base.bean.PageList;

// 我的约会 列表
public class DateListAdapter extends PageAdapter<AppointmentRecord> {
    /**
     * Receives every row action as a Message; the what code names the action and obj carries the
     * AppointmentRecord.
     */
    private Handler handler;
    private LayoutInflater inflater;
    // 获取屏幕参数
    int screenWidth;
    /**
     * Used only to read color resources while binding rows.
     */
    private Context context2;

    public DateListAdapter(Handler handler, Context context,
                           PageList<AppointmentRecord> pageList) {
        super(context, pageList);
        this.handler = handler;
        this.context2 = context;
        // Created once from the constructor context and reused for every newly inflated row.
        inflater = LayoutInflater.from(context);
        // 获取屏幕参数
        WindowManager wm2 = (WindowManager) context
                .getSystemService(StringLookup.get(""));

        // Pixel width of the default display at construction time; this adapter never re-reads it,
        // so later size changes are not picked up here.
        screenWidth = wm2.getDefaultDisplay().getWidth();
    }

    @Override
    public String getPageKey() {
        return StringLookup.get("");
    }

    @Override
    public String getItemKey(AppointmentRecord t) {
        return null;
    }

    @Override
    public String getCacheTag() {
        // Uses the page list's own tag as the cache tag instead of a fixed key.
        return super.getPageList().tag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DateListViewHolder holder = null;
        // Only a null convertView inflates a row and looks up its children, once; recycled rows
        // take the holder back from the tag, so the layout must contain every id looked up below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.yh_date_createdatelist_item,
                    null);
            holder = new DateListViewHolder();
            holder.outerLayout = (RelativeLayout) convertView
                    .findViewById(R.id.createDateList_item_outer_rl);
            holder.statusLayout = (LinearLayout) convertView
                    .findViewById(R.id.yh_createDateList_item_date_status_Ly);
            holder.statusImage = (ImageView) convertView
                    .findViewById(R.id.yh_createDateList_item_date_status_img);
            holder.statusText = (TextView) convertView
                    .findViewById(R.id.yh_createDateList_item_date_status_tx);
            holder.themeText = (TextView) convertView
                    .findViewById(R.id.createDateList_item_theme_tx);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.createDateList_item_time_tx);
            holder.addressText = (TextView) convertView
                    .findViewById(R.id.createDateList_item_address_tx);
            holder.buttonText = (TextView) convertView
                    .findViewById(R.id.createDateList_item_btn_Tx);
            holder.buttonLayout = (RelativeLayout) convertView
                    .findViewById(R.id.createDateList_item_btn_rl);
            holder.messageText = (TextView) convertView
                    .findViewById(R.id.createDateList_item_msg_Tx);
            holder.typeText = (TextView) convertView
                    .findViewById(R.id.createDateList_item_type_tx);
            holder.statusTypeText = (TextView) convertView
                    .findViewById(R.id.yh_replydateList_item_date_status_type);
            convertView.setTag(holder);
        } else {
            holder = (DateListViewHolder) convertView.getTag();
        }
        // The appointment id picks the row style; ids 0, 2 and 3 each have a branch, differing in
        // background, status badge, status margin and the button shown.
        if (getPageItem(position).getAppointmentId() == 0) {
            holder.outerLayout.setBackgroundColor(Color
                    .parseColor(StringLookup.get("")));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The status block's top margin grows with the state: 20dip here, 34dip for id 2 and
            // 48dip for id 3, always with a 13dip left margin.
            layoutParams.setMargins(MyApplication.deviceInfo.dipToPx(13),
                    MyApplication.deviceInfo.dipToPx(20), 0, 0);
            holder.statusLayout.setLayoutParams(layoutParams);
            // The message category, converted through Integer.valueOf, must have an entry in this
            // icon map and be a valid index into keyNames; id 0 uses the backup icon map, while
            // ids 2 and 3 use the pressed map.
            holder.statusImage.setImageResource(MyApplication.categoryIconMapBackup.get(
                    Integer.valueOf(getPageItem(position).getMessage().getCategory())).intValue());

            holder.statusTypeText.setText(MyApplication.keyNames[Integer.valueOf(getPageItem(
                    position).getMessage().getCategory()).intValue()]);
            // Match status 1 only sets text and color; any other value also sets the status
            // background drawable.
            if (getPageItem(position).getMessage().getMatchStatus() == 1) {
                holder.statusText.setText(StringLookup.get(""));
                holder.statusText.setTextColor(context2.getResources().getColor(
                        R.color.default_yellow));

            } else {
                holder.statusText
                        .setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg2);
                holder.statusText.setTextColor(Color
                        .parseColor(StringLookup.get("")));
                holder.statusText.setText(StringLookup.get(""));
            }
            // Hidden first and shown again only for a positive age, so a recycled row never keeps
            // a previous record's text.
            holder.messageText.setVisibility(View.GONE);
            // A positive age is shown as text and reveals the button; zero or a negative value
            // hides both.
            if (getPageItem(position).getAge() > 0) {
                holder.messageText.setVisibility(View.VISIBLE);
                holder.messageText.setText("" + getPageItem(position).getAge());
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.buttonText.setText(StringLookup.get(""));
                holder.buttonText.setTextColor(Color
                        .parseColor(StringLookup.get("")));
                holder.buttonText
                        .setBackgroundResource(R.drawable.initiate_list_button_sure);
                holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener calls getPageItem(position) at click time, so it sends
                        // whatever record sits at that position when tapped, not one taken during
                        // binding.
                        handler.obtainMessage(33, getPageItem(position)).sendToTarget();
                    }
                });
            } else {
                holder.buttonLayout.setVisibility(View.GONE);
                holder.messageText.setVisibility(View.GONE);
            }

            holder.outerLayout.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    handler.obtainMessage(37, getPageItem(position))
                            .sendToTarget();
                    return true;
                }
            });
        } else if (getPageItem(position).getAppointmentId() == 2) {
            // Id 2 rows show the pressed category icon and a fixed status badge; whether the
            // button appears depends on the favor count.
            holder.outerLayout.setBackgroundColor(Color
                    .parseColor(StringLookup.get("")));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(MyApplication.deviceInfo.dipToPx(13),
                    MyApplication.deviceInfo.dipToPx(34), 0, 0);
            holder.statusLayout.setLayoutParams(layoutParams);
            holder.statusImage.setImageResource(MyApplication.categoryPressedIconMap.get(
                    Integer.valueOf(getPageItem(position).getMessage().getCategory())).intValue());
            holder.statusTypeText.setText(MyApplication.keyNames[Integer.valueOf(getPageItem(
                    position).getMessage().getCategory()).intValue()]);
            holder.statusText
                    .setBackgroundResource(R.drawable.my_to_no);
            holder.statusText.setTextColor(Color
                    .parseColor(StringLookup.get("")));
            holder.statusText.setText(StringLookup.get(""));

            holder.buttonLayout.setVisibility(View.VISIBLE);

            holder.messageText.setVisibility(View.GONE);
            // A favor count of exactly 1 hides the button; any other value shows it and wires a
            // click posting what 51. getFavorCount() is boxed here, so it must not be null.
            if (getPageItem(position).getFavorCount().intValue() == 1) {
                holder.buttonLayout.setVisibility(View.GONE);
            } else {
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.buttonText.setText(StringLookup.get(""));
                holder.buttonText
                        .setBackgroundResource(R.drawable.initiate_list_button_right);
                holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handler.obtainMessage(51, getPageItem(position))
                                .sendToTarget();
                    }
                });
            }
        } else if (getPageItem(position).getAppointmentId() == 3) {
            // Id 3 rows always show the button, in the subject text color, and its click posts
            // what 52.
            holder.outerLayout.setBackgroundColor(Color
                    .parseColor(StringLookup.get("")));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(MyApplication.deviceInfo.dipToPx(13),
                    MyApplication.deviceInfo.dipToPx(48), 0, 0);
            holder.statusLayout.setLayoutParams(layoutParams);
            holder.statusImage.setImageResource(MyApplication.categoryPressedIconMap.get(
                    Integer.valueOf(getPageItem(position).getMessage().getCategory())).intValue());
            holder.statusTypeText.setText(MyApplication.keyNames[Integer.valueOf(getPageItem(
                    position).getMessage().getCategory()).intValue()]);

            holder.statusText
                    .setBackgroundResource(R.drawable.yh_create_datelist_item_status_end);
            holder.statusText.setTextColor(Color
                    .parseColor(StringLookup.get("")));
            holder.statusText.setText(StringLookup.get(""));

            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.buttonText.setText(StringLookup.get(""));
            holder.buttonText.setTextColor(context2.getResources().getColor(
                    R.color.text_subject_color));

            holder.buttonText
                    .setBackgroundResource(R.drawable.initiate_list_button_right);
            holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e(StringLookup.get(""),
                            StringLookup.get(""));
                    // Position travels in arg1 and the record in obj, with arg2 set to 0.
                    handler.obtainMessage(52, position, 0,
                            getPageItem(position)).sendToTarget();
                }
            });
            holder.messageText.setVisibility(View.GONE);
        }
        // The formatted date is computed once and reused by periods 1 to 5, which each append a
        // looked-up suffix; period 0 formats again with a non-null third argument, and any other
        // period leaves the time text as the recycled row had it.
        String formatWeekday = DateUtils.formatWeekday(getPageItem(position)
                .getMessage().getDateTime(), StringLookup.get(""), null);
        if (getPageItem(position).getMessage().getTimePeriod() == 1) {
            holder.timeText.setText(formatWeekday + StringLookup.get(""));
        } else if (getPageItem(position).getMessage().getTimePeriod() == 2) {
            holder.timeText.setText(formatWeekday + StringLookup.get(""));
        } else if (getPageItem(position).getMessage().getTimePeriod() == 3) {
            holder.timeText.setText(formatWeekday + StringLookup.get(""));
        } else if (getPageItem(position).getMessage().getTimePeriod() == 4) {
            holder.timeText.setText(formatWeekday + StringLookup.get(""));
        } else if (getPageItem(position).getMessage().getTimePeriod() == 5) {
            holder.timeText.setText(formatWeekday + StringLookup.get(""));
        } else if (getPageItem(position).getMessage().getTimePeriod() == 0) {
            holder.timeText.setText(DateUtils.formatWeekday(getPageItem(position)
                    .getMessage().getDateTime(), StringLookup.get(""), StringLookup.get("")));
        }
        // A nonzero place id gives the address a background drawable; a zero id clears the
        // background with resource 0 and uses a different text color.
        if (getPageItem(position).getMessage().getPlaceId() != 0L) {
            holder.addressText
                    .setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
            holder.addressText.setTextColor(Color
                    .parseColor(StringLookup.get("")));

        } else {
            holder.addressText.setBackgroundResource(0);
            holder.addressText.setTextColor(Color
                    .parseColor(StringLookup.get("")));
        }
        holder.addressText.setText(getPageItem(position).getMessage().getAddress());
        holder.themeText.setText(getPageItem(position).getMessage().getTheme());
        // Caps the theme width at the screen width minus 195dip; for example, 1080px at density
        // 3.0 gives 1080 - 585 = 495px.
        holder.themeText.setMaxWidth(screenWidth - MyApplication.deviceInfo.dipToPx(195));
        // Types 0, 1 and 2 map to looked-up labels; any other type keeps the empty literal, so the
        // label is blanked instead of showing a recycled value.
        String sex = "";
        switch (getPageItem(position).getMessage().getType()) {
            case 0:
                sex = StringLookup.get("");
                break;
            case 1:
                sex = StringLookup.get("");
                break;
            case 2:
                sex = StringLookup.get("");
                break;
        }

        holder.typeText.setText(sex);
        // Every row, whatever its id, posts what 36 on a plain click.
        holder.outerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.obtainMessage(36, getPageItem(position)).sendToTarget();
            }
        });

        // Long click posts what 50 and consumes the event only for ids 0 and 3; for other ids it
        // returns false, leaving the event unconsumed.
        holder.outerLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                if (getPageItem(position).getAppointmentId() == 0
                        || getPageItem(position).getAppointmentId() == 3) {
                    handler.obtainMessage(50, getPageItem(position))
                            .sendToTarget();
                    return true;
                }

                return false;
            }
        });

        return convertView;

    }

    /**
     * Holds the child views found once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    public class DateListViewHolder {
        RelativeLayout outerLayout;
        LinearLayout statusLayout;
        ImageView statusImage;
        TextView statusText;
        TextView themeText;
        TextView timeText;
        TextView addressText;
        TextView buttonText;
        RelativeLayout buttonLayout;
        TextView messageText;
        TextView typeText;
        TextView statusTypeText;
    }
}
