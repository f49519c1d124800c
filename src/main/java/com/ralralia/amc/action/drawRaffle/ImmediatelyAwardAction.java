/*
 * Exposes four POST endpoints that read, list, delete and create-or-update the instant awards of a
 * raffle. Each returns a JSON string with a "suc" flag of 1 or 0, a message and usually a payload.
 * Read and list calls go straight to the award service, which also builds the JSON. Delete and
 * save first resolve the calling member from the JWT in a request header, then make the change and
 * record it through the operating-log service; save also passes the award's image to the
 * picture-content service. An exception raised inside a try block is printed and turned into a
 * "suc": 0 reply instead of propagating.
 */
package com.ralralia.amc.action.drawRaffle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.drawRaffle.ImmediatelyAward;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.drawRaffle.IImmediatelyAwardService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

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

@Api(value = "即时奖励Controller", tags = { "即时奖励Action" })
@Controller
public class ImmediatelyAwardAction {

	@Resource
	private IImmediatelyAwardService immediatelyAwardService;
	
	@Resource
	private IDrawRaffleService drawRaffleService;
	
	@Resource
	private IOperatingLogService operatingLogService;
	
	@Resource
	private IPictureContentService pictureContentService;
	
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	
	@Resource
	private IMemberService memberService;

	@Autowired
	private JwtTokenUtil jwtTokenUtil;

	@Autowired
	private JwtUserDetailsService userDetailsService;

	// Name of the request header that carries the JWT; it comes from the jwt.header property and
	// is read by the delete and save endpoints.
	@Value("${jwt.header}")
	private String tokenHeader;
	
