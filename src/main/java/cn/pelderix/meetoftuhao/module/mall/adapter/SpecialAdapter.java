package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.bean.GiftItem;
import cn.pelderix.meetoftuhao.utils.AppUtils2;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 商城首页的特色礼物格子: 图片和名称
 */
public class SpecialAdapter extends BaseAdapter {

	private Context context;
	private List<GiftItem> items;

	public SpecialAdapter(Context context, List<GiftItem> items) {
		this.context = context;
		this.items = items;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			int size = (int) (64 * context.getResources().getDisplayMetrics().density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			holder = new ViewHolder();
			holder.image = new SimpleDraweeView(context);
			holder.nameText = new TextView(context);
			layout.addView(holder.image, new LinearLayout.LayoutParams(size, size));
			layout.addView(holder.nameText);
			convertView = layout;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GiftItem item = items.get(position);
		holder.image.setImageURI(Uri.parse(AppUtils2.normalizeUrl(item.getIcon())));
		holder.nameText.setText(item.getName());
		return convertView;
	}

	class ViewHolder {
		SimpleDraweeView image;
		TextView nameText;
	}
}
