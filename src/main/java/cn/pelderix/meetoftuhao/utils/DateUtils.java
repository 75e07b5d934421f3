/*
 * Reformats date strings: each input is parsed with one fixed pattern and then printed with
 * patterns the caller supplies. formatWeekday also appends a weekday name, chosen from one of two
 * seven-entry tables according to the default Calendar's first day of week. A parse failure prints
 * a stack trace and yields null. formatDate and formatDateTime only delegate.
 */
package cn.pelderix.meetoftuhao.utils;

import cn.pelderix.meetoftuhao.StringLookup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

	/**
	 * Both tables are read at index w - 1, where formatWeekday computes w from DAY_OF_WEEK.
	 */
	static String[] sundayFirstWeekdays = { StringLookup.get(""),
			StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
			StringLookup.get(""), StringLookup.get(""), StringLookup.get("") };
	static String[] mondayFirstWeekdays = { StringLookup.get(""),
			StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
			StringLookup.get(""), StringLookup.get(""), StringLookup.get("") };

	/**
	 * 转换日期格式
	 */
	public static String reformatDate(String dateStr, String output) {
		Date d = null;
		String str = null;

		try {
			// The input must match the fixed lookup pattern; on a ParseException str stays null
			// and null is returned.
			d = new SimpleDateFormat(StringLookup.get("")).parse(dateStr);
			str = new SimpleDateFormat(output).format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 格式化指定日期的星期
	 */
	public static String formatWeekday(String date, String formatpattern,
			String extraformat) {
		String weekDesStr = null;
		Calendar cal = Calendar.getInstance();
		Date d = null;
		try {
			d = new SimpleDateFormat(StringLookup.get("")).parse(date);
			cal.setTime(d);

			String[] weekdays;
			// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7. On a Sunday-first calendar it is
			// shifted down by one, with 0 wrapped to 7, so Wednesday 4 becomes 3 (index 2) and
			// Sunday becomes index 6. Otherwise the raw value is used and Sunday is index 0.
			int w = cal.get(Calendar.DAY_OF_WEEK);

			if (cal.getFirstDayOfWeek() == Calendar.SUNDAY) {
				weekdays = sundayFirstWeekdays;

				if (--w == 0) {
					w = 7;
				}
			} else {
				weekdays = mondayFirstWeekdays;
			}

			weekDesStr = new SimpleDateFormat(formatpattern).format(d)
					+ StringLookup.get("") + weekdays[w - 1]
					+ (extraformat != null ? new SimpleDateFormat(extraformat)
							.format(d) : "");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return weekDesStr;
	}

	public static String formatDate(String dateStr, String output) {
		return reformatDate(dateStr, output);
	}

	public static String formatDateTime(String date, String formatpattern,
			String extraformat) {
		return formatWeekday(date, formatpattern, extraformat);
	}
}
