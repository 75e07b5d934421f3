/*
 * Builds the daily sign-in result popup on the shared CoinPopDialog panel. From top to bottom it
 * stacks a success icon, a prize image that starts hidden, a reward row, a day-count line and a
 * tip. Callers reach these views only through the public fields, and most of those fields point to
 * the same few views.
 */
package cn.pelderix.meetoftuhao.module.find.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 每日签到结果框: 奖励(图标和数额)、连续签到天数、提示, 或一张奖品图。
 * 各页面对同一个控件用了不同的名字, 这里每个名字都指向同一个控件。
 */
public class SignDialog extends Dialog {

	// 奖励一栏
	public LinearLayout rewardLayout;
	// 奖励数额
	public TextView rewardText, messageText;
	// 签到天数
	public TextView daysText, signText, signCountText, amountText;
	// 签到成功的图标
	public ImageView successView, rewardIcon, iconView, signButton;
	// 奖品图片
	public ImageView failImage, prizeImage, imageView, signedImage;
	// 提示
	public TextView tipText;

	public SignDialog(int theme, Context context) {
		super(context, theme);
		LinearLayout contentView = CoinPopDialog.panel(this, context);

		successView = new ImageView(context);
		contentView.addView(successView);

		failImage = new ImageView(context);
		// Hidden by default; a caller that uses the prize image must make it visible itself.
		failImage.setVisibility(View.GONE);
		contentView.addView(failImage);

		// A centered row of its own that holds the reward amount text.
		rewardLayout = new LinearLayout(context);
		rewardLayout.setGravity(Gravity.CENTER);
		rewardText = new TextView(context);
		rewardLayout.addView(rewardText);
		contentView.addView(rewardLayout);

		daysText = new TextView(context);
		daysText.setGravity(Gravity.CENTER);
		contentView.addView(daysText);

		tipText = new TextView(context);
		tipText.setGravity(Gravity.CENTER);
		contentView.addView(tipText);

		// Assigned only after every view exists; text or an image set through any alias changes
		// the one shared view, so two aliases can never show different content.
		messageText = rewardText;
		signText = daysText;
		signCountText = daysText;
		amountText = daysText;
		rewardIcon = successView;
		iconView = successView;
		signButton = successView;
		prizeImage = failImage;
		imageView = failImage;
		signedImage = failImage;
	}
}
