/*
 * Single-button message dialog built on MessageDialog with the window title removed. Callers set
 * the text and its size in sp, and the button label, after construction.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Window;

import cn.pelderix.meetoftuhao.module.base.view.MessageDialog;

/**
 * 支付提示框: 显示服务端返回的一段提示, 一个按钮关闭
 */
public class PayDialog extends MessageDialog {

	public PayDialog(Context context) {
		super(context);
		// Android requires window features to be requested before any content is added, so this
		// call must stay ahead of setContent.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContent(context, false);
	}

	public void setMessage(String message, int textSize) {
		messageText.setText(message);
		// The size is in scaled pixels, so it follows the user's font-size setting; for example,
		// 16 gives 16sp.
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	public void setButtonText(String text) {
		confirmButton.setText(text);
	}
}
