/*
 * A Spring MVC controller for raffles whose endpoints each return a JSON string holding a "suc"
 * flag (1 or 0) and a "message", with "data", "total" or "list" added where needed. Every endpoint
 * except the lookup by id first resolves the logged-in member from the JWT request header and then
 * delegates to the raffle service. The release, delete and save endpoints also write an
 * operating-log entry after the service call succeeds. The save endpoint maps a JSON payload onto
 * a new or loaded DrawRaffle, persists it, and then re-links its large and small pictures through
 * the picture service.
 */
package com.ralralia.amc.action.drawRaffle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.IContentClassifyContentService;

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

/**
 * @Title DrawRaffleAction
 */
@Api(value = "抽奖Controller", tags = { "抽奖Action" })
@Controller
public class DrawRaffleAction {
	/**抽奖service*/
	@Resource
	private IDrawRaffleService drawRaffleService;
	/**内容分类内容关联service*/
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	/**操作日志service*/
	@Resource
	private IOperatingLogService operatingLogService;
	/**图片内容关联请Service*/
	@Resource
	private IPictureContentService pictureContentService;
	/**自媒体频道Service*/
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	/**会员service*/
	@Resource
	private IMemberService memberService;

	// Reads the username out of the raw token taken from the request header.
	@Autowired
	private JwtTokenUtil jwtTokenUtil;  

	@Autowired 
	private JwtUserDetailsService userDetailsService; 

	// Name of the request header that carries the token, injected from the jwt.header property.
	@Value("${jwt.header}")
	private String tokenHeader;

	/**
	 * 通过ID获取一个抽奖
	 * @param id
	 * @return
	 */
	@ApiOperation(value = "通过ID获取一个抽奖", notes = "通过ID获取一个抽奖")
	@ApiImplicitParam(required = true, name = "id", value = "id")
	@RequestMapping(value = "/drawRaffle/getOneDrawRaffleById.do", method = {RequestMethod.GET})
	@ResponseBody
	public String getOneDrawRaffleById(Integer id){
		// The response is built up in this object and serialised at the end, so every exit path
		// returns the same suc/message/data shape.
		JSONObject result = new JSONObject();
		try{
			DrawRaffle drawRaffle = drawRaffleService.getById(id);
			if(drawRaffle != null){
				JSONObject jsonObject = drawRaffleService.constructJsonObjectByDrawRaffleModel(drawRaffle);
				result.put("suc", 1);
				result.put("message", "获取成功。");
				result.put("data", jsonObject);
			}else{
				// A null result from getById is the not-found case: suc is 0 and "data" is an
				// empty object rather than absent.
				result.put("suc", 0);
				result.put("message", "该id的抽奖不存在，获取失败。");
				result.put("data", new JSONObject());
			}
		}catch(Exception e){
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，获取失败");
			result.put("data", new JSONObject());
		}
		return result.toString();
	}
	
