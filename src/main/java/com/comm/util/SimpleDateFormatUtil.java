/*
 * Ready-made SimpleDateFormat patterns with Locale.CHINA, plus Calendar helpers that build a date
 * from its parts and move a time by whole months.
 */
package com.comm.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 常用日期格式；名字里 _ 为 "-"，d 为 "."，C 为年月日的汉字
 */
public class SimpleDateFormatUtil {
	public static final SimpleDateFormat sdf_yyyy_MM_dd_HHmm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	public static final SimpleDateFormat sdf_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * Month and day are not zero-padded, unlike in sdf_yyyy_MM_dd, which pads both to two digits.
	 */
	public static final SimpleDateFormat sdf_yyyy_M_d = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
	public static final SimpleDateFormat sdf_yyyy_M_d_HHmm = new SimpleDateFormat("yyyy-M-d HH:mm", Locale.CHINA);
	public static final SimpleDateFormat sdf_yyyydMMddd = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
	public static final SimpleDateFormat sdf_yyyydMMddd_HHmm = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA);
	public static final SimpleDateFormat sdf_MM_dd_HHmm = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
	public static final SimpleDateFormat sdf_HHmm = new SimpleDateFormat("HH:mm", Locale.CHINA);
	/**
	 * Uses the Chinese year, month and day characters, with unpadded numbers.
	 */
	public static final SimpleDateFormat sdf_yyyyCMCdC = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
	public static final SimpleDateFormat sdf_MCdC = new SimpleDateFormat("M月d日", Locale.CHINA);
	public static final SimpleDateFormat sdf_yyyyMMdd = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

	/** month 从 1 起 */
	public static Date getYMD(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the hour, minute, second and millisecond, so the result is midnight at
		// the start of that day in the default time zone.
		calendar.clear();
		// Calendar counts months from 0, so month - 1 is passed. A lenient calendar carries an
		// out-of-range day into the next month; for example, month 2 with day 30 becomes an early
		// day of March.
		calendar.set(year, month - 1, day);
		return calendar.getTime();
	}

	/** 从 start 起加减若干个月 */
	public static Date getTimeByMonth(long start, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(start);
		// When the target month is shorter, Calendar uses its last day; for example, one month
		// after the 31st lands on the last day of the next month.
		calendar.add(Calendar.MONTH, month);
		return calendar.getTime();
	}

	public static Date getTimeByMonth(int month) {
		return getTimeByMonth(System.currentTimeMillis(), month);
	}

	/** 今天的标记，如 20240307 */
	public static String getTheDayFlag() {
		// Eight digits, year then month then day, in the default time zone.
		return sdf_yyyyMMdd.format(new Date());
	}
}
