/*
 * A single-button message dialog whose text states a free-chat allowance.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.Window;

import cn.pelderix.meetoftuhao.R;

/**
 * 免费聊天配额提示框: 每天可免费聊天的人数和每人可发的消息条数
 */
public class FreeLimitDialog extends MessageDialog {

	public FreeLimitDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContent(context, false);
	}

	/**
	 * 显示免费配额: 可聊天的人数, 每人可发的消息条数
	 */
	public void showLimit(int userCount, int messageCount) {
		// This only sets the text, and the caller still shows the dialog; the two numbers fill the
		// format string in order.
		messageText.setText(getContext().getString(R.string.free_limit_text, userCount, messageCount));
	}
}
