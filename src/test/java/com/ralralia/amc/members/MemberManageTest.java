/*
 * Exercises the administration endpoints for members: department and member invitations, member
 * lists and locks, enterprise settings, feedback and addresses, exports, the image code, roles and
 * score rules, score logs and VIP applications. Requests go through the base helpers call,
 * platform and client, or through send with an explicit bearer token, and replies come back as
 * fastjson objects. Several tests add a second type-1 account whose uniqueCode is the tag. They
 * then check that its token is refused, or that it reads and writes its own separate settings, so
 * scoping between accounts is part of what is verified. All test data carries the tag so lists can
 * be filtered to this run.
 */
package com.ralralia.amc.members;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberLog;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.service.member.IMemberLogService;
import com.ralralia.amc.service.platform.IUnionAdminService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Members, invitations, roles, score rules and their logs, and the image code of MemberAction.
 */
class MemberManageTest extends MembersTestBase {

	/**
	 * Used to seed score log rows with chosen creation times, which the HTTP API doesn't allow.
	 */
	@Resource
	IMemberLogService memberLogService;

	@Test
	void departmentInvitationsAndTheirLog() throws Exception {
		// The generated invitation code is expected to be 8 characters long.
		String code = call("/departmentInvitation/createInvitationCode.do").getString("invitationCode");
		assertEquals(8, code.length());
		assertEquals(1, call("/departmentInvitation/saveOrUpdateDepartmentInvitation.do", "departmentName", tag + "Sales", "contactName", "Li", "invitationCode", code).getIntValue("suc"));
		// A second code of "Y" plus the first 7 characters of the tag is also 8 long. It needs a
		// tag of at least 7 characters, or substring throws.
		call("/departmentInvitation/saveOrUpdateDepartmentInvitation.do", "departmentName", tag + "Ops", "invitationCode", "Y" + tag.substring(0, 7));
		// The lowercased form of an existing code is refused, so the duplicate check ignores case.
		assertEquals("邀请码已经存在，请换一个邀请码", call("/departmentInvitation/saveOrUpdateDepartmentInvitation.do", "departmentName", "x", "invitationCode", code.toLowerCase()).getString("message"));
		assertEquals("请设置邀请码", call("/departmentInvitation/saveOrUpdateDepartmentInvitation.do", "departmentName", "x").getString("message"));
		JSONArray list = call("/departmentInvitation/listDepartmentInvitation.do", "departmentName", tag, "currentPage", 0, "pageSize", 20).getJSONObject("departmentInvitations").getJSONArray("list");
		assertEquals(2, list.size());
		// Page 1 with size 1 holds the second row, and "number" counts across pages: 1*1 + 0 + 1 =
		// 2.
		assertEquals(2, call("/departmentInvitation/listDepartmentInvitation.do", "departmentName", tag, "currentPage", 1, "pageSize", 1).getJSONObject("departmentInvitations").getJSONArray("list").getJSONObject(0).getIntValue("number"));
		// Index 1 holds the Sales row, as the next assertion checks, so the list puts the
		// later-created Ops first.
		int id = list.getJSONObject(1).getIntValue("id");
		assertEquals(tag + "Sales", call("/departmentInvitation/getDepartmentInvitationById.do", "id", id).getString("departmentName"));
		String mobile = "13" + (System.nanoTime() % 1000000000L + 1000000000L);
		// Registering with the department code must add a log row carrying the new phone and raise
		// invitationNumber to 1.
		JSONObject reg = client("/memberRegister", "mobilePhone", mobile, "password", "pw1", "nodeCode", CODE, "authCode", smsCode(mobile), "inviterInvitationCode", code);
		assertEquals(1, reg.getIntValue("suc"), reg.toString());
		JSONObject log = call("/departmentInvitation/listDepartmentInvitationLogByDepartmentInvitationId.do", "departmentInvitationId", id, "currentPage", 0, "pageSize", 20, "refreshCurrentPage", 0, "refreshPageSize", 20);
		assertEquals(mobile, log.getJSONObject("departmentInvitation").getJSONArray("list").getJSONObject(0).getString("inviteMemberMobilephone"));
		// The type-1 account with uniqueCode tag is a different owner, so its token gets suc 0 on
		// both the log list and the export of this invitation.
		Member stranger = newMember(tag + "o", 1);
		stranger.setUniqueCode(tag);
		memberService.addMember(stranger);
		assertEquals(0, send(post("/departmentInvitation/listDepartmentInvitationLogByDepartmentInvitationId.do").header(tokenHeader, bearer(tag + "o")), "departmentInvitationId", id, "currentPage", 0, "pageSize", 20, "refreshCurrentPage", 0, "refreshPageSize", 20).getIntValue("suc"));
		assertEquals(0, send(post("/departmentInvitation/exportDepartmentInvitationLogByDepartmentInvitationId.do").header(tokenHeader, bearer(tag + "o")), "departmentInvitationId", id).getIntValue("suc"));
		// The default user's export succeeds as a file download, shown by the Content-Disposition
		// header.
		assertTrue(mvc.perform(post("/departmentInvitation/exportDepartmentInvitationLogByDepartmentInvitationId.do").header(tokenHeader, bearer(user)).param("departmentInvitationId", "" + id)).andReturn().getResponse().containsHeader("Content-Disposition"));
		assertEquals(1, call("/departmentInvitation/getDepartmentInvitationById.do", "id", id).getIntValue("invitationNumber"));
		// Deleting Sales leaves only Ops under the tag, so total drops to 1.
		call("/departmentInvitation/deleteDepartmentInvitationsByIds.do", "ids", id);
		assertEquals(1, call("/departmentInvitation/listDepartmentInvitation.do", "departmentName", tag, "currentPage", 0, "pageSize", 20).getJSONObject("departmentInvitations").getIntValue("total"));
	}

