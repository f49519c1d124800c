/*
 * Thin wrappers over fastjson.
 */
package com.ralralia.amc.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * 对象与JSON字符串互转
 */
public class JsonUtil {

	/**
	 * 对象转JSON字符串（关闭循环引用，日期为毫秒数）
	 */
	public static String objToJsonStrWithCF(Object obj) {
		// Turning off cycle detection writes an object that is reached twice out in full, not as a
		// $ref reference.
		return JSON.toJSONString(obj, SerializerFeature.DisableCircularReferenceDetect);
	}

	/**
	 * JSON字符串转对象
	 */
	public static <T> T strToBean(String str, Class<T> clazz) {
		return JSON.parseObject(str, clazz);
	}
}
