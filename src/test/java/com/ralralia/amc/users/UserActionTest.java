/*
 * Drives the user and token endpoints through MockMvc against the test database. One test seeds a
 * default power record when none exists and creates an enterprise member with an MD5-hashed
 * password. It signs that member in through two login endpoints. With the enterprise's bearer
 * token it then creates, lists, updates, signs in as and deletes a sub-account. The other test
 * seeds a self-media channel and checks that getToken issues a JWT only for the right account and
 * password.
 */
package com.ralralia.amc.users;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import javax.annotation.Resource;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.AmcTestBase;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.power.Power;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.service.power.IPowerService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;

/** Enterprise sign-in and its sub-accounts; the token of the management calls. */
class UserActionTest extends AmcTestBase {

	@Resource
	private IPowerService powerService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	private JwtTokenUtil jwtTokenUtil;

	/**
	 * Parses the response body without looking at the HTTP status, so every outcome is judged by
	 * the suc and message fields.
	 */
	private JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
		return JSONObject.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
	}

	/**
	 * Sends a fixed identifyingCode of "x" together with notAuthCodeMatch "1". The successful
	 * sign-in below depends on this pair getting past the code check.
	 */
	private JSONObject login(String keyword, String password) throws Exception {
		return call(post("/user/enterpriseLogin.do").param("keyword", keyword).param("password", password)
				.param("identifyingCode", "x").param("notAuthCodeMatch", "1"));
	}

	@Test
	void enterpriseSignsInAndManagesSubAccounts() throws Exception {
		// The default power row is added only when none is found for member id 0, so repeated runs
		// do not add more.
		if (powerService.findByMemberId(0) == null) {
			Power power = new Power();
			power.setIsDefault(1);
			power.setPowerJson("{}");
			powerService.addPower(power);
		}
		String name = "ent" + System.nanoTime();
		Member enterprise = new Member();
		enterprise.setUserName(name);
		// Only the MD5 hex of PASSWORD is stored, while login sends the plain text. A successful
		// sign-in therefore shows that the endpoint hashes the input before comparing.
		enterprise.setPassword(DigestUtils.md5Hex(PASSWORD));
		enterprise.setRole(1);
		enterprise.setCreationTime(new java.util.Date());
		enterprise.setUniqueCode(name);
		enterprise.setOrganization("Org");
		// This watermark is compared later with what the sub-account's sign-in returns.
		enterprise.setWatermarkInfo("mark" + name);
		memberService.addMember(enterprise);

		JSONObject ok = login(name, PASSWORD);
		assertEquals(1, ok.getIntValue("suc"), ok.toString());
		assertEquals(1, ok.getJSONObject("data").getIntValue("loginRole"));
		assertEquals(0, login(name, "wrong").getIntValue("suc"));
		JSONObject sso = call(post("/user/ssoLogin.do").param("keyword", name).param("password", PASSWORD));
		assertEquals(1, sso.getIntValue("suc"), sso.toString());

		String sub = name + "s";
		// All sub-account management calls below go out under the enterprise's token.
		String bearer = bearer(name);
		// The sub-account name is the enterprise name plus "s". The data JSON has no id, so this
		// call creates a new account.
		JSONObject added = call(post("/user/addOrUpdateUser.do").header(tokenHeader, bearer)
				.param("data", "{\"userName\":\"" + sub + "\",\"password\":\"" + PASSWORD + "\",\"nickName\":\"Sub\"}"));
		assertEquals(1, added.getIntValue("suc"), added.toString());
		// the same name again is refused
		assertEquals(0, call(post("/user/addOrUpdateUser.do").header(tokenHeader, bearer)
				.param("data", "{\"userName\":\"" + sub + "\",\"password\":\"" + PASSWORD + "\"}")).getIntValue("suc"));

		JSONObject list = call(post("/user/listUsers.do").header(tokenHeader, bearer));
		assertEquals(1, list.getIntValue("suc"), list.toString());
		assertTrue(list.getString("list").contains(sub));
		// no stored password is listed, and an update with the empty password keeps it
		String hash = DigestUtils.md5Hex(PASSWORD);
		// The listing is checked as a whole text. It must not contain the MD5 hash of the shared
		// password anywhere.
		assertFalse(list.getString("list").contains(hash));
		assertEquals(1, call(post("/user/addOrUpdateUser.do").header(tokenHeader, bearer).param("data", "{\"id\":"
				+ memberService.findByUserName(sub).getId() + ",\"userName\":\"" + sub + "\",\"password\":\"\",\"nickName\":\"Sub\"}")).getIntValue("suc"));
		// The stored password still equals md5Hex(PASSWORD). So the plain password given when the
		// account was created was stored hashed, and the later empty password did not overwrite
		// it.
		assertEquals(hash, memberService.findByUserName(sub).getPassword());
		// a sub-account lists none
		assertEquals(0, call(post("/user/listUsers.do").header(tokenHeader, bearer(sub))).getIntValue("suc"));
		// a sub-account signs in with its own enterprise's watermark, whichever enterprise that is
		JSONObject subLogin = login(sub, PASSWORD);
		// The sub-account was created without any watermarkInfo, so the value returned here has to
		// come from its enterprise.
		assertEquals("mark" + name, subLogin.getJSONObject("data").getString("watermarkInfo"), subLogin.toString());

		Integer subId = memberService.findByUserName(sub).getId();
		// The id is taken fresh from the member service and sent as a string parameter under the
		// enterprise's token.
		assertEquals(1, call(post("/user/deleteUser.do").header(tokenHeader, bearer).param("id", subId.toString()))
				.getIntValue("suc"));
		// This is a substring check on the list text, so no other listed entry may contain the
		// sub-account's name either.
		assertFalse(call(post("/user/listUsers.do").header(tokenHeader, bearer)).getString("list").contains(sub));
	}

	@Test
	void tokenOnlyForTheRightPassword() throws Exception {
		String name = "tok" + System.nanoTime();
		SelfMediaFreChannel channel = new SelfMediaFreChannel();
		channel.setName(name);
		channel.setAdminAccount(name);
		// The channel stores the MD5 hex of "right", but getToken is called with the plain text,
		// as with the member login above.
		channel.setAdminPassword(DigestUtils.md5Hex("right"));
		// CODE is inherited from AmcTestBase.
		channel.setNodeCode(CODE);
		selfMediaFreChannelService.addSelfMediaFreChannel(channel);
		JSONObject ok = call(post("/token/getToken.do").param("username", name).param("password", "right"));
		// The token is decoded with JwtTokenUtil, and the user name inside it must be the
		// channel's admin account.
		assertEquals(name, jwtTokenUtil.getUsernameFromToken(ok.getJSONObject("data").getString("token")), ok.toString());
		// A wrong password must return this exact message text.
		assertEquals("用户名或密码错误", call(post("/token/getToken.do").param("username", name).param("password", "wrong")).getString("message"));
		// An admin account that does not exist (the name plus "x") is refused with suc 0, even
		// with the right password.
		assertEquals(0, call(post("/token/getToken.do").param("username", name + "x").param("password", "right")).getIntValue("suc"));
	}
}
