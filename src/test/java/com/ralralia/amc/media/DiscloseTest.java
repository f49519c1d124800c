/*
 * Covers disclosure categories, channels and materials. The main test builds a channel, ties it to
 * a category through the service, has a member submit a material as a client, and then moves it
 * through status and publish changes until clients can list it. The record stays in the channel,
 * which is why the channel can't be deleted at the end.
 */
package com.ralralia.amc.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.disclosematerial.DiscloseChannel;
import com.ralralia.amc.service.disclosematerial.IDiscloseChannelService;
import com.ralralia.amc.service.quartzService.IClientQuartzJobService;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * DiscloseCategoryAction, DiscloseChannelAction, DiscloseMaterialAction,
 * DiscloseMaterialClientAction.
 */
class DiscloseTest extends MediaTestBase {

	@Resource
	IDiscloseChannelService discloseChannelService;
	@Resource
	IClientQuartzJobService clientQuartzJobService;

	@Test
	void categoriesHaveUniqueCodes() throws Exception {
		// The server proposes a new category code, which must be six digits.
		String code = call("/disclosematerial/getDiscloseCategoryCode.do").getString("code");
		assertTrue(code.matches("\\d{6}"));
		int id = call("/disclosematerial/addDiscloseCategory.do", "name", tag + "民生", "code", code, "type", 1).getIntValue("id");
		// Reusing a code that is already taken is refused with a message.
		assertEquals("CODE已存在，添加失败", call("/disclosematerial/addDiscloseCategory.do", "name", "x", "code", code).getString("message"));
		assertTrue(call("/disclosematerial/listDiscloseCategory.do", "type", 1).getJSONArray("list").toString().contains(tag + "民生"));
		call("/disclosematerial/deleteDiscloseCategory.do", "id", id);
		// A second delete of the same id is refused because the category is already gone.
		assertEquals("该分类不存在", call("/disclosematerial/deleteDiscloseCategory.do", "id", id).getString("message"));
	}

	@Test
	void materialsOfMembersArePublishedInTheirChannels() throws Exception {
		Picture p1 = picture(tag + "1.png");
		Picture p2 = picture(tag + "2.png");
		int channel = call("/disclosematerial/addOrUpdateDiscloseChannel.do", "data", "{\"name\":\"" + tag + "城市\",\"description\":\"d\",\"publishStatus\":1,\"pictureId\":"
				+ p1.getId() + "}").getIntValue("id");
		// The channel's picture URL is built from the picture's key.
		assertTrue(call("/disclosematerial/getDiscloseChannel.do", "id", channel).getJSONObject("data").getString("pictureUrl").endsWith(tag + "1.png"));
		assertTrue(call("/disclosematerial/listDiscloseChannel.do", "pageNo", 0, "pageSize", 500).getString("list").contains(tag + "城市"));
		// An id of -5 matches no channel, so the update is refused.
		assertEquals("栏目不存在", call("/disclosematerial/addOrUpdateDiscloseChannel.do", "data", "{\"id\":-5,\"publishStatus\":1}").getString("message"));
		int category = call("/disclosematerial/addDiscloseCategory.do", "name", tag + "类", "code", call("/disclosematerial/getDiscloseCategoryCode.do").getString("code")).getIntValue("id");
		// The category is set through the service, since the next update through the endpoint
		// sends no categoryId.
		DiscloseChannel stored = discloseChannelService.findById(channel);
		stored.setCategoryId(category);
		discloseChannelService.updateDiscloseChannel(stored);
		call("/disclosematerial/addOrUpdateDiscloseChannel.do", "data", "{\"id\":" + channel + ",\"name\":\"" + tag + "城市\",\"publishStatus\":1}");
		// The update without categoryId kept the category set directly.
		assertEquals(category, call("/disclosematerial/getDiscloseChannel.do", "id", channel).getJSONObject("data").getIntValue("categoryId"));

		// Unlike the management calls, pictureIdList here is a real JSON array, not a string.
		String body = "{\"channelId\":" + channel + ",\"title\":\"" + tag + "路灯坏了\",\"description\":\"不亮\",\"address\":\"解放路\",\"pictureIdList\":[" + p1.getId() + "," + p2.getId() + "]}";
		// The material comes in as a JSON body, with memberId and nodeCode as query parameters.
		int material = send(post("/client/addDiscloseMaterial").param("memberId", String.valueOf(admin.getId())).param("nodeCode", CODE)
				.contentType(MediaType.APPLICATION_JSON).content(body)).getJSONObject("data").getIntValue("id");
		JSONObject info = call("/disclosematerial/getDiscloseMaterialInfo.do", "id", material).getJSONObject("materialInfo");
		assertEquals(2, info.getJSONArray("pictureUrlList").size());
		// The newest-content cache is refreshed before the client list is read.
		clientQuartzJobService.cacheNewest();
		// A new material is not listed while it is still unapproved and unpublished.
		assertEquals(0, client("/listDiscloseMaterialByPublish", "channelId", channel, "pageNo", 0, "pageSize", 10).getJSONObject("data").getIntValue("total"));
		// Status is set to 1 first, then publishStatus; only after both does the material appear
		// in the client list.
		call("/disclosematerial/updateStatus.do", "id", material, "status", 1, "flag", 0);
		call("/disclosematerial/updatePublishStatus.do", "id", material, "publishStatus", 1);
		JSONArray published = client("/listDiscloseMaterialByPublish", "channelId", channel, "pageNo", 0, "pageSize", 10).getJSONObject("data").getJSONArray("list");
		assertEquals(tag + "路灯坏了", published.getJSONObject(0).getString("title"));
		assertEquals("解放路", client("/getDiscloseMaterialInfo", "id", material).getJSONObject("data").getString("address"));
		assertEquals(1, client("/listDiscloseMaterialByMemberId", "memberId", admin.getId(), "pageNo", 0, "pageSize", 10).getJSONObject("data").getIntValue("total"));
		// An unknown member id is refused before anything is stored.
		assertEquals("会员不存在", client("/addDiscloseMaterial", "memberId", -1).getString("message"));
		// The channel still holds the published material, so deleting it is refused.
		assertEquals("该栏目下有内容，不能删除", call("/disclosematerial/deleteDiscloseChannel.do", "id", channel).getString("message"));
	}
}
