package stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the outside WeChat official-account article grab service that
 * SelfContentService.scanGrabWechatArticle reads (setting grabWechat_host).
 * POST /grabWechat/ with an article as JSON (wechat, title, author, url, htmlContent, coverImage, images,
 * originImages, ...) records it as grabbed: the service gives it its articleUid and createTime.
 * GET /grabWechat/?wechat=..&articleUid=.. answers {status, total, list} with the articles grabbed after
 * the one named by articleUid, or all of them when it is absent or unknown.
 */
public class WechatArticles {

	private static final List<JSONObject> ARTICLES = new ArrayList<>();

	public static void register(HttpServer server) {
		server.createContext("/grabWechat/", WechatArticles::handle);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		JSONObject answer = new JSONObject();
		synchronized (ARTICLES) {
			if ("POST".equals(exchange.getRequestMethod())) {
				JSONObject article = JSONObject.parseObject(JPush.body(exchange));
				article.put("articleUid", UUID.randomUUID().toString());
				article.put("createTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
				ARTICLES.add(article);
				answer.put("status", 1);
				answer.put("articleUid", article.getString("articleUid"));
			} else {
				String after = JPush.query(exchange).get("articleUid");
				int from = 0;
				for (int i = 0; i < ARTICLES.size(); i++) {
					if (ARTICLES.get(i).getString("articleUid").equals(after)) {
						from = i + 1;
					}
				}
				JSONArray list = new JSONArray();
				list.addAll(ARTICLES.subList(from, ARTICLES.size()));
				answer.put("status", 1);
				answer.put("total", list.size());
				answer.put("list", list);
			}
		}
		byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
