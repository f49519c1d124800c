/*
 * Tests live rooms from both sides: management creates rooms, guests and guest speeches, and
 * clients read, like and gift them. Builders post JSON text to the management endpoints and parse
 * the id out of a nested data string, and every room carries the tag so keyword and tag searches
 * see only this test's rooms. Flower gifts are paid with member score or through the configured
 * Alipay and WeChat settings, while donations, flowers and comments are also inserted straight
 * through services and the statistics DAO. The interactive statistics endpoint is then asked for
 * counts and date axes over those records.
 */
package com.ralralia.amc.liveroom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mongodb.BasicDBObject;
import com.ralralia.amc.dao.statistics.StatisticsTopCountForMongoDBDao;
import com.ralralia.amc.model.comment.Comment;
import com.ralralia.amc.model.liveroom.DonationLog;
import com.ralralia.amc.model.liveroom.FlowersLog;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.liveroom.IDonationLogService;
import com.ralralia.amc.service.liveroom.IFlowersLogService;

import java.math.BigDecimal;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * Live rooms, their guests and speeches, flowers and donations, in management and for clients.
 */
class LiveRoomTest extends LiveRoomTestBase {

	/**
	 * Used to insert donations with a chosen pay status and amount, bypassing payment.
	 */
	@Resource
	private IDonationLogService donationLogService;

	@Resource
	private IFlowersLogService flowersLogService;

	/**
	 * Used only to store a comment of another node for the statistics test.
	 */
	@Resource
	private ICommentService commentService;

	/**
	 * Its collection is written to directly to seed a like statistic for the statistics test.
	 */
	@Resource
	private StatisticsTopCountForMongoDBDao statisticsTopCountForMongoDBDao;

	/**
	 * more is spliced in just before the closing brace, so it must be empty or start with a comma.
	 */
	int room(String title, String startDate, String more) throws Exception {
		JSONObject r = call("/liveroom/addLiveRoom.do", "data", "{title:'" + title + "',subhead:'s',startDate:'" + startDate
				+ "',startTime:'10:00:00',introduction:'i',recommendedResourceId:0,listResourceId:0,sponsors:[],tags:'" + tag + "'" + more + "}");
		return JSONObject.parseObject(r.getString("data")).getIntValue("id");
	}

	JSONArray guests(int room) throws Exception {
		// The list comes back as a JSON string and is parsed into an array.
		return JSONArray.parseArray(call("/liveroom/listLiveGuest.do", "liveId", room).getString("list"));
	}

	int speech(int room, int guest, String content) throws Exception {
		// The role id selects the guest who speaks, and images must be a JSON array string.
		JSONObject r = call("/liveroom/sendLiveSpeech.do", "liveId", room, "data", "{roleId:" + guest + ",content:'" + content + "',images:'[]',videoResourceId:0}");
		return JSONObject.parseObject(r.getString("data")).getIntValue("id");
	}

