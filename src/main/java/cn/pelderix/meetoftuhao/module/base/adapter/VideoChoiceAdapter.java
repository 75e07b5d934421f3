/*
 * Shows ChoiceVideoActivity.VideoItem entries as square grid cells, each with a thumbnail and a
 * formatted duration. The cell size is computed once from the screen width, and cells are recycled
 * through a VideoViewHolder kept as the view tag. The value getId returns is treated as a duration
 * in milliseconds, both for the label and on tap: 21000 or more sends message 555 alone, and
 * anything shorter sends 444 with the file path.
 */
package cn.pelderix.meetoftuhao.module.base.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.base.activity.ChoiceVideoActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ThumbnailLoader;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.fresco.FrescoHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * 视频选择列表
 *
 */
public class VideoChoiceAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ChoiceVideoActivity.VideoItem> videos;

	private Handler handler;

	/**
	 * Side length in pixels for three cells per row; e.g. a 1080-px screen with dpToPx(20) of 60
	 * gives (1080 - 60) / 3 = 340, with any remainder dropped.
	 */
	private int itemSize;

	public VideoChoiceAdapter(Context context, ArrayList<ChoiceVideoActivity.VideoItem> videos, Handler handler) {
		this.context = context;
		this.videos = videos;
		this.handler = handler;
		itemSize = (MyApplication.deviceInfo.screenWidth - MyApplication.deviceInfo.dpToPx(20)) / 3;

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
		// Uses the position as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_base_choice_video_item, null);

			holder = new VideoViewHolder();
			holder.container = ((RelativeLayout) convertView.findViewById(R.id.video_rl));
			holder.image = ((SimpleDraweeView) convertView.findViewById(R.id.video_img));
			holder.duration = ((TextView) convertView.findViewById(R.id.video_duration));

			// The size is applied only at inflation; recycled cells keep it because itemSize never
			// changes.
			holder.container.getLayoutParams().width = itemSize;
			holder.container.getLayoutParams().height = itemSize;
			convertView.setTag(holder);
		} else {
			holder = (VideoViewHolder) convertView.getTag();
		}
		final ChoiceVideoActivity.VideoItem video = videos.get(position);

		// A stored thumbnail path is loaded through Fresco, decoded at the cell size; without one,
		// ThumbnailLoader builds a thumbnail from the video file.
		if (!TextUtils.isEmpty(video.getThumbnailPath())) {
			Uri uri = Uri.parse(StringLookup.decode("") + video.getThumbnailPath());
			com.facebook.drawee.interfaces.DraweeController controller = FrescoHelper.loadImage(holder.image, uri, itemSize, itemSize);
			holder.image.setController(controller);
		} else {
			// The second argument is the path with the position appended, e.g. "/a.mp4" at
			// position 4 gives "/a.mp44".
			ThumbnailLoader loader = new ThumbnailLoader(video.getPath(), video.getPath() + position);
			loader.load(holder.image, -1, itemSize, itemSize);
		}

		holder.duration.setText(formatDuration(video.getId()));

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 21000 ms is the cutoff, so a clip of exactly 21 seconds is already refused.
				if (video.getId() >= 21000) {  // 超过20秒
					handler.obtainMessage(555).sendToTarget();
				} else {
					handler.obtainMessage(444, video.getPath()).sendToTarget();
				}
			}

		});

		return convertView;
	}

	private String formatDuration(long duration) {
		// A duration of 3,600,000 ms or more uses the first pattern. new Date(duration) treats the
		// duration as an instant after the epoch, so the time zone set below decides the hour that
		// is shown.
		String timeFormat = duration >= 1000 * 60 * 60 ? StringLookup.decode("") : StringLookup.decode("");
		String time;
		try {
			SimpleDateFormat format = new SimpleDateFormat(timeFormat);
			format.setTimeZone(TimeZone.getTimeZone(StringLookup.decode("")));
			time = format.format(new Date(duration));
		} catch (Exception e) {
			time = StringLookup.decode("");
		}
		return time;
	}

	class VideoViewHolder {
		RelativeLayout container;
		SimpleDraweeView image;
		TextView duration;
	}

}
