/*
 * Tests self-media through MockMvc: channel categories, channels and their sign-in, content
 * categories, contents of several types, and the client API. call() signs requests with whatever
 * user holds at that moment. Tests start as the enterprise admin from signIn, then reassign user
 * to act as a channel admin (whose account is the channel's name) or as a role-3 member. The
 * helpers mediaCategory, channel, content and defaultCategory create records and return ids, which
 * tests chain together. Video upload and article grabbing also talk to a local HTTP server on port
 * 18080.
 */
package com.ralralia.amc.selfmedia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.AmcTestBase;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Self-media: channel categories, channels, channel sign-in, content categories, contents, client API.
 */
class SelfMediaTest extends AmcTestBase {


	/**
	 * Creates image-text records that content() adds to a channel as content type 5.
	 */
	@Resource
	private IImageTextService imageTextService;
	/**
	 * Used to read and change a channel's stored fields directly, such as the view count and
	 * wechatId.
	 */
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	/**
	 * Link and ad records are created directly, then added to a channel as content types 12 and 8.
	 */
	@Resource
	private IOuterLinkService outerLinkService;
	@Resource
	private IPlaceholderService placeholderService;

	private final String tag = "sm" + System.nanoTime();
	/**
	 * call() reads this on every request, so assigning it mid-test changes the identity of all
	 * later calls.
	 */
	private String user;

	@BeforeEach
	void signIn() {
		user = member(tag + "a", 1).getUserName();
	}

	JSONObject call(String url, Object... params) throws Exception {
		// Every request carries a session captcha value of "ab12". The sign-in test checks login
		// against it, and that check accepts "AB12" but not "zz".
		MockHttpServletRequestBuilder req = post(url).header(tokenHeader, bearer(user)).sessionAttr("RANDOMVALIDATECODEKEY", "ab12");
		for (int i = 0; i < params.length; i += 2) {
			req.param((String) params[i], String.valueOf(params[i + 1]));
		}
		return JSONObject.parseObject(mvc.perform(req).andReturn().getResponse().getContentAsString());
	}

	/**
	 * The add returns data as a JSON string that holds the new id, so the helper parses it again.
	 * A parenId of 0 makes the category top-level.
	 */
	int mediaCategory(String name) throws Exception {
		JSONObject r = call("/selfMedia/addSelfMediaCategory.do", "data", "{name:'" + name + "',isUsed:1,parenId:0,resourceId:0}");
		return JSONObject.parseObject(r.getString("data")).getIntValue("id");
	}

	/** A channel, published for the app, whose admin account is its name. */
	int channel(int categoryId, String name) throws Exception {
		// The channel is created with its admin account set to its name and no password. The
		// sign-in test logs in with 000000. Publishing with terminal 1 makes the channel visible
		// to the app, and detail then shows appPublishStatus 2.
		JSONObject r = call("/selfMedia/addSelfMediaFreChannel.do", "data", "{lconResourceId:0,resourceId:0,focusPictureid:0,tags:'a b',categoryId:"
				+ categoryId + ",name:'" + name + "',adminAccount:'" + name + "'}");
		int id = JSONObject.parseObject(r.getString("data")).getIntValue("id");
		call("/selfMedia/publishSelfMediaFreChannel.do", "terminal", 1, "ids", id, "operateType", 1);
		return id;
	}

	/**
	 * Stores an image-text with the given title and adds it as content type 5, using the id read
	 * from text after the add.
	 */
	int content(int channel, int category, String title) throws Exception {
		ImageText text = new ImageText();
		text.setTitle(title);
		text.setKeyWord("k");
		text.setCreationTime(new Date());
		imageTextService.addImageText(text);
		return content(channel, category, 5, text.getId());
	}

	int content(int channel, int category, int contentType, int contentId) throws Exception {
		// Comments are allowed without manual review, and the content is neither recommended nor
		// stuck. The JSONObject goes out as its JSON text.
		JSONObject r = call("/selfContent/addSelfContent.do", "data", new JSONObject().fluentPut("contentType", contentType).fluentPut("contentId", contentId)
				.fluentPut("categoryId", category).fluentPut("frechannelId", channel).fluentPut("allowComment", true)
				.fluentPut("manualCheckComment", false).fluentPut("recommendStatus", 0).fluentPut("stickStatus", 0));
		return JSONObject.parseObject(r.getString("data")).getIntValue("id");
	}

