/*
 * Drives the content-management HTTP endpoints end to end against the running application. Each
 * test is signed in as the enterprise member built by ContentTestBase, and every name is built
 * from the per-test tag so rows left by other tests do not match. Tests build fixtures through the
 * base helpers channel, outerLink and contents, then exercise channel trees, content references,
 * rolling news, tags, push and CMS publishing, checking the JSON replies, mostly their suc code.
 * Outside parties are played by the stub server at STAND_INS: a test seeds it or points the admin
 * member at it first, then asks it afterwards what the application sent.
 */
package com.ralralia.amc.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.content.HuaWeiToken;
import com.ralralia.amc.service.content.IHuaWeiTokenService;
import com.ralralia.amc.service.util.ISystemConfigService;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;

/**
 * Content management: channels, content, outer links, tags, rolling news, push, CMS.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ContentManagementTest extends ContentTestBase {

	@Resource
	IHuaWeiTokenService huaWeiTokenService;
	@Resource
	ISystemConfigService systemConfigService;
	/**
	 * The server's random port; contentSearchThroughTheIndex uses it as the search index address,
	 * so index requests go to this same application.
	 */
	@LocalServerPort
	int port;

	/**
	 * Adds one outer link so the channel has exactly one content row, changes its publish time,
	 * and checks that the reread listing shows the value in the same format it was sent.
	 */
	@Test
	void publishTimeChangedOnTheLoadedContentIsStored() throws Exception {
		int channelId = channel(tag);
		outerLink(channelId, tag);
		int id = contents(channelId).getJSONObject(0).getIntValue("id");
		// The id passed is the listing row's id, taken from the channel listing, and type 1 is
		// sent with it.
		assertEquals(1, call("/content/updatePublishTime.do", "contentId", id, "type", 1, "time", "2030-01-02 03:04:05").getIntValue("suc"));
		// The listing is fetched again for the failure message, so the whole reply shows when the
		// time is missing.
		assertTrue(contents(channelId).toString().contains("2030-01-02 03:04:05"), contents(channelId).toString());
	}

	/**
	 * A channel that still has a child cannot be deleted (suc 0), while sorting and renaming that
	 * parent still succeed and the new name shows in the top-level tree.
	 */
	@Test
	void channelTreeAndDeleteRule() throws Exception {
		int parent = channel(tag + "p");
		// data is a loose JSON literal with single quotes, which the endpoint accepts as sent; the
		// child's name is the tag plus "c".
		call("/content/addChannel.do", "parentId", parent, "data", "{categoryName:'" + tag + "c',contentType:1,categoryType:1,isUsed:1}");
		JSONArray children = call("/content/getAsynchronousChannelTree.do", "parentId", parent).getJSONArray("list");
		assertEquals(tag + "c", children.getJSONObject(0).getString("categoryName"));
		assertEquals(0, call("/content/deleteChannel.do", "categoryId", parent).getIntValue("suc"));
		// The sort data is a JSON array whose items are themselves JSON strings, one per channel,
		// each giving the new categorySort.
		assertEquals(1, call("/content/setChannelSort.do", "parentId", 0, "data", "[\"{categoryId:" + parent + ",categorySort:3}\"]").getIntValue("suc"));
		// The rename's reply is not checked; the next assertion proves the rename by finding the
		// new name under parent 0.
		call("/content/updateChannel.do", "categoryId", parent, "data", "{categoryName:'" + tag + "q',contentType:1,categoryType:1,isUsed:1}");
		assertTrue(call("/content/getAsynchronousChannelTree.do", "parentId", 0).getJSONArray("list").toString().contains(tag + "q"));
	}

	/**
	 * The member created with 3 rather than 1 gets suc 0 both for adding a child channel and for
	 * reordering, calls the admin makes successfully in channelTreeAndDeleteRule.
	 */
	@Test
	void channelsAreAddedAndSortedByAdminsOnly() throws Exception {
		int parent = channel(tag + "p");
		String reader = member(tag + "r", 3).getUserName();
		assertEquals(0, as(reader, "/content/addChannel.do", "parentId", parent, "data", "{categoryName:'" + tag + "r',contentType:1,categoryType:1,isUsed:1}")
				.getIntValue("suc"));
		assertEquals(0, as(reader, "/content/setChannelSort.do", "parentId", 0, "data", "[\"{categoryId:" + parent + ",categorySort:3}\"]").getIntValue("suc"));
	}

	/**
	 * Points the admin's mms address at the stub server and seeds it with one group and one
	 * strategy. The test then checks that the application returns them as a tree, with the group
	 * typed "group" and the strategy as its first child.
	 */
	@Test
	void adStrategyTreeFromMmsThroughSoap() throws Exception {
		admin.setMmsURL(STAND_INS + "/mms");
		memberService.updateMember(admin);
		// The group is sent with group=1 and parentId=0, and the strategy's parentId is the
		// group's id, which is how the returned tree nests it.
		standIn("POST", "/mms/adStrategy", "id=" + tag + "g&name=Group&parentId=0&group=1");
		standIn("POST", "/mms/adStrategy", "id=" + tag + "s&name=Strategy&parentId=" + tag + "g&group=0");
		JSONArray tree = call("/content/getAdStrategyGroupTree.do").getJSONObject("data").getJSONArray("strategyGroup");
		// The tree can hold entries from other tests, so the group is found by its tagged id
		// rather than by position; get() fails the test if it is absent.
		JSONObject group = (JSONObject) tree.stream().filter(g -> (tag + "g").equals(((JSONObject) g).getString("id"))).findFirst().get();
		assertEquals("group", group.getString("type"));
		assertEquals("Strategy", group.getJSONArray("children").getJSONObject(0).getString("name"));
	}

	@Test
	void outerLinksBecomeChannelContent() throws Exception {
		int channelId = channel(tag);
		int first = outerLink(channelId, tag + "one");
		outerLink(channelId, tag + "two");
		JSONArray list = contents(channelId);
		// Both titles start with the tag, so the keyword search on the tag also matches exactly
		// these two rows.
		assertEquals(2, list.size());
		assertEquals(2, call("/content/listContent.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "categoryId", channelId,
				"keywords", tag, "wapPublishStatus", -1, "appPublishStatus", -1, "contentType", 0).getJSONArray("list").size());
		// With sortOrder 1 and sortType 1, the link added later is listed first.
		assertEquals(tag + "two", list.getJSONObject(0).getString("title"));
		// The first update's reply is not checked; the title change is verified through
		// getOuterLink instead.
		call("/content/updateOuterLink.do", "data", "{id:" + first + ",title:'" + tag + "new',subhead:'s',recommendedResourceId:0,listResourceId:0}");
		assertEquals(tag + "new", call("/content/getOuterLink.do", "id", first).getJSONObject("data").getString("title"));
		// An update with an empty pictureIds string still succeeds and leaves the link readable.
		assertEquals(1, call("/content/updateOuterLink.do", "data", "{id:" + first + ",title:'" + tag + "new',pictureIds:''}").getIntValue("suc"));
		assertEquals(1, call("/content/getOuterLink.do", "id", first).getIntValue("suc"));
		assertTrue(contents(channelId).toString().contains(tag + "new"));
		// Unlike outerLink, this add sends no publishStatus, and it still reports suc 1.
		JSONObject draft = call("/content/addOuterLink.do", "categoryId", channelId, "data", "{title:'" + tag + "draft',recommendedResourceId:0,listResourceId:0}");
		assertEquals(1, draft.getIntValue("suc"), draft.toString());
	}

	@Test
	void contentReferenceCopyAndDelete() throws Exception {
		int from = channel(tag + "a");
		int to = channel(tag + "b");
		int link = outerLink(from, tag + "x");
		// originalIds carries the outer link's id, so addContent in the target channel creates a
		// reference to content that lives in the source channel.
		String data = "{originalIds:'" + link + "',contentType:12,commentSupport:1,commentManualCheck:0,recommended:0,sticky:0,styleType:1,contentTag:0}";
		assertEquals(1, call("/content/addContent.do", "categoryId", to, "data", data).getIntValue("suc"));
		// Repeating the same reference answers suc 2 instead of 1. Because one delete below
		// empties the target channel, the repeat added no second row.
		assertEquals(2, call("/content/addContent.do", "categoryId", to, "data", data).getIntValue("suc"));
		JSONObject referenced = contents(to).getJSONObject(0);
		// The reference row names the original link in contentId; its own id is the one
		// deleteContent takes.
		assertEquals(link, referenced.getIntValue("contentId"));
		assertEquals(1, call("/content/deleteContent.do", "ids", referenced.getIntValue("id")).getIntValue("suc"));
		assertEquals(0, contents(to).size());
		// Deleting the reference leaves the original link in its source channel.
		assertEquals(1, contents(from).size());
	}

	/**
	 * Turns on the search index for the whole application and points it at this server's port. It
	 * then runs a title-only search (searchTitle 1, the others 0) for the tag and expects the new
	 * link first.
	 */
	@Test
	void contentSearchThroughTheIndex() throws Exception {
		systemConfigService.setConfig("elasticSearchRequestUrl", "http://127.0.0.1:" + port);
		systemConfigService.setConfig("enableElasticSearch", "true");
		outerLink(channel(tag), tag + "x");
		JSONObject r = call("/content/listContentBycondition.do", "currentPage", 0, "pageSize", 10, "keywords", tag, "searchTitle", 1,
				"searchKeywords", 0, "searchText", 0, "wapPublishStatus", -1, "appPublishStatus", -1);
		assertEquals(tag + "x", r.getJSONArray("list").getJSONObject(0).getString("title"), r.toString());
	}

	@Test
	void weChatArticleIsRead() throws Exception {
		// Seeds the stub with a page at the tagged path; its content field is URL-encoded and
		// comes back decoded as fulltext.
		standIn("POST", "/wechatPage/s/" + tag, "title=" + tag + "&content=%3Cp%3EBody%3C%2Fp%3E");
		JSONObject r = call("/content/getWeChatUrlContent.do", "url", "https://mp.weixin.qq.com/s/" + tag);
		assertEquals(tag, r.getJSONObject("data").getString("title"));
		assertEquals("<p>Body</p>", r.getJSONObject("data").getString("fulltext"));
		// A URL on a different host is refused with suc 0, even though its path matches the seeded
		// page.
		assertEquals(0, call("/content/getWeChatUrlContent.do", "url", "https://example.org/s/" + tag).getIntValue("suc"));
	}

	@Test
	void tags() throws Exception {
		// labels is a JSON array of JSON strings, each an escaped object holding one label, so
		// this single call adds two tags of type 7.
		call("/content/addTags.do", "type", 7, "labels", "[\"{\\\"label\\\":\\\"" + tag + "1\\\"}\",\"{\\\"label\\\":\\\"" + tag + "2\\\"}\"]");
		JSONArray list = call("/content/listTag.do", "type", 7).getJSONArray("list");
		// Other tags of type 7 can exist, so the first tag is found by its label; its id is what
		// deleteTags takes.
		JSONObject first = (JSONObject) list.stream().filter(t -> (tag + "1").equals(((JSONObject) t).getString("label"))).findFirst().get();
		assertTrue(list.toString().contains(tag + "2"));
		call("/content/deleteTags.do", "ids", first.getIntValue("id"));
		String after = call("/content/listTag.do", "type", 7).getJSONArray("list").toString();
		// The closing quote ties the check to the whole first label value, so the test proves that
		// tag is gone while the second stays.
		assertTrue(after.contains(tag + "2") && !after.contains(tag + "1\""));
	}

	@Test
	void channelRollSettings() throws Exception {
		int channelId = channel(tag);
		JSONObject r = call("/channelRoll/AddOrUpdateChannelRoll.do", "channelId", channelId, "number", 5, "rollCycle", 3, "titleColor", "#f00");
		// data holds a JSON string, not an object, so it is parsed again to read channelRollId.
		int id = JSONObject.parseObject(r.getString("data")).getIntValue("channelRollId");
		JSONObject roll = call("/channelRoll/selectChannelRoll.do", "id", id).getJSONObject("data");
		assertEquals(3, roll.getIntValue("rollCycle"));
		assertEquals("#f00", roll.getString("titleColor"));
		// Without an id, the select answers suc 0.
		assertEquals(0, call("/channelRoll/selectChannelRoll.do").getIntValue("suc"));
	}

	@Test
	void rollingNewsOrderAndPublish() throws Exception {
		int channelId = channel(tag);
		int link = outerLink(channelId, tag);
		int contentId = contents(channelId).getJSONObject(0).getIntValue("id");
		// The first entry points at the channel's content row and is sent with publishStatus 0, so
		// the published listing later leaves it out.
		call("/channelRollContent/AddChannelRollContent.do", "channelId", channelId, "title", "first", "contentId", contentId, "linkType", 0, "publishStatus", 0);
		// A second entry for the same contentId is refused with suc 0.
		assertEquals(0, call("/channelRollContent/AddChannelRollContent.do", "channelId", channelId, "title", "again", "contentId", contentId,
				"linkType", 0).getIntValue("suc"));
		// linkType 1 without a linkUrl is refused with suc 0.
		assertEquals(0, call("/channelRollContent/AddChannelRollContent.do", "channelId", channelId, "title", "x", "linkType", 1).getIntValue("suc"));
		// With a linkUrl the link entry is accepted; its id is read from the JSON string in data.
		JSONObject r = call("/channelRollContent/AddChannelRollContent.do", "channelId", channelId, "title", "second", "linkType", 1, "linkUrl", "http://e/" + link);
		int second = JSONObject.parseObject(r.getString("data")).getIntValue("channelRollContentId");
		// With publishStatus -1 both entries are listed: the newer "second" comes first, and the
		// earlier entry carries sortOrder 2.
		JSONArray list = call("/channelRollContent/selectChannelRollContentList.do", "channelId", channelId, "publishStatus", -1, "pageNo", 0, "pageSize", 10).getJSONArray("data");
		assertEquals("second", list.getJSONObject(0).getString("title"));
		assertEquals(2, list.getJSONObject(1).getIntValue("sortOrder"));
		// Sets the second entry's sort value to 2 within this channel; only that entry is
		// published next.
		assertEquals(1, call("/channelRollContent/updateChannelRollContentSort.do", "channelRollContentId", second, "sortField", 2, "channelId", channelId).getIntValue("suc"));
		call("/channelRollContent/publishChannelRollContent.do", "id", second, "publishStatus", 1);
		// Only the published entry comes back, and it carries the sort value 2 just set.
		list = call("/channelRollContent/selectChannelRollContentList.do", "channelId", channelId, "publishStatus", 1, "pageNo", 0, "pageSize", 10).getJSONArray("data");
		assertEquals(1, list.size());
		assertEquals(2, list.getJSONObject(0).getIntValue("sortOrder"));
	}

	@Test
	void pushToAppsThroughJPush() throws Exception {
		// A 24-digit key built from nanoTime and padded with zeros, so the stub's push record for
		// this key holds only this test's pushes, which the count of three relies on.
		String appKey = String.format("%024d", System.nanoTime());
		admin.setPushKey(appKey);
		admin.setPushValue("0f1e2d3c4b5a69788796a5b4");
		memberService.updateMember(admin);
		int channelId = channel(tag);
		outerLink(channelId, tag);
		int contentId = contents(channelId).getJSONObject(0).getIntValue("id");
		// Push settings read by the device-token push; the appId value comes back in the stub's
		// record.
		for (String[] setting : new String[][] {{"hawweiPushAPPID", "app1"}, {"hawweiPushAPPSecret", "s1"}, {"appPkgName", "com.amc"}}) {
			setting(setting[0], setting[1]);
		}
		// Registers the tagged device token under node CODE; the stub is later queried by this
		// token.
		HuaWeiToken device = new HuaWeiToken();
		device.setDeviceToken(tag);
		device.setNodeCode(CODE);
		huaWeiTokenService.addHuaWeiToken(device);
		// Platform 1 pushes at once: the device-token stub records a body whose content is the
		// subTitle, and the app-key record's first entry carries the same text as its android
		// alert.
		assertEquals(1, call("/content/pushContent.do", "platform", 1, "contentId", contentId, "title", "T", "subTitle", tag + "a").getIntValue("suc"));
		JSONObject huawei = JSONObject.parseObject(standIn("GET", "/huawei/pushsend.do?deviceToken=" + tag, null)).getJSONArray("list").getJSONObject(0);
		assertEquals(tag + "a", huawei.getJSONObject("body").getString("content"));
		assertEquals("app1", huawei.getString("appId"));
		// pushType 1 with platformType 2 is only saved at this point; it is sent later by its id,
		// and the record count of three shows it was not pushed twice.
		call("/content/addPushContent.do", "title", tag + "P", "text", tag + "b", "pushType", 1, "platformType", 2, "contentId", contentId);
		// The first 50 listed pushes are searched by title because pushes from other tests can be
		// listed too.
		JSONObject saved = (JSONObject) call("/content/listPushCount.do", "currentPage", 0, "pageSize", 50).getJSONArray("list").stream()
				.filter(p -> (tag + "P").equals(((JSONObject) p).getString("title"))).findFirst().get();
		assertEquals(1, call("/content/sendPushContent.do", "id", saved.getIntValue("id")).getIntValue("suc"));
		// Id 0 names no saved push and answers suc 0.
		assertEquals(0, call("/content/sendPushContent.do", "id", 0).getIntValue("suc"));
		// pushType 3 is sent as soon as it is added, with no separate sendPushContent call.
		call("/content/addPushContent.do", "title", tag + "N", "text", tag + "c", "pushType", 3, "platformType", 1, "contentId", contentId);
		JSONArray pushed = JSONObject.parseObject(standIn("GET", "/jpush/v3/push?appKey=" + appKey, null)).getJSONArray("list");
		// The three records follow call order: the platform 1 push, the saved push sent by id (iOS
		// only), and the pushType 3 push.
		assertEquals(3, pushed.size());
		assertEquals(tag + "a", pushed.getJSONObject(0).getJSONObject("notification").getJSONObject("android").getString("alert"));
		assertEquals("[\"ios\"]", pushed.getJSONObject(1).getString("platform"));
		assertEquals(tag + "c", pushed.getJSONObject(2).getJSONObject("notification").getJSONObject("android").getString("alert"));
		// the client lists what was sent, beside a push without content
		call("/content/addPushContent.do", "title", tag + "E", "text", tag + "e", "pushType", 3, "platformType", 2);
		// Called directly through mvc, without the bearer header that as adds.
		String sent = mvc.perform(post("/client/contentPushList").param("pushObject", "IOS").param("pageSize", "50"))
				.andReturn().getResponse().getContentAsString();
		assertTrue(sent.contains(tag + "P"), sent);
		// The client reads the pushed content's title, which is the outer link's title, the bare
		// tag.
		assertEquals(tag, client("/getPushContent", "contentId", contentId).getJSONObject("data").getString("title"));
	}

	@Test
	void cmsCategoriesAndArchive() throws Exception {
		// The trailing slash matters because the stub calls below put their query right after it.
		admin.setCmsURL(STAND_INS + "/cis/");
		memberService.updateMember(admin);
		// The stub's addCategory with sid 0 makes a top category and answers its id; the second
		// call nests the tagged "c" category under it.
		int top = JSONObject.parseObject(standIn("GET", "/cis/?action=addCategory&sid=0&name=" + tag, null)).getIntValue("id");
		int category = JSONObject.parseObject(standIn("GET", "/cis/?action=addCategory&sid=" + top + "&name=" + tag + "c", null)).getIntValue("id");
		assertEquals(tag + "c", call("/cms/getCmsChannelTree.do", "parentId", top).getJSONArray("list").getJSONObject(0).getString("name"));
		int channelId = channel(tag);
		outerLink(channelId, tag);
		int contentId = contents(channelId).getJSONObject(0).getIntValue("id");
		// cisCateIds 0 names no category, so publishing is refused with suc 0.
		assertEquals(0, call("/cms/publishContentToCms.do", "channelId", channelId, "channelName", tag, "contentIds", contentId, "cisCateIds", 0).getIntValue("suc"));
		assertEquals(1, call("/cms/publishContentToCms.do", "channelId", channelId, "channelName", tag, "contentIds", contentId, "cisCateIds", category).getIntValue("suc"));
		// The stub's content list for the category holds the tagged title, showing the content was
		// sent there.
		assertTrue(standIn("GET", "/cis/?action=getContents&cisCateId=" + category, null).contains(tag));
		// cmsPushStatus is 1 after publishing and returns to 0 after the cancel.
		assertEquals(1, contents(channelId).getJSONObject(0).getIntValue("cmsPushStatus"));
		assertEquals(1, call("/cms/cancelPublishContentToCms.do", "contentIds", contentId).getIntValue("suc"));
		assertEquals(0, contents(channelId).getJSONObject(0).getIntValue("cmsPushStatus"));
	}
}
