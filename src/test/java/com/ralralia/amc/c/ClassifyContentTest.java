package com.ralralia.amc.c;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.service.content.IOuterLinkService;

import java.util.Date;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * The content of a special's classifies (J18) and its client lists (J24, J29).
 */
class ClassifyContentTest extends CBase {

	@Resource
	IOuterLinkService outerLinkService;

	int link(String title) {
		OuterLink l = new OuterLink();
		l.setTitle(title);
		l.setLink("http://127.0.0.1/" + title);
		l.setCode(CODE);
		l.setCreationTime(new Date());
		l.setPlayCount(0);
		l.setTopCount(0);
		outerLinkService.addOuterLink(l);
		return l.getId();
	}

	@Test
	void classifyContents() throws Exception {
		JSONObject r = call("/special/saveSpecialClassify.do", "parentId", 0, "categoryName", tag + "k", "resourceId", 0);
		int k = r.getJSONObject("data").getIntValue("id");
		r = call("/special/saveSpecial.do", "categoryId", k, "data", "{specialName:'" + tag + "s',introduction:'i',recommendedResourceId:0,listResourceId:0,specialType:1}");
		int s = r.getJSONObject("data").getIntValue("id");
		int c1 = call("/special/saveContentClassify.do", "specialId", s, "categoryName", tag + "c1").getJSONObject("data").getIntValue("id");
		int c2 = call("/special/saveContentClassify.do", "specialId", s, "categoryName", tag + "c2").getJSONObject("data").getIntValue("id");
		System.out.println(call("/special/findContentClassifysListBySpecialId.do", "specialId", s));
		int a = link(tag + "a"), b = link(tag + "b");
		String data = "{contentTypes:'12,12',originalIds:'" + a + "," + b + "',recommended:0,sticky:0,commentSupport:1,commentManualCheck:0,relatedVote:2,voteId:0,relatedRaffle:2,raffleId:0,relatedAd:2}";
		r = call("/special/quoteElseModuleContents.do", "categoryId", c1, "specialId", s, "data", data);
		assertEquals(1, r.getIntValue("suc"), r.toString());
		r = call("/special/listContentClassifyContentsByParameters.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "categoryId", c1, "specialId", s);
		assertEquals(2, r.getIntValue("total"), r.toString());
		int x = r.getJSONArray("list").getJSONObject(0).getIntValue("id"), y = r.getJSONArray("list").getJSONObject(1).getIntValue("id");
		assertEquals(1, call("/special/topContents.do", "ids", x, "operateType", 1).getIntValue("suc"));
		assertEquals(1, call("/special/recommendContents.do", "ids", x + "," + y, "operateType", 1).getIntValue("suc"));
		System.out.println(call("/special/getTopOrRecommendListContentByClassifyContentId.do", "categoryId", c1, "type", 2, "specialId", s));
		assertEquals(1, call("/special/publishContents.do", "ids", x + "," + y, "terminal", 1, "operateType", 1, "data", "{publishType:1}").getIntValue("suc"));
		assertEquals(0, call("/special/publishContents.do", "ids", "999999", "terminal", 1, "operateType", 1, "data", "{publishType:1}").getIntValue("suc"));
		System.out.println(call("/special/getOneContentByContentIdAndContentType.do", "id", x));
		System.out.println(client("/listSpecialContentsByContentClassifyId", "currentPage", 0, "pageSize", 10, "contentClassifyId", c1));
		System.out.println(client("/listContentClassifyBySpecialId", "contentId", s));
		System.out.println(client("/getSpecialDetailById", "specialId", s, "pageNo", 0));
		System.out.println(client("/listClassifyToWeb", "currentPage", 0, "pageSize", 10, "specialId", s, "categoryId", c1));
		System.out.println(client("/listClassifyToWeb2", "currentPage", 0, "pageSize", 10, "specialId", s, "categoryId", c1));
		System.out.println(call("/special/copyContents.do", "contentIds", x, "targetCategoryIds", "" + c2));
		System.out.println(call("/special/moveContents.do", "contentIds", y, "targetCategoryId", c2));
		r = call("/special/listContentClassifyContentsByParameters.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "categoryId", c2, "specialId", s);
		System.out.println(r);
		System.out.println(call("/special/deleteContentClassifyContentsByIds.do", "ids", x));
		System.out.println(call("/special/resetContentClassifysSort.do", "data", "[{id:" + c2 + ",sort:1},{id:" + c1 + ",sort:2}]"));
		System.out.println(call("/special/updateContentClassify.do", "categoryId", c2, "categoryName", tag + "c3"));
		System.out.println(call("/special/deleteContentClassifyById.do", "categoryId", c1));
	}
}
