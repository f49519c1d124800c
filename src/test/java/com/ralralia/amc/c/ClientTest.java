package com.ralralia.amc.c;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

/**
 * The client content API over channels and specials (J24, J25, J26, J27, J29).
 */
class ClientTest extends CBase {

	int channel(int parent, String name) throws Exception {
		JSONObject r = call("/content/addChannel.do", "parentId", parent, "data", "{categoryName:'" + name + "',contentType:1,categoryType:1,isUsed:1}");
		System.out.println(r);
		return r.getJSONObject("data") != null ? r.getJSONObject("data").getIntValue("id") : r.getIntValue("id");
	}

	int special(String name) throws Exception {
		JSONObject r = call("/special/saveSpecialClassify.do", "parentId", 0, "categoryName", name, "resourceId", 0);
		int k = r.getJSONObject("data").getIntValue("id");
		r = call("/special/saveSpecial.do", "categoryId", k, "data", "{specialName:'" + name + "',introduction:'i',recommendedResourceId:0,listResourceId:0,specialType:1}");
		return r.getJSONObject("data").getIntValue("id");
	}

	@Test
	void channels() throws Exception {
		int top = channel(0, tag + "top");
		int a = channel(top, tag + "a"), b = channel(top, tag + "b");
		System.out.println(client("/getChannelTree", "parentid", top));
		System.out.println(client("/listChannelByParentId", "parentId", top));
		System.out.println(client("/getChildrenByParentId", "parentId", top));
		System.out.println(client("/getColumnByColumnId", "columnId", a));
		System.out.println(client("/getNewContentsByChannelId", "channelId", a));
		System.out.println(client("/getColumnHomePageData", "column", a, "pageNo", 0, "pageSize", 10, "publishFlag", 1, "focusNo", 3));
		System.out.println(client("/listContentByColumn", "column", b, "pageNo", 0, "pageSize", 10, "focusNo", 3));
		System.out.println(client("/getHomePageData", "nodeCode", CODE, "publishFlag", 1));
		System.out.println(client("/listSubscribeColumn", "nodeCode", CODE, "contentType", "1"));
		System.out.println(client("/listLocalColumn", "nodeCode", CODE, "parentId", top));
		System.out.println(client("/getEssenceChannel", "nodeCode", CODE, "type", 1));
		System.out.println(client("/recommendList", "currentPage", 0, "pageSize", 10, "categoryId", a));
		System.out.println(client("/getGlobalRecommendation", "keywords", tag, "pageNo", 1, "pageSize", 10));
		System.out.println(client("/getHotContentList", "pageNo", 0, "pageSize", 10, "nodeCode", CODE));
		System.out.println(client("/findLatestContentPage", "nodeCode", CODE, "pageNo", 0, "pageSize", 10));
		System.out.println(client("/deletContentsByCondition", "num", 5));
	}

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
