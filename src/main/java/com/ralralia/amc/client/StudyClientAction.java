/*
 * Serves three POST endpoints that read and update a member's study records, returning each result
 * as a hand-built JSON string. listStudyContent pages filtered study rows and enriches each row
 * with a thumbnail URL and a time-based status. listStudyScore pages finished records together
 * with the member's totals. finishStudy marks one unfinished reading record as done, then credits
 * the member's score and writes a score log built by editorMemberScoreRuleLog. Every endpoint
 * catches any exception and returns suc 0 with the message 系统异常, so callers must check suc before
 * using the other fields.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.member.MemberScoreRuleLog;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.study.StudyGroupMembersContent;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.study.IStudyGroupMembersContentService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "学习Controller", tags = "学习Action")
public class StudyClientAction {

	@Resource
	private IStudyGroupMembersContentService studyGroupMembersContentService;

	@Resource
	private IMemberService memberService;

	@Resource
	private IContentService contentService;

	@Resource
	private IImageTextService imageTextService;

	@Resource
	private IPictureService pictureService;

	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;

	@Resource
	private IQuestionnaireService questionnaireService;

	@ApiOperation(value = "个人获取学习列表", notes = "个人获取学习列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "isEndStudy", value = "是否已经学习"),
			@ApiImplicitParam(name = "type", value = "类型  0 学习   1  答题"),
			@ApiImplicitParam(name = "memberId", value = "用户id"), @ApiImplicitParam(name = "contentId", value = "内容id"),
			@ApiImplicitParam(name = "groupId", value = "分组id"),
			@ApiImplicitParam(name = "contentType", value = "内容类型"), @ApiImplicitParam(name = "flag", value = "标签"),
			@ApiImplicitParam(name = "pageNo", value = "当前几页"), @ApiImplicitParam(name = "pageSize", value = "每页几条"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "listStudyContent", method = RequestMethod.POST)
	@ResponseBody
	public String listStudyContent(HttpServletRequest request, Integer isEndStudy, Integer type, Integer memberId,
			Integer contentId, Integer groupId, Integer contentType, Integer flag, Integer pageNo, Integer pageSize,
			String callback) {
		JSONObject result = new JSONObject();
		try {
			// The status filter defaults to 2 and becomes 1 only when type is exactly 1; a null
			// type keeps 2.
			Integer status = 2;
			if (type != null && type == 1) {
				status = 1;
			}

			// The offset treats pageNo as zero-based: pageNo 2 with pageSize 10 gives startNumber
			// 20. If either value is missing, the offset stays 0, and pageSize is passed on as
			// given, possibly null.
			Integer startNumber = 0;
			if (pageNo != null && pageSize != null) {
				startNumber = pageNo * pageSize;
			}
			System.out.println("startNumber=" + startNumber);
			JSONArray arr = new JSONArray();

			// The total time is filtered by the request's isEndStudy and type, not by the page, so
			// it covers all matching records.
			Integer totalTime = this.studyGroupMembersContentService.totalTime(memberId, isEndStudy, type, null);// 累计总时长
			Integer studyScore = 0;// 累计学习积分
			Member member = this.memberService.findById(memberId);
			Integer totalCount = 0;
			if (member != null) {
				studyScore = member.getStudyScore() == null ? 0 : member.getStudyScore();
			}

			// The page query and the count query below take the same filters, apart from paging.
			// Keep their arguments in step, or totalCount will not match the rows returned.
			List<Object[]> allList = this.studyGroupMembersContentService.listMembersContent(null, memberId, isEndStudy,
					contentId, status, contentType, type, flag, startNumber, pageSize);
			totalCount = this.studyGroupMembersContentService.listMembersContents(null, memberId, isEndStudy, contentId,
					status, contentType, type, flag);

			// Each row is positional: 0 finished flag, 1 id, 2 title, 3 content type, 4 score, 5
			// date, 6 duration, 7 type. A change in the query's column order or types throws
			// ClassCastException here, which the outer catch turns into suc 0.
			for (Object[] info : allList) {
				Integer endStudy = (Integer) info[0];
				Integer id = (Integer) info[1];
				String title = (String) info[2];
				Integer conType = (Integer) info[3];
				Integer score = (Integer) info[4];
				Date date = (Date) info[5];
				// A null duration becomes 0 before it is formatted.
				Integer duration = (Integer) info[6] == null ? 0 : (Integer) info[6];
				Integer cType = (Integer) info[7];

				String imgUrl = "";
				// The image source is chosen by the request's type, not by the row's own type.
				// Type 0 goes through content to image text; any other value, including null,
				// looks up a questionnaire with the same id.
				if (type != null && type == 0) {// 学习
					Content content = this.contentService.findContentById(id);
					if (content != null) {
						ImageText imageText = this.imageTextService.findById(content.getContentId());
						if (imageText != null && imageText.getSmallPictureid() != null) {

							imgUrl = this.pictureService.getPicUrlById(imageText.getSmallPictureid());
						}
					}

				} else {

					Questionnaire questionnaire = this.questionnaireService.findQuestionnaireById(id);
					if (questionnaire != null && questionnaire.getSmallPictureId() != null) {
						imgUrl = this.pictureService.getPicUrlById(questionnaire.getSmallPictureId());

					}
				}
				// The status stays 1 unless the row's type is 1 and the questionnaire exists. Both
				// bounds are inclusive: with a window from 10:00 to 12:00, a call at exactly 12:00
				// gives 2. A null start or end time throws and fails the whole request.
				Integer sta = 1;
				if (cType != null && cType == 1) {

					Questionnaire questionnaire = this.questionnaireService.findQuestionnaireById(id);
					if (questionnaire != null) {
						long nowTime = new Date().getTime();
						long startTime = questionnaire.getStartTime().getTime();
						long endTime = questionnaire.getEndTime().getTime();
						if (nowTime < startTime) {
							sta = 1;// 未开始
						} else if (nowTime >= startTime && nowTime <= endTime) {
							sta = 2;// 进行中
						} else if (nowTime > endTime) {
							sta = 3;// 已结束
						}
					}
				}
				JSONObject json = new JSONObject();
				json.put("title", title);
				json.put("contentId", id);
				json.put("type", cType);
				json.put("contentType", conType);
				json.put("isEndStudy", endStudy);
				json.put("score", score);
				json.put("date", DateUtil.dateToStr(date, "yyyy-MM-dd HH:mm:ss"));
				json.put("duration", DateUtil.formatTime(duration));
				json.put("imgUrl", imgUrl);
				json.put("status", sta);

				arr.add(json);
			}

			// On success, the data field is a JSON array. On failure, data is the string "[]", and
			// totalCount, totalTime and studyScore are absent.
			result.put("suc", 1);
			result.put("data", arr);
			result.put("totalCount", totalCount);
			result.put("totalTime", DateUtil.formatTime(totalTime));
			result.put("studyScore", studyScore);
			result.put("message", "操作成功");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("data", "[]");
			result.put("message", "系统异常");
			return result.toString();
		}

	}

	@ApiOperation(value = "学习积分列表", notes = "学习积分列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "memberId", value = "用户id"), @ApiImplicitParam(name = "pageNo", value = "当前几页"),
			@ApiImplicitParam(name = "pageSize", value = "每页几条"), @ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "listStudyScore", method = RequestMethod.POST)
	@ResponseBody
	public String listStudyScore(HttpServletRequest request, Integer memberId, Integer pageNo, Integer pageSize,
			String callback) {
		JSONObject result = new JSONObject();
		try {
			JSONArray arr = new JSONArray();
			// Passing 1 limits the total time to finished records of any type.
			Integer totalTime = this.studyGroupMembersContentService.totalTime(memberId, 1, null, null);// 累计总时长
			Integer studyScore = 0;// 累计学习积分
			Member member = this.memberService.findById(memberId);
			Integer totalCount = 0;
			if (member != null) {
				studyScore = member.getStudyScore() == null ? 0 : member.getStudyScore();
			}
			// Paging here is done by the service's Pagination, so pageNo may follow a different
			// base than in listStudyContent.
			Pagination p = this.studyGroupMembersContentService.listStudyGroupMembersContent(memberId, 1, null, null,
					null, null, pageNo, pageSize);
			// This is an unchecked cast; the list is assumed to hold StudyGroupMembersContent
			// entries.
			List<StudyGroupMembersContent> list = (List<StudyGroupMembersContent>) p.getList();
			totalCount = p.getTotalCount();
			if (list != null && list.size() > 0) {
				for (StudyGroupMembersContent sgmc : list) {
					// Type 1 gives the 答题 prefix; any other or null type gives 阅读. For example,
					// type 1 with title T becomes "答题 | T".
					String str = "阅读 | ";
					if (sgmc.getType() != null && sgmc.getType() == 1) {
						str = "答题 | ";
					}
					JSONObject json = new JSONObject();
					json.put("title", str+sgmc.getTitle());
					json.put("contentId", sgmc.getContentId());
					json.put("type", sgmc.getType());
					json.put("contentType", sgmc.getContentType());
					json.put("isEndStudy", 1);
					// The score is sent as a string with a leading plus sign, for example "+5",
					// not as a number.
					json.put("score", "+" + sgmc.getStudyScore());
					json.put("date", DateUtil.dateToStr(sgmc.getStudyEndTime(), "yyyy-MM-dd HH:mm:ss"));
					json.put("duration", DateUtil.formatTime(sgmc.getStudyRealDuration()));
					json.put("imgUrl", "");
					arr.add(json);
				}
			}

			result.put("suc", 1);
			result.put("data", arr);
			result.put("totalCount", totalCount);
			result.put("totalTime", DateUtil.formatTime(totalTime));
			result.put("studyScore", studyScore);
			result.put("message", "操作成功");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("data", "[]");
			result.put("message", "系统异常");
			return result.toString();
		}
	}

	@ApiOperation(value = "完成学习列表", notes = "完成学习列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "memberId", value = "用户id"),
			@ApiImplicitParam(name = "contentId", value = "学习内容id"),
			@ApiImplicitParam(name = "contentType", value = "学习内容类型"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "finishStudy", method = RequestMethod.POST)
	@ResponseBody
	public synchronized String finishStudy(HttpServletRequest request, Integer memberId, Integer contentId, Integer contentType,
			String callback) {
		JSONObject result = new JSONObject();
		try {

			// Only records of type 0 are matched, and only the first match is used. A
			// question-answering record cannot be finished through this endpoint.
			List<StudyGroupMembersContent> sgmcList = this.studyGroupMembersContentService
					.findBymemberIdAndContentIdAndContentTypeAndType(memberId, contentId, contentType, 0);

			if (sgmcList == null || sgmcList.size() <= 0) {
				result.put("suc", 0);
				result.put("message", "学习任务未找到");
				return result.toString();
			}

			StudyGroupMembersContent sgmc = sgmcList.get(0);

			// An already-finished record is rejected before any score change, so repeating the
			// call adds nothing.
			if (sgmc.getIsEndStudy() != null && sgmc.getIsEndStudy() == 1) {

				result.put("suc", 0);
				result.put("message", "学习已完成");
				return result.toString();
			}

			// The points come from the content's score. A missing content or a null score gives 0,
			// which still marks the record finished but skips the member credit.
			Integer studyScore = 0;
			Content content = this.contentService.findContentById(contentId);
			if (content != null) {
				studyScore = content.getScore() == null ? 0 : content.getScore();
			}
			// The duration is measured from the record's stored start time; a null start time
			// reaches DateUtil as is.
			int duration = DateUtil.calLastedTime(sgmc.getStudyStartTime());
			sgmc.setStudyScore(studyScore);
			sgmc.setStudyRealDuration(duration);
			sgmc.setStudyEndTime(new Date());
			sgmc.setIsEndStudy(1);

			this.studyGroupMembersContentService.updateModel(sgmc);

			Member member = this.memberService.findById(memberId);
			// With a content score of 5, studyScore grows by 5, score grows by 50, and the log
			// records 50 points and 1 experience under content type 17. The member is updated
			// before the log is built, so the log's scoreTotal reads the new score.
			if (member != null && studyScore != null && studyScore != 0) {

				Integer studyScor = member.getStudyScore() == null ? 0 : member.getStudyScore();
				member.setStudyScore(studyScor + sgmc.getStudyScore());
				member.setScore(studyScore * 10 + (member.getScore() == null ? 0 : member.getScore()));
				this.memberService.updateMember(member);
				// 积分记录
				MemberScoreRuleLog log = this.editorMemberScoreRuleLog(member, null, System.currentTimeMillis(),
						studyScore * 10, 1, contentId, "学习积分兑换", 17, "学习积分兑换");
				this.memberScoreRuleLogService.addMemberScoreRuleLog(log);
			}

			result.put("suc", 1);
			result.put("message", "学习完成");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("data", "[]");
			result.put("message", "系统异常");
			return result.toString();
		}

	}

	/**
	 * 构造MemberScoreRuleLog对象
	 */
	private MemberScoreRuleLog editorMemberScoreRuleLog(Member member, MemberScoreRule memberScoreRule,
			Long currentDate, Integer score, Integer experience, Integer contentId, String contentName,
			Integer contentType, String content) {
		// The member must be non-null, because its fields are read without checks.
		String sourceCode = member.getSourceCode();

		// Creation and modification times share one instant, which is separate from the
		// currentDate millisecond value stored below.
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
		// This copies whatever score the member holds at call time, so callers must update the
		// member first to log the new total.
		log.setScoreTotal(member.getScore());
		log.setScoreRuleCode(null);
		log.setSourceCode(sourceCode);
		log.setContentId(contentId);
		// The grade name is empty, the rule code is null and the experience total is fixed at 0;
		// only the passed-in score and experience vary.
		log.setExperienceTotal(0);
		log.setContentName(contentName);
		log.setContentType(contentType);
		log.setCurrentDay(currentDate);
		return log;
	}

}
