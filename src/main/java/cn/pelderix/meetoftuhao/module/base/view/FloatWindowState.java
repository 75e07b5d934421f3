/*
 * A confirm-and-cancel dialog that mirrors its visibility in the static isShowing flag, so other
 * code can check whether one is up.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.Window;

/**
 * 浮在页面上的确认框; isShowing 记着是否有一个正显示, 其间来电和信令不再弹出通话页面
 */
public class FloatWindowState extends MessageDialog {
	public static boolean isShowing = false;

	private OnConfirmListener listener;

	public FloatWindowState(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContent(context, true);
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onConfirmPressed() {
		if (listener != null) {
			listener.onConfirm();
		}
	}

	@Override
	public void show() {
		super.show();
		// Set after the base call; because the base confirm button dismisses first, isShowing is
		// already false when onConfirm runs.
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
