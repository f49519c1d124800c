/*
 * Serves the POST endpoints under /studyGroupMembers/ that replace, add, check, remove and page
 * through the members of a study group, each replying with a JSON string whose suc field is 0 on
 * failure. Membership rows link a member id to a StudyGroup, and each member also holds
 * per-content study records built from the content the group lists. Adding a member creates the
 * study records it lacks, and removing one deletes only the records that none of that member's
 * other groups still list. The memberId that the check endpoint returns feeds the add endpoint,
 * where 0 means create a new member from the phone number. Every handler prints any exception
 * thrown inside its try and turns it into a 系统异常 reply.
 */
package com.ralralia.amc.action.study;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.study.StudyGroup;
import com.ralralia.amc.model.study.StudyGroupContent;
import com.ralralia.amc.model.study.StudyGroupMembers;
import com.ralralia.amc.model.study.StudyGroupMembersContent;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.study.IStudyGroupContentSerivce;
import com.ralralia.amc.service.study.IStudyGroupMembersContentService;
import com.ralralia.amc.service.study.IStudyGroupMembersService;
import com.ralralia.amc.service.study.IStudyGroupService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/studyGroupMembers/")
@Api(value = "新增或者修改用户组,获取用户组详情,删除用户组", tags = "用户组成员Action")
public class StudyGroupMembersAction {

	// 会员Service
	@Resource
	private IMemberService memberService;
	// 用户组成员Service
	@Resource
	private IStudyGroupMembersService studyGroupMembersService;
	// 群组Service
	@Resource
	private IStudyGroupService studyGroupService;
	// 用户组学习内容Service
	@Resource
	private IStudyGroupMembersContentService studyGroupMembersContentService;
	// 用户组下学习内容Service
	@Resource
	private IStudyGroupContentSerivce studyGroupContentService;
	@Resource
	private IContentService contentService;
@Resource
private IPictureService pictureService;
	@Resource
	private IQuestionnaireService questionnaireService; 
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	/**
	 * Name of the request header that carries the JWT, read from the jwt.header property; the
	 * handlers that read it strip its first seven characters before parsing the token.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;
	
	/**
	 * 批量 组添加或者修改成员
	 * 
	 * @param memberIds
	 *            用户ids
	 * @return
	 */
	@ApiOperation(value = "批量 组添加或者修改成员", notes = "批量 组添加或者修改成员")
	@ApiImplicitParams({@ApiImplicitParam(name = "request", value = "request请求 "),
		 @ApiImplicitParam(name = "memberIds", value = "用户ids  id之间用英文逗号隔开"),
		 @ApiImplicitParam(name = "groupId", value = "用户组id")})
	@RequestMapping(value = "updateStudyGroupMembers.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateStudyGroupMembers(HttpServletRequest request, String memberIds,Integer groupId) {
		JSONObject result = new JSONObject();
		try {
			// An unknown group id returns suc 0 before any row is touched.
			StudyGroup studyGroup = studyGroupService.findStudyGroupById(groupId);
			if (studyGroup == null) {
				result.put("suc", 0);
				result.put("message", "群组未找到");
				return result.toString();
			}
			// Ids are parsed before the existing rows are deleted, so a non-numeric id throws
			// NumberFormatException into the catch while the old membership is still intact. The
			// HashSet also collapses duplicates, e.g. "3,3,5" yields {3,5}.
			Set<Integer> set = new HashSet<Integer>();
			if(memberIds != null && !memberIds.equals("")){
				String[] userIdsStr = memberIds.split(",");
				for (String userId : userIdsStr) {
					set.add(Integer.valueOf(userId));
				}
			}
			if (studyGroup != null) {
				// Every existing membership row is deleted first, so the call replaces the whole
				// member list; a null or empty memberIds leaves the group with no members.
				if(studyGroup.getStudyGroupMembers() != null && studyGroup.getStudyGroupMembers().size()>0){
					Set<StudyGroupMembers> sets = studyGroup.getStudyGroupMembers();
					for(StudyGroupMembers sgm :sets){
						studyGroupMembersService.deleteByIds(sgm.getId());
					}
				}
				Set<StudyGroupMembers> memberSet = new HashSet<StudyGroupMembers>();
				if(memberIds != null && !memberIds.equals("")){
				if (set.size() > 0) {

					for (Integer id : set) {
						// Ids that match no member are skipped silently and do not fail the
						// request.
						Member member = memberService.findById(id);
						if (member != null) {
							StudyGroupMembers studyGroupMembers = new StudyGroupMembers();
							studyGroupMembers.setMemberId(member.getId());
							studyGroupMembers.setCreationTime(new Date());
							studyGroupMembers.setRealName(member.getNickName());
							studyGroupMembers.setStudyGroup(studyGroup);
							memberSet.add(studyGroupMembers);
							studyGroupMembersService.saveModel(studyGroupMembers);
						}
					}
				}}
				// Keeps the in-memory group's member collection in step with the rows just saved;
				// it holds only the members found above.
				studyGroup.setStudyGroupMembers(memberSet);
			}
			result.put("suc", 1);
			result.put("message", "操作成功");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常");
			return result.toString();
		}
	}

