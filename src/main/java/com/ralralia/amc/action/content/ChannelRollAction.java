/*
 * Offers two POST endpoints for the roll settings attached to a channel: one creates or updates a
 * ChannelRoll, the other returns one as JSON. With an id, the existing record is loaded and
 * edited. Without one, a channelId is required, the channel must exist and it must not already
 * have a roll, so this path adds at most one roll per channel. Only non-null parameters are copied
 * onto the entity. Replies carry suc, message and data.
 */
package com.ralralia.amc.action.content;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.ChannelRoll;
import com.ralralia.amc.service.content.IChannelRollService;
import com.ralralia.amc.service.content.IChannelService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value="添加和修改滚动属性，根据id查询滚动属性",tags={"滚动栏目Action"})
public class ChannelRollAction {

	@Resource
	private IChannelService channelService;
	@Resource
	private IChannelRollService channelRollService;
	/*
	 * 添加和修改滚动属性，根据id查询滚动属性,如果当前传入了 id，则是修改,否则是添加
	 */
	@ApiOperation(value = "根据栏目获取视频列表", notes = "根据栏目获取视频列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name="id",value="主键id"),
		@ApiImplicitParam(name="channelId",value="栏目id"),
		@ApiImplicitParam(name="number",value="新闻条数 (显示条数)"),
		@ApiImplicitParam(name="imageTextType",value="图文形式 (1，2，3)"),
		@ApiImplicitParam(name="rollCycle",value="滚动周期(多少秒滚动一次)"),
		@ApiImplicitParam(name="rollDirect",value="滚动方向（1：向左， 2：向右）"),
		@ApiImplicitParam(name="ifShow",value="是否显示（0：不显示，1：显示）"),
		@ApiImplicitParam(name="titleFontFamily",value="标题字体 规定文本的字体"),
		@ApiImplicitParam(name="titleColor",value="标题颜色"),
		@ApiImplicitParam(name="titleSize",value="标题字体"),
		@ApiImplicitParam(name="request",value="request请求"),
	})
	@RequestMapping(value = "/channelRoll/AddOrUpdateChannelRoll.do",method = RequestMethod.POST)
	@ResponseBody
	public String addChannel(
			Integer id,
			Integer channelId,
			Integer number,
			Integer imageTextType,
			Integer rollCycle,
			Integer rollDirect,
			Integer ifShow,
			Integer titleFontFamily,
			String titleColor,
			Integer titleSize,
			
			HttpServletRequest request

			) 
	{
		JSONObject result = new JSONObject();
		ChannelRoll channelRoll = new ChannelRoll();
		//如果有ID，则是修改，否则是添加
		if(Assure.isNotNull(id)) {
			// Update path: channelId is ignored here, so the channel a roll belongs to cannot
			// change.
			channelRoll = channelRollService.findById(id);
			if(Assure.isNull(channelRoll)) {
				result.put("suc", 0);
				result.put("message", "未查询到对应的滚动属性");
				result.put("data", "{}");
				return result.toString();
			}
		}else{
			// The create path needs a channelId to attach the roll to.
			if(Assure.isNull(channelId)) {
				result.put("suc", 0);
				result.put("message", "栏目id不能为空");
				result.put("data", "{}");
				return result.toString();
			}
			//根据栏目id查询相关栏目
			Channel channel = channelService.findChannelById(channelId);
			if(Assure.isNull(channel)) {
				result.put("suc", 0);
				result.put("message", "未查询到相关栏目");
				result.put("data", "{}");
				return result.toString();
			}else {
				channelRoll = new ChannelRoll();
				// A roll already stored for this channel stops the create with suc 0, so the null
				// check below only sees the not-found case.
				channelRoll = this.channelRollService.findChannelRollByChannelId(channelId);
				//判断是否有有这个滚动属性
				if(Assure.isNotNull(channelRoll)) {
					result.put("suc", 0);
					result.put("message", "该栏目已经新增过滚动属性");
					result.put("data", "{}");
					return result.toString();
				}
				if(Assure.isNull(channelRoll)) {
					channelRoll = new ChannelRoll();
				}
				channelRoll.setChannel(channel);
			}
		}
		
		
		// Each field is copied only when supplied; for example, sending just rollCycle=5 on update
		// changes the cycle and keeps the rest.
		if(Assure.isNotNull(number)) {
			channelRoll.setNumber(number);
		}
		if(Assure.isNotNull(imageTextType)) {
			channelRoll.setImageTextType(imageTextType);
		}
		if(Assure.isNotNull(rollCycle)) {
			channelRoll.setRollCycle(rollCycle);
		}
		
		if(Assure.isNotNull(rollDirect)) {
			channelRoll.setRollDirect(rollDirect);
		}
		
		if(Assure.isNotNull(ifShow)) {
			channelRoll.setIfShow(ifShow);
		}
		
		if(Assure.isNotNull(titleFontFamily)) {
			channelRoll.setTitleFontFamily(titleFontFamily);
		}
		
		if(Assure.isNotNull(titleColor)) {
			channelRoll.setTitleColor(titleColor);
		}
		
		if(Assure.isNotNull(titleSize)) {
			channelRoll.setTitleSize(titleSize);
		}
		
		// The same id test picks update with a modification time or add with a creation time.
		if(Assure.isNotNull(id)) {
			System.out.println("首页栏目滚动-【修改】滚动属性");
			channelRoll.setModificationTime(new Date());
			channelRollService.updateChannelRoll(channelRoll);
		}else {
			System.out.println("首页栏目滚动-【添加】滚动属性");
			channelRoll.setCreationTime(new Date());
			channelRollService.addChannelRoll(channelRoll);
		}

		result.put("suc", 1);
		result.put("message", "");
		//带回这个滚动属性的ID
		result.put("data", "{channelRollId:" + channelRoll.getId() + "}");
		return result.toString();
	}
	
	
	/*
	 * 根据滚动新闻的id查询新闻的滚动属性
	 */
	@ApiOperation(value = "根据id查询滚动属性", notes = "根据id查询滚动属性")
	@ApiImplicitParam(name="id",value="滚动新闻id")
	@RequestMapping(value = "/channelRoll/selectChannelRoll.do",method = RequestMethod.POST)
	@ResponseBody
	public String selectChannelRoll(
			Integer id
			) {
		
		// A null id answers suc 0 with "传入id为空"; otherwise the id is looked up as the roll's own
		// key.
		JSONObject result = new JSONObject();
		//传入的id应为滚动新闻id
		if(Assure.isNotNull(id)) {
			ChannelRoll channelRoll = channelRollService.findById(id);
			if(Assure.isNull(channelRoll)) {
				result.put("suc", 0);
				result.put("message", "未查询到对应的滚动属性");
				result.put("data", "{}");
				return result.toString();
			}
			//用户获取滚动属性的对象
			JSONObject jsonObject = channelRollService.getChannelRollJson(channelRoll);
			result.put("suc", 1);
			result.put("message", "查询成功");
			result.put("data", jsonObject);
		}else {
			result.put("suc", 0);
			result.put("message", "传入id为空");
			result.put("data", "{}");
		}
		
		
		return result.toString();
	}
}
