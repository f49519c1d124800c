/*
 * Covers study groups through admin and client endpoints. The first test creates and lists groups,
 * adds members, attaches a questionnaire of type 1 as a study task through groupIds, and reads the
 * task back for a member. It then checks access by another user, member replacement and deletion.
 * The second test checks that saving a group with memberIds sets exactly those members.
 */
package com.ralralia.amc.activities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.member.Member;

import org.junit.jupiter.api.Test;

/**
 * Study groups, their members and tasks.
 */
class StudyTest extends ActivitiesTestBase {

	@Test
	void studyGroups() throws Exception {
		// An empty group name is refused with the name-required message.
		assertEquals("组名称不能为空", call("/studyGroup/addOrUpdateStudyGroup.do", "groupName", "").getString("message"));
		call("/studyGroup/addOrUpdateStudyGroup.do", "groupName", tag + "g1", "sort", 1);
		call("/studyGroup/addOrUpdateStudyGroup.do", "groupName", tag + "g2", "sort", 2);
		// Groups are listed by a name search on tag, and the first one's id is used below.
		JSONArray groups = call("/studyGroup/listStudyGroup.do", "name", tag, "pageNo", 0, "pageSize", 10).getJSONArray("data");
		assertEquals(2, groups.size(), groups.toString());
		int group = groups.getJSONObject(0).getIntValue("id");
		int pupil = member(tag + "pupil", 3).getId();
		assertEquals(1, call("/studyGroupMembers/addStudyGroupMembers.do", "memberId", pupil, "groupId", group).getIntValue("suc"));
		// Adding the same member to a group again is refused with the already-in-group message.
		assertEquals("该群组中此用户已存在!", call("/studyGroupMembers/addStudyGroupMembers.do", "memberId", pupil, "groupId", group).getString("message"));
		assertTrue(call("/studyGroupMembers/listStudyGroupMembersByGroupId.do", "groupId", group, "currentPage", 0, "pageSize", 10).toString().contains(tag + "pupil"));
		// type 1 with groupIds makes the questionnaire a task for the group. It has no subjects or
		// body, so only its name and groups matter here.
		JSONObject data = JSONObject.parseObject("{type:1,summary:'s',description:'d',startDate:'2020-01-01',startTime:'00:00:00',endDate:'2099-01-01',endTime:'00:00:00',"
				+ "focusPictureId:0,smallPictureId:0,involvementNumber:0,isMultiagent:false,isSubmitDraw:false,relatedSubmitRaffleId:0,isGrade:false,isGradeDraw:false,"
				+ "drawMingrade:0,relatedGradeDrawid:0,customfieldsparams:'{}',mainbodyparams:'{custom:[],deleteIds:[]}',"
				+ "subjectparams:'{deleteOptionIds:[],deleteCustomIds:[],custom:[]}',deleteGroupIds:''}").fluentPut("name", tag + "task").fluentPut("groupIds", "" + group);
		int task = call("/questionnaire/addQuestionnaire.do", "data", data).getIntValue("id");
		// Publishing is needed before the task shows up as group content.
		call("/questionnaire/publishQuestionnaire.do", "ids", task, "terminal", 1, "operateType", 1, "data", "{publishType:1,orderDate:'',orderTime:''}");
		assertTrue(call("/studyGroup/listGroupContent.do", "groupId", group, "type", 1, "currentPage", 0, "pageSize", 10).toString().contains(tag + "task"));
		JSONObject tasks = call("/studyGroupMembersContent/listStudyContent.do", "memberId", pupil, "type", 1, "pageNo", 0, "pageSize", 10);
		assertTrue(tasks.toString().contains(tag + "task"), tasks.toString());
		// stranger has role 1 and unique code tag. With stranger's token, reading pupil's tasks
		// returns suc 0.
		Member stranger = newMember(tag + "o", 1);
		stranger.setUniqueCode(tag);
		memberService.addMember(stranger);
		assertEquals(0, send(post("/studyGroupMembersContent/listStudyContent.do").header(tokenHeader, bearer(tag + "o")), "memberId", pupil, "type", 1, "pageNo", 0, "pageSize", 10).getIntValue("suc"));
		assertTrue(client("/listStudyContent", "memberId", pupil, "type", 1, "pageNo", 0, "pageSize", 10).toString().contains(tag + "task"));
		// contentId 0 matches no task, so the not-found message comes back.
		assertEquals("学习任务未找到", client("/finishStudy", "memberId", pupil, "contentId", 0, "contentType", 1).getString("message"));
		assertEquals(1, client("/listStudyScore", "memberId", pupil, "pageNo", 0, "pageSize", 10).getIntValue("suc"));
		int second = member(tag + "second", 3).getId();
		// This update leaves second in the group without pupil, as the check below shows.
		call("/studyGroupMembers/updateStudyGroupMembers.do", "memberIds", second, "groupId", group);
		// A list holding second and pupil, written with a comma and a space, is refused with suc 0
		// and changes nothing.
		assertEquals(0, call("/studyGroupMembers/updateStudyGroupMembers.do", "memberIds", second + ", " + pupil, "groupId", group).getIntValue("suc"));
		String members = call("/studyGroupMembers/listStudyGroupMembersByGroupId.do", "groupId", group, "currentPage", 0, "pageSize", 10).toString();
		assertTrue(members.contains(tag + "second") && !members.contains(tag + "pupil"), members);
		// Deleting the first group leaves only the second under the tag.
		call("/studyGroup/deleteStudyGroup.do", "ids", group);
		assertEquals(1, call("/studyGroup/listStudyGroup.do", "name", tag, "pageNo", 0, "pageSize", 10).getJSONArray("data").size());
	}

	@Test
	void aGroupKeepsTheMembersItIsSavedWith() throws Exception {
		int pupil = member(tag + "pupil", 3).getId();
		int second = member(tag + "second", 3).getId();
		// memberIds, as a comma-separated list, is saved together with the new group.
		call("/studyGroup/addOrUpdateStudyGroup.do", "groupName", tag + "g", "memberIds", pupil + "," + second);
		int group = call("/studyGroup/listStudyGroup.do", "name", tag, "pageNo", 0, "pageSize", 10).getJSONArray("data").getJSONObject(0).getIntValue("id");
		assertEquals(2, call("/studyGroup/getStudyGroupInfo.do", "id", group).getJSONObject("data").getJSONArray("memberArray").size());
		// Saving again with the group's id and only second replaces the member list, so one member
		// remains.
		call("/studyGroup/addOrUpdateStudyGroup.do", "id", group, "groupName", tag + "g", "memberIds", second);
		JSONArray members = call("/studyGroup/getStudyGroupInfo.do", "id", group).getJSONObject("data").getJSONArray("memberArray");
		assertEquals(1, members.size(), members.toString());
		assertEquals(second, members.getJSONObject(0).getIntValue("memberId"));
	}
}
