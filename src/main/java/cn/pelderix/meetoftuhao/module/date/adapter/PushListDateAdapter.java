/*
 * Binds each AppointmentMessage of a paged list to a recycled date-list row. The row layout is
 * inflated once, its child views are cached in a ViewHolder kept as the view's tag, and every
 * getView call refills them from the item and its receiver. The theme text is split with
 * Paint.breakText across two or three TextViews, using widths taken from the screen width and the
 * measured width of the activity label. Taps on the sign-up button post message 36 with the row
 * position to the Handler. Row taps store ids in Prefs and open DetailTestActivitiy, and taps on
 * the message area open DateThemeDetailActivity when the item has a nonzero timestamp.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.AppConfig;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.FrameActivity;
import frame.base.PageAdapter;
import frame.base.bean.PageList;
import frame.util.Logger;
import frame.util.Prefs;

import java.io.Serializable;

/**
 * The fields imageUrl, textWidth, breakIndex and itemHeight are scratch values that getView
 * overwrites on every bind, so they hold only the last row's values. Screen width and indent are
 * fixed by the constructor.
 */
public class PushListDateAdapter extends PageAdapter<AppointmentMessage> implements Serializable {
    /**
     * Field initializers run after the superclass constructor returns, so the inherited context is
     * read only after PageAdapter's constructor has run.
     */
    private LayoutInflater inflater = LayoutInflater.from(context);
    private String imageUrl;
    private FrameActivity activity;
    private int screenWidth;
    private int themeWidth;
    private int indent;
    private int itemHeight;
    private int breakIndex;
    private float textWidth;
    /**
     * Only the four-argument constructor assigns this; the sign-up click listener sends message 36
     * to it.
     */
    private Handler handler;

    /**
     * The cast means the Activity passed in must be a FrameActivity, or construction throws
     * ClassCastException. The activity is kept to reach resources in getView.
     */
    public PushListDateAdapter(Activity context, PageList<AppointmentMessage> list, String sortby) {
        super(context, list, sortby);
        this.activity = (FrameActivity) context;
        AppConfig deviceInfo = MyApplication.deviceInfo;
        screenWidth = deviceInfo.screenWidth;
        themeWidth = deviceInfo.screenHeight * (MyApplication.deviceInfo.dpToPx(90) / 288);
        indent = screenWidth * 0;
    }

