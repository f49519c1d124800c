/*
 * Drives the float, placeholder and start advertising endpoints through management calls and
 * client calls, then checks what the list, detail and client endpoints return. Each test names its
 * records with the tag, so title and keyword filters match only what that test created, and most
 * tests delete their records at the end. Start ads are also checked in the file that the start ad
 * job writes, which startAdFile rebuilds before every read so the file shows the state just set.
 */
package com.ralralia.amc.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.common.utils.PropertiesUtil;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.service.quartzService.IQuartzJobService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * FloatAdAction, PlaceholderAdAction, StartAdAction, AreaStartAdClientAction,
 * MyStartPictureClientAction, PlaceholderAdClientAction.
 */
class AdTest extends MediaTestBase {

	/**
	 * Runs the job that writes the start page file, so the file can be compared with ads just used
	 * or stopped.
	 */
	@Resource
	IQuartzJobService quartzJobService;

	/** The start page file that the start ad job writes for the clients. */
	String startAdFile() throws Exception {
		// The job must run first; reading without it would show whatever an earlier run left
		// behind.
		quartzJobService.getStartAd();
		// The file lives under the directory set by the json.file.address property and is decoded
		// as UTF-8 so the tag and Chinese text compare correctly.
		return new String(Files.readAllBytes(Paths.get(PropertiesUtil.getInstance().getString("json.file.address"), "getStartAd.json")), StandardCharsets.UTF_8);
	}

	@Test
	void floatAdsAreListedUpdatedAndShownToClients() throws Exception {
		// Two ads are made: A is shown and links out, while B is hidden and points at content,
		// with contentType sent as the string "5".
		call("/advertisement/addFloatAd.do", "data", "{\"title\":\"" + tag + "浮层A\",\"isShow\":1,\"floatAdtype\":1,\"linkUrl\":\"http://a\"}");
		call("/advertisement/addFloatAd.do", "data", "{\"title\":\"" + tag + "浮层B\",\"isShow\":0,\"floatAdtype\":2,\"contentType\":\"5\",\"contentId\":\"3\"}");
		JSONArray list = call("/advertisement/listFloatAd.do", "title", tag, "pageNo", 0, "pageSize", 10).getJSONArray("list");
		assertEquals(2, list.size());
		// Index 0 is B, the later of the two, so the test relies on the list putting the newest
		// first.
		JSONObject b = list.getJSONObject(0);
		// The string "5" sent at creation comes back as the number 5.
		assertEquals(5, b.getIntValue("contentType"));
		// B is renamed to C, shown, and switched to a link, with floatAdtype again sent as a
		// string.
		assertEquals(1, call("/advertisement/updateFloatAd.do", "data", "{\"id\":" + b.get("id")
				+ ",\"title\":\"" + tag + "浮层C\",\"isShow\":1,\"floatAdtype\":\"1\",\"linkUrl\":\"http://c\"}").getIntValue("suc"));
		assertEquals("http://c", call("/advertisement/getFloatAd.do", "id", b.get("id")).getJSONObject("data").getString("linkUrl"));
		// The client endpoint is a plain GET with the node code and no token.
		String shown = mvc.perform(get("/client/getFloatAd").param("code", CODE)).andReturn().getResponse().getContentAsString();
		// Both shown ads must reach the client: A as created and C after its update.
		assertTrue(shown.contains(tag + "浮层A") && shown.contains(tag + "浮层C"));
		call("/advertisement/deleteFloatAd.do", "ids", b.get("id"));
		// A deleted id is no longer found, so the detail call answers suc 0.
		assertEquals(0, call("/advertisement/getFloatAd.do", "id", b.get("id")).getIntValue("suc"));
	}

