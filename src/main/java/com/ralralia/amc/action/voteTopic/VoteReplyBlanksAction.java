/*
 * Serves three POST endpoints that report replies to one vote subtopic, and the subtopic's type
 * code picks the kind: fill-in blanks (2), free answers (3) or single-choice counts (1). Every
 * method first resolves the caller from the token in the configured header. It then loads the
 * subtopic by questionId and builds a JSON envelope with suc, message and data. A subtopic that is
 * missing or of another type still yields suc 1 with an empty or partial data object, while any
 * exception yields suc 0 and 操作失败.
 */
package com.ralralia.amc.action.voteTopic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.voteTopic.VoteItem;
import com.ralralia.amc.model.voteTopic.VoteReplyAnswer;
import com.ralralia.amc.model.voteTopic.VoteReplyBlanks;
import com.ralralia.amc.model.voteTopic.VoteSubtopic;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.voteTopic.IVoteItemService;
import com.ralralia.amc.service.voteTopic.IVoteReplyAnswerService;
import com.ralralia.amc.service.voteTopic.IVoteReplyBlanksService;
import com.ralralia.amc.service.voteTopic.IVoteSubtopicService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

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

@Api(tags="填空题统计Action",value= "获取填空题,获取答案,获取选择题Count")
@Controller
public class VoteReplyBlanksAction {

	@Resource
    private IVoteReplyBlanksService voteReplyBlanksService;
	@Resource
	private IVoteSubtopicService voteSubtopicService;
	@Resource
	private IVoteReplyAnswerService voteReplyAnswerService;
	@Resource
	private IVoteItemService voteItemService;
	
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	
	@Autowired
	private JwtUserDetailsService userDetailsService;
	
