/*
 * A paged list adapter that lays goods out two per row: row n shows item 2n on the left and 2n+1
 * on the right. Each half shows a name, image, prices, a sex icon and a tag badge. A tap on a
 * half's image or bottom area posts a message with what = 111 and that Goods to the handler passed
 * in by the host. The square cell size is computed once from the screen width. formatPrice
 * shortens values of 10000 and above.
 */
package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.AppConfig;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageAdapter;
import frame.base.bean.PageList;
import frame.util.Logger;

import java.text.DecimalFormat;

@TargetApi(8)
public class GoodsAdapter extends PageAdapter<Goods> {
	private Context context5;
	/**
	 * Side of each square goods cell in pixels; used as both width and height of the left and
	 * right image containers.
	 */
	private int itemWidth;
	private Handler handler;

	public GoodsAdapter(Context context, PageList<Goods> pageList2,
			Handler handler) {
		super(context, pageList2);
		context5 = context;
		this.handler = handler;

		AppConfig deviceInfo = MyApplication.deviceInfo;
		int dimensionPixelSize = deviceInfo.dpToPx(24);
		// Example: if screenWidth is 1080 and dpToPx(24) returns 72, each cell is 540 - 72 = 468
		// pixels square.
		itemWidth = deviceInfo.screenWidth / 2 - dimensionPixelSize;
		Logger.log("", StringLookup.get("516c0259556f67b8ef6b2d1126ed8f4f655584dbad666391403c6c327a0eec7d") + itemWidth);
	}

