package stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

/**
 * Plain stand-in for the Sina Weibo sign-in API (system.properties WEIBO_API_URL) that
 * MemberClientAction's Weibo login calls. Weibo sign-in is not rebuilt here: no user authorises an
 * app, so /weibo/oauth2/access_token answers Weibo's invalid-grant error for the code it is given and
 * the program takes its "failed" path; any other path answers Weibo's unknown-API error.
 */
public class Weibo {

	public static void register(HttpServer server) {
		server.createContext("/weibo/", Weibo::handle);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		boolean token = exchange.getRequestURI().getPath().endsWith("/oauth2/access_token");
		JSONObject error = new JSONObject().fluentPut("request", exchange.getRequestURI().getPath())
				.fluentPut("error_code", token ? 21325 : 10014).fluentPut("error", token ? "invalid_grant" : "api not found");
		JPush.reply(exchange, 400, error.toJSONString());
	}
}
