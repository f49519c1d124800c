/*
 * Serves a set of POST endpoints for one customised activity programme: member sign-up and
 * registration, listing and showing submitted works, voting, a book catalogue read from a
 * configured URL, an Excel export and an activity list. Each handler reads request parameters,
 * loads entities through the injected services and builds a fastjson object, which
 * CORSUtil.getResult wraps with a status of 1 or 0, a message and the optional callback. Custom
 * form values are kept in maps keyed by field UUID, and the field definitions (ApplyFormExt,
 * ApplyMemberExt) decide how each value is shown. Type 5 with file type 1 or 2 goes through the
 * stream service and file type 3 through the picture service. The controller keeps no mutable
 * state of its own. Four handlers first pass checkClientIP, and the two book handlers share
 * listBookDetailedJSON.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateTextUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.activity.ApplyForm;
import com.ralralia.amc.model.activity.ApplyFormExt;
import com.ralralia.amc.model.activity.ApplyFormModel;
import com.ralralia.amc.model.activity.ApplyMember;
import com.ralralia.amc.model.activity.ApplyMemberExt;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberLog;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.activity.IApplyFormExtService;
import com.ralralia.amc.service.activity.IApplyFormModelService;
import com.ralralia.amc.service.activity.IApplyFormService;
import com.ralralia.amc.service.activity.IApplyMemberExtService;
import com.ralralia.amc.service.activity.IApplyMemberService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Alignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value = "外研社活动Controller", tags = { "外研社活动Action" })
@Controller
public class ActivityActionForWYS {

	@Resource
	private IActivityService activityService;

	@Resource
	private IApplyMemberService applyMemberService;

	@Resource
	private IMemberService memberService;
	
	@Resource
	private IApplyFormModelService applyFormModelService;

	@Resource
	private IApplyFormExtService applyFormExtService;
	
	@Resource
	private IApplyFormService applyFormService;
	
	// Turns stored picture IDs, or comma-separated ID lists, into URLs or JSON arrays for the
	// responses.
	@Resource
	private IPictureService pictureService;
	
	// Resolves stream IDs into playable JSON, transcoded URLs and the key and access URL used in
	// the export.
	@Resource
	private IStreamService streamService;
	
	@Resource
	private IApplyMemberExtService applyMemberExtService;
	
	// Supplies the runtime settings read here: WYS_VOTE_URL, WYS_BOOKS_URL, SHARE_URL and
	// taiji_bucket_free.
	@Resource
	private ISystemConfigService systemConfigService;
	
	@Resource
	private IMemberLogService memberLogService;
	
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	
	// Applies a score rule to a newly registered member and reports the outcome as JSON with "suc"
	// and "score".
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	
	// Used only by listActivitiesByWYS to record which list pictures were returned for a node
	// code.
	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;

	@ApiOperation(value = "会员报名", notes = "会员报名")
	@ApiImplicitParams({ @ApiImplicitParam(name = "activityId", value = "活动ID"), @ApiImplicitParam(name = "name", value = "姓名"),
			@ApiImplicitParam(name = "phone", value = "手机"), @ApiImplicitParam(name = "email", value = "邮箱"),
			@ApiImplicitParam(name = "memberId", value = "会员ID"), @ApiImplicitParam(name = "valueList", value = "value集合"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/addApplyMemberForWYS", method = { RequestMethod.POST })
	@ResponseBody
	public String addApplyMember(Integer activityId, String name, String phone, String email, Integer memberId,
			String valueList, String callback) {
		try {
			// The activity must exist. A missing one makes the next call throw, and the catch
			// turns that into status 0.
			Activity activity = activityService.findById(activityId);
			Boolean autoCheck = activity.getApplyAutoCheck();
			// A remaining count of 0 means the activity is full. A count of -1 is treated as
			// unlimited further down, because the decrement is skipped for it.
			int remainNumber = activity.getApplyRemainNumber();
			if (remainNumber == 0) {
				return CORSUtil.getResult(0, "名额已满", null, callback);
			}
			// Rejects a second sign-up by the same member for the same activity before anything is
			// written.
			ApplyMember am = applyMemberService.findByActivityIdAndMemberIdAndStatus(activityId, memberId);
			if (am != null) {
				return CORSUtil.getResult(0, "您已报名", null, callback);
			}

			Map<String, String> extValue = new HashMap<String, String>();
			// valueList must be a JSON array whose elements are strings, each holding an object
			// with customUUID and value. For example, ["{\"customUUID\":\"u1\",\"value\":\"x\"}"]
			// becomes {u1=x}. An element that is already an object fails the String cast and ends
			// in the catch. When two entries share a UUID, the later one wins.
			JSONArray valueArray = JSONArray.parseArray(valueList);
			System.out.println("valueList=" + valueList);
			for (Object o : valueArray) {
				JSONObject temp = JSONObject.parseObject((String) o);
				String key = temp.getString("customUUID");
				String value = temp.getString("value");
				extValue.put(key, value);
			}
			ApplyMember applyMember = new ApplyMember();
			applyMember.setActivity(activity);
			applyMember.setCreationTime(new Date());
			applyMember.setEmail(email);
			// The member is loaded twice, once for the relation and once for its source code. An
			// unknown memberId makes getSourceCode throw, and the catch handles it.
			applyMember.setMember(memberService.findById(memberId));
			applyMember.setMemberNickName(name);
			applyMember.setMemberPhone(phone);
			applyMember.setExtValue(extValue);
			applyMember.setCode(memberService.findById(memberId).getSourceCode());
			// Status is set only when auto-check is explicitly true. A null or false setting
			// leaves ApplyMember's own default status untouched.
			if (autoCheck != null) {
				if (autoCheck) {
					applyMember.setStatus(autoCheck);
				}
			}
			// The sign-up is saved before the counter is updated. With a remaining count of 5, the
			// activity is stored with 4 after this member; with -1 the activity is not touched.
			applyMemberService.save(applyMember);
			if (remainNumber != -1) {
				activity.setApplyRemainNumber(remainNumber - 1);
				activityService.update(activity);
			}

		} catch (Exception e) {
			// Any failure, including bad JSON or missing entities, collapses into one generic
			// status-0 reply with the callback kept.
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
		return CORSUtil.getResult(1, "请求成功", null, callback);
	}

	@ApiOperation(value = "获取活动参赛作品列表（外研社项目定制）", notes = "获取活动参赛作品列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "activityId", value = "可选，活动ID"), @ApiImplicitParam(name = "modelId", value = "自定义参选表单ID"),
			@ApiImplicitParam(name = "fieldValue", value = "在报名单里搜索的关键字"), @ApiImplicitParam(name = "title", value = "参选作品名称"), @ApiImplicitParam(name = "sortType", value = "排序类型：1时间倒序，2支持数倒序"),
			@ApiImplicitParam(name = "pageNo", value = "页面编号"), @ApiImplicitParam(name = "pageSize", value = "页面大小"),
			@ApiImplicitParam(name = "searchType", value = "搜索类型"),
			@ApiImplicitParam(name = "applyMemberFieldUUIDs", value = "会员申请UUIDs"),
			@ApiImplicitParam(name = "flag", value = "以上(\">\") or 以下(\"<\")"),
			@ApiImplicitParam(name = "callback", value = "回滚")})
	@RequestMapping(value = { "/listApplyFormByApplyMemberFieldValueForWYS" }, method = { RequestMethod.POST })
	@ResponseBody
	public String listApplyFormByApplyMemberFieldValueForWYS(@RequestParam(required = true) Integer activityId, @RequestParam(required = false) Integer modelId, String fieldValue, String title, Integer sortType, 
			Integer pageNo, Integer pageSize, Integer searchType, String applyMemberFieldUUIDs, Integer flag, String callback) {
		// A null or zero modelId means the activity's currently valid model; any other value loads
		// that exact model, even one that is no longer valid.
		ApplyFormModel formModel = null;
		if (modelId == null || modelId == 0) {
			formModel = this.applyFormModelService.getValidModel(activityId);
		} else {
			formModel = this.applyFormModelService.findById(modelId);
		}
		if (formModel == null) {
			return CORSUtil.getResult(0, "没有对应的参选表单", null, callback);
		}
		
		// Finds the field UUIDs used below for pictures and video. Only type-5 fields with file
		// type 1 (video) or 3 (picture) are considered, file type 2 is not, and if several match,
		// the last one in the list wins.
		List<ApplyFormExt> extList = this.applyFormExtService.listByApplyFormModelId(formModel.getId());
		String picKey = null;
		String videoKey = null;
		for (int i = 0; extList != null && i < extList.size(); i++) {
			if (extList!=null && extList.size()>i) {
				ApplyFormExt ext = extList.get(i);
				
				if (ext.getFieldType() == 5 && ext.getFileType() == 1) {
					videoKey = ext.getFieldUUID();
				} else if (ext.getFieldType() == 5 && ext.getFileType() == 3) {
					picKey = ext.getFieldUUID();
				}
			}

		}
		// Only applicant fields flagged with isKeyword 1 are handed to the service as the fields
		// that fieldValue is matched against. The method has no try block, so a null flag or any
		// service error escapes the handler.
		List<ApplyMemberExt> applyMemberExtList = this.applyMemberExtService.listByActivityId(activityId);
		List<String> applyMemberExts = new ArrayList<String>();
		for (ApplyMemberExt ame : applyMemberExtList) {
	          if (ame.getIsKeyword().intValue() == 1)
	            applyMemberExts.add(ame.getFieldUUID());
	        }

		String applyMemberSearch = null;
		List<String> applyMemberSearchFields = new ArrayList<String>();
		// In search type 2 the text typed as title is moved to applyMemberSearch and title is
		// cleared, so the service matches applicant field values instead of work titles. With
		// applyMemberFieldUUIDs "u1,u2", the searched fields become [u1, u2].
		if (searchType != null && searchType == 2) { //搜索类型 2：按申请人字段搜索
			applyMemberSearch = title;
			title = null;
			if(Assure.isNotNull(applyMemberFieldUUIDs)) {
				String[] split = applyMemberFieldUUIDs.split(",");
				applyMemberSearchFields = Arrays.asList(split);
			}
		}
		// The literal 1 and the other positional arguments are interpreted by the service. pageNo,
		// pageSize and sortType are passed through unchanged.
		Pagination p = this.applyFormService.listApplyFormByApplyMemberFieldValueForWYS(activityId, null, title, formModel.getId(), applyMemberExts, fieldValue, 1, applyMemberSearchFields, applyMemberSearch, pageNo, pageSize, sortType);
		List<ApplyForm> list = (List<ApplyForm>) p.getList();
		JSONArray applyFormList = new JSONArray();
		String picIds = "";
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");
		// Builds one JSON entry per form on this page. The picture and video values are read with
		// the UUIDs found above, so a model without such a field yields no key to look up.
		for (ApplyForm af : list) {
			Map<String, String> extValueMap = af.getExtValue();
			String pictures = extValueMap.get(picKey);
			String videos = extValueMap.get(videoKey);
			
			JSONObject afObj = new JSONObject();
			afObj.put("applyFormId", af.getId());
			afObj.put("applyFormTitle", af.getTitle());
			afObj.put("applyFormProfile", pictureService.getPicUrlById(af.getProfileId()));
			afObj.put("applyTimeStr", DateTextUtil.convertDate(af.getCreationTime()));
			afObj.put("applyTime", sdfDate.format(af.getCreationTime()));
			afObj.put("pictures", this.pictureService.buildJsonArrByPictureIds(pictures));
			
			// flag is forwarded unchanged to the stream service, which decides how the video JSON
			// is built.
			afObj.put("video", this.streamService.buildJsonArrByStreamIds(videos, flag));
			afObj.put("memberId", af.getMember().getId());
			afObj.put("memberNickName", af.getMemberNickName());
			afObj.put("memberProfile", this.pictureService.getPicUrlById(af.getMember().getResourceId()));
			afObj.put("supportCount", af.getVoteNumber());
			afObj.put("shareUrl", "");
			afObj.put("applyFormType", formModel.getApplyFormType());
			JSONArray extFields = new JSONArray();
			// Only non-file fields are listed in extFields, in the model's field order, with the
			// form's stored value for each UUID.
			for (ApplyFormExt ext : extList) {
				if (ext.getFieldType() != 5) {
					JSONObject extFieldJSON = new JSONObject();
					extFieldJSON.put("displayName", ext.getDisplayName());
					extFieldJSON.put("fieldUUID", ext.getFieldUUID());
					extFieldJSON.put("fieldValue", extValueMap.get(ext.getFieldUUID()));
					extFields.add(extFieldJSON);
				}
			}
			afObj.put("extFields", extFields);
			// Collects every picture ID used on this page into one comma list, with a trailing
			// comma that is trimmed after the loop. For example, pictures "3,4", member resource 7
			// and profile 9 add "3,4,7,9,".
			picIds += pictures + "," + af.getMember().getResourceId() + "," + af.getProfileId() + ",";
			
			applyFormList.add(afObj);

		}
		
		if (picIds.length() > 0)
			picIds = picIds.substring(0, picIds.length() - 1);
		JSONObject result = new JSONObject();
		// pageNo and pageSize echo the request as received, and count is the service's total over
		// all pages, not the size of this page.
		result.put("pageNo", pageNo);
		result.put("pageSize", pageSize);
		result.put("count", Integer.valueOf(p.getTotalCount()));
		result.put("listShareUrl", "");
		result.put("applyFormList", applyFormList);
		result.put("applyFormType", formModel.getApplyFormType());
		result.put("picIds", picIds);
		
		return CORSUtil.getResult(1, "", result, callback);
	}
	
	@ApiOperation(value = "客户端会员注册", notes = "客户端会员注册")
	@ApiImplicitParams({ @ApiImplicitParam(name = "mobilePhone", value = "移动电话"), @ApiImplicitParam(name = "password", value = "密码"),
			@ApiImplicitParam(name = "nodeCode", value = "nodeCode"),
			@ApiImplicitParam(name = "callback", value = "回滚"),
			@ApiImplicitParam(name = "request", value = "请求")})
	@RequestMapping(value = { "/memberRegisterForWYS" }, method = { RequestMethod.POST })
	@ResponseBody
	public String memberRegisterForWYS(String mobilePhone, String password,String nodeCode, HttpServletRequest request, String callback) {
		try {
			// A null or empty phone number is rejected before any lookup.
			if(mobilePhone == null || mobilePhone.length() <= 0){
				return CORSUtil.getResult(0, "手机号不能为空", null, callback);
			}
			// Phone numbers only need to be unique within one nodeCode, so the same number may
			// register under another node.
			Member member = memberService.findByMobilephoneAndNodecode(mobilePhone,nodeCode);
			if (member != null) {
				return CORSUtil.getResult(0, "手机号存在", null, callback);
			}
			// The literal 1 and null are positional arguments whose meaning lies in the member
			// service.
			Member memberAdd = memberService.addMember(mobilePhone, password,nodeCode,1,null);
			// The registration rule is looked up under the code "zccg" for the new member's source
			// code. Without such a rule, no points are given and no log entry is written.
			MemberScoreRule scoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(memberAdd.getSourceCode(), "zccg");
			int score = 0;
			if(scoreRule != null){
				// Points are awarded only when the stored member has a non-empty mobile phone. The
				// score is read only when the service answers with suc equal to 1.
				if(null != memberAdd.getMobilephone() && !"".equals(memberAdd.getMobilephone()))
				{
					JSONObject resultJson = this.memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(memberAdd, scoreRule,null,null,null, "注册成功");
					if(!resultJson.isEmpty() && resultJson.getInteger("suc") == 1){
						score = resultJson.getInteger("score");
					}
				}
				
				// The log entry is written whenever the rule exists, even if awarding points
				// failed. It reuses the same "zccg" code so log and rule can be matched.
				MemberLog memberLog = new MemberLog();
		        memberLog.setCreationTime(new Date());
		        memberLog.setMember(memberAdd);
		        memberLog.setContent("注册成功");
		        memberLog.setContentId(Integer.valueOf(0));
		        memberLog.setObject(Integer.valueOf(5));
		        memberLog.setScoreRuleCode("zccg");
		        memberLogService.addMemberLog(memberLog);
			}
			JSONObject json = new JSONObject();
			// points stays 0 whenever no rule exists or the award was not successful.
			json.put("points", score);
			return CORSUtil.getResult(1, "注册成功", json, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常，注册失败！", null, callback);
		}
	}
	
	@ApiOperation(value = "获取外研社申请表格明细", notes = "获取外研社申请表格明细")
	@ApiImplicitParams({ @ApiImplicitParam(name = "applyFormId", value = "申请表格id"), @ApiImplicitParam(name = "flag", value = "flag"),
		@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/getApplyFormDetailForWYS", method = { RequestMethod.POST })
	@ResponseBody
	public String getApplyFormDetailForWYS(Integer applyFormId, Integer flag, String callback) {
		try {
			// A missing form returns status 0 with its own message. Later failures fall through to
			// the generic reply after the catch.
			ApplyForm form = this.applyFormService.findById(applyFormId);
			if (form == null) {
				return CORSUtil.getResult(0, "不存在对应的参选作品", null, callback);
			}
			Member fMember = form.getMember();
			Activity applyActivity = form.getActivity();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			Map<String, String> extValue = form.getExtValue();
			JSONObject result = new JSONObject();
			result.put("id", form.getId());
			result.put("title", form.getTitle());
			result.put("profile", this.pictureService.getPicUrlById(form.getProfileId()));
			result.put("applyTime", sdf.format(form.getCreationTime()));
			result.put("memberId", fMember.getId());
			result.put("memberNickName", form.getMemberNickName());
			result.put("memberProfile", this.pictureService.getPicUrlById(form.getMember().getResourceId()));
			result.put("topTimes", form.getVoteNumber());
			// Only the profile and member resource IDs are listed here, not the IDs inside custom
			// picture fields.
			result.put("picIds", form.getProfileId() + "," + form.getMember().getResourceId());
			
			// The share link comes from the member whose code equals the activity's enterprise
			// user code. For applyFormId 12 it reads
			// "<shareURL>?applyFormId=12&contentType=ativityuploaddetail".
			String code = form.getActivity().getEnterpriseUserCode();
			Member member = this.memberService.findByCode(code);
			
			result.put("shareUrl", member.getShareURL() + "?applyFormId=" + applyFormId + "&contentType=ativityuploaddetail");
			ApplyFormModel model = form.getApplyFormModel();
			JSONArray arr = new JSONArray();
			List<ApplyFormExt> extList = this.applyFormExtService.listByApplyFormModelId(model.getId());
			for (ApplyFormExt afe : extList) {
				String displayName = afe.getDisplayName();
				String value = extValue.get(afe.getFieldUUID());
				Integer fieldType = afe.getFieldType();
				Integer fileType = afe.getFileType();
				JSONObject temp = new JSONObject();
				temp.put("customType", afe.getFieldType());
				temp.put("customUUID", afe.getFieldUUID());
				temp.put("displayName", displayName);
				// Null checks come first so the == comparisons never unbox null. File type 1 or 2
				// on a type-5 field becomes stream JSON, file type 3 becomes picture JSON, and
				// every other field becomes its text or "".
				if ((fieldType != null) && (fileType != null) && (fieldType == 5) && ((fileType == 1) || (fileType == 2))) {
					temp.put("value", this.streamService.buildJsonArrByStreamIds(value, flag));
					temp.put("fileType", fileType);
				} else if ((fieldType != null) && (fileType != null) && (fieldType == 5) && (fileType == 3)) {
					temp.put("value", this.pictureService.buildJsonArrByPictureIds(value));
					temp.put("fileType", fileType);
				} else {
					temp.put("value", value == null ? "" : value.toString());
				}
				arr.add(temp);
			}
			result.put("custom", arr);
			
			int voteNumber = 0;
			String qrcode = "";
			// Asks an outside service, at the configured WYS_VOTE_URL plus
			// "/getVote.ashx?id=<id>", for the vote count and QR code. A missing or non-1 status
			// leaves 0 and "", while a failed request or unparseable reply ends in the catch.
			String json = HttpRequestUtil.httpGetRequest(systemConfigService.getConfig("WYS_VOTE_URL") + "/getVote.ashx?id=" + applyFormId);
			JSONObject voteJSON = JSONObject.parseObject(json);
			if (voteJSON.containsKey("status") && voteJSON.getInteger("status") == 1) {
				voteNumber = voteJSON.getJSONObject("data").getInteger("votes");
				qrcode = voteJSON.getString("qrcode");
			}
			// voteNumber is the outside count and differs from topTimes above, which is the
			// locally stored vote number.
			result.put("voteNumber", voteNumber);
			result.put("qrcode", qrcode);
			
			JSONArray applyMemberExtArr = new JSONArray();
			// Applicant values come from the same member's sign-up for the form's activity. If the
			// member never signed up, the lookup gives nothing to read and the catch returns
			// status 0.
			ApplyMember applyMember = this.applyMemberService.findByMemberIdAndActivityId(fMember.getId(), applyActivity.getId());
			Map<String, String> extMemberValue = applyMember.getExtValue();
			List<ApplyMemberExt> applyMemberExts = this.applyMemberExtService.listByActivityId(applyActivity.getId());
			for(ApplyMemberExt applyMemberExt : applyMemberExts){
				JSONObject applyMemberExtJson = new JSONObject();
				String displayName = applyMemberExt.getDisplayName();
				Integer fieldType = applyMemberExt.getFieldType();
				String fieldUUID = applyMemberExt.getFieldUUID();
				String value = extMemberValue.get(fieldUUID);
				applyMemberExtJson.put("fieldType", fieldType);
				applyMemberExtJson.put("fieldUUID", fieldUUID);
				applyMemberExtJson.put("displayName", displayName);
				applyMemberExtJson.put("value", value);
				applyMemberExtArr.add(applyMemberExtJson);
			}
			result.put("memberCustom", applyMemberExtArr);
			
			return CORSUtil.getResult(1, "请求成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, since every successful path returns inside the try.
		return CORSUtil.getResult(0, "程序异常", null, callback);
	}
	
	@ApiOperation(value = "获取参选自定义表单和报名自定义表单数据", notes = "获取参选自定义表单和报名自定义表单数据")
	@ApiImplicitParams({ @ApiImplicitParam(name = "activityId", value = "活动ID"), @ApiImplicitParam(name = "memberId", value = "会员ID"),
	@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/getApplyFormModelByActivityIdForWYS", method = { RequestMethod.POST })
	@ResponseBody
	public String getApplyFormModelByActivityId(Integer activityId, Integer memberId, String callback) {
		try {
			JSONObject result = new JSONObject();
			// Only the activity's currently valid model is offered. Without one the reply is
			// status 0 with its own message.
			ApplyFormModel model = this.applyFormModelService.getValidModel(activityId);
			if (model == null) {
				return CORSUtil.getResult(0, "当前没有生效的参选表单", null, callback);
			}
			List<ApplyFormExt> extList = this.applyFormExtService.listByApplyFormModelId(model.getId());
			JSONArray custom = new JSONArray();
			
			for (ApplyFormExt ext : extList) {
				JSONObject temp = new JSONObject();
				temp.put("customId", ext.getId());
				temp.put("customUUID", ext.getFieldUUID());
				temp.put("customType", ext.getFieldType());
				temp.put("displayName", ext.getDisplayName() == null ? "" : ext.getDisplayName());
				temp.put("help", ext.getHelp() == null ? "" : ext.getHelp());
				// allowNull must be set on every field, because a null here throws and the catch
				// answers with the generic failure.
				temp.put("allowNull", ext.getAllowNull().booleanValue() ? 1 : 0);
				temp.put("defualtValue", ext.getDefValue() == null ? "" : ext.getDefValue());
				temp.put("options", ext.getOptValue());
				temp.put("numerical", ext.getNumerical());
				// textLimited is 1 exactly when a non-zero size is set. textLength is 0 for a null
				// size, "" for size 0 and the size otherwise; for example size 200 gives 1 and
				// 200, and size 0 gives 0 and "".
				temp.put("textLimited", Integer.valueOf(ext.getSize() == null ? 0 : ext.getSize().intValue() == 0 ? 0 : 1));
				temp.put("textLength", ext.getSize() == null ? Integer.valueOf(0) : ext.getSize().intValue() == 0 ? "" : ext.getSize());
				// Same pattern for uploads: fileCount 5 gives multiUpload 1 and uploadLength 5,
				// while a null or 0 count gives 0 for both.
				temp.put("multiUpload",
						Integer.valueOf(ext.getFileCount() == null ? 0 : ext.getFileCount().intValue() == 0 ? 0 : 1));
				temp.put("uploadLength",
						Integer.valueOf(ext.getFileCount() == null ? 0 : ext.getFileCount().intValue() == 0 ? 0 : ext.getFileCount().intValue()));
				// Always reported as 1, whatever the field.
				temp.put("fileTypeLimited", Integer.valueOf(1));
				temp.put("fileType", ext.getFileType());
				custom.add(temp);
			}
			
			ApplyMember applyMember = this.applyMemberService.findByMemberIdAndActivityId(memberId, activityId);
			// A member who has not signed up gets an empty map, so every applicant field is listed
			// with a null value rather than failing.
			Map<String, String> extMemberValue = applyMember == null ? new HashMap<String, String>() : applyMember.getExtValue();
			List<ApplyMemberExt> applyMemberExtList = this.applyMemberExtService.listByActivityId(activityId);
			JSONArray applyMemberCustom = new JSONArray();
			for(ApplyMemberExt applyMemberExt : applyMemberExtList){
				JSONObject applyMemberExtJson = new JSONObject();
				String displayName = applyMemberExt.getDisplayName();
				Integer fieldType = applyMemberExt.getFieldType();
				String fieldUUID = applyMemberExt.getFieldUUID();
				String value = extMemberValue.get(fieldUUID);
				applyMemberExtJson.put("fieldType", fieldType);
				applyMemberExtJson.put("fieldUUID", fieldUUID);
				applyMemberExtJson.put("displayName", displayName);
				applyMemberExtJson.put("value", value);
				applyMemberCustom.add(applyMemberExtJson);
			}
			
			result.put("modelId", model.getId());
			result.put("targetType", model.getApplyFormType());
			result.put("custom", custom);
			result.put("applyMemberCustom", applyMemberCustom);
			
			return CORSUtil.getResult(1, "请求成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CORSUtil.getResult(0, "程序异常", null, callback);
	}
	
	@ApiOperation(value = "根据会员ID和活动ID判断该会员是否还能提交作品", notes = "根据会员ID和活动ID判断该会员是否还能提交作品")
	@ApiImplicitParams({ @ApiImplicitParam(name = "memberId", value = "会员ID"), @ApiImplicitParam(name = "activityId", value = "活动ID"), @ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = { "/isAllowSubmitApplyFormForWYS" }, method = { RequestMethod.POST })
	@ResponseBody
	public String isAllowSubmitApplyForm(Integer memberId, Integer activityId, String callback)
	{
		// Without a valid model, the reply is still status 1 but with isAllow false.
		ApplyFormModel model = this.applyFormModelService.getValidModel(activityId);
		if (model == null) {
			JSONObject data = new JSONObject();
			data.put("isAllow", Boolean.valueOf(false));
			return CORSUtil.getResult(1, "请求成功", data, callback);
		}

		List<ApplyForm> applyFormList = this.applyFormService.listByMemberIdAndActivityId(memberId, activityId);
		boolean isAllow = true;
		// A member is blocked only by a form on the current model whose check status is 1. Forms
		// on older models or with any other status do not block. There is no try block, so a null
		// status or model escapes the handler.
		for (ApplyForm af : applyFormList) {
			if ((af.getApplyFormModel().getId().intValue() == model.getId().intValue()) && (af.getApplyCheckStatus().intValue() == 1)) {
				isAllow = false;
				break;
			}
		}
		JSONObject data = new JSONObject();
		data.put("isAllow", Boolean.valueOf(isAllow));
		return CORSUtil.getResult(1, "请求成功", data, callback);
	}
	
	@ApiOperation(value = "外研社定制获取全部作品列表", notes = "外研社定制获取全部作品列表") 
	@ApiImplicitParams({ @ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "request", value = "请求")})
	@RequestMapping(value = "/listApplyFormForWYS", method = { RequestMethod.POST })
	@ResponseBody
	public String listApplyFormForWYS(Integer activityId, HttpServletRequest request){
		// This handler and the other IP-gated ones pass no callback, so their replies are wrapped
		// without one.
		boolean check = this.checkClientIP(request);
	      if (!check)
	        return CORSUtil.getResult(0, "获取数据失败！", null, null);
		
		try{
			ApplyFormModel formModel = applyFormModelService.getValidModel(activityId);
			if (formModel == null) {
				return CORSUtil.getResult(0, "当前没有可用的评选表单！", null, null);
			}
			
			// Passes -1 for both page arguments and sort type 1, with no title, keyword or
			// applicant filters. How -1 is handled lies in the service.
			Pagination p = applyFormService.listApplyFormByApplyMemberFieldValueForWYS(activityId, null, null, 
					formModel.getId(), null, null, 1, null, null, -1, -1, 1);
			List<ApplyForm> list = (List<ApplyForm>)p.getList();
			// Fixed field UUIDs for the applicant's group and school values, which the output is
			// nested by.
			String gradeKey = "ec7215c7795645a0b0b58d154860386a";  //组别
			String schoolKey = "bc7a6cfec52b440eb3bc3d43eda7d9e9"; //学校
			Map<String , List<Map<String , Object>>> gradeMap = new HashMap<String, List<Map<String , Object>>>();
			for(ApplyForm af : list){
				// Each form triggers its own applicant lookup. A form whose member has no sign-up
				// for this activity makes the next line throw, and the catch answers with the
				// generic failure.
				ApplyMember am = applyMemberService.findByMemberIdAndActivityId(af.getMember().getId(), activityId); 
				Map<String, String> amExtValue = am.getExtValue();
				
				String grade = amExtValue.get(gradeKey);
				// Forms whose applicant has no group value are left out of the output entirely.
				if(Assure.isNotNull(grade)){
					Map<String , Object> afInfoMap = new HashMap<String, Object>();
					afInfoMap.put("af", af);
					afInfoMap.put("am", am);
					afInfoMap.put("amExt", amExtValue);
					
					// Groups the collected entries by group value, keeping the service's order
					// inside each group.
					List<Map<String, Object>> gradeList = gradeMap.get(grade);
					if(gradeList == null){
						gradeList = new ArrayList<Map<String,Object>>();
						gradeList.add(afInfoMap);
						gradeMap.put(grade, gradeList);
					}else{
						gradeList.add(afInfoMap);
					}
				}
			}
			JSONArray gradeListJSON = new JSONArray();
			Set<String> keySet = gradeMap.keySet();
			// Groups come from a HashMap, so their order in the output is not the order forms were
			// read. The same holds for schools below.
			for(String key : keySet){
				JSONObject gradeJSON = new JSONObject();
				gradeJSON.put("grade", key);
				
				Map<String , List<Map<String , Object>>> schoolMap = new HashMap<String, List<Map<String , Object>>>();
				List<Map<String, Object>> afInfoList = gradeMap.get(key);
				for(Map<String, Object> afInfoMap : afInfoList){
					Map<String, String> amExtValue = (Map<String, String>) afInfoMap.get("amExt");
					String school = amExtValue.get(schoolKey);
					
					// A missing school value becomes a null HashMap key, so those entries are
					// listed under a school name of null.
					List<Map<String , Object>> schoolList = schoolMap.get(school);
					if(schoolList == null){
						schoolList = new ArrayList<Map<String,Object>>();
						schoolList.add(afInfoMap);
						schoolMap.put(school, schoolList);
					}else{
						schoolList.add(afInfoMap);
					}
				}
				
				
				
				JSONArray schoolListJSON = new JSONArray();
				Set<String> schoolKeySet = schoolMap.keySet();
				for(String school : schoolKeySet){
					JSONObject schoolJSON = new JSONObject();
					schoolJSON.put("schoolName", school);
					
					JSONArray applyFormListJSON = new JSONArray();
					List<Map<String, Object>> afList = schoolMap.get(school);
					for(Map<String, Object> afInfoMap : afList){
						ApplyForm af = (ApplyForm) afInfoMap.get("af");
						ApplyMember am = (ApplyMember) afInfoMap.get("am");
						Map<String, String> amExtValue = (Map<String, String>) afInfoMap.get("amExt");
						
						JSONObject afJSON = new JSONObject();
						afJSON.put("name", am.getMemberNickName());
						afJSON.put("tutor", amExtValue.get("c81e30cbc3b44000ac1ce14a0817fdd4"));
						// Joins up to five fixed applicant fields, in this order, skipping empty
						// ones. For example, values "A", missing, "B" give "A,B" after the
						// trailing comma is cut.
						String students = "";
						if(Assure.isNotNull(amExtValue.get("ddd1d54826c14602a15a53a65b6df5c1"))){
							students += amExtValue.get("ddd1d54826c14602a15a53a65b6df5c1") + ",";
						}
						if(Assure.isNotNull(amExtValue.get("04c3037dbff44d589a1a90889c21d20d"))){
							students += amExtValue.get("04c3037dbff44d589a1a90889c21d20d") + ",";
						}
						if(Assure.isNotNull(amExtValue.get("1d6d257322244741a1355f547b3e8ee6"))){
							students += amExtValue.get("1d6d257322244741a1355f547b3e8ee6") + ",";
						}
						if(Assure.isNotNull(amExtValue.get("cf80883b21c9420093099dbbd5680f04"))){
							students += amExtValue.get("cf80883b21c9420093099dbbd5680f04") + ",";
						}
						if(Assure.isNotNull(amExtValue.get("e1199afa78324db4b646270c64e93139"))){
							students += amExtValue.get("e1199afa78324db4b646270c64e93139") + ",";
						}
						if(students.length() > 0){
							students = students.substring(0, students.length() - 1);
						}
						afJSON.put("students", students);
						
						afJSON.put("applyFormId", af.getId());
						// Two alternative fields can carry the play title. If both are set, the
						// second one wins because it is checked last.
						String play = "";
						Map<String, String> afExtValue = af.getExtValue();
						if(Assure.isNotNull(afExtValue.get("b40d4401deb94a8f809873d2705ca680"))){
							play = afExtValue.get("b40d4401deb94a8f809873d2705ca680");
						}
						if(Assure.isNotNull(afExtValue.get("1760667dec3245b1825fc7bcca1f8c2a"))){
							play = afExtValue.get("1760667dec3245b1825fc7bcca1f8c2a");
						}
						afJSON.put("play", play);
						afJSON.put("number", afExtValue.get("2a58479106134bb5aee11082a1016877"));
						
						applyFormListJSON.add(afJSON);
					}
					schoolJSON.put("applyFormList", applyFormListJSON);
					
					schoolListJSON.add(schoolJSON);
				}
				gradeJSON.put("schoolList", schoolListJSON);
				gradeListJSON.add(gradeJSON);
			}
			
			JSONObject data = new JSONObject();
			data.put("gradeList", gradeListJSON);
			// Reply data is {gradeList: [{grade, schoolList: [{schoolName, applyFormList}]}]}.
			return CORSUtil.getResult(1, "", data, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		return CORSUtil.getResult(0, "程序异常，获取数据失败！", null, null); 
	}
	
	@ApiOperation(value = "外研社定制根据作品ID获取作品详细信息", notes = "外研社定制根据作品ID获取作品详细信息")
	@ApiImplicitParams(value={
			@ApiImplicitParam(name = "applyFormId", value = "申请表单ID"),
			@ApiImplicitParam(name = "request", value = "求情")})
	@RequestMapping(value="/applyFormDetailForWYS", method={RequestMethod.POST})
	@ResponseBody
	public String applyFormDetailForWYS(Integer applyFormId, HttpServletRequest request){
		// Same fixed-address gate as the other IP-checked handlers; a mismatch replies without
		// revealing whether the form exists.
		boolean check = this.checkClientIP(request);
		if (!check)
			return CORSUtil.getResult(0, "获取数据失败！", null, null);
		
		ApplyForm applyForm = applyFormService.findById(applyFormId);
		if(applyForm != null){
			Map<String, String> afExtValue = applyForm.getExtValue();
			// The applicant record supplies the contact and school data. The method has no try
			// block, so a missing sign-up escapes the handler.
			ApplyMember am = applyMemberService.findByMemberIdAndActivityId(applyForm.getMember().getId(), applyForm.getActivity().getId());
			Map<String, String> amExtValue = am.getExtValue();
			
			JSONObject result = new JSONObject();
			result.put("id", applyForm.getId());
			//剧目
			String play = "";
			// Same rule as in the list: the second play field overrides the first when both are
			// set.
			if(Assure.isNotNull(afExtValue.get("b40d4401deb94a8f809873d2705ca680"))){
				play = afExtValue.get("b40d4401deb94a8f809873d2705ca680");
			}
			if(Assure.isNotNull(afExtValue.get("1760667dec3245b1825fc7bcca1f8c2a"))){
				play = afExtValue.get("1760667dec3245b1825fc7bcca1f8c2a");
			}
			result.put("play", play);
			result.put("memberName", am.getMemberNickName());
			result.put("memberPhone", am.getMemberPhone());
			result.put("grade", amExtValue.get("ec7215c7795645a0b0b58d154860386a"));
			result.put("school", amExtValue.get("bc7a6cfec52b440eb3bc3d43eda7d9e9"));
			result.put("location", amExtValue.get("ef62c096c18f43438db4704c434dbb0e"));
			result.put("class", amExtValue.get("40000f715911483ebbf8d2ffbcddfc20"));
			result.put("tutor", amExtValue.get("c81e30cbc3b44000ac1ce14a0817fdd4"));
			result.put("tutorPhone", amExtValue.get("8fe7e7a499484eff96cde6c0736213f9"));
			String students = "";
			// Same five-field join as in listApplyFormForWYS, giving comma-separated names without
			// a trailing comma.
			if(Assure.isNotNull(amExtValue.get("ddd1d54826c14602a15a53a65b6df5c1"))){
				students += amExtValue.get("ddd1d54826c14602a15a53a65b6df5c1") + ",";
			}
			if(Assure.isNotNull(amExtValue.get("04c3037dbff44d589a1a90889c21d20d"))){
				students += amExtValue.get("04c3037dbff44d589a1a90889c21d20d") + ",";
			}
			if(Assure.isNotNull(amExtValue.get("1d6d257322244741a1355f547b3e8ee6"))){
				students += amExtValue.get("1d6d257322244741a1355f547b3e8ee6") + ",";
			}
			if(Assure.isNotNull(amExtValue.get("cf80883b21c9420093099dbbd5680f04"))){
				students += amExtValue.get("cf80883b21c9420093099dbbd5680f04") + ",";
			}
			if(Assure.isNotNull(amExtValue.get("e1199afa78324db4b646270c64e93139"))){
				students += amExtValue.get("e1199afa78324db4b646270c64e93139") + ",";
			}
			if(students.length() > 0){
				students = students.substring(0, students.length() - 1);
			}
			result.put("students", students);
			String videoPlayUrl = "";
			// The stored value must be a numeric stream ID. A non-numeric value throws
			// NumberFormatException, which is not caught here.
			if(Assure.isNotNull(afExtValue.get("85f5f82dfb1e45c2aaeb9d35d3f7a084"))){
				videoPlayUrl = this.streamService.getTranscodeVideoUrl(Integer.valueOf(afExtValue.get("85f5f82dfb1e45c2aaeb9d35d3f7a084")));
			}
			result.put("videoPlayUrl", videoPlayUrl);
			result.put("describe", afExtValue.get("355e5edc58d44c5fa9372079900248a9"));
			result.put("number", afExtValue.get("2a58479106134bb5aee11082a1016877"));
			// This is the locally stored count that doVoteForWYS increments, not the outside count
			// used by getApplyFormDetailForWYS.
			result.put("voteNumber", applyForm.getVoteNumber());
			
			return CORSUtil.getResult(1, "", result, null);
		}
		return CORSUtil.getResult(0, "作品不存在！", null, null);
	}
	
	@ApiOperation(value = "外研社定给作品投票（作品支持数加1）", notes = "外研社定给作品投票")
	@ApiImplicitParams(value={
			@ApiImplicitParam(name = "applyFormId", value = "活动表单ID"),
			@ApiImplicitParam(name = "request", value = "请求")})
	@RequestMapping(value="/doVoteForWYS", method={RequestMethod.POST})
	@ResponseBody
	public String doVoteForWYS(Integer applyFormId, HttpServletRequest request)
	{
		boolean check = this.checkClientIP(request);
		if (!check)
			return CORSUtil.getResult(0, "获取数据失败！", null, null);
		
		try{
			// A missing form gives status 0 with result false, so callers can tell it apart from a
			// successful vote.
			ApplyForm form = applyFormService.findById(applyFormId);
			if (form == null) {
				JSONObject data = new JSONObject();
				data.put("result", Boolean.valueOf(false));
				return CORSUtil.getResult(0, "作品不存在！", data, null);
			}
			
			// Read, increment and write back: a stored count of 7 becomes 8. A null count throws
			// and the catch replies with result false.
			form.setVoteNumber(Integer.valueOf(form.getVoteNumber().intValue() + 1));
			applyFormService.update(form);
			JSONObject data = new JSONObject();
			data.put("result", Boolean.valueOf(true));
			return CORSUtil.getResult(1, "投票成功！", data, null);
		}catch(Exception e){
			e.printStackTrace();
			JSONObject data = new JSONObject();
			data.put("result", Boolean.valueOf(false));
			return CORSUtil.getResult(0, "投票失败！", data, null);
		}
	}
	
	// Returns true only when the request's remote address exactly equals one of three literal
	// strings. getRemoteAddr gives the directly connected peer, so behind a proxy the proxy's
	// address is what gets compared.
	private boolean checkClientIP(HttpServletRequest request)
	{
		String clientIp = request.getRemoteAddr();
		System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@ clientIp="+clientIp);
		if ((clientIp.equals("203.0.113.10")) || (clientIp.equals("203.0.113.11")) || (clientIp.equals("192.168.0.34")))
		{
			return true;
		}
		return false;
	}
	
	@ApiOperation(value = "获取图书列表信息（外研社书评大赛定制）", notes = "获取图书列表信息")
	@ApiImplicitParam(name = "callback", value = "回滚")
	@RequestMapping(value="/listBookInfoForSPDS", method={RequestMethod.POST})
	@ResponseBody
	public String listBookInfoForSPDS(String callback){
		// A null list means the catalogue request returned nothing usable.
		JSONArray listBookDetailedJSON = listBookDetailedJSON();
		if(listBookDetailedJSON == null){
			return CORSUtil.getResult(0, "获取数据失败！", null, callback);
		}
		JSONArray listBookInfoJSON = new JSONArray();
		// Keeps only author, cover, title and book ID from each catalogue entry, in catalogue
		// order.
		for(int i = 0 ; i < listBookDetailedJSON.size() ; i++){
			JSONObject bookInfoJSON = new JSONObject();
			JSONObject bookDetailedJSON = listBookDetailedJSON.getJSONObject(i);
			bookInfoJSON.put("author_zh", bookDetailedJSON.getString("author_zh"));
			bookInfoJSON.put("cover", bookDetailedJSON.getString("cover"));
			bookInfoJSON.put("title_zh", bookDetailedJSON.getString("title_zh"));
			bookInfoJSON.put("book_id", bookDetailedJSON.getInteger("book_id"));
			
			listBookInfoJSON.add(bookInfoJSON);
		}
		
		JSONObject data = new JSONObject();
		data.put("list", listBookInfoJSON);
		return CORSUtil.getResult(1, "获取数据成功", data, callback);
	}
	
	@ApiOperation(value = "根据图书ID获取图书详细信息（外研社书评大赛定制）", notes = "根据图书ID获取图书详细信息")
	@ApiImplicitParams(value = {@ApiImplicitParam(name = "bookId", value = "图书ID"),
			@ApiImplicitParam(name = "callback", value = "回滚")})
	@RequestMapping(value="/getBookDetailedForSPDS", method={RequestMethod.POST})
	@ResponseBody
	public String getBookDetailedForSPDS(Integer bookId, String callback){
		JSONArray listBookDetailedJSON = listBookDetailedJSON();
		if(listBookDetailedJSON == null){
			return CORSUtil.getResult(0, "获取数据失败！", null, callback);
		}
		
		JSONObject bookDetailedJSON = null;
		// A linear search returns the first entry whose book_id equals bookId. bookId must be
		// non-null, and each entry needs a book_id, because both are unboxed with no try block
		// around them.
		for(int i = 0 ; i < listBookDetailedJSON.size() ; i++){
			JSONObject bookJSON = listBookDetailedJSON.getJSONObject(i);
			if(bookJSON.getInteger("book_id").intValue() == bookId.intValue()){
				bookDetailedJSON = bookJSON;
				break;
			}
		}
		
		if(bookDetailedJSON == null){
			return CORSUtil.getResult(0, "获取数据失败！", null, callback);
		}
		
		// Returns the whole catalogue entry unchanged, with every field the remote source
		// supplied.
		return CORSUtil.getResult(1, "获取数据成功", bookDetailedJSON, callback);
	}
	
	private JSONArray listBookDetailedJSON(){
		// The catalogue is fetched from the configured URL on every call, with no caching between
		// requests.
		String data = HttpRequestUtil.httpGetRequest(systemConfigService.getConfig("WYS_BOOKS_URL"));
		if(Assure.isNull(data)){
			return null;
		}
		// The text must be a JSON array; anything else makes parsing throw, and neither caller
		// catches it.
		JSONArray list = JSONArray.parseArray(data);
		
		return list;
	}
	
	@ApiOperation(value = "会员登录（外研社书评大赛定制）", notes = "会员登录")
	@ApiImplicitParams({ @ApiImplicitParam(name = "userName", value = "用户名"), @ApiImplicitParam(name = "passWord", value = "密码"), 
		@ApiImplicitParam(name = "identifyingCode", value = "识别码"), @ApiImplicitParam(name = "callback", value = "回滚"),
		@ApiImplicitParam(name = "request", value = "请求")  })	
	@RequestMapping(value={"/memberLoginByForWYS"},method={RequestMethod.POST})
	@ResponseBody
	public String memberLoginByForWYS(String userName, String passWord, String identifyingCode, String callback, HttpServletRequest request){
		// The expected code is read from the session attribute RANDOMVALIDATECODEKEY, which must
		// have been set in the same session before this call.
		String randomCode = (String) request.getSession().getAttribute("RANDOMVALIDATECODEKEY");
		
		// Both codes are lower-cased before comparing, so "Ab3x" matches "aB3X". A missing code on
		// either side is rejected.
		if ((identifyingCode == null) || (randomCode == null) || (!identifyingCode.toLowerCase().equals(randomCode.toLowerCase()))) {
		      return CORSUtil.getResult(0, "验证码错误！", null, callback);
		}
		try{
			// Members are looked up within this fixed source code, the same value the export
			// compares activity codes against.
			String wysCode = "c8184ccb-bff4-4362-8c35-b73a13ddad20";
			Member member = memberService.findByUserNameAndCode(userName, wysCode);
			if(member != null){
				// The stored password is compared with the lower-case MD5 hex of the submitted
				// one.
				if (!DigestUtils.md5Hex(passWord).equals(member.getPassword())) {
			          return CORSUtil.getResult(0, "密码错误！", null, callback);
			    }
			}else{
				member = new Member();
				member.setRole(Integer.valueOf(0));
				member.setCreationTime(new Date());
				member.setModificationTime(new Date());
				member.setNickName("");
				member.setLoginCount(Integer.valueOf(0));
				member.setExperience(Integer.valueOf(0));
				member.setSex(Integer.valueOf(0));
				member.setIsLocked(Integer.valueOf(0));
				member.setIsLockedInApp(Integer.valueOf(0));
				member.setScore(Integer.valueOf(0));
				member.setRegisterTime(new Date());
				member.setUserName(userName);
				member.setPassword(DigestUtils.md5Hex(passWord));
				// The share URL and storage bucket for the new member come from system
				// configuration, not from the request.
				String shareUrl = this.systemConfigService.getConfig("SHARE_URL");
				member.setShareURL(shareUrl);
				UUID uuid = UUID.randomUUID();
				member.setUniqueCode(uuid.toString());
				member.setSourceCode(wysCode);
				String bucket = this.systemConfigService.getConfig("taiji_bucket_free");
				member.setBucket(bucket);
				member.setType(Integer.valueOf(1));
				// The member is added before its ID is read below; the reply relies on the service
				// filling the ID in.
				this.memberService.addMember(member);
			}
			JSONObject result = new JSONObject();
			result.put("memberId", member.getId());
			result.put("userName", member.getUserName());
			result.put("nickName", member.getNickName());
			// Always true in this reply.
			result.put("supportSignup", true);
			
			return CORSUtil.getResult(1, "登陆成功！", result, callback);
		}catch(Exception e){
			e.printStackTrace();
		}
		return CORSUtil.getResult(0, "程序异常，登录失败！", null, callback);
	}
	
	@ApiOperation(notes = "修改作品，外研社书评大赛定制", value = "修改作品，外研社书评大赛定制")
	@ApiImplicitParams({ @ApiImplicitParam(name = "applyFormId", value = "表单ID"), @ApiImplicitParam(name = "title", value = "标题"), 
		@ApiImplicitParam(name = "valueList", value = "value集合"), @ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/updateApplyFormForWYS", method = { RequestMethod.POST })
	@ResponseBody
	public String updateApplyFormForWYS(Integer applyFormId, String title, String valueList, String callback)
	{
		System.out.println("@@@@@@@@@@@@@@@@ applyFormId="+applyFormId);
		System.out.println("@@@@@@@@@@@@@@@@ title="+title);
		System.out.println("@@@@@@@@@@@@@@@@ valueList="+valueList);
		
		// No try block here, so lookup, parse or update failures escape the handler instead of
		// returning status 0.
		ApplyForm applyForm = applyFormService.findById(applyFormId);
		if(applyForm == null){
			return CORSUtil.getResult(0, "作品不存在！", null, callback);
		}
		
		// The title is replaced even when none is sent. Check status goes back to 0 and check time
		// is cleared, so every edit needs checking again.
		applyForm.setTitle(title);
		applyForm.setModificationTime(new Date());
		applyForm.setApplyCheckStatus(0);
		applyForm.setApplyCheckTime(null);
		// When parsing yields null, the stored custom values are left as they were and only the
		// title and check fields change.
		JSONArray valueArray = JSONArray.parseArray(valueList);
		if (valueArray != null) {
			Map<String, String> extValue = new HashMap<String, String>();
			for (Object o : valueArray) {
				// String.valueOf accepts both string elements and nested objects, unlike the cast
				// used in addApplyMember.
				JSONObject temp = JSONObject.parseObject(String.valueOf(o));
				String key = temp.getString("customUUID");
				String value = temp.getString("value");
				extValue.put(key, value);
			}
			// The stored map is cleared and refilled in place, so any field absent from valueList
			// is removed, not kept.
			applyForm.getExtValue().clear();
			applyForm.getExtValue().putAll(extValue);
		}
		
		applyFormService.update(applyForm);
		
		return CORSUtil.getResult(1, "修改成功！", null, callback);
	}
	
	@ApiOperation(value = "根据条件导出参选列表", notes = "根据条件导出参选列表")
	@ApiImplicitParams(value={
			@ApiImplicitParam(name = "activityId", value = "活动ID"),
			@ApiImplicitParam(name = "modelId", value = "模型ID"),
			@ApiImplicitParam(name = "request", value = "请求"),
			@ApiImplicitParam(name = "response", value = "响应")
	})
	@RequestMapping(value = { "/exportApplyFormsForWYS" }, method = {RequestMethod.POST})
	public void exportApplyFormsForWYS(Integer activityId,	@RequestParam(required = false) Integer modelId, HttpServletRequest request, HttpServletResponse response)
	{
		SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ServletOutputStream outputStream = null;
		WritableWorkbook workBook = null;
		try
		{
			
			ApplyFormModel applyFormModel;
			// A null or zero modelId selects the activity's valid model. A missing model makes the
			// getId call below throw, and the catch only logs it.
			if(modelId == null || modelId == 0){
				applyFormModel = this.applyFormModelService.getValidModel(activityId);
			}else{
				applyFormModel = this.applyFormModelService.findById(modelId);
			}
			
			List<ApplyFormExt> applyFormExts = null;
			List<ApplyMemberExt> applyMemberExts = null;
			List<Object[]> applyFormsObjects = null;
			String applyFormPageUrl = "";
			// An empty map is handed to the service as the applicant field set for the query.
			Map<String, String> applyMemberExtFields = new HashMap();
			
			//书评
			Activity activity = this.activityService.findById(activityId);
			String code = activity.getEnterpriseUserCode();
			if(code.equals("c8184ccb-bff4-4362-8c35-b73a13ddad20")){
				applyFormsObjects = this.applyFormService.listAllApplyFormsByParameters(activityId, null, null, null, null, 
						applyFormModel.getId(), null, null, applyMemberExtFields, true);
			}else{
				applyFormsObjects = this.applyFormService.listAllApplyFormsByParameters(activityId, null, null, null, null, 
						applyFormModel.getId(), null, null, applyMemberExtFields, false);
			}
			
			
			
			// Field definitions are taken from the first row's model and applied to every row, so
			// all rows are read with that one column layout.
			if ((applyFormsObjects != null) && (applyFormsObjects.size() > 0))
			{
				Object[] applyFormsAndApplyMembersObject = applyFormsObjects.get(0);
				ApplyForm applyForm = (ApplyForm)applyFormsAndApplyMembersObject[0];
				applyFormExts = this.applyFormExtService.listByApplyFormModelId(applyForm.getApplyFormModel().getId());
			}
			
			// Clears anything buffered on the response before the workbook is attached to its
			// output stream.
			response.reset();
			response.setCharacterEncoding("UTF-8");
			SimpleDateFormat nyrsfm = new SimpleDateFormat("yyyyMMddHHmmss");
			String filename = "会员报名作品列表_" + nyrsfm.format(new Date()) + ".xls";
			WritableSheet sheet = null;
			outputStream = response.getOutputStream();
			workBook = Workbook.createWorkbook(outputStream);
			sheet = workBook.createSheet("报名记录", 0);
			WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			WritableCellFormat wcf = new WritableCellFormat(wf);
			wcf.setAlignment(Alignment.CENTRE);
			
			// i is the next free column after the four fixed ones. j is the next data row under
			// the header row 0.
			int i = 4;
			int j = 1;
			
			sheet.setColumnView(0, 20);
			sheet.setColumnView(1, 20);
			sheet.setColumnView(2, 30);
			sheet.setColumnView(3, 30);
			sheet.addCell(new Label(0, 0, "报名人", wcf));
			sheet.addCell(new Label(1, 0, "标题", wcf));
			sheet.addCell(new Label(2, 0, "审核时间", wcf));
			sheet.addCell(new Label(3, 0, "上传时间", wcf));
			

			// Header layout: all non-file fields first, then file fields. A stream field takes two
			// columns (key, download URL) and a picture field takes one. For example, fields [text
			// A, video V, text B, picture P] give columns 4=A, 5=B, 6=key, 7=URL and 8=picture.
			if ((applyFormExts != null) && (applyFormExts.size() > 0))
			{
				for (int k = 0; k < applyFormExts.size(); k++)
				{
					if((applyFormExts.get(k)).getFieldType() != 5){
						sheet.setColumnView(i, 20);
						sheet.addCell(new Label(i, 0, applyFormExts.get(k).getDisplayName(), wcf));
						i++;
					}
				}
				for (int k = 0; k < applyFormExts.size(); k++) {
					if((applyFormExts.get(k)).getFieldType() == 5){
						if(applyFormExts.get(k).getFileType() == 1 || applyFormExts.get(k).getFileType() == 2){
							sheet.setColumnView(i, 60);
							sheet.addCell(new Label(i, 0, "音视频key", wcf));
							
							sheet.setColumnView(i + 1, 90);
							sheet.addCell(new Label(i + 1, 0, "下载地址", wcf));
							i = i + 2;
						}else if(applyFormExts.get(k).getFileType() == 3){
							sheet.setColumnView(i, 80);
							sheet.addCell(new Label(i, 0, "图片地址", wcf));
							i++;
						}
					}
				}
			}
			

			if ((applyFormsObjects != null) && (applyFormsObjects.size() > 0))
			{
				for (int k = 0; k < applyFormsObjects.size(); k++)
				{
					Label label0 = null;
					Label label1 = null;
					Label label2 = null;
					
					// Each row restarts at column 4 and walks the fields in the same two passes as
					// the header, so values stay under their titles. Changing either pass alone
					// would shift the columns.
					i = 4;
					// Each result row is an array whose first element is the ApplyForm and whose
					// second is the ApplyMember.
					ApplyForm applyForm = (ApplyForm) applyFormsObjects.get(k)[0];
					ApplyMember applyMember = (ApplyMember) applyFormsObjects.get(k)[1];
					label0 = new Label(0, j, applyForm.getMemberNickName() + "", wcf);
					label1 = new Label(1, j, applyForm.getTitle(), wcf);
					label2 = new Label(2, j, DateUtil.dateToStr(applyForm.getApplyCheckTime(), "yyyy-MM-dd HH:mm:ss"), wcf);
					Label label3 = new Label(3, j, DateUtil.dateToStr(applyForm.getCreationTime(), "yyyy-MM-dd HH:mm:ss"), wcf);	
					
					sheet.addCell(label0);
					sheet.addCell(label1);
					sheet.addCell(label2);
					sheet.addCell(label3);
					
					Map<String, String> applyFormExtValues = applyForm.getExtValue();
					if ((applyFormExts != null) && (applyFormExts.size() > 0))
					{
						for (int m = 0; m < applyFormExts.size(); m++)
						{
							if((applyFormExts.get(m)).getFieldType() != 5){
								Label labeli = new Label(i, j, applyFormExtValues.get(applyFormExts.get(m).getFieldUUID()), wcf);
								sheet.addCell(labeli);
								i++;
							}
						}
						
						for (int m = 0; m < applyFormExts.size(); m++) {
							if((applyFormExts.get(m)).getFieldType() == 5){
								if(applyFormExts.get(m).getFileType() == 1 || applyFormExts.get(m).getFileType() == 2){
									String streamIds = applyFormExtValues.get(applyFormExts.get(m).getFieldUUID());
									String keys = "";
									String streamUrl = "";
									// Stream IDs are a comma list with blanks skipped, such as
									// "11,,12", which looks up 11 and 12. Only streams with a
									// non-null key add both a key and a URL, which keeps the two
									// lists aligned.
									if ((streamIds != null) && (!"".equals(streamIds)))
									{
										String[] ids = streamIds.split(",");

										for (int l = 0; l < ids.length; l++) {
											if ((ids[l] != null) && (!"".equals(ids[l])))
											{
												Stream stream = this.streamService.findById(Integer.parseInt(ids[l]));
												String key = stream.getKey();
												if (key != null) {
													keys = keys + key + ",";
													streamUrl += stream.getAccessUrl() + ",";
												}
											}
										}
										if ((keys != null) && (keys.length() > 0)) {
											keys = keys.substring(0, keys.length() - 1);
										}

										sheet.addCell(new Label(i, j, keys, wcf));
										if ((streamUrl != null) && (streamUrl.length() > 0))
											streamUrl = streamUrl.substring(0, streamUrl.length() - 1);
										sheet.addCell(new Label(i + 1, j, streamUrl, wcf));
										i = i + 2;
									}else{
										Label labeli = new Label(i, j, "", wcf);
										sheet.addCell(labeli);
										sheet.addCell(new Label(i + 1, j, "", wcf));
										i = i + 2;
									}
								}else if(applyFormExts.get(m).getFileType() == 3){
									String picIds = applyFormExtValues.get(applyFormExts.get(m).getFieldUUID());
									String picUrls = "";
									
									// Picture IDs are handled the same way with one column. Only
									// IDs that resolve to a non-null URL are listed.
									if ((picIds != null) && (!"".equals(picIds)))
									{
										String[] ids = picIds.split(",");

										for (int l = 0; l < ids.length; l++) {
											if ((ids[l] != null) && (!"".equals(ids[l])))
											{
												String url = this.pictureService.getPicUrlById(Integer.parseInt(ids[l]));
												if (url != null) {
													picUrls = picUrls + url + ",";
												}
											}
										}
										if ((picUrls != null) && (picUrls.length() > 0))
											picUrls = picUrls.substring(0, picUrls.length() - 1);
										Label labeli = new Label(i, j, picUrls, wcf);
										sheet.addCell(labeli);
										i++;
									}else{
										Label labeli = new Label(i, j, "", wcf);
										sheet.addCell(labeli);
										i++;
									}
								}
							}
						}
					}
					j++;
				}
			}

			// The file name is encoded by user agent. MSIE is tested first because IE agents also
			// contain "Mozilla"; Mozilla-type agents get UTF-8 bytes reread as ISO-8859-1, and the
			// rest get URL encoding. A missing User-Agent header throws, and the catch only logs
			// it.
			String userAgent = request.getHeader("USER-AGENT");
			if (userAgent.contains("MSIE")) {
				filename = URLEncoder.encode(filename, "UTF8");
			} else if (userAgent.contains("Mozilla")) {
				filename = new String(filename.getBytes("UTF-8"), "ISO8859-1");
			} else {
				filename = URLEncoder.encode(filename, "UTF8");
			}
			// jxl writes the sheet bytes only when write() runs in the finally block, so these
			// headers are still set before the body is sent.
			response.setHeader("Content-Disposition", "attachment; filename=\"" + filename + "\"");
			response.setContentType("application/vnd.ms-excel; charset=utf-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The workbook is written even after an earlier exception, with whatever cells were
			// added. close() runs even if write() fails, and the output stream is closed last.
			try
			{
				if (workBook != null) {
					try {
						workBook.write();
					} finally {
						workBook.close();
					}
				}
			}
			catch (WriteException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (outputStream != null)
						outputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	@ApiOperation(value = "列出外研社活动", notes = "列出外研社活动")
	@ApiImplicitParams(value = { @ApiImplicitParam(name = "keywords", value = "关键字"),
			@ApiImplicitParam(name = "searchTitle", value = "搜索标题"),
			@ApiImplicitParam(name = "searchKeywords", value = "搜索关键字"),
			@ApiImplicitParam(name = "pageNo", value = "当前页"),
	        @ApiImplicitParam(name = "pageSize", value = "每页几条"),
	        @ApiImplicitParam(name = "nodeCode", value = "企业Code",required=true),
	        @ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/listActivitiesByWYS", method = { RequestMethod.POST })
	@ResponseBody
	public String listActivitiesByWYS(String keywords, Boolean searchTitle, Boolean searchKeywords, @RequestParam(required = true) Integer pageNo,
			@RequestParam(required = true) Integer pageSize,@RequestParam(required = true) String nodeCode, String callback) {
		JSONObject result = new JSONObject();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The fixed values 1, 3, the text 读书会 and 2 go into positional filter slots whose
			// meaning lies in the activity service, together with the caller's paging and keyword
			// options.
			Pagination p = this.activityService.listActivities(pageNo, pageSize, Integer.valueOf(1), Integer.valueOf(3),
					nodeCode, keywords, searchTitle, searchKeywords, null, null, null, null, "读书会", null, Integer.valueOf(2), null, null);
			List<Activity> list = (List<Activity>) p.getList();
			JSONArray array = new JSONArray();
			String picIds = "";
			for (Activity a : list) {
				JSONObject o = new JSONObject();
				o.put("id", a.getId());
				o.put("activityName", a.getActivityName());
				// Start and end times must be set; a null one makes format throw, and the catch
				// returns the generic failure.
				o.put("startTime", sdf.format(a.getStartTime()));
				o.put("endTime", sdf.format(a.getEndTime()));
				o.put("subject", a.getSubject());
				o.put("form", a.getForm());
				o.put("sponsorUrlList", a.getSponsors());
				String pictureUrl = "";
				// A list or recommended picture URL is looked up only for a non-null, non-zero
				// resource ID; otherwise "" is returned.
				if ((a.getListResourceId() != null) && (a.getListResourceId().intValue() != 0)) {
					pictureUrl = this.pictureService.getPicUrlById(a.getListResourceId());
				}
				o.put("pictureUrl", pictureUrl);
				String bigPicUrl = "";
				if ((a.getRecommendedResourceId() != null) && (a.getRecommendedResourceId().intValue() != 0)) {
					bigPicUrl = this.pictureService.getPicUrlById(a.getRecommendedResourceId());
				}
				o.put("bigPicUrl", bigPicUrl);
				o.put("status", this.activityService.getActivityStatus(a));
				o.put("isMultiselect", Integer.valueOf(a.getIsMultiselect() == null ? 0 : a.getIsMultiselect().intValue()));
				o.put("multiselectNumber",
						Integer.valueOf(a.getMultiselectNumber() == null ? 0 : a.getMultiselectNumber().intValue()));
				o.put("description", a.getDescription());
				o.put("applyLimitNumber", a.getApplyLimitNumber());
				// The address is the plain concatenation of province, city, county and street,
				// with no separators.
				o.put("address", a.getProvince() + a.getCity() + a.getCounty() + a.getAddress());
				// Every listed activity's list resource ID is collected, even a null or zero one.
				// IDs 5 and 8 give "5,8" once the trailing comma is cut, and the list is reported
				// together with nodeCode.
				picIds += a.getListResourceId() + ",";
				array.add(o);
			}
			if (picIds.length() > 0) {
				picIds = picIds.substring(0, picIds.length() - 1);
			}
			this.mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, nodeCode);
			// total is the count over all pages, while count is the number of activities in this
			// page.
			result.put("total", Integer.valueOf(p.getTotalCount()));
			result.put("pageNo", pageNo);
			result.put("count", Integer.valueOf(list.size()));
			result.put("activityList", array);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
		return CORSUtil.getResult(1, "请求成功", result, callback);
	}
	
}
