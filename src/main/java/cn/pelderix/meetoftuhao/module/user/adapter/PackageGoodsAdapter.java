/*
 * Binds paged goods to rows built by GoodsRow, an ItemRow with a price line under the name. Each
 * row has two texts on the right. The give text shows only while MyApplication.giftTargetUser is
 * set, and the use or remove text is chosen from the goods state. Clicks are posted to the handler
 * as messages. Paging identity comes from the goods id and from a cache tag that follows the page
 * list's next page index.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.PageAdapter;
import frame.base.bean.PageList;

/**
 * 背包里的物品: 图片, 名称, 价格和使用操作. 正在使用的(state 为 1)点操作卸下(661), 其余点操作使用(662), 物品随消息交给页面.
 * 有赠送对象(MyApplication.giftTargetUser)时另有赠送操作(663): 对象随消息交给页面, 物品的位置在 arg1
 */
public class PackageGoodsAdapter extends PageAdapter<Goods> {
	private Handler handler;

	public PackageGoodsAdapter(Context context, PageList<Goods> pageList, Handler handler) {
		super(context, pageList);
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GoodsRow views;
		if (convertView == null) {
			views = new GoodsRow();
			// A 60dp image and a 15sp name; GoodsRow's middle adds the price line during this
			// call.
			convertView = views.create(context, 60, 15);
			views.nameText.setSingleLine(true);
			// The first addAction result is kept as giveText. The second call then takes over
			// actionText, so the give text sits to the left of the use or remove text.
			views.giveText = views.addAction();
			views.giveText.setText(R.string.gift_dialog_give);
			views.addAction();
		} else {
			views = (GoodsRow) convertView.getTag();
		}

		final Goods goods = getPageItem(position);
		views.show(goods.getImage(), goods.getName());
		views.priceText.setText(context.getString(R.string.package_goods_price, AppUtils2.formatNumber(goods.getPrice())));
		// Only state 1 gives 661; any other state, for example 0 or 2, gives 662.
		final int what = goods.getState() == 1 ? 661 : 662;
		views.actionText.setText(what == 661 ? R.string.package_goods_stop : R.string.package_goods_use);
		// The selected flag mirrors the in-use state, so selector-based drawables or text colors
		// can show it.
		views.actionText.setSelected(goods.getState() == 1);
		views.actionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(what, goods).sendToTarget();
			}
		});
		// Visibility is set on every bind, so rows follow the gift target whenever the list is
		// redrawn.
		views.giveText.setVisibility(MyApplication.giftTargetUser == null ? View.GONE : View.VISIBLE);
		views.giveText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gift target is read at click time, not at bind time; arg1 is the row
				// position and arg2 is always 1.
				handler.obtainMessage(663, position, 1, MyApplication.giftTargetUser).sendToTarget();
			}
		});
		return convertView;
	}

	@Override
	public String getItemKey(Goods item) {
		// The goods id as text identifies an item across pages.
		return "" + item.getId();
	}

	@Override
	public String getPageKey() {
		return "1";
	}

	@Override
	public String getCacheTag() {
		// Changes as pages are loaded; for example, it is "2" once the next page index is 2.
		return "" + getPageList().getNextPageIndex();
	}

	/**
	 * 名称下面再加一行价格
	 */
	private static class GoodsRow extends ItemRow {
		/**
		 * Created inside middle during create, so it is set before getView uses it.
		 */
		TextView priceText;
		TextView giveText;

		@Override
		protected View middle(Context context, TextView nameText) {
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.addView(nameText);
			priceText = new TextView(context);
			priceText.setTextSize(13);
			texts.addView(priceText);
			return texts;
		}
	}
}
