/*
 * Drives the program's own search endpoints with JSON bodies and then checks the client search. An
 * Elasticsearch server is started on port 9200 when the class initialises. Before each test the
 * search request URL is pointed at this application's random port and search is switched on, so
 * save, search and delete go through the running application. Documents are keyed by fid values
 * built from the tag.
 */
package com.ralralia.amc.clientcontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.service.util.ISystemConfigService;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.http.MediaType;

/**
 * The search index and the client search over it: the program posts to its own
 * /search.do, /save.do and /delete.do, which use the Elasticsearch stand-in.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SearchTest extends ClientContentTestBase {

	static {
		try {
			// A failed start is rethrown unchecked, so the class fails to initialise and none of
			// its tests run.
			stubs.Elasticsearch.start(9200);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@LocalServerPort
	int port;

	@Resource
	ISystemConfigService systemConfigService;

	@BeforeEach
	void enable() {
		systemConfigService.setConfig("elasticSearchRequestUrl", "http://127.0.0.1:" + port);
		systemConfigService.setConfig("enableElasticSearch", "true");
	}

	JSONObject json(String url, String body) throws Exception {
		// The body is parsed and written out again, so the relaxed JSON with unquoted keys is sent
		// as strict JSON.
		return send(post(url).contentType(MediaType.APPLICATION_JSON).content(JSONObject.parseObject(body).toJSONString()));
	}

	@Test
	void index() throws Exception {
		JSONObject r = call("/special/saveSpecialClassify.do", "parentId", 0, "categoryName", tag + "k", "resourceId", 0);
		int k = r.getJSONObject("data").getIntValue("id");
		int[] ids = new int[2];
		for (int i = 0; i < 2; i++) {
			r = call("/special/saveSpecial.do", "categoryId", k, "data", "{specialName:'" + tag + "s" + i + "',introduction:'i',recommendedResourceId:0,listResourceId:0,specialType:1}");
			ids[i] = r.getJSONObject("data").getIntValue("id");
			// fid c_ plus the tag and i names each document; appPublishedTime 1000 and 1001 give
			// the order expected from search.
			r = json("/save.do", "{fid:'c_" + tag + i + "',id:" + ids[i] + ",contentId:" + ids[i] + ",contentType:7,title:'" + tag + "x" + i + " 新闻"
					+ "',appPublishStatus:2,isUsed:1,fromFlag:0,specialAppPubStatus:-1,appPublishedTime:" + (1000 + i) + ",createdTime:" + System.currentTimeMillis() + "}");
			assertEquals(200, r.getIntValue("code"), r.toString());
		}
		// A body without a fid answers code 500.
		assertEquals(500, json("/save.do", "{title:'no fid'}").getIntValue("code"));
		r = json("/search.do", "{keyword:'" + tag + "',searchTitle:1,appPublishStatus:2,currentPage:0,pageSize:10,fromFlag:0}");
		assertEquals(2, r.getIntValue("totalCount"), r.toString());
		// x1 has the later appPublishedTime, 1001, and is listed first.
		assertEquals(tag + "x1 新闻", r.getJSONArray("list").getJSONObject(0).getString("title"));
		r = client("/searchContent", "nodeCode", CODE, "word", tag + "x0", "pageNo", 1, "pageSize", 10);
		assertEquals(1, r.getJSONObject("data").getJSONArray("list").size(), r.toString());
		// Deleting the same fid twice answers 200 and then 500, and in between one document is
		// left.
		assertEquals(200, send(post("/delete.do").param("fIds", "c_" + tag + "0")).getIntValue("code"));
		r = json("/search.do", "{keyword:'" + tag + "',searchTitle:1,appPublishStatus:2,currentPage:0,pageSize:10}");
		assertEquals(1, r.getIntValue("totalCount"), r.toString());
		assertEquals(500, send(post("/delete.do").param("fIds", "c_" + tag + "0")).getIntValue("code"));
		// fid s_ plus the special id and _0, with a channel entry that carries no type.
		r = json("/save.do", "{fid:'s_" + ids[0] + "_0',title:'" + tag + "z',channelArrayStr:'[{\"channelId\":5,\"channelName\":\"c\"}]'}");
		assertEquals(200, r.getIntValue("code"), "a channel without a type is indexed: " + r);
	}
}
