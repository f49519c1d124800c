/*
 * Serves JSON endpoints that list, show, create, edit, publish and delete questionnaires for the
 * caller's node. They also attach questionnaires to study groups as member tasks. Each mapped
 * endpoint takes the bearer token from the configured header, loads the user, turns away login
 * roles outside 0, 1, 2 and 4, and returns a JSON string holding suc and message. Create and
 * update save the questionnaire first, then pass it to the subject, main body and custom field
 * services, record picture usage and write an operating log. For type 1 questionnaires,
 * addQuestionnaireToGroup links groups and member tasks, and deleteGroupContent and
 * deleteGroupStudy remove them again.
 */
package com.ralralia.amc.action.questionnaire;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.advertisement.StartPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.questionnaire.QuestionCustomMemberFields;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.study.StudyGroup;
import com.ralralia.amc.model.study.StudyGroupContent;
import com.ralralia.amc.model.study.StudyGroupMembers;
import com.ralralia.amc.model.study.StudyGroupMembersContent;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.advertisement.IStartAdService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.cookie.CookieService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.questionnaire.ICustomMemberFieldsService;
import com.ralralia.amc.service.questionnaire.IMainbodyService;
import com.ralralia.amc.service.questionnaire.IQuestionAnswerService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.questionnaire.ISubjectService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.study.IStudyGroupContentSerivce;
import com.ralralia.amc.service.study.IStudyGroupMembersContentService;
import com.ralralia.amc.service.study.IStudyGroupMembersService;
import com.ralralia.amc.service.study.IStudyGroupService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value="问卷Controller",tags="问卷Action")
@Controller
public class QuestionnaireAction{

	private static final Logger log = LoggerFactory.getLogger(QuestionnaireAction.class);

    @Resource
    private IQuestionnaireService questionnaireService;
    @Resource
    private CookieService sessionService;
    @Resource
    private IPictureService pictureService;
    @Resource
    private IDrawRaffleService drawRaffleService;
    @Resource
    private IOperatingLogService operatingLogService;
    @Resource
    private ISubjectService subjectService;
    @Resource
    private IMainbodyService mainbodyService;
    @Resource
    private IMemberService memberService;
    @Resource
    private ISystemConfigService systemConfigService;
    @Resource
    private ICustomMemberFieldsService customMemberFieldsService;
    @Resource
    private IContentService contentService;
    @Resource
	private IContentClassifyContentService contentClassifyContentService;
    @Resource
    private IPlaceholderService placeholderService;   
    @Resource
    private IStartAdService startAdService;
    @Resource
    private IPictureContentService pictureContentService;
    
    @Resource
    private IStudyGroupService studyGroupService;
    
    @Resource
	private IStudyGroupMembersService studyGroupMembersService;
	
	@Resource
	private IStudyGroupMembersContentService studyGroupMembersContentService;
    
    /**
     * Holds links between a study group and a piece of content; in this class a questionnaire is
     * always stored here with content type 18 and type 1.
     */
    @Resource
	private IStudyGroupContentSerivce studyGroupContentService;
    
    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;
    @Autowired
    private IQuestionAnswerService questionAnswerService;
    
