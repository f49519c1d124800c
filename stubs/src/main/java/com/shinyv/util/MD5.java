/*
 * Stand-in for MD5 of the outside library com.shinyv.util, which no registry serves: the MD5
 * digest of a text as 32 lower-case hex digits, the form the passwords are stored in.
 */
package com.shinyv.util;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5 {

	private final String text;

	public MD5(String text) {
		this.text = text;
	}

	public String getStringDigest() {
		return DigestUtils.md5Hex(text);
	}
}