	@Test
	void memberInvitationLog() throws Exception {
		Member inviter = member(tag + "i", 0);
		// The member is reloaded so that getInvitationCode returns the code stored at creation.
		inviter = memberService.findById(inviter.getId());
		String mobile = "13" + (System.nanoTime() % 1000000000L + 1000000000L);
		client("/memberRegister", "mobilePhone", mobile, "password", "pw1", "nodeCode", CODE, "authCode", smsCode(mobile), "inviterInvitationCode", inviter.getInvitationCode());
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// The date range from today to a far future day covers the registration just made.
		JSONObject logs = call("/invitationLog/getInvitationLogsByProperty.do", "memberId", inviter.getId(), "currentPage", 0, "pageSize", 10, "startDateText", today, "endDateText", "2999-12-31");
		assertEquals(mobile, logs.getJSONObject("Invitation").getJSONArray("list").getJSONObject(0).getString("inviteMemberMobilephone"));
		// Logging in as the invitee shows the inviter's name, tag plus "i".
		assertEquals(tag + "i", client("/memberLogin", "mobilephone", mobile, "password", "pw1", "nodeCode", CODE).getJSONObject("data").getJSONObject("memberInfo").getString("inviterInvitationName"));
		// An unknown inviter code makes the whole registration fail instead of registering without
		// an inviter.
		assertEquals("错误的邀请码，注册失败！", client("/memberRegister", "mobilePhone", mobile + "1", "password", "p", "nodeCode", CODE, "authCode", smsCode(mobile + "1"), "inviterInvitationCode", "ABC").getString("message"));
	}

