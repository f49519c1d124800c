/*
 * Does the same as JsonUtil with fastjson's default features, so a repeated reference is written
 * as $ref.
 */
package com.ralralia.amc.common.utils;

import com.alibaba.fastjson.JSON;

/**
 * 对象与JSON字符串互转
 */
public class JsonUtil2 {

	public static String asString(Object object) {
		return JSON.toJSONString(object);
	}

	public static <T> T asObject(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}
}
