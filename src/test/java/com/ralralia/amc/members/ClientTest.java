/*
 * Drives the member client API end to end and checks both the "suc" flag and the error messages
 * each endpoint returns for bad input. Each test builds its own members, content and rules, named
 * from the shared tag, so runs don't collide on unique names or phone numbers. State written by
 * one request, such as a registered phone, a sign or a collection, is read back through later
 * requests or directly through the injected services and DAO. The WeChat and one-click login test
 * also fetches grants over HTTP from a local stub on port 18080, so that stub must be reachable
 * for the test to pass.
 */
package com.ralralia.amc.members;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.activity.VoteLogDao;
import com.ralralia.amc.model.activity.VoteLog;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.message.UserMessage;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.service.activity.IVoteLogService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.message.IUserMessageService;
import com.ralralia.amc.service.platform.IUnionAdminService;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * The client API of members: sign-up and sign-in, signing, collections, subscriptions, messages and
 * scores.
 */
class ClientTest extends MembersTestBase {

	/**
	 * These services and the DAO let tests seed content, messages, unions and votes directly and
	 * check stored rows without going through the HTTP API.
	 */
	@Resource
	IContentService contentService;
	@Resource
	IUserMessageService userMessageService;
	@Resource
	IUnionAdminService unionAdminService;
	@Resource
	IVoteLogService voteLogService;
	@Resource
	VoteLogDao voteLogDao;

	/**
	 * The remainder of a non-negative nanoTime lies in 0..999999999, and adding 10^9 makes it a
	 * 10-digit number. For example, a remainder of 456789012 gives "151456789012". The value
	 * follows the clock, so repeated runs get different phones.
	 */
	String mobile() {
		return "15" + (System.nanoTime() % 1000000000L + 1000000000L);
	}

	@Test
	void registerSignInAndChangePassword() throws Exception {
		String mobile = mobile();
		// A fixed wrong code must be refused before any account exists, which is why the next call
		// with a real code can still register this phone.
		assertEquals("验证码错误", client("/memberRegister", "mobilePhone", mobile, "password", "pw1", "nodeCode", CODE, "authCode", "000000").getString("message"));
		assertEquals(1, client("/memberRegister", "mobilePhone", mobile, "password", "pw1", "nodeCode", CODE, "authCode", smsCode(mobile)).getIntValue("suc"));
		// A second registration of the same phone fails on the duplicate-phone message even with a
		// fresh valid code.
		assertEquals("手机号存在", client("/memberRegister", "mobilePhone", mobile, "password", "pw1", "nodeCode", CODE, "authCode", smsCode(mobile)).getString("message"));
		// Login takes the lowercase key "mobilephone", unlike registration's "mobilePhone". The
		// new member's userName is expected to equal the phone.
		JSONObject login = client("/memberLogin", "mobilephone", mobile, "password", "pw1", "nodeCode", CODE);
		assertEquals(mobile, login.getJSONObject("data").getJSONObject("memberInfo").getString("userName"), login.toString());
		assertEquals(0, client("/memberLogin", "mobilephone", mobile, "password", "bad", "nodeCode", CODE).getIntValue("suc"));
		// The SMS-code reset replaces pw1 with pw2, and the following login proves the change was
		// stored.
		client("/updatePassword", "mobilePhone", mobile, "authCode", smsCode(mobile), "newPassword", "pw2", "nodeCode", CODE);
		assertEquals(1, client("/memberLogin", "mobilephone", mobile, "password", "pw2", "nodeCode", CODE).getIntValue("suc"));
		assertEquals(1, client("/mobilephoneLogin", "mobilephone", mobile, "authCode", smsCode(mobile), "nodeCode", CODE).getIntValue("suc"));
		// Name/value pairs, where index 1 is the authCode value. It starts empty so the first call
		// fails, then it is replaced in place with a real code while every other pair stays the
		// same.
		Object[] third = { "authCode", "", "mobilephone", mobile, "password", "pw3", "platformFlag", 2, "openid", tag, "nickname", tag, "gender", "1", "nodeCode", CODE };
		assertEquals("验证码错误", client("/thirdPlatformSetPassword", third).getString("message"));
		third[1] = smsCode(mobile);
		assertEquals(1, client("/thirdPlatformSetPassword", third).getIntValue("suc"));
		// A login with pw3 succeeding shows the third-party call overwrote the password of the
		// existing phone account.
		assertEquals(1, client("/memberLogin", "mobilephone", mobile, "password", "pw3", "nodeCode", CODE).getIntValue("suc"));
		Member m = memberService.findByMobilephoneAndNodecode(mobile, CODE);
		client("/saveFeedback", "memberId", m.getId(), "feedbackContent", "hi");
		// Changing the nickname must leave the phone untouched, which the next assertion reads
		// from the stored member.
		client("/updateRegister", "memberId", m.getId(), "nickName", tag + "r", "nodeCode", CODE);
		assertEquals(mobile, memberService.findById(m.getId()).getMobilephone());
		assertEquals(m.getId(), client("/getMemberInfoByMemberId", "memberId", m.getId()).getJSONObject("data").getJSONObject("memberInfo").getInteger("id"));
	}

