/*
 * Builds each cell of a video grid in code rather than from a layout: a FrameLayout holding a
 * full-size cover image, a centred play icon and a top-right checkbox. ItemViews creates those
 * views once and is stored as the cell's tag, so recycled cells only need rebinding. The selected
 * flag lives on each Video object itself, so the page finds the chosen videos by scanning its own
 * list. setData swaps the list and edit flag and redraws; isSelf is fixed at construction.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.bean.Video;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频墙的格子: 封面和播放图标. 编辑状态下(只对自己)点格子选中/取消, 否则把位置交给页面播放(36, arg1 为位置)
 */
public class VideoAdapter extends BaseAdapter {
	private Handler handler;
	private Context context;
	/**
	 * Never null: a null list from either entry point becomes an empty list, so getCount returns 0
	 * and getView is never called.
	 */
	private List<Video> videos;
	private boolean editMode;
	private boolean isSelf;
	private int itemSize;

	public VideoAdapter(Handler handler, Context context, List<Video> videos, Boolean editMode, Boolean isSelf) {
		this.handler = handler;
		this.context = context;
		this.videos = videos == null ? new ArrayList<Video>() : videos;
		this.editMode = editMode;
		this.isSelf = isSelf;
		// Cell height is a third of the screen width less 20dp; for example a 1080 px screen where
		// dpToPx(20) gives 60 yields (1080 - 60) / 3 = 340 px per cell.
		this.itemSize = (MyApplication.deviceInfo.screenWidth - MyApplication.deviceInfo.dpToPx(20)) / 3;
	}

	/**
	 * Only the list and edit flag change here; isSelf keeps its constructor value, so select mode
	 * can never turn on for a list that was not created as the user's own.
	 */
	public void setData(List<Video> videos, Boolean editMode) {
		this.videos = videos == null ? new ArrayList<Video>() : videos;
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemViews views;
		if (convertView == null) {
			views = new ItemViews();
			convertView = views.create();
		} else {
			// Every cell made by ItemViews.create carries its ItemViews as the tag, so a recycled
			// view always casts cleanly.
			views = (ItemViews) convertView.getTag();
		}

		final Video video = videos.get(position);
		views.coverImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(video.getCoverUrl())));
		// Computed at bind time and captured by the click listener below, so a change of mode only
		// reaches already shown cells after setData or another redraw rebinds them.
		final boolean selecting = editMode && isSelf;
		views.checkImage.setVisibility(selecting ? View.VISIBLE : View.GONE);
		// The checkbox image is set even while the checkbox is hidden, so it is already correct
		// when select mode turns on.
		views.checkImage.setImageResource(video.isSelected() ? android.R.drawable.checkbox_on_background
				: android.R.drawable.checkbox_off_background);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selecting) {
					video.setSelected(!video.isSelected());
					// The redraw rebinds the cell so the checkbox image follows the flipped flag.
					notifyDataSetChanged();
				} else {
					// The message carries the position in arg1 and 0 in arg2; the handler must
					// look the video up in the same list this adapter holds.
					handler.obtainMessage(36, position, 0).sendToTarget();
				}
			}
		});
		return convertView;
	}

	private class ItemViews {
		SimpleDraweeView coverImage;
		ImageView checkImage;

		View create() {
			FrameLayout cell = new FrameLayout(context);
			// AbsListView.LayoutParams is required because the cell is returned to a GridView; the
			// fixed itemSize height keeps cells the same size whatever the cover image is.
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemSize));
			coverImage = new SimpleDraweeView(context);
			cell.addView(coverImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			ImageView playImage = new ImageView(context);
			playImage.setImageResource(android.R.drawable.ic_media_play);
			cell.addView(playImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			checkImage = new ImageView(context);
			cell.addView(checkImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			// Storing this holder as the tag is what lets getView reuse the cell without building
			// its children again.
			cell.setTag(this);
			return cell;
		}
	}
}
