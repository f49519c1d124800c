/*
 * Records Huawei push messages in memory per device token instead of delivering them.
 */
package stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Huawei push (settings huawei.push.token.url, huawei.push.send.url).
 * POST /huawei/oauth2/token (form grant_type=client_credentials, client_id, client_secret) issues an
 * access_token for the app. POST /huawei/pushsend.do (form access_token, nsp_svc, device_token_list,
 * payload) checks the token and the message and records it for each device token: code 80000000 on
 * success, 80200003 for an unknown token, 80100000 for a bad message.
 * GET /huawei/pushsend.do?deviceToken=.. lists the messages a device token received.
 */
public class HuaweiPush {

	private static final Map<String, String> TOKENS = new HashMap<>();
	private static final Map<String, List<JSONObject>> RECEIVED = new HashMap<>();

	public static void register(HttpServer server) {
		server.createContext("/huawei/", HuaweiPush::handle);
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if ("GET".equals(exchange.getRequestMethod())) {
			List<JSONObject> list = RECEIVED.getOrDefault(JPush.query(exchange).get("deviceToken"), new ArrayList<>());
			JPush.reply(exchange, 200, new JSONObject().fluentPut("total", list.size()).fluentPut("list", list).toJSONString());
			return;
		}
		Map<String, String> form = JPush.form(JPush.body(exchange));
		if (path.endsWith("/oauth2/token")) {
			String appId = form.get("client_id");
			if (!"client_credentials".equals(form.get("grant_type")) || appId == null || appId.isEmpty()
					|| form.get("client_secret") == null || form.get("client_secret").isEmpty()) {
				JPush.reply(exchange, 400, new JSONObject().fluentPut("error", 1102).fluentPut("error_description", "invalid client").toJSONString());
				return;
			}
			// Any non-empty client_id and client_secret get a token, and the token never expires
			// despite expires_in 3600, whereas the Huawei service checks the secret against the
			// app and drops tokens after the expiry.
			String token = UUID.randomUUID().toString();
			TOKENS.put(token, appId);
			JPush.reply(exchange, 200, new JSONObject().fluentPut("access_token", token).fluentPut("expires_in", 3600)
					.fluentPut("token_type", "Bearer").toJSONString());
			return;
		}
		JSONObject answer = new JSONObject().fluentPut("requestId", UUID.randomUUID().toString());
		JSONArray devices = form.get("device_token_list") == null ? null : JSONArray.parseArray(form.get("device_token_list"));
		JSONObject payload = form.get("payload") == null ? null : JSONObject.parseObject(form.get("payload"));
		if (!TOKENS.containsKey(form.get("access_token"))) {
			answer.fluentPut("code", "80200003").fluentPut("msg", "OAuth token expired");
		} else if (!"openpush.message.api.send".equals(form.get("nsp_svc")) || devices == null || devices.isEmpty()
				|| payload == null || payload.getJSONObject("hps") == null || payload.getJSONObject("hps").getJSONObject("msg") == null) {
			answer.fluentPut("code", "80100000").fluentPut("msg", "Some request parameters are invalid");
		} else {
			JSONObject msg = payload.getJSONObject("hps").getJSONObject("msg").fluentPut("appId", TOKENS.get(form.get("access_token")));
			for (Object device : devices) {
				RECEIVED.computeIfAbsent(String.valueOf(device), k -> new ArrayList<>()).add(msg);
			}
			answer.fluentPut("code", "80000000").fluentPut("msg", "Success");
		}
		JPush.reply(exchange, 200, answer.toJSONString());
	}
}