	@Test
	void roomsGuestsAndSpeeches() throws Exception {
		// Creates one room with a host guest, Ann, and a second room, both carrying the tag.
		int room = room(tag + "r", "2020-01-01", ",roles:[{roleTitle:'host',roleNickName:'Ann',roleIntroduction:'x',roleResourceId:0}]");
		room(tag + "q", "2040-01-01", "");
		assertEquals("Ann", guests(room).getJSONObject(0).getString("roleNickName"));
		call("/liveroom/addOrUpdateGuest.do", "liveRoomId", room, "data", "{roleTitle:'guest',roleNickName:'Bo',roleResourceId:0}");
		JSONArray guests = guests(room);
		assertEquals(2, guests.size());
		JSONObject list = call("/liveroom/listLiveRoom.do", "keywords", tag, "searchTitle", 1, "searchIntroduction", 0, "currentPage", 0, "pageSize", 10);
		assertEquals(2, list.getIntValue("total"));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Even with today as the end date, both rooms are expected in the result.
		assertEquals(2, call("/liveroom/listLiveRoom.do", "keywords", tag, "searchTitle", 1, "searchIntroduction", 0, "endDate", today, "currentPage", 0, "pageSize", 10)
				.getIntValue("total"));
		assertEquals(tag + "r", JSONObject.parseObject(call("/liveroom/getLiveRoom.do", "id", room).getString("data")).getString("title"));
		int first = speech(room, guests.getJSONObject(0).getIntValue("id"), "hello");
		int second = speech(room, guests.getJSONObject(1).getIntValue("id"), "world");
		// Without a liveId the speech is refused with the no-room message.
		assertEquals("发送失败，没有相应直播间", call("/liveroom/sendLiveSpeech.do", "data", "{images:'[]'}").getString("message"));
		// operateType 1 pins the second speech, so it comes first in the sorted list.
		call("/liveroom/stickGuestSpeech.do", "ids", second, "operateType", 1);
		assertEquals("world", call("/liveroom/listGuestSpeechBySort.do", "liveroomId", room).getJSONArray("list").getJSONObject(0).getString("content"));
		call("/liveroom/updateLiveSpeech.do", "liveId", room, "data", "{id:" + first + ",roleId:" + guests.getJSONObject(0).getIntValue("id") + ",content:'hi',images:'[]',videoResourceId:0}");
		call("/liveroom/deleteGuestSpeechs.do", "ids", second);
		JSONObject speeches = call("/liveroom/listGuestSpeech.do", "liveId", room, "currentPage", 0, "pageSize", 10);
		assertEquals(1, speeches.getIntValue("total"));
		assertTrue(speeches.getString("list").contains("\"content\":\"hi\""));
		// Has no images or video fields, to show a text-only speech is accepted by both send and
		// update.
		String textOnly = "{id:" + first + ",roleId:" + guests.getJSONObject(0).getIntValue("id") + ",content:'text'}";
		assertEquals(1, call("/liveroom/sendLiveSpeech.do", "liveId", room, "data", textOnly).getIntValue("suc"));
		assertEquals(1, call("/liveroom/updateLiveSpeech.do", "liveId", room, "data", textOnly).getIntValue("suc"));
		call("/liveroom/deleteLiveGuest.do", "ids", guests.getJSONObject(1).getIntValue("id"));
		assertEquals(1, guests(room).size());
		call("/liveroom/deleteLiveRooms.do", "ids", room);
		// Deleting the room leaves only the other room in the tag search.
		assertEquals(1, call("/liveroom/listLiveRoom.do", "keywords", tag, "searchTitle", 1, "searchIntroduction", 0, "currentPage", 0, "pageSize", 10).getIntValue("total"));
	}

	@Test
	void clientRooms() throws Exception {
		// supportBarrage is set so the room info carries a barrage websocket URL.
		int room = room(tag + "r", "2020-01-01", ",supportBarrage:true,roles:[{roleTitle:'host',roleNickName:'Ann',roleResourceId:0}]");
		int later = room(tag + "q", "2040-01-01", "");
		// operateType 1 publishes both rooms for terminal 1; operateType 2 below withdraws them
		// again.
		call("/liveroom/publishLiveRoom.do", "ids", room + "," + later, "terminal", 1, "operateType", 1, "data", "{publishType:1}");
		JSONObject tagged = client("/listLiveroomsByTags", "tags", tag, "nodeCode", CODE, "publishFlag", 1, "pageNo", 0, "pageSize", 10).getJSONObject("data");
		assertEquals(2, tagged.getIntValue("total"));
		// Without paging parameters the room list answers with suc 0.
		assertEquals(0, client("/listLiveroom", "nodeCode", CODE).getIntValue("suc"));
		// This read is what makes viewTimes positive in the reward check further down.
		JSONObject info = client("/getLiveroomInfo", "liveroomId", room, "memberId", admin.getId()).getJSONObject("data");
		assertEquals(tag + "r", info.getString("title"));
		assertTrue(info.getString("barrageServerUrl").endsWith("/BarrageCenter/websocket/1/" + room));
		int guest = guests(room).getJSONObject(0).getIntValue("id");
		assertEquals("Ann", client("/getGuestInfoByGuestid", "guestId", guest).getJSONObject("data").getString("guestName"));
		int speech = speech(room, guest, "hello");
		speech(room, guest, "again");
		assertEquals(2, client("/listGuestReviewByLiveroomid", "liveroomid", room, "pageNo", 0, "pageSize", 10).getJSONObject("data").getIntValue("total"));
		assertEquals(1, client("/topGuestSpeech", "speechId", speech).getJSONObject("data").getIntValue("topCount"));
		// speechId 0 returns every review of the room, so both speeches are counted.
		assertEquals(2, client("/listGuestReviewByLiveroomidAndSpeechId", "liveroomid", room, "speechId", 0, "pageSize", 10, "orderType", 1)
				.getJSONObject("data").getIntValue("total"));
		assertTrue(client("/getRewardLogByliveroomId", "liveroomId", room).getJSONObject("data").getIntValue("viewTimes") > 0);
		call("/liveroom/endLiveRoom.do", "ids", room);
		// Ending the room sets its status to 3.
		assertEquals(3, client("/getLiveroomInfo", "liveroomId", room, "memberId", 0).getJSONObject("data").getIntValue("status"));
		call("/liveroom/publishLiveRoom.do", "ids", room + "," + later, "terminal", 1, "operateType", 2, "data", "{}");
		assertEquals(0, client("/listLiveroomsByTags", "tags", tag, "nodeCode", CODE, "publishFlag", 1, "pageNo", 0, "pageSize", 10).getJSONObject("data").getIntValue("total"));
		assertEquals(0, client("/getGuestInfoByGuestid", "guestId", -1).getIntValue("suc"));
	}

