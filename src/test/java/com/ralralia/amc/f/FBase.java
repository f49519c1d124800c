package com.ralralia.amc.f;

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
 * Part F: a signed-in enterprise admin, management calls with its token and client calls.
 */
abstract class FBase extends AmcTestBase {

	static final String CODE = "ecdc5307-888e-4322-8817-f04bd81a7e82";

	@Resource
	IMemberService memberService;

	final String tag = "f" + System.nanoTime();
	Member admin;

	@BeforeEach
	void signIn() {
		admin = member(tag + "a", 1);
	}

	Member member(String name, int role) {
		Member m = new Member();
		m.setUserName(name);
		m.setNickName(name);
		m.setMobilephone("138" + (System.nanoTime() % 100000000));
		m.setRole(role);
		m.setScore(100);
		m.setUniqueCode(CODE);
		m.setSourceCode(CODE);
		m.setCreationTime(new Date());
		return memberService.addMember(m);
	}

	JSONObject call(String url, Object... params) throws Exception {
		return send(post(url).header(tokenHeader, bearer(admin.getUserName())), params);
	}

	JSONObject client(String url, Object... params) throws Exception {
		return send(post("/client" + url), params);
	}

	JSONObject send(MockHttpServletRequestBuilder req, Object... params) throws Exception {
		for (int i = 0; i < params.length; i += 2) {
			req.param((String) params[i], String.valueOf(params[i + 1]));
		}
		return JSONObject.parseObject(mvc.perform(req).andReturn().getResponse().getContentAsString());
	}
}
