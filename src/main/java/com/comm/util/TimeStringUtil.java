/*
 * Turns a past timestamp in milliseconds into a relative Chinese label, trying the shortest span
 * first: under a minute, under an hour, the same day within 24 hours, yesterday, this year, and
 * otherwise a full date.
 */
package com.comm.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 把时间显示成 "刚刚"、"5分钟前"、"3小时前"、"昨天"、日期
 */
public class TimeStringUtil {

	public static String getCharString(long time) {
		long diff = System.currentTimeMillis() - time;
		// A future time gives a negative diff, so it also shows as "刚刚".
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		// Both tests are needed, because 23 hours ago can fall on yesterday, which the next check
		// handles.
		if (diff < 24 * 60 * 60 * 1000L && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		// Moving now back one day and then comparing both year and day of year also matches
		// yesterday across a new year.
		now.add(Calendar.DAY_OF_YEAR, -1);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return "昨天 " + SimpleDateFormatUtil.sdf_HHmm.format(new Date(time));
		}
		if (Calendar.getInstance().get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return SimpleDateFormatUtil.sdf_MM_dd_HHmm.format(new Date(time));
		}
		return SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date(time));
	}
}
