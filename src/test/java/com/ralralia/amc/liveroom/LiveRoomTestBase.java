package com.ralralia.amc.liveroom;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.AmcTestBase;
import com.ralralia.amc.model.member.Member;

import org.junit.jupiter.api.BeforeEach;

/**
 * A signed-in enterprise admin, management calls with its token and client calls.
 */
abstract class LiveRoomTestBase extends AmcTestBase {

	final String tag = "f" + System.nanoTime();
	Member admin;

	@BeforeEach
	void signIn() {
		admin = member(tag + "a", 1);
	}

	/** The stored member of newMember, with 100 points. */
	@Override
	protected Member member(String name, int role) {
		Member m = newMember(name, role);
		m.setScore(100);
		return memberService.addMember(m);
	}

	JSONObject call(String url, Object... params) throws Exception {
		return send(post(url).header(tokenHeader, bearer(admin.getUserName())), params);
	}
}
