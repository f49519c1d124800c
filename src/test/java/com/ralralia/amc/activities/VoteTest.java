/*
 * Tests ballots (one question with options) and vote topics (several subtopics of choice or free
 * text). They are created through admin endpoints, voted on through client endpoints, and checked
 * through statistics endpoints and plain SQL on the sv_ tables. ballot() and topic() build the
 * payloads and return the new ids. atOnce sends several requests together, so that tests can check
 * each member's vote is counted once. memberVotes finds a member's answer paper, and dataSource
 * backs the JdbcTemplates.
 */
package com.ralralia.amc.activities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.voteTopic.IMemberVoteService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Ballots and vote topics.
 */
class VoteTest extends ActivitiesTestBase {

	/**
	 * Looks up the answer paper a member holds for a topic, to get its id.
	 */
	@Resource
	IMemberVoteService memberVotes;

	@Resource
	DataSource dataSource;

	/**
	 * Each label becomes one option whose priority is its index, so items come back in label
	 * order. Up to two options may be chosen, and comments are on.
	 */
	int ballot(String title, String... labels) throws Exception {
		JSONArray options = new JSONArray();
		for (int i = 0; i < labels.length; i++) {
			options.add(new JSONObject().fluentPut("optionId", 0).fluentPut("isDefault", 0).fluentPut("imageResourceId", 0).fluentPut("label", labels[i]).fluentPut("priority", i));
		}
		JSONObject data = new JSONObject().fluentPut("id", 0).fluentPut("recommendedResourceId", 0).fluentPut("listResourceId", 0).fluentPut("relatedRaffleId", 0)
				.fluentPut("researchName", title).fluentPut("commentSupport", 1).fluentPut("commentManualCheck", 0).fluentPut("keywords", "k")
				.fluentPut("startDate", "2020-01-01").fluentPut("startTime", "00:00:00").fluentPut("endDate", "2099-01-01").fluentPut("endTime", "00:00:00")
				.fluentPut("question", new JSONObject().fluentPut("question", "q").fluentPut("multipleChoise", 1).fluentPut("imageChoise", 0).fluentPut("multiselectNumber", 2).fluentPut("options", options));
		JSONObject r = call("/ballot/saveOrUpdateBallot.do", "data", data);
		// The data field is a JSON string, so it is parsed a second time for the id.
		return JSONObject.parseObject(r.getString("data")).getIntValue("id");
	}

	@Test
	void ballots() throws Exception {
		int id = ballot(tag + "b1", "red", "blue");
		ballot(tag + "b2", "x");
		JSONObject all = call("/ballot/getAll.do", "currentPage", 0, "pageSize", 50, "sortOrder", 1, "sortType", 1, "keywords", tag, "searchTitle", 1, "searchKeywords", 0);
		assertEquals(2, all.getJSONArray("list").size(), all.toString());
		// Publishing on terminals 1 and 2 is what lets the client list below find b1 under CODE.
		call("/ballot/publishBallot.do", "ids", id, "terminal", 1, "operateType", 1, "data", "{publishType:1}");
		call("/ballot/publishBallot.do", "ids", id, "terminal", 2, "operateType", 1, "data", "{publishType:1}");
		JSONObject list = client("/listBallot", "nodeCode", CODE, "pageNo", 0, "pageSize", 100);
		assertTrue(list.toString().contains(tag + "b1"), list.toString());
		JSONArray items = client("/ballotDetailed", "id", id).getJSONObject("data").getJSONObject("data").getJSONArray("itemList");
		int voter = member(tag + "v", 3).getId();
		// The voter picks both items, and the count comes back as 2.
		JSONObject voted = client("/addBallotData", "ballotId", id, "itemIds", items.getJSONObject(0).getIntValue("itemId") + "," + items.getJSONObject(1).getIntValue("itemId"), "memberId", voter);
		assertEquals(2, voted.getJSONObject("data").getIntValue("count"));
		// A second vote by the same member returns data.suc 2, even with item "0".
		assertEquals(2, client("/addBallotData", "ballotId", id, "itemIds", "0", "memberId", voter).getJSONObject("data").getIntValue("suc"));
		// For a member who has voted, the check gives 2. The ended-ballot test gives 1 for a
		// member with no vote.
		assertEquals(2, client("/validateHasBallotOrNotByMember", "ballotId", id, "memberId", voter).getJSONObject("data").getIntValue("suc"));
		JSONObject stat = call("/ballot/ballotItemStatistics.do", "ballotId", id);
		assertTrue(stat.toString().contains("red") && stat.toString().contains("blue"), stat.toString());
		// A range spanning years gives a daily axis that starts at 2020-01-01.
		JSONObject members = call("/ballotMember/ballotInteractiveStatistics.do", "ballotId", id, "searchStartTime", "2020-01-01", "searchEndTime", "2099-01-01");
		assertTrue(members.toString().contains("1"), members.toString());
		assertEquals("2020-01-01", members.getJSONArray("list").getJSONObject(0).getJSONArray("xaxislist").getString(0));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// A one-day range gives hourly data, and the current hour's slot holds the one voter.
		JSONObject hours = call("/ballotMember/ballotInteractiveStatistics.do", "ballotId", id, "searchStartTime", today, "searchEndTime", today + " 23:59:59").getJSONArray("list").getJSONObject(0);
		assertEquals(1, hours.getJSONArray("lists").getJSONObject(0).getJSONArray("data").getIntValue(Integer.parseInt(new SimpleDateFormat("H").format(new Date()))));
		call("/ballot/deleteBallot.do", "ids", id);
		// Deleting b1 leaves b2 as the only match.
		assertEquals(1, call("/ballot/getAll.do", "currentPage", 0, "pageSize", 50, "sortOrder", 1, "sortType", 1, "keywords", tag, "searchTitle", 1, "searchKeywords", 0).getJSONArray("list").size());
	}

