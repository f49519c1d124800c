/*
 * Checks the client read endpoints against data the tests build themselves. channels sets up a
 * two-level channel tree with outer links, a roll setting and an image-text. likes adds and
 * removes likes on two specials, keyed by device or by member. daoku writes rows straight into the
 * legacy tables with JdbcTemplate, calls each import endpoint and then checks the sv_ tables.
 * Names come from the per-instance tag and legacy ids from System.nanoTime.
 */
package com.ralralia.amc.clientcontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.power.Power;
import com.ralralia.amc.service.power.IPowerService;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The client content API over channels and specials.
 */
class ClientTest extends ClientContentTestBase {

	@Resource
	IPowerService powerService;

	/**
	 * Adds an outer link that is already published (publishStatus 1) under the given channel; the
	 * title doubles as the path of its source URL.
	 */
	void outerLink(int channelId, String title) throws Exception {
		call("/content/addOuterLink.do", "categoryId", channelId, "publishStatus", 1, "data", "{title:'" + title
				+ "',subhead:'s',editor:'ed',source:'src',sourceURL:'http://127.0.0.1/" + title + "',keywords:'k',introduction:'i',recommendedResourceId:0,listResourceId:0}");
	}

	@Test
	void channels() throws Exception {
		// The admin's unique code becomes the tag, which is later passed as nodeCode to
		// getHomePageData.
		admin.setUniqueCode(tag);
		memberService.updateMember(admin);
		// A default power is added only when the admin has none.
		if (powerService.findByMemberId(admin.getId()) == null) {
			Power p = new Power();
			p.setName("default");
			p.setIsDefault(1);
			p.setPowerJson("{}");
			powerService.addPower(p);
		}
		int top = channel(0, tag + "top", 1);
		// a has content type 1 and b type 0; both are children of top, so top lists exactly two
		// children.
		int a = channel(top, tag + "a", 1), b = channel(top, tag + "b", 0);
		// The roll of channel a gets a cycle of 3, and that value is read back through
		// getColumnByColumnId.
		call("/channelRoll/AddOrUpdateChannelRoll.do", "channelId", a, "number", 5, "rollCycle", 3, "ifShow", 1);
		outerLink(a, tag + "l1");
		outerLink(a, tag + "l2");
		outerLink(b, tag + "l3");
		assertEquals(2, client("/getChildrenByParentId", "parentId", top).getJSONObject("data").getJSONArray("list").size());
		JSONObject r = client("/getColumnByColumnId", "columnId", a).getJSONObject("data");
		assertEquals(3, r.getJSONObject("channelRollInfo").getIntValue("rollCycle"), r.toString());
		assertEquals(2, client("/getNewContentsByChannelId", "channelId", a).getJSONObject("data").getJSONArray("list").size());
		assertEquals(1, client("/getColumnHomePageData", "column", a, "pageNo", 0, "pageSize", 10, "publishFlag", 1, "focusNo", 3).getIntValue("suc"));
		assertEquals(1, client("/getHomePageData", "nodeCode", tag, "publishFlag", 1).getIntValue("suc"));
		r = client("/recommendList", "currentPage", 0, "pageSize", 10, "categoryId", a, "sortType", 1, "sortOrder", 1).getJSONObject("data");
		// Of the two links in a, the second one added, l2, is expected first.
		assertEquals(tag + "l2", r.getJSONArray("list").getJSONObject(0).getString("title"));
		int c = r.getJSONArray("list").getJSONObject(0).getIntValue("id");
		assertEquals(tag + "l2", client("/getOuterLinkById", "contentId", c).getJSONObject("data").getString("title"));
		// Content id 0 yields the asserted not-found message.
		assertEquals("没有对应的内容", client("/getOuterLinkById", "contentId", 0).getString("message"));
		assertEquals(tag + "b", client("/getColumnByColumnId", "columnId", b).getJSONObject("data").getString("columnTitle"));
		assertEquals(1, client("/getColumnHomePageData", "column", b, "pageNo", 0, "pageSize", 10, "publishFlag", 1, "focusNo", 3).getIntValue("suc"));
		// The image-text is published in b; its contentId is found by title among b's new
		// contents, because b also holds l3.
		call("/imagetext/addImageText.do", "categoryId", b, "publishStatus", 1, "data", "{title:'" + tag + "t',recommendedResourceId:0,listResourceId:0,content:'<p>x</p>',keywords:'k'}");
		c = client("/getNewContentsByChannelId", "channelId", b).getJSONObject("data").getJSONArray("list").stream().map(o -> (JSONObject) o)
				.filter(o -> (tag + "t").equals(o.getString("title"))).findFirst().get().getIntValue("contentId");
		assertEquals(tag + "t", client("/getImageTextContentById", "contentId", c, "fromFlag", 0).getJSONObject("data").getString("title"));
		r = client("/listContentByColumn", "column", b, "pageNo", 0, "pageSize", 10, "focusNo", 3);
		// This only checks that l3's title appears somewhere in the response.
		assertTrue(r.toString().contains(tag + "l3"), r.toString());
		// With num 5 the delete call is expected to report a total of 0.
		assertEquals(0, client("/deletContentsByCondition", "num", 5).getIntValue("total"));
	}

