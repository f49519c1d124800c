package stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.springframework.util.StreamUtils;

/**
 * Stand-in for Qiniu cloud storage (settings qiniu.*.url = http://127.0.0.1:18080/qiniu), files kept in memory.
 * POST /qiniu (multipart: token, key, file) stores the file in the bucket of the upload token's policy, under the
 * form's key, else the policy's saveKey, else its hash; when the policy has a callbackUrl it posts the callbackBody
 * ($(bucket), $(key), $(fsize), $(fname), $(ext), $(imageInfo.width|height); other variables left empty) there
 * and answers that answer, else {hash, key}. GET /qiniu/file/{bucket}/{key} serves a file.
 * POST /qiniu/mkbucket/{bucket}, /qiniu/drop/{bucket}, GET /qiniu/v6/domain/list?tbl= (the bucket's address),
 * /qiniu/delete/{entry}, /qiniu/fetch/{url}/to/{entry} (Base64 URL-safe) manage buckets and files.
 * POST /qiniu/pfop/ (form bucket, key, fops, notifyURL) runs imageMogr2/thumbnail/{w}x{h}[>] with |saveas/{entry}
 * and posts the result to notifyURL; other commands are answered as failed (code 3).
 */
public class Qiniu {

	private static final Map<String, Map<String, byte[]>> BUCKETS = new ConcurrentHashMap<>();

