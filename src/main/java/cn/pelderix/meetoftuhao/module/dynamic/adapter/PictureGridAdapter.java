/*
 * Backs the grid of local image files picked for a new dynamic and turns taps into Handler
 * messages, leaving every change to the list to whoever handles them. Each picture cell is
 * cellSize tall and stacks the image with a delete icon in its top-right corner. While fewer than
 * maxCount paths are held, one extra cell at the end offers adding more. The adapter only reads
 * paths, so after the handler edits the list, the adapter must be notified before the grid
 * redraws.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

/**
 * 发布动态时选好的图片宫格: 点图片预览(114), 点角上的删除(115), 最后一格为添加(1177)
 */
public class PictureGridAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	private List<String> paths;
	private int maxCount;
	private int cellSize;

	public PictureGridAdapter(Context context, Handler handler, List<String> paths, int maxCount) {
		this.context = context;
		this.handler = handler;
		this.paths = paths;
		this.maxCount = maxCount;
		// Three columns share the screen width minus 78 dp. On a 1080 px screen where 78 dp
		// converts to 234 px, each cell is (1080 - 234) / 3 = 282 px tall.
		this.cellSize = (MyApplication.deviceInfo.screenWidth - MyApplication.deviceInfo.dpToPx(78)) / 3;
	}

	@Override
	public int getCount() {
		// The add cell takes an extra slot only below the cap: 3 paths with maxCount 9 give 4
		// cells, and 9 paths give 9 cells with no add cell.
		return paths.size() < maxCount ? paths.size() + 1 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		return position < paths.size() ? paths.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FrameLayout cell = new FrameLayout(context);
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellSize));

		if (position >= paths.size()) {
			ImageView addView = new ImageView(context);
			addView.setScaleType(ImageView.ScaleType.CENTER);
			addView.setImageResource(android.R.drawable.ic_input_add);
			addView.setBackgroundColor(Color.parseColor("#EEEEEE"));
			cell.addView(addView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(1177).sendToTarget();
				}
			});
			return cell;
		}

		SimpleDraweeView image = new SimpleDraweeView(context);
		image.setImageURI(Uri.fromFile(new File(paths.get(position))));
		cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// arg1 carries the picture's index, captured when the cell was built, so it refers
				// to the list as it stood at that bind.
				handler.obtainMessage(114, position, 0).sendToTarget();
			}
		});

		ImageView deleteView = new ImageView(context);
		deleteView.setImageResource(android.R.drawable.ic_delete);
		int deleteSize = MyApplication.deviceInfo.dpToPx(24);
		cell.addView(deleteView, new FrameLayout.LayoutParams(deleteSize, deleteSize, Gravity.TOP | Gravity.RIGHT));
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(115, position, 0).sendToTarget();
			}
		});
		return cell;
	}
}
