/*
 * Stand-in for StringValidator of the outside library com.shinyv.util, which no registry serves.
 */
package com.shinyv.util;

public class StringValidator {

	/**
	 * True for a text that holds something other than blanks.
	 */
	public static boolean basicValidate(String text) {
		return text != null && !text.trim().isEmpty();
	}
}