	public static void register(HttpServer server) {
		server.createContext("/qiniu", Qiniu::handle);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/qiniu".length());
		String[] parts = path.split("/");
		String op = parts.length > 1 ? parts[1] : "";
		try {
			if (op.isEmpty() && "POST".equals(exchange.getRequestMethod())) {
				upload(exchange);
			} else if ("file".equals(op) && parts.length > 3) {
				byte[] file = bucket(parts[2]).get(path.substring(("/file/" + parts[2] + "/").length()));
				send(exchange, file == null ? 404 : 200, file == null ? "{\"error\":\"no such file\"}".getBytes() : file,
						file == null ? "application/json" : URLConnection.guessContentTypeFromName(path));
			} else if ("mkbucket".equals(op)) {
				boolean made = BUCKETS.putIfAbsent(parts[2], new ConcurrentHashMap<>()) == null;
				JPush.reply(exchange, made ? 200 : 614, made ? "{}" : "{\"error\":\"the bucket already exists\"}");
			} else if ("drop".equals(op)) {
				boolean dropped = BUCKETS.remove(parts[2]) != null;
				JPush.reply(exchange, dropped ? 200 : 631, dropped ? "{}" : "{\"error\":\"no such bucket\"}");
			} else if ("v6".equals(op)) {
				String bucket = JPush.query(exchange).get("tbl");
				JPush.reply(exchange, 200, BUCKETS.containsKey(bucket)
						? JSONArray.toJSONString(new String[] { "127.0.0.1:18080/qiniu/file/" + bucket }) : "{\"error\":\"no such bucket\"}");
			} else if ("delete".equals(op)) {
				String[] entry = decode(parts[2]).split(":", 2);
				boolean deleted = bucket(entry[0]).remove(entry[1]) != null;
				JPush.reply(exchange, deleted ? 200 : 612, deleted ? "{}" : "{\"error\":\"no such file or directory\"}");
			} else if ("fetch".equals(op)) {
				byte[] file = download(decode(parts[2]));
				String[] entry = decode(parts[4]).split(":", 2);
				bucket(entry[0]).put(entry[1], file);
				JPush.reply(exchange, 200, new JSONObject().fluentPut("fsize", file.length).fluentPut("hash", hash(file))
						.fluentPut("key", entry[1]).fluentPut("mimeType", URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(file)))
						.toJSONString());
			} else if ("pfop".equals(op)) {
				pfop(exchange, JPush.form(JPush.body(exchange)));
			} else {
				JPush.reply(exchange, 404, "{\"error\":\"unknown operation\"}");
			}
		} catch (IOException | RuntimeException e) {
			JPush.reply(exchange, 400, new JSONObject().fluentPut("error", String.valueOf(e.getMessage())).toJSONString());
		}
	}

	private static void upload(HttpExchange exchange) throws IOException {
		Map<String, byte[]> form = multipart(exchange);
		Map<String, String> names = new HashMap<>();
		String token = new String(form.get("token"), StandardCharsets.UTF_8);
		JSONObject policy = JSONObject.parseObject(decode(token.substring(token.lastIndexOf(':') + 1)));
		String[] scope = policy.getString("scope").split(":", 2);
		byte[] file = form.get("file");
		String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8)
				: policy.containsKey("saveKey") ? policy.getString("saveKey") : scope.length > 1 ? scope[1] : hash(file);
		bucket(scope[0]).put(key, file);
		String fname = new String(form.getOrDefault("file.name", new byte[0]), StandardCharsets.UTF_8);
		names.put("bucket", scope[0]);
		names.put("key", key);
		names.put("fsize", String.valueOf(file.length));
		names.put("fname", fname);
		names.put("ext", fname.contains(".") ? fname.substring(fname.lastIndexOf('.')) : "");
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
		if (image != null) {
			names.put("imageInfo.width", String.valueOf(image.getWidth()));
			names.put("imageInfo.height", String.valueOf(image.getHeight()));
		}
		String callbackUrl = policy.getString("callbackUrl");
		if (callbackUrl == null || callbackUrl.isEmpty()) {
			JPush.reply(exchange, 200, new JSONObject().fluentPut("hash", hash(file)).fluentPut("key", key).toJSONString());
			return;
		}
		StringBuilder body = new StringBuilder();
		for (String pair : policy.getString("callbackBody").split("&")) {
			int eq = pair.indexOf('=');
			String value = pair.substring(eq + 1);
			if (value.startsWith("$(") && value.endsWith(")")) {
				value = names.getOrDefault(value.substring(2, value.length() - 1), "");
			}
			body.append(body.length() > 0 ? "&" : "").append(pair, 0, eq + 1).append(URLEncoder.encode(value, "UTF-8"));
		}
		HttpURLConnection conn = post(callbackUrl, "application/x-www-form-urlencoded", body.toString());
		int status = conn.getResponseCode();
		byte[] answer = StreamUtils.copyToByteArray(status < 400 ? conn.getInputStream() : conn.getErrorStream());
		send(exchange, status < 400 ? 200 : 579, answer, "application/json");
	}

	private static void pfop(HttpExchange exchange, Map<String, String> form) throws IOException {
		String id = UUID.randomUUID().toString().replace("-", "");
		JSONObject item = new JSONObject().fluentPut("cmd", form.get("fops"));
		String[] fop = form.get("fops").split("\\|saveas/");
		byte[] source = bucket(form.get("bucket")).get(form.get("key"));
		if (source != null && fop.length == 2 && fop[0].startsWith("imageMogr2/thumbnail/")) {
			String[] size = fop[0].substring("imageMogr2/thumbnail/".length()).replace(">", "").split("x");
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(source));
			double scale = Math.min(1.0, Math.min(Double.parseDouble(size[0]) / image.getWidth(), Double.parseDouble(size[1]) / image.getHeight()));
			int width = (int) Math.max(1, Math.round(image.getWidth() * scale));
			int height = (int) Math.max(1, Math.round(image.getHeight() * scale));
			BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			thumb.getGraphics().drawImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(thumb, "jpg", out);
			String[] entry = decode(fop[1]).split(":", 2);
			bucket(entry[0]).put(entry[1], out.toByteArray());
			item.fluentPut("code", 0).fluentPut("key", entry[1]).fluentPut("hash", hash(out.toByteArray()));
		} else {
			item.fluentPut("code", 3).fluentPut("error", source == null ? "no such file" : "unsupported operation");
		}
		JPush.reply(exchange, 200, new JSONObject().fluentPut("persistentId", id).toJSONString());
		String notifyUrl = form.get("notifyURL");
		if (notifyUrl != null && !notifyUrl.isEmpty()) {
			String notice = new JSONObject().fluentPut("id", id).fluentPut("code", item.getIntValue("code"))
					.fluentPut("inputBucket", form.get("bucket")).fluentPut("inputKey", form.get("key"))
					.fluentPut("items", new JSONArray().fluentAdd(item)).toJSONString();
			new Thread(() -> {
				try {
					post(notifyUrl, "application/json", notice).getResponseCode();
				} catch (IOException e) {
					System.out.println("qiniu stand-in: notify " + notifyUrl + " failed: " + e);
				}
			}).start();
		}
	}

	private static Map<String, byte[]> bucket(String name) {
		return BUCKETS.computeIfAbsent(name, n -> new ConcurrentHashMap<>());
	}

	private static String decode(String urlSafeBase64) {
		return new String(Base64.getUrlDecoder().decode(urlSafeBase64), StandardCharsets.UTF_8);
	}

	private static String hash(byte[] file) {
		try {
			return Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(file));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Files of this HTTP server are read from the stores directly: its one dispatcher thread is busy here. */
	private static byte[] download(String url) throws IOException {
		String path = new URL(url).getPath();
		if (url.startsWith("http://127.0.0.1:" + StandIns.HTTP_PORT + "/")) {
			byte[] file = null;
			if (path.startsWith("/qiniu/file/")) {
				String[] entry = path.substring("/qiniu/file/".length()).split("/", 2);
				file = bucket(entry[0]).get(entry[1]);
			} else if (path.startsWith("/ftp/")) {
				file = Ftp.file(path.substring("/ftp".length()));
			}
			if (file == null) {
				throw new IOException("no such file: " + url);
			}
			return file;
		}
		try (InputStream in = new URL(url).openStream()) {
			return StreamUtils.copyToByteArray(in);
		}
	}

	private static HttpURLConnection post(String url, String type, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", type);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return conn;
	}

	/** The fields of a multipart/form-data body; a file's name under "{field}.name". */
	private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = StreamUtils.copyToByteArray(exchange.getRequestBody());
		Map<String, byte[]> fields = new HashMap<>();
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headerStart = start + boundary.length + 2;
			int next = indexOf(body, boundary, headerStart);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			String name = attribute(headers, "name");
			byte[] value = new byte[next - 2 - (headerEnd + 4)];
			System.arraycopy(body, headerEnd + 4, value, 0, value.length);
			fields.put(name, value);
			String fileName = attribute(headers, "filename");
			if (fileName != null) {
				fields.put(name + ".name", fileName.getBytes(StandardCharsets.UTF_8));
			}
			start = next;
		}
		return fields;
	}

	private static String attribute(String headers, String name) {
		int at = headers.indexOf("; " + name + "=\"");
		if (at < 0) {
			return null;
		}
		int from = at + name.length() + 4;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
