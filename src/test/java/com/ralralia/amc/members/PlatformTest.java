/*
 * Exercises the platform-level management endpoints through MockMvc and checks what each listing
 * returns after every change. Requests go through platform(), signed in as the platform admin that
 * signIn creates, or through call(), as the enterprise admin. Every record is named with the
 * per-instance tag, so find can pick this run's rows out of shared lists. Each test follows the
 * same pattern: create, look up the id in a listing, update, delete, then list again to prove the
 * change.
 */
package com.ralralia.amc.members;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.SystemSetting;
import com.ralralia.amc.service.platform.ISystemSettingService;

import javax.annotation.Resource;

import org.apache.commons.codec.digest.DigestUtils;

import org.junit.jupiter.api.Test;

/**
 * The platform's own data: fields, categories, grades, admins, permissions, score rules, settings,
 * transcoding servers, enterprise users and the operating log.
 */
class PlatformTest extends MembersTestBase {

	/**
	 * Read directly so the settings endpoint can be compared with the stored value instead of a
	 * hard-coded one.
	 */
	@Resource
	ISystemSettingService systemSettingService;

	/**
	 * Returns the first object whose string field equals value, or null when none does, so tests
	 * assert absence with == null. Calling value.equals keeps objects without the key from
	 * throwing, because their getString gives null. Any element that is not a JSON object makes
	 * the cast throw.
	 */
	JSONObject find(JSONArray list, String key, String value) {
		return list.stream().map(JSONObject.class::cast).filter(o -> value.equals(o.getString(key))).findFirst().orElse(null);
	}

	/**
	 * Covers enterprise fields, enterprise user categories and experience grades, then expects a
	 * grade entry in the operating log.
	 */
	@Test
	void fieldsCategoriesAndGrades() throws Exception {
		// Labels go in as one lenient fastjson array literal. Only the first label is deleted
		// later, so the check below can tell a real delete from a no-op or from wiping both.
		platform("/platform/addEnterpriseFields.do", "labels", "[{label:'" + tag + "a'},{label:'" + tag + "b'}]");
		JSONArray fields = platform("/platform/listEnterpriseFields.do").getJSONArray("list");
		// The add returns no id that is used here, so the id comes from the listing.
		platform("/platform/deleteEnterpriseFields.do", "ids", find(fields, "label", tag + "a").get("id"));
		fields = platform("/platform/listEnterpriseFields.do").getJSONArray("list");
		assertTrue(find(fields, "label", tag + "a") == null && find(fields, "label", tag + "b") != null);
		platform("/platform/addEnterpriseUserCategory.do", "categoryName", tag + "媒体");
		platform("/platform/addEnterpriseUserCategory.do", "categoryName", tag + "高校");
		JSONObject cat = find(platform("/platform/listEnterpriseUserCategorys.do").getJSONArray("list"), "categoryName", tag + "高校");
		// Renames the second category and deletes the first. The assertion then needs the renamed
		// one present and the deleted one gone.
		platform("/platform/updateEnterpriseUserCategory.do", "id", cat.get("id"), "categoryName", tag + "大学");
		platform("/platform/deleteEnterpriseUserCategory.do", "id", find(platform("/platform/listEnterpriseUserCategorys.do").getJSONArray("list"), "categoryName", tag + "媒体").get("id"));
		JSONArray cats = platform("/platform/listEnterpriseUserCategorys.do").getJSONArray("list");
		assertTrue(find(cats, "categoryName", tag + "大学") != null && find(cats, "categoryName", tag + "媒体") == null);
		// Grades are added as the enterprise admin through call. L1 covers 0 to 99 experience, and
		// L2 starts at 100 with no maximum.
		call("/platform/addGrade.do", "data", "{badgeResourceId:0,honor:'新手',badgePath:'/1.png',minExperience:'0',maxExperience:'99',level:'" + tag + "L1'}");
		call("/platform/addGrade.do", "data", "{badgeResourceId:0,honor:'大师',badgePath:'/2.png',minExperience:'100',level:'" + tag + "L2'}");
		JSONObject l1 = find(call("/platform/listGrades.do").getJSONArray("list"), "level", tag + "L1");
		// With 150 experience the member is at or above L2's minimum of 100, so getMember must
		// report L2. endsWith is used because the stored level carries the tag prefix.
		Member expert = newMember(tag + "x", 0);
		expert.setExperience(150);
		memberService.addMember(expert);
		assertTrue(call("/member/getMember.do", "id", expert.getId()).getJSONObject("data").getString("level").endsWith("L2"));
		// The update resends the whole grade with its id and narrows maxExperience from 99 to 50.
		// The next line reads the 50 back from the list.
		call("/platform/updateGrade.do", "data", "{id:" + l1.get("id") + ",badgeResourceId:0,honor:'熟手',badgePath:'/1.png',minExperience:'0',maxExperience:'50',level:'" + tag + "L1'}");
		assertEquals(50, find(call("/platform/listGrades.do").getJSONArray("list"), "level", tag + "L1").getIntValue("maxExperience"));
		call("/platform/deleteGrade.do", "id", l1.get("id"));
		assertEquals(null, find(call("/platform/listGrades.do").getJSONArray("list"), "level", tag + "L1"));
		// The log is filtered by the tag, which begins the platform admin's nickname. On failure
		// the assertion prints the whole response.
		JSONObject log = platform("/platform/listOperatingLog.do", "currentPage", 0, "pageSize", 50, "sortOrder", 1, "nickName", tag);
		assertTrue(log.getString("list").contains("等级划分【" + tag + "L1"), log.toString());
	}

