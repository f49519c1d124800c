/*
 * Exercises the management endpoints for a special's content classifies and then checks what the
 * client endpoints return. Each test builds its own special classify, special and content
 * classifies, all named after the per-instance tag. It then quotes into them outer links that link
 * saves straight through the service. Every later call uses ids taken from earlier responses. list
 * reads one page of a classify's entries. The scheduled-entry test runs the auto-publish scan with
 * the CMS sender switched on, then reads a JMS destination until this run's message turns up.
 */
package com.ralralia.amc.clientcontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.content.impl.ScanAutoPublish;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.util.Date;

import javax.annotation.Resource;
import javax.jms.ConnectionFactory;
import javax.jms.TextMessage;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jms.core.JmsTemplate;

/**
 * The content of a special's classifies and how clients read it.
 */
class ClassifyContentTest extends ClientContentTestBase {

	@Resource
	IOuterLinkService outerLinkService;
	@Resource
	ScanAutoPublish scanAutoPublish;
	@Resource
	ISystemConfigService systemConfigService;
	@Resource
	ConnectionFactory connectionFactory;
	/**
	 * The destination name comes from the activeMQ.sendToCmsTopicQueueName property; the
	 * scheduled-entry test receives the pushed message from it.
	 */
	@Value("${activeMQ.sendToCmsTopicQueueName}")
	String topicQueue;

	int link(String title) {
		OuterLink l = new OuterLink();
		l.setTitle(title);
		l.setLink("http://127.0.0.1/" + title);
		l.setCode(CODE);
		l.setCreationTime(new Date());
		outerLinkService.addOuterLink(l);
		return l.getId();
	}

	/**
	 * Returns only the list array of the first page (currentPage 0, at most ten entries) of one
	 * content classify inside one special, with sortOrder 1 and sortType 1.
	 */
	JSONArray list(int classify, int special) throws Exception {
		return call("/special/listContentClassifyContentsByParameters.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1,
				"categoryId", classify, "specialId", special).getJSONArray("list");
	}

	@Test
	void stickyAndRecommendedAreStored() throws Exception {
		int s = special(id(call("/special/saveSpecialClassify.do", "parentId", 0, "categoryName", tag, "resourceId", 0)), tag);
		int c = id(call("/special/saveContentClassify.do", "specialId", s, "categoryName", tag + "c"));
		// One content type '12' paired with one original id quotes a single outer link, so the
		// classify holds exactly one entry, read at index 0 below.
		call("/special/quoteElseModuleContents.do", "categoryId", c, "specialId", s, "data", "{contentTypes:'12',originalIds:'" + link(tag)
				+ "',recommended:0,sticky:0,commentSupport:1,commentManualCheck:0,relatedVote:2,voteId:0,relatedRaffle:2,raffleId:0,relatedAd:2}");
		int x = list(c, s).getJSONObject(0).getIntValue("id");
		// The update sends every flag again: sticky and recommended change to 1, and the rest
		// repeat the values used when quoting.
		JSONObject r = call("/special/updateContent.do", "data", "{id:" + x
				+ ",sticky:1,recommended:1,commentSupport:1,commentManualCheck:0,relatedVote:2,voteId:0,relatedRaffle:2,raffleId:0,relatedAd:2}");
		assertEquals(1, r.getIntValue("suc"), r.toString());
		// The entry is read back by its id, so the assertions check what was stored rather than
		// the update's reply.
		JSONObject stored = call("/special/getOneContentByContentIdAndContentType.do", "id", x).getJSONObject("data");
		assertEquals(1, stored.getIntValue("sticky"), stored.toString());
		assertEquals(1, stored.getIntValue("recommended"), stored.toString());
	}

