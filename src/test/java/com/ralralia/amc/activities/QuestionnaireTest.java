/*
 * Exercises the questionnaire endpoints from creation to deletion. The questionnaire helper builds
 * a graded questionnaire with one main body and one single-choice subject worth 5 points, and list
 * counts the questionnaires whose titles hold this test's tag. The first test reads back fields,
 * bodies and subjects, submits answers as members, checks scores, repeat and anonymous
 * submissions, then deletes. The second test edits the main body's sub-categories. Counts such as
 * a total of 2 rely on tag matching only the rows this test created.
 */
package com.ralralia.amc.activities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

/**
 * Questionnaires: subjects, main bodies, member fields, answers and scores.
 */
class QuestionnaireTest extends ActivitiesTestBase {

	/**
	 * Field, body and subject settings travel as JSON strings nested inside the payload, and ids
	 * of 0 ask for new rows. The single subject carries score 5. The test below expects the first
	 * option, red (isDefault 1), to earn those 5 points and blue to earn 0.
	 */
	int questionnaire(String name) throws Exception {
		JSONObject data = JSONObject.parseObject("{summary:'s',description:'d',startDate:'2020-01-01',startTime:'00:00:00',endDate:'2099-01-01',endTime:'00:00:00',"
				+ "focusPictureId:0,smallPictureId:0,involvementNumber:0,isMultiagent:false,isSubmitDraw:false,relatedSubmitRaffleId:0,isGrade:true,isGradeDraw:false,"
				+ "drawMingrade:0,relatedGradeDrawid:0,customfieldsparams:'{memberName:1,memberPhone:1}',mainbodyparams:'{custom:[{customId:0,mainlabel:\"north\"}],deleteIds:[]}',"
				+ "subjectparams:'{deleteOptionIds:[],deleteCustomIds:[],custom:[{customId:0,type:1,customSort:1,score:5,displayName:\"color\",support_picture:0,is_answer:1,"
				+ "mostOptions:1,min_wordcount:0,max_wordcount:0,options:[{optionId:0,label:\"red\",isDefault:1,data_resourceid:0},{optionId:0,label:\"blue\",isDefault:0,data_resourceid:0}]}]}'}");
		// The name is added after parsing so that each caller gets its own title, and the answer's
		// id is the new questionnaire's key.
		return call("/questionnaire/addQuestionnaire.do", "data", data.fluentPut("name", name)).getIntValue("id");
	}

	JSONObject list() throws Exception {
		// The search is by title on tag, with -1 for both publish statuses, on the first page of
		// 10, so both of a test's questionnaires fit on one page.
		return call("/questionnaire/listQuestionnaire.do", "keywords", tag, "searchTitle", 1, "wapPublishStatus", -1, "appPublishStatus", -1, "sortType", 1, "sortOrder", 1,
				"currentPage", 0, "pageSize", 10);
	}

