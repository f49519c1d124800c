/*
 * Serves the vote-survey endpoints under /voteTopic/, and each returns a JSON string carrying suc
 * (1 or 0) and a message. Handlers that need the caller read a JWT from the configured header,
 * load the user, and pass that user's node code and id to the topic service. Writes go through the
 * topic service first. Deletes and updates then act on the content records that share the topic id
 * under content type 3. Read handlers join topic, subtopic and item rows into nested JSON. Any
 * exception is printed and turned into the generic failure reply, so callers get no detail.
 */
package com.ralralia.amc.action.voteTopic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.model.voteTopic.VoteItem;
import com.ralralia.amc.model.voteTopic.VoteSubtopic;
import com.ralralia.amc.model.voteTopic.VoteTopic;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.impl.MemberService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.voteTopic.IVoteItemService;
import com.ralralia.amc.service.voteTopic.IVoteSubtopicService;
import com.ralralia.amc.service.voteTopic.IVoteTopicService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/*********************************************
 *                      
 * @Title 投票调查Action
 * @Content (item1:add vote topic   添加投票调查   item2:delete vote topic   删除投票调查（批量）  
   item3:update vote topic   修改投票调查  
   )
 *                                   
 *********************************************/
@Api(value = "添加投票调查,删除投票调查（批量）,修改投票调查,获取投票调查题目id和类型", tags = { "投票调查Action" })
@Controller
public class VoteTopicAction {
	@Resource
	private IVoteTopicService voteTopicService;

	@Resource
	private IVoteSubtopicService voteSubtopicService;

	@Resource
	private IVoteItemService voteItemService;

	@Resource
	private IContentService contentService;
	@Resource
	private IContentClassifyContentService  contentClassifyContentService;
	@Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;

    // Name of the request header that carries the JWT, taken from the jwt.header property. Each
    // authenticated handler drops the first seven characters of this header's value before parsing
    // the token.
    @Value("${jwt.header}")
    private String tokenHeader;

    @Resource
	private MemberService  memberService;

