/*
 * Serves five POST endpoints, each returning one page of a member's history as a JSON string:
 * activity sign-ups, raffle award logs, ballots, comments and member log entries. Each handler
 * passes the paging, sorting, userId and date filters to an injected service and maps each
 * returned record to an item with an id and both timestamps formatted as "yyyy-MM-dd HH:mm:ss". It
 * then wraps the items with totalCount, list, suc 1 and a message. Any exception is printed and
 * answered with only suc 0 and a failure message. The handlers share no mutable state beyond the
 * injected services.
 */
package com.ralralia.amc.action.member;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.activity.ApplyMember;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.ballot.BallotMember;
import com.ralralia.amc.model.comment.Comment;
import com.ralralia.amc.model.drawRaffle.DrawAwardLogs;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.member.MemberLog;
import com.ralralia.amc.service.activity.IApplyMemberService;
import com.ralralia.amc.service.ballot.IBallotMemberService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.drawRaffle.IDrawAwardLogsService;
import com.ralralia.amc.service.member.IMemberLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "会员日志记录Controller", tags = { "会员日志记录Action" })
public class MemberLogAction {

	// Each service is used by particular handlers: memberLogService by getMemberScore,
	// commentService by getMemberComment, ballotService and ballotMemberService by getMemberVote,
	// applyMemberService by getMemberActivity, drawAwardLogsService by getMemberLuck.
	@Resource
	private IMemberLogService memberLogService;
	@Resource
	private ICommentService commentService;
	@Resource
	private IBallotService ballotService;
	@Resource
	private IBallotMemberService ballotMemberService;
	@Resource
	private IApplyMemberService applyMemberService;
	@Resource
	private IDrawAwardLogsService drawAwardLogsService;
	
