package stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the CMS content interface (CIS) that CisService calls at the member's cmsURL
 * (http://127.0.0.1:18080/cis/). Answers carry code "000" on success.
 * ?action=addCategory&sid=..&name=.. makes a CMS category under sid (0 for the top) and answers its id;
 * ?action=getCategoryList&sid=.. lists the categories under sid;
 * ?action=saveMmsContents&mmsCateId=..&mmsCateTitle=..&cisCateId=1,2 with the contents as a JSON array
 * files them into those categories (code "001" when a category is unknown, "002" for no contents);
 * ?action=delMmscontents&ids=.. withdraws the contents of those ids ("003" when none is filed);
 * ?action=getContents&cisCateId=.. lists the contents filed in a category.
 */
public class Cis {

	private static final Map<Integer, JSONObject> CATEGORIES = new LinkedHashMap<>();
	private static final Map<String, JSONObject> CONTENTS = new LinkedHashMap<>();

	public static void register(HttpServer server) {
		server.createContext("/cis/", Cis::handle);
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = JPush.query(exchange);
		JSONObject answer = new JSONObject().fluentPut("code", "000").fluentPut("message", "");
		String action = String.valueOf(q.get("action"));
		if ("addCategory".equals(action)) {
			int id = CATEGORIES.size() + 1;
			CATEGORIES.put(id, new JSONObject().fluentPut("id", id).fluentPut("name", q.get("name")).fluentPut("parentId", parent(q.get("sid"))));
			answer.put("id", id);
		} else if ("getCategoryList".equals(action)) {
			JSONArray list = new JSONArray();
			for (JSONObject category : CATEGORIES.values()) {
				if (category.getIntValue("parentId") == parent(q.get("sid"))) {
					list.add(category);
				}
			}
			answer.put("categorylists", list);
		} else if ("saveMmsContents".equals(action)) {
			JSONArray contents = JSONArray.parseArray(JPush.body(exchange));
			String[] cateIds = String.valueOf(q.get("cisCateId")).split(",");
			for (String cateId : cateIds) {
				if (!cateId.matches("\\d+") || !CATEGORIES.containsKey(Integer.valueOf(cateId))) {
					JPush.reply(exchange, 200, answer.fluentPut("code", "001").fluentPut("message", "栏目不存在:" + cateId).toJSONString());
					return;
				}
			}
			if (contents == null || contents.isEmpty()) {
				answer.fluentPut("code", "002").fluentPut("message", "没有内容");
			} else {
				for (Object item : contents) {
					JSONObject content = (JSONObject) item;
					content.fluentPut("cisCateIds", cateIds).fluentPut("mmsCateId", q.get("mmsCateId")).fluentPut("mmsCateTitle", q.get("mmsCateTitle"));
					CONTENTS.put(content.getString("contentId"), content);
				}
				answer.put("count", contents.size());
			}
		} else if ("delMmscontents".equals(action)) {
			int removed = 0;
			for (String id : String.valueOf(q.get("ids")).split(",")) {
				removed += CONTENTS.remove(id.trim()) == null ? 0 : 1;
			}
			if (removed == 0) {
				answer.fluentPut("code", "003").fluentPut("message", "内容未归档");
			}
			answer.put("count", removed);
		} else if ("getContents".equals(action)) {
			JSONArray list = new JSONArray();
			for (JSONObject content : CONTENTS.values()) {
				if (java.util.Arrays.asList((String[]) content.get("cisCateIds")).contains(q.get("cisCateId"))) {
					list.add(content);
				}
			}
			answer.put("list", list);
		} else {
			answer.fluentPut("code", "100").fluentPut("message", "unknown action");
		}
		JPush.reply(exchange, 200, answer.toJSONString());
	}

	private static int parent(String sid) {
		return sid != null && sid.matches("\\d+") ? Integer.parseInt(sid) : 0;
	}
}