	@Test
	void flowers() throws Exception {
		int room = room(tag + "r", "2020-01-01", "");
		// The flower costs 2 and three are sent, so each gift charges 6 points of score.
		Object[] gift = { "flowerJson", "{name:'rose',picUrl:'p',amount:2}", "number", 3, "liveroomId", room, "memberId", admin.getId(),
				"memberNickname", tag, "chargeType", 1, "nodeCode", CODE };
		assertEquals("操作成功", client("/addFlowersLog", gift).getString("message"));
		client("/addFlowersLog", gift);
		// Two gifts of 6 points, 12 in all, must leave the admin at 88.
		assertEquals(88, (int) memberService.findById(admin.getId()).getScore());
		// Index 3 holds the number value, so this raises the gift to 50 flowers, 100 points, which
		// is more than the 88 left.
		gift[3] = 50;
		assertEquals("积分不够", client("/addFlowersLog", gift).getString("message"));
		assertEquals("直播间不存在", client("/addFlowersLog", "liveroomId", -1).getString("message"));
		JSONObject page = client("/listFlowersLog", "liveroomId", room, "pageNo", 0, "pageSize", 10).getJSONObject("data");
		assertEquals(2, page.getIntValue("total"));
		// The first row of the flower log is expected to show 3 flowers.
		assertEquals(3, page.getJSONArray("list").getJSONObject(0).getIntValue("flowerNumber"));
		JSONObject logs = call("/liveRoom/listFlowersLogs.do", "liveRoomId", room, "pageNo", 0, "pageSize", 10).getJSONObject("listFlowersLog");
		assertEquals(2, logs.getJSONArray("list").size());
		assertEquals("flowers", call("/liveroom/listFlowers.do").getJSONArray("list").getJSONObject(0).getString("flowersType"));
		// A pay notice for an order number that does not exist must answer with the unknown-order
		// message.
		String notify = mvc.perform(post("/client/flowers/weixinPayNotify").content("<xml><return_code>SUCCESS</return_code><out_trade_no>none</out_trade_no></xml>"))
				.andReturn().getResponse().getContentAsString();
		assertTrue(notify.contains("订单不存在"));
		// Fresh 2048-bit RSA keys are generated and stored Base64-encoded in the Alipay settings.
		KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
		keys.initialize(2048);
		setting("alipayAppId", "app1");
		setting("alipayPrivateSecret", Base64.getEncoder().encodeToString(keys.generateKeyPair().getPrivate().getEncoded()));
		setting("alipayPublicSecret", Base64.getEncoder().encodeToString(keys.generateKeyPair().getPublic().getEncoded()));
		// chargeType 2 pays through Alipay instead of score, and the response holds the signed
		// order string.
		String order = client("/addFlowersLog", gift[0], gift[1], "number", 1, "liveroomId", room, "memberId", admin.getId(), "chargeType", 2,
				"payType", "Alipay", "terminalType", 1, "nodeCode", CODE).getJSONObject("data").getString("aliOrderinfo");
		// A signed order string with the configured app id is expected to be longer than 255
		// characters.
		assertTrue(order.length() > 255 && order.contains("app_id=app1"), order);
	}

