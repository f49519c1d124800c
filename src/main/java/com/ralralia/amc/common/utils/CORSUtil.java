package com.ralralia.amc.common.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Builds the JSON answers of the endpoints: suc (1 success, 0 failure, 2 flow used up), message
 * and data, wrapped as JSONP when a callback name is given.
 */
public class CORSUtil {

	public static String getResult(int suc, String message, JSONObject data, String callback) {
		JSONObject result = new JSONObject();
		result.put("suc", suc);
		result.put("message", message);
		if (data != null) {
			result.put("data", data);
		}
		// only plain JSONP function names are echoed back as a wrapper
		if (callback == null || !callback.matches("[\\w.$]+")) {
			return result.toString();
		}
		return callback + "(" + result.toString() + ")";
	}

	public static String getResultList(int suc, String message, JSONArray list) {
		JSONObject result = new JSONObject();
		result.put("suc", suc);
		result.put("message", message);
		if (list != null) {
			result.put("list", list);
		}
		return result.toString();
	}
}
