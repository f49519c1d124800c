/*
 * Builds order numbers from an optional prefix, a millisecond timestamp and four random digits.
 */
package com.ralralia.amc.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

/**
 * 订单号: 前缀 + 时间(毫秒) + 4位随机数
 */
public class OrderNoGenerator {

	public static String getOrderNo(String prefix) {
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		// nextInt(9000)+1000 gives 1000 to 9999, always four digits. A null prefix becomes "", so
		// the result is 21 characters plus the prefix.
		return (prefix == null ? "" : prefix) + time + (ThreadLocalRandom.current().nextInt(9000) + 1000);
	}
}