	int defaultCategory(int channel) throws Exception {
		// Takes the first category in the channel's list, which contentCategories shows is the
		// default category that comes with every channel.
		return call("/selfContent/findSelfContentCategoryList.do", "frechannelId", channel).getJSONArray("list").getJSONObject(0).getIntValue("id");
	}

	@Test
	void mediaCategories() throws Exception {
		int news = mediaCategory(tag + "news");
		mediaCategory(tag + "life");
		String list = call("/selfMedia/getSelfMediaCategoryList.do").getJSONArray("list").toString();
		assertTrue(list.contains(tag + "news") && list.contains(tag + "life"));
		// Renames the news category; the top-level listing must then show the new name.
		call("/selfMedia/updateSelfMediaCategory.do", "categoryId", news, "data", "{name:'" + tag + "x',isUsed:1,parenId:0,resourceId:0}");
		assertTrue(call("/selfMedia/getListMediaCategoryByParentId.do", "parentId", 0).toString().contains(tag + "x"));
		int child = JSONObject.parseObject(call("/selfMedia/addSelfMediaCategory.do", "data", "{name:'" + tag + "k',isUsed:1,resourceId:0,parenId:" + news + "}").getString("data")).getIntValue("id");
		call("/selfMedia/updateSelfMediaCategory.do", "categoryId", child, "data", "{name:'" + tag + "kid',isUsed:1,resourceId:0}");
		assertTrue(call("/selfMedia/getListMediaCategoryByParentId.do", "parentId", news).toString().contains(tag + "kid"), "an update without parenId keeps the parent");
		// Adding a channel under the news category blocks its deletion.
		channel(news, tag + "c");
		assertEquals("频道分类下有内容，不能删除！", call("/selfMedia/deleteSelfMediaCategory.do", "categoryId", news).getString("message"));
		// As a role-3 member, the category add is refused with the message that requires an
		// enterprise admin.
		user = member(tag + "m", 3).getUserName();
		assertEquals("该操作需要企业管理员登录", call("/selfMedia/addSelfMediaCategory.do", "data", "{}").getString("message"));
	}

	@Test
	void channels() throws Exception {
		int cate = mediaCategory(tag);
		int first = channel(cate, tag + "c1");
		int second = channel(cate, tag + "c2");
		// With sortType 1 and sortOrder 2, the first row must be c1.
		JSONObject page = call("/selfMedia/listSelfMediaFreChannel.do", "categoryId", cate, "currentPage", 0, "pageSize", 10, "sortType", 1, "sortOrder", 2);
		assertEquals(2, page.getIntValue("total"));
		assertEquals(tag + "c1", page.getJSONArray("list").getJSONObject(0).getString("name"));
		assertEquals(2, call("/selfMedia/detailSelfMediaFreChannel.do", "id", second).getJSONObject("detail").getIntValue("appPublishStatus"));
		// A second channel with an admin account that already exists is rejected with suc 0.
		assertEquals(0, call("/selfMedia/addSelfMediaFreChannel.do", "data", "{adminAccount:'" + tag + "c1'}").getIntValue("suc"));
		// Several ids are passed as one comma-separated string.
		call("/selfMedia/recommendOrNetSelfMediaFreChannel.do", "ids", first + "," + second, "recommendFlag", 1);
		String recommended = call("/selfMedia/listRecommend.do").getJSONArray("list").toString();
		assertTrue(recommended.contains(tag + "c1") && recommended.contains(tag + "c2"));
		assertEquals(1, call("/client/listAllSelfMediaRecommend").getIntValue("suc"), "without a count every recommended channel is returned");
		call("/selfMedia/publishSelfMediaFreChannel.do", "terminal", 2, "ids", first + "," + second, "operateType", 1);
		// A page size of 1 still gives a total of 2, because the total counts every recommended
		// channel in the category, not only the page.
		assertEquals(2, call("/selfMedia/findSelfMedioRecommend.do", "categoryId", cate, "currentPage", 0, "pageSize", 1).getIntValue("total"));
		call("/selfMedia/enableSelfMediaFreChannel.do", "ids", first, "operateType", 0);
		// operateType 0 disables the channel, and detail shows enableStatus 0.
		assertEquals(0, call("/selfMedia/detailSelfMediaFreChannel.do", "id", first).getJSONObject("detail").getIntValue("enableStatus"));
		call("/selfMedia/deleteSelfMediaFreChannel.do", "ids", first);
		// After one of the two channels is deleted, the category lists one.
		assertEquals(1, call("/selfMedia/listSelfMediaFreChannel.do", "categoryId", cate, "currentPage", 0, "pageSize", 10).getIntValue("total"));
		assertEquals(1, call("/client/listAllSelfMediaRecommend", "redisRandomMenber", 99).getIntValue("suc"), "a deleted channel still cached is left out");
	}

