package com.ralralia.amc.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads data files shipped on the class path.
 */
public class ReadFileUtil {

	private static final Logger log = LoggerFactory.getLogger(ReadFileUtil.class);

	/** The text of the class path file at path (a JSON array), or null when it can't be read. */
	public static String readJsonArray(String path) {
		try (InputStream in = ReadFileUtil.class.getResourceAsStream(path)) {
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			log.error("读取文件" + path + "异常", e);
			return null;
		}
	}
}
