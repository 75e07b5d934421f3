/*
 * A full-width dialog with an icon, a title and two buttons. An integer state of 1, 2 or 3 chooses
 * which icon, texts and visibilities are shown. The constructor inflates the layout, binds the
 * views and applies the state. setState can be called again later to switch content. Either button
 * first dismisses the dialog and then tells the optional listener which choice was made.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.text.DecimalFormat;

public class PayDialog extends Dialog implements View.OnClickListener {

	private ImageView icon;
	private TextView title;
	private Button exitButton;
	private Button stayButton;
	private OnPayListener listener;

	public PayDialog(Context context,int state) {
		super(context, R.style.Dialog);
		setContentView(R.layout.yh_nearby_video_pay_dialog);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the screen width and is
		// as tall as its content.
		getWindow().setLayout(-1, -2);
		// initViews must run before setState, because setState dereferences the view fields it
		// fills in.
		initViews();
		setState(state);
		
	}

	private void initViews() {
		icon = (ImageView) findViewById(R.id.yh_nearby_pay_dialog_title_iv);
		title = (TextView) findViewById(R.id.yh_nearby_pay_dialog_title_tv);
		exitButton = (Button) findViewById(R.id.yh_nearby_pay_dialog_exit_btn);
		stayButton = (Button) findViewById(R.id.yh_nearby_pay_dialog_dialog_stay_btn);

		exitButton.setOnClickListener(this);
		stayButton.setOnClickListener(this);
		
	}

	/**
	 * Each branch sets the visibility of both icon and title, so switching states resets them; any
	 * other state value leaves every view as it was.
	 */
	public void setState(int state){
		if(state == 1){
			icon.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.pop_icon_freewatch);
			title.setText(StringLookup.get("76a0cfe15d801a559294f0cd2eb5df8977a9bedd66d0172191c17db46aebce6e"));
			exitButton.setText(StringLookup.get("7a56d647332f895c47eddb703251a663"));
			stayButton.setText(StringLookup.get("8c4162bee4d61932106bf8dfa29c8fcd"));
		}else if(state == 2){
			icon.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			DecimalFormat df = new DecimalFormat(StringLookup.get("144bf263329024e009614e72cba2c769"));
			// The configured video price is converted to a Double and formatted with the looked-up
			// pattern before being placed between the two text pieces.
			String price = df.format(Double.valueOf(MyApplication.userConfig.getVideoPrice()));
			SpannableStringBuilder msg = new SpannableStringBuilder(StringLookup.get("6de76ca3d49eba39603fe7bc274557cc7191301afec914370b1a384b6d1bced2") + price + StringLookup.get("6b4305c8b38d00317953bb59a6b09e7b"));
			// The prefix sits at index 0, so the coloured span starts at 1 and ends where the
			// suffix is first found. It covers the prefix after its first character plus the
			// price. With a 4-character prefix and price "9.90", the span runs from 1 to 8.
			msg.setSpan(new ForegroundColorSpan(Color.parseColor(StringLookup.get("5ffff4a4d34a91221c158572004159f1d0796ee9e12abf537f8d8bd07540648d"))),
					msg.toString().indexOf(StringLookup.get("6de76ca3d49eba39603fe7bc274557cc7191301afec914370b1a384b6d1bced2")) + 1,
					msg.toString().indexOf(StringLookup.get("6b4305c8b38d00317953bb59a6b09e7b")),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			title.setText(msg);
			exitButton.setText(StringLookup.get("0aa8290674e686a69d99d61ea1316a5e"));
			stayButton.setText(StringLookup.get("72ec9f08a9aef2ac39a0d705a19aa0c4"));
		}else if(state == 3){
			icon.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.pop_icon_nosilver2);
			title.setText(StringLookup.get("18157d7be91af1813258819237ab4d4baf319ee2e6521b48ed5b60d58b29be59"));
			exitButton.setText(StringLookup.get("5fc90bb4132c2d0cbbb21ec6c314db6f"));
			stayButton.setText(StringLookup.get("0b96366832150d42481763f44c3ac18d"));
		}
	}
	@Override
	public void onClick(View v) {
		// Both buttons dismiss before calling back, so the listener runs with the dialog already
		// closed; with no listener set, a click only dismisses.
		switch (v.getId()) {
		case R.id.yh_nearby_pay_dialog_exit_btn:
			dismiss();
			if (listener != null)
				listener.onExit();
			break;
		case R.id.yh_nearby_pay_dialog_dialog_stay_btn:
			dismiss();
			if (listener != null)
				listener.onStay();
			break;
		default:
			break;
		}
	}

	public void setListener(OnPayListener listener) {
		this.listener = listener;
	}

	/**
	 * Callback for the two button choices; set through setListener and may be left unset.
	 */
	public interface OnPayListener {
		public void onExit();

		public void onStay();
	}
}