	@Test
	void likes() throws Exception {
		int k = id(call("/special/saveSpecialClassify.do", "parentId", 0, "categoryName", tag, "resourceId", 0));
		int s1 = special(k, tag + "s1"), s2 = special(k, tag + "s2");
		// Content type 7 with a special id; the first like from device tag gives topCount 1.
		assertEquals(1, client("/addTopDataByContent", "contentType", 7, "contentId", s1, "deviceId", tag).getJSONObject("data").getIntValue("topCount"));
		// A like can also be keyed by memberId instead of deviceId.
		assertEquals(1, client("/addTopDataByContent", "contentType", 7, "contentId", s2, "memberId", admin.getId()).getIntValue("suc"));
		// The same device liking the same content again is refused with the asserted message.
		assertEquals("这篇文章您已经点过赞了", client("/addTopDataByContent", "contentType", 7, "contentId", s1, "deviceId", tag).getString("message"));
		// A like with neither deviceId nor memberId answers suc 0.
		assertEquals(0, client("/addTopDataByContent", "contentType", 7, "contentId", s1).getIntValue("suc"));
		assertEquals(1, client("/findUserLikesByContentIdAndMemberOrDeviceId", "contentType", 7, "contentId", s1, "deviceId", tag).getJSONObject("data").getIntValue("userLikes"));
		// Removing the like brings topCount back to 0; a second removal returns the asserted
		// failure message.
		assertEquals(0, client("/deleteTopDataByContent", "contentType", 7, "contentId", s1, "deviceId", tag).getJSONObject("data").getIntValue("topCount"));
		JSONObject r = client("/findUserLikesByContentIdAndMemberOrDeviceId", "contentType", 7, "contentId", s1, "deviceId", tag).getJSONObject("data");
		assertEquals(0, r.getIntValue("userLikes"));
		assertEquals("取消失败,您没有点赞这个内容！", client("/deleteTopDataByContent", "contentType", 7, "contentId", s1, "deviceId", tag).getString("message"));
	}

	@Resource
	DataSource dataSource;

