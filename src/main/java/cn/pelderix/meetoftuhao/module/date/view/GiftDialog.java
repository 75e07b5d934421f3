/*
 * Bottom dialog for sending a gift, built in code: a four-column grid, a balance line, a status
 * line, and cancel and give buttons side by side. The gift list passed to the constructor is kept
 * in a public field, and the grid, texts and buttons are public too. The caller sets the grid's
 * adapter, fills in the balance and attaches the click handlers. A tap outside the dialog cancels
 * it.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;

import java.util.ArrayList;

/**
 * 约会详情里送礼物的底部弹框: 礼物表格, 余额, 取消/赠送按钮
 */
public class GiftDialog extends WideDialog {

	public GridView giftList;
	public TextView balanceText;
	public TextView statusView;
	public Button cancelButton;
	public Button giveButton;
	public ArrayList<Goods> gifts;

	public GiftDialog(Context context, int theme, ArrayList<Goods> gifts) {
		super(context, theme);
		this.gifts = gifts;
		setCanceledOnTouchOutside(true);
		setContent(buildContent(context), Gravity.BOTTOM);
	}

	private LinearLayout buildContent(Context context) {
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);

		giftList = new GridView(context);
		// Four gifts per row, so eight gifts fill two rows, with vertical spacing equal to the 10
		// dp padding.
		giftList.setNumColumns(4);
		giftList.setVerticalSpacing(pad);
		root.addView(giftList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		balanceText = new TextView(context);
		balanceText.setPadding(0, pad, 0, 0);
		root.addView(balanceText);

		statusView = new TextView(context);
		statusView.setText(R.string.gift_dialog_status);
		root.addView(statusView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		cancelButton = new Button(context);
		// Fixed ids let one shared click handler tell the two buttons apart.
		cancelButton.setId(R.id.jm_gifts_cancle_btn);
		cancelButton.setText(R.string.words_cancel);
		giveButton = new Button(context);
		giveButton.setId(R.id.jm_gifts_give_btn);
		giveButton.setText(R.string.gift_dialog_give);
		// Zero width with weight 1 on both buttons splits the row evenly between cancel and give.
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(giveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}
}
