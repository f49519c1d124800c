/*
 * Spring REST endpoints that read and edit an enterprise app's settings record (background
 * picture, home-button JSON, theme) and its channel buttons, plus two endpoints that write and
 * read arbitrary Redis keys. Most handlers first take a JWT from the configured request header,
 * turn it into a username and load that user before touching any data. The listing endpoint
 * creates a default settings row for a fixed node code the first time it finds none, which gives
 * the update endpoints a row id to edit. Handled outcomes are wrapped by CORSUtil.getResult, with
 * code 1 for success and 0 for failure.
 */
package com.ralralia.amc.action.appSet;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.ReadFileUtil;
import com.ralralia.amc.model.appSet.AppButton;
import com.ralralia.amc.model.appSet.AppSet;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.appSet.IAppButtonService;
import com.ralralia.amc.service.appSet.IAppSetService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.redis.RedisService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * app相关设置
 *
 */
@Api(value="企业appcontroller",tags= {"企业app设置相关Action"})
@RestController
public class AppSetAction {

	private final static Logger log = LoggerFactory.getLogger(AppSetAction.class);
	
	@Resource
	private IAppSetService appSetService;
	
	@Resource
	private RedisService redisService;
	
	@Resource
	private IMemberService memberService;
	
	@Resource
	private IAppButtonService appButtonService;
	
	@Autowired
    private JwtTokenUtil jwtTokenUtil;
	
	@Autowired
    private JwtUserDetailsService userDetailsService;
	
	// Name of the request header that carries the token, read from the jwt.header property.
	@Value("${jwt.header}")
    private String tokenHeader;
	
	/**
	 * 企业app设置
	 */
	@ApiOperation(value="获取企业app设置-接口",notes="查询test")
	@ApiImplicitParam(name="channelId",value="栏目id",required=false)
	@RequestMapping(value="/appSet/listAppSet.do",method={RequestMethod.GET,RequestMethod.POST})
	public @ResponseBody String listAppSet(Integer channelId,HttpServletRequest request){
		JSONObject json = new JSONObject();
		log.info("listAppSet[获取企业app设置]，listAppSet>>>>start");
		log.info("入参channelId="+channelId);
		
		//TODO 鉴权，验证权限等处理
		String token = request.getHeader(tokenHeader).substring(7);
		// The token is the header value minus its first seven characters, the length of a "Bearer
		// " prefix. A missing header makes getHeader return null, and the exception is thrown
		// before the try block, so it leaves the method instead of becoming a code-0 result.
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		memberService.findByUserName(user.getUsername());
		// Both the settings lookup and the button query below are scoped to this fixed node code.
		String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		try {
			JSONArray appSetArr = new JSONArray();
			//获取app设置，如果没有设置则初始化赋值
			List<AppSet> appSetList = appSetService.listAppSetByCode(nodeCode);
			// A non-empty list is returned row by row as JSON objects; an empty list triggers
			// first-time creation of a default row.
			if (appSetList.size() >0 ) {
				for (AppSet appSet : appSetList) {
					JSONObject j = new JSONObject();
					j.put("id", appSet.getId());
					j.put("backgroundPic", appSet.getBackgroundPic());
					j.put("homeButton", appSet.getHomeButton());
					j.put("theme", appSet.getTheme());
					appSetArr.add(j);
				}
			}else {
				//如果没有设置则初始化赋值
				AppSet appSet = new AppSet();
				// Defaults for a new row: an empty background-picture array, theme 0, the current
				// time as creation time and the node code above.
				appSet.setCreationTime(new Date());
				appSet.setBackgroundPic("[]");
				appSet.setTheme(0);
				appSet.setCode(nodeCode);
				
				// Home buttons are seeded from mainButtonInitialization.json via ReadFileUtil; a
				// null result falls back to the string "[]".
				String res = ReadFileUtil.readJsonArray("/mainButtonInitialization.json");
				if (res != null) {
					appSet.setHomeButton(res);
				}else {
					appSet.setHomeButton("[]");
				}
					
				// The id put into the response is read after addAppSet, so it is whatever id the
				// insert left on this object.
				appSetService.addAppSet(appSet);
				
				JSONObject j = new JSONObject();
				j.put("id", appSet.getId());
				j.put("backgroundPic", appSet.getBackgroundPic());
				j.put("homeButton", appSet.getHomeButton());
				j.put("theme", appSet.getTheme());
				appSetArr.add(j);
			}
			
			//查询栏目按钮
			List<AppButton> appButtonList = appButtonService.listAppButton(channelId, nodeCode);
			// Buttons are sorted into two arrays by their flags: a button with both flags equal to
			// 1 goes into both arrays, and one with neither flag set goes into none.
			JSONArray homepageButtonArr = new JSONArray();
			JSONArray researchButtonArr = new JSONArray();
			for (AppButton appButton : appButtonList) {
				JSONObject j = new JSONObject();
				j.put("id", appButton.getId());
				j.put("name", appButton.getName());
				j.put("buttonCode", appButton.getButtonCode());
				j.put("homepagePulishStatus", appButton.getHomepagePulishStatus());
				j.put("ishomepageButton", appButton.getIshomepageButton());
				j.put("researchPulishStatus", appButton.getResearchPulishStatus());
				j.put("isResearchButton", appButton.getIsResearchButton());
				j.put("type", appButton.getType());
				j.put("picUrl", appButton.getPicUrl());
				j.put("picId", appButton.getPicId());
				//主页按钮
				if (appButton.getIshomepageButton() == 1) {
					homepageButtonArr.add(j);
				}
				//研究按钮
				if (appButton.getIsResearchButton() == 1) {
					researchButtonArr.add(j);
				}
			}
			JSONObject resJson = new JSONObject();
			// appSetList is stored as a JSON string through toString, while the two button lists
			// are nested arrays, so a client has to parse appSetList a second time.
			resJson.put("appSetList", appSetArr.toString());
			resJson.put("homepageButtonList", homepageButtonArr);
			resJson.put("researchButtonList", researchButtonArr);
			return CORSUtil.getResult(1, "修改成功", resJson, null);
		} catch (Exception e) {
			// Any failure in the lookup, the insert or serialization ends here and yields code 0
			// with no data.
			log.error("获取企业app设置，异常原因：",e);
			return CORSUtil.getResult(0, "获取异常", null, null);
		}
	}
	
