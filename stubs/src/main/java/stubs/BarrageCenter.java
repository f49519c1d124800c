package stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside barrage (live comment) service that live rooms and anchor lives register
 * with (settings barrageIp and barragePoint). It keeps the check settings of each open room:
 * POST /BarrageCenter/setCheckInfo.do?type=&id=&autoCheck=&startTime=&nodeCode=&name=(GBK)&wsUrl= with
 * {sensitives, strategy} opens or resumes the room and answers its barrageServerUrl;
 * deleteCheckInfo.do?type=&id=&opType= closes it; updateCheckInfo.do?liveroomIds=&anchorLiveIds= with
 * {sensitives, strategy} replaces the words of the open rooms named. Answers {result, ...}.
 */
public class BarrageCenter {

	private static final Map<String, JSONObject> ROOMS = new HashMap<>();

	public static void register(HttpServer server) {
		server.createContext("/BarrageCenter/", BarrageCenter::handle);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = JPush.form(exchange.getRequestURI().getRawQuery(), "GBK");
		String bodyText = JPush.body(exchange).trim();
		JSONObject body = bodyText.startsWith("{") ? JSONObject.parseObject(bodyText) : new JSONObject();
		JSONObject answer = new JSONObject();
		synchronized (ROOMS) {
			String key = q.get("type") + "/" + q.get("id");
			if (path.endsWith("/setCheckInfo.do")) {
				JSONObject room = ROOMS.get(key);
				if (room == null) {
					room = new JSONObject();
					String wsUrl = q.get("wsUrl");
					room.put("barrageServerUrl", wsUrl == null || wsUrl.isEmpty() || "null".equals(wsUrl)
							? "ws://127.0.0.1:" + StandIns.HTTP_PORT + "/BarrageCenter/websocket/" + key : wsUrl);
					ROOMS.put(key, room);
				}
				room.put("nodeCode", q.get("nodeCode"));
				room.put("name", q.get("name"));
				room.put("autoCheck", Boolean.parseBoolean(q.get("autoCheck")));
				room.put("startTime", q.get("startTime"));
				room.put("sensitives", body.getString("sensitives"));
				room.put("strategy", body.getJSONObject("strategy"));
				answer.put("result", 1);
				answer.put("barrageServerUrl", room.getString("barrageServerUrl"));
			} else if (path.endsWith("/deleteCheckInfo.do")) {
				JSONObject room = ROOMS.remove(key);
				answer.put("result", room == null ? 0 : 1);
				answer.put("opType", q.get("opType"));
			} else if (path.endsWith("/updateCheckInfo.do")) {
				int updated = update("1", q.get("liveroomIds"), body) + update("2", q.get("anchorLiveIds"), body);
				answer.put("result", 1);
				answer.put("updated", updated);
			} else {
				answer.put("result", 0);
			}
		}
		byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static int update(String type, String ids, JSONObject body) {
		int updated = 0;
		if (ids != null) {
			for (String id : ids.split(",")) {
				JSONObject room = ROOMS.get(type + "/" + id);
				if (room != null) {
					room.put("sensitives", body.getString("sensitives"));
					room.put("strategy", body.getJSONObject("strategy"));
					updated++;
				}
			}
		}
		return updated;
	}
}
