/*
 * Feeds the thumbnail strip of a multi-picture dynamic. Each cell is a square image of the given
 * size, showing the thumbnail URL or, when that is empty, the full URL. Tapping a cell makes it
 * the only selected picture, loads its full URL into the cover image, and redraws the strip so the
 * border moves with the selection. The selected flag lives on the MultiPictureBean items
 * themselves, so anyone else holding that list sees it too.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.utils.AppUtils2;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 多图动态的缩略图条: 点一张缩略图, 它成为选中的一张并显示在大图上
 */
public class PictureAdapter extends BaseAdapter {
	private Context context;
	private SimpleDraweeView coverImage;
	private List<MultiPictureBean> pictures;
	private int size;

	public PictureAdapter(Context context, SimpleDraweeView coverImage, List<MultiPictureBean> pictures, int size) {
		this.context = context;
		this.coverImage = coverImage;
		this.pictures = pictures;
		this.size = size;
	}

	@Override
	public int getCount() {
		return pictures == null ? 0 : pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled cells are always SimpleDraweeViews made here, so the cast holds; new cells get
		// size by size layout params once.
		SimpleDraweeView image = (SimpleDraweeView) convertView;
		if (image == null) {
			image = new SimpleDraweeView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		MultiPictureBean picture = pictures.get(position);
		String url = TextUtils.isEmpty(picture.getThumbUrl()) ? picture.getUrl() : picture.getThumbUrl();
		image.setImageURI(Uri.parse(AppUtils2.normalizeUrl(url)));
		// 选中的一张加边框
		int border = picture.isSelected() ? Math.max(2, size / 30) : 0;
		image.setPadding(border, border, border, border);
		image.setBackgroundColor(picture.isSelected() ? Color.WHITE : Color.TRANSPARENT);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(position);
			}
		});
		return image;
	}

	private void select(int position) {
		for (int i = 0; i < pictures.size(); i++) {
			pictures.get(i).setSelected(i == position);
		}
		if (coverImage != null) {
			coverImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(pictures.get(position).getUrl())));
		}
		notifyDataSetChanged();
	}
}
