package com.ralralia.amc.e;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.AmcTestBase;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.member.IMemberService;

import java.util.Date;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;

/**
 * Part E: a signed-in enterprise admin, management calls with its token and client calls.
 */
abstract class EBase extends AmcTestBase {

	@Resource
	IMemberService memberService;

	final String tag = "e" + System.nanoTime();
	String user;

	@BeforeEach
	void signIn() {
		user = member(tag + "a", 1).getUserName();
	}

	Member member(String name, int role) {
		Member m = new Member();
		m.setUserName(name);
		m.setNickName(name);
		m.setMobilephone("139" + (System.nanoTime() % 100000000));
		m.setRole(role);
		m.setUniqueCode(CODE);
		m.setSourceCode(CODE);
		m.setCreationTime(new Date());
		memberService.addMember(m);
		return m;
	}

	JSONObject call(String url, Object... params) throws Exception {
		return send(post(url).header(tokenHeader, bearer(user)), params);
	}
}
