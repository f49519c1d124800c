/*
 * Covers union management and the jobs around content. A platform admin creates unions that can
 * include the signed-in enterprise, and the tests then act as the union to give it channels,
 * enterprise content and activity applicants, and to check its password login. Other tests turn on
 * CMS sending and read the JMS queue, feed a collected article from the stub server into the
 * data-collection import, and recount an atlas's pictures. Services and DAOs seed rows directly;
 * of the settings changed here, only the CMS sender switch is reset afterwards, in a finally
 * block.
 */
package com.ralralia.amc.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.atlas.AtlasDao;
import com.ralralia.amc.dao.atlas.AtlasPictureDao;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.activity.ApplyForm;
import com.ralralia.amc.model.activity.ApplyMember;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.PlatformAdmin;
import com.ralralia.amc.model.selfMedia.SelfContentCategory;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.activity.IApplyFormService;
import com.ralralia.amc.service.activity.IApplyMemberService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.platform.IPlatformAdminService;
import com.ralralia.amc.service.selfMedia.ISelfContentCategoryService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.subDataCollect.ISubDataCollectService;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.util.Date;

import javax.annotation.Resource;
import javax.jms.ConnectionFactory;
import javax.jms.TextMessage;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Union (alliance) management, the CMS queue join, the data-collection import, and the atlas picture count of TestCmsController.
 */
class UnionAndQueueTest extends ContentTestBase {

	@Resource
	IPlatformAdminService platformAdminService;
	@Resource
	IActivityService activityService;
	@Resource
	IApplyMemberService applyMemberService;
	@Resource
	IApplyFormService applyFormService;
	@Resource
	ISystemConfigService systemConfigService;
	@Resource
	ConnectionFactory connectionFactory;
	@Resource
	PlatformTransactionManager transactionManager;
	@Resource
	AtlasDao atlasDao;
	@Resource
	AtlasPictureDao atlasPictureDao;
	@Resource
	ISelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	ISelfContentCategoryService selfContentCategoryService;
	@Resource
	ISubDataCollectService subDataCollectService;
	@Resource
	IImageTextService imageTextService;
	/**
	 * Name of the queue that publishedContentGoesToTheCmsQueue receives from.
	 */
	@Value("${activeMQ.sendToCmsNewsGalleryDiscloseVideoQueueName}")
	String newsQueue;

	/** A union of the signed-in enterprise, made by a platform admin; answers the union's login name. */
	String union(String name, boolean withMember) throws Exception {
		// The platform admin's login name, name plus "p", is the user the addUnion call is made
		// as.
		PlatformAdmin platform = new PlatformAdmin();
		platform.setLoginName(name + "p");
		platform.setNickName(name + "p");
		platform.setCreationTime(new Date());
		platformAdminService.addPlatformAdmin(platform);
		// memberList holds the admin's enterpriseId as a JSON string when withMember is set and is
		// empty otherwise; the union itself logs in as name with password pw.
		JSONObject r = as(name + "p", "/union/addUnion.do", "data", "{memberList:[" + (withMember ? "'{\"enterpriseId\":" + admin.getId() + "}'" : "") + "],status:1"
				+ ",userName:'" + name + "',unionName:'" + name + "U',periodStartDate:'2026-01-01 00:00:00',periodEndDate:'2099-01-01 00:00:00',password:'pw'}");
		assertEquals(1, r.getIntValue("suc"), r.toString());
		return name;
	}

	/**
	 * Stores AbCd as the session's code. Tests that pass abcd succeed, so the code check ignores
	 * case.
	 */
	JSONObject login(String user, String password, String code) throws Exception {
		return JSONObject.parseObject(mvc.perform(post("/union/unionUserLogin.do").sessionAttr("RANDOMVALIDATECODEKEY", "AbCd")
				.param("userName", user).param("password", password).param("identifyingCode", code)).andReturn().getResponse().getContentAsString());
	}

