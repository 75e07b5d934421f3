/*
 * A full-width prompt dialog with a message text and cancel and confirm buttons that cancels on an
 * outside touch. The constructor inflates the layout and finds the views, and callers set the text
 * and click handlers through the public fields.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

public class PromptDialog2 extends Dialog {
	public TextView promptText; //提示语
	public Button cancelBtn,
					confirmBtn;
	private Window window = null;
	private View dialogView;
	
	public PromptDialog2(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(StringLookup.lookup(""));
		dialogView = inflater.inflate(R.layout.yh_main_promptdialog, null);
		setContentView(dialogView);
		window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		initViews();
	}
	
	/**
	 * Looks inside dialogView, so it only works after the layout has been inflated.
	 */
	void initViews() {
		promptText = (TextView) dialogView.findViewById(R.id.jm_main_prompt_tx);
		cancelBtn = (Button) dialogView.findViewById(R.id.jm_main_prompt_cancle_btn);
		confirmBtn = (Button) dialogView.findViewById(R.id.jm_main_prompt_confirm_btn);
	}
}
