package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the WeChat official-account article pages (mp.weixin.qq.com) that
 * /content/getWeChatUrlContent.do reads (setting wechat.article.host).
 * POST /wechatPage/s/<id> (form title, content) publishes an article; GET /wechatPage/s/<id> serves it
 * as a WeChat article page (title in h2#activity-name, body in div#js_content); an unknown page is 404.
 */
public class WechatPages {

	private static final Map<String, String> PAGES = new HashMap<>();

	public static void register(HttpServer server) {
		server.createContext("/wechatPage/", WechatPages::handle);
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/wechatPage".length());
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> form = JPush.form(JPush.body(exchange));
			PAGES.put(path, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
					+ "<h2 class=\"rich_media_title\" id=\"activity-name\">" + form.getOrDefault("title", "") + "</h2>"
					+ "<div class=\"rich_media_content \" id=\"js_content\" style=\"visibility: hidden;\">"
					+ form.getOrDefault("content", "") + "</div></body></html>");
			JPush.reply(exchange, 200, "{\"suc\":1}");
		} else if (PAGES.containsKey(path)) {
			JPush.reply(exchange, 200, PAGES.get(path));
		} else {
			JPush.reply(exchange, 404, "<html><body>not found</body></html>");
		}
	}
}
