/*
 * Uploads a byte array to an FTP server over one connection per call. It logs in, switches to
 * binary and passive mode, creates the target folders, stores the file, and disconnects in the
 * finally block.
 */
package com.ralralia.amc.common.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uploads to the FTP server of serverinfo (ip, port, username, password).
 */
public class FtpUtil {

	private static final Logger log = LoggerFactory.getLogger(FtpUtil.class);

	/**
	 * Stores bytes as rootPath/fileName, making the folders of rootPath that are missing; true when stored.
	 */
	public static boolean ftpUpload(Map<String, String> serverinfo, String rootPath, String fileName, byte[] bytes)
			throws IOException {
		FTPClient client = new FTPClient();
		try {
			// A missing or non-numeric port makes parseInt throw before any connection is made.
			client.connect(serverinfo.get("ip"), Integer.parseInt(serverinfo.get("port")));
			if (!client.login(serverinfo.get("username"), serverinfo.get("password"))) {
				log.error("ftp登录失败:" + serverinfo.get("ip"));
				return false;
			}
			client.setFileType(FTP.BINARY_FILE_TYPE);
			client.enterLocalPassiveMode();
			String path = "";
			// Each folder is built as an absolute path, so 'a/b' and '/a/b/' both visit /a and
			// then /a/b. Any folder that cannot be entered is created.
			for (String dir : rootPath.split("/")) {
				if (dir.isEmpty()) {
					continue;
				}
				path += "/" + dir;
				if (!client.changeWorkingDirectory(path)) {
					client.makeDirectory(path);
				}
			}
			// An empty rootPath stores the file in the server root.
			client.changeWorkingDirectory(path.isEmpty() ? "/" : path);
			boolean stored = client.storeFile(fileName, new ByteArrayInputStream(bytes));
			client.logout();
			return stored;
		} finally {
			if (client.isConnected()) {
				client.disconnect();
			}
		}
	}
}