	/**
	 * Covers permissions and their authority JSON, admin categories, platform admins and score
	 * rules.
	 */
	@Test
	void adminsPermissionsAndScoreRules() throws Exception {
		platform("/platform/addPlatformPermisson.do", "name", tag + "all", "introduction", "a");
		JSONObject perm = find(platform("/platform/listPlatformPermisson.do").getJSONArray("list"), "name", tag + "all");
		platform("/platform/updatePlatformPermisson.do", "id", perm.get("id"), "name", tag + "all", "introduction", "b");
		platform("/platform/saveAuthority.do", "id", perm.get("id"), "data", "{member:1}");
		// The authority string saved on the line before must come back unchanged.
		assertEquals("{member:1}", platform("/platform/getAdminAuthority.do", "id", perm.get("id")).getString("authority"));
		assertEquals("b", platform("/platform/getPlatformPermissonByid.do", "id", perm.get("id")).getJSONObject("data").getString("introduction"));
		// The admin category is tied to the permission through roleId.
		platform("/platform/addPlatformAdminCategory.do", "categoryName", tag + "ops", "roleId", perm.get("id"));
		JSONObject cat = find(platform("/platform/listPlatformAdminCategorys.do").getJSONArray("list"), "categoryName", tag + "ops");
		platform("/platform/updatePlateformAdminCategory.do", "id", cat.get("id"), "categoryName", tag + "ops2", "roleId", perm.get("id"));
		// Unlike the listing lookups, this add returns the new admin's id inside data.
		int id = platform("/platform/addPlatformAdmin.do", "data", "{userName:'" + tag + "a1',password:'p',nickName:'A1',categoryId:" + cat.get("id") + "}").getJSONObject("data").getIntValue("id");
		platform("/platform/addPlatformAdmin.do", "data", "{userName:'" + tag + "a2',password:'p',nickName:'A2',categoryId:" + cat.get("id") + "}");
		// Asks about a user name that was just added, so the endpoint must answer that the name
		// already exists.
		assertEquals("用户名已存在!", platform("/platform/userNameExist.do", "userName", tag + "a1").getString("message"));
		platform("/platform/updatePlatformAdmin.do", "data", "{id:" + id + ",userName:'" + tag + "a1',password:'p',nickName:'A1b',categoryId:" + cat.get("id") + "}");
		JSONArray admins = platform("/platform/listPlatformAdminByCategoryId.do", "categoryId", cat.get("id")).getJSONArray("list");
		assertEquals(2, admins.size());
		JSONObject form = platform("/platform/getPlatformAdminById.do", "id", id).getJSONObject("data");
		assertEquals("A1b", form.getString("nickName"));
		// Sends back the exact form that getPlatformAdminById returned, with a remark added. The
		// stored password must still equal the MD5 hex of "p".
		platform("/platform/updatePlatformAdmin.do", "data", form.fluentPut("remark", "r"));
		assertEquals(DigestUtils.md5Hex("p"), platformAdminService.getPlatformAdminById(id).getPassword(), "the edit form sent back keeps the password");
		platform("/platform/deletePlatformAdmin.do", "ids", id);
		// Of the two admins in the category, one is deleted, so one is left.
		assertEquals(1, platform("/platform/listPlatformAdminByCategoryId.do", "categoryId", cat.get("id")).getJSONArray("list").size());
		// The rule is sent without a code. The server generates one, and the assertion below
		// checks its last four characters.
		platform("/platform/addScoreRule.do", "data", "{description:'" + tag + "分享成功',experience:2,points:1,scoreType:1}");
		JSONObject rule = find(platform("/platform/listScoreRules.do").getJSONArray("list"), "description", tag + "分享成功");
		assertEquals("fxcg", rule.getString("code").substring(rule.getString("code").length() - 4));
		// Full record with the same id; points go from 1 to 3.
		platform("/platform/updateScoreRule.do", "data", "{id:" + rule.get("id") + ",description:'" + tag + "分享成功',experience:5,points:3,scoreType:1}");
		assertEquals(3, find(platform("/platform/listScoreRules.do").getJSONArray("list"), "description", tag + "分享成功").getIntValue("points"));
		platform("/platform/deleteScoreRule.do", "id", rule.get("id"));
		assertEquals(null, find(platform("/platform/listScoreRules.do").getJSONArray("list"), "description", tag + "分享成功"));
	}

