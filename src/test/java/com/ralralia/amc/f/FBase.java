package com.ralralia.amc.f;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.AmcTestBase;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.member.IMemberService;

import java.util.Date;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;

/**
 * Part F: a signed-in enterprise admin, management calls with its token and client calls.
 */
abstract class FBase extends AmcTestBase {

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
}
