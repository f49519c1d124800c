/*
 * Gives the package's tests a signed-in admin and shared helpers. tag, built from System.nanoTime,
 * keeps names apart between test instances. signIn creates the admin before each test, and call
 * posts every management request with that admin's bearer token.
 */
package com.ralralia.amc.clientcontent;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.AmcTestBase;
import com.ralralia.amc.model.member.Member;

import org.junit.jupiter.api.BeforeEach;

/**
 * A signed-in enterprise admin, its management calls and the client calls.
 */
abstract class ClientContentTestBase extends AmcTestBase {

	final String tag = "c" + System.nanoTime();
	Member admin;

	@BeforeEach
	void signIn() {
		admin = member(tag, 1);
	}

	JSONObject call(String url, Object... params) throws Exception {
		return send(post(url).header(tokenHeader, bearer(admin.getUserName())), params);
	}

	/**
	 * Reads the id under the reply's data object.
	 */
	static int id(JSONObject r) {
		return r.getJSONObject("data").getIntValue("id");
	}

	int channel(int parent, String name, int contentType) throws Exception {
		JSONObject r = call("/content/addChannel.do", "parentId", parent, "data", "{categoryName:'" + name + "',contentType:" + contentType + ",categoryType:1,isUsed:1,modelItemAmount:3}");
		// addChannel returns data as a string, so it is parsed a second time before its id is
		// read.
		return JSONObject.parseObject(r.getString("data")).getIntValue("id");
	}

	int special(int classify, String name) throws Exception {
		return id(call("/special/saveSpecial.do", "categoryId", classify, "data", "{specialName:'" + name
				+ "',introduction:'i',recommendedResourceId:0,listResourceId:0,specialType:1}"));
	}
}
