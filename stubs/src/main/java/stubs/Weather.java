/*
 * Answers each query with JSON built on the spot. The key is checked before the city, so a request
 * lacking both gets 10001. Any non-blank city is accepted, and the same city on the same day
 * always gets the same values.
 */
package stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Map;

/**
 * Stand-in for the weather forecast service (setting weather.api.url). GET /weather/simpleWeather/query?city=&key=
 * answers {reason, result{city, realtime{temperature, humidity, info, wid, direct, power, aqi}, future[5 days]},
 * error_code}, the weather being worked out from the city's name and the date (no forecasts here);
 * error_code 10001 without a key, 207301 without a city.
 */
public class Weather {

	private static final String[] INFO = { "晴", "多云", "阴", "小雨", "中雨", "雷阵雨", "小雪" };
	private static final String[] DIRECT = { "北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风" };

	public static void register(HttpServer server) {
		server.createContext("/weather/simpleWeather/query", Weather::handle);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = JPush.query(exchange);
		String city = query.get("city");
		JSONObject answer = new JSONObject();
		if (query.get("key") == null || query.get("key").isEmpty()) {
			answer.fluentPut("reason", "错误的请求KEY").fluentPut("result", null).fluentPut("error_code", 10001);
		} else if (city == null || city.trim().isEmpty()) {
			answer.fluentPut("reason", "暂不支持该城市").fluentPut("result", null).fluentPut("error_code", 207301);
		} else {
			LocalDate today = LocalDate.now();
			int seed = Math.floorMod((city + today).hashCode(), 1 << 30);
			JSONObject realtime = new JSONObject().fluentPut("temperature", String.valueOf(seed % 35 - 5))
					.fluentPut("humidity", String.valueOf(30 + seed % 60)).fluentPut("info", INFO[seed % INFO.length])
					.fluentPut("wid", String.format("%02d", seed % INFO.length)).fluentPut("direct", DIRECT[seed % DIRECT.length])
					.fluentPut("power", (1 + seed % 5) + "级").fluentPut("aqi", String.valueOf(20 + seed % 150));
			JSONArray future = new JSONArray();
			for (int i = 0; i < 5; i++) {
				int day = Math.floorMod((city + today.plusDays(i)).hashCode(), 1 << 30);
				future.add(new JSONObject().fluentPut("date", today.plusDays(i).toString())
						.fluentPut("temperature", (day % 30 - 5) + "/" + (day % 30 + 3) + "℃").fluentPut("weather", INFO[day % INFO.length])
						.fluentPut("direct", DIRECT[day % DIRECT.length]));
			}
			answer.fluentPut("reason", "查询成功!").fluentPut("result", new JSONObject().fluentPut("city", city)
					.fluentPut("realtime", realtime).fluentPut("future", future)).fluentPut("error_code", 0);
		}
		JPush.reply(exchange, 200, answer.toJSONString());
	}
}