	@Test
	void membersSettingsFeedbackAndAddresses() throws Exception {
		Member m = member(tag + "m", 0);
		JSONObject list = call("/member/MemberList.do", "currentPage", 0, "pageSize", 100, "unionId", 0, "uniqueCode", "", "nickName", tag);
		// The nickname filter on the tag is expected to match two members, m and one other member.
		assertEquals(2, list.getIntValue("totalCount"), list.toString());
		// Locking with type 1 sets isLocked to 1, and the unlock right after restores the member
		// for the later steps.
		call("/member/lockMember.do", "ids", m.getId(), "type", 1);
		assertEquals(1, memberService.findById(m.getId()).getIsLocked());
		call("/member/unlockMember.do", "ids", m.getId(), "type", 1);
		call("/member/updateScore.do", "userId", m.getId(), "value", 30);
		call("/member/setMemberIdentity.do", "memberId", m.getId(), "identity", 2);
		// A type-3 member's token can't set identity, so the identity set just before stays 2.
		assertEquals(0, send(post("/member/setMemberIdentity.do").header(tokenHeader, bearer(member(tag + "r", 3).getUserName())), "memberId", m.getId(), "identity", 3).getIntValue("suc"));
		assertEquals(2, memberService.findById(m.getId()).getIdentity());
		// updateScore with value 30 shows up as 30 points.
		assertEquals(30, call("/member/getMember.do", "id", m.getId()).getJSONObject("data").getIntValue("points"));
		assertEquals(m.getId(), JSONObject.parseObject(send(post("/member/getMemberInfo.do").header(tokenHeader, bearer(m.getUserName()))).getString("data")).getInteger("id"));
		call("/enterpriseSystemSetting/saveOrUpdateEnterpriseSystemSetting.do", "id", 1, "data", "{\"" + tag + "\":\"v\"}");
		// The platform's VIP config merges the thirdPartyPlatformInfo_new key into the same
		// settings the admin saved, so both keys read back together.
		platform("/member/updateVipConfig.do", "data", new JSONObject().fluentPut("id", m.getId()).fluentPut("cmsSupport", 0).fluentPut("thirdPartyPlatformInfo_new", "{\"" + tag + "w\":\"w\"}"));
		JSONObject settings = call("/enterpriseSystemSetting/getEnterpriseSystemSettings.do").getJSONObject("data");
		assertEquals("v", settings.getString(tag));
		assertEquals("w", settings.getString(tag + "w"));
		client("/saveFeedback", "memberId", m.getId(), "feedbackContent", tag + "f1");
		client("/saveFeedback", "memberId", m.getId(), "feedbackContent", tag + "f2");
		JSONArray feedback = call("/feedback/listFeedback.do").getJSONArray("list");
		// Feedback is listed newest first, so deleting the first row leaves f1 on top.
		assertEquals(tag + "f2", feedback.getJSONObject(0).getString("feedbackContent"));
		call("/feedback/deleteFeedbacks.do", "ids", feedback.getJSONObject(0).getIntValue("id"));
		assertEquals(tag + "f1", call("/feedback/listFeedback.do").getJSONArray("list").getJSONObject(0).getString("feedbackContent"));
		int a1 = client("/addAddress", "memberId", m.getId(), "nice", "A", "phone", "1", "province", "P", "city", "C", "county", "X", "address", "R1").getJSONObject("data").getIntValue("id");
		client("/addAddress", "memberId", m.getId(), "nice", "B", "phone", "2", "province", "P", "city", "C", "county", "Y", "address", "R2");
		// Member -1 doesn't exist, so the address isn't added.
		assertEquals("此会员不存在,添加失败！", client("/addAddress", "memberId", -1, "nice", "A").getString("message"));
		client("/updateAddress", "memberId", m.getId(), "addressId", a1, "nice", "A2", "phone", "1", "province", "P", "city", "C", "county", "X", "address", "R9");
		Member other = member(tag + "n", 0);
		client("/updateDefaultAddress", "status", 1, "addressId", client("/addAddress", "memberId", other.getId(), "nice", "O").getJSONObject("data").get("id"));
		// Making a1 the default doesn't clear the other member's default, so defaults are kept per
		// member.
		client("/updateDefaultAddress", "status", 1, "addressId", a1);
		assertEquals(1, client("/listAddress", "memberId", other.getId()).getJSONObject("data").getJSONArray("list").getJSONObject(0).getIntValue("isDefaultAddress"));
		JSONArray mine = client("/listAddress", "memberId", m.getId()).getJSONObject("data").getJSONArray("list");
		assertEquals(2, mine.size());
		// The updated a1 comes first, carries the new address R9 and is the default.
		assertEquals("R9", mine.getJSONObject(0).getString("address"));
		assertEquals(1, mine.getJSONObject(0).getIntValue("isDefaultAddress"));
		// The admin list reports the client's "nice" value under "recipient".
		assertEquals("A2", call("/memberAddress/getAll.do", "userId", m.getId()).getJSONArray("list").getJSONObject(0).getString("recipient"));
		Member stranger = newMember(tag + "o", 1);
		stranger.setUniqueCode(tag);
		memberService.addMember(stranger);
		assertEquals(0, send(post("/memberAddress/getAll.do").header(tokenHeader, bearer(tag + "o")), "userId", m.getId()).getIntValue("suc"));
		// The second account saves to its own settings: the admin still reads "v" while that
		// account reads "o".
		send(post("/enterpriseSystemSetting/saveOrUpdateEnterpriseSystemSetting.do").header(tokenHeader, bearer(tag + "o")), "data", "{\"" + tag + "\":\"o\"}");
		assertEquals("v", call("/enterpriseSystemSetting/getEnterpriseSystemSettings.do").getJSONObject("data").getString(tag));
		assertEquals("o", send(post("/enterpriseSystemSetting/getEnterpriseSystemSettings.do").header(tokenHeader, bearer(tag + "o"))).getJSONObject("data").getString(tag));
		client("/deleteAddress", "addressId", a1);
		// After deleting a1, one of m's two addresses remains.
		assertEquals(1, client("/listAddress", "memberId", m.getId()).getJSONObject("data").getJSONArray("list").size());
	}

