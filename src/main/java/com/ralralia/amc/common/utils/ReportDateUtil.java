/*
 * Breaks a date into report fields through the Calendar that DateUtil provides.
 */
package com.ralralia.amc.common.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 报表日期: 年, 月(1-12), 日, 一年中的第几周, 当天零点的毫秒数
 */
public class ReportDateUtil {

	public static int getYear(Date date) {
		return DateUtil.calendar(date).get(Calendar.YEAR);
	}

	public static int getMonth(Date date) {
		// Calendar.MONTH starts at 0, so January becomes 1 and December 12.
		return DateUtil.calendar(date).get(Calendar.MONTH) + 1;
	}

	public static int getDayOfMonth(Date date) {
		return DateUtil.calendar(date).get(Calendar.DAY_OF_MONTH);
	}

	public static int getWeek(Date date) {
		// Week numbering follows the first-day-of-week rules of the Calendar that
		// DateUtil.calendar returns.
		return DateUtil.calendar(date).get(Calendar.WEEK_OF_YEAR);
	}

	public static long getDayStartMillisecond(Date date) {
		return DateUtil.dayStart(date).getTimeInMillis();
	}
}
