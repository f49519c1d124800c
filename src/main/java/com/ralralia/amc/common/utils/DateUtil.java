package com.ralralia.amc.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers of the actions and statistics: parsing the search times, the bounds of today,
 * this week (from Monday) and this month, and the texts shown for times and durations.
 */
public class DateUtil {

	/** The forms a search time comes in, longest first. */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * "" for a null date.
	 */
	public static String dateToStr(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * null for a blank or unparsable text.
	 */
	public static Date strToDate(String text, String pattern) {
		if (Assure.isNull(text)) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * A search time as yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm or yyyy-MM-dd; null when it is none
	 * of them.
	 */
	public static Date getDate(String text) {
		if (Assure.isNull(text)) {
			return null;
		}
		for (String pattern : PATTERNS) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				format.setLenient(false);
				return format.parse(text.trim());
			} catch (ParseException e) {
				// try the next, shorter form
			}
		}
		return null;
	}

	/** Milliseconds of a search time. */
	public static Long getTime(String text) {
		Date date = getDate(text);
		return date == null ? null : date.getTime();
	}

	static Calendar calendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	private static Calendar calendar(String text) {
		return calendar(getDate(text));
	}

	public static Integer getYear(String text) {
		return calendar(text).get(Calendar.YEAR);
	}

	/** 1 to 12. */
	public static Integer getMonth(String text) {
		return calendar(text).get(Calendar.MONTH) + 1;
	}

	/** 1 to 4. */
	public static Integer getQuarter(String text) {
		return calendar(text).get(Calendar.MONTH) / 3 + 1;
	}

	public static int getDayOfYear(String text) {
		return calendar(text).get(Calendar.DAY_OF_YEAR);
	}

	/** The number of days of the month the time lies in. */
	public static Integer getMonthOfDay(String text) {
		return calendar(text).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 00:00:00.000 of the day the time lies in. */
	static Calendar dayStart(Date date) {
		Calendar calendar = calendar(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	private static Calendar today() {
		return dayStart(new Date());
	}

	/** Today 00:00:00.000. */
	public static Date getDayBegin() {
		return today().getTime();
	}

	/** Today 23:59:59.999. */
	public static Date getDayEnd() {
		Calendar calendar = today();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MILLISECOND, -1);
		return calendar.getTime();
	}

	/** Monday of this week, 00:00. */
	public static Date getWeekBegin() {
		Calendar calendar = today();
		int fromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		calendar.add(Calendar.DAY_OF_MONTH, -fromMonday);
		return calendar.getTime();
	}

	/** Sunday of this week, 23:59:59.999. */
	public static Date getWeekEnd() {
		return new Date(getWeekBegin().getTime() + 7L * 24 * 60 * 60 * 1000 - 1);
	}

	/** The first of this month, 00:00. */
	public static Date getMonthBegin() {
		Calendar calendar = today();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	/** The last day of this month, 23:59:59.999. */
	public static Date getMonthEnd() {
		Calendar calendar = today();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.MILLISECOND, -1);
		return calendar.getTime();
	}

	/** Whole seconds from start until now. */
	public static int calLastedTime(Date start) {
		return (int) ((new Date().getTime() - start.getTime()) / 1000);
	}

	/** Seconds as HH:mm:ss; null counts as 0. */
	public static String formatTime(Integer seconds) {
		int s = seconds == null ? 0 : seconds;
		return String.format("%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
	}

	/** Whole seconds of a length in milliseconds; null counts as 0. */
	public static Integer getSecondByMillisecond(Integer milliseconds) {
		return milliseconds == null ? 0 : milliseconds / 1000;
	}

	/**
	 * A content's publish time in the pattern; "" when it has none.
	 */
	public static String formatContentDate(Date date, String pattern) {
		return dateToStr(date, pattern);
	}

	/**
	 * A publish time as the lists show it: 刚刚, N分钟前, N小时前, N天前 within a month, else
	 * yyyy-MM-dd; "" when there is none.
	 */
	public static String getListPublishTime(Date date) {
		if (date == null) {
			return "";
		}
		long d = new Date().getTime() - date.getTime();
		if (d / (30L * 24 * 60 * 60 * 1000) >= 1) {
			return dateToStr(date, "yyyy-MM-dd");
		} else if (d / (24 * 60 * 60 * 1000) >= 1) {
			return d / (24 * 60 * 60 * 1000) + "天前";
		} else if (d / (60 * 60 * 1000) >= 1) {
			return d / (60 * 60 * 1000) + "小时前";
		} else if (d / (60 * 1000) >= 1) {
			return d / (60 * 1000) + "分钟前";
		}
		return "刚刚";
	}
}
