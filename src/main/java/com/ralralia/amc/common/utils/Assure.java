package com.ralralia.amc.common.utils;

/**
 * Null checks for parameters and loaded records. A text counts as null when it is blank.
 */
public class Assure {

	public static boolean isNull(Object o) {
		return o == null;
	}

	public static boolean isNull(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static boolean isNotNull(Object o) {
		return !isNull(o);
	}

	public static boolean isNotNull(String s) {
		return !isNull(s);
	}

	/** 去掉 emoji 等 BMP 之外的字符(四字节 UTF-8), null 原样返回 */
	public static String filterEmoji(String s) {
		return s == null ? null : s.replaceAll("[\\x{10000}-\\x{10FFFF}]", "");
	}
}
