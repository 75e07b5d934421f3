/*
 * Shows six tappable rows as a full-width dialog that also closes on an outside touch, and reports
 * the chosen row to a listener. Each row sends a label and a fixed id from 7 to 12, so these ids
 * do not collide with the 1 to 6 used by the female dialog. The constructor inflates and sets the
 * content, sizes the window, binds the rows in initViews and then attaches the handlers. Each
 * handler calls the listener and then dismisses, so setOnTemperamentSelectListener must be called
 * before the dialog is used.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

//男生的性格弹出框
public class MaleTemperamentDialog extends Dialog {

	private View contentView;
	private Window window = null;
	
	private LinearLayout temperament1Layout;
	private LinearLayout temperament2Layout;
	private LinearLayout temperament3Layout;
	private LinearLayout temperament4Layout;
	private LinearLayout temperament5Layout;
	private LinearLayout temperament6Layout;
	
	private MaleTemperamentListener listener;
	
	public MaleTemperamentDialog(Context context, int style) {
		super(context, style);
		setCanceledOnTouchOutside(true);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(StringLookup.decode(""));
		contentView = layoutInflater.inflate(
				R.layout.yh_user_personaldetail_manpiontdialog, null);
		setContentView(contentView);
		window = getWindow();
		// Full width with wrapped height; this runs after setContentView so the window already
		// holds the inflated rows.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
		
		// Rows are looked up only after the content is set, because findViewById searches the
		// current content.
		initViews();
		
		temperament1Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// First row maps to id 7; the other rows count up by one to 12 in the same order
				// as the layout ids.
				listener.onTemperamentSelected(StringLookup.decode(""), 7);
				dismiss();
			}
		});
		
		temperament2Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTemperamentSelected(StringLookup.decode(""), 8);
				dismiss();
			}
		});
		
		temperament3Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTemperamentSelected(StringLookup.decode(""), 9);
				dismiss();
			}
		});
		
		temperament4Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTemperamentSelected(StringLookup.decode(""), 10);
				dismiss();
			}
		});
		
		temperament5Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTemperamentSelected(StringLookup.decode(""), 11);
				dismiss();
			}
		});
		
		temperament6Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTemperamentSelected(StringLookup.decode(""), 12);
				dismiss();
			}
		});
	}
	
	/**
	 * Each id must refer to a LinearLayout in the male layout, or the cast throws while the dialog
	 * is being built.
	 */
	void initViews() {
		temperament1Layout = (LinearLayout) findViewById(R.id.personaldetail_editor_manpiontdialog_temperament1_ll);
		temperament2Layout = (LinearLayout) findViewById(R.id.personaldetail_editor_manpiontdialog_temperament2_ll);
		temperament3Layout = (LinearLayout) findViewById(R.id.personaldetail_editor_manpiontdialog_temperament3_ll);
		temperament4Layout = (LinearLayout) findViewById(R.id.personaldetail_editor_manpiontdialog_temperament4_ll);
		temperament5Layout = (LinearLayout) findViewById(R.id.personaldetail_editor_manpiontdialog_temperament5_ll);
		temperament6Layout = (LinearLayout) findViewById(R.id.personaldetail_editor_manpiontdialog_temperament6_ll);
	}
	
	/**
	 * Stores the single receiver; a later call replaces it for all rows.
	 */
	public void setOnTemperamentSelectListener(MaleTemperamentListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Same callback shape as the female dialog's listener, with a label and an Integer id.
	 */
	public interface MaleTemperamentListener {
		/**
		 * 性格被选中
		 * @param mPiont
		 * @param mPiontID
		 */
		public void onTemperamentSelected(String mPiont,Integer mPiontID);
	}
	
}
