package com.ralralia.amc.c;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.AmcTestBase;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.member.IMemberService;

import java.util.Date;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Part C: a signed-in enterprise admin, its management calls and the client calls.
 */
abstract class CBase extends AmcTestBase {

	static final String CODE = "ecdc5307-888e-4322-8817-f04bd81a7e82";

	@Resource
	IMemberService memberService;

	final String tag = "c" + System.nanoTime();
	Member admin;

	@BeforeEach
	void signIn() {
		Member m = new Member();
		m.setUserName(tag);
		m.setNickName(tag);
		m.setRole(1);
		m.setUniqueCode(CODE);
		m.setSourceCode(CODE);
		m.setCreationTime(new Date());
		admin = memberService.addMember(m);
	}

	JSONObject call(String url, Object... params) throws Exception {
		return send(post(url).header(tokenHeader, bearer(admin.getUserName())), params);
	}

	JSONObject client(String url, Object... params) throws Exception {
		return send(post("/client" + url), params);
	}

	static int id(JSONObject r) {
		return r.getJSONObject("data").getIntValue("id");
	}

	int special(int classify, String name) throws Exception {
		return id(call("/special/saveSpecial.do", "categoryId", classify, "data", "{specialName:'" + name
				+ "',introduction:'i',recommendedResourceId:0,listResourceId:0,specialType:1}"));
	}

	JSONObject send(MockHttpServletRequestBuilder req, Object... params) throws Exception {
		for (int i = 0; i < params.length; i += 2) {
			req.param((String) params[i], String.valueOf(params[i + 1]));
		}
		String body = mvc.perform(req).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8);
		return JSONObject.parseObject(body.replaceFirst("^[^({]*\\((.*)\\)$", "$1"));
	}
}
