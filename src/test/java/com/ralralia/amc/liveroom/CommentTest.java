/*
 * Covers comment handling for live rooms: clients submit comments, management reviews, approves
 * and deletes them, and clients then list, reply to, like and count them. Each test creates its
 * own room through the management endpoint and comments on it as content type 4, mostly as the
 * admin member. The pending helper reads the review queue for one room, so ids taken from it point
 * to comments of that room only. The tests also cover review being switched off for guests,
 * per-node isolation, a member's own comments and the comment blacklist.
 */
package com.ralralia.amc.liveroom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.service.comment.ICommentService;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * Comments in management and for clients, a member's own comments and the comment blacklist.
 */
class CommentTest extends LiveRoomTestBase {

	/**
	 * Used to find and read comments of another node directly, since the management endpoints do
	 * not reach them.
	 */
	@Resource
	ICommentService commentService;

	int room() throws Exception {
		// The room's data comes back as a JSON string, so it is parsed a second time to get the
		// id.
		JSONObject r = call("/liveroom/addLiveRoom.do", "data", "{title:'" + tag + "',startDate:'2020-01-01',startTime:'10:00:00',recommendedResourceId:0,listResourceId:0,sponsors:[]}");
		return JSONObject.parseObject(r.getString("data")).getIntValue("id");
	}

	/**
	 * parentId 0 posts a top-level comment, while a comment id posts a reply to that comment.
	 */
	JSONObject comment(int room, String text, Object parentId) throws Exception {
		return client("/addCommentData", "contentType", 4, "contentId", room, "comment", text, "memberName", tag, "memberId", admin.getId(),
				"nodeCode", CODE, "contentTitle", tag, "type", 1, "parentId", parentId);
	}

	JSONArray pending(int room) throws Exception {
		// Status 0 restricts the queue to comments still awaiting review, for this room only.
		return call("/comment/getCommentListByBefore.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "status", 0,
				"contentType", 4, "contentId", room, "searchOriginalTitle", 0, "searchOriginalKeywords", 0).getJSONArray("list");
	}

	@Test
	void reviewAndReplies() throws Exception {
		int room = room();
		assertEquals("评论成功,审核通过后显示", comment(room, "first", 0).getString("message"));
		comment(room, "second", 0);
		JSONArray pending = pending(room);
		assertEquals(2, pending.size());
		// The queue lists the newest first, so index 1 is the first comment and index 0 the
		// second.
		String first = pending.getJSONObject(1).getString("id");
		String second = pending.getJSONObject(0).getString("id");
		assertEquals(0, client("/listCommentByContentIdAndType", "pageNo", 0, "pageSize", 10, "type", 4, "contentId", room).getJSONObject("data").getIntValue("totalCount"));
		call("/comment/checkCommentDate.do", "ids", first + "," + second, "status", 1);
		assertEquals(0, pending(room).size());
		JSONObject approved = client("/listCommentByContentIdAndType", "pageNo", 0, "pageSize", 10, "type", 4, "contentId", room).getJSONObject("data");
		assertEquals(2, approved.getIntValue("totalCount"));
		// A reply to a parent id that does not exist is rejected with suc 0.
		assertEquals(0, comment(room, "orphan", "nosuchid").getIntValue("suc"));
		comment(room, "reply", first);
		// The reply is the only pending comment left, so it sits at index 0 of the queue.
		String reply = pending(room).getJSONObject(0).getString("id");
		call("/comment/checkCommentDate.do", "ids", reply, "status", 1);
		JSONArray children = client("/listCommentByParentId", "commentId", first, "memberId", admin.getId(), "pageNo", 0, "pageSize", 10)
				.getJSONObject("data").getJSONArray("list");
		// The child listing of the first comment carries the reply text in parentComment.
		assertEquals("reply", children.getJSONObject(0).getString("parentComment"));
		assertEquals(1, client("/addTopDataComment", "commentId", first).getJSONObject("data").getIntValue("topCount"));
		assertTrue(client("/listCommentByCommentIds", "commentIds", first).toString().contains("\"topCount\":1"));
		// Counts the two top-level comments plus the approved reply, 3 in all.
		assertEquals(3, client("/getCommentCount", "contentType", 4, "contentId", room, "memberId", admin.getId()).getJSONObject("data").getIntValue("count"));
		// Member -1 does not own the comment, so the delete is refused with the ownership message.
		assertEquals("这不是您的评论！", client("/clientDeleteCommentByIdAndMemberId", "ids", first, "memberId", -1).getString("message"));
		client("/clientDeleteCommentByIdAndMemberId", "ids", first, "memberId", admin.getId());
		// One top-level comment remains after the owner deletes the first one.
		assertEquals(1, client("/listCommentByContentIdAndType", "pageNo", 0, "pageSize", 10, "type", 4, "contentId", room).getJSONObject("data").getIntValue("totalCount"));
		call("/comment/deleteCommentDate.do", "ids", second);
		// The count falls from 3 to 0 after only two deletions, so deleting the first comment also
		// removed its reply.
		assertEquals(0, client("/getCommentCount", "contentType", 4, "contentId", room, "memberId", admin.getId()).getJSONObject("data").getIntValue("count"));
	}

