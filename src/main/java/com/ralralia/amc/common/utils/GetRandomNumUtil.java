/*
 * Generates strings of random decimal digits from SecureRandom. Leading zeros are kept, so length
 * 4 can yield 0427, and length 0 yields an empty string.
 */
package com.ralralia.amc.common.utils;

import java.security.SecureRandom;

/**
 * 随机数字串工具
 */
public class GetRandomNumUtil {

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 生成指定位数的随机数字串
	 * @param length 位数
	 * @return 数字串
	 */
	public static String genRandomNum(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}
