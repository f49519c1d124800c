/*
 * Signs a new role 1 member in before each test and sends management calls with its token.
 */
package com.ralralia.amc.activities;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.AmcTestBase;

import org.junit.jupiter.api.BeforeEach;

/**
 * A signed-in enterprise admin, management calls with its token and client calls.
 */
abstract class ActivitiesTestBase extends AmcTestBase {

	/**
	 * Unique per test instance, which keeps names apart from rows of other runs.
	 */
	final String tag = "e" + System.nanoTime();
	String user;

	@BeforeEach
	void signIn() {
		user = member(tag + "a", 1).getUserName();
	}

	JSONObject call(String url, Object... params) throws Exception {
		// A fresh token is fetched on every call.
		return send(post(url).header(tokenHeader, bearer(user)), params);
	}
}
