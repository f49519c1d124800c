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
import java.nio.ByteBuffer;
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
 * ($(bucket), $(key), $(fsize), $(fname), $(ext), $(imageInfo.width|height), and of an MP4 file $(avinfo.format.duration|size)
 * and $(avinfo.video.width|height) read from its header; other variables left empty) there and answers that answer, else
 * {hash, key}. GET /qiniu/file/{bucket}/{key} serves a file, with ?imageInfo or ?avinfo its information as JSON.
 * POST /qiniu/mkbucket/{bucket}, /qiniu/drop/{bucket}, GET /qiniu/v6/domain/list?tbl= (the bucket's address),
 * /qiniu/delete/{entry}, /qiniu/fetch/{url}/to/{entry} (Base64 URL-safe) manage buckets and files.
 * POST /qiniu/pfop/ (form bucket, key, fops, notifyURL) runs imageMogr2/thumbnail/{w}x{h}[>] with |saveas/{entry}
 * and posts the result ({id, code, desc, inputBucket, inputKey, items}) to notifyURL; other commands are answered as failed (code 3).
 * Every answer carries a request id (header X-Reqid), as the service's do.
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
		exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
		try {
			if (op.isEmpty() && "POST".equals(exchange.getRequestMethod())) {
				upload(exchange);
			} else if ("file".equals(op) && parts.length > 3) {
				byte[] file = bucket(parts[2]).get(path.substring(("/file/" + parts[2] + "/").length()));
				String query = exchange.getRequestURI().getQuery();
				if (file != null && ("imageInfo".equals(query) || "avinfo".equals(query))) {
					JSONObject info = "imageInfo".equals(query) ? imageInfo(file) : avinfo(file);
					JPush.reply(exchange, info == null ? 400 : 200, info == null ? "{\"error\":\"unsupported format\"}" : info.toJSONString());
					return;
				}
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
		// Only the policy after the last colon is decoded, and its deadline is ignored. The
		// signature part is never checked, whereas Qiniu rejects a token that is expired or not
		// signed with the account's secret key.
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
		JSONObject avinfo = avinfo(file);
		if (avinfo != null) {
			avinfo.getJSONObject("format").forEach((name, value) -> names.put("avinfo.format." + name, String.valueOf(value)));
			for (Object stream : avinfo.getJSONArray("streams")) {
				((JSONObject) stream).forEach((name, value) -> names.put("avinfo.video." + name, String.valueOf(value)));
			}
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
			// Thumbnails are always written as JPEG, whereas Qiniu keeps the source's format
			// unless a format is asked for.
			ImageIO.write(thumb, "jpg", out);
			String[] entry = decode(fop[1]).split(":", 2);
			bucket(entry[0]).put(entry[1], out.toByteArray());
			item.fluentPut("code", 0).fluentPut("desc", "The fop was completed successfully").fluentPut("key", entry[1]).fluentPut("hash", hash(out.toByteArray()));
		} else {
			item.fluentPut("code", 3).fluentPut("error", source == null ? "no such file" : "unsupported operation");
		}
		// The job is already finished when the persistentId is answered, whereas Qiniu queues
		// persistent jobs and completes them later; only the notification runs on another thread.
		JPush.reply(exchange, 200, new JSONObject().fluentPut("persistentId", id).toJSONString());
		String notifyUrl = form.get("notifyURL");
		if (notifyUrl != null && !notifyUrl.isEmpty()) {
			String notice = new JSONObject().fluentPut("id", id).fluentPut("code", item.getIntValue("code")).fluentPut("desc", item.getString("desc"))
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
		// Any unknown bucket name is created empty on first use, so uploads, fetches, deletes and
		// file reads never report a missing bucket, unlike Qiniu, which answers 631 for a bucket
		// that does not exist.
		return BUCKETS.computeIfAbsent(name, n -> new ConcurrentHashMap<>());
	}

	private static String decode(String urlSafeBase64) {
		return new String(Base64.getUrlDecoder().decode(urlSafeBase64), StandardCharsets.UTF_8);
	}

	/**
	 * This is plain SHA-1 in URL-safe Base64, not Qiniu's etag, which adds a prefix byte and
	 * hashes large files block by block, so these hashes never match the service's.
	 */
	private static String hash(byte[] file) {
		try {
			return Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(file));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] download(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return StreamUtils.copyToByteArray(in);
		}
	}

	/** The answer of ?imageInfo: {size, format, width, height}, or null when the file is no picture. */
	private static JSONObject imageInfo(byte[] file) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
		String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(file));
		return image == null ? null : new JSONObject().fluentPut("size", file.length).fluentPut("format", type == null ? "" : type.substring(type.indexOf('/') + 1))
				.fluentPut("width", image.getWidth()).fluentPut("height", image.getHeight());
	}

	/**
	 * The answer of ?avinfo, read from the header of an MP4 (ISO media) file: {format{duration, size}, streams[{codec_type
	 * video, width, height}]}, the duration from its movie header, the size of each video track from its track header;
	 * null when the file has no movie header.
	 */
	static JSONObject avinfo(byte[] file) {
		JSONObject info = new JSONObject().fluentPut("streams", new JSONArray());
		boxes(ByteBuffer.wrap(file), 0, file.length, info);
		return info.containsKey("format") ? info : null;
	}

	private static void boxes(ByteBuffer data, int from, int to, JSONObject info) {
		for (int at = from; at + 8 <= to;) {
			long size = data.getInt(at) & 0xffffffffL;
			String type = new String(data.array(), at + 4, 4, StandardCharsets.ISO_8859_1);
			if (size < 8 || at + size > to) {
				return;
			}
			int end = (int) (at + size);
			if (type.equals("moov") || type.equals("trak")) {
				boxes(data, at + 8, end, info);
			} else if (type.equals("mvhd")) {
				boolean wide = data.get(at + 8) == 1;
				long scale = data.getInt(at + (wide ? 28 : 20)) & 0xffffffffL;
				long duration = wide ? data.getLong(at + 32) : data.getInt(at + 24) & 0xffffffffL;
				info.put("format", new JSONObject().fluentPut("duration", String.valueOf((double) duration / scale))
						.fluentPut("size", String.valueOf(data.capacity())));
			} else if (type.equals("tkhd") && data.getInt(end - 8) != 0) {
				info.getJSONArray("streams").add(new JSONObject().fluentPut("codec_type", "video")
						.fluentPut("width", data.getInt(end - 8) >>> 16).fluentPut("height", data.getInt(end - 4) >>> 16));
			}
			at = end;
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
