/*
 * Shows a nearby-date card as a dialog. It has a header row with avatar, name, badge, sex icon and
 * rating, then five text lines and a full-width join button. Every view starts empty and is
 * exposed as a public field for the caller to fill before show. The join button and a tap on the
 * card both report to the page through the handler. The card tap also closes the dialog, but the
 * join button does not.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 附近页的约会卡片: 发起人的头像、名字、性别、评分、距离, 约会的时间、地点;
 * 点"赴约"向页面发 789, 点卡片查看详情发 456。
 */
public class MatchCardView extends Dialog {

	public SimpleDraweeView avatarImage;
	public TextView nameText;
	public View incomeBadge;
	public LinearLayout sexLayout;
	public ImageView sexIcon;
	public TextView ratingText;
	public TextView distanceText;
	public TextView mobileText;
	public TextView jobText;
	public TextView timeText;
	public TextView cityText;
	public Button joinButton;

	/**
	 * Must be non-null, because both click listeners post to it directly.
	 */
	private final Handler handler;

	public MatchCardView(Context context, int theme, Handler handler) {
		super(context, theme);
		this.handler = handler;
		setCanceledOnTouchOutside(true);
		// 16dp in pixels. It is also the unit for the 64dp avatar (4×) and for the 8dp gaps (half)
		// beside the name and rating.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(Color.WHITE);
		contentView.setPadding(padding, padding, padding, padding);

		LinearLayout userLayout = new LinearLayout(context);
		userLayout.setGravity(Gravity.CENTER_VERTICAL);
		avatarImage = new SimpleDraweeView(context);
		userLayout.addView(avatarImage, new LinearLayout.LayoutParams(padding * 4, padding * 4));
		nameText = new TextView(context);
		nameText.setPadding(padding / 2, 0, padding / 2, 0);
		userLayout.addView(nameText);
		// Created as an empty ImageView; callers set its image or visibility through the
		// View-typed field.
		incomeBadge = new ImageView(context);
		userLayout.addView(incomeBadge);
		sexLayout = new LinearLayout(context);
		sexIcon = new ImageView(context);
		sexLayout.addView(sexIcon);
		userLayout.addView(sexLayout);
		ratingText = new TextView(context);
		ratingText.setPadding(padding / 2, 0, 0, 0);
		userLayout.addView(ratingText);
		contentView.addView(userLayout);

		// Lines appear on screen from top to bottom in the order of these calls.
		distanceText = addLine(contentView, context);
		mobileText = addLine(contentView, context);
		jobText = addLine(contentView, context);
		timeText = addLine(contentView, context);
		cityText = addLine(contentView, context);

		joinButton = new Button(context);
		// Posts 789 but leaves the dialog open.
		joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MatchCardView.this.handler.obtainMessage(789).sendToTarget();
			}
		});
		contentView.addView(joinButton, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Taps on the card background, or on child views without their own listener, close the
		// card first and then post 456.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				MatchCardView.this.handler.obtainMessage(456).sendToTarget();
			}
		});
		setContentView(contentView);
	}

	private static TextView addLine(LinearLayout parent, Context context) {
		TextView text = new TextView(context);
		parent.addView(text);
		return text;
	}
}
