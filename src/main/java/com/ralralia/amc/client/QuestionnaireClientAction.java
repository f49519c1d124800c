/*
 * Spring controller serving questionnaire and quiz data to app and H5 clients. It lists
 * questionnaires, returns details and subjects, accepts answer sheets, and reports score rankings
 * and prize logs. Every request handler builds a fastjson object and returns it through
 * CORSUtil.getResult with a status code and the callback, turning exceptions into failure results.
 * A submission checks the member, the questionnaire, earlier sheets and the participation cap. It
 * then scores each answer entry, saves the QuestionAnswer and then one SubjectAnswer per entry,
 * and decides raffle eligibility. In the random-subject flow, getQuestionnaireRondomSubjects
 * enforces overall and daily limits and either replays a saved SubjectTemporary draw or makes a
 * new one, whose id the client returns with its H5 submission; getQuestionnaireSubjects and
 * finishStudy open and close a study record around an answer.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.drawRaffle.DrawAwardLogs;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.drawRaffle.ImmediatelyAward;
import com.ralralia.amc.model.drawRaffle.TimingAward;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.member.MemberScoreRuleLog;
import com.ralralia.amc.model.questionnaire.Mainbody;
import com.ralralia.amc.model.questionnaire.QuestionAnswer;
import com.ralralia.amc.model.questionnaire.QuestionCustomMemberFields;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.questionnaire.Subject;
import com.ralralia.amc.model.questionnaire.SubjectAnswer;
import com.ralralia.amc.model.questionnaire.SubjectItem;
import com.ralralia.amc.model.questionnaire.SubjectTemporary;
import com.ralralia.amc.model.study.StudyGroupMembersContent;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.drawRaffle.IDrawAwardLogsService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.drawRaffle.IImmediatelyAwardService;
import com.ralralia.amc.service.drawRaffle.ITimingAwardService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.mq.producer.queue.RecommendPlayContentThread;
import com.ralralia.amc.service.questionnaire.ICustomMemberFieldsService;
import com.ralralia.amc.service.questionnaire.IMainbodyService;
import com.ralralia.amc.service.questionnaire.IQuestionAnswerService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.questionnaire.ISubjectAnswerService;
import com.ralralia.amc.service.questionnaire.ISubjectItemService;
import com.ralralia.amc.service.questionnaire.ISubjectService;
import com.ralralia.amc.service.questionnaire.ISubjectTemporaryService;
import com.ralralia.amc.service.study.IStudyGroupMembersContentService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 前端问卷接口
 */
