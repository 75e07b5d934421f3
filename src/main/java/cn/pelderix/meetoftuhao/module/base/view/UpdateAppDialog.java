/*
 * Builds an update prompt with a bold heading, a body text and two equal buttons labelled Cancel
 * and OK. It sets no click handlers, so callers attach them to the public buttons.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 新版本提示框: 提示, 更新内容, 左右两个按钮 (取消 / 更新), 按钮的点击由页面设置
 */
public class UpdateAppDialog extends Dialog {
	public TextView promptText;
	public TextView contentText;
	public Button leftBtn;
	public Button rightBtn;

	public UpdateAppDialog(Context context, int theme) {
		super(context, theme);
		// Touches outside do not dismiss it; cancelling with back is left unchanged.
		setCanceledOnTouchOutside(false);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(Color.WHITE);
		contentView.setPadding(padding, padding, padding, padding);

		promptText = new TextView(context);
		promptText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		promptText.setTypeface(Typeface.DEFAULT_BOLD);
		contentView.addView(promptText);

		contentText = new TextView(context);
		// Padding above and below separates the body from the heading and from the buttons.
		contentText.setPadding(0, padding, 0, padding);
		contentView.addView(contentText);

		LinearLayout buttonLayout = new LinearLayout(context);
		leftBtn = new Button(context);
		leftBtn.setText(android.R.string.cancel);
		rightBtn = new Button(context);
		rightBtn.setText(android.R.string.ok);
		buttonLayout.addView(leftBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttonLayout.addView(rightBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		contentView.addView(buttonLayout);

		setContentView(contentView);
		// Set after setContentView, to four fifths of the screen width: 1080 px gives 864 px.
		getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
