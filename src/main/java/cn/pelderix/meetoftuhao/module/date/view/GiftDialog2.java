/*
 * A centred, wrap-content dialog that shows one gift's image, name and count, and cancels on an
 * outside touch. The constructor inflates the layout and looks up the three views, which callers
 * then fill through the public fields.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

import com.facebook.drawee.view.SimpleDraweeView;

public class GiftDialog2 extends Dialog {
	public SimpleDraweeView headImage; //礼物图标
	public TextView titleText, //礼物名字
					numText; //礼物数量
	private Window window = null;
	private View dialogView;
	
	public GiftDialog2(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
		// The looked-up system service is cast to LayoutInflater, so it must resolve to one.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(StringLookup.lookup(""));
		dialogView = inflater.inflate(R.layout.yh_date_replylist_gift_dialog, null);
		setContentView(dialogView);
		window = getWindow();
		window.setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		initViews();
	}
	
	/**
	 * Searches dialogView, so it must run after the layout has been inflated into that field.
	 */
	void initViews() {
		headImage = (SimpleDraweeView) dialogView.findViewById(R.id.yh_date_replylist_gift_detail_img);
		titleText = (TextView) dialogView.findViewById(R.id.yh_date_replylist_gift_detail_name_tx);
		numText = (TextView) dialogView.findViewById(R.id.yh_date_replylist_gift_detail_num_tx);
	}
}
