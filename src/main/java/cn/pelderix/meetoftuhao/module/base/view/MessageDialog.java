/*
 * A base dialog with a message line and an OK button, optionally beside a Cancel button.
 * Subclasses call setContent from their constructor, then override onConfirmPressed or
 * onCancelPressed. Each button dismisses the dialog before it calls its hook.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 白底的提示框: 一段文字, 下面一个占满宽的"确定", 或并排的"取消"和"确定"; 按下都先关闭, 再调 onConfirmPressed / onCancelPressed
 */
public class MessageDialog extends Dialog {
	/**
	 * Created in setContent, so calling setMessage before setContent fails on null.
	 */
	protected TextView messageText;
	protected Button confirmButton;

	public MessageDialog(Context context) {
		super(context);
	}

	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 建好内容放进框里; withCancel 时"确定"左边再并排一个"取消"
	 */
	protected void setContent(Context context, boolean withCancel) {
		// 16 dp, truncated rather than rounded: density 1.5 gives 24 px and density 2.75 gives 44
		// px.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(Color.WHITE);
		contentView.setPadding(padding, padding, padding, padding);

		messageText = new TextView(context);
		messageText.setPadding(0, 0, 0, padding);
		contentView.addView(messageText);

		confirmButton = new Button(context);
		confirmButton.setText(android.R.string.ok);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the hook runs with the dialog already closed, so
				// subclasses such as FloatWindowState see the updated state.
				dismiss();
				onConfirmPressed();
			}
		});
		if (withCancel) {
			LinearLayout buttonLayout = new LinearLayout(context);
			Button cancelButton = new Button(context);
			cancelButton.setText(android.R.string.cancel);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					onCancelPressed();
				}
			});
			// Equal weights split the row evenly between Cancel and OK.
			buttonLayout.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			buttonLayout.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			contentView.addView(buttonLayout);
		} else {
			// Without Cancel, OK spans the full width.
			contentView.addView(confirmButton, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setContentView(contentView);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	/**
	 * 按下"确定"(框已关闭)
	 */
	protected void onConfirmPressed() {
	}

	/**
	 * 按下"取消"(框已关闭)
	 */
	protected void onCancelPressed() {
	}
}