    /**
     * Same setup as the three-argument constructor, and it also keeps the Handler that receives
     * sign-up taps.
     */
    public PushListDateAdapter(Activity context, PageList<AppointmentMessage> list, String sortby, Handler handler) {
        super(context, list, sortby);
        this.activity = (FrameActivity) context;
        AppConfig deviceInfo = MyApplication.deviceInfo;
        screenWidth = deviceInfo.screenWidth;
        themeWidth = deviceInfo.screenHeight * (MyApplication.deviceInfo.dpToPx(90) / 288);
        indent = screenWidth * 0;
        this.handler = handler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent the row root's layout_ attributes are not applied, and the outer
            // layout's height is set by hand further down.
            convertView = inflater.inflate(R.layout.meet_date_list_item, null);
            holder = new ViewHolder();
            holder.root = (RelativeLayout) convertView.findViewById(R.id.dateList_item_rl);
            holder.messageLayout = (LinearLayout) convertView.findViewById(R.id.dateList_item_msg_ll);
            holder.tag = (TextView) convertView.findViewById(R.id.dateList_item_tag);//个人标签
            holder.outLayout = (LinearLayout) convertView.findViewById(R.id.dateList_item_out_ll);
            holder.headImage = (SimpleDraweeView) convertView.findViewById(R.id.date_list_item_head_img);//头像
            holder.nickName = (TextView) convertView.findViewById(R.id.dateList_item_nickName_tx);//昵称
            holder.auditText = (TextView) convertView.findViewById(R.id.dateList_item_audit_tv);//审核
            holder.themeOne = (TextView) convertView.findViewById(R.id.dateList_item_theme_one_tx);//约会主题 第一行
            holder.themeTwo = (TextView) convertView.findViewById(R.id.dateList_item_theme_two_tx);//约会主题 第二行

            holder.timeText = (TextView) convertView.findViewById(R.id.dateList_item_time_tx);//时间
            holder.addressText = (TextView) convertView.findViewById(R.id.dateList_item_adress_tx);//地点
            holder.doWhatText = (TextView) convertView.findViewById(R.id.dateList_item_doWhat_tx);//主题
            holder.goldNumText = (TextView) convertView.findViewById(R.id.dateList_item_goldNum_tx);//金币

            holder.replyNumText = (TextView) convertView.findViewById(R.id.dateList_item_replyNum_tx);//回复数

            holder.sexImage = (ImageView) convertView.findViewById(R.id.dateList_item_sex_img);//性别
            holder.ageText = (TextView) convertView.findViewById(R.id.dateList_item_age_tx);//年龄
            holder.vipImage = (ImageView) convertView.findViewById(R.id.dateList_item_vipLevel_img);//VIP等级
            holder.distanceText = (TextView) convertView.findViewById(R.id.dateList_item_distance_tx);//距离
            holder.carImage = (ImageView) convertView.findViewById(R.id.dateList_item_car_img);//开车


            holder.browseNumText = (TextView) convertView.findViewById(R.id.dateList_item_browseNum);//浏览人数
            holder.commentsNumText = (TextView) convertView.findViewById(R.id.dateList_item_commentsNum);//评论数
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.dateList_item_rb);//颜值
            holder.lowRatingBar = (RatingBar) convertView.findViewById(R.id.dateList_item_low_rb);//颜值
            holder.sketchBg = (LinearLayout) convertView.findViewById(R.id.dateList_item_sketch_bg_fbg);
            holder.goldNumBg = (LinearLayout) convertView.findViewById(R.id.dateList_item_goldNum_bg_ll);//金币背景
            holder.videoLayout = (LinearLayout) convertView.findViewById(R.id.dateList_item_hasvideo_ly);//视频
            holder.dateImageLayout = (RelativeLayout) convertView.findViewById(R.id.dateList_item_dateImg_rl);//配图
            holder.infoImage = (SimpleDraweeView) convertView.findViewById(R.id.dateList_item_info_img);//配图
            holder.contentText = (TextView) convertView.findViewById(R.id.dateList_item_content_tx);

