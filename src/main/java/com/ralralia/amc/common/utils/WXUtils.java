/*
 * Decrypts encryptedData with the session key and iv, all given as Base64, and returns the plain
 * text.
 */
package com.ralralia.amc.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 微信小程序: 用 session_key 和 iv 解开 encryptedData (AES-128-CBC, PKCS#7 填充, 均为Base64)
 */
public class WXUtils {

	public static String getUserInfo(String encryptedData, String sessionKey, String iv) {
		try {
			// JCE's PKCS5Padding performs PKCS#7 padding on AES's 16-byte blocks. A 16-byte
			// decoded session key selects AES-128.
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(sessionKey), "AES"),
					new IvParameterSpec(Base64.getDecoder().decode(iv)));
			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
