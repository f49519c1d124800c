/*
 * sendAuthMessage makes a code, posts it to the SMS service at smsApiUrl, and only on status 200
 * records the code and the time in authCodeMap for that mobile. Callers read authCodeMap directly.
 */
package com.ralralia.amc.common.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 短信验证码: 生成6位验证码, 交给短信服务(地址由 sms.api.url 给出)发送, 按手机号记下验证码和发送时间
 */
@Component
public class SendMessageUtil {

	/** 手机号 -> {authCode, timeStamp} */
	public static Map<String, Map<String, Object>> authCodeMap = new ConcurrentHashMap<>();

	/**
	 * This is static but filled through the instance setter when Spring creates the bean. Static
	 * calls made before then open a URL built from null.
	 */
	private static String smsApiUrl;

	@Value("${sms.api.url}")
	public void setSmsApiUrl(String url) {
		smsApiUrl = url;
	}

	/**
	 * Wraps IOException as UncheckedIOException. A non-200 reply surfaces as
	 * IllegalStateException.
	 */
	public static String sendAuthMessage(String mobile, String msgID, String msgAPPKEY) {
		try {
			return send(mobile, msgID, msgAPPKEY);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String send(String mobile, String msgID, String msgAPPKEY) throws IOException {
		// nextInt(900000)+100000 gives 100000 to 999999, always six digits.
		String authCode = String.valueOf(ThreadLocalRandom.current().nextInt(900000) + 100000);
		String content = "您的验证码是" + authCode + "，请勿泄露。";
		String form = "msgID=" + enc(msgID) + "&msgAPPKEY=" + enc(msgAPPKEY) + "&mobile=" + enc(mobile) + "&content="
				+ enc(content);
		HttpURLConnection conn = (HttpURLConnection) new URL(smsApiUrl).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			// A failed send throws before anything is stored, so the previous code for that mobile
			// stays in place.
			if (conn.getResponseCode() != 200) {
				throw new IllegalStateException("短信发送失败: " + conn.getResponseCode());
			}
		} finally {
			// The connection is released whether the send succeeds or throws.
			conn.disconnect();
		}
		Map<String, Object> map = new HashMap<>();
		map.put("authCode", authCode);
		map.put("timeStamp", System.currentTimeMillis());
		// A new code replaces any earlier entry for the same mobile. timeStamp is in epoch
		// milliseconds.
		authCodeMap.put(mobile, map);
		return authCode;
	}

	/**
	 * A null value is sent as an empty field.
	 */
	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}
}
