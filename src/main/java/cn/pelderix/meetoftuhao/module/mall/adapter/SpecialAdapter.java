package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.bean.GiftItem;
import cn.pelderix.meetoftuhao.module.mall.activity.MallDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.List;

/**
 * 商城首页的特色礼物格子: 图片和名称, 点击进入该特色的商品列表
 */
public class SpecialAdapter extends GridItemAdapter<GiftItem> {

	public SpecialAdapter(Context context, List<GiftItem> items) {
		super(context, items, true);
	}

	@Override
	protected void bind(ImageView image, TextView nameText, final GiftItem item, View itemView) {
		showUrl(image, item.getIcon());
		nameText.setText(item.getName());
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.setJumpMall(new JumpMall(3, item.getName(), item.getId()));
				ActivityLauncher.startActivity(context, MallDetailActivity.class);
			}
		});
	}
}
