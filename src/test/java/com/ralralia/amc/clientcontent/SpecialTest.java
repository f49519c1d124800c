/*
 * Covers the management endpoints for hot words, for the tree of special classifies with their
 * specials and content classifies, and for sensitive words with their display strategy. Each test
 * creates records named after the tag and asserts on the listings that follow, including the
 * messages for duplicates, unknown ids and missing input. Some calls are sent as other users: a
 * self-media channel admin deletes a sensitive word, and a member created with 3 tries to change
 * the strategy, which must leave the stored strategy unchanged.
 */
package com.ralralia.amc.clientcontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * Hot words, special classifies, specials, content classifies and
 * sensitive words with their strategy.
 */
class SpecialTest extends ClientContentTestBase {

	@Test
	void hotWords() throws Exception {
		// Id 0 adds a new word, and the reply's top-level id is the new record.
		int a = call("/hotWords/addOrUpdateHotWords.do", "id", 0, "word", tag + "a", "status", 1, "hotValue", 5).getIntValue("id");
		int b = call("/hotWords/addOrUpdateHotWords.do", "id", 0, "word", tag + "b", "status", 1, "hotValue", 9).getIntValue("id");
		assertEquals("该热词已存在", call("/hotWords/addOrUpdateHotWords.do", "id", 0, "word", tag + "a", "status", 1, "hotValue", 1).getString("message"));
		String words = call("/hotWords/listHotSearchWord.do", "pageNo", 0, "pageSize", 1000, "status", 1).getJSONArray("listWord").toString();
		// The word with hotValue 9 must be listed before the one with 5.
		assertTrue(words.indexOf(tag + "b") < words.indexOf(tag + "a"), words);
		// Passing a's id updates it to word c with status 0, and b is then deleted, so the client
		// list for CODE contains none of this tag's words.
		call("/hotWords/addOrUpdateHotWords.do", "id", a, "word", tag + "c", "status", 0, "hotValue", 2);
		call("/hotWords/delHotWords.do", "ids", b);
		words = client("/listHotSearchWord", "nodeCode", CODE, "pageNo", 0, "pageSize", 1000).getJSONObject("data").toString();
		assertTrue(!words.contains(tag), words);
		// Updating the deleted b returns the asserted not-found message.
		assertEquals("未找到该热词", call("/hotWords/addOrUpdateHotWords.do", "id", b, "word", tag + "d", "status", 1, "hotValue", 1).getString("message"));
	}

