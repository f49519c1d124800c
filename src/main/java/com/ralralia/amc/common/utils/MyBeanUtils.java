package com.ralralia.amc.common.utils;

import java.util.Date;

/**
 * Date to text and back by a pattern, as DateUtil does it.
 */
public class MyBeanUtils {

	/**
	 * "" for a null date.
	 */
	public static String dateToString(Date date, String pattern) {
		return DateUtil.dateToStr(date, pattern);
	}

	/**
	 * null for a blank or unparsable text.
	 */
	public static Date stringToDate(String text, String pattern) {
		return DateUtil.strToDate(text, pattern);
	}
}
