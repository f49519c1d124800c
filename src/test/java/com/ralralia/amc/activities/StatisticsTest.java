/*
 * Checks statistics that reach the program through message queues. Ballot votes, live-room likes
 * and content views appear in admin charts only some time after the calls, so each check polls
 * with await until the expected total shows. receive reads a JMS queue until a message holding the
 * test's tag appears, confirming that views and publishes reach the recommendation queues. Queue
 * names come from properties, and the connection factory, queue sender and outer link service are
 * injected.
 */
package com.ralralia.amc.activities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.mq.producer.queue.RecommendPublishContentThread;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.function.Predicate;

import javax.annotation.Resource;
import javax.jms.ConnectionFactory;
import javax.jms.TextMessage;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jms.core.JmsTemplate;

/**
 * The statistics that the program reads back from what its statistics queues carry (votes, live-room likes,
 * content views), written by the statistics stand-in: they arrive a while after the calls.
 */
class StatisticsTest extends ActivitiesTestBase {

	/**
	 * Each call to receive builds its own JmsTemplate on this factory.
	 */
	@Resource
	ConnectionFactory connectionFactory;
	@Value("${activeMQ.recommendPlayContentQueueName}")
	String recommendQueue;
	@Value("${activeMQ.recommendPublishContentQueueName}")
	String publishQueue;
	@Resource
	QueueSender queueSender;
	@Resource
	IOuterLinkService outerLinkService;

	/**
	 * A Supplier cannot throw checked exceptions, so this interface lets the lambdas passed to
	 * await call endpoints that throw Exception.
	 */
	interface Call {
		JSONObject answer() throws Exception;
	}

	/**
	 * The answer of the call once done holds for it, or the last answer after 20 s.
	 */
	static JSONObject await(Call call, Predicate<JSONObject> done) throws Exception {
		// The first call is made before any sleep, so an answer that is already done returns at
		// once. The limit is 100 retries 200 ms apart, about 20 s. An answer that never becomes
		// done is still returned, so the caller's assert fails with its content.
		JSONObject answer = call.answer();
		for (int i = 0; i < 100 && !done.test(answer); i++) {
			Thread.sleep(200);
			answer = call.answer();
		}
		return answer;
	}

	@Test
	void votesShowInBallotStatistics() throws Exception {
		// multiselectNumber 2 lets one voter pick both options.
		JSONObject ballot = JSONObject.parseObject("{id:0,recommendedResourceId:0,listResourceId:0,relatedRaffleId:0,researchName:'" + tag
				+ "',commentSupport:0,commentManualCheck:0,keywords:'k',startDate:'2020-01-01',startTime:'00:00:00',endDate:'2099-01-01',endTime:'00:00:00',"
				+ "question:{question:'q',multipleChoise:1,imageChoise:0,multiselectNumber:2,options:[{optionId:0,isDefault:0,imageResourceId:0,label:'red',priority:0},"
				+ "{optionId:0,isDefault:0,imageResourceId:0,label:'blue',priority:1}]}}");
		int id = JSONObject.parseObject(call("/ballot/saveOrUpdateBallot.do", "data", ballot).getString("data")).getIntValue("id");
		JSONArray items = client("/ballotDetailed", "id", id).getJSONObject("data").getJSONObject("data").getJSONArray("itemList");
		String red = items.getJSONObject(0).getString("itemId");
		// v votes for red and blue, and w votes only for red, which makes 3 votes: red 2 and blue
		// 1.
		client("/addBallotData", "ballotId", id, "itemIds", red + "," + items.getJSONObject(1).getString("itemId"), "memberId", member(tag + "v", 3).getId());
		client("/addBallotData", "ballotId", id, "itemIds", red, "memberId", member(tag + "w", 3).getId());
		// Polling stops once the first chart's total reaches 3, the sum of all three votes.
		JSONObject chart = await(() -> call("/ballot/ballotItemStatistics.do", "ballotId", id), a -> a.getJSONArray("list").getJSONObject(0).getIntValue("totle") == 3).getJSONArray("list").getJSONObject(0);
		assertEquals("[\"red\",\"blue\"]", chart.getString("xaxislist"));
		// The counts follow the order of the x axis, red then blue.
		assertEquals("[2,1]", chart.getJSONArray("lists").getJSONObject(0).getString("data"));
	}