	@Test
	void votesCountOnlyWhileTheBallotRuns() throws Exception {
		// The ballot ended in 2021, so the vote below is refused with suc 0, and the member then
		// checks as not having voted (1).
		JSONObject data = JSONObject.parseObject("{id:0,recommendedResourceId:0,listResourceId:0,relatedRaffleId:0,researchName:'" + tag + "e',commentSupport:0,commentManualCheck:0,keywords:'k',"
				+ "startDate:'2020-01-01',startTime:'00:00:00',endDate:'2021-01-01',endTime:'00:00:00',question:{question:'q',multipleChoise:0,imageChoise:0,multiselectNumber:1,"
				+ "options:[{optionId:0,isDefault:0,imageResourceId:0,label:'red',priority:0}]}}");
		int id = JSONObject.parseObject(call("/ballot/saveOrUpdateBallot.do", "data", data).getString("data")).getIntValue("id");
		String item = client("/ballotDetailed", "id", id).getJSONObject("data").getJSONObject("data").getJSONArray("itemList").getJSONObject(0).getString("itemId");
		int late = member(tag + "late", 3).getId();
		assertEquals(0, client("/addBallotData", "ballotId", id, "itemIds", item, "memberId", late).getIntValue("suc"));
		assertEquals(1, client("/validateHasBallotOrNotByMember", "ballotId", id, "memberId", late).getJSONObject("data").getIntValue("suc"));
	}

	@Test
	void votesSentAtOnceCountOnceEach() throws Exception {
		int id = ballot(tag + "c", "red");
		String item = client("/ballotDetailed", "id", id).getJSONObject("data").getJSONObject("data").getJSONArray("itemList").getJSONObject(0).getString("itemId");
		int first = member(tag + "c1", 3).getId();
		int second = member(tag + "c2", 3).getId();
		// Four requests go out together, two per member. The database must then show one row for
		// first, and 2 votes both in total and on the only item.
		atOnce(() -> client("/addBallotData", "ballotId", id, "itemIds", item, "memberId", first), () -> client("/addBallotData", "ballotId", id, "itemIds", item, "memberId", first),
				() -> client("/addBallotData", "ballotId", id, "itemIds", item, "memberId", second), () -> client("/addBallotData", "ballotId", id, "itemIds", item, "memberId", second));
		JdbcTemplate db = new JdbcTemplate(dataSource);
		assertEquals(1, db.queryForObject("select count(*) from sv_ballot_member where ballot_id=? and member_id=?", Integer.class, id, first));
		assertEquals(2, db.queryForObject("select total_count from sv_ballot where id=?", Integer.class, id));
		assertEquals(2, db.queryForObject("select ballot_item_count from sv_ballot_item where ballot_id=?", Integer.class, id));
	}

