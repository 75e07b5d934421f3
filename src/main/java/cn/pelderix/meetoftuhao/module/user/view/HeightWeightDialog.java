/*
 * Collects height and weight as free text in two fields and hands both strings to
 * HeightWeightListener on confirm. Both buttons hide the soft keyboard before dismissing the
 * dialog.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

public class HeightWeightDialog extends Dialog {
	/**
	 * Public, so other classes can read or prefill the text directly.
	 */
	public EditText heightEdit;
	public EditText weightEdit;
	private Button cancelButton;
	private Button confirmButton;

	private HeightWeightListener listener;

	private Window window = null;
	private View contentView;
	private Context context;

	public HeightWeightDialog(final Context context, int theme) {
		super(context, theme);
		this.setCanceledOnTouchOutside(true);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(StringLookup.get(""));
		contentView = inflater.inflate(
				R.layout.yh_user_personaldetail_heightweightdialog, null);
		setContentView(contentView);
		window = getWindow();
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		initViews();

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The keyboard is hidden through heightEdit's window token, and any exception is
				// swallowed so the dialog still closes.
				try {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(StringLookup.get(""));
					imm.hideSoftInputFromWindow(heightEdit.getWindowToken(), 0);
				} catch (Exception e) {
				}
				dismiss();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(StringLookup.get(""));
					imm.hideSoftInputFromWindow(heightEdit.getWindowToken(), 0);
				} catch (Exception e) {
				}
				// The texts are passed as typed, unvalidated and possibly empty. listener is
				// called without a check, so it must be set before confirm.
				listener.onHeightWeightConfirmed(heightEdit.getText().toString(), weightEdit.getText().toString());
				dismiss();
			}
		});
	}

	/**
	 * Must run before the constructor attaches the button listeners, since the buttons stay null
	 * until they are found here.
	 */
	void initViews() {
		heightEdit = (EditText) findViewById(R.id.personaldetail_heightdialog_edt);
		weightEdit = (EditText) findViewById(R.id.personaldetail_weightdialog_edt);
		cancelButton = (Button) findViewById(R.id.personaldetail_heightweightdialog_cancel_btn);
		confirmButton = (Button) findViewById(R.id.personaldetail_heightweightdialog_true_btn);
	}

	public void setListener(HeightWeightListener listener)
	{
		this.listener = listener;
	}
	
	public interface HeightWeightListener {
		public void onHeightWeightConfirmed(String height, String weight);
	}
}
