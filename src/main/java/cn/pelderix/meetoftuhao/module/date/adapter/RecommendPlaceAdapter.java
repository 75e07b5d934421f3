/*
 * Shows the recommended places offered while creating a date, each with a picture and a name, and
 * tracks at most one selection in selectedIndex. A click toggles the selection and reports it
 * twice: as Handler message 111 (arg1 is the position, obj is the place, or null when the
 * selection is cleared), and to the Context when the Context implements PlaceAdapterListener.
 * setPlaces swaps the data and clears the selection.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.bean.RecommendPlace;
import cn.pelderix.meetoftuhao.utils.AppUtils2;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建约会时的推荐地点: 点一项选中它(消息111带地点), 再点一次取消(消息111不带地点)
 */
public class RecommendPlaceAdapter extends BaseAdapter {

	private Context context;
	private Handler handler;
	private List<RecommendPlace> places;
	private PlaceAdapterListener listener;
	/**
	 * -1 means nothing is selected; otherwise this is the index into places of the selected item.
	 */
	private int selectedIndex = -1;

	public RecommendPlaceAdapter(Context context, Handler handler, List<RecommendPlace> places) {
		this.context = context;
		this.handler = handler;
		this.places = places == null ? new ArrayList<RecommendPlace>() : places;
		// The listener is found only by checking the Context's type; there is no setter for it.
		if (context instanceof PlaceAdapterListener) {
			listener = (PlaceAdapterListener) context;
		}
	}

	public void setPlaces(List<RecommendPlace> places) {
		this.places = places == null ? new ArrayList<RecommendPlace>() : places;
		// The old index would point at a different place in the new list, so the selection is
		// cleared.
		selectedIndex = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return places.size();
	}

	@Override
	public Object getItem(int position) {
		return places.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			LinearLayout item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			item.setPadding(pad, pad, pad, pad);
			holder.picImage = new SimpleDraweeView(context);
			// The picture is 12 by 8 units of 8dp, which is 96dp by 64dp.
			item.addView(holder.picImage, new LinearLayout.LayoutParams(pad * 12, pad * 8));
			holder.nameText = new TextView(context);
			holder.nameText.setSingleLine(true);
			item.addView(holder.nameText);
			convertView = item;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RecommendPlace place = places.get(position);
		holder.nameText.setText(place.getName());
		// The selected row's name is drawn in red and all others in dark gray, based on
		// selectedIndex when the row is bound.
		holder.nameText.setTextColor(position == selectedIndex ? Color.RED : Color.DKGRAY);
		holder.picImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(place.getPicUrl())));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the selected row clears the selection; clicking any other row selects
				// it. For example, with index 2 selected, a click on 2 sets -1 and sends a null
				// place, while a click on 4 sets 4 and sends place 4.
				boolean select = selectedIndex != position;
				selectedIndex = select ? position : -1;
				handler.obtainMessage(111, position, 0, select ? place : null).sendToTarget();
				if (listener != null) {
					// Both arguments receive the same selected flag.
					listener.onStateChanged(select, select);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		SimpleDraweeView picImage;
		TextView nameText;
	}

	/**
	 * 选中状态变化的回调: show 是否选中了地点
	 */
	public interface PlaceAdapterListener {
		void onStateChanged(boolean show, boolean isIssuing);
	}
}
