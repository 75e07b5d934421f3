/*
 * Shows Goods as gift cells, each a third of the screen width, with an image, a name and a price,
 * and tracks at most one selected cell. A non-zero sale price is shown, otherwise the regular
 * price, each with its own colour. Tapping a cell selects or deselects it, redraws to move the
 * highlight box, and sends message 12 to the Handler with the new selected position (-1 when none)
 * and the tapped Goods.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.Logger;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends BaseAdapter {
	private List<Goods> gifts;
	
	private int itemWidth;
	private Handler handler;
	/**
	 * -1 means nothing is selected; at most one position is selected at any time.
	 */
	private int selectedPosition = -1;

	public GiftAdapter(Context context,Handler handler,
			ArrayList<Goods> list) {
		this.gifts = list;
		this.handler = handler;
		// Integer division, so a screen width of 1080 gives 360, and 1081 also gives 360.
		this.itemWidth = MyApplication.deviceInfo.screenWidth / 3;
		Logger.log(StringLookup.decode(""), StringLookup.decode("") + itemWidth);
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so callers get the Goods from message 12's obj instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The Goods id is used as the item id, so ids follow the gift rather than its slot.
		return gifts.get(position).getId();
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GiftHolder holder;
		if (convertView == null) {
			holder = new GiftHolder();

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.jm_additional_gifts_item, null);
			holder.root = (RelativeLayout) convertView
					.findViewById(R.id.additional_gifts_item_rl);
			// The width is applied only at inflation, because recycled views keep their layout
			// params.
			android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
					itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			holder.root.setLayoutParams(layoutParams);
			holder.image = (SimpleDraweeView) convertView
					.findViewById(R.id.jm_additional_gifts_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.jm_additional_gifts_item_commodity_name_tx);
			holder.coinNum = (TextView) convertView
					.findViewById(R.id.jm_additional_gifts_item_coin_num_tx);

			convertView.setTag(holder);
		} else {
			holder = (GiftHolder) convertView.getTag();
		}

		String priceString;
		int deleteLineColor;
		final Goods goods = gifts.get(position);
		// A sale price of zero is treated as no sale, and the regular price is shown with the
		// other colour.
		if (goods.getSalePrice() != 0) {
			priceString = StringLookup.decode("");
			String salePrice = AppUtils2.formatNumber(goods.getSalePrice());
			deleteLineColor = Color.parseColor(StringLookup.decode(""));


			priceString = salePrice + priceString;
		} else {
			priceString = StringLookup.decode("");
			String price = AppUtils2.formatNumber(goods.getPrice());
			deleteLineColor = Color.parseColor(StringLookup.decode(""));

			priceString = price + priceString;
		}

		holder.name.setText(goods.getName());
		holder.coinNum.setTextColor(deleteLineColor);
		holder.coinNum.setText(priceString);

		// The background is set in both branches because a recycled cell may still carry the
		// highlight from another position.
		if (selectedPosition == position) {
			holder.root.setBackgroundResource(R.drawable.gift_select_box);
		}else {
			holder.root.setBackgroundResource(0);
		}
		
		// The image address goes through AppUtils2.normalizeUrl before it is parsed into a Uri.
		holder.image.setImageURI(Uri.parse(AppUtils2.normalizeUrl(goods.getImage())));

		holder.root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the selected cell passes -1 and clears the selection; tapping any other
				// cell selects it. For example, with 2 selected, tapping 2 gives -1 and tapping 4
				// gives 4.
				selectPosition(position == selectedPosition?-1:position);
				// Sent after selectPosition, so arg1 holds the updated selection, with arg2 fixed
				// at 0.
				handler.obtainMessage(12, selectedPosition,0,goods).sendToTarget();  //点击gift  item item选中效果 selectedPosition为当前的位置
			}
		});
		return convertView;
	}

	private void selectPosition(int position) {
		// An unchanged position returns early and skips a redraw.
		if (position == selectedPosition) {
			return;
		}
		selectedPosition = position;

		notifyDataSetChanged();
	}

	static class GiftHolder {
		RelativeLayout root;
		TextView name;
		TextView coinNum;
		SimpleDraweeView image;
	}
}
