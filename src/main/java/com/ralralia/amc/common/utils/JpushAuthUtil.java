/*
 * Posts JSON with Basic authentication and decrypts an RSA-encrypted value from the reply, each in
 * its own static method.
 */
package com.ralralia.amc.common.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.springframework.util.StreamUtils;

/**
 * 极光一键登录: 以 appKey:masterSecret 的 Basic 认证提交 JSON, 用 RSA 私钥(PKCS#8, Base64)解开返回的加密手机号
 */
public class JpushAuthUtil {

	/**
	 * Returns the reply body only for status 200 and null for any other status. Connection and I/O
	 * errors propagate to the caller.
	 */
	public static String doPost(String url, String json, String appKey, String masterSecret) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		// The header value is Base64 of "appKey:masterSecret", so the key "k" and secret "s" give
		// "azpz".
		String auth = Base64.getEncoder().encodeToString((appKey + ":" + masterSecret).getBytes(StandardCharsets.UTF_8));
		conn.setRequestProperty("Authorization", "Basic " + auth);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		if (conn.getResponseCode() != 200) {
			return null;
		}
		try (InputStream in = conn.getInputStream()) {
			return StreamUtils.copyToString(in, StandardCharsets.UTF_8);
		}
	}

	/**
	 * The MIME decoder skips line breaks and other non-alphabet characters, so a key pasted with
	 * wrapped lines still decodes. The key must be PKCS#8 and the ciphertext PKCS#1 v1.5 padded.
	 */
	public static String decrypt(String cryptograph, String privateKey) throws Exception {
		PrivateKey key = KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(cryptograph)), StandardCharsets.UTF_8);
	}
}
