package com.ralralia.amc.c;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;

import com.ralralia.amc.model.power.Power;
import com.ralralia.amc.service.power.IPowerService;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * The client content API over channels and specials (J24, J25, J26, J27, J29).
 */
class ClientTest extends CBase {

	int channel(int parent, String name) throws Exception {
		JSONObject r = call("/content/addChannel.do", "parentId", parent, "data", "{categoryName:'" + name + "',contentType:1,categoryType:1,isUsed:1,modelItemAmount:3}");
		System.out.println(r);
		return r.getJSONObject("data") != null ? r.getJSONObject("data").getIntValue("id") : r.getIntValue("id");
	}

	int special(String name) throws Exception {
		JSONObject r = call("/special/saveSpecialClassify.do", "parentId", 0, "categoryName", name, "resourceId", 0);
		int k = r.getJSONObject("data").getIntValue("id");
		r = call("/special/saveSpecial.do", "categoryId", k, "data", "{specialName:'" + name + "',introduction:'i',recommendedResourceId:0,listResourceId:0,specialType:1}");
		return r.getJSONObject("data").getIntValue("id");
	}

	int outerLink(int channelId, String title) throws Exception {
		JSONObject r = call("/content/addOuterLink.do", "categoryId", channelId, "publishStatus", 1, "data", "{title:'" + title
				+ "',subhead:'s',editor:'ed',source:'src',sourceURL:'http://127.0.0.1/" + title + "',keywords:'k',introduction:'i',recommendedResourceId:0,listResourceId:0}");
		return JSONObject.parseObject(r.getString("data")).getIntValue("id");
	}

	@Test
	void channels() throws Exception {
		admin.setUniqueCode(tag);
		memberService.updateMember(admin);
		if (powerService.findByMemberId(admin.getId()) == null) {
			Power p = new Power();
			p.setName("default");
			p.setIsDefault(1);
			p.setPowerJson("{}");
			powerService.addPower(p);
		}
		int top = channel(0, tag + "top");
		int a = channel(top, tag + "a"), b = channel(top, tag + "b");
		call("/channelRoll/AddOrUpdateChannelRoll.do", "channelId", a, "number", 5, "rollCycle", 3, "ifShow", 1);
		int l1 = outerLink(a, tag + "l1"), l2 = outerLink(a, tag + "l2");
		System.out.println(client("/getChannelTree", "parentid", top));
		System.out.println(client("/listChannelByParentId", "parentId", top));
		System.out.println(client("/getChildrenByParentId", "parentId", top));
		System.out.println(client("/getColumnByColumnId", "columnId", a));
		System.out.println(client("/getNewContentsByChannelId", "channelId", a));
		System.out.println(client("/getChannelLongitudeAndLatitude"));
		System.out.println(client("/getColumnHomePageData", "column", a, "pageNo", 0, "pageSize", 10, "publishFlag", 1, "focusNo", 3));
		System.out.println(client("/listContentByColumn", "column", a, "pageNo", 0, "pageSize", 10, "focusNo", 3));
		System.out.println(client("/getHomePageData", "nodeCode", tag, "publishFlag", 1));
		System.out.println(client("/listSubscribeColumn", "nodeCode", tag, "contentType", "1"));
		System.out.println(client("/listLocalColumn", "nodeCode", tag, "parentId", top));
		System.out.println(client("/getEssenceChannel", "nodeCode", tag, "type", 1));
		JSONObject r = client("/recommendList", "currentPage", 0, "pageSize", 10, "categoryId", a, "sortType", 1, "sortOrder", 1);
		System.out.println(r);
		int c1 = r.getJSONObject("data").getJSONArray("list").getJSONObject(0).getIntValue("id");
		System.out.println(client("/getGlobalRecommendation", "keywords", tag, "pageNo", 1, "pageSize", 10));
		System.out.println(client("/getOuterLinkById", "contentId", c1));
		System.out.println(client("/getHotContentList", "pageNo", 0, "pageSize", 10, "nodeCode", tag));
		System.out.println(client("/findLatestContentPage", "nodeCode", tag, "pageNo", 0, "pageSize", 10));
		System.out.println(client("/deletContentsByCondition", "num", 5));
	}

	@Resource
	IPowerService powerService;

	@Test
	void likes() throws Exception {
		int s1 = special(tag + "s1"), s2 = special(tag + "s2");
		JSONObject r = client("/addTopDataByContent", "contentType", 7, "contentId", s1, "deviceId", tag);
		assertEquals(1, r.getIntValue("suc"), r.toString());
		client("/addTopDataByContent", "contentType", 7, "contentId", s2, "deviceId", tag);
		assertEquals(0, client("/addTopDataByContent", "contentType", 7, "contentId", s1, "deviceId", tag).getIntValue("suc"));
		assertEquals(0, client("/addTopDataByContent", "contentType", 7, "contentId", s1).getIntValue("suc"));
		r = client("/findUserLikesByContentIdAndMemberOrDeviceId", "contentType", 7, "contentId", s1, "deviceId", tag);
		System.out.println(r);
		r = client("/deleteTopDataByContent", "contentType", 7, "contentId", s1, "deviceId", tag);
		System.out.println(r);
		r = client("/findUserLikesByContentIdAndMemberOrDeviceId", "contentType", 7, "contentId", s1, "deviceId", tag);
		System.out.println(r);
		System.out.println(client("/addPlayDataByContent", "contentType", 7, "contentId", s2));
		System.out.println(client("/getSpecialContentById", "contentId", s2, "pageSize", 10));
		System.out.println(client("/findSpecialSlideShowContentsBySpecialId", "specialId", s2, "pageNo", 0, "pageSize", 10));
	}

	@Test
	void daoku() throws Exception {
		System.out.println(client("/memberDaoku", "start", 0, "num", 10, "type", 1));
		System.out.println(client("/daokuCategory"));
		System.out.println(client("/zhengQingDaoku"));
		System.out.println(client("/zhuanLanDaoku"));
		System.out.println(client("/newsDaoku", "domid", 1, "type", 1));
	}
}
