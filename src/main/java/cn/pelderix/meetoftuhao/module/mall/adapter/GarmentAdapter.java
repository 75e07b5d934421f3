package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.List;

/**
 * 商城首页的商品分类格子: 图标和名称, 点击进入该分类的商品列表
 */
public class GarmentAdapter extends BaseAdapter {

	private Context context;
	private List<MallActivity.GarmentItem> items;

	public GarmentAdapter(Context context, List<MallActivity.GarmentItem> items) {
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
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			holder = new ViewHolder();
			holder.iconImage = new ImageView(context);
			holder.nameText = new TextView(context);
			layout.addView(holder.iconImage);
			layout.addView(holder.nameText);
			convertView = layout;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MallActivity.GarmentItem item = items.get(position);
		holder.iconImage.setImageResource(item.iconResId);
		holder.nameText.setText(item.count > 0 ? item.name + item.count : item.name);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.setJumpMall(new JumpMall(1, item.name, Long.valueOf(item.type)));
				ActivityLauncher.startActivity(context, MallDetailActivity.class);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iconImage;
		TextView nameText;
	}
}
