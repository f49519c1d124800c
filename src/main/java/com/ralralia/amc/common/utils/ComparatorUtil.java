/*
 * Sorts a copy of a list by a property read through its public getter, leaving the input list
 * untouched.
 */
package com.ralralia.amc.common.utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 按对象的某个属性（取其getter的值）给列表排序
 */
public class ComparatorUtil {

	/**
	 * @param field 属性名
	 * @param order asc 升序，其它为降序
	 * @return 排好序的新列表；空值排在最前
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> List<T> sort(List<T> list, String field, String order) {
		List<T> result = new ArrayList<T>(list);
		boolean asc = "asc".equalsIgnoreCase(order);
		Collections.sort(result, (a, b) -> {
			Comparable x = (Comparable) value(a, field);
			Comparable y = (Comparable) value(b, field);
			// A null ranks below any value, so ascending order puts nulls first. For any other
			// order the negation puts them last.
			int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
			return asc ? c : -c;
		});
		return result;
	}

	private static Object value(Object obj, String field) {
		try {
			// The getter name capitalizes only the first letter, so createTime becomes
			// getCreateTime. A missing getter surfaces as IllegalArgumentException.
			Method getter = obj.getClass().getMethod("get" + Character.toUpperCase(field.charAt(0)) + field.substring(1));
			return getter.invoke(obj);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("无法读取属性" + field, e);
		}
	}
}
