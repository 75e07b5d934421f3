/*
 * Fills the mall home brand grid: each cell loads the brand logo from its URL with the name below,
 * and a tap opens the goods list as kind 2 with the brand's name and id.
 */
package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.bean.Brand;

import java.util.List;

/**
 * 商城首页的品牌格子: 品牌标志和名称, 点击进入该品牌的商品列表
 */
public class BrandAdapter extends GridItemAdapter<Brand> {

	public BrandAdapter(Context context, List<Brand> items) {
		// true gives SimpleDraweeView cells, which showUrl needs for its cast.
		super(context, items, true);
	}

	@Override
	protected void bind(ImageView image, TextView nameText, Brand item, View itemView) {
		showUrl(image, item.getLogo());
		nameText.setText(item.getName());
		openGoodsOnClick(itemView, 2, item.getName(), item.getId());
	}
}