	@Test
	void flowersOfAllRoomsAreCountedForTheSignedInNode() throws Exception {
		// Seeds one flower, donation, comment and like record for the tag node, each at 2001-02-03
		// 10:00.
		FlowersLog log = new FlowersLog();
		log.setCode(tag);
		log.setCreationTime(new SimpleDateFormat("yyyy-MM-dd HH").parse("2001-02-03 10"));
		flowersLogService.addFlowersLog(log);
		DonationLog donation = new DonationLog();
		donation.setCode(tag);
		donation.setCreationTime(log.getCreationTime());
		donationLogService.addDonationLog(donation);
		Comment comment = new Comment();
		comment.setNodeId(tag);
		comment.setContentType(4);
		comment.setCreationTime(log.getCreationTime());
		commentService.update(comment);
		statisticsTopCountForMongoDBDao.getCollectionOld("statisticsTopCount").insert(new BasicDBObject("code", tag).append("contentType", 4)
				.append("day_time", log.getCreationTime().getTime()).append("topCount", 1));
		// The signed-in member's unique code is the tag, so the statistics count that node's
		// records.
		Member other = newMember(tag + "o", 1);
		other.setUniqueCode(tag);
		memberService.addMember(other);
		// Each of the four statistics types must find exactly its one seeded record across all
		// rooms, with contentId -1.
		for (int type : new int[] { 1, 2, 3, 4 }) {
			JSONObject chart = send(post("/comment/liveroomInteractiveStatistics.do").sessionAttr("taiji.amc.loginRole", 1).sessionAttr("taiji.amc.loginUser", other),
					"statisticsType", type, "contentType", 4, "contentId", -1, "searchStartTime", "2001-02-03 00:00:00", "searchEndTime", "2001-02-04 23:59:59");
			assertEquals(1, chart.getJSONArray("list").getJSONObject(0).getIntValue("totle"), chart.toString());
		}
	}

	@Test
	void donations() throws Exception {
		int room = room(tag + "r", "2020-01-01", "");
		donation(room, "5.00", 2);
		donation(room, "7.50", 2);
		donation(room, "1.00", 1);
		JSONObject logs = call("/liveRoom/listDonationLogs.do", "liveRoomId", room, "pageNo", 0, "pageSize", 10).getJSONObject("DonationLogs");
		assertEquals(3, logs.getIntValue("total"));
		// Only the two donations with pay status 2 add up, 5.00 plus 7.50 giving 12.50, while the
		// total of 3 counts all logs.
		assertEquals(new BigDecimal("12.50"), logs.getBigDecimal("totalAmount"));
		assertEquals(2, client("/getRewardLogByliveroomId", "liveroomId", room).getJSONObject("data").getIntValue("donationTimes"));
		// An unparsable start date is rejected with suc 0.
		assertEquals(0, call("/liveRoom/listDonationLogs.do", "liveRoomId", room, "startDate", "bad", "pageNo", 0, "pageSize", 10).getIntValue("suc"));
		JSONObject yearApart = send(post("/comment/liveroomInteractiveStatistics.do").header(tokenHeader, bearer(admin.getUserName()))
				.sessionAttr("taiji.amc.loginRole", 1).sessionAttr("taiji.amc.loginUser", admin), "statisticsType", 3, "contentType", 4,
				"contentId", room, "searchStartTime", "2020-01-05 00:00:00", "searchEndTime", "2021-01-05 23:59:59");
		// 2020 is a leap year, so 2020-01-05 to 2021-01-05 spans 366 days, giving 367 daily points
		// with both ends counted.
		assertEquals(367, yearApart.getJSONArray("list").getJSONObject(0).getJSONArray("xaxislist").size());
	}

	/**
	 * Stores a paid or unpaid donation for the room; the order number is the tag plus the amount,
	 * so it differs for each amount used here.
	 */
	void donation(int room, String amount, int payStatus) {
		DonationLog log = new DonationLog();
		log.setCreationTime(new Date());
		log.setLiveroomId(room);
		log.setMemberId(admin.getId());
		log.setMemberNickname(tag);
		log.setPayType("WeChat");
		log.setPayStatus(payStatus);
		log.setAmount(new BigDecimal(amount));
		log.setCode(CODE);
		log.setOrderNo(tag + amount);
		donationLogService.addDonationLog(log);
	}
}
