/*
 * Writes String.valueOf(json) as UTF-8 into fileName.json under the configured directory, creating
 * the directory first if needed.
 */
package com.ralralia.amc.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 把接口数据写成静态JSON文件（目录为设置json.file.address），供客户端直接读取
 */
public class JSONUtils {

	/**
	 * 写入文件 fileName.json，成功返回true
	 */
	public static boolean createJSONFile(Object json, String fileName) {
		File dir = new File(PropertiesUtil.getInstance().getString("json.file.address"));
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		// FileOutputStream replaces any existing file of the same name. Any write error returns
		// false.
		try (OutputStream out = new FileOutputStream(new File(dir, fileName + ".json"))) {
			out.write(String.valueOf(json).getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
