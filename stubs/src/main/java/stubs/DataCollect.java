package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the big-data collection service that SubDataCollectService reads the articles of
 * subscribed accounts from (setting dataCollectUrl), at /datacollect/ on the shared stand-in server.
 * POST a JSON array of collected articles to queue them; GET with uId, op, sign (MD5 of the other
 * parameters sorted by name, "k=v" joined by "&") and an access_token header hands the queued
 * articles out once, as {"code":200,"data":{"data":[...]}}.
 */
public class DataCollect {

	private static final JSONArray QUEUE = new JSONArray();

	public static void register(HttpServer server) {
		server.createContext("/datacollect/", DataCollect::handle);
	}

	private static void handle(HttpExchange ex) throws IOException {
		JSONObject r = new JSONObject();
		if ("POST".equals(ex.getRequestMethod())) {
			JSONArray items = JSON.parseArray(JPush.body(ex));
			synchronized (QUEUE) {
				QUEUE.addAll(items);
			}
			r.put("code", 200);
			r.put("count", items.size());
			JPush.reply(ex, 200, r.toJSONString());
			return;
		}
		Map<String, String> params = new TreeMap<>(JPush.query(ex));
		String sign = params.remove("sign");
		String token = ex.getRequestHeaders().getFirst("access_token");
		if (token == null || token.isEmpty()) {
			r.put("code", 401);
			r.put("message", "access_token missing");
		} else if (sign == null || !sign.equals(md5(params))) {
			r.put("code", 403);
			r.put("message", "sign error");
		} else {
			JSONObject data = new JSONObject();
			synchronized (QUEUE) {
				data.put("data", QUEUE.clone());
				QUEUE.clear();
			}
			r.put("code", 200);
			r.put("data", data);
		}
		JPush.reply(ex, 200, r.toJSONString());
	}

	private static String md5(Map<String, String> sorted) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange ex, JSONObject body) throws IOException {
		byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