	@Test
	void signCollectSubscribeAndMessages() throws Exception {
		Member m = member(tag + "c", 0);
		// Only the first sign of the day succeeds. The repeat call and signExist both return the
		// already-signed message.
		assertEquals(1, client("/sign", "memberId", m.getId()).getIntValue("suc"));
		assertEquals("已签到", client("/sign", "memberId", m.getId()).getString("message"));
		assertEquals("已签到", client("/signExist", "memberId", m.getId()).getString("message"));
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		// The month key uses the yyyy-MM form, and the list holds exactly the one sign made above.
		assertEquals(1, client("/getSigntime", "memberId", m.getId(), "month", month).getJSONObject("data").getJSONArray("list").size());
		// Id -1 matches no member, so the sign is refused with the missing-member message.
		assertEquals("此会员不存在", client("/sign", "memberId", -1).getString("message"));
		// Content is seeded directly with contentType 5 and app publish status 2, so it can be
		// collected with the same type below.
		Content c = new Content();
		c.setTitle(tag + "news");
		c.setContentType(5);
		c.setContentId(0);
		c.setAppPublishStatus(2);
		c.setCode(CODE);
		c.setCreationTime(new Date());
		contentService.addContent(c);
		client("/addMemberCollect", "memberId", m.getId(), "contentType", 5, "isSpecial", 0, "contentId", c.getId());
		JSONObject list = client("/listMemberCollect", "memberId", m.getId(), "pageNo", 0, "pageSize", 10);
		// The collect list returns the content's title, which is how the test proves the collect
		// joined to the seeded row.
		assertEquals(tag + "news", list.getJSONObject("data").getJSONArray("collectArray").getJSONObject(0).getString("title"), list.toString());
		// Content id -1 doesn't exist, so collecting it fails with the not-found message.
		assertEquals("文章未找到", client("/addMemberCollect", "memberId", m.getId(), "contentType", 5, "isSpecial", 0, "contentId", -1).getString("message"));
		// Cancelling with the same four keys removes the collect, leaving an empty list.
		client("/cancelMemberCollect", "memberId", m.getId(), "contentType", 5, "isSpecial", 0, "contentId", c.getId());
		assertEquals(0, client("/listMemberCollect", "memberId", m.getId(), "pageNo", 0, "pageSize", 10).getJSONObject("data").getJSONArray("collectArray").size());
		// An empty array of subscriptions is accepted; the same call with no parameters at all
		// gets the parameter-error message.
		assertEquals(1, client("/addMemberSubscribe", "memberId", m.getId(), "deviceId", tag, "data", "{array:[]}").getIntValue("suc"));
		assertEquals("参数错误", client("/addMemberSubscribe").getString("message"));
		assertEquals(1, client("/listMemberSubscribe", "memberId", m.getId(), "deviceId", tag).getIntValue("suc"));
		// Two messages are seeded for the member so that the count and list endpoints have known
		// content.
		for (int i = 0; i < 2; i++) {
			UserMessage msg = new UserMessage();
			msg.setMemberId(m.getId());
			msg.setMessageContent("reply" + i);
			msg.setMessageType(1);
			msg.setCreationTime(new Date());
			userMessageService.addUserMessage(msg);
		}
		JSONObject msgs = client("/findSelfMassageListByMemberId", "memberId", m.getId(), "pageNo", 0, "pageSize", 10);
		assertTrue(msgs.toString().contains("reply1"), msgs.toString());
		// A cutoff long before the messages were created makes both count. After deleteAll, the
		// same query must return 0.
		assertEquals(2, client("/countUserMessageByAfter", "memberId", m.getId(), "time", "2000-01-01 00:00:00").getJSONObject("data").getIntValue("count"));
		client("/deleteAllSelfMassageByMemberId", "memberId", m.getId());
		assertEquals(0, client("/countUserMessageByAfter", "memberId", m.getId(), "time", "2000-01-01 00:00:00").getJSONObject("data").getIntValue("count"));
	}