	/**
	 * Covers reading system settings, transcoding servers, and an enterprise user's edit, power
	 * binding and delete.
	 */
	@Test
	void settingsServersAndEnterpriseUsers() throws Exception {
		// Compares the endpoint with the service for the same key and type. This also passes when
		// both sides are null.
		assertEquals(systemSettingService.getValueByKeyAndType("publicKey", SystemSetting.SETTING_TYPE_QINIU), platform("/platform/getSystemSettings.do", "type", SystemSetting.SETTING_TYPE_QINIU).getJSONObject("data").getString("publicKey"));
		// This add returns the id at the top level of the response, not inside data.
		int t1 = platform("/platform/addTransServer.do", "data", "{name:'" + tag + "t1',ip:'127.0.0.1',port:9000,introduction:'a'}").getIntValue("id");
		platform("/platform/addTransServer.do", "data", "{name:'" + tag + "t2',ip:'127.0.0.2',port:9001,introduction:'b'}");
		platform("/platform/updateTransServer.do", "data", "{id:" + t1 + ",name:'" + tag + "t1',ip:'127.0.0.3',port:9002,introduction:'c'}");
		assertEquals("127.0.0.3", platform("/platform/getTransServerDetail.do", "id", t1).getJSONObject("data").getString("ip"));
		// No ids are sent, so the status change must be rejected with the expected message.
		assertEquals("ID不能为空", platform("/platform/setTransServerStatus.do", "status", 1).getString("message"));
		platform("/platform/deleteTransServer.do", "ids", t1);
		// A page size of 100 is used so that t2 can be found in the first page.
		JSONArray servers = platform("/platform/listTransServer.do", "currentPage", 0, "pageSize", 100).getJSONArray("list");
		assertTrue(find(servers, "name", tag + "t1") == null && find(servers, "name", tag + "t2") != null);
		platform("/platform/addEnterpriseUserCategory.do", "categoryName", tag + "c");
		JSONObject cat = find(platform("/platform/listEnterpriseUserCategorys.do").getJSONArray("list"), "categoryName", tag + "c");
		Member e = member(tag + "u", 1);
		// The edit sends the whole user record, including a childAmount of 3, which is checked
		// after the power binding.
		platform("/platform/updateEnterpriseUser.do", "data", new JSONObject().fluentPut("id", e.getId()).fluentPut("categoryId", cat.get("id")).fluentPut("userName", tag + "u").fluentPut("password", "p")
				.fluentPut("organizationName", tag + "Org").fluentPut("contact", "Li").fluentPut("mobile", "13900000000").fluentPut("childAmount", 3));
		assertEquals(tag + "Org", find(platform("/platform/listEnterpriseUsers.do").getJSONArray("list"), "userName", tag + "u").getString("organizationName"));
		Integer power = platform("/power/addPower.do", "data", "{title:'" + tag + "ent',type:2,isDefault:0,price:'9.9',storage:1,flow:2,period:1,periodType:1,authority:'{}',isOpen:1,activityCount:1,liveroomCount:1}")
				.getJSONObject("data").getInteger("id");
		// Binds the new enterprise power to the member; suc must be 1.
		assertEquals(1, platform("/powerOrder/boundPowerOrder.do", "powerId", power, "memberId", e.getId(), "organizationInfo", "{userName:'" + tag + "u',organization:'" + tag + "Org'}").getIntValue("suc"));
		// Waits a little over one second before reading the user back. The next assertion then
		// needs childAmount to still be 3 after the binding.
		Thread.sleep(1100);
		JSONObject detail = platform("/platform/getEnterpriseUserById.do", "id", e.getId());
		assertEquals(3, detail.getJSONObject("data").getIntValue("childAmount"), detail.toString());
		platform("/platform/deleteEnterpriseUser.do", "ids", e.getId());
		// After the delete, the user name no longer appears in the enterprise user list.
		assertEquals(null, find(platform("/platform/listEnterpriseUsers.do").getJSONArray("list"), "userName", tag + "u"));
	}
}