	@Test
	void likesShowInLiveRoomStatistics() throws Exception {
		// The data field comes back as a JSON string, so it is parsed a second time for the room
		// id.
		int room = JSONObject.parseObject(call("/liveroom/addLiveRoom.do", "data", "{title:'" + tag + "',subhead:'s',startDate:'2020-01-01',startTime:'10:00:00',"
				+ "introduction:'i',recommendedResourceId:0,listResourceId:0,sponsors:[],tags:'t'}").getString("data")).getIntValue("id");
		// Two likes with different device ids on contentType 4 (the live room) should add up to 2.
		client("/addTopDataByContent", "contentType", 4, "contentId", room, "deviceId", tag + "1");
		client("/addTopDataByContent", "contentType", 4, "contentId", room, "deviceId", tag + "2");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The request carries the token header plus the login role and user as session attributes,
		// and is sent directly rather than through call.
		JSONObject chart = await(() -> send(post("/comment/liveroomInteractiveStatistics.do").header(tokenHeader, bearer(user)).sessionAttr("taiji.amc.loginRole", 1).sessionAttr("taiji.amc.loginUser", memberService.findByUserName(user)),
				"statisticsType", 2, "contentType", 4, "contentId", room, "searchStartTime", today + " 00:00:00", "searchEndTime", today + " 23:59:59"),
				a -> a.getJSONArray("list").getJSONObject(0).getIntValue("totle") == 2)
						.getJSONArray("list").getJSONObject(0);
		// The chart's data is indexed by hour of day, so today's likes sit at the current hour's
		// slot.
		int hour = Integer.parseInt(new SimpleDateFormat("H").format(new Date()));
		assertEquals(2, chart.getJSONArray("lists").getJSONObject(0).getJSONArray("data").getIntValue(hour), chart.toString());
	}

	@Test
	void viewsShowInContentPlayCount() throws Exception {
		Member admin = memberService.findByUserName(user);
		admin.setUniqueCode(tag);
		memberService.updateMember(admin);
		int channel = JSONObject.parseObject(call("/content/addChannel.do", "parentId", 0, "data", "{categoryName:'" + tag + "',contentType:1,categoryType:1,isUsed:1,modelItemAmount:3}")
				.getString("data")).getIntValue("id");
		// The outer link is published at once into the new channel, with tag as its title.
		call("/content/addOuterLink.do", "categoryId", channel, "publishStatus", 1, "data", "{title:'" + tag + "',sourceURL:'http://127.0.0.1/',recommendedResourceId:0,listResourceId:0}");
		// recommendList gives the channel's content entry. getOuterLinkById turns that content id
		// into the link's own id, which the play count is keyed on.
		int content = client("/recommendList", "currentPage", 0, "pageSize", 10, "categoryId", channel, "sortType", 1, "sortOrder", 1).getJSONObject("data").getJSONArray("list")
				.getJSONObject(0).getIntValue("id");
		int link = client("/getOuterLinkById", "contentId", content).getJSONObject("data").getIntValue("id");
		// One view without a member and one with the admin's id make the two hits awaited below.
		client("/getOuterLinkById", "contentId", content, "memberId", admin.getId());
		// contentType 12 is the same type used for the outer link content in the publish test.
		JSONObject hits = await(() -> call("/content/getContentPlayCount.do", "contentType", 12, "contentId", link, "channelId", channel), a -> a.getIntValue("hits") == 2);
		assertEquals(2, hits.getIntValue("hits"), hits.toString());
		assertNotNull(receive(recommendQueue, tag), "a view reaches the recommendation queue");
	}

	/**
	 * The first message on the queue that holds the text, within 10 s a message, or null.
	 */
	TextMessage receive(String queue, String text) throws Exception {
		// Each receive waits up to 10 s. Messages that lack the text are consumed and dropped, and
		// the loop ends with null once the queue stays empty for 10 s.
		JmsTemplate jms = new JmsTemplate(connectionFactory);
		jms.setReceiveTimeout(10000);
		TextMessage m;
		do {
			m = (TextMessage) jms.receive(queue);
		} while (m != null && !m.getText().contains(text));
		return m;
	}

	@Test
	void publishedContentsReachTheRecommendQueue() throws Exception {
		OuterLink link = new OuterLink();
		link.setTitle(tag);
		link.setSummary("s");
		// The link is saved through the service first so that its id is set for the Content entry.
		outerLinkService.addOuterLink(link);
		Content content = new Content();
		content.setContentType(12);
		content.setContentId(link.getId());
		// run() executes on the current thread, so the publish message is sent before receive
		// starts listening.
		new RecommendPublishContentThread(queueSender, 1, Collections.singletonList(content), "publish", tag, null, null, null, null, null, null, null, null, null,
				null, null, outerLinkService).run();
		TextMessage m = receive(publishQueue, tag);
		assertNotNull(m, "a publish reaches the recommendation queue");
		// The message's data.contentList carries the link, and its title must be tag.
		assertEquals(tag, JSONObject.parseObject(m.getText()).getJSONObject("data").getJSONArray("contentList").getJSONObject(0).getString("title"));
	}
}
