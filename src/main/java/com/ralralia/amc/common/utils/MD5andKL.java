package com.ralralia.amc.common.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 of the client tokens.
 */
public class MD5andKL {

	/**
	 * The MD5 digest of the UTF-8 text as 32 lower-case hex digits.
	 */
	public static String getMD5(String text) {
		return DigestUtils.md5Hex(text);
	}
}
