package stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the private cloud's upload server (settings httpIp, httpPort, httpApplicationName = privateCloud); its
 * files are those of the FTP stand-in, served at the httpAccessUrl setting (http://127.0.0.1:18080/ftp/).
 * GET /privateCloud/catchPicture?url={Base64 of a picture's address}&httpAccessUrl=&httpImagePublishPoint= fetches the
 * picture and stores it under /{publish point}/{yyyyMMdd}/{uuid}{.ext}, answering {suc 1, data{fileName, fileRealpath,
 * size, width, height, accessUrl}}, or {suc 0, message}; GET /privateCloud/deletePicture?fullPath={Base64 of a stored
 * path} deletes a file.
 */
public class PrivateCloud {

	public static void register(HttpServer server) {
		server.createContext("/privateCloud/", PrivateCloud::handle);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = JPush.form(exchange.getRequestURI().getRawQuery(), null);
		JSONObject answer = new JSONObject().fluentPut("suc", 0);
		try {
			if (exchange.getRequestURI().getPath().endsWith("/catchPicture")) {
				String url = decode(query.get("url"));
				byte[] file = Qiniu.download(url);
				BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
				String name = url.substring(url.lastIndexOf('/') + 1);
				String fileName = UUID.randomUUID() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
				String realPath = "/" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
				String path = Ftp.normalize(query.get("httpImagePublishPoint") + realPath + "/" + fileName);
				if (image == null) {
					answer.put("message", "不是图片");
				} else {
					Ftp.FILES.put(path, file);
					answer.fluentPut("suc", 1).fluentPut("data", new JSONObject().fluentPut("fileName", fileName).fluentPut("fileRealpath", realPath)
							.fluentPut("size", file.length).fluentPut("width", image.getWidth()).fluentPut("height", image.getHeight())
							.fluentPut("accessUrl", query.get("httpAccessUrl").replaceAll("/+$", "") + path));
				}
			} else if (exchange.getRequestURI().getPath().endsWith("/deletePicture")) {
				boolean deleted = Ftp.FILES.remove(Ftp.normalize(decode(query.get("fullPath")))) != null;
				answer.fluentPut("suc", deleted ? 1 : 0).fluentPut("message", deleted ? "删除成功" : "文件不存在");
			} else {
				answer.put("message", "unknown operation");
			}
		} catch (IOException | RuntimeException e) {
			answer.put("message", String.valueOf(e.getMessage()));
		}
		JPush.reply(exchange, 200, answer.toJSONString());
	}

	private static String decode(String base64) {
		return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
	}
}
