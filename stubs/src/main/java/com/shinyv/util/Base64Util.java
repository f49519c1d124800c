/*
 * Stand-in for Base64Util of the outside library com.shinyv.util, which no registry serves:
 * Base64 of the UTF-8 text, on the JDK's codec.
 */
package com.shinyv.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Util {

	public static String encode(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String base64) {
		return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
	}
}
