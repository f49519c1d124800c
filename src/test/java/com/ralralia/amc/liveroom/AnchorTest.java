/*
 * Exercises the anchor and anchor-live management and client endpoints end to end through the
 * inherited call, client and send helpers, checking the JSON each request returns. Small builders
 * create a category, an anchor, a live or a tag and return the new id, which the tests then chain
 * into later requests. Every name starts with the tag prefix, so lookups by name and keyword
 * searches only match rows made in the same test. Text comments are written straight into MongoDB
 * through the injected DAO and read back the same way, so their check status can be asserted
 * without an endpoint. Within each test the calls run in a fixed order, because later assertions
 * depend on the state that earlier calls leave behind.
 */
package com.ralralia.amc.liveroom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.anchor.TextBarrageLogForMongoDBDao;
import com.ralralia.amc.model.anchor.TextBarrageLog;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.service.member.IMemberRoleService;

import java.util.Date;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * Anchors, their categories, gift options, lives, live tags, text comments and likes.
 */
class AnchorTest extends LiveRoomTestBase {

	/**
	 * Used to store pending text comments and to read back their check status directly, bypassing
	 * the management endpoints.
	 */
	@Resource
	private TextBarrageLogForMongoDBDao textBarrageLogDao;
	/**
	 * Used to store a role with a hand-written power JSON, so the permission checks see an account
	 * without category rights.
	 */
	@Resource
	private IMemberRoleService memberRoleService;

	/**
	 * Saves a category, then scans the full category list for the same name and returns its id;
	 * with duplicate names the first match wins.
	 */
	int category(String name) throws Exception {
		call("/anchorCategory/saveAnchorCategory.do", "categoryName", name, "picId", 0);
		for (Object o : call("/anchorCategory/findAllList.do").getJSONObject("allAnchor").getJSONArray("list")) {
			if (name.equals(((JSONObject) o).getString("categoryName"))) {
				return ((JSONObject) o).getIntValue("id");
			}
		}
		// Reached only when the saved name is absent from the list, so a failed save surfaces here
		// as a test failure naming the category.
		throw new AssertionError(name);
	}

	/** An anchor of its own category, whose helper account is its name. */
	int anchor(String name) throws Exception {
		// Each anchor gets a category of its own, so the category's anchor list holds exactly this
		// anchor.
		int cat = category(name);
		call("/anchor/addOrUpdateAnchor.do", "anchorName", name, "anchorCategoryId", cat, "helperAccount", name, "helperPassword", "pw",
				"headPictureId", 0, "bigPictureId", 0, "smallPictureId", 0, "totalNumberLimit", 0, "dayNumberLimit", 0,
				"weekNumberLimit", 0, "monthNumberLimit", 0, "supportGift", 1, "supportReward", 0, "isLocked", 0);
		// The category id is the only filter, so the first row of the page is the anchor just
		// added.
		JSONObject list = call("/anchor/toAnchorListByParameters.do", "categoryId", cat, "currentPage", 0, "pageSize", 10).getJSONObject("anchorList");
		return list.getJSONArray("anchors").getJSONObject(0).getIntValue("id");
	}

	/**
	 * Creates a live with status 2 for the anchor and returns the id from the response's data
	 * object.
	 */
	int live(int anchor, String name, String tagIds, String start) throws Exception {
		// An anchorLiveId of 0 asks for a new live rather than an update, and tagIds is a
		// comma-separated list of tag ids.
		return client("/addorUpdateAnchorLive", "anchorLiveId", 0, "nodeCode", CODE, "anchorId", anchor, "anchorName", "A", "anchorliveName", name,
				"tagIds", tagIds, "startTime", start, "liveStatus", 2, "imageId", 0).getJSONObject("data").getIntValue("id");
	}

	/**
	 * Same save-then-scan lookup as category, over the live tag list.
	 */
	int tag(String name) throws Exception {
		call("/anchor/updateOrAddTag.do", "name", name);
		for (Object o : call("/anchor/listAnchorLiveTag.do").getJSONArray("list")) {
			if (name.equals(((JSONObject) o).getString("name"))) {
				return ((JSONObject) o).getIntValue("id");
			}
		}
		throw new AssertionError(name);
	}

