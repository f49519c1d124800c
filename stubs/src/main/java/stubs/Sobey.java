package stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Sobey video library (settings suobei_host = http://127.0.0.1:18080/sobey/api, suobei_partnerToken).
 * POST /sobey/catalog (form catalogId, parentId, catalogName) and POST /sobey/video (form catalogId, title,
 * description, programLength, imagePath, imageWidth, imageHeight, url of the mp4) fill the library.
 * /sobey/api?method=getCatalogList answers the catalogs as a JSON array; method=getVideoList (catalogPath, keywords
 * in the title, pageNum from 0, pageSize) and method=getVideoById (videoId) answer {video:[...]}, with
 * sourceMediaInfo and mp4Address{host, clips[{urls}], formats, duration} for one video; {error} without a partnerToken.
 */
public class Sobey {

	private static final List<JSONObject> CATALOGS = new ArrayList<>();
	private static final List<JSONObject> VIDEOS = new ArrayList<>();
	private static final AtomicInteger IDS = new AtomicInteger(1000);

	public static void register(HttpServer server) {
		server.createContext("/sobey/", Sobey::handle);
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = JPush.query(exchange);
		if (path.endsWith("/catalog") || path.endsWith("/video")) {
			Map<String, String> form = JPush.form(JPush.body(exchange));
			if (path.endsWith("/catalog")) {
				CATALOGS.add(new JSONObject().fluentPut("catalogId", form.get("catalogId")).fluentPut("parentId", form.getOrDefault("parentId", "0"))
						.fluentPut("catalogName", form.get("catalogName")));
				JPush.reply(exchange, 200, "{\"suc\":1}");
				return;
			}
			URL url = new URL(form.get("url"));
			String host = url.getProtocol() + "://" + url.getAuthority();
			JSONObject video = new JSONObject().fluentPut("id", String.valueOf(IDS.incrementAndGet())).fluentPut("catalogId", form.get("catalogId"))
					.fluentPut("title", form.get("title")).fluentPut("description", form.get("description"))
					.fluentPut("programLength", Long.parseLong(form.getOrDefault("programLength", "0"))).fluentPut("imagePath", form.get("imagePath"))
					.fluentPut("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).fluentPut("status", 1)
					.fluentPut("editorName", form.get("editorName")).fluentPut("source", "sobey")
					.fluentPut("sourceMediaInfo", new JSONObject().fluentPut("imageWidth", form.get("imageWidth")).fluentPut("imageHeight", form.get("imageHeight")))
					.fluentPut("mp4Address", new JSONObject().fluentPut("host", host).fluentPut("duration", form.getOrDefault("programLength", "0"))
							.fluentPut("formats", new JSONArray().fluentAdd("mp4"))
							.fluentPut("clips", new JSONArray().fluentAdd(new JSONObject().fluentPut("urls", new JSONArray().fluentAdd(url.getFile())))));
			VIDEOS.add(video);
			JPush.reply(exchange, 200, new JSONObject().fluentPut("suc", 1).fluentPut("id", video.getString("id")).toJSONString());
			return;
		}
		if (query.get("partnerToken") == null || query.get("partnerToken").isEmpty()) {
			JPush.reply(exchange, 200, "{\"error\":\"partnerToken is required\"}");
			return;
		}
		String method = query.get("method");
		JSONArray found = new JSONArray();
		if ("getCatalogList".equals(method)) {
			JPush.reply(exchange, 200, JSONArray.toJSONString(CATALOGS));
			return;
		} else if ("getVideoList".equals(method)) {
			String keywords = query.getOrDefault("keywords", "");
			List<JSONObject> matching = new ArrayList<>();
			for (JSONObject video : VIDEOS) {
				if (video.getString("catalogId").equals(query.get("catalogPath")) && video.getString("title").contains(keywords)) {
					matching.add(video);
				}
			}
			int size = Integer.parseInt(query.getOrDefault("pageSize", "10"));
			int from = Integer.parseInt(query.getOrDefault("pageNum", "0")) * size;
			for (int i = from; i < Math.min(matching.size(), from + size); i++) {
				JSONObject brief = matching.get(i).clone();
				brief.remove("mp4Address");
				found.add(brief);
			}
		} else if ("getVideoById".equals(method)) {
			for (JSONObject video : VIDEOS) {
				if (video.getString("id").equals(query.get("videoId"))) {
					found.add(video);
				}
			}
		}
		JPush.reply(exchange, 200, new JSONObject().fluentPut("video", found).toJSONString());
	}
}