	@Test
	void unionsAndTheirLogin() throws Exception {
		union(tag + "a", true);
		union(tag + "b", false);
		// The list seen by b's platform admin holds both unions, including the one created by a's
		// platform admin.
		String list = as(tag + "bp", "/union/listAllUnions.do").getJSONArray("list").toString();
		assertTrue(list.contains(tag + "aU") && list.contains(tag + "bU"), list);
		// b's id is found by userName because the list can also hold unions from other tests.
		int b = JSONArray.parseArray(list).stream().map(o -> (JSONObject) o).filter(o -> (tag + "b").equals(o.getString("userName"))).findFirst().get().getIntValue("id");
		// The update empties memberList and renames the union to bV; the reread shows the new name
		// and a filled modifiedTime.
		assertEquals(1, as(tag + "bp", "/union/updateUnion.do", "data", "{id:" + b + ",memberList:[],status:1,userName:'" + tag + "b',unionName:'" + tag + "bV'"
				+ ",periodStartDate:'2026-01-01 00:00:00',periodEndDate:'2099-01-01 00:00:00',password:'pw'}").getIntValue("suc"));
		JSONObject updated = as(tag + "bp", "/union/listAllUnions.do").getJSONArray("list").stream().map(o -> (JSONObject) o).filter(o -> o.getIntValue("id") == b).findFirst().get();
		assertEquals(tag + "bV", updated.getString("unionName"));
		assertTrue(updated.getString("modifiedTime").length() > 0, "the update is dated");
		JSONObject r = login(tag + "a", "pw", "abcd");
		assertEquals(1, r.getIntValue("suc"), r.toString());
		// data is a JSON string whose memberList is itself a JSON string, so both are parsed to
		// reach the enterprise id.
		assertEquals(admin.getId(), JSONArray.parseArray(JSONObject.parseObject(r.getString("data")).getString("memberList")).getJSONObject(0).getInteger("enterpriseId"));
		// A wrong password and a wrong code each give their own message, which the test checks as
		// literal text.
		assertEquals("密码错误！", login(tag + "a", "bad", "abcd").getString("message"));
		assertEquals("验证码错误", login(tag + "a", "pw", "zzzz").getString("message"));
	}

