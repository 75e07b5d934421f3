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

import cn.pelderix.meetoftuhao.StringLookup;

/**
 * 免费聊天配额提示框: 每天可免费聊天的人数和每人可发的消息条数
 */
public class FreeLimitDialog extends Dialog {
	private TextView limitText;

	public FreeLimitDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(Color.WHITE);
		contentView.setPadding(padding, padding, padding, padding);

		limitText = new TextView(context);
		limitText.setPadding(0, 0, 0, padding);
		contentView.addView(limitText);

		Button okButton = new Button(context);
		okButton.setText(android.R.string.ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		contentView.addView(okButton, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(contentView);
	}

	/**
	 * 显示免费配额: 可聊天的人数, 每人可发的消息条数
	 */
	public void showLimit(int userCount, int messageCount) {
		limitText.setText(StringLookup.get("") + userCount + StringLookup.get("")
				+ messageCount + StringLookup.get(""));
	}
}
