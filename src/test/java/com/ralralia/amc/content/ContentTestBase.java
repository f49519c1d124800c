/*
 * Base for the content tests. It builds a fresh enterprise member before each test and sends every
 * management call through MockMvc with a bearer token, for that member or, through as, for any
 * other user. Helpers create a top-level channel, add a published outer link and read a channel's
 * first listing page, while standIn talks over real HTTP to the stub server that plays outside
 * parties.
 */
package com.ralralia.amc.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.AmcTestBase;
import com.ralralia.amc.model.member.Member;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Content management tests: a signed-in enterprise member and calls of its management endpoints and of the stand-ins.
 */
abstract class ContentTestBase extends AmcTestBase {

	/**
	 * Fixed local address of the stub server; tests point member settings at paths under it.
	 */
	static final String STAND_INS = "http://127.0.0.1:18080";

	/**
	 * JUnit creates a new instance for each test by default, so each test gets its own tag, and
	 * names built from it differ across tests and runs.
	 */
	final String tag = "b" + System.nanoTime();
	Member admin;

	@BeforeEach
	void signIn() {
		admin = member(tag, 1);
	}

	JSONObject call(String url, Object... params) throws Exception {
		return as(admin.getUserName(), url, params);
	}

	JSONObject as(String user, String url, Object... params) throws Exception {
		MockHttpServletRequestBuilder req = post(url).header(tokenHeader, bearer(user));
		// params alternate name and value; an odd count fails on the missing value, and each name
		// must be a String.
		for (int i = 0; i < params.length; i += 2) {
			req.param((String) params[i], String.valueOf(params[i + 1]));
		}
		return JSONObject.parseObject(mvc.perform(req).andReturn().getResponse().getContentAsString());
	}

	/** Calls a stand-in of stubs/ as the outside party does (its own setup and records). */
	static String standIn(String method, String path, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(STAND_INS + path).openConnection();
		conn.setRequestMethod(method);
		if (form != null) {
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
			// The \A delimiter makes the whole body a single token; an empty body gives "".
			return in.useDelimiter("\\A").hasNext() ? in.next() : "";
		}
	}

	int channel(String name) throws Exception {
		JSONObject r = call("/content/addChannel.do", "parentId", 0,
				"data", "{categoryName:'" + name + "',contentType:1,categoryType:1,isUsed:1}");
		// data holds the new channel as a JSON string, which is parsed again for its id.
		return JSONObject.parseObject(r.getString("data")).getIntValue("id");
	}

	/**
	 * Adds a published outer link, fails the test with the full reply unless suc is 1, and returns
	 * the id the add reply gives.
	 */
	int outerLink(int channelId, String title) throws Exception {
		JSONObject r = call("/content/addOuterLink.do", "categoryId", channelId, "publishStatus", 1, "data", "{title:'" + title
				+ "',subhead:'s',editor:'ed',source:'src',sourceURL:'http://example.org/" + title + "',keywords:'k',introduction:'i',"
				+ "recommendedResourceId:0,listResourceId:0}");
		assertEquals(1, r.getIntValue("suc"), r.toString());
		return JSONObject.parseObject(r.getString("data")).getIntValue("id");
	}

	JSONArray contents(int channelId) throws Exception {
		JSONObject r = call("/content/listContent.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1,
				"categoryId", channelId, "wapPublishStatus", -1, "appPublishStatus", -1, "contentType", 0);
		// Only the first 10 rows are read; a failed listing yields an empty array, so size checks
		// read 0 instead of failing on null.
		return r.getIntValue("suc") == 1 ? r.getJSONArray("list") : new JSONArray();
	}
}
