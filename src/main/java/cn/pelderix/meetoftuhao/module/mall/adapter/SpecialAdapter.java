/*
 * Fills the mall home featured-gift grid: each cell loads the gift icon from its URL, shows the
 * name, and on tap opens the goods list as kind 3 with the gift's name and id.
 */
package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.bean.GiftItem;

import java.util.List;

/**
 * 商城首页的特色礼物格子: 图片和名称, 点击进入该特色的商品列表
 */
public class SpecialAdapter extends GridItemAdapter<GiftItem> {

	public SpecialAdapter(Context context, List<GiftItem> items) {
		// true gives SimpleDraweeView cells, which showUrl needs for its cast.
		super(context, items, true);
	}

	@Override
	protected void bind(ImageView image, TextView nameText, GiftItem item, View itemView) {
		showUrl(image, item.getIcon());
		nameText.setText(item.getName());
		openGoodsOnClick(itemView, 3, item.getName(), item.getId());
	}
}