	@Test
	void categories() throws Exception {
		int first = category(tag + "x");
		category(tag + "y");
		// Both new categories must appear in the edit view before one of them is renamed and
		// deleted.
		String all = call("/anchorCategory/toAnchorCategoryEdit.do").toString();
		assertTrue(all.contains(tag + "x") && all.contains(tag + "y"));
		assertEquals(tag + "x", call("/anchorCategory/toAddOrUpdateAnchorCategory.do", "id", first).getJSONObject("anchorCategory").getString("categoryName"));
		call("/anchorCategory/updateAnchorCategory.do", "categoryId", first, "categoryName", tag + "z", "picId", 0);
		assertEquals(tag + "z", call("/anchorCategory/getOneAnchorCategoryById.do", "id", first).getJSONObject("data").getString("categoryName"));
		// Deleting must report success, and the lookup that follows must then return the not-found
		// message for the same id.
		assertEquals("删除成功。", call("/anchorCategory/deleteAnchorCategoryById.do", "id", first).getString("message"));
		assertEquals("该id的主播分类不存在，获取失败。", call("/anchorCategory/getOneAnchorCategoryById.do", "id", first).getString("message"));
	}

	@Test
	void categoriesAreChangedOnlyByRolesAllowedTo() throws Exception {
		int id = category(tag + "x");
		MemberRole role = new MemberRole();
		role.setName(tag);
		role.setNodeCode(CODE);
		// Every category power is 0, so the role can see categories but cannot add, update or
		// delete them.
		role.setPower("{\"anchorInfo\":{\"addAnchorCategory\":0,\"updateAnchorCategory\":0,\"deleteAnchorCategory\":0}}");
		memberRoleService.addMemberRole(role);
		// newMember and addMember come from the base class; the member's user name is then turned
		// into a bearer token for the requests below.
		Member editor = newMember(tag + "e", 2);
		editor.setMemberRole(role);
		String auth = bearer(memberService.addMember(editor).getUserName());
		// The list still loads for this role, but its delete flag is 0, which matches the denied
		// delete power.
		assertEquals(0, send(post("/anchorCategory/findAllList.do").header(tokenHeader, auth)).getJSONObject("allAnchor").getIntValue("deleteAnchorCategoryFlag"));
		assertEquals("没有权限", send(post("/anchorCategory/saveAnchorCategory.do").header(tokenHeader, auth), "categoryName", tag + "y", "picId", 0).getString("message"));
		assertEquals("没有权限", send(post("/anchorCategory/updateAnchorCategory.do").header(tokenHeader, auth), "categoryId", id, "categoryName", tag + "z", "picId", 0)
				.getString("message"));
		assertEquals("没有权限", send(post("/anchorCategory/deleteAnchorCategoryById.do").header(tokenHeader, auth), "id", id).getString("message"));
		// Read through the admin call helper to show that none of the three denied requests
		// renamed or removed the category.
		assertEquals(tag + "x", call("/anchorCategory/getOneAnchorCategoryById.do", "id", id).getJSONObject("data").getString("categoryName"));
	}

	@Test
	void anchorsAndGiftOptions() throws Exception {
		// Flag 1 stores the gift option and flag 2 the reward option; the blank anchor form below
		// is expected to be prefilled with the gift option.
		call("/anchor/addOrUpdateGro.do", "flag", 1, "option", tag + "rose");
		call("/anchor/addOrUpdateGro.do", "flag", 2, "option", tag + "5,10");
		assertEquals(tag + "5,10", call("/anchor/editGroByFlag.do", "flag", 2).getJSONObject("editGroByFlag").getJSONObject("gro").getString("giftOrRewardOption"));
		// anchorId 0 asks for an empty anchor form, which carries the current gift option as its
		// default.
		JSONObject blank = call("/anchor/toAddOrUpdateAnchor.do", "categoryId", 1, "anchorId", 0).getJSONObject("anchor").getJSONObject("anchor");
		assertEquals(tag + "rose", blank.getString("giftOption"));
		int id = anchor(tag);
		int idle = anchor(tag + "i");
		// With id 0 the account counts as taken by another anchor, so existOrNot is 1; passing the
		// owner's id excludes its own row, so it is 0.
		assertEquals(1, call("/anchor/validateAnchorHelperAccount.do", "helperAccount", tag, "id", 0).getIntValue("existOrNot"));
		assertEquals(0, call("/anchor/validateAnchorHelperAccount.do", "helperAccount", tag, "id", id).getIntValue("existOrNot"));
		// Gives the first anchor a live, so the batch delete below has an anchor it must keep.
		live(id, tag, "1", "2040-01-01 10:00:00");
		call("/anchor/lockedAnchorById.do", "id", id, "lockedFlag", 1);
		// After the lock, a live delete for this anchor is refused with the locked message even
		// before any live id is checked.
		assertEquals("该主播已锁定", client("/deleteAnchorLive", "anchorLiveId", 0, "anchorId", id).getString("message"));
		// One of the two anchors owns a live, so the batch reports that some anchors cannot be
		// deleted.
		assertEquals("部分主播下有直播不允许删除。", call("/anchor/deleteAnchorByIds.do", "ids", id + "," + idle).getString("message"));
		assertEquals(1, call("/anchor/toAddOrUpdateAnchor.do", "anchorId", id).getJSONObject("anchor").getJSONObject("anchor").getIntValue("isLocked"));
		// The expected answer is the unknown-id message for the idle anchor, so the batch delete
		// above still removed the anchor that had no live.
		assertEquals("不存在该id的主播。", call("/anchor/addOrUpdateAnchor.do", "anchorId", idle, "memberIdStr", "0").getString("message"));
	}

