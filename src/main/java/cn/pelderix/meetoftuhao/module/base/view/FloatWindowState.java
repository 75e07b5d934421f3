package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 浮在页面上的确认框; isShowing 记着是否有一个正显示, 其间来电和信令不再弹出通话页面
 */
public class FloatWindowState extends Dialog {
	public static boolean isShowing = false;

	private TextView messageText;
	private OnConfirmListener listener;

	public FloatWindowState(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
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

	public void setOnConfirmListener(OnConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		isShowing = true;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		isShowing = false;
	}

	public interface OnConfirmListener {
		void onConfirm();
	}
}
