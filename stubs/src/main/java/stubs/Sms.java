package stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SMS gateway that common/utils/SendMessageUtil posts to (setting sms.api.url).
 * POST /sms/send with the form msgID, msgAPPKEY, mobile, content records the message for that mobile
 * and answers {code:0, msgId}; a missing mobile or content answers 400.
 * GET /sms/send?mobile=.. lists the messages sent to that mobile, newest last.
 */
public class Sms {

	private static final Map<String, List<JSONObject>> MESSAGES = new HashMap<>();
	private static long lastId;

	public static void register(HttpServer server) {
		server.createContext("/sms/", Sms::handle);
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		if ("GET".equals(exchange.getRequestMethod())) {
			List<JSONObject> list = MESSAGES.getOrDefault(JPush.query(exchange).get("mobile"), new ArrayList<>());
			JPush.reply(exchange, 200, new JSONObject().fluentPut("total", list.size()).fluentPut("list", list).toJSONString());
			return;
		}
		Map<String, String> form = JPush.form(JPush.body(exchange));
		String mobile = form.get("mobile");
		String content = form.get("content");
		if (mobile == null || mobile.isEmpty() || content == null || content.isEmpty()) {
			JPush.reply(exchange, 400, new JSONObject().fluentPut("code", 1).fluentPut("msg", "mobile and content are required").toJSONString());
			return;
		}
		JSONObject message = new JSONObject().fluentPut("msgId", ++lastId).fluentPut("msgID", form.get("msgID"))
				.fluentPut("mobile", mobile).fluentPut("content", content).fluentPut("time", System.currentTimeMillis());
		MESSAGES.computeIfAbsent(mobile, k -> new ArrayList<>()).add(message);
		JPush.reply(exchange, 200, new JSONObject().fluentPut("code", 0).fluentPut("msgId", lastId).toJSONString());
	}
}