	/**
	 * 发布抽奖（批量）
	 * @param ids
	 * @param terminal
	 * @param operateType
	 * @param data
	 * @return
	 */
	@ApiOperation(value = "发布抽奖（批量）", notes = "发布抽奖（批量）")
	@ApiImplicitParams({
		@ApiImplicitParam(required = true, name = "ids", value = "抽奖ids,用','逗号隔开的字符串"),
		@ApiImplicitParam(name = "terminal", value = "发布平台。1、App；2、Wap；"),
		@ApiImplicitParam(name = "operateType", value = "1、发布；2、取消发布；"),
		@ApiImplicitParam(name = "data", value = "{ publishType:1、发布；2、定时发布; orderDate:定时发布日期，yyyy-MM-dd; orderTime:定时发布时间，hh:mm:ss}"),
		@ApiImplicitParam(name = "request")
	})
	@RequestMapping(value = "/drawRaffle/releaseDrawRaffleByIds.do", method = RequestMethod.POST)
	@ResponseBody
	public String releaseDrawRaffleByIds(String ids, Integer terminal,
			Integer operateType, String data, HttpServletRequest request){
		JSONObject result = new JSONObject();
		// substring(7) drops the first seven characters, the length of a "Bearer " prefix. This
		// runs before the try block, so a missing header (null) or one shorter than seven
		// characters throws out of the method instead of producing a suc 0 response.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		// The member record supplies the nickname, id and role that the operating log needs.
		Member loginUser = memberService.findByUserName(user.getUsername());

		try{
			/*调用service方法，根据ID发布抽奖*/
			drawRaffleService.releaseDrawRafflesByIds(ids, terminal, operateType, data);

			result.put("suc", 1);
			result.put("message", "发布成功。");
			
			// The log is written only after the release call returns. An exception from the
			// logging call still reaches the catch block, which sets suc to 0 and replaces the
			// success message even though the release has already run.
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(),
					loginUser.getRole(), "update", request.getRemoteHost(), "drawRaffle", 
					"在[抽奖管理]模块下批量发布抽奖, ids:" + ids, "ecdc5307-888e-4322-8817-f04bd81a7e82");
		}catch(Exception e){
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，发布失败");
		}
		return result.toString();
	}

	/**
	 * 根据ID删除抽奖
	 * @param ids
	 * @return
	 */
	@ApiOperation(value = "根据ID删除抽奖", notes = "根据ID删除抽奖")
	@ApiImplicitParams({
		@ApiImplicitParam(required = true, name = "ids", value = "抽奖ids,用英文逗号','逗号隔开的字符串"),
		@ApiImplicitParam(name = "request")
	})
	@RequestMapping(value = "/drawRaffle/deleteDrawRaffleByIds.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteDrawRaffleByIds(String ids, HttpServletRequest request){
		JSONObject result = new JSONObject();
		// Same token-to-member resolution as in the release endpoint, also outside the try block.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Member loginUser = memberService.findByUserName(user.getUsername());

		try{
			/*调用service方法，根据ID删除抽奖*/
			drawRaffleService.deleteDrawRafflesByIds(ids);

			result.put("suc", 1);
			result.put("message", "删除成功。");
			
			// The entry uses the "delete" action and records the raw ids string exactly as the
			// client sent it.
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(),
					loginUser.getRole(), "delete", request.getRemoteHost(), "drawRaffle", 
					"在[抽奖管理]模块下批量删除抽奖, ids:" + ids, "ecdc5307-888e-4322-8817-f04bd81a7e82");
		}catch(Exception e){
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，删除失败");
		}

		return result.toString();
	}

	/**
	 * 新增抽奖详情
	 * @param data
	 * @param request
	 * @return
	 */
	@ApiOperation(value = "新增抽奖详情", notes = "新增抽奖详情")
	@ApiImplicitParams({
		@ApiImplicitParam(required = true, name = "data", value = "{id: 抽奖ID"
				+ ",raffleName: 抽奖标题"
				+ ",raffleType: 抽奖类型。1、定时；2、即时"
				+ "startDate: 活动开始日期，yyyy-MM-dd"
				+ ",startTime: 活动开始时间，hh:mm:ss"
				+ ",endDate: 活动结束日期，yyyy-MM-dd"
				+ ",endTime: 活动结束时间，hh:mm:ss"
				+ ",commentSupport: 是否允许评论。1、是；0、否"
				+ ",commentManualCheck: 是否手动审核评论。1、是；0、否"
				+ ",recommendedResourceId: 推荐大图素材id"
				+ ",recommendedThumbnail: 推荐大图路径"
				+ ",listResourceId: 列表图片素材id"
				+ ",listThumbnail: 列表图片路径"
				+ ","
				+ ",keywords: 关键字，多个用空格区分"
				+ ",audioResourceId: 背景音乐id"
				+ ",audioPath: 背景音乐路径"
				+ ",audioTranscodeStatus: 转码状态。0、未开始；1、进行中；2、完成；3、出错"
				+ "content: 正文"
				+ ",immediateType: 即时开奖形式。1、摇摇乐；2、刮刮乐；3、转盘；4、砸金蛋；"
				+ "immediateLimitedByInterval: 即时开奖单时段内摇奖次数；"
				+ "luckerRepeatByInterval: 即时开奖单时段内中奖者是否允许再次抽奖。1、是；0、否；"
				+ "luckerRepeatInOtherInterval: 即时开奖单时段内中奖者是否允许在其他时段内抽奖。1、是；0、否；"
				+ "}"),
		@ApiImplicitParam(name = "request")
	})
	@ResponseBody
	@RequestMapping(value = "/drawRaffle/saveOrUpdateDrawRaffle.do", method = RequestMethod.POST)
	public String saveOrUpdateDrawRaffle(String data, HttpServletRequest request){
		
		// The member must be resolved before the try block because its id and nickname are copied
		// onto newly created raffles below.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Member loginUser = memberService.findByUserName(user.getUsername());
		int nodeUserid = loginUser.getId();//节点用户id
		// This fixed code is stored on the raffle as its code and is also passed to every
		// operating-log call.
		String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		String nickname = loginUser.getNickName();
		
		JSONObject result = new JSONObject();
		// Parsing happens outside the try block, so a malformed payload throws out of the method
		// rather than returning suc 0.
		JSONObject dataJSONObject = JSONObject.parseObject(data);

		try{
			//旧的图片素材id
			int oldBigResourceId = 0;
			int oldSmallResourceId = 0;
			//图片素材id
			int bigResourceId = dataJSONObject.getInteger("recommendedResourceId");
			int smallResourceId = dataJSONObject.getInteger("listResourceId");
			
			Integer id = dataJSONObject.getInteger("id");
			DrawRaffle drawRaffle = null;
			// An id of 0 means create, and any other value means update. A missing "id" key makes
			// this comparison throw when it unboxes the Integer.
			if(id == 0){
				drawRaffle = new DrawRaffle();
				drawRaffle.setCreationTime(new Date());
				// A new raffle starts with play and top counts of 0 and records the creating
				// member as its node user.
				drawRaffle.setPlayCount(0);
				drawRaffle.setTopCount(0);//置顶量
				drawRaffle.setNodeUserId(nodeUserid);
				drawRaffle.setNodeUserNickName(nickname);
			}else{
				// If no raffle has this id, getById gives null and the next call throws into the
				// catch block.
				drawRaffle = drawRaffleService.getById(id);
				drawRaffle.setModificationTime(new Date());
				
				//旧的图片素材id
				oldBigResourceId = drawRaffle.getBigResourceId();
				oldSmallResourceId = drawRaffle.getSmallResourceId();
			}
			// These setters copy request fields directly. Missing keys leave null on the nullable
			// fields instead of failing.
			drawRaffle.setRaffleName(dataJSONObject.getString("raffleName"));//抽奖标题
			drawRaffle.setSubhead(dataJSONObject.getString("subhead"));//副标题
			drawRaffle.setSupportCommentFlag(dataJSONObject.getInteger("commentSupport"));//是否允许评论
			drawRaffle.setManualAuditCommentFlag(dataJSONObject.getInteger("commentManualCheck"));//是否手动审核评论
			drawRaffle.setRaffleType(dataJSONObject.getInteger("raffleType"));//抽奖类型
			drawRaffle.setRaffleForm(dataJSONObject.getInteger("immediateType"));//抽奖形式
			drawRaffle.setSingleDaypartDrawTimes(dataJSONObject.getInteger("immediateLimitedByInterval"));//单时段内抽奖次数
			drawRaffle.setSelfDaypartAwardFlag(dataJSONObject.getInteger("luckerRepeatByInterval"));//单时段内中奖者是否允许再次抽奖。1、是；0、否
			drawRaffle.setElseDaypartAwardFlag(dataJSONObject.getInteger("luckerRepeatInOtherInterval"));//单时段内中奖者是否允许在其他时段内抽奖。1、是；0、否
			//开始时间
			String startDateStr = dataJSONObject.getString("startDate") + " " + 
			dataJSONObject.getString("startTime");
			// The date and time strings are joined with a single space so they match the pattern
			// "yyyy-MM-dd HH:mm:ss". A missing part becomes the text "null" inside the string.
			drawRaffle.setStartDate(DateUtil.strToDate(startDateStr, "yyyy-MM-dd HH:mm:ss"));
			//结束时间
			String endDateStr = dataJSONObject.getString("endDate") + " " + 
			dataJSONObject.getString("endTime");
			drawRaffle.setEndDate(DateUtil.strToDate(endDateStr, "yyyy-MM-dd HH:mm:ss"));
			
			drawRaffle.setKeywords(dataJSONObject.getString("keywords"));
			//背景音乐id
			drawRaffle.setBackgroundMusicId(dataJSONObject.getInteger("audioResourceId"));
			//图片素材id
			drawRaffle.setBigResourceId(bigResourceId);
			drawRaffle.setSmallResourceId(smallResourceId);
			drawRaffle.setDetails(dataJSONObject.getString("content"));//详情
			drawRaffle.setCode(nodeCode);//节点用户code

			//tips中不含空格时，在末尾补一个空格
			String tips = dataJSONObject.getString("tips");
			// Single-word tips get a trailing space appended: "abc" splits to ["abc"] and becomes
			// "abc ". "a b" splits to two parts and is left unchanged. Because split drops
			// trailing empty strings, "abc " also yields one part and becomes "abc  " with two
			// spaces. A missing "tips" key throws here.
			String[] tipsStr = tips.split(" ");
			if(tipsStr != null && tipsStr.length == 1){
				tips += " ";
			}
			drawRaffle.setTips(tips);

			// New raffles start unpublished on both WAP and App. Updates leave the existing
			// publish statuses untouched.
			if(id == 0){
				drawRaffle.setWapPublishStatus(0);
				drawRaffle.setAppPublishStatus(0);
				drawRaffleService.saveModel(drawRaffle);
				result.put("message", "新增成功。");
				
				// The log text reads getId() after saveModel, and so does the response below.
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(),
						loginUser.getRole(), "add", request.getRemoteHost(), "drawRaffle", 
						"在[抽奖管理]模块下添加抽奖, id:" + drawRaffle.getId() + 
						",标题：" + drawRaffle.getRaffleName(), "ecdc5307-888e-4322-8817-f04bd81a7e82");
			}else{
				// After the update, the content-classification entry is refreshed with the new
				// title and keywords. Content type 2 marks it as the main body, and the four
				// trailing arguments are empty strings.
				drawRaffleService.updateModel(drawRaffle);
				
				//更新内容分类内容关联
				contentClassifyContentService.updateByContentId(drawRaffle.getRaffleName(), drawRaffle.getKeywords(), drawRaffle.getId(),
						2/*内容类型：1，附件；2，主体*/,"","","","");

				result.put("message", "修改成功。");
				
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(),
						loginUser.getRole(), "update", request.getRemoteHost(), "drawRaffle", 
						"在[抽奖管理]模块下修改抽奖, id:" + drawRaffle.getId() + 
						",标题：" + drawRaffle.getRaffleName(), "ecdc5307-888e-4322-8817-f04bd81a7e82");
			}
			//保存和修改图片素材关联
			pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldBigResourceId, bigResourceId, 
					1/*图片大小：1，大图*/, 2/*2：内容*/, drawRaffle.getId()+"", 
					drawRaffle.getRaffleName());
			pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldSmallResourceId, smallResourceId, 
					2/*图片大小：2，小图*/, 2/*2：内容*/, drawRaffle.getId()+"", 
					drawRaffle.getRaffleName());

			// suc, and "data" with the raffle id, are set only after every step has succeeded. The
			// branch-specific message was already set above.
			result.put("suc", 1);
			JSONObject dataJson = new JSONObject();
			dataJson.put("id", drawRaffle.getId());
			result.put("data", dataJson);
		}catch(Exception e){
			// On failure the response carries no "data" key, and any steps that finished before
			// the exception are not undone here.
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，操作失败");
		}
		return result.toString();
	}
	
	/**
	 * 分页查询抽奖列表
	 * @param currentPage 第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）
	 * @param pageSize 每页显示M条。不足M条，按实际条数返回
	 * @param sortOrder 排序顺序。1、降序；2、升序
	 * @param sortType 排序类型。1、创建时间；2、修改是时间；3、开始时间
	 * @param code                   企业用户Id
	 * @param keywords               搜索词，传递空串，忽略该参数
	 * @param searchTitle            是否在标题中检索。1、是；0、否
	 * @param searchContent          是否在正文中检索。1、是；0、否
	 * @param startDate              时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数
	 * @param endDate                时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数
	 * @param wapPublishStatus       wap发布状态
	 * @param appPublishStatus       aap发布状态
	 * @return
	 */
	@ApiOperation(value = "分页查询抽奖列表", notes = "分页查询抽奖列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "currentPage", value = "第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）"),
		@ApiImplicitParam(name = "pageSize", value = "每页显示M条。不足M条，按实际条数返回"),
		@ApiImplicitParam(name = "sortOrder", value = "排序顺序。1、降序；2、升序"),
		@ApiImplicitParam(name = "sortType", value = "排序类型。1、创建时间；2、修改是时间；3、开始时间"),
		@ApiImplicitParam(name = "code", value = "企业用户Id"),
		@ApiImplicitParam(name = "keywords", value = "搜索词，传递空串，忽略该参数"),
		@ApiImplicitParam(name = "searchTitle", value = "是否在标题中检索。1、是；0、否"),
		@ApiImplicitParam(name = "searchContent", value = "是否在正文中检索。1、是；0、否"),
		@ApiImplicitParam(name = "startDate", value = "时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数"),
		@ApiImplicitParam(name = "endDate", value = "时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数"),
		@ApiImplicitParam(name = "wapPublishStatus", value = "wap发布状态"),
		@ApiImplicitParam(name = "appPublishStatus", value = "aap发布状态"),
		@ApiImplicitParam(name = "request")
	})
	@RequestMapping(value = "/drawRaffle/listDrawRaffleByParameters.do", method = RequestMethod.POST)
	@ResponseBody
	public String listDrawRaffleByParameters(Integer currentPage, Integer pageSize,
			Integer sortOrder, Integer sortType, String code, String keywords, Integer searchTitle, Integer searchContent,
			String startDate, String endDate, Integer wapPublishStatus, Integer appPublishStatus, HttpServletRequest request){
		
		// The token still has to resolve to a user, but the member returned by this lookup is
		// discarded.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		memberService.findByUserName(user.getUsername());
		//节点用户code
		String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		JSONObject result = new JSONObject();
		try {
			// Paging and sorting are handed straight to the service, with a final argument of
			// null.
			List<DrawRaffle> drawRaffles = drawRaffleService.listDrawRaffleByParameters(
					currentPage, pageSize, sortOrder, sortType, nodeCode, keywords, searchTitle, searchContent, 
					startDate, endDate, wapPublishStatus, appPublishStatus, null);
				
			result.put("suc", 1);
			result.put("message", "加载数据成功。");

			// The page of models is converted to JSON by the service, the same way the
			// single-raffle endpoint converts one model.
			JSONArray listArray = drawRaffleService.constructJsonArrayByDrawRaffleList(drawRaffles);

			// The count reuses every filter argument except paging and sorting, so "total" is the
			// full number of matches and not the size of this page.
			Integer total = drawRaffleService.countDrawRaffleByParameters(nodeCode, keywords, searchTitle, searchContent, 
					startDate, endDate, wapPublishStatus, appPublishStatus, null);
			result.put("total", total);
			result.put("list", listArray);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the response has neither "total" nor "list".
			result.put("suc", 0);
			result.put("message", "系统异常,数据加载失败。");
		}
		return result.toString();
	}
}
