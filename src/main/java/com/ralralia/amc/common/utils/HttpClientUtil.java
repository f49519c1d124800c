/*
 * Sends JSON POSTs, DELETEs and GETs over HttpURLConnection, returning the response body decoded
 * in the given charset. Each call opens its own connection and disconnects after reading. A
 * non-2xx status gives null without reading the body, while connection failures throw IOException.
 */
package com.ralralia.amc.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import org.springframework.util.StreamUtils;

/**
 * HTTP请求：返回应答的正文，应答码不是2xx时返回null
 */
public class HttpClientUtil {

	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * POST一段JSON
	 */
	public static String doPost(String url, String json, String charset) throws IOException {
		HttpURLConnection conn = open(url, "POST", null);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json;charset=" + charset);
		try (OutputStream out = conn.getOutputStream()) {
			// The body is encoded in the same charset that the Content-Type header announces.
			out.write(json.getBytes(charset));
		}
		return read(conn, charset);
	}

	/**
	 * DELETE，参数拼在地址后
	 */
	public static String doDelete(String url, Map<Object, Object> params, String charset) throws IOException {
		return read(open(withQuery(url, params, charset), "DELETE", null), charset);
	}

	/**
	 * GET，参数拼在地址后，并带上请求头
	 */
	public static String doGetWithReqHeader(String url, Map<Object, Object> params, Map<String, String> headers, String charset) throws IOException {
		return read(open(withQuery(url, params, charset), "GET", headers), charset);
	}

	private static String withQuery(String url, Map<Object, Object> params, String charset) throws IOException {
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			// Appends to an existing query string when the URL already has one, and skips null
			// values. For example, /p?x=1 with {q=a b} becomes /p?x=1&q=a+b.
			char sep = url.contains("?") ? '&' : '?';
			for (Map.Entry<Object, Object> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				sb.append(sep).append(URLEncoder.encode(String.valueOf(e.getKey()), charset))
						.append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), charset));
				sep = '&';
			}
		}
		return sb.toString();
	}

	private static HttpURLConnection open(String url, String method, Map<String, String> headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				conn.setRequestProperty(e.getKey(), e.getValue());
			}
		}
		return conn;
	}

	private static String read(HttpURLConnection conn, String charset) throws IOException {
		try {
			int code = conn.getResponseCode();
			// Any status outside 200–299 returns null, and the finally block still disconnects.
			if (code < 200 || code >= 300) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				return StreamUtils.copyToString(in, Charset.forName(charset));
			}
		} finally {
			conn.disconnect();
		}
	}
}
