/*
 * Offers five marital-status rows in a full-width dialog that also closes on an outside touch. A
 * tap sends that row's label and an id from 1 to 5 to the listener and closes the dialog. The
 * constructor sets the content first, then binds the rows in initViews, then attaches the
 * handlers, and that order is required because the lookups search the content just set. The
 * listener must be registered before a row is tapped.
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

//婚姻状况弹出框
public class MaritalStatusDialog extends Dialog {

	private View contentView;
	private Window window = null;
	
	private LinearLayout unmarriedLayout;
	private LinearLayout loveLayout;
	private LinearLayout marriedLayout;
	private LinearLayout divorceLayout;
	private LinearLayout secretLayout;
	
	private OnMaritalStatusSelectListener listener;
	
	public MaritalStatusDialog(Context context, int style) {
		super(context, style);
		
		setCanceledOnTouchOutside(true);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(StringLookup.decode(""));
		contentView = layoutInflater.inflate(
				R.layout.yh_user_personaldetail_maritalstatusdialog, null);
		setContentView(contentView);
		window = getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
		
		// Must follow setContentView so the five row fields are found rather than left null.
		initViews();
		
		unmarriedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ids 1 to 5 run in layout order from unmarried to secret; they overlap the female
				// temperament ids, so a receiver needs to know which dialog called it.
				listener.onMaritalStatusSelected(StringLookup.decode(""), 1);
				dismiss();
			}
		});
		
		loveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMaritalStatusSelected(StringLookup.decode(""), 2);
				dismiss();
			}
		});
		
		marriedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMaritalStatusSelected(StringLookup.decode(""), 3);
				dismiss();
			}
		});
		
		divorceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMaritalStatusSelected(StringLookup.decode(""), 4);
				dismiss();
			}
		});
		
		secretLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMaritalStatusSelected(StringLookup.decode(""), 5);
				dismiss();
			}
		});
	}
	
	/**
	 * Binds the five rows by id; each cast requires a LinearLayout in the marital-status layout.
	 */
	void initViews() {
		unmarriedLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_maritalstatusdialog_unmarried_ll);
		loveLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_maritalstatusdialog_love_ll);
		marriedLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_maritalstatusdialog_married_ll);
		divorceLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_maritalstatusdialog_divorce_ll);
		secretLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_maritalstatusdialog_secret_ll);
	}

	/**
	 * Keeps one listener; setting it again replaces the previous one.
	 */
	public void setOnMaritalStatusSelectListener(OnMaritalStatusSelectListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Unlike the temperament callbacks, the id here is a primitive int.
	 */
	public interface OnMaritalStatusSelectListener {
		/**
		 * 婚姻状况被选中
		 * @param mMaritalStatus
		 * @param mMaritalStatusId
		 */
		public void onMaritalStatusSelected(String mMaritalStatus, int mMaritalStatusId);
	}
}