	/**
	 * Name of the request header that carries the token, read from the jwt.header property and
	 * used by all three endpoints.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;
	
	
	@ApiOperation(value = "获取填空题",
			notes = "获取填空题")
	@ApiImplicitParams({ 
			@ApiImplicitParam(name = "currentPage", value = "第N页，从0开始"),
			@ApiImplicitParam(name = "pageSize", value = "每页显示M条"), 
			@ApiImplicitParam(name = "sortOrder", value = "排序顺序。1、降序；2、升序"),
			@ApiImplicitParam(name = "sortType", value = "排序类型。1、创建时间 2,修改时间"),
			@ApiImplicitParam(name = "questionId", value = "题目ID"),
			@ApiImplicitParam(name = "request", value = "请求")
		})
	@RequestMapping(value="/VoteReplyBlanks/getblanks.do",method=RequestMethod.POST)
    @ResponseBody
	public String getblanks(Integer currentPage,Integer pageSize,Integer sortOrder,
			Integer sortType,Integer questionId,HttpServletRequest request){
		// Built before the try so the catch block can fill the same object with the failure flag
		// and message.
		JSONObject result = new JSONObject();
		// The first seven characters of the header value are dropped before the token is parsed. A
		// missing header makes getHeader return null, so the substring call throws and the method
		// answers with suc 0.
		try {
			//1获取用户信息
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			//2根据Id获取子题
			VoteSubtopic vs=voteSubtopicService.findById(questionId);
			JSONObject vsObject=new JSONObject();
			JSONArray viArray=new JSONArray();
			// Stays 0 when the subtopic is absent or not type 2, so the response then reports
			// total 0.
			int totalCount = 0;
			//如果是填空题
			if(vs!=null&&vs.getSubtopicType()==2){
				Set<VoteItem> viSet=vs.getVoteItems();
				JSONObject gObject=new JSONObject();
				// Shared by all items, so answers from every item land in one options array, each
				// tagged with its item's optionId; for example, items with 3 and 2 replies on the
				// page give 5 entries.
				JSONArray replyBlankArray=new JSONArray();
				for (VoteItem vi : viSet) {
					//根据选择项Id获取填空内容
					Pagination pagination=voteReplyBlanksService.getAllVoteReplyBlanks(currentPage, pageSize, sortOrder, sortType, vi.getId());
					List<VoteReplyBlanks> replyBlanksList=(List<VoteReplyBlanks>) pagination.getList();
					for (VoteReplyBlanks vrb : replyBlanksList) {
						JSONObject viObject=new JSONObject();
						viObject.put("optionId", vi.getId());
						viObject.put("answer", vrb.getItemReply());
						replyBlankArray.add(viObject);
						// Rewritten on every reply, so paperId ends as the id of the last reply
						// added; the options put is repeated too but always stores the same array.
						gObject.put("paperId", vrb.getId());
						gObject.put("options", replyBlankArray);
					}
					// Overwritten per item, so total carries the count of whichever item the loop
					// visits last, not a sum across items.
					totalCount = pagination.getTotalCount();
				}
				// Added once even when no item had replies, in which case values holds a single
				// empty object.
				viArray.add(gObject);
			}
			vsObject.put("id", questionId);
			// With no subtopic found, question is null and values is empty, yet suc is still 1.
			vsObject.put("question",vs!=null?vs.getTitle():null);	
			vsObject.put("values",viArray);
			result.put("total", totalCount);
			result.put("data", vsObject);
			result.put("suc", 1);
			result.put("message", "操作成功");
			return result.toString();
		 } catch (Exception e) {
			 e.printStackTrace();
			 result.put("suc", 0);
			 result.put("message", "操作失败");
			 return result.toString();
		 }
	}
	
	
	@ApiOperation(value = "获取答案",
			notes = "获取答案")
	@ApiImplicitParams({ 
			@ApiImplicitParam(name = "currentPage", value = "第N页，从0开始"),
			@ApiImplicitParam(name = "pageSize", value = "每页显示M条"), 
			@ApiImplicitParam(name = "sortOrder", value = "排序顺序。1、降序；2、升序"),
			@ApiImplicitParam(name = "sortType", value = "排序类型。1、创建时间 2,修改时间"),
			@ApiImplicitParam(name = "enterpriseId", value = "企业ID"),
			@ApiImplicitParam(name = "questionId", value = "题目ID"),
			@ApiImplicitParam(name = "request", value = "请求")
		})
	@RequestMapping(value="/VoteReply/getAnswer.do",method=RequestMethod.POST)
    @ResponseBody
	public String getAnswer(Integer currentPage,Integer pageSize,Integer sortOrder,
			Integer sortType,Integer enterpriseId,Integer questionId,HttpServletRequest request){
		JSONObject result = new JSONObject();
		try {
			//1获取用户信息
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			//2根据Id获取子题
			VoteSubtopic vs=voteSubtopicService.findById(questionId);
			JSONObject vsObject=new JSONObject();
			int totalCount = 0;
			// Only type 3 subtopics are answered; any other leaves data as an empty object and
			// total as 0.
			if(vs!=null&&vs.getSubtopicType()==3){
				// Paged by the subtopic id itself, unlike getblanks, which pages separately for
				// each item.
				Pagination pagination=voteReplyAnswerService.getAllVoteReplyAnswer(currentPage, pageSize, sortOrder, sortType, vs.getId());
				List<VoteReplyAnswer> replyAnswerList=(List<VoteReplyAnswer>) pagination.getList();
				JSONArray vsArray=new JSONArray();
				for (VoteReplyAnswer vr : replyAnswerList) {
					JSONObject vrObject=new JSONObject();
					// optionId here holds the reply record's own id, not an item id.
					vrObject.put("optionId", vr.getId());
					vrObject.put("answer",vr.getSubReply());
					vsArray.add(vrObject);
				}
				vsObject.put("id", vs.getId());
				vsObject.put("question",vs.getTitle());
				vsObject.put("values",vsArray);
				totalCount = pagination.getTotalCount();
			}
			result.put("data", vsObject);
			result.put("total", totalCount);
			result.put("suc", 1);
			result.put("message", "操作成功");
			return result.toString();
		 } catch (Exception e) {
			 e.printStackTrace();
			 result.put("suc", 0);
			 result.put("message", "操作失败");
			 return result.toString();
		 }
	}
	
	
	@ApiOperation(value = "获取选择题Count",
			notes = "获取选择题Count")
	@ApiImplicitParams({ 
			@ApiImplicitParam(name = "questionId", value = "问卷ID"), 
			@ApiImplicitParam(name = "request", value = "请求")
		})
	@RequestMapping(value="/VoteReply/getChooseCount.do",method=RequestMethod.POST)
	@ResponseBody
	public String getChooseCount(Integer questionId,HttpServletRequest request){
		JSONObject result = new JSONObject();
		try {
			//1获取用户信息
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			//2根据Id获取子题
			VoteSubtopic vs=voteSubtopicService.findById(questionId);
			JSONObject vsObject=new JSONObject();
			//如果是单选
			if(vs!=null&&vs.getSubtopicType()==1){
				JSONArray viArray=new JSONArray();
				// All items of the subtopic are fetched in one call, without paging.
				List<VoteItem> list=voteItemService.getAll(vs.getId());
				//遍历选择项
				for (VoteItem vi : list) {
					JSONObject viObject=new JSONObject();
					viObject.put("optionId",vi.getId());
					viObject.put("label",vi.getTitle());
					viObject.put("imageResourceId",vi.getResourceId());
					viObject.put("imagePath",vi.getResourceUrl());
					// amount is the item's stored vote count, read as is rather than counted from
					// reply records here.
					viObject.put("amount", vi.getVoteCount());
					viObject.put("priority",vi.getPriority());
					viArray.add(viObject);
				}
				vsObject.put("id", vs.getId());
				vsObject.put("question",vs.getTitle());
				vsObject.put("values",viArray);
			}
			result.put("suc", 1);
			result.put("message", "操作成功");
			result.put("data", vsObject);
			return result.toString();
		 } catch (Exception e) {
			 e.printStackTrace();
			 result.put("suc", 0);
			 result.put("message", "操作失败");
			 return result.toString();
		 }
	}
}
