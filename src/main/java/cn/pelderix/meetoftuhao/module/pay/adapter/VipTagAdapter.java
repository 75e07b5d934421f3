/*
 * Fills a list of VIP purchase options, one row per VipTag, and reports row taps to the caller's
 * Handler. getView binds the texts, works out the button price (reduced by the current coupon, if
 * any) and sets each label view's visibility from the tag's label fields. setCoupon is the only
 * way to change the coupon. It refreshes every row, so the prices and the coupon badge follow it.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.UserCashCoupon;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.utils.AppUtils2;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 购买会员tag适配器
 *
 */
public class VipTagAdapter extends BaseAdapter{

	private Context context;
	private List<VipTag> tags;
	private Handler handler;
	private UserCashCoupon coupon;
	
	public VipTagAdapter(Context context,List<VipTag> tags,Handler handler){
		
		this.context = context;
		this.tags = tags;
		this.handler = handler;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Rows are recycled through a ViewHolder kept in the tag, so every branch below sets each
		// view's visibility and text explicitly rather than relying on the inflated defaults.
		if(convertView == null){
			
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.vip_tag_item, null);
			holder.univalentView = (TextView)convertView.findViewById(R.id.vip_tag_item_univalent_tx);
			holder.buyButton = (Button)convertView.findViewById(R.id.vip_tag_item_buy_btn);
			holder.typeDescView = (TextView)convertView.findViewById(R.id.vip_tag_item_vip_type_desc);
			holder.descView = (TextView)convertView.findViewById(R.id.vip_tag_item_vip_desc);
			holder.labelOneView = (ImageView)convertView.findViewById(R.id.vip_tag_item_label_one_img);
			holder.labelTwoView  = (ImageView)convertView.findViewById(R.id.vip_tag_item_label_two_img);
			holder.labelThreeView = (TextView) convertView.findViewById(R.id.vip_tag_item_label_three_tv);
			holder.youhuiView = (ImageView) convertView.findViewById(R.id.vip_tag_item_label_youhui_img);
			holder.buyTextView = (TextView) convertView.findViewById(R.id.vip_tag_item_buy_tx);
			
			convertView.setTag(holder);
		}else{
			
			holder = (ViewHolder) convertView.getTag();
		}
	
		VipTag tag = tags.get(position);
		
		holder.typeDescView.setText(tag.getTypeDesc());
		holder.descView.setText(tag.getDesc());
		holder.univalentView.setText(tag.getUnivalent());
		
		DecimalFormat decimalFormat = new DecimalFormat(StringLookup.get(""));

		
		//化简价格初始化
		if (coupon != null) {
			double money = tag.getPrice();
			money -= coupon.getMoney();
			holder.buyButton.setText(StringLookup.get("") + decimalFormat.format(money > 0 ? money : 0));
		} else {
			
			holder.buyButton.setText(StringLookup.get("") + decimalFormat.format(tag.getPrice()));
			
		}
		//标签内容初始化
	    if(tag.getLabelState() == 0){
	    	
	    	holder.labelOneView.setVisibility(View.GONE);
	    	holder.labelTwoView.setVisibility(View.GONE);
	    	holder.labelThreeView.setVisibility(View.GONE);
	    	holder.buyTextView.setVisibility(View.GONE);
	    }else{
	    	
	    	
	    	holder.buyTextView.setVisibility(View.VISIBLE);
	    	
	    	if(TextUtils.isEmpty(tag.getBuyText())){
	    		
	    		holder.buyTextView.setText(StringLookup.get(""));
	    	}else{
	    		
	    		holder.buyTextView.setText(tag.getBuyText());
	    	}
	    	
	    	// A non-empty label text replaces both image labels with the text label. Otherwise
	    	// label two always shows and the label type picks its image. Type 1 also shows label
	    	// one and rewrites the description with the hourly quota, type 3 uses the calculate
	    	// image, and any other type uses the plain second label.
	    	if(!TextUtils.isEmpty(tag.getLabelText())){
	    		
	    		holder.labelOneView.setVisibility(View.GONE);
	    		holder.labelTwoView.setVisibility(View.GONE);
	    		holder.labelThreeView.setVisibility(View.VISIBLE);
	    		holder.labelThreeView.setText(tag.getLabelText());
	    		
	    	}else{
	    		
	    		holder.labelTwoView.setVisibility(View.VISIBLE);
	    		holder.labelThreeView.setVisibility(View.GONE);
	        	
	        	
	    		if(tag.getLabelType() == 1){
	    			
	    			holder.labelOneView.setVisibility(View.VISIBLE);
	    			holder.labelOneView.setImageResource(R.drawable.vip_label_1);
	    			holder.labelTwoView.setImageResource(R.drawable.vip_label_2);
	    			holder.descView.setText(AppUtils2.formatResString(context, new String[]{getHourlyQuota()}, R.string.buy_vip_random_num));
	    		}else if(tag.getLabelType() == 3){
					
	    			holder.labelOneView.setVisibility(View.GONE);
					holder.labelTwoView.setImageResource(R.drawable.vip_label_calculate);
					
	    		}else{
					
	    			holder.labelOneView.setVisibility(View.GONE);
	    			holder.labelTwoView.setImageResource(R.drawable.vip_label_2);
				}
	    	}
	    }
	    //有无优惠券
	    if(coupon != null){
	    	
	    	holder.youhuiView.setVisibility(View.VISIBLE);
	    }else{
	    	
	    	holder.youhuiView.setVisibility(View.GONE);
	    }
		
		// A fresh listener is set on every bind, so the captured position matches the row now
		// shown. A tap sends message 123 with the position boxed as its obj.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	
				handler.obtainMessage(123, position).sendToTarget();
			}
		});
		return convertView;
	}
	
	/**
	 * Scales a maximum of 50 by the hours left in the day, rounds, and never returns less than 5.
	 * Hour 0 gives 50 and hour 12 gives 25; hour 22 gives round(100 / 24.0) = 4, which is raised
	 * to 5.
	 */
	private String getHourlyQuota(){
		
		int MEMBER_MAX_HOURLY = 50;
		Calendar c = Calendar.getInstance();
		int h = c.get(Calendar.HOUR_OF_DAY);
		
		long limitNum = Math.round(MEMBER_MAX_HOURLY * (24 - h)  / (double)24);
		
		return (limitNum < 5 ? 5 : limitNum) + "";
	}

	@Override
	public int getCount() {

		return tags.size();
	}

	@Override
	public Object getItem(int position) {

		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	
	public UserCashCoupon getCoupon() {
		return coupon;
	}

	/**
	 * Passing null removes the discount and the coupon badge; notifyDataSetChanged makes all
	 * visible rows rebind with the new price.
	 */
	public void setCoupon(UserCashCoupon coupon) {
		this.coupon = coupon;
		notifyDataSetChanged();
	}

	class ViewHolder{
		
		private TextView univalentView;//原价
		private TextView typeDescView;//会员类型描述
		private TextView descView;//会员描述
		private TextView buyTextView;//购买描述
		private Button buyButton;//购买金额
		private ImageView labelOneView;//标签1
		private ImageView labelTwoView;//标签2
		private ImageView youhuiView;//有卡券
		private TextView labelThreeView;//标签3
	}
}