	@Test
	void helperLogin() throws Exception {
		int id = anchor(tag);
		// The session code "AB12" is matched by "ab12", so the code check is expected to ignore
		// case.
		JSONObject ok = send(post("/client/anchorHelperLogin").sessionAttr("RANDOMVALIDATECODEKEY", "AB12"), "account", tag, "password", "pw",
				"identifyingCode", "ab12", "nodeCode", CODE);
		assertEquals(id, ok.getJSONObject("data").getIntValue("anchorId"));
		// No session code is set on this request, so the login fails at the code check before the
		// password is looked at.
		assertEquals("验证码不对，登录失败", client("/anchorHelperLogin", "account", tag, "password", "pw", "identifyingCode", "x").getString("message"));
		// Here the code matches but the password is wrong, so the failure comes from the account
		// check instead.
		assertEquals("账号或密码不对，登录失败", send(post("/client/anchorHelperLogin").sessionAttr("RANDOMVALIDATECODEKEY", "k"), "account", tag,
				"password", "bad", "identifyingCode", "k", "nodeCode", CODE).getString("message"));
	}

	@Test
	void livesAndTags() throws Exception {
		int sports = tag(tag + "s");
		int music = tag(tag + "m");
		// A second tag with an existing name must be refused rather than saved twice.
		assertEquals("添加失败, 该标签名已存在请重新填写", call("/anchor/updateOrAddTag.do", "name", tag + "m").getString("message"));
		int anchor = anchor(tag);
		// The first live carries both tags, the second only music; the music filter should find
		// both, the sports filter only the first.
		int first = live(anchor, tag + "1", sports + "," + music, "2040-01-01 10:00:00");
		live(anchor, tag + "2", "" + music, "2040-01-02 10:00:00");
		// Same anchor and same start time as the first live, so creating it is expected to fail.
		assertEquals("创建直播失败", client("/addorUpdateAnchorLive", "anchorLiveId", 0, "nodeCode", CODE, "anchorId", anchor, "anchorliveName", "dup",
				"tagIds", "", "startTime", "2040-01-01 10:00:00", "liveStatus", 2, "imageId", 0).getString("message"));
		JSONObject page = client("/getAnchorLiveList", "anchorId", anchor, "anchorLiveTagId", music, "type", 1, "nodeCode", CODE, "pageNo", 0, "pageSize", 10).getJSONObject("data");
		assertEquals(2, page.getIntValue("total"));
		// The entry at index 1 is the first live, with both tag names joined by a comma, so the
		// list puts the later live first.
		assertEquals(tag + "s," + tag + "m", page.getJSONArray("list").getJSONObject(1).getString("tagName"));
		assertEquals(1, client("/getAnchorLiveList", "anchorId", anchor, "anchorLiveTagId", sports, "type", 1, "nodeCode", CODE, "pageNo", 0, "pageSize", 10)
				.getJSONObject("data").getIntValue("total"));
		// This client read is what raises the view count checked on the next line from 0 to 1.
		client("/getAnchorLiveInfoById", "anchorLiveId", first, "type", 1);
		assertEquals(1, client("/getViewPeopleByAnchorLiveId", "anchorLiveId", first).getJSONObject("data").getIntValue("viewPeople"));
		JSONObject detail = call("/anchor/getAnchorLiveById.do", "id", first, "type", 1).getJSONObject("AnchorLive");
		JSONArray tags = detail.getJSONArray("tags");
		// The tag list of the detail view must hold at least the two tags, with checked set to 1
		// on the ones the live carries.
		assertTrue(tags.toString().contains("\"checked\":1") && tags.size() >= 2);
		// Flips the publish status of the first live, which the sorted list below must show as 0.
		call("/anchor/updateAnchorLiveOfPublishStatus.do", "id", first);
		JSONObject list = call("/anchor/listAnchorLive.do", "anchorId", anchor, "currentPage", 0, "pageSize", 10, "sortType", 2, "sortOrder", 2).getJSONObject("AnchorLive");
		assertEquals(0, list.getJSONArray("list").getJSONObject(0).getIntValue("publishStatus"));
		// suc 1 means the update was accepted; the rename is then read back through the detail
		// endpoint.
		assertEquals(1, call("/anchor/updateAnchorLive.do", "id", first, "anchorliveName", tag + "1b", "startTime", "2040-01-01 10:00:00",
				"anchorLiveTagIds", sports + "," + music, "checkComment", 1, "liveStatus", 2).getIntValue("suc"));
		assertEquals(tag + "1b", call("/anchor/getAnchorLiveById.do", "id", first).getJSONObject("AnchorLive").getString("anchorliveName"));
		// Deleting the sports tag must also drop it from the live, leaving only music, as the
		// count of 1 on the next line shows.
		call("/anchor/deletetAnchorLiveTag.do", "id", sports);
		assertEquals(1, client("/getAnchorLiveInfoById", "anchorLiveId", first, "type", 0).getJSONObject("data").getJSONArray("anchorLiveTags").size());
	}