	@Test
	void scoresAndUnionNodes() throws Exception {
		Member m = member(tag + "s", 0);
		// Adding a rule returns no code, so the rule is found by listing all rules and matching
		// its tag-based description.
		platform("/platform/addScoreRule.do", "data", "{description:'" + tag + "转发',experience:1,points:4,scoreType:1}");
		String code = JSONObject.parseObject(call("/memberScoreRule/listMemberScoreRules.do", "sortOrder", 1).toString()).getJSONObject("scoreRule").getJSONArray("list")
				.stream().map(JSONObject.class::cast).filter(o -> (tag + "转发").equals(o.getString("description"))).findFirst().get().getString("code");
		// The update fixes the rule at 4 points and 1 experience, so addScore, the detail total
		// and the member score all read 4.
		call("/memberScoreRule/updateMemberScoreRule.do", "score", 4, "experiencePoint", 1, "code", code, "scoreType", 1);
		assertEquals(4, client("/addScore", "memberId", m.getId(), "scoreRuleCode", code, "nodeCode", CODE).getJSONObject("data").getIntValue("points"));
		// An unknown rule code is refused, and the total stays at the single award of 4.
		assertEquals("没有对应的积分规则", client("/addScore", "memberId", m.getId(), "scoreRuleCode", "none", "nodeCode", CODE).getString("message"));
		assertEquals(4, client("/scoreDetails", "memberId", m.getId(), "pageNo", 0, "pageSize", 10).getJSONObject("data").getIntValue("totalScore"));
		assertEquals(4, client("/getMemberScoreBymemberId", "memberId", m.getId()).getJSONObject("data").getIntValue("score"));
		assertEquals("没有找到对应的联盟", client("/listNode", "unionId", -1).getString("message"));
		// The union is seeded directly with two type-1 members from different counties, and
		// listNode must return both.
		UnionAdmin union = new UnionAdmin();
		union.setLoginName(tag + "un");
		union.setCreationTime(new Date());
		union.setActive(true);
		// The set is created here because the loop below adds to getEnterpriseUsers().
		union.setEnterpriseUsers(new java.util.HashSet<>());
		for (String county : new String[] { "East", "West" }) {
			Member node = member(tag + county, 1);
			node.setOrganizationCounty(county);
			// The county is saved on each member before the union is saved, so listNode can report
			// it.
			memberService.updateMember(node);
			union.getEnterpriseUsers().add(node);
		}
		unionAdminService.save(union);
		JSONObject nodes = client("/listNode", "unionId", union.getId());
		assertEquals(2, nodes.getJSONObject("data").getJSONArray("list").size(), nodes.toString());
		assertTrue(nodes.toString().contains("East") && nodes.toString().contains("West"));
	}