	@Test
	void floatAdsTakeNumericTypesAndContent() throws Exception {
		assertEquals(1, call("/advertisement/addFloatAd.do", "data", "{\"title\":\"" + tag + "\",\"floatAdtype\":2,\"contentType\":5,\"contentId\":3}").getIntValue("suc"));
		int id = call("/advertisement/listFloatAd.do", "title", tag, "pageNo", 0, "pageSize", 10).getJSONArray("list").getJSONObject(0).getIntValue("id");
		// Both contentType values, 5 at creation and 6 here, are sent as numbers; the detail must
		// return the updated 6.
		assertEquals(1, call("/advertisement/updateFloatAd.do", "data", "{\"id\":" + id + ",\"title\":\"" + tag + "\",\"floatAdtype\":2,\"contentType\":6,\"contentId\":4}").getIntValue("suc"));
		assertEquals(6, call("/advertisement/getFloatAd.do", "id", id).getJSONObject("data").getIntValue("contentType"));
		call("/advertisement/deleteFloatAd.do", "ids", id);
	}

	@Test
	void floatAdIsShownOrHiddenByItsOwnNodeOnly() throws Exception {
		call("/advertisement/addFloatAd.do", "data", "{\"title\":\"" + tag + "\",\"isShow\":0,\"floatAdtype\":1,\"linkUrl\":\"http://a\"}");
		int id = call("/advertisement/listFloatAd.do", "title", tag, "pageNo", 0, "pageSize", 10).getJSONArray("list").getJSONObject(0).getIntValue("id");
		// This second member is given the tag as its unique code, so it belongs to another node
		// than the one the ad was made under.
		Member other = newMember(tag + "o", 1);
		other.setUniqueCode(tag);
		memberService.addMember(other);
		// A token of the other node is refused, and the next line shows isShow kept its old value
		// 0.
		assertEquals(0, send(post("/advertisement/updateFloatAdIsShow.do").header(tokenHeader, bearer(tag + "o")), "id", id, "isShow", 1).getIntValue("suc"));
		assertEquals(0, call("/advertisement/getFloatAd.do", "id", id).getJSONObject("data").getIntValue("isShow"));
		// The admin of the ad's own node may change isShow.
		assertEquals(1, call("/advertisement/updateFloatAdIsShow.do", "id", id, "isShow", 1).getIntValue("suc"));
		assertEquals(1, call("/advertisement/getFloatAd.do", "id", id).getJSONObject("data").getIntValue("isShow"));
		call("/advertisement/deleteFloatAd.do", "ids", id);
	}

	@Test
	void placeholderAdsKeepTheirPictureAndAnswerClients() throws Exception {
		Picture p = picture(tag + ".png");
		// The add call returns its data as a JSON string, which is parsed again to read the new
		// id.
		int id = JSONObject.parseObject(call("/advertisement/addPlaceholderAd.do", "data", "{\"title\":\"" + tag
				+ "\",\"imageResourceId\":" + p.getId() + ",\"type\":1,\"url\":\"http://ad\",\"content\":\"c\"}").getString("data")).getIntValue("id");
		JSONObject info = client("/getPlAdInfo", "adId", id).getJSONObject("data");
		// The ad image is given as the stub file server's public URL for the picture's key.
		assertEquals("http://127.0.0.1:18080/qiniu/file/amc-free/" + tag + ".png", info.getString("adImage"));
		assertEquals("http://ad", info.getString("resultContent"));
		assertTrue(call("/advertisement/listPlaceholderAd.do", "keywords", tag, "currentPage", 0, "pageSize", 9).getString("list").contains("http://ad"));
		// An end date of today still takes in an ad created today, so the date filter keeps
		// today's ads.
		assertEquals(1, call("/advertisement/listPlaceholderAd.do", "keywords", tag, "endDate", LocalDate.now().toString(), "currentPage", 0, "pageSize", 9)
				.getIntValue("total"), "an ad made today lies within an end date of today");
		call("/advertisement/deletePlaceholderAd.do", "ids", id);
		assertEquals(0, call("/advertisement/getPlaceholderAd.do", "id", id).getIntValue("suc"));
	}

	@Resource
	ISelfMediaFreChannelService selfMediaFreChannelService;

