package stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.StreamUtils;

/**
 * Stand-in for the JPush (Jiguang) push API that the jpush-client library calls (setting jpush.push.host).
 * POST /jpush/v3/push with Basic auth appKey:masterSecret and a push payload (platform, audience,
 * notification or message) records the push for that app key and answers {sendno, msg_id};
 * no or empty credentials answer 401, a payload without platform, audience or content answers 400.
 * GET /jpush/v3/push?appKey=.. lists the pushes recorded for the app key.
 * Its helpers (query, form, body, reply) are shared by the other stand-ins.
 */
public class JPush {

	private static final Map<String, List<JSONObject>> PUSHES = new HashMap<>();
	private static long lastMsgId;

	public static void register(HttpServer server) {
		server.createContext("/jpush/", JPush::handle);
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		if ("GET".equals(exchange.getRequestMethod())) {
			List<JSONObject> list = PUSHES.getOrDefault(query(exchange).get("appKey"), new ArrayList<>());
			reply(exchange, 200, new JSONObject().fluentPut("total", list.size()).fluentPut("list", list).toJSONString());
			return;
		}
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String[] keys = auth == null || !auth.startsWith("Basic ") ? new String[0]
				: new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
		if (keys.length != 2 || keys[0].isEmpty() || keys[1].isEmpty()) {
			reply(exchange, 401, error(1004, "Authen failed"));
			return;
		}
		JSONObject payload = JSONObject.parseObject(body(exchange));
		if (payload == null || payload.get("platform") == null || payload.get("audience") == null
				|| (payload.get("notification") == null && payload.get("message") == null)) {
			reply(exchange, 400, error(1003, "Missing parameter"));
			return;
		}
		String msgId = String.valueOf(++lastMsgId);
		payload.put("msg_id", msgId);
		PUSHES.computeIfAbsent(keys[0], k -> new ArrayList<>()).add(payload);
		reply(exchange, 200, new JSONObject().fluentPut("sendno", payload.getJSONObject("options") == null ? "0"
				: String.valueOf(payload.getJSONObject("options").getIntValue("sendno")))
				.fluentPut("msg_id", msgId).toJSONString());
	}

	private static String error(int code, String message) {
		return new JSONObject().fluentPut("error", new JSONObject().fluentPut("code", code).fluentPut("message", message)).toJSONString();
	}

	static Map<String, String> query(HttpExchange exchange) throws IOException {
		return form(exchange.getRequestURI().getRawQuery());
	}

	static Map<String, String> form(String raw) throws IOException {
		return form(raw, "UTF-8");
	}

	/** The pairs of a query or form; values decoded in the charset, or taken as sent when it is null. */
	static Map<String, String> form(String raw, String charset) throws IOException {
		Map<String, String> params = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					String value = pair.substring(eq + 1);
					params.put(pair.substring(0, eq), charset == null ? value : URLDecoder.decode(value, charset));
				}
			}
		}
		return params;
	}

	static String body(HttpExchange exchange) throws IOException {
		return StreamUtils.copyToString(exchange.getRequestBody(), StandardCharsets.UTF_8);
	}

	static void reply(HttpExchange exchange, int status, String text) throws IOException {
		Qiniu.send(exchange, status, text.getBytes(StandardCharsets.UTF_8), text.startsWith("<") ? "text/xml; charset=utf-8" : "application/json; charset=utf-8");
	}
}
