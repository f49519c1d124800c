package com.ralralia.amc.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StreamUtils;

/**
 * HTTP calls to the outside services, answered as text (null when the call fails), and reading
 * of incoming requests.
 */
public class HttpRequestUtil {

	private static final int TIMEOUT = 10000;

	public static String httpGetRequest(String url) {
		return httpGetRequest(url, null);
	}

	/**
	 * GET with the given headers.
	 */
	public static String httpGetRequest(String url, Map<?, ?> headers) {
		return send("GET", url, headers, null);
	}

	/**
	 * POST with the given headers and no body.
	 */
	public static String httpPostRequest(String url, Map<?, ?> headers) {
		return send("POST", url, headers, null);
	}

	/**
	 * POST with the given headers and body, sent as UTF-8.
	 */
	public static String httpPostRequest(String url, Map<?, ?> headers, String body) {
		return send("POST", url, headers, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * POSTs the bytes of a file as the body, its name in the header fileName.
	 */
	public static String httpSendByteRequest(String url, byte[] bytes, String fileName) throws IOException {
		Map<String, String> headers = new java.util.HashMap<>();
		headers.put("Content-Type", "application/octet-stream");
		headers.put("fileName", URLEncoder.encode(fileName, "UTF-8"));
		return send("POST", url, headers, bytes);
	}

	private static String send(String method, String url, Map<?, ?> headers, byte[] body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (headers != null) {
				for (Map.Entry<?, ?> header : headers.entrySet()) {
					connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
				}
			}
			if (body != null) {
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body);
				}
			}
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			return in == null ? null : read(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream input = in) {
			return StreamUtils.copyToString(input, StandardCharsets.UTF_8);
		}
	}

	/**
	 * The body of a request as UTF-8 text; null when it can't be read.
	 */
	public static String getRequestContentData(HttpServletRequest request) {
		try {
			return read(request.getInputStream());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The client's address of a request.
	 */
	public static String getLocalIp(HttpServletRequest request) {
		return HttpRequestIpAddrUtil.getIpAddress(request);
	}
}