	@ApiOperation(value = "添加投票调查", notes = "添加投票调查")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "data", value = "{publishType:  [ Integer ]  1、发布；2、定时发布;orderDate:  [ String ]  定时发布日期，yyyy-MM-dd;orderTime:  [ String ]  定时发布时间，hh:mm:ss}"),
			@ApiImplicitParam(name = "request", value = "请求")})
	@RequestMapping(value = "/voteTopic/addVoteTopic.do", method = RequestMethod.POST)
	@ResponseBody
	public String addVoteTopic(String data,HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			// A missing header gives null here, and a value shorter than seven characters makes
			// substring throw. Either case ends in the suc 0 reply.
			String token = request.getHeader(tokenHeader).substring(7);
	        String username = jwtTokenUtil.getUsernameFromToken(token);
	        JwtUser user = userDetailsService.loadUserByUsername(username);
	        user.getUsername();
	        user.getLoginRole();
	        int nodeUserid=0;
			String nodeCode="";
			nodeCode=user.getNodeCode();
			nodeUserid=user.getId();
			memberService.findById(nodeUserid);
			nodeCode=user.getNodeCode();
			// The node code and user id of the logged-in user are stored with the new topic. The
			// service parses data and returns the saved entity, whose id is sent back.
			VoteTopic vt =voteTopicService.addVoteTopic(data, nodeCode,nodeUserid);
			result.put("suc", 1);
			result.put("message", "操作成功");
			// data is a plain string such as {id:42}, not a nested JSON object, so clients must
			// parse it a second time.
			result.put("data","{id:" + vt.getId() + "}");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
		}
		return result.toString();
	}

	@ApiOperation(value = "删除投票调查（批量）", notes = "删除投票调查（批量）")
	@ApiImplicitParam(name = "ids", value = "批量删除ID")
	@RequestMapping(value = "/voteTopic/deleteVoteTopic.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteVoteTopic(String ids) {
		JSONObject result = new JSONObject();
		try {
			// ids is a comma-separated list such as "3,7". A blank or non-numeric entry throws
			// NumberFormatException, and a null ids throws before anything is deleted.
			String[] id = ids.split(",");
			for (String VoteTopicId : id) {
				//删除内容、标题
				contentService.deleteByContentIdAndContentType(Integer.valueOf(VoteTopicId), 3);
				voteTopicService.deleteVoteTopic(Integer.valueOf(VoteTopicId));
			}
			result.put("suc", 1);
			result.put("message", "操作成功");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
		}
		return result.toString();
	}

	@ApiOperation(value = "修改投票调查", notes = "修改投票调查")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "data", value = "{publishType:  [ Integer ]  1、发布；2、定时发布;orderDate:  [ String ]  定时发布日期，yyyy-MM-dd;orderTime:  [ String ]  定时发布时间，hh:mm:ss}"),
			@ApiImplicitParam(name = "request", value = "请求")})
	@RequestMapping(value = "/voteTopic/updateVoteTopic.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateVoteTopic(String data,HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
	        String username = jwtTokenUtil.getUsernameFromToken(token);
	        JwtUser user = userDetailsService.loadUserByUsername(username);
	        user.getLoginRole();
	        int nodeUserid=0;
			String nodeCode="";
			nodeUserid=0;
			memberService.findById(user.getId());
			nodeCode=user.getNodeCode();
			nodeUserid=user.getId();
			nodeCode=user.getNodeCode();
			// The update must finish first, because the two sync calls below take their title,
			// keywords and id from the returned entity.
			VoteTopic vt =voteTopicService.updateVoteTopic(data, nodeCode,nodeUserid);
			// Copies the new title onto the content record keyed by this topic id and type 3. The
			// empty strings are passed as they stand.
			contentService.updateSyncProperty(vt.getTitle(), "", "", "",
					vt.getId(), 3,"", "", "", "");
			// Copies the title and keywords into the classification records for the same id and
			// type 3.
			contentClassifyContentService.updateByContentId(vt.getTitle(),vt.getKeyWords(),  vt.getId(), 3, "", "", "", "");
			result.put("suc", 1);
			result.put("message", "操作成功");
			result.put("data","{id:" + vt.getId() + "}");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
		}
		return result.toString();
	}

	@ApiOperation(value = "查所有", notes = "查所有")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "currentPage", value = "第N页，从0开始"),
			@ApiImplicitParam(name = "pageSize", value = "每页显示M条。不足M条，按实际条数返回"),
			@ApiImplicitParam(name = "sortOrder", value = "排序顺序。1、降序；2、升序"),
			@ApiImplicitParam(name = "sortType", value = "排序类型。1、创建时间；2、点赞数量"),
			@ApiImplicitParam(name = "keywords", value = "搜索词，传递空串，忽略该参数"),
			@ApiImplicitParam(name = "searchTitle", value = "是否在原文标题中检索。1、是；0、否"),
			@ApiImplicitParam(name = "searchKeywords", value = "是否在原文标题中检索。1、是；0、否"),
			@ApiImplicitParam(name = "wapPublishStatus", value = "app发补状态"),
			@ApiImplicitParam(name = "appPublishStatus", value = "wap发补状态"),
			@ApiImplicitParam(name = "startDate", value = "时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数"),
			@ApiImplicitParam(name = "endDate", value = "时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数"),
			@ApiImplicitParam(name = "request", value = "请求")})
	@RequestMapping(value = "/voteTopic/getAll.do", method = RequestMethod.POST)
	@ResponseBody
	public String getAll(Integer currentPage, Integer pageSize, Integer sortOrder,
			Integer sortType, String keywords, Integer searchTitle,
			Integer searchKeywords, Integer wapPublishStatus,
			Integer appPublishStatus, String  startDate, String endDate,HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
	        String username = jwtTokenUtil.getUsernameFromToken(token);
	        JwtUser user = userDetailsService.loadUserByUsername(username);
	        user.getLoginRole();
	        // The list is scoped to the caller's node code, so users on different nodes see
	        // different topics.
	        String nodeCode = user.getNodeCode();
			Pagination pagination = voteTopicService.getAll(currentPage,
					pageSize, sortOrder, sortType, nodeCode, keywords,
					searchTitle, searchKeywords, wapPublishStatus,
					appPublishStatus, startDate, endDate);
			JSONArray array=new JSONArray();
			int totalCount=0;
			// A null pagination yields totalCount 0 and an empty list with suc 1, not an error.
			if (pagination != null) {
				List<VoteTopic> VoteTopicList  = (List<VoteTopic>)pagination.getList();
				for (VoteTopic voteTopic : VoteTopicList) {
					JSONObject jsonObject=new JSONObject();
					jsonObject.put("id", voteTopic.getId());
					String format = "yyyy-MM-dd HH:mm:ss"; 
					jsonObject.put("createdTime", MyBeanUtils.dateToString(voteTopic.getCreationTime(), format));
					// Both timestamps are filled from the creation time.
					jsonObject.put("modifiedTime", MyBeanUtils.dateToString(voteTopic.getCreationTime(), format));
					jsonObject.put("researchName", voteTopic.getTitle());
					jsonObject.put("listThumbnail", voteTopic.getListThumbnail()==null?"":voteTopic.getListThumbnail());
					String formatDate = "yyyy-MM-dd"; 
					String formatTime = "HH:mm:ss"; 
					// Start and end are each split into a date part and a time part. For example,
					// 2020-05-01 08:30:00 becomes startDate 2020-05-01 and startTime 08:30:00.
					jsonObject.put("startDate", MyBeanUtils.dateToString(voteTopic.getStartTime(), formatDate));
					jsonObject.put("startTime", MyBeanUtils.dateToString(voteTopic.getStartTime(), formatTime));
					jsonObject.put("endDate", MyBeanUtils.dateToString(voteTopic.getEndTime(), formatDate));
					jsonObject.put("endTime", MyBeanUtils.dateToString(voteTopic.getEndTime(), formatTime));
					jsonObject.put("wapPublishStatus", voteTopic.getWapPublishStatus());
					jsonObject.put("appPublishStatus", voteTopic.getAppPublishStatus());
					jsonObject.put("status",getVoteTopicStatusByNowTime(voteTopic));
					// total is this topic's own count, while the outer totalCount below is the
					// number of matching topics for paging.
					jsonObject.put("total", voteTopic.getTotalCount());
					array.add(jsonObject);
				}
				// Paging total from the service, which can exceed the number of rows in this page.
				totalCount=pagination.getTotalCount();
			}
			result.put("totalCount", totalCount);
			result.put("list", array);
			result.put("suc", 1);
			result.put("message", "操作成功");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
		}
		return result.toString();
	}
	/**
	 * @Title getVoteTopicStatusByNowTime   
	 * @Content 根据时间判断是 未开始（1） 进行中（2） 已结束（3）
	 */
	private Integer getVoteTopicStatusByNowTime(VoteTopic voteTopic){
		// Compares the start and end times with the current clock in milliseconds. If either time
		// is null, this throws, and getAll then fails for the whole page.
		Long nowLong =new Date().getTime();
		Integer status = -1;
		// With start 10:00 and end 12:00: at 09:00 the status is 1, at 11:00 it is 2, and at 12:00
		// or later it is 3. Once start is not in the future, the next two branches cover every
		// case, so -1 is never returned.
		if(voteTopic.getStartTime().getTime()>nowLong){//未开始
			status=1;
		}else if(voteTopic.getStartTime().getTime()<=nowLong && 
				voteTopic.getEndTime().getTime()>nowLong){//进行中
			status=2;
		}else if(voteTopic.getEndTime().getTime()<=nowLong){//已结束
			status=3;
		}
		return status;
	}

	@ApiOperation(value = "获取投票调查基本信息（修改用）", notes = "获取投票调查基本信息（修改用）")
	@ApiImplicitParam(name = "id", value = "id")
	@RequestMapping(value = "/voteTopic/getVoteTopic.do", method = RequestMethod.POST)
	@ResponseBody
	public String getVoteTopic(Integer id) {
		JSONObject result = new JSONObject();
		try {
			// An unknown id leaves vt null, and the next call then fails into the suc 0 reply.
			VoteTopic vt = voteTopicService.findVTById(id);
			JSONObject vtObject = new JSONObject();
			List<VoteSubtopic> subList =  voteSubtopicService.listByVoteTopicId(vt.getId());
			JSONArray vsArray= new JSONArray();
			// Each subtopic becomes a question object, and only types 1, 2 and 3 are added to the
			// questions array. Any other type is built and then dropped.
			if (subList != null && subList.size() > 0) {
				for (VoteSubtopic vs:subList) {
					JSONObject vsObject= new JSONObject();
					vsObject.put("questionId", vs.getId());
					vsObject.put("question", vs.getTitle());
					vsObject.put("type", vs.getSubtopicType());
					vsObject.put("multipleChoise", vs.getIsMultiselect());
					vsObject.put("imageChoise", vs.getSupportPicture());
					
					// Type 1 lists each option with its label, image resource, default flag and
					// priority.
					if(vs.getSubtopicType() == 1){
						List<VoteItem> list = voteItemService.getAll(vs.getId());
						JSONArray viArray= new JSONArray();
						if (subList != null && subList.size() > 0) {
							for (VoteItem vi:list) {
								JSONObject viObject= new JSONObject();
								viObject.put("optionId", vi.getId());
								viObject.put("label", vi.getTitle());
								viObject.put("imageResourceId", vi.getResourceId());
								viObject.put("imagePath", vi.getResourceUrl());
								viObject.put("isDefault", vi.getIsDefault());
								viObject.put("priority", vi.getPriority());
							
								viArray.add(viObject);
							}
						}
						vsObject.put("options", viArray);
						vsArray.add(vsObject);
					}else if(vs.getSubtopicType() == 2){
						List<VoteItem> list = voteItemService.getAll(vs.getId());
						JSONArray viArray= new JSONArray();
						if (subList != null && subList.size() > 0) {
							for (VoteItem vi:list) {
								JSONObject viObject= new JSONObject();
								String title =  vi.getTitle();
								String s[] = title.split(",");
								viObject.put("optionId", vi.getId());
								viObject.put("priority", vi.getPriority());
								viObject.put("before",s[0]);
								viObject.put("after",s[1]);
								viArray.add(viObject);
							} 
						}
						vsObject.put("options", viArray);
						vsArray.add(vsObject);
					}else if(vs.getSubtopicType() == 3){
						vsArray.add(vsObject);
					}
				}
			}
			
			vtObject.put("id", vt.getId());
			vtObject.put("researchName", vt.getTitle());
			String formatDate = "yyyy-MM-dd"; 
			String formatTime = "HH:mm:ss"; 
			vtObject.put("startDate", MyBeanUtils.dateToString(vt.getStartTime(), formatDate));
			vtObject.put("startTime", MyBeanUtils.dateToString(vt.getStartTime(), formatTime));
			vtObject.put("endDate", MyBeanUtils.dateToString(vt.getEndTime(), formatDate));
			vtObject.put("endTime", MyBeanUtils.dateToString(vt.getEndTime(), formatTime));
			vtObject.put("commentSupport", vt.getSupportComment());
			vtObject.put("commentManualCheck", vt.getCheckComment());
			vtObject.put("foreword", vt.getForeword());
			vtObject.put("peroration", vt.getPeroration());
			vtObject.put("multiple", vt.getIsMultipleTopic());
			// Focus and small picture ids are sent as the recommended and list resource ids. A
			// null thumbnail becomes an empty string, so clients always get a string.
			vtObject.put("recommendedResourceId", vt.getFocusPictureid());
			vtObject.put("recommendedThumbnail", vt.getRecommendedThumbnail() == null?"":vt.getRecommendedThumbnail());
			vtObject.put("listResourceId", vt.getSmallPictureid());
			vtObject.put("listThumbnail", vt.getListThumbnail() == null?"":vt.getListThumbnail());
			vtObject.put("keywords", vt.getKeyWords());
			vtObject.put("questions", vsArray);
		
			result.put("suc", 1);
			result.put("message", "操作成功");
			result.put("data",vtObject);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
		}
		return result.toString();
	}

	@ApiOperation(value = "发补投票调查", notes = "发补投票调查")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "data", value = "{publishType:  [ Integer ]  1、发布；2、定时发布;orderDate:  [ String ]  定时发布日期，yyyy-MM-dd;orderTime:  [ String ]  定时发布时间，hh:mm:ss}"),
			@ApiImplicitParam(name = "ids", value = "ids"),
			@ApiImplicitParam(name = "terminal", value = "终端"),
			@ApiImplicitParam(name = "operateType", value = "操作类型"),
			@ApiImplicitParam(name = "request", value = "请求")})
	@RequestMapping(value = "/voteTopic/publishVoteTopic.do", method = RequestMethod.POST)
	@ResponseBody
	public String publishVoteTopic(String ids,Integer terminal,Integer operateType,String data,HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			// The token is parsed before the loop, so a missing or bad header fails the request
			// before any topic is touched.
			String token = request.getHeader(tokenHeader).substring(7);
	        String username = jwtTokenUtil.getUsernameFromToken(token);
	        JwtUser user = userDetailsService.loadUserByUsername(username);
	        user.getLoginRole();
	        
			
			// The same terminal, operateType and data are applied to each id in turn. An invalid
			// id stops the loop, leaving earlier topics already processed.
			String[] idArr = ids.split(",");
			for (String id : idArr) {
				 voteTopicService.publishVoteTopic(Integer.valueOf(id),terminal,operateType,data);
			}
			result.put("suc", 1);
			result.put("message", "发布成功");
			
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
		}
		return result.toString();
	}

	@ApiOperation(value = "获取投票调查题目id和类型", notes = "获取投票调查题目id和类型")
	@ApiImplicitParam(name = "id", value = "id")
	@RequestMapping(value = "/voteTopic/getQuestionIdAndType.do", method = RequestMethod.GET)
	@ResponseBody
	public String getQuestionIdAndType(Integer id) {
		JSONObject result = new JSONObject();
		try {
			VoteTopic vt = voteTopicService.findVTById(id);
			JSONObject vtObject = new JSONObject();
			// totalAnswer adds one figure for each question and depends on the question type.
			Integer totalAnswer=0;
			List<VoteSubtopic> subList =  voteSubtopicService.listByVoteTopicId(vt.getId());
			JSONArray vsArray= new JSONArray();
			if (subList != null && subList.size() > 0) {
				// Unlike getVoteTopic, every subtopic is listed here whatever its type, with only
				// its id, title and type.
				for (VoteSubtopic vs:subList) {
					JSONObject vsObject= new JSONObject();
					vsObject.put("questionId", vs.getId());
					vsObject.put("question", vs.getTitle());
					vsObject.put("type", vs.getSubtopicType());
					vsArray.add(vsObject);
					// Type 1 adds the vote counts of all its options. For example, options with 4
					// and 6 votes add 10.
					if(vs.getSubtopicType() == 1){
						List<VoteItem> list = voteItemService.getAll(vs.getId());
						if (subList != null && subList.size() > 0) {
							for (VoteItem vi:list) {
								totalAnswer+=vi.getVoteCount();
							} 
						}
					}else if(vs.getSubtopicType() == 2){
						List<VoteItem> list = voteItemService.getAll(vs.getId());
						totalAnswer+=list.size();
					}else if(vs.getSubtopicType() == 3){
						totalAnswer+=1;
					}
				}
			}
			vtObject.put("id", vt.getId());
			vtObject.put("totalAnswer", totalAnswer);
			vtObject.put("researchName", vt.getTitle());
			String formatDate = "yyyy-MM-dd"; 
			String formatTime = "HH:mm:ss"; 
			vtObject.put("startDate", MyBeanUtils.dateToString(vt.getStartTime(), formatDate));
			vtObject.put("startTime", MyBeanUtils.dateToString(vt.getStartTime(), formatTime));
			vtObject.put("endDate", MyBeanUtils.dateToString(vt.getEndTime(), formatDate));
			vtObject.put("endTime", MyBeanUtils.dateToString(vt.getEndTime(), formatTime));
			// Only timing and the multiple flag are returned, not the comment settings or images
			// that getVoteTopic includes.
			vtObject.put("multiple", vt.getIsMultipleTopic());
			vtObject.put("questions", vsArray);
			result.put("suc", 1);
			result.put("message", "操作成功");
			result.put("data",vtObject);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
		}
		return result.toString();
	}
	
	public static void main(String[] args) {
		List<Integer> list = new ArrayList<Integer>();
		list.add(1);
		list.add(2);
		list.add(3);
		list.add(4);
		Integer j=0;
		for(Integer i:list){
			 j+=i;
		}
		System.out.println(j);
		 
	}

}
