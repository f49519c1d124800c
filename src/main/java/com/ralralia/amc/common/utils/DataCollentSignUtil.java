/*
 * Signs data-collection request parameters: they are sorted by name, joined as k=v pairs with
 * ampersands, then MD5-hashed to lowercase hex.
 */
package com.ralralia.amc.common.utils;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 大数据采集接口的请求签名：参数按名排序后拼成 k1=v1&k2=v2，取其MD5（32位小写）
 */
public class DataCollentSignUtil {

	public static String getSign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value contributes empty text, so {b=2, a=null} signs 'a=&b=2'.
			sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
		}
		return DigestUtils.md5Hex(sb.toString());
	}
}
