/*
 * Spring MVC controller under /studyGroup/ that manages study groups and their members. It saves
 * and edits groups, deletes and looks them up, lists groups by page, lists the content assigned to
 * a group with each item's completion rate, removes content from a group, and exports the members'
 * study status as an .xls download. Most handlers return a JSON string holding "suc" (1 on
 * success, 0 otherwise), "message" and sometimes "data". Several handlers first decode the token
 * from the configured header and load the user through the user details service before doing any
 * work. Apart from the injected services and the header name, no state is shared between calls.
 */
package com.ralralia.amc.action.study;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.imagetext.ImageText;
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
import com.ralralia.amc.service.imagetext.IImageTextService;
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

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/studyGroup/")
@Api(value = "新增或者修改用户组,获取用户组详情,删除用户组", tags = "学习用户组Action")
public class StudyGroupAction {

	@Resource
	private IMemberService memberService;

	@Resource
	private IStudyGroupMembersService studyGroupMembersService;

	@Resource
	private IStudyGroupService studyGroupService;

	@Resource
	private IStudyGroupContentSerivce studyGroupContentService;

	@Resource
	private IContentService contentService;

	@Resource
	private IImageTextService imageTextService;

	@Resource
	private IPictureService pictureService;

	@Resource
	private IStudyGroupMembersContentService studyGroupMembersContentService;
	
	@Resource
	private IQuestionnaireService questionnaireService;

	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;

	@Autowired
	private JwtTokenUtil jwtTokenUtil;

	@Autowired
	private JwtUserDetailsService userDetailsService;

