/*
 * Recursively copies the tree under the static dirFrom into dirTo, overwriting existing files.
 * Both fields must be set before listFileInDir is first called with dirFrom.
 */
package com.ralralia.amc.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 复制目录: 把 dirFrom 下的文件按相对路径复制到 dirTo
 */
public class CopyDir {

	public static File dirFrom;

	public static File dirTo;

	public void listFileInDir(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// The relative path is re-rooted under dirTo, so dirFrom/a/b.txt becomes
			// dirTo/a/b.txt.
			File to = new File(dirTo, dirFrom.toURI().relativize(f.toURI()).getPath());
			if (f.isDirectory()) {
				to.mkdirs();
				listFileInDir(f);
			} else {
				try {
					to.getParentFile().mkdirs();
					Files.copy(f.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}
	}
}