	@Test
	void classifyContents() throws Exception {
		int s = special(id(call("/special/saveSpecialClassify.do", "parentId", 0, "categoryName", tag, "resourceId", 0)), tag);
		int c1 = id(call("/special/saveContentClassify.do", "specialId", s, "categoryName", tag + "c1"));
		int c2 = id(call("/special/saveContentClassify.do", "specialId", s, "categoryName", tag + "c2"));
		// The comma-separated types and ids pair up by position, so one call quotes both links.
		String data = "{contentTypes:'12,12',originalIds:'" + link(tag + "a") + "," + link(tag + "b")
				+ "',recommended:0,sticky:0,commentSupport:1,commentManualCheck:0,relatedVote:2,voteId:0,relatedRaffle:2,raffleId:0,relatedAd:2}";
		// The same data is quoted twice: the first call answers suc 1 and the second suc 2, and
		// the list still holds two entries, so nothing was added twice.
		assertEquals(1, call("/special/quoteElseModuleContents.do", "categoryId", c1, "specialId", s, "data", data).getIntValue("suc"));
		assertEquals(2, call("/special/quoteElseModuleContents.do", "categoryId", c1, "specialId", s, "data", data).getIntValue("suc"));
		JSONArray list = list(c1, s);
		assertEquals(2, list.size());
		// Both entries still come back with today as the end date and with keywords set to the tag
		// while neither search field is selected.
		assertEquals(2, call("/special/listContentClassifyContentsByParameters.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "categoryId", c1,
				"specialId", s, "endDate", java.time.LocalDate.now(), "keywords", tag, "searchTitle", 0, "searchKeywords", 0).getJSONArray("list").size());
		int x = list.getJSONObject(0).getIntValue("id"), y = list.getJSONObject(1).getIntValue("id");
		// This is the second entry's title; once y is topped it must head the client list after
		// publishing.
		String topped = list.getJSONObject(1).getString("title");
		call("/special/topContents.do", "ids", y, "operateType", 1);
		call("/special/recommendContents.do", "ids", x + "," + y, "operateType", 1);
		// Type 2 returns two entries, which matches the two recommended ones rather than the
		// single topped y.
		assertEquals(2, call("/special/getTopOrRecommendListContentByClassifyContentId.do", "categoryId", c1, "type", 2, "specialId", s).getJSONArray("list").size());
		assertEquals(1, call("/special/getOneContentByContentIdAndContentType.do", "id", y).getJSONObject("data").getIntValue("sticky"));
		// Before publishing, the client list of c1 reports a total of 0.
		assertEquals(0, client("/listSpecialContentsByContentClassifyId", "currentPage", 0, "pageSize", 10, "contentClassifyId", c1).getJSONObject("data").getIntValue("total"));
		call("/special/publishContents.do", "ids", x + "," + y, "terminal", 1, "operateType", 1, "data", "{publishType:1}");
		// Publishing the unknown id 0 returns the asserted error message.
		assertEquals("发布的内容不存在", call("/special/publishContents.do", "ids", "0", "terminal", 1, "operateType", 1, "data", "{publishType:1}").getString("message"));
		JSONObject r = client("/listSpecialContentsByContentClassifyId", "currentPage", 0, "pageSize", 10, "contentClassifyId", c1).getJSONObject("data");
		assertEquals(2, r.getIntValue("total"), r.toString());
		assertEquals(topped, r.getJSONArray("list").getJSONObject(0).getString("title"));
		// The special's first content classify, c1, carries both published entries.
		r = client("/getSpecialDetailById", "specialId", s, "pageNo", 10).getJSONObject("data");
		assertEquals(2, r.getJSONArray("contentClassifys").getJSONObject(0).getJSONArray("contents").size(), r.toString());
		// y is moved and x copied into c2. The repeated copy and the later move of x both answer
		// suc 2. The counts then show c1 still holds x, while c2 holds y and the one copy of x.
		call("/special/moveContents.do", "contentIds", y, "targetCategoryId", c2);
		call("/special/copyContents.do", "contentIds", x, "targetCategoryIds", "" + c2);
		assertEquals(2, call("/special/copyContents.do", "contentIds", x, "targetCategoryIds", "" + c2).getIntValue("suc"));
		assertEquals(2, call("/special/moveContents.do", "contentIds", x, "targetCategoryId", c2).getIntValue("suc"));
		assertEquals(1, list(c1, s).size());
		assertEquals(2, list(c2, s).size());
		call("/special/deleteContentClassifyContentsByIds.do", "ids", x);
		assertEquals(0, list(c1, s).size());
		// A channel of content type 1 receives the special as an entry of contentType 7, and the
		// new content's id is read from the first row of that channel's list.
		int channel = channel(0, tag, 1);
		call("/content/addContent.do", "categoryId", channel, "data", "{originalIds:'" + s + "',contentType:7,commentSupport:1,commentManualCheck:0,recommended:0,sticky:0,styleType:1,contentTag:0}");
		int content = call("/content/listContent.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "categoryId", channel,
				"wapPublishStatus", -1, "appPublishStatus", -1, "contentType", 0).getJSONArray("list").getJSONObject(0).getIntValue("id");
		// c1 is already empty and c2 is now deleted, so the column's special contents come back
		// empty.
		call("/special/deleteContentClassifyById.do", "categoryId", c2);
		r = client("/getSpecialContentsForColumn", "contentId", content, "pageNo", 0, "pageSize", 10);
		assertEquals(0, r.getJSONObject("data").getJSONArray("contents").size(), r.toString());
	}