	@Test
	void unionChannelsAndContent() throws Exception {
		String union = union(tag + "n", true);
		// The union user adds its own top-level channel, whose id is read from the data string.
		int unionChannel = JSONObject.parseObject(as(union, "/union/addChannel.do", "parentId", 0, "data",
				"{categoryName:'" + tag + "u',contentType:1,categoryType:1,isUsed:1}").getString("data")).getIntValue("id");
		assertTrue(as(union, "/union/getAsynchronousChannelTree.do", "parentId", 0).getJSONArray("list").toString().contains(tag + "u"));
		// The union user can also call the enterprise channel tree and gets suc 1.
		assertEquals(1, as(union, "/content/getAsynchronousChannelTree.do", "parentId", 0).getIntValue("suc"));
		int channelId = channel(tag);
		outerLink(channelId, tag + "1");
		outerLink(channelId, tag + "2");
		JSONArray contents = contents(channelId);
		// enterpriseContentIds is a comma-joined list of the enterprise's listing row ids, so one
		// call brings both links into the union channel.
		as(union, "/union/addUnionContent.do", "categoryId", unionChannel, "data", "{enterpriseContentIds:'" + contents.getJSONObject(0).getIntValue("id") + ","
				+ contents.getJSONObject(1).getIntValue("id") + "',recommended:1,sticky:0}");
		Object[] page = {"currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "categoryId", unionChannel, "wapPublishStatus", -1, "appPublishStatus", -1};
		JSONArray list = as(union, "/union/listUnionContent.do", page).getJSONArray("list");
		assertEquals(2, list.size());
		assertTrue(list.toString().contains(tag + "1") && list.toString().contains(tag + "2"));
		// A union channel that holds content cannot be deleted (suc 0).
		assertEquals(0, as(union, "/union/deleteChannel.do", "categoryId", unionChannel).getIntValue("suc"));
		as(union, "/union/deleteUnionContent.do", "ids", list.getJSONObject(0).getIntValue("id"));
		// Deleting one of the two entries leaves a total of 1.
		assertEquals(1, as(union, "/union/listUnionContent.do", page).getIntValue("total"));
	}

	@Test
	void unionActivityImportsTopApplicants() throws Exception {
		String union = union(tag + "n", true);
		Activity source = activity(tag + "s");
		Activity target = activity(tag + "t");
		// m1 has 5 votes and m2 has 1; importing with type 3 and value 3 brings only m1 into the
		// target activity.
		applicant(source, member(tag + "m1", 1), 5);
		applicant(source, member(tag + "m2", 1), 1);
		as(union, "/union/importApplyMember.do", "unionActivityId", target.getId(), "sourceActivityId", source.getId(), "type", 3, "value", 3);
		Object[] query = {"currentPage", 0, "pageSize", 10, "activityId", target.getId(), "startDate", "", "endDate", "", "signed", -1};
		JSONObject r = as(union, "/union/listApplyMember.do", query);
		assertEquals(1, r.getIntValue("total"), r.toString());
		// The imported row carries the applicant's nickName, which is how m1 is recognised.
		assertEquals(tag + "m1", r.getJSONArray("list").getJSONObject(0).getString("nickName"));
		as(union, "/union/deleteApplyMember.do", "ids", r.getJSONArray("list").getJSONObject(0).getIntValue("id"));
		assertEquals(0, as(union, "/union/listApplyMember.do", query).getIntValue("total"));
	}

	/**
	 * Saved through the service and returned as the same object, whose id the tests read
	 * afterwards.
	 */
	Activity activity(String name) {
		Activity activity = new Activity();
		activity.setActivityName(name);
		activity.setCreationTime(new Date());
		activityService.add(activity);
		return activity;
	}

	/**
	 * Writes an ApplyMember with status true and an ApplyForm holding the vote count, both for the
	 * same activity and member.
	 */
	void applicant(Activity activity, Member member, int votes) {
		ApplyMember applyMember = new ApplyMember();
		applyMember.setActivity(activity);
		applyMember.setMember(member);
		applyMember.setMemberNickName(member.getNickName());
		applyMember.setStatus(true);
		applyMember.setCreationTime(new Date());
		applyMemberService.save(applyMember);
		ApplyForm form = new ApplyForm();
		form.setActivity(activity);
		form.setMember(member);
		form.setVoteNumber(votes);
		form.setCreationTime(new Date());
		applyFormService.save(form);
	}

	@Test
	void publishedContentGoesToTheCmsQueue() throws Exception {
		// Turns on the CMS sender before the link is added; the finally block turns it off again
		// even when the test fails.
		systemConfigService.setConfig("enabled_cms_sender", "true");
		try {
			JmsTemplate jms = new JmsTemplate(connectionFactory);
			// receive waits up to 10000 ms for the message that adding the link produces.
			jms.setReceiveTimeout(10000);
			outerLink(channel(tag), tag + "q");
			// The message is JSON text: type "7", columnName is the channel name, and
			// detailListJson holds the link title.
			JSONObject message = JSONObject.parseObject(((TextMessage) jms.receive(newsQueue)).getText());
			assertEquals("7", message.getString("type"));
			assertEquals(tag, message.getString("columnName"));
			assertTrue(message.getString("detailListJson").contains(tag + "q"));
		} finally {
			systemConfigService.setConfig("enabled_cms_sender", "false");
		}
	}

	@Test
	void collectedArticlesTakeTheirVideoFromWeChat() throws Exception {
		SelfMediaFreChannel channel = new SelfMediaFreChannel();
		channel.setName(tag);
		// The same account is also stored as dataCollectAccount_wc below, which puts the collected
		// article into this channel's content.
		channel.setAdminAccount(tag + "w");
		channel.setNodeCode(CODE);
		selfMediaFreChannelService.addSelfMediaFreChannel(channel);
		SelfContentCategory category = new SelfContentCategory();
		category.setFrechannelId(channel.getId());
		category.setIsUsed(1);
		category.setSort(1);
		selfContentCategoryService.addSelfContentCategory(category);
		systemConfigService.setConfig("dataCollectAccount_wc", tag + "w");
		// The video path contains an ampersand, which the stored text must show as &amp;.
		String video = "/mp/readtemplate?t=pages/video_player_tmpl&vid=" + tag;
		// Seeds the stub with one collected article as a JSON array: no images, dated now, with
		// its video given both as videoUrl and inside an iframe.
		standIn("POST", "/datacollect/", new JSONArray().fluentAdd(new JSONObject().fluentPut("bloggerId", "wuchangfabu").fluentPut("title", tag)
				.fluentPut("isContainsImg", "0").fluentPut("publishDate", System.currentTimeMillis()).fluentPut("videoUrl", "https://" + video)
				.fluentPut("htmlcontent", "<iframe src=\"https://" + video + "\"></iframe>")).toJSONString());
		// Runs the import in the test thread; afterwards the article is found by its tagged title.
		subDataCollectService.dataCollectSubNumAction();
		String text = imageTextService.listByKeyword(tag, null).get(0).getText();
		// The stored text carries the video path under the fixed host the test expects, with &
		// escaped.
		assertTrue(text.contains("https://mp.weixin.qq.com" + video.replace("&", "&amp;")), text);
	}

	@Test
	void atlasPictureCountsAreRecounted() throws Exception {
		// The saves run in their own transaction, so they are committed before the HTTP call reads
		// them.
		TransactionTemplate tx = new TransactionTemplate(transactionManager);
		Atlas atlas = tx.execute(s -> {
			Atlas a = new Atlas();
			a.setTitle(tag);
			a.setCode(tag);
			a.setCreationTime(new Date());
			atlasDao.save(a);
			for (int i = 0; i < 3; i++) {
				AtlasPicture p = new AtlasPicture();
				p.setAtlas(a);
				// Three pictures with sort values 0 to 2, all pointing at the same atlas.
				p.setSort(i);
				atlasPictureDao.save(p);
			}
			return a;
		});
		// The call's reply is ignored; the count is checked by reading the atlas again.
		mvc.perform(post("/client/setAtlasPictureCount").param("code", tag));
		// The atlas is read in a fresh transaction, so the stored pictureCount of 3 is seen.
		assertEquals(3, (int) tx.execute(s -> atlasDao.get(atlas.getId()).getPictureCount()));
	}
}
