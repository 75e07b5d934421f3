/*
 * Reuses PackageGoodsAdapter unchanged, including its use or remove and give actions and its
 * paging keys.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.os.Handler;

import cn.pelderix.meetoftuhao.bean.Goods;

import frame.base.bean.PageList;

/**
 * 物品列表页(GiftActivity)的物品: 与背包的物品行相同
 */
public class GiftAdapter extends PackageGoodsAdapter {

	public GiftAdapter(Context context, PageList<Goods> pageList, Handler handler) {
		super(context, pageList, handler);
	}
}