	int topic(String title, String... replies) throws Exception {
		// Each topic has a yes/no choice subtopic (type 1) and a reply subtopic "why" (type 3).
		// Each extra reply adds another type-3 subtopic, so topic(…, "how") has two. questions is
		// sent as a string.
		JSONArray questions = JSONArray.parseArray("[{question:'pick',type:1,multipleChoise:0,imageChoise:0,options:[{label:'yes',imageResourceId:0,isDefault:0,priority:1},{label:'no',imageResourceId:0,isDefault:0,priority:2}]},"
				+ "{question:'why',type:3,multipleChoise:0,imageChoise:0}]");
		for (String reply : replies) {
			questions.add(new JSONObject().fluentPut("question", reply).fluentPut("type", 3).fluentPut("multipleChoise", 0).fluentPut("imageChoise", 0));
		}
		JSONObject data = new JSONObject().fluentPut("researchName", title).fluentPut("startDate", "2020-01-01").fluentPut("startTime", "00:00:00").fluentPut("endDate", "2099-01-01")
				.fluentPut("endTime", "00:00:00").fluentPut("commentSupport", 0).fluentPut("commentManualCheck", 0).fluentPut("multiple", 0).fluentPut("recommendedResourceId", 0)
				.fluentPut("listResourceId", 0).fluentPut("keywords", "k").fluentPut("questions", questions.toString());
		return JSONObject.parseObject(call("/voteTopic/addVoteTopic.do", "data", data).getString("data")).getIntValue("id");
	}

