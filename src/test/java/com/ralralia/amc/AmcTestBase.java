package com.ralralia.amc;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.PlatformAdmin;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.systemSetting.EnterpriseSystemSetting;
import com.ralralia.amc.service.member.IEnterpriseSystemSettingService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IPlatformAdminService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Resource;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import stubs.Statistics;
import stubs.StandIns;

/**
 * The started program for the tests: the whole application context with MariaDB and Redis (bin/services),
 * the stand-ins of stubs/ in this process, and MockMvc on its endpoints.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class AmcTestBase {

	static {
		int mongo = StandIns.startMongo();
		System.setProperty("spring.data.mongodb.port", String.valueOf(mongo));
		// the tests' own database beside the program's amc (bin/services), and their own Redis database, so that their rows never reach the started program
		System.setProperty("spring.datasource.url", Statistics.setting("spring.datasource.url").replace("/amc?", "/amc_test?"));
		System.setProperty("spring.redis.database", "1");
		// the brokers of the test contexts listen on free ports; the statistics stand-in reaches the program's broker in this process
		System.setProperty("activeMQ.connector", "tcp://127.0.0.1:0");
		Statistics.start(Statistics.setting("spring.activemq.broker-url"), mongo);
		try {
			StandIns.startHttp();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Autowired
	protected MockMvc mvc;

	@Value("${jwt.header}")
	protected String tokenHeader;

	@Resource
	protected IMemberService memberService;

	@Resource
	private IEnterpriseSystemSettingService enterpriseSystemSettingService;

	@Resource
	private IPlatformAdminService platformAdminService;

	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;

	/**
	 * The node code of the members that the program's client calls resolve.
	 */
	protected static final String CODE = "ecdc5307-888e-4322-8817-f04bd81a7e82";

	/**
	 * The password with which bearer signs users in.
	 */
	protected static final String PASSWORD = "pw";

	/**
	 * A member of the node CODE, not stored yet: the name as user and nick name, a mobile phone of its own,
	 * no score, experience or virtual currency.
	 */
	protected Member newMember(String name, int role) {
		Member m = new Member();
		m.setUserName(name);
		m.setNickName(name);
		m.setMobilephone("13" + (System.nanoTime() % 1000000000L + 1000000000L));
		m.setRole(role);
		m.setScore(0);
		m.setExperience(0);
		m.setVirtualCurrency(0);
		m.setUniqueCode(CODE);
		m.setSourceCode(CODE);
		m.setCreationTime(new Date());
		return m;
	}

	/**
	 * The member of newMember, stored.
	 */
	protected Member member(String name, int role) {
		return memberService.addMember(newMember(name, role));
	}

	/**
	 * Stores a setting of the enterprise of node CODE.
	 */
	protected void setting(String key, String value) {
		EnterpriseSystemSetting s = new EnterpriseSystemSetting();
		s.setCode(CODE);
		s.setSettingKey(key);
		s.setSettingValue(value);
		enterpriseSystemSettingService.saveOrUpdateEnterpriseSystemSetting(s);
	}

	/**
	 * The answer of a client call with these parameters (name, value, ...).
	 */
	protected JSONObject client(String url, Object... params) throws Exception {
		return send(post("/client" + url), params);
	}

	/**
	 * The JSON answer of the request with these parameters (name, value, ...), a JSONP wrapper taken off.
	 */
	protected JSONObject send(MockHttpServletRequestBuilder request, Object... params) throws Exception {
		for (int i = 0; i < params.length; i += 2) {
			request.param((String) params[i], String.valueOf(params[i + 1]));
		}
		String body = mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
		return JSONObject.parseObject(body.replaceFirst("^[^({]*\\((.*)\\)$", "$1"));
	}

	/**
	 * The jwt header value of a management call by this user, from the token endpoint with PASSWORD, which a
	 * member, platform admin or self-media channel of this name gets first where it has another.
	 */
	protected String bearer(String userName) throws Exception {
		String password = DigestUtils.md5Hex(PASSWORD);
		Member member = memberService.findByUserName(userName);
		if (member != null && !password.equals(member.getPassword())) {
			member.setPassword(password);
			memberService.updateMember(member);
		}
		PlatformAdmin admin = platformAdminService.findByLoginName(userName);
		if (admin != null && !password.equals(admin.getPassword())) {
			admin.setPassword(password);
			platformAdminService.updatePlatformAdmin(admin);
		}
		SelfMediaFreChannel channel = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(userName);
		if (channel != null && !password.equals(channel.getAdminPassword())) {
			channel.setAdminPassword(password);
			selfMediaFreChannelService.updateSelfMediaFreChannel(channel);
		}
		return "Bearer " + send(post("/token/getToken.do"), "username", userName, "password", PASSWORD).getJSONObject("data").getString("token");
	}

	/** The answers of these calls, sent at the same time. */
	@SafeVarargs
	protected static List<JSONObject> atOnce(Callable<JSONObject>... calls) throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(calls.length);
		CountDownLatch start = new CountDownLatch(calls.length);
		List<Future<JSONObject>> answers = new ArrayList<>();
		for (Callable<JSONObject> call : calls) {
			answers.add(pool.submit(() -> {
				start.countDown();
				start.await();
				return call.call();
			}));
		}
		List<JSONObject> result = new ArrayList<>();
		for (Future<JSONObject> answer : answers) {
			result.add(answer.get());
		}
		pool.shutdown();
		return result;
	}
}