	/**
	 * Name of the request header that carries the token, read from the jwt.header property.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;

	/**
	 * 新增或者修改用户组 
	 * @param request
	 * @param id 用户组id
	 * @param groupName 名称
	 * @param memberIds 会员id
	 * @param status 组状态 0 停用  1 启用
	 * @param sort 组排序
	 * @return
	 */
	@ApiOperation(value = "新增或者修改用户组", notes = "新增或者修改用户组")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "request", value = "request请求 "),
		@ApiImplicitParam(name = "id", value = "用户组id"),
		@ApiImplicitParam(name = "groupName", value = "组名称"),
		@ApiImplicitParam(name = "memberIds", value = "会员id"),
		@ApiImplicitParam(name = "status", value = "组状态 0 停用  1 启用"),
		@ApiImplicitParam(name = "sort", value = "组排序")})
	@RequestMapping(value = "addOrUpdateStudyGroup.do", method = RequestMethod.POST)
	@ResponseBody
	public String addOrUpdateStudyGroup(HttpServletRequest request, Integer id,String groupName,
			String memberIds,Integer status,Integer sort) 
	{
		JSONObject result = new JSONObject();
		// Drops the first seven characters of the header value before decoding. This runs outside
		// the try, so a request without the header fails here instead of getting a JSON error.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token); // 获取用户名
		userDetailsService.loadUserByUsername(username);
		
		// A null or empty name is rejected before anything is written; this reply also carries
		// "data" as the literal string "{}".
		if(groupName == null || groupName.equals("")) {
			result.put("suc", 0);
			result.put("message", "组名称不能为空");
			result.put("data", "{}");
			return result.toString();
		}

		// Fixed code string stored on every group saved here. listStudyGroup filters on the same
		// value, so both literals must stay equal for saved groups to appear in that list.
		String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		
		try {
			// Missing sort becomes 0 and missing status becomes 1, matching the documented 0
			// disabled / 1 enabled values.
			if(sort == null) {
				sort = 0;
			}
			if(status == null) {
				status = 1;
			}
			// A null id or an id of 0 both mean "create"; any other id is treated as an update of
			// an existing group.
			if(id == null || id == 0 ) {
				StudyGroup studyGroup = new StudyGroup();
				studyGroup.setCode(nodeCode);
				studyGroup.setCreationTime(new Date());
				studyGroup.setGroupName(groupName);
				studyGroup.setSort(sort);
				studyGroup.setStatus(status);
				
				// The group is saved before its members so that the member rows created by
				// saveGroupMembers can reference it.
				studyGroupService.saveModel(studyGroup);
				saveGroupMembers(studyGroup, memberIds);
			}else {
				// On update the creation time is left as stored; only code, name, sort and status
				// are overwritten.
				StudyGroup studyGroup = studyGroupService.findStudyGroupById(id);
				if(studyGroup != null) {
					studyGroup.setCode(nodeCode);
					studyGroup.setGroupName(groupName);
					studyGroup.setSort(sort);
					studyGroup.setStatus(status);
					
					studyGroupService.updateModel(studyGroup);
					saveGroupMembers(studyGroup, memberIds);
				}else {
					result.put("suc", 0);
					result.put("message", "组未找到");
					return result.toString();
				}
			}
			
			result.put("suc", 1);
			result.put("message", "操作成功");
			return result.toString();
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "系统异常");
			return result.toString();
		}
		
	}
	
	/**
	 * 用户组成员改为memberIds中的会员（未传memberIds时不变）
	 */
	private void saveGroupMembers(StudyGroup studyGroup, String memberIds) {
		// A null or empty list leaves the current membership as it is, so callers can edit a
		// group's name without resending its members.
		if (memberIds == null || memberIds.equals("")) {
			return;
		}
		// Parsing into a set removes duplicates: "3,5,3" gives {3, 5}. Each entry must be an
		// integer, otherwise Integer.valueOf throws NumberFormatException.
		Set<Integer> ids = new HashSet<Integer>();
		for (String memberId : memberIds.split(",")) {
			ids.add(Integer.valueOf(memberId));
		}
		// Every existing member row of the group is deleted before the new ones are added, so the
		// result replaces the membership rather than merging with it.
		if (studyGroup.getStudyGroupMembers() != null) {
			for (StudyGroupMembers sgm : studyGroup.getStudyGroupMembers()) {
				studyGroupMembersService.deleteByIds(sgm.getId());
			}
		}
		// Ids with no matching member are skipped. The member's nickname is copied into realName
		// at save time, so later nickname changes are not reflected here.
		for (Integer id : ids) {
			Member member = memberService.findById(id);
			if (member != null) {
				StudyGroupMembers sgm = new StudyGroupMembers();
				sgm.setCreationTime(new Date());
				sgm.setMemberId(member.getId());
				sgm.setRealName(member.getNickName());
				sgm.setStudyGroup(studyGroup);
				studyGroupMembersService.saveModel(sgm);
			}
		}
	}

	@ApiOperation(value = "删除用户组", notes = "删除用户组")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "request", value = "request请求 "),
		@ApiImplicitParam(name = "ids", value = "用户组id")})
	@RequestMapping(value = "deleteStudyGroup.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteStudyGroup(HttpServletRequest request, String ids) {
		JSONObject result = new JSONObject();
		// A null or empty ids string is rejected. Otherwise each comma-separated id is deleted in
		// turn.
		if (ids == null || ids.equals("")) {
			result.put("suc", 0);
			result.put("message", "参数错误");
			return result.toString();
		}
		String[] str = ids.split(",");
		for (String id : str) {
			// There is no try here, so a non-numeric entry throws out of the handler after the ids
			// before it have already been deleted.
			studyGroupService.deleteByIds(Integer.valueOf(id));
		}
		result.put("suc", 1);
		result.put("message", "操作成功");
		return result.toString();
	}
	
	@ApiOperation(value = "获取用户组详情", notes = "获取用户组详情")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "request", value = "request请求 "),
		@ApiImplicitParam(name = "ids", value = "用户组id")})
	@RequestMapping(value = "getStudyGroupById.do", method = RequestMethod.POST)
	@ResponseBody
	public String getStudyGroupById(HttpServletRequest request, Integer id) {
		JSONObject result = new JSONObject();
		// Only the id and name of the group are returned; getStudyGroupInfo also adds the code and
		// the member list.
		if (id == null) {
			result.put("suc", 0);
			result.put("message", "参数错误");
			return result.toString();
		}
		StudyGroup sg = studyGroupService.findStudyGroupById(id);
		if(sg != null) {
			JSONObject res = new JSONObject();
			res.put("id", sg.getId());
			res.put("name", sg.getGroupName());
			
			result.put("suc", 1);
			result.put("data", res);
			result.put("message", "操作成功");
			return result.toString();
		}else {
			result.put("suc", 0);
			result.put("message", "组未找到");
			return result.toString();
		}
	}
	
	@ApiOperation(value = "用户组列表", notes = "用户组列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "request", value = "request请求 "),
		@ApiImplicitParam(name = "name", value = "组名称 "),
		@ApiImplicitParam(name = "status", value = "组状态 0 停用  1 启用 "),
		@ApiImplicitParam(name = "pageNo", value = "当前页码 "),
		@ApiImplicitParam(name = "pageSize", value = "每页条数") })
	@RequestMapping(value = "listStudyGroup.do", method = RequestMethod.POST)
	@ResponseBody
	public String listStudyGroup(HttpServletRequest request,String name,Integer status, Integer pageNo, Integer pageSize) {
		JSONObject result = new JSONObject();
		// Same token handling as addOrUpdateStudyGroup: the user is loaded, but the result is not
		// used to filter the list.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token); // 获取用户名
		userDetailsService.loadUserByUsername(username);
		
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		
		try {
			// Filters on the fixed code, plus the optional name and status, and pages with pageNo
			// and pageSize.
			Pagination p = studyGroupService.listStudyGroup(code,name,status,pageNo,pageSize);
			
			List<StudyGroup> list = (List<StudyGroup>) p.getList();
			JSONArray arr = new JSONArray();
			// An empty or null page is reported with suc 0 and "data" as the string "[]", not as a
			// JSON array.
			if(list != null && list.size() > 0) {
				for (StudyGroup sg : list) {
					JSONObject json = new JSONObject();
					json.put("id", sg.getId());
					json.put("name", sg.getGroupName());
					
					arr.add(json);
				}
				result.put("suc", 1);
				result.put("data", arr);
				result.put("message", "操作成功");
				return result.toString();
			}else {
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

	@ApiOperation(value = "用户组详情", notes = "用户组详情")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "request请求 "),
			@ApiImplicitParam(name = "id", value = "组id ")})
	@RequestMapping(value = "getStudyGroupInfo.do", method = RequestMethod.POST)
	@ResponseBody
	public String getStudyGroupInfo(HttpServletRequest request, Integer id) {
		JSONObject result = new JSONObject();
		JSONObject json = new JSONObject();
		JSONArray arr = new JSONArray();
		try {
			// The id is passed on even when it is null, and any failure from the lookup falls into
			// the catch below.
			StudyGroup sg = studyGroupService.findStudyGroupById(id);
			if (sg != null) {
				json.put("id", sg.getId());
				json.put("name", sg.getGroupName());
				json.put("code", sg.getCode());

				// Each member entry gives the stored realName as nickName, the member id, and the
				// id of the membership row itself.
				if (sg.getStudyGroupMembers() != null && sg.getStudyGroupMembers().size() > 0) {
					for (StudyGroupMembers sgm : sg.getStudyGroupMembers()) {
						JSONObject res = new JSONObject();
						res.put("nickName", sgm.getRealName());
						res.put("memberId", sgm.getMemberId());
						res.put("id", sgm.getId());
						arr.add(res);
					}
				}
				json.put("memberArray", arr);
				result.put("suc", 1);
				result.put("data", json);
				result.put("message", "查询成功");
				return result.toString();
			} else {
				result.put("suc", 0);
				result.put("message", "群组未找到");
				return result.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常");
			return result.toString();
		}
	}
	
	@ApiOperation(value = "组学习的文章列表", notes = "组学习的文章列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "request", value = "request请求 "),
		@ApiImplicitParam(name = "groupId", value = "用户组成员表id "),
		@ApiImplicitParam(name = "title", value = "标题 "),
		@ApiImplicitParam(name = "type", value = "类型 "),
		@ApiImplicitParam(name = "currentPage", value = "当前页码 "),
		@ApiImplicitParam(name = "pageSize", value = "每页条数 ")})
	@RequestMapping(value = "listGroupContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String listGroupContent(HttpServletRequest request, Integer groupId,String title,Integer type,Integer currentPage,Integer pageSize) {
		JSONObject result = new JSONObject();
		
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token); // 获取用户名
		JwtUser user = userDetailsService.loadUserByUsername(username);
		user.getLoginRole();
		
		try {
			// Offset is currentPage * pageSize, so pages count from zero: currentPage 2 with
			// pageSize 10 starts at row 20. If either value is missing, the offset stays 0.
			Integer startNumber = 0;
			if(currentPage != null && pageSize !=null) {
				startNumber = currentPage * pageSize;
			}
			//type 等于0 时为 阅读文章 类型获取当前表的 contentId字段中 的id
			if(type == null) {
				type = 0;
			}
			
			// The page and the total count use the same filters, so totalCount matches the unpaged
			// size of this listing.
			List<Object[]> allList = studyGroupContentService.listGroupContent(groupId,title,0,type,null,startNumber,pageSize);
			Integer totalCount = studyGroupContentService.listGroupContentCount(groupId,title,0,type,null);
			JSONArray arr = new JSONArray();

			for(Object[] info : allList) {
				// Columns 1 to 6 of each row are read by position, so their order must match the
				// service query: id, title, score, duration, content type, type.
				Integer id = (Integer)info[1];
				String tit = (String)info[2];
				// Numeric columns go through their string form, so any numeric object the query
				// yields parses to Integer. A null value becomes "null" and throws.
				Integer score = Integer.valueOf(info[3]+"");
				Integer duration = Integer.valueOf(info[4]+"");
				Integer Ctype = Integer.valueOf(info[5]+"");
				Integer typ = Integer.valueOf(info[6]+"");
				String imgUrl = "";

				// For type 0 the image is the small picture of the ImageText behind the Content.
				// For any other type it is the questionnaire's small picture. A missing record
				// leaves imgUrl as "".
				if(type != null && type == 0) {
					Content content = contentService.findContentById(id);
					if(content != null) {
						ImageText imageText = imageTextService.findById(content.getContentId());
						if(imageText != null && imageText.getSmallPictureid() != null) {
							imgUrl = pictureService.getPicUrlById(imageText.getSmallPictureid());
						}
					}
				}else {
					Questionnaire questionnaire = questionnaireService.findQuestionnaireById(id);
					if(questionnaire != null && questionnaire.getSmallPictureId() != null) {
						imgUrl = pictureService.getPicUrlById(questionnaire.getSmallPictureId());
					}
				}
				
				JSONObject json = new JSONObject();
				json.put("title", tit);
				json.put("contentId", id);
				json.put("contentType", Ctype);
				json.put("score", score);
				json.put("duration", duration);
				json.put("type", typ);
				json.put("imgUrl", imgUrl);
				
				//completioRates 完成率
				Double completioRates = returnCompletionRates(groupId,id,Ctype,type);
				json.put("completioRates", completioRates + "%");
				
				arr.add(json);
			}
			result.put("suc", 1);
			result.put("data", arr);
			result.put("totalCount", totalCount);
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
	
	private Double returnCompletionRates(Integer groupId,Integer contentId,Integer contentType,Integer type) {
		// Completion rate is finished members divided by all member rows of the group, times 100,
		// rounded to one decimal place. The group is reloaded on every call, once per content row
		// of the listing.
		StudyGroup sg = studyGroupService.findStudyGroupById(groupId);
		Set<StudyGroupMembers> StudyGroupMembersList = sg.getStudyGroupMembers();
		// The denominator counts every membership row, including rows whose member no longer
		// exists.
		Integer totalMemberCount = StudyGroupMembersList.size();
		List<Object> memberIds = new ArrayList<>();
		for (StudyGroupMembers sgm : StudyGroupMembersList) {
			memberIds.add(sgm.getMemberId());
		}
		// completioRates 完成率
		Double completioRates = 0.0;
		// Counts members in the group with status 1 for this content. When the count is 0 the
		// division is skipped, so an empty group returns 0.0 instead of dividing by zero.
		Integer count = studyGroupMembersContentService.studySituationMemberCount(memberIds, 1, contentId, contentType,type);
		// Example: 3 finished out of 8 members gives 3 / 8 * 100 = 37.5, which is formatted as
		// "37.5" and parsed back to 37.5.
		if (count != 0) {
			completioRates = Double.valueOf(
					String.format("%.1f", Double.valueOf(count) / Double.valueOf(totalMemberCount) * 100));
		}
		return completioRates;
	}
	
	@ApiOperation(value = "组减少学习文章", notes = "组减少学习文章")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "request", value = "request请求 "),
		@ApiImplicitParam(name = "groupId", value = "用户组成员表id "),
		@ApiImplicitParam(name = "contentIds", value = "内容id "),
		@ApiImplicitParam(name = "type", value = "类型 ")})
	@RequestMapping(value = "deleteGroupContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteGroupContent(HttpServletRequest request, Integer groupId,Integer type,String contentIds) {
		JSONObject result = new JSONObject();
		
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token); // 获取用户名
		userDetailsService.loadUserByUsername(username);
		
		// A missing type defaults to 0, the article type, as in listGroupContent.
		if(type == null) {
			type = 0;
		}
		
		try {
			StudyGroup studyGroup = studyGroupService.findStudyGroupById(groupId);
			if(studyGroup == null) {
				result.put("suc", 0);
				result.put("message", "学习组未找到");
				return result.toString();
			}
			// contentIds is a comma-separated list of integers. A null value or a non-numeric
			// entry throws and is reported as "系统异常"; ids processed before the failure stay
			// deleted.
			String[] cintentStr = contentIds.split(",");
			for(String contentId : cintentStr) {
				Integer cId = Integer.valueOf(contentId);
				Integer contentType = 0;
				// For type 0 the content type is read from the Content record and stays 0 if the
				// record is missing. Any other type uses the fixed content type 18.
				if(type != null && type == 0) {
					Content content = contentService.findContentById(cId);
					if(content != null) {
						contentType = content.getContentType();
					}
				}else {
					contentType = 18;
				}
				
				// Only the first matching group-content row is removed for each content id.
				List<StudyGroupContent> sgcList = studyGroupContentService.findStudyGroupContentByGroupIdAndConetentId(groupId, cId, contentType,type);
				if(sgcList != null && sgcList.size() > 0) {
					StudyGroupContent sgc = sgcList.get(0);
					studyGroupContentService.deleteById(sgc.getId());
				}
				
				// After the group-content row is removed, the members' own study records for this
				// content are cleaned up by the private overload.
				deleteGroupContent(groupId + "",Integer.valueOf(contentId),contentType,type);
			}
			
			result.put("suc", 1);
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
	
	private void deleteGroupContent(String groupIds, Integer contentId ,Integer contentType,Integer type) {
		// Takes a comma-separated group id string; the handler above always passes a single id.
		// For each member of each group, it removes the member's unfinished study record for the
		// content, unless another group of that member still assigns the same content.
		String[] str = groupIds.split(",");
		for (String groupId : str) {
			StudyGroup studyGroup = studyGroupService.findStudyGroupById(Integer.valueOf(groupId));
			if (studyGroup != null) {
				Set<StudyGroupMembers> sets = studyGroup.getStudyGroupMembers();
				if (sets != null && sets.size() > 0) {
					for (StudyGroupMembers sgm : sets) {
						List<StudyGroupMembersContent> scList = studyGroupMembersContentService
								.findBymemberIdAndContentIdAndContentTypeAndType(sgm.getMemberId(), contentId,contentType,type);
						if (scList != null && scList.size() > 0) {
							StudyGroupMembersContent sc = scList.get(0);
							// Only records marked as not finished (isEndStudy present and not 1)
							// are candidates. Finished records and records with a null flag are
							// kept.
							if (sc.getIsEndStudy() != null && sc.getIsEndStudy() != 1) {// 未完成
								// 当前会员所在的所有的组
								List<StudyGroupMembers> sgmList = studyGroupMembersService
										.listStudyGroupMembersByMemberIds(sgm.getMemberId(), null);
								// If the member belongs to exactly one group, the only assigning
								// group is this one, so the record is deleted at once.
								if (sgmList != null && sgmList.size() == 1) {
									studyGroupMembersContentService.deleteById(sc.getId());
								} else {
									// The group-content rows for this group are removed again
									// here, so the loop below only finds assignments from the
									// member's other groups.
									studyGroupContentService.deleteByGroupIdAndConetentId(Integer.valueOf(groupId),
											contentId,contentType,type);
									// With more than one membership, the record is deleted only if
									// none of the member's other groups still lists the content.
									// The search stops at the first group that does.
									if (sgmList != null && sgmList.size() > 1) {
										Boolean boo = true;
										for (StudyGroupMembers sg : sgmList) {
											if (!sg.getStudyGroup().getId().equals(Integer.valueOf(groupId))) {
												List<StudyGroupContent> sgList = studyGroupContentService.findStudyGroupContentByGroupIdAndConetentId(sg.getStudyGroup().getId(),
														contentId, contentType,type);
												if (sgList != null && sgList.size() > 0) {
													// 仍存在
													boo = false;
													break;
												}
											}
										}
										if (boo) {
											studyGroupMembersContentService.deleteById(sc.getId());
										}
									} else {
										studyGroupMembersContentService.deleteById(sc.getId());
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	@ApiOperation(value = "导出Excel", notes = "导出Excel")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "groupId", value = "用户组成员id "),
		@ApiImplicitParam(name = "contentId", value = "内容id "),
		@ApiImplicitParam(name = "contentType", value = "内容类型 "),
		@ApiImplicitParam(name = "type", value = "类型 "),
		@ApiImplicitParam(name = "request", value = "request请求 "),
		@ApiImplicitParam(name = "response", value = "response请求 "),
		})
	@RequestMapping(value = "studySituationExcel.do", method = RequestMethod.POST)
	@ResponseBody
	public void exprotStudySituationExcel(Integer groupId,Integer contentId,Integer contentType,Integer type,HttpServletRequest request, HttpServletResponse response) {

		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token); // 获取用户名
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		memberService.findByUserName(user.getUsername());

		String nodeCode = null;
		if (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 3 || loginRole == 4) {
			nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		}

		ServletOutputStream out = null;
		WritableWorkbook workBook = null;
		try {
			// A group id that matches no group makes sg null; the exception is caught below and
			// the response status is set to 500.
			StudyGroup sg = studyGroupService.findStudyGroupById(groupId);
			String groupName = sg.getGroupName();
			Set<StudyGroupMembers> StudyGroupMembersList = sg.getStudyGroupMembers();
			List<Object> memberIds = new ArrayList<>();
			for (StudyGroupMembers sgm : StudyGroupMembersList) {
				Integer groupMemberId = sgm.getMemberId();
				// Only members that still exist are kept, so study records of deleted members are
				// left out of the export.
				if(null != groupMemberId && null != memberService.getMember(groupMemberId) ){ // 如果member没有了group中memberId也无意义了
					memberIds.add(sgm.getMemberId());
				}
			}
			// One StudyGroupMembersContent per exported row; the title comes from the record
			// itself.
			List<StudyGroupMembersContent> list = studyGroupMembersContentService.studySituationList(memberIds, contentId, contentType, type);

			// Reset clears anything already buffered before the headers and workbook stream are
			// set.
			response.reset();
			response.setCharacterEncoding("UTF-8");

			SimpleDateFormat nyrsfm = new SimpleDateFormat("yyyyMMddHHmmss");

			// The name is "学习情况_" followed by the current time as 14 digits (yyyyMMddHHmmss) and
			// ".xls".
			String fileName = "学习情况_" + nyrsfm.format(new Date()) + ".xls";
			WritableSheet sheet = null;
			// 1.创建流
			out = response.getOutputStream();
			// 2.创建Excel文件
			workBook = Workbook.createWorkbook(out);
			// 3.创建sheet工作簿 并命名,0表示开始
			sheet = workBook.createSheet("学习情况列表", 0);

			// 创建字体
			WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			// 创建单元格样式
			WritableCellFormat wcf = new WritableCellFormat(wf);
			wcf.setAlignment(Alignment.CENTRE); // 单元格内容居中显示
			// 解决中文名称乱码的问题
			String userAgent = request.getHeader("USER-AGENT");
			// Agents containing "MSIE" get a URL-encoded name. Other agents containing "Mozilla"
			// get the UTF-8 bytes re-read as ISO-8859-1, so the header carries raw UTF-8. Anything
			// else is URL-encoded. A request without a User-Agent header throws at this check.
			if (userAgent.contains("MSIE")) {
				fileName = URLEncoder.encode(fileName, "UTF8");
			} else if (userAgent.contains("Mozilla")) {
				// google,火狐浏览器
				fileName = new String(fileName.getBytes("UTF-8"), "ISO8859-1");
			} else {
				fileName = URLEncoder.encode(fileName, "UTF8");
				// 其他浏览器
			}
			// 通知浏览器以附件的形式下载处理,解决乱码问题
			response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
			response.setContentType("application/vnd.ms-excel; charset=utf-8");

			// Row index for data; row 0 holds the headers, so data starts at row 1.
			int j = 1;

			// 设置表格的列宽度
			sheet.setColumnView(0, 20);
			sheet.setColumnView(1, 60);

			sheet.setColumnView(2, 20);
			sheet.setColumnView(3, 20);
			sheet.setColumnView(4, 20);
			sheet.setColumnView(5, 20);
			// 添加表格标题
			sheet.addCell(new Label(0, 0, "学习组", wcf));
			sheet.addCell(new Label(1, 0, "标题", wcf));
			sheet.addCell(new Label(2, 0, "会员昵称", wcf));
			sheet.addCell(new Label(3, 0, "手机号", wcf));
			sheet.addCell(new Label(4, 0, "是否完成", wcf));
			sheet.addCell(new Label(5, 0, "完成时间", wcf));

			// With no records, the sheet still holds the header row.
			if (list != null && list.size() > 0) {
				for (StudyGroupMembersContent model : list) {
					String nickName = "";
					String phoneNum = "";
					Member member = memberService.findById(model.getMemberId());
					if (member != null) {
						nickName = member.getNickName() == null ? "" : member.getNickName();
						phoneNum = member.getMobilephone() == null ? "" : member.getMobilephone();
					}
					//status 0 未完成 1 已完成
					String status = "未完成";
					String endTime = "";
					if(model.getIsEndStudy() != null && model.getIsEndStudy() == 1) {
						status = "已完成";
						if(model.getStudyEndTime() != null) {
							endTime = DateUtil.dateToStr(model.getStudyEndTime(), "yyyy-MM-dd HH:mm:ss");
						}
					}
					
					// Every row repeats the group name in column 0. A missing title, nickname or
					// phone becomes "".
					Label label0 = new Label(0, j, groupName, wcf);
					Label label1 = new Label(1, j, model.getTitle() == null ? "" : model.getTitle(), wcf);
					Label label2 = new Label(2, j, nickName, wcf);
					Label label3 = new Label(3, j, phoneNum, wcf);
					Label label4 = new Label(4, j, status, wcf);
					Label label5 = new Label(5, j, endTime, wcf);

					sheet.addCell(label0);
					sheet.addCell(label1);
					sheet.addCell(label2);
					sheet.addCell(label3);
					sheet.addCell(label4);
					sheet.addCell(label5);
					j++;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			// 5.写进文档
			try {
				if (workBook != null) {
					workBook.write();
					// 6.关闭
					workBook.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (WriteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
}