	/**
	 * 根据id获取一个即时奖励信息
	 * @param id
	 * @return
	 */
	@ApiOperation(value = "根据ID获取即时奖励", notes = "根据ID获取即时奖励")
	@ApiImplicitParam(required = true, name = "id", value = "id")
	@RequestMapping(value = "/drawRaffle/getOneImmediatelyAwardById.do", method = RequestMethod.POST)
	@ResponseBody
	public String getOneImmediatelyAwardById(Integer id){
		JSONObject result = new JSONObject();
		try {
			// The service builds the payload from the model, so the field names inside "data" are
			// defined there, not here.
			ImmediatelyAward immediatelyAward =	immediatelyAwardService.getById(id);
			if (immediatelyAward != null) {
				JSONObject jsonObject = immediatelyAwardService.constructJsonObjectByImmediatelyAwardModel(immediatelyAward);
				result.put("suc", 1);
				result.put("message", "获取成功。");
				result.put("data", jsonObject);
			} else {
				// A missing award still answers with an empty data object, so clients can always
				// read "data".
				result.put("suc", 0);
				result.put("message", "该id的奖项不存在，获取失败。");
				result.put("data", new JSONObject());
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，获取失败");
			result.put("data", new JSONObject());
		}
		return result.toString();
	}
	
	/**
	 * 根据ID删除即时奖励
	 * @param ids
	 * @param request
	 * @return
	 */
	@ApiOperation(value = "根据ID删除即时奖励", notes = "根据ID删除即时奖励")
	@ApiImplicitParams(value = { @ApiImplicitParam(required = true, name = "ids", value = "id,批量删除，多个id之间用英文逗号隔开"),
			@ApiImplicitParam(name = "request") })
	@RequestMapping(value = "/drawRaffle/deleteImmediatelyAwardByIds.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteImmediatelyAwardByIds(String ids ,HttpServletRequest request){
		JSONObject result = new JSONObject();
		
		// This runs before the try block, so an absent or too-short header, or a user that cannot
		// be resolved, throws out of the method instead of producing a "suc": 0 reply. The first
		// seven characters are skipped and the rest is parsed as the token.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		// The member record supplies the nickname, id and role for the log entry written after the
		// delete.
		Member loginUser = memberService.findByUserName(user.getUsername());
		try {
			// ids is passed through unparsed; splitting the comma-separated list is left to the
			// service.
			immediatelyAwardService.deleteImmediatelyAwardsByIds(ids);
			result.put("suc", 1);
			result.put("message", "删除成功。");
			
			// The log is written only after the delete returns. If this call throws, the catch
			// overwrites the success reply that was already set.
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), 
					loginUser.getRole(),"delete", request.getRemoteHost(), 
					"drawRaffle", "在[抽奖管理]模块下批量删除即时抽奖的奖项, ids:" + ids, "ecdc5307-888e-4322-8817-f04bd81a7e82");
			
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，删除失败");
		}
		return result.toString();
	}
	
	
	/**
	 * 新增或修改奖项
	 */
	@ApiOperation(value = "新增或修改奖项", notes = "新增或修改奖项")
	@ApiImplicitParams(value = { @ApiImplicitParam(required = true, name = "raffleId", value = "抽奖id"),
			@ApiImplicitParam(required = true, name = "data", value = "奖项详情JSON格式：total,title,introduction,chance,type,imageResourceId,coins,awardRule"),
			@ApiImplicitParam(name = "request") })
	@RequestMapping(value = "/drawRaffle/saveOrUpdateImmediatelyAward.do", method = RequestMethod.POST)
	@ResponseBody
	public String saveOrUpdateImmediatelyAward(Integer raffleId, String data, HttpServletRequest request){
		JSONObject result = new JSONObject();
		
		// Same header-to-member resolution as the delete endpoint, and it also sits outside the
		// try block.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Member loginUser = memberService.findByUserName(user.getUsername());
		
		try {
			// This is parsed inside the try, so malformed JSON ends in the catch block.
			JSONObject dataJSONObject = JSONObject.parseObject(data);
			// The raffle is looked up before the award id, so an unknown raffle returns early with
			// an empty data object.
			DrawRaffle drawRaffle =	drawRaffleService.getById(raffleId);
			// Stays 0 for a new award, and that 0 is what the picture service receives as the old
			// resource on insert.
			Integer oldResourceId = 0;//缓存原来图片资源的id
			if (drawRaffle == null) {
				result.put("suc", 0);
				result.put("data", new JSONObject());
				result.put("message", "该id的抽奖不存在");
				return result.toString();
			}
			Integer id = dataJSONObject.getInteger("id");
			ImmediatelyAward immediatelyAward = null;
			// An id of 0 means create; any other value edits an existing award. Comparing the
			// Integer with 0 unboxes it, so a missing id throws and ends in the catch.
			if (id == 0) {
				immediatelyAward = new ImmediatelyAward();
				immediatelyAward.setCreationTime(new Date());
				immediatelyAward.setDrawRaffle(drawRaffle);
				// A new award starts with its whole stock remaining.
				immediatelyAward.setSurplusPrizeNumber(dataJSONObject.getInteger("total"));
			} else {
				// If no award has this id, the next line throws and the request fails with the
				// generic message.
				immediatelyAward = immediatelyAwardService.getById(id);
				oldResourceId = immediatelyAward.getResourceId();
				immediatelyAward.setModificationTime(new Date());
				// Changing the total shifts the remaining stock by the same amount, floored at
				// zero. Example: total 10 with 4 left and a new total of 15 gives differNum -5, so
				// 9 remain. A new total of 3 gives differNum 7; 4 - 7 is negative, so 0 remain.
				Integer differNum = immediatelyAward.getPrizeNumber() - dataJSONObject.getInteger("total");
				Integer newSurplusPrizeNumber = (immediatelyAward.getSurplusPrizeNumber() - differNum) >= 0 
						? (immediatelyAward.getSurplusPrizeNumber() - differNum) : 0;
				immediatelyAward.setSurplusPrizeNumber(newSurplusPrizeNumber);
			}
			immediatelyAward.setAwardName(dataJSONObject.getString("title"));
			immediatelyAward.setDetails(dataJSONObject.getString("introduction"));
			immediatelyAward.setWinProbability(dataJSONObject.getDouble("chance"));
			// base is the reciprocal of the win probability, truncated toward zero: chance 0.05
			// gives 20, and chance 0.3 gives 3.33, so 3. A chance of 0 divides to infinity, which
			// the int cast turns into Integer.MAX_VALUE; a missing chance throws on unboxing.
			Integer base = (int)(1 / dataJSONObject.getDouble("chance"));
			immediatelyAward.setBase(base);
			immediatelyAward.setAwardType(dataJSONObject.getInteger("type"));
			// This is set after the surplus was computed above, because that computation reads the
			// previous prize number.
			immediatelyAward.setPrizeNumber(dataJSONObject.getInteger("total"));
			// Kept in a local because the same value is also handed to the picture service below.
			Integer resourceId = dataJSONObject.getInteger("imageResourceId");
			immediatelyAward.setResourceId(resourceId);
			immediatelyAward.setCoins(dataJSONObject.getInteger("coins"));
			immediatelyAward.setAwardRule(dataJSONObject.getString("awardRule"));
			
			if (id == 0) {
				immediatelyAwardService.saveModel(immediatelyAward);
				result.put("message", "新增成功。");
				// For a new award, the log text uses the id assigned by saveModel.
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
						"add", request.getRemoteHost(), "drawRaffle", "在[抽奖管理]模块下添加即时抽奖的奖项, id:"+immediatelyAward.getId()+",名称："+immediatelyAward.getAwardName(),"ecdc5307-888e-4322-8817-f04bd81a7e82");
				
				// Passes 0 as the previous resource because a new award has no earlier image; the
				// id assigned by the save is sent as a string.
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, resourceId, 1, 2, immediatelyAward.getId()+"", immediatelyAward.getAwardName());
			} else {
				immediatelyAwardService.updateModel(immediatelyAward);
				result.put("message", "修改成功。");
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
						"update", request.getRemoteHost(), "drawRaffle", "在[抽奖管理]模块下修改即时抽奖的奖项, id:"+id+",名称："+immediatelyAward.getAwardName(),"ecdc5307-888e-4322-8817-f04bd81a7e82");
				
				// Passes the image id held before this edit together with the new one.
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldResourceId, resourceId, 1, 2, immediatelyAward.getId()+"", immediatelyAward.getAwardName());
			}
			// Reached only if the save or update, the log and the picture call all succeed; the
			// reply's data holds just the award id.
			result.put("suc", 1);
			JSONObject dataJson = new JSONObject();
			dataJson.put("id", immediatelyAward.getId());
			result.put("data", dataJson);
		} catch (Exception e) {
			// On failure the reply has no "data" key, unlike the early return for an unknown
			// raffle.
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，操作失败");
		}
		return result.toString();
	}
	
	
	/**
	 * 根据即时抽奖id获取奖项列表
	 * @param raffleId
	 * @return
	 */
	@ApiOperation(value = "获取即时抽奖奖项列表", notes = "获取即时抽奖奖项列表")
	@ApiImplicitParam(required = true, name = "raffleId", value = "抽奖Id")
	@RequestMapping(value = "/drawRaffle/listImmediatelyAward.do", method = RequestMethod.POST)
	@ResponseBody
	public String listImmediatelyAward(Integer raffleId) {
		JSONObject result = new JSONObject();
		try {
			List<ImmediatelyAward> immediatelyAwards = immediatelyAwardService.listImmediatelyAwardByDrawRaffleId(raffleId);
			
			result.put("suc", 1);
			result.put("message", "加载数据成功。");
			// A null list and an empty list both produce an empty array. Only this branch adds
			// "total", set to 0, while a non-empty reply carries the list alone.
			if (immediatelyAwards != null && immediatelyAwards.size() > 0) {
				JSONArray listArray = immediatelyAwardService.constructJsonArrayByImmediatelyAwardList(immediatelyAwards);
				result.put("list", listArray);
			} else {
				result.put("total", 0);
				result.put("list", new JSONArray());
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常,数据加载失败。");
		}
		return result.toString();
	}
}