	@Test
	void exportMembersByNicknameOrMobile() throws Exception {
		// The export is filtered by nickname tag and mobile "13" and sent with a browser
		// USER-AGENT header.
		MockHttpServletResponse xls = mvc.perform(post("/member/exprotMemberExcel.do").header(tokenHeader, bearer(user)).header("USER-AGENT", "Mozilla").param("sortOrder", "1").param("sortType", "1").param("nickName", tag).param("mobile", "13"))
				.andReturn().getResponse();
		// String.valueOf turns a missing content type into "null", so the assertion fails with the
		// body as its message instead of throwing.
		assertTrue(String.valueOf(xls.getContentType()).startsWith("application/vnd.ms-excel"), xls.getContentAsString());
	}

	@Resource
	IUnionAdminService unionAdminService;

	@Test
	void aUnionListsTheMembersOfEachOfItsEnterprises() throws Exception {
		UnionAdmin union = new UnionAdmin();
		union.setLoginName(tag + "un");
		union.setCreationTime(new Date());
		union.setActive(true);
		union.setEnterpriseUsers(new HashSet<>());
		for (String node : new String[] { "A", "B" }) {
			// Each enterprise gets the tag plus its letter as uniqueCode, and its reader's
			// sourceCode points to that code.
			Member enterprise = newMember(tag + node, 1);
			enterprise.setUniqueCode(tag + node);
			// The value returned by addMember is what goes into the union's set.
			union.getEnterpriseUsers().add(memberService.addMember(enterprise));
			Member reader = newMember(tag + node + "r", 0);
			reader.setSourceCode(tag + node);
			memberService.addMember(reader);
		}
		unionAdminService.save(union);
		JSONObject list = call("/member/MemberList.do", "currentPage", 0, "pageSize", 10, "unionId", union.getId(), "uniqueCode", "", "nickName", tag);
		// Listing by union returns exactly the two readers, one from each enterprise.
		assertEquals(2, list.getIntValue("totalCount"), list.toString());
		assertTrue(list.getString("list").contains(tag + "Ar") && list.getString("list").contains(tag + "Br"), list.toString());
	}

