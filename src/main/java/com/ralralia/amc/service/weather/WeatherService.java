package com.ralralia.amc.service.weather;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.service.redis.RedisService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 聚合数据天气预报: today's weather of a city, asked of the weather service once a day and kept in
 * Redis for the rest of that day.
 */
@Service
public class WeatherService {

	private static Logger logger = Logger.getLogger(WeatherService.class);

	@Resource
	private RedisService redisService;

	@Value("${weather.api.url}")
	private String weatherApiUrl;

	@Value("${weather.api.key}")
	private String weatherApiKey;

	@Value("${weather.default.city}")
	private String defaultCity;

	/**
	 * The "result" part of the weather service's answer for cityName, or null when the service
	 * knows no such city or can't be reached.
	 */
	public JSONObject getThisDayWeather(String cityName) throws UnsupportedEncodingException {
		String key = "weather_" + cityName + "_" + new SimpleDateFormat("yyyyMMdd").format(new Date());
		Object cached = redisService.get(key);
		if (cached != null) {
			return JSONObject.parseObject(cached.toString());
		}
		String url = weatherApiUrl + "?city=" + URLEncoder.encode(cityName == null ? "" : cityName, "UTF-8") + "&key=" + weatherApiKey;
		String answer = HttpRequestUtil.httpGetRequest(url);
		logger.info("天气接口返回:" + answer);
		if (answer == null) {
			return null;
		}
		JSONObject json = JSONObject.parseObject(answer);
		if (json.getIntValue("error_code") != 0 || json.getJSONObject("result") == null) {
			return null;
		}
		JSONObject result = json.getJSONObject("result");
		redisService.set(key, result.toJSONString(), 24 * 3600L);
		return result;
	}

	/**
	 * 获取默认城市当天天气 (the daily job).
	 */
	public JSONObject getDefaultCityWeather() throws UnsupportedEncodingException {
		return getThisDayWeather(defaultCity);
	}
}