	// Each row shows two goods side by side
	@Override
	public int getCount() {
		// Rounds up so an odd last item still gets a row; 5 goods give 3 rows, 0 goods give 0.
		return (pageList.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index itself, not a Goods; callers must look goods up by position * 2
		// and position * 2 + 1.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@TargetApi(8)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		// Rows are recycled, so every bind below resets each visibility and listener instead of
		// relying on the inflated defaults.
		if(convertView == null){
			vh = new ViewHolder();

			convertView = LayoutInflater.from(context5).inflate(R.layout.yh_mall_detail_item, null);
			vh.leftBottomLayout = (LinearLayout) convertView.findViewById(R.id.detail_item_left_bottom_ll);
			vh.leftLayout = (LinearLayout) convertView.findViewById(R.id.detail_item_left_ly);
			vh.leftRelative = (RelativeLayout) convertView.findViewById(R.id.detail_item_left_rl);
			vh.leftHornIcon = (ImageView) convertView.findViewById(R.id.detail_item_left_horn_img);
			vh.leftImage = (SimpleDraweeView) convertView.findViewById(R.id.detail_item_left_img);
			vh.leftTagIcon = (ImageView) convertView.findViewById(R.id.detail_item_left_tag_img);
			vh.leftName = (TextView) convertView.findViewById(R.id.detail_item_left_name_text);
			vh.leftFcoinLayout = (LinearLayout) convertView.findViewById(R.id.detail_item_left_fcoin_ly);
			vh.leftFcoinText = (TextView) convertView.findViewById(R.id.detail_item_left_fcoin_tx);
			vh.leftCoinLayout =  (LinearLayout) convertView.findViewById(R.id.detail_item_left_coin_ly);
			vh.leftCoinText = (TextView) convertView.findViewById(R.id.detail_item_left_coin_tx);

			vh.rightLayout = (LinearLayout) convertView.findViewById(R.id.detail_item_right_ly);
			vh.rightBottomLayout = (LinearLayout) convertView.findViewById(R.id.detail_item_right_bottom_ll);
			vh.rightRelative = (RelativeLayout) convertView.findViewById(R.id.detail_item_right_rl);
			vh.rightHornIcon = (ImageView) convertView.findViewById(R.id.detail_item_right_horn_img);
			vh.rightImage = (SimpleDraweeView) convertView.findViewById(R.id.detail_item_right_img);
			vh.rightTagIcon = (ImageView) convertView.findViewById(R.id.detail_item_right_tag_img);
			vh.rightName = (TextView) convertView.findViewById(R.id.detail_item_right_name_text);
			vh.rightFcoinLayout = (LinearLayout) convertView.findViewById(R.id.detail_item_right_fcoin_ly);
			vh.rightFcoinText = (TextView) convertView.findViewById(R.id.detail_item_right_fcoin_tx);
			vh.rightCoinLayout =  (LinearLayout) convertView.findViewById(R.id.detail_item_right_coin_ly);
			vh.rightCoinText = (TextView) convertView.findViewById(R.id.detail_item_right_coin_tx);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		final Goods leftGoods = getPageItem(position * 2);
		// Both containers are resized on every bind, including a right half that ends up hidden.
		vh.leftRelative.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,itemWidth));
		vh.rightRelative.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,itemWidth));
		vh.leftName.setText(leftGoods.getName() + "");
		// Price rows start hidden so a recycled row never keeps a price from its previous goods;
		// each is shown only for a nonzero price, so both, one or neither may appear.
		vh.leftCoinLayout.setVisibility(View.GONE);
		vh.leftFcoinLayout.setVisibility(View.GONE);
		vh.leftImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(leftGoods.getImageUrl())));
		// New listeners are attached on each bind so that they capture the goods now shown, not
		// those of an earlier use of this row.
		vh.leftBottomLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.obtainMessage(111, leftGoods).sendToTarget();
			}
		});
		vh.leftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.obtainMessage(111, leftGoods).sendToTarget();
			}
		});
		if(leftGoods.getCoinPrice() != 0){
			vh.leftCoinLayout.setVisibility(View.VISIBLE);
			vh.leftCoinText.setText(formatPrice(leftGoods.getCoinPrice()) + StringLookup.get(""));
		}

		if(leftGoods.getFcoinPrice() != 0){
			vh.leftFcoinLayout.setVisibility(View.VISIBLE);
			vh.leftFcoinText.setText(formatPrice(leftGoods.getFcoinPrice()) + StringLookup.get(""));
		}
		// The sex icon appears only when exactly one flag is nonzero: both set or neither set
		// hides it.
		if(leftGoods.getManFlag() != 0 && leftGoods.getWomanFlag() != 0){
			vh.leftHornIcon.setVisibility(View.GONE);
		}else if(leftGoods.getManFlag() != 0){
			vh.leftHornIcon.setVisibility(View.VISIBLE);
			vh.leftHornIcon.setImageResource(R.drawable.icon_sex_mall_man);
		}else if(leftGoods.getWomanFlag() != 0){
			vh.leftHornIcon.setVisibility(View.VISIBLE);
			vh.leftHornIcon.setImageResource(R.drawable.icon_sex_mall_woman);
		}else{
			vh.leftHornIcon.setVisibility(View.GONE);
		}
		// A null tag, type 1 or any value outside 0 to 7 hides the badge; types 0 and 2 to 7 each
		// pick a drawable. The visibility is set before the switch so a badge hidden on a recycled
		// row comes back.
		if(leftGoods.getTagType() != null){
			vh.leftTagIcon.setVisibility(View.VISIBLE);
			Logger.log(StringLookup.get("8407d30c779ccbff388aef7466f76de5"),StringLookup.get("4715a05e5063daf92541b0bddf74a7a2"));
			switch (leftGoods.getTagType()) {
				case 0:
					Logger.log(StringLookup.get("8407d30c779ccbff388aef7466f76de5"),StringLookup.get("8448fe4bddb243b4bf17c5b0db5b25e8"));
					vh.leftTagIcon.setImageResource(R.drawable.goods_icon_shelves);
					break;
				case 1:
					Logger.log(StringLookup.get("8407d30c779ccbff388aef7466f76de5"),StringLookup.get("f27a97c570456784aefa9d2d3271f39a8f7f95d70afb86291d73c98bc9fe3fdd"));
					vh.leftTagIcon.setVisibility(View.GONE);
					break;
				case 2:
					vh.leftTagIcon.setImageResource(R.drawable.goods_icon_detonation);
					break;
				case 3:
					vh.leftTagIcon.setImageResource(R.drawable.goods_icon_hot);
					break;
				case 4:
					vh.leftTagIcon.setImageResource(R.drawable.goods_icon_limit);
					break;
				case 5:
					vh.leftTagIcon.setImageResource(R.drawable.goods_icon_new);
					break;
				case 6:
					vh.leftTagIcon.setImageResource(R.drawable.goods_icon_promotion);
					break;
				case 7:
					vh.leftTagIcon.setImageResource(R.drawable.goods_icon_out);
					break;
				default:
					vh.leftTagIcon.setVisibility(View.GONE);
					break;
				}
		}else{
			vh.leftTagIcon.setVisibility(View.GONE);
		}
		// Index of the right-hand goods for this row; with 5 goods, row 2 gives 5 >= 5, so the
		// right half is hidden.
		int indexNow = (int) (position * 2) + 1;
		if(indexNow >= pageList.size()){
			vh.rightLayout.setVisibility(View.GONE);
		}else{
			vh.rightLayout.setVisibility(View.VISIBLE);
			final Goods rightGoods=pageList.get(indexNow);
			// Same tag, price, sex-icon and click handling as the left half, applied to the
			// right-hand goods.
			if(rightGoods.getTagType() != null){
				vh.rightTagIcon.setVisibility(View.VISIBLE);
				switch (rightGoods.getTagType()) {
					case 0:
						vh.rightTagIcon.setImageResource(R.drawable.goods_icon_shelves);
						break;
					case 1:
						vh.rightTagIcon.setVisibility(View.GONE);
						break;
					case 2:
						vh.rightTagIcon.setImageResource(R.drawable.goods_icon_detonation);
						break;
					case 3:
						vh.rightTagIcon.setImageResource(R.drawable.goods_icon_hot);
						break;
					case 4:
						vh.rightTagIcon.setImageResource(R.drawable.goods_icon_limit);
						break;
					case 5:
						vh.rightTagIcon.setImageResource(R.drawable.goods_icon_new);
						break;
					case 6:
						vh.rightTagIcon.setImageResource(R.drawable.goods_icon_promotion);
						break;
					case 7:
						vh.rightTagIcon.setImageResource(R.drawable.goods_icon_out);
						break;
					default:
						vh.rightTagIcon.setVisibility(View.GONE);
						break;
					}
			}else{
				vh.rightTagIcon.setVisibility(View.GONE);
			}
			vh.rightName.setText(rightGoods.getName() + "");
			vh.rightCoinLayout.setVisibility(View.GONE);
			vh.rightFcoinLayout.setVisibility(View.GONE);
			if(rightGoods.getCoinPrice() != 0){
				vh.rightCoinLayout.setVisibility(View.VISIBLE);
				vh.rightCoinText.setText(formatPrice(rightGoods.getCoinPrice()) + StringLookup.get(""));
			}
			if(rightGoods.getFcoinPrice() != 0){
				vh.rightFcoinLayout.setVisibility(View.VISIBLE);
				vh.rightFcoinText.setText(formatPrice(rightGoods.getFcoinPrice()) + StringLookup.get(""));
			}
			if(rightGoods.getManFlag() != 0 && rightGoods.getWomanFlag() != 0){
				vh.rightHornIcon.setVisibility(View.GONE);
			}else if(rightGoods.getManFlag() != 0){
				vh.rightHornIcon.setVisibility(View.VISIBLE);
				vh.rightHornIcon.setImageResource(R.drawable.icon_sex_mall_man);
			}else if(rightGoods.getWomanFlag() != 0){
				vh.rightHornIcon.setVisibility(View.VISIBLE);
				vh.rightHornIcon.setImageResource(R.drawable.icon_sex_mall_woman);
			}else{
				vh.rightHornIcon.setVisibility(View.GONE);
			}
			vh.rightBottomLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.obtainMessage(111, rightGoods).sendToTarget();
				}
			});
			vh.rightImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.obtainMessage(111, rightGoods).sendToTarget();
				}
			});
			vh.rightImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(rightGoods.getImageUrl())));
		}
		return convertView;
	}
	class ViewHolder {
		LinearLayout leftLayout;
		LinearLayout leftBottomLayout;
		RelativeLayout leftRelative;
		ImageView leftHornIcon;
		SimpleDraweeView leftImage;
		ImageView leftTagIcon;
		TextView leftName;
		LinearLayout leftFcoinLayout;
		TextView leftFcoinText;
		LinearLayout leftCoinLayout;
		TextView leftCoinText;

		LinearLayout rightLayout;
		LinearLayout rightBottomLayout;
		RelativeLayout rightRelative;
		ImageView rightHornIcon;
		SimpleDraweeView rightImage;
		ImageView rightTagIcon;
		TextView rightName;
		LinearLayout rightFcoinLayout;
		TextView rightFcoinText;
		LinearLayout rightCoinLayout;
		TextView rightCoinText;
	}
	/**
	 * Resets the selected flag on every goods in the page list; refresh does this before
	 * redrawing, so no item stays marked after a refresh.
	 */
	public void clearSelection(){//清空选择
		for(Goods pageItem : pageList.getItems()){
			pageItem.selected=false;
		}
	}
	public  void refresh() {
		clearSelection();
		notifyDataSetChanged();
	}

	/**
	 * At 10000 and above, the value is divided by 10000 and printed with Java's default
	 * double-to-string, then the looked-up suffix is added; 25000 becomes "2.5" plus suffix and
	 * 10000 becomes "1.0" plus suffix. Smaller values use the formatCoin pattern.
	 */
	public String formatPrice(double price){
		String priceFormat="";
		DecimalFormat formatCoin = new DecimalFormat(StringLookup.get("542d2579259f6a63f48c42572416033a"));
		DecimalFormat formatFcoin = new DecimalFormat(StringLookup.get("ad978864a82e28cd4a8d125e5dff9d82"));
		if(price >= 10000){
			priceFormat = price/10000.0 + StringLookup.get("028774ec3cdfa2f86a21e98bce336885");
		}else{
			priceFormat = formatCoin.format(price) ;
		}
		return priceFormat;
	}

	@Override
	public String getCacheTag() {
		// These three overrides give the base PageAdapter the page list's tag, a fixed page key
		// and each goods id as text for its item key.
		return getPageList().tag;
	}

	@Override
	public String getPageKey() {
		return StringLookup.get("d77188d98d89747cd89593de37d1ca13");
	}

	@Override
	public String getItemKey(Goods item) {
		return item.getId()+"";
	}
}
