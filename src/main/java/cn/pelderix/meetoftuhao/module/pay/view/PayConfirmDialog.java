package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付结果确认框: 询问用户是否已完成支付, 确认或取消后由调用方查询支付结果
 */
public class PayConfirmDialog extends Dialog {

	private TextView messageText;
	private OnActionListener listener;

	public PayConfirmDialog(Context context, int theme) {
		super(context, theme);
		setCancelable(false);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(Color.WHITE);
		contentView.setPadding(padding, padding, padding, padding);

		messageText = new TextView(context);
		messageText.setPadding(0, 0, 0, padding);
		contentView.addView(messageText);

		LinearLayout buttonLayout = new LinearLayout(context);
		Button cancelButton = new Button(context);
		cancelButton.setText(android.R.string.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		Button confirmButton = new Button(context);
		confirmButton.setText(android.R.string.ok);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		buttonLayout.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttonLayout.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		contentView.addView(buttonLayout);
		setContentView(contentView);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	public interface OnActionListener {
		void onConfirm();

		void onCancel();
	}
}
