/*
 * Lets the user rate someone on two star bars and derives a signed credit score from whichever bar
 * was touched last. The constructor turns off cancel-on-outside-touch, inflates the layout, sizes
 * the window and then builds the views. The first bar yields scores of zero or below and the
 * second yields scores of zero or above. Touching either bar resets the other, so only one rating
 * counts. The result is left in the public creditScore field, and confirmButton gets no click
 * handler here.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import frame.util.Logger;

public class CreditDialog extends Dialog{
	
	/**
	 * Null until the user first touches a bar; after that it holds the latest derived score.
	 */
	public Integer creditScore;
	
	//这是屏幕窗口对象
	private Window window = null;
	private View contentView;
	public Button cancelButton;
	public Button confirmButton;
	private CreditDialog.CancelClickListener clickListener;
	public RatingBar credit1Bar;
	public RatingBar credit2Bar;
	private TextView noText;
	private TextView promptText;

	
	public CreditDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringLookup.get(""));
		contentView = inflater.inflate(R.layout.yh_date_creditdialog, null);
		//设置对话框显示的内容
		setContentView(contentView);
		//获得窗体对象  
		window = this.getWindow();
		//设置窗体宽高  
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		// Created before initViews, which registers it on the cancel button.
		clickListener = new CancelClickListener();
		initViews();
	}
	
	
	void initViews(){
		cancelButton = (Button) contentView.findViewById(R.id.date_prompt_cancel_btn);
		cancelButton.setOnClickListener(clickListener);
		confirmButton = (Button) contentView.findViewById(R.id.date_prompt_confirm_btn);
		noText = (TextView) contentView.findViewById(R.id.date_credit_dialog_no_tx);
		// Hidden until a rating is given, while promptText shows in its place.
		noText.setVisibility(View.GONE);
		promptText = (TextView) contentView.findViewById(R.id.date_credit_dialog_promptb_tx);
		credit1Bar = (RatingBar) contentView.findViewById(R.id.date_credit1_ratingbar);
		credit2Bar = (RatingBar) contentView.findViewById(R.id.date_credit2_ratingbar);
		credit1Bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Changes made in code are ignored, such as the setRating calls each listener
				// makes on the other bar, so the two listeners do not trigger each other.
				if (!fromUser) return;
				credit2Bar.setRating(0);
				promptText.setVisibility(View.GONE);
				noText.setVisibility(View.VISIBLE);
				// Five stars maps to 0 and fewer stars go negative: 3 stars gives 3 - 5 = -2. The
				// int cast truncates half stars, so 3.5 also gives -2.
				creditScore = (int) credit1Bar.getRating() - 5;
				noText.setText(creditScore+StringLookup.get("")
						);
				Logger.log(StringLookup.get("")
						, credit1Bar.getRating()+"");
			}
		});
		
		credit2Bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				if (!fromUser) return;
				promptText.setVisibility(View.GONE);
				noText.setVisibility(View.VISIBLE);
				// Five stars is the first bar's neutral value, which matches a score of 0 there.
				credit1Bar.setRating(5);
				// The score equals the star count: 4 stars gives 4, and 2.5 truncates to 2.
				creditScore = (int)credit2Bar.getRating();
				noText.setText(creditScore+StringLookup.get("")
						);
				Logger.log(StringLookup.get(""), credit2Bar.getRating()+"");
			}
		});
		
	}
	/**
	 * Only the cancel button is registered with this listener, so only that case ever matches.
	 */
	public class CancelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.date_prompt_cancel_btn:
				CreditDialog.this.dismiss();
				break;
			}
		}

	}

}
