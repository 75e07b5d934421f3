/*
 * Shows a full-width choice of three payment options pinned to the bottom of the screen and
 * reports the chosen option's displayed text and a code to a listener. The dialog itself handles
 * clicks for all three text views, which initViews wires up after the content is set. A choice
 * does not dismiss the dialog here, so it stays open after the listener is called.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

public class PayTypeDialog extends Dialog implements View.OnClickListener{

	private LayoutInflater inflater;

	//这是屏幕窗口对象
	private Window window = null;
	private View contentView;
	private TextView aaTv;
	private TextView meTv;
	private TextView youTv;
	public OnPayTypeSelectedListener listener;

	public PayTypeDialog(Context context, int theme) {
		super(context, theme);

		inflater = LayoutInflater.from(context);
		contentView = ((LayoutInflater) context.getSystemService(StringLookup.get(""))).inflate(R.layout.dialog_createdate_paytype, null);

		//设置对话框显示的内容
		setContentView(contentView);

		//获得窗体对象  
		window = this.getWindow();
		//设置窗体显示位置  
		window.setGravity(Gravity.BOTTOM); 
		//设置窗体宽高  
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		initViews();
	}

	private void initViews() {
		aaTv = (TextView) contentView.findViewById(R.id.createdate_paytype_aa_tv);
		meTv = (TextView) contentView.findViewById(R.id.createdate_paytype_me_tv);
		youTv = (TextView) contentView.findViewById(R.id.createdate_paytype_you_tv);

		aaTv.setOnClickListener(this);
		meTv.setOnClickListener(this);
		youTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The codes do not follow on-screen order: the aa view sends 2, the me view sends 0 and
		// the you view sends 1. The label is read from the view's current text at click time.
		switch(v.getId()){
		case R.id.createdate_paytype_aa_tv:
			listener.onPaySelected(aaTv.getText().toString(), 2);
			break;
		case R.id.createdate_paytype_me_tv:
			listener.onPaySelected(meTv.getText().toString(), 0);
			break;
		case R.id.createdate_paytype_you_tv:
			listener.onPaySelected(youTv.getText().toString(), 1);
			break;
		}
	}

	public void setListener(OnPayTypeSelectedListener listener){
		this.listener = listener;
	}

	public interface OnPayTypeSelectedListener {

		/**
		 * dateName receives the tapped view's text, and dateType receives the code chosen in
		 * onClick.
		 */
		void onPaySelected(String dateName,int dateType);

	}

}
