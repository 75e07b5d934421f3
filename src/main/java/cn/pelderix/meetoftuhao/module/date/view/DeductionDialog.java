/*
 * Centred payment dialog for accepting a date, built in code. It holds a line of text, a row with
 * a tick image and its description, a price line, a recharge hint that starts hidden, and a
 * full-width confirm button. The views are public fields, so the caller fills the texts, reads and
 * flips the tick image's tag and attaches the click handlers. All of them exist once the
 * constructor returns.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

/**
 * 应约付费弹框: 价格, 可用抵扣(勾选框, tag 记录是否勾选), 余额不足提示, 确认按钮
 */
public class DeductionDialog extends WideDialog {

	public TextView novipNumText;
	public TextView deductibleDescText;
	public ImageView deductionCheckBox;
	public TextView priceText;
	public TextView rechargeHint;
	public Button confirmButton;

	public DeductionDialog(Context context, int theme) {
		super(context, theme);
		// A tap outside the dialog cancels it.
		setCanceledOnTouchOutside(true);
		setContent(buildContent(context), Gravity.CENTER);
	}

	private LinearLayout buildContent(Context context) {
		// 12 dp in pixels, e.g. 36 px at density 3.0; half of it separates the tick from its text.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);

		novipNumText = new TextView(context);
		root.addView(novipNumText);

		LinearLayout deductionRow = new LinearLayout(context);
		deductionRow.setOrientation(LinearLayout.HORIZONTAL);
		deductionRow.setGravity(Gravity.CENTER_VERTICAL);
		deductionRow.setPadding(0, pad, 0, pad);
		deductionCheckBox = new ImageView(context);
		deductionCheckBox.setImageResource(R.drawable.deduction_box);
		// The tag carries the tick state from the start, so the caller can read it before any tap.
		deductionCheckBox.setTag(StringLookup.get(""));
		deductibleDescText = new TextView(context);
		deductibleDescText.setPadding(pad / 2, 0, 0, 0);
		deductionRow.addView(deductionCheckBox);
		deductionRow.addView(deductibleDescText);
		root.addView(deductionRow);

		priceText = new TextView(context);
		root.addView(priceText);

		rechargeHint = new TextView(context);
		rechargeHint.setText(R.string.deduction_recharge_hint);
		// Hidden until the caller decides the balance is too low.
		rechargeHint.setVisibility(View.GONE);
		root.addView(rechargeHint);

		confirmButton = new Button(context);
		root.addView(confirmButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}
}
