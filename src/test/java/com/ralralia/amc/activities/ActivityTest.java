/*
 * Exercises the activity endpoints end to end through MockMvc. Each test creates its own activity
 * named with the instance tag, so a keyword search finds only its rows. The helper activity posts
 * a fixed activity JSON and returns the new id, and model adds one apply form model and reads its
 * id back. Tests then drive management calls with the admin token and client calls by member id,
 * and check the suc flag, messages, totals and list sizes. Some tests write rows straight through
 * the services, or sign in with session attributes, to reach states that the endpoints alone do
 * not set up.
 */
package com.ralralia.amc.activities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.activity.ApplyForm;
import com.ralralia.amc.model.activity.ApplyMember;
import com.ralralia.amc.model.activity.VoteLog;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.activity.IApplyFormService;
import com.ralralia.amc.service.activity.IApplyMemberService;
import com.ralralia.amc.service.activity.IVoteLogService;

import javax.annotation.Resource;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;

/**
 * Activities, their forms, subjects, apply forms and apply members.
 */
class ActivityTest extends ActivitiesTestBase {

	/**
	 * Services used to read and write rows directly, for states that the endpoints alone do not
	 * produce.
	 */
	@Resource
	private IActivityService activityService;

	@Resource
	private IApplyFormService applyFormService;

	@Resource
	private IApplyMemberService applyMemberService;

	@Resource
	private IVoteLogService voteLogService;

	/**
	 * Creates an activity from a fixed template and returns its id. Keys named in leftOut are
	 * removed first, so a test can check how a missing field is handled.
	 */
	int activity(String name, int applyLimited, String... leftOut) throws Exception {
		// The activity runs from 2020 to 2099, so it is open now. Applying and voting are enabled
		// with auto check on, and one keyword form field named city is defined.
		JSONObject data = JSONObject.parseObject("{startDate:'2020-01-01',startTime:'00:00:00',endDate:'2099-01-01',endTime:'00:00:00',commentSupport:1,"
				+ "commentManualCheck:0,theme:'t',form:'f',keywords:'k',introduction:'i',province:'p',city:'c',county:'x',address:'a',longitude:'1.5',latitude:'2.5',sponsors:['s'],backers:['b'],"
				+ "applySupport:1,applyAutoCheck:1,applyOnline:1,applyOffline:0,applyOfflineAddress:[],voteSupport:1,voteLimitedByDay:5,voteLimitedByActivity:0,"
				+ "voteApplicationLimite:0,adVideoPath:'',applyForm:[{customId:0,displayName:'city',isKeyword:1,type:1}]}").fluentPut("activityName", name).fluentPut("applyLimited", applyLimited);
		for (String key : leftOut) {
			data.remove(key);
		}
		// data is read as text and parsed anew before its id is taken.
		return JSONObject.parseObject(call("/activity/addActivity.do", "data", data).getString("data")).getIntValue("id");
	}

	/**
	 * Attaches one apply form model, titled works, with a single keyword field named topic, and
	 * returns the model's id.
	 */
	int model(int activityId) throws Exception {
		JSONObject data = JSONObject.parseObject("{profile:'p',title:'works',modelTitle:'m',manuaCheck:0,targetType:1,startDate:'2020-01-01',startTime:'00:00:00',"
				+ "endDate:'2099-01-01',endTime:'00:00:00',custom:[{required:0,displayName:'topic',description:'',type:1,isKeyword:1,maxLength:50,customSort:1,numerical:0}],"
				+ "videoUpload:{support:0},imagUpload:{support:0}}");
		// The answer of this update is not used; the id is read back as the first model listed for
		// the activity.
		call("/activity/updateApplyFormModel.do", "activityId", activityId, "modelId", 0, "data", data);
		return call("/activity/listApplyFormModelByActivityId.do", "activityId", activityId).getJSONArray("list").getJSONObject(0).getIntValue("id");
	}