	@Test
	void voteTopics() throws Exception {
		int id = topic(tag + "t1");
		// A scheduled publish (publishType 2) for 2099 is expected to return suc 0.
		assertEquals(0, call("/voteTopic/publishVoteTopic.do", "ids", id, "terminal", 1, "operateType", 1, "data", "{publishType:2,orderDate:'2099-01-01'}").getIntValue("suc"));
		int second = topic(tag + "t2", "how");
		// tag.substring(1) drops tag's first character, and the search must still match both
		// titles.
		JSONObject all = call("/voteTopic/getAll.do", "currentPage", 0, "pageSize", 50, "sortOrder", 1, "sortType", 1, "keywords", tag.substring(1), "searchTitle", 1, "searchKeywords", 0);
		assertEquals(2, all.getJSONArray("list").size(), all.toString());
		JSONArray subtopics = client("/voteDetailed", "id", id).getJSONObject("data").getJSONArray("questions");
		assertTrue(subtopics.toString().contains("yes") && subtopics.toString().contains("no") && subtopics.toString().contains("why"), subtopics.toString());
		// getQuestionIdAndType gives each subtopic's id and type, from which the choice and reply
		// ids are picked.
		JSONObject types = send(get("/voteTopic/getQuestionIdAndType.do").header(tokenHeader, bearer(user)), "id", id);
		int choice = types.getJSONObject("data").getJSONArray("questions").stream().map(q -> (JSONObject) q).filter(q -> q.getIntValue("type") == 1).findFirst().get().getIntValue("questionId");
		int reply = types.getJSONObject("data").getJSONArray("questions").stream().map(q -> (JSONObject) q).filter(q -> q.getIntValue("type") == 3).findFirst().get().getIntValue("questionId");
		JdbcTemplate db = new JdbcTemplate(dataSource);
		// A reply answer is written straight into sv_vote_reply_answer and then read back through
		// both answer endpoints.
		db.update("insert into sv_vote_reply_answer (creation_time, sub_reply, voteSubtopic_id) values (now(), ?, ?)", "because", reply);
		assertTrue(call("/voteTopic/getVoteTopic.do", "id", id).toString().contains("why"));
		// Here questionId is the topic's id and returns the replies of its subtopics.
		assertTrue(call("/VoteReplyAnswer/getAnswer.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "questionId", id).toString().contains("because"));
		// The second topic has two reply subtopics, why and how. Each gets its own answer, and
		// both must appear on one page.
		List<Integer> replies = db.queryForList("select id from sv_vote_subtopic where votetopic_id=? and subtopic_type=3", Integer.class, second);
		for (int sub : replies) {
			db.update("insert into sv_vote_reply_answer (creation_time, sub_reply, voteSubtopic_id) values (now(), ?, ?)", "because" + sub, sub);
		}
		String both = call("/VoteReplyAnswer/getAnswer.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "questionId", second).toString();
		assertTrue(replies.size() == 2 && both.contains("\"because" + replies.get(0) + "\"") && both.contains("\"because" + replies.get(1) + "\""), both);
		// VoteReply/getAnswer takes the reply subtopic's id instead.
		assertTrue(call("/VoteReply/getAnswer.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "questionId", reply).toString().contains("because"));
		JSONObject counts = call("/VoteReply/getChooseCount.do", "questionId", choice);
		// The choice subtopic lists two values, yes and no.
		assertEquals(2, counts.getJSONObject("data").getJSONArray("values").size(), counts.toString());
		int voter = member(tag + "v", 3).getId();
		client("/MemberVote/addMemberVoteClient.do", "memberId", voter, "voteId", id, "answer", "[{subtopicId:1,reply:'fine'}]", "blanks", "[]", "choice", "[]");
		int other = member(tag + "w", 3).getId();
		call("/MemberVote/addMemberVote.do", "memberId", other, "voteId", id, "answer", "[]", "blanks", "[]", "choice", "[{subId:1,options:[{optionId:1}]}]");
		// The admin vote above created a paper for other, found here through memberVotes.
		int paper = memberVotes.getMemberVoteByVoteId(id, other).getId();
		JSONObject paperJson = call("/MemberVote/getMemberVote.do", "paperId", paper, "userId", other);
		assertTrue(paperJson.toString().contains(tag + "t1") && paperJson.toString().contains("subId"), paperJson.toString());
		// Without a token the admin vote is refused with suc 0, and with stranger's token it is
		// refused as well.
		assertEquals(0, send(post("/MemberVote/addMemberVote.do"), "memberId", other, "voteId", id, "answer", "[]", "blanks", "[]", "choice", "[]").getIntValue("suc"));
		Member stranger = newMember(tag + "o", 1);
		stranger.setUniqueCode(tag);
		memberService.addMember(stranger);
		assertEquals(0, send(post("/MemberVote/addMemberVote.do").header(tokenHeader, bearer(tag + "o")), "memberId", other, "voteId", id, "answer", "[]", "blanks", "[]", "choice", "[]").getIntValue("suc"));
		int yes = counts.getJSONObject("data").getJSONArray("values").stream().map(v -> (JSONObject) v).filter(v -> "yes".equals(v.getString("label"))).findFirst().get().getIntValue("optionId");
		// voter and other vote yes together, and both calls must succeed.
		for (JSONObject answer : atOnce(() -> client("/addVoteData", "voteId", id, "subtopicId", choice, "itemIds", yes, "memberId", voter, "callback", "cb"),
				() -> client("/addVoteData", "voteId", id, "subtopicId", choice, "itemIds", yes, "memberId", other, "callback", "cb"))) {
			assertEquals(1, answer.getIntValue("suc"));
		}
		JSONArray amounts = call("/VoteReply/getChooseCount.do", "questionId", choice).getJSONObject("data").getJSONArray("values");
		// yes then has 2 votes and all options add up to 2, so no vote was counted twice or lost.
		assertEquals(2, amounts.stream().map(v -> (JSONObject) v).filter(v -> v.getIntValue("optionId") == yes).findFirst().get().getIntValue("amount"), amounts.toString());
		assertEquals(2, amounts.stream().mapToInt(v -> ((JSONObject) v).getIntValue("amount")).sum(), amounts.toString());
		assertEquals(3, send(get("/voteTopic/getQuestionIdAndType.do").header(tokenHeader, bearer(user)), "id", id).getJSONObject("data").getIntValue("totalAnswer"));
		int third = member(tag + "x", 3).getId();
		// A vote sent through addVoteData also leaves a paper for third that holds subId.
		client("/addVoteData", "voteId", id, "subtopicId", choice, "itemIds", yes, "memberId", third);
		assertTrue(call("/MemberVote/getMemberVote.do", "paperId", memberVotes.getMemberVoteByVoteId(id, third).getId(), "userId", third).toString().contains("subId"));
		// Repeating the same item id is refused with suc 0.
		assertEquals(0, client("/addVoteData", "voteId", id, "subtopicId", choice, "itemIds", yes + "," + yes, "memberId", third).getIntValue("suc"));
		// A subtopic of t1 sent with the id of t2 is refused with suc 0.
		assertEquals(0, client("/addVoteData", "voteId", second, "subtopicId", choice, "itemIds", yes, "memberId", third).getIntValue("suc"));
		JSONArray counted = call("/VoteReply/getChooseCount.do", "questionId", choice).getJSONObject("data").getJSONArray("values");
		// Only third's first vote counted, so yes now has 3.
		assertEquals(3, counted.stream().map(v -> (JSONObject) v).filter(v -> v.getIntValue("optionId") == yes).findFirst().get().getIntValue("amount"), counted.toString());
		assertEquals(1, call("/VoteReplyBlanks/getblanks.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "questionId", choice).getIntValue("suc"));
		call("/voteTopic/deleteVoteTopic.do", "ids", id);
		// After the delete, a search on t1's full title finds nothing.
		assertEquals(0, call("/voteTopic/getAll.do", "currentPage", 0, "pageSize", 50, "sortOrder", 1, "sortType", 1, "keywords", tag + "t1", "searchTitle", 1, "searchKeywords", 0).getJSONArray("list").size());
	}
}
