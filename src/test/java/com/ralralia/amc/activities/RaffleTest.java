/*
 * Drives raffles through admin endpoints: creation, immediate and timed prizes, draw periods and
 * publishing. Members then draw through client endpoints, and the test checks award logs, prize
 * acceptance with an image code, the winner list and draw limits. raffle() returns a new raffle's
 * id, and id() unwraps the id from a response's data. Steps in raffles must run in order, because
 * each draw depends on the prize, the period and the published state set up before it.
 */
package com.ralralia.amc.activities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Raffles: the raffle, its prizes, draw periods, the client draw and the prize logs, also through the client's questionnaire award logs.
 */
class RaffleTest extends ActivitiesTestBase {

	/**
	 * Only the name and type vary; every raffle runs from 2020 to 2099. raffles uses type 2 with
	 * immediate prizes and periods, and timedRaffleWinners uses type 1 with a timing award.
	 */
	int raffle(String name, int type) throws Exception {
		JSONObject data = JSONObject.parseObject("{id:0,recommendedResourceId:0,listResourceId:0,subhead:'s',commentSupport:0,commentManualCheck:0,immediateType:1,"
				+ "immediateLimitedByInterval:5,luckerRepeatByInterval:1,luckerRepeatInOtherInterval:1,startDate:'2020-01-01',startTime:'00:00:00',endDate:'2099-01-01',"
				+ "endTime:'00:00:00',keywords:'k',audioResourceId:0,content:'c',tips:'t'}").fluentPut("raffleName", name).fluentPut("raffleType", type);
		return call("/drawRaffle/saveOrUpdateDrawRaffle.do", "data", data).getJSONObject("data").getIntValue("id");
	}

	int id(JSONObject r) {
		return r.getJSONObject("data").getIntValue("id");
	}