	/**
	 * 组添加成员
	 * 
	 * @param memberIds
	 *            用户ids
	 * @return
	 */
	@ApiOperation(value = "组添加成员", notes = "组添加成员")
	@ApiImplicitParams({@ApiImplicitParam(name = "request", value = "request请求 "),
		 @ApiImplicitParam(name = "groupId", value = "用户组id"),
		 @ApiImplicitParam(name = "phoneNumber", value = "电话号码"),
		 @ApiImplicitParam(name = "memberId", value = "用户ids")})
	@RequestMapping(value = "addStudyGroupMembers.do", method = RequestMethod.POST)
	@ResponseBody
	public String addStudyGroupMembers(HttpServletRequest request, Integer memberId,Integer groupId,String phoneNumber) {
		JSONObject result = new JSONObject();
		// Drops the first seven characters of the header (the scheme prefix) to get the raw token.
		// This step and the user lookup run outside the try, so a missing header or a bad token
		// escapes as an exception instead of a JSON reply.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		memberService.findByUserName(user.getUsername());
		 String code = "<default-member-code>";
		try {
			Member member = new Member();
			StudyGroup studyGroup = studyGroupService.findStudyGroupById(groupId);
			if (studyGroup == null) {
				result.put("suc", 0);
				result.put("message", "群组未找到");
				return result.toString();
			}
			// A null or 0 memberId, which checkStudyGroupMembers returns for an unknown phone
			// number, creates a new member from phoneNumber; its generated id is then used for the
			// rows below.
			if(memberId == null || memberId == 0){
				member = memberService.addMember( phoneNumber, "", code,  Integer.valueOf(2), null);
				memberId = member.getId();
			}else{
				// An existing member that already has a row in this group is rejected. If findById
				// finds no member, getNickName below throws and the catch replies 系统异常 before
				// anything is saved.
				List<StudyGroupMembers>  list = studyGroupMembersService.listStudyGroupMembersByMemberIds(memberId,groupId);
				member = memberService.findById(memberId);
				if(list!=null && list.size() > 0){
					result.put("suc", 0);
					result.put("message", "该群组中此用户已存在!");
					return result.toString();
				}
			}
			
			StudyGroupMembers sgm = new StudyGroupMembers();
			sgm.setCreationTime(new Date());
			sgm.setMemberId(memberId);
			sgm.setStudyGroup(studyGroup);
			sgm.setRealName(member.getNickName());
			studyGroupMembersService.saveModel(sgm);
			
			// Loads every content entry the group lists (only groupId is given), so the new member
			// gets a study record for each one.
			List<StudyGroupContent> sgcList = studyGroupContentService.findStudyGroupContentByGroupIdAndConetentId(
					groupId, null, null, null);
			if(sgcList != null && sgcList.size()>0){
				for(StudyGroupContent sgc :sgcList){
				// A record the member already holds for the same content id and content type, for
				// instance from another group, is kept and not duplicated.
				List<StudyGroupMembersContent> scList  = studyGroupMembersContentService.findBymemberIdAndContentIdAndContentTypeAndType(sgm.getMemberId(), sgc.getContentId(), sgc.getContentType(), null);
				if(scList == null || scList.size() == 0){
					Integer type = sgc.getType();
					Integer id = sgc.getContentId();
					Integer duration = 0;
					String title = "";
					Boolean boo = false;
					// Type 0 entries are looked up as Content and carry its duration as the lowest
					// study duration; any other type is looked up as a Questionnaire and keeps
					// duration 0. Example: a content item of duration 30 yields a record with
					// lowest duration 30, while a questionnaire named Q yields title Q and lowest
					// duration 0.
					if(type != null && type==0){
						Content content = contentService.findContentById(id);
						if(content != null){
							duration = content.getDuration();
							title = content.getTitle();
							boo = true;
						}
					}else{
						Questionnaire questionnaire = questionnaireService.findQuestionnaireById(id);
						if(questionnaire != null){
							boo = true;
							title = questionnaire.getName();
						}
					}
					// An entry whose content or questionnaire can no longer be found gets no
					// record.
					if(boo){
						StudyGroupMembersContent sgmc = new StudyGroupMembersContent();
						sgmc.setContentId(sgc.getContentId());
						sgmc.setCreationTime(new Date());
						// New records start unfinished, with zero real duration and zero score.
						sgmc.setIsEndStudy(0);
						sgmc.setContentType(sgc.getContentType());
						sgmc.setMemberId(sgm.getMemberId());
						sgmc.setStudyLowestDuration(duration);
						sgmc.setStudyRealDuration(0);
						sgmc.setStudyScore(0);
						sgmc.setTitle(title);
						sgmc.setType(type);
						studyGroupMembersContentService.saveModel(sgmc);
					}
				}
				}
			}

			result.put("suc", 1);
			result.put("message", "操作成功!");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常");
			return result.toString();
		}
	}