	@Test
	void activities() throws Exception {
		// The first activity has room for ten applicants; the second is created without
		// adVideoPath.
		int first = activity(tag + "a1", 10);
		int second = activity(tag + "a2", 0, "adVideoPath");
		// The search covers titles for the tag, with both publish statuses at -1; the expected
		// total shows that this includes unpublished activities.
		JSONObject list = call("/activity/listActivities.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "keywords", tag, "searchTitle", 1,
				"wapPublishStatus", -1, "appPublishStatus", -1);
		assertEquals(2, list.getIntValue("total"), list.toString());
		// Fetched by GET rather than POST, with the token header added by hand.
		JSONObject detail = send(get("/activity/getActivityDetail.do").header(tokenHeader, bearer(user)), "id", first);
		assertTrue(detail.toString().contains(tag + "a1"), detail.toString());
		// Publishes the first activity immediately (publishType 1) on terminal 1, after which the
		// client endpoint returns it.
		call("/activity/publishActivities.do", "ids", first, "terminal", 1, "operateType", 1, "data", "{publishType:1,orderDate:'',orderTime:''}");
		assertEquals(1, client("/getActivityById", "activityId", first, "memberId", 0).getIntValue("suc"));
		// The detail still loads even though adVideoPath was left out at creation.
		assertEquals(1, send(get("/activity/getActivityDetail.do").header(tokenHeader, bearer(user)), "id", second).getIntValue("suc"));
		assertEquals("操作成功", call("/activity/publishActivities.do", "ids", second, "terminal", 1, "operateType", 1, "data", "{publishType:1}").getString("message"));
		// operateType 2 withdraws the activity; the repeat below is refused with a message saying
		// it is already withdrawn.
		call("/activity/publishActivities.do", "ids", second, "terminal", 1, "operateType", 2, "data", "{publishType:1}");
		String again = call("/activity/publishActivities.do", "ids", second, "terminal", 1, "operateType", 2, "data", "{publishType:1}").getString("message");
		assertTrue(again.contains("已是取消发布"), again);
		// Entry type 0 deletes the first activity, leaving one match for the tag.
		call("/activity/deleteActivities.do", "jsonString", "[{id:" + first + ",type:0}]");
		assertEquals(1, call("/activity/listActivities.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "keywords", tag, "searchTitle", 1,
				"wapPublishStatus", -1, "appPublishStatus", -1).getIntValue("total"));
	}

	@Test
	void scheduledPublishAndEndDate() throws Exception {
		int id = activity(tag + "s", 0);
		// The activity ends on 2099-01-01, before the endDate filter of 2099-06-01, so it is
		// listed.
		assertEquals(1, call("/activity/listActivities.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "keywords", tag, "searchTitle", 1,
				"endDate", "2099-06-01 00:00:00", "wapPublishStatus", -1, "appPublishStatus", -1).getIntValue("total"));
		// publishType 2 schedules publishing for 2098-01-01.
		String order = "{publishType:2,orderDate:'2098-01-01',orderTime:'00:00:00'}";
		call("/activity/publishActivities.do", "ids", id, "terminal", 1, "operateType", 1, "data", order);
		// A scheduled publish on terminal 1 already counts as appPublishStatus 1 in the list.
		assertEquals(1, call("/activity/listActivities.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "keywords", tag, "searchTitle", 1,
				"wapPublishStatus", -1, "appPublishStatus", 1).getIntValue("total"));
		// Scheduling the same activity again is refused with a message that starts with the
		// activity's name and a comma.
		String again = call("/activity/publishActivities.do", "ids", id, "terminal", 1, "operateType", 1, "data", order).getString("message");
		assertTrue(again.startsWith(tag + "s,"), again);
	}

	@Test
	void formsAndSubjects() throws Exception {
		// The labels go in as one JSON array, and both must then appear in the enterprise's list.
		call("/activity/quantityAddActivityForm.do", "labels", "[{label:'" + tag + "f1'},{label:'" + tag + "f2'}]");
		String forms = call("/activity/listActivityFormByEnterpriseId.do").toString();
		assertTrue(forms.contains(tag + "f1") && forms.contains(tag + "f2"), forms);
		call("/activity/quantityAddActivitySubject.do", "labels", "[{label:'" + tag + "s1'},{label:'" + tag + "s2'}]");
		String subjects = call("/activity/listActivitySubjectByEnterpriseId.do").toString();
		assertTrue(subjects.contains(tag + "s1") && subjects.contains(tag + "s2"), subjects);
	}

