/*
 * Hooks a listener into MessageDialog's confirm and cancel presses. Because the dialog is not
 * cancelable, the back key and outside touches do not close it, so the user has to press one of
 * the two buttons. With no listener set, a press calls nothing here.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.content.Context;

import cn.pelderix.meetoftuhao.module.base.view.MessageDialog;

/**
 * 支付结果确认框: 询问用户是否已完成支付, 确认或取消后由调用方查询支付结果
 */
public class PayConfirmDialog extends MessageDialog {

	/**
	 * Optional; may be set or replaced at any time before a button is pressed.
	 */
	private OnActionListener listener;

	public PayConfirmDialog(Context context, int theme) {
		super(context, theme);
		// Not cancelable, so leaving the dialog goes only through the two buttons and their
		// callbacks.
		setCancelable(false);
		setContent(context, true);
	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onConfirmPressed() {
		if (listener != null) {
			listener.onConfirm();
		}
	}

	@Override
	protected void onCancelPressed() {
		if (listener != null) {
			listener.onCancel();
		}
	}

	public interface OnActionListener {
		void onConfirm();

		void onCancel();
	}
}