	@Test
	void questionnaires() throws Exception {
		int id = questionnaire(tag + "q1");
		questionnaire(tag + "q2");
		// list() runs twice, once for the checked total and once for the failure message.
		assertEquals(2, list().getIntValue("total"), list().toString());
		assertTrue(call("/questionnaire/getQuestionnaireDetail.do", "id", id).toString().contains(tag + "q1"));
		assertEquals(1, call("/questionnaire/getCustomMemberFields.do", "questionnaireId", id).getJSONObject("data").getIntValue("memberName"));
		JSONArray bodies = call("/questionnaire/listMainbodyByQuestionnaireId.do", "questionnaireId", id).getJSONArray("list");
		assertTrue(bodies.toString().contains("north"), bodies.toString());
		JSONObject subject = call("/questionnaire/listSubjectByQuestionnaireId.do", "questionnaireId", id).getJSONArray("list").getJSONObject(0);
		// Options come back as a JSON string inside the subject, so they are parsed a second time,
		// and red is expected at index 0 as it was created first.
		JSONArray options = JSONArray.parseArray(subject.getString("options"));
		assertEquals(2, options.size());
		assertEquals(1, call("/questionnaire/getChoiceQuestionOfSubject.do", "questionnaireId", id).getJSONArray("list").size());
		int red = options.getJSONObject(0).getIntValue("optionId");
		int blue = options.getJSONObject(1).getIntValue("optionId");
		int subjectId = subject.getIntValue("customId");
		assertTrue(client("/getQuestionnaireSubjects", "questionnaireId", id, "memberId", 0).toString().contains("color"));
		// Before anyone has answered, the only subject's percentage is 0.0.
		JSONObject unscored = call("/questionnaire/countQuestionAnswerScore.do", "questionnaireId", id);
		assertEquals(0.0, unscored.getJSONArray("list").getJSONObject(0).getDouble("percentage"), unscored.toString());
		int alice = member(tag + "alice", 3).getId();
		int bob = member(tag + "bob", 3).getId();
		// An answer is an array pairing the subject id with the chosen option id as a string. It
		// is reused below for bob's repeat and for the anonymous call.
		String right = "[{subtopic_id:" + subjectId + ",value:'" + red + "'}]";
		JSONObject answered = client("/addQuestionAnswer", "questionnaireId", id, "memberId", alice, "subjectValue", right, "memberInfo", "{memberName:'Alice'}");
		assertEquals(5, answered.getJSONObject("data").getIntValue("score"), answered.toString());
		assertTrue(client("/getQuestionnaireSubjects", "questionnaireId", id, "memberId", alice).toString().contains("color"));
		// Bob picks blue and scores 0, so the answer list below holds one score of 5 and one of 0.
		assertEquals(0, client("/addQuestionAnswer", "questionnaireId", id, "memberId", bob, "subjectValue", "[{subtopic_id:" + subjectId + ",value:'" + blue + "'}]")
				.getJSONObject("data").getIntValue("score"));
		// A member's second submission is refused with the already-submitted message, even when it
		// holds the right answer.
		assertEquals("您已提交过一份答卷", client("/addQuestionAnswer", "questionnaireId", id, "memberId", bob, "subjectValue", right).getString("message"));
		// Without a memberId, the server answers with its log-in message instead of a score.
		assertEquals("请先登录", client("/addQuestionAnswer", "questionnaireId", id, "subjectValue", right).getString("message"));
		JSONObject answers = call("/questionnaire/listQuestionAnswerByquestionId.do", "questionnaireId", id, "sortType", 1, "sortOrder", 1, "currentPage", 0, "pageSize", 10);
		assertEquals(2, answers.getIntValue("total"), answers.toString());
		assertTrue(answers.toString().contains(tag + "alice") && answers.toString().contains("\"score\":5"), answers.toString());
		// The memberName filter matches the memberInfo that alice sent. Bob sent none, so only 1
		// answer matches.
		assertEquals(1, call("/questionnaire/listQuestionAnswerByquestionId.do", "questionnaireId", id, "memberName", "Alice", "sortType", 1, "sortOrder", 1, "currentPage", 0,
				"pageSize", 10).getIntValue("total"));
		assertTrue(call("/questionnaire/countSubjectItems.do", "subjectId", subjectId).toString().contains("red"));
		assertEquals(1, call("/questionnaire/countQuestionAnswer.do", "questionnaireId", id).getIntValue("suc"));
		// Deleting q1 leaves only q2 under the tag.
		call("/questionnaire/deleteQuestionnaireByIds.do", "ids", id);
		assertEquals(1, list().getIntValue("total"));
	}

	@Test
	void mainBodiesWithSubCategories() throws Exception {
		int id = questionnaire(tag + "q");
		// The north body made by questionnaire() is looked up so that the saves below update its
		// customId instead of adding a new body.
		int north = call("/questionnaire/listMainbodyByQuestionnaireId.do", "questionnaireId", id).getJSONArray("list").getJSONObject(0).getIntValue("customId");
		// classifyId '0' asks for a new sub-category on each save, and %s fills the body label and
		// then the sub-category label.
		String body = "{customId:" + north + ",mainlabel:'%s',classify:[{classifyId:'0',label:'%s'}]}";
		call("/questionnaire/saveOrUpdateMainbody.do", "questionnaireId", id, "data", "{custom:[" + String.format(body, "north", "n1") + "],deleteIds:[]}");
		// The second save renames the same body and adds n2. The check below expects n1 to
		// survive, so a save adds sub-categories rather than replacing them.
		call("/questionnaire/saveOrUpdateMainbody.do", "questionnaireId", id, "data", "{custom:[" + String.format(body, "northX", "n2") + "],deleteIds:[]}");
		String bodies = call("/questionnaire/listMainbodyByQuestionnaireId.do", "questionnaireId", id).toString();
		assertTrue(bodies.contains("northX") && bodies.contains("n1") && bodies.contains("n2"), bodies);
		// With no custom entries and the body's id in deleteIds, the body is removed and the list
		// comes back empty.
		call("/questionnaire/saveOrUpdateMainbody.do", "questionnaireId", id, "data", "{custom:[],deleteIds:['" + north + "']}");
		assertEquals(0, call("/questionnaire/listMainbodyByQuestionnaireId.do", "questionnaireId", id).getJSONArray("list").size());
	}
}
