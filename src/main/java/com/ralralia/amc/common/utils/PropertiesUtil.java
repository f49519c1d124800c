/*
 * A process-wide singleton that loads application.properties once, when the class is first used.
 */
package com.ralralia.amc.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取classpath下application.properties的设置（供非Spring管理的类使用）
 */
public class PropertiesUtil {

	/**
	 * Created at class initialisation, so every later getInstance call shares this one loaded set.
	 */
	private static final PropertiesUtil INSTANCE = new PropertiesUtil("application.properties");

	private final Properties properties = new Properties();

	private PropertiesUtil(String fileName) {
		// When the file is missing, the set stays empty and every lookup returns null.
		try (InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream(fileName)) {
			if (in != null) {
				// Reading through a UTF-8 reader keeps non-ASCII values intact, unlike
				// Properties.load on a raw stream, which uses ISO-8859-1.
				properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static PropertiesUtil getInstance() {
		return INSTANCE;
	}

	public String getString(String key) {
		return properties.getProperty(key);
	}
}