            holder.doWhatImage = (ImageView) convertView.findViewById(R.id.dateList_item_doWhat_iv);//主题图标
            holder.typeText = (TextView) convertView.findViewById(R.id.replydateList_item_type_tx);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.dateList_item_content_ll);
            holder.outRelative = (RelativeLayout) convertView.findViewById(R.id.dateList_item_out_rl);//最外面的RL
            holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.dateList_item_bottom_rl);//底部RL
            holder.themeThree = (TextView) convertView.findViewById(R.id.dateList_item_theme_three_tx);
            holder.carThreeImage = (ImageView) convertView.findViewById(R.id.dateList_item_car_three_img);
            holder.dateButton = (LinearLayout) convertView.findViewById(R.id.dateList_item_date_btn_new);//报名
            holder.dateButtonText = (TextView) convertView.findViewById(R.id.dateList_item_date_text_new);//报名
            holder.themeThreeLayout = (LinearLayout) convertView.findViewById(R.id.date_Theme_three_global_ll);//第三行


            new RelativeLayout.LayoutParams(themeWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Storing the holder as the tag is what lets the else branch recover the cached views
            // without another findViewById pass.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The background is reset on each bind so that no state from a previously bound item stays
        // on a recycled row.
        holder.root.setBackgroundResource(R.drawable.yh_date_list_item_bg);
        final AppointmentMessage message = getPageItem(position);

        // The sign-up button is hidden when the receiver is the logged-in user. Unboxing with
        // longValue throws NullPointerException if the receiver id is null.
        if (message.getReceiver().getUserId().longValue() == MyApplication.getLoginUserId()) {
            holder.dateButton.setVisibility(View.GONE);
        } else {
            holder.dateButton.setVisibility(View.VISIBLE);
        }
        setThemeIcon(message.getMobile(), holder.doWhatImage);
        // Ages 0, 1 and 2 each pick a type label. Any other value sets nothing, so the label left
        // from the previous item on this view stays.
        if (message.getAge().intValue() == 0) {
            holder.typeText.setText(StringLookup.get(""));
        } else if (message.getAge().intValue() == 1) {
            holder.typeText.setText(StringLookup.get(""));
        } else if (message.getAge().intValue() == 2) {
            holder.typeText.setText(StringLookup.get(""));
        }

        // A level of 1 takes priority over the favorite-count states and shows the pressed-style
        // button.
        if (message.getLevel() != null && message.getLevel().intValue() == 1) {
            holder.dateButtonText.setText(StringLookup.get(""));
            holder.dateButtonText.setTextColor(Color.parseColor(StringLookup.get("")));
            holder.dateButton.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
        } else {
            // A null favorite count hides the button. This overrides the visibility set above.
            // Counts outside 0 to 6 change neither the text nor the background.
            if (message.getFavoriteCount() != null) {
                switch (message.getFavoriteCount()) {
                    case 0:

                        // Only case 0 sets the text colour; cases 1 to 6 keep whatever colour this
                        // recycled view last had.
                        holder.dateButtonText.setText(StringLookup.get(""));
                        holder.dateButtonText.setTextColor(Color.parseColor(StringLookup.get("")));
                        holder.dateButton.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg);
                        break;
                    case 1:
                        holder.dateButtonText.setText(StringLookup.get(""));
                        holder.dateButton.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
                        break;
                    case 2:
                        holder.dateButtonText.setText(StringLookup.get(""));
                        holder.dateButton.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
                        break;
                    case 3:
                        holder.dateButtonText.setText(StringLookup.get(""));
                        holder.dateButton.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
                        break;
                    case 4:
                    case 5:
                    case 6:
                        holder.dateButtonText.setText(StringLookup.get(""));
                        holder.dateButton.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);

                        break;
                }
            } else {
                holder.dateButton.setVisibility(View.GONE);
            }
        }
        if (message.getFavoriteCount() != null && message.getFavoriteCount().intValue() == 0) {

        }
        // A new listener is made per bind so that it captures this row's final position.
        // obtainMessage(36, position) boxes the position into msg.obj and sendToTarget delivers it
        // to the handler's thread.
        holder.dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(StringLookup.get(""), StringLookup.get(""));
                handler.obtainMessage(36, position).sendToTarget();
            }
        });
        // No extras go on the intent. The two user ids and the string reach the detail screen only
        // through Prefs, so these saves have to come before startActivity.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent yddIntent = new Intent();
                yddIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                yddIntent.setClass(context, DetailTestActivitiy.class);
                Prefs.saveLong(StringLookup.get(""), message.getUserId().longValue());
                Prefs.saveLong(StringLookup.get(""), message.getReceiver().getUserId().longValue());
                Prefs.saveString(StringLookup.get(""), StringLookup.get(""));
                context.startActivity(yddIntent);
            }
        });

        // A rank of 1 marks the item as having video; any other rank hides the marker.
        if (message.getRank().intValue() == 1) {
            holder.videoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.videoLayout.setVisibility(View.GONE);
        }