	/**
	 * 校验添加用户手机号是否已经存在
	 * 
	 * @param phoneNumber
	 *            用户手机号
	 * @return
	 */
	@ApiOperation(value = "校验添加用户手机号是否已经存在", notes = "校验添加用户手机号是否已经存在")
	@ApiImplicitParams({@ApiImplicitParam(name = "request", value = "request请求 "),
		 @ApiImplicitParam(name = "phoneNumber", value = "用户手机号")})
	@RequestMapping(value = "checkStudyGroupMembers.do", method = RequestMethod.POST)
	@ResponseBody
	public String checkStudyGroupMembers(HttpServletRequest request, String phoneNumber) {
		JSONObject result = new JSONObject();
		// A blank phone number is rejected with suc 0 without querying.
		if (phoneNumber == null || phoneNumber.equals("")) {
			result.put("suc", 0);
			result.put("message", "手机号不能为空");
			return result.toString();
		}
		try {
			Member member = memberService.findByMobilephone(phoneNumber);
			// Reply codes: suc 1 with memberId 0 when the number is free, and suc 2 with the
			// existing member's id when it is taken, so the caller can pass that id to
			// addStudyGroupMembers.
			Integer memberId = 0;
			Integer suc = 1;
			String message = "操作成功";
			if(member != null){
				memberId = member.getId();
				suc = 2;
				message = "用户已存在,是否引入此群组";
			}
			result.put("suc", suc);
			result.put("memberId", memberId);
			result.put("message", message);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常");
			return result.toString();
		}
	}

	/**
	 * 群组中删除用户
	 * 
	 * @param memberIds
	 *            会员ids,用英文逗号隔开
	 * @param groupId
	 *            组id
	 * @return
	 */
	@ApiOperation(value = "群组中删除用户", notes = "群组中删除用户")
	@ApiImplicitParams({@ApiImplicitParam(name = "request", value = "request请求 "),
		 @ApiImplicitParam(name = "groupId", value = "组id"),
		 @ApiImplicitParam(name = "memberIds", value = "会员id")})
	@RequestMapping(value = "deleteStudyGroupMembers.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteStudyGroupMembers(HttpServletRequest request, String memberIds,Integer groupId) {
		JSONObject result = new JSONObject();
		try {
			// A null memberIds throws inside the try and yields 系统异常; a bad id partway through the
			// list leaves the ids before it already processed.
			String[] membersIdStr = memberIds.split(",");
			for(String memberIdStr : membersIdStr){
			Integer memberId = Integer.valueOf(memberIdStr);
			// Fetches the member's rows in all groups (groupId null) to decide which study records
			// other groups still need.
			List<StudyGroupMembers> list = studyGroupMembersService.listStudyGroupMembersByMemberIds(memberId,null);
			if(list!=null && list.size() > 0){
				// With a single membership, all of the member's study records are deleted, but
				// only if that membership is in this group; if it belongs to another group, no
				// records are deleted here.
				if(list.size() == 1){
					if(list.get(0).getStudyGroup().getId().equals(groupId)){
						studyGroupMembersContentService.deleteByMemberIdAndConetentId(memberId,null,null, 0, null);
					}
				}else{
					// With several memberships, each study record is checked against the member's
					// other groups. Example: a member in groups 5 and 7 who is removed from 5
					// keeps the records for content that group 7 lists and loses the rest.
					List<StudyGroupMembersContent> scmcList = studyGroupMembersContentService.findBymemberIdAndContentIdAndContentTypeAndType(memberId, null, null, null);
					if(scmcList != null && scmcList.size() >0){
						for(StudyGroupMembersContent sgmc : scmcList){
							// 其他群组仍包含该内容时保留
							Boolean boo = true;
							for(StudyGroupMembers sg:list){
							  // The group being left is skipped, since its own listing must not
							  // keep a record alive.
							  if(sg.getStudyGroup().getId().equals(groupId)){
								  continue;
							  }else{
								 // Matches on both content id and content type, so the same id
								 // under a different type does not keep the record.
								 List<StudyGroupContent> sgList =  studyGroupContentService.findStudyGroupContentByGroupIdAndConetentId(sg.getStudyGroup().getId(), sgmc.getContentId(), sgmc.getContentType(), null);
				                 if(sgList != null && sgList.size() > 0){
				                	 boo = false;
				                	 break;
				                 }
							  }
							}
							if(boo){
								studyGroupMembersContentService.deleteByMemberIdAndConetentId(memberId,sgmc.getContentId(),sgmc.getContentType(), 0, null);
							}
						}
					}
				}
				 // The membership row is deleted after the records, and only when the member had
				 // at least one membership.
				 studyGroupMembersService.deleteByGroupIdAndMemberId(groupId,memberId);
			}
			}
			result.put("suc", 1);
			result.put("message", "操作成功");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常");
			return result.toString();
		}
	}
	