	@Test
	void commentsOfAnotherNodeAreNeitherReviewedNorDeleted() throws Exception {
		int room = room();
		// Posted under the tag as node code rather than CODE, so it belongs to another node.
		client("/addCommentData", "contentType", 4, "contentId", room, "comment", "other", "memberName", tag, "memberId", admin.getId(),
				"nodeCode", tag, "contentTitle", tag, "type", 1);
		// Reads the review queue of the tag node straight from the service to get the id of that
		// comment.
		String other = commentService.getCommentListByBefore(0, 10, 1, 1, tag, null, 0, 0, null, null, -1, null, 4, room, null).get(0).getId();
		call("/comment/checkCommentDate.do", "ids", other, "status", 1);
		call("/comment/deleteCommentDate.do", "ids", other);
		// The approve and delete requests above left it pending, with status 0, so management acts
		// only on its own node.
		assertEquals(0, commentService.finbCommentById(other).getCheckStatus());
	}

	@Test
	void guestCommentWithoutReview() throws Exception {
		int room = room();
		// Value 1 turns off review for this room, so a comment is shown at once.
		call("/liveroom/updateCommentStatus.do", "liveId", room, "value", 1);
		// Has no member fields, only a device id, so the comment is posted as a guest.
		JSONObject answer = client("/addCommentData", "contentType", 4, "contentId", room, "comment", "hi", "deviceId", tag, "nodeCode", CODE,
				"contentTitle", tag, "type", 1);
		assertEquals("评论成功", answer.getString("message"));
		JSONObject shown = client("/listCommentByContentIdAndType", "pageNo", 0, "pageSize", 10, "type", 4, "contentId", room).getJSONObject("data");
		assertEquals(1, shown.getIntValue("totalCount"));
		// The guest comment is shown under the guest label.
		assertTrue(shown.toString().contains("游客"));
		String guest = shown.getJSONArray("list").getJSONObject(0).getString("id");
		// Listing children without a member id still succeeds for the guest comment.
		assertEquals(1, client("/listCommentByParentId", "commentId", guest, "pageNo", 0, "pageSize", 10).getIntValue("suc"));
	}

	@Test
	void ownComments() throws Exception {
		int room = room();
		comment(room, tag + "mine", 0);
		String mine = pending(room).getJSONObject(0).getString("id");
		comment(room, tag + "answer", mine);
		// Runs the bulk check, so the member's own comment and the answer to it appear in the
		// lists that follow.
		call("/comment/checkCommentNosearch.do");
		JSONObject released = client("/listSelfReleasedComments", "memberId", admin.getId(), "pageNo", 0, "pageSize", 50).getJSONObject("data");
		assertTrue(released.toString().contains(tag + "mine") && released.toString().contains(tag + "answer"));
		JSONObject answers = client("/respondToMyComments", "memberId", admin.getId(), "pageNo", 0, "pageSize", 50).getJSONObject("data");
		assertTrue(answers.toString().contains(tag + "answer"));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Passes the role and user as session attributes as well as the bearer header; searchType
		// 6 with today's start and end bounds counts this room's two comments.
		JSONObject stats = send(post("/comment/liveroomInteractiveStatistics.do").header(tokenHeader, bearer(admin.getUserName()))
				.sessionAttr("taiji.amc.loginRole", 1).sessionAttr("taiji.amc.loginUser", admin), "statisticsType", 1, "searchType", 6,
				"contentType", 4, "contentId", room, "searchStartTime", today + " 00:00:00", "searchEndTime", today + " 23:59:59");
		assertEquals(2, stats.getJSONArray("list").getJSONObject(0).getIntValue("totle"));
	}

	@Test
	void blackList() throws Exception {
		int room = room();
		call("/blackList/addBlackList.do", "userId", admin.getId());
		// Uses a GET request, unlike the POST used by the other endpoints here.
		JSONArray list = send(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get("/blackList/getAllBlackList.do")
				.header(tokenHeader, bearer(admin.getUserName()))).getJSONArray("list");
		JSONObject entry = null;
		// If the admin appears more than once, the last entry wins.
		for (Object o : list) {
			if (((JSONObject) o).getIntValue("userId") == admin.getId()) {
				entry = (JSONObject) o;
			}
		}
		assertEquals(tag + "a", entry.getString("nickName"));
		// While blacklisted, the member's comment is refused with the blacklist message.
		assertEquals("黑名单下的会员不允许评论，评论失败", comment(room, "hi", 0).getString("message"));
		call("/blackList/deleteBlackList.do", "id", entry.getIntValue("id"));
		// After removal from the blacklist the same comment is accepted with suc 1.
		assertEquals(1, comment(room, "hi", 0).getIntValue("suc"));
	}
}