@Controller
@Api(value = "前端问卷Controller", tags = { "前端问卷Action" })
public class QuestionnaireClientAction {
	// Services are injected by name with @Resource; the controller keeps no other fields, so
	// concurrent requests share only these beans.
	@Resource
	private IQuestionnaireService questionnaireService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IDrawRaffleService drawRaffleService;
	@Resource
	private IQuestionAnswerService questionAnswerService;
	@Resource
	private IMainbodyService mainbodyService;
	@Resource
	private ISubjectService subjectService;
	@Resource
	private ISubjectItemService subjectItemService;
	@Resource
	private IMemberService memberService;
	@Resource
	private ISubjectAnswerService subjectAnswerService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private ICustomMemberFieldsService customMemberFieldsService;
	// Backs the random-subject flow: getSubjectList saves the drawn subject ids here, and
	// getQuestionnaireRondomSubjects reads these records back to replay a draw.
	@Resource
	private ISubjectTemporaryService subjectTemporaryService;
	@Resource
	private IDrawAwardLogsService drawAwardLogsService;
	@Resource
	private ITimingAwardService timingAwardService;
	@Resource
	private IImmediatelyAwardService immediatelyAwardService;
	// Handed to each RecommendPlayContentThread started from getQuestionnaireDetail; the
	// controller never sends on it directly.
	@Resource
	private QueueSender queueSender;
	// Study rows are stamped with a start time in getQuestionnaireSubjects and closed with
	// duration and score in finishStudy.
	@Resource
	private IStudyGroupMembersContentService studyGroupMembersContentService;
	// finishStudy writes one log here each time it credits points to a member.
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;

	
	
	
	/**
     * 获取问卷列表
     * @param nodeCode         所属企业
     * @param pageNo           当前页数
     * @param pageSize         每页数量
     * @param type               类型
     * @param publishFlag            端标识 0:wap 1:App
     * @param callback
     * @return
     */
	@ApiOperation(value = "获取问卷列表", notes = "获取问卷列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码"),
		@ApiImplicitParam(name = "pageNo", value = "当前几页"),
		@ApiImplicitParam(name = "pageSize", value = "每页几条"),
		@ApiImplicitParam(name = "type", value = "类型"),
		@ApiImplicitParam(name = "publishFlag", value = "客户端   0wap 1app"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/listQuestionnaireByCode", method=RequestMethod.POST)
	@ResponseBody
	public String listQuestionnaireByCode(String nodeCode, Integer pageNo, Integer pageSize, Integer type, Integer publishFlag, String callback) {
		// Filled only on the success path; every failure result carries a null payload instead.
		JSONObject result = new JSONObject();
		try {
			// publishFlag is unboxed here, so it must be supplied, and only 0 or 1 pass; any other
			// value returns the terminal error before any query runs.
			if(publishFlag != 0 && publishFlag != 1) {
				return CORSUtil.getResult(0, "终端错误",null, callback);
			}
			// Created per call: SimpleDateFormat is not thread-safe, so it must not become a field
			// of this shared controller bean.
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");
			JSONArray jsonArr = new JSONArray();
			// The page may be empty, in which case the list below is empty while total is still
			// counted over all matches.
			List<Questionnaire> questionnaires = questionnaireService.listQuestionnaireForClient(type, nodeCode,  pageNo, pageSize, publishFlag);
			for (Questionnaire questionnaire : questionnaires) {
				JSONObject json = new JSONObject();
				json.put("id", questionnaire.getId());
				json.put("title", questionnaire.getName());
				String focusThumbnail = "";
				// The thumbnail lookup is skipped for a null or zero picture id, leaving an empty
				// string rather than null in the response.
				if(questionnaire.getFocusPictureId() != null && questionnaire.getFocusPictureId() != 0) {
					focusThumbnail = pictureService.getPicUrlById(questionnaire.getFocusPictureId());
				}
				json.put("focusThumbnail", focusThumbnail);
				// Only the date part goes out here; the status below compares full millisecond
				// timestamps.
				json.put("startTime", sdfDate.format(questionnaire.getStartTime()));
				json.put("endTime", sdfDate.format(questionnaire.getEndTime()));
				// status is 1 before start, 2 from start to end inclusive, 3 after end; with start
				// 1000 ms and end 2000 ms, a now of 2000 gives 2 and 2001 gives 3. The three
				// branches cover every ordering, so 0 never survives.
				int status = 0;
				long nowTime = new Date().getTime();
				long startTime = questionnaire.getStartTime().getTime();
				long endTime = questionnaire.getEndTime().getTime();
				if(nowTime < startTime) {
					status = 1;
				}
				else if(nowTime >= startTime && nowTime <= endTime) {
					status = 2;
				}
				else if(nowTime > endTime) {
					status = 3;
				}
				json.put("status", status);
				// isDraw is true when either the submit raffle or the grade raffle is enabled;
				// both flags are unboxed, so they must be set.
				if(questionnaire.getIsSubmitDraw() || questionnaire.getIsGradeDraw()) {
					json.put("isDraw", true);
				}
				else {
					json.put("isDraw", false);
				}
				jsonArr.add(json);
			}
			// total counts every match across pages while count is only this page's size; 23
			// matches with pageSize 10 on page 3 gives total 23 and count 3.
			int total = questionnaireService.countQuestionnaireForClient(type, nodeCode, publishFlag);
			result.put("total", total);
			result.put("pageNo", pageNo);
			result.put("count",questionnaires.size());
			result.put("list", jsonArr);
			return CORSUtil.getResult(1, "获取列表成功",result, callback);
		} catch (Exception e) {
			// Any exception falls through to the generic list failure result below.
			e.printStackTrace();
		}
		return CORSUtil.getResult(0, "获取列表失败",null, callback);
	}
	
	/**
     * 获取问卷详情
     * @param questionnaireId                 问卷id
     * @param memberId    会员id
     * @param callback
     * @return
     */
	@ApiOperation(value = "获取问卷详情", notes = "获取问卷详情")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "questionnaireId", value = "问卷id"),
		@ApiImplicitParam(name = "memberId", value = "会员id"),
		@ApiImplicitParam(name = "deviceId", value = "设备id"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/getQuestionnaireDetail", method=RequestMethod.POST)
	@ResponseBody
	public String getQuestionnaireDetail(Integer questionnaireId, Integer memberId, String deviceId, String callback) {
		JSONObject result = new JSONObject();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
			// A missing questionnaire skips the block and reaches the plain failure result at the
			// end, distinct from the exception result.
			Questionnaire questionnaire = questionnaireService.findQuestionnaireById(questionnaireId);
			if(questionnaire != null) {
				// The enterprise member is found by the questionnaire's node code and is used
				// without a null check; its own share URL wins, with system config SHARE_URL as
				// the fallback when empty.
				Member enterpriseUser=memberService.findByCode(questionnaire.getNodeCode());
				String shareURL=enterpriseUser.getShareURL();
				if (Assure.isNull(shareURL)) {
					shareURL =systemConfigService.getConfig("SHARE_URL");
				}
				result.put("id", questionnaire.getId());
				result.put("title", questionnaire.getName());
				result.put("introduction", questionnaire.getSummary());
				result.put("description", questionnaire.getDescription());
				result.put("startDate", sdfDate.format(questionnaire.getStartTime()));
				result.put("startTime", sdfTime.format(questionnaire.getStartTime()));
				result.put("endDate", sdfDate.format(questionnaire.getEndTime()));
				result.put("endTime", sdfTime.format(questionnaire.getEndTime()));
				result.put("focusPictureId", questionnaire.getFocusPictureId());
				// A null isQuestionBank is reported as false so the client always receives a
				// boolean; isMemberInfo below is handled the same way.
				result.put("isQuestionBank", questionnaire.getIsQuestionBank() == null ?  false : questionnaire.getIsQuestionBank());
				// Appends fixed query parameters to the chosen base, e.g. base B, questionnaire 7
				// and node N give B?contentType=10&id=7&contentCode=N&cId=0.
				result.put("shareUrl",shareURL+"?contentType=10&id="+questionnaire.getId()+"&contentCode="+questionnaire.getNodeCode()+"&cId=0");
				
				String focusPicUrl = "";
				// Unlike the list endpoint, a zero picture id still triggers a lookup here; a
				// missing picture leaves focusPicUrl empty.
				if(questionnaire.getFocusPictureId() != null) {
					Picture picture  =  pictureService.getById(questionnaire.getFocusPictureId());
					if(picture != null) {
						focusPicUrl = pictureService.getPicUrlByPicture(picture);
					}
				}
				result.put("focusPicUrl", focusPicUrl);
				result.put("involvementNumber", questionnaire.getInvolvementNumber());
				result.put("isMultiagent", questionnaire.getIsMultiagent());
				result.put("isSubmitDraw", questionnaire.getIsSubmitDraw());
				result.put("relatedSubmitDrawid", questionnaire.getRelatedSubmitDrawid());
				String relatedSubmitDrawName = "";
				int submitRaffleType = 0;
				// Name and form are resolved only for a non-zero related id whose raffle still
				// exists; otherwise they stay "" and 0.
				if(questionnaire.getRelatedSubmitDrawid() != null && questionnaire.getRelatedSubmitDrawid() != 0) {
					DrawRaffle drawRaffle = drawRaffleService.getById(questionnaire.getRelatedSubmitDrawid());
					if(drawRaffle != null) {
						relatedSubmitDrawName = drawRaffle.getRaffleName();
						submitRaffleType = drawRaffle.getRaffleForm();
					}
				}
				result.put("relatedSubmitDrawName", relatedSubmitDrawName);
				result.put("submitRaffleType", submitRaffleType);
				result.put("isGrade", questionnaire.getIsGrade());
				result.put("isGradeDraw", questionnaire.getIsGradeDraw());
				result.put("drawMingrade", questionnaire.getDrawMingrade());
				result.put("relatedGradeDrawid", questionnaire.getRelatedGradeDrawid());
				String relatedGradeDrawName = "";
				int gradeRaffleType = 0;
				// Resolved separately from the submit raffle, so a questionnaire can report both.
				if(questionnaire.getRelatedGradeDrawid() != null && questionnaire.getRelatedGradeDrawid() != 0) {
					DrawRaffle drawRaffle = drawRaffleService.getById(questionnaire.getRelatedGradeDrawid());
					if(drawRaffle != null) {
						relatedGradeDrawName = drawRaffle.getRaffleName();
						gradeRaffleType = drawRaffle.getRaffleForm();
					}
				}
				result.put("relatedGradeDrawName", relatedGradeDrawName);
				result.put("gradeRaffleType", gradeRaffleType);
				// Same three-state status rule as in listQuestionnaireByCode.
				int status = 0;
				long nowTime = new Date().getTime();
				long startTime = questionnaire.getStartTime().getTime();
				long endTime = questionnaire.getEndTime().getTime();
				if(nowTime < startTime) {
					status = 1;
				}
				else if(nowTime >= startTime && nowTime <= endTime) {
					status = 2;
				}
				else if(nowTime > endTime) {
					status = 3;
				}
				result.put("status", status);
				boolean isSubmittedAnswer = false;
				// Callers with a null or non-positive memberId skip the lookup and are reported as
				// not having submitted.
				if(memberId != null && memberId > 0) {
					List<QuestionAnswer> questionAnswers = questionAnswerService.listQuestionAnswerByMemberId(questionnaireId, memberId);
					if(questionAnswers.size() > 0) {
						isSubmittedAnswer = true;
					}
				}
				result.put("isSubmittedAnswer", isSubmittedAnswer);	
				// With every filter null this counts all sheets for the questionnaire, the same
				// count addQuestionAnswer compares against involvementNumber.
				int participateNumber = questionAnswerService.countAnswerByquestionId(questionnaireId, null, null, null, null, null, null);
				result.put("participateNumber", participateNumber);
				result.put("isMemberInfo", questionnaire.getIsMemberInfo() == null ?  false : questionnaire.getIsMemberInfo());
				//开启异步线程  推荐内容
				new Thread(new RecommendPlayContentThread(queueSender, memberId, deviceId, questionnaire.getName(), questionnaire.getDescription() != null ?questionnaire.getDescription() :"", questionnaire.getId(), Integer.valueOf(10), questionnaire.getNodeCode())).start();
				// The thread started just above runs independently of this response for each
				// detail request; memberId and deviceId may be null, a null description is sent as
				// "", and the fixed value 10 is passed with the questionnaire id.
				return CORSUtil.getResult(1, "获取详情成功",result, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取详情异常",null, callback);
		}
		// Reached only when no questionnaire was found for the id.
		return CORSUtil.getResult(0, "获取详情失败",null, callback);
	}
	
	/**
     * 获取多主体
     * @param questionnaireId                 问卷id
     * @param callback
     * @return
     */
	@ApiOperation(value = "获取多主体", notes = "获取多主体")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "questionnaireId", value = "问卷id"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/getMainbodyList", method=RequestMethod.POST)
	@ResponseBody
	public String getMainbodyList(Integer questionnaireId, String callback) {
		JSONObject result = new JSONObject();
		try {
			JSONArray jsonArr = new JSONArray();
			// Parent id 0 selects the top-level bodies; each type-1 body then gets exactly one
			// level of children fetched with its own id as parent.
			List<Mainbody> mainbodys = mainbodyService.listMainbodyByquestionnaireId(questionnaireId, 0);
			for (Mainbody mainbody : mainbodys) {
				JSONObject json = new JSONObject();
				json.put("id", mainbody.getId());
				json.put("mainbodyName", mainbody.getName());
				json.put("type", mainbody.getType());
				// getType() is unboxed, so a body without a type throws and the whole call returns
				// the exception result.
				if(mainbody.getType() == 1) {
					JSONArray classifyArr = new JSONArray();
					List<Mainbody> classifymainbodys = mainbodyService.listMainbodyByquestionnaireId(questionnaireId, mainbody.getId());
					for (Mainbody classifymainbody : classifymainbodys) {
						JSONObject classifyJson = new JSONObject();
						classifyJson.put("childId", classifymainbody.getId());
						classifyJson.put("childMainbodyName", classifymainbody.getName());
						classifyJson.put("childType", classifymainbody.getType());
						classifyArr.add(classifyJson);
					}
					json.put("classify", classifyArr);
				}
				else {
					// Other bodies get the literal string "[]", not an empty JSON array, so
					// clients receive a string in this field.
					json.put("classify", "[]");
				}
				jsonArr.add(json);
			}
			result.put("list", jsonArr);
			return CORSUtil.getResult(1, "获取主体成功",result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取主体异常",null, callback);
		}
	}
	
	/**
     * 获取问卷问题
     * @param questionnaireId        问卷id
     * @param callback
     * @return
     */
	@ApiOperation(value = "获取问卷题目", notes = "获取问卷题目")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "questionnaireId", value = "问卷id"),
		@ApiImplicitParam(name = "memberId", value = "会员id"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/getQuestionnaireSubjects", method=RequestMethod.POST)
	@ResponseBody
	public String getQuestionnaireSubjects(Integer questionnaireId, Integer memberId, String callback) {
		JSONObject result = new JSONObject();
		try {
			JSONArray jsonArr = new JSONArray();
			
			//开始学习
			Pagination pc = studyGroupMembersContentService.listStudyGroupMembersContent(memberId, 0, questionnaireId, null, 18, 1, null, null);
			// Marks the start of a study session on the member's first matching study row, queried
			// with the same 18 and 1 values that finishStudy uses at submission. The cast is
			// unchecked and relies on the page holding StudyGroupMembersContent rows.
			List<StudyGroupMembersContent> list =(List<StudyGroupMembersContent>) pc.getList();
			if(list != null && list.size() > 0){
				System.out.println("答题开始***************************************************");
				StudyGroupMembersContent sgmc = list.get(0);
				// The start time is reset on every fetch until the row is ended, so the duration
				// finishStudy measures runs from the last fetch; an ended row keeps its times.
				if(sgmc.getIsEndStudy() != 1){
					sgmc.setStudyStartTime(new Date());
					studyGroupMembersContentService.updateModel(sgmc);
				}
			}
			
			Boolean boo = false;
			// Only the first earlier sheet is used; its subjectValue is the JSON array the client
			// sent to addQuestionAnswer.
			List<QuestionAnswer> questionAnswers = questionAnswerService.listQuestionAnswerByMemberId(questionnaireId,memberId);
			JSONArray arr = new JSONArray();
			if(questionAnswers.size() > 0){
				QuestionAnswer qa = questionAnswers.get(0);
				arr = JSONArray.parseArray(qa.getSubjectValue());
				boo = true;
			}
			List<Subject> subjects = subjectService.listSubjectByQuestionnaireId(questionnaireId);
			for (Subject subject : subjects) {
				JSONObject json = new JSONObject();
				json.put("subjectId", subject.getId());
				json.put("title", subject.getTitle());
				json.put("fillingTitle", subject.getFillingTitle() == null ? "" : subject.getFillingTitle());
				json.put("questionnaireId", questionnaireId);
				json.put("type",  subject.getType());
				json.put("supportPicture",  subject.getSupportPicture());
				// isEndAnswer tells the client the member already answered, in which case the
				// correct and chosen answers are attached below.
				json.put("isEndAnswer", boo);
				json.put("isAnswer", subject.getIsAnswer());		
				json.put("mostOptions", subject.getMostOptions());
				json.put("maxWordcount", subject.getMaxWordcount());
				json.put("minWordcount", subject.getMinWordcount());
				json.put("score", subject.getScore() == null ? 0 : subject.getScore());

				if(boo) {
					// Type 3 wraps the right key under valueList and every other type under value,
					// the same wrapping used for the chosen answer further down.
					if(subject.getType() == 3) {
						JSONObject js = new JSONObject();
						js.put("valueList",returnRightKey(subject));
						json.put("rightKey", js);
					}else {
						JSONObject js = new JSONObject();
						js.put("value", returnRightKey(subject));
						json.put("rightKey", js);
					}
					 
					// Finds the saved entry whose subtopic_id equals this subject id;
					// Objects.equals compares the boxed Integers by value and treats a missing id
					// as no match. With no match, selfKey is left out.
					Iterator it = arr.iterator();
					while(it.hasNext()) {
						Object obj = it.next();
						JSONObject js = JSONObject.parseObject(obj.toString());
						if(Objects.equals(js.getInteger("subtopic_id"), subject.getId())) {
							if(subject.getType() == 3) {
								JSONObject objJson = new JSONObject();
								objJson.put("valueList", js.get("value"));
								json.put("selfKey", objJson);
							}else {
								JSONObject objJson = new JSONObject();
								objJson.put("value", js.get("value"));
								json.put("selfKey", objJson);
							}
							break;
						}
					}
				}else {
					// Without an earlier sheet both keys are the literal string "{}", not JSON
					// objects.
					json.put("rightKey", "{}");
					json.put("selfKey", "{}");
				}
				JSONArray itemArray = new JSONArray();
				// Only types 1 and 2 load option rows; other types send an empty options array.
				if(subject.getType() == 1 || subject.getType() == 2) {
					List<SubjectItem> subjectItems = subjectItemService.listSubjectItemBySubjectId(subject.getId());
					for (SubjectItem subjectItem : subjectItems) {
						JSONObject jsonItem = new JSONObject();
						jsonItem.put("itemId", subjectItem.getId());
						jsonItem.put("itemTitle", subjectItem.getTitle());
						jsonItem.put("dataResourceid", subjectItem.getResourceId());
						
						// An option with a null or zero resource id, or whose picture no longer
						// exists, gets an empty dataPath.
						if(subjectItem.getResourceId() != null && subjectItem.getResourceId() != 0) {
							Picture picture = pictureService.getById(subjectItem.getResourceId());
							if(picture != null) {
								jsonItem.put("dataPath", pictureService.getPicUrlByPicture(picture));
							}
							else {
								jsonItem.put("dataPath", "");
							}
						}
						else {
							jsonItem.put("dataPath", "");
						}
						itemArray.add(jsonItem);
					}
				}
				// options is serialised to a JSON string, so clients must parse it a second time.
				json.put("options", itemArray.toString());
				
				jsonArr.add(json);
			}
			result.put("list", jsonArr);
			return CORSUtil.getResult(1, "获取成功",result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取异常",null, callback);
		}
	}
	
	/**
     * 保存答卷
     * @param questionnaireId                 问卷id
     * @param memberId                  会员id
     * @param mainbodyId             主体id
     * @param subjectValue           主题答案
     * @param memberInfo            会员详细信息
     * @param callback
     * @return
     */
	@ApiOperation(value = "保存答卷", notes = "保存答卷")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "questionnaireId", value = "问卷id"),
		@ApiImplicitParam(name = "memberId", value = "会员id"),
		@ApiImplicitParam(name = "mainbodyId", value = "主题id"),
		@ApiImplicitParam(name = "subjectValue", value = "主题答案"),
		@ApiImplicitParam(name = "memberInfo", value = "会员详细信息"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/addQuestionAnswer", method=RequestMethod.POST)
	@ResponseBody
	public String addQuestionAnswer(Integer questionnaireId, Integer memberId, Integer mainbodyId, String subjectValue, String memberInfo, String callback) {
		JSONObject result = new JSONObject();
		try {
			Member member = null;
			// Checks run in order: login, member exists, questionnaire exists, no earlier sheet,
			// participation cap; each failure returns before anything is written.
			if(memberId == null || memberId <= 0) {
				return CORSUtil.getResult(0, "请先登录",null, callback);
			}
			else {
				member = memberService.findById(memberId);
			}
			if(member == null) {
				return CORSUtil.getResult(0, "用户不存在",null, callback);
			}
			Questionnaire questionnaire = questionnaireService.findQuestionnaireById(questionnaireId);
			if(questionnaire == null) {
				return CORSUtil.getResult(0, "问卷不存在",null, callback);
			}
			// Through this endpoint a member holds at most one sheet per questionnaire; the H5
			// variant scopes this check to a subject draw instead.
			List<QuestionAnswer> questionAnswers = questionAnswerService.listQuestionAnswerByMemberId(questionnaireId, memberId);
			if(questionAnswers.size() > 0) {
				return CORSUtil.getResult(0, "您已提交过一份答卷",null, callback);
			}
			
			// A null or non-positive involvementNumber means no cap; with a cap of 100 and 100
			// sheets stored, the submission is refused.
			if(questionnaire.getInvolvementNumber() != null && questionnaire.getInvolvementNumber() > 0) {
				//获取已参与人数
				int count = questionAnswerService.countAnswerByquestionId(questionnaireId,null, null, null, null, null, null);
				if(count >= questionnaire.getInvolvementNumber()) {
					return CORSUtil.getResult(0, "该问卷活动已达到人数上限",null, callback);
				}
			}
			
			Mainbody mainbody = null;
			
			// mainbodyId is optional; a null or non-positive id stores the sheet without a body.
			if(mainbodyId != null && mainbodyId > 0) {
				mainbody = mainbodyService.findMainbodyById(mainbodyId);
			}
			QuestionAnswer questionAnswer = new QuestionAnswer();
			questionAnswer.setCreationTime(new Date());
			questionAnswer.setModificationTime(new Date());
			questionAnswer.setQuestionnaire(questionnaire);
			questionAnswer.setMember(member);
			questionAnswer.setMainbody(mainbody);
			questionAnswer.setSubjectValue(subjectValue);
			// subjectValue must parse as a JSON array of objects carrying subtopic_id and value; a
			// parse failure or non-object element ends in the exception result.
			JSONArray answerArray = JSONArray.parseArray(subjectValue);
			
			int score = 0;
			Integer wrongAnswer = 0;
			// Scoring runs only for graded questionnaires; ungraded ones keep score 0 and
			// wrongAnswer 0, so every entry is then counted right.
			if(questionnaire.getIsGrade()) {
				for (int i = 0; i < answerArray.size(); i++) {
		        	JSONObject answerJson = (JSONObject) answerArray.get(i);
		        	Map<String, Integer> map = calculateScore(answerJson);
		        	score = score + map.get("score");
		        	// An entry scoring 0 counts as wrong, including type-3 answers whose per-blank
		        	// share rounds down: score 2 over 3 blanks with 1 right gives 2/3 = 0.
		        	if (map.get("score") == 0) {
		        		wrongAnswer++;
					}
				}
			}
			questionAnswer.setScore(score);
			String studyDuration = "00:00:00";
			// Only questionnaires of type 1 close the study row; the others report the default
			// 00:00:00 duration.
			if(questionnaire.getType() !=null && questionnaire.getType() == 1){
				//结束学习
				studyDuration = finishStudy(memberId, score, questionnaireId, 18, 1);
			}
			
			// E.g. 5 entries with 2 scoring 0 give rightNumber 3 and wrongNumber 2.
			Integer rightNumber = answerArray.size() - wrongAnswer;
			result.put("rightNumber", rightNumber);
			result.put("wrongNumber", wrongAnswer);
			result.put("studyDuration", studyDuration);	
			String portrait = "";
			if(member.getResourceId() != null && member.getResourceId() > 0) {
				portrait = pictureService.getPicUrlById(member.getResourceId());
			}
			result.put("portraitUrl", portrait);
			// NumberFormat uses the default locale and keeps at most two decimals, so 2 right of 3
			// gives "66.67%"; zero right skips the division and sends "0%", which also avoids
			// dividing by an empty array.
			NumberFormat numberFormat = NumberFormat.getInstance();
			numberFormat.setMaximumFractionDigits(2);
			String res = "0";
			if (rightNumber != 0) {
				res = numberFormat.format((float) rightNumber / (float) answerArray.size() * (float) 100);
			}
			result.put("accuracy", res+"%");	
			
			String memberName = "";
			String memberPhone = "";
			String organization = "";
			String department = "";
			String organizationCode = "";
			// memberInfo is optional JSON; each of the five keys that is absent leaves an empty
			// string in the stored sheet.
			if(memberInfo != null) {
				JSONObject o5 = JSONObject.parseObject(memberInfo);
				if(!o5.isEmpty()) {
					if(o5.containsKey("memberName")) {
						memberName = o5.getString("memberName");
					}
					if(o5.containsKey("memberPhone")) {
						memberPhone = o5.getString("memberPhone");
					}
					if(o5.containsKey("organization")) {
						organization = o5.getString("organization");
					}
					if(o5.containsKey("department")) {
						department = o5.getString("department");
					}
					if(o5.containsKey("organizationCode")) {
						organizationCode = o5.getString("organizationCode");
					}
				}
			}
			questionAnswer.setMemberName(memberName);
			questionAnswer.setMemberPhone(memberPhone);
			questionAnswer.setOrganization(organization);
			questionAnswer.setDepartment(department);
			questionAnswer.setOrganizationCode(organizationCode);
			// The service is expected to set the generated id on this same object; subject answers
			// are written only after that, since each one references the saved sheet.
			questionAnswerService.addQuestionAnswer(questionAnswer);
			if(questionAnswer != null && questionAnswer.getId() > 0) {
				// One SubjectAnswer per entry; entries whose subject no longer exists are skipped
				// inside addSubjectAnswer.
				for (int i = 0; i < answerArray.size(); i++) {
					JSONObject answerJson = (JSONObject) answerArray.get(i);
					addSubjectAnswer(questionnaire, questionAnswer, answerJson);
				}
				
				result.put("questionAnswerId", questionAnswer.getId());
				result.put("score", questionAnswer.getScore());
				result.put("isGrade", questionnaire.getIsGrade());
				boolean isDrawRaffle = false;
				Integer raffleId = 0;
				Integer raffleForm = 0;
				// The submit raffle applies whenever enabled and present; the grade raffle is
				// checked afterwards and, once the score reaches drawMingrade, replaces raffleId
				// and raffleForm, so a score of 80 with minimum 60 returns the grade raffle even
				// if a submit raffle was found.
				if(questionnaire.getIsSubmitDraw()) {
					Integer relatedSubmitDrawid = questionnaire.getRelatedSubmitDrawid();
					DrawRaffle drawRaffle = drawRaffleService.getById(relatedSubmitDrawid);
					if(drawRaffle != null) {
						raffleId = drawRaffle.getId();
						raffleForm = drawRaffle.getRaffleForm();
						isDrawRaffle = true;
					}
						
				}
				if(questionnaire.getIsGradeDraw()) {
					Integer mingrade = questionnaire.getDrawMingrade();
					if(questionAnswer.getScore() >= mingrade) {
						Integer relatedGradeDrawid = questionnaire.getRelatedGradeDrawid();
						DrawRaffle drawRaffle = drawRaffleService.getById(relatedGradeDrawid);
						if(drawRaffle != null) {
							raffleId = drawRaffle.getId();
							raffleForm = drawRaffle.getRaffleForm();
							isDrawRaffle = true;
						}
					}
				}
				result.put("isDrawRaffle", isDrawRaffle);
				result.put("raffleId", raffleId);
				result.put("raffleForm", raffleForm);
				return CORSUtil.getResult(1, "保存问卷成功",result, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取异常",null, callback);
		}
		// Reached only when the saved sheet came back without a positive id.
		return CORSUtil.getResult(0, "保存问卷失败，请重试",null, callback);
	}
	
	// Scores one answer entry against its subject's right key and returns the score with an
	// isRight flag; addQuestionAnswer reads only the score, and an unknown subject id scores 0.
	private Map<String, Integer> calculateScore(JSONObject answerJson) {
		int score = 0;
		Map<String, Integer> map = new HashMap<>();
		// getInteger is unboxed into int, so an entry without subtopic_id throws and aborts the
		// whole submission.
		int id = answerJson.getInteger("subtopic_id");
		String value = answerJson.getString("value");
		Subject subject = subjectService.findSubjectById(id);
		if(subject == null) {
			map.put("score", 0);
			map.put("isRight", 1);
			return map;
        }
		String rightKey = "";
		// For types 1 and 2 the key is the right item ids joined by commas in the order
		// listRightkey returns them, e.g. "12,15"; the trimmed answer must equal it exactly, so
		// "15,12" or "12, 15" scores nothing.
		if(subject.getType() == 1 || subject.getType() == 2) {
			List<SubjectItem> subjectItems = subjectItemService.listRightkey(subject.getId());
			for (SubjectItem subjectItem : subjectItems) {
				rightKey = rightKey + subjectItem.getId() + ",";
			}
			// Strips the trailing comma left by the loop above.
			if(rightKey != null && rightKey.length() > 0) {
				rightKey = rightKey.substring(0, rightKey.length()-1);
			}
			if(value.trim().equals(rightKey)) {
				score = subject.getScore();
			}
		}
		else if(subject.getType() == 3) {
			// Type 3 compares entries position by position with spaces removed; each match adds
			// the score divided by the blank count with integer division, and matching all blanks
			// sets the full score. Score 10 over 3 blanks: 2 right give 3+3 = 6, all 3 give 10
			// rather than 9. The answer array needs at least as many entries as the key.
			int rightTime = 0;
			rightKey = subject.getRightkey();
			JSONArray arrayRightkeys = JSONArray.parseArray(rightKey);
			JSONArray arrayValues = JSONArray.parseArray(value);
			for (int j = 0; j < arrayRightkeys.size(); j++) {
				JSONObject rightkeyJson = arrayRightkeys.getJSONObject(j);
				JSONObject valueJson = arrayValues.getJSONObject(j);
				String rightAnwer = rightkeyJson.getString("answer");
				String valueAnwer = valueJson.getString("answer");
				if(rightAnwer.replaceAll(" ", "").equals(valueAnwer.replaceAll(" ", ""))) {
					score = score + (subject.getScore() / arrayRightkeys.size());
					rightTime++;
				}
			}
			if(rightTime != 0 && rightTime == arrayRightkeys.size()) {
				score = subject.getScore();
			}
		}
		else if(subject.getType() == 5) {
			// Type 5 needs the trimmed answer to equal the stored key; any other type falls
			// through with score 0.
			rightKey = subject.getRightkey();
			if(value.trim().equals(rightKey)) {
				score = subject.getScore();
			}
		}
		if(score == 0) {
			map.put("isRight", 0);
		}
		else {
			map.put("isRight", 1);
		}
		map.put("score", score);
		return map;
	}

	/**
	 * 添加Answer
	 * @param questionnaire
	 * @param questionAnswer
	 * @param answerJson
	 */
	private void addSubjectAnswer(Questionnaire questionnaire, QuestionAnswer questionAnswer, JSONObject answerJson) {
		// An entry without subtopic_id throws; an id with no matching subject writes nothing.
		int id = answerJson.getInteger("subtopic_id");
		String value = answerJson.getString("value");
		Subject subject = subjectService.findSubjectById(id);
		if(subject == null) {
			return;
		}
		SubjectAnswer subjectAnswer = new SubjectAnswer();
		subjectAnswer.setCreationTime(new Date());
		subjectAnswer.setModificationTime(new Date());
		subjectAnswer.setQuestionnaire(questionnaire);
		subjectAnswer.setQuestionAnswer(questionAnswer);
		subjectAnswer.setSubject(subject);
		// Types 1 and 2 store the comma-separated item ids in itemIds; every other type stores the
		// raw value as reply, with the other column set to "".
		if(subject.getType() == 1 || subject.getType() == 2) {
			subjectAnswer.setItemIds(value);
			subjectAnswer.setReply("");
		}
		else {
			subjectAnswer.setItemIds("");
			subjectAnswer.setReply(value);
		}
		subjectAnswerService.addSubjectAnswer(subjectAnswer);
	}
	
	/**
	 * 返回正确答案
	 */
	private String returnRightKey(Subject subject) {
		// Builds the same right-key string that calculateScore compares against, so what
		// getQuestionnaireSubjects shows matches what was graded; type 3 and 5 return the stored
		// key text and other types "".
		if(subject == null) {
			return "";
		}
		String rightKey = "";
		if(subject.getType() == 1 || subject.getType() == 2) {
			List<SubjectItem> subjectItems = subjectItemService.listRightkey(subject.getId());
			for (SubjectItem subjectItem : subjectItems) {
				rightKey = rightKey + subjectItem.getId() + ",";
			}
			if(rightKey != null && rightKey.length() > 0) {
				rightKey = rightKey.substring(0, rightKey.length()-1);
			}
		}
		else if(subject.getType() == 3) {
			rightKey = subject.getRightkey();
			
		}
		else if(subject.getType() == 5) {
			rightKey = subject.getRightkey();
		}
		return rightKey;
	}
	
	/**
     * 获取调查问卷需要显示的自定义字段
     * @param questionnaireId                 问卷id
     * @param callback
     * @return
     */
	@ApiOperation(value = "获取调查问卷需要显示的自定义字段", notes = "获取调查问卷需要显示的自定义字段")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "questionnaireId", value = "问卷id"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/getCustomMemberFields", method=RequestMethod.POST)
	@ResponseBody
	public String getCustomMemberFields(Integer questionnaireId, String callback) {
		JSONObject result = new JSONObject();
		try {
			// Unset flags default to 1 for memberName and 0 for the other four fields.
			QuestionCustomMemberFields customMemberFields = customMemberFieldsService.getByQuestionnaireId(questionnaireId);
			if(customMemberFields != null) {
				result.put("id", customMemberFields.getId());
				result.put("questionnaireId", questionnaireId);
				result.put("isMemberName", customMemberFields.getMemberName() == null ? 1 : customMemberFields.getMemberName());
				result.put("isMemberPhone", customMemberFields.getMemberPhone() == null ? 0 : customMemberFields.getMemberPhone());
				result.put("isOrganization", customMemberFields.getOrganization() == null ? 0 : customMemberFields.getOrganization());
				result.put("isDepartment", customMemberFields.getDepartment() == null ? 0 : customMemberFields.getDepartment());
				result.put("isOrganizationCode", customMemberFields.getOrganizationCode() == null ? 0 : customMemberFields.getOrganizationCode());
				return CORSUtil.getResult(1, "获取成功",result, callback);
			}
			// A questionnaire with no configuration row gets failure code 0 rather than an empty
			// success.
			return CORSUtil.getResult(0, "未设置自定义字段",null, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取异常",null, callback);
		}
	}
	
	/**
     * 随机获取问卷题目
     * @param questionnaireId        问卷id
     * @param callback
     * @return
     */
	@ApiOperation(value = "随机获取问卷题目", notes = "随机获取问卷题目")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "questionnaireId", value = "问卷id"),
		@ApiImplicitParam(name = "memberId", value = "会员id"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/getQuestionnaireRondomSubjects", method=RequestMethod.POST)
	@ResponseBody
	public String getQuestionnaireRondomSubjects(Integer questionnaireId, Integer memberId, String callback) {
		// Returns status 1 with the subjects, 2 when today's quota is used, 3 when the overall
		// quota or single attempt is used, and 0 for a negative totalTimes or an exception.
		try {
			JSONObject result  =  new JSONObject();
			JSONObject  subjectsObject = new JSONObject();
			Date now = new Date();
			Questionnaire qst = questionnaireService.findQuestionnaireById(questionnaireId);
			// Only the null check decides here; a missing questionnaire falls through and returns
			// status 1 with an empty object.
			if(null != qst && !"".equals(qst)) {
				Integer totalTimes = qst.getTotalTimes();
				int totalAnswerdTimes = questionAnswerService.countQuestionAnswerByMemberId(questionnaireId,memberId,null);
				
				Integer subjectsNum = qst.getSubjectsNum();
				// totalTimes 0 skips the overall cap but keeps the daily cap, a value above 1
				// applies both (totalTimes 5 with 5 sheets stored returns 3), and 1 takes the
				// single-attempt branch. totalTimes is unboxed, so it must be set.
				if(totalTimes == 0 || totalTimes > 1) {
					if(totalTimes !=0 && totalTimes <= totalAnswerdTimes) {
						return CORSUtil.getResult(3, "对不起，活动期间，您的答题次数已用完！", result, callback);
					}
					Integer dayTimes = qst.getDayTimes();
					// Passing now scopes the sheets, and the draws below, to the current day as
					// the services define it; dayTimes is unboxed, so it must be set, and dayTimes
					// 2 with 2 sheets today returns 2.
					List<QuestionAnswer> questionAnswers = questionAnswerService.listQuestionAnswerByMemberId(questionnaireId, memberId,now,null);
					Integer dayTimesByMemberId = questionAnswers.size();
					if(dayTimesByMemberId >= dayTimes) {
						return CORSUtil.getResult(2, "对不起，您今天的答题次数已经用完！", result, callback);
					}
					List<SubjectTemporary> subjectTemporarys = subjectTemporaryService.listSubjectTemporaryByQuestionnaireIdAndMemberId(questionnaireId,memberId,now);
					
					Integer noSubjectTemporaryId = null;
					// Looks for a draw from today that no sheet from today refers to, so a reload
					// shows the same subjects. The value left after the loops reflects only the
					// last draw in the list: its id when no sheet points at it, otherwise null.
					// Each sheet's subjectTemporaryId is unboxed here.
					if(subjectTemporarys.size() > 0) {
						if(questionAnswers.size() > 0) {
							for (SubjectTemporary subjectTemporary : subjectTemporarys) {
								for (QuestionAnswer questionAnswer : questionAnswers) {
									int answerSubjectTemporaryId = questionAnswer.getSubjectTemporaryId();
									int subjectTemporaryId =subjectTemporary.getId();
									if(answerSubjectTemporaryId == subjectTemporaryId) {
										noSubjectTemporaryId =null;
										break;
									}else {
										noSubjectTemporaryId = subjectTemporary.getId();
									}
								}
							}
						}else {
							// With no sheets today, the first of today's draws is replayed.
							SubjectTemporary subjectTemporary = subjectTemporarys.get(0);
							noSubjectTemporaryId = subjectTemporary.getId();
						}
						if(null != noSubjectTemporaryId) {
							subjectsObject = getSubjectItemSubject(noSubjectTemporaryId, questionnaireId);
						}else {
							// No reusable draw was found, so a fresh one is made and saved.
							subjectsObject = getSubjectList(questionnaireId, subjectsNum, memberId);
						}
					}else {
						subjectsObject = getSubjectList(questionnaireId, subjectsNum, memberId);
					}
				}else if(totalTimes == 1){
					List<QuestionAnswer> questionAnswer = questionAnswerService.listQuestionAnswerByMemberId(questionnaireId, memberId, null, null);
					if(null != questionAnswer &&questionAnswer.size() != 0){
						return CORSUtil.getResult(3, "对不起，您已经答过此套问卷！", result, callback);
					}else{
						List<SubjectTemporary> subjectTemporarys = subjectTemporaryService.listSubjectTemporaryByQuestionnaireIdAndMemberId(questionnaireId,memberId,null);
						if(subjectTemporarys.size() > 0) {
							Integer noSubjectTemporary = null;
							for (SubjectTemporary subjectTemporary : subjectTemporarys) {
								noSubjectTemporary = subjectTemporary.getId();
							}
							subjectsObject = getSubjectItemSubject(noSubjectTemporary, questionnaireId);
						}else {
							subjectsObject = getSubjectList(questionnaireId, subjectsNum, memberId);
						}
					}
					
				}else {
					return CORSUtil.getResult(0, "对不起，您没有答题权限！", result, callback);
				}
			}
			
			// subjectsObject holds list and, when a draw was saved or replayed,
			// subjectTemporaryId, which the client sends back to addQuestionAnswerForH5.
			return CORSUtil.getResult(1, "获取成功",subjectsObject, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取异常",null, callback);
		}
		
	}
	
	// Draws up to subjectsNum distinct subjects at random, returns them in the questionnaire's own
	// subject order, and saves their ids as a new SubjectTemporary whose id is returned with them.
	private JSONObject getSubjectList(Integer questionnaireId,Integer subjectsNum,Integer memberId) {
		try {
			JSONObject subjectsObject = new JSONObject();
			JSONArray jsonArr = new JSONArray();
			Integer subjectTemporaryId = null;
			List<Subject> subjects = subjectService.listSubjectByQuestionnaireId(questionnaireId);
			if(null != subjects &&  subjects.size() > 0) {
				Integer subjectsNumber =  subjects.size();
				 Random rd = new Random();
				 LinkedHashSet<Integer> hs = new LinkedHashSet<Integer>();
				 // Draws 1-based positions until the set holds min(subjectsNum, subject count),
				 // with repeats absorbed by the set; 10 subjects and subjectsNum 3 might keep
				 // {7,2,9}. subjectsNum must be non-null, and 0 or less draws nothing.
				 while (hs.size() < subjectsNum && hs.size() < subjectsNumber) {
					 int i = rd.nextInt(subjectsNumber) + 1;
					 hs.add(i);
				 }
				 String rondomSubjectIds = "";
				 // Walks the subjects in list order and emits each whose 1-based position was
				 // drawn, so {7,2,9} comes out as positions 2, 7, 9; rondomSubjectIds collects
				 // their ids with a trailing comma, e.g. "12,40,41,".
				 for(int i = 0; i < subjects.size();i++) {
				  for(Integer it : hs) {
				   if(i == it - 1){
					    Subject subject = subjects.get(i);
						JSONObject json = new JSONObject();
						rondomSubjectIds = rondomSubjectIds + subject.getId() + ",";
						json.put("subjectId", subject.getId());
						json.put("title", subject.getTitle());
						json.put("fillingTitle", subject.getFillingTitle() == null ? "" : subject.getFillingTitle());
						json.put("questionnaireId", questionnaireId);
						json.put("type",  subject.getType());
						json.put("supportPicture",  subject.getSupportPicture());	
						json.put("isAnswer", subject.getIsAnswer());		
						json.put("mostOptions", subject.getMostOptions());
						json.put("maxWordcount", subject.getMaxWordcount());
						json.put("minWordcount", subject.getMinWordcount());
						json.put("score", subject.getScore() == null ? 0 : subject.getScore());
						JSONArray itemArray = new JSONArray();
						if(subject.getType() == 1 || subject.getType() == 2) {
							List<SubjectItem> subjectItems = subjectItemService.listSubjectItemBySubjectId(subject.getId());
							for (SubjectItem subjectItem : subjectItems) {
								JSONObject jsonItem = new JSONObject();
								jsonItem.put("itemId", subjectItem.getId());
								jsonItem.put("itemTitle", subjectItem.getTitle());
								jsonItem.put("dataResourceid", subjectItem.getResourceId());
								if(subjectItem.getResourceId() != null && subjectItem.getResourceId() != 0) {
									Picture picture = pictureService.getById(subjectItem.getResourceId());
									if(picture != null) {
										jsonItem.put("dataPath", pictureService.getPicUrlByPicture(picture));
									}
									else {
										jsonItem.put("dataPath", "");
									}
								}
								else {
									jsonItem.put("dataPath", "");
								}
								itemArray.add(jsonItem);
							}
						}
						// Besides options, each subject carries rightkeyDescription but no
						// rightKey or selfKey.
						json.put("options", itemArray.toString());
						json.put("rightkeyDescription", subject.getRightkeyDescription());
						jsonArr.add(json);
					}
				  }
				}
				// The draw is saved before any answer exists; getQuestionnaireRondomSubjects later
				// decides whether to replay it.
				Questionnaire questionnaire = questionnaireService.findQuestionnaireById(questionnaireId);
				SubjectTemporary subjectTemporary = new SubjectTemporary();
				subjectTemporary.setMemberId(memberId);
				subjectTemporary.setQuestionnaire(questionnaire);
				subjectTemporary.setRondomSubjectIds(rondomSubjectIds);
				subjectTemporary.setCreationTime(new Date());
				subjectTemporaryService.addSubjectTemporary(subjectTemporary);
				subjectsObject.put("subjectTemporaryId", subjectTemporary.getId());
			}
				// With no subjects nothing is saved, and only an empty list is returned without
				// subjectTemporaryId.
				subjectsObject.put("list", jsonArr);	
				
				return subjectsObject;
		} catch (Exception e) {
			e.printStackTrace();
			// A failure yields null, which the caller passes on as the success payload.
			return null;
		}
	}
	
	/**
	 * 按临时题库记录获取题目
	 * @param noSubjectTemporaryId
	 * @param questionnaireId
	 * @return
	 */
	private JSONObject getSubjectItemSubject(Integer noSubjectTemporaryId, Integer questionnaireId) {
		// Rebuilds the subject list from a saved draw so the member sees the same subjects again;
		// the id must refer to an existing record.
		JSONObject subjectsObject = new JSONObject();
		JSONArray jsonArr = new JSONArray();
		SubjectTemporary subjectTemporary = subjectTemporaryService.findById(noSubjectTemporaryId);
		String subjectIds =subjectTemporary.getRondomSubjectIds();
		// split drops the trailing empty piece of "12,40,41,", and the check below skips any other
		// empty piece.
		String[] subjectIdArr =subjectIds.split(",");
		for (int i = 0; i < subjectIdArr.length; i++) {
			if(null == subjectIdArr[i] || "".equals(subjectIdArr[i])) {
				continue;
			}
			// Each stored id must still resolve to a subject; a deleted one throws, and the caller
			// returns the exception result.
			Subject subject = subjectService.findSubjectById(Integer.parseInt(subjectIdArr[i]));
			JSONObject json = new JSONObject();
			json.put("subjectId", subject.getId());
			json.put("title", subject.getTitle());
			json.put("fillingTitle", subject.getFillingTitle() == null ? "" : subject.getFillingTitle());
			json.put("questionnaireId", questionnaireId);
			json.put("type",  subject.getType());
			json.put("supportPicture",  subject.getSupportPicture());	
			json.put("isAnswer", subject.getIsAnswer());		
			json.put("mostOptions", subject.getMostOptions());
			json.put("maxWordcount", subject.getMaxWordcount());
			json.put("minWordcount", subject.getMinWordcount());
			json.put("score", subject.getScore() == null ? 0 : subject.getScore());				
			JSONArray itemArray = new JSONArray();
			if(subject.getType() == 1 || subject.getType() == 2) {
				List<SubjectItem> subjectItems = subjectItemService.listSubjectItemBySubjectId(subject.getId());
				for (SubjectItem subjectItem : subjectItems) {
					JSONObject jsonItem = new JSONObject();
					jsonItem.put("itemId", subjectItem.getId());
					jsonItem.put("itemTitle", subjectItem.getTitle());
					jsonItem.put("dataResourceid", subjectItem.getResourceId());
					if(subjectItem.getResourceId() != null && subjectItem.getResourceId() != 0) {
						Picture picture = pictureService.getById(subjectItem.getResourceId());
						if(picture != null) {
							jsonItem.put("dataPath", pictureService.getPicUrlByPicture(picture));
						}
						else {
							jsonItem.put("dataPath", "");
						}
					}
					else {
						jsonItem.put("dataPath", "");
					}
					itemArray.add(jsonItem);
				}
			}
			json.put("rightkeyDescription", subject.getRightkeyDescription());
			json.put("options", itemArray.toString());
			jsonArr.add(json);
		}
		// The same draw id goes back to the client so its submission is tied to this draw.
		subjectsObject.put("subjectTemporaryId", noSubjectTemporaryId);
		subjectsObject.put("list", jsonArr);
		return subjectsObject;
	}
	


/**
 * 以下的都是H5接口  
 */
	
	/**
     * 获取问卷详情 H5
     * @param questionnaireId                 问卷id
     * @param callback
     * @return
     */
	@ApiOperation(value = "获取问卷详情 H5", notes = "获取问卷详情 H5")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "questionnaireId", value = "问卷id"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/getQuestionnaireDetailForH5", method=RequestMethod.POST)
	@ResponseBody
	public String getQuestionnaireDetailForH5(Integer questionnaireId, String callback) {
		JSONObject result = new JSONObject();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
			// Builds the same detail as getQuestionnaireDetail, without member state or the
			// recommendation thread, adds the quota settings, and counts one view per call.
			Questionnaire questionnaire = questionnaireService.findQuestionnaireById(questionnaireId);
			if(questionnaire != null) {
				Member enterpriseUser=memberService.findByCode(questionnaire.getNodeCode());
				String shareURL=enterpriseUser.getShareURL();
				if (Assure.isNull(shareURL)) {
					shareURL =systemConfigService.getConfig("SHARE_URL");
				}
				result.put("id", questionnaire.getId());
				result.put("title", questionnaire.getName());
				result.put("introduction", questionnaire.getSummary());
				result.put("description", questionnaire.getDescription());
				result.put("startDate", sdfDate.format(questionnaire.getStartTime()));
				result.put("startTime", sdfTime.format(questionnaire.getStartTime()));
				result.put("endDate", sdfDate.format(questionnaire.getEndTime()));
				result.put("endTime", sdfTime.format(questionnaire.getEndTime()));
				result.put("focusPictureId", questionnaire.getFocusPictureId());
				result.put("shareUrl",shareURL+"?contentType=10&id="+questionnaire.getId()+"&contentCode="+questionnaire.getNodeCode()+"&cId=0");
				String focusPicUrl = "";
				if(questionnaire.getFocusPictureId() != null) {
					Picture picture  =  pictureService.getById(questionnaire.getFocusPictureId());
					if(picture != null) {
						focusPicUrl = pictureService.getPicUrlByPicture(picture);
					}
				}
				result.put("focusPicUrl", focusPicUrl);
				result.put("involvementNumber", questionnaire.getInvolvementNumber());
				result.put("isMultiagent", questionnaire.getIsMultiagent());
				result.put("isSubmitDraw", questionnaire.getIsSubmitDraw());
				result.put("relatedSubmitDrawid", questionnaire.getRelatedSubmitDrawid());
				String relatedSubmitDrawName = "";
				int submitRaffleType = 0;
				if(questionnaire.getRelatedSubmitDrawid() != null && questionnaire.getRelatedSubmitDrawid() != 0) {
					DrawRaffle drawRaffle = drawRaffleService.getById(questionnaire.getRelatedSubmitDrawid());
					if(drawRaffle != null) {
						relatedSubmitDrawName = drawRaffle.getRaffleName();
						submitRaffleType = drawRaffle.getRaffleForm();
					}
				}
				result.put("relatedSubmitDrawName", relatedSubmitDrawName);
				result.put("submitRaffleType", submitRaffleType);
				result.put("isGrade", questionnaire.getIsGrade());
				result.put("isGradeDraw", questionnaire.getIsGradeDraw());
				result.put("drawMingrade", questionnaire.getDrawMingrade());
				result.put("relatedGradeDrawid", questionnaire.getRelatedGradeDrawid());
				String relatedGradeDrawName = "";
				int gradeRaffleType = 0;
				if(questionnaire.getRelatedGradeDrawid() != null && questionnaire.getRelatedGradeDrawid() != 0) {
					DrawRaffle drawRaffle = drawRaffleService.getById(questionnaire.getRelatedGradeDrawid());
					if(drawRaffle != null) {
						relatedGradeDrawName = drawRaffle.getRaffleName();
						gradeRaffleType = drawRaffle.getRaffleForm();
					}
				}
				result.put("relatedGradeDrawName", relatedGradeDrawName);
				result.put("gradeRaffleType", gradeRaffleType);
				int status = 0;
				long nowTime = new Date().getTime();
				long startTime = questionnaire.getStartTime().getTime();
				long endTime = questionnaire.getEndTime().getTime();
				if(nowTime < startTime) {
					status = 1;
				}
				else if(nowTime >= startTime && nowTime <= endTime) {
					status = 2;
				}
				else if(nowTime > endTime) {
					status = 3;
				}
				result.put("status", status);
				int participateNumber = 0;
				boolean isQuestionBank = questionnaire.getIsQuestionBank() == null ?  false : questionnaire.getIsQuestionBank();
				// Uses the eight-argument count overload with 0 as the last argument.
				participateNumber = questionAnswerService.countAnswerByquestionId(questionnaireId, null, null, null, null, null, null,0);
				result.put("participateNumber", participateNumber);
				result.put("isMemberInfo", questionnaire.getIsMemberInfo() == null ?  false : questionnaire.getIsMemberInfo());
				result.put("isQuestionBank", isQuestionBank);
				result.put("totalTimes", questionnaire.getTotalTimes());
				result.put("dayTimes", questionnaire.getDayTimes());
				result.put("subjectsNum", questionnaire.getSubjectsNum());
				result.put("acceptPrizeRule", questionnaire.getAcceptPrizeRule());
				/**
				 * 答题活动总答题次数限制
				 * 答题活动每日答题次数限制
				 * 答题活动 随机题目数量
				 * 问卷浏览量
				 */
				if(questionnaire.getPlayCount() == null){
					// Each call adds one view and writes the whole questionnaire back; a null
					// count starts at 1.
					questionnaire.setPlayCount(1);
				}else{
					questionnaire.setPlayCount(questionnaire.getPlayCount() + 1);
				}
				questionnaireService.updateQuestionnaire(questionnaire);
				result.put("playCount",questionnaire.getPlayCount() == null ? 0 : questionnaire.getPlayCount());
				return CORSUtil.getResult(1, "获取详情成功",result, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取详情异常",null, callback);
		}
		return CORSUtil.getResult(0, "获取详情失败",null, callback);
	}

	/**
     * 获取问卷问题  非题库
     * @param questionnaireId        问卷id
     * @param callback
     * @return
     */
	@ApiOperation(value = "获取问卷题目  非题库", notes = "获取问卷题目  非题库")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "questionnaireId", value = "问卷id"),
		@ApiImplicitParam(name = "memberId", value = "会员id"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/getQuestionnaireSubjectsForH5", method=RequestMethod.POST)
	@ResponseBody
	public String getQuestionnaireSubjectsForH5(Integer questionnaireId, Integer memberId, String callback) {
		JSONObject result = new JSONObject();
		try {
			//只答一次
			int totalAnswerdTimes = questionAnswerService.countQuestionAnswerByMemberId(questionnaireId,memberId,null);
			if(totalAnswerdTimes > 0) {
				return CORSUtil.getResult(3, "对不起，您已答过题！", result,callback);
			}
			JSONArray jsonArr = new JSONArray();
			List<Subject> subjects = subjectService.listSubjectByQuestionnaireId(questionnaireId);
			for (Subject subject : subjects) {
				JSONObject json = new JSONObject();
				json.put("subjectId", subject.getId());
				json.put("title", subject.getTitle());
				json.put("fillingTitle", subject.getFillingTitle() == null ? "" : subject.getFillingTitle());
				json.put("questionnaireId", questionnaireId);
				json.put("type",  subject.getType());
				json.put("supportPicture",  subject.getSupportPicture());		
				json.put("isAnswer", subject.getIsAnswer());		
				json.put("mostOptions", subject.getMostOptions());
				json.put("maxWordcount", subject.getMaxWordcount());
				json.put("minWordcount", subject.getMinWordcount());
				json.put("score", subject.getScore() == null ? 0 : subject.getScore());				
				JSONArray itemArray = new JSONArray();
				if(subject.getType() == 1 || subject.getType() == 2) {
					List<SubjectItem> subjectItems = subjectItemService.listSubjectItemBySubjectId(subject.getId());
					for (SubjectItem subjectItem : subjectItems) {
						JSONObject jsonItem = new JSONObject();
						jsonItem.put("itemId", subjectItem.getId());
						jsonItem.put("itemTitle", subjectItem.getTitle());
						jsonItem.put("dataResourceid", subjectItem.getResourceId());
						if(subjectItem.getResourceId() != null && subjectItem.getResourceId() != 0) {
							Picture picture = pictureService.getById(subjectItem.getResourceId());
							if(picture != null) {
								jsonItem.put("dataPath", pictureService.getPicUrlByPicture(picture));
							}
							else {
								jsonItem.put("dataPath", "");
							}
						}
						else {
							jsonItem.put("dataPath", "");
						}
						itemArray.add(jsonItem);
					}
				}
				json.put("options", itemArray.toString());
				// Each subject also carries rightkeyDescription, which getQuestionnaireSubjects
				// does not send.
				json.put("rightkeyDescription", subject.getRightkeyDescription());
				jsonArr.add(json);
			}
			result.put("list", jsonArr);
			return CORSUtil.getResult(1, "获取成功",result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取异常",null, callback);
		}
	}
	
	/**
     * 保存答卷 H5
     * @param questionnaireId                 问卷id
     * @param memberId                  会员id
     * @param mainbodyId             主体id
     * @param subjectValue           主题答案
     * @param memberInfo            会员详细信息
     * @param subjectTemporaryId  临时题库表id 防止多次回答同一次临时题目
     * @param callback
     * @return   
     */
	@ApiOperation(value = "保存答卷 H5", notes = "保存答卷 H5")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "questionnaireId", value = "问卷id"),
		@ApiImplicitParam(name = "memberId", value = "会员id"),
		@ApiImplicitParam(name = "mainbodyId", value = "主题id"),
		@ApiImplicitParam(name = "subjectValue", value = "主题答案"),
		@ApiImplicitParam(name = "memberInfo", value = "会员详细信息"),
		@ApiImplicitParam(name = "subjectTemporaryId", value = "临时题库表id 防止多次回答同一次临时题目"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/addQuestionAnswerForH5", method=RequestMethod.POST)
	@ResponseBody 
	public String addQuestionAnswerForH5(Integer questionnaireId, Integer memberId, Integer mainbodyId, String subjectValue, String memberInfo, Integer subjectTemporaryId, String callback) {
		JSONObject result = new JSONObject();
		try {
			Member member = null;
			if(memberId == null || memberId <= 0) {
				return CORSUtil.getResult(0, "请先登录",null, callback);
			}
			else {
				member = memberService.findById(memberId);
			}
			if(member == null) {
				return CORSUtil.getResult(0, "用户不存在",null, callback);
			}
			Questionnaire questionnaire = questionnaireService.findQuestionnaireById(questionnaireId);
			if(questionnaire == null) {
				return CORSUtil.getResult(0, "问卷不存在",null, callback);
			}
			// The earlier-sheet check is scoped to subjectTemporaryId, so in question-bank mode a
			// member may submit once per draw.
			List<QuestionAnswer> questionAnswers = questionAnswerService.listQuestionAnswerByMemberId(questionnaireId, memberId,null,subjectTemporaryId);
			if(questionAnswers.size() > 0) {
				return CORSUtil.getResult(0, "您已提交过一份答卷",null, callback);
			}
			
			if(questionnaire.getInvolvementNumber() != null && questionnaire.getInvolvementNumber() > 0) {
				//获取已参与人数
				boolean isQuestionBank = questionnaire.getIsQuestionBank() == null ?  false : questionnaire.getIsQuestionBank();
				int participateNumber = 0;
				// Question-bank questionnaires pass 1 as the last count argument and others pass
				// 0.
				if(isQuestionBank) {
					participateNumber = questionAnswerService.countAnswerByquestionId(questionnaire.getId(), null, null, null, null, null, null,1);
				}else {
					participateNumber = questionAnswerService.countAnswerByquestionId(questionnaire.getId(), null, null, null, null, null, null,0);
				}
				if(participateNumber >= questionnaire.getInvolvementNumber()) {
					return CORSUtil.getResult(0, "该问卷活动已达到人数上限",null, callback);
				}
			}
			
			Mainbody mainbody = null;
			
			if(mainbodyId != null && mainbodyId > 0) {
				mainbody = mainbodyService.findMainbodyById(mainbodyId);
			}
			QuestionAnswer questionAnswer = new QuestionAnswer();
			questionAnswer.setCreationTime(new Date());
			questionAnswer.setModificationTime(new Date());
			questionAnswer.setQuestionnaire(questionnaire);
			questionAnswer.setMember(member);
			questionAnswer.setMainbody(mainbody);
			questionAnswer.setSubjectValue(subjectValue);
			// Storing the draw id lets the check above and getQuestionnaireRondomSubjects
			// recognise this draw as answered.
			questionAnswer.setSubjectTemporaryId(subjectTemporaryId);
			
			JSONArray answerArray = JSONArray.parseArray(subjectValue);
			int score = 0;
			JSONArray wrongAnswerArray = new JSONArray();
			// Every entry is scored here regardless of isGrade; entries calculateForH5 marks wrong
			// add nothing, and their detail objects are collected for the response.
			for (int i = 0; i < answerArray.size(); i++) {
	        	JSONObject answerJson = (JSONObject) answerArray.get(i);
	        	JSONObject calculateResult = calculateForH5(answerJson);
	        	// getBoolean is unboxed; calculateForH5 sets right before any branch, so it is
	        	// present for every entry.
	        	boolean right = calculateResult.getBoolean("right");
	        	if(right) {
	        		score = score + calculateResult.getInteger("result");
	        	}
	        	else {//答案错误的题目
	        		JSONObject wrongJson = calculateResult.getJSONObject("result");
	        		wrongAnswerArray.add(wrongJson);
	        	}
			}
			questionAnswer.setScore(score);
			String memberName = "";
			String memberPhone = "";
			String organization = "";
			String department = "";
			String organizationCode = "";
			if(memberInfo != null) {
				JSONObject o = JSONObject.parseObject(memberInfo);
				if(!o.isEmpty()) {
					if(o.containsKey("memberName")) {
						memberName = o.getString("memberName");
					}
					if(o.containsKey("memberPhone")) {
						memberPhone = o.getString("memberPhone");
					}
					if(o.containsKey("organization")) {
						organization = o.getString("organization");
					}
					if(o.containsKey("department")) {
						department = o.getString("department");
					}
					if(o.containsKey("organizationCode")) {
						organizationCode = o.getString("organizationCode");
					}
				}
			}
			questionAnswer.setMemberName(memberName);
			questionAnswer.setMemberPhone(memberPhone);
			questionAnswer.setOrganization(organization);
			questionAnswer.setDepartment(department);
			questionAnswer.setOrganizationCode(organizationCode);
			questionAnswerService.addQuestionAnswer(questionAnswer);
			if(questionAnswer != null && questionAnswer.getId() > 0) {
				for (int i = 0; i < answerArray.size(); i++) {
					JSONObject answerJson = (JSONObject) answerArray.get(i);
					addSubjectAnswer(questionnaire, questionAnswer, answerJson);
				}
				
				result.put("questionAnswerId", questionAnswer.getId());
				result.put("score", questionAnswer.getScore());
				result.put("isGrade", questionnaire.getIsGrade());
				boolean isDrawRaffle = false;
				Integer raffleId = 0;
				Integer raffleForm = 0;
				if(questionnaire.getIsSubmitDraw()) {
					Integer relatedSubmitDrawid = questionnaire.getRelatedSubmitDrawid();
					DrawRaffle drawRaffle = drawRaffleService.getById(relatedSubmitDrawid);
					if(drawRaffle != null) {
						raffleId = drawRaffle.getId();
						raffleForm = drawRaffle.getRaffleForm();
						isDrawRaffle = true;
					}
						
				}
				if(questionnaire.getIsGradeDraw()) {
					Integer mingrade = questionnaire.getDrawMingrade();
					if(questionAnswer.getScore() >= mingrade) {
						Integer relatedGradeDrawid = questionnaire.getRelatedGradeDrawid();
						DrawRaffle drawRaffle = drawRaffleService.getById(relatedGradeDrawid);
						if(drawRaffle != null) {
							raffleId = drawRaffle.getId();
							raffleForm = drawRaffle.getRaffleForm();
							isDrawRaffle = true;
						}
					}
				}
				result.put("isDrawRaffle", isDrawRaffle);
				result.put("raffleId", raffleId);
				result.put("raffleForm", raffleForm);
				result.put("wrongAnswerSubject", wrongAnswerArray);
				boolean isQuestionBank = questionnaire.getIsQuestionBank() == null ?  false : questionnaire.getIsQuestionBank();
				result.put("isQuestionBank", isQuestionBank);
				// Counted after this sheet is saved, so with dayTimes 3 and this being today's
				// third sheet leftDayTimes is 0; other questionnaires report 0.
				if(isQuestionBank) {
					int questionAnswercount = questionAnswerService.countQuestionAnswerByMemberId(questionnaireId,memberId,new Date());
					int leftDayTimes =questionnaire.getDayTimes() - questionAnswercount;
					result.put("leftDayTimes", leftDayTimes);
				}else {
					result.put("leftDayTimes", 0);
				}
				
				return CORSUtil.getResult(1, "保存问卷成功",result, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取异常",null, callback);
		}
		return CORSUtil.getResult(0, "保存问卷失败，请重试",null, callback);
	}
	
	// Returns right plus result: the integer score when right is true, or a JSON description of
	// the subject when false; only types 1 and 2 can give false, and types 3 and 5 report a zero
	// score as right.
	private JSONObject calculateForH5(JSONObject answerJson) {
		JSONObject result = new JSONObject();
		result.put("right", true);
		result.put("result", 0);
		int score = 0;
		// As in calculateScore, a missing subtopic_id throws, and an unknown subject counts as
		// right with score 0.
		int id = answerJson.getInteger("subtopic_id");
		String value = answerJson.getString("value");
		Subject subject = subjectService.findSubjectById(id);
		if(subject == null) {
			result.put("right", true);
			result.put("result", 0);
			return result;
		}
		String rightKey = "";
		if(subject.getType() == 1 || subject.getType() == 2) {
			List<SubjectItem> subjectItems = subjectItemService.listRightkey(subject.getId());
			for (SubjectItem subjectItem : subjectItems) {
				rightKey = rightKey + subjectItem.getId() + ",";
			}
			if(rightKey != null && rightKey.length() > 0) {
				rightKey = rightKey.substring(0, rightKey.length()-1);
			}
			if(value.trim().equals(rightKey)) {
				score = subject.getScore();
				result.put("right", true);
				result.put("result", score);
			}
			else {
				// The wrong-answer detail lists every option flagged with isRightkey and with
				// isChooseItem for the member's pick, plus the explanation text.
				JSONObject json = new JSONObject();
				json.put("subjectId", subject.getId());
				json.put("title", subject.getTitle());
				json.put("rightkeyDescription", subject.getRightkeyDescription());
				JSONArray itemArray = getItemArray(subject.getId(), value);
				json.put("options", itemArray);
				result.put("right", false);
				result.put("result", json);
			}
		}
		else if(subject.getType() == 3) {
			int rightTime = 0;
			rightKey = subject.getRightkey();
			JSONArray arrayRightkeys = JSONArray.parseArray(rightKey);
			JSONArray arrayValues = JSONArray.parseArray(value);
			for (int j = 0; j < arrayRightkeys.size(); j++) {
				JSONObject rightkeyJson = arrayRightkeys.getJSONObject(j);
				JSONObject valueJson = arrayValues.getJSONObject(j);
				String rightAnwer = rightkeyJson.getString("answer");
				String valueAnwer = valueJson.getString("answer");
				if(rightAnwer.replaceAll(" ", "").equals(valueAnwer.replaceAll(" ", ""))) {
					score = score + (subject.getScore() / arrayRightkeys.size());
					rightTime++;
				}
			}
			if(rightTime != 0 && rightTime == arrayRightkeys.size()) {
				score = subject.getScore();
			}
			result.put("right", true);
			result.put("result", score);
		}
		else if(subject.getType() == 5) {
			rightKey = subject.getRightkey();
			if(value.trim().equals(rightKey)) {
				score = subject.getScore();
			}
			result.put("right", true);
			result.put("result", score);
		}
		return result;
	}
	
	// Loads all options of the subject and flags those whose id appears in the comma-separated
	// answer value.
	private JSONArray getItemArray(Integer subjectId, String value) {
		JSONArray itemArray = new JSONArray();
		List<SubjectItem> subjectItems = subjectItemService.listSubjectItemBySubjectId(subjectId);
		for (SubjectItem subjectItem : subjectItems) {
			JSONObject jsonItem = new JSONObject();
			jsonItem.put("itemId", subjectItem.getId());
			jsonItem.put("itemTitle", subjectItem.getTitle());
			jsonItem.put("dataResourceid", subjectItem.getResourceId());
			jsonItem.put("isRightkey", subjectItem.getIsRightkey());
			String itemId = subjectItem.getId() + "";
			boolean isChooseItem = false;
			// Wrapping both sides in commas matches whole ids only: "12,15" becomes ",12,15,",
			// which contains ",15," but not ",1,", so item 1 stays unmarked; a value with spaces
			// after its commas fails to match.
			if(value != null && ("," + value.trim() + ",").contains("," + itemId + ",")) {
				isChooseItem = true;
			}
			jsonItem.put("isChooseItem", isChooseItem);
			if(subjectItem.getResourceId() != null && subjectItem.getResourceId() != 0) {
				Picture picture = pictureService.getById(subjectItem.getResourceId());
				if(picture != null) {
					jsonItem.put("dataPath", pictureService.getPicUrlByPicture(picture));
				}
				else {
					jsonItem.put("dataPath", "");
				}
			}
			else {
				jsonItem.put("dataPath", "");
			}
			itemArray.add(jsonItem);
		}
		return itemArray;
	}
	
    /**
     * 获取分数排行榜
     * @param questionnaireId  问卷id
     * @param memberId 会员id
     * @param pageNo                 当前几页
     * @param pageSize               每页几条
     * @param callback
     * @return
     */
	@ApiOperation(value = "获取分数排行榜", notes = "获取分数排行榜")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "questionnaireId", value = "问卷id"),
		@ApiImplicitParam(name = "memberId", value = "会员id"),
		@ApiImplicitParam(name = "pageNo", value = "当前几页"),
		@ApiImplicitParam(name = "pageSize", value = "每页几条"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/getScoreRank", method=RequestMethod.POST)
	@ResponseBody
	public String getScoreRank(Integer questionnaireId, Integer memberId, Integer pageNo, Integer pageSize, String callback) {
		JSONObject result = new JSONObject();
		try {
			JSONArray jsonArr = new JSONArray();
			// Each row holds the member id as Integer and the score as Long; the casts below fail
			// if the query returns other types.
			List<Object[]> list = questionAnswerService.getScoreRank(questionnaireId, pageNo, pageSize);
			for (int i = 0; i < list.size(); i++) {
				JSONObject json = new JSONObject();
				Object[] o = list.get(i);
				int mId = (Integer)o[0];
				Long score = (Long)o[1];
				// Rows whose member no longer exists are left out of list, while count below still
				// uses the number of fetched rows.
				Member member = memberService.findById(mId);
				String portrait = "";
				String memberName = "";
				if(member != null) {
					// Shows the nickname when non-empty, else the user name, else "".
					memberName = member.getNickName() != null ? member.getNickName() : "";
					if(memberName == null || "".equals(memberName)) {
						memberName = member.getUserName() != null ? member.getUserName() : "";
					}
					portrait = pictureService.getPicUrlById(member.getResourceId());
					boolean isSelf = false;
					// mId is an int, so memberId is unboxed only after its null check.
					if(memberId != null && mId == memberId) {
						isSelf = true;
					}
					json.put("memberId", mId);
					json.put("memberName", memberName);
					json.put("portrait", portrait);	
					json.put("score", score);	
					json.put("isSelf", isSelf);
					jsonArr.add(json);
				}
			}
			// total comes from a separate query over the whole ranking, not from this page.
			int total = questionAnswerService.getTotalScoreRank(questionnaireId);
			result.put("list", jsonArr);
			result.put("total", total);
			result.put("pageNo", pageNo);
			result.put("count",list.size());
			return CORSUtil.getResult(1, "获取排行成功",result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取异常",null, callback);
		}
	}
    
	 /**
     * 获取问卷活动期间中奖记录
     * @param questionnaireId  问卷id
     * @param memberId         会员id
     * @param pageNo           当前几页
     * @param pageSize         每页几条
     * @param callback
     * @return
     */
	@ApiOperation(value = "获取问卷活动期间中奖记录", notes = "获取问卷活动期间中奖记录")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "questionnaireId", value = "问卷id"),
		@ApiImplicitParam(name = "memberId", value = "会员id"),
		@ApiImplicitParam(name = "drawRaffleId", value = "抽奖id"),
		@ApiImplicitParam(name = "pageNo", value = "当前几页"),
		@ApiImplicitParam(name = "pageSize", value = "每页几条"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/getQuestionnaireAwardLogs", method=RequestMethod.POST)
	@ResponseBody
	public String getQuestionnaireAwardLogs(Integer questionnaireId, Integer memberId, Integer drawRaffleId, Integer pageNo, Integer pageSize, String callback) {
		try {
			// An unknown member returns failure before any other lookup.
			Member member = memberService.findById(memberId);
			if(member == null) {
				return CORSUtil.getResult(0, "用户不存在",null, callback);
			}
			JSONObject result = new JSONObject();
			
			// questionnaireId is used only for this total; the award logs below are filtered by
			// member and drawRaffleId alone.
			Long totalScore = questionAnswerService.getScore(questionnaireId,memberId);
			String portrait = "";
			String memberName = "";
			memberName = member.getNickName() != null ? member.getNickName() : "";
			if(memberName == null || "".equals(memberName)) {
				memberName = member.getUserName() != null ? member.getUserName() : "";
			}
			portrait = pictureService.getPicUrlById(member.getResourceId());
			String phone = member.getMobilephone() == null ? "" : member.getMobilephone();
			result.put("totalScore", totalScore);
			result.put("memberName", memberName);
			result.put("portrait", portrait);	
			result.put("phone", phone);
			
			
			JSONArray jsonArr = new JSONArray();
			List<DrawAwardLogs> drawAwardLogsList = drawAwardLogsService.listAwardLogsByMemberIdAndDrawRaffleId(pageNo, pageSize, memberId, drawRaffleId);
			for (DrawAwardLogs drawAwardLogs : drawAwardLogsList) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("drawTime", DateUtil.dateToStr(drawAwardLogs.getCreationTime(), "yy-MM-dd HH:mm:ss"));
				// Raffle type 1 looks its award up among timing awards and every other type among
				// immediate awards; each log's raffle is dereferenced directly.
				if(drawAwardLogs.getDrawRaffle().getRaffleType() == 1) {
					TimingAward award = timingAwardService.getById(drawAwardLogs.getAwardId());
					if(award == null) {
						// Logs whose award no longer exists are skipped, so list can be shorter
						// than count.
						continue;
					}
					jsonObject.put("awardName", award.getAwardName());
					// Award type 2 shows its coin count followed by the points suffix, e.g. 50
					// becomes "50个积分"; other types show their details text.
					if(award.getAwardType() == 2) {
						jsonObject.put("award", award.getCoins() + "个积分");
					}
					else {
						jsonObject.put("award", award.getDetails());
					}
				}
				else {
					ImmediatelyAward award = immediatelyAwardService.getById(drawAwardLogs.getAwardId());
					if(award == null) {
						continue;
					}
					jsonObject.put("awardName", award.getAwardName());
					if(award.getAwardType() == 2) {
						jsonObject.put("award", award.getCoins() + "个积分");
					}
					else {
						jsonObject.put("award", award.getDetails());
					}
				}
				jsonArr.add(jsonObject);
			}
			// total comes from a count with fixed extra filters, not from the page fetched above.
			Integer total = drawAwardLogsService.countLogsByParameters(drawRaffleId, memberId, null, "", 1, false,null,null,null);
			result.put("list", jsonArr);
			result.put("total", total);
			result.put("pageNo", pageNo);
			result.put("count",drawAwardLogsList.size());
			return CORSUtil.getResult(1, "获取成功",result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取异常",null, callback);
		} 
	}
	
	/**
	 * 结束学习
	 * @param memberId
	 * @param studyScore
	 * @param contentId
	 * @param contentType
	 * @param type
	 */
	public String finishStudy(Integer memberId, Integer studyScore, Integer contentId, Integer contentType, Integer type){
		// Returns the session duration formatted by DateUtil.formatTime, or "00:00:00" when no
		// study row exists or an exception is caught.
		String time = "00:00:00";
		try {
			List<StudyGroupMembersContent> sgmcList = studyGroupMembersContentService.findBymemberIdAndContentIdAndContentTypeAndType(memberId, contentId,contentType, type);
			if(sgmcList != null && sgmcList.size() > 0){
				StudyGroupMembersContent sgmc = sgmcList.get(0);
				// An ended row is not credited again; repeated submissions just return its stored
				// duration.
				if(sgmc.getIsEndStudy() != null && sgmc.getIsEndStudy() == 1){
					time = DateUtil.formatTime(sgmc.getStudyRealDuration());
				}else{
					// The duration runs from the start time set by getQuestionnaireSubjects, so
					// that fetch must precede the submission.
					int duration = DateUtil.calLastedTime(sgmc.getStudyStartTime());
					sgmc.setStudyScore(studyScore);
					sgmc.setStudyRealDuration(duration);
					sgmc.setStudyEndTime(new Date());
					sgmc.setIsEndStudy(1);
					studyGroupMembersContentService.updateModel(sgmc);
					
					time = DateUtil.formatTime(duration);
					//更新会员学习积分
					Member member = memberService.findById(memberId);
					// Points are credited only for a non-null, non-zero score: study score grows
					// by studyScore and general score by ten times it, so studyScore 8 adds 80.
					if(member != null && studyScore != null && studyScore != 0){
						Integer studyScor = member.getStudyScore() == null ? 0 : member.getStudyScore();
						member.setStudyScore(studyScor + sgmc.getStudyScore());
						member.setScore(studyScore * 10 + (member.getScore() == null ? 0 : member.getScore()));
						memberService.updateMember(member);
						// The log is built after the member update, so its scoreTotal already
						// includes the 80 just added; it is saved separately right after.
						MemberScoreRuleLog log = editorMemberScoreRuleLog(
								member,
								null, 
								System.currentTimeMillis(), 
								studyScore * 10, 
								1, 
								contentId, 
								"学习积分兑换", 
								18, 
								"学习积分兑换");
						memberScoreRuleLogService.addMemberScoreRuleLog(log);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	// Builds, without saving, a score log for the member; the grade name is "", the rule code null
	// and experienceTotal 0, while the remaining fields come from the arguments and the member.
	private MemberScoreRuleLog editorMemberScoreRuleLog(
			Member member, 
			MemberScoreRule memberScoreRule, 
			Long currentDate,
			Integer score, 
			Integer experience, 
			Integer contentId, 
			String contentName, 
			Integer contentType,
			String content) {
		String sourceCode = member.getSourceCode();
		Date date = new Date();
		MemberScoreRuleLog log = new MemberScoreRuleLog();
		log.setCreationTime(date);
		log.setModificationTime(date);
		log.setMemberId(member.getId());
		log.setNickName(member.getNickName());
		log.setMobilephone(member.getMobilephone());
		log.setMemberScoreRuleContent(content);
		log.setGradeName("");
		log.setScore(score);
		log.setExperience(experience);
		// Copies the member's score as it stands when this runs, which finishStudy has already
		// raised.
		log.setScoreTotal(member.getScore());
		log.setScoreRuleCode(null);
		log.setSourceCode(sourceCode);
		log.setContentId(contentId);
		log.setExperienceTotal(0);
		log.setContentName(contentName);
		log.setContentType(contentType);
		log.setCurrentDay(currentDate);
		return log;
	}
}
