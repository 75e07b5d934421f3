/*
 * Reuses the hometown layout as a province and city picker with a looked-up title and the cancel
 * button hidden, so confirm is the only visible button. Province names come from
 * MyApplication.labelNames, and city lists come from MyApplication.getJsonTagMap() keyed by
 * province. Tapping the current province item stores it in selectedProvince and swaps the city
 * adapter. Confirm sends selectedProvince and the city wheel's current label to
 * LoginDialogListener.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.wheel.ArrayWheelAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

public class LoginDialog extends Dialog {
	private Button cancelButton;
	private TextView titleText;
	private Button sureButton;

	/**
	 * Reported as is if the user never taps a province item.
	 */
	private String selectedProvince = StringLookup.get("");
	private String initialCity = StringLookup.get("");

	private WheelView provinceWheel;// 省份轮
	private WheelView cityWheel;// 城市轮

	private Window window = null;
	public View contentView;

	private LoginDialogListener listener;

	public LoginDialog(Context context, int theme) {
		super(context, theme);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(StringLookup.get(""));
		contentView = inflater.inflate(
				R.layout.yh_user_personaldetail_hometowndialog, null);
		setContentView(contentView);
		window = getWindow();
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// 初始化
		initViews();

		// 点击取消
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		// 点击确定
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// listener is called without a check, so setListener must run before confirm is
				// tapped.
				listener.onHometownSelected(selectedProvince,
						cityWheel.getCurrentItemValue());
				dismiss();
			}
		});
	}

	public LoginDialog(Context context, int theme, String city) {
		this(context, theme);
		// initViews runs again so the city wheel uses the given key. The cancel button stays
		// hidden and the confirm listener stays attached, because the same views are found again.
		initialCity = city;
		initViews();
	}

	/**
	 * 初始化
	 */
	void initViews() {
		this.titleText = (TextView)findViewById(R.id.personaldetail_hometowndialog_text);
		this.cancelButton = (Button) findViewById(R.id.personaldetail_hometowndialog_cancel_btn);
		this.sureButton = (Button) findViewById(R.id.personaldetail_hometowndialog_sure_btn);
		this.provinceWheel = (WheelView) contentView.findViewById(R.id.provincewheel);
		this.cityWheel = (WheelView) contentView.findViewById(R.id.citywheel);

		// 省份轮
		this.provinceWheel.setAdapter(new ArrayWheelAdapter(
				MyApplication.labelNames));
		this.provinceWheel.setCurrentItem(MyApplication.labelNames.length);
		this.provinceWheel.setCyclic(true);
		this.provinceWheel
				.setInterpolator(new AnticipateOvershootInterpolator());
		// The shared layout's cancel button is hidden here and its title replaced, on every
		// initViews run.
		this.cancelButton.setVisibility(View.GONE);
		this.titleText.setText(StringLookup.get(""));
		provinceWheel.setNowitemClickListener(new WheelView.OnNowItemClickListener() {
			@Override
			public void onNowItemClick(String name) {
				// selectedProvince is the only record of the province, since the province wheel's
				// position is not read on confirm.
				selectedProvince = name;
				cityWheel
						.setAdapter(new ArrayWheelAdapter(MyApplication
								.getJsonTagMap().get(name)));
				cityWheel.setCurrentItem(MyApplication.getJsonTagMap()
						.get(name).length);
			}
		});

		// 城市轮
		this.cityWheel.setAdapter(new ArrayWheelAdapter(MyApplication
				.getJsonTagMap().get(initialCity)));
		this.cityWheel.setCurrentItem(MyApplication.getJsonTagMap()
				.get(initialCity).length);
		this.cityWheel.setCyclic(true);
		this.cityWheel
				.setInterpolator(new AnticipateOvershootInterpolator());
	}

	/**
	 * 设置提供者
	 */
	public void setListener(LoginDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * 选定后的回调接口
	 */
	public interface LoginDialogListener {
		public void onHometownSelected(String province, String city);
	}
}
