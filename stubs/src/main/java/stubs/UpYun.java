package stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for UpYun's live and media service (settings upyun.api.url and upyun.media.url).
 * PUT /upyun/srs/record/stream with {bucket_name, record{app, stream, ...}} adds a recording rule and
 * DELETE /upyun/srs/record/stream?bucket_name=&app=&stream= removes one; both need a bearer token and
 * answer {result}. POST /upyun/pretreatment/ (form: bucket_name, notify_url, source, tasks as Base64
 * JSON) takes vconcat tasks: it answers the task ids as a JSON array, then posts to notify_url
 * {status_code 200, task_id, path [joined file]} for each task.
 */
public class UpYun {

	private static final Set<String> RECORD_STREAMS = new HashSet<>();

	public static void register(HttpServer server) {
		server.createContext("/upyun/srs/record/stream", UpYun::recordStream);
		server.createContext("/upyun/pretreatment/", UpYun::pretreatment);
	}

	private static void recordStream(HttpExchange exchange) throws IOException {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		JSONObject answer = new JSONObject();
		if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7 || auth.endsWith("null")) {
			answer.put("result", false);
			answer.put("message", "invalid token");
			JPush.reply(exchange, 401, answer.toJSONString());
			return;
		}
		String key;
		if ("PUT".equals(exchange.getRequestMethod())) {
			JSONObject body = JSONObject.parseObject(JPush.body(exchange));
			JSONObject record = body.getJSONObject("record");
			key = body.getString("bucket_name") + "/" + record.getString("app") + "/" + record.getString("stream");
		} else {
			Map<String, String> q = JPush.query(exchange);
			key = q.get("bucket_name") + "/" + q.get("app") + "/" + q.get("stream");
		}
		boolean valid = !key.contains("null/") && !key.endsWith("/null") && !key.contains("//");
		synchronized (RECORD_STREAMS) {
			if (valid && "PUT".equals(exchange.getRequestMethod())) {
				RECORD_STREAMS.add(key);
			} else if (valid) {
				RECORD_STREAMS.remove(key);
			}
		}
		answer.put("result", valid);
		JPush.reply(exchange, valid ? 200 : 400, answer.toJSONString());
	}

	private static void pretreatment(HttpExchange exchange) throws IOException {
		// The media SDK sends its form values as they are, not URL-encoded.
		Map<String, String> form = JPush.form(JPush.body(exchange), null);
		if (exchange.getRequestHeaders().getFirst("Authorization") == null || form.get("source") == null
				|| form.get("tasks") == null) {
			JPush.reply(exchange, 400, "{\"msg\":\"source and tasks are required\"}");
			return;
		}
		JSONArray tasks = JSONArray.parseArray(new String(Base64.getDecoder().decode(form.get("tasks")), StandardCharsets.UTF_8));
		JSONArray ids = new JSONArray();
		String source = form.get("source");
		String dir = source.substring(0, source.lastIndexOf('/') + 1);
		for (int i = 0; i < tasks.size(); i++) {
			String id = UUID.randomUUID().toString().replace("-", "");
			ids.add(id);
			JSONObject notice = new JSONObject();
			notice.put("status_code", 200);
			notice.put("task_id", id);
			JSONArray path = new JSONArray();
			path.add(dir + tasks.getJSONObject(i).getString("type") + "_" + id + ".mp4");
			notice.put("path", path);
			notify(form.get("notify_url"), notice.toJSONString());
		}
		JPush.reply(exchange, 200, ids.toJSONString());
	}

	private static void notify(String url, String json) {
		if (url == null || url.isEmpty()) {
			return;
		}
		new Thread(() -> {
			try {
				Thread.sleep(500);
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(json.getBytes(StandardCharsets.UTF_8));
				}
				conn.getResponseCode();
			} catch (Exception e) {
				System.out.println("upyun stand-in: notify " + url + " failed: " + e);
			}
		}).start();
	}
}
