/*
 * Shows photos as rows of three cells, each with a thumbnail and a checkbox overlay. The row count
 * is the photo count divided by three, rounded up, and getView maps row and column to a flat photo
 * index, hiding cells past the end. Selection state lives on each Pic. In edit mode on one's own
 * photos a click toggles that state and redraws; otherwise it posts message 34 with the flat index
 * in arg1.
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
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片墙: 每行三张缩略图. 编辑状态下(只对自己)点图选中/取消, 否则把照片的位置交给页面查看(34, arg1 为位置)
 */
public class PicAdapter extends BaseAdapter {
	/**
	 * Changing this changes the row count, the index math and the cell height together.
	 */
	private static final int COLUMNS = 3;

	private Handler handler;
	private Context context;
	private List<Pic> pics;
	private boolean editMode;
	/**
	 * Fixed at construction; setData changes only the photos and editMode.
	 */
	private boolean isSelf;
	/**
	 * Cell height in pixels: the screen width minus 20dp, split in three. The 5dp side padding
	 * plus two 5dp gaps also add up to 20dp, so cells come out square when the list spans the
	 * screen. For example, 1080px at 3px per dp gives (1080 - 60) / 3 = 340.
	 */
	private int itemSize;
	private int spacing;

	public PicAdapter(Handler handler, Context context, List<Pic> pics, Boolean editMode, Boolean isSelf) {
		this.handler = handler;
		this.context = context;
		this.pics = pics == null ? new ArrayList<Pic>() : pics;
		// The Boolean arguments are unboxed into the primitive fields, so passing null throws
		// NullPointerException.
		this.editMode = editMode;
		this.isSelf = isSelf;
		this.spacing = MyApplication.deviceInfo.dpToPx(5);
		this.itemSize = (MyApplication.deviceInfo.screenWidth - MyApplication.deviceInfo.dpToPx(20)) / COLUMNS;
	}

	public void setData(List<Pic> pics, Boolean editMode) {
		// A null list becomes empty, so getCount returns 0.
		this.pics = pics == null ? new ArrayList<Pic>() : pics;
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Ceiling division: 7 photos give (7 + 2) / 3 = 3 rows, and 0 photos give 0 rows.
		return (pics.size() + COLUMNS - 1) / COLUMNS;
	}

	@Override
	public Object getItem(int position) {
		// Returns the first photo of the row; for example, row 2 gives photo 6.
		return pics.get(position * COLUMNS);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowViews views;
		if (convertView == null) {
			views = new RowViews();
			convertView = views.create();
		} else {
			views = (RowViews) convertView.getTag();
		}

		for (int i = 0; i < COLUMNS; i++) {
			// Flat index: in row 2, column 1 is photo 7.
			int index = position * COLUMNS + i;
			if (index < pics.size()) {
				views.cells[i].setVisibility(View.VISIBLE);
				bindCell(views, i, index);
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's weight, so the other cells
				// keep their width. Clearing the listener stops a recycled cell from acting on its
				// old photo.
				views.cells[i].setVisibility(View.INVISIBLE);
				views.cells[i].setOnClickListener(null);
			}
		}
		return convertView;
	}

	private void bindCell(final RowViews views, final int column, final int index) {
		final Pic pic = pics.get(index);
		views.images[column].setImageURI(Uri.parse(AppUtils2.normalizeUrl(pic.getUrl())));
		// Captured at bind time; setData calls notifyDataSetChanged, which rebinds every row, so a
		// mode change takes effect.
		final boolean selecting = editMode && isSelf;
		views.checks[column].setVisibility(selecting ? View.VISIBLE : View.GONE);
		views.checks[column].setImageResource(pic.isSelected() ? android.R.drawable.checkbox_on_background
				: android.R.drawable.checkbox_off_background);
		views.cells[column].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selecting) {
					pic.setSelected(!pic.isSelected());
					// The redraw rebinds the cell so its checkbox image matches the new state.
					notifyDataSetChanged();
				} else {
					// arg1 is the flat photo index across all rows, not the row position.
					handler.obtainMessage(34, index, 0).sendToTarget();
				}
			}
		});
	}

	private class RowViews {
		FrameLayout[] cells = new FrameLayout[COLUMNS];
		SimpleDraweeView[] images = new SimpleDraweeView[COLUMNS];
		ImageView[] checks = new ImageView[COLUMNS];

		View create() {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			// No bottom padding: each row's top padding makes the gap below the previous row.
			row.setPadding(spacing, spacing, spacing, 0);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			for (int i = 0; i < COLUMNS; i++) {
				cells[i] = new FrameLayout(context);
				images[i] = new SimpleDraweeView(context);
				cells[i].addView(images[i], new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				checks[i] = new ImageView(context);
				cells[i].addView(checks[i], new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
				// Width 0 with weight 1 splits the row evenly; only cells after the first get a
				// left margin, which gives two gaps per row.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, itemSize, 1);
				if (i > 0) {
					params.leftMargin = spacing;
				}
				row.addView(cells[i], params);
			}
			row.setTag(this);
			return row;
		}
	}
}
