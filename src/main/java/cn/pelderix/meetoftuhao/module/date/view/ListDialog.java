/*
 * Shows a full-screen menu with a first action row, a second row revealed by setCustom2Text, and a
 * back row, and forwards each action to its own callback. The constructor turns off
 * cancel-on-outside-touch, inflates the layout, fills the window and then calls initViews, which
 * binds all three rows to one shared ItemClickListener. Callers style the first row through
 * setTitleText and setTitleColor. Tapping an action row runs its callback and then dismisses, so
 * the matching setFirstListener or setSecondListener call has to come first.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

public class ListDialog extends Dialog{
	
	//这是屏幕窗口对象
	private Window window = null;
	private View contentView;
	private LinearLayout customLayout;
	private LinearLayout custom2Layout;
	private LinearLayout backLayout;
	private ListDialog.ItemClickListener clickListener;
	public OnFirstItemClickListener firstListener;
	public OnSecondItemClickListener secondListener;
	private TextView customText;
	private TextView custom2Text;
	private TextView stringCustom2Text;

	
	public ListDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringLookup.get(""));
		contentView = inflater.inflate(R.layout.yh_date_listdialog, null);
		//设置对话框显示的内容
		setContentView(contentView);
		//获得窗体对象  
		window = this.getWindow();
		//设置窗体宽高  
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// Created before initViews, which hands it to each of the three rows.
		clickListener = new ItemClickListener();
		initViews();
	}
	
	
	void initViews(){
		customLayout = (LinearLayout) contentView.findViewById(R.id.date_listdialog_custom_ly);
		customLayout.setOnClickListener(clickListener);
		custom2Layout = (LinearLayout) contentView.findViewById(R.id.date_listdialog_custom2_ly);
		custom2Layout.setOnClickListener(clickListener);
		customText = (TextView) contentView.findViewById(R.id.date_listdialog_custom_tx);
		custom2Text = (TextView) contentView.findViewById(R.id.date_listdialog_custom2_tx);
		stringCustom2Text = (TextView) contentView.findViewById(R.id.date_listdialog_stringcustom2_tx);
		// The id contains a double underscore, and the switch below matches it exactly as written.
		backLayout = (LinearLayout) contentView.findViewById(R.id.date_listdialog__back_ly);
		backLayout.setOnClickListener(clickListener);
		
	}
	
	/**
	 * Works only after construction, because customText is looked up in initViews.
	 */
	public void setTitleText(String titleText){
		customText.setText(titleText);
	}
	
	/**
	 * Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for a
	 * string it cannot parse.
	 */
	public void setTitleColor(String color){
		customText.setTextColor(Color.parseColor(color));
	}
	
	/**
	 * Besides setting the text, this makes the second row and its companion text view visible, so
	 * calling it is what makes the second action appear.
	 */
	public void setCustom2Text(String titleText){
		custom2Text.setText(titleText);
		custom2Layout.setVisibility(View.VISIBLE);
		stringCustom2Text.setVisibility(View.VISIBLE);
	}
	
	
	public void setFirstListener(ListDialog.OnFirstItemClickListener listener){
		this.firstListener = listener;
	}
	
	public void setSecondListener(ListDialog.OnSecondItemClickListener listener){
		this.secondListener= listener;
	}
	
	public class ItemClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The back row only dismisses and invokes no callback.
			switch (v.getId()) {
			case R.id.date_listdialog_custom_ly:
				// The callback runs before dismiss, and firstListener has to be set by this point.
				firstListener.onFirstClick();
				dismiss();
				break;
			case R.id.date_listdialog_custom2_ly:
				secondListener.onSecondClick();
				dismiss();
				break;
			case R.id.date_listdialog__back_ly:
				dismiss();
				break;
			}
		}
	}
	
	public interface OnFirstItemClickListener {

		void onFirstClick();
		
	}
	
	public interface OnSecondItemClickListener {

		void onSecondClick();
		
	}
}