	/**
	 * 修改背景图
	 */
	@ApiOperation(value="修改背景图-接口",notes="修改背景图")
	@ApiImplicitParam(name="data",value="相关数据",required=true)
	@RequestMapping(value="/appSet/updateBackgroundPic.do",method=RequestMethod.POST)
	public @ResponseBody String updateBackgroundPic(@RequestBody String data,HttpServletRequest request){
		log.info("updateBackgroundPic[修改背景图]，updateBackgroundPic>>>>start");
		log.info("入参data="+data);
		//TODO 鉴权，验证权限等处理
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		memberService.findByUserName(user.getUsername());
		try {
			// A malformed body makes parseObject throw, which the catch below turns into code 0.
			JSONObject o = JSONObject.parseObject(data);
			Integer id = o.getInteger("id");
			String backgroundPic = o.getString("backgroundPic");
			
			AppSet appSet = appSetService.getAppSet(id);
			// An id with no matching row returns code 0 and writes nothing.
			if (appSet != null) {
				appSet.setModificationTime(new Date());
				appSet.setBackgroundPic(backgroundPic);
				// Only the background picture and the modification time change; every other field
				// keeps the value loaded from the store.
				appSetService.updateAppSet(appSet);
				JSONObject json = new JSONObject();
				json.put("id", appSet.getId());
				return CORSUtil.getResult(1, "修改成功", json, null);
			}else {
				return CORSUtil.getResult(0, "修改失败", null, null);
			}
		} catch (Exception e) {
			log.error("修改背景图，异常原因：",e);
			return CORSUtil.getResult(0, "修改异常", null, null);
		}
	}
	
	/**
	 * 修改主键
	 */
	@ApiOperation(value="修改主键-接口",notes="修改主键")
	@ApiImplicitParam(name="data",value="相关数据",required=true)
	@RequestMapping(value="/appSet/updateHomeButton.do",method=RequestMethod.POST)
	public @ResponseBody String updateHomeButton(@RequestBody String data,HttpServletRequest request){
		log.info("updateHomeButton[修改主键]，updateHomeButton>>>>start");
		log.info("入参data="+data);
		//TODO 鉴权，验证权限等处理
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer role = user.getLoginRole();
		memberService.findByUserName(user.getUsername());
		try {
			JSONObject o = JSONObject.parseObject(data);
			// getIntValue yields 0 when "id" is absent, unlike getInteger in updateBackgroundPic,
			// so a body without an id looks up row 0.
			int id = o.getIntValue("id");
			// The home-button value is stored as the raw string sent; a missing key stores null.
			String homeButton = o.getString("homeButton");
			AppSet appSet = appSetService.getAppSet(id);
			if (appSet != null) {
				appSet.setModificationTime(new Date());
				appSet.setHomeButton(homeButton);
				appSetService.updateAppSet(appSet);
				JSONObject json = new JSONObject();
				json.put("id", appSet.getId());
				return CORSUtil.getResult(1, "修改成功", json, null);
			}else {
				return CORSUtil.getResult(0, "修改失败", null, null);
			}
		} catch (Exception e) {
			log.error("修改主键，异常原因：",e);
			return CORSUtil.getResult(0, "修改异常", null, null);
		}
	}
	