    /**
     * Name of the request header that carries the token, read from the jwt.header property. The
     * endpoints call substring on its value with no null check, so a request without this header
     * throws before the role check and outside any try block.
     */
    @Value("${jwt.header}")
    private String tokenHeader;

    
    @ApiOperation(value = "获取问卷调查列表",notes = "获取问卷调查列表")
	@ApiImplicitParams({@ApiImplicitParam(name="request"),
		           	    @ApiImplicitParam(name="type",value="类型"),
		                @ApiImplicitParam(name="keywords",value="关键字"),
		                @ApiImplicitParam(name="searchTitle",value="标题搜索"),
		                @ApiImplicitParam(name="wapPublishStatus",value="wap发布状态"),
		                @ApiImplicitParam(name="appPublishStatus",value="aap发布状态"),
		                @ApiImplicitParam(name="startDate",value="开始日期"),
		                @ApiImplicitParam(name="endDate",value="结束日期"),
		                @ApiImplicitParam(name="sortType",value="排序类型"),
		                @ApiImplicitParam(name="sortOrder",value="排序"),
		                @ApiImplicitParam(name="currentPage",value="当前页"),
		                @ApiImplicitParam(name="pageSize",value="页面长度")})
	@RequestMapping(value = "/questionnaire/listQuestionnaire.do", method = RequestMethod.POST)
	@ResponseBody
	public String listQuestionnaire(HttpServletRequest request, Integer type, String keywords, Integer searchTitle, Integer wapPublishStatus, Integer appPublishStatus, String startDate,
			String endDate,
			Integer sortType, Integer sortOrder, Integer currentPage, Integer pageSize) {
    	String token = request.getHeader(tokenHeader).substring("Bearer ".length());
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
    	JSONObject result = new JSONObject();
    	Integer loginRole = user.getLoginRole();
    	if(loginRole==null||(loginRole!=0&&loginRole!=1&&loginRole!=2&&loginRole!=4)){
    		result.put("suc", 0);
            result.put("message", "该操作会员登录");
            result.put("data", "{}");
            return result.toString();
    	}
    	// The node code from the token is passed as the node filter to both listQuestionnaire and
    	// countQuestionnaire.
    	String nodeCode = user.getNodeCode();
		try {
			// The member found by node code supplies the share URL used for every h5Link in the
			// loop below.
			Member enterpriseUser = memberService.findByCode(nodeCode);
			// Three formatters split each stored time into a full stamp, a date-only part and a
			// time-only part. They are created per call because SimpleDateFormat is not
			// thread-safe and a Spring controller is shared across requests.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
			// sortType, sortOrder, currentPage and pageSize go only to this query. The count after
			// the loop leaves them out, so total is the number of all matches, not the size of
			// this page.
			List<Questionnaire> questionnaires = questionnaireService.listQuestionnaire(type, nodeCode, keywords, searchTitle, wapPublishStatus, appPublishStatus, startDate, endDate, sortType, sortOrder, currentPage, pageSize);
			JSONArray jsonArr = new JSONArray();
	        for(Questionnaire questionnaire: questionnaires) {
	        	JSONObject json = new JSONObject();
	        	json.put("id", questionnaire.getId());
	        	json.put("name", questionnaire.getName());
	        	json.put("nodeUserId", questionnaire.getNodeUserId());
	        	json.put("nodeUserName", questionnaire.getNodeUserName());
	        	json.put("playCount", questionnaire.getPlayCount());
	        	json.put("createdTime", sdf.format(questionnaire.getCreationTime()));
	        	json.put("startDate", sdfDate.format(questionnaire.getStartTime()));
	        	json.put("startTime", sdfTime.format(questionnaire.getStartTime()));
	        	json.put("endDate", sdfDate.format(questionnaire.getEndTime()));
	        	json.put("endTime", sdfTime.format(questionnaire.getEndTime()));
	        	json.put("modifiedTime", sdf.format(questionnaire.getModificationTime()));
	        	// Answer count for this questionnaire, with every optional filter passed as null.
	        	int total = questionAnswerService.countAnswerByquestionId(questionnaire.getId(), null, null, null, null, null, null);
	        	json.put("total", total);
	            String listThumbnail = "";
		        // listThumbnail stays an empty string when the small picture id is 0.
		        if(questionnaire.getSmallPictureId() != 0) {
		        	listThumbnail = pictureService.getPicUrlById(questionnaire.getSmallPictureId());
		        }
		        json.put("listThumbnail", listThumbnail);
		        
		        // One "now" value is shared by the publish checks and the status check of this
		        // item, so all three agree.
		        long nowTime = new Date().getTime();
		        
		        // A stored WAP status of 1 with a publish time at or before now is reported as 2,
		        // so a scheduled publish goes live without any write. Example: status 1 with a
		        // publish time an hour ago gives 2, an hour ahead stays 1. Status 0 is passed
		        // through unchanged.
		        int wapStatus = questionnaire.getWapPublishStatus();
		        if(questionnaire.getWapPublishStatus()==1){
			        long wapPublishTime = questionnaire.getWapPublishTime().getTime();
		        	if(wapPublishTime<=nowTime){
		        		wapStatus = 2;
		        	}
		        }
		        json.put("wapPublishStatus", wapStatus);
		        
		        // Same derivation for the app terminal, using appPublishTime.
		        int appStatus = questionnaire.getAppPublishStatus();
		        if(questionnaire.getAppPublishStatus()==1){
			        long appPublishTime = questionnaire.getAppPublishTime().getTime();
		        	if(appPublishTime<=nowTime){
		        		appStatus = 2;
		        	}
		        }
		        json.put("appPublishStatus", appStatus);
		        
		        // status stays 0 unless at least one terminal reports 2. In that case it is 1
		        // before start, 2 from start to end with both ends inclusive, and 3 after end.
		        // Example: live on app only and now equal to endTime gives 2; one millisecond
		        // later gives 3.
		        int status = 0;
		        if(wapStatus==2||appStatus==2){
		        	long startTime = questionnaire.getStartTime().getTime();
		        	long endTime = questionnaire.getEndTime().getTime();
			        if(nowTime<startTime){
			        	status = 1;
			        }else if(nowTime>=startTime&&nowTime<=endTime){
			        	status = 2;
			        }else if(nowTime>endTime){
			        	status = 3;
			        }
		        }
		        json.put("status", status);
		        
		        // The node's own share URL is used first; when Assure.isNull is true for it, the
		        // SHARE_URL system config value is used instead.
		        String shareURL = enterpriseUser.getShareURL();
		        if(Assure.isNull(shareURL)){
		        	shareURL = systemConfigService.getConfig("SHARE_URL");
		        }
		        // Builds base + "?contentType=10&id=" + id + "&contentCode=" + node code. For base
		        // B, id 5 and node code N this gives B?contentType=10&id=5&contentCode=N.
		        json.put("h5Link", shareURL+"?contentType=10"+"&id="+questionnaire.getId()+"&contentCode="+ questionnaire.getNodeCode());
		        jsonArr.add(json);
	        }
	        // Counted with the same filters as the list query, but with the arguments in a
	        // different order (type last).
	        int total = questionnaireService.countQuestionnaire(nodeCode, keywords, searchTitle, wapPublishStatus, appPublishStatus, startDate, endDate, type);
	        result.put("suc", 1);
			result.put("message", "获取问卷调查列表成功");
			result.put("total", total);
			result.put("list", jsonArr);
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "获取问卷调查列表异常");
			e.printStackTrace();
		}
        return result.toString();
	}
    
    @ApiOperation(value = "获取问卷调查详情",notes = "获取问卷调查详情")
	@ApiImplicitParams({@ApiImplicitParam(name="request"),
		                @ApiImplicitParam(name="id",value="id")})
	@RequestMapping(value = "/questionnaire/getQuestionnaireDetail.do", method = RequestMethod.POST)
	@ResponseBody
	public String getQuestionnaireDetail(HttpServletRequest request, Integer id) {
    	String token = request.getHeader(tokenHeader).substring("Bearer ".length());
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
    	Integer loginRole = user.getLoginRole();
    	JSONObject result = new JSONObject();
    	if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4)) {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            result.put("data", "{}");
            return result.toString();
        }
        try{
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        	SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
        	Questionnaire questionnaire = questionnaireService.findQuestionnaireById(id);
        	// An id that does not load gives suc 0 with 获取失败, and no data key is set.
        	if(questionnaire!=null){
    			JSONObject json =new JSONObject();
    			json.put("id", questionnaire.getId());
    			json.put("name", questionnaire.getName());
    			json.put("summary", questionnaire.getSummary());
    			json.put("description", questionnaire.getDescription());
    			json.put("startDate", sdfDate.format(questionnaire.getStartTime()));
    			json.put("startTime", sdfTime.format(questionnaire.getStartTime()));
    			json.put("endDate", sdfDate.format(questionnaire.getEndTime()));
    			json.put("endTime", sdfTime.format(questionnaire.getEndTime()));
    			json.put("focusPictureId", questionnaire.getFocusPictureId());
    			JSONArray groupArray = new JSONArray();
    			// Builds the group choices for the editor from the questionnaire's group links
    			// (content type 18, type 1), with null passed as the group id. Links whose group
    			// no longer loads are left out. Each entry is {label: group name, value: group
    			// id}.
    			List<StudyGroupContent> sgcList = studyGroupContentService.findStudyGroupContentByGroupIdAndConetentId(null, questionnaire.getId(), 18, 1);
    			if (sgcList != null && sgcList.size() > 0) {
					for (StudyGroupContent sgc : sgcList) {
						StudyGroup sg = studyGroupService.findStudyGroupById(sgc.getGroupId());
						if(sg!=null){
							JSONObject obj = new JSONObject();
			    			obj.put("label", sg.getGroupName());
			    			obj.put("value", sg.getId());
			    			groupArray.add(obj);
						}
					}
				}
    			json.put("groupArray", groupArray);
    			// recommendedThumbnail is an empty string when the focus picture id is null or no
    			// picture row is found. Otherwise it is the URL built from the loaded picture.
    			if(questionnaire.getFocusPictureId()!=null){
    				Picture picture = pictureService.getById(questionnaire.getFocusPictureId());
        			if(picture!=null){
        				json.put("recommendedThumbnail", pictureService.getPicUrlByPicture(picture));
	        		}else{
	        			json.put("recommendedThumbnail", "");
	        		}
    			}else{
    				json.put("recommendedThumbnail", "");
    			}
    			json.put("smallPictureId", questionnaire.getSmallPictureId());
    			// listThumbnail follows the same rule for the small picture.
    			if(questionnaire.getSmallPictureId()!=null){
    				Picture picture = pictureService.getById(questionnaire.getSmallPictureId());
        			if(picture!=null){
        				json.put("listThumbnail", pictureService.getPicUrlByPicture(picture));
	        		}else{
	        			json.put("listThumbnail", "");
	        		}
    			}else{
    				json.put("listThumbnail", "");
    			}
    			
    			json.put("involvementNumber", questionnaire.getInvolvementNumber());
    			json.put("isMultiagent", questionnaire.getIsMultiagent());
    			json.put("isSubmitDraw", questionnaire.getIsSubmitDraw());
    			json.put("relatedSubmitDrawid", questionnaire.getRelatedSubmitDrawid());
    			String relatedSubmitDrawName = "";
    			// The draw name is looked up only for a non-null, non-zero id. Both 0 and an
    			// unknown id give an empty name; the grade draw below follows the same rule.
    			if(questionnaire.getRelatedSubmitDrawid() != null && questionnaire.getRelatedSubmitDrawid().intValue() != 0){
    				DrawRaffle drawRaffle = drawRaffleService.getById(questionnaire.getRelatedSubmitDrawid());
    				if(drawRaffle != null){
    					relatedSubmitDrawName = drawRaffle.getRaffleName();
    				}
    			}
    			json.put("relatedSubmitDrawName", relatedSubmitDrawName);
    			json.put("isGrade", questionnaire.getIsGrade());
    			json.put("isGradeDraw", questionnaire.getIsGradeDraw());
    			json.put("drawMingrade", questionnaire.getDrawMingrade());
    			json.put("relatedGradeDrawid", questionnaire.getRelatedGradeDrawid());
    			String relatedGradeDrawName = "";
    			if(questionnaire.getRelatedGradeDrawid() != null && questionnaire.getRelatedGradeDrawid().intValue() != 0){
    				DrawRaffle drawRaffle = drawRaffleService.getById(questionnaire.getRelatedGradeDrawid());
    				if(drawRaffle != null){
    					relatedGradeDrawName = drawRaffle.getRaffleName();
    				}
    			}
    			json.put("relatedGradeDrawName", relatedGradeDrawName);
    			// A null isMemberInfo is reported as false.
    			json.put("isMemberInfo", questionnaire.getIsMemberInfo()==null?false:questionnaire.getIsMemberInfo());
    			// Custom member fields are found by the requested id. Each null flag is reported
    			// as 0. When no record exists, customfieldsparams is an empty object rather than
    			// missing.
    			QuestionCustomMemberFields customMemberFields = customMemberFieldsService.getByQuestionnaireId(id);
    			JSONObject customjson = new JSONObject();
    			if(customMemberFields!=null){
    				customjson.put("fieldId", customMemberFields.getId());
    				customjson.put("memberName", customMemberFields.getMemberName()==null?0:customMemberFields.getMemberName());
    				customjson.put("memberPhone", customMemberFields.getMemberPhone()==null?0:customMemberFields.getMemberPhone());
    				customjson.put("organization", customMemberFields.getOrganization()==null?0:customMemberFields.getOrganization());
    				customjson.put("department", customMemberFields.getDepartment()==null?0:customMemberFields.getDepartment());
    				customjson.put("organizationCode", customMemberFields.getOrganizationCode()==null?0:customMemberFields.getOrganizationCode());
    			}
    			json.put("customfieldsparams", customjson);
    			
    			result.put("suc", 1);
    			result.put("message", "获取详情成功");
    			result.put("data", json);
    		}else{
    			result.put("suc", 0);
    			result.put("message", "获取失败");
    		}
		}catch(Exception e){
			result.put("suc", 0);
			result.put("message", "获取异常");
			e.printStackTrace();
		}
		return result.toString();
	}
    
    
    @ApiOperation(value = "添加调查问卷",notes = "添加调查问卷")
	@ApiImplicitParams({@ApiImplicitParam(name="request"),
		                @ApiImplicitParam(name="data",value="JSON格式：name,summary,description,startDate,startTime,endDate,endTime,focusPictureId,smallPictureId,involvementNumber,"
		                		+ "isMultiagent,isSubmitDraw,relatedSubmitRaffleId,isGrade,isGradeDraw,drawMingrade,relatedGradeDrawid,subjectparams,mainbodyparams,customfieldsparams,isMemberInfo,"
		                		+ "type,groupIds,deleteGroupIds")})
	@RequestMapping(value = "/questionnaire/addQuestionnaire.do", method = RequestMethod.POST)
	@ResponseBody
	public String addQuestionnaire(HttpServletRequest request, String data) {
    	String token = request.getHeader(tokenHeader).substring("Bearer ".length());
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        JSONObject result = new JSONObject();
    	Integer loginRole = user.getLoginRole();
    	if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4)) {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            result.put("data", "{}");
            return result.toString();
        }
    	// The caller's member row supplies nodeUserId, the display name and the identity written
    	// to the operating log.
    	Member loginUser = memberService.findByUserName(user.getUsername());
    	String nodeCode = user.getNodeCode();
    	// The client IP is resolved outside the try block and is used only for the operating log.
    	String ip = HttpRequestIpAddrUtil.getIpAddress(request);
    	try{
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		JSONObject o = JSONObject.parseObject(data);
    		String name = o.getString("name");
    		String summary = o.getString("summary");
    		String description = o.getString("description");
            String startDate = o.getString("startDate");
            String startTime = o.getString("startTime");
            String endDate = o.getString("endDate");
            String endTime = o.getString("endTime");
            // These values are unboxed into primitives, so each of these keys is required. A
            // missing or null value throws on unboxing, and the catch answers 添加异常 before anything
            // is saved.
            int focusPictureId = o.getInteger("focusPictureId");
            int smallPictureId = o.getInteger("smallPictureId");
            int involvementNumber = o.getInteger("involvementNumber");
            boolean isMultiagent = o.getBoolean("isMultiagent");
            boolean isSubmitDraw = o.getBoolean("isSubmitDraw");
            // The submit draw id is read from the key relatedSubmitRaffleId.
            int relatedSubmitDrawid = o.getInteger("relatedSubmitRaffleId"); 
            boolean isGrade = o.getBoolean("isGrade");
            boolean isGradeDraw = o.getBoolean("isGradeDraw");
            int drawMingrade = o.getInteger("drawMingrade");
            int relatedGradeDrawid = o.getInteger("relatedGradeDrawid"); 
            String subjectparams = o.getString("subjectparams"); 
            String mainbodyparams = o.getString("mainbodyparams");
            String customFieldsParams = o.getString("customfieldsparams");
            // isMemberInfo and type are optional and default to false and 0.
            boolean isMemberInfo = false;
            if(o.containsKey("isMemberInfo")){
            	isMemberInfo = o.getBoolean("isMemberInfo");
            }
            Integer type = 0;
            if(o.containsKey("type")){
            	type = o.getInteger("type");
            }
            
            Questionnaire questionnaire = new Questionnaire();
            questionnaire.setCreationTime(new Date());
            questionnaire.setModificationTime(new Date());
            questionnaire.setType(type);
            questionnaire.setName(name);
            questionnaire.setSummary(summary);
            questionnaire.setDescription(description);
            // Date and time are joined with a space and must together match yyyy-MM-dd HH:mm:ss. A
            // ParseException ends in the catch with nothing saved.
            questionnaire.setStartTime(sdf.parse(startDate+" "+startTime));
            questionnaire.setEndTime(sdf.parse(endDate+" "+endTime));
            questionnaire.setFocusPictureId(focusPictureId);
            questionnaire.setSmallPictureId(smallPictureId);
            // A new questionnaire starts unpublished on both terminals; publishQuestionnaire
            // changes this later.
            questionnaire.setWapPublishStatus(0);
            questionnaire.setAppPublishStatus(0);
            questionnaire.setInvolvementNumber(involvementNumber);
            questionnaire.setIsMultiagent(isMultiagent);
            questionnaire.setIsSubmitDraw(isSubmitDraw);
            questionnaire.setRelatedSubmitDrawid(relatedSubmitDrawid);
            questionnaire.setIsGrade(isGrade);
            questionnaire.setIsGradeDraw(isGradeDraw);
            questionnaire.setDrawMingrade(drawMingrade);
            questionnaire.setRelatedGradeDrawid(relatedGradeDrawid);
            questionnaire.setNodeUserId(loginUser.getId());
            // Role 1 callers are shown by their organization; every other allowed role is shown by
            // nickname.
            if(loginRole == 1){
            	questionnaire.setNodeUserName(loginUser.getOrganization());
            }else{
            	questionnaire.setNodeUserName(loginUser.getNickName());
            }
            questionnaire.setNodeCode(nodeCode);
            questionnaire.setIsMemberInfo(isMemberInfo);
            // Type 1 needs both the groupIds and the deleteGroupIds keys. The check runs before
            // addQuestionnaire, so a rejected request leaves no row. Only the presence of each key
            // is checked, not its value.
            if(type==1&&(!o.containsKey("groupIds")||!o.containsKey("deleteGroupIds"))){
            	result.put("suc", 0);
				result.put("message", "参数错误");
				return result.toString();
            }
            questionnaireService.addQuestionnaire(questionnaire);
            
            // Group linking comes after the insert because it uses questionnaire.getId(). Failures
            // inside addQuestionnaireToGroup are caught there, so they do not change the response.
            if(type==1){
            	String groupIds = o.getString("groupIds");
            	String deleteGroupIds = o.getString("deleteGroupIds");
            	// Narrows deleteGroupIds to the ids that are not also in groupIds, so a group sent
            	// in both lists stays linked.
            	deleteGroupIds = returnDeleteGroupIds(groupIds,deleteGroupIds);
            	
            	addQuestionnaireToGroup(groupIds, questionnaire.getId(), deleteGroupIds, name);
            }
            
            // Subjects, main body and custom fields are stored only when the entity has a positive
            // id after the insert; otherwise the answer is 添加失败.
            if(questionnaire.getId()!=null&&questionnaire.getId()>0){
            	subjectService.saveOrUpdateSubject(questionnaire, subjectparams);
            	mainbodyService.saveOrUpdateMainbody(questionnaire, mainbodyparams);
            	customMemberFieldsService.saveOrUpdateCustomMemberFields(questionnaire, customFieldsParams);
            	result.put("suc", 1);
            	result.put("message", "添加成功");
            	result.put("id", questionnaire.getId());
            }else{
            	result.put("suc", 0);
            	result.put("message", "添加失败");
            }
            
            // Old picture id 0 is passed for a new questionnaire. The focus picture and the small
            // picture are recorded with the same arguments 1 and 22 and the id as a string.
            pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, focusPictureId, 1, 22, questionnaire.getId()+"", questionnaire.getName());
            pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, smallPictureId, 1, 22, questionnaire.getId()+"", questionnaire.getName());
            
            // The log entry is written after either branch above, as long as nothing threw.
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "add", ip, "questionnaire", "添加问卷调查【" + questionnaire.getName() + " id:" + questionnaire.getId() + "】成功", nodeCode);
    	}catch(Exception e){
    		result.put("suc", 0);
			result.put("message", "添加异常");
			e.printStackTrace();
    	}
		return result.toString();
	}
    
    
    @ApiOperation(value = "修改调查问卷",notes = "修改调查问卷")
	@ApiImplicitParams({@ApiImplicitParam(name="request"),
		                @ApiImplicitParam(name="data",value="JSON格式：id,name,summary,description,startDate,startTime,endDate,endTime,focusPictureId,smallPictureId,involvementNumber,"
		                		+ "isMultiagent,isSubmitDraw,relatedSubmitRaffleId,isGrade,isGradeDraw,drawMingrade,relatedGradeDrawid,isMemberInfo,subjectparams,mainbodyparams,customfieldsparams,"
		                		+ "deleteGroupIds,groupIds,")})
	@RequestMapping(value = "/questionnaire/updateQuestionnaire.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateQuestionnaire(HttpServletRequest request, String data) {
    	String token = request.getHeader(tokenHeader).substring("Bearer ".length());
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        JSONObject result = new JSONObject();
    	Integer loginRole = user.getLoginRole();
    	if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4)) {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            result.put("data", "{}");
            return result.toString();
        }
    	Member loginUser = memberService.findByUserName(user.getUsername());
    	String nodeCode = user.getNodeCode();
    	String ip = HttpRequestIpAddrUtil.getIpAddress(request);
    	try{
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		JSONObject o = JSONObject.parseObject(data);
    		// id and the other keys bound to primitives are required, as in addQuestionnaire. A
    		// missing one ends in 修改异常 with nothing changed.
    		int id = o.getInteger("id");
    		String name = o.getString("name");
    		String summary = o.getString("summary");
    		String description = o.getString("description");
            String startDate = o.getString("startDate");
            String startTime = o.getString("startTime");
            String endDate = o.getString("endDate");
            String endTime = o.getString("endTime");
            int focusPictureId = o.getInteger("focusPictureId");
            int smallPictureId = o.getInteger("smallPictureId");
            int involvementNumber = o.getInteger("involvementNumber");
            boolean isMultiagent = o.getBoolean("isMultiagent");
            boolean isSubmitDraw = o.getBoolean("isSubmitDraw");
            int relatedSubmitDrawid = o.getInteger("relatedSubmitRaffleId"); 
            boolean isGrade = o.getBoolean("isGrade");
            boolean isGradeDraw = o.getBoolean("isGradeDraw");
            int drawMingrade = o.getInteger("drawMingrade");
            int relatedGradeDrawid = o.getInteger("relatedGradeDrawid"); 
            boolean isMemberInfo = false;
            if(o.containsKey("isMemberInfo")){
            	isMemberInfo = o.getBoolean("isMemberInfo");
            }
            String subjectparams = o.getString("subjectparams"); 
            String mainbodyparams = o.getString("mainbodyparams");
            String customFieldsParams = o.getString("customfieldsparams");
            // Picture ids from before the edit, kept so the picture-content calls can receive both
            // the old and the new id.
            int oldFocusPictureId = 0;
            int oldSmallPictureId = 0;
    		Questionnaire questionnaire = questionnaireService.findQuestionnaireById(id);
            // The stored node code must equal the caller's. A missing questionnaire and one from
            // another node both give 修改失败 without any write.
            if(questionnaire!=null&&Objects.equals(nodeCode, questionnaire.getNodeCode())){
            	// Group handling depends on the stored type, not on the request, and this method
            	// never sets type. The group step runs before the entity is saved, and its errors
            	// are swallowed inside addQuestionnaireToGroup.
            	if(questionnaire.getType()!=null&&questionnaire.getType()==1){
            		if(!o.containsKey("groupIds")||!o.containsKey("deleteGroupIds")){
                		result.put("suc", 0);
        				result.put("message", "参数错误");
        				return result.toString();
                	}
                	String groupIds = o.getString("groupIds");
                	String deleteGroupIds = o.getString("deleteGroupIds");
                	deleteGroupIds = returnDeleteGroupIds(groupIds,deleteGroupIds);
                	addQuestionnaireToGroup(groupIds, questionnaire.getId(), deleteGroupIds, name);
            	}
    			// Read before the setters below overwrite them.
    			oldFocusPictureId = questionnaire.getFocusPictureId();
    			oldSmallPictureId = questionnaire.getSmallPictureId();
            	// Publish status, publish times and type keep their stored values. The owner
            	// fields are overwritten with the editing user, so nodeUserId and nodeUserName
            	// show whoever saved last.
            	questionnaire.setModificationTime(new Date());
                questionnaire.setName(name);
                questionnaire.setSummary(summary);
                questionnaire.setDescription(description);
                questionnaire.setStartTime(sdf.parse(startDate+" "+startTime));
                questionnaire.setEndTime(sdf.parse(endDate+" "+endTime));
                questionnaire.setFocusPictureId(focusPictureId);
                questionnaire.setSmallPictureId(smallPictureId);
                questionnaire.setInvolvementNumber(involvementNumber);
                questionnaire.setIsMultiagent(isMultiagent);
                questionnaire.setIsSubmitDraw(isSubmitDraw);
                questionnaire.setRelatedSubmitDrawid(relatedSubmitDrawid);
                questionnaire.setIsGrade(isGrade);
                questionnaire.setIsGradeDraw(isGradeDraw);
                questionnaire.setDrawMingrade(drawMingrade);
                questionnaire.setRelatedGradeDrawid(relatedGradeDrawid);
                questionnaire.setNodeUserId(loginUser.getId());
                if(loginRole == 1){
                	questionnaire.setNodeUserName(loginUser.getOrganization());
                }else{
                	questionnaire.setNodeUserName(loginUser.getNickName());
                }
                questionnaire.setNodeCode(nodeCode);
                questionnaire.setIsMemberInfo(isMemberInfo);
                
                long startDateLong = sdf.parse(startDate+" "+startTime).getTime();
                long endDateLong = sdf.parse(endDate+" "+endTime).getTime();
                long nowTime = new Date().getTime();
                
                // The entity is saved first; the subject, main body and custom field services then
                // receive the updated object.
                questionnaireService.updateQuestionnaire(questionnaire);
                subjectService.saveOrUpdateSubject(questionnaire, subjectparams);
                mainbodyService.saveOrUpdateMainbody(questionnaire, mainbodyparams);
                customMemberFieldsService.saveOrUpdateCustomMemberFields(questionnaire, customFieldsParams);

                result.put("suc", 1);
    			result.put("message", "修改成功");
    			
    			// Each picture call receives the id before and after the edit; when the picture
    			// did not change, both ids are equal.
    			pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldFocusPictureId, focusPictureId, 1, 22, questionnaire.getId()+"", questionnaire.getName());
            	pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldSmallPictureId, smallPictureId, 1, 22, questionnaire.getId()+"", questionnaire.getName());
                
    			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip, "questionnaire", "修改问卷调查【" + questionnaire.getName() + " id:" + questionnaire.getId() + "】成功", nodeCode);
            }else{
            	result.put("suc", 0);
    			result.put("message", "修改失败");
            }
    	}catch(Exception e){
    		result.put("suc", 0);
			result.put("message", "修改异常");
			e.printStackTrace();
    	}
		return result.toString();
	}
    
    @ApiOperation(value = "发布问卷",notes = "发布问卷")
	@ApiImplicitParams({@ApiImplicitParam(name="request"),
						@ApiImplicitParam(name="ids",value="ids"),
		                @ApiImplicitParam(name="terminal",value="目标平台。1、App；2、Wap；"),
		                @ApiImplicitParam(name="operateType",value="1、发布 2、取消发布"),
		                @ApiImplicitParam(name="data",value="JSON格式：publishType//1、立即发布；2、定时发布,orderDate,orderTime")})
	@RequestMapping(value = "/questionnaire/publishQuestionnaire.do", method = RequestMethod.POST)
	@ResponseBody
	public String publishQuestionnaire(HttpServletRequest request,String ids,Integer terminal,Integer operateType, String data) {
    	String token = request.getHeader(tokenHeader).substring("Bearer ".length());
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
    	Integer loginRole = user.getLoginRole();
    	if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4)) {
            JSONObject denied = new JSONObject();
            denied.put("suc", 0);
            denied.put("message", "该操作会员登录");
            denied.put("data", "{}");
            return denied.toString();
        }
    	Member loginUser = memberService.findByUserName(user.getUsername());
    	String ip = HttpRequestIpAddrUtil.getIpAddress(request);
    	JSONObject result = new JSONObject();
    	try{
    		JSONObject o = JSONObject.parseObject(data);
	        // publishType, orderDate and orderTime are read on every call, so data must be present
	        // even when cancelling. publishType is unboxed only when operateType is 1.
	        Integer publishType = o.getInteger("publishType");
	        String orderDate = o.getString("orderDate");
	        String orderTime = o.getString("orderTime");
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        // ids is a comma list such as "3,8". Each part goes through Integer.parseInt, so a
	        // blank or non-numeric part throws and the answer is 操作异常, while ids earlier in the
	        // list are already saved.
	        String[] idArr = ids.split(",");
	        for(String id:idArr){
	        	Questionnaire questionnaire = questionnaireService.findQuestionnaireById(Integer.parseInt(id));
	        	// Ids that do not load or that belong to another node are skipped silently, and
	        	// the answer is still 操作成功.
	        	if(questionnaire != null && Objects.equals(user.getNodeCode(), questionnaire.getNodeCode())){
	        		// terminal 1 means app; every other value, not only 2, acts on WAP.
	        		if(terminal==1){
		        		if(operateType==1){
		        			// Immediate and scheduled publishing both store status 1. Immediate
		        			// uses the current time and publish type 1; scheduled parses orderDate
		        			// plus orderTime and stores publish type 2. listQuestionnaire reports
		        			// 2 once that time has passed.
		        			if(publishType==1){//立即发布
		                		questionnaire.setAppPublishStatus(1);
		                		questionnaire.setAppPublishTime(new Date());
		                		questionnaire.setAppPublishType(1);
		                	}else{
		                		questionnaire.setAppPublishStatus(1);
		                		questionnaire.setAppPublishTime(sdf.parse(orderDate+" "+orderTime));
		                		questionnaire.setAppPublishType(2);
		                	}
		        		}else{
		        			// Any operateType other than 1 cancels: status 0, time null and type
		        			// 0, which listQuestionnaire reports as unpublished.
		        			questionnaire.setAppPublishStatus(0);
		        			questionnaire.setAppPublishTime(null);
		        			questionnaire.setAppPublishType(0);
		        		}
		        	}else{
		        		if(operateType==1){
		        			if(publishType==1){//立即发布
		                		questionnaire.setWapPublishStatus(1);
		                		questionnaire.setWapPublishTime(new Date());
		                		questionnaire.setWapPublishType(1);
		                	}else{
		                		questionnaire.setWapPublishStatus(1);
		                		questionnaire.setWapPublishTime(sdf.parse(orderDate+" "+orderTime));
		                		questionnaire.setWapPublishType(2);
		                	}
		        		}else{
		        			questionnaire.setWapPublishStatus(0);
		        			questionnaire.setWapPublishTime(null);
		        			questionnaire.setWapPublishType(0);
		        		}
		        	}
	        		// Only the chosen terminal's fields change; the other terminal keeps its
	        		// state.
	        		questionnaire.setModificationTime(new Date());
	        		questionnaireService.updateQuestionnaire(questionnaire);
	        	}
	        }
	        result.put("suc", 1);
	        result.put("message", "操作成功");
    	}catch(Exception e){
    		result.put("suc", 0);
            result.put("message", "操作异常");
            e.printStackTrace();
    	}
		return result.toString();
	}
    
    @ApiOperation(value = "根据ID删除问卷",notes = "根据ID删除问卷")
	@ApiImplicitParams({@ApiImplicitParam(name="request"),
		                @ApiImplicitParam(name="ids",value="id批量删除，多个值使用英文逗号隔开")})
	@RequestMapping(value = "/questionnaire/deleteQuestionnaireByIds.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteQuestionnaireByIds(HttpServletRequest request,String ids) {
    	String token = request.getHeader(tokenHeader).substring("Bearer ".length());
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
    	Integer loginRole = user.getLoginRole();
    	if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4)) {
            JSONObject denied = new JSONObject();
            denied.put("suc", 0);
            denied.put("message", "该操作会员登录");
            denied.put("data", "{}");
            return denied.toString();
        }
    	Member loginUser = memberService.findByUserName(user.getUsername());
        String ip = HttpRequestIpAddrUtil.getIpAddress(request);
        JSONObject result = new JSONObject();
        try {
        	// Deletion runs in two passes, so one blocked id stops the whole batch before anything
        	// is removed. The first pass parses every id and checks it against placeholder ads and
        	// start-page ads under content type 10; the second pass deletes. Example: ids "4,9",
        	// where 9 is used by a start-page ad, returns suc 0 and keeps 4.
        	if (ids != null) {
                String[] idArr = ids.split(",");
    			for (int i = 0; i < idArr.length; i++) {
					Integer id = Integer.parseInt(idArr[i]);
					List<PlaceholderAd> placeholderAdList = placeholderService.listByContentIdAndContentType(id, 10);
					if(placeholderAdList.size()>0){
						result.put("suc", 0);
						result.put("message", "您删除的直播间在占位广告中被引用，请先取消引用再删除!");
						return result.toString();					
					}
					List<StartPicture> startPictureList =startAdService.listByContentIdAndContentType(id,10);
					if(startPictureList.size()>0){
						result.put("suc", 0);
						result.put("message", "您删除的直播间在启动页广告中被引用，请先取消引用再删除!");
						return result.toString();					
					}
				}
				// Only questionnaires of the caller's node are removed. Others are skipped, and
				// the answer is still 删除成功.
				for(int i=0;i<idArr.length;i++){
					Integer id = Integer.parseInt(idArr[i]);
					Questionnaire questionnaire = questionnaireService.findQuestionnaireById(id);
					if (questionnaire != null && Objects.equals(user.getNodeCode(), questionnaire.getNodeCode())) {
						// Study group links and member tasks are removed first, then content and
						// classification rows under type 10, and the questionnaire itself last.
						deleteGroupStudy(questionnaire);
						contentService.deleteByContentIdAndContentType(id,10);
    					contentClassifyContentService.deleteByContentIdAndContentType(id,10);
		    			questionnaireService.deleteQuestionnaire(questionnaire);
					}
				}
			    result.put("suc", 1);
				result.put("message", "删除成功");	
        	} else {
        		result.put("suc", 0);
        		result.put("message", "ID不能为空");	
            }
        } catch (Exception e) {
        	result.put("suc", 0);
            result.put("message", "删除异常");
            e.printStackTrace();
        }
        return result.toString();
	}
    
	/**
	 * Links qId to each group in the comma list groupIds under content type 18 and type 1, adding
	 * the group link only when the lookup finds none. Each group member also gets a task titled
	 * title. Ids in deleteGroupIds that are not in groupIds are then unlinked through
	 * deleteGroupContent. Errors are printed and swallowed, so a non-numeric or blank group id, or
	 * a null groupIds, silently stops the remaining work.
	 */
	public void addQuestionnaireToGroup(String groupIds,Integer qId,String deleteGroupIds,String title){
    	try {
    		Integer contentType = 18;
    		String[] str = groupIds.split(",");
			for(String groupId : str){
				// Unknown group ids are skipped.
				StudyGroup studyGroup = studyGroupService.findStudyGroupById(Integer.valueOf(groupId));
				if(studyGroup != null){
					List<StudyGroupContent> sgcList = studyGroupContentService.findStudyGroupContentByGroupIdAndConetentId(Integer.valueOf(groupId), qId, contentType, 1);
					if(sgcList == null || sgcList.size() == 0){
						StudyGroupContent sgc = new StudyGroupContent();
						sgc.setContentId(qId);
						sgc.setContentType(contentType);
						sgc.setCreationTime(new Date());
						sgc.setGroupId(studyGroup.getId());
						sgc.setType(1);
						studyGroupContentService.saveModel(sgc);
					}
					// 增加任务至小组成员
					Set<StudyGroupMembers> sets = studyGroup.getStudyGroupMembers();
					if(sets != null && sets.size() > 0){
						for(StudyGroupMembers sgm : sets){
							// An existing task of the member for this questionnaire is reused:
							// when isEndStudy is set and not 1, its score is reset to 0, and when
							// isEndStudy is null or 1 the row is left as it is. With no existing
							// task, a new unfinished row with score 0 is created.
							List<StudyGroupMembersContent> scList = studyGroupMembersContentService.findBymemberIdAndContentIdAndContentTypeAndType(sgm.getMemberId(), qId, contentType, 1);
							if(scList != null && scList.size() > 0){
								// 存在
								StudyGroupMembersContent sc= scList.get(0);
								if(sc.getIsEndStudy()!=null && sc.getIsEndStudy().intValue()!=1){
									sc.setStudyScore(0);
									sc.setModificationTime(new Date());
									studyGroupMembersContentService.updateModel(sc);
								}
								
							}else{
								// 不存在，增加
								StudyGroupMembersContent sgmc = new StudyGroupMembersContent();
								sgmc.setContentId(qId);
								sgmc.setCreationTime(new Date());
								sgmc.setIsEndStudy(0);
								sgmc.setTitle(title);
								sgmc.setContentType(contentType);
								sgmc.setMemberId(sgm.getMemberId());
								sgmc.setStudyScore(0);
								sgmc.setType(1);
								studyGroupMembersContentService.saveModel(sgmc);
							}
						}
					}
				}
			}
			// Filtering again against groupIds gives the same list the callers already computed,
			// because those entries already exclude groupIds. An empty result skips unlinking.
			deleteGroupIds = returnDeleteGroupIds(groupIds,deleteGroupIds);
			if(deleteGroupIds!=null && !deleteGroupIds.equals("")){
				deleteGroupContent(deleteGroupIds,qId,contentType,1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Removes every study group link of a questionnaire, then its members' tasks. Link rows are
     * deleted first while their group ids are gathered; links to groups 4 and 7 build "4,7,",
     * which is trimmed to "4,7". Because the links are already gone, deleteGroupContent's check
     * for another group still holding the questionnaire no longer finds these groups.
     */
    private void deleteGroupStudy(Questionnaire questionnaire) {
		Integer contentId = questionnaire.getId();
		Integer contentType = 18;
    	List<StudyGroupContent> sgcList = studyGroupContentService.findStudyGroupContentByGroupIdAndConetentId(null, contentId, contentType, 1);
		if(sgcList != null && sgcList.size() > 0){
			String groupIds = "";
			for(StudyGroupContent sgc : sgcList){
				studyGroupContentService.deleteById(sgc.getId());
				groupIds += sgc.getGroupId() +",";
			}
			if(!groupIds.equals("") && groupIds.length() > 1){
				groupIds = groupIds.substring(0, groupIds.length() - 1);
				deleteGroupContent(groupIds,contentId,contentType,1);
			}
		}
	}   

	/**
	 * For each group in the comma list, removes this content's task from each member of the group,
	 * then deletes the group's link to the content. The lookups here always use content type 18
	 * and type 1. Unknown group ids are skipped, and a non-numeric id throws to the caller.
	 */
	private void deleteGroupContent(String groupIds,Integer contentId,Integer contentType,Integer flag) {
		String[] str = groupIds.split(",");
		for(String groupId : str){
			StudyGroup studyGroup = studyGroupService.findStudyGroupById(Integer.valueOf(groupId));
			if(studyGroup != null){
				// 删除任务至小组成员
				Set<StudyGroupMembers> sets = studyGroup.getStudyGroupMembers();
				if(sets != null && sets.size() > 0){
					for(StudyGroupMembers sgm : sets){
						List<StudyGroupMembersContent> scList = studyGroupMembersContentService.findBymemberIdAndContentIdAndContentTypeAndType(sgm.getMemberId(), contentId, 18, 1);
						if(scList != null && scList.size() > 0){
							// 存在，删除
							StudyGroupMembersContent sc= scList.get(0);
							// Tasks whose isEndStudy is null or 1 are kept, so finished work
							// survives unlinking.
							if(sc.getIsEndStudy()==null || sc.getIsEndStudy().intValue()==1){
								continue;			
							}
							// Uses the member's group memberships. With exactly one membership the
							// task is deleted. With several, it is deleted only when no other
							// group of the member still links this content. With a null or empty
							// list it is deleted too. Example: a member of groups 4 and 7, both
							// linked, keeps the task when group 4 is unlinked, because group 7
							// still holds it.
							List<StudyGroupMembers> sgmList = studyGroupMembersService.listStudyGroupMembersByMemberIds(sgm.getMemberId(), null);
							if(sgmList != null && sgmList.size() == 1){
								studyGroupMembersContentService.deleteById(sc.getId());
							}else if(sgmList != null && sgmList.size() > 1){
								Boolean boo = true;
								for(StudyGroupMembers sg : sgmList){
									// The group being unlinked is skipped, because its own link is
									// removed only after this member loop.
									if(sg.getStudyGroup().getId().equals(Integer.valueOf(groupId))){
										continue;
									}
									List<StudyGroupContent> sgList = studyGroupContentService.findStudyGroupContentByGroupIdAndConetentId(sg.getStudyGroup().getId(), contentId, 18, 1);
									if(sgList != null && sgList.size() > 0){
										boo = false;
										break;
									}
								}
								if(boo){
									studyGroupMembersContentService.deleteById(sc.getId());	        			
								}
							}else{
								studyGroupMembersContentService.deleteById(sc.getId());
							}
						}
					}
				}
				// Removes the group's link after all of its members have been handled.
				studyGroupContentService.deleteByGroupIdAndConetentId(Integer.valueOf(groupId), contentId, 18, 1);
			}
		}
	}
	
	/**
	 * Returns the ids in deleteGroupIds that do not appear in groupIds, without duplicates and
	 * joined by commas. Example: groupIds "1,2" and deleteGroupIds "2,3,3" give "3". A null or
	 * empty argument gives "". Matching is exact string equality, so " 3" and "3" count as
	 * different. The result follows HashSet order, not input order.
	 */
	private String returnDeleteGroupIds(String groupIds,String deleteGroupIds){
		String ids = "";
		Set<String> set = new HashSet<String>();
		if(deleteGroupIds != null && !deleteGroupIds.equals("") && groupIds != null && !groupIds.equals("")){
			String[] deleteGroupIdsStr = deleteGroupIds.split(",");
			String[] groupIdsStr = groupIds.split(",");
			for(String deleteGroupId : deleteGroupIdsStr){
				Boolean boo = false;
				for(String groupId : groupIdsStr){
					if(groupId.equals(deleteGroupId)){
						boo = true;
						break;
					}
				}
				if(!boo){
					set.add(deleteGroupId);
				}
			}
		}
		if(set != null && set.size() > 0){
			for(String id : set){
				ids += id +",";
			}
			// Drops the trailing comma left by the loop.
			if(!ids.equals("") && ids.length() > 1){
				ids = ids.substring(0, ids.length() - 1);
			}
		}
		return ids;
	}
}
