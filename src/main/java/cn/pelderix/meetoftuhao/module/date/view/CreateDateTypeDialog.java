/*
 * Shows a full-width grid of twelve date-type cells pinned to the bottom of the screen and reports
 * the tapped type as a label plus an integer code. The constructor inflates the layout, places the
 * window, creates one shared TypeClickListener and then calls initViews. initViews finds each cell
 * and attaches that listener, so the listener must exist before initViews runs. On a click, the
 * listener maps the cell's view id to a fixed code, calls typeListener and then dismisses the
 * dialog, so setListener has to be called before the dialog is tapped.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

public class CreateDateTypeDialog extends Dialog{
	
	//这是屏幕窗口对象
	private Window window = null;
	private View contentView;
	private LinearLayout barLayout;
	private LinearLayout ktvLayout;
	private LinearLayout movieLayout;
	private LinearLayout sportLayout;
	private LinearLayout diningLayout;
	private LinearLayout showLayout;
	private LinearLayout goPlayLayout;
	private LinearLayout goStreetLayout;
	private LinearLayout holidayLayout;
	private LinearLayout cosmeticLayout;
	private LinearLayout riskLayout;
	private LinearLayout otherLayout;
	/**
	 * One instance is shared by all twelve cells, and it tells them apart by view id.
	 */
	private CreateDateTypeDialog.TypeClickListener clickListener;
	public OnTypeSelectedListener  typeListener;
	
	public CreateDateTypeDialog(Context context, int theme) {
		super(context, theme);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringLookup.get(""));
		contentView = inflater.inflate(R.layout.yh_date_createdate_type, null);
		//设置对话框显示的内容
		setContentView(contentView);
		//获得窗体对象  
		window = this.getWindow();
		//设置窗体显示位置  
		window.setGravity(Gravity.BOTTOM); 
		//设置窗体宽高  
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		// Created before initViews, since every setOnClickListener call there passes this field
		// and would otherwise pass null.
		clickListener = new TypeClickListener();
		initViews();
	}
	
	
	/**
	 * Every cell found here needs a matching case in TypeClickListener; a tap on a cell without
	 * one does nothing.
	 */
	void initViews(){
		barLayout = (LinearLayout) contentView.findViewById(R.id.createdate_type_bar_ly);
		barLayout.setOnClickListener(clickListener);
		
		ktvLayout = (LinearLayout) contentView.findViewById(R.id.createdate_type_ktv_ly);
		ktvLayout.setOnClickListener(clickListener);
		
		movieLayout = (LinearLayout) contentView.findViewById(R.id.createdate_type_movie_ly);
		movieLayout.setOnClickListener(clickListener);
		
		sportLayout = (LinearLayout) contentView.findViewById(R.id.createdate_type_sport_ly);
		sportLayout.setOnClickListener(clickListener);
		
		diningLayout = (LinearLayout) contentView.findViewById(R.id.createdate_type_dining_ly);
		diningLayout.setOnClickListener(clickListener);
		
		showLayout = (LinearLayout) contentView.findViewById(R.id.createdate_type_show_ly);
		showLayout.setOnClickListener(clickListener);
		
		goPlayLayout = (LinearLayout) contentView.findViewById(R.id.createdate_type_goplay_ly);
		goPlayLayout.setOnClickListener(clickListener);
		
		goStreetLayout = (LinearLayout) contentView.findViewById(R.id.createdate_type_goStreet_ly);
		goStreetLayout.setOnClickListener(clickListener);
		
		// The id is spelled differently from the field name, and the switch below uses the same
		// spelling.
		holidayLayout = (LinearLayout) contentView.findViewById(R.id.createdate_type_haliday_ly);
		holidayLayout.setOnClickListener(clickListener);
		
		cosmeticLayout= (LinearLayout) contentView.findViewById(R.id.createdate_type_cosmetology_ly);
		cosmeticLayout.setOnClickListener(clickListener);
		
		riskLayout = (LinearLayout) contentView.findViewById(R.id.createdate_type_risk_ly);
		riskLayout.setOnClickListener(clickListener);
		
		otherLayout = (LinearLayout) contentView.findViewById(R.id.createdate_type_other_ly);
		otherLayout.setOnClickListener(clickListener);
		
	}
	/**
	 * Stores the callback that every case of TypeClickListener reads. A later call replaces the
	 * earlier one.
	 */
	public void setListener(OnTypeSelectedListener typeListener){
		this.typeListener = typeListener;
	}
	
	/**
	 * Turns a cell's view id into a fixed integer code. The codes do not follow layout order:
	 * dining gives 1, movie 2, ktv 3, bar 6 and the other cell 0. Codes 5, 7, 8, 10, 11 and 12 are
	 * never sent.
	 */
	public class TypeClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// A view id with no case passes through the switch without effect and leaves the
			// dialog open.
			switch (v.getId()) {
			case R.id.createdate_type_bar_ly:
				// The callback runs before dismiss, so the receiver sees the dialog still showing.
				typeListener.onTypeSelected(StringLookup.get("")
						,6);
				dismiss();
				break;
			case R.id.createdate_type_ktv_ly:
				typeListener.onTypeSelected(StringLookup.get("")
						,3);
				dismiss();
				break;
			case R.id.createdate_type_movie_ly:
				typeListener.onTypeSelected(StringLookup.get("")
						,2);
				dismiss();
				break;
			case R.id.createdate_type_sport_ly:
				typeListener.onTypeSelected(StringLookup.get("")
						,4);
				dismiss();
				break;
			case R.id.createdate_type_dining_ly:
				typeListener.onTypeSelected(StringLookup.get("")
						,1);
				dismiss();
				break;
			case R.id.createdate_type_show_ly:
				typeListener.onTypeSelected(StringLookup.get("")
						,9);
				dismiss();
				break;
			case R.id.createdate_type_goplay_ly:
				typeListener.onTypeSelected(StringLookup.get("")
						,14);
				dismiss();
				break;
			case R.id.createdate_type_goStreet_ly:
				typeListener.onTypeSelected(StringLookup.get("")
						,13);
				dismiss();
				break;
			case R.id.createdate_type_haliday_ly:
				typeListener.onTypeSelected(StringLookup.get("")
						,15);
				dismiss();
				break;
			case R.id.createdate_type_cosmetology_ly:
				typeListener.onTypeSelected(StringLookup.get("")
						,16);
				dismiss();
				break;
			case R.id.createdate_type_risk_ly:
				typeListener.onTypeSelected(StringLookup.get("")
						,17);
				dismiss();
				break;
			case R.id.createdate_type_other_ly:
				typeListener.onTypeSelected(StringLookup.get("")
						,0);
				dismiss();
				break;
			}
		}
	}
	
	/**
	 * dateType carries the looked-up label, and type carries the integer code chosen in the switch
	 * above.
	 */
	public interface OnTypeSelectedListener {

		void onTypeSelected(String dateType,Integer type);
		
	}

}
