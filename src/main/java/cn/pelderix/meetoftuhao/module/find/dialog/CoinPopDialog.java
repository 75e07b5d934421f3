/*
 * Builds a small popup in code that shows an icon above a centered message and closes when tapped.
 * The static panel helper creates the white padded column, installs it as the dialog's content and
 * returns it, and SignDialog reuses it too. setContent fills in the icon and text and returns the
 * dialog, so it can be chained before show.
 */
package cn.pelderix.meetoftuhao.module.find.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 银币提示框: 一张图和一段提示文字, 点一下关闭
 */
public class CoinPopDialog extends Dialog {

	private ImageView iconView;
	private TextView contentText;

	public CoinPopDialog(Context context) {
		super(context, R.style.Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout contentView = panel(this, context);

		iconView = new ImageView(context);
		contentView.addView(iconView);
		contentText = new TextView(context);
		contentText.setGravity(Gravity.CENTER);
		// Reuses the panel's 16dp top padding as the gap between the icon and the text.
		contentText.setPadding(0, contentView.getPaddingTop(), 0, 0);
		contentView.addView(contentText);
	}

	/**
	 * 提示框的内容: 白底, 四周留 16dp, 竖排居中, 点一下(或点框外)关闭; 已设为对话框的内容
	 */
	static LinearLayout panel(final Dialog dialog, Context context) {
		dialog.setCanceledOnTouchOutside(true);
		// dp to px: on a screen with density 2.0, 16dp gives 32px; the cast drops any fraction.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setGravity(Gravity.CENTER_HORIZONTAL);
		contentView.setBackgroundColor(Color.WHITE);
		contentView.setPadding(padding, padding, padding, padding);
		// Taps anywhere on the panel, including on children that have no listener of their own,
		// close the dialog.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(contentView);
		return contentView;
	}

	public CoinPopDialog setContent(int iconRes, CharSequence content) {
		iconView.setImageResource(iconRes);
		contentText.setText(content);
		return this;
	}
}