	@Test
	void imageCodeGuardsSignIn() throws Exception {
		MockHttpSession session = new MockHttpSession();
		MockHttpServletResponse image = mvc.perform(get("/member/getValidateCode.do").session(session)).andReturn().getResponse();
		assertEquals("image/png", image.getContentType());
		// The code cookie and the session attribute hold the same value.
		Cookie cookie = image.getCookie("REGISTRANDOMCODEKEY");
		assertEquals(cookie.getValue(), session.getAttribute("RANDOMVALIDATECODEKEY"));
		// The lowercased code passes, so the check ignores case, while "0000" fails.
		assertEquals(1, send(post("/member/checkValidateCode.do").cookie(cookie), "identifyingCode", cookie.getValue().toLowerCase()).getIntValue("suc"));
		assertEquals(0, send(post("/member/checkValidateCode.do").cookie(cookie), "identifyingCode", "0000").getIntValue("suc"));
		// Permission, category and admin are built in a chain. Each add returns no id, so every
		// item is found again by its tag name in the list.
		platform("/platform/addPlatformPermisson.do", "name", tag, "introduction", "all");
		JSONObject permisson = platform("/platform/listPlatformPermisson.do").getJSONArray("list").stream().map(JSONObject.class::cast).filter(o -> tag.equals(o.getString("name"))).findFirst().get();
		platform("/platform/addPlatformAdminCategory.do", "categoryName", tag, "roleId", permisson.get("id"));
		JSONObject category = platform("/platform/listPlatformAdminCategorys.do").getJSONArray("list").stream().map(JSONObject.class::cast).filter(o -> tag.equals(o.getString("categoryName"))).findFirst().get();
		platform("/platform/addPlatformAdmin.do", "data", new JSONObject().fluentPut("userName", tag + "q").fluentPut("password", "pw").fluentPut("nickName", "Q").fluentPut("categoryId", category.get("id")));
		// The platform login reads the code from the same session. A wrong code is refused with
		// the code-error message, and the cookie value lets the new admin in.
		assertEquals("验证码错误!", send(post("/platform/login.do").session(session), "userName", tag + "q", "password", "pw", "identifyingCode", "0000").getString("message"));
		assertEquals(1, send(post("/platform/login.do").session(session), "userName", tag + "q", "password", "pw", "identifyingCode", cookie.getValue()).getIntValue("suc"));
	}

