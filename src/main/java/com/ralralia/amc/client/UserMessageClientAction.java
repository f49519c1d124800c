/*
 * Exposes POST endpoints for a member's message inbox: a paged list, deletion of one message or of
 * all of them, and a count of messages after a given time. Every handler delegates to
 * IUserMessageService and turns any exception into a status-0 result. Each returns the string
 * built by CORSUtil.getResult from a status code, a message, optional data and the caller's
 * callback. The list endpoint also calls IContentService once per message to attach details of the
 * content that message refers to.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.message.UserMessage;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.message.IUserMessageService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
* @ClassName: UserMessageClientAction 
* @Description: 用户的消息列表
*/
@Controller
@Api(value = "用户的消息列表Controller", tags = { "用户的消息列表Action" })
public class UserMessageClientAction {
	
	@Resource
	private IUserMessageService userMessageService;
	// Used only by the list endpoint, with one lookup per message on the page.
	@Resource
	private IContentService contentService;
	
	// Returns one page of the member's messages under "arrJson". pageNo and pageSize go straight
	// to the service, so any paging defaults or bounds are applied there.
	@ApiOperation(value = "根据用户id获取用户的消息列表", notes="根据用户id获取用户的消息列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "memberId", value = "用户id"),
		@ApiImplicitParam(name = "pageNo", value = "当前几页"),
		@ApiImplicitParam(name = "pageSize", value = "每页几条"),
		@ApiImplicitParam(name = "request", value = "request请求"),
		@ApiImplicitParam(name = "callback", value = "回调")
	})
	@RequestMapping(value = "/findSelfMassageListByMemberId", method = RequestMethod.POST)
	@ResponseBody
	public String findSelfMassageListByMemberId(Integer memberId,Integer pageNo, Integer pageSize,HttpServletRequest request,String callback) {
		JSONObject result = new JSONObject();
		try {
			// Pagination exposes a raw list, hence the unchecked cast below. A null list produces
			// an empty array rather than an error.
			Pagination p=userMessageService.findSelfMassageListByMemberId(memberId,pageNo, pageSize);
			@SuppressWarnings("unchecked")
			List<UserMessage> list = (List<UserMessage>) p.getList();
			JSONArray arrJson = new JSONArray();
			if(list != null) {
				for (UserMessage userMessage : list) {
					JSONObject modelJson = new JSONObject();
					modelJson.put("contentId", userMessage.getContentId());
					modelJson.put("contentType", userMessage.getContentType());
					modelJson.put("replyCommentId", userMessage.getReplyCommentId());
					modelJson.put("selfCommentId", userMessage.getSelfCommentId());
					modelJson.put("messageType", userMessage.getMessageType());
					modelJson.put("messageId", userMessage.getId());
					// messageTime below is the creation time in epoch milliseconds. A message with
					// no creation time throws, and the catch then turns the whole page into a
					// status-0 failure.
					modelJson.put("messageContent", userMessage.getMessageContent());
					//消息时间
					modelJson.put("messageTime", userMessage.getCreationTime().getTime());
					JSONObject contentCommentJson = new JSONObject();
					// Only content matching the message's content id and type, with the fixed
					// value 2 as the third argument, is returned. When nothing matches,
					// contentCommentJson stays an empty object but is still attached, so every
					// entry carries the key.
					Content content = contentService.findByContentIdAndContentTypeAndPublish(userMessage.getContentId(),userMessage.getContentType(),2);
					if(content != null) {
						contentCommentJson.put("contentType", content.getContentType());
						contentCommentJson.put("contentId", content.getContentId());
						contentCommentJson.put("contentKeyword", content.getKeyWord());
						contentCommentJson.put("contentCode", content.getCode());
						contentCommentJson.put("contentTitle", content.getTitle());
						contentCommentJson.put("channelId", content.getChannelId());
						// cId is the Content record's own id, kept separate from contentId above.
						contentCommentJson.put("cId", content.getId());
					}
					modelJson.put("contentCommentJson", contentCommentJson);
					arrJson.add(modelJson);
				}
			}
			// Only the array is returned; the Pagination object's other data is not copied into
			// the response.
			result.put("arrJson", arrJson);
			return CORSUtil.getResult(1, "获取成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
	}
	
	
	// Status 1 is returned whenever the service call does not throw.
	@ApiOperation(value = "通过消息id删除此消息", notes="通过消息id删除此消息")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "messageId", value = "消息id"),
		@ApiImplicitParam(name = "request", value = "request请求"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/deleteSelfMassageByMassageId", method = RequestMethod.POST)
	@ResponseBody
	public String deleteSelfMassageByMassageId(Integer messageId,HttpServletRequest request,String callback) {
		try {
			userMessageService.deleteSelfMassageByMassageId(messageId);
			return CORSUtil.getResult(1, "删除成功",null, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常",null, callback);
		}
	}
	
	// Removes all of a member's messages in a single service call, with the same success and
	// failure envelope as the single delete.
	@ApiOperation(value = "一键清除我的消息", notes="一键清除我的消息")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "memberId", value = "会员id")
	})
	@RequestMapping(value = "/deleteAllSelfMassageByMemberId", method = RequestMethod.POST)
	@ResponseBody
	public String deleteAllSelfMassageByMemberId(Integer memberId,HttpServletRequest request,String callback) {
		try {
			userMessageService.deleteAllSelfMassageByMemberId(memberId);
			return CORSUtil.getResult(1, "一键清除我的消息成功",null, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常",null, callback);
		}
	}
	
	// The count is the size of the list returned by listByAfter, so the matching messages are
	// fetched only to be counted.
	@ApiOperation(value = "查询用户某时间段之后的消息", notes="查询用户某时间段之后的消息")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "messageId", value = "消息id"),
		@ApiImplicitParam(name = "time", value = "时间段"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/countUserMessageByAfter", method = RequestMethod.POST)
	@ResponseBody
	public String countUserMessageByAfter(Integer memberId,String time,String callback) {
		try {
			 Date date =null;
			 
			 // time must match yyyy-MM-dd HH:mm:ss. A string that fails to parse raises
			 // ParseException and returns status 0. When the Assure check fails, date stays null
			 // and null is passed to listByAfter as is.
			 if(Assure.isNotNull(time)){
				 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					date=sdf.parse(time);
			 }
			List<UserMessage> list = userMessageService.listByAfter(memberId, date);
			int count = 0;
			// A null list counts as 0; for example, three returned messages give {"count":3}.
			if(list != null){
				count = list.size();
			}
			JSONObject result = new JSONObject();
			result.put("count",count);
			return CORSUtil.getResult(1, "",result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常",null, callback);
		}
	}  
}
