/*
 * Sends PUT requests with a UTF-8 JSON body and DELETE requests without one, each carrying the
 * token as a Bearer Authorization header, and returns the response body as text. Both public
 * methods go through one private send. For a status of 400 or above, send reads the error body
 * instead of throwing.
 */
package com.ralralia.amc.service.anchor.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.springframework.util.StreamUtils;

/**
 * 又拍云开放接口的 HTTP 请求：JSON 正文，令牌放在 Authorization 头
 */
public class SendHttpPostUtil {

	public static String put(String url, String json, String token) throws IOException {
		return send("PUT", url, json, token);
	}

	public static String delete(String url, String token) throws IOException {
		return send("DELETE", url, null, token);
	}

	private static String send(String method, String url, String json, String token) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setRequestProperty("Authorization", "Bearer " + token);
		// DELETE passes null, so no body or Content-Type is sent. PUT writes the JSON and closes
		// the stream before the response is read.
		if (json != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws for statuses of 400 and above, so those read the error stream
		// instead. A 404 therefore comes back as an ordinary string, and callers must check its
		// content.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		// getErrorStream can be null when there is no error body; that case becomes "".
		if (in == null) {
			return "";
		}
		try (InputStream body = in) {
			return StreamUtils.copyToString(body, StandardCharsets.UTF_8);
		}
	}
}
