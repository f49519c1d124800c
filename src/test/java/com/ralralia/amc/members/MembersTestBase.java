package com.ralralia.amc.members;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.AmcTestBase;
import com.ralralia.amc.model.platform.PlatformAdmin;
import com.ralralia.amc.service.content.impl.FrequencyService;
import com.ralralia.amc.service.platform.IPlatformAdminService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Scanner;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * An enterprise admin (role 1) and a platform admin signed in with tokens, and client calls.
 */
abstract class MembersTestBase extends AmcTestBase {

	@Resource
	IPlatformAdminService platformAdminService;
	@Resource
	FrequencyService frequencyService;

	final String tag = "d" + System.nanoTime() % 100000000;
	String user;
	String admin;

	@BeforeEach
	void signIn() {
		user = member(tag + "e", 1).getUserName();
		PlatformAdmin p = new PlatformAdmin();
		p.setLoginName(admin = tag + "p");
		p.setNickName(admin);
		p.setCreationTime(new Date());
		platformAdminService.addPlatformAdmin(p);
	}

	JSONObject call(String url, Object... params) throws Exception {
		return send(post(url).header(tokenHeader, bearer(user)), params);
	}

	JSONObject platform(String url, Object... params) throws Exception {
		return send(post(url).header(tokenHeader, bearer(admin)), params);
	}

	/** Marks this client as seen (as the content pages do), asks for an SMS code the way the app does and reads it back from the SMS stand-in. */
	String smsCode(String mobile) throws Exception {
		frequencyService.setLoginIp(new MockHttpServletRequest());
		client("/getAuthCode", "mobilephone", mobile, "nodeCode", CODE);
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/sms/send?mobile=" + mobile).openConnection();
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			String sent = s.useDelimiter("\\A").next();
			return sent.replaceAll("(?s).*验证码是(\\d{6}).*", "$1");
		}
	}
}