	@Test
	void specialsAndClassifies() throws Exception {
		int k = id(call("/special/saveSpecialClassify.do", "parentId", 0, "categoryName", tag + "k", "resourceId", 0));
		int k2 = id(call("/special/saveSpecialClassify.do", "parentId", k, "categoryName", tag + "k2", "resourceId", 0));
		// The unknown parent id 999999 gives suc 0.
		assertEquals(0, call("/special/saveSpecialClassify.do", "parentId", 999999, "categoryName", "x", "resourceId", 0).getIntValue("suc"));
		call("/special/updateSpecialClassify.do", "categoryId", k2, "categoryName", tag + "k3", "resourceId", 0);
		// k2, renamed to k3, is k's only child, at index 0.
		assertEquals(tag + "k3", call("/special/findSpecialClassifysListByParentId.do", "parentId", k).getJSONArray("list").getJSONObject(0).getString("categoryName"));
		int s1 = special(k, tag + "s1"), s2 = special(k, tag + "s2");
		call("/special/updateSpecial.do", "data", "{id:" + s1 + ",specialName:'" + tag + "s3',introduction:'i',recommendedResourceId:0,listResourceId:0}");
		assertEquals(tag + "s3", call("/special/getOneSpecialById.do", "id", s1).getJSONObject("data").getString("specialName"));
		JSONObject r = call("/special/listSpecialsByParameters.do", "currentPage", 0, "pageSize", 10, "categoryId", k);
		assertEquals(2, r.getIntValue("total"), r.toString());
		// The end day is inclusive, and keywords with no search field set do not filter.
		assertEquals(2, call("/special/listSpecialsByParameters.do", "currentPage", 0, "pageSize", 10, "categoryId", k, "endDate", java.time.LocalDate.now(),
				"keywords", tag, "searchTitle", 0, "searchIntroduction", 0).getIntValue("total"));
		int c1 = id(call("/special/saveContentClassify.do", "specialId", s1, "categoryName", tag + "c1"));
		int c2 = id(call("/special/saveContentClassify.do", "specialId", s1, "categoryName", tag + "c2"));
		// c2 gets sort 1 and c1 sort 2, so c2, renamed to c3, lists first.
		call("/special/resetContentClassifysSort.do", "data", "[{categoryId:" + c2 + ",categorySort:1},{categoryId:" + c1 + ",categorySort:2}]");
		call("/special/updateContentClassify.do", "categoryId", c2, "categoryName", tag + "c3");
		assertEquals(tag + "c3", call("/special/findContentClassifysListBySpecialId.do", "specialId", s1).getJSONArray("list").getJSONObject(0).getString("categoryName"));
		call("/special/deleteContentClassifyById.do", "categoryId", c1);
		assertEquals(1, call("/special/findContentClassifysListBySpecialId.do", "specialId", s1).getJSONArray("list").size());
		call("/special/deleteSpecialsByIds.do", "ids", s2);
		assertEquals(1, call("/special/listSpecialsByParameters.do", "currentPage", 0, "pageSize", 10, "categoryId", k).getIntValue("total"));
		// s4 sits under k4, a child of k2; deleting k2 removes s4 as well, as the final message
		// shows.
		int s4 = special(id(call("/special/saveSpecialClassify.do", "parentId", k2, "categoryName", tag + "k4", "resourceId", 0)), tag + "s4");
		call("/special/deleteSpecialClassifyById.do", "categoryId", k2);
		assertEquals(0, call("/special/findSpecialClassifysListByParentId.do", "parentId", k).getJSONArray("list").size());
		assertEquals("该id的专题不存在，获取失败。", call("/special/getOneSpecialById.do", "id", s4).getString("message"), "the specials of a deleted classify's children go with it");
	}

	@Resource
	ISelfMediaFreChannelService selfMediaFreChannelService;

	@Test
	void sensitiveWords() throws Exception {
		// Both labels are added in a single call.
		call("/sensitiveWords/addSensitiveWords.do", "data", "{labels:[{label:'" + tag + "x'},{label:'" + tag + "y'}]}");
		JSONArray words = call("/sensitiveWords/getAllSensitiveWords.do").getJSONArray("list");
		String all = words.toString();
		assertTrue(all.contains(tag + "x") && all.contains(tag + "y"), all);
		int y = words.stream().map(o -> (JSONObject) o).filter(o -> (tag + "y").equals(o.getString("label"))).findFirst().get().getIntValue("id");
		// The admin account of this self-media channel, tag plus m, then deletes y with its own
		// token.
		SelfMediaFreChannel channel = new SelfMediaFreChannel();
		channel.setName(tag);
		channel.setAdminAccount(tag + "m");
		channel.setNodeCode(CODE);
		selfMediaFreChannelService.addSelfMediaFreChannel(channel);
		assertEquals(1, send(post("/sensitiveWords/deleteSensitiveWords.do").header(tokenHeader, bearer(tag + "m")), "ids", y).getIntValue("suc"));
		assertTrue(!call("/sensitiveWords/getAllSensitiveWords.do").toString().contains(tag + "y"));
		// Strategy type 1 with content # is stored; type 3 without content is refused with the
		// asserted message.
		assertEquals(1, call("/sensitiveWords/updateSensitiveWordStrategy.do", "strategyType", 1, "strategyContent", "#").getIntValue("suc"));
		assertEquals("高亮代码不能为空", call("/sensitiveWords/updateSensitiveWordStrategy.do", "strategyType", 3).getString("message"));
		// A member created with 3 tries to set the content to %; the stored content is still #, so
		// that change takes no effect.
		send(post("/sensitiveWords/updateSensitiveWordStrategy.do").header(tokenHeader, bearer(member(tag + "r", 3).getUserName())), "strategyType", 1, "strategyContent", "%");
		assertEquals("#", call("/sensitiveWords/getSensitiveWordStrategy.do").getJSONObject("data").getString("strategyContent"));
	}
}