	@Test
	void channelSignIn() throws Exception {
		// Signs in with the account that channel() set, using the password 000000. The captcha
		// "AB12" is checked against the session's "ab12".
		int id = channel(mediaCategory(tag), tag + "c");
		JSONObject ok = call("/selfMedia/selfMediaLogin.do", "adminAccount", tag + "c", "adminPassword", "000000", "authcode", "AB12");
		assertEquals(id, ok.getIntValue("id"));
		// The signed-in channel reports the enterprise code CODE.
		assertEquals(CODE, ok.getJSONObject("data").getString("uniqueCode"));
		// A wrong password, a wrong captcha and a disabled channel each give their own message.
		assertEquals("账号或密码不正确请重新登录。", call("/selfMedia/selfMediaLogin.do", "adminAccount", tag + "c", "adminPassword", "1", "authcode", "ab12").getString("message"));
		assertEquals("验证码不正确。", call("/selfMedia/selfMediaLogin.do", "adminAccount", tag + "c", "adminPassword", "000000", "authcode", "zz").getString("message"));
		call("/selfMedia/enableSelfMediaFreChannel.do", "ids", id, "operateType", 0);
		assertEquals("该频道已停用。", call("/selfMedia/selfMediaLogin.do", "adminAccount", tag + "c", "adminPassword", "000000", "authcode", "ab12").getString("message"));
	}

	@Test
	void contentCategories() throws Exception {
		int channel = channel(mediaCategory(tag), tag + "c");
		// Content categories belong to a channel, so the enterprise admin is refused here.
		assertEquals("该操作需要自媒体管理员登录", call("/selfContent/addSelfContentCategory.do", "data", "{name:'x'}").getString("message"));
		// From here on, calls run as the channel admin, whose user name is the channel's name.
		user = tag + "c";
		JSONObject r = call("/selfContent/addSelfContentCategory.do", "data", "{name:'" + tag + "talk',isUsed:1,resourceId:0}");
		int id = JSONObject.parseObject(r.getString("data")).getIntValue("id");
		JSONArray list = call("/selfContent/findSelfContentCategoryList.do", "frechannelId", channel).getJSONArray("list");
		// The default category comes first and the new one second.
		assertEquals("默认分类", list.getJSONObject(0).getString("name"));
		assertEquals(tag + "talk", list.getJSONObject(1).getString("name"));
		// The category's frechannelId comes back as a string, so the channel id is compared as
		// text.
		assertEquals(String.valueOf(channel), call("/selfContent/getSelfContentCategoryById.do", "id", id).getJSONObject("model").getString("frechannelId"));
		content(channel, id, tag + "t");
		// A category that holds content cannot be deleted.
		assertEquals("该分类下有内容则不允许删除", call("/selfContent/deleteSelfContentCategoryById.do", "id", id).getString("message"));
	}