	// Lists the member's activity sign-ups from applyMemberService, labelling each with the linked
	// activity's name; unlike the other handlers, totalCount is assigned inside the null check,
	// though the outcome is the same.
	@ApiOperation(value = "活动", notes = "活动")
	@ApiImplicitParams({@ApiImplicitParam(name = "currentPage", value = "当前页码"),
		@ApiImplicitParam(name = "pageSize", value = "每页条数"),
		@ApiImplicitParam(name = "sortOrder", value = "排序"),
		@ApiImplicitParam(name = "sortType", value = "排序类型"),
		@ApiImplicitParam(name = "enterpriseId", value = "企业id"),
		@ApiImplicitParam(name = "userId", value = "用户id"),
		@ApiImplicitParam(name = "startDate", value = "开始时间"),
		@ApiImplicitParam(name = "endDate", value = "结束时间")})
	@RequestMapping(value = "/memberLog/getMemberActivity.do", method = RequestMethod.POST)
	@ResponseBody
	public String getMemberActivity(Integer currentPage,Integer pageSize,Integer sortOrder,Integer sortType,Integer enterpriseId,Integer userId,String startDate,String endDate){
		// Built outside the try so the catch block can reuse it; on failure the keys are only put
		// after the loop, so a failed response carries no totalCount or list.
		JSONObject result = new JSONObject();
		//1.当前页数
		//2.每页条数
		//3.查询开始时间
		//4.查询截止时间
		try{
			Pagination pagination = applyMemberService.listByMemberIdAndParams(currentPage, pageSize,sortOrder,sortType, userId, startDate, endDate);
			JSONArray array = new JSONArray();
			int totalCount = 0;
			// A null pagination still succeeds, with totalCount 0 and an empty list.
			if(pagination!=null){
				@SuppressWarnings("unchecked")
				List<ApplyMember> mlList = (List<ApplyMember>)pagination.getList();
				for (ApplyMember am : mlList) {
					Activity activity = am.getActivity();
					JSONObject item = new JSONObject();
					item.put("id",am.getId());
					String format = "yyyy-MM-dd HH:mm:ss";
					item.put("createdTime",MyBeanUtils.dateToString(am.getCreationTime(),format));
					item.put("modifiedTime",MyBeanUtils.dateToString(am.getModificationTime(),format));
					// When a sign-up has no linked activity, the item has no description or
					// originalTitle key at all, rather than null values.
					if(activity!=null){
						item.put("description",activity.getActivityName());
						item.put("originalTitle",activity.getActivityName());
					}
					array.add(item);
				}
				// The count comes from the pagination object rather than from the size of the
				// built array.
				totalCount = pagination.getTotalCount();
			}
			result.put("totalCount", totalCount);
			result.put("list", array);
			result.put("suc", 1);
			result.put("message", "操作成功");
			return result.toString();
		}catch(Exception e){
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
	}
	
	// Lists the member's raffle award logs from drawAwardLogsService, labelling each with the
	// linked raffle's name; the response has the same shape as getMemberActivity.
	@ApiOperation(value = "抽奖", notes = "抽奖")
	@ApiImplicitParams({@ApiImplicitParam(name = "currentPage", value = "当前页码"),
		@ApiImplicitParam(name = "pageSize", value = "每页条数"),
		@ApiImplicitParam(name = "sortOrder", value = "排序"),
		@ApiImplicitParam(name = "sortType", value = "排序类型"),
		@ApiImplicitParam(name = "userId", value = "用户id"),
		@ApiImplicitParam(name = "startDate", value = "开始时间"),
		@ApiImplicitParam(name = "endDate", value = "结束时间")})
	@RequestMapping(value = "/memberLog/getMemberLuck.do", method = RequestMethod.POST)
	@ResponseBody
	public String getMemberLuck(Integer currentPage,Integer pageSize,Integer sortOrder,Integer sortType,Integer userId,String startDate,String endDate){
		JSONObject result = new JSONObject();
		//1.当前页数
		//2.每页条数
		//3.查询开始时间
		//4.查询截止时间
		try{
			Pagination pagination = drawAwardLogsService.listByMemberIdAndParams(currentPage, pageSize, sortOrder, sortType, userId, startDate, endDate);
			JSONArray array = new JSONArray();
			if(pagination!=null){
				@SuppressWarnings("unchecked")
				List<DrawAwardLogs> mlList = (List<DrawAwardLogs>)pagination.getList();
				for (DrawAwardLogs ml : mlList) {
					DrawRaffle dr = ml.getDrawRaffle();
					JSONObject item = new JSONObject();
					item.put("id",ml.getId());
					String format = "yyyy-MM-dd HH:mm:ss";
					item.put("createdTime",MyBeanUtils.dateToString(ml.getCreationTime(),format));
					item.put("modifiedTime",MyBeanUtils.dateToString(ml.getModificationTime(),format));
					// As with activities, a log with no linked raffle yields an item without
					// description and originalTitle.
					if(dr!=null){
						item.put("description",dr.getRaffleName());
						item.put("originalTitle",dr.getRaffleName());
					}
					array.add(item);
				}
			}
			result.put("suc", 1);
			result.put("message", "操作成功");
			// The null check is repeated here because this line runs outside the earlier if; a
			// null pagination gives 0.
			int totalCount = pagination != null ? pagination.getTotalCount() : 0;
			result.put("totalCount",totalCount);
			result.put("list", array);
			return result.toString();
		}catch(Exception e){
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
	}
	
	// Lists the member's ballot records and, for each one, runs two more lookups: the ballot
	// itself for its title, then the member's own ballot record for that ballot to fill paperId.
	@ApiOperation(value = "投票调查", notes = "投票调查")
	@ApiImplicitParams({@ApiImplicitParam(name = "currentPage", value = "当前页码"),
		@ApiImplicitParam(name = "pageSize", value = "每页条数"),
		@ApiImplicitParam(name = "sortOrder", value = "排序"),
		@ApiImplicitParam(name = "sortType", value = "排序类型"),
		@ApiImplicitParam(name = "userId", value = "用户id"),
		@ApiImplicitParam(name = "startDate", value = "开始时间"),
		@ApiImplicitParam(name = "endDate", value = "结束时间")})
	@RequestMapping(value = "/memberLog/getMemberVote.do", method = RequestMethod.POST)
	@ResponseBody
	public String getMemberVote(Integer currentPage,Integer pageSize,Integer sortOrder,Integer sortType,Integer userId,String startDate,String endDate){
		JSONObject result = new JSONObject();
		//1.当前页数
		//2.每页条数
		//3.查询开始时间
		//4.查询截止时间
		try{
			Pagination pagination = ballotMemberService.listByMemberIdAndParams(currentPage, pageSize, sortOrder, sortType, userId, startDate, endDate);
			JSONArray array = new JSONArray();
			if(pagination!=null){
				@SuppressWarnings("unchecked")
				List<BallotMember> mlList = (List<BallotMember>)pagination.getList();
				for (BallotMember ml : mlList) {
					JSONObject item = new JSONObject();
					item.put("id",ml.getId());
					String format = "yyyy-MM-dd HH:mm:ss";
					item.put("createdTime",MyBeanUtils.dateToString(ml.getCreationTime(),format));
					item.put("modifiedTime",MyBeanUtils.dateToString(ml.getModificationTime(),format));
					// One findById call per row, so a page of N records makes N extra ballot
					// queries plus N member-ballot queries.
					Ballot vt = ballotService.findById(ml.getBallotId());
					if(vt!=null){
						item.put("description",vt.getTitle());
						item.put("originalTitle",vt.getTitle());
						// Looked up by the ballot's id and the request's userId rather than
						// reusing ml, so paperId reflects whatever record getBallotMember returns
						// for that pair.
						BallotMember mv = ballotMemberService.getBallotMember(vt.getId(), userId);
						item.put("paperId",mv.getBallotId());
					}
					array.add(item);
				}
			}
			result.put("suc", 1);
			result.put("message", "操作成功");
			int totalCount = pagination != null ? pagination.getTotalCount() : 0;
			result.put("totalCount",totalCount);
			result.put("list", array);
			return result.toString();
		}catch(Exception e){
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
	}
	
	// Unlike the other handlers, the comment service returns a plain list, and the total is
	// fetched by a separate count call with the same userId, the same two nulls and the same
	// dates. The list and the total therefore apply the same filters.
	@ApiOperation(value = "评论", notes = "评论")
	@ApiImplicitParams({@ApiImplicitParam(name = "currentPage", value = "当前页码"),
		@ApiImplicitParam(name = "pageSize", value = "每页条数"),
		@ApiImplicitParam(name = "sortOrder", value = "排序"),
		@ApiImplicitParam(name = "sortType", value = "排序类型"),
		@ApiImplicitParam(name = "userId", value = "用户id"),
		@ApiImplicitParam(name = "startDate", value = "开始时间"),
		@ApiImplicitParam(name = "endDate", value = "结束时间")})
	@RequestMapping(value = "/memberLog/getMemberComment.do", method = RequestMethod.POST)
	@ResponseBody
	public String getMemberComment(Integer currentPage,Integer pageSize,Integer sortOrder,Integer sortType,Integer userId,String startDate,String endDate){
		try {
			// Created inside the try, so the catch block builds its own fresh object for the
			// failure response.
			JSONObject result = new JSONObject();
			
			if(Assure.isNotNull(startDate)){
					
			}
			if(Assure.isNotNull(endDate)){
				
			}
			List<Comment> commentList = commentService.listcommentByMemberId(currentPage, pageSize, userId, null, null, sortOrder, sortType,startDate, endDate);
			JSONArray array = new JSONArray();
			// A null or empty list leaves the array empty; the count is still queried and
			// reported.
			if(commentList!=null && commentList.size()>0){
				for (Comment comment : commentList) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", comment.getId());
					String format = "yyyy-MM-dd HH:mm:ss";
					jsonObject.put("createdTime", MyBeanUtils.dateToString(comment.getCreationTime(), format));
					jsonObject.put("modifiedTime", MyBeanUtils.dateToString(comment.getModificationTime(), format));
					// Comment items carry more fields than the other endpoints: the text, the
					// commented content's id, title and type, and the check status as status.
					jsonObject.put("comment", comment.getComment());
					// Always sent as an empty string so clients get a consistent key.
					jsonObject.put("address", "");
					jsonObject.put("originalId", comment.getContentId());
					jsonObject.put("originalTitle", comment.getContentTitle());
					jsonObject.put("originalType", comment.getContentType());
					jsonObject.put("status", comment.getCheckStatus());
					array.add(jsonObject);
				}
				
			}
			Integer commentcount = commentService.getCommentCountByMemberId(userId,null,null,startDate,endDate);
	
			result.put("totalCount", commentcount);
			result.put("list", array);
			result.put("suc", 1);
			// This success message text differs from the other handlers, while suc is 1 as in the
			// rest.
			result.put("message", "获取成功");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
		
	}
	
	// Lists the member's log entries from memberLogService.getMemberOperation, passing the fixed
	// value 5 as its last argument, and uses each entry's content as the description with no
	// related-entity lookup.
	@ApiOperation(value = "积分", notes = "积分")
	@ApiImplicitParams({@ApiImplicitParam(name = "currentPage", value = "当前页码"),
		@ApiImplicitParam(name = "pageSize", value = "每页条数"),
		@ApiImplicitParam(name = "sortOrder", value = "排序"),
		@ApiImplicitParam(name = "sortType", value = "排序类型"),
		@ApiImplicitParam(name = "userId", value = "用户id"),
		@ApiImplicitParam(name = "startDate", value = "开始时间"),
		@ApiImplicitParam(name = "endDate", value = "结束时间")})
	@RequestMapping(value = "/memberLog/getMemberScore.do", method = RequestMethod.POST)
	@ResponseBody
	public String getMemberScore(Integer currentPage,Integer pageSize,Integer sortOrder,Integer sortType,Integer userId,String startDate,String endDate){
		JSONObject result = new JSONObject();
		//1.当前页数
		//2.每页条数
		//3.查询开始时间
		//4.查询截止时间
		try{
			Pagination pagination = memberLogService.getMemberOperation(currentPage, pageSize, sortOrder, sortType, userId, startDate, endDate,5);
			JSONArray array = new JSONArray();
			if(pagination!=null){
				@SuppressWarnings("unchecked")
				List<MemberLog> mlList = (List<MemberLog>)pagination.getList();
				for (MemberLog ml : mlList) {
					JSONObject item = new JSONObject();
					item.put("id",ml.getId());
					String format = "yyyy-MM-dd HH:mm:ss";
					item.put("createdTime",MyBeanUtils.dateToString(ml.getCreationTime(),format));
					item.put("modifiedTime",MyBeanUtils.dateToString(ml.getModificationTime(),format));
					// No originalTitle key is produced here, unlike the activity, raffle and
					// ballot items.
					item.put("description",ml.getContent());
					array.add(item);
				}
			}
			result.put("suc", 1);
			result.put("message", "操作成功");
			// Same null-safe total as the raffle and ballot handlers: 0 when the service returned
			// no pagination.
			int totalCount = pagination != null ? pagination.getTotalCount() : 0;
			result.put("totalCount",totalCount);
			result.put("list", array);
			return result.toString();
		}catch(Exception e){
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
	}
}
