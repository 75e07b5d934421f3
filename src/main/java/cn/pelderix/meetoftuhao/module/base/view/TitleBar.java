/*
 * Builds a top bar inside the given container: a clickable left area with an icon, a centred
 * single-line title and a right area holding an image. The bar listens to its own left area and
 * calls goBack from BaseTopBar on a tap. Pages set the icon and title through setLeft and reach
 * the other public views directly.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import frame.base.BaseTopBar;

/**
 * 页面顶栏: 左边返回区, 中间标题, 右边图标区; 视图建在页面给出的顶栏容器里, 点返回区关闭页面
 */
public class TitleBar extends BaseTopBar {
	public LinearLayout leftLayout;
	public TextView titleText;
	public RelativeLayout rightLayout;
	public ImageView rightImage;
	private ImageView leftImage;

	public TitleBar(Context context, View rootView) {
		super(context);
		// 12 dp rounded to pixels; at density 3 that is 36.
		int padding = dip(12);
		RelativeLayout bar = new RelativeLayout(context);

		leftLayout = new LinearLayout(context);
		leftLayout.setGravity(Gravity.CENTER_VERTICAL);
		leftLayout.setPadding(padding, 0, padding, 0);
		leftImage = new ImageView(context);
		leftLayout.addView(leftImage);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bar.addView(leftLayout, lp);

		titleText = new TextView(context);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleText.setSingleLine(true);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Centred on the whole bar, so the title stays centred however wide the side areas are.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(titleText, lp);

		rightLayout = new RelativeLayout(context);
		rightLayout.setPadding(padding, 0, padding, 0);
		rightImage = new ImageView(context);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		rightLayout.addView(rightImage, lp);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A full-height right area pinned to the right edge, with its image centred vertically
		// inside.
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bar.addView(rightLayout, lp);

		((ViewGroup) rootView).addView(bar, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dip(48)));
		// Registered on the left area only; onClick ignores every other view.
		leftLayout.setOnClickListener(this);
	}

	/**
	 * 设置返回图标和标题
	 */
	public void setLeft(int iconRes, String title) {
		leftImage.setImageResource(iconRes);
		titleText.setText(title);
	}

	@Override
	public void onClick(View v) {
		if (v == leftLayout) {
			goBack();
		}
	}

	private int dip(int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
