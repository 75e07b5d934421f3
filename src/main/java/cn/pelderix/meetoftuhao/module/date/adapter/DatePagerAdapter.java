/*
 * Supplies ViewPager pages, one per AppointmentMessage, and each page is inflated fresh and filled
 * from the message and its receiver. A page shows the avatar, publish date, type label and icon,
 * content, time text, city, sex icon, age and address type. It also has an action button whose
 * label and background depend on the level and favourite count. Clicks are not handled here but
 * sent to the caller's Handler: message 35 with the whole message for a page tap, and message 36
 * with the position for the button. Because getItemPosition returns POSITION_NONE, setMessages
 * rebuilds every page.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class DatePagerAdapter extends PagerAdapter{

	private Context context;
	private List<AppointmentMessage> messages;
	private Handler handler;


	public DatePagerAdapter(Context context,List<AppointmentMessage> messages,Handler handler) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if (messages == null) {
            messages = new ArrayList<AppointmentMessage>();
        }

		this.context = context;
		this.messages = messages;
		this.handler = handler;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return messages.size();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return view == object;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A new view is inflated for every page with no reuse, so states set below, such as GONE,
		// never need resetting for another message.
		View view = LayoutInflater.from(context).inflate(R.layout.yue_vp_item_layout, null);
		SimpleDraweeView datedetailsItemHeadImg = (SimpleDraweeView) view.findViewById(R.id.date_vp_item_head_img);
		TextView datedetailsItemPushdata = (TextView) view.findViewById(R.id.date_vp_item_pushdata);
		TextView datedetailsItemType = (TextView) view.findViewById(R.id.date_vp_item_type);
		ImageView datedetailsItemTypeimg= (ImageView) view.findViewById(R.id.date_vp_item_typeimg);
		TextView datedetailsItemTypetext= (TextView) view.findViewById(R.id.date_vp_item_typetext);
		TextView datedetailsItemContent = (TextView) view.findViewById(R.id.date_vp_item_content);
		TextView datedetailsItemContentotext = (TextView) view.findViewById(R.id.date_vp_item_contenttext);
		TextView datedetailsItemAddressName = (TextView) view.findViewById(R.id.date_vp_item_addressname);
		ImageView datedetailsItemSeximg= (ImageView) view.findViewById(R.id.date_vp_item_seximg);
		TextView datedetailsItemAge= (TextView) view.findViewById(R.id.date_vp_item_age);
		TextView datedetailsItemAdresstype= (TextView) view.findViewById(R.id.date_vp_item_addresstype);
		LinearLayout date_vp_item_go= (LinearLayout) view.findViewById(R.id.date_vp_item_goto);
		TextView date_vp_item_go_tv= (TextView) view.findViewById(R.id.date_vp_item_goto_tv);
		TextView date_vp_item_nickname= (TextView) view.findViewById(R.id.date_vp_item_nickname);

		datedetailsItemHeadImg.setImageURI(messages.get(position).getReceiver().getAvatarUrl());
		String  pushDate = DateUtils.formatDate(messages.get(position).getTag(),StringLookup.decode(""));
		datedetailsItemPushdata.setText(String.format(context.getResources().getString(R.string.publish_date), pushDate));
		// getAge values 0, 1 and 2 each choose a label; any other value leaves the text from the
		// layout.
		if(messages.get(position).getAge() == 0){
			datedetailsItemType.setText(StringLookup.decode(""));
		}else if(messages.get(position).getAge() == 1){
			datedetailsItemType.setText(StringLookup.decode(""));
		}else if(messages.get(position).getAge() ==2){
			datedetailsItemType.setText(StringLookup.decode(""));
		}
		// getMobile drives both the type icon and the type text.
		setTypeIcon(messages.get(position).getMobile(),datedetailsItemTypeimg);
		datedetailsItemTypetext.setText(messages.get(position).getMobile());
		date_vp_item_nickname.setText(messages.get(position).getReceiver().getNickname());
		// A non-empty category is appended to the job after a space; otherwise the job is shown
		// alone.
		if (!TextUtils.isEmpty(messages.get(position).getCategory())) {
			datedetailsItemContent.setText(messages.get(position).getJob() + " "+messages.get(position).getCategory());			
		}else {
			datedetailsItemContent.setText(messages.get(position).getJob());
		}
		// getName is formatted into a month-day string. getDuration values 1 to 5 each append
		// their own label to it. A value of 0 formats getName again with a different pattern and a
		// second argument. Any other value leaves the text unchanged.
		String monthDay = DateUtils.formatDateTime(messages.get(position).getName(), StringLookup.decode(""), null);
		if(messages.get(position).getDuration() == 1){
			datedetailsItemContentotext.setText(monthDay+ StringLookup.decode(""));
		}else if(messages.get(position).getDuration() ==2){
			datedetailsItemContentotext.setText(monthDay + StringLookup.decode(""));
		}else if(messages.get(position).getDuration() ==3){
			datedetailsItemContentotext.setText(monthDay + StringLookup.decode(""));
		}else if(messages.get(position).getDuration() ==4){
			datedetailsItemContentotext.setText(monthDay + StringLookup.decode(""));
		}else if	(messages.get(position).getDuration() ==5){
			datedetailsItemContentotext.setText(monthDay + StringLookup.decode(""));
		}else if	(messages.get(position).getDuration() ==0){
			String StartTime = DateUtils.formatDateTime(messages.get(position).getName(), StringLookup.decode(""), StringLookup.decode(""));
			datedetailsItemContentotext.setText(StartTime);
		}
		datedetailsItemAddressName.setText(messages.get(position).getCity());
		// Sex 0 gets the woman icon, and any other value gets the other icon.
		if(messages.get(position).getReceiver().getSex() == 0){
			datedetailsItemSeximg.setImageResource(R.drawable.datedetails_icon_woman);
		}else{
			datedetailsItemSeximg.setImageResource(R.drawable.datedetails_icon_wan);
		}
		datedetailsItemAge.setText(String.valueOf(messages.get(position).getReceiver().getAge()));
		// The receiver's address type indexes MyApplication.addressTypes. A non-empty entry is
		// shown, followed by the trimmed current city when there is one. An empty entry hides the
		// view.
		if (!TextUtils.isEmpty(MyApplication.addressTypes[messages.get(position).getReceiver().getAddressType()])) {
			datedetailsItemAdresstype.setVisibility(View.VISIBLE);
        	String city = trimSuffix(MyApplication.getCity());
        	if (TextUtils.isEmpty(city))
        		datedetailsItemAdresstype.setText(MyApplication.addressTypes[messages.get(position).getReceiver().getAddressType()]);
        	else
        		datedetailsItemAdresstype.setText(MyApplication.addressTypes[messages.get(position).getReceiver().getAddressType()]+StringLookup.decode("")+city);
        }else {
        	datedetailsItemAdresstype.setVisibility(View.GONE);
		}
		// Level is checked for null before unboxing, and level 1 takes priority over the favourite
		// count. Otherwise a non-null count sets the text colour and picks a label and background
		// for 0 to 6, where 4, 5 and 6 share one. Any other count changes only the colour, and
		// when both values are null the button is hidden.
		if(messages.get(position).getLevel() !=null && messages.get(position).getLevel() ==1){
			date_vp_item_go_tv.setText(StringLookup.decode(""));
			date_vp_item_go.setBackgroundResource(R.drawable.my_to_no);
		}else if(messages.get(position).getFavoriteCount() !=null){
			date_vp_item_go_tv.setTextColor(Color.parseColor(StringLookup.decode("")));
			switch (messages.get(position).getFavoriteCount()) {
			case 0:
				date_vp_item_go_tv.setText(StringLookup.decode(""));
				date_vp_item_go.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg2);
				break;
			case 1:
				date_vp_item_go_tv.setText(StringLookup.decode(""));
				date_vp_item_go.setBackgroundResource(R.drawable.btn_date_list_item_pre_bg);
				break;
			case 2:
				date_vp_item_go_tv.setText(StringLookup.decode(""));
				date_vp_item_go.setBackgroundResource(R.drawable.btn_date_list_item_pre_bg);
				break;
			case 3:
				date_vp_item_go_tv.setText(StringLookup.decode(""));
				date_vp_item_go.setBackgroundResource(R.drawable.btn_date_list_item_pre_bg);
				break;
			case 4:
			case 5:
			case 6:
				date_vp_item_go_tv.setText(StringLookup.decode(""));
				date_vp_item_go.setBackgroundResource(R.drawable.btn_date_list_item_pre_bg);
				break;

			default:
				break;
			}
		}else {
			date_vp_item_go.setVisibility(View.GONE);
		}
		date_vp_item_go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// obtainMessage(int, Object) boxes the position into obj rather than arg1, so the
				// receiver reads it as an Integer.
				handler.obtainMessage(36, position).sendToTarget();
			}
		});
		final AppointmentMessage message = messages.get(position);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Page taps send message 35 with the captured AppointmentMessage, so the handler
				// gets the object and not its index.
				handler.obtainMessage(35, message).sendToTarget();				//点击item 要传过去的对象
			}
		});
		// The page must be added to the container before its view is returned as the key that
		// destroyItem later receives.
		container.addView(view);
		return view;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getItemPosition(java.lang.Object)
	 */
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells ViewPager that no existing page is still valid, so
		// notifyDataSetChanged destroys and rebuilds every page from the current list, since pages
		// are never updated in place.
		return POSITION_NONE;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key is the page view, so casting it back is enough to remove it.
		container.removeView((View) object);
	}
	/**
	 * When the city ends with the looked-up suffix, exactly one trailing character is dropped; a
	 * null or empty city is returned unchanged.
	 */
	private String trimSuffix(String city) {
		String suffix = StringLookup.decode("");
		if (!TextUtils.isEmpty(city) && city.endsWith(suffix))
			city = city.substring(0, city.length() - 1);
		return city;
	}
	
	// maps the type name to its icon
	private void setTypeIcon(String mobile,ImageView imageView){
		// The hashCode switch picks a candidate case and equals confirms the text, which gives an
		// index from 0 to 12. An unmatched string, or a matching hash with different text, leaves
		// -1, so the second switch sets no image and the layout's drawable stays.
		int index = -1;
		switch (mobile.hashCode()) {
		case 666656:
			if (mobile.equals(StringLookup.decode(""))) {
				index = 12;
			}
			break;
		case 683136:
			if (mobile.equals(StringLookup.decode(""))) {
				index = 0;
			}
			break;
		case 703547:
			if (mobile.equals(StringLookup.decode(""))) {
				index = 5;
			}
			break;
		case 771681:
			if (mobile.equals(StringLookup.decode(""))) {
				index = 8;
			}
			break;
		case 885606:
			if (mobile.equals(StringLookup.decode(""))) {
				index = 7;
			}
			break;
		case 904305:
			if (mobile.equals(StringLookup.decode(""))) {
				index = 4;
			}
			break;
		case 954588:
			if (mobile.equals(StringLookup.decode(""))) {
				index = 2;
			}
			break;
		case 1051409:
			if (mobile.equals(StringLookup.decode(""))) {
				index = 1;
			}
			break;
		case 1162456:
			if (mobile.equals(StringLookup.decode(""))) {
				index = 6;
			}
			break;
		case 1178524:
			if (mobile.equals(StringLookup.decode(""))) {
				index = 3;
			}
			break;
		case 655278685:
			if (mobile.equals(StringLookup.decode(""))) {
				index = 11;
			}
			break;
		case 868072441:
			if (mobile.equals(StringLookup.decode(""))) {
				index = 9;
			}
			break;
		case 996037167:
			if (mobile.equals(StringLookup.decode(""))) {
				index = 10;
			}
			break;
		default:
			break;
		}
		// Maps the index to its icon drawable; -1 falls through to default and does nothing.
		switch (index){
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
	 * A null list is ignored and the current one kept, but the pager is still notified, which with
	 * POSITION_NONE rebuilds every page.
	 */
	public void setMessages(List<AppointmentMessage> list) {
        if (list != null)
            this.messages = list;
        notifyDataSetChanged();
    }
}
