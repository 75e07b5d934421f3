package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageAdapter;
import frame.base.bean.PageList;

/**
 * 背包里的物品: 图片, 名称, 价格和使用操作. 正在使用的(state 为 1)点操作卸下(661), 其余点操作使用(662), 物品随消息交给页面
 */
public class PackageGoodsAdapter extends PageAdapter<Goods> {
	private Handler handler;

	public PackageGoodsAdapter(Context context, PageList<Goods> pageList, Handler handler) {
		super(context, pageList);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViews views;
		if (convertView == null) {
			views = new ItemViews();
			convertView = views.create();
		} else {
			views = (ItemViews) convertView.getTag();
		}

		final Goods goods = getPageItem(position);
		views.image.setImageURI(Uri.parse(AppUtils2.normalizeUrl(goods.getImage())));
		views.nameText.setText(goods.getName());
		views.priceText.setText(AppUtils2.formatNumber(goods.getPrice()) + StringLookup.get(""));
		final int what = goods.getState() == 1 ? 661 : 662;
		views.actionText.setText(StringLookup.get(""));
		views.actionText.setSelected(goods.getState() == 1);
		views.actionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(what, goods).sendToTarget();
			}
		});
		return convertView;
	}

	@Override
	public String getItemKey(Goods item) {
		return "" + item.getId();
	}

	@Override
	public String getPageKey() {
		return "1";
	}

	@Override
	public String getCacheTag() {
		return "" + getPageList().getNextPageIndex();
	}

	private class ItemViews {
		SimpleDraweeView image;
		TextView nameText;
		TextView priceText;
		TextView actionText;

		View create() {
			int padding = MyApplication.deviceInfo.dpToPx(12);
			int imageSize = MyApplication.deviceInfo.dpToPx(60);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			image = new SimpleDraweeView(context);
			row.addView(image, new LinearLayout.LayoutParams(imageSize, imageSize));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			nameText = new TextView(context);
			nameText.setTextSize(15);
			nameText.setSingleLine(true);
			texts.addView(nameText);
			priceText = new TextView(context);
			priceText.setTextSize(13);
			texts.addView(priceText);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			params.leftMargin = padding;
			row.addView(texts, params);
			actionText = new TextView(context);
			actionText.setTextSize(14);
			actionText.setPadding(padding, padding / 2, 0, padding / 2);
			row.addView(actionText);
			row.setTag(this);
			return row;
		}
	}
}
