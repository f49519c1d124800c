/*
 * Exposes feedback records over three POST endpoints: fetch one by id, list all, and delete a
 * comma-separated batch. The fetch and list paths convert each record through the service's
 * contructModelJson and wrap the result with suc and message. The delete path has no error
 * handling of its own.
 */
package com.ralralia.amc.action.member;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.member.Feedback;
import com.ralralia.amc.service.member.IFeedbackService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @description 反馈
 *
 */
@Controller
@Api(value = "反馈Controller", tags = "反馈Action")
public class FeedbackAction {
	
	@Resource
	private IFeedbackService feedbackService;
	
	@ApiOperation(value="通过id获取反馈",notes="通过id获取反馈")
	@ApiImplicitParams({
		@ApiImplicitParam(name="id",value="部门名称"),
		@ApiImplicitParam(name="request",value="request请求")
	})
	@RequestMapping(value="/feedback/getOnebyId.do",method=RequestMethod.POST)
	@ResponseBody
    public String getOnebyId(Integer id, HttpServletRequest request){
		JSONObject result =new JSONObject();
		try{
			Feedback feedback = feedbackService.findById(id);
			// An unknown id returns suc 0 with a message rather than an empty data object.
			if(feedback == null){
				result.put("suc", 0);
				result.put("message","该id的反馈不存在");
				return result.toString();
			}
			JSONObject modelJson = feedbackService.contructModelJson(feedback);
			result.put("data", modelJson);
			result.put("suc",1);
			result.put("message", "获得成功");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc",0);
			result.put("message","系统异常");
		}
		return result.toString();
	}
	
	@ApiOperation(value="获得会员反馈意见列表",notes="获得会员反馈意见列表")
	@ApiImplicitParam(name="request",value="request请求")
	@RequestMapping(value="/feedback/listFeedback.do",method=RequestMethod.POST)
	@ResponseBody
    public String listFeedback(HttpServletRequest request){
		JSONObject result =new JSONObject();
		try{
			List<Feedback> list = feedbackService.findList();
			JSONArray listJSON=new JSONArray();
			// Each record is converted separately, so the list keeps the service's order; an empty
			// result yields an empty list with suc 1.
			for(Feedback feedback : list) {
				JSONObject modelJson = feedbackService.contructModelJson(feedback);
				listJSON.add(modelJson);
			}	
			result.put("list",listJSON);
			result.put("suc",1);
			result.put("message","获得成功");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc",0);
			result.put("message","系统异常");
		}
		return result.toString();
	}
	
	@ApiOperation(value="根据反馈ID删除反馈(可删除多个反馈，多个ID之间用,分隔)",notes="根据反馈ID删除反馈(可删除多个反馈，多个ID之间用,分隔)")
	@ApiImplicitParams({
		@ApiImplicitParam(name="ids",value="ids"),
		@ApiImplicitParam(name="request",value="request请求")
	})
	@RequestMapping(value="/feedback/deleteFeedbacks.do",method=RequestMethod.POST)
	@ResponseBody
    public String deleteFeedbacks(String ids,HttpServletRequest request){
		JSONObject result =new JSONObject();
		// Ids are deleted one by one in the given order, so "3,5" deletes 3 then 5. A part that is
		// not a plain number, as in "3,x" or "3, 5", throws after the earlier ids are already
		// deleted. A null ids throws before any deletion. In both cases the exception propagates
		// out of the method.
		String[] idArr = ids.split(",");
		for(String id : idArr) {
			feedbackService.deleteFeedback(Integer.valueOf(id));
		}
		result.put("suc",1);
		result.put("message","删除反馈成功");
		return result.toString();
	}
}
