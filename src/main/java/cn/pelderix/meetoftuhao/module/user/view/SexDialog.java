/*
 * Shows two rows as a full-width dialog that closes on an outside touch, and passes the chosen
 * row's label to a listener before closing. No numeric id is sent, so the receiver works from the
 * label alone. The rows are bound after the content is set, and the listener must be set before
 * either row is tapped.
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

//选择性别弹出框
public class SexDialog extends Dialog {

	private View contentView;
	private Window window = null;
	private LinearLayout maleLayout;
	private LinearLayout femaleLayout;
	
	private OnSexSelectListener listener;
	
	public SexDialog(Context context, int style) {
		super(context, style);
		setCanceledOnTouchOutside(true);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(StringLookup.decode(""));
		contentView = layoutInflater.inflate(
				R.layout.yh_user_personaldetail_sexdialog, null);
		setContentView(contentView);
		window = getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); 

		
		// Runs after setContentView so both row lookups find views in the inflated layout.
		initViews();
		
		maleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a label string is passed, with no id, unlike the other selection dialogs.
				listener.onSexSelected(StringLookup.decode(""));
				dismiss();
			}
		});
		
		femaleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSexSelected(StringLookup.decode(""));
				dismiss();
			}
		});
	}
	
	void initViews() {
		maleLayout = (LinearLayout) (findViewById(R.id.personaldetail_editor_sexdialog_manll));
		femaleLayout = (LinearLayout) (findViewById(R.id.personaldetail_editor_sexdialog_womanll));
	}

	/**
	 * Replaces any earlier listener; both row handlers read it at click time.
	 */
	public void setOnSexSelectListener(OnSexSelectListener listener) {
		this.listener = listener;
	}
	
	public interface OnSexSelectListener {
		/**
		 * 性别被选中
		 * @param sex
		 */
		public void onSexSelected(String sex);
	}
}