//筛选没有配图的情况
        String images = message.getRemark();
        // The remark is treated as the picture URL and normalized before parsing. dateImageLayout
        // is hidden in both branches, and only infoImage visibility depends on the remark.
        if (images != null) {
            holder.infoImage.setVisibility(View.VISIBLE);
            holder.infoImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(images)));
            holder.dateImageLayout.setVisibility(View.GONE);
        } else {
            holder.infoImage.setVisibility(View.GONE);
            holder.dateImageLayout.setVisibility(View.GONE);
        }

        String auditContent = message.getEducation();
        holder.doWhatText.setText(message.getMobile());
        // The label is measured with its own Paint, so its width matches what is drawn. The first
        // theme line gets whatever screen width the label and a 174 dp margin leave. For example,
        // on a 1080 px screen with a 120 px label and a 522 px margin, the first line gets 438 px.
        textWidth = measureTextWidth(holder.doWhatText, message.getMobile());
        int themeOneMaxWidth = (int) (screenWidth - textWidth - MyApplication.deviceInfo.dpToPx(174));
        // The second and third lines do not share the label's row, so only the 166 dp margin is
        // taken from the screen width.
        int themeTwoMaxWidth = screenWidth - MyApplication.deviceInfo.dpToPx(166);

        // The row height is fixed at 164 dp whether the theme takes two lines or three. At density
        // 3, dpToPx gives 492 px.
        itemHeight = dpToPx(context, 164);
        holder.outRelative.getLayoutParams().height = itemHeight;
        String theme = null;
        String category = message.getCategory();
        String job = message.getJob();//主题
        // A non-empty category is appended to the job after a tab. Java concatenation writes a
        // null job as the text null.
        if (!TextUtils.isEmpty(category)) {
            job = job + "\t" + category;
        }
        theme = job;
        Paint paint = holder.themeOne.getPaint();
        // breakText counts how many leading characters fit in the width. If 12 of a 30-character
        // theme fit, themeOne holds characters 0 to 11 and str2 holds the other 18.
        int maxLength = paint.breakText(theme, true, themeOneMaxWidth, null);
        String themeOne = theme.substring(0, maxLength);
        String str2 = theme.substring(maxLength, theme.length());
        // For the 18-character remainder, if all 18 fit in the second width, breakIndex is 18 and
        // two lines are shown. If only 15 fit, the last 3 go to the third line. breakText never
        // returns more than the length, so the two branches below cover every result. An empty
        // remainder gives 0 and takes the two-line branch.
        breakIndex = paint.breakText(str2, true, indent + themeTwoMaxWidth, null);


        if (breakIndex == str2.length()) {      //只能显示得下第一、第二行
            holder.themeThreeLayout.setVisibility(View.GONE);      //隐藏第三（分）行
            String themeTwo = str2.substring(0, breakIndex);
            // Each TextView's maximum width is set to the width its text was measured against, so
            // the view does not draw wider than the split assumed.
            holder.themeTwo.setMaxWidth(themeTwoMaxWidth);
            holder.themeOne.setMaxWidth(themeOneMaxWidth);
            holder.themeOne.setText(themeOne);
            holder.themeTwo.setText(themeTwo);

        } else if (breakIndex < str2.length()) {            //需要显示第一、第二、第三行
            holder.themeThreeLayout.setVisibility(View.VISIBLE);
            breakIndex = paint.breakText(str2, true, indent + themeTwoMaxWidth, null);
            String themeTwo = str2.substring(0, breakIndex);
            // The third line gets the whole rest of the text without being measured. Anything
            // wider than its maximum width is left for the TextView to wrap or clip.
            String themeThree = str2.substring(breakIndex, str2.length());

            holder.themeTwo.setMaxWidth(indent + themeTwoMaxWidth);
            holder.themeOne.setMaxWidth(themeOneMaxWidth);
            holder.themeThree.setMaxWidth(themeTwoMaxWidth + indent);
            holder.themeOne.setText(themeOne);
            holder.themeTwo.setText(themeTwo);
            holder.themeThree.setText(themeThree);

        }

        // These lines run after either branch, so the first line's colour and text are set in both
        // the two-line and three-line cases.
        holder.themeOne.setTextColor(Color.parseColor(StringLookup.get("")));
        holder.themeOne.setText(themeOne);
        holder.nickName.setTextColor(Color.parseColor(StringLookup.get("")));
        holder.nickName.setText(message.getReceiver().getNickname());
        // A weight of 1 shows the audit label; any other value hides it.
        holder.auditText.setVisibility(message.getWeight() == 1 ? View.VISIBLE : View.GONE);
        int ageNum = message.getReceiver().getAge();
        holder.ageText.setText(String.valueOf(ageNum));
        // Sex 0 gets the woman icon and every other value gets the man icon. A null sex throws on
        // intValue.
        if (message.getReceiver().getSex().intValue() == 0) {
            holder.sexImage.setImageResource(R.drawable.meet_icon_woman);
        } else {
            holder.sexImage.setImageResource(R.drawable.meet_icon_man);
        }
        // Any VIP level above zero shows the same VIP label; the level value itself does not
        // choose the image.
        if (message.getReceiver().getVipLevel().intValue() > 0) {
            holder.vipImage.setVisibility(View.VISIBLE);
            holder.vipImage.setBackgroundResource(R.drawable.vip_label_vip);
        } else {
            holder.vipImage.setVisibility(View.GONE);
        }
        if (message.getReceiver().getSalary() != null) {
            // The salary value is used directly as an index into tagNamesAlt, so a value outside
            // the array's bounds throws ArrayIndexOutOfBoundsException.
            String tagNamesAlt = MyApplication.tagNamesAlt[message.getReceiver().getSalary().intValue()];
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setText(tagNamesAlt);
        } else {
            holder.tag.setVisibility(View.GONE);
        }
        // Durations 1 to 5 append a suffix to the date formatted with the first pattern. Duration
        // 0 formats the date again with a second pattern. Other durations leave the previous row's
        // time text.
        final String timeTex = DateUtils.formatWeekday(message.getName(), StringLookup.get(""), null);
        holder.timeText.setTextColor(Color.parseColor(StringLookup.get("")));
        if (message.getDuration() == 1) {
            holder.timeText.setText(timeTex + StringLookup.get(""));
        } else if (message.getDuration() == 2)
            holder.timeText.setText(timeTex + StringLookup.get(""));
        else if (message.getDuration() == 3) {
            holder.timeText.setText(timeTex + StringLookup.get(""));
        } else if (message.getDuration() == 4) {
            holder.timeText.setText(timeTex + StringLookup.get(""));
        } else if (message.getDuration() == 5) {
            holder.timeText.setText(timeTex + StringLookup.get(""));
        } else if (message.getDuration() == 0) {

            holder.timeText.setText(DateUtils.formatWeekday(message.getName(), StringLookup.get(""), StringLookup.get("")));
        }

        Logger.log(StringLookup.get(""), StringLookup.get("") + message.getTimestamp());
        // A nonzero timestamp is used as the id that the detail screen is opened with. A zero
        // timestamp clears the listener so that a recycled row cannot open the previous item.
        if (message.getTimestamp() != 0L) {
            holder.addressText.setBackgroundResource(0);
            holder.addressText.setTextColor(Color.parseColor(StringLookup.get("")));

            DateThemeClickListener listener = new DateThemeClickListener(message.getTimestamp());
            holder.messageLayout.setOnClickListener(listener);
        } else {
            holder.addressText.setBackgroundResource(0);
            holder.addressText.setTextColor(Color.parseColor(StringLookup.get("")));

            holder.messageLayout.setOnClickListener(null);
        }

        holder.addressText.setText(message.getCity());

        // A zero distance value chooses the plain bottom background. Otherwise the amount is shown
        // in the gold text through longValue, which truncates, so 12.9 shows as 12.
        if (message.getDistance().doubleValue() == 0.0) {

            holder.goldNumBg.setVisibility(View.GONE);
            holder.bottomLayout.setBackgroundColor(activity.getResources().getColor(R.color.meet_tag_bg));
        } else {

            String goldStr = String.format(activity.getResources().getString(R.string.date_goldNum), message.getDistance().longValue() + "");           //金币数
            holder.goldNumText.setText(goldStr);
            holder.goldNumBg.setVisibility(View.GONE);
            holder.bottomLayout.setBackgroundColor(activity.getResources().getColor(R.color.vifrification));
        }

        // The receiver's distance goes through formatDistance, which divides it by 1000 and rounds
        // to two decimals, before being placed in the sponor_distance template.
        String distance = String.format(activity.getResources().getString(R.string.sponor_distance), formatDistance(message.getReceiver().getDistance()));
        holder.distanceText.setText(distance);
        int star = message.getReceiver().getLevel();
        // A level of 0 is shown as one star. Non-negative levels use the five-star bar. A negative
        // level uses the low bar with all stars filled, so -3 shows 3 filled stars.
        if (star == 0) {
            star = 1;
        }
        if (star >= 0) {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.lowRatingBar.setVisibility(View.GONE);
            holder.ratingBar.setNumStars(5);
            holder.ratingBar.setRating(star);
        } else {
            holder.ratingBar.setVisibility(View.GONE);
            holder.lowRatingBar.setVisibility(View.VISIBLE);
            holder.lowRatingBar.setNumStars(Math.abs(star));
            holder.lowRatingBar.setRating(Math.abs(star));
        }

        holder.browseNumText.setText(message.getViewCount() + "");//浏览人数
        int browse2 = message.getIncome();
        // Incomes above 10 show a fixed label instead of the number; 10 and below are shown as
        // digits.
        if (message.getIncome() > 10) {
            holder.replyNumText.setText(StringLookup.get(""));//回复数
        } else {
            holder.replyNumText.setText(browse2 + "");//回复数
        }

        holder.commentsNumText.setText(message.getCommentCount() + "");//评论数
        // The head URL is normalized before parsing, and the imageUrl field is overwritten on
        // every bind.
        imageUrl = AppUtils2.normalizeUrl(message.getReceiver().getHeadUrl());
        holder.headImage.setImageURI(Uri.parse(imageUrl));

        return convertView;
    }

    /**
     * Converts dp to pixels using the display density and rounds to the nearest pixel by adding
     * 0.5 before truncating: 164 dp at density 2.75 is 451.0, plus 0.5 is 451.5, which truncates
     * to 451.
     */
    public int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public String getCacheTag() {
        return getPageList().tag;
    }

    @Override
    public String getPageKey() {
        // One key for every page, taken from the string table.
        return StringLookup.get("");
    }

    /**
     * Divides by 1000 and rounds to two decimals: 1234.0 becomes 1.234, Math.round(123.4) is 123,
     * and 123 / 100.0 prints as 1.23. A null argument throws when it is unboxed for the division.
     */
    private String formatDistance(Double distance) {
        Double v = Double.valueOf(distance / 1000);
        distance = Math.round(v * 100) / 100.0;
        return distance + "";
    }

    @Override
    public String getItemKey(AppointmentMessage item) {
        return item.getUserId() + "";
    }

    /**
     * Uses the TextView's current Paint, so the text size and typeface match what the view draws;
     * the result is in pixels.
     */
    public float measureTextWidth(TextView textView, String text) {
        Paint paint = textView.getPaint();
        float textWidth = paint.measureText(text);
        return textWidth;
    }

    /**
     * First narrows the theme by its hash code, then confirms with equals so that a hash collision
     * cannot pick the wrong icon. If nothing matches, index stays -1 and the icon is not changed,
     * so a recycled row keeps its old icon. A null theme throws on hashCode.
     */
    private void setThemeIcon(String theme, ImageView imageView) {
        // 先按 hashCode 和字符串确定主题序号，再设置对应图标
        int index = -1;
        switch (theme.hashCode()) {
            case 666656:
                if (theme.equals(StringLookup.get(""))) {
                    index = 12;
                }
                break;
            case 683136:
                if (theme.equals(StringLookup.get(""))) {
                    index = 0;
                }
                break;
            case 703547:
                if (theme.equals(StringLookup.get(""))) {
                    index = 5;
                }
                break;
            case 771681:
                if (theme.equals(StringLookup.get(""))) {
                    index = 8;
                }
                break;
            case 885606:
                if (theme.equals(StringLookup.get(""))) {
                    index = 7;
                }
                break;
            case 904305:
                if (theme.equals(StringLookup.get(""))) {
                    index = 4;
                }
                break;
            case 954588:
                if (theme.equals(StringLookup.get(""))) {
                    index = 2;
                }
                break;
            case 1051409:
                if (theme.equals(StringLookup.get(""))) {
                    index = 1;
                }
                break;
            case 1162456:
                if (theme.equals(StringLookup.get(""))) {
                    index = 6;
                }
                break;
            case 1178524:
                if (theme.equals(StringLookup.get(""))) {
                    index = 3;
                }
                break;
            case 655278685:
                if (theme.equals(StringLookup.get(""))) {
                    index = 11;
                }
                break;
            case 868072441:
                if (theme.equals(StringLookup.get(""))) {
                    index = 9;
                }
                break;
            case 996037167:
                if (theme.equals(StringLookup.get(""))) {
                    index = 10;
                }
                break;
            default:
                break;
        }
        // The second switch maps the index found above to its drawable; cases 0 to 12 each set one
        // icon.
        switch (index) {
            case 0:
                imageView.setImageResource(R.drawable.date_btn_all_pre);
                break;
            case 1:
                imageView.setImageResource(R.drawable.date_btn_food_pre);
                break;
            case 2:
                imageView.setImageResource(R.drawable.date_btn_movie_pre);
                break;
            case 3:
                imageView.setImageResource(R.drawable.date_btn_shopping_pre);
                break;
            case 4:
                imageView.setImageResource(R.drawable.date_btn_play_pre);
                break;
            case 5:
                imageView.setImageResource(R.drawable.date_btn_sing_pre);
                break;
            case 6:
                imageView.setImageResource(R.drawable.date_btn_sport_pre);
                break;
            case 7:
                imageView.setImageResource(R.drawable.date_btn_bar_pre);
                break;
            case 8:
                imageView.setImageResource(R.drawable.date_btn_holiday_per);
                break;
            case 9:
                imageView.setImageResource(R.drawable.date_btn_show_pre);
                break;
            case 10:
                imageView.setImageResource(R.drawable.date_btn_beauty_pre);
                break;
            case 11:
                imageView.setImageResource(R.drawable.date_btn_adventure_pre);
                break;
            case 12:
                imageView.setImageResource(R.drawable.date_btn_other_pre);
                break;
            default:
                break;
        }
    }


    /**
     * Each instance is filled once when its row is inflated and then reused through the view's tag
     * for every later item bound to that row.
     */
    public static class ViewHolder {
        public SimpleDraweeView headImage;//头像
        public TextView nickName;//昵称
        private TextView auditText;//审核
        public TextView themeOne;//约会主题第一行
        public TextView themeTwo;//约会主题第二行
        public TextView timeText;//开始时间
        public TextView addressText;//开始地址
        public TextView doWhatText;//做什么
        public TextView goldNumText;//金币数量
        public TextView replyNumText;//回复数

        private TextView ageText;//年龄
        private TextView distanceText;//距离
        private TextView  browseNumText;//浏览主页人数
        private TextView  commentsNumText;//评论数
        private ImageView sexImage;//性别
        private ImageView vipImage;//VIP等级
        private ImageView carImage;
        public TextView tag;
        private RatingBar ratingBar;
        private RatingBar lowRatingBar;
        private LinearLayout sketchBg;
        private LinearLayout goldNumBg;
        private LinearLayout videoLayout;
        private LinearLayout messageLayout;
        private RelativeLayout dateImageLayout;

        private SimpleDraweeView infoImage;
        public TextView contentText;
        private RelativeLayout root;
        public ImageView doWhatImage;
        public LinearLayout contentLayout;
        public TextView typeText;
        private LinearLayout outLayout;
        public RelativeLayout outRelative;
        private RelativeLayout bottomLayout;
        public TextView themeThree;
        public ImageView carThreeImage;
        public LinearLayout themeThreeLayout;
        private LinearLayout dateButton;
        private TextView dateButtonText;
    }


    /**
     * A non-static inner class, so it can reach the adapter's inherited context when clicked.
     */
    class DateThemeClickListener implements View.OnClickListener {
        /**
         * The timestamp taken from the item when the listener was made.
         */
        long itemId = 0L;

        public DateThemeClickListener(long itemId) {
            this.itemId = itemId;
        }

        @Override
        public void onClick(View view) {
            // The id is passed as a string extra to the theme detail screen.
            ActivityLauncher.startActivityWithExtra(context,
                    DateThemeDetailActivity.class, StringLookup.get(""), itemId + "");
        }
    }
}
