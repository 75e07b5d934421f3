package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付提示框: 显示服务端返回的一段提示, 一个按钮关闭
 */
public class PayDialog extends Dialog {

	private TextView messageText;
	private Button confirmButton;

	public PayDialog(Context context) {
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

		confirmButton = new Button(context);
		confirmButton.setText(android.R.string.ok);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		contentView.addView(confirmButton);
		setContentView(contentView);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	public void setMessage(String message, int textSize) {
		messageText.setText(message);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	public void setButtonText(String text) {
		confirmButton.setText(text);
	}
}