	@Test
	void aPlaceholderAdBoundToAReporterWithoutADefaultCategoryIsNotSaved() throws Exception {
		SelfMediaFreChannel reporter = new SelfMediaFreChannel();
		reporter.setName(tag);
		reporter.setNodeCode(CODE);
		// The reporter channel is stored with no default category, which is the case the add call
		// must refuse.
		selfMediaFreChannelService.addSelfMediaFreChannel(reporter);
		Picture p = picture(tag + ".png");
		// Binding the ad to that reporter returns a refusal message instead of saving.
		assertEquals("该记者号下没有已发布的默认分类对象", call("/advertisement/addPlaceholderAd.do", "data", "{\"title\":\"" + tag
				+ "\",\"imageResourceId\":" + p.getId() + ",\"type\":1,\"reporterFreId\":" + reporter.getId() + "}").getString("message"));
		// The total of 0 proves the refused ad left no row behind.
		assertEquals(0, call("/advertisement/listPlaceholderAd.do", "keywords", tag, "currentPage", 0, "pageSize", 9).getIntValue("total"),
				"the refused ad is not stored");
	}

	@Test
	void startAdsByAreaReachTheClients() throws Exception {
		Picture p = picture(tag + ".jpg");
		// The images array is a JSON string inside the data JSON, so each quote is escaped twice:
		// \\\" in Java becomes \" in the outer JSON and a plain quote once that JSON is parsed.
		String images = "[{\\\"resourceType\\\":1,\\\"imageResourceId\\\":" + p.getId() + ",\\\"imageURL\\\":\\\"http://l\\\",\\\"imageSort\\\":1,\\\"imageDuration\\\":4}]";
		JSONObject saved = call("/advertisement/saveStartAd.do", "data", "{\"title\":\"" + tag + "\",\"adType\":1,\"areaCode\":\"320100\",\"moduleType\":1,\"images\":\"" + images + "\"}");
		int id = JSONObject.parseObject(saved.getString("data")).getIntValue("id");
		// An area code that matches no known province or city unit is refused with a message.
		assertEquals("参数areaCode无效，不在已有省市单位code中", call("/advertisement/saveStartAd.do", "data",
				"{\"title\":\"x\",\"adType\":1,\"areaCode\":\"999999\",\"images\":\"[]\"}").getString("message"));
		assertEquals(4, call("/advertisement/getStartAdByid.do", "id", id).getJSONObject("data").getJSONArray("images").getJSONObject(0).getIntValue("imageDuration"));
		// Only after useStartAd does the job put the ad into the start page file.
		call("/advertisement/useStartAd.do", "id", id);
		assertTrue(startAdFile().contains(tag));
		JSONObject ad = client("/getAreaStartAd", "code", CODE, "areaCode", "320100").getJSONObject("data");
		assertEquals(tag, ad.getString("title"));
		assertTrue(ad.getString("startPics").contains(tag + ".jpg"));
		// A client in an area code with no start ad gets suc 0.
		assertEquals(0, client("/getAreaStartAd", "code", CODE, "areaCode", "123").getIntValue("suc"));
		assertEquals("南京市", client("/getCityLevelAreaListByProCode", "proCode", "320000").getJSONObject("data").getJSONArray("datas").getJSONObject(0).getString("areaName"));
		assertEquals(1, client("/statisticsStartAd", "startAdId", id, "type", 1).getIntValue("suc"));
		assertTrue(client("/findAllAtlasPictureList").toString().contains(tag + ".jpg"));
		call("/advertisement/stopStartAd.do", "id", id);
		// Stopping the ad takes it out of the file the job writes again.
		assertTrue(!startAdFile().contains(tag), "a stopped ad leaves the start page file");
		// The update sends no images at all.
		assertEquals(1, call("/advertisement/updateStartAd.do", "data", "{\"id\":" + id + ",\"title\":\"" + tag + "\",\"adType\":1}").getIntValue("suc"));
		// The one image saved at creation is still there, so an update without images keeps the
		// stored ones.
		assertEquals(1, call("/advertisement/getStartAdByid.do", "id", id).getJSONObject("data").getJSONArray("images").size());
	}
}
