/*
 * Fills the mall home category grid from GarmentItem entries: a bundled icon resource, the name,
 * and a tap that opens the goods list as kind 1 for that category type.
 */
package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;

import java.util.List;

/**
 * 商城首页的商品分类格子: 图标和名称, 点击进入该分类的商品列表
 */
public class GarmentAdapter extends GridItemAdapter<MallActivity.GarmentItem> {

	public GarmentAdapter(Context context, List<MallActivity.GarmentItem> items) {
		// false gives plain wrap-content ImageView cells, since these icons come from resources
		// rather than URLs.
		super(context, items, false);
	}

	@Override
	protected void bind(ImageView image, TextView nameText, MallActivity.GarmentItem item, View itemView) {
		image.setImageResource(item.iconResId);
		// A positive count is appended directly after the name, e.g. a name of "Tops" with a count
		// of 3 shows "Tops3"; a count of zero or less shows the name alone.
		nameText.setText(item.count > 0 ? item.name + item.count : item.name);
		openGoodsOnClick(itemView, 1, item.name, Long.valueOf(item.type));
	}
}