	@Test
	void applyAndVote() throws Exception {
		// applyLimited 2 allows two applicants.
		int activity = activity(tag + "a", 2);
		int model = model(activity);
		// Only checks that the model answer contains its title, works.
		assertEquals("works", call("/activity/getApplyFormModel.do", "modelId", model).toString().contains("works") ? "works" : "", "model");
		// Members with role 3 act as the applicants.
		int alice = member(tag + "alice", 3).getId();
		int bob = member(tag + "bob", 3).getId();
		assertEquals(1, client("/addApplyMemberForHR", "activityId", activity, "memberId", alice).getIntValue("suc"));
		// A second application by the same member is rejected with suc 0.
		assertEquals(0, client("/addApplyMemberForHR", "activityId", activity, "memberId", alice).getIntValue("suc"));
		client("/addApplyMemberForHR", "activityId", activity, "memberId", bob);
		// A third member is turned away because both places are taken.
		assertEquals("名额已满", client("/addApplyMemberForHR", "activityId", activity, "memberId", member(tag + "carl", 3).getId()).getString("message"));
		JSONObject members = call("/activity/listApplyMembers.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "activityId", activity, "startDate", "", "endDate", "", "status", -1, "signed", -1);
		assertEquals(2, members.getIntValue("total"), members.toString());
		for (int who : new int[] { alice, bob }) {
			// Each applicant submits one work with no field values. The title carries the member
			// id so that both works can be found later.
			JSONObject r = client("/addApplyForm", "memberId", who, "activityId", activity, "modelId", model, "title", tag + who, "profile", 0, "valueList", "[]");
			assertEquals(1, r.getIntValue("suc"), r.toString());
		}
		JSONObject forms = call("/activity/listApplyForms.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "activityId", activity, "modelId", model);
		JSONArray list = forms.getJSONObject("data").getJSONArray("formList");
		assertEquals(2, list.size(), forms.toString());
		// The first listed form is the one voted on and then rejected below.
		int form = list.getJSONObject(0).getIntValue("id");
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// Hourly statistics for the whole of today: the x axis holds one point per hour, 24 in
		// all.
		JSONObject day = call("/activity/statisticApplyForm.do", "statisticsType", 1, "activityId", activity, "modelId", model, "status", -1,
				"startDate", today + " 00:00:00", "endDate", today + " 23:59:59");
		assertEquals(24, day.getJSONArray("list").getJSONObject(0).getJSONArray("xaxislist").size(), day.toString());
		// The second applicant votes for the first form, sending an android user-agent.
		JSONObject voted = send(post("/client/topApplyForm").header("user-agent", "android"), "applyFormId", form, "memberId", bob);
		assertEquals(1, voted.getIntValue("suc"), voted.toString());
		// A repeat vote by the same member on the same form fails.
		assertEquals(0, send(post("/client/topApplyForm").header("user-agent", "android"), "applyFormId", form, "memberId", bob).getIntValue("suc"));
		assertTrue(call("/activity/getApplyFormDetail.do", "formId", form).toString().contains(tag));
		JSONObject byActivity = client("/listApplyFormByActivityId", "activityId", activity, "memberId", bob, "sortType", 1, "pageNo", 0, "pageSize", 10);
		assertTrue(byActivity.toString().contains(tag + alice) && byActivity.toString().contains(tag + bob), byActivity.toString());
		// The one vote shows as supportCount 1 in the client list.
		assertTrue(byActivity.toString().contains("\"supportCount\":1"), byActivity.toString());
		// Status 2, given with an unaudit reason, drops this form from the client list and leaves
		// only the other one.
		call("/activity/setApplyFormCheckStatus.do", "status", 2, "ids", form, "unAuditReason", "no");
		assertEquals(1, client("/listApplyFormByActivityId", "activityId", activity, "memberId", bob, "sortType", 1, "pageNo", 0, "pageSize", 10)
				.getJSONObject("data").getJSONArray("applyFormList").size());
	}

	@Test
	void worksOfAllActivitiesAreCountedForTheSignedInNode() throws Exception {
		// These rows are saved directly with the tag as node code and a 2001 creation time, apart
		// from every other test's data, and with no activity set.
		ApplyForm form = new ApplyForm();
		form.setCode(tag);
		form.setCreationTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH").parse("2001-02-03 10"));
		applyFormService.save(form);
		VoteLog vote = new VoteLog();
		vote.setCode(tag);
		vote.setCreationTime(form.getCreationTime());
		voteLogService.save(vote);
		ApplyMember applicant = new ApplyMember();
		applicant.setCode(tag);
		applicant.setCreationTime(form.getCreationTime());
		applyMemberService.save(applicant);
		// A member of node tag, used as the session's login user instead of a token.
		Member other = newMember(tag + "o", 1);
		other.setUniqueCode(tag);
		memberService.addMember(other);
		for (int type : new int[] { 1, 2 }) {
			// Signed in through session attributes. statisticsType 1 with activityId 0 and type 2
			// with activityId -1 must each report a total of 1 for the saved rows.
			JSONObject chart = send(post("/activity/statisticApplyForm.do").sessionAttr("taiji.amc.loginRole", 1).sessionAttr("taiji.amc.loginUser", other),
					"statisticsType", type, "activityId", type == 1 ? 0 : -1, "modelId", -1, "status", -1, "startDate", "2001-02-03 00:00:00", "endDate", "2001-02-04 23:59:59");
			assertEquals(1, chart.getJSONArray("list").getJSONObject(0).getIntValue("totle"), chart.toString());
		}
		// The member statistics likewise count the one saved apply member.
		JSONObject chart = send(post("/activity/statisticApplyMember.do").sessionAttr("taiji.amc.loginRole", 1).sessionAttr("taiji.amc.loginUser", other),
				"activityId", -1, "status", -1, "startDate", "2001-02-03 00:00:00", "endDate", "2001-02-04 23:59:59");
		assertEquals(1, chart.getJSONArray("list").getJSONObject(0).getIntValue("totle"), chart.toString());
	}

	@Test
	void worksOfAnOrdinaryActivityAwaitReviewWhateverTheFakeFlag() throws Exception {
		int activity = activity(tag + "f", 0);
		int model = model(activity);
		// Switches the model to manual check (manuaCheck 1).
		call("/activity/updateApplyFormModel.do", "activityId", activity, "modelId", model, "data", "{modelTitle:'m',manuaCheck:1,targetType:1,custom:[],videoUpload:{support:0},imagUpload:{support:0}}");
		int author = member(tag + "author", 3).getId();
		client("/addApplyMemberForHR", "activityId", activity, "memberId", author);
		// fake 1 is sent with the work, yet the work must still land with status 0.
		client("/addApplyForm", "memberId", author, "activityId", activity, "modelId", model, "title", tag, "profile", 0, "valueList", "[]", "fake", 1);
		JSONObject forms = call("/activity/listApplyForms.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "activityId", activity, "modelId", model);
		assertEquals(0, forms.getJSONObject("data").getJSONArray("formList").getJSONObject(0).getIntValue("status"), forms.toString());
	}

	@Test
	void formsOfAnotherActivityOrNodeAreNeitherChangedNorDeleted() throws Exception {
		// Two activities of the same node; the model belongs to other.
		int mine = activity(tag + "m", 0);
		int other = activity(tag + "o", 0);
		int model = model(other);
		String data = "{modelTitle:'" + tag + "',manuaCheck:0,targetType:1,custom:[],videoUpload:{support:0},imagUpload:{support:0}}";
		// Updating a model through an activity it does not belong to fails.
		assertEquals(0, call("/activity/updateApplyFormModel.do", "activityId", mine, "modelId", model, "data", data).getIntValue("suc"));
		// Moves other to a different node code directly, so the signed-in admin no longer owns it.
		Activity activity = activityService.findById(other);
		activity.setEnterpriseUserCode("another node");
		activityService.update(activity);
		// After the move, neither update nor delete through other succeeds, and the model keeps
		// the title m it got in model().
		assertEquals(0, call("/activity/updateApplyFormModel.do", "activityId", other, "modelId", model, "data", data).getIntValue("suc"));
		assertEquals(0, call("/activity/deleteApplyFormModel.do", "modelId", model).getIntValue("suc"));
		assertEquals("m", call("/activity/getApplyFormModel.do", "modelId", model).getJSONObject("data").getString("modelTitle"));
	}

	@Test
	void applyValues() throws Exception {
		// applyAutoCheck is left out, so new applicants are not approved automatically, and the
		// export below shows 待定.
		int activity = activity(tag + "v", 0, "applyAutoCheck");
		// The customUUID of the city field defined at creation.
		String city = call("/activity/listApplyMemberExtByActivityId.do", "activityId", activity).getJSONArray("list").getJSONObject(0).getString("customUUID");
		String phone = "139" + System.nanoTime() % 100000000;
		// The admin adds an applicant by phone; this value list is a plain array of objects.
		call("/activity/addApplyMember.do", "activityId", activity, "name", "Ann", "phone", phone, "valueList", "[{customUUID:'" + city + "',value:'Paris'}]");
		// The member created for that phone must not have the MD5 of 000000 as its password.
		assertNotEquals(DigestUtils.md5Hex("000000"), memberService.findByMobilephoneAndNodecode(phone, CODE).getPassword());
		// keyList is an array of JSON strings, each naming a field UUID and keywords. Filtering
		// city by Paris finds the one applicant.
		JSONObject members = call("/activity/listApplyMembers.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "activityId", activity, "startDate", "", "endDate", "",
				"status", -1, "signed", -1, "keyList", "[\"{applyFieldUUID:'" + city + "',keywords:'Paris'}\"]");
		assertEquals(1, members.getIntValue("total"), members.toString());
		int id = members.getJSONArray("list").getJSONObject(0).getIntValue("id");
		JSONArray values = call("/activity/getMemberApplyDetail.do", "id", id).getJSONObject("data").getJSONArray("extValueList");
		assertEquals(1, values.size(), values.toString());
		// The export is read as an Excel workbook. jxl's getCell takes the column first and then
		// the row, so row 1 is the first applicant under the header, with the status in column 3
		// and the city value in column 5.
		byte[] xls = mvc.perform(post("/activity/exportApplyMembers.do").header(tokenHeader, bearer(user)).header("user-agent", "Mozilla").param("activityId", "" + activity)
				.param("sortOrder", "1").param("sortType", "1").param("startDate", "").param("endDate", "").param("status", "-1").param("signed", "-1"))
				.andReturn().getResponse().getContentAsByteArray();
		jxl.Sheet sheet = jxl.Workbook.getWorkbook(new java.io.ByteArrayInputStream(xls)).getSheet(0);
		assertEquals("待定 Paris", sheet.getCell(3, 1).getContents() + " " + sheet.getCell(5, 1).getContents());
	}

	@Test
	void wys() throws Exception {
		int activity = activity(tag + "w", 0);
		int model = model(activity);
		// The customUUID of the model's topic field.
		String topic = call("/activity/getApplyFormModel.do", "modelId", model).getJSONObject("data").getJSONArray("custom").getJSONObject(0).getString("customUUID");
		int author = member(tag + "author", 3).getId();
		client("/addApplyMemberForHR", "activityId", activity, "memberId", author);
		// Here valueList is an array of JSON strings, unlike addApplyMember's array of objects.
		client("/addApplyForm", "memberId", author, "activityId", activity, "modelId", model, "title", tag + "essay", "profile", 0, "valueList",
				"[\"{customUUID:'" + topic + "',value:'rivers'}\"]");
		int form = call("/activity/listApplyForms.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "sortType", 1, "activityId", activity, "modelId", model)
				.getJSONObject("data").getJSONArray("formList").getJSONObject(0).getIntValue("id");
		// Two GETs to the local service on port 18080 record two votes, which
		// getApplyFormDetailForWYS then reports as voteNumber 2.
		for (int i = 0; i < 2; i++) {
			new java.net.URL("http://127.0.0.1:18080/wys/api/vote.ashx?id=" + form).openStream().close();
		}
		JSONObject detail = client("/getApplyFormDetailForWYS", "applyFormId", form);
		assertEquals(2, detail.getJSONObject("data").getIntValue("voteNumber"), detail.toString());
		assertTrue(detail.toString().contains("rivers"), detail.toString());
		assertTrue(client("/listApplyFormByApplyMemberFieldValueForWYS", "activityId", activity, "pageNo", 0, "pageSize", 10).toString().contains(tag + "essay"));
		// Form id 0 matches no work.
		assertEquals("不存在对应的参选作品", client("/getApplyFormDetailForWYS", "applyFormId", 0).getString("message"));
		// The vote call is expected to fail with the data-fetch message.
		assertEquals("获取数据失败！", client("/doVoteForWYS", "applyFormId", form).getString("message"));
		// Posts two books, with ids 1 and 2, to the local books.json service that the SPDS calls
		// read from.
		for (int id = 1; id <= 2; id++) {
			java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:18080/books/json/books.json").openConnection();
			post.setDoOutput(true);
			post.getOutputStream().write(("{book_id:" + id + ",title_zh:'" + tag + id + "',author_zh:'a',cover:'c'}").getBytes("UTF-8"));
			post.getInputStream().close();
		}
		String books = client("/listBookInfoForSPDS").toString();
		assertTrue(books.contains(tag + "1") && books.contains(tag + "2"), books);
		assertTrue(client("/getBookDetailedForSPDS", "bookId", 2).toString().contains(tag + "2"));
		// An id that was never posted, 99, yields the data-fetch failure message.
		assertEquals("获取数据失败！", client("/getBookDetailedForSPDS", "bookId", 99).getString("message"));
	}
}