	@Test
	void contents() throws Exception {
		int channel = channel(mediaCategory(tag), tag + "c");
		int category = defaultCategory(channel);
		user = tag + "c";
		// Contents are added as the channel admin into the channel's default category.
		int first = content(channel, category, tag + "one");
		int second = content(channel, category, tag + "two");
		JSONObject page = call("/selfContent/findSelfContentListByParam.do", "frechannelId", channel, "categoryId", category, "currentPage", 0,
				"pageSize", 10, "sortType", 2, "sortOrder", 2);
		assertEquals(2, page.getIntValue("total"));
		// sortType 2 with sortOrder 2 puts the later content, two, first.
		assertEquals(tag + "two", page.getJSONArray("list").getJSONObject(0).getString("title"), "the newest content comes first");
		assertEquals(2, call("/selfContent/findSelfContentListByParam.do", "frechannelId", channel, "categoryId", category, "searchText", "x", "currentPage", 0,
				"pageSize", 10).getIntValue("total"), "a search text without a field to search in filters nothing");
		assertEquals(tag + "one", call("/selfContent/getSelfContentById.do", "id", first).getJSONObject("data").getString("title"));
		// flag 1 sets publishType to 1.
		call("/selfContent/updateContentPublishType.do", "contentIds", first, "flag", 1);
		assertEquals(1, call("/selfContent/getSelfContentById.do", "id", first).getJSONObject("data").getIntValue("publishType"));
		// The push is rejected only because no one has subscribed to the channel.
		assertEquals("此栏目没有用户订阅！", call("/content/pushSelfMediaContent.do", "contentId", first, "title", "T", "subTitle", "s").getString("message"), "the channel admin pushes its content");
		// A second category is added without isUsed so that content can be moved into it.
		int other = JSONObject.parseObject(call("/selfContent/addSelfContentCategory.do", "data", "{name:'" + tag + "o',resourceId:0}").getString("data")).getIntValue("id");
		assertEquals("移动内容成功", call("/selfContent/moveContent.do", "contentIds", first, "categoryId", other).getString("message"));
		// After the move, the new category holds the one moved content.
		assertEquals(1, call("/selfContent/findSelfContentListByParam.do", "frechannelId", channel, "categoryId", other, "currentPage", 0, "pageSize", 10).getIntValue("total"));
		call("/selfContent/deleteSelfContentsByIds.do", "ids", second);
		// A deleted content can no longer be read.
		assertEquals("获得失败", call("/selfContent/getSelfContentById.do", "id", second).getString("message"));
		user = member(tag + "m", 3).getUserName();
		assertEquals("该操作需要自媒体管理员登录", call("/selfContent/addSelfContent.do", "data", "{}").getString("message"));
	}

	@Test
	void linksAdsAndUploadedVideos() throws Exception {
		int channel = channel(mediaCategory(tag), tag + "c");
		int category = defaultCategory(channel);
		user = tag + "c";
		OuterLink link = new OuterLink();
		link.setTitle(tag + "link");
		outerLinkService.addOuterLink(link);
		PlaceholderAd ad = new PlaceholderAd();
		ad.setTitle(tag + "ad");
		placeholderService.addPlaceholderAd(ad);
		Member enterprise = memberService.findByCode(CODE);
		// Points the enterprise's media server at the local HTTP server before the upload, which
		// goes there.
		enterprise.setMmsURL("http://127.0.0.1:18080/mms");
		memberService.updateMember(enterprise);
		// This endpoint takes its JSON under a capitalised Data parameter. The new video's id
		// comes back as materialId.
		JSONObject video = call("/selfContent/uploadingVideo.do", "Data", "{title:'" + tag + "video',description:'d',fileName:'v.mp4',fileRealpath:'/videos'}");
		assertEquals(1, video.getIntValue("suc"), video.toString());
		content(channel, category, 9, video.getIntValue("materialId"));
		content(channel, category, 12, link.getId());
		// Ads are imported by their original ids, with the comment, recommend and sticky flags
		// given as numbers.
		assertEquals("引用成功", call("/selfContent/leadInSelfContent.do", "categoryId", category, "frechannelId", channel, "data", "{originalIds:'" + ad.getId()
				+ "',contentType:8,commentSupport:1,commentManualCheck:0,recommended:0,sticky:0}").getString("message"));
		String list = call("/selfContent/findSelfContentListByParam.do", "frechannelId", channel, "categoryId", category, "currentPage", 0, "pageSize", 10)
				.getJSONArray("list").toString();
		assertTrue(list.contains(tag + "video") && list.contains(tag + "link") && list.contains(tag + "ad"), list);
	}