	@Test
	void raffles() throws Exception {
		int raffle = raffle(tag + "r1", 2);
		raffle(tag + "r2", 0);
		JSONObject list = call("/drawRaffle/listDrawRaffleByParameters.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "keywords", tag, "searchTitle", 1,
				"searchContent", 0, "wapPublishStatus", -1, "appPublishStatus", -1);
		assertEquals(2, list.getIntValue("total"), list.toString());
		// cup has chance 1 and total 1, so the first draw that can win takes it, and its id is
		// tied to the draw period below.
		int prize = id(call("/drawRaffle/saveOrUpdateImmediatelyAward.do", "raffleId", raffle, "data",
				"{id:0,title:'cup',introduction:'i',chance:1,type:1,total:1,imageResourceId:0,coins:0,awardRule:'r'}"));
		call("/drawRaffle/saveOrUpdateImmediatelyAward.do", "raffleId", raffle, "data", "{id:0,title:'pen',introduction:'i',chance:0.5,type:1,total:5,imageResourceId:0,coins:0}");
		assertEquals(2, call("/drawRaffle/listImmediatelyAward.do", "raffleId", raffle).getJSONArray("list").size());
		call("/drawRaffle/saveOrUpdateTimingAward.do", "raffleId", raffle, "data", "{id:0,title:'tv',introduction:'i',type:1,total:1,imageResourceId:0,coins:0}");
		assertTrue(call("/drawRaffle/listTimingAward.do", "raffleId", raffle).toString().contains("tv"));
		// This period lies in 2100, past the raffle's 2099 end, so the save is refused with the
		// out-of-range message.
		JSONObject outside = call("/drawRaffle/saveOrUpdateImmediatelyDrawDaytime.do", "raffleId", raffle, "data",
				"{id:0,title:'late',startDate:'2100-01-01',endDate:'2100-01-02',startTime:'00:00:00',endTime:'23:59:59',loop:'0,1,2,3,4,5,6',immediateLimitedByInterval:5}");
		assertEquals("要操作的时间段超出了'抽奖'的时间段", outside.getString("message"));
		// The period covers the raffle's whole date range, all day, on every weekday (loop 0 to
		// 6), so a draw at any time the test runs falls inside it.
		call("/drawRaffle/saveOrUpdateImmediatelyDrawDaytime.do", "raffleId", raffle, "data", "{id:0,title:'all day',startDate:'2020-01-01',endDate:'2099-01-01',"
				+ "startTime:'00:00:00',endTime:'23:59:59',loop:'0,1,2,3,4,5,6',immediateLimitedByInterval:5,prizeId:" + prize + "}");
		assertTrue(call("/drawRaffle/listImmediatelyDrawDaytimeByRaffleId.do", "raffleId", raffle).toString().contains("all day"));
		// currentSpot is the period the client sees as current, and its dates must match the
		// all-day period. Its id is used later for the winner list.
		JSONObject spot = client("/getDrawRaffleDetailed", "drawRaffleId", raffle).getJSONObject("data").getJSONObject("currentSpot");
		assertEquals("2020-01-01 2099-01-01", spot.getString("startDate") + " " + spot.getString("endDate"), spot.toString());
		// Publishing on terminal 1 with publishType 1 comes before any member draws.
		call("/drawRaffle/releaseDrawRaffleByIds.do", "ids", raffle, "terminal", 1, "operateType", 1, "data", "{publishType:1,orderDate:'',orderTime:''}");
		int lucky = member(tag + "lucky", 3).getId();
		int other = member(tag + "other", 3).getId();
		// lucky draws first and is expected to take cup.
		JSONObject won = client("/doDrawRaffle", "drawRaffleId", raffle, "memberId", lucky, "surplusTimes", 3);
		assertEquals(1, won.getIntValue("suc"), won.toString());
		client("/doDrawRaffle", "drawRaffleId", raffle, "memberId", other, "surplusTimes", 3);
		// With winningStatus 0, both members' draw logs are listed.
		JSONObject logs = call("/drawRaffle/listDrawAwardLogsByParameters.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "raffleId", raffle, "winningStatus", 0);
		assertEquals(2, logs.getIntValue("total"), logs.toString());
		// Page 5 still reports total 2, so total counts every matching log whatever page is asked
		// for.
		assertEquals(2, call("/drawRaffle/listDrawAwardLogsByParameters.do", "currentPage", 5, "pageSize", 10, "sortOrder", 1, "sortType", 1, "raffleId", raffle, "winningStatus", 0)
				.getIntValue("total"));
		JSONArray mine = client("/listAwardLogsByMemberId", "memberId", lucky, "code", CODE, "pageNo", 0, "pageSize", 10).getJSONObject("data").getJSONArray("list");
		assertTrue(mine.toString().contains("cup"), mine.toString());
		int log = mine.getJSONObject(0).getIntValue("id");
		// A wrong code is refused before any real code exists for the log.
		assertEquals("验证码错误", client("/acceptPrize", "awardLogsId", log, "identifyingCode", "x").getString("message"));
		// Asking for the validate-code image for this log stores the code in the session under
		// RANDOMVALIDATECODEKEY, and the test reads it back from there.
		MockHttpServletRequest image = mvc.perform(get("/member/getValidateCode.do").param("awardLogsId", String.valueOf(log))).andReturn().getRequest();
		String code = (String) image.getSession().getAttribute("RANDOMVALIDATECODEKEY");
		// The lower-cased code is accepted, so the check ignores case. Sending the same code a
		// second time is then refused, so a code works once.
		assertEquals(1, client("/acceptPrize", "awardLogsId", log, "identifyingCode", code.toLowerCase()).getIntValue("suc"));
		assertEquals("验证码错误", client("/acceptPrize", "awardLogsId", log, "identifyingCode", code).getString("message"));
		// The current period lists exactly one winner, lucky.
		assertEquals(1, client("/listWinner", "raffleId", raffle, "spotId", spot.getIntValue("id"), "pageNo", 0, "pageSize", 10).getJSONObject("data").getIntValue("total"));
		// Five more draws with freeFlag 0 succeed for other.
		for (int i = 0; i < 5; i++) {
			assertEquals(1, client("/doDrawRaffle", "drawRaffleId", raffle, "memberId", other, "surplusTimes", 3, "freeFlag", 0).getIntValue("suc"));
		}
		// The sixth draw is refused with the not-enough-draws-left message.
		assertEquals("抽奖失败，剩余抽奖次数不足。", client("/doDrawRaffle", "drawRaffleId", raffle, "memberId", other, "surplusTimes", 3, "freeFlag", 0).getString("message"));
	}

	@Test
	void timedRaffleWinners() throws Exception {
		int raffle = raffle(tag + "timed", 1);
		// A timed raffle gets one timing prize, tv, with a total of 1.
		int prize = id(call("/drawRaffle/saveOrUpdateTimingAward.do", "raffleId", raffle, "data", "{id:0,title:'tv',introduction:'i',type:1,total:1,imageResourceId:0,coins:0}"));
		// A winner is added by hand for tv before anyone draws.
		call("/drawRaffle/addWinAwardMembers.do", "raffleId", raffle, "data", "[{id:0,userId:" + member(tag + "winner", 3).getId() + ",prizeId:" + prize + "}]");
		int entrant = member(tag + "entrant", 3).getId();
		assertEquals(1, client("/doDrawRaffle", "drawRaffleId", raffle, "memberId", entrant).getIntValue("suc"));
		// A member who has already drawn in a timed raffle is refused a second draw.
		assertEquals("抽奖失败，已经抽奖不允许再抽奖。", client("/doDrawRaffle", "drawRaffleId", raffle, "memberId", entrant).getString("message"));
		// randomDraw asks for 5 of tv, and the first lucker it returns is expected to be the
		// entrant, not the member added by hand.
		JSONObject drawn = call("/drawRaffle/randomDraw.do", "raffleId", raffle, "data", "[{prizeId:" + prize + ",amount:5}]");
		assertEquals(entrant, drawn.getJSONArray("list").getJSONObject(0).getJSONArray("lcker").getJSONObject(0).getIntValue("userId"), drawn.toString());
		// questionnaireId 0 with a drawRaffleId makes the award logs come from this raffle.
		JSONObject awards = client("/getQuestionnaireAwardLogs", "questionnaireId", 0, "memberId", entrant, "drawRaffleId", raffle, "pageNo", 0, "pageSize", 10);
		assertEquals(1, awards.getIntValue("suc"), awards.toString());
		assertEquals("tv", awards.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("awardName"), awards.toString());
		// Filtering with winningStatus -2 lists the tv log.
		JSONObject logs = call("/drawRaffle/listDrawAwardLogsByParameters.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "raffleId", raffle, "winningStatus", -2);
		assertEquals("tv", logs.getJSONArray("list").getJSONObject(0).getString("prizeTitle"), logs.toString());
	}
}
