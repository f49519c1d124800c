/*
 * Serves two POST endpoints that return JSON text: a list of pushed items for a push target and
 * node code, and the title and subtitle of one content record. The list endpoint asks the push
 * service for one page, formats each push time relative to the start of today, looks up the linked
 * content, and drops entries whose content cannot be found. Type 7 entries also get a special type
 * from the special service. Each reply carries suc 1 with the data, or suc 0 with a message when
 * any exception is caught.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.PushContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IPushContentService;
import com.ralralia.amc.service.cookie.CookieService;
import com.ralralia.amc.service.special.ISpecialService;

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
@Api(value = "前端推送Controller", tags = { "前端推送Action" })
public class PushContentClientAction {

	@Resource
	private CookieService sessionService;

	@Resource
	private IPushContentService PushContentService;
	
	@Resource
	private IContentService contentService;
	
	@Resource
	private ISpecialService specialService;
	
	/**
	 * 获取推送列表
	 * @param pushObject
	 * @param nodeCode
	 * @param pageSize
	 * @param request
	 * @return
	 */
	@ApiOperation(value = "获取推送列表", notes = "获取推送列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "pushObject", value = "推送对象"),
			@ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码"),
			@ApiImplicitParam(name = "pageSize", value = "每页几条"),
			@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/contentPushList", method = RequestMethod.POST)
	@ResponseBody
	public String contentPushList(String pushObject,String nodeCode,Integer pageSize,HttpServletRequest request){
		// The same envelope is used on failure, where the catch adds only suc and message and no
		// list key.
		JSONObject jObject = new JSONObject();
		try {
			// Page index 0 and the fixed value 2 are passed as given, and pageSize goes through
			// unchanged, even if null.
			Pagination pagination = this.PushContentService
					.listPushContent(pushObject, 2, nodeCode,0,pageSize);
			@SuppressWarnings("unchecked")
			List<PushContent> list = (List<PushContent>) pagination.getList();
			JSONArray array = new JSONArray();
			JSONObject object = null;
			for (PushContent pushContent : list) {
				object = new JSONObject();
				object.put("contentTitle", pushContent.getContentTitle());
				object.put("contentSubTitle", pushContent.getContentSubTitle());
				object.put("contentPushTitle", pushContent.getContentPushTitle());
				object.put("contentPushSubTitle", pushContent.getContentPushSubTitle());
				object.put("contentPushObject", pushContent.getContentPushObject());
				object.put("contentPushStatus", pushContent.getContentPushStatus());
				// pushTime must be non-null, because getTime on it throws and sends the whole
				// request to the catch.
				String contentPushTime ="";
				//推送时间
				Date pushTime=pushContent.getContentPushTime();
				//获取今天的日期
				Date today=DateUtil.getDayBegin();
				//获取昨天的日期
				Date yestoday=new Date(today.getTime()-24*60*60*1000);
				//获取今天日期
				Long todayTime=today.getTime();
				//获取昨天的时间毫秒数
				Long yestodayTime=yestoday.getTime();
				//获取推送时间的毫秒数
				Long pushTimeLong=pushTime.getTime();
				// For example, with today starting at 00:00, a push at 09:30 today gives "09:30",
				// one at 22:15 yesterday gives "昨天  22:15", and older ones give "MM-dd HH:mm". A
				// time exactly at the start of today or of yesterday matches neither comparison
				// and falls to the month-day form.
				if(pushTimeLong>todayTime){
					contentPushTime=DateUtil.dateToStr(pushTime,"HH:mm");
				}else if(pushTimeLong<todayTime && yestodayTime<pushTimeLong){
					contentPushTime="昨天  "+DateUtil.dateToStr(pushTime,"HH:mm");
				}else{
					contentPushTime=DateUtil.dateToStr(pushTime,"MM-dd HH:mm");
				}
				object.put("contentPushTime", contentPushTime);
				//查询内容
				Content content = pushContent.getContentId() == null ? null : this.contentService.findContentById(pushContent.getContentId());
				if(content==null){
					continue;
				}
				object.put("id", content.getContentId());
				object.put("contentId", pushContent.getContentId());
				object.put("contentType", pushContent.getContentType());
				// The special is looked up by the content id, and specialType is stored as a
				// string, with "1" used when the special or its type is missing.
				if(pushContent.getContentType() == 7){
					Special special = this.specialService.getById(content.getContentId());
					if(special != null && special.getSpecialType() != null){
						object.put("specialType", String.valueOf(special.getSpecialType()));
					} else {
						object.put("specialType", "1");
					}
				}
				array.add(object);
			}
			// suc 1 is set only after every item is built, so an exception partway through returns
			// no partial list.
			jObject.put("suc", 1);
			jObject.put("message", "获取成功！");
			jObject.put("list", array);
		} catch (Exception e) {
			jObject.put("suc", 0);
			jObject.put("message", "系统异常。");
			e.printStackTrace();
		}
		return jObject.toString();
	}
	
	/**
	 * 获取推送内容
	 * @param contentId
	 * @param request
	 * @return
	 */
	@ApiOperation(value = "获取推送内容", notes = "获取推送内容")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "contentId", value = "内容id"),
			@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/getPushContent", method = RequestMethod.POST)
	@ResponseBody
	public String getPushContent(Integer contentId,HttpServletRequest request){
		JSONObject jObject = new JSONObject();
		try
		{
			JSONObject object = new JSONObject();
			//获取内容
			Content content = contentService.findContentById(contentId);
			// If the content is missing, the reply is still suc 1, with an empty data object.
			if(content!=null){
				object.put("title",content.getTitle());
				object.put("subTitle",content.getSubtitle());
			}
			jObject.put("suc", 1);
			jObject.put("message", "获取成功！");
			jObject.put("data", object);
		}
		catch (Exception e)
		{
			jObject.put("suc", 0);
			jObject.put("message", "获取失败！");
			e.printStackTrace();
		}
		return  jObject.toString();
	}
	
	
}
