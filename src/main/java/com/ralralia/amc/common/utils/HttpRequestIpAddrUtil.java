package com.ralralia.amc.common.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * The client's address of a request, also behind proxies.
 */
public class HttpRequestIpAddrUtil {

	public static String getIpAddress(HttpServletRequest request) {
		String[] headers = { "X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP", "HTTP_CLIENT_IP",
				"HTTP_X_FORWARDED_FOR", "X-Real-IP" };
		for (String header : headers) {
			String ip = request.getHeader(header);
			if (ip != null && !ip.isEmpty() && !"unknown".equalsIgnoreCase(ip)) {
				// a proxy chain lists the client first
				return ip.split(",")[0].trim();
			}
		}
		return request.getRemoteAddr();
	}
}