	@Test
	void scheduledEntryOfASpecialWithoutTypeOrClassifyIsPushedToTheCms() throws Exception {
		// This special is saved without specialType, and its entry is quoted without a categoryId,
		// so the entry sits in no content classify.
		int s = id(call("/special/saveSpecial.do", "categoryId", id(call("/special/saveSpecialClassify.do", "parentId", 0, "categoryName", tag, "resourceId", 0)),
				"data", "{specialName:'" + tag + "',introduction:'i',recommendedResourceId:0,listResourceId:0}"));
		assertEquals(1, call("/special/quoteElseModuleContents.do", "specialId", s, "data", "{contentTypes:'12',originalIds:'" + link(tag)
				+ "',recommended:0,sticky:0,commentSupport:1,commentManualCheck:0,relatedVote:2,voteId:0,relatedRaffle:2,raffleId:0,relatedAd:2}").getIntValue("suc"));
		JSONObject entry = call("/special/listContentClassifyContentsByParameters.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1,
				"specialId", s).getJSONArray("list").getJSONObject(0);
		// An entry that has not been published reports an empty appPublishedTime.
		assertEquals("", entry.getString("appPublishedTime"), entry.toString());
		// publishType 2 with an order date and time in the past schedules the publish.
		JSONObject r = call("/special/publishContents.do", "ids", entry.getIntValue("id"), "terminal", 1, "operateType", 1, "data", "{publishType:2,orderDate:'2020-01-01',orderTime:'00:00:00'}");
		assertEquals(1, r.getIntValue("suc"), r.toString());
		// The enabled_cms_sender switch is on only around the scan, and finally turns it back to
		// false even when receiving or the assertion fails.
		systemConfigService.setConfig("enabled_cms_sender", "true");
		try {
			JmsTemplate jms = new JmsTemplate(connectionFactory);
			// Each receive waits at most ten seconds; JmsTemplate returns null when the wait runs
			// out.
			jms.setReceiveTimeout(10000);
			scanAutoPublish.autoPublish();
			TextMessage m;
			// Messages from other runs are skipped until one whose text holds this test's tag
			// arrives; a null ends the loop and fails the assertion.
			do {
				m = (TextMessage) jms.receive(topicQueue);
			} while (m != null && !m.getText().contains(tag));
			assertNotNull(m);
		} finally {
			systemConfigService.setConfig("enabled_cms_sender", "false");
		}
	}
}
