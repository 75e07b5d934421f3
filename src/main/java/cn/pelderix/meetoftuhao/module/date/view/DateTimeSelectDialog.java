/*
 * Shows a full-width dialog with a day wheel and a time wheel, and on confirm hands the chosen day
 * label and time index to a listener. Only the five-argument constructor stores the title, the two
 * arrays and the context, then inflates the layout and wires the wheels and buttons. The
 * two-argument constructor does none of that setup. Clicking a day whose text contains a looked-up
 * marker swaps the time wheel to an empty adapter. Clicking any other day afterwards restores the
 * times array. Cancel only dismisses the dialog.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.view.wheel.ArrayWheelAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

/**
 * 约时间选择
 */
public class DateTimeSelectDialog extends Dialog {
	
	private String title;

	private String[] days;

	private String[] times;
	
	public View contentView;

	private Window window = null;

	private Context context;
	
	private Button cancelBtn, //取消
						confirmBtn; //确定
	
	private WheelView dayWheel, //日期轮子
						timeWheel;  //时间轮子

	/**
	 * Text of the day wheel's current item, seeded in initViews and replaced on each day click.
	 */
	private String selectedDay = null;

	/**
	 * True while the time wheel shows the empty adapter, so the times adapter is rebuilt only
	 * after such a clear.
	 */
	private boolean timeCleared;

	private OnTimeSelectListener listener;
	
	public DateTimeSelectDialog(Context context, int theme) {
		super(context, theme);
	}

	public static DateTimeSelectDialog create(Context context, int theme,
			String title, String[] days, String[] times) {
		return new DateTimeSelectDialog(context, theme, title, days, times);
	}
	
	/**
	 * Reads context, days and times, so those fields must be set before this runs.
	 */
	private void setUpDialog() {
		setCanceledOnTouchOutside(true);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(StringLookup.lookup(""));
		contentView = inflater.inflate(
				R.layout.yh_date_time_selelct_dialog, null);
		setContentView(contentView);
		window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		initViews();
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the day as text but the time as the wheel's index into times, so the
				// listener must map the index itself; setOnTimeSelectListener must have been
				// called before confirm is tapped.
				listener.onTimeSelected(selectedDay, timeWheel.getCurrentItem());
				dismiss();
			}
		});
	}

	public DateTimeSelectDialog(Context context, int theme,
			String title, String[] days, String[] times) {
		super(context, theme);
		// A null or empty title leaves the field null.
		if (!TextUtils.isEmpty(title)) {
			this.title = title;
		}
		this.days = days;
		this.times = times;
		this.context = context;
		// Called last because inflation needs context and initViews builds adapters from days and
		// times.
		setUpDialog();
	}
	
	void initViews() {
		cancelBtn = (Button) findViewById(R.id.yh_date_time_select_cancle_btn);
		confirmBtn = (Button) findViewById(R.id.yh_date_time_select_confirm_btn);
		
		dayWheel = (WheelView) contentView
				.findViewById(R.id.yh_date_time_select_day_wheel);
		timeWheel = (WheelView) contentView
				.findViewById(R.id.yh_date_time_select_time_wheel);

		dayWheel.setAdapter(new ArrayWheelAdapter(days));
		// Opens on the second day item; selectedDay is read right after, so confirm without any
		// day click reports that item.
		dayWheel.setCurrentItem(1);
		selectedDay = dayWheel.getCurrentItemValue();
		dayWheel.setCyclic(false);
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
		dayWheel.setNowitemClickListener(new WheelView.OnNowItemClickListener() {

			@Override
			public void onNowItemClick(String item) {
				selectedDay = item;
				
				// Any day containing the marker gets an empty time list; every other day keeps or
				// restores the times.
				if (selectedDay.contains(StringLookup.lookup(""))) {
					timeWheel.setAdapter(new ArrayWheelAdapter(new String[0]));
					timeCleared = true;
				} else {
					// Rebuilds the adapter only after a clear, so clicking between ordinary days
					// keeps the time wheel's current adapter and position.
					if (timeCleared) {
						timeWheel.setAdapter(new ArrayWheelAdapter(times));
					}
					timeCleared = false;
				}
			}
		});

		timeWheel.setAdapter(new ArrayWheelAdapter(times));
		timeWheel.setCurrentItem(1);
		timeWheel.setCyclic(false);
		timeWheel.setInterpolator(new AnticipateOvershootInterpolator());
	}
	
	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}
	
	public interface OnTimeSelectListener {
		void onTimeSelected(String day, int time);
	}

}