	@Test
	void rolesScoreRulesAndLogs() throws Exception {
		// Only the Editor role's id is kept; it gets a power set and is then deleted, while Viewer
		// stays listed.
		int role = call("/memberRole/addOrUpdateRole.do", "name", tag + "Editor").getIntValue("id");
		call("/memberRole/addOrUpdateRole.do", "name", tag + "Viewer");
		assertTrue(call("/memberRole/listMemberRoleByJSON.do").getJSONArray("list").toString().contains(tag + "Viewer"));
		call("/memberRole/updateRolePower.do", "roleId", role, "power", "{\"departmentInvitation\":{\"add\":0}}");
		call("/memberRole/deleteRole.do", "roleId", role);
		assertTrue(!call("/memberRole/listMemberRoleByJSON.do").toString().contains(tag + "Editor"));
		// A rule with this description lists under the code "zccg". It is then set to 7 points and
		// 3 experience, and marked used so that registration awards it.
		platform("/platform/addScoreRule.do", "data", "{\"description\":\"注册成功\",\"experience\":10,\"points\":5,\"scoreType\":1}");
		JSONArray rules = call("/memberScoreRule/listMemberScoreRules.do", "sortOrder", 1).getJSONObject("scoreRule").getJSONArray("list");
		assertTrue(rules.toString().contains("\"zccg\""), rules.toString());
		call("/memberScoreRule/updateMemberScoreRule.do", "score", 7, "experiencePoint", 3, "code", "zccg", "scoreType", 1);
		call("/memberScoreRule/updateIsUsed.do", "isUsed", 1, "code", "zccg");
		String mobile = "13" + (System.nanoTime() % 1000000000L + 1000000000L);
		JSONObject registered = client("/memberRegister", "mobilePhone", mobile, "password", "pw1", "nodeCode", CODE, "authCode", smsCode(mobile));
		// suc * 7 equals 7 only when suc is 1.
		assertEquals(7, registered.getIntValue("suc") * 7);
		assertEquals(7, registered.getJSONObject("data").getIntValue("points"));
		JSONObject logs = call("/memberScoreRuleLog/getMemberLogRecordsByProperty.do", "mobilephone", mobile, "currentPage", 0, "pageSize", 10);
		assertTrue(logs.toString().contains("zccg"), logs.toString());
		Member m = memberService.findByMobilephoneAndNodecode(mobile, CODE);
		assertEquals(7, m.getScore().intValue());
		// The single registration award gives one score log for the member.
		assertEquals(1, call("/memberLog/getMemberScore.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "userId", m.getId()).getIntValue("totalCount"));
		assertEquals(1, call("/memberSubscribe/clearAllMemberSubscribe.do").getIntValue("suc"));
	}

	@Test
	void scoreLogInTheAskedOrder() throws Exception {
		Member m = member(tag + "l", 3);
		// Two logs a day apart are seeded, each with its day as content, so the order can be read
		// from the description.
		for (String day : new String[] { "2001-02-03", "2001-02-04" }) {
			MemberLog log = new MemberLog();
			log.setMember(m);
			log.setObject(5);
			log.setContent(day);
			log.setCreationTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
			log.setModificationTime(log.getCreationTime());
			memberLogService.addMemberLog(log);
		}
		// sortOrder 2 with sortType 1 must put the earlier day first.
		JSONArray oldestFirst = call("/memberLog/getMemberScore.do", "currentPage", 0, "pageSize", 10, "sortOrder", 2, "sortType", 1, "userId", m.getId()).getJSONArray("list");
		assertEquals("2001-02-03", oldestFirst.getJSONObject(0).getString("description"), oldestFirst.toString());
	}

	@Test
	void applicationsForVip() throws Exception {
		Member m = member(tag + "a", 0);
		String applicant = bearer(m.getUserName());
		String data = "{vipType:2,userName:'" + tag + "a',organizationName:'" + tag + "Org',operatorName:'Li',operatorMail:'li@x'}";
		// The application is sent with the applicant's own token, and the returned id is used by
		// the platform calls below.
		int id = send(post("/member/createMemberApplication.do").header(tokenHeader, applicant), "type", "1", "data", data).getIntValue("id");
		// While the application waits, the pending check reports it.
		assertEquals("该用户已有申请待审核", send(post("/member/isApplicationApproving.do").header(tokenHeader, applicant)).getString("message"));
		JSONObject list = platform("/member/listMemberApplycations.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "keywords", tag + "a", "type", "1");
		assertEquals(id, list.getJSONArray("list").getJSONObject(0).getIntValue("id"), list.toString());
		assertEquals(tag + "Org", platform("/member/getMemberApplycationById.do", "id", id).getJSONObject("data").getString("organizationName"));
		// Approval passes childAmount 2 and a settings key. The key then appears in the settings,
		// and the member gets role 4 and the operator's mail as email.
		assertEquals(1, platform("/member/approveMemberApply.do", "data", "{id:" + id + ",childAmount:2,thirdPartyPlatformInfo_new:'{\"" + tag + "a\":\"x\"}'}").getIntValue("suc"));
		assertEquals("x", call("/enterpriseSystemSetting/getEnterpriseSystemSettings.do").getJSONObject("data").getString(tag + "a"));
		Member vip = memberService.findById(m.getId());
		assertEquals(4, vip.getRole().intValue());
		assertEquals("li@x", vip.getEmail());
		// A second application is refused, and cancelling it afterwards still reports success.
		int second = send(post("/member/createMemberApplication.do").header(tokenHeader, applicant), "type", "1", "data", data).getIntValue("id");
		platform("/member/disApproveMemberApply.do", "data", "{id:" + second + ",reason:'no'}");
		assertEquals("取消申请成功", platform("/member/cancelMemberApplication.do", "id", second).getString("message"));
	}
}