	@Test
	void liveStatesThroughBarrageAndUpYun() throws Exception {
		// The sensitive-word strategy is set before any live exists, so the barrage checks of this
		// test run under it.
		call("/sensitiveWords/updateSensitiveWordStrategy.do", "strategyType", 1, "strategyContent", "*");
		int anchor = anchor(tag);
		int id = live(anchor, tag, "0", "2040-01-01 10:00:00");
		// Restarting a live that was created with status 2 moves it to status 1, as the next read
		// shows.
		assertEquals("开启直播成功", client("/restartAnchorLive", "anchorLiveId", id).getString("message"));
		JSONObject info = client("/getAnchorLiveInfoById", "anchorLiveId", id, "type", 0).getJSONObject("data");
		assertEquals(1, info.getIntValue("liveStatus"));
		// The websocket path carries the live type and id; anchor lives use type 2, whereas live
		// rooms in the room tests use type 1.
		assertTrue(info.getString("barrageServerUrl").endsWith("/BarrageCenter/websocket/2/" + id));
		// Type 2 pauses the live and sets ongoingStatus to 2, while liveStatus keeps its value.
		assertEquals("暂停直播成功", client("/stopOrPauseAnchorLive", "anchorLiveId", id, "type", 2).getString("message"));
		assertEquals(2, client("/getAnchorLiveInfoById", "anchorLiveId", id, "type", 0).getJSONObject("data").getIntValue("ongoingStatus"));
		setting("liveBucketName", "live-bucket");
		setting("upyunPublishingPoints", "live");
		// With an empty cloud token the live delete fails; the token is set on the next lines
		// before stopping and deleting again.
		setting("upyunToken", "");
		assertEquals("删除直播失败", client("/deleteAnchorLive", "anchorLiveId", id, "anchorId", anchor).getString("message"));
		setting("upyunToken", "token");
		// Type 1 stops the live for good, giving liveStatus 3, after which the delete is accepted.
		assertEquals("停止直播成功", client("/stopOrPauseAnchorLive", "anchorLiveId", id, "type", 1).getString("message"));
		assertEquals(3, client("/getAnchorLiveInfoById", "anchorLiveId", id, "type", 0).getJSONObject("data").getIntValue("liveStatus"));
		assertEquals("删除直播成功", client("/deleteAnchorLive", "anchorLiveId", id, "anchorId", anchor).getString("message"));
		// Once deleted, the live is no longer found by the view count endpoint.
		assertEquals("获取失败，未找到该直播", client("/getViewPeopleByAnchorLiveId", "anchorLiveId", id).getString("message"));
	}

