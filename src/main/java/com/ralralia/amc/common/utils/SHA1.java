/*
 * Hashes bytes with SHA-1 as hex text.
 */
package com.ralralia.amc.common.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * SHA1 摘要, 十六进制大写
 */
public class SHA1 {

	/**
	 * The result is always 40 upper-case hex characters.
	 */
	public String getDigestOfString(byte[] bytes) {
		return DigestUtils.sha1Hex(bytes).toUpperCase();
	}
}