	/**
	 * 修改设置
	 */
	@ApiOperation(value="修改设置-接口",notes="修改设置")
	@ApiImplicitParam(name="data",value="相关数据",required=true)
	@RequestMapping(value="/appSet/updateTheme.do",method=RequestMethod.POST)
	public @ResponseBody String updateTheme(@RequestBody String data,HttpServletRequest request){
		log.info("updateTheme[修改设置]，updateTheme>>>>start");
		log.info("入参data="+data);
		//TODO 鉴权，验证权限等处理
		String nodeCode = "1";
		// Unlike the other settings handlers, this one reads no token and loads no user before
		// updating.
		try {
			JSONObject o = JSONObject.parseObject(data);
			int id = o.getIntValue("id");
			// A missing theme becomes 0, the same value a new row gets at creation.
			int theme = o.getIntValue("theme");
			
			AppSet appSet = appSetService.getAppSet(id);
			if (appSet != null) {
				appSet.setModificationTime(new Date());
				appSet.setTheme(theme);
				appSetService.updateAppSet(appSet);
				JSONObject json = new JSONObject();
				json.put("id", appSet.getId());
				return CORSUtil.getResult(1, "修改成功", json, null);
			}else {
				return CORSUtil.getResult(0, "修改失败", null, null);
			}
		} catch (Exception e) {
			log.error("修改设置，异常原因：",e);
			return CORSUtil.getResult(0, "修改异常", null, null);
		}
	}
	
	/**
	 * 修改缓存
	 */
	@ApiOperation(value="修改缓存-接口",notes="修改缓存")
	@ApiImplicitParams({@ApiImplicitParam(name="key",value="redis key",dataType="String",paramType="query"),
		@ApiImplicitParam(name="keyValue",value="redis key value",dataType="String",paramType="query")})
	@RequestMapping(value="/redis/setValue.do", method = RequestMethod.POST)
	public @ResponseBody String setRedisValue(@RequestParam("key") String key,@RequestParam("keyValue") String keyValue,HttpServletRequest request) {
		log.info("setRedisValue[修改缓存]，setRedisValue>>>>start");
		log.info("入参key="+key);
		log.info("入参keyValue="+keyValue);
		// Same token resolution as the settings handlers, but this method has no try block, so a
		// failed user load or Redis error propagates out of the method.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		userDetailsService.loadUserByUsername(username);
		JSONObject json = new JSONObject();
		// Writes keyValue under the given key, replacing any existing value.
		redisService.set(key, keyValue);
		json.put("suc", "1");
		json.put("msg", "redis赋值成功");
		json.put("data", key+":"+keyValue);
		
		JSONObject data = new JSONObject();
		// The response echoes the written pair as a single-entry object, {key: keyValue}.
		data.put(key, keyValue);
		return CORSUtil.getResult(1, "redis赋值成功", data, null);
	}
	
	/**
	 * 获取缓存
	 */
	@ApiOperation(value="获取缓存-接口",notes="获取缓存")
	@ApiImplicitParams({@ApiImplicitParam(name="key",value="redis key",dataType="String",paramType="query")})
	@RequestMapping(value="/redis/getValue.do", method = RequestMethod.POST)
	public @ResponseBody String getRedisValue(@RequestParam("key") String key,HttpServletRequest request) {
		log.info("getRedisValue[获取缓存]，getRedisValue>>>>start");
		log.info("入参key="+key);
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		userDetailsService.loadUserByUsername(username);
		JSONObject json = new JSONObject();
		// Checking exists first lets a missing key return code 0 with "key 不存在" instead of a
		// success carrying a null value.
		boolean exists = redisService.exists(key);
		if (exists) {
			json.put(key, redisService.get(key));
			return CORSUtil.getResult(1, "redis取值成功", json, null);
		}else {
			return CORSUtil.getResult(0, "key 不存在", null, null);
		}
	}

}
