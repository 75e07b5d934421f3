/*
 * Offers image sources in a dialog: taking a photo, picking from the album and, once enabled, a
 * video row. Each option passes its own looked-up string to PhotoChoiceListener and then
 * dismisses, while cancel only dismisses. The warning row is shown or hidden once, in initViews,
 * from a stored preference and the paid-user flag.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.util.Prefs;

public class MediaChooseDialog extends Dialog {
	private LinearLayout cancelLayout;
	private RelativeLayout photographLayout;
	private RelativeLayout albumLayout;
	private LinearLayout warningLayout;
	private View videoView;
	private RelativeLayout videoLayout;

	private PhotoChoiceListener listener;

	private Window window = null;
	private View contentView;

	public MediaChooseDialog(Context context, int theme) {
		super(context, theme);
		this.setCanceledOnTouchOutside(true);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(StringLookup.get(""));
		contentView = inflater.inflate(
				R.layout.yh_user_personaldetail_headdialog, null);
		setContentView(contentView);
		window = getWindow();
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// 初始化视图
		initViews();

		// 点击拍照
		photographLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// listener is called without a check, so setListener must come before any option
				// is tapped.
				listener.onHeadOptionSelected(StringLookup.get(""));
				dismiss();
			}
		});

		// 点击相册
		albumLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onHeadOptionSelected(StringLookup.get(""));
				dismiss();
			}
		});

		// 取消
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	void initViews() {
		photographLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_headdialog_photograph_rl);
		albumLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_headdialog_album_rl);
		cancelLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_headdialog_cancel_ll);
		videoView = findViewById(R.id.personaldetail_editor_headdialog_video_vw);
		videoLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_headdialog_video_rl);
		warningLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_headdialog_warning_ll);
		// The warning is hidden only when the stored flag is false and the user is not paid; if
		// either one is true, it shows.
		if (!Prefs.readBoolean(StringLookup.get(""))
				&& !MyApplication.isPaidUser())
		{
			warningLayout.setVisibility(View.GONE);
		}
		else
		{
			warningLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置提供者
	 */
	public void setListener(PhotoChoiceListener listener) {
		this.listener = listener;
	}

	/**
	 * 显示视频选项
	 */
	public void showVideoOption()
	{
		// Shows both videoView and the video row, and attaches the click handler only here, so
		// tapping the video row does nothing until this runs.
		videoView.setVisibility(View.VISIBLE);
		videoLayout.setVisibility(View.VISIBLE);

		videoLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onHeadOptionSelected(StringLookup.get(""));
				dismiss();
			}
		});
	}

	/**
	 * 隐藏视频选项
	 */
	public void hideVideoOption()
	{
		// Hides only the row; videoView, which showVideoOption also makes visible, keeps its
		// visibility.
		videoLayout.setVisibility(View.GONE);
	}

	/**
	 * 选择后的回调接口
	 */
	public interface PhotoChoiceListener {
		public void onHeadOptionSelected(String selected);
	}
}
