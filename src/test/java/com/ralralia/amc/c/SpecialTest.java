package com.ralralia.amc.c;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

/**
 * Hot words, specials, their classifies and content classifies (J16, J17, J19, J20, J28).
 */
class SpecialTest extends CBase {

	@Test
	void hotWords() throws Exception {
		JSONObject r = call("/hotWords/addOrUpdateHotWords.do", "id", 0, "word", tag + "a", "status", 1, "hotValue", 5);
		assertEquals(1, r.getIntValue("suc"), r.toString());
		int a = r.getIntValue("id");
		r = call("/hotWords/addOrUpdateHotWords.do", "id", 0, "word", tag + "b", "status", 1, "hotValue", 9);
		int b = r.getIntValue("id");
		assertEquals(0, call("/hotWords/addOrUpdateHotWords.do", "id", 0, "word", tag + "a", "status", 1, "hotValue", 1).getIntValue("suc"));
		r = call("/hotWords/listHotSearchWord.do", "pageNo", 0, "pageSize", 100, "status", 1);
		System.out.println(r);
		r = client("/listHotSearchWord", "nodeCode", CODE, "pageNo", 0, "pageSize", 100);
		System.out.println(r);
		call("/hotWords/addOrUpdateHotWords.do", "id", a, "word", tag + "c", "status", 0, "hotValue", 2);
		assertEquals(1, call("/hotWords/delHotWords.do", "ids", b).getIntValue("suc"));
	}

	@Test
	void specials() throws Exception {
		JSONObject r = call("/special/saveSpecialClassify.do", "parentId", 0, "categoryName", tag + "k", "resourceId", 0);
		assertEquals(1, r.getIntValue("suc"), r.toString());
		int k = r.getJSONObject("data").getIntValue("id");
		r = call("/special/saveSpecialClassify.do", "parentId", k, "categoryName", tag + "k2", "resourceId", 0);
		int k2 = r.getJSONObject("data").getIntValue("id");
		System.out.println(call("/special/findSpecialClassifysListByParentId.do", "parentId", 0));
		System.out.println(call("/special/findSpecialClassifysListByParentId.do", "parentId", k));
		System.out.println(call("/special/updateSpecialClassify.do", "categoryId", k2, "categoryName", tag + "k3", "resourceId", 0));
		System.out.println(call("/special/getOneSpecialClassifyById.do", "id", k2));
		r = call("/special/saveSpecial.do", "categoryId", k, "data", "{specialName:'" + tag + "s1',introduction:'i1',recommendedResourceId:0,listResourceId:0,specialType:1}");
		assertEquals(1, r.getIntValue("suc"), r.toString());
		int s1 = r.getJSONObject("data").getIntValue("id");
		r = call("/special/saveSpecial.do", "categoryId", k, "data", "{specialName:'" + tag + "s2',introduction:'i2',recommendedResourceId:0,listResourceId:0,specialType:1}");
		int s2 = r.getJSONObject("data").getIntValue("id");
		System.out.println(call("/special/listSpecialsByParameters.do", "currentPage", 0, "pageSize", 10, "categoryId", k));
		System.out.println(call("/special/getOneSpecialById.do", "id", s1));
		System.out.println(call("/special/updateSpecial.do", "data", "{id:" + s1 + ",specialName:'" + tag + "s1x',introduction:'i',recommendedResourceId:0,listResourceId:0}"));
		r = call("/special/saveContentClassify.do", "specialId", s1, "categoryName", tag + "cc1");
		System.out.println(r);
		r = call("/special/saveContentClassify.do", "specialId", s1, "categoryName", tag + "cc2");
		System.out.println(call("/special/findContentClassifysListBySpecialId.do", "specialId", s1));
		System.out.println(call("/special/deleteSpecialsByIds.do", "ids", s2));
		System.out.println(call("/special/deleteSpecialClassifyById.do", "categoryId", k2));
	}
}
