/*
 * Shows a full-screen cancel/confirm prompt with a settable message and exposes its cionEditText
 * field to callers. The constructor turns off cancel-on-outside-touch, inflates the layout, fills
 * the window and wires both buttons to one ButtonClickListener. Cancel only dismisses. Confirm
 * calls listener.onConfirm and dismisses unless the confirm button's tag equals a looked-up
 * string, which lets a caller keep the prompt open by tagging the button.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

public class PromptDialog extends Dialog{
	
	//这是屏幕窗口对象
	private Window window = null;
	private View contentView;
	public Button cancelButton;
	public Button confirmButton;
	private PromptDialog.ButtonClickListener clickListener;
	public OnConfirmListener listener;
	private LinearLayout cionLayout;
	private TextView promptText;
	public EditText cionEditText;

	
	public PromptDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringLookup.get(""));
		contentView = inflater.inflate(R.layout.yh_date_promptdialog, null);
		//设置对话框显示的内容
		setContentView(contentView);
		//获得窗体对象  
		window = this.getWindow();
		//设置窗体宽高  
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		clickListener = new ButtonClickListener();
		initViews();
	}
	
	
	void initViews(){
		promptText = (TextView) contentView.findViewById(R.id.date_top_prompt_tx);
		cancelButton = (Button) contentView.findViewById(R.id.date_prompt_cancel_btn);
		cancelButton.setOnClickListener(clickListener);
		confirmButton = (Button) contentView.findViewById(R.id.date_prompt_confirm_btn);
		confirmButton.setOnClickListener(clickListener);
		cionLayout = (LinearLayout) contentView.findViewById(R.id.date_prompt_cion_ly);
		cionEditText = (EditText) contentView.findViewById(R.id.date_prompt_cion_et);
	}
	
	/**
	 * Needs initViews to have run, which the constructor does.
	 */
	public void setPromptText(String promptText){
		this.promptText.setText(promptText);
	}
	
	public class ButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.date_prompt_cancel_btn:
				dismiss();
				break;
			case R.id.date_prompt_confirm_btn:
				// equals is called on the looked-up string with the tag as argument, so a null tag
				// never matches and the dialog dismisses.
				if(!StringLookup.get("").equals(confirmButton.getTag())){
					dismiss();
				}
				// onConfirm runs whether or not the dialog was dismissed; when it was, the call
				// comes after dismiss.
				listener.onConfirm();
				break;
			}
		}
	}
	

	public void setListener(OnConfirmListener listener){
		this.listener = listener;
	}
	
	public interface OnConfirmListener {

		void onConfirm();
		
	}
	
}