	@Test
	void boundThirdPartyAccountHandsItsVotesOn() throws Exception {
		// This account has no phone and is keyed only by a QQ code equal to the tag, and it owns
		// one vote.
		Member third = newMember(tag + "q", 0);
		third.setMobilephone(null);
		third.setQqCode(tag);
		memberService.addMember(third);
		VoteLog vote = new VoteLog();
		vote.setMemberId(third.getId());
		voteLogService.save(vote);
		Member m = member(tag + "b", 0);
		// Binding openid tag with platformFlag 2 onto m must move the third-party account's vote
		// to m, which is checked through the DAO.
		JSONObject bound = client("/boundOrRemoveBoundOpenid", "memberId", m.getId(), "openid", tag, "platformFlag", 2, "boundType", 1, "nickName", tag);
		assertEquals(1, bound.getJSONObject("data").getIntValue("suc"), bound.toString());
		assertEquals(m.getId(), voteLogDao.findById(vote.getId()).getMemberId());
	}

	@Test
	void weChatAndOneClickLogin() throws Exception {
		// The \A delimiter matches only at the start of input, so next() returns the whole stub
		// response as one string.
		JSONObject grant = JSONObject.parseObject(new java.util.Scanner(new java.net.URL("http://127.0.0.1:18080/weixin/connect/oauth2/authorize?appid=wx-local-app&user=" + tag).openStream(), "UTF-8").useDelimiter("\\A").next());
		JSONObject info = client("/getWeixinMemberInfo", "nodeCode", CODE, "code", grant.getString("code"));
		assertEquals(1, info.getIntValue("suc"), info.toString());
		assertNotNull(memberService.findByOpenId(info.getJSONObject("data").getJSONObject("memberInfo").getString("openId"), CODE));
		// Reusing the same grant code fails, so a code can be exchanged only once.
		assertEquals(0, client("/getWeixinMemberInfo", "nodeCode", CODE, "code", grant.getString("code")).getIntValue("suc"));
		JSONObject mini = JSONObject.parseObject(new java.util.Scanner(new java.net.URL("http://127.0.0.1:18080/weixin/connect/oauth2/authorize?appid=wx-local-mini&user=" + tag + "m").openStream(), "UTF-8").useDelimiter("\\A").next());
		// The mini-program path forwards the stub's encryptedData and iv, and the decoded nickname
		// must be the tag plus "m".
		JSONObject wechat = client("/getWeixinMemberInfoFromWechat", "nodeCode", CODE, "code", mini.getString("code"), "data", new JSONObject().fluentPut("encryptedData", mini.get("encryptedData")).fluentPut("iv", mini.get("iv")));
		assertEquals(tag + "m", wechat.getJSONObject("data").getJSONObject("memberInfo").getString("nickname"), wechat.toString());
		JSONObject ticket = client("/getWeiXinTicket", "url", "http://127.0.0.1/page", "nodeCode", CODE);
		// SHA-1 yields 160 bits, shown as 40 hex characters.
		assertEquals(40, ticket.getJSONObject("data").getString("sha1").length(), ticket.toString());
		String token = JSONObject.parseObject(new java.util.Scanner(new java.net.URL("http://127.0.0.1:18080/jpushAuth/v1/web/loginToken?phone=13012345678").openStream(), "UTF-8").useDelimiter("\\A").next()).getString("loginToken");
		// The login token is Base64-encoded from its default-charset bytes before it is sent.
		JSONObject one = client("/jpushAuthLoginTokenVerify", "baseLoginToken", java.util.Base64.getEncoder().encodeToString(token.getBytes()));
		// The test passes if the reply mentions the phone or a member with that phone now exists
		// on the node.
		assertTrue(one.toString().contains("13012345678") || memberService.findByMobilephoneAndNodecode("13012345678", CODE) != null, one.toString());
	}
}
