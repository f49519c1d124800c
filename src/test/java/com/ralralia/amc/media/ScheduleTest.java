package com.ralralia.amc.media;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.scheduled.MultithreadScheduleTask;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/** The daily default-city weather and nightly picture cache, run as the scheduler runs them. */
class ScheduleTest extends MediaTestBase {

	@Resource
	MultithreadScheduleTask task;

	/** The value of key once the asynchronous job has put it there. */
	Object awaitKey(String key) throws InterruptedException {
		for (int i = 0; i < 100 && !redisService.exists(key); i++) {
			Thread.sleep(100);
		}
		return redisService.get(key);
	}

	@Test
	void defaultCityWeatherIsFetchedForTheDay() throws Exception {
		String key = "weather_武汉_" + new SimpleDateFormat("yyyyMMdd").format(new Date());
		redisService.remove(key);
		task.quartzJobDefaultCityWeather();
		assertEquals("武汉", JSONObject.parseObject(String.valueOf(awaitKey(key))).getString("city"));
	}

	@Test
	void picturesOfTheLastMonthAreCached() throws Exception {
		Picture p = picture(tag + ".png");
		task.cachedPictureLibraryJob();
		assertEquals(tag + ".png", JSONObject.parseObject(String.valueOf(awaitKey("amc_picture_" + p.getId()))).getString("fileName"));
	}
}