	@Test
	void daoku() throws Exception {
		JdbcTemplate db = new JdbcTemplate(dataSource);
		// Taking the value modulo 10^12 keeps n to at most twelve digits; for example
		// 123456789012345 becomes 456789012345. It serves as the mid and as every legacy id, and
		// with a leading 1 as the phone number.
		long n = System.nanoTime() % 1000000000000L;
		// The coin of 7 is expected to show up as the imported member's score.
		db.update("insert into ZiOldMember (mid,userName,screenName,phone,coin,createTime) values (?,?,?,?,7,now())", n, tag, tag, "1" + n);
		assertEquals("【会员】导库请求完毕", client("/memberDaoku", "start", 0, "num", 10, "type", 2, "mids", n).getString("message"));
		assertEquals(7, memberService.findByMid(n).getScore());
		// The domain, category link, released channel and domain-channel link all use id n, and
		// the channel's cateid1 points at category n; daokuCategory must then create exactly one
		// sv_channel row with rechid n.
		db.update("insert into Domain (domid,name,domainCode,sort3,state,type,createTime) values (?,?,?,'1',30,1,now())", n, tag, n);
		db.update("insert into DomainReleasedChannelCategory (drccid,z,sort3) values (?,?,'1')", n, n);
		db.update("insert into ReleasedChannel (rechid,name,cateid1,cateid2,state,model,sort3,createTime) values (?,?,?,0,30,5,'1',now())", n, tag, n);
		db.update("insert into DomainReleasedChannel (drcid,drccid,rechid,type,flag,mark,sort3) values (?,?,?,0,1,0,'1')", n, n, n);
		// Two articles: for i=0 the infoid is n, the cateid n and the model 0; for i=1 the infoid
		// is n+1, the cateid n-1 and the model 23. Each also gets source data and an article body
		// keyed by its infoid.
		for (int i = 0; i < 2; i++) {
			db.update("insert into ZiInformation (infoid,cateid,title,releaseTime,createTime,sort3,type,state,sourceid,stick,flag,model,placeCode) values (?,?,?,now(),now(),'1',1,30,?,0,0,?,420000000010000)",
					n + i, n - i, tag + i, n + i, 23 * i);
			db.update("insert into ZiSourceData (infoid,pageView,supportCount,pageViewBase,supportBase,commentSwitch) values (?,1,2,3,4,0)", n + i);
			db.update("insert into ZiArticle (sourceid,content) values (?,'<p>a</p>')", n + i);
		}
		assertEquals("【栏目】导库请求完毕", client("/daokuCategory").getString("message"));
		assertEquals(1, db.queryForObject("select count(*) from sv_channel where rechid=?", Integer.class, n));
		// An empty errorMessage is the success case, after which the i=0 article is found in
		// sv_content by its infoid.
		assertEquals("", client("/newsDaoku", "type", 1, "rechids", n, "createTime", "2020-01-01 00:00:00").getJSONObject("data").getString("errorMessage"));
		assertEquals(tag + 0, db.queryForObject("select title from sv_content where infoid=?", String.class, n));
		assertEquals("", client("/zhengQingDaoku").getJSONObject("data").getString("errorMessage"));
		// After zhengQingDaoku, the model 23 article n+1 has content_type 7.
		assertEquals(7, db.queryForObject("select content_type from sv_content where infoid=?", Integer.class, n + 1));
		assertEquals("", client("/zhuanLanDaoku").getJSONObject("data").getString("errorMessage"));
		// After zhuanLanDaoku, exactly one content classify entry carries the first article's
		// title.
		assertEquals(1, db.queryForObject("select count(*) from sv_content_classify_content where title=?", Integer.class, tag + 0));
		// Row n+2 carries a comThumb and is deleted in finally, so later imports never see it.
		db.update("insert into ZiInformation (infoid,cateid,title,releaseTime,createTime,sort3,type,state,sourceid,stick,flag,model,comThumb) values (?,?,?,now(),now(),'1',1,30,?,0,0,0,'x')", n + 2, n, tag + 2, n + 2);
		try {
			// errorMessage lists each failed pair with a leading comma. Both n+2 and n+3, which
			// has no row, are expected there, so n=100 gives ,102_100,103_100.
			assertEquals("," + (n + 2) + "_" + n + "," + (n + 3) + "_" + n, client("/newsDaoku", "type", 3, "infoids", (n + 2) + "_" + n + "," + (n + 3) + "_" + n).getJSONObject("data").getString("errorMessage"));
		} finally {
			db.update("delete from ZiInformation where infoid=?", n + 2);
		}
		// A type 26 article and its teletext content row, both keyed by n+4.
		db.update("insert into ZiInformation (infoid,cateid,title,releaseTime,createTime,sort3,type,state,sourceid,stick,flag,model) values (?,?,?,now(),now(),'1',26,30,?,0,0,0)", n + 4, n, tag + 4, n + 4);
		db.update("insert into ZiTeletextContent (id,infoid,content,createTime) values (?,?,?,now())", n + 4, n + 4, tag + 4);
		assertEquals("", client("/newsDaoku", "type", 3, "infoids", (n + 4) + "_" + n).getJSONObject("data").getString("errorMessage"));
		// After the import, the guest_id of the room's speech must equal the id of the
		// sv_live_guest row in the same room; the room is found through sv_content by infoid.
		String room = "liveroom_id=(select content_id from sv_content where infoid=?)";
		assertEquals(db.queryForObject("select id from sv_live_guest where " + room, Integer.class, n + 4),
				db.queryForObject("select guest_id from sv_guest_speech where " + room, Integer.class, n + 4));
	}
}
