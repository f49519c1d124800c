package stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the publisher's two outside services that client/ActivityActionForWYS reads
 * (settings WYS_VOTE_URL and WYS_BOOKS_URL). /wys/api/vote.ashx?id=.. counts one vote for a work,
 * /wys/api/getVote.ashx?id=.. answers {status:1, data:{votes}, qrcode} with the votes counted so far.
 * /books/json/books.json answers the book list; a POST of one book (JSON with book_id) adds or
 * replaces it.
 */
public class Wys {

	private static final Map<String, Integer> VOTES = new HashMap<>();
	private static final JSONArray BOOKS = new JSONArray();

	public static void register(HttpServer server) {
		server.createContext("/wys/api/", Wys::votes);
		server.createContext("/books/json/books.json", Wys::books);
	}

	private static synchronized void votes(HttpExchange exchange) throws IOException {
		String id = JPush.query(exchange).get("id");
		String path = exchange.getRequestURI().getPath();
		if (id == null || id.isEmpty()) {
			JPush.reply(exchange, 200, new JSONObject().fluentPut("status", 0).fluentPut("msg", "id is required").toJSONString());
			return;
		}
		if (path.endsWith("/vote.ashx")) {
			VOTES.merge(id, 1, Integer::sum);
		} else if (!path.endsWith("/getVote.ashx")) {
			JPush.reply(exchange, 404, "{}");
			return;
		}
		JSONObject answer = new JSONObject().fluentPut("status", 1)
				.fluentPut("data", new JSONObject().fluentPut("id", id).fluentPut("votes", VOTES.getOrDefault(id, 0)))
				.fluentPut("qrcode", "http://127.0.0.1:18080/wys/vote?id=" + id);
		JPush.reply(exchange, 200, answer.toJSONString());
	}

	private static synchronized void books(HttpExchange exchange) throws IOException {
		if ("POST".equals(exchange.getRequestMethod())) {
			JSONObject book = JSONObject.parseObject(JPush.body(exchange));
			if (book == null || book.getInteger("book_id") == null) {
				JPush.reply(exchange, 400, "{\"msg\":\"book_id is required\"}");
				return;
			}
			BOOKS.removeIf(b -> book.getInteger("book_id").equals(((JSONObject) b).getInteger("book_id")));
			BOOKS.add(book);
		}
		JPush.reply(exchange, 200, BOOKS.toJSONString());
	}
}
