/*
 * Builds the whole header tree in code in its constructor and exposes the parts the page wires up
 * through public fields: the two add buttons, the video grid, the two empty texts and videoLayout,
 * whose height the page resets. The object is not itself a View; rootView is what the page adds to
 * its list. The empty texts start hidden and the page decides when they show.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.MyApplication;

/**
 * 视频和照片页的列表头: 视频区(标题, 添加视频, 视频格子, 无视频提示)和照片区的标题(添加照片, 无照片提示).
 * 视频区的高度由页面按视频个数设定
 */
public class VideoAndPhotoHeaderView {
	public LinearLayout rootView;
	public LinearLayout videoLayout;
	public GridView videoGridView;
	public TextView videoEmptyView;
	public TextView addVideoButton;
	public TextView addPhotoButton;
	public TextView picEmptyView;

	private Context context;
	/**
	 * 10dp in pixels; it sets every padding and grid gap in this header, and the photo empty text
	 * uses three times it above and below.
	 */
	private int padding;

	public VideoAndPhotoHeaderView(Context context) {
		this.context = context;
		this.padding = MyApplication.deviceInfo.dpToPx(10);

		rootView = new LinearLayout(context);
		rootView.setOrientation(LinearLayout.VERTICAL);
		// AbsListView.LayoutParams because rootView is added to a list as a header view.
		rootView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		videoLayout = new LinearLayout(context);
		videoLayout.setOrientation(LinearLayout.VERTICAL);
		// 169dp is only the starting height of the video block; the page overrides it according to
		// how many videos there are.
		rootView.addView(videoLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				MyApplication.deviceInfo.dpToPx(169)));
		addVideoButton = createSectionTitle(videoLayout, R.id.user_videoandphoto_addvideo_btn, R.string.videos_title);

		FrameLayout videoContent = new FrameLayout(context);
		videoGridView = new GridView(context);
		// The grid has two columns separated by the same 10dp gap horizontally and vertically,
		// with 10dp side padding.
		videoGridView.setNumColumns(2);
		videoGridView.setHorizontalSpacing(padding);
		videoGridView.setVerticalSpacing(padding);
		videoGridView.setPadding(padding, 0, padding, 0);
		videoContent.addView(videoGridView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// The empty text sits centred on top of the grid in the same FrameLayout, so showing it
		// needs no layout change.
		videoEmptyView = createEmptyText(R.string.videos_empty);
		videoContent.addView(videoEmptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Zero height with weight 1 gives the grid area whatever height of videoLayout is left
		// below the title row.
		videoLayout.addView(videoContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		// The photo title row goes straight onto rootView, below the video block, so its position
		// does not depend on the video block's height setting.
		addPhotoButton = createSectionTitle(rootView, R.id.user_videoandphoto_addphoto_btn, R.string.photos_title);
		picEmptyView = createEmptyText(R.string.photos_empty);
		picEmptyView.setPadding(padding, padding * 3, padding, padding * 3);
		rootView.addView(picEmptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 区域标题行: 左边标题, 右边添加按钮; 返回添加按钮
	 */
	private TextView createSectionTitle(LinearLayout parent, int buttonId, int titleRes) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, padding, padding);
		TextView titleText = new TextView(context);
		titleText.setTextSize(16);
		titleText.setText(titleRes);
		// Zero width with weight 1 lets the title take all spare width, which pushes the add
		// button to the right end of the row.
		row.addView(titleText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView button = new TextView(context);
		// The id lets the page find or tell apart the two add buttons by id.
		button.setId(buttonId);
		button.setTextSize(14);
		button.setText(R.string.words_add);
		row.addView(button);
		parent.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return button;
	}

	private TextView createEmptyText(int textRes) {
		TextView text = new TextView(context);
		text.setTextSize(14);
		text.setGravity(Gravity.CENTER);
		text.setText(textRes);
		// Hidden from the start; the page shows it when its list is empty.
		text.setVisibility(View.GONE);
		return text;
	}
}
