/*
 * Shows a three-wheel year, month and day picker and reports the chosen date as text through
 * BirthdayPickedListener. The constructor parses startTime into the upper-bound fields. initData
 * then builds the year list and the month and day label arrays, and initViews places each wheel at
 * the date parsed from selectedTime. getDateField reparses a date string on every call and leaves
 * its Calendar in the shared calendar field, which initViews reuses. When the year or month wheel
 * stops scrolling, wheelListener swaps the month and day adapters so the day count matches the
 * month and the last year stops at the start date.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.view.wheel.ArrayWheelAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelChangeListener;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;
import frame.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BirthdayPickerDialog extends Dialog {

	private View contentView;
	private BirthdayPickedListener listener;// 回调接口

	/**
	 * Year, zero-based month and day of startTime; together they fix the year range and cap the
	 * months and days offered in the last year.
	 */
	private int initialYear;// 起始年
	private int initialMonth;// 起始月
	private int initialDay;// 起始日

	private WheelView yearWheel;// 年轮
	private WheelView monthWheel;// 月轮
	private WheelView dayWheel;// 日轮
	private Button cancelButton;
	private Button confirmButton;

	private String initialDate;
	private String selectedDate;
	private String[] years = null;// 年份数组
	private String[] months = null;// 月份数组
	private String[] days = null;// 天数数组
	private SimpleDateFormat dateFormat;// 转换对象
	private Calendar calendar;// 日历
	private int yearIndex;// 所选年份
	/**
	 * Zero-based month from Calendar.MONTH, so it is used directly as the month wheel index.
	 */
	private int monthIndex;// 所选月份对应在月份数组中的位置
	private int dayIndex;// 所选日

	// 天数集合
	private Integer[] dayNumbers = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
			14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
			31 };
	// 天数对应的日期数组
	private Map<Integer, String[]> dayMap = new HashMap<Integer, String[]>();
	// 月数集合
	private Integer[] monthNumbers = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
	// 月数对应的月份数组
	private Map<Integer, String[]> monthMap = new HashMap<Integer, String[]>();

	/**
	 * @param context
	 * @param theme
	 * @param startTime
	 *            起始时间
	 * @param selectedTime
	 *            选中时间
	 */
	public BirthdayPickerDialog(Context context, int theme, String startTime,
			String selectedTime) {
		super(context, theme);
		this.initialDate = startTime;
		this.selectedDate = selectedTime;
		this.setCanceledOnTouchOutside(true);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(StringLookup.get(""));
		contentView = inflater.inflate(
				R.layout.yh_user_personaldetail_birthdaydialog, null);
		setContentView(contentView);
		this.getWindow().setLayout(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// Each call parses startTime again, and a string that cannot be parsed yields 0 for that
		// field.
		initialYear = getDateField(StringLookup.get(""), startTime);
		initialMonth = getDateField(StringLookup.get(""), startTime);
		initialDay = getDateField(StringLookup.get(""), startTime);
		Logger.log(StringLookup.get(""), initialYear + StringLookup.get("") + initialMonth
				+ StringLookup.get("") + initialDay);

		// 初始化
		initData();

		// 初始化视图
		initViews();

		// 点击取消
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		// 点击确定
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StringBuffer result = new StringBuffer();
				// Joins the three wheel labels with looked-up separators, in year, month, day
				// order.
				result.append(yearWheel.getCurrentItemValue())
						.append(StringLookup.get(""))
						.append(monthWheel.getCurrentItemValue())
						.append(StringLookup.get(""))
						.append(dayWheel.getCurrentItemValue());
				// listener is called without a check, so setListener must run before the confirm
				// button is tapped.
				listener.onBirthdaySelected(result);
				dismiss();
			}
		});
	}

	/**
	 * 初始化年月日数据
	 */
	private void initData() {
		// 年份数组
		int startYear = initialYear - 99;
		// The list holds 82 years starting 99 years before initialYear, so it runs from
		// initialYear - 99 to initialYear - 18; for initialYear 2000 that is 1901 to 1982.
		years = new String[82];
		for (int i = 0; i < 82; i++) {
			years[i] = String.valueOf(startYear + i);
		}

		// 构建月数对应的月份数组集合
		for (int i = 0; i < monthNumbers.length; i++) {
			// A new array is made for each count, so after the loop months holds the 12-entry
			// array, which initViews gives to the month wheel.
			months = new String[monthNumbers[i]];
			for (int j = 0; j < monthNumbers[i]; j++) {
				// Values 1 to 9 get a looked-up prefix before the digit, while 10 and above are
				// plain numbers.
				if (j < 9) {
					months[j] = StringLookup.get("") + (j + 1);
				} else {
					months[j] = String.valueOf(j + 1);
				}
			}
			monthMap.put(monthNumbers[i], months);
		}

		// 构建天数对应的日期数组集合
		for (int i = 0; i < dayNumbers.length; i++) {
			// Days follow the same pattern: dayMap maps each count from 1 to 31 to its labels, and
			// days ends as the 31-entry array.
			days = new String[dayNumbers[i]];
			for (int j = 0; j < dayNumbers[i]; j++) {
				if (j < 9) {
					days[j] = StringLookup.get("") + (j + 1);
				} else {
					days[j] = String.valueOf(j + 1);
				}
			}
			dayMap.put(dayNumbers[i], days);
		}
	}

	// 初始化视图
	private void initViews() {
		cancelButton = (Button) findViewById(R.id.personaldetail_birthdaydialog_cancel_btn);
		confirmButton = (Button) findViewById(R.id.personaldetail_birthdaydialog_true_btn);
		yearWheel = (WheelView) contentView.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) contentView.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) contentView.findViewById(R.id.daywheel);

		// 设置年份数据
		yearIndex = getDateField(StringLookup.get(""), selectedDate);
		yearWheel.setAdapter(new ArrayWheelAdapter(years));
		// Converts the selected year to its array index, because 82 - initialYear + year + 17
		// equals year - (initialYear - 99); for initialYear 2000 and year 1980 this gives 79, and
		// years[79] is 1980.
		yearWheel.setCurrentItem(years.length - initialYear + yearIndex + 17);
		yearWheel.setCyclic(true);// 可循环滚动
		yearWheel
				.setInterpolator(new AnticipateOvershootInterpolator());// 添加动画
		yearWheel.addChangingListener(wheelListener);// 添加监听器

		// 设置月份数据
		monthIndex = getDateField(StringLookup.get(""), selectedDate);
		monthWheel.setAdapter(new ArrayWheelAdapter(months));
		monthWheel.setCurrentItem(monthIndex);
		monthWheel.setCyclic(true);// 可循环滚动
		monthWheel
				.setInterpolator(new AnticipateOvershootInterpolator());// 添加动画
		monthWheel.addChangingListener(wheelListener);// 添加监听器

		// 设置天数数据
		calendar.set(Integer.parseInt(years[yearWheel.getCurrentItem()]), monthWheel.getCurrentItem(), 1);
		// getActualMaximum returns 28 to 31, which picks the matching label array, e.g. 29 for
		// February 2000.
		days = dayMap.get(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		// A selected day past the month length is clamped to the last day, e.g. day 31 in a 30-day
		// month becomes 30.
		if (getDateField(StringLookup.get(""), selectedDate) <= days.length) {
			dayIndex = getDateField(StringLookup.get(""), selectedDate);
		} else {
			dayIndex = days.length;
		}
		dayWheel.setAdapter(new ArrayWheelAdapter(days));
		// dayIndex is one-based while wheel items start at 0.
		dayWheel.setCurrentItem(dayIndex - 1);
		dayWheel.setCyclic(true);// 可循环滚动
		dayWheel
				.setInterpolator(new AnticipateOvershootInterpolator());// 添加动画
	}

	/**
	 * 获取指定字段值,年，月，日
	 * 
	 * @param field
	 *            表示要获取的当前字段,
	 * @param time
	 *            String类型时间字符串
	 * @return 当前字段的值
	 */
	private int getDateField(String field, String time) {
		int result = 0;
		// Replaces the shared calendar and dateFormat on every call; initViews relies on the
		// calendar set here.
		calendar = Calendar.getInstance();
		dateFormat = new SimpleDateFormat(
				StringLookup.get(""));
		try {
			calendar.setTime(dateFormat.parse(time));
			// The field is compared against three looked-up keys, and a field that matches none
			// returns 0.
			if (field.equals(StringLookup.get(""))) {
				result = calendar.get(Calendar.YEAR);
			} else if (field.equals(StringLookup.get(""))) {
				result = calendar.get(Calendar.MONTH);
			} else if (field.equals(StringLookup.get(""))) {
				result = calendar.get(Calendar.DAY_OF_MONTH);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Only onScrollingFinished acts, so the adapters change once a wheel settles, not while it is
	 * moving.
	 */
	private WheelChangeListener wheelListener = new WheelChangeListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// All three wheels are read first, and month and day are turned from zero-based
			// indexes into calendar numbers.
			int chooseYear = Integer.parseInt(years[yearWheel
					.getCurrentItem()]);
			int chooseMonth = monthWheel.getCurrentItem() + 1;
			int chooseDay = dayWheel.getCurrentItem() + 1;
			switch (wheel.getId()) {
			case R.id.yearwheel:
				// Index 81 is the last year, initialYear - 18, where the choice is capped by the
				// start date's month and day.
				if (yearWheel.getCurrentItem() == 81) {
					// monthMap keys are counts, and initialMonth is zero-based. A start on day 1
					// offers only the months before the start month; otherwise the start month is
					// included and its days stop at initialDay - 1. For initialMonth 5 and
					// initialDay 10, six months and nine days are offered.
					if (initialDay == 1) {
						months = monthMap.get(initialMonth);
						monthWheel
								.setAdapter(new ArrayWheelAdapter(months));
					} else {
						months = monthMap.get(initialMonth + 1);
						monthWheel
								.setAdapter(new ArrayWheelAdapter(months));
						days = dayMap.get(initialDay - 1);
						dayWheel.setAdapter(new ArrayWheelAdapter(days));
					}
					// Moves a wheel to its last item when the earlier choice no longer fits, e.g.
					// day 20 becomes day 9 when only nine days remain.
					if (chooseDay > days.length) {
						dayWheel.setCurrentItem(days.length - 1);
					}
					if (chooseMonth > months.length) {
						monthWheel.setCurrentItem(months.length - 1);
					}
				} else {
					// Any other year gets all 12 months back, and then the day count follows the
					// chosen month.
					months = monthMap.get(12);
					monthWheel.setAdapter(new ArrayWheelAdapter(months));
					if (chooseMonth == 4 || chooseMonth == 6
							|| chooseMonth == 9 || chooseMonth == 11) {
						// The adapter is replaced only when the count changes, which keeps the day
						// position when it already fits.
						if (dayWheel.getAdapter().getItemsCount() != 30) {
							days = dayMap.get(30);
							dayWheel.setAdapter(new ArrayWheelAdapter(days));
							if (chooseDay > 30) {
								dayWheel.setCurrentItem(29);
							}
						}
					} else if (chooseMonth == 2) {
						// Gregorian leap-year test: 2000 gets 29 days, 1900 gets 28.
						if ((chooseYear % 4 == 0 && chooseYear % 100 != 0)
								|| chooseYear % 400 == 0) {
							if (dayWheel.getAdapter().getItemsCount() != 29) {
								days = dayMap.get(29);
								dayWheel.setAdapter(new ArrayWheelAdapter(days));
								if (chooseDay > 29) {
									dayWheel.setCurrentItem(28);
								}
							}
						} else {
							if (dayWheel.getAdapter().getItemsCount() != 28) {
								days = dayMap.get(28);
								dayWheel.setAdapter(new ArrayWheelAdapter(days));
								if (chooseDay > 28) {
									dayWheel.setCurrentItem(27);
								}
							}
						}
					} else {
						// No clamp is needed here, because 31 days fit any earlier selection.
						if (dayWheel.getAdapter().getItemsCount() != 31) {
							days = dayMap.get(31);
							dayWheel.setAdapter(new ArrayWheelAdapter(days));
						}
					}
				}
				break;
			case R.id.monthwheel:
				// getCurrentItem is zero-based like initialMonth, so this matches the start month
				// in the last year, where the days stop at initialDay - 1.
				if (yearWheel.getCurrentItem() == 81
						&& monthWheel.getCurrentItem() == initialMonth) {
					days = dayMap.get(initialDay - 1);
					dayWheel.setAdapter(new ArrayWheelAdapter(days));
					if (chooseDay > initialDay - 1) {
						dayWheel.setCurrentItem(days.length - 1);
					}
				} else {
					// Other months rebuild the day wheel with the same rules as the year branch.
					if (chooseMonth == 4 || chooseMonth == 6
							|| chooseMonth == 9 || chooseMonth == 11) {
						if (dayWheel.getAdapter().getItemsCount() != 30) {
							days = dayMap.get(30);
							dayWheel.setAdapter(new ArrayWheelAdapter(days));
							if (chooseDay > 30) {
								dayWheel.setCurrentItem(29);
							}
						}
					} else if (chooseMonth == 2) {
						if ((chooseYear % 4 == 0 && chooseYear % 100 != 0)
								|| chooseYear % 400 == 0) {
							if (dayWheel.getAdapter().getItemsCount() != 29) {
								days = dayMap.get(29);
								dayWheel.setAdapter(new ArrayWheelAdapter(days));
								if (chooseDay > 29) {
									dayWheel.setCurrentItem(28);
								}
							}
						} else {
							if (dayWheel.getAdapter().getItemsCount() != 28) {
								days = dayMap.get(28);
								dayWheel.setAdapter(new ArrayWheelAdapter(days));
								if (chooseDay > 28) {
									dayWheel.setCurrentItem(27);
								}
							}
						}
					} else {
						if (dayWheel.getAdapter().getItemsCount() != 31) {
							days = dayMap.get(31);
							dayWheel.setAdapter(new ArrayWheelAdapter(days));
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置提供者
	 */
	public void setListener(BirthdayPickedListener listener) {
		this.listener = listener;
	}

	/**
	 * 选定后的回调接口
	 */
	public interface BirthdayPickedListener {
		public void onBirthdaySelected(StringBuffer result);
	}
}
