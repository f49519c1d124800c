/*
 * Stand-in for PropertyUtil of the outside library com.shinyv.util, which no registry serves:
 * loads a properties file from the classpath and reads typed values from it.
 */
package com.shinyv.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class PropertyUtil {

	/**
	 * Loads the resource at path, relative to clazz or absolute with a leading '/'. A missing
	 * resource gives empty properties.
	 */
	public static Properties loadFromResource(Class<?> clazz, String path) {
		Properties properties = new Properties();
		try (InputStream in = clazz.getResourceAsStream(path)) {
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return properties;
	}

	/**
	 * The value read back as GBK: Properties.load reads the file's bytes as ISO-8859-1.
	 */
	public static String getPropertyAsGBK(Properties properties, String key, String defValue) {
		String value = properties.getProperty(key);
		if (value == null) {
			return defValue;
		}
		return new String(value.getBytes(StandardCharsets.ISO_8859_1), Charset.forName("GBK"));
	}

	public static int getPropertyAsInt(Properties properties, String key, int defValue) {
		String value = properties.getProperty(key);
		try {
			return value == null ? defValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static boolean getPropertyAsBool(Properties properties, String key, boolean defValue) {
		String value = properties.getProperty(key);
		return value == null ? defValue : Boolean.parseBoolean(value.trim());
	}
}
