/*
 * Previews a share in a wrap-content dialog that cancels on an outside touch: a picture loaded
 * from a URL and a description, both given to the constructor. The dialog also offers a title edit
 * field, cancel and confirm buttons, and a give row with a name text. Callers fill and wire these
 * through the public fields. The URL and text are stored before inflation because initViews writes
 * them into the views straight away.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.utils.AppUtils2;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 交友宣言分享
 */
public class InviteShareDialog extends Dialog {
	private SimpleDraweeView imageView; //图片
	
	private TextView descText; //描述
	
	public EditText titleEdit; //标题
		
	public Button cancelBtn, //取消
					confirmBtn; //确定

	public LinearLayout giveLayout;
	
	public TextView giveNameText;
	
	private Window window = null;
	
	private View dialogView;
	
	/**
	 * Both come from the constructor and are only read once, in initViews.
	 */
	private String description, imageUrl;
	
	public InviteShareDialog(Context context, int theme, String imageuUrl, String desc) {
		super(context, theme);
		// Stored before initViews runs, which is the only reader of these two fields.
		description = desc;
		imageUrl = imageuUrl;
		setCanceledOnTouchOutside(true);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(StringLookup.lookup(""));
		dialogView = inflater.inflate(R.layout.yh_invite_share_msg_dialog, null);
		setContentView(dialogView);
		window = getWindow();
		window.setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		initViews();
	}
	
	void initViews() {
		imageView = (SimpleDraweeView) dialogView.findViewById(R.id.yh_invite_share_msg_img);
		descText = (TextView) dialogView.findViewById(R.id.yh_invite_share_msg_desc_tx);
		titleEdit = (EditText) dialogView.findViewById(R.id.yh_invite_share_msg_edit_title);
		cancelBtn = (Button) dialogView.findViewById(R.id.yh_invite_share_msg_cancle_btn);
		confirmBtn = (Button) dialogView.findViewById(R.id.yh_invite_share_msg_confirm_btn);
		// The give row and its name text are only looked up here; showing, hiding and filling them
		// is left to the caller.
		giveLayout = (LinearLayout) dialogView.findViewById(R.id.yh_invite_share_msg_give_ll);
		giveNameText = (TextView) dialogView.findViewById(R.id.yh_invite_share_msg_give_name_tx);
		
		descText.setText(description);
		// The raw URL passes through AppUtils2.normalizeUrl before it becomes the Uri handed to
		// the image view.
		imageView.setImageURI(Uri.parse(AppUtils2.normalizeUrl(imageUrl)));
		
	}
}
