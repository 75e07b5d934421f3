/*
 * Fills a list with VIP privilege rows, each with an icon picked by its position, a title and one
 * generated text line per description. getView recycles row views through a ViewHolder tag. It
 * then calls addDescriptions, which rebuilds that row's description lines and paints the text
 * between two markers red. The icon table is fixed when the adapter is built, from the user config
 * at that moment.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Privileges;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 *会员特权适配器
 *
 */
public class VipPrivilegesAdapter  extends BaseAdapter{

	private List<Privileges> privileges;
	private Context context;
	private int []iconIds ;
	private Handler handler;
	
	public VipPrivilegesAdapter(Context context,List<Privileges> privileges,Handler handler) {
		
		// Four icons when userConfig exists and initCustomPics() returns 1, otherwise three.
		// getView indexes this array by row position, so row 0 gets the invitation icon and row 3
		// the matchmaker icon.
		this.iconIds = MyApplication.userConfig != null && MyApplication.userConfig.initCustomPics() == 1 ? new int[]{
				R.drawable.member_icon_invitation,
				R.drawable.member_icon_party,
				R.drawable.member_icon_privateletter,
				R.drawable.member_icon_matchmaker
		} : new int[]{
				R.drawable.member_icon_invitation,
				R.drawable.member_icon_party,
				R.drawable.member_icon_privateletter
		};
		
		this.handler = handler;
		this.context = context;
		this.privileges = privileges;
	}
	
	@Override
	public int getCount() {
		
		return privileges.size();
	}

	@Override
	public Object getItem(int position) {

		return privileges.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A new row inflates the layout and caches its child views in a ViewHolder stored as the
		// tag; a recycled row reads them back instead of searching again.
		if(convertView == null){
			
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.vip_privileges_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.vip_privileges_title_tx);
			holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.vip_privileges_icon_img);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.vip_privileges_content_ll);
			holder.bottomLine = convertView.findViewById(R.id.vip_privileges_bottom_line);
			
			convertView.setTag(holder);
		}else{
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		Privileges item = privileges.get(position);
	
		
		holder.iconView.setBackgroundResource(iconIds[position]);
		holder.titleView.setText(StringLookup.get("") + item.getTitle()+StringLookup.get(""));
		addDescriptions(item.getDescriptions(), holder.contentLayout);
		
		// The bottom line shows only on the last row. With 3 items, position 2 gives 3 > 3, which
		// is false, so the line is visible; positions 0 and 1 hide it.
		if(privileges.size() > position + 1){
			holder.bottomLine.setVisibility(View.GONE);
		}else{
			holder.bottomLine.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * 添加特权描述信息,并做颜色突出
	 * @param descriptions
	 * @param contentLayout
	 */
	private void addDescriptions(List<String> descriptions, ViewGroup contentLayout) {
		
		// The layout may come from a recycled row, so its old description lines are removed before
		// the new ones are added.
		contentLayout.removeAllViews();
		for(int i = 0; i < descriptions.size(); i++){
			
			String remark = descriptions.get(i);
			SpannableString spannableRemark = new SpannableString(remark);
			int textStart = remark.indexOf(StringLookup.get(""));//两个标记之间的文字做提亮处理
			int textEnd = remark.indexOf(StringLookup.get(""));
			// Highlighting happens only when both markers are found. The red span runs from one
			// past the first marker's index up to, but not including, the second marker's index;
			// for indices 3 and 8, characters 4 to 7 turn red.
			if(textStart != -1 && textEnd != -1){
				
				ForegroundColorSpan highlight = new ForegroundColorSpan(Color.RED);//红色字体提亮
				spannableRemark.setSpan(highlight, textStart + 1, textEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			TextView contentView = new TextView(context);
			contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			contentView.setTextColor(Color.parseColor(StringLookup.get("")));
			contentView.setTextSize(12);
			contentView.setText(spannableRemark);
			contentLayout.addView(contentView);
			// The last description gets a bottom margin of 28 and the others 10, which leaves more
			// space before the next row.
			if(i == descriptions.size()-1){
				
				AppUtils2.setMargins(contentView, 0, 0, 0, 28);
			}else{
			
				AppUtils2.setMargins(contentView, 0, 0, 0, 10);
			}
		}
	}

	/**
	 * Holds the child views looked up once per inflated row.
	 */
	class ViewHolder{
		
		private TextView titleView;
		private SimpleDraweeView iconView;
		private LinearLayout contentLayout;
		private View bottomLine;
	}
	
}
