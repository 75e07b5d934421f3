/*
 * List adapter for a popup that shows one string per row and reports a tapped row to the handler
 * passed in by sending message 443, with the row position as arg1. Rows are recycled through a
 * view-holder tag.
 */
package cn.pelderix.meetoftuhao.module.market.popup;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

import frame.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PopupAdapter extends BaseAdapter{
	private Context context;
	private Handler handler;
	private ArrayList<String> items;
	public PopupAdapter(){ 
	} 
	public PopupAdapter(Context context, Handler inHandler,List<String> sciList) {  
		this.context = context;
		this.handler = inHandler;
		// The cast keeps the caller's list rather than copying it, and any List that is not an
		// ArrayList throws ClassCastException here.
		this.items = (ArrayList<String>) sciList;
 	} 

	@Override
	public int getCount() {
		 
			return items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the row id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder; 
		if (convertView == null) { 			
			holder = new ViewHolder(); 
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yh_tradingmarket_blackmarket_pop_item, null);
			holder.text = (TextView)convertView.findViewById(R.id.yh_market_main_pop_item_tx); 
			convertView.setTag(holder);
		} else {
			holder =(ViewHolder) convertView.getTag();			
		}  
		holder.text.setText(items.get(position));
		// A fresh listener is attached on every bind, so a recycled row reports its current
		// position instead of the one it was first created for.
		convertView.setOnClickListener(new ItemClickListener(position));
		return convertView;
	}
	class ViewHolder {
		public TextView text;
		 
	}
 
	class ItemClickListener implements View.OnClickListener {
		private int position;

		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) { 
			handler.obtainMessage(443, position , 0).sendToTarget();
			Logger.log(StringLookup.get(""),position+"");
		}

	}

}
