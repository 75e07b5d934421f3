/*
 * Base adapter for the mall home grids. getView builds each cell only once, as a vertical
 * image-over-name column, reuses it through a ViewHolder kept as the view's tag, and then hands
 * the views to the subclass's bind. The remoteImage flag is fixed at construction and picks the
 * kind of image view every cell gets; showUrl works only when it is true. openGoodsOnClick stores
 * a JumpMall in MyApplication and then starts MallDetailActivity.
 */
package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.module.mall.activity.MallDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 商城首页的格子: 上面一张图, 下面名称. 图来自网址时是 64dp 见方的 SimpleDraweeView, 否则是随图大小的 ImageView
 */
public abstract class GridItemAdapter<T> extends BaseAdapter {

	protected Context context;
	private List<T> items;
	private boolean remoteImage;

	protected GridItemAdapter(Context context, List<T> items, boolean remoteImage) {
		this.context = context;
		// Held by reference, not copied, so getCount and getItem always read the list's current
		// contents.
		this.items = items;
		this.remoteImage = remoteImage;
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
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled cell already carries its holder as its tag, and its image view matches
		// remoteImage, because one adapter only ever creates one kind of cell.
		if (convertView == null) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			holder = new ViewHolder();
			if (remoteImage) {
				// On a screen with density 3.0, the 64dp image is 192px square.
				int size = (int) (64 * context.getResources().getDisplayMetrics().density);
				holder.image = new SimpleDraweeView(context);
				layout.addView(holder.image, new LinearLayout.LayoutParams(size, size));
			} else {
				holder.image = new ImageView(context);
				layout.addView(holder.image);
			}
			holder.nameText = new TextView(context);
			layout.addView(holder.nameText);
			convertView = layout;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// bind runs for recycled cells as well, so it must overwrite every view and the click
		// listener left over from an earlier item.
		bind(holder.image, holder.nameText, items.get(position), convertView);
		return convertView;
	}

	/**
	 * 把条目放进格子(itemView 为整个格子)
	 */
	protected abstract void bind(ImageView image, TextView nameText, T item, View itemView);

	/**
	 * 网址上的图放进格子的 SimpleDraweeView
	 */
	protected static void showUrl(ImageView image, String url) {
		((SimpleDraweeView) image).setImageURI(Uri.parse(AppUtils2.normalizeUrl(url)));
	}

	/**
	 * 点击格子进入商品列表: kind 为 1 分类, 2 品牌, 3 特色, param 为其 id
	 */
	protected void openGoodsOnClick(View itemView, final int kind, final String title, final Long param) {
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The JumpMall is stored before the launch and carries the kind, title and id for
				// the opened page to read back from MyApplication.
				MyApplication.setJumpMall(new JumpMall(kind, title, param));
				ActivityLauncher.startActivity(context, MallDetailActivity.class);
			}
		});
	}

	/**
	 * Kept as the cell's tag so that recycled cells skip rebuilding their child views.
	 */
	class ViewHolder {
		ImageView image;
		TextView nameText;
	}
}
