/*
 * Covers the app button, app set, page template, cache and weather endpoints. Each test changes a
 * setting through a management call and then reads it back through a client call, or checks the
 * defaults and error messages the endpoints give for bad input.
 */
package com.ralralia.amc.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

/**
 * AppButtonAction, AppSetAction, AppSetClientAction, PageTemplateAction,
 * PageTemplateClientAction, WeatherClientAction.
 */
class AppTest extends MediaTestBase {

	/**
	 * Sends the JSON as the raw request body with the admin's token, for endpoints that read a
	 * body rather than form parameters.
	 */
	JSONObject body(String url, String json) throws Exception {
		return send(post(url).header(tokenHeader, bearer(admin.getUserName())).content(json));
	}

	@Test
	void buttonsAndTheHomePageReachTheApp() throws Exception {
		// The buttons to add are a JSON array encoded as a string inside the data JSON, and the
		// update and delete lists are left empty.
		call("/appSet/saveOrUpdateAppButton.do", "data", "{\"channelId\":0,\"updateButtonList\":\"[]\",\"deleteButtonIds\":\"\",\"addButtonList\":"
				+ "\"[{\\\"name\\\":\\\"" + tag + "\\\",\\\"buttonCode\\\":\\\"fun&0001\\\",\\\"homepagePulishStatus\\\":1,\\\"researchPulishStatus\\\":0,"
				+ "\\\"buttonType\\\":1,\\\"type\\\":2,\\\"picUrl\\\":\\\"\\\",\\\"picId\\\":0}]\"}");
		JSONArray buttons = call("/appSet/listAppButton.do", "buttonType", 1, "channelId", 0).getJSONArray("list");
		// The new button is taken as the last in the list, so the list must keep the order in
		// which buttons were added.
		JSONObject mine = buttons.getJSONObject(buttons.size() - 1);
		// The element name is not sent; it is filled in from the button code.
		assertEquals("活动", mine.getString("elementName"));
		assertTrue(client("/listButton", "type", 1, "nodeCode", CODE).toString().contains(tag));
		call("/appSet/updateAppButton.do", "data", "{\"id\":" + mine.get("id") + ",\"name\":\"" + tag + "改\",\"buttonCode\":\"fun&0002\",\"type\":2,"
				+ "\"homepagePulishStatus\":0,\"researchPulishStatus\":0}");
		// Setting homepagePulishStatus to 0 takes the button out of the client's list.
		assertTrue(!client("/listButton", "type", 1, "nodeCode", CODE).toString().contains(tag));
		call("/appSet/deleteAppButton.do", "id", mine.get("id"));

		JSONObject set = call("/appSet/listAppSet.do", "channelId", 0).getJSONObject("data");
		// appSetList comes as a JSON string, so it is parsed to get the first set's id.
		int id = JSONArray.parseArray(set.getString("appSetList")).getJSONObject(0).getIntValue("id");
		body("/appSet/updateTheme.do", "{\"id\":" + id + ",\"theme\":3}");
		// The background picture is sent as a string holding an array, and the client reads it
		// back as a single object that carries the picture's URL.
		body("/appSet/updateBackgroundPic.do", "{\"id\":" + id + ",\"backgroundPic\":\"[{\\\"picId\\\":7,\\\"picUrl\\\":\\\"http://bg\\\",\\\"isUsed\\\":1}]\"}");
		JSONObject home = client("/getHomePageSet", "nodeCode", CODE).getJSONObject("data").getJSONObject("appSet");
		assertEquals(3, home.getIntValue("theme"));
		assertEquals("http://bg", home.getJSONObject("backgroundPic").getString("picUrl"));
		// An id of -1 matches no set, so the update fails with a message.
		assertEquals("修改失败", body("/appSet/updateTheme.do", "{\"id\":-1,\"theme\":1}").getString("message"));
	}

	@Test
	void theCacheIsSetAndReadBySignedInUsersOnly() throws Exception {
		// Without a token the request throws rather than returning a response.
		assertThrows(Exception.class, () -> send(post("/redis/setValue.do"), "key", tag, "keyValue", "v"));
		assertEquals("v", call("/redis/setValue.do", "key", tag, "keyValue", "v").getJSONObject("data").getString(tag));
		assertThrows(Exception.class, () -> send(post("/redis/getValue.do"), "key", tag));
		assertEquals("v", call("/redis/getValue.do", "key", tag).getJSONObject("data").getString(tag));
		// The key is removed so the test leaves nothing in the cache.
		redisService.remove(tag);
	}

	@Test
	void pageTemplatesFallBackToTheDefaults() throws Exception {
		// A node code with no saved template gets the default style, whose font size is middle.
		String style = client("/getDetailPageTemplate", "nodeCode", tag, "type", 6).getJSONObject("data").getString("templateStyle");
		assertEquals("middle", JSONObject.parseObject(style).getString("fontSize"));
		call("/template/savePageTemplate.do", "data", "{\"site\":\"" + tag + "\",\"isDefault\":false,\"pageCode\":\"newsDetailed\",\"styleInfo\":\"{\\\"fontSize\\\":\\\"large\\\"}\"}");
		// With type 5 and the site, the style saved for newsDetailed comes back exactly as stored.
		assertEquals("{\"fontSize\":\"large\"}", client("/getDetailPageTemplate", "nodeCode", CODE, "type", 5, "site", tag).getJSONObject("data").getString("templateStyle"));
		// A request with no type is refused with a message.
		assertEquals("模板类型不正确", client("/getDetailPageTemplate", "nodeCode", CODE).getString("message"));
		JSONObject home = call("/template/getDefaultTemplate.do", "pageCode", "homePage", "site", tag).getJSONObject("data");
		assertEquals(4, JSONObject.parseObject(home.getString("styleInfo")).getIntValue("contentCount"));
		assertTrue(call("/template/listPageTemplate.do", "site", tag, "pageCodes", "newsDetailed").getString("list").contains("large"));
	}

	@Test
	void weatherOfACityAndTheAppConfiguration() throws Exception {
		JSONObject weather = client("/getTodayWeatherInfoByCityName", "cityName", "南京").getJSONObject("data");
		assertEquals("南京", weather.getString("city"));
		assertEquals(5, weather.getJSONArray("future").size());
		// A second call for the same city must return equal data.
		assertEquals(weather, client("/getTodayWeatherInfoByCityName", "cityName", "南京").getJSONObject("data"));
		assertEquals("获取天气信息为空", client("/getTodayWeatherInfoByCityName", "cityName", "").getString("message"));
		assertEquals("默认", client("/getAllAppThemeConfig").getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("name"));
		assertEquals(2, client("/getAppFunButtonConfigNew").getJSONObject("data").getJSONArray("topBtn").size());
		assertEquals(3, client("/getAppFunButtonConfig").getJSONObject("data").getJSONArray("list").size());
	}
}
