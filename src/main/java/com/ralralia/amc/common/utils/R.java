package com.ralralia.amc.common.utils;

import java.util.HashMap;

/**
 * 接口返回结果：code 200 为成功，其它为失败；msg 为说明
 */
public class R extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public R() {
		put("code", 200);
		put("msg", "success");
	}

	public static R ok() {
		return new R();
	}

	public static R error() {
		return error(500, "未知异常");
	}

	public static R error(String msg) {
		return error(500, msg);
	}

	public static R error(int code, String msg) {
		R r = new R();
		r.put("code", code);
		r.put("msg", msg);
		return r;
	}
}