	@Test
	void textComments() throws Exception {
		call("/sensitiveWords/updateSensitiveWordStrategy.do", "strategyType", 1, "strategyContent", "*");
		// Registers a sensitive word that the rude comment below contains, so the bulk check
		// treats the two comments differently.
		call("/sensitiveWords/addSensitiveWords.do", "data", "{labels:[{label:'" + tag + "bad'}]}");
		// Takes a live id from the clock that differs between runs; it stays below 10^9, so the
		// cast to int cannot overflow.
		int live = (int) (System.nanoTime() % 1000000000);
		String clean = text(live, tag + " nice");
		String rude = text(live, tag + "bad words");
		JSONObject map = call("/textBarrageLog/listTextBarrageLog.do", "keywords", tag, "currentPage", 0, "pageSize", 10, "sortOrder", 1).getJSONObject("TextBarrageLog");
		// Both comments are pending, yet the management search counts both; the count is read from
		// the key "totle".
		assertEquals(2, map.getIntValue("totle"));
		assertEquals(2, call("/textBarrageLog/listTextBarrageLog.do", "keywords", tag, "sortOrder", 1).getJSONObject("TextBarrageLog").getJSONArray("list").size());
		// Clients see only approved comments, so the count is 0 before the bulk check.
		assertEquals(0, client("/getTextBarrageLogList", "anchorLiveId", live, "pageNo", 0, "pageSize", 10).getJSONObject("data").getIntValue("total"));
		// The bulk check approves the clean comment (status 1) and leaves the one with the
		// sensitive word pending (status 0).
		call("/textComentLog/checkAll.do");
		assertEquals(1, (int) textBarrageLogDao.findById(clean).getCheckStatus());
		assertEquals(0, (int) textBarrageLogDao.findById(rude).getCheckStatus());
		JSONObject approved = call("/textBarrageLog/listTextBarrageLog.do", "keywords", tag, "checkStatus", 1, "currentPage", 0, "pageSize", 10, "sortOrder", 1)
				.getJSONObject("TextBarrageLog");
		assertEquals(1, approved.getIntValue("totle"));
		assertEquals(clean, approved.getJSONArray("list").getJSONObject(0).getString("id"));
		assertEquals(1, client("/getTextBarrageLogList", "anchorLiveId", live, "pageNo", 0, "pageSize", 10).getJSONObject("data").getIntValue("total"));
		// A manual status update can override the bulk check; here the rude comment is set to 2.
		call("/textComentLog/updateCheckStatus.do", "ids", rude, "checkStatus", 2);
		assertEquals(2, (int) textBarrageLogDao.findById(rude).getCheckStatus());
		call("/textComentLog/deleteTextCommentLogByIds.do", "ids", clean + "," + rude);
		assertEquals(0, call("/textBarrageLog/listTextBarrageLog.do", "keywords", tag, "currentPage", 0, "pageSize", 10, "sortOrder", 1)
				.getJSONObject("TextBarrageLog").getIntValue("totle"));
		// With no ids at all, the delete must return the empty-id message rather than succeed.
		assertEquals("ID不能为空", call("/textComentLog/deleteTextCommentLogByIds.do").getString("message"));
	}

	/** A pending text comment of a live, as the barrage service stores it. */
	String text(int live, String content) {
		TextBarrageLog log = new TextBarrageLog();
		log.setLiveId(live);
		log.setCode(CODE);
		log.setLiveType(2);
		log.setTextContent(content);
		log.setCheckStatus(0);
		log.setCreationTime(new Date());
		return textBarrageLogDao.save(log).getId();
	}

	@Test
	void likes() throws Exception {
		int id = live(anchor(tag), tag, "0", "2040-01-01 10:00:00");
		// The same like request is sent twice on purpose, so both likes of one member must be
		// counted.
		Object[] like = { "code", CODE, "anchorLiveName", tag, "memberId", admin.getId(), "anchorLiveId", id };
		assertEquals(1, call("/topCountLog/listAnchorLiveTag.do", like).getIntValue("success"));
		call("/topCountLog/listAnchorLiveTag.do", like);
		// A member id of -1 with no other fields is rejected with success 0 and must not add to
		// the count.
		assertEquals(0, call("/topCountLog/listAnchorLiveTag.do", "memberId", -1, "anchorLiveId", id).getIntValue("success"));
		JSONObject found = call("/topCountLog/getTopCountLogBySearch.do", "anchorLiveId", id, "memberNickname", tag, "currentPage", 0, "pageSize", 10);
		// Two likes from the same member give a total of 2, so repeated likes are not merged.
		assertEquals(2, found.getJSONObject("TopCountLog").getIntValue("totle"));
		// The upper-cased nickname still finds both likes, so the nickname search ignores case.
		found = call("/topCountLog/getTopCountLogBySearch.do", "anchorLiveId", id, "memberNickname", tag.toUpperCase(), "currentPage", 0, "pageSize", 10);
		assertEquals(2, found.getJSONObject("TopCountLog").getIntValue("totle"));
		JSONObject page = client("/getTopCountLogList", "anchorLiveId", id, "pageNo", 0, "pageSize", 10).getJSONObject("data");
		// The admin's nickname is the tag plus "a", as the blacklist test also expects.
		assertEquals(tag + "a", page.getJSONArray("list").getJSONObject(0).getString("memberNickname"));
		// The live's own topCount must match the two likes recorded above.
		assertEquals(2, call("/anchor/getAnchorLiveById.do", "id", id, "type", 1).getJSONObject("AnchorLive").getIntValue("topCount"));
	}
}