	@Test
	void clientSelfMedia() throws Exception {
		int cate = mediaCategory(tag);
		int channel = channel(cate, tag + "c");
		// The reader is the enterprise admin from signIn.
		int reader = memberService.findByUserName(user).getId();
		JSONObject sub = call("/client/subscribeSelfMedia", "nodeCode", CODE, "userId", reader, "id", channel);
		assertEquals("订阅成功", sub.getString("message"));
		int stranger = member(tag + "b", 1).getId();
		// The stranger never subscribed, so there is nothing to cancel and suc is 0.
		assertEquals(0, call("/client/unSubscribeSelfMedia", "nodeCode", CODE, "userId", stranger, "id", channel).getIntValue("suc"), "no subscription to cancel");
		JSONObject detail = call("/client/getSelfMediaFreChannel", "userId", reader, "id", channel).getJSONObject("data");
		assertEquals(1, detail.getIntValue("isSubscribe"));
		assertEquals(1, detail.getIntValue("subscribeNum"));
		// An id of 0, or a subscribe without userId, is rejected with the parameter-error message.
		assertEquals("参数错误", call("/client/getSelfMediaFreChannel", "id", 0).getString("message"));
		assertEquals("参数错误", call("/client/subscribeSelfMedia", "nodeCode", CODE, "id", channel).getString("message"));
		String categories = call("/client/getSelfMediaCategoryAndChannelList", "nodeCode", CODE, "userId", reader).getJSONObject("data").getString("list");
		assertTrue(categories.contains(tag) && !categories.contains("{}"), "a subscribed channel is left out, not listed empty");

		SelfMediaFreChannel model = selfMediaFreChannelService.findSelfMediaFreChannelById(channel);
		// Only the detail call above viewed the channel, so browseNum must be 1.
		assertEquals(1, (int) model.getBrowseNum(), "one view counts once");
		// The wechatId is set to the tag so that grabbed articles whose wechat field is the tag
		// are filed under this channel.
		model.setWechatId(tag);
		selfMediaFreChannelService.updateSelfMediaFreChannel(model);
		for (String title : new String[] { tag + "w1", tag + "w2" }) {
			// Two articles are posted to the local server. Each one's body refers to o.jpg, while
			// its images field names s.jpg.
			publishArticle("{wechat:'" + tag + "',author:'ann',title:'" + title + "',url:'http://mp/" + title + "',htmlContent:'<img data-src=\"o.jpg\">',images:'s.jpg',originImages:'o.jpg'}");
		}
		// The grab runs twice, so the count below also covers a repeated grab.
		mvc.perform(post("/client/grabWechatArticle"));
		mvc.perform(post("/client/grabWechatArticle"));
		// Switches to the channel admin to list the channel's contents.
		user = tag + "c";
		JSONArray list = call("/selfContent/findSelfContentListByParam.do", "frechannelId", channel, "currentPage", 0, "pageSize", 10, "sortType", 2).getJSONArray("list");
		assertEquals(2, list.size(), "each grabbed article is stored once");
		assertEquals(tag + "w2", list.getJSONObject(0).getString("title"));
		// The stored text must point its image at s.jpg under the local server's image path.
		assertTrue(list.getJSONObject(0).getString("text").contains("src=\"http://127.0.0.1:18080/grabWechat/images/s.jpg\""));
	}

	/**
	 * Posts the lenient JSON as standard JSON, re-serialised by fastjson and encoded as UTF-8. The
	 * output stream is closed before the response code is read, and that code must be 200.
	 */
	void publishArticle(String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/grabWechat/").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(JSONObject.parseObject(json).toJSONString().getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}
}