	/**
	 * 根据组id获取成员列表
	 * 
	 * @param groupId
	 *            用户组ID
	 * @param nickName
	 *            昵称
	 * @param currentPage
	 *            当前页码
	 * @param pageSize
	 *            每页数量
	 * @return
	 */
	@ApiOperation(value = "根据组id获取成员列表", notes = "根据组id获取成员列表")
	@ApiImplicitParams({@ApiImplicitParam(name = "request", value = "request请求 "),
		 @ApiImplicitParam(name = "groupId", value = "用户组id"),
		 @ApiImplicitParam(name = "nickName", value = "组名称"),
		@ApiImplicitParam(name = "currentPage", value = "当前页码"), 
		@ApiImplicitParam(name = "pageSize", value = "每页条数") })
	@RequestMapping(value = "listStudyGroupMembersByGroupId.do", method = RequestMethod.POST)
	@ResponseBody
	public String listStudyGroupMembersByGroupId(HttpServletRequest request, Integer groupId, String nickName,Integer currentPage,Integer pageSize) {
		JSONObject result = new JSONObject();
		// Token parsing and user lookup run outside the try, so failures there propagate instead
		// of producing the JSON error reply.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		userDetailsService.loadUserByUsername(username);
		try {
			// nickName filters both the page and the count; the second argument is null in both
			// calls.
			List<Member> list = studyGroupMembersService.listStudyGroupMembersByGroupId(nickName,null,groupId,currentPage,pageSize);
			JSONArray arr = new JSONArray();
			if (list != null && list.size() > 0) {
				for (Member member : list) {
					if (member != null) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("id", member.getId());
						String format = "yyyy-MM-dd HH:mm:ss";
						jsonObject.put("createdTime", MyBeanUtils.dateToString(member.getCreationTime(), format));
						jsonObject.put("modifiedTime", MyBeanUtils.dateToString(member.getModificationTime(), format));
						// A blank nickname is shown as 普通会员_ plus the member id, e.g. 普通会员_42.
						if(member.getNickName() == null || "".equals(member.getNickName())){
							jsonObject.put("nickName", "普通会员_"+member.getId());
						}else{
							jsonObject.put("nickName", member.getNickName());
						}
						String portrait = "";
						// The portrait URL is looked up only for a positive resource id; otherwise
						// an empty string is sent.
						if (member.getResourceId() != null && member.getResourceId() > 0) {
							portrait = pictureService.getPicUrlById(member.getResourceId());
						}
						jsonObject.put("portrait", portrait);
						jsonObject.put("mobile", member.getMobilephone()==null?"":member.getMobilephone());
						jsonObject.put("mail", member.getEmail() == null?"":member.getEmail());
						jsonObject.put("status", member.getIsLocked());
						jsonObject.put("enterpriseName", member.getOrganization() == null ? "" : member.getOrganization());
						// A missing identity defaults to 1 and a missing study score defaults to
						// 0.
						jsonObject.put("identity",member.getIdentity() != null ? member.getIdentity():1);
						jsonObject.put("studyScore", member.getStudyScore()!=null?member.getStudyScore():0);

						arr.add(jsonObject);
					}
				}
				// The total count ignores paging, so clients can work out page numbers from it; it
				// is queried only when the page is non-empty.
				Integer count =studyGroupMembersService.listCountStudyGroupMembersByGroupId(nickName,null,groupId);
				result.put("suc", 1);
				result.put("list", arr);
				result.put("totalCount", count);
				result.put("message", "操作成功");
				return result.toString();
			} else {
				result.put("suc", 0);
				result.put("data", "[]");
				result.put("message", "无数据");
				return result.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("data", "[]");
			result.put("message", "系统异常");
			return result.toString();
		}
	}
}
